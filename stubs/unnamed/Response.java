// Stand-in for the HTTP client's response (OkHttp's Response, library code merged into the app): an adapter over okhttp3.Response.
package unnamed;

import java.io.Closeable;

public final class Response implements Closeable {
    public final okhttp3.Response okhttp;
    public final int code;
    /** Null only for responses built without one. */
    public final ResponseBody body;
    /** The request that produced this response, after any redirects. */
    public final Request request;

    public Response(okhttp3.Response okhttp) {
        this.okhttp = okhttp;
        this.code = okhttp.code();
        this.body = okhttp.body() != null ? new ResponseBody(okhttp.body()) : null;
        this.request = new Request(okhttp.request());
    }

    /** The last value of the header, or null when it is absent. */
    public static String header(Response response, String name) {
        return response.okhttp.header(name);
    }

    /** True for codes 200 to 299. */
    public boolean isSuccessful() {
        return this.okhttp.isSuccessful();
    }

    public ResponseBuilder newBuilder() {
        return new ResponseBuilder(this.okhttp.newBuilder(), this.body);
    }

    /** Closes the body, which releases the connection. */
    @Override
    public void close() {
        // A response without a body closes silently here, while OkHttp's Response.close throws
        // IllegalStateException for one.
        if (this.body != null) {
            this.body.close();
        }
    }

    @Override
    public String toString() {
        return this.okhttp.toString();
    }
}
