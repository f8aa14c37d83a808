// Stand-in for the media engine's format holder passed to sample reads (library code merged into the app).
package unnamed;

/**
 * This holder is empty, whereas the media engine's holder carries a format and a DRM session
 * between sample reads.
 */
public final class FormatHolder {
}
