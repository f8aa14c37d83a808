/*
 * Decodes a payload in one of two ways chosen by kind. Kind 0 reads a bit-packed section that
 * starts with byte 116 and collects one ServiceEntry per entry that has both a provider name and a
 * name. It returns null when the first byte differs or nothing is found. Any other kind reads one
 * SegmentInfo.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ServiceDecoder extends FeatureFlags {
    /**
     * 0 selects section parsing in decode; every other value selects readSegment.
     */
    public final int kind;

    public ServiceDecoder(final int i) {
        super();
        this.kind = i;
    }

    /**
     * Fields are read in fixed order: two strings, then two longs. Every byte from the reader's
     * position up to its limit becomes the trailing array.
     */
    public static SegmentInfo readSegment(final ByteReader reader) {
        final String source = reader.readString();
        final String title = reader.readString();
        final long start = reader.readLong();
        final long duration = reader.readLong();

        // Read the remaining bytes
        final byte[] remaining = Arrays.copyOfRange(reader.data, reader.position, reader.limit);

        return new SegmentInfo(source, title, start, duration, remaining);
    }

    @Override
    public final DecodeResult decode(final DecodeContext context, final ByteBuffer payload) {
        switch (this.kind) {
            case 0: {
                // payload.get() consumes the first byte, and anything other than 116 goes straight
                // to return null.
                if (payload.get() == 116) {
                    final BitReader reader = new BitReader(payload.array(), payload.limit());

                    reader.skip(12);
                    final int sectionLen = reader.readBits(12);
                    // The last 4 bytes of the section are not part of the entry loop
                    final int sectionEnd = reader.position() + sectionLen - 4;

                    reader.skip(44);
                    // A 12-bit length is read, and that much data after it is skipped.
                    reader.skipData(reader.readBits(12));
                    reader.skip(16);

                    final List<ServiceEntry> discovered = new ArrayList<>();
                    while (reader.position() < sectionEnd) {
                        reader.skip(48);
                        final int id = reader.readBits(8);
                        reader.skip(4);

                        // Read descriptors
                        final int descrLen = reader.readBits(12);
                        final int descrListEnd = reader.position() + descrLen;
                        String name = null;
                        String providerName = null;
                        while (reader.position() < descrListEnd) {
                            final int type = reader.readBits(8);
                            final int len = reader.readBits(8);
                            // end is a position()-based offset and is scaled by 8 for seekTo, so a
                            // descriptor's unread bytes are always skipped.
                            final int end = reader.position() + len;
                            if (type == 2) {
                                final int serviceType = reader.readBits(16);
                                reader.skip(8);

                                if (serviceType == 3) {
                                    // Each round reads a length-prefixed ASCII provider name, then
                                    // a count of items that are each skipped; a later round
                                    // overwrites an earlier providerName.
                                    while (reader.position() < end) {
                                        final int length = reader.readBits(8);
                                        final Charset charset = StandardCharsets.US_ASCII;
                                        final byte[] bytes8 = new byte[length];
                                        reader.readBytes(bytes8, length);
                                        providerName = new String(bytes8, charset);

                                        final int l2 = reader.readBits(8);
                                        for (int i = 0; i < l2; i++) {
                                            final int m2 = reader.readBits(8);
                                            reader.skipData(m2);
                                        }
                                    }
                                }
                            } else if (type == 21) { // 0x15
                                final Charset charset2 = StandardCharsets.US_ASCII;
                                final byte[] bytes9 = new byte[len];
                                reader.readBytes(bytes9, len);
                                name = new String(bytes9, charset2);
                            }
                            reader.seekTo(end * 8);
                        }

                        reader.seekTo(descrListEnd * 8);

                        // Entries missing either string are dropped, and the label is the provider
                        // followed directly by the name.
                        if (providerName != null && name != null) {
                            discovered.add(new ServiceEntry(id, providerName.concat(name)));
                        }
                    }

                    if (!discovered.isEmpty()) return new DecodeResult(discovered);
                }
                return null;
            }

            default: {
                // Reads from the start of the backing array up to limit, not from the buffer's
                // current position.
                return new DecodeResult(new Service[]{readSegment(new ByteReader(payload.array(), payload.limit()))});
            }
        }
    }
}
