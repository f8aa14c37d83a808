// Stand-in for the media engine's default extractor format specification holder (library code merged into the app).
package unnamed;

public final class FormatSpec {
    public static final SpecType DEFAULT_SPEC = new SpecType();
}
