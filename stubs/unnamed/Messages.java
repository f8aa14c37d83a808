// Stand-in for Guava's null-element message helper (ObjectArrays.checkElementNotNull; library code merged into the app).
package unnamed;

public final class Messages {
    private Messages() {
    }

    /** For example withIndex(3, "at index ") gives "at index 3". */
    public static String withIndex(int index, String prefix) {
        return prefix + index;
    }
}
