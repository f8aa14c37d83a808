// Stand-in for the media engine's TX3G subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

import java.util.List;

public final class Tx3gParser implements SubtitleDecoder {
    public final List initializationData;

    public Tx3gParser(List initializationData) {
        this.initializationData = initializationData;
    }
}
