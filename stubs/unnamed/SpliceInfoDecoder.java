// Stand-in for the media engine's SCTE-35 splice info decoder (library code merged into the app); it reads no commands.
package unnamed;

import java.nio.ByteBuffer;

public final class SpliceInfoDecoder extends FeatureFlags {
    public SpliceInfoDecoder() {
    }

    /**
     * Returns null here, while the real decoder returns a Metadata.
     */
    @Override
    public DecodeResult decode(DecodeContext context, ByteBuffer payload) {
        // No inline player path feeds SCTE-35 samples to this stand-in, so it has no command parser.
        return null;
    }
}
