// Stand-in for the media engine's ISO colour code mapping (library code merged into the app).
package unnamed;

public final class ColorMapping {
    private ColorMapping() {
    }

    /** ISO/IEC 23091-2 transfer characteristics to the engine's transfer constants; -1 when there is none. */
    public static int transferFromIso(int iso) {
        switch (iso) {
            case 1:
            case 6:
            case 7:
                return 3;
            case 13:
                return 2;
            case 16:
                return 6;
            case 18:
                return 7;
            default:
                return -1;
        }
    }

    /** ISO/IEC 23091-2 colour primaries to the engine's colour-space constants; -1 when there is none. */
    public static int spaceFromIso(int iso) {
        switch (iso) {
            case 1:
                return 1;
            case 4:
            case 5:
            case 6:
            case 7:
                return 2;
            case 9:
                return 6;
            default:
                return -1;
        }
    }
}
