package mn.ralvivo.tv.dialog;

import a.a.g_2;

/**
 * Subscriber that ignores every callback, so results and errors are dropped.
 */
final class NoOpObserver implements g_2 {
    final RentalDialog rental;

    NoOpObserver(RentalDialog rental) {
        this.rental = rental;
    }

    @Override
    public final void a(a.a.b.b disposable) {

    }

    @Override
    public final void a(Object value) {

    }

    @Override
    public final void a(Throwable e) {

    }

    @Override
    public final void b() {

    }
}
