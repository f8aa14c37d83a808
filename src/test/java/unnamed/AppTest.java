/*
 * Shared Robolectric base for the app tests. @Before starts StandInService once per JVM, points
 * the app's settings at it through system properties, and clears recordings and process-wide
 * state. Subclasses call launch or restart, drive the page side with post and render and the
 * network side with request and pageStarted, and let time pass with settle or until. @After ends
 * any activity left running.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briteto.MainActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInService;

/**
 * Base of the tests: the app as a new process would start it, against the stand-in service on
 * 127.0.0.1, with the page's side played through the WebView glue stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static StandInService service;
    static String dohOrigin;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Before
    public void startService() throws Exception {
        if (service == null) {
            service = new StandInService().start();
            dohOrigin = service.startTls();
        }
        // The service outlives each test, so its per-test overrides are reset here.
        service.forcedStatus = 0;
        service.apkShaOverride = null;
        // Set before any launch in the test; the DoH setting is a JSON array holding one /resolve
        // URL on the TLS endpoint.
        System.setProperty("aidy.router.origins", service.origin);
        System.setProperty("aidy.doh.endpoints", "[\"" + dohOrigin + "/resolve\"]");
        SupportLibReflectionUtil.reset();
        ShadowWebViewLoader.scripts.clear();
        ShadowWebViewLoader.loads.clear();
        // Each test is a new process: the process-wide objects are built again in onCreate.
        MediaHelper.mirrorRouter = null;
    }

    @After
    public void stopActivity() {
        if (controller != null) {
            // Runs the rest of the lifecycle in order, so no activity from one test stays resumed
            // into the next.
            controller.pause().stop().destroy();
        }
    }

    public MainActivity launch() {
        // setup() takes the activity through create, start and resume, so it is resumed when
        // launch returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** A new start of the app: the current activity ends and the process-wide objects are built again. */
    public MainActivity restart() {
        controller.pause().stop().destroy();
        MediaHelper.mirrorRouter = null;
        return launch();
    }

    public WebView webView() {
        return activity.webContainer.webView;
    }

    /** Lets the given time pass on the main looper's clock and in real time for background work. */
    public static void settle(long millis) throws InterruptedException {
        // Works in 20 ms steps, sleeping in real time and idling the main looper by the same
        // amount, so background threads and main-thread callbacks advance together; the last
        // idle() runs whatever is due now. Example: settle(50) makes steps at 0, 20 and 40, which
        // is 60 ms.
        for (long passed = 0; passed < millis; passed += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the condition holds, as background work may take a while. */
    public static void until(String what, BooleanSupplier condition) throws Exception {
        // At most 1000 rounds of settle(20), about 20 s, then the assertion fails with the given
        // message if the condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) settle(20);
        assertTrue(what, condition.getAsBoolean());
    }

    public static String post(String json) throws Exception {
        // Counts replies before posting, so the value returned is the first reply this message
        // caused, or null if it caused none; idling the main looper first lets the message be
        // handled.
        int before = SupportLibReflectionUtil.replies.size();
        SupportLibReflectionUtil.postMessage(json);
        ShadowLooper.idleMainLooper();
        return SupportLibReflectionUtil.replies.size() > before ? SupportLibReflectionUtil.replies.get(before) : null;
    }

    /** What the packaged page does once loaded: enables the media channel and reports the render. */
    public static void render() throws Exception {
        post("{\"type\":\"media\",\"version\":1,\"action\":\"enable\"}");
        post("{\"type\":\"browser-rendered\",\"protocolVersion\":1}");
    }

    /** A request as the WebView would make it, answered by the app's WebViewClient. */
    public WebResourceResponse request(String url, boolean mainFrame, boolean gesture, String accept) {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // Calls the client directly, as the WebView would; a null result means the app leaves the
        // request to the WebView.
        return client.shouldInterceptRequest(webView(), new PageRequest(url, mainFrame, gesture, accept));
    }

    /** What the WebView reports when a page starts; Robolectric's WebView does not call it. */
    public void pageStarted(String url) {
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), url, null);
    }

    /**
     * Reads the whole body as UTF-8 and closes the stream afterwards.
     */
    public static String body(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A fixed GET request: it is never a redirect, and its only header is Accept, present only
     * when one is given.
     */
    public static final class PageRequest implements WebResourceRequest {
        final Uri url;
        final boolean mainFrame;
        final boolean gesture;
        final Map<String, String> headers = new HashMap<>();

        public PageRequest(String url, boolean mainFrame, boolean gesture, String accept) {
            this.url = Uri.parse(url);
            this.mainFrame = mainFrame;
            this.gesture = gesture;
            if (accept != null) {
                headers.put("Accept", accept);
            }
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return mainFrame; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return gesture; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return headers; }
    }
}
