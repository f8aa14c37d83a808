// Stand-in for the HTTP client's call (OkHttp's Call/RealCall, library code merged into the app): an adapter over okhttp3.Call.
package unnamed;

import java.io.IOException;

public final class HttpCall {
    public final okhttp3.Call okhttp;

    public HttpCall(HttpClient client, Request request) {
        this.okhttp = client.okhttp.newCall(request.okhttp);
    }

    /** Runs the request on this thread. The caller closes the response. */
    public Response execute() throws IOException {
        return new Response(this.okhttp.execute());
    }

    /**
     * Runs the request on the client's dispatcher threads and reports to callback there. The
     * callback closes the response it receives.
     */
    public void enqueue(HttpCallback callback) {
        this.okhttp.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onLoadError(HttpCall.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                callback.onLoadSuccess(HttpCall.this, new Response(response));
            }
        });
    }

    /** Cancels the call; a running execute() fails with an IOException. */
    public void cancel() {
        this.okhttp.cancel();
    }

    /** The call's whole-call timeout; a deadline set on it bounds execute(). */
    public okio.Timeout timeout() {
        return this.okhttp.timeout();
    }
}
