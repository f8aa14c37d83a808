// Stand-in for the WebView support library's boundary interface of the reply channel to the posting frame (androidx.webkit, not served).
package org.chromium.support_lib_boundary;

public interface JsReplyProxyBoundaryInterface extends IsomorphicObjectBoundaryInterface {
    void postMessage(String message);
}
