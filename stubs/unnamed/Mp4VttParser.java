// Stand-in for the media engine's MP4 WebVTT subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

public final class Mp4VttParser implements SubtitleDecoder {
    public final int kind;

    public Mp4VttParser(int kind) {
        this.kind = kind;
    }
}
