// Stand-in for the media engine's subtitle parser type (library code merged into the app).
package unnamed;

public interface SubtitleDecoder {
}
