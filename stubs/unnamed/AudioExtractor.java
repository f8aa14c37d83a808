// Stand-in for one of the media engine's container extractors (library code merged into the app).
package unnamed;

/** An extractor configured only by its flags. */
public final class AudioExtractor implements Extractor {
    public final int flags;

    public AudioExtractor(int flags) {
        this.flags = flags;
    }
}
