// Stand-in for the media engine's MediaCodec adapter factory interface (library code merged into the app).
package unnamed;

import java.io.IOException;

public interface CodecAdapterFactory {
    CodecAdapter createAdapter(HttpRequest configuration) throws IOException;
}
