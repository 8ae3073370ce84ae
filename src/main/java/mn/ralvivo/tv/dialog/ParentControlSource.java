/*
 * Wraps the parental-control report call so that it can run as an RxJava source. On subscribe it
 * calls the user API with the PIN, action, product id and content id captured at construction,
 * then emits the response once. The call runs on whichever thread subscribes, which RentalDialog2
 * sets to the io scheduler.
 */
package mn.ralvivo.tv.dialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

final class ParentControlSource implements ObservableOnSubscribe<ReturnDefaultElement> {
    final RentalDialog2 rentalDialog;
    final String pin;
    final String action;
    final String productId;
    final String contentId;

    ParentControlSource(RentalDialog2 dialog, String pin, String action,
                        String productId, String contentId) {
        this.rentalDialog = dialog;
        this.pin = pin;
        this.action = action;
        this.productId = productId;
        this.contentId = contentId;
    }

    @Override
    public final void subscribe(ObservableEmitter<ReturnDefaultElement> emitter) {
        ReturnDefaultElement response = new APIXMediaUser().parentcontrolReport(pin, action,
                                        productId, contentId);
        emitter.onNext(response);
    }
}
