// Stand-in for the library trailer type MediaHelper's Loadable role takes (role not identified; library code merged into the app).
package unnamed;

public final class RequestFooters {
}
