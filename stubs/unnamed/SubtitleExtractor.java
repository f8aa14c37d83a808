// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor that reads subtitles through the given parser factory. */
public final class SubtitleExtractor implements Extractor {
    public final MediaHelper subtitleParserFactory;
    public final int flags;

    public SubtitleExtractor(MediaHelper subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }
}
