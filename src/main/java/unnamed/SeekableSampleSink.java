/*
 * Callbacks that read a sample from extractor input at a given position and receive seek
 * notifications.
 */
package unnamed;

public interface SeekableSampleSink {
    boolean readSample(ExtractorInput extractorInput, long position) throws MediaParseException, ExtractionException, WrappedException, SourceException, PositionException, SeekException;

    void onSeekComplete(int index, long position);

    void onSeekPosition(long position);
}
