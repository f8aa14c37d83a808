// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor configured only by its flags. */
public final class TimestampExtractor implements Extractor {
    public final int flags;

    public TimestampExtractor(int flags) {
        this.flags = flags;
    }
}
