// Stand-in for androidx.webkit's WebViewAssetLoader path matcher (authority + path prefix -> handler).
package unnamed;

public final class PathMatcher {
    public final String authority;
    public final String path;
    public final AssetHandler handler;

    /**
     * Takes no httpEnabled flag, unlike the androidx PathMatcher constructor.
     */
    public PathMatcher(String authority, String path, AssetHandler handler) {
        if (path.isEmpty() || path.charAt(0) != '/') {
            throw new IllegalArgumentException("Path should start with a slash '/'.");
        }
        if (!path.endsWith("/")) {
            throw new IllegalArgumentException("Path should end with a slash '/'");
        }
        this.authority = authority;
        this.path = path;
        this.handler = handler;
    }
}
