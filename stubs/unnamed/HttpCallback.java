// Stand-in for the HTTP client's asynchronous callback (OkHttp's Callback, library code merged into the app); HttpCall.enqueue adapts it to okhttp3.Callback.
package unnamed;

import java.io.IOException;

public interface HttpCallback {
    /** The server answered (with any status code); the receiver closes the response. */
    void onLoadSuccess(HttpCall call, Response response) throws IOException;

    /** The call failed, was cancelled or timed out. */
    void onLoadError(HttpCall call, IOException e);
}
