// Stand-in for the media engine's data request description (library code merged into the app).
package unnamed;

/** Describes which data a source is opened for. */
public final class DataSpec {
}
