package mn.ralvivo.tv.home.mepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvivo.tv.live.LiveTestSupport.waitFor;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.HomeActivity;
import mn.ralvivo.tv.signin.LoginTask;
import ralvivo.tv.live.ATVActivityOTTLive;

/** The launcher's Live tab, which HomePager fills with an OttLivePage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OttLivePageTest {

    @Test
    public void liveTabListsChannelsPreviewsTheFirstAndOpensItFullScreen() {
        AppTestSupport.server();
        LoginTask.handleLoginResult(null, "", "");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.windowFocusChanged(true);
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.home_pager);
        waitFor(() -> !home.findViewById(R.id.home_boot).isShown() && pager.getChildCount() > 1);

        // Right on the focused "Home" tab moves to the "Live" tab.
        View decor = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        PlayerView preview = home.findViewById(R.id.home_atv_ottlive_exo_playview);
        waitFor(() -> pager.getCurrentItem() == 1 && preview.getPlayer() != null
                && preview.getPlayer().getCurrentMediaItem() != null);
        assertTrue(preview.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().contains("live-101"));
        assertEquals("News 24", ((TextView) home.findViewById(R.id.home_atv_ottlive_channelname)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.home_atv_ottlive_category_content);
        assertEquals(3, grid.getAdapter().getItemCount());

        home.findViewById(R.id.home_atv_ottlive_player_layout).performClick();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ATVActivityOTTLive.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("channelId"));
        assertNotNull((ReturnDefaultElement) intent.getSerializableExtra("playUrl"));
        controller.pause().stop().destroy();
    }
}
