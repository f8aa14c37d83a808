// Stand-in for the media engine's metadata input buffer (library code merged into the app).
package unnamed;

public class DecodeContext {
}
