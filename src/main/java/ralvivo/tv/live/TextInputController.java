/*
 * Links an input view inside a root layout to a submit listener. commitTask passes the view's
 * current text to the listener and then calls reset. reset clears pendingText and the view,
 * cancels any commitTask posted on root, and hides root.
 */
package ralvivo.tv.live;

import android.view.View;
import android.widget.TextView;

import mn.ralvivo.tv.util.ViewUtil;

/**
 * Text input operation and display.
 */
public final class TextInputController
{
    // Input characters
    String pendingText = "";
    // View layout
    View root;
    TextView inputView;

    OnSubmitListener listener;

    public interface OnSubmitListener
    {
        void onSubmit(String text);
    }

    /**
     * Input commit task
     */
    Runnable commitTask = new Runnable()
    {
        @Override
        public void run()
        {
            // The text is read before reset clears it; listener must be non-null.
            listener.onSubmit(inputView.getText().toString());
            reset();
        }
    };

    public TextInputController(View root, TextView inputView, OnSubmitListener listener)
    {
        this.root = root;
        this.inputView = inputView;
        this.listener = listener;
    }

    final void reset()
    {
        pendingText = "";
        inputView.setText("");
        // Cancels only a commitTask posted on root, so a reset during typing drops the pending
        // submit.
        root.removeCallbacks(commitTask);

        ViewUtil.hide(root);
    }
}
