// Stand-in for the media engine's "set media sources" message to the internal player (library code merged into the app).
package unnamed;

import java.util.ArrayList;

public final class SourceListUpdate {
    public final ArrayList holders;
    public final ShuffleOrderImpl shuffleOrder;
    public final int windowIndex;
    public final long positionUs;

    public SourceListUpdate(ArrayList holders, ShuffleOrderImpl shuffleOrder, int windowIndex, long positionUs) {
        this.holders = holders;
        this.shuffleOrder = shuffleOrder;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
