package unnamed;

/**
 * A LoadResult is obtained either directly or by loading a request with its footers.
 */
public interface Loadable {
    LoadResult getLoadResult();

    LoadResult load(LoadRequest loadRequest, RequestFooters requestFooters);
}
