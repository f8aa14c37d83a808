/*
 * Receives the outcome of an asynchronous HTTP call and acts on it by kind. Only kind 15 does any
 * work; other kinds close a successful response and ignore errors. For kind 15, both outcomes end
 * in done(), which removes the request's URL from the server's pending set.
 */
package unnamed;

import java.io.IOException;

/**
 * The app's HTTP callbacks, told apart by kind.
 * Kind 15: the background refresh of a stale cached image (WebViewInterceptor). Reading the body
 * to the end lets the cache store the new copy. Either way the URL leaves server.pending, so it can
 * be refreshed again later.
 */
public final class Callback implements HttpCallback {
    public final LocalServer server;
    public final Request request;
    public final int kind;

    public Callback(LocalServer server, Request request, int kind) {
        this.server = server;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onLoadSuccess(HttpCall call, Response response) throws IOException {
        switch (this.kind) {
            case 15:
                try {
                    if (response.body != null) {
                        // The body is drained into a blackhole sink, since the bytes themselves
                        // are not needed here.
                        response.body.source().readAll(okio.Okio.blackhole());
                    }
                } finally {
                    // The finally block closes the response and releases the URL even if reading
                    // the body throws.
                    response.close();
                    done();
                }
                break;
            default:
                response.close();
                break;
        }
    }

    @Override
    public void onLoadError(HttpCall call, IOException e) {
        switch (this.kind) {
            case 15:
                done();
                break;
            default:
                break;
        }
    }

    public void done() {
        // pending is shared across threads, so the removal happens under that set's own lock.
        synchronized (this.server.pending) {
            this.server.pending.remove(this.request.url);
        }
    }
}
