package com.uber.autodispose.android.a;

import io.reactivex.disposables.Disposable;

/**
 * Implements Disposable's dispose() as final, so subclasses cannot override it.
 */
public abstract class a_2 implements Disposable {
  @Override
  public final void dispose() {
    throw null;
  }
}
