/*
 * Text view that applies FontUtil's bold font only when built from code with the one-argument
 * constructor; layout inflation uses the two-argument constructor, which sets no font.
 */
package mn.ralvivo.tv.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import mn.ralvivo.tv.common.FontUtil;

public class XMTextViewBold extends AppCompatTextView {

    public XMTextViewBold(Context context) {
        super(context);
        FontUtil.getInstance();
        FontUtil.setBoldFont(context, this);
    }

    public XMTextViewBold(Context context, AttributeSet set) {
        super(context, set);
    }
}
