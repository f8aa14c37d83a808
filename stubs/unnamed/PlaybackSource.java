// Stand-in for the media engine's media period type (library code merged into the app).
package unnamed;

public interface PlaybackSource {
}
