// Stand-in for a Kotlin reflection class (only its class literal is used) (library code merged into the app).
package unnamed;

public final class KotlinReflection {
}
