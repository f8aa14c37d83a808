// Stand-in for the HTTP client's response builder (OkHttp's Response.Builder, library code merged into the app): an adapter over okhttp3.Response.Builder.
package unnamed;

public final class ResponseBuilder {
    public final okhttp3.Response.Builder okhttp;
    /** May be set to null to build a response without a body. */
    public ResponseBody body;

    ResponseBuilder(okhttp3.Response.Builder okhttp, ResponseBody body) {
        this.okhttp = okhttp;
        this.body = body;
    }

    public Response build() {
        return new Response(this.okhttp.body(this.body != null ? this.body.okhttp : null).build());
    }
}
