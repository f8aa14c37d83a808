// Stand-in for the media engine's WebVTT subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

public final class WebvttParser implements SubtitleDecoder {
    public final int kind;

    public WebvttParser(int kind, byte unused) {
        this.kind = kind;
    }
}
