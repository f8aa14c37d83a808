/*
 * Routes calls from many unrelated callback interfaces to one delegate object whose type is fixed
 * by the kind chosen at construction, so most methods cast delegate to what they need and work
 * only for a matching kind. The largest paths are Matroska element handling and a WebView message
 * listener. In the Matroska path, setLongElement and parseBlock write track, cue and block state
 * into a MatroskaReader. The listener parses JSON from the page and drives a BrowserView, its
 * inline player, stored preferences and app actions. Smaller groups write tag-length-value bytes
 * into a shared ByteArrayOutputStream, resolve and filter host addresses, forward renderer and
 * load callbacks, and build track labels, image support flags and MIME types. The static size
 * helpers return the byte counts the matching writers emit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.briteto.MainActivity;
import com.cossinviewlabs.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.net.InetAddress;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind is set once and decides what delegate holds. Only resolveAddresses reads kind; every other
 * method simply casts delegate and throws ClassCastException when the instance was built for a
 * different kind. One class satisfies all the listed interfaces, but any given instance serves
 * only the methods whose cast matches its delegate.
 */
public class MediaBridge implements WebMessageListenerBoundaryInterface, HostResolver, CueList, CodecAdapterFactory, SessionPolicyProvider, LoadCallback, Stoppable, HttpCallback {
    public final int kind;
    public final Object delegate;

    /**
     * Kinds 7, 11, 13, 21 and 23 each get their own delegate. Any other value, including a
     * negative one, gets an empty CopyOnWriteArrayList, which is what getCachedRanges hands out
     * for non-negative positions.
     */
    public MediaBridge(int i) {
        this.kind = i;
        switch (i) {
            case 7:
                this.delegate = new SizedBuffer(10);
                return;
            case 11:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                timeUnit.getClass();
                this.delegate = new ConnectionPoolImpl(BackgroundTasks.shared);
                return;
            case 13:
                this.delegate = new Object();
                return;
            case 21:
                this.delegate = new WeightedWindow(5, 1.0f, false);
                return;
            case 23:
                // The third argument true orders entries by access, so a get moves an entry to the
                // end and iteration starts at the least recently used key.
                this.delegate = new LinkedHashMap<>(0, 0.75f, true);
                return;
            default:
                this.delegate = new CopyOnWriteArrayList<>();
                return;
        }
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Handles an unsigned-integer element with id i and value j for a MatroskaReader delegate.
     * Version and encoding ids validate j and throw MediaParseException on unsupported values.
     * Track ids call requireTrack(i) before writing currentTrack, and other ids update reader-wide
     * timing or block state. Unknown ids are ignored. Int fields take (int) j, so values above
     * Integer.MAX_VALUE wrap.
     */
    public void setLongElement(int i, long j) throws MediaParseException {
        MatroskaReader matroska = (MatroskaReader) this.delegate;
        // These checks run ahead of the switch. ContentEncodingOrder must be 0 and
        // ContentEncodingScope must be 1; anything else stops parsing with an exception.
        if (i == 20529) {
            if (j != 0) {
                throw MediaParseException.create("ContentEncodingOrder " + j + " not supported", null);
            }
            return;
        } else if (i == 20530) {
            if (j != 1) {
                throw MediaParseException.create("ContentEncodingScope " + j + " not supported", null);
            }
            return;
        }
        switch (i) {
            case 131:
                matroska.requireTrack(i);
                matroska.currentTrack.type = (int) j;
                return;
            case 136:
                matroska.requireTrack(i);
                matroska.currentTrack.flagDefault = j == 1;
                return;
            case 155:
                // Block duration, cue times and cluster time all pass through scaleTimecode before
                // they are stored. parseBlock overwrites blockDurationUs again when it starts the
                // next block.
                matroska.blockDurationUs = matroska.scaleTimecode(j);
                return;
            case 159:
                matroska.requireTrack(i);
                matroska.currentTrack.channelCount = (int) j;
                return;
            case 176:
                matroska.requireTrack(i);
                matroska.currentTrack.width = (int) j;
                return;
            case 179:
                matroska.requireCuePoint(i);
                matroska.cueTimes.add(matroska.scaleTimecode(j));
                return;
            case 186:
                matroska.requireTrack(i);
                matroska.currentTrack.height = (int) j;
                return;
            case 215:
                matroska.requireTrack(i);
                matroska.currentTrack.number = (int) j;
                return;
            case 231:
                matroska.clusterTimecodeUs = matroska.scaleTimecode(j);
                return;
            case 238:
                matroska.blockAdditionalId = (int) j;
                return;
            case 241:
                // A cue point keeps only the first cluster position seen while cuePositionSeen is
                // true. Setting the flag here makes any later value return early without calling
                // requireCuePoint.
                if (matroska.cuePositionSeen) {
                    return;
                }
                matroska.requireCuePoint(i);
                matroska.cueClusterPositions.add(j);
                matroska.cuePositionSeen = true;
                return;
            case 251:
                matroska.blockHasReference = true;
                return;
            case 16871:
                matroska.requireTrack(i);
                matroska.currentTrack.blockAddIdType = (int) j;
                return;
            case 16980:
                if (j != 3) {
                    throw MediaParseException.create("ContentCompAlgo " + j + " not supported", null);
                }
                return;
            case 17029:
                // DocTypeReadVersion accepts 1 and 2; every other value, including 0, throws.
                if (j < 1 || j > 2) {
                    throw MediaParseException.create("DocTypeReadVersion " + j + " not supported", null);
                }
                return;
            case 17143:
                if (j != 1) {
                    throw MediaParseException.create("EBMLReadVersion " + j + " not supported", null);
                }
                return;
            case 18401:
                if (j != 5) {
                    throw MediaParseException.create("ContentEncAlgo " + j + " not supported", null);
                }
                return;
            case 18408:
                if (j != 1) {
                    throw MediaParseException.create("AESSettingsCipherMode " + j + " not supported", null);
                }
                return;
            case 21420:
                // The stored value is relative to segmentContentPosition. For example, j = 4096
                // with segmentContentPosition = 52 gives seekEntryPosition 4148.
                matroska.seekEntryPosition = j + matroska.segmentContentPosition;
                return;
            case 21432:
                // Raw values are remapped rather than copied: 0 becomes 0, 1 becomes 2, 3 becomes
                // 1 and 15 becomes 3. Any other value leaves stereoMode as it was.
                int i2 = (int) j;
                matroska.requireTrack(i);
                if (i2 != 0) {
                    if (i2 != 1) {
                        if (i2 != 3) {
                            if (i2 != 15) {
                                return;
                            } else {
                                matroska.currentTrack.stereoMode = 3;
                                return;
                            }
                        }
                        matroska.currentTrack.stereoMode = 1;
                        return;
                    }
                    matroska.currentTrack.stereoMode = 2;
                    return;
                }
                matroska.currentTrack.stereoMode = 0;
                return;
            case 21680:
                matroska.requireTrack(i);
                matroska.currentTrack.displayWidth = (int) j;
                return;
            case 21682:
                matroska.requireTrack(i);
                matroska.currentTrack.displayUnit = (int) j;
                return;
            case 21690:
                matroska.requireTrack(i);
                matroska.currentTrack.displayHeight = (int) j;
                return;
            case 21930:
                matroska.requireTrack(i);
                matroska.currentTrack.flagForced = j == 1;
                return;
            case 21938:
                matroska.requireTrack(i);
                MkvTrack colorTrack = matroska.currentTrack;
                colorTrack.hasColorInfo = true;
                colorTrack.bitsPerChannel = (int) j;
                return;
            case 21945:
                matroska.requireTrack(i);
                int i3 = (int) j;
                // The raw range values are swapped: 1 stores 2 and 2 stores 1. Anything else
                // leaves colorRange untouched.
                if (i3 != 1) {
                    if (i3 != 2) {
                        return;
                    } else {
                        matroska.currentTrack.colorRange = 1;
                        return;
                    }
                }
                matroska.currentTrack.colorRange = 2;
                return;
            case 21946:
                matroska.requireTrack(i);
                // transferFromIso yields -1 for values it does not map, and then colorTransfer
                // keeps its previous value. Unlike the bits-per-channel and color-space cases,
                // this case does not set hasColorInfo.
                int transfer = ColorMapping.transferFromIso((int) j);
                if (transfer != -1) {
                    matroska.currentTrack.colorTransfer = transfer;
                    return;
                }
                return;
            case 21947:
                matroska.requireTrack(i);
                MkvTrack track = matroska.currentTrack;
                // hasColorInfo is set before the mapping, so even a color space that spaceFromIso
                // rejects with -1 marks the track as having color data.
                track.hasColorInfo = true;
                int space = ColorMapping.spaceFromIso((int) j);
                if (space != -1) {
                    matroska.currentTrack.colorSpace = space;
                    return;
                }
                return;
            case 21948:
                matroska.requireTrack(i);
                matroska.currentTrack.maxContentLuminance = (int) j;
                return;
            case 21949:
                matroska.requireTrack(i);
                matroska.currentTrack.maxFrameAverageLuminance = (int) j;
                return;
            case 21998:
                matroska.requireTrack(i);
                matroska.currentTrack.maxBlockAdditionId = (int) j;
                return;
            case 22186:
                matroska.requireTrack(i);
                matroska.currentTrack.codecDelayNs = j;
                return;
            case 22203:
                matroska.requireTrack(i);
                matroska.currentTrack.seekPreRollNs = j;
                return;
            case 25188:
                matroska.requireTrack(i);
                matroska.currentTrack.audioBitDepth = (int) j;
                return;
            case 30114:
                matroska.discardPaddingNs = j;
                return;
            case 30321:
                matroska.requireTrack(i);
                // Values 0 to 3 are stored unchanged; larger or negative values are ignored.
                switch ((int) j) {
                    case 0:
                        matroska.currentTrack.projectionType = 0;
                        return;
                    case 1:
                        matroska.currentTrack.projectionType = 1;
                        return;
                    case 2:
                        matroska.currentTrack.projectionType = 2;
                        return;
                    case 3:
                        matroska.currentTrack.projectionType = 3;
                        return;
                    default:
                        return;
                }
            // The (int) cast keeps only the low 32 bits of the duration value.
            case 2352003:
                matroska.requireTrack(i);
                matroska.currentTrack.defaultSampleDurationNs = (int) j;
                return;
            case 2807729:
                matroska.timecodeScale = j;
                return;
            default:
                return;
        }
    }

    /**
     * Reads a binary element with id i and payload size i2 from extractorInput into the
     * MatroskaReader delegate. Block ids 161 and 163 run as a state machine kept in blockState: 0
     * reads the track number, 1 reads the timecode, flags and lacing sizes, and 2 writes samples.
     * Each stage is skipped once blockState has moved past it, so a repeated call continues from
     * the stage it reached. Other ids copy their payload into a track or reader field, and an
     * unlisted id throws.
     */
    public void parseBlock(int i, int i2, ExtractorInput extractorInput) throws MediaParseException {
        MkvTrack track;
        MatroskaReader matroska = (MatroskaReader) this.delegate;
        VarLengthReader varintReader = matroska.varintReader;
        SparseArray sparseArray = matroska.tracks;
        ByteReader byteReader = matroska.seekEntryIdBytes;
        ByteReader byteReader2 = matroska.scratch;
        if (i == 161 || i == 163) {
            if (matroska.blockState == 0) {
                // The track number is a variable-length integer of up to 8 bytes. lastLength
                // records how many bytes it took, and every later size calculation subtracts it
                // from i2.
                matroska.blockTrackNumber = (int) varintReader.readUnsigned(extractorInput, false, true, 8);
                matroska.blockTrackNumberLength = varintReader.lastLength;
                // Each new block sets its duration to Long.MIN_VALUE + 1 and empties the scratch
                // buffer before the header bytes are read into it.
                matroska.blockDurationUs = -9223372036854775807L;
                matroska.blockState = 1;
                byteReader2.reset(0);
            }
            MkvTrack blockTrack = (MkvTrack) sparseArray.get(matroska.blockTrackNumber);
            // A block whose track number is not in tracks is skipped whole: i2 minus the bytes
            // already read for the track number. blockState returns to 0 so the next block starts
            // fresh.
            if (blockTrack == null) {
                extractorInput.skipFully(i2 - matroska.blockTrackNumberLength);
                matroska.blockState = 0;
                return;
            }
            blockTrack.output.getClass();
            if (matroska.blockState == 1) {
                matroska.readScratch(extractorInput, 3);
                // Bits 1 and 2 of the flags byte select the lacing mode: 0 none, 1 Xiph, 2
                // fixed-size and 3 EBML. For example, a flags byte of 0x06 gives (6 & 6) >> 1 = 3.
                int i3 = (byteReader2.data[2] & 6) >> 1;
                if (i3 == 0) {
                    matroska.blockSampleCount = 1;
                    int[] iArr = matroska.blockSampleSizes;
                    // The size array is reused when it is large enough; otherwise it is replaced
                    // by one at least twice as long. Entries beyond blockSampleCount can therefore
                    // hold stale values from earlier blocks.
                    iArr = iArr == null ? new int[1] : iArr.length < 1 ? new int[Math.max(iArr.length * 2, 1)] : iArr;
                    matroska.blockSampleSizes = iArr;
                    // With no lacing, the single sample fills everything after the track number,
                    // the two timecode bytes and the flags byte. For example, i2 = 1000 with a
                    // one-byte track number gives 996.
                    iArr[0] = (i2 - matroska.blockTrackNumberLength) - 3;
                } else {
                    matroska.readScratch(extractorInput, 4);
                    // The lace byte holds the sample count minus one, so 0 means one sample and
                    // 255 means 256.
                    int i4 = (byteReader2.data[3] & 255) + 1;
                    matroska.blockSampleCount = i4;
                    int[] iArr2 = matroska.blockSampleSizes;
                    iArr2 = iArr2 == null ? new int[i4] : iArr2.length < i4 ? new int[Math.max(iArr2.length * 2, i4)] : iArr2;
                    matroska.blockSampleSizes = iArr2;
                    if (i3 == 2) {
                        // Fixed-size lacing
                        int i5 = (i2 - matroska.blockTrackNumberLength) - 4;
                        int i6 = matroska.blockSampleCount;
                        // Each fixed-size sample gets an even share of the remaining bytes, using
                        // integer division. For i2 = 1000 and a one-byte track number, 995 bytes
                        // over 5 samples gives 199 each. Any remainder is not assigned to a
                        // sample.
                        Arrays.fill(iArr2, 0, i6, i5 / i6);
                    } else if (i3 == 1) {
                        // Xiph lacing: each size is a run of 255 bytes plus a final byte
                        int i7 = 4;
                        // i7 is the running header length in scratch. readScratch is called with
                        // the new total, and data[i7 - 1] is the byte just added, so bytes 255,
                        // 255, 10 give a size of 520. i8 sums the explicit sizes for the final
                        // sample.
                        int i8 = 0;
                        for (int i9 = 0; i9 < matroska.blockSampleCount - 1; i9++) {
                            iArr2[i9] = 0;
                            while (true) {
                                i7++;
                                matroska.readScratch(extractorInput, i7);
                                int i10 = byteReader2.data[i7 - 1] & 255;
                                int[] iArr3 = matroska.blockSampleSizes;
                                iArr3[i9] = iArr3[i9] + i10;
                                if (i10 != 255) {
                                    break;
                                }
                            }
                            i8 += matroska.blockSampleSizes[i9];
                        }
                        // The last sample has no stored size and takes what is left: i2 minus the
                        // track number bytes, the i7 header bytes and the explicit sizes.
                        matroska.blockSampleSizes[matroska.blockSampleCount - 1] = ((i2 - matroska.blockTrackNumberLength) - i7) - i8;
                    } else if (i3 == 3) {
                        // EBML lacing: the first size is a varint, the rest are signed differences
                        int i7 = 4;
                        // i12 sums the decoded sizes for the final sample, and i7 again counts the
                        // header bytes consumed into scratch.
                        int i12 = 0;
                        for (int i13 = 0; i13 < matroska.blockSampleCount - 1; i13++) {
                            matroska.blockSampleSizes[i13] = 0;
                            int i14 = i7 + 1;
                            matroska.readScratch(extractorInput, i14);
                            // A first byte of zero has no length-marker bit, so the varint length
                            // cannot be found.
                            if (byteReader2.data[i7] == 0) {
                                throw MediaParseException.create("No valid varint length mask found", null);
                            }
                            long j = 0;
                            int i17 = i14;
                            // The position i15 of the highest set bit gives a varint length of i15
                            // + 1 bytes. The marker bit is masked off and the following bytes are
                            // appended big-endian. From the second size on, the value is a signed
                            // difference: subtracting 2^(7*i15+6) - 1 centres the range. So
                            // one-byte 0xBF gives 63 - 63 = 0, the same size as the previous
                            // sample, and 0x80 gives -63.
                            for (int i15 = 0; i15 < 8; i15++) {
                                int i16 = 1 << (7 - i15);
                                if ((byteReader2.data[i7] & i16) != 0) {
                                    i17 = i14 + i15;
                                    matroska.readScratch(extractorInput, i17);
                                    j = ~i16 & (byteReader2.data[i7] & 255);
                                    for (int i18 = i14; i18 < i17; i18++) {
                                        j = (j << 8) | (byteReader2.data[i18] & 255);
                                    }
                                    if (i13 > 0) {
                                        j -= (1L << ((i15 * 7) + 6)) - 1L;
                                    }
                                    break;
                                }
                            }
                            // The decoded value is range-checked before the int cast, so an
                            // oversized varint fails instead of wrapping.
                            if (j < -2147483648L || j > 2147483647L) {
                                throw MediaParseException.create("EBML lacing sample size out of range.", null);
                            }
                            int size = (int) j;
                            int[] iArr4 = matroska.blockSampleSizes;
                            if (i13 != 0) {
                                // Differences accumulate onto the previous sample size; a previous
                                // size of 500 and a difference of -20 store 480.
                                size += iArr4[i13 - 1];
                            }
                            iArr4[i13] = size;
                            i12 += size;
                            i7 = i17;
                        }
                        matroska.blockSampleSizes[matroska.blockSampleCount - 1] = ((i2 - matroska.blockTrackNumberLength) - i7) - i12;
                    } else {
                        throw MediaParseException.create("Unexpected lacing value: " + i3, null);
                    }
                }
                byte[] bArr2 = byteReader2.data;
                // Signed 16-bit timecode relative to the cluster
                int j2 = (bArr2[0] << 8) | (bArr2[1] & 255);
                long j3 = matroska.clusterTimecodeUs;
                // bArr2[0] is sign-extended before the shift, so bytes 0xFF 0xF6 give -10 and the
                // block time lands before clusterTimecodeUs. The sum uses whatever
                // clusterTimecodeUs holds at this point.
                matroska.blockTimeUs = matroska.scaleTimecode(j2) + j3;
                // blockFlags is 1 for every block of a track whose type is 2. For id 163 blocks it
                // is also 1 when the top bit of the flags byte is set. All other blocks get 0.
                matroska.blockFlags = (blockTrack.type == 2 || (i == 163 && (byteReader2.data[2] & 128) == 128)) ? 1 : 0;
                matroska.blockState = 2;
                matroska.blockSampleIndex = 0;
            }
            // Id 163 blocks write and commit each sample in turn. Each sample's time adds index *
            // defaultSampleDurationNs / 1000 to blockTimeUs, so with a duration of 20,000,000 the
            // sample at index 2 is 40,000 later. blockSampleIndex advances only after
            // commitSample, so an exception inside the loop leaves the index on that sample.
            if (i == 163) {
                while (true) {
                    int i18 = matroska.blockSampleIndex;
                    if (i18 >= matroska.blockSampleCount) {
                        break;
                    }
                    int n = matroska.writeSampleData(extractorInput, blockTrack, matroska.blockSampleSizes[i18], false);
                    long j4 = matroska.blockTimeUs;
                    matroska.commitSample(blockTrack, ((matroska.blockSampleIndex * blockTrack.defaultSampleDurationNs) / 1000) + j4, matroska.blockFlags, n, 0);
                    matroska.blockSampleIndex++;
                }
                matroska.blockState = 0;
                return;
            }
            // Id 161 blocks only write sample data and replace each size with the count
            // writeSampleData returns. Nothing is committed here, and blockState stays 2, the
            // state the id 165 branch requires.
            while (true) {
                int i19 = matroska.blockSampleIndex;
                if (i19 >= matroska.blockSampleCount) {
                    return;
                }
                int[] iArr5 = matroska.blockSampleSizes;
                iArr5[i19] = matroska.writeSampleData(extractorInput, blockTrack, iArr5[i19], true);
                matroska.blockSampleIndex++;
            }
        } else if (i != 165) {
            if (i != 16877) {
                if (i != 16981) {
                    if (i != 18402) {
                        if (i != 21419) {
                            if (i != 25506) {
                                if (i == 30322) {
                                    matroska.requireTrack(i);
                                    track = matroska.currentTrack;
                                    track.projectionData = new byte[i2];
                                    extractorInput.readFully(track.projectionData, 0, i2);
                                    return;
                                }
                                throw MediaParseException.create("Unexpected id: " + i, null);
                            }
                            matroska.requireTrack(i);
                            matroska.currentTrack.codecPrivate = new byte[i2];
                            extractorInput.readFully(matroska.currentTrack.codecPrivate, 0, i2);
                            return;
                        }
                        // The id is right-aligned in four zeroed bytes and read as an unsigned
                        // 32-bit value, so i2 must be 1 to 4. For example, a two-byte payload 0x1A
                        // 0x2B becomes 0x00001A2B.
                        Arrays.fill(byteReader.data, (byte) 0);
                        extractorInput.readFully(byteReader.data, 4 - i2, i2);
                        byteReader.setPosition(0);
                        matroska.seekEntryId = (int) byteReader.readUnsignedInt();
                        return;
                    }
                    byte[] bArr3 = new byte[i2];
                    extractorInput.readFully(bArr3, 0, i2);
                    matroska.requireTrack(i);
                    matroska.currentTrack.cryptoData = new EncryptionInfo(1, 0, 0, bArr3);
                    return;
                }
                matroska.requireTrack(i);
                track = matroska.currentTrack;
                track.sampleStrippedBytes = new byte[i2];
                extractorInput.readFully(track.sampleStrippedBytes, 0, i2);
                return;
            }
            matroska.requireTrack(i);
            track = matroska.currentTrack;
            int i20 = track.blockAddIdType;
            // Only the two blockAddIdType values checked here keep the payload; any other type
            // skips i2 bytes.
            if (i20 == 1685485123 || i20 == 1685480259) {
                track.dolbyVisionConfig = new byte[i2];
                extractorInput.readFully(track.dolbyVisionConfig, 0, i2);
                return;
            }
            extractorInput.skipFully(i2);
        } else if (matroska.blockState == 2) {
            MkvTrack vp9Track = (MkvTrack) sparseArray.get(matroska.blockTrackNumber);
            int i21 = matroska.blockAdditionalId;
            ByteReader byteReader3 = matroska.blockAdditionalData;
            if (i21 != 4 || !"V_VP9".equals(vp9Track.codecId)) {
                extractorInput.skipFully(i2);
                return;
            }
            byteReader3.reset(i2);
            extractorInput.readFully(byteReader3.data, 0, i2);
        }
    }

    /**
     * Negative positions get the shared empty list. Any other position gets the delegate list
     * itself, so callers see later changes to it.
     */
    @Override
    public List getCachedRanges(long j) {
        return j >= 0 ? (List) this.delegate : Collections.EMPTY_LIST;
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * Handles one WebView message. The raw handlers are wrapped in boundary proxies and the
     * payload is read as a string. The message is dropped unless the view is live, the frame is
     * the main one, the origin passes UrlUtils.isAllowed, and the text is valid JSON within the
     * size limits. The JSON type field then selects a branch, each with its own length cap and
     * checks, and replies go back through replyProxy.
     */
    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean isMainFrame, InvocationHandler invocationHandler2) {
        // JSONObject.put throws only for non-finite numbers, which no reply here holds; the boundary
        // interface declares no checked exception.
        try {
        // Each transferred port handle is wrapped in a MessagePort before the payload is read.
        WebMessageBoundaryInterface wmbi = (WebMessageBoundaryInterface) BaseValue.proxyFor(WebMessageBoundaryInterface.class, invocationHandler);
        InvocationHandler[] ports = wmbi.getPorts();
        MessagePort[] messagePorts = new MessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            MessagePort port = new MessagePort();
            port.portBoundary = (WebMessagePortBoundaryInterface) BaseValue.proxyFor(WebMessagePortBoundaryInterface.class, ports[i]);
            messagePorts[i] = port;
        }
        MessagePayload message = null;
        // With the payload feature, type 0 is a string and type 1 an array buffer. Any other type
        // leaves message null, and the method returns without replying. Without the feature, the
        // getData string is used.
        if (WebViewFeatures.messagePayload.isSupported()) {
            WebMessagePayloadBoundaryInterface wmpbi = (WebMessagePayloadBoundaryInterface) BaseValue.proxyFor(WebMessagePayloadBoundaryInterface.class, wmbi.getMessagePayload());
            int type = wmpbi.getType();
            if (type == 0) {
                message = new MessagePayload(wmpbi.getAsString());
            } else if (type == 1) {
                byte[] asArrayBuffer = wmpbi.getAsArrayBuffer();
                message = new MessagePayload();
                Objects.requireNonNull(asArrayBuffer);
                message.data = null;
                message.type = 1;
            }
        } else {
            message = new MessagePayload(wmbi.getData());
        }
        if (message == null) {
            return;
        }
        IsomorphicObjectBoundaryInterface replyBoundary = (JsReplyProxyBoundaryInterface) BaseValue.proxyFor(JsReplyProxyBoundaryInterface.class, invocationHandler2);
        ReplyProxy replyProxy = (ReplyProxy) replyBoundary.getOrCreatePeer(new PeerFactory(1, replyBoundary));
        BrowserView browserView = (BrowserView) ((ShellListener) this.delegate).target;
        Objects.requireNonNull(webView);
        Objects.requireNonNull(uri);
        Objects.requireNonNull(replyProxy);
        // Messages for a destroyed view or from a subframe stop here, after the proxies are
        // created but before any parsing.
        if (browserView.destroyed || !isMainFrame) {
            return;
        }
        String uri2 = uri.toString();
        uri2.getClass();
        ParsedUrl parsedUri = null;
        // An origin that does not parse leaves parsedUri null, and it is passed to isAllowed as
        // is.
        try {
            UrlBuilder urlBuilder = new UrlBuilder();
            urlBuilder.parse(null, uri2);
            parsedUri = urlBuilder.build();
        } catch (IllegalArgumentException unused) {
        }
        if (!UrlUtils.isAllowed(parsedUri)) {
            return;
        }
        int dataType = message.type;
        // Only string payloads continue; any other payload type makes this throw
        // IllegalStateException.
        if (dataType != 0) {
            throw new IllegalStateException("Wrong data accessor type detected. " + (dataType != 0 ? dataType != 1 ? "Unknown" : "ArrayBuffer" : "String") + " expected, but got String");
        }
        String str = (String) message.data;
        // A null string, or one over 524,288 chars, is dropped. Several branches below apply a
        // tighter cap of their own by checking str.length().
        if (str == null || str.length() > 524288) {
            return;
        }
        Object parsed;
        try {
            // Malformed JSON becomes an ErrorResult and is dropped without a reply.
            parsed = new JSONObject(str);
        } catch (Throwable e) {
            parsed = new ErrorResult(e);
        }
        JSONObject jSONObject = (JSONObject) (parsed instanceof ErrorResult ? null : parsed);
        if (jSONObject == null) {
            return;
        }
        // The branches are tested in order. App-control messages that arrive before rendered is
        // set reach the earlier empty branch and are dropped. Any unmatched type falls to the last
        // branch, which acts only on browse-state and open, and only for messages of up to 4096
        // chars.
        String type = jSONObject.optString("type");
        // bossKeyOpen mirrors the "open" flag, and onBossKeyOpen runs only when it is true.
        if (CoreUtils.areEqual(type, "boss-key") && str.length() <= 4096) {
            boolean open = jSONObject.optBoolean("open");
            browserView.bossKeyOpen = open;
            if (open) {
                browserView.onBossKeyOpen();
            }
        } else if (CoreUtils.areEqual(type, "media") && str.length() <= 32768) {
            // A media message with a version other than config.playbackVersion is ignored. "enable"
            // and the orientation action are handled before the enabled check; every other action
            // needs bridge.enabled.
            if (jSONObject.optInt("version") != browserView.config.playbackVersion) {
                return;
            }
            String mediaAction = jSONObject.optString("action");
            if (CoreUtils.areEqual(mediaAction, "enable")) {
                browserView.bridge.enabled = true;
                return;
            } else if (CoreUtils.areEqual(mediaAction, "web-fullscreen-orientation")) {
                boolean fullscreenEnabled = jSONObject.optBoolean("enabled");
                boolean landscape = fullscreenEnabled && jSONObject.optBoolean("landscape");
                browserView.fullscreenLandscape = landscape;
                // The landscape choice is always stored, and it is stored as false when fullscreen
                // is disabled. It is applied at once only while customViewHolder is non-null.
                if (fullscreenEnabled && browserView.customViewHolder != null) {
                    browserView.bridge.updateFullscreen(true, landscape);
                }
                return;
            }
            PageState bridge = browserView.bridge;
            bridge.getClass();
            if (!bridge.enabled) {
                return;
            }
            int session = jSONObject.optInt("session");
            String action = jSONObject.optString("action");
            if (CoreUtils.areEqual(action, "fullscreen")) {
                boolean enabled = jSONObject.optBoolean("enabled");
                // A request to enter fullscreen with no player view and no fullscreen session is
                // answered by sending the exit event to the page, with no native change.
                if (enabled && bridge.playerView == null && bridge.fullscreenSession == null) {
                    bridge.webView.evaluateJavascript("window.dispatchEvent(new Event('aidy:media-fullscreen-exit'));", null);
                } else {
                    bridge.updateFullscreen(enabled, jSONObject.optBoolean("landscape"));
                }
                return;
            }
            // Load and every later action need a positive session id; the fullscreen action did
            // not.
            if (session <= 0) {
                return;
            }
            // The old player is released and sessionId claimed before the URL is checked. An
            // invalid URL therefore still ends the previous session, and the page gets an error
            // event for the new one.
            if (CoreUtils.areEqual(action, "load")) {
                String playUrl = "";
                String rawUrl = jSONObject.optString("url");
                rawUrl.getClass();
                String normalizedUrl = PageState.normalizeUrl(rawUrl);
                bridge.release();
                bridge.sessionId = session;
                if (normalizedUrl == null) {
                    bridge.sendEvent(session, replyProxy, "{\"event\":\"error\",\"position\":0,\"duration\":0,\"width\":0,\"height\":0,\"playing\":false}");
                    return;
                }
                JSONArray bases = jSONObject.optJSONArray("bases");
                // At most 12 bases are read. Each is normalized and stripped of trailing slashes,
                // and missing or unnormalizable entries are dropped.
                IntRange baseSpan = BaseValue.toRange(0, Math.min(bases != null ? bases.length() : 0, 12));
                ArrayList baseList = new ArrayList<>();
                Iterator baseIterator = baseSpan.iterator();
                while (true) {
                    IntSpanIterator spanIterator = (IntSpanIterator) baseIterator;
                    if (!spanIterator.hasMore) {
                        break;
                    }
                    int index = spanIterator.nextInt();
                    String base;
                    if (bases != null) {
                        base = bases.optString(index);
                    } else {
                        base = null;
                    }
                    if (base == null) {
                        base = "";
                    }
                    String normalizedBase = PageState.normalizeUrl(base);
                    String trimmedBase;
                    if (normalizedBase != null) {
                        trimmedBase = TextUtil.trimEnd(normalizedBase, '/');
                    } else {
                        trimmedBase = null;
                    }
                    if (trimmedBase != null) {
                        baseList.add(trimmedBase);
                    }
                }
                Context context = bridge.webView.getContext();
                context.getClass();
                PlayerEventListener playerListener = new PlayerEventListener(bridge, session, replyProxy);
                InlinePlayerView newPlayerView = new InlinePlayerView(context, playerListener);
                bridge.playerView = newPlayerView;
                newPlayerView.setVisibility(View.INVISIBLE);
                // Index 0 puts the player first in the container's drawing order, beneath children
                // added later. It starts at 1×1 and hidden until a bounds message sizes it.
                // The WebView background is set to fully transparent.
                bridge.container.addView(newPlayerView, 0, new FrameLayout.LayoutParams(1, 1));
                bridge.webView.setBackgroundColor(Color.TRANSPARENT);
                newPlayerView.setLoop(jSONObject.optBoolean("loop"));
                newPlayerView.setVolume((float) jSONObject.optDouble("volume", 1.0));
                // Rate is clamped to 0.25 through 4.0, so a requested 10 plays at 4.
                newPlayerView.setRate(BaseValue.clampFloat((float) jSONObject.optDouble("rate", 1.0), 0.25f, 4.0f));
                boolean fastFailover = jSONObject.optBoolean("fastFailover");
                String trimmedUrl = TextUtil.trimmed(normalizedUrl).toString();
                if (trimmedUrl != null) {
                    playUrl = trimmedUrl;
                }
                SourceSelector sourceSelector = newPlayerView.sourceSelector;
                sourceSelector.getClass();
                // Bases are trimmed again, empty ones are removed, and duplicates are dropped
                // through a LinkedHashSet that keeps first-seen order. Entries differing only in
                // surrounding spaces or trailing slashes collapse to one.
                ArrayList trimmedBases = new ArrayList<>(Iterables.sizeOrDefault(baseList));
                int baseCount = baseList.size();
                int k = 0;
                while (k < baseCount) {
                    Object item = baseList.get(k);
                    k++;
                    trimmedBases.add(TextUtil.trimEnd(TextUtil.trimmed((String) item).toString(), '/'));
                }
                ArrayList nonEmptyBases = new ArrayList<>();
                int trimmedCount = trimmedBases.size();
                int m = 0;
                while (m < trimmedCount) {
                    Object item = trimmedBases.get(m);
                    m++;
                    if (((String) item).length() > 0) {
                        nonEmptyBases.add(item);
                    }
                }
                List distinctBases = Joiner.toList(new LinkedHashSet<>(nonEmptyBases));
                sourceSelector.sources = new SourceList(distinctBases, fastFailover);
                // An empty URL, or one equal to the view's currentUrl, returns without loading an
                // item. The bases and failover setting are already stored on the selector by then.
                if (playUrl.length() == 0 || playUrl.equals(newPlayerView.currentUrl)) {
                    return;
                }
                newPlayerView.currentUrl = playUrl;
                // The steps below replace the player's whole item list with the single item.
                // Sources are created and every existing holder is removed. The new holders are
                // then inserted at the front, and the shuffle order is rebuilt to match.
                PlayerImpl player = newPlayerView.player;
                PlaybackItem playbackItem = PlaybackItem.fromUri(playUrl);
                player.getClass();
                ImmutableList items = ImmutableList.of(playbackItem);
                player.checkThread();
                ArrayList sources = new ArrayList<>();
                for (int n = 0; n < items.size; n++) {
                    sources.add(player.sourceFactory.create((PlaybackItem) items.get(n)));
                }
                player.checkThread();
                player.windowIndexOf(player.playbackInfo);
                player.currentPositionMs();
                player.pendingAcks++;
                ArrayList holders = player.holders;
                if (!holders.isEmpty()) {
                    // Drop all current holders and remove their slots from the shuffle order
                    int removed = holders.size();
                    for (int n = removed - 1; n >= 0; n--) {
                        holders.remove(n);
                    }
                    ShuffleOrderImpl oldOrder = player.shuffleOrder;
                    int[] indices = oldOrder.indices;
                    // Removing holders 0 to removed - 1 drops those indices from the shuffle order
                    // and shifts larger ones down. With indices [2, 0, 1, 3] and removed = 2, the
                    // result is [0, 1]. Negative entries are kept unchanged.
                    int[] remaining = new int[indices.length - removed];
                    int skipped = 0;
                    for (int n = 0; n < indices.length; n++) {
                        int value = indices[n];
                        if (value >= 0 && value < removed) {
                            skipped++;
                        } else {
                            int target = n - skipped;
                            if (value >= 0) {
                                value -= removed;
                            }
                            remaining[target] = value;
                        }
                    }
                    // The new Random is seeded from the old one, so later shuffles continue its
                    // sequence instead of restarting.
                    long nextLong = oldOrder.random.nextLong();
                    Random random = new Random(nextLong);
                    player.shuffleOrder = new ShuffleOrderImpl(remaining, random);
                }
                ArrayList newHolders = new ArrayList<>();
                for (int n = 0; n < sources.size(); n++) {
                    MediaSourceBase source = (MediaSourceBase) sources.get(n);
                    SourceHolder holder = new SourceHolder(source, player.lazyPreparation);
                    newHolders.add(holder);
                    holders.add(n, new HolderInfo(holder.uid, holder.source));
                }
                // The shuffle order is extended by the number of new holders after they are
                // inserted. The timeline is then built from the updated holder list.
                player.shuffleOrder = player.shuffleOrder.withAdded(newHolders.size());
                PlaylistTimeline timeline = new PlaylistTimeline(holders, player.shuffleOrder);
                int windowCount = timeline.windowCount;
                // A non-empty timeline with no windows is rejected with SeekPositionException.
                if (!timeline.isEmpty() && windowCount <= 0) {
                    throw new SeekPositionException();
                }
                PlaybackSnapshot masked = player.maskTimeline(player.playbackInfo, timeline, player.maskWindowPosition(timeline, 0, 0L));
                int state = masked.state;
                // A snapshot in state 1 keeps that state. Otherwise the state becomes 2 when the
                // timeline has windows, and 4 when it is empty.
                PlaybackSnapshot updated = masked.withState(state != 1 ? !timeline.isEmpty() && windowCount > 0 ? 2 : 4 : state);
                PlayerInternal internalPlayer = player.internalPlayer;
                long startPositionUs = PlatformUtil.msToUs(0L);
                ShuffleOrderImpl currentOrder = player.shuffleOrder;
                // Message 17 carries the new holders, the shuffle order, window 0 and a start
                // position of 0 to the internal player's handler.
                internalPlayer.handler.obtainMessage(17, new SourceListUpdate(newHolders, currentOrder, 0, startPositionUs)).send();
                // The discontinuity flag is true only when the period uid changes and the old
                // timeline was not empty.
                player.updatePlaybackInfo(updated, 0, !player.playbackInfo.periodId.uid.equals(updated.periodId.uid) && !player.playbackInfo.timeline.isEmpty(), 4,
                        player.contentPositionUs(updated), -1, false);
                newPlayerView.player.prepare();
                return;
            }
            // Actions other than load act only on the current session; messages tagged with any
            // other session are ignored.
            if (session != bridge.sessionId) {
                return;
            }
            InlinePlayerView playerView = bridge.playerView;
            if (playerView == null || action == null) {
                return;
            }
            switch (action) {
                case "bounds": {
                    View container = bridge.container;
                    JSONArray pixels = jSONObject.optJSONArray("pixels");
                    // bounds needs exactly eight numbers. Left, top, width and height are each
                    // clamped to ±16384. The four clip edges are clamped to the container's
                    // current width and height.
                    if (pixels == null || pixels.length() != 8) {
                        break;
                    }
                    IntRange span = new IntRange(0, 3, 1);
                    ArrayList values = new ArrayList<>(Iterables.sizeOrDefault(span));
                    Iterator iterator = span.iterator();
                    while (true) {
                        IntSpanIterator spanIterator = (IntSpanIterator) iterator;
                        if (!spanIterator.hasMore) {
                            break;
                        }
                        values.add(Integer.valueOf(BaseValue.clampInt(pixels.optInt(spanIterator.nextInt()), -16384, 16384)));
                    }
                    int left = ((Number) values.get(0)).intValue();
                    int top = ((Number) values.get(1)).intValue();
                    int width = ((Number) values.get(2)).intValue();
                    int height = ((Number) values.get(3)).intValue();
                    int clipLeft = BaseValue.clampInt(pixels.optInt(4), 0, container.getWidth());
                    int clipTop = BaseValue.clampInt(pixels.optInt(5), 0, container.getHeight());
                    int clipRight = BaseValue.clampInt(pixels.optInt(6), 0, container.getWidth());
                    int clipBottom = BaseValue.clampInt(pixels.optInt(7), 0, container.getHeight());
                    // The player is shown only with a positive size and a non-empty clip
                    // rectangle. Otherwise it is hidden and nothing else changes.
                    playerView.setVisibility(width > 0 && height > 0 && clipLeft < clipRight && clipTop < clipBottom ? View.VISIBLE : View.INVISIBLE);
                    if (playerView.getVisibility() != View.VISIBLE) {
                        break;
                    }
                    ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                    // Layout params change only when the size differs. The explicit measure and
                    // layout calls then give the view its new size straight away.
                    if (layoutParams.width != width || layoutParams.height != height) {
                        layoutParams.width = width;
                        layoutParams.height = height;
                        playerView.setLayoutParams(layoutParams);
                        playerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        playerView.layout(0, 0, width, height);
                    }
                    // Position comes from translation, while setClipBounds takes the view's own
                    // coordinates, so the clip edges are shifted by left and top. For example,
                    // left = 100 with clipLeft = 150 clips from x = 50 inside the view.
                    playerView.setTranslationX(left);
                    playerView.setTranslationY(top);
                    playerView.setClipBounds(new Rect(clipLeft - left, clipTop - top, clipRight - left, clipBottom - top));
                    break;
                }
                case "volume": {
                    double optDouble = jSONObject.optDouble("value");
                    Number number = optDouble;
                    // The abs test is false for NaN and infinity. A missing value, which optDouble
                    // returns as NaN, therefore changes nothing.
                    if (!(Math.abs(optDouble) <= Double.MAX_VALUE)) {
                        number = null;
                    }
                    if (number != null) {
                        playerView.setVolume((float) number.doubleValue());
                    }
                    break;
                }
                case "play": {
                    bridge.playRequested = true;
                    PlayerImpl player = playerView.player;
                    // When the player reports state 4, play first seeks the current window with
                    // position Long.MIN_VALUE + 1. applyForegroundState then acts on the play
                    // request.
                    if (player.playbackState() == 4) {
                        player.seekTo(player.currentWindowIndex(), -9223372036854775807L, false);
                    }
                    bridge.applyForegroundState();
                    break;
                }
                case "rate": {
                    double optDouble = jSONObject.optDouble("value");
                    Number number = optDouble;
                    if (!(Math.abs(optDouble) <= Double.MAX_VALUE)) {
                        number = null;
                    }
                    if (number != null) {
                        playerView.setRate(BaseValue.clampFloat((float) number.doubleValue(), 0.25f, 4.0f));
                    }
                    break;
                }
                case "seek": {
                    double optDouble = jSONObject.optDouble("position");
                    Number number = optDouble;
                    // The position must be finite and between 0 and 8,640,000. It is multiplied by
                    // 1000 before seekTo, so 12.5 becomes 12500.
                    if (!(Math.abs(optDouble) <= Double.MAX_VALUE) || !(0.0 <= optDouble) || !(optDouble <= 8.64E06)) {
                        number = null;
                    }
                    if (number != null) {
                        double doubleValue = number.doubleValue();
                        PlayerImpl player = playerView.player;
                        if (doubleValue >= 0.0) {
                            playerView.seeking = true;
                            player.seekTo(player.currentWindowIndex(), (long) (doubleValue * 1000.0), false);
                            // If the player already reports state 3 right after the seek call,
                            // seeked is dispatched at once and seeking is cleared. Otherwise
                            // seeking stays true.
                            if (playerView.seeking && player.playbackState() == 3) {
                                playerView.seeking = false;
                                playerView.dispatchEvent("seeked", null);
                            }
                        }
                    }
                    break;
                }
                case "pause":
                    bridge.playRequested = false;
                    bridge.applyForegroundState();
                    break;
                case "release":
                    bridge.release();
                    break;
                case "backdrop": {
                    String color = jSONObject.optString("color");
                    UrlRules colorPattern = PageState.colorPattern;
                    color.getClass();
                    // The color must match colorPattern before it reaches Color.parseColor, which
                    // throws on strings it cannot parse.
                    if (colorPattern.matches(color)) {
                        bridge.container.setBackgroundColor(Color.parseColor(color));
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (CoreUtils.areEqual(type, "browser-rendered")) {
            // A rendered message counts only when the bridge is enabled and protocolVersion
            // matches config.protocolVersion; otherwise onRenderMismatch runs.
            if (browserView.bridge.enabled && jSONObject.optInt("protocolVersion") == browserView.config.protocolVersion) {
                browserView.rendered = true;
                UpdateManager updateManager = MediaHelper.updateManager;
                if (updateManager != null) {
                    File file = (File) browserView.config.pageFile.getValue();
                    // The bundle state changes only when the rendered bundle is both the booting
                    // and the active one. It is written only when it differs.
                    synchronized (updateManager) {
                        if (file != null && CoreUtils.areEqual(file.getName(), updateManager.resolvedFileName)) {
                            UpdateState current = updateManager.stateStore.loadUpdateState();
                            String name = file.getName();
                            name.getClass();
                            UpdateState next;
                            if (CoreUtils.areEqual(current.bootingVersion, name) && CoreUtils.areEqual(current.activeVersion, name)) {
                                next = UpdateState.copyWith(current, null, null, name, null, null, 0, 19);
                            } else {
                                next = current;
                            }
                            if (!next.equals(current)) {
                                updateManager.stateStore.saveUpdateState(next);
                            }
                        }
                    }
                }
                browserView.onRendered();
                MainActivity mainActivity = browserView.activity;
                Objects.requireNonNull(mainActivity);
                // The status update and network check run only for the activity's current
                // webContainer while the activity is not destroyed.
                if (browserView == mainActivity.webContainer && !mainActivity.isDestroyed()) {
                    browserView.dispatchAppUpdate(mainActivity.buildStatusJson());
                    ConnectivityManager connectivityManager = (ConnectivityManager) mainActivity.connectivityProvider.getValue();
                    if (connectivityManager != null) {
                        NetworkCapabilities networkCapabilities = null;
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                        }
                        // With no active network, or one that is not validated, the page gets
                        // aidy:network-unavailable.
                        if ((networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) && !browserView.destroyed && browserView.rendered) {
                            browserView.webView.evaluateJavascript("window.dispatchEvent(new Event('aidy:network-unavailable'));", null);
                        }
                    }
                }
                return;
            }
            browserView.onRenderMismatch();
        } else if (!browserView.rendered && CoreUtils.areEqual(type, "app-control")) {
            return;
        } else if (CoreUtils.areEqual(type, "app-control") && str.length() <= 4096) {
            // Requests need a non-negative id, which each reply echoes.
            int optInt = jSONObject.optInt("id", -1);
            if (optInt >= 0) {
                String action = jSONObject.optString("action");
                // An action outside config.controlActions gets an error reply carrying the
                // request id.
                if (!browserView.config.controlActions.contains(action)) {
                    replyProxy.postMessage(new JSONObject().put("type", "app-control").put("id", optInt).put("result", new JSONObject().put("error", "App 接口不可用")).toString());
                    return;
                }
                MainActivity mainActivity2 = browserView.activity;
                action.getClass();
                String origin = jSONObject.optString("origin");
                origin.getClass();
                InstallListener listener = new InstallListener(browserView, replyProxy, optInt);
                mainActivity2.getClass();
                // install, status and check-update run inline on the calling thread. check-update
                // only registers the listener with addInstallListener. Every other allowed action
                // runs as an ActionTask on workerExecutor.
                if (action.equals("install")) {
                    mainActivity2.requestInstallPermission();
                    listener.onResult(mainActivity2.buildStatusJson());
                } else if (action.equals("status")) {
                    MirrorRouter originRouter = MediaHelper.mirrorRouter;
                    JSONObject status;
                    if (originRouter != null) {
                        // With a MirrorRouter present, the status adds activeOrigin and the
                        // candidate origin list to the base status.
                        JSONObject base = mainActivity2.buildStatusJson();
                        RoutingState routingState = originRouter.routingState;
                        JSONObject withActive = base.put("activeOrigin", routingState.activeOrigin);
                        List origins = routingState.plan.origins;
                        status = withActive.put("candidateOrigins", new JSONArray(origins));
                        status.getClass();
                    } else {
                        status = mainActivity2.buildStatusJson();
                    }
                    listener.onResult(status);
                } else if (action.equals("check-update")) {
                    mainActivity2.addInstallListener(listener);
                } else {
                    mainActivity2.workerExecutor.execute(new ActionTask(mainActivity2, action, origin, listener, 1));
                }
            }
        } else if (CoreUtils.areEqual(type, "public-write")) {
            String path = jSONObject.optString("path");
            String body = jSONObject.optString("body");
            int optInt2 = jSONObject.optInt("id", -1);
            // A write goes ahead only for a path in config.writePaths, a non-negative id and a
            // body of at most 8192 UTF-8 bytes; anything else is dropped with no reply. The write
            // itself runs on BrowserView.executor.
            if (browserView.config.writePaths.contains(path) && optInt2 >= 0) {
                body.getClass();
                byte[] bytes = body.getBytes(Encodings.UTF_8);
                bytes.getClass();
                if (bytes.length <= 8192) {
                    BrowserView.executor.execute(new PublicWriteTask(path, jSONObject, browserView, optInt2, body, replyProxy));
                }
            }
        } else if (CoreUtils.areEqual(type, "favorite")) {
            String action = jSONObject.optString("action");
            String id = jSONObject.optString("id");
            String savedAt = jSONObject.optString("savedAt");
            // Favorites accept only add, remove and clear, with an id of up to 80 chars and
            // savedAt of up to 64. Any failure inside updateFavorites is swallowed.
            if (!CollectionUtils.setOf(new String[]{"add", "remove", "clear"}).contains(action) || id.length() > 80 || savedAt.length() > 64) {
                return;
            }
            SharedPreferences sharedPreferences = MediaHelper.preferences;
            if (sharedPreferences != null) {
                try {
                    action.getClass();
                    MediaHelper.instance.updateFavorites(sharedPreferences, id, action, savedAt);
                } catch (Throwable unused2) {
                }
            }
        } else if (CoreUtils.areEqual(type, "progress")) {
            SharedPreferences sharedPreferences2 = MediaHelper.preferences;
            if (sharedPreferences2 != null) {
                String id = jSONObject.optString("id");
                // Progress ids over 80 chars are ignored for every action.
                if (id.length() > 80) {
                    return;
                }
                String action = jSONObject.optString("action");
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "remove":
                        if (id.length() > 0) {
                            try {
                                MediaHelper.instance.removeProgressItem(sharedPreferences2, id);
                            } catch (Throwable unused3) {
                            }
                        }
                        return;
                    case "save":
                        JSONObject optJSONObject = jSONObject.optJSONObject("entry");
                        // save needs an entry whose contentId equals a non-empty id, and a whole
                        // message of at most 4096 chars. The entry JSON is stored under the
                        // aidy_progress_item: prefix plus the id, with the edit made while holding
                        // the MediaHelper.instance lock.
                        if (optJSONObject == null || id.length() <= 0 || !CoreUtils.areEqual(optJSONObject.optString("contentId"), id) || str.length() > 4096) {
                            return;
                        }
                        String jSONObject2 = optJSONObject.toString();
                        jSONObject2.getClass();
                        synchronized (MediaHelper.instance) {
                            sharedPreferences2.edit().putString("aidy_progress_item:".concat(id), jSONObject2).apply();
                        }
                        return;
                    case "clear":
                        // clear writes an empty object to the watch-progress key and does not
                        // touch the per-item keys that save writes.
                        MediaHelper.instance.safePut(sharedPreferences2, "aidy_watch_progress_v1", "{}");
                        return;
                    default:
                        return;
                }
            }
        } else if (CoreUtils.areEqual(type, "storage")) {
            String key = jSONObject.optString("key");
            Object opt = jSONObject.opt("value");
            // Only string values are stored, and only under keys listed in config.storageKeys.
            String str2 = opt instanceof String ? (String) opt : null;
            if (str2 == null || !browserView.config.storageKeys.contains(key)) {
                return;
            }
            SharedPreferences sharedPreferences3 = MediaHelper.preferences;
            if (sharedPreferences3 != null) {
                key.getClass();
                MediaHelper.instance.safePut(sharedPreferences3, key, str2);
            }
        } else if (str.length() <= 4096) {
            String url = jSONObject.optString("url");
            url.getClass();
            ParsedUrl parsedUrl;
            try {
                UrlBuilder urlBuilder2 = new UrlBuilder();
                urlBuilder2.parse(null, url);
                parsedUrl = urlBuilder2.build();
            } catch (IllegalArgumentException unused4) {
                parsedUrl = null;
            }
            // A URL that fails to parse gives null, and browse-state then does nothing.
            if (CoreUtils.areEqual(type, "browse-state")) {
                if (parsedUrl != null) {
                    if (UrlUtils.isAllowed(parsedUrl)) {
                        browserView.activity.setPathFromUrl(parsedUrl.urlString);
                    }
                }
            } else if (CoreUtils.areEqual(type, "open")) {
                // open loads the URL in the WebView only when it is allowed and not marked ad.
                // Everything else, including a URL that failed to parse and is passed as null,
                // goes to openExternalUrl.
                if (UrlUtils.isAllowed(parsedUrl) && !jSONObject.optBoolean("ad")) {
                    browserView.webView.loadUrl(String.valueOf(parsedUrl));
                } else {
                    browserView.openExternalUrl(parsedUrl);
                }
            }
        }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only index 0 passes CheckUtils.require, and the duration is always 0.
     */
    @Override
    public long getDurationUs(int i) {
        CheckUtils.require(i == 0);
        return 0L;
    }

    /**
     * Negative times map to 0 and any other time to -1.
     */
    @Override
    public int getSeekResult(long j) {
        return j < 0 ? 0 : -1;
    }

    /**
     * This and the writer methods below emit tag-length-value bytes into the ByteArrayOutputStream
     * delegate. Each element encodes itself by calling back into this writer.
     */
    public void writeElements(DerEncodable[] encodables) throws IOException {
        for (DerEncodable encodable : encodables) {
            encodable.toPrimitive().encode(this, true);
        }
    }

    /**
     * Writes the optional tag byte, the length from writeVarInt, then the bytes;
     * getEbmlElementSize gives the matching total.
     */
    public void writeByteArrayElement(int i, boolean z, byte[] bArr) throws IOException {
        writeHeader(i, z);
        writeVarInt(bArr.length);
        writeBytes(bArr, 0, bArr.length);
    }

    public void writeByte(int i) throws IOException {
        ((ByteArrayOutputStream) this.delegate).write(i);
    }

    public void writeBytes(byte[] bArr, int i, int i2) throws IOException {
        ((ByteArrayOutputStream) this.delegate).write(bArr, i, i2);
    }

    /**
     * Lengths under 128 take one byte. Longer ones write a count byte with the high bit set, then
     * the value big-endian without leading zeros, so 300 becomes 0x82 0x01 0x2C. A negative length
     * takes the short path and writes only its low byte.
     */
    public void writeVarInt(int i) throws IOException {
        if (i < 128) {
            writeByte(i);
            return;
        }
        // Long form: a count byte with the high bit set, then the big-endian value bytes
        int i2 = 5;
        byte[] bArr = new byte[5];
        while (true) {
            i2--;
            bArr[i2] = (byte) i;
            i >>>= 8;
            if (i == 0) {
                break;
            }
        }
        int i3 = i2 - 1;
        bArr[i3] = (byte) ((5 - i2) | 128);
        writeBytes(bArr, i3, 6 - i2);
    }

    /**
     * With z false no tag byte is written, so the element starts directly with its length.
     */
    public void writeHeader(int i, boolean z) throws IOException {
        if (z) {
            writeByte(i);
        }
    }

    public void writeElement(DerPrimitive primitive) throws IOException {
        primitive.encode(this, true);
    }

    public void writeElementArray(DerPrimitive[] primitives) throws IOException {
        for (DerPrimitive primitive : primitives) {
            primitive.encode(this, true);
        }
    }

    /**
     * The element uses the indefinite-length byte 0x80, then its children, then two zero bytes as
     * the end-of-contents marker.
     */
    public void writeMasterElement(boolean z, int i, DerEncodable[] encodables) throws IOException {
        writeHeader(i, z);
        writeByte(128);
        writeElements(encodables);
        writeByte(0);
        writeByte(0);
    }

    /**
     * Tag numbers below 31 fit in the low bits of one byte together with i. Larger ones write i |
     * 31 and then base-128 digits, most significant first, with the high bit set on all but the
     * last. Tag 200 becomes i | 31, 0x81, 0x48.
     */
    public void writeSizedInt(int i, int i2) throws IOException {
        if (i2 < 31) {
            writeByte(i | i2);
            return;
        }
        // High tag number form: base-128 digits with continuation bits
        byte[] bArr = new byte[6];
        int i3 = 5;
        bArr[5] = (byte) (i2 & 127);
        while (true) {
            if (i2 <= 127) {
                break;
            }
            i2 >>>= 7;
            i3--;
            bArr[i3] = (byte) ((i2 & 127) | 128);
        }
        int i4 = i3 - 1;
        bArr[i4] = (byte) (i | 31);
        writeBytes(bArr, i4, 6 - i4);
    }

    /**
     * Only a renderer with a display surface calls updateDroppedCounts; without one this does
     * nothing.
     */
    @Override
    public void release() {
        VideoRenderer videoRenderer = (VideoRenderer) this.delegate;
        if (videoRenderer.displaySurface != null) {
            videoRenderer.updateDroppedCounts(0, 1);
        }
    }

    /**
     * The asynchronous adapter is chosen on API 31 and up, or on API 28 to 30 when the device
     * declares the system feature checked here. Everything else, including any release below API
     * 23, gets the synchronous factory.
     */
    @Override
    public CodecAdapter createAdapter(HttpRequest httpRequest) throws IOException {
        int i = PlatformUtil.sdkInt;
        boolean z = false;
        if (i >= 23 && (i >= 31 || (i >= 28 && ((Context) this.delegate).getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")))) {
            z = true;
        }
        if (z) {
            int trackType = MimeTypeUtil.trackTypeOf(((TrackFormat) httpRequest.format).sampleMimeType);
            BaseValue.logDebug("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type ".concat(PlatformUtil.trackTypeName(trackType)));
            return new AsyncAdapterFactory(trackType).createAdapter(httpRequest);
        }
        return new SyncAdapterFactory(22).createAdapter(httpRequest);
    }

    /**
     * Every call lowers pendingPrepareCount. Only a call that leaves it at zero or below builds
     * the merged list and notifies the callback. Track groups are concatenated in child order, so
     * child 0's groups come first, and the first pass sizes the array exactly.
     */
    public void finishPreparing() {
        MergedPeriod mergedPeriod = (MergedPeriod) this.delegate;
        int i = mergedPeriod.pendingPrepareCount - 1;
        mergedPeriod.pendingPrepareCount = i;
        if (i > 0) {
            return;
        }
        ChildPeriod[] children = mergedPeriod.children;
        int i2 = 0;
        for (ChildPeriod child : children) {
            child.assertPrepared();
            i2 += child.trackGroups.length;
        }
        TrackGroup[] entries = new TrackGroup[i2];
        ChildPeriod[] children2 = mergedPeriod.children;
        int i4 = 0;
        for (ChildPeriod child2 : children2) {
            child2.assertPrepared();
            int i5 = child2.trackGroups.length;
            int i6 = 0;
            while (i6 < i5) {
                child2.assertPrepared();
                entries[i4] = child2.trackGroups.get(i6);
                i6++;
                i4++;
            }
        }
        mergedPeriod.trackGroups = new TrackGroupList(entries);
        mergedPeriod.callback.onPrepared(mergedPeriod);
    }

    /**
     * The error is always logged, but it is posted to the event handler only when one exists.
     */
    public void onAudioSinkError(Exception exc) {
        BaseValue.logError("MediaCodecAudioRenderer", "Audio sink error", exc);
        RendererEvents events = ((AudioRenderer) this.delegate).eventDispatcher;
        Handler handler = events.handler;
        if (handler != null) {
            handler.post(new AudioEventTask(events, exc, 4));
        }
    }

    public LoadResult getEmpty() {
        return null;
    }

    /**
     * Each role bit adds one resource string: 2 alternate, 4 supplementary, 8 commentary, and
     * either bit of 1088 closed captions. For example, flags 10 give alternate and commentary
     * joined through joinNonEmpty.
     */
    public String getRoleFlagsLabel(TrackFormat format) {
        Resources resources = (Resources) this.delegate;
        int roleFlags = format.roleFlags;
        String joinNonEmpty = (roleFlags & 2) != 0 ? resources.getString(R.string.exo_track_role_alternate) : "";
        if ((roleFlags & 4) != 0) {
            joinNonEmpty = joinNonEmpty(joinNonEmpty, resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((roleFlags & 8) != 0) {
            joinNonEmpty = joinNonEmpty(joinNonEmpty, resources.getString(R.string.exo_track_role_commentary));
        }
        return (roleFlags & 1088) != 0 ? joinNonEmpty(joinNonEmpty, resources.getString(R.string.exo_track_role_closed_captions)) : joinNonEmpty;
    }

    /**
     * The language display name is used only for a non-empty tag other than und. Its first code
     * point is upper-cased in the display locale, and the result is joined with the role label.
     * The format's own label is returned only when that joined text is empty, and an empty string
     * when both are.
     */
    public String getTrackLabel(TrackFormat format) {
        Locale locale;
        String str = format.language;
        String str2 = format.label;
        String str3 = "";
        if (!TextUtils.isEmpty(str) && !"und".equals(str)) {
            Locale forLanguageTag = Locale.forLanguageTag(str);
            // API 24 and later read the display-category default locale; older releases use the
            // plain default.
            if (PlatformUtil.sdkInt >= 24) {
                locale = Locale.getDefault(Locale.Category.DISPLAY);
            } else {
                locale = Locale.getDefault();
            }
            str3 = forLanguageTag.getDisplayName(locale);
            if (!TextUtils.isEmpty(str3)) {
                try {
                    int offsetByCodePoints = str3.offsetByCodePoints(0, 1);
                    // Splitting by code point keeps a surrogate pair whole when the first
                    // character is upper-cased.
                    str3 = str3.substring(0, offsetByCodePoints).toUpperCase(locale) + str3.substring(offsetByCodePoints);
                } catch (IndexOutOfBoundsException unused) {
                }
            } else {
                str3 = "";
            }
        }
        String joinNonEmpty = joinNonEmpty(str3, getRoleFlagsLabel(format));
        if (!TextUtils.isEmpty(joinNonEmpty)) {
            return joinNonEmpty;
        }
        if (!TextUtils.isEmpty(str2)) {
            return str2;
        }
        return "";
    }

    /**
     * Empty strings are skipped. The first non-empty one starts the result, and each later one is
     * combined with it through the exo_item_list format. So ("English", "", "Commentary") formats
     * just the two non-empty parts. A null element throws NullPointerException.
     */
    public String joinNonEmpty(String... strArr) {
        String str = "";
        for (String str2 : strArr) {
            if (str2.length() > 0) {
                if (TextUtils.isEmpty(str)) {
                    str = str2;
                } else {
                    str = ((Resources) this.delegate).getString(R.string.exo_item_list, str, str2);
                }
            }
        }
        return str;
    }

    public UUID getUuid() {
        return MediaIds.unsetUuid;
    }

    /**
     * The item's local configuration must be non-null, and the result is SessionPolicy.UNSUPPORTED
     * whatever it holds.
     */
    public SessionPolicy getPolicy(PlaybackItem playbackItem) {
        playbackItem.localConfig.getClass();
        playbackItem.localConfig.getClass();
        return SessionPolicy.UNSUPPORTED;
    }

    public void onMetadata(StreamEvent streamEvent) {
    }

    public void onMetadataChanged(StreamEvent streamEvent) {
    }

    public ChunkSink getSink() {
        return (ChunkSink) this.delegate;
    }

    /**
     * Both writer factories wrap the same ByteArrayOutputStream, so bytes from each end up in one
     * buffer.
     */
    public DerWriter newWriter() {
        return new DerWriter(1, (ByteArrayOutputStream) this.delegate);
    }

    public DlWriter newDataWriter() {
        return new DlWriter(1, (ByteArrayOutputStream) this.delegate);
    }

    /**
     * Kind 17 passes the lookup straight to the DohResolver's bootstrap fetcher. Every other kind
     * filters the addresses from the MirrorRouter's base resolver.
     */
    @Override
    public List resolveAddresses(String str) throws UnknownHostException {
        int i = this.kind;
        Object obj = this.delegate;
        str.getClass();
        switch (i) {
            case 17:
                return ((DohResolver) obj).bootstrapFetcher.lookup(str);
            default:
                Iterable addresses = ((MirrorRouter) obj).baseResolver.resolveAddresses(str);
                ArrayList arrayList = new ArrayList<>();
                // Keep only publicly routable unicast addresses
                for (Object item : addresses) {
                    InetAddress inetAddress = (InetAddress) item;
                    inetAddress.getClass();
                    if (!inetAddress.isAnyLocalAddress() && !inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && !inetAddress.isSiteLocalAddress() && !inetAddress.isMulticastAddress()) {
                        byte[] address = inetAddress.getAddress();
                        byte b = address[0];
                        int i1 = b & 255;
                        if (address.length == 4) {
                            int i2 = address[1] & 255;
                            if (1 > i1 || i1 >= 224 || (i1 == 100 && 64 <= i2 && i2 < 128)) {
                                continue;
                            }
                        } else if ((b & 224) != 32) {
                            continue;
                        }
                        arrayList.add(inetAddress);
                    }
                }
                // When every address is filtered out, the lookup fails as if the host were
                // unknown.
                if (arrayList.isEmpty()) {
                    throw new UnknownHostException(str);
                }
                return arrayList;
        }
    }

    /**
     * The response is stored only if no result is set yet, so a later success or error for the
     * same pending result is ignored.
     */
    @Override
    public void onLoadSuccess(HttpCall httpCall, Response httpResponse) {
        PendingResult pendingResult = (PendingResult) this.delegate;
        if (FutureBase.atomics.casValue(pendingResult, null, httpResponse)) {
            FutureBase.complete(pendingResult);
        }
    }

    /**
     * Errors are wrapped in FailedValue and stored with the same first-write-wins swap as
     * successes.
     */
    @Override
    public void onLoadError(HttpCall httpCall, IOException iOException) {
        PendingResult pendingResult = (PendingResult) this.delegate;
        FailedValue failedValue = new FailedValue(iOException);
        if (FutureBase.atomics.casValue(pendingResult, null, failedValue)) {
            FutureBase.complete(pendingResult);
        }
    }

    @Override
    public void onPlaybackStateChange(PlaybackSource playbackSource) {
        MergedPeriod mergedPeriod = (MergedPeriod) this.delegate;
        mergedPeriod.callback.onPlaybackStateChange(mergedPeriod);
    }

    /**
     * With a display surface, stop posts a frame-rendered event stamped with elapsedRealtime when
     * a handler exists, and sets firstFrameReported. Without a surface it does nothing.
     */
    @Override
    public void stop() {
        VideoRenderer videoRenderer = (VideoRenderer) this.delegate;
        Surface surface = videoRenderer.displaySurface;
        if (surface != null) {
            RendererEvents events = videoRenderer.eventDispatcher;
            Handler handler = events.handler;
            if (handler != null) {
                handler.post(new FrameRenderedTask(events, surface, SystemClock.elapsedRealtime()));
            }
            videoRenderer.firstFrameReported = true;
        }
    }

    /**
     * Returns how many bytes writeVarInt emits for length i: 1 below 128, otherwise one count byte
     * plus the value bytes. For example, 200 gives 2 and 70000 gives 4.
     */
    public static int getEbmlIdSize(int i) {
        int i2;
        if (i < 128) {
            return 1;
        }
        i2 = 2;
        while (true) {
            i >>>= 8;
            if (i == 0) {
                return i2;
            }
            i2++;
        }
    }

    /**
     * Non-image or missing MIME types report support 0. Image types get 4 when listed for the
     * running API level and 1 otherwise. AVIF is listed from API 34, HEIC and HEIF from 26, and
     * JPEG, WebP, BMP and PNG always.
     */
    public int getImageSupport(TrackFormat format) {
        String str = format.sampleMimeType;
        if (str == null || !MimeTypeUtil.isImage(str)) {
            return RendererSupport.create(0, 0, 0, 0);
        }
        String str2 = format.sampleMimeType;
        int i = PlatformUtil.sdkInt;
        str2.getClass();
        switch (str2) {
            case "image/avif":
                if (i >= 34) {
                    return RendererSupport.create(4, 0, 0, 0);
                }
                break;
            case "image/heic":
            case "image/heif":
                if (i >= 26) {
                    return RendererSupport.create(4, 0, 0, 0);
                }
                break;
            case "image/jpeg":
            case "image/webp":
            case "image/bmp":
            case "image/png":
                return RendererSupport.create(4, 0, 0, 0);
            default:
                break;
        }
        return RendererSupport.create(1, 0, 0, 0);
    }

    @Override
    public int getTrackCount() {
        return 1;
    }

    /**
     * Kind 16 keeps the Resources that the role, track and join label methods read strings from.
     */
    public MediaBridge(Resources resources) {
        this.kind = 16;
        resources.getClass();
        this.delegate = resources;
    }

    public MediaBridge(SharedHolder audioConfig) {
        this.kind = 4;
        // The attributes use content type 0 and usage 1, with extra builder settings applied on
        // API 29 and on API 32 and later.
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(0).setFlags(0).setUsage(1);
        int i = PlatformUtil.sdkInt;
        if (i >= 29) {
            AudioAttrsApi29.apply(builder);
        }
        if (i >= 32) {
            AudioAttrsApi32.apply(builder);
        }
        this.delegate = builder.build();
    }

    /**
     * Takes any delegate as given, so the caller must pair kind and delegate for the later casts
     * to succeed.
     */
    public MediaBridge(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    /**
     * Returns how many bytes writeSizedInt emits for tag number i: 1 below 31, else one lead byte
     * plus its base-128 digits, so 200 gives 3.
     */
    public static int getEbmlSizeOf(int i) {
        int i2;
        if (i < 31) {
            return 1;
        }
        i2 = 2;
        while (true) {
            i >>>= 7;
            if (i == 0) {
                return i2;
            }
            i2++;
        }
    }

    /**
     * The platform guess comes first. Only when it has none is the lower-cased extension after the
     * last dot looked up. Names with no dot or an unknown extension end as text/plain. For
     * example, clip.OGV gives video/ogg when the platform returns nothing.
     */
    public static String guessMimeType(String str) {
        String guessContentTypeFromName = URLConnection.guessContentTypeFromName(str);
        if (guessContentTypeFromName == null) {
            int lastIndexOf = str.lastIndexOf('.');
            guessContentTypeFromName = null;
            if (lastIndexOf != -1) {
                switch (str.substring(lastIndexOf + 1).toLowerCase()) {
                    case "apng":
                        guessContentTypeFromName = "image/apng";
                        break;
                    case "bmp":
                        guessContentTypeFromName = "image/bmp";
                        break;
                    case "css":
                        guessContentTypeFromName = "text/css";
                        break;
                    case "ehtml":
                    case "html":
                    case "htm":
                    case "shtml":
                    case "shtm":
                        guessContentTypeFromName = "text/html";
                        break;
                    case "flac":
                        guessContentTypeFromName = "audio/flac";
                        break;
                    case "gif":
                        guessContentTypeFromName = "image/gif";
                        break;
                    case "gz":
                    case "tgz":
                        guessContentTypeFromName = "application/gzip";
                        break;
                    case "ico":
                        guessContentTypeFromName = "image/x-icon";
                        break;
                    case "js":
                    case "mjs":
                        guessContentTypeFromName = "text/javascript";
                        break;
                    case "json":
                        guessContentTypeFromName = "application/json";
                        break;
                    case "jfif":
                    case "jpg":
                    case "jpeg":
                    case "pjp":
                    case "pjpeg":
                        guessContentTypeFromName = "image/jpeg";
                        break;
                    case "m4a":
                        guessContentTypeFromName = "audio/x-m4a";
                        break;
                    case "m4v":
                    case "mp4":
                        guessContentTypeFromName = "video/mp4";
                        break;
                    case "mht":
                    case "mhtml":
                        guessContentTypeFromName = "multipart/related";
                        break;
                    case "mp3":
                        guessContentTypeFromName = "audio/mpeg";
                        break;
                    case "mpg":
                    case "mpeg":
                        guessContentTypeFromName = "video/mpeg";
                        break;
                    case "oga":
                    case "ogg":
                    case "opus":
                        guessContentTypeFromName = "audio/ogg";
                        break;
                    case "ogm":
                    case "ogv":
                        guessContentTypeFromName = "video/ogg";
                        break;
                    case "pdf":
                        guessContentTypeFromName = "application/pdf";
                        break;
                    case "png":
                        guessContentTypeFromName = "image/png";
                        break;
                    case "svg":
                    case "svgz":
                        guessContentTypeFromName = "image/svg+xml";
                        break;
                    case "tif":
                    case "tiff":
                        guessContentTypeFromName = "image/tiff";
                        break;
                    case "wasm":
                        guessContentTypeFromName = "application/wasm";
                        break;
                    case "wav":
                        guessContentTypeFromName = "audio/wav";
                        break;
                    case "webm":
                        guessContentTypeFromName = "video/webm";
                        break;
                    case "webp":
                        guessContentTypeFromName = "image/webp";
                        break;
                    case "woff":
                        guessContentTypeFromName = "application/font-woff";
                        break;
                    case "xht":
                    case "xhtm":
                    case "xhtml":
                        guessContentTypeFromName = "application/xhtml+xml";
                        break;
                    case "xml":
                        guessContentTypeFromName = "text/xml";
                        break;
                    case "zip":
                        guessContentTypeFromName = "application/zip";
                        break;
                }
            }
        }
        return guessContentTypeFromName == null ? "text/plain" : guessContentTypeFromName;
    }

    public static ResultHolder createUnsupported(BaseValue baseValue) {
        new AsyncAdapterFactory(14, (byte) 0);
        baseValue.getClass();
        new HashMap<>();
        throw null;
    }

    /**
     * Returns the total bytes writeByteArrayElement writes for an i-byte payload: the length
     * header, one tag byte when z is true, and the payload. For example, 300 bytes with a tag
     * gives 3 + 1 + 300 = 304.
     */
    public static int getEbmlElementSize(int i, boolean z) {
        return getEbmlIdSize(i) + (z ? 1 : 0) + i;
    }
}
