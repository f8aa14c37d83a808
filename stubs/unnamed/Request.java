// Stand-in for the HTTP client's request (OkHttp's Request, library code merged into the app): an adapter over okhttp3.Request.
package unnamed;

import java.util.Map;

public final class Request {
    public final okhttp3.Request okhttp;
    public final ParsedUrl url;

    /** tags maps a tag's Class to the tag; body may be null only for methods that take none. */
    public Request(ParsedUrl url, String method, RequestHeaders headers, ByteBody body, Map tags) {
        this(build(url, method, headers, body, tags));
    }

    public Request(okhttp3.Request okhttp) {
        this.okhttp = okhttp;
        this.url = new ParsedUrl(okhttp.url());
    }

    private static okhttp3.Request build(ParsedUrl url, String method, RequestHeaders headers, ByteBody body, Map tags) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(url.okhttp)
                .headers(headers.okhttp)
                .method(method, body != null ? body.okhttp : null);
        for (Object entry : tags.entrySet()) {
            Map.Entry tag = (Map.Entry) entry;
            builder.tag((Class<Object>) tag.getKey(), tag.getValue());
        }
        return builder.build();
    }

    public RequestBuilder newBuilder() {
        return new RequestBuilder(this.okhttp.newBuilder(), this.url);
    }

    @Override
    public String toString() {
        return this.okhttp.toString();
    }
}
