// Stand-in for the media engine's SSA/ASS subtitle parser (library code merged into the app); it parses no cues.
package unnamed;

import java.util.List;

public final class SsaParser implements SubtitleDecoder {
    public final List initializationData;

    public SsaParser(List initializationData) {
        this.initializationData = initializationData;
    }
}
