// Stand-in for the media engine's seek point (library code merged into the app).
package unnamed;

/** One point a stream can be sought to. */
public final class Component {
}
