/*
 * Runs editing, formatting, insert, bookmark, task and new-file commands on editors opened from
 * temporary files, and checks the text, the caret, the files written or the pixels painted. A
 * command that opens a modal dialog blocks until the dialog closes, so each test registers the
 * dialog's answer with Answer or ModalAnswer.Next before it sends the key or clicks the item. All
 * Swing work goes through Run, which waits for the event thread. Open makes the new file the
 * current editor, and menu commands act on that editor.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.IntPredicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editing, formatting, insert, bookmark, task and new-file commands, each run the way the
 * program runs it: an editor key, a menu or popup item, or a docked view, on an open editor.
 */
public class EditingCommandsTest
{
	/**
	 * Modifier masks, combined with "|" for chords such as Ctrl+Alt.
	 */
	private static final int C = InputEvent.CTRL_DOWN_MASK, S = InputEvent.SHIFT_DOWN_MASK, A = InputEvent.ALT_DOWN_MASK;

	@BeforeClass
	public static void Start() throws Exception
	{
		// A template in the user data folder, listed by the templates view when it is built.
		File templates = new File(TextEditor.GetAppFolder(), "templates");
		templates.mkdirs();
		// The "greeting" template is inserted later, both by the template key and from the
		// templates view.
		Files.writeString(new File(templates, "greeting").toPath(), "<p>Hello</p>\n");

		ModalAnswer.StartProgram();
	}

	@Test
	public void GotoLineCommentAndClipboardAppendKeys() throws Exception
	{
		Editor txt = Open(".txt", "a\nb\nc\n");
		Answer("OK", "3");
		Key(txt, KeyEvent.VK_G, C);
		assertEquals(4, txt.GetTextArea().getCaretPosition());

		Editor html = Open(".html", "<p>x</p>\n");
		Select(html, 0, 8);
		// Ctrl+/ wraps the HTML selection in a comment, and a second press removes it.
		Key(html, KeyEvent.VK_SLASH, C);
		assertEquals("<!--<p>x</p>-->\n", html.GetTextArea().getText());
		Key(html, KeyEvent.VK_SLASH, C);
		assertEquals("<p>x</p>\n", html.GetTextArea().getText());

		Editor js = Open(".js", "a();\nb();");
		Select(js, 0, 9);
		Key(js, KeyEvent.VK_SLASH, C);
		// In script each line of the selection gets its own "//".
		assertEquals("//a();\n//b();", js.GetTextArea().getText());

		// The clipboard starts as "x". Ctrl+Alt+C appends "ab" and Ctrl+Alt+X appends "cd" while
		// cutting it, leaving "xabcd".
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("x"), null);
		Editor append = Open(".txt", "abcd");
		Select(append, 0, 2);
		Key(append, KeyEvent.VK_C, C | A);
		Select(append, 2, 4);
		Key(append, KeyEvent.VK_X, C | A);
		assertEquals("ab", append.GetTextArea().getText());
		assertEquals("xabcd", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test
	public void JoinLinesAndCaseFromThePopupItems() throws Exception
	{
		Editor html = Open(".html", "<div class=A>one\n   two</div>");
		// The selection 13 to 23 covers "one\n   two"; the line end and the indent become one
		// space.
		Select(html, 13, 23);
		Run(() -> TextEditor.GetInstance().GetJoinLinesItem().doClick());
		assertEquals("<div class=A>one two</div>", html.GetTextArea().getText());

		// The selection 13 to 16 is "one". After the tags command both tag names are upper case
		// while the attribute name stays as written.
		Select(html, 13, 16);
		Run(() -> TextEditor.GetInstance().GetConvertUpper().doClick());
		Run(() -> TextEditor.GetInstance().GetConvertTagsUpper().doClick());
		assertEquals("<DIV class=A>ONE two</DIV>", html.GetTextArea().getText());
	}

	@Test
	public void TabIndentsShiftTabOutdentsAndHomeSkipsTheIndent() throws Exception
	{
		// A blank line of the block stays, indented and outdented with the others.
		Editor txt = Open(".txt", "a\n\nb\n");
		// The expected indent comes from SyntaxDocument, so the test does not depend on the tab
		// setting.
		String tab = com.eltatra.jedit.SyntaxDocument.GetTabString();
		// The selection covers all three lines, the empty middle one included.
		Select(txt, 0, 5);
		Tab(txt, 0);
		assertEquals(tab + "a\n" + tab + "\n" + tab + "b\n", txt.GetTextArea().getText());
		Tab(txt, S);
		assertEquals("a\n\nb\n", txt.GetTextArea().getText());

		Run(() -> txt.GetTextArea().setText("  x"));
		Select(txt, 0, 0);
		// Home from offset 0 goes to the first character after the indent, offset 2.
		Key(txt, KeyEvent.VK_HOME, 0);
		assertEquals(2, txt.GetTextArea().getCaretPosition());
	}

	@Test
	public void HtmlFormatKeysTextToHtmlAndFormatFile() throws Exception
	{
		Editor html = Open(".html", "a<b c");
		Select(html, 0, 3);
		// Ctrl+B wraps "a<b" in <b> and escapes its "<"; the last character is then selected from
		// the new text length, because the wrap changed it.
		Key(html, KeyEvent.VK_B, C);
		Select(html, html.GetTextArea().getText().length() - 1, html.GetTextArea().getText().length());
		Key(html, KeyEvent.VK_R, C);
		assertEquals("<b>a&lt;b</b> <strong>c</strong>", html.GetTextArea().getText());
		Run(() -> html.GetTextArea().setText("x<y\nz"));
		Select(html, 0, 5);
		// Text to HTML escapes "<" and ends each line but the last with <br>.
		Key(html, KeyEvent.VK_K, A | S);
		assertEquals("x&lt;y<br>\nz", html.GetTextArea().getText());

		Editor css = Open(".css", "p{color:red}");
		// Format file acts on the current editor, which is the one just opened.
		Run(() -> MenuItem("Format file").doClick());
		assertEquals("p {\n\tcolor:red\n}\n", css.GetTextArea().getText());
		Editor page = Open(".html", "<html><body><p>x</body></html>");
		Run(() -> MenuItem("Format file").doClick());
		// The pattern accepts any indent width before the nested tags.
		assertTrue(page.GetTextArea().getText(), page.GetTextArea().getText().matches("(?s).*\n +<p>x</p>\n +</body>.*"));
	}

	@Test
	public void InsertColorLinkTemplateSnippetAndSpecialCharacter() throws Exception
	{
		// Three dialogs follow in order, each answered just before its key: the color, whose
		// preference value 0x336699 shows as "#336699", then the link with its href and text, then
		// the template picker, answered with Enter in its list.
		TextEditor.SetPreference("HTML.Color", 0x336699);
		Editor html = Open(".html", "");
		Answer("Insert");
		Key(html, KeyEvent.VK_C, A | S);
		Answer("Ok", "a.html", "A");
		Key(html, KeyEvent.VK_L, A | S);
		Answer("OK");
		Key(html, KeyEvent.VK_T, C | S);
		String text = html.GetTextArea().getText();
		// Only the ends are checked, since the link may carry more attributes between href and its
		// text.
		assertTrue(text, text.startsWith("color=\"#336699\"<a href=\"a.html\" ") && text.endsWith(">A</a><p>Hello</p>\n"));

		Run(() -> html.GetTextArea().setText(""));
		// The snippets tree is found by its root's text; the expanding loop reaches rows revealed
		// as it goes, and the "Trim a string" row is selected before the double-click.
		JTree snippets = Find(TextEditor.GetInstance(), JTree.class, "Snippets");
		Run(() ->
		{
			for (int i = 0; i < snippets.getRowCount(); i++)
				snippets.expandRow(i);
			for (int i = 0; i < snippets.getRowCount(); i++)
				if ("Trim a string".equals(snippets.getPathForRow(i).getLastPathComponent().toString()))
					snippets.setSelectionRow(i);
		});
		DoubleClick(snippets, null);
		assertTrue(html.GetTextArea().getText().contains("function trim(text)"));

		Run(() -> html.GetTextArea().setText(""));
		SpecialCharacterChooser chars = Find(TextEditor.GetInstance(), SpecialCharacterChooser.class, null);
		for (int i = 0; i < chars.getRowCount(); i++)
			if ("\u00a9".equals(chars.getValueAt(i, 0)))
				DoubleClick(chars, i);
		JList templates = Find(TextEditor.GetInstance(), JList.class, "greeting");
		DoubleClick(templates, 0);
		com.eltatra.ui.Colors colors = Find(TextEditor.GetInstance(), com.eltatra.ui.Colors.class, null);
		Run(() -> ModalAnswer.Button(colors, "Insert").doClick());
		assertEquals("&copy;<p>Hello</p>\n#000000", html.GetTextArea().getText());
	}

	@Test
	public void InsertStyleWithNoRowSelectedKeepsTheSelection() throws Exception
	{
		Editor html = Open(".html", "keep");
		Select(html, 0, 4);
		// The style dialog is confirmed from its first text field with no row chosen, and the
		// selected text stays as it was.
		ModalAnswer.Next(d -> ModalAnswer.Find(d, JTextField.class).get(0).postActionEvent());
		Key(html, KeyEvent.VK_MINUS, C | A);
		assertEquals("keep", html.GetTextArea().getText());
	}

	@Test
	public void DesignerTagDesignersAndTableWizard() throws Exception
	{
		Editor html = Open(".html", "");
		// The palette is the first list inside the designer view, and its entries are found by
		// their GetName.
		JList palette = Find(Find(TextEditor.GetInstance(), com.eltatra.ui.Designer.class, null), JList.class, null);
		DoubleClick(palette, Index(palette, "Div"));
		Run(() ->
		{
			// The Div dialog is found among the showing windows by its title once the double-click
			// returns, and filled there; the table dialog is answered ahead with Answer.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && "Div".equals(((Dialog) w).getTitle()))
				{
					ModalAnswer.Find(w, JTextField.class).get(0).setText("box");
					ModalAnswer.Button(w, "OK").doClick();
				}
		});
		Answer("Ok", "t");
		DoubleClick(palette, Index(palette, "Table"));
		assertEquals("<div id=\"box\"></div><table title=\"t\">\n\t<tr>\n\t\t<td></td>\n\t\t<td></td>\n\t</tr>\n</table>",
			html.GetTextArea().getText());
	}

	@Test
	public void BookmarkSetAndGoToAndTaskAddedAndGoneTo() throws Exception
	{
		Editor txt = Open(".txt", "one\ntwo\nthree\n");
		// Offset 4 is the start of "two". Ctrl+Shift+3 sets bookmark 3 there and Ctrl+3 jumps back
		// to it from offset 0, and the bookmark's line number is 1.
		Run(() -> txt.GetTextArea().setCaretPosition(4));
		Key(txt, KeyEvent.VK_3, C | S);
		Run(() -> txt.GetTextArea().setCaretPosition(0));
		Key(txt, KeyEvent.VK_3, C);
		assertEquals(4, txt.GetTextArea().getCaretPosition());
		assertEquals(1, TextEditor.GetBookmarks(txt.GetFile(), txt)[0].GetLineNumber());

		Run(() -> txt.GetTextArea().setCaretPosition(8));
		// Offset 8 is the start of "three". The task text is stored in task.list with "+" for the
		// space, and the task's line number is 2.
		Answer("OK", "check this");
		Run(() -> TextEditor.GetInstance().GetEditors().GetAddTaskAction().actionPerformed(null));
		assertTrue(Files.readString(new File(TextEditor.GetAppFolder(), "task.list").toPath()).contains("check+this"));
		assertEquals(2, TextEditor.GetTasks(txt.GetFile(), txt)[0].GetLineNumber());

		Run(() -> txt.GetTextArea().setCaretPosition(0));
		// The task row is the one whose second column holds the file's path; double-clicking it
		// brings the caret back to 8.
		for (JTable table : ModalAnswer.Find(TextEditor.GetInstance(), JTable.class))
			for (int i = 0; i < table.getRowCount(); i++)
				if (table.getColumnCount() > 1 && txt.GetFile().getPath().equals(table.getValueAt(i, 1)))
					DoubleClick(table, i);
		assertEquals(8, txt.GetTextArea().getCaretPosition());
	}

	@Test
	public void NewFileSkeletonsAndClassGenerator() throws Exception
	{
		Run(() -> MenuItem("PHP file").doClick());
		assertEquals("<?\n\t\n?>\n", TextEditor.GetCurrentEditor().GetTextArea().getText());

		// Each dialog is answered before its menu item is clicked, and each command opens a new
		// current editor checked after it.
		Answer("OK", "Foo");
		Run(() -> MenuItem("Java class...").doClick());
		assertTrue(TextEditor.GetCurrentEditor().GetTextArea().getText().contains("public class Foo {"));

		Answer("Ok", "Bar");
		Run(() -> MenuItem("Java class generator...").doClick());
		assertTrue(TextEditor.GetCurrentEditor().GetTextArea().getText().contains("public class Bar"));
	}

	@Test
	public void OccurrencesTouchingTheEndsOfTheViewAreBoxed() throws Exception
	{
		Editor txt = Open(".txt", "ab c ab");
		Select(txt, 0, 2);
		LineCountedEditorPane area = txt.GetTextArea();
		// Counts as blue a pixel whose blue channel is more than 100 above its red channel.
		IntPredicate blue = rgb -> (rgb & 0xff) > ((rgb >> 16) & 0xff) + 100;
		// The highlighter thread marks the occurrences; a box's left edge runs through the cell of
		// its first character. The second one ends at the end of the text, the visible range's end.
		Rectangle first = area.modelToView(0), last = area.modelToView(5);
		assertTrue(Await(() -> Pixels(area.getPainter(), first, blue) > 0 && Pixels(area.getPainter(), last, blue) > 0));
	}

	@Test
	public void ScopeBracketOnlyInsideABlock() throws Exception
	{
		Editor js = Open(".js", "var a;\nfunction f()\n{\n   a();\n}\nvar b;\n");
		com.eltatra.utils.ScopeDrawer scope = ModalAnswer.Find(js, com.eltatra.utils.ScopeDrawer.class).get(0);
		IntPredicate black = rgb -> (rgb & 0xffffff) == 0;
		// The caret in the function's body, then in top-level code after it.
		Run(() -> js.GetTextArea().setCaretPosition(25));
		assertTrue(Await(() -> Pixels(scope, null, black) > 0));
		Run(() -> js.GetTextArea().setCaretPosition(36));
		assertTrue(Await(() -> Pixels(scope, null, black) == 0));
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Whether aDone holds within five seconds.
	 */
	private static boolean Await(Callable<Boolean> aDone) throws Exception
	{
		// Checks every 100 ms until five seconds have passed.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100))
			if (aDone.call())
				return true;
		return false;
	}

	/**
	 * The pixels of aColor in a fresh paint of the component, within aArea (all when null).
	 */
	private static int Pixels(JComponent aComponent, Rectangle aArea, IntPredicate aColor) throws Exception
	{
		// The image has the component's size and the paint runs on the event thread; the area is
		// clipped to the component's bounds, so pixels outside it are never read.
		BufferedImage image = new BufferedImage(aComponent.getWidth(), aComponent.getHeight(), BufferedImage.TYPE_INT_RGB);
		Run(() -> aComponent.paint(image.getGraphics()));
		Rectangle area = aArea == null ? new Rectangle(aComponent.getSize()) : aArea.intersection(new Rectangle(aComponent.getSize()));
		int count = 0;
		for (int x = area.x; x < area.x + area.width; x++)
			for (int y = area.y; y < area.y + area.height; y++)
				count += aColor.test(image.getRGB(x, y)) ? 1 : 0;
		return count;
	}

	private static void Run(Runnable aRunnable) throws Exception
	{
		SwingUtilities.invokeAndWait(aRunnable);
	}

	private static Editor Open(String aSuffix, String aText) throws Exception
	{
		File file = File.createTempFile("edit", aSuffix);
		Files.writeString(file.toPath(), aText);
		Run(() -> TextEditor.GetInstance().GetEditors().openFile(file, -1, true));

		// The file just opened is now the current editor.
		return TextEditor.GetCurrentEditor();
	}

	private static void Select(Editor aEditor, int aStart, int aEnd) throws Exception
	{
		Run(() -> aEditor.GetTextArea().select(aStart, aEnd));
	}

	/**
	 * A key press as the text area gets it, through the editor's key bindings.
	 */
	private static void Key(Editor aEditor, int aCode, int aModifiers) throws Exception
	{
		LineCountedEditorPane area = aEditor.GetTextArea();
		// Only a press with no character goes through TriggerKey, which the key bindings act on.
		Run(() -> area.TriggerKey(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, aModifiers, aCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * The pressed, typed and released events of the TAB key.
	 */
	private static void Tab(Editor aEditor, int aModifiers) throws Exception
	{
		LineCountedEditorPane area = aEditor.GetTextArea();
		Run(() ->
		{
			// Tab needs all three events with the tab character.
			area.TriggerKey(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, aModifiers, KeyEvent.VK_TAB, '\t'));
			area.TriggerKey(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, aModifiers, KeyEvent.VK_UNDEFINED, '\t'));
			area.TriggerKey(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, aModifiers, KeyEvent.VK_TAB, '\t'));
		});
	}

	/**
	 * Selects the row (when not null) and double-clicks the component.
	 */
	private static void DoubleClick(JComponent aComponent, Integer aRow) throws Exception
	{
		Run(() ->
		{
			if (aComponent instanceof JList && aRow != null)
				((JList) aComponent).setSelectedIndex(aRow);
			if (aComponent instanceof JTable && aRow != null)
				((JTable) aComponent).setRowSelectionInterval(aRow, aRow);
			// A single MOUSE_CLICKED event with a click count of 2 stands for the double-click.
			aComponent.dispatchEvent(new MouseEvent(aComponent, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * When the next modal dialog shows, fills its text fields in order and presses the button (Enter
	 * in the template picker's list), so the command that opened it returns.
	 */
	private static void Answer(final String aButton, final String... aTexts)
	{
		ModalAnswer.Next(d ->
		{
			// Fields are filled in the order ModalAnswer.Find returns them; there must be at least
			// as many fields as texts.
			for (int i = 0; i < aTexts.length; i++)
				ModalAnswer.Find(d, JTextField.class).get(i).setText(aTexts[i]);
			if (d instanceof com.eltatra.texteditor.templates.InsertTemplate)
			{
				JList list = Find(d, JList.class, null);
				list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
			else
				ModalAnswer.Button(d, aButton).doClick();
		});
	}

	/**
	 * The first component of the class whose list item or tree root shows aText (any when null).
	 */
	private static <T> T Find(Component aRoot, Class<T> aClass, String aText)
	{
		// A list matches when one of its entries shows aText and a tree when its root does; other
		// classes match only when aText is null.
		for (T c : ModalAnswer.Find(aRoot, aClass))
			if (aText == null || (c instanceof JList && Index((JList) c, aText) >= 0)
				|| (c instanceof JTree && aText.equals(((JTree) c).getModel().getRoot().toString())))
				return c;

		return null;
	}

	private static int Index(JList aList, String aText)
	{
		for (int i = 0; i < aList.getModel().getSize(); i++)
		{
			Object o = aList.getModel().getElementAt(i);
			// Designer actions are compared by GetName, files by file name, and anything else by
			// its string value.
			String text = o instanceof com.eltatra.ui.IDesignerAction ? ((com.eltatra.ui.IDesignerAction) o).GetName()
				: o instanceof File ? ((File) o).getName() : String.valueOf(o);
			if (aText.equals(text))
				return i;
		}
		return -1;
	}

	private static AbstractButton MenuItem(String aText)
	{
		// The button with the text is searched for from the main window's menu bar.
		return ModalAnswer.Button(TextEditor.GetInstance().getJMenuBar(), aText);
	}
}
