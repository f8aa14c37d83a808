// Stand-in for the library request type MediaHelper's Loadable role takes (role not identified; library code merged into the app).
package unnamed;

public final class LoadRequest {
    public static final LoadRequest DEFAULT = new LoadRequest();
}
