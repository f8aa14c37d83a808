// Stand-in for the media engine's ID3 tag decoder (library code merged into the app); it reads no ID3 frames.
package unnamed;

import java.nio.ByteBuffer;

public final class Id3Decoder extends FeatureFlags {
    // Decides which frames to keep; null keeps all.
    public final Object framePredicate;

    public Id3Decoder(Object framePredicate) {
        this.framePredicate = framePredicate;
    }

    @Override
    public DecodeResult decode(DecodeContext context, ByteBuffer payload) {
        // No inline player path feeds ID3 samples to this stand-in, so it has no frame parser.
        return null;
    }
}
