// Stand-in for the media engine's renderer-capabilities flag builder (library code merged into the app).
package unnamed;

public final class RendererSupport {
    private RendererSupport() {
    }

    /** Packs the four support levels into one flag set (each level uses its own bits). */
    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAccelerationSupport;
    }
}
