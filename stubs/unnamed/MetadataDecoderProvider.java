// Stand-in for the media engine's metadata decoder factory interface (library code merged into the app).
package unnamed;

public interface MetadataDecoderProvider {
    boolean isSupportedFormat(TrackFormat format);

    FeatureFlags createDecoder(TrackFormat format);
}
