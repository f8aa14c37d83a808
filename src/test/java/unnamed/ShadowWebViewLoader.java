/*
 * A Robolectric shadow for WebView that records loads, reloads, back navigations and evaluated
 * scripts into three lists the tests read. The lists are static and synchronized, so they collect
 * entries across every WebView the activity creates. PageTest clears loads before counting, and
 * UpdateTest copies scripts before parsing them.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView factory has no class loader, so the app would find no support-library
 * glue. This shadow hands out the loader that holds the glue stand-in, and keeps every script
 * the app runs on a WebView, every page it loads (ShadowWebView keeps only the last) and every URL it goes
 * back to in the history; the rest is ShadowWebView.
 */
@Implements(WebView.class)
public class ShadowWebViewLoader extends ShadowWebView {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> loads = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> backs = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static ClassLoader getWebViewClassLoader() {
        return SupportLibReflectionUtil.class.getClassLoader();
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loads.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void reload() {
        // reload takes no URL argument, so the last loaded URL is recorded as the page loaded
        // again.
        loads.add(getLastLoadedUrl());
        super.reload();
    }

    @Implementation
    @Override
    protected void goBack() {
        // canGoBack is read before going back, because the move changes the history; only a real
        // step back is recorded, with the URL it lands on.
        boolean back = canGoBack();
        super.goBack();
        if (back) {
            backs.add(getOriginalUrl());
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
