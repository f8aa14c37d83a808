package unnamed;

/**
 * All instances are equal and share one hash code, because the class comparison always holds.
 */
public final class KotlinReflectionStub implements ReflectionFactory {
    @Override
    public final boolean equals(final Object other) {
        return other instanceof KotlinReflectionStub && KotlinReflection.class.equals(KotlinReflection.class);
    }

    @Override
    public final int hashCode() {
        return KotlinReflection.class.hashCode();
    }

    @Override
    public final String toString() {
        return KotlinReflection.class + " (Kotlin reflection is not available)";
    }
}
