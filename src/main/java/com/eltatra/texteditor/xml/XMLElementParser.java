/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.eltatra.texteditor.xml;

public class XMLElementParser {
}
