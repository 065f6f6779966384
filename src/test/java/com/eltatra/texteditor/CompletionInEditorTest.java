/*
 * Drives the running program through its UI to check completion popups, the page outline and the
 * tag properties view. The program starts once for all tests, and each test writes a file into one
 * shared temporary folder and opens it with ModalAnswer.Open. Key strokes are sent as synthetic
 * events to the editor's text area, and the popup list, the outline tree or the properties table
 * is then read back. Every Swing access goes through SwingUtilities.invokeAndWait, so the test
 * thread waits for the event thread before it asserts. Tests leave the popup closed, by Enter or
 * Escape, because Popup and Selected read whichever popup is showing.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Completion popups, the outline and the tag properties of files opened in the running program.
 */
public class CompletionInEditorTest
{
	/**
	 * Folder for the files opened by the tests, created once before the program starts.
	 */
	private static File mFolder;

	@BeforeClass
	public static void Start() throws Exception
	{
		mFolder = Files.createTempDirectory("completion").toFile();
		ModalAnswer.StartProgram();
	}

	@Test
	public void LessThanListsTagsThatArrowsAndTypingSelectAndEnterInserts() throws Exception
	{
		final Editor editor = Open("page.html", "<html>\n<body>\n\n</body>\n</html>\n");
		// Polls up to 100 times at 100 ms until the editor has loaded attributes for "div", then
		// waits a further 300 ms before typing.
		for (int i = 0; i < 100 && editor.GetAttributesForTag("div") == null; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		// Offset 14 is the empty line between "<html>\n<body>\n" (14 characters) and "</body>".
		Caret(editor, 14);

		Type(editor, '<');
		List<String> tags = Popup();
		// The list mixes PHP and comment openers, tag names and closing tags such as "/div".
		assertTrue(tags.toString(), tags.containsAll(List.of("?php ?", "!--", "div", "p", "table", "/div")));
		Key(editor, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		Key(editor, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		// Two Down presses move the selection to "!CDATA".
		assertEquals("!CDATA", Selected());
		Key(editor, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals(tags.get(tags.size() - 1), Selected());
		// Typing "d" then "i" moves the selection to "div"; Enter completes "<" to an empty div
		// element.
		Type(editor, 'd');
		Type(editor, 'i');
		assertEquals("div", Selected());
		Key(editor, KeyEvent.VK_ENTER, '\n', 0);

		assertEquals("<html>\n<body>\n<div></div>\n</body>\n</html>\n", editor.GetTextArea().getText());
		assertEquals(null, Popup());

		// A new page from File > New completes the same way, with one popup.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Find(TextEditor.GetInstance().getJMenuBar(), JMenuItem.class, TextEditor.GetResource("menu.new.html")).doClick();
			}
		});
		// The page opened by File > New is the last editor in the list.
		final Editor page = TextEditor.GetInstance().GetEditors().getEditors().lastElement();
		for (int i = 0; i < 100 && page.GetAttributesForTag("div") == null; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		String template = page.GetTextArea().getText();
		Caret(page, template.length());
		Type(page, '<');
		// Enter right after "<" takes the first entry, "?php ?", giving "<?php ?>".
		Key(page, KeyEvent.VK_ENTER, '\n', 0);
		assertEquals(template + "<?php ?>", page.GetTextArea().getText());
		assertEquals(null, Popup());
	}

	@Test
	public void CssPropertiesAndValuesAndWordsArePopupChoices() throws Exception
	{
		Editor css = Open("style.css", "p {\n\n}\n");
		// Offset 4 is the start of the blank line inside the rule.
		Caret(css, 4);
		Type(css, 'c');
		Type(css, 'o');
		assertTrue(Popup().containsAll(List.of("color", "background", "margin")));
		assertEquals("color", Selected());
		// Enter replaces the typed "co" with "color".
		Key(css, KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("p {\ncolor\n}\n", css.GetTextArea().getText());

		for (char c : ": ".toCharArray())
			Type(css, c);
		// After ": " Ctrl+Space lists values for the property; Escape closes the popup before the
		// next file is opened.
		Key(css, KeyEvent.VK_SPACE, ' ', InputEvent.CTRL_DOWN_MASK);
		assertTrue(Popup().containsAll(List.of("red", "blue", "inherit")));
		Key(css, KeyEvent.VK_ESCAPE, (char) 27, 0);

		// Ctrl+D replaces the word before the caret with the chosen word of the file.
		Editor js = Open("words.js", "var counter = 1;\nco");
		// Offset 19 is the end of "co": 17 characters of the first line plus 2.
		Caret(js, 19);
		Key(js, KeyEvent.VK_D, (char) 4, InputEvent.CTRL_DOWN_MASK);
		// The popup holds the words of the file, sorted, with the word before the caret selected;
		// Down moves to "counter".
		assertEquals("[1, co, counter, var]", Popup().toString());
		assertEquals("co", Selected());
		Key(js, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		Key(js, KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("var counter = 1;\ncounter", js.GetTextArea().getText());

		// After a dot only the word after it is replaced.
		Editor member = Open("member.js", "var counter = 1;\nx.co");
		// Offset 21 is the end of "x.co"; only "co" is replaced, "x." stays.
		Caret(member, 21);
		Key(member, KeyEvent.VK_D, (char) 4, InputEvent.CTRL_DOWN_MASK);
		assertEquals("co", Selected());
		Key(member, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
		Key(member, KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("var counter = 1;\nx.counter", member.GetTextArea().getText());
	}

	@Test
	public void CtrlSpaceInsideStyleScriptAndPhpHandsOverToTheirCompletion() throws Exception
	{
		String text = "<html>\n<head>\n<style>\np {  }\n</style>\n<script>\ndocument.\n</script>\n</head>\n<body>\n<?php  ?>\n</body>\n</html>\n";
		Editor editor = Open("handover.html", text);
		for (int i = 0; i < 100 && editor.GetAttributesForTag("div") == null; i++)
			Thread.sleep(100);
		Thread.sleep(300);

		// Four past "p {" lands between the two spaces inside the rule.
		Caret(editor, text.indexOf("p {") + 4);
		Key(editor, KeyEvent.VK_SPACE, ' ', InputEvent.CTRL_DOWN_MASK);
		assertTrue(Popup().containsAll(List.of("color", "margin")));
		Key(editor, KeyEvent.VK_ESCAPE, (char) 27, 0);

		Caret(editor, text.indexOf("document.") + 9);
		Key(editor, KeyEvent.VK_SPACE, ' ', InputEvent.CTRL_DOWN_MASK);
		// Popup is called twice, once for the failure message and once for the check.
		assertTrue(Popup().toString(), Popup().contains("getElementById(id)"));
		Key(editor, KeyEvent.VK_ESCAPE, (char) 27, 0);

		// Six past "<?php" lands between the two spaces of the block.
		Caret(editor, text.indexOf("<?php") + 6);
		Key(editor, KeyEvent.VK_SPACE, ' ', InputEvent.CTRL_DOWN_MASK);
		assertTrue(Popup().contains("strlen(string string)"));
		Key(editor, KeyEvent.VK_ESCAPE, (char) 27, 0);
	}

	@Test
	public void CtrlSpaceCompletesTheWordThatOpensAScript() throws Exception
	{
		// The word starts at offset 0, with nothing before it; Enter replaces the whole of "docu".
		Editor js = Open("start.js", "docu");
		Caret(js, 4);
		Key(js, KeyEvent.VK_SPACE, ' ', InputEvent.CTRL_DOWN_MASK);
		assertEquals("document", Selected());
		Key(js, KeyEvent.VK_ENTER, '\n', 0);
		assertEquals("document", js.GetTextArea().getText());
	}

	@Test
	public void OutlineGroupsThePageAndMovesTheCaretToTheChosenEntry() throws Exception
	{
		final String text = "<html>\n<head>\n<style>\n.menu { color: red; }\n</style>\n<script>\nfunction hello(a) { }\n</script>\n</head>\n"
				+ "<body>\n<div class=\"menu\">\n<p>Text</p>\n</div>\n<?php $who = 1; ?>\n</body>\n</html>\n";
		final Editor editor = Open("outline.html", text);
		// Outline waits until the tree has its page model.
		final JTree tree = Outline(editor);

		final List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The row count grows as rows expand, so the loop also reaches the children it
				// reveals.
				for (int i = 0; i < tree.getRowCount(); i++)
					tree.expandRow(i);
				for (int i = 0; i < tree.getRowCount(); i++)
					rows.add(String.valueOf(tree.getPathForRow(i).getLastPathComponent()).trim());
				// Selecting the div row is what moves the caret, checked below.
				tree.setSelectionRow(rows.indexOf("<div class=\"menu\">"));
			}
		});

		// The script, style and PHP groups come before the page's tag tree; the PHP variable is
		// listed without "$".
		assertEquals("[JavaScript, hello(a), CSS, .menu, PHP, who, html, <head>, <style>, <script>, <body>, <div class=\"menu\">, <p>, Text]",
				rows.toString());
		assertEquals(text.indexOf("<div"), editor.GetTextArea().getCaretPosition());
	}

	@Test
	public void ScriptOutlineListsObjectsThenVariablesThenFunctions() throws Exception
	{
		final Editor editor = Open("outline.js", "var menu = { size: 2 };\nfunction go() { }\nvar count = 1;\n");
		final JTree tree = Outline(editor);

		final List<String> rows = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Object root = tree.getModel().getRoot();
				for (int i = 0; i < tree.getModel().getChildCount(root); i++)
					rows.add(String.valueOf(tree.getModel().getChild(root, i)).trim());
			}
		});

		// Only the root's direct children: objects, then variables, then functions.
		assertEquals("[menu, count, go()]", rows.toString());
	}

	@Test
	public void TagAtTheCaretShowsItsWrittenAndKnownAttributes() throws Exception
	{
		Editor editor = Open("props.html", "<html>\n<body>\n<div class=\"box\">x</div>\n</body>\n</html>\n");
		for (int i = 0; i < 100 && editor.GetAttributesForTag("div") == null; i++)
			Thread.sleep(100);
		// The caret first sits at 1, inside "<html>", then moves to 18, inside the div's opening
		// tag.
		Caret(editor, 1);
		Caret(editor, 18);

		// The view follows the caret from a worker thread.
		final List<String> props = new ArrayList<String>();
		// Reads the table every 100 ms, up to 100 times, until the written class attribute shows
		// first.
		for (int i = 0; i < 100 && !props.toString().startsWith("[class=\"box\""); i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					props.clear();
					JTable table = Find(Find(TextEditor.GetInstance(), TagProperties.class), JTable.class);
					for (int i = 0; i < table.getRowCount(); i++)
					{
						TagProperties.Property p = (TagProperties.Property) table.getValueAt(i, 0);
						// Rows of attributes written in the tag show name=value; the others show
						// the name only.
						props.add(p.name + (p.selected ? "=" + p.value : ""));
					}
				}
			});
		}

		// The written attribute comes first, then the other attributes known for div.
		assertEquals("[class=\"box\", align, id, style, title, onclick]", props.toString());
	}

	/** The editor's outline tree, once its page model is built. */
	private static JTree Outline(Editor aEditor) throws Exception
	{
		JTree tree = (JTree) aEditor.GetOutline();
		// Polls up to 100 times at 100 ms until the tree's model is an HTMLTreeModel.
		for (int i = 0; i < 100 && !(tree.getModel() instanceof com.eltatra.texteditor.html.HTMLTreeModel); i++)
			Thread.sleep(100);
		return tree;
	}

	private static Editor Open(String aName, String aText) throws Exception
	{
		final File file = new File(mFolder, aName);
		Files.writeString(file.toPath(), aText);
		final Editor editor = ModalAnswer.Open(file);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The text area gets the focus before any key is sent to it.
				editor.GetTextArea().requestFocus();
			}
		});
		return editor;
	}

	private static void Caret(final Editor aEditor, final int aPosition) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				aEditor.GetTextArea().setCaretPosition(aPosition);
			}
		});
	}

	private static void Type(Editor aEditor, char aChar) throws Exception
	{
		// The key code is taken from the character, with no modifiers.
		Key(aEditor, KeyEvent.getExtendedKeyCodeForChar(aChar), aChar, 0);
	}

	/**
	 * A key stroke as the keyboard sends it: press, the typed character (when it has one), release.
	 */
	private static void Key(Editor aEditor, final int aCode, final char aChar, final int aModifiers) throws Exception
	{
		final LineCountedEditorPane area = aEditor.GetTextArea();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// All three events share one timestamp and go straight to the text area, without
				// the event queue.
				long when = System.currentTimeMillis();
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, when, aModifiers, aCode, aChar));
				// Keys without a character, such as the arrows, send no typed event.
				if (aChar != KeyEvent.CHAR_UNDEFINED)
					area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, when, aModifiers, KeyEvent.VK_UNDEFINED, aChar));
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, when, aModifiers, aCode, aChar));
			}
		});
	}

	/**
	 * The list of the completion popup on screen, or null when none shows.
	 */
	private static JList PopupList()
	{
		// Returns the list of the first showing popup found; Find passes over hidden popups, so a
		// closed popup does not count.
		for (Window window : Window.getWindows())
		{
			JPopupMenu popup = Find(window, JPopupMenu.class);
			if (popup != null)
				return Find(popup, JList.class);
		}
		return null;
	}

	private static List<String> Popup() throws Exception
	{
		final List<String> items = new ArrayList<String>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JList list = PopupList();
				for (int i = 0; list != null && i < list.getModel().getSize(); i++)
					items.add(Name(list.getModel().getElementAt(i)));
			}
		});
		// An empty list becomes null, so a null result means no showing popup with items.
		return items.isEmpty() ? null : items;
	}

	private static String Selected() throws Exception
	{
		final String[] selected = new String[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A popup must be showing; with none, PopupList returns null and the call throws.
				selected[0] = Name(PopupList().getSelectedValue());
			}
		});
		return selected[0];
	}

	private static String Name(Object aItem)
	{
		// Tag entries are shown by their name, other entries by their string value.
		if (aItem instanceof com.eltatra.completion.XmlTag)
			return ((com.eltatra.completion.XmlTag) aItem).GetName();
		return String.valueOf(aItem);
	}

	private static <T> T Find(Component aComponent, Class<T> aClass)
	{
		return Find(aComponent, aClass, null);
	}

	/**
	 * The first component of the class (a menu item with the text, when one is given), passing over
	 * hidden popups.
	 */
	private static <T> T Find(Component aComponent, Class<T> aClass, String aText)
	{
		// Hidden popups are passed over only when no text is given, so a menu search by text still
		// reaches the items of closed menus.
		if (aComponent instanceof JPopupMenu && !aComponent.isShowing() && aText == null)
			return null;
		// With a text, the component is cast to JMenuItem, so a text fits only menu item classes.
		if (aClass.isInstance(aComponent) && (aText == null || aText.equals(((JMenuItem) aComponent).getText())))
			return aClass.cast(aComponent);
		// A JMenu's items are reached through getMenuComponents, since they sit in its popup and
		// not among its own components.
		Component[] children = aComponent instanceof JMenu ? ((JMenu) aComponent).getMenuComponents()
				: aComponent instanceof Container ? ((Container) aComponent).getComponents() : new Component[0];
		for (Component child : children)
		{
			T found = Find(child, aClass, aText);
			if (found != null)
				return found;
		}
		return null;
	}
}
