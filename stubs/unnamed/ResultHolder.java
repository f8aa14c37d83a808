// Stand-in for the media engine result type that MediaBridge.createUnsupported names (library code merged into the app).
package unnamed;

public final class ResultHolder {
}
