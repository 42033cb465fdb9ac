package app.reflect;

import app.util.AppUtils2;

import com.mintegral.msdk.mtgjscommon.error.JsBridgeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a declared method that is looked up by name and made accessible.
 * An IllegalAccessException on invocation is printed and null is returned.
 *
 * @see java.lang.reflect.Method
 */
public final class MethodInvoker {

    public final Method method;

    /**
     * Creates a new instance of this class representing the given method.
     *
     * @param cls        class containing method
     * @param methodName name of method
     * @param params     method parameter types
     */
    public MethodInvoker(Class<?> cls, String methodName, Class<?>[] params) throws JsBridgeException {
        // A null class yields an invoker whose method is null, so invoke then throws
        // NullPointerException.
        if (cls == null) {
            method = null;
            return;
        }
        Method method1;
        try {
            // Only methods declared on this class are found, not inherited ones.
            method1 = cls.getDeclaredMethod(methodName, params);
            method1.setAccessible(true);
        } catch (NoSuchMethodException ex) {
            JsBridgeException exception = new JsBridgeException(ex);
            exception.setErrorClass(cls);
            exception.setMessage(methodName);
            // The lookup failure is wrapped with the class and method name before being thrown.
            AppUtils2.throwJsException(exception);
            // the helper is not expected to return
            throw null;
        }
        method = method1;
    }

    /**
     * Invokes the given method on the given object.
     *
     * @param obj  object on which to invoke the method
     * @param args arguments to the method
     * @return the result of the method invocation, or null if access is denied
     */
    public Object invoke(Object obj, Object... args) throws IllegalArgumentException, InvocationTargetException {
        Object result = null;
        try {
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
            result = method.invoke(obj, args);
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
