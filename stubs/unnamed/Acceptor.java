// Stand-in for the media engine's listener-event callback (library code merged into the app).
package unnamed;

/** One event delivered to one listener. */
public interface Acceptor {
    void accept(Object listener);
}
