package com.uber.autodispose.android.a;

import a.a.b.b;

/**
 * Implements b's a() as final, so subclasses cannot override it.
 */
public abstract class a_2 implements b {
  @Override
  public final void a() {
    throw null;
  }
}
