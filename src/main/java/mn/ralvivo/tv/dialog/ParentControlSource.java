package mn.ralvivo.tv.dialog;

import a.a.d_2;
import a.a.e_2;

import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

/**
 * One parental-control report, holding the PIN, action, product id and content id given to
 * reportParentControl.
 */
final class ParentControlSource implements e_2<ReturnDefaultElement> {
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
    public final void a(d_2<ReturnDefaultElement> emitter) {
        // Blocking API call; its response is passed to the emitter as returned.
        ReturnDefaultElement response = new APIXMediaUser().parentcontrolReport(pin, action,
                                        productId, contentId);
        emitter.a(response);
    }
}
