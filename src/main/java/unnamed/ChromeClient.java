/*
 * Connects one WebView's fullscreen requests to its BrowserView. Showing a view stores it with its
 * callback as customViewHolder, lays it over the container and tells the bridge to enter
 * fullscreen with the container's landscape flag. Hiding delegates to BrowserView.hideCustomView.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * HTML5 fullscreen for one BrowserView: the page's custom view covers the container, landscape
 * when the page asked for it (web-fullscreen-orientation); hiding it restores the WebView.
 */
public final class ChromeClient extends WebChromeClient {
    public final BrowserView browser;

    public ChromeClient(BrowserView browser) {
        this.browser = browser;
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        BrowserView container = this.browser;
        // Only one custom view at a time, and none after destroy.
        if (container.destroyed || container.customViewHolder != null) {
            // Calling onCustomViewHidden right away tells the WebView that its request was
            // refused.
            callback.onCustomViewHidden();
            return;
        }
        container.customViewHolder = new Pair(view, callback);
        // Added last, so a FrameLayout draws it above the WebView.
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // hideCustomView makes the WebView visible again.
        container.webView.setVisibility(View.INVISIBLE);
        container.bridge.updateFullscreen(true, container.fullscreenLandscape);
    }

    @Override
    public final void onHideCustomView() {
        this.browser.hideCustomView();
    }
}
