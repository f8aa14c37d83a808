// Stand-in for the HTTP client's request builder (OkHttp's Request.Builder, library code merged into the app): an adapter over okhttp3.Request.Builder.
package unnamed;

public final class RequestBuilder {
    public final okhttp3.Request.Builder okhttp;
    /** The URL the request goes to; it may be assigned directly. */
    public ParsedUrl url;

    /** The int is not used. */
    public RequestBuilder(int unused) {
        this(new okhttp3.Request.Builder(), null);
    }

    RequestBuilder(okhttp3.Request.Builder okhttp, ParsedUrl url) {
        this.okhttp = okhttp;
        this.url = url;
    }

    /** Throws IllegalArgumentException when url is not a valid http or https URL. */
    public void url(String url) {
        // WebSocket ws: and wss: URLs are rejected here, while OkHttp's Builder.url(String) first
        // rewrites them to http: and https:.
        this.url = new ParsedUrl(okhttp3.HttpUrl.get(url));
    }

    /** body is null for GET and HEAD. */
    public void method(String method, ByteBody body) {
        this.okhttp.method(method, body != null ? body.okhttp : null);
    }

    /** Replaces any value the header already has. */
    public void header(String name, String value) {
        this.okhttp.header(name, value);
    }

    public void addHeader(String name, String value) {
        this.okhttp.addHeader(name, value);
    }

    public void cacheControl(okhttp3.CacheControl cacheControl) {
        this.okhttp.cacheControl(cacheControl);
    }

    public Request build() {
        if (this.url == null) {
            throw new IllegalStateException("url == null");
        }
        return new Request(this.okhttp.url(this.url.okhttp).build());
    }
}
