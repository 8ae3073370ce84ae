package mn.ralvivo.tv.vod.ads;

import static mn.ralvivo.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ralvivo.smarttv.R;
import com.tellato.xmedia.elements.ElementADInfo;
import com.tellato.xmedia.elements.ElementMaterialsInfo;
import com.tellato.xmedia.elements.ReturnADElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import mn.ralvivo.tv.AppTestSupport;

/** Every ad path against the stand-in ad server, which answers "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdPathsTest {
    private final List<Integer> sent = new ArrayList<>();
    private ActivityController<Activity> screen;
    private Activity activity;
    private Handler ui;

    @Before
    public void setUp() {
        AppTestSupport.server();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
        activity.setContentView(R.layout.activity_vod_player);
        ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    /** The message the player activity gets when a video ad of this kind finds no ad. */
    private int videoAdWithoutAnAd(boolean start, boolean middle) {
        sent.clear();
        VideoAdController ad = new VideoAdController(activity, activity.findViewById(R.id.vod_player_video_adview), ui);
        ad.isStartAd = start;
        ad.isMiddleAd = middle;
        ad.adsenseCode = "VodStart";
        ad.requestAd();
        waitFor(() -> !sent.isEmpty());
        assertFalse(ad.isActive());
        assertEquals(View.GONE, ad.rootView.getVisibility());
        return sent.get(0);
    }

    @Test
    public void videoAdsWithoutAnAdStartResumeOrEndTheMainStream() {
        assertEquals(16386, videoAdWithoutAnAd(true, false));
        assertEquals(4128, videoAdWithoutAnAd(false, true));
        assertEquals(4120, videoAdWithoutAnAd(false, false));
    }

    @Test
    public void pauseImageShowsOnlyWhilePausedAndReportsItsImpression() {
        ImageAdController pauseAd = new ImageAdController(activity, activity.findViewById(R.id.vod_player_image_adview));
        ReturnADElement answer = new ReturnADElement();
        answer.resultCode = 0;
        answer.adDetail = new ElementADInfo();
        answer.adDetail.materials = new ArrayList<>();
        ElementMaterialsInfo material = new ElementMaterialsInfo();
        material.url = AppTestSupport.server().apiAddress().replace("/api/v1/", "/media/pause.png");
        answer.adDetail.materials.add(material);

        pauseAd.enabled = false;
        pauseAd.callback.onResult(answer);
        assertEquals(View.GONE, pauseAd.adImage.getVisibility());
        assertTrue(pauseAd.reportTask == null);

        pauseAd.enabled = true;
        pauseAd.callback.onResult(answer);
        assertEquals(View.VISIBLE, pauseAd.adImage.getVisibility());
        assertTrue(pauseAd.reportTask != null);
    }
}
