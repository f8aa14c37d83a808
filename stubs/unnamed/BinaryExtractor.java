// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor with a mode, flags, a subtitle parser factory, a timestamp offset and a payload-reader mapper. */
public final class BinaryExtractor implements Extractor {
    public final int mode;
    public final int flags;
    public final MediaHelper subtitleParserFactory;
    public final TimeOffset timeOffset;
    public final TimeMapper mapper;

    public BinaryExtractor(int mode, int flags, MediaHelper subtitleParserFactory, TimeOffset timeOffset, TimeMapper mapper) {
        this.mode = mode;
        this.flags = flags;
        this.subtitleParserFactory = subtitleParserFactory;
        this.timeOffset = timeOffset;
        this.mapper = mapper;
    }
}
