// Stand-in for the media engine's decoded metadata list (library code merged into the app).
package unnamed;

import java.util.List;

public final class DecodeResult {
    public final Service[] entries;

    public DecodeResult(Service... entries) {
        this.entries = entries;
    }

    public DecodeResult(List<? extends Service> entries) {
        this.entries = entries.toArray(new Service[0]);
    }
}
