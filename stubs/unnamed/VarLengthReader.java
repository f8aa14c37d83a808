// Stand-in for the media engine's EBML variable-length integer reader (library code merged into the app).
package unnamed;

public final class VarLengthReader {
    private final byte[] scratch = new byte[8];
    // Byte length of the last integer read.
    public int lastLength;

    /**
     * Reads one EBML varint: the count of leading zero bits of the first byte gives the length.
     * With removeLengthMask the length marker bit is cleared from the value.
     */
    public long readUnsigned(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength) throws MediaParseException {
        // allowEndOfInput is ignored here; the engine's reader returns -1 at end of input when it
        // is allowed.
        input.readFully(scratch, 0, 1);
        int first = scratch[0] & 0xFF;
        int length = 0;
        for (int i = 0; i < 8; i++) {
            if ((first & (0x80 >> i)) != 0) {
                length = i + 1;
                break;
            }
        }
        // The engine returns -2 past maximumAllowedLength rather than throwing.
        if (length == 0 || length > maximumAllowedLength) {
            throw MediaParseException.create("Invalid variable-length integer starting with " + first, null);
        }
        if (length > 1) {
            input.readFully(scratch, 1, length - 1);
        }
        lastLength = length;
        long value = removeLengthMask ? first & ~(0x80 >> (length - 1)) : first;
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }
}
