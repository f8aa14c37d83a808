/*
 * Builds the ordered array of extractors used to probe a media stream. createExtractors first adds
 * the extractor for the type taken from the Content-Type header, then the one for the URI's type,
 * then each remaining id in DEFAULT_ORDER, so every type contributes at most once. addExtractorFor
 * maps a type id to its extractor instances, configured from allocator, flags, includeRandomAccess
 * and a lazily filled timeBase. Both public entry points are synchronized, and that lazy write to
 * timeBase happens inside them.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    /**
     * The same instance goes to the frame-time, text, subtitle, binary and Ogg extractors built
     * below.
     */
    public MediaHelper allocator = new MediaHelper(26);
    public TimeBaseSource timeBase;
    /**
     * Read only for the PayloadExtractor built for type 14.
     */
    public int flags = 0;
    /**
     * When false, several extractors get a nonzero flag argument: 2 for type 6, 32 and 16 for type
     * 8, and 1 for types 11 and 16.
     */
    public boolean includeRandomAccess = true;

    /**
     * Appends the extractors for one type id. Most ids add one instance, id 8 adds two, id 15 may
     * add none, and ids with no case (such as 13 or -1) add nothing.
     */
    public final void addExtractorFor(int type, ArrayList extractors) {
        SpecType formatSpec;
        switch (type) {
            case 0:
                extractors.add(new FrameExtractor());
                return;
            case 1:
                extractors.add(new ChunkExtractor());
                return;
            case 2:
                extractors.add(new TimestampExtractor(0));
                return;
            case 3:
                extractors.add(new SegmentExtractor());
                return;
            case 4:
                // Uses the cached primary extractor when the cache yields one, otherwise a
                // FallbackExtractor, so this id always adds exactly one entry.
                Extractor primary = DefaultExtractorsFactory.primaryExtractorCache.create(0);
                if (primary != null) {
                    extractors.add(primary);
                    return;
                } else {
                    extractors.add(new FallbackExtractor());
                    return;
                }
            case 5:
                extractors.add(new IndexExtractor());
                return;
            case 6:
                Object defaultOffset = FrameTimeMapper.DEFAULT_OFFSET;
                MediaHelper mediaHelper = this.allocator;
                extractors.add(new FrameTimeMapper(mediaHelper, this.includeRandomAccess ? 0 : 2));
                return;
            case 7:
                extractors.add(new AudioExtractor(0));
                return;
            case 8:
                Object obj = TextExtractor.FACTORY;
                MediaHelper mediaHelper2 = this.allocator;
                int flags = !this.includeRandomAccess ? 32 : 0;
                SpecType specType = FormatSpec.DEFAULT_SPEC;
                TimeBaseSource dwFlags = TimeBaseSource.DEFAULT;
                TextExtractor textExtractor = new TextExtractor(mediaHelper2, flags, null, dwFlags);
                extractors.add(textExtractor);
                extractors.add(new SubtitleExtractor(this.allocator, !this.includeRandomAccess ? 16 : 0));
                return;
            case 9:
                extractors.add(new MetadataExtractor());
                return;
            case 10:
                extractors.add(new SeekExtractor());
                return;
            case 11:
                // timeBase is filled on first use and then kept, so later calls for this id reuse
                // the same instance.
                if (timeBase == null) {
                    formatSpec = FormatSpec.DEFAULT_SPEC;
                    this.timeBase = TimeBaseSource.DEFAULT;
                }
                extractors.add(new BinaryExtractor(1, !this.includeRandomAccess ? 1 : 0, this.allocator, new TimeOffset(0L), new TimeMapper(0, this.timeBase)));
                return;
            case 12:
                extractors.add(new EmsgExtractor());
                return;
            case 14:
                extractors.add(new PayloadExtractor(this.flags));
                return;
            case 15:
                // There is no fallback here: when the secondary cache yields null, nothing is
                // added for this id.
                Extractor fallback = DefaultExtractorsFactory.secondaryExtractorCache.create();
                if (fallback != null) {
                    extractors.add(fallback);
                    return;
                }
                return;
            case 16:
                extractors.add(new OggExtractor(!this.includeRandomAccess ? 1 : 0, this.allocator));
                return;
            case 17:
                extractors.add(new PayloadExtractor(1, (byte) 0));
                return;
            case 18:
                extractors.add(new AacExtractor(2));
                return;
            case 19:
                extractors.add(new PayloadExtractor(0, (byte) 0));
                return;
            case 20:
                extractors.add(new AacExtractor(1));
                return;
            case 21:
                extractors.add(new AacExtractor(0));
                return;
            default:
                return;
        }
    }

    @Override
    public final synchronized Extractor[] getDefaultExtractors() {
        // Uses an empty URI and no headers; when neither gives a type, the order comes from
        // DEFAULT_ORDER alone.
        return createExtractors(Uri.EMPTY, new HashMap());
    }

    @Override
    public final synchronized Extractor[] createExtractors(Uri uri, Map map) {
        int count = DefaultExtractorsFactory.DEFAULT_ORDER.length;
        ArrayList extractors = new ArrayList(21);
        List list = (List) map.get("Content-Type");
        // Only the first Content-Type value is consulted; a missing or empty list gives a null
        // mime.
        String mime = (list == null || list.isEmpty()) ? null : (String) list.get(0);
        int order = FileTypes.typeFromMimeType(mime);
        if (order != -1) {
            addExtractorFor(order, extractors);
        }
        int type = FileTypes.typeFromUri(uri);
        // Skipped when it equals the header type, so that extractor is not added twice.
        if (type != -1 && type != order) {
            addExtractorFor(type, extractors);
        }
        for (int i = 0; i < count; i++) {
            int value = DefaultExtractorsFactory.DEFAULT_ORDER[i];
            // Skips ids already placed first. Example: header type 8 and URI type 5 give
            // TextExtractor, SubtitleExtractor, IndexExtractor, then ids 4, 12, 3, 10 and so on in
            // DEFAULT_ORDER, with 8 and 5 left out.
            if (value != order && value != type) {
                addExtractorFor(value, extractors);
            }
        }
        return (Extractor[]) extractors.toArray(new Extractor[extractors.size()]);
    }

    /**
     * Fallback probing order: 21 distinct type ids, with 13 absent.
     */
    public static final int[] DEFAULT_ORDER = {5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14, 17, 18, 19, 20, 21};
    /**
     * Static, so every factory instance shares these two loaders; case 4 uses the first and case
     * 15 the second.
     */
    public static final ExtensionLoader primaryExtractorCache = new ExtensionLoader(new ExtensionSupplier(8));
    public static final ExtensionLoader secondaryExtractorCache = new ExtensionLoader(new ExtensionSupplier(9));
}
