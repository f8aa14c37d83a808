// Stand-in for the holder object read from Guava's ImmutableList before building one (library code merged into the app).
package unnamed;

public final class ListSpec {
    ListSpec() {
    }
}
