/*
 * Runs one BillInfoTask per visible period: onCreate starts it, onPause cancels it while it is
 * still running, and onResume starts a fresh one only if that cancellation happened. The task's
 * onPostExecute reveals the total, bank and QR sections only for a successful response with at
 * least one bank entry, filling the bank grid through BankAdapter. The loading animation runs
 * while a fetch is pending and is stopped by cancelBillTask or when the task delivers its result.
 */
package mn.ralvivo.tv.payment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.acpi.APIXMediaRalviVo;
import com.tellato.xmedia.elements.ElementBillInfo;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import java.util.ArrayList;

import mn.ralvivo.tv.BaseActivity;
import mn.ralvivo.tv.ThemeStyle;
import mn.ralvivo.tv.util.ActivityLauncher;
import mn.ralvivo.tv.util.AnimationUtil;
import mn.ralvivo.tv.util.ImageLoader;
import mn.ralvivo.tv.util.ThemeBackgroundUtil;
import mn.ralvivo.tv.util.TokenCheckUtils;
import mn.ralvivo.tv.util.ViewUtil;
import ralvivo.tv.search.XMSearchActivity;
import mn.ralvivo.tv.view.ATVVerticalGridView;

/**
 * Shows the bill total, the bank accounts to pay into and an optional QR code. The data is fetched
 * from onCreate, and again on resume when a pause cancelled the fetch.
 */
public class PaymentActivityBill extends BaseActivity {
    private BankAdapter bankAdapter;
    private ATVVerticalGridView bankGrid;
    /**
     * Current fetch; onResume reads its cancelled flag to decide whether to fetch again.
     */
    private PaymentActivityBill.BillInfoTask billTask;
    private Activity activity;
    private ImageView loadingImage;
    private ImageView qrCodeImage;
    private View qrCodeLayout;
    private View rootView;
    private View totalContainer;
    private TextView totalAmount;
    private View paymentTypeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atv_me_bill);
        this.activity = this;

        loadingImage = findViewById(R.id.bill_load_img);
        if (ThemeStyle.theme == 0) {
            loadingImage.setImageResource(R.drawable.animation_loading);
        } else if (ThemeStyle.theme == 1) {
            loadingImage.setImageResource(R.drawable.animation_loading_red);
        }

        this.rootView = findViewById(R.id.rl_root);
        this.totalContainer = findViewById(R.id.bill_payment_total_container);
        this.totalAmount = findViewById(R.id.bill_total_amount);
        this.paymentTypeContainer = findViewById(R.id.bill_payment_type_container);
        this.bankGrid = findViewById(R.id.bill_bank);
        this.qrCodeLayout = findViewById(R.id.bill_qrcode_layout);
        this.qrCodeImage = findViewById(R.id.bill_qrcode);

        ThemeBackgroundUtil.getInstance().applyThemeBackground(rootView);

        // No task exists yet here, so this only stops the loading animation before it is started
        // again below.
        this.cancelBillTask();
        AnimationUtil.startAnimation(loadingImage);

        this.billTask = new BillInfoTask();
        this.billTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fetch is cancelled when the activity pauses; onResume starts it again.
        this.cancelBillTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart the fetch that onPause cancelled.
        if (this.billTask != null && this.billTask.isCancelled()) {
            AnimationUtil.startAnimation(loadingImage);
            this.billTask = new BillInfoTask();
            this.billTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // The search key opens search on key down, but the event still goes to super, so it is not
        // consumed here.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
            ActivityLauncher.launchActivity(this, XMSearchActivity.class);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only a RUNNING task is cancelled; a finished one keeps an uncancelled state, which is what
     * onResume checks. The animation is stopped in every case.
     */
    private void cancelBillTask() {
        if (this.billTask != null) {
            if (this.billTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.billTask.cancel(true);
            }
        }
        AnimationUtil.stopAnimation(loadingImage);
    }

    final class BillInfoTask extends AsyncTask {
        private BillInfoTask() {
        }

        protected final Object doInBackground(Object[] objArr) {
            if (isCancelled()) {
                return null;
            }
            return new APIXMediaRalviVo().getBillInfo();
        }

        protected final void onPostExecute(Object obj) {
            ReturnDefaultElement returnDefaultElement = (ReturnDefaultElement) obj;
            AnimationUtil.stopAnimation(loadingImage);
            ElementBillInfo billInfo;
            if (isCancelled()) {
                return;
            }

            // Any non-null response is passed to TokenCheckUtils with its resultCode, failures
            // included, before the success checks below.
            if (returnDefaultElement != null) {
                TokenCheckUtils.handleErrorCode(returnDefaultElement.resultCode, activity);
            }

            // A null response, a non-zero resultCode or a missing bill leaves every section
            // hidden.
            if (returnDefaultElement == null || returnDefaultElement.resultCode != 0 || returnDefaultElement.bill == null) {
                super.onPostExecute(obj);
                return;
            }

            // A bill without bank entries also leaves the sections hidden, even if it carries an
            // amount or a QR code.
            if (returnDefaultElement.bill == null || returnDefaultElement.bill.bankInfo == null || returnDefaultElement.bill.bankInfo.isEmpty()) {
                super.onPostExecute(obj);
                return;
            } else {
                ViewUtil.show(totalContainer);
                ViewUtil.show(paymentTypeContainer);

                billInfo = returnDefaultElement.bill;

                if (billInfo.bankInfo != null && !billInfo.bankInfo.isEmpty()) {
                    bankAdapter = new BankAdapter(billInfo.bankInfo);
                    bankGrid.setAdapter(bankAdapter);
                }

                // The total text is set only on this success path; on every other path the view
                // keeps its layout text.
                totalAmount.setText(PriceFormatter.formatPrice(Double.valueOf(billInfo.paymentAmount)));

                // The QR section is shown only when the bill carries a non-empty QR string; the
                // image is generated at the dp_213 dimension converted to pixels and truncated to
                // int.
                if (!TextUtils.isEmpty(billInfo.qrCode)) {
                    ViewUtil.show(qrCodeLayout);
                    Bitmap bitmap = ImageLoader.getInstance().createQrCode(billInfo.qrCode, (int) PaymentActivityBill.this.activity.getResources().getDimension(R.dimen.dp_213));
                    Drawable drawable;
                    if (bitmap == null) {
                        drawable = null;
                    } else {
                        // A generated bitmap normally has no nine-patch chunk, so the plain
                        // BitmapDrawable branch applies; a null bitmap sets a null background and
                        // leaves the QR area empty.
                        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
                        drawable = NinePatch.isNinePatchChunk(ninePatchChunk)
                                ? new NinePatchDrawable(PaymentActivityBill.this.activity.getResources(), bitmap, ninePatchChunk, new Rect(), null)
                                : new BitmapDrawable(PaymentActivityBill.this.activity.getResources(), bitmap);
                    }
                    qrCodeImage.setBackground(drawable);
                }
                super.onPostExecute(obj);
            }
        }
    }

    /**
     * Binds one grid cell per bank entry; focus swaps the cell's background between the selected
     * and default images.
     */
    final class BankAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {
        private ArrayList<ElementBillInfo.ElementBankInfo> bankItems;

        public BankAdapter(ArrayList<ElementBillInfo.ElementBankInfo> bankItems) {
            this.bankItems = bankItems;
        }

        public final int getItemCount() {
            // A null list yields an empty grid rather than a failure.
            if (this.bankItems == null) {
                return 0;
            }
            return this.bankItems.size();
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the item layout's root layout parameters are not
            // resolved against the grid here.
            return new BankViewHolder(View.inflate(viewGroup.getContext(), R.layout.activity_atv_me_bill_item, null));
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BankViewHolder bankViewHolder = (BankViewHolder) viewHolder;
            ElementBillInfo.ElementBankInfo bankInfo = this.bankItems.get(position);

            ImageLoader.getInstance().loadImageNoPlaceholder(bankViewHolder.logo, bankInfo.icon, activity);
            bankViewHolder.bankName.setText(bankInfo.bankName);
            bankViewHolder.accountNo.setText(bankInfo.accountNo);

            // The holder is stored as the tag so onFocusChange can reach its background view from
            // the focused item view; the view id is set to the adapter position.
            bankViewHolder.itemView.setId(position);
            bankViewHolder.itemView.setTag(bankViewHolder);
            bankViewHolder.itemView.setOnFocusChangeListener(this);
        }

        public final void onClick(View view) {
        }

        public final void onFocusChange(View view, boolean isSelected) {
            // Relies on the tag set in onBindViewHolder; the listener is attached only there, so
            // every view it receives carries a BankViewHolder.
            BankAdapter.BankViewHolder bankViewHolder = (BankAdapter.BankViewHolder) view.getTag();

            if (isSelected) {
                bankViewHolder.background.setBackgroundResource(R.mipmap.me_bill_bank_item_selected);
            } else {
                bankViewHolder.background.setBackgroundResource(R.mipmap.me_bill_bank_item_default);
            }
        }

        /**
         * Looks up the four child views once per inflated cell so binding does not repeat
         * findViewById calls.
         */
        final class BankViewHolder extends RecyclerView.ViewHolder {
            public ImageView background;
            public ImageView logo;
            public TextView bankName;
            public TextView accountNo;

            public BankViewHolder(View view) {
                super(view);

                this.background = view.findViewById(R.id.iv_bill_bank_bg);
                this.logo = view.findViewById(R.id.iv_bill_bank_logo);
                this.bankName = view.findViewById(R.id.tv_bill_bank_name);
                this.accountNo = view.findViewById(R.id.tv_bill_bank_account);
            }
        }
    }
}
