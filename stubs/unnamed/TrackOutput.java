// Stand-in for the media engine's track output (library code merged into the app).
package unnamed;

/** Receives the samples of one track: first the sample bytes, then the sample's time and flags. */
public interface TrackOutput {
    void sampleData(ByteReader data, int length, int dataType);

    void sampleMetadata(long timeUs, int flags, int size, int offset, EncryptionInfo cryptoData);
}
