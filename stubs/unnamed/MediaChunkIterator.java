// Stand-in for the media engine's media-chunk iterator (library code merged into the app).
package unnamed;

/** Iterates over the upcoming chunks of one track. */
public interface MediaChunkIterator {
}
