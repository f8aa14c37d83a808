// Stand-in for the HTTP client's reflective socket-adapter base (built from an SSLSocket class; library code merged into the app, used only by the unreferenced ClassBoundFactory).
package unnamed;

public class ReflectiveFactory {
    public final Class<?> socketClass;

    /** Throws NoSuchMethodException when the class cannot set a host name (SNI). */
    public ReflectiveFactory(Class<?> socketClass) throws NoSuchMethodException {
        socketClass.getMethod("setHostname", String.class);
        this.socketClass = socketClass;
    }
}
