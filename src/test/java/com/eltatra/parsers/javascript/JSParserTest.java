/*
 * Checks that JSParser reads variables, functions with their arguments, object literal members and
 * prototype methods from one script. The script is read both as a flat list of ParsedElement, with
 * kind, owner, name, signature and caret, and as a TreeElement outline in which object members sit
 * under their object.
 */
package com.eltatra.parsers.javascript;

import static org.junit.Assert.assertEquals;

import com.eltatra.texteditor.html.TreeElement;
import com.eltatra.texteditor.java.ParsedElement;

import java.util.Vector;

import org.junit.Test;

public class JSParserTest {

	/**
	 * Covers a var list, a function with arguments, an object literal with a method and a value, a
	 * prototype assignment and a function that breaks off before its arguments.
	 */
	private static final String kScript = "var a = 1, b;\n"
		+ "function go(x, y) { var local; }\n"
		+ "var menu = { open: function(id) {}, size: 2 };\n"
		+ "Box.prototype.draw = function(ctx) {};\n"
		+ "function half(";

	@Test
	public void readsFunctionsWithArgumentsVariablesAndMembers()
	{
		// The second argument is an offset added to every caret position.
		Vector elements = new JSParser(kScript, 100).GetOutlineVectorAsParsedElements();

		StringBuffer found = new StringBuffer();
		for (int i = 0; i < elements.size(); i++)
		{
			ParsedElement e = (ParsedElement)elements.get(i);
			found.append(e.getKind()).append(' ').append(e.getOwnerClass()).append(':').append(e.getName())
				.append('/').append(e.getSignature()).append(';');
		}
		// As asserted, variables and members have kind 2 and functions kind 3. The owner is the
		// object literal or the name before ".prototype", and null at top level. The name carries
		// the argument list and the signature is the bare name, so the unfinished half gets "()".
		assertEquals("2 null:a/a;2 null:b/b;3 null:go(x, y)/go;2 null:menu/menu;3 menu:open(id)/open;"
			+ "2 menu:size/size;3 Box:draw(ctx)/draw;3 null:half()/half;", found.toString());
		// positions are those of the names, plus the offset of the script
		assertEquals(100 + kScript.indexOf("go("), ((ParsedElement)elements.get(2)).getCaretPosition());
	}

	@Test
	public void outlineGroupsMembersUnderTheirObject()
	{
		Vector outline = new JSParser(kScript, 0).GetOutlineVectorAsHTMLElements();

		// Index 3 follows a, b and go; the object node has type 0 and its method sits among its
		// children with type 3.
		TreeElement menu = (TreeElement)outline.get(3);
		assertEquals("menu", menu.name);
		assertEquals(0, menu.mType);
		assertEquals(kScript.indexOf("menu"), menu.mCaretPos);
		TreeElement open = (TreeElement)menu.children.get(0);
		assertEquals("open(id)", open.name);
		assertEquals(3, open.mType);
		assertEquals("go(x, y)", ((TreeElement)outline.get(2)).name);
	}
}
