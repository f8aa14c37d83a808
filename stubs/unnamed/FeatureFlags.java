// Stand-in for the media engine's simple metadata decoder base (library code merged into the app).
package unnamed;

import java.nio.ByteBuffer;

public abstract class FeatureFlags {
    /** Decodes one metadata sample; null when the payload holds nothing this decoder reads. */
    public abstract DecodeResult decode(DecodeContext context, ByteBuffer payload);
}
