// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor with no settings. */
public final class EmsgExtractor implements Extractor {
}
