// Stand-in for the media engine's queued codec-input parameters (library code merged into the app).
package unnamed;

/** The parameters of one queued codec input; instances are pooled and reused. */
public final class CodecBuffer {
}
