// Stand-in for the media engine's DRM session manager provider interface (library code merged into the app).
package unnamed;

public interface SessionPolicyProvider {
    SessionPolicy getPolicy(PlaybackItem item);
}
