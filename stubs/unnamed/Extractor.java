// Stand-in for the media engine's container extractor interface (library code merged into the app).
package unnamed;

/** One container-format extractor; the extractor list only holds and hands these on. */
public interface Extractor {
}
