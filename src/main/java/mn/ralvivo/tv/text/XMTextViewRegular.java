/*
 * Text view that applies FontUtil's regular font only when built from code with the one-argument
 * constructor; layout inflation uses the two-argument constructor, which sets no font.
 */
package mn.ralvivo.tv.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import mn.ralvivo.tv.common.FontUtil;

public class XMTextViewRegular extends AppCompatTextView {

    public XMTextViewRegular(Context context) {
        super(context);
        FontUtil.getInstance();
        FontUtil.setRegularFont(context, this);
    }

    public XMTextViewRegular(Context context, AttributeSet set) {
        super(context, set);
    }
}
