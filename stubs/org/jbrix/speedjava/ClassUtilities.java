/*
 * Stand-in for org.jbrix.speedjava.ClassUtilities (SpeedJava; served by no package registry).
 * Only the member the program calls: findClass, over Class.forName.
 */
package org.jbrix.speedjava;

public class ClassUtilities
{
	private static final Class[] kPrimitives = {boolean.class, byte.class, char.class, short.class, int.class,
		long.class, float.class, double.class, void.class};

	/**
	 * Loads a class by a name as written in source: primitives, "[]" suffixes, generic arguments
	 * (dropped) and nested classes written with dots.
	 */
	public static Class findClass(String name) throws ClassNotFoundException
	{
		name = name.trim();
		int generic = name.indexOf('<');
		if (generic != -1)
			name = name.substring(0, generic) + name.substring(name.lastIndexOf('>') + 1);
		if (name.endsWith("[]"))
			return java.lang.reflect.Array.newInstance(findClass(name.substring(0, name.length() - 2)), 0).getClass();
		for (int i = 0; i < kPrimitives.length; i++)
		{
			if (kPrimitives[i].getName().equals(name))
				return kPrimitives[i];
		}

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ClassUtilities.class.getClassLoader();
		String candidate = name;
		while (true)
		{
			try
			{
				return Class.forName(candidate, false, loader);
			}
			catch (ClassNotFoundException e)
			{
				if (candidate.indexOf('.') == -1)
					throw e;
				int dot = candidate.lastIndexOf('.');
				candidate = candidate.substring(0, dot) + "$" + candidate.substring(dot + 1);
			}
		}
	}
}
