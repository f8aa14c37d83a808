/*
 * Drives the activity under Robolectric through its WebView client and chrome client to check
 * where navigation may go, what the back button does, and how a page's fullscreen custom view is
 * shown and hidden. Each test starts with launch(), and most then mark an app page as started and
 * rendered, because back queries and orientation requests depend on a rendered page. Page messages
 * go in through post() as JSON strings. Outcomes are read from the shadow WebView (last loaded
 * URL, evaluated scripts and their callbacks, goBack count) and from the intents the shadow
 * activity started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Navigation gate, back button, HTML5 fullscreen (custom view). */
public class NavigationTest extends AppTest {
    /**
     * The only origin treated as the app; the origin test below shows that scheme, port and host
     * must all match exactly.
     */
    static final String APP = "https://appassets.androidplatform.net";
    /**
     * Script evaluated on back; an answer of true means the page closed an overlay itself, and any
     * other answer lets the activity handle back.
     */
    static final String OVERLAY = "window.aidyCloseOverlay?.() === true";

    @Test
    public void nonAppPagesAreRefusedAndUserLinksOpenOutside() throws Exception {
        launch();
        // A main-frame HTML request for another origin is answered with 403 instead of being
        // loaded.
        assertEquals(403, request("https://other.example/", true, false, "text/html").getStatusCode());
        // With a user gesture the link is intercepted (true) and handed to an ACTION_VIEW intent
        // carrying the Custom Tabs session extra.
        assertTrue(navigate("https://other.example/a", true));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://other.example/a", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // a redirect without a gesture is dropped; app pages load in place
        assertTrue(navigate("https://other.example/b", false));
        // False means the WebView loads the app URL itself, and no intent is started for either
        // call.
        assertFalse(navigate(APP + "/watch/1", true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An open message for an app URL loads it in the WebView instead of starting an intent.
        post("{\"type\":\"open\",\"url\":\"" + APP + "/watch/2\"}");
        assertEquals(APP + "/watch/2", shadowOf(webView()).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // an ad is never loaded in place
        post("{\"type\":\"open\",\"url\":\"" + APP + "/promo\",\"ad\":true}");
        assertEquals(APP + "/watch/2", shadowOf(webView()).getLastLoadedUrl());
        // A non-app open message becomes an intent, but a URL carrying user credentials is dropped
        // without one.
        post("{\"type\":\"open\",\"url\":\"https://other.example/d\"}");
        assertEquals("https://other.example/d", shadowOf(activity).getNextStartedActivity().getDataString());
        post("{\"type\":\"open\",\"url\":\"https://u:p@other.example/\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With checkActivities(true), Robolectric refuses intents that no activity resolves, so
        // the app shows its no-browser toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        post("{\"type\":\"open\",\"url\":\"https://other.example/c\"}");
        assertEquals("当前设备没有可用浏览器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheAppOriginCountsAsTheApp() throws Exception {
        launch();
        // Each URL differs from the app origin only in scheme, port, a host suffix, or by having
        // the host in the path, and each still gets 403.
        for (String url : new String[] {"http://appassets.androidplatform.net:443/", "https://appassets.androidplatform.net:8443/",
                "https://appassets.androidplatform.net.evil.example/", "https://evil.example/appassets.androidplatform.net"}) {
            assertEquals(url, 403, request(url, true, false, "text/html").getStatusCode());
        }
        // A non-app page start is stopped before any page state changes: no watchdog, same path.
        pageStarted("https://evil.example/x");
        assertNull(activity.webContainer.renderWatchdog);
        assertEquals("/", activity.currentPath);
        // currentPath keeps the query along with the path, and the render watchdog is armed only
        // for app pages.
        pageStarted(APP + "/x?y=1");
        assertTrue(activity.webContainer.renderWatchdog != null);
        assertEquals("/x?y=1", activity.currentPath);
    }

    @Test
    public void backAsksThePageThenFallsBackToHistoryAndExit() throws Exception {
        launch();
        pageStarted(APP + "/");
        render();
        ShadowWebView web = shadowOf(webView());
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(OVERLAY, web.getLastEvaluatedJavascript());
        ValueCallback<String> answer = web.getLastEvaluatedJavascriptCallback();
        // A second press while the first answer is pending must not evaluate another script.
        int scripts = ShadowWebViewLoader.scripts.size();
        activity.onBackPressed();
        assertEquals(scripts, ShadowWebViewLoader.scripts.size());
        // "true" means the page handled back, so no history step is taken.
        answer.onReceiveValue("true");
        assertEquals(0, web.getGoBackInvocations());

        activity.onBackPressed();
        // "false" lets the activity step back in history, bringing goBack to one.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertEquals(1, web.getGoBackInvocations());

        // An unanswered query times out somewhere between 500 and 700 ms and goes back anyway; the
        // late answer afterwards causes no second step.
        activity.onBackPressed();
        ValueCallback<String> late = web.getLastEvaluatedJavascriptCallback();
        settle(500);
        assertEquals(1, web.getGoBackInvocations());
        settle(200);
        assertEquals(2, web.getGoBackInvocations());
        late.onReceiveValue("false");
        assertEquals(2, web.getGoBackInvocations());

        // With no history left, a null answer finishes the activity.
        web.setCanGoBack(false);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesBossKeyAndCustomViewAndSkipsAnUnrenderedPage() throws Exception {
        launch();
        ShadowWebView web = shadowOf(webView());
        // not rendered yet: nobody to ask
        pageStarted(APP + "/");
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(ShadowWebViewLoader.scripts.contains(OVERLAY));

        render();
        // While the page reports its boss-key view open, back dispatches the close event instead
        // of the overlay query.
        post("{\"type\":\"boss-key\",\"open\":true}");
        activity.onBackPressed();
        assertEquals("(window.dispatchEvent(new Event('aidy:close_boss_key')), true)", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        post("{\"type\":\"boss-key\",\"open\":false}");

        // An open custom view is closed by back before the page or history is consulted, so the
        // script and goBack counts stay the same.
        View video = new View(activity);
        shadowOf(webView()).getWebChromeClient().onShowCustomView(video, () -> { });
        int scripts = ShadowWebViewLoader.scripts.size();
        activity.onBackPressed();
        assertNull(video.getParent());
        assertEquals(scripts, ShadowWebViewLoader.scripts.size());
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void customViewCoversThePageInLandscapeWhenAsked() throws Exception {
        launch();
        pageStarted(APP + "/");
        render();
        // The orientation before fullscreen, kept to check that hiding restores it.
        int portrait = activity.getRequestedOrientation();
        // The page asks ahead of time that fullscreen video rotate to sensor landscape.
        post("{\"type\":\"media\",\"version\":1,\"action\":\"web-fullscreen-orientation\",\"enabled\":true,\"landscape\":true}");
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = new boolean[2];
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The custom view is attached to webContainer, and the WebView is made INVISIBLE rather
        // than removed.
        assertSame(activity.webContainer, video.getParent());
        assertEquals(View.INVISIBLE, webView().getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // a second custom view is refused
        View other = new View(activity);
        // While one custom view shows, another is refused: its callback runs at once and it is
        // never attached.
        chrome.onShowCustomView(other, () -> hidden[1] = true);
        assertTrue(hidden[1]);
        assertNull(other.getParent());

        // Hiding runs the first view's callback, detaches it, shows the WebView again and restores
        // the earlier orientation.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertEquals(portrait, activity.getRequestedOrientation());

        // not asked this time: no rotation until the page asks while the view shows
        chrome.onShowCustomView(video, () -> { });
        // The earlier landscape request does not carry over to this view; a request sent while the
        // view is up rotates at once.
        assertEquals(portrait, activity.getRequestedOrientation());
        post("{\"type\":\"media\",\"version\":1,\"action\":\"web-fullscreen-orientation\",\"enabled\":true,\"landscape\":true}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    /**
     * Calls shouldOverrideUrlLoading with a PageRequest whose gesture flag is given; true means
     * the WebView will not load the URL itself.
     */
    boolean navigate(String url, boolean gesture) {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView(), new PageRequest(url, true, gesture, null));
    }
}
