package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import com.eltatra.completion.PhpElement;
import com.eltatra.preferences.PreferencesDialog;
import com.eltatra.texteditor.ui.CobraBrowser;
import com.eltatra.utils.EditorUtils;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextEditorTest
{
	private static File mStarted;

	/**
	 * Starts the program the way Splash does, with a file on the command line.
	 */
	@BeforeClass
	public static void Start() throws Exception
	{
		mStarted = File.createTempFile("start", ".html");
		Files.writeString(mStarted.toPath(), "<html>\n<body></body>\n</html>\n");

		// A new user's PHP argument filling: nothing stored when PhpElement first reads it (its key
		// names are constants, so naming them here does not load it).
		TextEditor.SetPreference(PhpElement.COMPLETE_PREDEFINED_PARAMETERS_PREF, (String) null);
		TextEditor.SetPreference(PhpElement.COMPLETE_PREDEFINED_TYPES_PREF, (String) null);
		ModalAnswer.StartProgram(mStarted.getPath());
	}

	@Test
	public void StartOpensTheFileGivenOnTheCommandLine() throws Exception
	{
		MultiTabbedEditor editors = TextEditor.GetInstance().GetEditors();

		assertEquals(true, TextEditor.GetInstance().isVisible());
		assertEquals(true, editors.fileIsOpen(mStarted));
		assertEquals("<html>\n<body></body>\n</html>\n", FindEditor(mStarted).GetTextArea().getText());
	}

	@Test
	public void OpenEditSaveKeepsTheLastLineBreak() throws Exception
	{
		final File file = File.createTempFile("edit", ".css");
		Files.writeString(file.toPath(), "a { }\r\nb { }\r\n");

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				TextEditor.GetInstance().GetEditors().openFile(file, -1, true);
				FindEditor(file).GetTextArea().select(0, 0);
				FindEditor(file).GetTextArea().setSelectedText("p { }\n");
				TextEditor.GetInstance().GetSaveAction().actionPerformed(null);
			}
		});

		assertEquals("p { }\na { }\nb { }\n", Files.readString(file.toPath()).replace("\r\n", "\n"));
	}

	@Test
	public void XmlIsSavedInUtf8LikeItIsRead() throws Exception
	{
		final File file = File.createTempFile("enc", ".xml");
		Files.writeString(file.toPath(), "<a>\u00e9</a>\n", StandardCharsets.UTF_8);
		String encoding = TextEditor.kEncoding;
		TextEditor.kEncoding = "ISO-8859-1";

		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					TextEditor.GetInstance().GetEditors().openFile(file, -1, true);
					FindEditor(file).GetTextArea().setSelectedText(" ");
					FindEditor(file).SaveFile();
				}
			});
		}
		finally
		{
			TextEditor.kEncoding = encoding;
		}

		assertEquals(true, Files.readString(file.toPath(), StandardCharsets.UTF_8).contains("<a>\u00e9</a>"));
	}

	/**
	 * Reloading a file that can no longer be read, as the reload dialog does for a deleted file,
	 * must keep the editor's text.
	 */
	@Test
	public void FailedReloadKeepsTheText() throws Exception
	{
		final File file = File.createTempFile("gone", ".txt");
		Files.writeString(file.toPath(), "keep\n");
		final Editor editor = ModalAnswer.Open(file);
		file.delete();

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				editor.ReloadFromDisk();
			}
		});

		assertEquals("keep\n", editor.GetTextArea().getText());
	}

	@Test
	public void PreferencesSurviveARestart()
	{
		TextEditor.SetPreference("Test.Width", 123);
		// VersionThread writes a long and reads it back as an int.
		TextEditor.SetPreference("Test.Day", 739000L);
		TextEditor.SetPreference("Test.Name", "x=y: z");
		TextEditor.SetPreference("Test.Removed", "gone");
		TextEditor.SetPreference("Test.Removed", (String) null);

		TextEditor.LoadPreferences();

		assertEquals(123, TextEditor.GetPreference("Test.Width", 0));
		assertEquals(739000, TextEditor.GetPreference("Test.Day", -1));
		assertEquals("x=y: z", TextEditor.GetPreference("Test.Name", (String) null));
		assertEquals(null, TextEditor.GetPreference("Test.Removed", (String) null));
		assertEquals(7, TextEditor.GetPreference("Test.Name", 7));
	}

	@Test
	public void SecondStartHandsItsFilesToTheRunningOne() throws Exception
	{
		File file = File.createTempFile("second", ".css");

		// The first start holds the lock, as Splash does; the second writes its arguments for it,
		// a name relative to its own folder written absolute, as the running one may have another.
		InstanceOpenerThread.allowInstance(new String[0]);
		String relative = new File("").getAbsoluteFile().toPath().relativize(file.toPath()).toString();
		assertEquals(false, InstanceOpenerThread.allowInstance(new String[] { relative }));
		assertEquals(file.getPath(), InstanceOpenerThread.getDumpedArgs()[0]);

		for (int i = 0; i < 50 && FindEditor(file) == null; i++)
			Thread.sleep(100);

		assertEquals(file.getAbsoluteFile(), TextEditor.GetCurrentEditor().GetFile());
	}

	/**
	 * The encoding and line separator chosen in the preferences dialog are the ones a save writes.
	 */
	@Test
	public void PreferencesTakeEffectInTheNextSave() throws Exception
	{
		final File file = File.createTempFile("prefs", ".txt");
		Files.writeString(file.toPath(), "a\nb\n");
		String encoding = TextEditor.kEncoding, separator = EditorUtils.kLineSeparator;
		boolean preserve = EditorUtils.PRESERVE_LINE_ENDING;
		// The dialog stores its choices; the later test classes share this home.
		String storedSeparator = TextEditor.GetPreference("line.separator", (String) null);
		String storedPreserve = TextEditor.GetPreference("Preserve.Line.End", (String) null);

		ModalAnswer.Next(dialog -> {
			for (JComboBox combo : ModalAnswer.Find(dialog, JComboBox.class))
			{
				combo.setSelectedItem("ISO-8859-1");
				combo.setSelectedItem(EditorUtils.kLineSeparators[2]);
			}
			ModalAnswer.Button(dialog, "Preserve line separator").setSelected(false);
			ModalAnswer.Button(dialog, "OK").doClick();
		});

		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					TextEditor.GetInstance().GetOpenPreferencesAction().actionPerformed(null);
					TextEditor.GetInstance().GetEditors().openFile(file, -1, true);
					FindEditor(file).GetTextArea().setText("\u00e9\nb\n");
					FindEditor(file).SaveFile();
				}
			});
		}
		finally
		{
			TextEditor.SetPreference(PreferencesDialog.kEncoding, encoding);
			TextEditor.SetPreference("line.separator", storedSeparator);
			TextEditor.SetPreference("Preserve.Line.End", storedPreserve);
			TextEditor.kEncoding = encoding;
			EditorUtils.kLineSeparator = separator;
			EditorUtils.PRESERVE_LINE_ENDING = preserve;
		}

		assertEquals("\u00e9\r\nb\r\n", Files.readString(file.toPath(), StandardCharsets.ISO_8859_1));
	}

	/**
	 * Each documentation tab's page is stored under its key, so the next start opens it again.
	 */
	@Test
	public void DocumentationPagesAreKeptAcrossSavePrefs() throws Exception
	{
		DocumentationView view = ModalAnswer.Find(TextEditor.GetInstance(), DocumentationView.class).get(0);
		CobraBrowser css = ModalAnswer.Find(view, CobraBrowser.class).get(1);
		String box = new File(TextEditor.GetInstallFolder() + "docs/css", "box.html").toURL().toString();
		TextEditor.SetPreference("CSS.CurrentDoc", (String) null);
		css.SetURL(box);

		for (int i = 0; i < 50 && !box.equals(css.GetURL()); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> view.SavePrefs());

		assertEquals(box, TextEditor.GetPreference("CSS.CurrentDoc", (String) null));
	}

	/**
	 * OK with nothing changed keeps every stored preference, and a new user's PHP filling, which
	 * completes a function with its argument names.
	 */
	@Test
	public void PreferencesOkWithoutChangeKeepsThem() throws Exception
	{
		Properties stored = new Properties();
		stored.load(new StringReader(Files.readString(new File(TextEditor.GetAppFolder(), "preferences.properties").toPath())));
		ModalAnswer.Next(dialog -> ModalAnswer.Button(dialog, "OK").doClick());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				TextEditor.GetInstance().GetOpenPreferencesAction().actionPerformed(null);
			}
		});

		PhpElement function = new PhpElement("f", PhpElement.kFunction, null);
		function.AddParameter("int", "x", false);
		assertEquals("f($x)", function.GetCompletionString());
		for (String key : stored.stringPropertyNames())
			assertEquals(key, stored.getProperty(key), TextEditor.GetPreference(key, (String) null));
	}

	private static Editor FindEditor(File aFile)
	{
		for (Editor editor : TextEditor.GetInstance().GetEditors().getEditors())
			if (editor.GetFile() != null && editor.GetFile().equals(aFile.getAbsoluteFile()))
				return editor;

		return null;
	}
}
