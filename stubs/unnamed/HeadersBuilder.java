// Stand-in for the HTTP client's header builder (OkHttp's Headers.Builder, library code merged into the app): an adapter over okhttp3.Headers.Builder.
package unnamed;

public final class HeadersBuilder {
    public final okhttp3.Headers.Builder okhttp = new okhttp3.Headers.Builder();

    /** The int is not used. */
    public HeadersBuilder(int unused) {
    }

    /** Replaces any value the header already has. */
    public void set(String name, String value) {
        this.okhttp.set(name, value);
    }

    public void add(String name, String value) {
        this.okhttp.add(name, value);
    }

    public RequestHeaders build() {
        return new RequestHeaders(this.okhttp.build());
    }
}
