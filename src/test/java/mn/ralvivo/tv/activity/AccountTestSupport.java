package mn.ralvivo.tv.activity;

import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;

/** What the account screens' tests share beyond AppTestSupport: typing, loading images and results. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The Intent the screen started for the given request code (other starts are passed over). */
    public static Intent startedForResult(Activity screen, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            if (found[0] == null || found[0].requestCode != requestCode) {
                found[0] = shadowOf(screen).getNextStartedActivityForResult();
            }
            return found[0] != null && found[0].requestCode == requestCode;
        });
        return found[0].intent;
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** True once the screen's loading image is hidden again, i.e. its request answered. */
    public static boolean idle(Activity activity, int loadingImage) {
        return activity.findViewById(loadingImage).getVisibility() != View.VISIBLE;
    }
}
