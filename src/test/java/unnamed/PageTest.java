/*
 * Robolectric tests that drive MainActivity through the launch, post, request, render, pageStarted
 * and controller helpers inherited from AppTest. They check what survives pause, resume and
 * recreation, and which app-origin requests get shell or bundle files and which get the JSON 404.
 * They also check what counts as a main-page load failure, what the failure dialog's buttons do,
 * and how a staged bundle that fails on its first start is rolled back. The helpers at the end
 * build these cases: failMainFrame reports a refused connection for the root page, press checks a
 * button's label before clicking it, and idle advances the main looper clock so posted tasks and
 * the load watchdog run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.briteto.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Lifecycle, app shell serving, load failure and its dialog. */
public class PageTest extends AppTest {
    /**
     * Origin the app's pages are served from; tests append a path, which must start with a slash,
     * to form page and asset URLs.
     */
    static final String APP = "https://appassets.androidplatform.net";

    /**
     * Pause clears the bridge's foreground flag, pauses the WebView and removes the pending
     * update-check callback from mainHandler; resume restores the flag and the callback. The state
     * set up afterwards separates what recreation keeps (the browsed path, the install-permission
     * wait) from what destroy must tear down (dialog, network callback, WebView, executors).
     */
    @Test
    public void lifecycleReachesThePageAndOnlyPathAndPermissionSurviveRecreation() throws Exception {
        launch();
        MainActivity first = activity;
        BrowserView view = activity.webContainer;
        assertTrue(view.bridge.foreground);
        assertTrue(activity.mainHandler.hasCallbacks(activity.updateCheckTask));
        controller.pause();
        assertFalse(view.bridge.foreground);
        assertTrue(shadowOf(view.webView).wasOnPauseCalled());
        assertFalse(activity.mainHandler.hasCallbacks(activity.updateCheckTask));
        controller.resume();
        assertTrue(view.bridge.foreground);
        assertTrue(activity.mainHandler.hasCallbacks(activity.updateCheckTask));

        // A browse-state message records the current page; recreation must reload this exact URL,
        // query included.
        post("{\"type\":\"browse-state\",\"url\":\"" + APP + "/watch/7?t=3\"}");
        // With installs not allowed, requesting the permission leaves installState in the
        // permission phase; the recreated activity checks again on resume and, still lacking it,
        // sets the retry message asserted below.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.requestInstallPermission();
        assertEquals("permission", activity.installState.phase);
        // A dialog showing at recreation lets the test prove that destroy dismisses it.
        activity.showErrorDialog("页面暂时无法打开。");
        // Fetched before recreation so the same service can show the old callback gone and the new
        // one registered.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        controller.recreate();
        // recreate builds a new activity instance; without reading it back, later assertions would
        // inspect the destroyed one.
        activity = controller.get();

        // destroy: callback unregistered, dialog dismissed, WebView destroyed, executors stopped
        assertFalse(shadowOf(connectivity).getNetworkCallbacks().contains(first.networkCallback));
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().contains(activity.networkCallback));
        assertFalse(first.dialog.isShowing());
        assertTrue(view.destroyed);
        assertTrue(shadowOf(view.webView).wasDestroyCalled());
        assertTrue(first.workerExecutor.isShutdown() && first.downloadExecutor.isShutdown());
        // the new activity: the saved path, and the permission wait checked again on resume
        assertEquals(APP + "/watch/7?t=3", shadowOf(webView()).getLastLoadedUrl());
        assertEquals("还未允许安装应用。可以重新授权后继续。", activity.installState.message);

        // A page loaded while paused starts in the background.
        controller.pause();
        activity.loadPage("/");
        assertFalse(activity.webContainer.bridge.foreground);
    }

    /**
     * Appending this saved value to APP would make a longer host name rather than a path on the
     * app origin, so the restored activity must fall back to loading the bare origin.
     */
    @Test
    public void restoredPathNeverLeavesTheAppOrigin() {
        Bundle saved = new Bundle();
        saved.putString("path", ".evil.example/x");
        // setup(saved) hands the bundle to the activity as saved instance state, the way
        // recreation would.
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        activity = controller.get();
        assertEquals(APP, shadowOf(webView()).getLastLoadedUrl());
    }

    /**
     * Every main-frame HTML request on the app origin, whatever its path and query, gets the
     * packaged index, so a deep link such as /watch/1 still loads the shell; shell files under
     * /_app carry no-store.
     */
    @Test
    public void packagedShellServesIndexForEveryPageAndAppFilesNoStore() throws Exception {
        launch();
        WebResourceResponse page = request(APP + "/watch/1?x=2", true, false, "text/html");
        assertEquals(asset("index.html"), body(page));
        WebResourceResponse script = request(APP + "/_app/main.js", false, false, "*/*");
        assertEquals(asset("main.js"), body(script));
        assertEquals("no-store", script.getResponseHeaders().get("Cache-Control"));
        WebResourceResponse svg = request(APP + "/placeholder.svg", false, false, "image/*");
        assertEquals("image/svg+xml", svg.getMimeType());
        assertEquals(asset("placeholder.svg"), body(svg));
        // Other app paths are not shell files and no API: refused without a node.
        assertNotFound(request(APP + "/other.js", false, false, "*/*"));
    }

    /**
     * The bundle directory also holds notes.txt, which is on disk but not one of the bundle's
     * artifacts, and it holds no gone.js. Both get the same 404, so serving depends on the
     * bundle's names and not on which files exist.
     */
    @Test
    public void bundleServesOnlyIndexAndArtifactNames() throws Exception {
        File dir = stageBundle("v2");
        Files.writeString(new File(dir, "notes.txt").toPath(), "secret");
        launch();
        WebResourceResponse page = request(APP + "/", true, false, "text/html");
        assertEquals("text/html", page.getMimeType());
        // Launch selects the staged v2 bundle, so its index replaces the packaged one for the root
        // page.
        assertEquals("<html>bundle v2</html>", body(page));
        WebResourceResponse script = request(APP + "/_app/app.js", false, false, "*/*");
        assertEquals("application/javascript", script.getMimeType());
        assertEquals("no-store", script.getResponseHeaders().get("Cache-Control"));
        assertEquals("console.log(2)", body(script));
        assertNotFound(request(APP + "/_app/notes.txt", false, false, "*/*"));
        assertNotFound(request(APP + "/_app/gone.js", false, false, "*/*"));
    }

    @Test
    public void failureDialogRetriesOpensOutsideAndExits() throws Exception {
        launch();
        // The open-outside button builds its URL from the router's active origin, so the test
        // waits until one is known.
        until("active origin", () -> MediaHelper.mirrorRouter.routingState.activeOrigin != null);
        // The started URL is what retry reloads and what open-outside carries over as a path.
        pageStarted(APP + "/watch/5");
        failMainFrame();
        BrowserView failed = activity.webContainer;
        press(AlertDialog.BUTTON_POSITIVE, "重试");
        // Retry swaps in a new BrowserView instead of reloading the failed one, then loads the
        // same path.
        assertTrue(failed != activity.webContainer);
        assertEquals(APP + "/watch/5", shadowOf(webView()).getLastLoadedUrl());

        failMainFrame();
        press(AlertDialog.BUTTON_NEUTRAL, "在浏览器中打开");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // The path is joined to the active origin after one trailing slash is dropped, so an
        // origin ending in a slash plus /watch/5 gives a single slash between them.
        assertEquals(MediaHelper.mirrorRouter.routingState.activeOrigin.replaceAll("/$", "") + "/watch/5",
                outside.getData().toString());

        failMainFrame();
        press(AlertDialog.BUTTON_NEGATIVE, "退出");
        assertTrue(activity.isFinishing());
    }

    /**
     * A subresource error, a subresource 500 and a main-frame 200 reported as an HTTP error do not
     * count as failures. A main-frame 400 or connection error, a gone render process, the render
     * report sent here, and no render within the watchdog time each show the single failure
     * dialog.
     */
    @Test
    public void whatCountsAsALoadFailure() throws Exception {
        launch();
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        pageStarted(APP + "/");
        client.onReceivedError(webView(), new PageRequest(APP + "/_app/x.js", false, false, null), null);
        client.onReceivedHttpError(webView(), new PageRequest(APP + "/_app/x.js", false, false, null), response(500));
        client.onReceivedHttpError(webView(), new PageRequest(APP + "/", true, false, null), response(200));
        // a rendered page outlives the watchdog
        render();
        // 13 s is past the watchdog delay, which the last steps place between 11.9 s and 12.1 s
        // after the page starts, so the missing dialog shows that render() stopped the watchdog.
        idle(13000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        client.onReceivedHttpError(webView(), new PageRequest(APP + "/", true, false, null), response(400));
        assertMessage();
        // one dialog at a time
        failMainFrame();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.dialog.dismiss();

        BrowserView view = activity.webContainer;
        // Returning true tells the WebView that the app handled the loss of the render process;
        // the activity then destroys the container and shows the dialog.
        assertTrue(client.onRenderProcessGone(webView(), null));
        assertTrue(view.destroyed);
        assertTrue(activity.dialog.isShowing());
        activity.dialog.dismiss();

        activity.loadPage("/");
        pageStarted(APP + "/");
        // After a media enable, this browser-rendered report with protocolVersion 2 is followed by
        // the failure dialog instead of counting as the render that stops the watchdog.
        post("{\"type\":\"media\",\"version\":1,\"action\":\"enable\"}");
        post("{\"type\":\"browser-rendered\",\"protocolVersion\":2}");
        assertTrue(activity.dialog.isShowing());
        activity.dialog.dismiss();

        activity.loadPage("/");
        pageStarted(APP + "/");
        // 11.9 s after the start the watchdog has not fired; 200 ms more passes it.
        idle(11900);
        assertFalse(activity.dialog.isShowing());
        idle(200);
        assertTrue(activity.dialog.isShowing());
    }

    @Test
    public void failingBootingBundleRollsBackToThePackagedShell() throws Exception {
        stageBundle("v2");
        launch();
        pageStarted(APP + "/");
        // Cleared so that the first recorded load is the one the failure causes.
        ShadowWebViewLoader.loads.clear();
        failMainFrame();
        // Zero runs the tasks already posted without moving the clock, and the rollback happens in
        // them.
        idle(0);
        // The first failure of a booting bundle rolls back without showing the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(APP + "/", ShadowWebViewLoader.loads.get(0));
        // The failed version is recorded as rejected in the OTA preferences.
        assertEquals("v2", RuntimeEnvironment.getApplication().getSharedPreferences("aidy_ota_seo_113", 0)
                .getString("browser_rejected_ota_version", null));
        // With v2 rejected, the root page is the packaged index again, although the bundle
        // directory is still on disk.
        assertEquals(asset("index.html"), body(request(APP + "/", true, false, "text/html")));
    }

    /** A staged bundle waiting to be selected at the next start. */
    static File stageBundle(String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "browser-updates/113/" + version);
        dir.mkdirs();
        Files.writeString(new File(dir, "index.html").toPath(), "<html>bundle " + version + "</html>");
        Files.writeString(new File(dir, "app.js").toPath(), "console.log(2)");
        // The .sha256 marker must exist for a version to count as usable (UpdateTest's v2 lacks it
        // and is refused); UpdateTest also accepts a marker holding any text.
        Files.writeString(new File(dir, ".sha256").toPath(), "0");
        // commit writes synchronously, so the activity launched next already sees the pending
        // version.
        app.getSharedPreferences("aidy_ota_seo_113", 0).edit().putString("browser_pending_ota_version", version).commit();
        return dir;
    }

    /**
     * Reports a refused connection for the main-frame root request through the WebView's own
     * client, the way a failed page load arrives.
     */
    void failMainFrame() {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        client.onReceivedError(webView(), new PageRequest(APP + "/", true, false, null), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
    }

    /**
     * The latest dialog must be showing and must carry the page-failure message; press relies on
     * this before it clicks.
     */
    void assertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("页面暂时无法打开。", shadowOf(dialog).getMessage().toString());
    }

    /**
     * Checking the label first makes a swapped button fail the test instead of running the wrong
     * action; idle(0) then runs what the click posted.
     */
    void press(int which, String label) {
        assertMessage();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        idle(0);
    }

    /**
     * Moves Robolectric's main looper clock forward, running every task that falls due; 0 runs
     * only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A response with only a status code; its headers and body are null.
     */
    static WebResourceResponse response(int code) {
        return new WebResourceResponse("text/html", "UTF-8", code, "Status", null, null);
    }

    /**
     * The shape of the app origin's refusal: 404 Not Found, no-store, and a JSON error body.
     */
    static void assertNotFound(WebResourceResponse response) throws Exception {
        assertEquals(404, response.getStatusCode());
        assertEquals("Not Found", response.getReasonPhrase());
        assertEquals("no-store", response.getResponseHeaders().get("Cache-Control"));
        assertEquals("{\"error\":\"资源不可用\"}", body(response));
    }

    String asset(String name) throws Exception {
        // Reads the packaged copy of a shell file from the APK's assets, the reference for what
        // the app serves.
        try (InputStream in = activity.getAssets().open("aidy-app/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
