package com.lanveria.godsdk.core.utils;

import java.lang.reflect.Method;

/**
 * Calls methods by name, for the plugins built from the configuration.
 */
public class ReflectUtils {

	public static Object invokeMethod(Class cls, String methodName, Class[] parameterTypes, Object target, Object[] args)
			throws Exception {
		// Only public methods are found, inherited ones included; the target is null for a static
		// method. An exception from the method arrives wrapped in InvocationTargetException.
		return cls.getMethod(methodName, parameterTypes).invoke(target, args);
	}

	public static Object invokeMethod(String className, String methodName, Class[] parameterTypes, Object target,
			Object[] args) throws Exception {
		return invokeMethod(Class.forName(className), methodName, parameterTypes, target, args);
	}

	/** The public method, or null when the class has none of that name and parameters. */
	public static Method getMethod(String className, String methodName, Class[] parameterTypes) {
		try {
			// Class.forName also runs the class's static initialisers the first time it loads the
			// class.
			return Class.forName(className).getMethod(methodName, parameterTypes);
		} catch (Exception e) {
			return null;
		}
	}
}
