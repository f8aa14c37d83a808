/*
 * Decides with one check whether a parsed URL is the app's own origin; every other URL, and a
 * missing one, is refused.
 */
package unnamed;

/**
 * The one rule for which URLs belong to the app: the shell is served from the WebView's virtual
 * origin https://appassets.androidplatform.net and nothing else is loaded inside the app.
 */
public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * True only for https://appassets.androidplatform.net on the default port. null (a URL that
     * did not parse) is never allowed.
     */
    public static boolean isAllowed(ParsedUrl url) {
        // The port comes from the okhttp URL's port(), which gives the scheme default when none is
        // written, so an explicit :443 also passes and :8443 fails.
        return url != null && url.secure && "appassets.androidplatform.net".equals(url.host) && url.okhttp.port() == 443;
    }
}
