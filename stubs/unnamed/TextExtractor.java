// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor with a subtitle parser factory, flags, an optional timestamp offset and a time source. */
public final class TextExtractor implements Extractor {
    /** Read once by the factory so that this class is initialised before use. */
    public static final Object FACTORY = new Object();

    public final MediaHelper subtitleParserFactory;
    public final int flags;
    public final TimeOffset timeOffset;
    public final TimeBaseSource timeBase;

    public TextExtractor(MediaHelper subtitleParserFactory, int flags, TimeOffset timeOffset, TimeBaseSource timeBase) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
        this.timeOffset = timeOffset;
        this.timeBase = timeBase;
    }
}
