// Stand-in for the media engine's Matroska track entry (library code merged into the app).
package unnamed;

public final class MkvTrack {
    public String codecId;
    public int number;
    public int type;
    public boolean flagDefault = true;
    public boolean flagForced;
    public int defaultSampleDurationNs;
    public int maxBlockAdditionId;
    public int blockAddIdType;
    public byte[] sampleStrippedBytes;
    public EncryptionInfo cryptoData;
    public byte[] codecPrivate;
    public byte[] dolbyVisionConfig;
    // Video
    public int width = -1;
    public int height = -1;
    public int bitsPerChannel = -1;
    public int displayWidth = -1;
    public int displayHeight = -1;
    public int displayUnit;
    public int projectionType = -1;
    public byte[] projectionData;
    public int stereoMode = -1;
    public boolean hasColorInfo;
    public int colorSpace = -1;
    public int colorTransfer = -1;
    public int colorRange = -1;
    public int maxContentLuminance = 1000;
    public int maxFrameAverageLuminance = 200;
    // Audio
    public int channelCount = 1;
    public int audioBitDepth = -1;
    public long codecDelayNs;
    public long seekPreRollNs;
    // Where the track's samples go; this stand-in keeps the sample count and last time only.
    public Object output;
    public int sampleCount;
    public long lastSampleTimeUs = -9223372036854775807L;
}
