/*
 * Stand-in for the maker's utility library (com.mob.tools.utils), which no registry serves: the
 * reflection calls the recorder makes.
 */
package com.mob.tools.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ReflectHelper {

	/** A callback with one argument and a result */
	public interface ReflectRunnable<A, R> {
		R run(A arg);
	}

	public static String getName(Class<?> cls) {
		return cls.getName();
	}

	/** A name starting with "[" makes an array of that class, its length the argument */
	public static Object newInstance(String className, Object... args) throws Throwable {
		if (className.startsWith("[")) {
			return Array.newInstance(Class.forName(className.substring(1)), (Integer) args[0]);
		}
		for (Constructor<?> c : Class.forName(className).getDeclaredConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			boolean fits = types.length == args.length;
			for (int i = 0; fits && i < types.length; i++) {
				fits = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
			}
			if (fits) {
				c.setAccessible(true);
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(className + " has no constructor for these arguments");
	}

	/** The value of a field declared by the object's class or one of its super classes */
	public static Object getInstanceField(Object receiver, String fieldName) throws Throwable {
		for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(receiver);
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		throw new NoSuchFieldException(fieldName);
	}

}
