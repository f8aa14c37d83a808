// Stand-in for the media engine's PGS subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

public final class PgsParser implements SubtitleDecoder {
    public final int kind;

    public PgsParser(int kind) {
        this.kind = kind;
    }
}
