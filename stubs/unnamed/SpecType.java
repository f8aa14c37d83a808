// Stand-in for the media engine's extractor format specification (library code merged into the app).
package unnamed;

/** A format specification handed to extractors; the default one sets nothing. */
public final class SpecType {
}
