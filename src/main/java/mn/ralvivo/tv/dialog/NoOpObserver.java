/*
 * Observer that ignores every event, whether subscription, value, error or completion. Each
 * constructor stores the rental dialog it is given and leaves the other field null. The pin
 * listeners use it when a request's reply is not needed.
 */
package mn.ralvivo.tv.dialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

final class NoOpObserver implements Observer {
    final RentalDialog rental;
    final RentalDialog2 rentalDialog;

    NoOpObserver(RentalDialog rental) {
        this.rental = rental;
        this.rentalDialog = null;
    }

    NoOpObserver(RentalDialog2 rentaldialog2) {
        this.rental = null;
        rentalDialog = rentaldialog2;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {

    }

    @Override
    public final void onNext(Object value) {

    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onComplete() {

    }
}
