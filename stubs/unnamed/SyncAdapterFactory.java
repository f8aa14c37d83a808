// Stand-in for the media engine's synchronous MediaCodec adapter factory (library code merged into the app).
package unnamed;

import java.io.IOException;

public final class SyncAdapterFactory implements CodecAdapterFactory {
    public final int kind;

    public SyncAdapterFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public CodecAdapter createAdapter(HttpRequest configuration) throws IOException {
        return new CodecAdapter(configuration, false);
    }
}
