package mn.ralvivo.tv.dialog;

import a.a.g_2;

/**
 * Observer whose callbacks all do nothing, so the report's result, error and completion are
 * dropped.
 */
final class NoopObserver implements g_2 {
    final RentalDialog2 rentalDialog;

    NoopObserver(RentalDialog2 rentaldialog2) {
        rentalDialog = rentaldialog2;
    }

    @Override
    public final void a(a.a.b.b disposable) {
    }

    @Override
    public final void a(Object obj) {
    }

    @Override
    public final void a(Throwable throwable) {
    }

    @Override
    public final void b() {
    }
}
