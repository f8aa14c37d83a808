// Stand-in for Kotlin's kotlin.jvm.functions.Function0 (a no-argument function; library code merged into the app).
package unnamed;

public interface Function0 {
    Object invoke();
}
