// Stand-in for the media engine's audio renderer (library code merged into the app).
package unnamed;

public class AudioRenderer {
    public final RendererEvents eventDispatcher;

    public AudioRenderer(RendererEvents eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
