// Stand-in for the Kotlin runtime's class-based declaration container marker (library code merged into the app).
package unnamed;

/** Marks a declaration container backed by a Java class. */
public interface ReflectionFactory {
}
