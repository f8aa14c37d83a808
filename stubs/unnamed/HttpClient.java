// Stand-in for the HTTP client (OkHttp's OkHttpClient, library code merged into the app): an adapter over okhttp3.OkHttpClient.
package unnamed;

public final class HttpClient {
    public final okhttp3.OkHttpClient okhttp;

    public HttpClient(HttpClientBuilder builder) {
        this.okhttp = builder.build();
    }

    /** A builder holding this client's settings; clients built from it share its connection pool. */
    public HttpClientBuilder newBuilder() {
        return new HttpClientBuilder(this.okhttp);
    }
}
