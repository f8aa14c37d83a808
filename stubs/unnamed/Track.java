// Stand-in for the media engine's track description (library code merged into the app).
package unnamed;

/** The track an index of chunks belongs to. */
public final class Track {
}
