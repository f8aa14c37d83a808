// Stand-in for the media engine's timed metadata type (library code merged into the app).
package unnamed;

public final class StreamEvent {
}
