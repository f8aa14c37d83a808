/*
 * Tests the inline player through the page's media messages. Each test launches and renders, which
 * turns on the media channel, then sends load, play, seek and other messages through post. next
 * waits for the player's events among the glue replies and takes them in order, counting them in
 * seen; none checks that no further event came. The served a1.mp4 reports a duration of 8 s.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The inline player: the page's media messages and the player's events back to the page. */
public class MediaTest extends AppTest {
    /**
     * Number of media events next has already taken; events() always rereads every reply from the
     * start.
     */
    int seen;

    String media() {
        return service.origin + "/media/a1.mp4";
    }

    static String message(int session, String action, String rest) {
        // Builds a version 1 message; rest is appended unchanged, so when it is not empty it must
        // begin with a comma.
        return "{\"type\":\"media\",\"version\":1,\"session\":" + session + ",\"action\":\"" + action + "\"" + rest + "}";
    }

    static String send(int session, String action, String rest) throws Exception {
        return post(message(session, action, rest));
    }

    static String load(int session, String url, String rest) throws Exception {
        return send(session, "load", ",\"url\":\"" + url + "\"" + rest);
    }

    PageState bridge() {
        return activity.webContainer.bridge;
    }

    static List<JSONObject> events() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Works on a copy of the replies and keeps only those whose type is media.
        for (String reply : new ArrayList<>(SupportLibReflectionUtil.replies)) {
            JSONObject json = new JSONObject(reply);
            if (json.optString("type").equals("media")) out.add(json);
        }
        return out;
    }

    /** The next media event (waited for: the player opens the media on its own thread); it must be the given one. */
    JSONObject next(String event) throws Exception {
        // Polls up to 500 rounds of settle(20), about 10 s; it fails if no event past seen has
        // arrived, or if the next one has a different name.
        for (int i = 0; i < 500 && events().size() <= seen; i++) settle(20);
        List<JSONObject> all = events();
        assertTrue("no event after " + all, all.size() > seen);
        JSONObject json = all.get(seen++);
        assertEquals(json.toString(), event, json.getString("event"));
        return json;
    }

    void none() throws Exception {
        // Waits 300 ms, then requires that no media event arrived beyond those already taken.
        settle(300);
        assertEquals(seen, events().size());
    }

    void bounds(int... pixels) throws Exception {
        StringBuilder list = new StringBuilder();
        // Joins the numbers with commas: bounds(1, 2) sends "pixels":[1,2].
        for (int p : pixels) list.append(list.length() > 0 ? "," : "").append(p);
        send(1, "bounds", ",\"pixels\":[" + list + "]");
    }

    @Test
    public void pageLoadsPlaysSeeksPausesAndReleasesTheServedMedia() throws Exception {
        launch();
        render();
        load(1, media(), "");
        JSONObject ready = next("ready");
        assertEquals(1, ready.getInt("session"));
        assertEquals(8.0, ready.getDouble("duration"), 0);
        // The service records each request as method and path, so the media was fetched from the
        // service.
        assertTrue(service.requests.contains("GET /media/a1.mp4"));
        InlinePlayerView view = bridge().playerView;
        // The player view is inserted at index 0 of the web container, below the other children.
        assertSame(view, activity.webContainer.getChildAt(0));
        send(1, "play", "");
        assertTrue(next("playing").getBoolean("playing"));
        send(1, "seek", ",\"position\":5");
        assertEquals(5.0, next("seeked").getDouble("position"), 0.05);
        send(1, "pause", "");
        JSONObject paused = next("pause");
        assertFalse(paused.getBoolean("playing"));
        assertEquals(5.0, paused.getDouble("position"), 0.05);
        send(1, "release", "");
        assertNull(bridge().playerView);
        // Release takes the view out of its parent as well as dropping the bridge's reference to
        // it.
        assertNull(view.getParent());
        none();
    }

    @Test
    public void messagesAndEventsOfAnOldSessionAreIgnored() throws Exception {
        launch();
        render();
        load(1, media(), "");
        next("ready");
        InlinePlayerView first = bridge().playerView;
        load(2, media(), "");
        assertEquals(2, next("ready").getInt("session"));
        // After load 2, session 1 is old: its play and release change neither the play request nor
        // the current player.
        send(1, "play", "");
        send(1, "release", "");
        assertFalse(bridge().playRequested);
        assertNotNull(bridge().playerView);
        // A late event of the first player.
        first.listener.onEvent("{\"event\":\"ended\"}");
        none();
        send(2, "play", "");
        assertEquals(2, next("playing").getInt("session"));
    }

    @Test
    public void boundsPlaceSizeAndClipThePlayerOrHideIt() throws Exception {
        launch();
        render();
        load(1, media(), "");
        next("ready");
        InlinePlayerView view = bridge().playerView;
        // The player stays invisible after ready until the first bounds arrive.
        assertEquals(View.INVISIBLE, view.getVisibility());
        int w = activity.webContainer.getWidth();
        int h = activity.webContainer.getHeight();
        assertTrue(w > 300 && h > 200);
        // The clip's right edge is kept inside the container.
        bounds(100, 50, 200, 100, 150, 60, w + 50, 150);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(200, view.getWidth());
        assertEquals(100, view.getHeight());
        assertEquals(100f, view.getTranslationX(), 0);
        assertEquals(50f, view.getTranslationY(), 0);
        // The clip comes in container pixels and is stored relative to the view: left 150-100=50,
        // top 60-50=10, right min(w+50, w)-100=w-100, bottom 150-50=100.
        assertEquals(new Rect(50, 10, w - 100, 100), view.getClipBounds());
        bounds(20000, -20000, 200, 100, 0, 0, w, h);
        // Positions are clamped to plus or minus 16384: 20000 gives 16384 and -20000 gives -16384.
        assertEquals(16384f, view.getTranslationX(), 0);
        assertEquals(-16384f, view.getTranslationY(), 0);
        // No size, or an empty clip, hides the player and changes nothing else.
        bounds(0, 0, 0, 100, 0, 0, w, h);
        // The translation stays at 16384, which shows that a zero width changed nothing but the
        // visibility.
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(16384f, view.getTranslationX(), 0);
        bounds(0, 0, 200, 100, 0, 0, w, h);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A clip from left 150 to right 150 has no width, so the player is hidden.
        bounds(0, 0, 200, 100, 150, 0, 150, h);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void badUrlAndMissingMediaGiveTheErrorEventAndABaseFailsOver() throws Exception {
        launch();
        render();
        // A rejected URL is answered at once through post with an error event full of zero values;
        // that reply has no version field.
        String zero = "\"event\":\"error\",\"position\":0,\"duration\":0,\"width\":0,\"height\":0,\"playing\":false}";
        // An ftp scheme is refused before any player is made.
        assertEquals("{\"type\":\"media\",\"session\":3," + zero, load(3, "ftp://127.0.0.1/a1.mp4", ""));
        // A URL carrying user and password is refused the same way.
        assertEquals("{\"type\":\"media\",\"session\":4," + zero, load(4, "http://u:p@127.0.0.1/a1.mp4", ""));
        assertNull(bridge().playerView);
        // Skips the error replies so far, so next starts with the events of the following load.
        seen = events().size();
        load(5, service.origin + "/media/missing.mp4", "");
        assertTrue(next("error").getString("message").contains("404"));
        // Under a base that fails, the same path is tried under the next base.
        load(6, service.origin + "/gone/media/a1.mp4",
                ",\"fastFailover\":true,\"bases\":[\"" + service.origin + "/gone/\",\"" + service.origin + "\"]");
        // fastFailover skips the retry of the same URL, so the failing base is left at its first
        // failure and the media opens under the other base.
        assertEquals(8.0, next("ready").getDouble("duration"), 0);
        assertEquals(media(), bridge().playerView.currentUrl);
    }

    @Test
    public void seekTakesSecondsFromZeroTo8640000() throws Exception {
        launch();
        render();
        // A seek while the media opens is answered by "seeked" instead of "ready". The main
        // looper is not run between the two, so the open cannot finish before the seek.
        SupportLibReflectionUtil.postMessage(message(1, "load", ",\"url\":\"" + media() + "\""));
        send(1, "seek", ",\"position\":3");
        assertEquals(3.0, next("seeked").getDouble("position"), 0.05);
        // -1 and 8640000.5 are out of range and get no event; 8640000 is the highest value taken
        // and is answered at the media's end, 8 s.
        send(1, "seek", ",\"position\":-1");
        send(1, "seek", ",\"position\":8640000.5");
        none();
        send(1, "seek", ",\"position\":8640000");
        assertEquals(8.0, next("seeked").getDouble("position"), 0);
    }

    @Test
    public void rateIsClampedToAQuarterUpToFour() throws Exception {
        launch();
        render();
        load(1, media(), ",\"rate\":8");
        next("ready");
        send(1, "play", "");
        next("playing");
        settle(1000);
        send(1, "pause", "");
        // Rate 8 is clamped to 4, so about one second of play moves the position to 4 s.
        assertEquals(4.0, next("pause").getDouble("position"), 0.05);
        send(1, "rate", ",\"value\":0.1");
        send(1, "play", "");
        next("playing");
        settle(1000);
        send(1, "pause", "");
        // Rate 0.1 is clamped to 0.25, so a second second of play adds 0.25, from 4 to 4.25.
        assertEquals(4.25, next("pause").getDouble("position"), 0.05);
    }

    @Test
    public void playAfterTheEndStartsAgain() throws Exception {
        launch();
        render();
        load(1, media(), "");
        next("ready");
        send(1, "play", "");
        next("playing");
        send(1, "seek", ",\"position\":8");
        next("seeked");
        // Seeking to the end while playing gives seeked, then ended, then pause, in that order.
        next("ended");
        next("pause");
        send(1, "play", "");
        // Play after the end opens the media again from 0, so ready comes again before playing.
        assertEquals(0.0, next("ready").getDouble("position"), 0);
        assertEquals(0.0, next("playing").getDouble("position"), 0.05);
    }

    @Test
    public void wrongVersionDisabledBridgeAndSessionZeroAreIgnored() throws Exception {
        launch();
        // An enable with version 2 is ignored, so the load that follows gets no event; render's
        // version 1 enable then turns the channel on.
        post("{\"type\":\"media\",\"version\":2,\"action\":\"enable\"}");
        load(1, media(), "");
        render();
        // Once enabled, a load with version 2 is still ignored.
        post("{\"type\":\"media\",\"version\":2,\"session\":1,\"action\":\"load\",\"url\":\"" + media() + "\"}");
        // Session 0 is ignored even with a valid version, so only the final load opens a player.
        load(0, media(), "");
        none();
        assertNull(bridge().playerView);
        load(1, media(), "");
        next("ready");
    }
}
