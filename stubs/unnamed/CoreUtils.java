// Stand-in for library helpers merged into one static bag: Kotlin Intrinsics.areEqual and OkHttp's String.toMediaType.
package unnamed;

public final class CoreUtils {
    private CoreUtils() {
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Parses a media type such as "application/json; charset=utf-8"; throws IllegalArgumentException if malformed. */
    public static ContentType parseMediaType(String mediaType) {
        return new ContentType(mediaType);
    }
}
