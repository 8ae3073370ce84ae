/*
 * Reacts on the main thread to the reduce-screen reply by updating the RentalDialog, then has the
 * dialog's handler close it two seconds later.
 */
package mn.ralvivo.tv.dialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.os.Message;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import mn.ralvivo.tv.util.ViewUtil;

final class ReduceScreenObserver implements Observer {
    final RentalDialog rental;

    ReduceScreenObserver(RentalDialog rental) {
        this.rental = rental;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object value) {
        ReturnDefaultElement ret = (ReturnDefaultElement) value;
        Message msg = new Message();
        msg.what = 1;

        // 6041 shows the failure text and posts arg1 -1, so the handler only closes the dialog.
        if (ret.resultCode == 6041) {
            showFailure();
        }

        // Success hides both buttons and posts arg1 0, so after 2000 ms the handler calls
        // callback.onPause and then closes. Any other result code posts nothing and leaves the
        // dialog as it is.
        if (ret.resultCode == 0) {
            ViewUtil.hide(rental.agreeButton);
            ViewUtil.hide(rental.disagreeButton);
            rental.text1View.setText(rental.activity.getString(R.string.reduce_screen_success));
            rental.text2View.setText("");

            msg.arg1 = 0;
            rental.handler.sendMessageDelayed(msg, 2000);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A failed request shows the failure and closes without the callback, like 6041.
        showFailure();
    }

    private void showFailure() {
        ViewUtil.hide(rental.text2View);
        ViewUtil.hide(rental.agreeButton);
        ViewUtil.hide(rental.disagreeButton);
        rental.text1View.setText(rental.activity.getString(R.string.reduce_screen_fail));

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = -1;
        rental.handler.sendMessageDelayed(msg, 2000);
    }

    @Override
    public void onComplete() {

    }
}
