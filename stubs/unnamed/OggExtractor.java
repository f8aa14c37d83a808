// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor configured by flags that reads subtitles through the given parser factory. */
public final class OggExtractor implements Extractor {
    public final int flags;
    public final MediaHelper subtitleParserFactory;

    public OggExtractor(int flags, MediaHelper subtitleParserFactory) {
        this.flags = flags;
        this.subtitleParserFactory = subtitleParserFactory;
    }
}
