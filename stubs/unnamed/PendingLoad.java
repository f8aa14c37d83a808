// Stand-in for the library result MediaHelper's Loadable role builds from a request and its trailers (library code merged into the app).
package unnamed;

public final class PendingLoad extends LoadResult {
    public final LoadRequest request;
    public final RequestFooters footers;

    public PendingLoad(LoadRequest request, RequestFooters footers) {
        this.request = request;
        this.footers = footers;
    }
}
