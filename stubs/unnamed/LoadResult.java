// Stand-in for the library result type of MediaHelper's Loadable role (role not identified; library code merged into the app).
package unnamed;

public class LoadResult {
}
