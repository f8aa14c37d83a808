/*
 * Answers image requests with an OkHttp client that has its own disk cache under the app cache
 * directory. The constructor derives that client from a shared one. handleBrowse grows the set of
 * image origins under the object lock and publishes it as an unmodifiable volatile set. execute
 * runs one request and converts the answer into a WebResourceResponse.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves catalog images to the WebView through its own HTTP cache. Only image origins named by a
 * browse answer ("imageHosts") are proxied. WebViewInterceptor first asks for a fresh cached copy,
 * then for a stale one (refreshed in the background), then goes to the network.
 */
public final class LocalServer {
    /**
     * A regex for an image extension at the end of the text, case-insensitive: ".JPG" and ".jpeg"
     * match, ".jpg.txt" does not.
     */
    public static final UrlRules imagePathRule = new UrlRules("(?i)\\.(?:png|jpe?g|gif|webp|avif|bmp|ico|svg)$");
    // Fresh cached copies only; a miss or a stale copy gives 504, which execute() turns into null.
    public static final okhttp3.CacheControl freshCacheOnly = new okhttp3.CacheControl.Builder().onlyIfCached().build();
    // Any cached copy up to a week old.
    public static final okhttp3.CacheControl staleCacheAllowed = new okhttp3.CacheControl.Builder().onlyIfCached().maxStale(7, TimeUnit.DAYS).build();
    /**
     * 32 * 1024 * 1024 = 33,554,432 bytes; the long literal keeps the product in long arithmetic.
     */
    public static final long CACHE_BYTES = 32L * 1024 * 1024;

    public final HttpClient client;
    // "scheme://host[:port]/" roots learnt from browse answers; null until the first one.
    public volatile Set<String> imageOrigins;
    // Used only while imageOrigins is null: https URLs whose raw query is listed. No answer lists
    // any, so until a browse answer arrives nothing is proxied.
    public final Set<String> allowedQueries = Collections.emptySet();
    // URLs with a background refresh in flight; the lock for itself.
    public final Set<ParsedUrl> pending = new HashSet<>();

    public LocalServer(Context context, HttpClient baseClient) {
        HttpClientBuilder builder = baseClient.newBuilder();
        builder.cache(new okhttp3.Cache(new File(context.getCacheDir(), "aidy-image-cache"), CACHE_BYTES));
        this.client = new HttpClient(builder);
    }

    /**
     * Learns the image origins of a browse answer. New origins are added to those already known.
     */
    public void handleBrowse(JSONObject answer) {
        JSONArray hosts = answer.optJSONArray("imageHosts");
        if (hosts == null) {
            return;
        }
        synchronized (this) {
            Set<String> known = this.imageOrigins;
            // A new set is built and swapped in, never changed in place, so readers of the
            // volatile field always see a complete set. The lock only keeps two concurrent answers
            // from dropping each other's origins.
            LinkedHashSet<String> next = known != null ? new LinkedHashSet<>(known) : new LinkedHashSet<>();
            for (int i = 0; i < hosts.length(); i++) {
                String origin = MirrorRouter.normalizeOrigin(hosts.optString(i, null));
                if (origin != null) {
                    next.add(origin + "/");
                }
            }
            this.imageOrigins = Collections.unmodifiableSet(next);
        }
    }

    /**
     * The answer for request as a buffered WebView response, or null when a cache-only request
     * misses or the image cannot be fetched (WebView then loads it itself).
     */
    public WebResourceResponse execute(Request request) {
        try (Response response = new HttpCall(this.client, request).execute()) {
            // Only a cache-only request turns 504 into null. A 504 that comes from the network
            // itself is passed to the WebView as a normal response.
            if (response.code == 504 && request.okhttp.cacheControl().onlyIfCached()) {
                return null;
            }
            return ResponseConverter.toWebResponse(response, true);
        } catch (IOException e) {
            return null;
        }
    }
}
