// Stand-in for the HTTP client's BouncyCastle platform (library code merged into the app).
package unnamed;

/** Whether the BouncyCastle JSSE provider is on the class path. */
public final class BcPlatform {
    public static final boolean supported = isProviderPresent();

    public static boolean isProviderPresent() {
        try {
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, BcPlatform.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
