package common;

import java.lang.reflect.Method;

public class MethodInvoker {

    /**
     * Calls the first public method of target with this name and argument count; returns its result.
     */
    public static Object invokeMethod(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }
}
