// Stand-in for the media engine's bit-level byte array reader (library code merged into the app).
package unnamed;

public final class BitReader {
    public final byte[] data;
    public final int limit;
    // Read position in bits from the start of data.
    private int bitPosition;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** The current byte position (whole bytes read so far). */
    public int position() {
        return bitPosition / 8;
    }

    /** Moves to the given position in bits. */
    public void seekTo(int bitPosition) {
        // Out-of-range positions throw IllegalArgumentException here; the engine's bit array
        // checks the same range with checkState, which throws IllegalStateException.
        if (bitPosition < 0 || bitPosition > limit * 8) {
            throw new IllegalArgumentException("bit position " + bitPosition + " outside 0.." + limit * 8);
        }
        this.bitPosition = bitPosition;
    }

    public void skip(int bits) {
        seekTo(bitPosition + bits);
    }

    public void skipData(int bytes) {
        seekTo(bitPosition + bytes * 8);
    }

    /** Reads up to 32 bits, most significant first. */
    public int readBits(int count) {
        if (count < 0 || count > 32 || bitPosition + count > limit * 8) {
            throw new IllegalArgumentException("cannot read " + count + " bits at " + bitPosition);
        }
        int value = 0;
        for (int i = 0; i < count; i++) {
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    public void readBytes(byte[] buffer, int length) {
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) readBits(8);
        }
    }
}
