// Stand-in for the media engine's iteration-finished callback (library code merged into the app).
package unnamed;

/** Called for one listener once an event batch has been delivered, with the flags of the events in it. */
public interface Visitor {
    void visit(Object listener, Sink flags);
}
