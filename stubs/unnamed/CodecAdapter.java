// Stand-in for the media engine's MediaCodec adapter (library code merged into the app); no codec is driven.
package unnamed;

public class CodecAdapter {
    public final HttpRequest configuration;
    public final boolean asynchronous;

    public CodecAdapter(HttpRequest configuration, boolean asynchronous) {
        this.configuration = configuration;
        this.asynchronous = asynchronous;
    }
}
