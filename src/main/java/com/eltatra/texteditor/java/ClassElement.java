/*
 * Holds a parsed element together with its members, in both a list and a vector, and shows the
 * element's name as its text.
 */
package com.eltatra.texteditor.java;

import java.util.ArrayList;
import java.util.Vector;

public class ClassElement {
	public ParsedElement mElement;
	public ArrayList mMembers;
	public Vector mVMembers;

	public String toString() {
		return mElement.getName();
	}
}
