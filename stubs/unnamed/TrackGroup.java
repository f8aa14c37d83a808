// Stand-in for the media engine's track group (library code merged into the app).
package unnamed;

/** A group of tracks that carry the same content in different formats. */
public final class TrackGroup {
}
