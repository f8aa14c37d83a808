// Stand-in for the media engine's TTML subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

public final class TtmlParser implements SubtitleDecoder {
    public TtmlParser() {
    }
}
