/*
 * Declares an input with two cursors, a read position and a separate peek position, as the paired
 * read/peek and skip methods and the getters for each position show.
 */
package unnamed;

public interface ExtractorInput extends DataReader {
    void advancePeekPosition(int length);

    long getLength();

    long getPeekPosition();

    long getPosition();

    boolean peekOptional(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    void peekFully(byte[] buffer, int offset, int length);

    int peek(byte[] buffer, int offset, int length);

    void readFully(byte[] buffer, int offset, int length);

    boolean readOptional(byte[] buffer, int offset, int length, boolean allowEndOfInput);

    void resetPeekPosition();

    int skip(int length);

    void skipFully(int length);
}
