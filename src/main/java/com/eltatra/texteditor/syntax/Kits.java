/*
 * Holds one shared EditorKit instance per supported language, each created once when the class is
 * first initialized, so every caller reading a field here gets the same object rather than a fresh
 * kit. Nothing here chooses among them; callers read the public static fields directly.
 */
package com.eltatra.texteditor.syntax;

import com.eltatra.texteditor.syntax.cpp.CPPEditorKit;
import com.eltatra.texteditor.syntax.cs.CSharpEditorKit;
import com.eltatra.texteditor.syntax.css.CSSEditorKit;
import com.eltatra.texteditor.syntax.html.HTMLEditorKit;
import com.eltatra.texteditor.syntax.java.JavaEditorKit;
import com.eltatra.texteditor.syntax.pascal.PascalEditorKit;
import com.eltatra.texteditor.syntax.plain.PlainEditorKit;
import com.eltatra.texteditor.syntax.properties.PropertiesEditorKit;
import com.eltatra.texteditor.syntax.python.PythonEditorKit;
import com.eltatra.texteditor.syntax.xml.XMLEditorKit;

import javax.swing.text.EditorKit;

/**
 *
 * Class collecting all EditorKits.
 *
 */
public class Kits {
    public static final EditorKit kCppEditorKit = new CPPEditorKit();
    public static final EditorKit kCSharpEditorKit = new CSharpEditorKit();
    public static final EditorKit kCssEditorKit = new CSSEditorKit();
    public static final EditorKit kHTMLEditorKit = new HTMLEditorKit();
    public static final EditorKit kJavaEditorKit = new JavaEditorKit();
    public static final EditorKit kPascalEditorKit = new PascalEditorKit();
    /**
     * PHP gets its own XMLEditorKit instance, separate from kXMLEditorKit below, so these two
     * fields do not share one kit object.
     */
    public static final EditorKit kPhpEditorKit = new XMLEditorKit();
    public static final EditorKit kPropsEditorKit = new PropertiesEditorKit();
    public static final EditorKit kPythonEditorKit = new PythonEditorKit();
    public static final EditorKit kXMLEditorKit = new XMLEditorKit();
    public static final EditorKit kPlainTextEditorKit = new PlainEditorKit();
}
