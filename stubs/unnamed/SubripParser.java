// Stand-in for the media engine's SubRip subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

public final class SubripParser implements SubtitleDecoder {
    public SubripParser() {
    }
}
