// Stand-in for the media engine's DRM session manager (library code merged into the app); only "unsupported" exists.
package unnamed;

public final class SessionPolicy {
    public static final SessionPolicy UNSUPPORTED = new SessionPolicy();

    private SessionPolicy() {
    }
}
