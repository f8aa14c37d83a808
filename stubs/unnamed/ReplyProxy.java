// Stand-in for androidx.webkit's JavaScriptReplyProxy implementation (replies to the frame that posted a message).
package unnamed;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class ReplyProxy {
    public final JsReplyProxyBoundaryInterface boundary;

    public ReplyProxy(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    // Must be called on the UI thread, like every WebView call.
    public void postMessage(String message) {
        this.boundary.postMessage(message);
    }
}
