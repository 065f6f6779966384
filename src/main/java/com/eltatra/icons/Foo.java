/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package com.eltatra.icons;

public class Foo
{
	public Foo()
	{
		super();
	}
}
