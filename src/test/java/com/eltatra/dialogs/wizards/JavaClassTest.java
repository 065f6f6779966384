package com.eltatra.dialogs.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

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
		methods.add(new JavaMethod("run", "void", "protected", false, false, true, params));
		methods.add(new JavaMethod("size", "double", "public", false, true, false, new Vector<JavaMethodParameter>()));
		JavaClass c = new JavaClass("Gen", "public", "p", "abstract class", false, false, true,
				members, methods, "Runnable", "Object");

		String code = c.AsString();

		assertTrue(code, code.contains("abstract void run("));
		File dir = Files.createTempDirectory("gen").toFile();
		File src = new File(dir, "Gen.java");
		Files.writeString(src.toPath(), code);
		assertEquals(code, 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", dir.getPath(), src.getPath()));
	}
}
