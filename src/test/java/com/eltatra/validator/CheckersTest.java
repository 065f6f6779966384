/*
 * Runs each validator through IErrorParser.ParseErrors and compares the problems it records as
 * text, one line each. In the expectations, type 0 marks errors and type 1 warnings, and GetCounts
 * holds the number of each type at the same index. The folder argument is where relative schema
 * and DTD references resolve, and TemporaryFolder gives each test a new one. One checker object is
 * reused across calls, so each call must report only the problems of its own text.
 */
package com.eltatra.validator;

import static org.junit.Assert.assertEquals;

import com.eltatra.texteditor.IErrorParser;
import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.java.ParsedElement;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckersTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/** Runs the checker and lists its problems as "type line:column message", one per line. */
	private static String Check(IErrorParser checker, String text, String folder)
	{
		// Problems are read back right after parsing; the line layout makes a whole report
		// comparable in one assertEquals.
		checker.ParseErrors(text, folder);
		StringBuilder list = new StringBuilder();
		for (Object o : checker.GetErrors())
		{
			Problem p = (Problem)o;
			list.append(p.GetType() + " " + p.GetLine() + ":" + p.GetColumn() + " " + p.GetDescription() + "\n");
		}
		return list.toString();
	}

	/**
	 * Returns the folder, not the file, because the checkers take the folder to resolve "note.xsd"
	 * or "note.dtd".
	 */
	private String Write(String name, String text) throws Exception
	{
		File file = new File(mFolder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return mFolder.getRoot().getAbsolutePath();
	}

	@Test
	public void tidyListsThePageProblemsWithTheirPositions() throws Exception
	{
		TidyChecker tidy = new TidyChecker();
		// A strict doctype page with non-ASCII text in the title yields no problems.
		assertEquals("", Check(tidy, "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n"
				+ "<html><head><title>café €</title></head>\n<body><p>x</p></body></html>\n", null));
		assertEquals("1 1:1 Warning: missing <!DOCTYPE> declaration\n"
				+ "1 3:1 Warning: unknown attribute \"data-x\"\n"
				+ "1 3:22 Warning: missing </b> before </p>\n"
				+ "1 4:1 Warning: <img> lacks \"alt\" attribute\n"
				+ "1 4:1 Warning: inserting implicit <b>\n",
				Check(tidy, "<html>\n<head><title>x</title></head>\n<p data-x=\"1\"><b>bold</p>\n<img src=\"a.png\">\n</html>\n", null));
		// No type-0 problems and five type-1 ones, matching the five warning lines above.
		assertEquals(0, tidy.GetCounts()[0]);
		assertEquals(5, tidy.GetCounts()[1]);
	}

	@Test
	public void xmlIsValidatedAgainstItsSchemaOrDtd() throws Exception
	{
		String folder = Write("note.xsd", "<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
				+ "<xs:element name=\"note\"><xs:complexType><xs:sequence><xs:element name=\"to\" type=\"xs:string\"/>"
				+ "</xs:sequence></xs:complexType></xs:element>\n</xs:schema>\n");
		Write("note.dtd", "<!ELEMENT note (to)>\n<!ELEMENT to (#PCDATA)>\n");
		String schemaRef = "<note xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"note.xsd\">\n";
		String doctype = "<?xml version=\"1.0\"?>\n<!DOCTYPE note SYSTEM \"note.dtd\">\n";

		// Without either only well-formedness counts (ErrorsViewTest has a broken file).
		assertEquals("", Check(new XmlChecker(), "<?xml version=\"1.0\"?>\n<root>café €<a/></root>\n", null));
		// The schema is found through xsi:noNamespaceSchemaLocation, relative to the folder.
		assertEquals("", Check(new XmlChecker(), "<?xml version=\"1.0\"?>\n" + schemaRef + "<to>é</to>\n</note>\n", folder));
		assertEquals("0 3:7 cvc-complex-type.2.4.a: Invalid content was found starting with element 'from'. One of '{to}' is expected.\n",
				Check(new XmlChecker(), "<?xml version=\"1.0\"?>\n" + schemaRef + "<from>a</from>\n</note>\n", folder));
		assertEquals("", Check(new XmlChecker(), doctype + "<note><to>é</to></note>\n", folder));
		// "<note><from>" is 12 characters, hence column 13; the whole line is 27, so the
		// content-model error sits at 28, past "</note>".
		assertEquals("0 3:13 Element type \"from\" must be declared.\n0 3:28 The content of element type \"note\" must match \"(to)\".\n",
				Check(new XmlChecker(), doctype + "<note><from>x</from></note>\n", folder));
	}

	@Test
	public void xhtmlIsValidatedAgainstTheShippedDtd() throws Exception
	{
		String start = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head><title>t&eacute; &euro;</title></head>\n";
		// The folder is null, yet the public XHTML DTD, which also defines &eacute; and &euro;, is
		// still resolved.
		assertEquals("", Check(new XmlChecker(), start + "<body><p>x</p></body>\n</html>\n", null));
		// The lookbehind split keeps each line's newline, and [0] takes only the first problem;
		// "<body><p><center>" is 17 characters, hence column 18.
		assertEquals("0 5:18 Element type \"center\" must be declared.\n",
				Check(new XmlChecker(), start + "<body><p><center>x</center></p></body>\n</html>\n", null).split("(?<=\n)")[0]);
	}

	@Test
	public void cssCheckerListsTheValidatorErrorsAndWarnings() throws Exception
	{
		CSSChecker css = new CSSChecker();
		// A valid sheet gives an empty report.
		assertEquals("", Check(css, "body\n{\n  color: red;\n  margin: 0 auto;\n}\n", null));
		// The column is always 0; the line comes from the validator's report, and the rule's
		// selector comes before the message. Two errors are type 0 and the same-colour warning is
		// type 1.
		assertEquals("0 2:0 p: Property “colr” doesn't exist\n"
				+ "0 3:0 .a: “#ggg” is not a valid color 3 or 6 hexadecimals numbers\n"
				+ "1 4:0 h1: Same color for “background-color” and “color”\n",
				Check(css, "body { margin: 0 }\np { colr: blue; }\n.a { color: #ggg }\nh1 { color: red; background-color: red }\n", null));
		assertEquals(2, css.GetCounts()[0]);
		assertEquals(1, css.GetCounts()[1]);
	}

	@Test
	public void cssValidatorExceptionsGiveOneProblemAtTheirPosition() throws Exception
	{
		// The method is private, so it is reached through reflection.
		Method lexicalError = CSSChecker.class.getDeclaredMethod("GetLexicalError", String.class);
		lexicalError.setAccessible(true);
		Problem positioned = (Problem)lexicalError.invoke(new CSSChecker(), "Lexical error at line 3, column 5.  Encountered: \"%\"");
		Problem unpositioned = (Problem)lexicalError.invoke(new CSSChecker(), "Connection refused");
		Problem noColumn = (Problem)lexicalError.invoke(new CSSChecker(), "Unexpected end of file at line 7");
		// A position comes only from "line N, column M": a message with none, or with a line but
		// no column, gives 0:0.
		assertEquals("3:5 0:0 0:0", positioned.GetLine() + ":" + positioned.GetColumn() + " " + unpositioned.GetLine() + ":" + unpositioned.GetColumn()
				+ " " + noColumn.GetLine() + ":" + noColumn.GetColumn());
	}

	@Test
	public void jsCheckerReportsSyntaxErrorsAndShadowedGlobals() throws Exception
	{
		JSChecker js = new JSChecker("a.js");
		assertEquals("", Check(js, "function f(a) {\n  var x = a + 1;\n  return x;\n}\n", null));
		assertEquals("0 2:14 syntax error\n", Check(js, "function f(a) {\n  var x = a +;\n  return x;\n}\n", null));

		Vector<ParsedElement> members = new Vector<ParsedElement>();
		// Two members named count, one with a null first argument and one with "f", make the local
		// count in f a shadowed global.
		members.add(new ParsedElement(null, "count", "count", false, false, "", 0, 1, 4));
		members.add(new ParsedElement("f", "count", "count", false, false, "", 0, 1, 30));
		js.SetMembers(members);
		// The warning is type 1 and carries no position, hence -1:-1.
		assertEquals("1 -1:-1 Local variable 'count' overrides a global variable with the same name.\n",
				Check(js, "var count = 0;\nfunction f() { var count = 1; }\n", null));
	}

	@Test
	public void freemarkerCheckerReportsTheFirstParseErrorWithItsPosition() throws Exception
	{
		FreemarkerChecker ftl = new FreemarkerChecker("a.ftl");
		assertEquals("", Check(ftl, "Hello ${user}!\n<#if x>\nok\n</#if>\n", null));
		// Parsed directly so the first problem can be read as a Problem without the text form.
		ftl.ParseErrors("Hello\n<#if x>\nok\n", null);
		Problem problem = ftl.GetErrors().get(0);
		assertEquals(3, problem.GetLine());
		assertEquals(3, problem.GetColumn());
		assertEquals(true, problem.GetDescription().contains("You have an unclosed #if."));
	}
}
