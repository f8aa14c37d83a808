// Stand-in for the media engine's parsable byte array (library code merged into the app).
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteReader {
    public byte[] data;
    public int position;
    public int limit;

    public ByteReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public int length() {
        return limit;
    }

    /** Makes room for limit bytes (keeping the array when it is big enough) and rewinds. */
    public void reset(int limit) {
        if (data.length < limit) {
            // The old bytes are copied across here; the engine's byte array takes a fresh, zeroed
            // array instead.
            data = Arrays.copyOf(data, limit);
        }
        this.limit = limit;
        this.position = 0;
    }

    public void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    private void require(int bytes) {
        // Reads past limit throw here; the engine's byte array does not check limit on reads.
        if (position + bytes > limit) {
            throw new IllegalStateException("need " + bytes + " bytes at " + position + ", limit " + limit);
        }
    }

    public int readUnsignedByte() {
        require(1);
        return data[position++] & 0xFF;
    }

    /** Big-endian unsigned 32-bit value. */
    public long readUnsignedInt() {
        require(4);
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    /** Big-endian signed 64-bit value. */
    public long readLong() {
        require(8);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    /** Reads a zero-terminated UTF-8 string (the terminator is consumed); null when no bytes are left. */
    public String readString() {
        if (position >= limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String text = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = end < limit ? end + 1 : end;
        return text;
    }
}
