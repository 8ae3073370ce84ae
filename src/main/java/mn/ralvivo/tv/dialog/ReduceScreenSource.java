/*
 * Emits the reply of a blocking reduce-screen device call on the subscribing thread, which
 * RentalDialog sets to an IO scheduler. It emits once and never completes; an exception thrown by
 * the call goes to onError.
 */
package mn.ralvivo.tv.dialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.tellato.xmedia.acpi.APIXMediaDevice;
import com.tellato.xmedia.elements.ReturnDefaultElement;

final class ReduceScreenSource implements ObservableOnSubscribe<ReturnDefaultElement> {
    final RentalDialog rental;

    ReduceScreenSource(RentalDialog rental) {
        this.rental = rental;
    }

    @Override
    public final void subscribe(ObservableEmitter<ReturnDefaultElement> emitter) {
        APIXMediaDevice apiXmediaDevice = new APIXMediaDevice();
        ReturnDefaultElement ret = apiXmediaDevice.reduceScreen();
        emitter.onNext(ret);
    }
}
