/*
 * Runs HomeActivity with no signed-in user and moves from the Home tab to the Live tab, which must
 * then fill with content. The preview player starts the first channel, live-101, and shows its
 * name, and the channel grid holds three items. Clicking the preview area must start
 * ATVActivityOTTLive with that channel's id and a playUrl extra.
 */
package mn.ralvivo.tv.home.mepage;

import static mn.ralvivo.tv.AppTestSupport.nextStarted;
import static mn.ralvivo.tv.AppTestSupport.playing;
import static mn.ralvivo.tv.AppTestSupport.remoteKey;
import static mn.ralvivo.tv.AppTestSupport.root;
import static mn.ralvivo.tv.AppTestSupport.signOut;
import static mn.ralvivo.tv.AppTestSupport.startHome;
import static mn.ralvivo.tv.AppTestSupport.text;
import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.HomeActivity;
import ralvivo.tv.live.ATVActivityOTTLive;

/** The launcher's Live tab, which HomePager fills with an OttLivePage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class OttLivePageTest {

    @Test
    public void liveTabListsChannelsPreviewsTheFirstAndOpensItFullScreen() {
        AppTestSupport.server();
        signOut();
        // Touch mode is off so that D-pad key events move focus between tabs, as they do on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.home_pager);
        // More than one pager child means the Live page exists beside Home, so the right key has a
        // page to move to.
        waitFor(() -> pager.getChildCount() > 1);

        // Right on the focused "Home" tab moves to the "Live" tab.
        remoteKey(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerView preview = home.findViewById(R.id.home_atv_ottlive_exo_playview);
        // The page change and the start of the preview happen after the key is handled, so both
        // conditions are polled together.
        waitFor(() -> pager.getCurrentItem() == 1 && !playing(preview).isEmpty());
        assertTrue(playing(preview).contains("live-101"));
        assertEquals("News 24", text(root(home), R.id.home_atv_ottlive_channelname));
        RecyclerView grid = home.findViewById(R.id.home_atv_ottlive_category_content);
        assertEquals(3, grid.getAdapter().getItemCount());

        home.findViewById(R.id.home_atv_ottlive_player_layout).performClick();
        Intent intent = nextStarted();
        assertEquals(ATVActivityOTTLive.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("channelId"));
        assertNotNull((ReturnDefaultElement) intent.getSerializableExtra("playUrl"));
        // The activity is taken through pause, stop and destroy so the home screen does not
        // outlive this test.
        controller.pause().stop().destroy();
    }
}
