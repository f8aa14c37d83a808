package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebResourceResponse;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Launch and an outdated WebView. */
public class StartTest extends AppTest {
    @Test
    public void launchLoadsTheShellWithTheBridge() throws Exception {
        launch();
        assertNotNull(MediaHelper.mirrorRouter);
        assertNotNull(MediaHelper.seoClient);
        assertNotNull(MediaHelper.updateManager);
        assertNotNull(MediaHelper.localServer);
        assertEquals("https://appassets.androidplatform.net/", shadowOf(webView()).getLastLoadedUrl());
        // 1 is WebSettings.MIXED_CONTENT_NEVER_ALLOW.
        assertEquals("no mixed content", 1, webView().getSettings().getMixedContentMode());

        SupportLibReflectionUtil.Host host = SupportLibReflectionUtil.hostOf(webView());
        assertEquals("AidyShell", host.listeners.get(0).name);
        assertEquals("https://appassets.androidplatform.net", host.listeners.get(0).allowedOrigins[0]);
        // The start script defines the bridge object and the storage seed that StorageTest parses.
        String script = host.scripts.get(0).script;
        assertTrue(script.contains("window.aidyLocalBrowser="));
        assertTrue(script.contains("window.aidyNativeStorageSeed="));
        assertEquals("https://appassets.androidplatform.net", host.scripts.get(0).allowedOrigins[0]);

        WebResourceResponse page = request("https://appassets.androidplatform.net/", true, false, "text/html");
        assertEquals("text/html", page.getMimeType());
        assertEquals("no-store", page.getResponseHeaders().get("Cache-Control"));
        try (InputStream packaged = activity.getAssets().open("aidy-app/index.html")) {
            assertEquals(new String(packaged.readAllBytes(), StandardCharsets.UTF_8), body(page));
        }
        // The route lookup reached the stand-in service.
        settle(1500);
        // Passing the request list as the message shows what the service did receive if the route
        // lookup is missing.
        assertTrue(service.requests.toString(), service.requests.contains("GET /api/public/app-config"));
    }

    @Test
    public void outdatedWebViewGetsTheDialogAndNoPage() throws Exception {
        SupportLibReflectionUtil.featuresSupported = false;
        launch();
        assertNull(activity.webContainer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统 WebView 版本过旧，请更新 Android System WebView。", shadowOf(dialog).getMessage().toString());
        // 在浏览器中打开 opens the site outside the app once an origin is known.
        until("active origin", () -> MediaHelper.mirrorRouter.routingState.activeOrigin != null);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle(0);
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(service.origin + "/", outside.getData().toString());
    }
}
