/*
 * The upstream stream is laid out as payload blocks of blockSize bytes, each followed by one
 * length byte and that many 16-byte units of metadata. remainingInBlock tracks the position in
 * this layout across calls, so reads must arrive in stream order. Each nonempty metadata block
 * becomes one sample on the output's track, and open and close throw
 * UnsupportedOperationException.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Passes upstream data through while splitting off the metadata block that follows every
 * {@code blockSize} bytes and writing it to the sample output.
 */
public final class PrefixedDataSource implements DataSource {
    public final int blockSize;
    public final SampleOutput output;
    public final byte[] singleByte;
    public final DataSource upstream;
    /**
     * Counts the payload bytes left before the next length byte; it is reset to blockSize after
     * each metadata block.
     */
    public int remainingInBlock;

    public PrefixedDataSource(DataSource upstream, int blockSize, SampleOutput output) {
        CheckUtils.require(blockSize > 0);
        this.upstream = upstream;
        this.blockSize = blockSize;
        this.output = output;
        this.singleByte = new byte[1];
        this.remainingInBlock = blockSize;
    }

    @Override
    public final long open(DataSpec dataSpec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        // Calling getClass() throws NullPointerException for a null listener before anything
        // reaches upstream.
        transferListener.getClass();
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public final void close() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws MediaParseException, ExtractionException, WrappedException, SourceException, PositionException, SeekException {
        int remaining = this.remainingInBlock;
        DataReader reader = this.upstream;
        // Zero means the current block is used up, so the length byte and its metadata are read
        // before any more payload.
        if (remaining == 0) {
            byte[] lengthByte = this.singleByte;
            // End of input at the length byte ends the stream.
            if (reader.read(lengthByte, 0, 1) == -1) {
                return -1;
            }
            // The length byte counts metadata in units of 16 bytes.
            int metadataLength = (lengthByte[0] & 0xff) << 4;
            if (metadataLength != 0) {
                byte[] metadata = new byte[metadataLength];
                int position = 0;
                int read;
                // Upstream may return fewer bytes than requested, so the loop continues until the
                // block is complete; end of input inside the block returns -1 and leaves
                // remainingInBlock at 0.
                for (int toRead = metadataLength; toRead > 0; toRead -= read) {
                    read = reader.read(metadata, position, toRead);
                    if (read == -1) {
                        return -1;
                    }
                    position += read;
                }
                // Trailing zero bytes are trimmed, and an all-zero block writes no sample.
                // Example: length byte 2 means 32 bytes; if the last 20 are zero, a 12-byte sample
                // is written.
                while (metadataLength > 0 && metadata[metadataLength - 1] == 0) {
                    metadataLength--;
                }
                if (metadataLength > 0) {
                    ByteReader byteReader = new ByteReader(metadata, metadataLength);
                    SampleOutput sampleOutput = this.output;
                    // The first sample uses the output's base time; later samples use the larger
                    // of the time base's current time and the base time.
                    long timeUs = !sampleOutput.started ? sampleOutput.baseTimeUs : Math.max(sampleOutput.timeBase.getTimeUs(true), sampleOutput.baseTimeUs);
                    int size = byteReader.length();
                    TrackOutput trackOutput = sampleOutput.trackOutput;
                    trackOutput.getClass();
                    trackOutput.sampleData(byteReader, size, 0);
                    trackOutput.sampleMetadata(timeUs, 1, size, 0, null);
                    sampleOutput.started = true;
                }
            }
            // The counter is reset even when the length byte was 0 and no metadata followed.
            this.remainingInBlock = this.blockSize;
        }
        // Capping the read at remainingInBlock keeps one read from running into the next length
        // byte; a request for 10 bytes with 4 left returns at most 4.
        int read = reader.read(buffer, offset, Math.min(this.remainingInBlock, length));
        // A -1 result leaves the counter unchanged.
        if (read != -1) {
            this.remainingInBlock -= read;
        }
        return read;
    }
}
