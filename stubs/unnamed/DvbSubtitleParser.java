// Stand-in for the media engine's DVB subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

import java.util.List;

public final class DvbSubtitleParser implements SubtitleDecoder {
    public final List initializationData;

    public DvbSubtitleParser(List initializationData) {
        this.initializationData = initializationData;
    }
}
