// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor configured by a mode and flags. */
public final class PayloadExtractor implements Extractor {
    public final int mode;
    public final int flags;

    public PayloadExtractor(int flags) {
        this.mode = 0;
        this.flags = flags;
    }

    public PayloadExtractor(int mode, byte flags) {
        this.mode = mode;
        this.flags = flags;
    }
}
