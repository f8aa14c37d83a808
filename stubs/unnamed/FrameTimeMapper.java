// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor that reads subtitles through the given parser factory. */
public final class FrameTimeMapper implements Extractor {
    /** Read once by the factory so that this class is initialised before use. */
    public static final Object DEFAULT_OFFSET = new long[0];

    public final MediaHelper subtitleParserFactory;
    public final int flags;

    public FrameTimeMapper(MediaHelper subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }
}
