/*
 * Checks that JavaSourceInfo._parse turns Java source text into a tree of Scope objects, whose
 * elements are either nested Scopes or String[] member rows of modifiers, name, line and type. The
 * first test walks one source through its root, class, method, constructor, initializer and inner
 * class. The next two feed generics, annotations and text that breaks off mid-declaration, and
 * check that superclass and member-type lookups are not misled. The last one passes the root to
 * ScopeTreeModel to check the order of the outline.
 */
package com.eltatra.parsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;

public class JavaSourceInfoTest {

	/**
	 * The trailing numbers are zero-based line indexes, which the line assertions use; the
	 * commented-out class, the "}" inside a string literal and the class B that breaks off
	 * mid-parameter list test text the parser must not take as structure.
	 */
	private static final String kSource = "package p;\n"      // 0
		+ "import java.util.List;\n"                        // 1
		+ "/* class X { */\n"                               // 2
		+ "public class A extends Thread\n"                 // 3
		+ "{\n"                                             // 4
		+ "  private static int mCount = 1, mMax;\n"        // 5
		+ "  List<String> mNames;\n"                        // 6
		+ "  public String Name(int i, List<String> l)\n"   // 7
		+ "  {\n"                                           // 8
		+ "    return \"}\";\n"                             // 9
		+ "  }\n"                                           // 10
		+ "  A() { }\n"                                     // 11
		+ "  static { }\n"                                  // 12
		+ "  class Inner { int q; }\n"                      // 13
		+ "}\n"                                             // 14
		+ "class B { void Half(";                           // 15

	@Test
	public void scopesCarryTheirKindsLinesAndMembers()
	{
		JavaSourceInfo info = new JavaSourceInfo();
		info._parse(kSource, "/src/A.java");
		Scope root = info.getRootScope();
		assertNull(root.getParentScope());
		// Two children, A and B; the class inside the block comment is not counted.
		assertEquals(2, root.size());

		Scope a = (Scope)root.elementAt(0);
		assertEquals("A", a.getScopeName());
		assertEquals("class", a.getScopeKind());
		// The begin line is the line of the opening brace (index 4), not of the declaration (index
		// 3).
		assertEquals(4, a.getBeginLine());
		assertEquals(1, a.getLevel());
		assertEquals(Modifier.PUBLIC, a.getModifiers());
		// Member rows hold modifiers, name, line as a string and type; mMax, declared in the same
		// statement as mCount, gets its own row next.
		assertArrayEquals(new String[] {"private static", "mCount", "5", "int"}, (String[])a.elementAt(0));
		assertEquals("mMax", ((String[])a.elementAt(1))[1]);
		assertEquals("List<String>", ((String[])a.elementAt(2))[3]);

		// Elements keep source order: the three field rows come first, so the method is element 3.
		Scope method = (Scope)a.elementAt(3);
		assertEquals("Name method", method.getScopeName() + " " + method.getScopeKind());
		assertEquals(8, method.getBeginLine());
		assertEquals("constructor", ((Scope)a.elementAt(4)).getScopeKind());
		// The static initializer block is a scope with a null kind.
		assertNull(((Scope)a.elementAt(5)).getScopeKind());
		Scope inner = (Scope)a.elementAt(6);
		// Levels count nesting depth: A is 1, so Inner is 2.
		assertEquals(2, inner.getLevel());
		assertEquals("q", ((String[])inner.elementAt(0))[1]);

		// the half-typed class still shows
		assertEquals("Half", ((Scope)((Scope)root.elementAt(1)).elementAt(0)).getScopeName());
		assertEquals(Thread.class, info.getSuperclass());
		assertEquals(List.class, info.getMemberType("mNames", 9));
	}

	/**
	 * The timeout makes the test fail if the parser loops on the text that ends in a lone "@".
	 */
	@Test(timeout = 10000)
	public void typeArgumentsAndAnnotationsDoNotMislead()
	{
		JavaSourceInfo info = new JavaSourceInfo();
		info._parse("class A<T extends Runnable> extends java.util.ArrayList<T> {\n"
			+ "  java.util.Map<String, Integer> m = new java.util.HashMap<String, Integer>(), n;\n"
			+ "  void f(@SuppressWarnings(\"x\") String s, @", "A.java");
		// Type arguments are dropped from the superclass, and the "extends Runnable" bound of T is
		// not taken as the superclass.
		assertEquals(java.util.ArrayList.class, info.getSuperclass());
		Scope a = (Scope)info.getRootScope().elementAt(0);
		// Rows m and n plus the scope of f; the comma inside the type arguments does not split off
		// an extra field.
		assertEquals(3, a.size());
		assertEquals("n", ((String[])a.elementAt(1))[1]);
	}

	@Test
	public void nestedTypeBoundsAndALaterSuperclassDoNotMislead()
	{
		JavaSourceInfo info = new JavaSourceInfo();
		info._parse("class A {\n"
			+ "  <T extends Comparable<T>> String f(T t) { return null; }\n"
			+ "}\n"
			+ "class B extends Thread { }\n", "A.java");
		// With no extends clause on the first class the superclass is Object; the bound inside f's
		// type parameters and the later class B do not count.
		assertEquals(Object.class, info.getSuperclass());
		// The return type of f is found after the leading type-parameter section.
		assertEquals(String.class, info.getMemberType("f", 1));
	}

	@Test
	public void outlineListsScopesFirstThenMembersByName()
	{
		JavaSourceInfo info = new JavaSourceInfo();
		info._parse("class C { int zeta; int alpha; void b() {} int mid; }", "C.java");
		// The tree model orders a scope's children with nested scopes first, then member rows
		// sorted by name: b, alpha, mid, zeta.
		ScopeTreeModel model = new ScopeTreeModel(info.getRootScope());
		Object c = model.getChild(model.getRoot(), 0);

		assertEquals("b", ((Scope)model.getChild(c, 0)).getScopeName());
		assertEquals("alpha", ((String[])model.getChild(c, 1))[1]);
		assertEquals("mid", ((String[])model.getChild(c, 2))[1]);
		assertEquals("zeta", ((String[])model.getChild(c, 3))[1]);
	}
}
