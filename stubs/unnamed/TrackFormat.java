// Stand-in for the media engine's track format (library code merged into the app).
package unnamed;

import java.util.List;

public class TrackFormat {
    public String sampleMimeType;
    public List<byte[]> initializationData;
    public int roleFlags;
    public String language;
    public String label;
}
