// Stand-in for the media engine's timeline window holder (library code merged into the app).
package unnamed;

/** A reusable holder for one timeline window; the tracker keeps one but reads nothing from it. */
public final class EntryQueue {
}
