// Stand-in for the media engine's metadata entry type (library code merged into the app).
package unnamed;

public interface Service {
}
