/*
 * Binds a ReflectiveFactory to one class; construction can throw NoSuchMethodException.
 */
package unnamed;

public final class ClassBoundFactory extends ReflectiveFactory {
    public ClassBoundFactory(Class c) throws NoSuchMethodException {
        super(c);
    }
}
