// Stand-in for the media engine's subtitle parser factory interface (library code merged into the app).
package unnamed;

public interface SubtitleParserFactory {
    boolean isSupportedFormat(TrackFormat format);

    int getSupportedType(TrackFormat format);

    SubtitleDecoder createTextDecoder(TrackFormat format);
}
