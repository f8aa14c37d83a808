// Stand-in for the HTTP client's platform companion (library code merged into the app).
package unnamed;

/** The platform the HTTP client runs on. */
public final class PlatformInfo {
    public static final PlatformInfo INSTANCE = new PlatformInfo();
}
