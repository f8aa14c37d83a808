/*
 * Forwards proxy calls by reflection. Each invoke looks up the delegate's public method with the
 * called method's name and parameter types, then calls it with the same arguments. Any kind but 0
 * throws IllegalStateException.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Kind 0: hands an app object to the WebView support library as an InvocationHandler. Each call
 * the library makes through a boundary interface is forwarded to the wrapped object's public
 * method of the same name and parameter types.
 */
public final class MessageListenerWrapper implements InvocationHandler {
    public final int kind;
    public final Object delegate;

    public MessageListenerWrapper(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (this.kind) {
            case 0: {
                // The lookup is repeated on every call. getMethod throws NoSuchMethodException
                // when the delegate has no matching public method, and that exception reaches the
                // caller unchanged.
                Method target = this.delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
                try {
                    return target.invoke(this.delegate, args);
                } catch (InvocationTargetException e) {
                    // The caller sees the listener's own exception, not the reflection wrapper.
                    throw e.getCause();
                }
            }
            default:
                throw new IllegalStateException("kind " + this.kind);
        }
    }
}
