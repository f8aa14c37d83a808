// Stand-in for the media engine's audio renderer event task (library code merged into the app).
package unnamed;

public final class AudioEventTask implements Runnable {
    public final RendererEvents events;
    public final Exception error;
    public final int kind;

    public AudioEventTask(RendererEvents events, Exception error, int kind) {
        this.events = events;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                events.listener.onAudioSinkError(error);
                return;
            default:
                return;
        }
    }
}
