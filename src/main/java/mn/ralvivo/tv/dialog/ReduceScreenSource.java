package mn.ralvivo.tv.dialog;

import a.a.d_2;
import a.a.e_2;

import com.tellato.xmedia.acpi.APIXMediaDevice;
import com.tellato.xmedia.elements.ReturnDefaultElement;

/**
 * Calls reduceScreen and emits its return once.
 */
final class ReduceScreenSource implements e_2<ReturnDefaultElement> {
    final RentalDialog rental;

    ReduceScreenSource(RentalDialog rental) {
        this.rental = rental;
    }

    @Override
    public final void a(d_2<ReturnDefaultElement> emitter) {
        APIXMediaDevice apiXmediaDevice = new APIXMediaDevice();
        ReturnDefaultElement ret = apiXmediaDevice.reduceScreen();
        emitter.a(ret);
    }
}
