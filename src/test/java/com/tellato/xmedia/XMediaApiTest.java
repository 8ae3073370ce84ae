/*
 * Calls the SDK's API classes directly against the local test server, whose replies come from
 * stubs/server/data.json; no screen is involved. setUp points the SDK at the shared server and
 * clears both tokens, so each test starts signed out. The tests check three things: replies map
 * onto element fields; a rejected user token is refreshed once and the call is repeated; and a
 * reply with a field that cannot be read yields null.
 */
package com.tellato.xmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellato.xmedia.acpi.APITokenUtils;
import com.tellato.xmedia.acpi.APIXMediaBase;
import com.tellato.xmedia.acpi.APIXMediaLive;
import com.tellato.xmedia.acpi.APIXMediaPicture;
import com.tellato.xmedia.acpi.APIXMediaRecord;
import com.tellato.xmedia.acpi.APIXMediaUser;
import com.tellato.xmedia.acpi.XMediaAPIManager;
import com.tellato.xmedia.elements.ReturnDefaultElement;
import com.tellato.xmedia.elements.ReturnPictureElement;
import com.tellato.xmedia.requester.XMediaApiUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mn.ralvivo.tv.AppTestSupport;
import standin.StandInServer;

/** The SDK's facades against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class XMediaApiTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // The tokens are set through static calls, so a token left by an earlier test in the same
        // JVM could otherwise carry over into this one.
        XMediaApiUtil.setUserToken("");
        XMediaApiUtil.setAccessToken("");
    }

    @Test
    public void requestsReachTheirPathWithTheirBodyAndRepliesMapOntoElements() {
        String phone = AppTestSupport.signIn();
        assertEquals(phone, new APIXMediaUser().queryUserInfo().userInfo.username);
        assertEquals(0, new APIXMediaUser().getPhoneOrEmailCode(phone, "", 1).resultCode);

        ReturnDefaultElement live = new APIXMediaLive().queryAllChannel(0, -1, "20");
        assertEquals(1, live.channels.size());
        assertEquals("101", live.channels.get(0).channelId);
        assertEquals("yes", live.channels.get(0).isTimeShift);
        // The channel must come with today's programmes filled in, not only its id and flags.
        assertNotEquals(0, live.channels.get(0).todayProgram.size());

        ReturnPictureElement pictures = new APIXMediaPicture().queryPictures("2");
        assertEquals(1, pictures.pictures.size());
        assertEquals("City", pictures.pictures.get(0).title);
    }

    @Test
    public void staleTokenIsRefreshedOnceAndTheCallRepeated() {
        // Signed in through the SDK alone: the favourites and history loads that the app starts on
        // sign-in would meet the stale token as well.
        new APIXMediaUser().login(AppTestSupport.register(), AppTestSupport.PASSWORD, true, "", "", "");
        String token = XMediaApiUtil.getUserToken();
        // Overwriting the valid token with "stale" makes the next record call meet a rejected
        // token; the listener counts each refresh that APITokenUtils reports.
        XMediaApiUtil.setUserToken("stale");
        final AtomicInteger refreshes = new AtomicInteger();
        APITokenUtils.getInstance().setTokenLitener((newToken, info) -> refreshes.incrementAndGet());
        try {
            assertEquals(0, new APIXMediaRecord().actionFavorites("live", "L101", 1).resultCode);
        } finally {
            // Cleared in finally, so the counting listener does not outlive this test even when
            // the favourite call throws.
            APITokenUtils.getInstance().setTokenLitener(null);
        }
        // Exactly one refresh, and a token different from both "stale" and the login's token, show
        // that a new token was fetched; reading the favourite back proves the repeated call
        // reached the server.
        assertEquals(1, refreshes.get());
        assertNotEquals("stale", XMediaApiUtil.getUserToken());
        assertNotEquals(token, XMediaApiUtil.getUserToken());
        assertEquals("L101", new APIXMediaRecord().getFavorites("live", 0, -1).contents.get(0).scheduleId);
    }

    @Test
    public void malformedReplyGivesNull() throws Exception {
        JsonObject data = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only pLiveDuration changes, to text that is not a number, so the null from queryConfig
        // can come only from that one field.
        data.getAsJsonObject("sysInfo").addProperty("pLiveDuration", "soon");
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // A second server serves the altered copy, which leaves the shared server and its data
        // untouched for the other tests.
        StandInServer other = StandInServer.start(0, file.getPath());
        try {
            XMediaAPIManager.newInstance().setAPIAddress(other.apiAddress());
            assertNull(new APIXMediaBase().queryConfig());
        } finally {
            other.stop();
            // XMediaAPIManager keeps the address it was given, so the finally block points it back
            // at the shared server before later tests run.
            XMediaAPIManager.newInstance().setAPIAddress(server.apiAddress());
        }
    }
}
