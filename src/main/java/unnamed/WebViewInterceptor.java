/*
 * Controls what a BrowserView's WebView may load and serves many of its requests itself.
 * UrlUtils.isAllowed gates page starts, main-frame navigations and intercepted requests.
 * Main-frame load errors, HTTP statuses of 400 or more and a lost render process all fall back to
 * browser.reloadWithFile. For allowed GETs, shouldInterceptRequest serves app files from packaged
 * assets or a downloaded bundle, fetches remote paths from a mirror origin, or forwards API paths
 * through MediaHelper.seoClient. Other GETs may be served as images through
 * MediaHelper.localServer and its cache.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briteto.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public final class WebViewInterceptor extends WebViewClient {
    /**
     * The BrowserView whose view, config and state these callbacks read and change.
     */
    public final BrowserView browser;

    public WebViewInterceptor(final BrowserView browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        final BrowserView browser = this.browser;
        final View webView = browser.webView;

        // A URL that fails to parse leaves httpUrl null, and null is still passed to
        // UrlUtils.isAllowed.
        ParsedUrl httpUrl = null;
        try {
            final UrlBuilder builder = new UrlBuilder();
            builder.parse(null, url);
            httpUrl = builder.build();
        } catch (final IllegalArgumentException ignored) {
        }
        // A disallowed page is stopped before any browser state is reset.
        if (!UrlUtils.isAllowed(httpUrl)) {
            view.stopLoading();
            return;
        }

        browser.rendered = false;
        // A back task still queued on the view is removed and cleared, so it cannot run once the
        // new page has started.
        final ActivityTask pending = browser.pendingBackTask;
        if (pending != null) {
            webView.removeCallbacks(pending);
        }
        browser.pendingBackTask = null;
        browser.bossKeyOpen = false;
        browser.hideCustomView();

        // The bridge is disabled, taken out of fullscreen and released before the new page can use
        // it.
        final PageState bridge = browser.bridge;
        bridge.enabled = false;
        bridge.updateFullscreen(false, false);
        bridge.release();

        browser.activity.setPathFromUrl(url);
        browser.cancelRenderWatchdog();
        // The job is kept in renderWatchdog and posted only after cancelRenderWatchdog has run.
        final Job watchdog = new Job(0, browser);
        browser.renderWatchdog = watchdog;
        // The watchdog runs 12000 ms (12 s) after the page starts unless cancelRenderWatchdog
        // removes it first.
        webView.postDelayed(watchdog, 12000L);
    }

    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // Only main-frame failures reload; failing subresources are ignored.
        if (request.isForMainFrame()) {
            browser.reloadWithFile();
        }
    }

    @Override
    public final void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
        // For example, a main-frame 404 or 500 reloads, while a 304 does not.
        if (request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
            browser.reloadWithFile();
        }
    }

    @Override
    public final boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
        final BrowserView browser = this.browser;
        browser.reloadWithFile();
        browser.destroy();
        // Returning true tells WebView the crash is handled, so the app is not killed along with
        // the renderer.
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        // Stays null unless a branch below sets it, and a null result lets WebView load the
        // request itself.
        WebResourceResponse response = null;
        final String requestUrl = request.getUrl().toString();
        ParsedUrl httpUrl;
        try {
            final UrlBuilder builder = new UrlBuilder();
            builder.parse(null, requestUrl);
            httpUrl = builder.build();
        } catch (final IllegalArgumentException ignored) {
            httpUrl = null;
        }

        // A disallowed main-frame URL, including one that failed to parse, gets an empty
        // text/plain 403.
        if (request.isForMainFrame()) {
            if (!UrlUtils.isAllowed(httpUrl)) {
                return new WebResourceResponse(
                        "text/plain", "UTF-8", 403, "Forbidden",
                        EmptyMaps.INSTANCE,
                        null);
            }
        }

        // Only parsed GET requests are handled here; any other method falls through with a null
        // response.
        if (httpUrl != null && CoreUtils.areEqual(request.getMethod(), "GET")) {
            // Allowed URLs return from inside this block; other URLs go on to the image handling
            // after it.
            if (UrlUtils.isAllowed(httpUrl)) {
                final PageContract config = browser.config;
                final boolean forMainFrame = request.isForMainFrame();
                final String path = httpUrl.path();
                // Main-frame loads, /_app/ paths and /placeholder.svg are served as app files in
                // the else branch at the end of this block.
                if (!forMainFrame && !StringOps.startsWith(path, "/_app/", false) && !path.equals("/placeholder.svg")) {
                    // Only remote paths with no query at all are fetched from a mirror.
                    if (PageContract.remotePathRule.matches(path) && httpUrl.encodedQuery == null) {
                        // Fetch the resource from the preferred node, falling back to the registry's primary one
                        Object fetched = null;
                        try {
                            final MirrorRouter registry = MediaHelper.mirrorRouter;
                            if (registry != null) {
                                // The preferred origin is kept only while the registry still lists
                                // it; otherwise the registry's active origin is used.
                                String origin = config.preferredOrigin;
                                if (origin != null && !registry.getOrigins().contains(origin)) {
                                    origin = null;
                                }
                                if (origin == null) {
                                    origin = registry.routingState.activeOrigin;
                                }
                                if (origin != null) {
                                    ParsedUrl base;
                                    try {
                                        final UrlBuilder builder = new UrlBuilder();
                                        builder.parse(null, origin);
                                        base = builder.build();
                                    } catch (final IllegalArgumentException ignored) {
                                        base = null;
                                    }
                                    if (base != null) {
                                        // The origin's builder is reused and only its encoded path
                                        // is replaced by the request path.
                                        final UrlBuilder target = base.newBuilder();
                                        target.encodedPath(path);
                                        final RequestBuilder requestBuilder = new RequestBuilder(3);
                                        requestBuilder.url = target.build();
                                        requestBuilder.method("GET", null);
                                        final Request remoteRequest = requestBuilder.build();
                                        // With no client available, fetched stays null and the
                                        // request ends in the 404 below.
                                        final HttpClient client = (HttpClient) config.httpClient.getValue();
                                        if (client != null) {
                                            final Response callResponse = new HttpCall(client, remoteRequest).execute();
                                            try {
                                                fetched = ResponseConverter.toWebResponse(callResponse, true);
                                            } catch (final Throwable t) {
                                                // The response is closed with the failure attached
                                                // before rethrowing, and the outer catch turns the
                                                // failure into an ErrorResult.
                                                StateUtils.closeFinally(callResponse, t);
                                                throw t;
                                            }
                                            callResponse.close();
                                        }
                                    }
                                }
                            }
                        } catch (final Throwable t) {
                            // Any failure, from the network or from conversion, becomes a
                            // ErrorResult and ends as the 404 below.
                            fetched = new ErrorResult(t);
                        }
                        // A missing registry, origin, base URL or client leaves fetched null,
                        // which also becomes the 404.
                        if (!(fetched instanceof ErrorResult)) {
                            response = (WebResourceResponse) fetched;
                        }
                        if (response == null) {
                            response = PageContract.errorResponse(404, "资源不可用");
                        }
                    } else if (!config.readPaths.contains(path) && !PageContract.apiPathRule.matches(path)) {
                        // Paths neither listed in readPaths nor matching apiPathRule are
                        // refused without contacting a node.
                        response = PageContract.errorResponse(404, "资源不可用");
                    } else {
                        // A query longer than 12000 characters is rejected with 400 before any
                        // node is contacted; a missing query counts as length 0.
                        final String rawQuery = httpUrl.encodedQuery;
                        if ((rawQuery == null ? "" : rawQuery).length() > 12000) {
                            response = PageContract.errorResponse(400, "请求超出长度限制");
                        } else {
                            try {
                                final String query = httpUrl.encodedQuery;
                                // For example, path /api/x with query a=1 gives the endpoint
                                // /api/x?a=1.
                                final String endpoint = path.concat(query != null ? "?".concat(query) : "");
                                final SeoClient apiClient = MediaHelper.seoClient;
                                if (apiClient == null) {
                                    // Returned directly, skipping the later code that uses
                                    // response.
                                    return PageContract.errorResponse(503, "暂无可用节点");
                                }
                                final HttpResponse result = apiClient.request("GET", endpoint, null, null);
                                // Only a 200 reply from /api/public/browse is passed to the local
                                // server and may change the preferred origin.
                                if (path.equals("/api/public/browse") && result.code == 200) {
                                    try {
                                        final LocalServer bridgeServer = MediaHelper.localServer;
                                        if (bridgeServer != null) {
                                            // A body that is not valid JSON, or a failure in
                                            // handleBrowse, is ignored so the page still gets the
                                            // reply.
                                            bridgeServer.handleBrowse(new JSONObject(result.body));
                                        }
                                    } catch (final Throwable ignored) {
                                    }
                                    // Names and values alternate in this list, so the loop checks
                                    // every even index and takes the value after the first name
                                    // equal to kind. For example, [page, 2, kind, menu] checks
                                    // index 0, then index 2, and yields menu.
                                    final List<String> queryParts = httpUrl.queryNamesAndValues;
                                    String kind = null;
                                    if (queryParts != null) {
                                        final IntProgression it = BaseValue.withStep(BaseValue.toRange(0, queryParts.size()), 2);
                                        final int first = it.first;
                                        final int last = it.last;
                                        final int step = it.step;
                                        // Skips the search when the progression is empty.
                                        if (step > 0 && first <= last || step < 0 && last <= first) {
                                            int i = first;
                                            while (true) {
                                                if ("kind".equals(queryParts.get(i))) {
                                                    kind = queryParts.get(i + 1);
                                                    break;
                                                }
                                                if (i == last) break;
                                                i += step;
                                            }
                                        }
                                    }
                                    if (CoreUtils.areEqual(kind, "menu")) {
                                        // The node that answered a menu browse becomes the first
                                        // choice for later remote fetches at the preferred-origin
                                        // check above.
                                        config.preferredOrigin = result.origin;
                                    }
                                }
                                // Every API reply carries no-store and the answering origin; the
                                // catalog headers are added only when the reply carries those
                                // values.
                                final LinkedHashMap headers = new LinkedHashMap(
                                        MapUtils.mapCapacity(2));
                                headers.put("Cache-Control", "no-store");
                                headers.put("X-Aidy-Browse-Origin", result.origin);
                                final String cv = result.catalogVersion;
                                if (cv != null) headers.put("X-Aidy-Catalog-Version", cv);
                                final String cs = result.catalogStamp;
                                if (cs != null) headers.put("X-Aidy-Catalog-Stamp", cs);
                                response = PageContract.buildResponse(result.code, result.body, headers);
                            } catch (final Exception ignored) {
                                // Any Exception, from the client or from building the response,
                                // becomes a 503.
                                response = PageContract.errorResponse(503, "暂时无法连接服务节点");
                            }
                        }
                    }
                } else {
                    // A main-frame request always gets index.html whatever its path, and
                    // /_app/main.js, for example, becomes main.js.
                    final String assetName;
                    if (forMainFrame) {
                        assetName = "index.html";
                    } else if (path.equals("/placeholder.svg")) {
                        assetName = "placeholder.svg";
                    } else {
                        assetName = Strings.removePrefix(path, "/_app/");
                    }
                    final File assetDir = (File) config.pageFile.getValue();
                    // A null pageFile means no downloaded bundle is available.
                    if (assetDir == null) {
                        // No downloaded bundle: serve the app from the packaged assets
                        final AssetLoader assetLoader = config.assetLoader;
                        final Uri uri = Uri.parse("https://appassets.androidplatform.net/_app/aidy-app/".concat(assetName));
                        final ArrayList matchers = assetLoader.entries;
                        final int size = matchers.size();
                        int index = 0;
                        // Matchers are tried in list order, and the first one that yields a
                        // handler serves the asset.
                        while (index < size) {
                            final PathMatcher matcher = (PathMatcher) matchers.get(index);
                            index++;
                            final String prefix = matcher.path;
                            final AssetHandler handler;
                            // The built URI is always https, so a matcher is chosen only by its
                            // authority and by its path being a prefix of the URI's path.
                            if (uri.getScheme().equals("http")
                                    || !uri.getScheme().equals("http") && !uri.getScheme().equals("https")
                                    || (!uri.getAuthority().equals(matcher.authority) || !uri.getPath().startsWith(prefix))) {
                                handler = null;
                            } else {
                                handler = matcher.handler;
                            }
                            if (handler == null) {
                                continue;
                            }
                            // replaceFirst treats prefix as a regular expression and removes its
                            // first match from the path.
                            final String assetPath = uri.getPath().replaceFirst(prefix, "");
                            try {
                                final AssetsHandler assets = handler.target;
                                final String relativePath;
                                // One leading slash is dropped unless the path is just "/".
                                if (assetPath.length() > 1 && assetPath.charAt(0) == '/') {
                                    relativePath = assetPath.substring(1);
                                } else {
                                    relativePath = assetPath;
                                }
                                final InputStream stream = ((MainActivity) assets.context).getAssets().open(relativePath, AssetManager.ACCESS_STREAMING);
                                // Files ending in .svgz are decompressed with GZIP as they are
                                // read.
                                final InputStream body = relativePath.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
                                final String mimeType = MediaBridge.guessMimeType(assetPath);
                                response = new WebResourceResponse(mimeType, null, body);
                            } catch (final IOException e) {
                                Log.e("WebViewAssetLoader", "Error opening asset path: " + assetPath, e);
                                // An asset that cannot be opened still yields a non-null response
                                // with no MIME type, encoding or body, so it is not turned into a
                                // 404.
                                response = new WebResourceResponse(null, null, null);
                            }
                            // The loop stops after the first handler even when opening the asset
                            // failed.
                            break;
                        }
                        if (response == null) {
                            // Reached only when no matcher accepted the URI.
                            return PageContract.errorResponse(404, "资源不可用");
                        }
                        response.setResponseHeaders(Collections.singletonMap("Cache-Control", "no-store"));
                        return response;
                    }
                    // Downloaded files are served only as index.html or as names matching
                    // ARTIFACT_FILE_PATTERN. Anything else is a 404 without touching the disk.
                    if (!assetName.equals("index.html") && !UpdateManager.ARTIFACT_FILE_PATTERN.matches(assetName)) {
                        response = PageContract.errorResponse(404, "资源不可用");
                    } else {
                        final File assetFile = new File(assetDir, assetName);
                        final String name = assetFile.getName();
                        final int dot = Strings.lastIndexOf(name, '.', 0, 6);
                        String extension = "";
                        if (dot != -1) {
                            // The extension is the text after the chosen dot, for example js for
                            // main.js; with no dot it stays empty.
                            extension = name.substring(dot + 1, name.length());
                        }
                        final String mimeType;
                        // Every extension other than js, css and html, an empty one included, is
                        // served as image/svg+xml.
                        switch (extension) {
                            case "js":
                                mimeType = "application/javascript";
                                break;
                            case "css":
                                mimeType = "text/css";
                                break;
                            case "html":
                                mimeType = "text/html";
                                break;
                            default:
                                mimeType = "image/svg+xml";
                                break;
                        }
                        Object opened;
                        try {
                            opened = new WebResourceResponse(mimeType, "UTF-8", 200, "OK",
                                    Collections.singletonMap("Cache-Control", "no-store"),
                                    new FileInputStream(assetFile));
                        } catch (final Throwable t) {
                            opened = new ErrorResult(t);
                        }
                        final Object failure = opened instanceof ErrorResult ? ((ErrorResult) opened).exception : null;
                        // Any failure to open the file, such as a missing file, becomes a 404.
                        response = failure != null
                                ? PageContract.errorResponse(404, "资源不可用")
                                : (WebResourceResponse) opened;
                    }
                }
                return response;
            }

            // The first request header named Accept, in any letter case, supplies the value, and a
            // missing header counts as an empty string.
            final Iterator<Map.Entry<String, String>> entries = request.getRequestHeaders().entrySet().iterator();
            Map.Entry<String, String> entry = null;
            while (entries.hasNext()) {
                final Map.Entry<String, String> candidate = entries.next();
                if (StringOps.equalsIgnoreCase(candidate.getKey(), "Accept")) {
                    entry = candidate;
                    break;
                }
            }
            final String rawAccept = entry != null ? entry.getValue() : null;
            final String acceptHeader = rawAccept != null ? rawAccept : "";
            // Without a local server the response stays null and WebView fetches the URL itself.
            final LocalServer server = MediaHelper.localServer;
            if (server != null) {
                final boolean allowed;
                final Set<String> allowedOrigins = server.imageOrigins;
                // Without known image origins, the URL must be secure and its encoded query must
                // be in allowedQueries. With them, only the URL's origin is compared.
                if (allowedOrigins == null) {
                    allowed = httpUrl.secure && server.allowedQueries.contains(httpUrl.encodedQuery);
                } else {
                    // The URL is reduced to its origin by setting the path to "/" and dropping the
                    // query and fragment before the set lookup.
                    final UrlBuilder originBuilder = httpUrl.newBuilder();
                    originBuilder.encodedPath("/");
                    originBuilder.encodedQueryNamesAndValues = null;
                    originBuilder.encodedFragment = null;
                    allowed = allowedOrigins.contains(originBuilder.build().urlString);
                }
                // URLs carrying a user name or password are never fetched through the local
                // server.
                if (allowed && httpUrl.username.length() <= 0 && httpUrl.password.length() <= 0) {
                    // A request is proxied only if its Accept header starts with image/ or its
                    // path matches imagePathRule; otherwise null is returned.
                    if (!StringOps.startsWith(acceptHeader, "image/", false)) {
                        if (!LocalServer.imagePathRule.pattern.matcher(httpUrl.path()).find()) {
                            return response;
                        }
                    }
                    final Map tagMap = new LinkedHashMap();
                    final HeadersBuilder headersBuilder = new HeadersBuilder(0);
                    headersBuilder.add("Accept", Strings.isBlank(acceptHeader) ? "image/*" : acceptHeader);
                    final RequestHeaders requestHeaders = headersBuilder.build();
                    final Map tags;
                    if (tagMap.isEmpty()) {
                        tags = EmptyMaps.INSTANCE;
                    } else {
                        tags = Collections.unmodifiableMap(new LinkedHashMap(tagMap));
                    }
                    // The tag map is always empty here, so the request carries EmptyMaps.INSTANCE
                    // as its tags.
                    final Request outbound = new Request(httpUrl, "GET", requestHeaders, null, tags);
                    final RequestBuilder cachedBuilder = outbound.newBuilder();
                    // The first try uses freshCacheOnly, and a hit is returned at once.
                    cachedBuilder.cacheControl(LocalServer.freshCacheOnly);
                    response = server.execute(cachedBuilder.build());
                    if (response != null) {
                        return response;
                    }
                    final RequestBuilder fallbackBuilder = outbound.newBuilder();
                    // The second try uses staleCacheAllowed. A hit is returned, and a refresh may be
                    // queued first.
                    fallbackBuilder.cacheControl(LocalServer.staleCacheAllowed);
                    response = server.execute(fallbackBuilder.build());
                    if (response != null) {
                        // Refresh the stale copy in the background, at most 16 at a time
                        synchronized (server.pending) {
                            // No refresh is queued once 16 are pending or when this URL is already
                            // pending; the lock covers only this check-and-add.
                            if (server.pending.size() >= 16 || !server.pending.add(httpUrl)) {
                                return response;
                            }
                        }
                        new HttpCall(server.client, outbound).enqueue(new Callback(server, outbound, 15));
                        return response;
                    }
                    // When neither cache attempt returns a response, the request is executed
                    // without a cache override.
                    response = server.execute(outbound);
                    return response;
                }
            }
            return response;
        }
        return response;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        // Subframe navigations are never overridden.
        if (request.isForMainFrame()) {
            final String url = request.getUrl().toString();
            ParsedUrl httpUrl = null;
            try {
                final UrlBuilder builder = new UrlBuilder();
                builder.parse(null, url);
                httpUrl = builder.build();
            } catch (final IllegalArgumentException ignored) {
            }
            if (!UrlUtils.isAllowed(httpUrl)) {
                // Only a user gesture opens the URL externally; a disallowed navigation without
                // one is cancelled without opening anything.
                if (request.hasGesture()) {
                    this.browser.openExternalUrl(httpUrl);
                }
                return true;
            }
        }
        return false;
    }
}
