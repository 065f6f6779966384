/*
 * Tests the Errors view in a running copy of the program. Once per class, a temp folder is made
 * and the program is started. Each test writes a broken file there and opens it through Open,
 * which waits for the checker thread to fill the list. Rows reads the list on the event thread as
 * "line description" text, so a whole listing is compared at once. One test checks an XML error,
 * its counts label and where a double click puts the caret. The other switches the view off and
 * on, then edits and saves to trigger a new check.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Errors view of broken files opened in the running program.
 */
public class ErrorsViewTest
{
	/**
	 * Shared by both tests; Open writes each file under a fixed name, so writing the same name
	 * again replaces the earlier text.
	 */
	private static File mFolder;

	/**
	 * Runs once for the class, so both tests use the same program window and the same folder.
	 */
	@BeforeClass
	public static void Start() throws Exception
	{
		mFolder = Files.createTempDirectory("errors").toFile();
		ModalAnswer.StartProgram();
	}

	@Test
	public void BrokenXmlIsListedAndCountedAndDoubleClickMovesTheCaret() throws Exception
	{
		final Editor editor = Open("bad.xml", "<?xml version=\"1.0\"?>\n<root>\n<a>\n</root>\n");

		assertEquals("4 Error: unexpected </root> in <a>\n", Rows(editor));
		assertEquals("Errors 1  Warnings 0. Showing 1 of 1", ((JLabel) editor.GetErrorList().GetDescripionComponent()).getText());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JList list = List(editor);
				// The row is selected before the click so a handler that reads the selection sees
				// row 0 as well as the point.
				list.setSelectedIndex(0);
				Rectangle cell = list.getCellBounds(0, 0);
				// A click count of 2 makes this a double click; the point is 2 pixels inside the
				// first cell so it falls on row 0.
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(3, editor.GetTextArea().getCaretLine());
	}

	@Test
	public void ErrorsToggleAndSavingChecksTheFileAgain() throws Exception
	{
		final Editor editor = Open("bad.css", "p { colr: blue; }\n");
		assertEquals("1 p: Property \u201ccolr\u201d doesn't exist\n", Rows(editor));

		// The first click hides the problems, leaving the list empty; the second shows them again
		// before the edit.
		Click("Errors");
		assertEquals("", Rows(editor));
		Click("Errors");

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// In "p { colr: blue; }" offsets 4 to 8 cover "colr", so the replacement fixes the
				// unknown property.
				editor.GetTextArea().select(4, 8);
				editor.GetTextArea().setSelectedText("color");
				TextEditor.GetInstance().GetSaveAction().actionPerformed(null);
			}
		});
		// Polls up to 100 times at 100 ms, about ten seconds, for the new check to empty the list;
		// the assertion then reports a timeout.
		for (int i = 0; i < 100 && Rows(editor).length() > 0; i++)
			Thread.sleep(100);
		assertEquals("", Rows(editor));
	}

	private static Editor Open(String aName, String aText) throws Exception
	{
		final File file = new File(mFolder, aName);
		Files.writeString(file.toPath(), aText);
		Editor editor = ModalAnswer.Open(file);
		// The checker runs on a thread of its own; the counts are shown after the rows.
		JLabel counts = (JLabel) editor.GetErrorList().GetDescripionComponent();
		// Waits until there are rows and the counts label no longer reads "Status". After about
		// ten seconds it returns anyway, leaving the assertions to fail.
		for (int i = 0; i < 100 && (Rows(editor).length() == 0 || counts.getText().equals("Status")); i++)
			Thread.sleep(100);
		return editor;
	}

	private static JList List(Editor aEditor)
	{
		// The first JList found depth-first in the view; get(0) throws if there is none.
		return ModalAnswer.Find(aEditor.GetErrorList().GetVisualComponent(), JList.class).get(0);
	}

	/**
	 * The listed problems, one "line message" row each.
	 */
	private static String Rows(final Editor aEditor) throws Exception
	{
		// Filled on the event thread; invokeAndWait returns only after run ends, so reading it
		// afterwards sees every row.
		final StringBuilder rows = new StringBuilder();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JList list = List(aEditor);
				for (int i = 0; i < list.getModel().getSize(); i++)
				{
					// Each model element is cast to Problem; any other element type throws here.
					Problem problem = (Problem) list.getModel().getElementAt(i);
					rows.append(problem.GetLine() + " " + problem.GetDescription() + "\n");
				}
			}
		});
		return rows.toString();
	}

	private static void Click(final String aButton) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ModalAnswer.Button(TextEditor.GetInstance().getContentPane(), aButton).doClick();
			}
		});
	}
}
