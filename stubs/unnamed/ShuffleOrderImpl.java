// Stand-in for the media engine's default shuffle order (library code merged into the app).
package unnamed;

import java.util.Arrays;
import java.util.Random;

public final class ShuffleOrderImpl {
    // The playlist indices in shuffled play order.
    public final int[] indices;
    public final Random random;

    public ShuffleOrderImpl(int[] indices, Random random) {
        this.indices = indices;
        this.random = random;
    }

    /**
     * A new order for count entries inserted at the front of the playlist: the old indices move up
     * by count and the new ones land at random places.
     */
    public ShuffleOrderImpl withAdded(int count) {
        int[] points = new int[count];
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            points[i] = random.nextInt(indices.length + 1);
            int swap = random.nextInt(i + 1);
            values[i] = values[swap];
            values[swap] = i;
        }
        Arrays.sort(points);
        int[] result = new int[indices.length + count];
        int oldIndex = 0;
        int newIndex = 0;
        for (int i = 0; i < result.length; i++) {
            if (newIndex < count && oldIndex == points[newIndex]) {
                result[i] = values[newIndex++];
            } else {
                int value = indices[oldIndex++];
                result[i] = value >= 0 ? value + count : value;
            }
        }
        return new ShuffleOrderImpl(result, new Random(random.nextLong()));
    }
}
