// Stand-in for the media engine's sorted-array search helper (library code merged into the app).
package unnamed;

public final class ArrayOps {
    /**
     * Index in the ascending array of the last element below value; with inclusive, an element equal
     * to value counts too (the first of equal ones is returned). Never below 0, so the result can
     * start a forward scan.
     */
    public static int floorIndex(long[] array, long value, boolean inclusive) {
        int low = 0;
        int high = array.length - 1;
        int below = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value) {
                below = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // below + 1 is the first element not below value.
        if (inclusive && below + 1 < array.length && array[below + 1] == value) {
            below++;
        }
        return Math.max(below, 0);
    }
}
