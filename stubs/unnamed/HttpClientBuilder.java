// Stand-in for the HTTP client's builder (OkHttp's OkHttpClient.Builder, library code merged into the app): an adapter over okhttp3.OkHttpClient.Builder.
package unnamed;

import java.util.concurrent.TimeUnit;

public final class HttpClientBuilder {
    public final okhttp3.OkHttpClient.Builder okhttp;
    /** Milliseconds; 0 means no timeout. */
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public boolean followRedirects;
    public boolean followSslRedirects;
    public boolean retryOnConnectionFailure;

    /** OkHttp's defaults: 10 s timeouts, redirects followed, retries on. */
    public HttpClientBuilder() {
        this.okhttp = new okhttp3.OkHttpClient.Builder();
        this.connectTimeout = 10000;
        this.readTimeout = 10000;
        this.writeTimeout = 10000;
        this.followRedirects = true;
        this.followSslRedirects = true;
        this.retryOnConnectionFailure = true;
    }

    /** Starts from everything the client has, including its DNS, cache, pools and call timeout. */
    HttpClientBuilder(okhttp3.OkHttpClient client) {
        this.okhttp = client.newBuilder();
        this.connectTimeout = client.connectTimeoutMillis();
        this.readTimeout = client.readTimeoutMillis();
        this.writeTimeout = client.writeTimeoutMillis();
        this.followRedirects = client.followRedirects();
        this.followSslRedirects = client.followSslRedirects();
        this.retryOnConnectionFailure = client.retryOnConnectionFailure();
    }

    /** Every host name the client connects to is looked up through resolver. */
    public void setDns(HostResolver resolver) {
        this.okhttp.dns(hostname -> resolver.resolveAddresses(hostname));
    }

    /** Caps the whole call: DNS, connect, writing the request and reading the response. */
    public void callTimeout(long timeout, TimeUnit unit) {
        this.okhttp.callTimeout(timeout, unit);
    }

    public void cache(okhttp3.Cache cache) {
        this.okhttp.cache(cache);
    }

    okhttp3.OkHttpClient build() {
        // OkHttp's builder checks each timeout as it is set, whereas these fields are only checked
        // here, when build() passes them to OkHttp, so a negative value fails at this point rather
        // than when it is assigned.
        this.okhttp.connectTimeout(this.connectTimeout, TimeUnit.MILLISECONDS);
        this.okhttp.readTimeout(this.readTimeout, TimeUnit.MILLISECONDS);
        this.okhttp.writeTimeout(this.writeTimeout, TimeUnit.MILLISECONDS);
        this.okhttp.followRedirects(this.followRedirects);
        this.okhttp.followSslRedirects(this.followSslRedirects);
        this.okhttp.retryOnConnectionFailure(this.retryOnConnectionFailure);
        return this.okhttp.build();
    }
}
