// Stand-in for the media engine's asynchronous MediaCodec adapter factory (library code merged into the app).
package unnamed;

import java.io.IOException;

public final class AsyncAdapterFactory implements CodecAdapterFactory {
    public final int trackType;

    public AsyncAdapterFactory(int trackType) {
        this.trackType = trackType;
    }

    public AsyncAdapterFactory(int trackType, byte unused) {
        this(trackType);
    }

    @Override
    public CodecAdapter createAdapter(HttpRequest configuration) throws IOException {
        // Creates no codec. The library's factory creates and configures a MediaCodec first.
        return new CodecAdapter(configuration, true);
    }
}
