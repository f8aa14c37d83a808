// Stand-in for the WebView support library's boundary interface of an object that keeps one app-side peer (androidx.webkit, not served).
package org.chromium.support_lib_boundary;

import java.util.concurrent.Callable;

public interface IsomorphicObjectBoundaryInterface {
    // Returns the peer made by the factory on the first call, and the same peer afterwards.
    Object getOrCreatePeer(Callable<Object> peerFactory);
}
