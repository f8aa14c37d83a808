// Stand-in for the media engine's subtitle (cue list) interface (library code merged into the app).
package unnamed;

import java.util.List;

public interface CueList {
    List getCachedRanges(long timeUs);

    long getDurationUs(int index);

    int getSeekResult(long timeUs);

    int getTrackCount();
}
