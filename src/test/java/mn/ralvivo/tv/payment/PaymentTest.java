/*
 * Opens the three payment screens, each with a user signed in who holds the products passed to
 * signIn, and checks what they show. The subscription screen shows the current product, a product
 * grid and a buying path through the PIN and rental dialogs. The history screen lists package and
 * rental orders, and a rental opens the detail screen. The bill screen shows a total, a bank list
 * and a QR bitmap. The item helper returns null until a row is bound, and the waits use that as
 * their ready signal.
 */
package mn.ralvivo.tv.payment;

import static mn.ralvivo.tv.AppTestSupport.app;
import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.open;
import static mn.ralvivo.tv.AppTestSupport.root;
import static mn.ralvivo.tv.AppTestSupport.signIn;
import static mn.ralvivo.tv.AppTestSupport.text;
import static mn.ralvivo.tv.AppTestSupport.typePin;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.vod.ATVVodDetailActivity;

/** The subscription, history and bill screens, started as the me page or a host starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class PaymentTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /**
     * Callers must pass a RecyclerView. A position whose holder is not bound yet gives null
     * instead of an exception, so the helper can be polled.
     */
    private static View item(View grid, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) grid).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void subscriptionShowsTheBaseProductTheGridAndBillAndBuyingStaysUnpaid() {
        // Holding only P_BASE is what makes Basic the current product, priced at 4.99.
        signIn("P_BASE");
        PaymentActivitySubscription screen = open(PaymentActivitySubscription.class);
        View grid = screen.findViewById(R.id.subscription_gridview);
        // The grid's third row and the price load after the screen opens, so the wait covers both
        // before any view is read.
        waitFor(() -> item(grid, 2) != null && text(root(screen), R.id.subscription_price).endsWith("4.99"));
        assertEquals("Basic", text(root(screen), R.id.subscription_name));
        assertTrue(text(root(screen), R.id.subscription_expiry).startsWith("Expires: 20"));

        // Rows of the outer grid hold nested RecyclerViews: row 0 holds the products and row 2 the
        // content items, and each is polled on its own.
        View products = item(grid, 0).findViewById(R.id.subscription_title_item);
        waitFor(() -> item(products, 1) != null);
        View premium = item(products, 1);
        assertEquals("Premium", text(premium, R.id.subscription_item_name));
        assertEquals("9.99 USD", text(premium, R.id.subscription_item_price));
        View catchUp = item(grid, 2).findViewById(R.id.subscription_content_item);
        waitFor(() -> item(catchUp, 2) != null);
        assertEquals("Catch-up", text(item(catchUp, 0), R.id.subscription_item_text));

        // Buying asks for the PIN first. The rental dialog that follows must show the product's
        // price and, after Agree, the purchase-failure string.
        premium.performClick();
        typePin("1234");
        Dialog rental = ShadowDialog.getLatestDialog();
        assertTrue(text(rental.getWindow().getDecorView(), R.id.rental_dialog_text1).endsWith("9.99 USD"));
        rental.findViewById(R.id.rental_dialog_agree).performClick();
        waitFor(() -> text(rental.getWindow().getDecorView(), R.id.rental_dialog_text1)
                .equals(screen.getString(R.string.rental_purchase_failure)));
    }

    @Test
    public void historyListsBothKindsOfOrderAndARentalOpensItsTitle() {
        // One package and one rental order for title 1002 are held, so the rental list has exactly
        // one item.
        signIn("P_PREMIUM", "P_TVOD_1002");
        PaymentActivityHistory screen = open(PaymentActivityHistory.class);
        View packages = screen.findViewById(R.id.purchase_history_package_gridview);
        View rentals = screen.findViewById(R.id.purchase_history_tvod_gridview);
        waitFor(() -> item(packages, 0) != null && item(rentals, 0) != null);
        assertEquals("Premium", text(item(packages, 0), R.id.purchase_history_item_name));
        assertEquals(1, ((RecyclerView) rentals).getAdapter().getItemCount());

        // Clicking the rental order must open the VOD detail screen with the same content id.
        item(rentals, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(ATVVodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("contentId"));
    }

    @Test
    public void billShowsTheTotalTheBanksAndTheQrCode() {
        signIn("P_PREMIUM");
        // The bill screen is started from an intent with no extras and must still show the 9.99
        // Premium total.
        PaymentActivityBill screen = Robolectric.buildActivity(PaymentActivityBill.class,
                new Intent(app(), PaymentActivityBill.class)).setup().get();
        View banks = screen.findViewById(R.id.bill_bank);
        waitFor(() -> item(banks, 0) != null);
        assertEquals("9.99", text(root(screen), R.id.bill_total_amount));
        assertEquals("Example Bank", text(item(banks, 0), R.id.tv_bill_bank_name));
        // The QR code is set as the view's background, so a bitmap with a positive width shows
        // that one was drawn.
        BitmapDrawable qr = (BitmapDrawable) screen.findViewById(R.id.bill_qrcode).getBackground();
        assertNotNull(qr);
        assertTrue(qr.getBitmap().getWidth() > 0);
    }
}
