package mn.ralvivo.tv.home.mepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ReturnDefaultElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mn.ralvivo.tv.AppTestSupport;
import mn.ralvivo.tv.signin.LoginTask;
import ralvivo.tv.live.ATVActivityOTTLive;

/** The home screen's live page, built and shown as HomePager does for a "live" menu. */
@RunWith(RobolectricTestRunner.class)
public class OttLivePageTest {

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    @Test
    public void pageListsChannelsPreviewsTheFirstAndOpensItFullScreen() {
        AppTestSupport.server();
        LoginTask.handleLoginResult(null, "", "");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PageContext context = new PageContext(home, home.getApplicationContext(), new Handler(Looper.getMainLooper()));
        context.selectedSubIndex = 2;
        OttLivePage page = new OttLivePage(context);
        page.initView(true);
        home.setContentView(page.getView());
        page.onEnter(true);
        page.startPlay();

        PlayerView preview = home.findViewById(R.id.home_atv_ottlive_exo_playview);
        waitFor(() -> preview.getPlayer() != null && preview.getPlayer().getCurrentMediaItem() != null);
        Player player = preview.getPlayer();
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().contains("live-101"));
        assertEquals("News 24", ((TextView) home.findViewById(R.id.home_atv_ottlive_channelname)).getText().toString());
        androidx.recyclerview.widget.RecyclerView grid = home.findViewById(R.id.home_atv_ottlive_category_content);
        assertEquals(3, grid.getAdapter().getItemCount());

        home.findViewById(R.id.home_atv_ottlive_player_layout).performClick();
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ATVActivityOTTLive.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("channelId"));
        assertNotNull((ReturnDefaultElement) intent.getSerializableExtra("playUrl"));
    }
}
