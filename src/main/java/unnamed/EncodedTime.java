/*
 * Time value whose encoding uses normalized ASCII contents rather than the raw bytes. For a value
 * ending in Z, normalize pads one that stops after the hour or minute with zero digits, and trims
 * trailing zeros from a fractional part. Both encode and encodedLength call it, so the bytes
 * written and the length reported always agree. Contents that don't end in Z are used unchanged.
 */
package unnamed;

import java.io.IOException;

public final class EncodedTime extends TimeBase {

    @Override
    public final void encode(MediaBridge bridge, boolean omitTag) throws IOException {
        // Written as element 24 using the normalized bytes, not the stored contents.
        bridge.writeByteArrayElement(24, omitTag, normalize());
    }

    @Override
    public final int encodedLength(boolean omitTag) {
        return MediaBridge.getEbmlElementSize(normalize().length, omitTag);
    }

    @Override
    public final DerPrimitive toPrimitive() {
        return this;
    }

    @Override
    public final DerPrimitive toDerPrimitive() {
        return this;
    }

    /**
     * Returns a new array when padding or trimming applies, otherwise the contents array itself,
     * so callers must not modify the result.
     */
    public final byte[] normalize() {
        byte[] bytes = this.contents;
        if (bytes[bytes.length - 1] == 90) {
            // Positions 10 and 11 hold the minutes; if either isn't a digit the value ends after
            // the hour, so four zeros go in before Z, e.g. 11 bytes (10 digits plus Z) become 15.
            if (!isDigitAt(10) || !isDigitAt(11)) {
                byte[] result = new byte[bytes.length + 4];
                System.arraycopy(bytes, 0, result, 0, bytes.length - 1);
                // reads Constants so that its statics are initialised
                int peek = Constants.flag;
                byte[] suffix = new byte[5];
                int index = 0;
                while (index != 5) {
                    suffix[index] = (byte) "0000Z".charAt(index);
                    index++;
                }
                System.arraycopy(suffix, 0, result, bytes.length - 1, 5);
                return result;
            } else if (!isDigitAt(12) || !isDigitAt(13)) {
                byte[] result = new byte[bytes.length + 2];
                System.arraycopy(bytes, 0, result, 0, bytes.length - 1);
                // reads Constants so that its statics are initialised
                int peek = Constants.flag;
                byte[] suffix = new byte[3];
                int index = 0;
                while (index != 3) {
                    suffix[index] = (byte) "00Z".charAt(index);
                    index++;
                }
                System.arraycopy(suffix, 0, result, bytes.length - 1, 3);
                return result;
            } else {
                for (int index = 0; index != bytes.length; index++) {
                    // Only a dot at index 14, right after the seconds, starts a fraction that gets
                    // trimmed.
                    if (bytes[index] == 46 && index == 14) {
                        int scan = bytes.length - 2;
                        // Walks back from the byte before Z over '0' characters. E.g. 14 digits
                        // then .500Z (19 bytes) stops at index 15, giving .5Z; .000Z stops on the
                        // dot at 14, which the next branch drops, leaving the digits followed by
                        // Z.
                        while (scan > 0 && bytes[scan] == 48) {
                            --scan;
                        }
                        if (bytes[scan] == 46) {
                            byte[] result = new byte[scan + 1];
                            System.arraycopy(bytes, 0, result, 0, scan);
                            result[scan] = 90;
                            return result;
                        } else {
                            byte[] result = new byte[scan + 2];
                            System.arraycopy(bytes, 0, result, 0, scan + 1);
                            result[scan + 1] = 90;
                            return result;
                        }
                    }
                }
                return bytes;
            }
        }
        return bytes;
    }

    public EncodedTime(byte[] bytes) {
        super(bytes);
    }
}
