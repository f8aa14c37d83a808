// Stand-in for the ASN.1 writer's string/array helpers (library code merged into the app).
package unnamed;

/** Only read so that the helpers are initialised before use. */
public final class Constants {
    public static int flag;
}
