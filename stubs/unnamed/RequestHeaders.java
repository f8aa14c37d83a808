// Stand-in for the HTTP client's header list (OkHttp's Headers, library code merged into the app): an adapter over okhttp3.Headers.
package unnamed;

public final class RequestHeaders {
    public final okhttp3.Headers okhttp;

    public RequestHeaders(okhttp3.Headers okhttp) {
        this.okhttp = okhttp;
    }

    @Override
    public String toString() {
        return this.okhttp.toString();
    }
}
