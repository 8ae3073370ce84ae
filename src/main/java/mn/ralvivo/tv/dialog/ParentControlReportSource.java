/*
 * Emits the reply of a parental-control report call for the given PIN, report type, product code
 * and remark. The call blocks and runs on whatever thread subscribes, so the pin listeners
 * subscribe on an IO scheduler.
 */
package mn.ralvivo.tv.dialog;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.elements.ReturnDefaultElement;

final class ParentControlReportSource implements ObservableOnSubscribe<ReturnDefaultElement> {
    final RentalDialog rental;
    final String pin;
    final String reportType;
    final String productCode;
    final String remark;

    ParentControlReportSource(RentalDialog rental, String pin, String reportType, String productCode, String remark) {
        this.rental = rental;
        this.pin = pin;
        this.reportType = reportType;
        this.productCode = productCode;
        this.remark = remark;
    }

    @Override
    public final void subscribe(ObservableEmitter<ReturnDefaultElement> emitter) {
        APIXMediaUser apiXMediaUser = new APIXMediaUser();
        ReturnDefaultElement ret = apiXMediaUser.parentcontrolReport(pin, reportType, productCode, remark);
        // Emits exactly one value and never signals completion; an exception thrown by the call
        // reaches the subscriber's onError through Observable.create.
        emitter.onNext(ret);
    }
}
