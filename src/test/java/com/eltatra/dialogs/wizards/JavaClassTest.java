/*
 * Tests the Java class generator in two ways. The first builds a JavaClass model with two fields,
 * an abstract and a concrete method, an interface and a superclass. It renders the model with
 * AsString and compiles the text into a temporary folder with the JDK's system compiler. The
 * second runs the generator from the menu in the running editor with a Java file open. It checks
 * that the class text lands in that file at the caret and that no new editor opens.
 */
package com.eltatra.dialogs.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.ModalAnswer;
import com.eltatra.texteditor.TextEditor;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Test;

public class JavaClassTest {

	@Test
	public void generatedClassWithAccessorsAndAbstractMethodCompiles() throws Exception
	{
		Vector<ClassJavaMember> members = new Vector<ClassJavaMember>();
		members.add(new ClassJavaMember("count", "int", "private", false, false, true, true));
		members.add(new ClassJavaMember("total", "long", "", true, false, true, true));
		Vector<JavaMethodParameter> params = new Vector<JavaMethodParameter>();
		params.add(new JavaMethodParameter("x", "int", true));
		Vector<JavaMethod> methods = new Vector<JavaMethod>();
		// run must render as abstract; the class kind "abstract class" is what lets that compile.
		methods.add(new JavaMethod("run", "void", "protected", false, false, true, params));
		methods.add(new JavaMethod("size", "double", "public", false, true, false, new Vector<JavaMethodParameter>()));
		JavaClass c = new JavaClass("Gen", "public", "p", "abstract class", false, false, true,
				members, methods, "Runnable", "Object");

		String code = c.AsString();

		// The generated code is the failure message, so a failing assertion prints the source.
		assertTrue(code, code.contains("abstract void run("));
		File dir = Files.createTempDirectory("gen").toFile();
		File src = new File(dir, "Gen.java");
		Files.writeString(src.toPath(), code);
		// A null stream makes the compiler use the standard streams; the return value is 0 when
		// compilation succeeds.
		assertEquals(code, 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", dir.getPath(), src.getPath()));
	}

	@Test
	public void untickedCreateNewFileInsertsTheClassAtTheCaret() throws Exception
	{
		ModalAnswer.StartProgram();
		// Caret offset 13 is just past "class Host\n{\n" (10 + 1 + 1 + 1 characters), at the start
		// of the line inside the braces.
		File host = File.createTempFile("Host", ".java");
		Files.writeString(host.toPath(), "class Host\n{\n}\n");
		final Editor editor = ModalAnswer.Open(host);
		final int editors = TextEditor.GetInstance().GetEditors().getEditors().size();
		// Only the class name is filled in before Ok; the other options keep their defaults.
		ModalAnswer.Next(dialog -> {
			ModalAnswer.Find(dialog, JTextField.class).get(0).setText("Gen");
			ModalAnswer.Button(dialog, "Ok").doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
			editor.GetTextArea().setCaretPosition(13);
			ModalAnswer.FileMenuItem("menu.new.java.generator").doClick();
		});

		// An unchanged editor count shows the class went into the open file rather than a new one.
		assertEquals(editors, TextEditor.GetInstance().GetEditors().getEditors().size());
		assertTrue(editor.GetTextArea().getText(), editor.GetTextArea().getText().startsWith("class Host\n{\npublic class Gen {"));
	}
}
