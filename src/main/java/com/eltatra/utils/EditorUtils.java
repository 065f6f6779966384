package com.eltatra.utils;

import com.eltatra.dialogs.EscapeDialog;
import com.eltatra.jedit.SyntaxDocument;
import com.eltatra.preferences.PreferencesDialog;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.w3c.tidy.Tidy;

/**
 * The editor's settings (loaded from the preferences when the class loads, changed by the
 * preferences dialog), the file type table, and the text helpers shared by the editor, the
 * completions and the checkers.
 */
public class EditorUtils
{
	// file types -------------------------------------------------------------

	/**
	 * Names of the file types; the index is the type code HasExtension takes.
	 */
	public static final String[] kExtensionsDescription = { "Java", "HTML", "XML", "PHP", "CSS", "C/C++",
			"Pascal", "Properties", "C#", "Python", "XML Schema", "XSL", "JavaScript", "DTD", "Batch", "IDL",
			"Perl", "SQL", "Shell script", "TeX", "Plain text", "FreeMarker" };

	/**
	 * Built-in extensions of each type, used until the user sets a list of his own.
	 */
	private static final String[] kDefaultExtensions = { "java", "html;htm;xhtml;shtml", "xml;xul;rss;svg;wsdl",
			"php;php3;php4;php5;phtml;inc", "css", "c;cpp;cc;cxx;h;hpp;hh", "pas;dpr;pp", "properties", "cs",
			"py", "xsd", "xsl;xslt", "js", "dtd", "bat;cmd", "idl", "pl;pm;cgi", "sql", "sh;bash;ksh",
			"tex;sty;ltx", "txt;log", "ftl" };

	private static final String kExtensionsPref = "Extensions.";

	/**
	 * Extensions of each type, lower case and without the dot.
	 */
	private static String[][] mExtensions = new String[kExtensionsDescription.length][];

	/**
	 * Types chosen in ChooseEditorDialog for files without an extension, by absolute path.
	 */
	private static Hashtable<String, Integer> mChosenTypes = new Hashtable<String, Integer>();

	// line separators and encodings ------------------------------------------

	/**
	 * Labels of the line separators, in the order SetLineSeparator takes.
	 */
	public static final String[] kLineSeparators = { "Mac (CR)", "Unix (LF)", "Windows (CR LF)" };

	private static final String[] kLineSeparatorValues = { "\r", "\n", "\r\n" };

	private static final String kLineSeparatorPref = "line.separator";

	/**
	 * The line separator files are saved with.
	 */
	public static String kLineSeparator;

	/**
	 * Save a file with the line separator it had when loaded.
	 */
	public static boolean PRESERVE_LINE_ENDING;

	/**
	 * Encodings offered for loading and saving files.
	 */
	public static final String[] kEncodings = { "UTF-8", "ISO-8859-1", "ISO-8859-2", "ISO-8859-15", "windows-1250",
			"windows-1251", "windows-1252", "UTF-16", "US-ASCII" };

	// error checking ---------------------------------------------------------

	public static boolean USE_HTML_CHECKING, USE_XML_CHECKING, USE_CSS_CHECKING, USE_JS_CHECKING;

	/**
	 * Skip the check of files longer than the matching ..._LINES count.
	 */
	public static boolean DISABLE_HTML_CHECKING, DISABLE_XML_CHECKING, DISABLE_CSS_CHECKING, DISABLE_JS_CHECKING;

	public static int DISABLE_HTML_CHECKING_LINES, DISABLE_XML_CHECKING_LINES, DISABLE_CSS_CHECKING_LINES,
			DISABLE_JS_CHECKING_LINES;

	private static final int kDefaultAbortLineCount = 20000;

	/**
	 * The most errors and warnings a checker reports; both stay in 1..500, the range of the
	 * preferences dialog's spinners.
	 */
	public static int MAX_ERRORS, MAX_WARNINGS;

	public static boolean UNDERLINE_ERRORS;

	/**
	 * File types the project wide validation checks.
	 */
	public static boolean PV_CHECK_HTML, PV_CHECK_XML, PV_CHECK_CSS, PV_CHECK_JS;

	// code assist ------------------------------------------------------------

	public static boolean PLACE_CURSOR_BETWEEN_TAGS;

	public static boolean INSERT_TAGS_IN_UPPER_CASE;

	public static boolean INSERT_REQUIRED_ATTRS;

	public static boolean FILL_JS_ARGS;

	// display and behaviour --------------------------------------------------

	/**
	 * Preference key of USE_EDITOR_ANTIALIAS.
	 */
	public static final String EDITOR_ANTIALIAS = "Editor.Antialias";

	public static boolean USE_EDITOR_ANTIALIAS;

	public static boolean SHOW_LINE_HIGHLIGHT;

	/**
	 * PHP files get the HTML outline, checker and completion (true) or the PHP outline (false).
	 */
	public static boolean SHOW_HTML_OUTLINE_FOR_PHP = true;

	/**
	 * Open and close a project's files with the project.
	 */
	public static boolean LOAD_SAVE_PROJECT_FILES;

	/**
	 * Background of the scope column.
	 */
	public static final Color kGrayColor = new Color(235, 235, 235);

	/**
	 * Highlight the occurrences of the selected text.
	 */
	private static boolean mHighlight = true;

	// browser preview --------------------------------------------------------

	public static boolean PREVIEW_FIREFOX, PREVIEW_OPERA, PREVIEW_IE;

	public static String FIREFOX_PATH, OPERA_PATH, IE_PATH;

	static
	{
		for (int i = 0; i < kExtensionsDescription.length; i++)
		{
			mExtensions[i] = ParseExtensions(TextEditor.GetPreference(kExtensionsPref + i, kDefaultExtensions[i]));
		}

		int separator = TextEditor.GetPreference(kLineSeparatorPref,
				System.lineSeparator().equals("\r\n") ? 2 : System.lineSeparator().equals("\r") ? 0 : 1);
		kLineSeparator = kLineSeparatorValues[separator];
		PRESERVE_LINE_ENDING = TextEditor.GetPreference("Preserve.Line.End", true);

		USE_HTML_CHECKING = TextEditor.GetPreference("Check.HTML", true);
		DISABLE_HTML_CHECKING = TextEditor.GetPreference("Check.HTML.DisableOnBigFiles", true);
		DISABLE_HTML_CHECKING_LINES = TextEditor.GetPreference("Check.HTML.Lines", kDefaultAbortLineCount);
		USE_XML_CHECKING = TextEditor.GetPreference("Check.XML", true);
		DISABLE_XML_CHECKING = TextEditor.GetPreference("Check.XML.DisableOnBigFiles", true);
		DISABLE_XML_CHECKING_LINES = TextEditor.GetPreference("Check.XML.Lines", kDefaultAbortLineCount);
		USE_CSS_CHECKING = TextEditor.GetPreference("Check.CSS", true);
		DISABLE_CSS_CHECKING = TextEditor.GetPreference("Check.CSS.DisableOnBigFiles", true);
		DISABLE_CSS_CHECKING_LINES = TextEditor.GetPreference("Check.CSS.Lines", kDefaultAbortLineCount);
		USE_JS_CHECKING = TextEditor.GetPreference("Check.JS", true);
		DISABLE_JS_CHECKING = TextEditor.GetPreference("Check.JS.DisableOnBigFiles", true);
		DISABLE_JS_CHECKING_LINES = TextEditor.GetPreference("Check.JS.Lines", kDefaultAbortLineCount);

		MAX_ERRORS = TextEditor.GetPreference("Max.Errors", 50);
		MAX_WARNINGS = TextEditor.GetPreference("Max.Warnings", 50);
		UNDERLINE_ERRORS = TextEditor.GetPreference("Underline.Errors", true);

		PV_CHECK_HTML = TextEditor.GetPreference("ProjectValidation.Check.HTML", true);
		PV_CHECK_XML = TextEditor.GetPreference("ProjectValidation.Check.XML", true);
		PV_CHECK_CSS = TextEditor.GetPreference("ProjectValidation.Check.CSS", true);
		PV_CHECK_JS = TextEditor.GetPreference("ProjectValidation.Check.JS", true);

		PLACE_CURSOR_BETWEEN_TAGS = TextEditor.GetPreference("CursonIsInsideTags", true);
		INSERT_TAGS_IN_UPPER_CASE = TextEditor.GetPreference("TagsInUpperCase", false);
		INSERT_REQUIRED_ATTRS = TextEditor.GetPreference("InsertRequiredAttrs", true);
		FILL_JS_ARGS = TextEditor.GetPreference("Fill.JavaScript.Argument.Names", true);

		USE_EDITOR_ANTIALIAS = TextEditor.GetPreference(EDITOR_ANTIALIAS, PreferencesDialog.kUseTextAntialiasDefault);
		SHOW_LINE_HIGHLIGHT = TextEditor.GetPreference("ShowLineHighlight", true);
		LOAD_SAVE_PROJECT_FILES = TextEditor.GetPreference("Load.Save.Project.Files", true);

		PREVIEW_FIREFOX = TextEditor.GetPreference("Preview.Firefox", false);
		PREVIEW_OPERA = TextEditor.GetPreference("Preview.Opera", false);
		PREVIEW_IE = TextEditor.GetPreference("Preview.IE", false);
		FIREFOX_PATH = TextEditor.GetPreference("Preview.Firefox.Path", "");
		OPERA_PATH = TextEditor.GetPreference("Preview.Opera.Path", "");
		IE_PATH = TextEditor.GetPreference("Preview.IE.Path", "");

		ApplyTabPreferences();
	}

	// file types -------------------------------------------------------------

	/**
	 * True when the file was given this type in ChooseEditorDialog or, for other files, when its
	 * name ends (ignoring case) with "." and one of the type's extensions. The file need not exist.
	 */
	public static boolean HasExtension(File aFile, int aType)
	{
		Integer chosen = mChosenTypes.get(aFile.getAbsolutePath());

		if (chosen != null)
			return chosen.intValue() == aType;

		String name = aFile.getName().toLowerCase();

		for (String ext : mExtensions[aType])
		{
			if (name.endsWith("." + ext))
				return true;
		}

		return false;
	}

	/**
	 * True when the file name has an extension: a dot that neither starts nor ends the name.
	 */
	public static boolean HasAnyExtension(File aFile)
	{
		String name = aFile.getName();
		int dot = name.lastIndexOf('.');

		return dot > 0 && dot < name.length() - 1;
	}

	/**
	 * The type's extensions joined with ';'.
	 */
	public static String GetUserExtensionsAsString(int aType)
	{
		StringBuffer result = new StringBuffer();

		for (String ext : mExtensions[aType])
		{
			if (result.length() > 0)
				result.append(';');

			result.append(ext);
		}

		return result.toString();
	}

	/**
	 * Sets and stores the type's extensions from a ';' separated list; "*.htm", ".htm" and "HTM"
	 * all give "htm".
	 */
	public static void SetUserExtensions(String aText, int aType)
	{
		mExtensions[aType] = ParseExtensions(aText);

		TextEditor.SetPreference(kExtensionsPref + aType, GetUserExtensionsAsString(aType));
	}

	private static String[] ParseExtensions(String aText)
	{
		ArrayList<String> list = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(aText, ";");

		while (st.hasMoreTokens())
		{
			String ext = st.nextToken().trim().toLowerCase();

			if (ext.startsWith("*"))
				ext = ext.substring(1);

			if (ext.startsWith("."))
				ext = ext.substring(1);

			if (ext.length() > 0)
				list.add(ext);
		}

		return list.toArray(new String[list.size()]);
	}

	/**
	 * Modal dialog asking which editor opens a file that has no extension. The constructor shows
	 * it; the chosen type is then what HasExtension gives for the file. Cancel opens it as plain
	 * text.
	 */
	public static class ChooseEditorDialog extends EscapeDialog
	{
		private JList<String> mTypes = new JList<String>(kExtensionsDescription);

		private File mFile;

		public ChooseEditorDialog(File aFile)
		{
			super(TextEditor.GetInstance(), "Open with", true);

			mFile = aFile;

			JButton ok = new JButton("OK");
			JButton cancel = new JButton("Cancel");

			mTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			mTypes.setSelectedIndex(20);

			mTypes.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent aEvent)
				{
					if (aEvent.getClickCount() == 2)
						Choose();
				}
			});

			ok.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aEvent)
				{
					Choose();
				}
			});

			cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent aEvent)
				{
					dispose();
				}
			});

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(ok);
			buttons.add(cancel);

			JPanel content = new JPanel(new BorderLayout(5, 5));
			content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			content.add(new JLabel("Open " + aFile.getName() + " as:"), BorderLayout.NORTH);
			content.add(new JScrollPane(mTypes), BorderLayout.CENTER);
			content.add(buttons, BorderLayout.SOUTH);

			setContentPane(content);
			getRootPane().setDefaultButton(ok);
			setSize(300, 400);
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}

		private void Choose()
		{
			if (mTypes.getSelectedIndex() >= 0)
				mChosenTypes.put(mFile.getAbsolutePath(), Integer.valueOf(mTypes.getSelectedIndex()));

			dispose();
		}
	}

	// line separators --------------------------------------------------------

	/**
	 * Sets and stores the line separator: 0 "\r", 1 "\n", 2 "\r\n" (the order of kLineSeparators).
	 */
	public static void SetLineSeparator(int aIndex)
	{
		kLineSeparator = kLineSeparatorValues[aIndex];

		TextEditor.SetPreference(kLineSeparatorPref, aIndex);
	}

	// error checking ---------------------------------------------------------

	public static void SetHTMLSettings(boolean aEnabled, boolean aDisableOnBigFiles, String aLineCount)
	{
		USE_HTML_CHECKING = aEnabled;
		DISABLE_HTML_CHECKING = aDisableOnBigFiles;
		DISABLE_HTML_CHECKING_LINES = ParseLineCount(aLineCount, DISABLE_HTML_CHECKING_LINES);

		StoreCheckSettings("HTML", aEnabled, aDisableOnBigFiles, DISABLE_HTML_CHECKING_LINES);
	}

	public static void SetXMLSettings(boolean aEnabled, boolean aDisableOnBigFiles, String aLineCount)
	{
		USE_XML_CHECKING = aEnabled;
		DISABLE_XML_CHECKING = aDisableOnBigFiles;
		DISABLE_XML_CHECKING_LINES = ParseLineCount(aLineCount, DISABLE_XML_CHECKING_LINES);

		StoreCheckSettings("XML", aEnabled, aDisableOnBigFiles, DISABLE_XML_CHECKING_LINES);
	}

	public static void SetCSSSettings(boolean aEnabled, boolean aDisableOnBigFiles, String aLineCount)
	{
		USE_CSS_CHECKING = aEnabled;
		DISABLE_CSS_CHECKING = aDisableOnBigFiles;
		DISABLE_CSS_CHECKING_LINES = ParseLineCount(aLineCount, DISABLE_CSS_CHECKING_LINES);

		StoreCheckSettings("CSS", aEnabled, aDisableOnBigFiles, DISABLE_CSS_CHECKING_LINES);
	}

	public static void SetJSSettings(boolean aEnabled, boolean aDisableOnBigFiles, String aLineCount)
	{
		USE_JS_CHECKING = aEnabled;
		DISABLE_JS_CHECKING = aDisableOnBigFiles;
		DISABLE_JS_CHECKING_LINES = ParseLineCount(aLineCount, DISABLE_JS_CHECKING_LINES);

		StoreCheckSettings("JS", aEnabled, aDisableOnBigFiles, DISABLE_JS_CHECKING_LINES);
	}

	/**
	 * The count typed in the preferences dialog; text that is not a number keeps the old count.
	 */
	private static int ParseLineCount(String aText, int aOldCount)
	{
		try
		{
			return Integer.parseInt(aText.trim());
		}
		catch (NumberFormatException e)
		{
			return aOldCount;
		}
	}

	private static void StoreCheckSettings(String aType, boolean aEnabled, boolean aDisableOnBigFiles, int aLines)
	{
		TextEditor.SetPreference("Check." + aType, aEnabled);
		TextEditor.SetPreference("Check." + aType + ".DisableOnBigFiles", aDisableOnBigFiles);
		TextEditor.SetPreference("Check." + aType + ".Lines", aLines);
	}

	public static void SetErrorWarningCounts(int aErrors, int aWarnings)
	{
		MAX_ERRORS = aErrors;
		MAX_WARNINGS = aWarnings;

		TextEditor.SetPreference("Max.Errors", aErrors);
		TextEditor.SetPreference("Max.Warnings", aWarnings);
	}

	// display ----------------------------------------------------------------

	public static boolean GetHighlight()
	{
		return mHighlight;
	}

	/**
	 * Makes the font the editor font and stores it.
	 */
	public static void SaveEditorFont(Font aFont)
	{
		TextEditor.mEditorFont = aFont;

		TextEditor.SetPreference(PreferencesDialog.kFontName, aFont.getName());
		TextEditor.SetPreference(PreferencesDialog.kFontSize, aFont.getSize());
	}

	/**
	 * Applies the editor preferences just saved (line guide width, tabs, line highlight, font) to
	 * the open editors.
	 */
	public static void RefreshContext()
	{
		LineCountedEditorPane.ReloadLineBreak();

		ApplyTabPreferences();

		Vector<Editor> editors = TextEditor.GetInstance().GetEditors().getEditors();

		for (int i = 0; i < editors.size(); i++)
		{
			editors.get(i).GetTextArea().getPainter().setLineHighlightEnabled(SHOW_LINE_HIGHLIGHT);
		}
	}

	private static void ApplyTabPreferences()
	{
		SyntaxDocument.SetPrefs(TextEditor.GetPreference(PreferencesDialog.kUseTabCharacter, true),
				TextEditor.GetPreference(PreferencesDialog.kTabSize, 4),
				TextEditor.GetPreference(PreferencesDialog.kAutoIndent, true));
	}

	// browser preview --------------------------------------------------------

	public static void SetPreviewFirefox(boolean aEnabled)
	{
		PREVIEW_FIREFOX = aEnabled;
		TextEditor.SetPreference("Preview.Firefox", aEnabled);
	}

	public static void SetPreviewOpera(boolean aEnabled)
	{
		PREVIEW_OPERA = aEnabled;
		TextEditor.SetPreference("Preview.Opera", aEnabled);
	}

	public static void SetPreviewIE(boolean aEnabled)
	{
		PREVIEW_IE = aEnabled;
		TextEditor.SetPreference("Preview.IE", aEnabled);
	}

	public static void SetPreviewFirefoxPath(String aPath)
	{
		FIREFOX_PATH = aPath;
		TextEditor.SetPreference("Preview.Firefox.Path", aPath);
	}

	public static void SetPreviewOperaPath(String aPath)
	{
		OPERA_PATH = aPath;
		TextEditor.SetPreference("Preview.Opera.Path", aPath);
	}

	public static void SetPreviewIEPath(String aPath)
	{
		IE_PATH = aPath;
		TextEditor.SetPreference("Preview.IE.Path", aPath);
	}

	// text helpers -----------------------------------------------------------

	/**
	 * String.indexOf, giving -1 for a null string.
	 */
	public static int IndexOf(String aText, String aPart)
	{
		if (aText == null)
			return -1;

		return aText.indexOf(aPart);
	}

	public static boolean IsDigit(char aChar)
	{
		return aChar >= '0' && aChar <= '9';
	}

	/**
	 * Escapes the XML special characters &amp; &lt; &gt; &quot; and '; null gives "".
	 */
	public static String EncodeXML(String aText)
	{
		if (aText == null)
			return "";

		StringBuffer result = new StringBuffer(aText.length());

		for (int i = 0; i < aText.length(); i++)
		{
			char c = aText.charAt(i);

			switch (c)
			{
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&#39;");
					break;
				default:
					result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * Breaks HTML text with "&lt;br&gt;" between words so no row is much longer than 80
	 * characters.
	 */
	public static String BreakLongString(String aText)
	{
		return JoinLines(BreakLines(aText, 80), false);
	}

	/**
	 * The text as an HTML tooltip, encoded and broken between words about every aWidth
	 * characters.
	 */
	public static String GetBrokenText(String aText, int aWidth)
	{
		return "<html>" + JoinLines(BreakLines(aText, aWidth), true) + "</html>";
	}

	/**
	 * Splits the text at spaces into rows of at most aWidth characters; a longer word makes a
	 * row of its own.
	 */
	private static ArrayList<String> BreakLines(String aText, int aWidth)
	{
		ArrayList<String> lines = new ArrayList<String>();
		StringBuffer line = new StringBuffer();
		StringTokenizer st = new StringTokenizer(aText == null ? "" : aText, " ");

		while (st.hasMoreTokens())
		{
			String word = st.nextToken();

			if (line.length() > 0 && line.length() + 1 + word.length() > aWidth)
			{
				lines.add(line.toString());
				line.setLength(0);
			}

			if (line.length() > 0)
				line.append(' ');

			line.append(word);
		}

		lines.add(line.toString());

		return lines;
	}

	private static String JoinLines(ArrayList<String> aLines, boolean aEncode)
	{
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < aLines.size(); i++)
		{
			if (i > 0)
				result.append("<br>");

			result.append(aEncode ? EncodeXML(aLines.get(i)) : aLines.get(i));
		}

		return result.toString();
	}

	/**
	 * Name of the function whose argument list holds the caret: the word before the nearest
	 * unclosed "(" left of the caret. Null when there is none. "f(a, g(b), |" gives "f".
	 */
	public static String GetFunctionNameAt(String aText, int aCaret)
	{
		int depth = 0;

		for (int i = Math.min(aCaret, aText.length()) - 1; i >= 0; i--)
		{
			char c = aText.charAt(i);

			if (c == ')')
			{
				depth++;
			}
			else if (c == '(')
			{
				if (depth == 0)
				{
					int end = i;

					while (end > 0 && Character.isWhitespace(aText.charAt(end - 1)))
						end--;

					int start = end;

					while (start > 0 && Character.isJavaIdentifierPart(aText.charAt(start - 1)))
						start--;

					return aText.substring(start, end);
				}

				depth--;
			}
		}

		return null;
	}

	// special characters -----------------------------------------------------

	/**
	 * HTML 4 character entities: character, entity, description.
	 */
	private static final Object[][] kSymbols = {
			{ '"', "&quot;", "quotation mark" }, { '&', "&amp;", "ampersand" }, { '<', "&lt;", "less-than sign" },
			{ '>', "&gt;", "greater-than sign" }, { '\u00a0', "&nbsp;", "no-break space" },
			{ '\u00a1', "&iexcl;", "inverted exclamation mark" }, { '\u00a2', "&cent;", "cent sign" },
			{ '\u00a3', "&pound;", "pound sign" }, { '\u00a4', "&curren;", "currency sign" },
			{ '\u00a5', "&yen;", "yen sign" }, { '\u00a6', "&brvbar;", "broken bar" },
			{ '\u00a7', "&sect;", "section sign" }, { '\u00a8', "&uml;", "diaeresis" },
			{ '\u00a9', "&copy;", "copyright sign" }, { '\u00aa', "&ordf;", "feminine ordinal indicator" },
			{ '\u00ab', "&laquo;", "left-pointing double angle quotation mark" }, { '\u00ac', "&not;", "not sign" },
			{ '\u00ad', "&shy;", "soft hyphen" }, { '\u00ae', "&reg;", "registered sign" },
			{ '\u00af', "&macr;", "macron" }, { '\u00b0', "&deg;", "degree sign" },
			{ '\u00b1', "&plusmn;", "plus-minus sign" }, { '\u00b2', "&sup2;", "superscript two" },
			{ '\u00b3', "&sup3;", "superscript three" }, { '\u00b4', "&acute;", "acute accent" },
			{ '\u00b5', "&micro;", "micro sign" }, { '\u00b6', "&para;", "pilcrow sign" },
			{ '\u00b7', "&middot;", "middle dot" }, { '\u00b8', "&cedil;", "cedilla" },
			{ '\u00b9', "&sup1;", "superscript one" }, { '\u00ba', "&ordm;", "masculine ordinal indicator" },
			{ '\u00bb', "&raquo;", "right-pointing double angle quotation mark" },
			{ '\u00bc', "&frac14;", "fraction one quarter" }, { '\u00bd', "&frac12;", "fraction one half" },
			{ '\u00be', "&frac34;", "fraction three quarters" }, { '\u00bf', "&iquest;", "inverted question mark" },
			{ '\u00c0', "&Agrave;", "capital A with grave" }, { '\u00c1', "&Aacute;", "capital A with acute" },
			{ '\u00c2', "&Acirc;", "capital A with circumflex" }, { '\u00c3', "&Atilde;", "capital A with tilde" },
			{ '\u00c4', "&Auml;", "capital A with diaeresis" }, { '\u00c5', "&Aring;", "capital A with ring above" },
			{ '\u00c6', "&AElig;", "capital AE" }, { '\u00c7', "&Ccedil;", "capital C with cedilla" },
			{ '\u00c8', "&Egrave;", "capital E with grave" }, { '\u00c9', "&Eacute;", "capital E with acute" },
			{ '\u00ca', "&Ecirc;", "capital E with circumflex" }, { '\u00cb', "&Euml;", "capital E with diaeresis" },
			{ '\u00cc', "&Igrave;", "capital I with grave" }, { '\u00cd', "&Iacute;", "capital I with acute" },
			{ '\u00ce', "&Icirc;", "capital I with circumflex" }, { '\u00cf', "&Iuml;", "capital I with diaeresis" },
			{ '\u00d0', "&ETH;", "capital ETH" }, { '\u00d1', "&Ntilde;", "capital N with tilde" },
			{ '\u00d2', "&Ograve;", "capital O with grave" }, { '\u00d3', "&Oacute;", "capital O with acute" },
			{ '\u00d4', "&Ocirc;", "capital O with circumflex" }, { '\u00d5', "&Otilde;", "capital O with tilde" },
			{ '\u00d6', "&Ouml;", "capital O with diaeresis" }, { '\u00d7', "&times;", "multiplication sign" },
			{ '\u00d8', "&Oslash;", "capital O with stroke" }, { '\u00d9', "&Ugrave;", "capital U with grave" },
			{ '\u00da', "&Uacute;", "capital U with acute" }, { '\u00db', "&Ucirc;", "capital U with circumflex" },
			{ '\u00dc', "&Uuml;", "capital U with diaeresis" }, { '\u00dd', "&Yacute;", "capital Y with acute" },
			{ '\u00de', "&THORN;", "capital THORN" }, { '\u00df', "&szlig;", "small sharp s" },
			{ '\u00e0', "&agrave;", "small a with grave" }, { '\u00e1', "&aacute;", "small a with acute" },
			{ '\u00e2', "&acirc;", "small a with circumflex" }, { '\u00e3', "&atilde;", "small a with tilde" },
			{ '\u00e4', "&auml;", "small a with diaeresis" }, { '\u00e5', "&aring;", "small a with ring above" },
			{ '\u00e6', "&aelig;", "small ae" }, { '\u00e7', "&ccedil;", "small c with cedilla" },
			{ '\u00e8', "&egrave;", "small e with grave" }, { '\u00e9', "&eacute;", "small e with acute" },
			{ '\u00ea', "&ecirc;", "small e with circumflex" }, { '\u00eb', "&euml;", "small e with diaeresis" },
			{ '\u00ec', "&igrave;", "small i with grave" }, { '\u00ed', "&iacute;", "small i with acute" },
			{ '\u00ee', "&icirc;", "small i with circumflex" }, { '\u00ef', "&iuml;", "small i with diaeresis" },
			{ '\u00f0', "&eth;", "small eth" }, { '\u00f1', "&ntilde;", "small n with tilde" },
			{ '\u00f2', "&ograve;", "small o with grave" }, { '\u00f3', "&oacute;", "small o with acute" },
			{ '\u00f4', "&ocirc;", "small o with circumflex" }, { '\u00f5', "&otilde;", "small o with tilde" },
			{ '\u00f6', "&ouml;", "small o with diaeresis" }, { '\u00f7', "&divide;", "division sign" },
			{ '\u00f8', "&oslash;", "small o with stroke" }, { '\u00f9', "&ugrave;", "small u with grave" },
			{ '\u00fa', "&uacute;", "small u with acute" }, { '\u00fb', "&ucirc;", "small u with circumflex" },
			{ '\u00fc', "&uuml;", "small u with diaeresis" }, { '\u00fd', "&yacute;", "small y with acute" },
			{ '\u00fe', "&thorn;", "small thorn" }, { '\u00ff', "&yuml;", "small y with diaeresis" },
			{ '\u0152', "&OElig;", "capital ligature OE" }, { '\u0153', "&oelig;", "small ligature oe" },
			{ '\u0160', "&Scaron;", "capital S with caron" }, { '\u0161', "&scaron;", "small s with caron" },
			{ '\u0178', "&Yuml;", "capital Y with diaeresis" }, { '\u0192', "&fnof;", "small f with hook" },
			{ '\u2013', "&ndash;", "en dash" }, { '\u2014', "&mdash;", "em dash" },
			{ '\u2018', "&lsquo;", "left single quotation mark" }, { '\u2019', "&rsquo;", "right single quotation mark" },
			{ '\u201a', "&sbquo;", "single low-9 quotation mark" }, { '\u201c', "&ldquo;", "left double quotation mark" },
			{ '\u201d', "&rdquo;", "right double quotation mark" }, { '\u201e', "&bdquo;", "double low-9 quotation mark" },
			{ '\u2020', "&dagger;", "dagger" }, { '\u2021', "&Dagger;", "double dagger" },
			{ '\u2022', "&bull;", "bullet" }, { '\u2026', "&hellip;", "horizontal ellipsis" },
			{ '\u2030', "&permil;", "per mille sign" }, { '\u2039', "&lsaquo;", "single left-pointing angle quotation mark" },
			{ '\u203a', "&rsaquo;", "single right-pointing angle quotation mark" }, { '\u20ac', "&euro;", "euro sign" },
			{ '\u2122', "&trade;", "trade mark sign" }, { '\u2190', "&larr;", "leftwards arrow" },
			{ '\u2191', "&uarr;", "upwards arrow" }, { '\u2192', "&rarr;", "rightwards arrow" },
			{ '\u2193', "&darr;", "downwards arrow" }, { '\u2194', "&harr;", "left right arrow" },
			{ '\u2211', "&sum;", "n-ary summation" }, { '\u221e', "&infin;", "infinity" },
			{ '\u2260', "&ne;", "not equal to" }, { '\u2264', "&le;", "less-than or equal to" },
			{ '\u2265', "&ge;", "greater-than or equal to" }, { '\u2660', "&spades;", "black spade suit" },
			{ '\u2663', "&clubs;", "black club suit" }, { '\u2665', "&hearts;", "black heart suit" },
			{ '\u2666', "&diams;", "black diamond suit" } };

	/**
	 * Character to HTML entity ("&amp;copy;").
	 */
	public static Hashtable GetSpecialSymbols()
	{
		Hashtable<Character, String> result = new Hashtable<Character, String>();

		for (Object[] row : kSymbols)
			result.put((Character) row[0], (String) row[1]);

		return result;
	}

	/**
	 * Character to the description of its entity.
	 */
	public static Hashtable GetSpecialSymbolsDesc()
	{
		Hashtable<Character, String> result = new Hashtable<Character, String>();

		for (Object[] row : kSymbols)
			result.put((Character) row[0], (String) row[2]);

		return result;
	}

	// formatting -------------------------------------------------------------

	/**
	 * Indents the HTML (or PHP page) with JTidy. Text without an &lt;html&gt; tag is taken as a
	 * fragment and only the fragment comes back. PHP blocks are kept as they are. Null if JTidy
	 * fails.
	 */
	public static String FormatHTMLAndPHP(String aText)
	{
		Tidy tidy = NewFormatter();

		boolean fragment = aText.toLowerCase().indexOf("<html") == -1;

		if (fragment)
		{
			aText = "<html><body>" + aText + "</body></html>";
			tidy.setPrintBodyOnly(true);
		}

		if (aText.toUpperCase().indexOf("<!DOCTYPE") == -1)
			tidy.setDocType("omit");

		return Format(tidy, aText);
	}

	/**
	 * Indents the XML with JTidy; with aNotXml the text is read as HTML and written as XHTML. Null
	 * if JTidy fails.
	 */
	public static String FormatXMLFile(String aText, boolean aNotXml)
	{
		Tidy tidy = NewFormatter();

		tidy.setXmlTags(!aNotXml);
		tidy.setXmlOut(true);
		tidy.setEscapeCdata(false);

		return Format(tidy, aText);
	}

	/**
	 * JTidy set to indent only: the line width is the editor's line guide, the indent its tab
	 * size, and nothing is cleaned up or reported.
	 */
	private static Tidy NewFormatter()
	{
		Tidy tidy = new Tidy();

		tidy.setQuiet(true);
		tidy.setShowWarnings(false);
		tidy.setShowErrors(0);
		tidy.setForceOutput(true);
		tidy.setTidyMark(false);
		tidy.setIndentContent(true);
		tidy.setSmartIndent(true);
		tidy.setSpaces(TextEditor.GetPreference(PreferencesDialog.kTabSize, 4));
		tidy.setWraplen(TextEditor.GetPreference(PreferencesDialog.kLineGuideWidth, 80));
		tidy.setInputEncoding("UTF-8");
		tidy.setOutputEncoding("UTF-8");
		tidy.setWrapPhp(false);
		tidy.setFixUri(false);
		tidy.setLiteralAttribs(true);
		tidy.setQuoteAmpersand(false);
		tidy.setDropEmptyParas(false);
		tidy.setDropFontTags(false);
		tidy.setDropProprietaryAttributes(false);
		tidy.setFixComments(false);
		tidy.setFixBackslash(false);
		tidy.setLogicalEmphasis(false);
		tidy.setEncloseText(false);

		return tidy;
	}

	private static String Format(Tidy aTidy, String aText)
	{
		try
		{
			aTidy.setErrout(new FakePrintWriter());

			StringWriter result = new StringWriter();

			aTidy.parse(new StringReader(aText), result);

			return result.toString();
		}
		catch (Exception e)
		{
			Logger.Log("Format", EditorUtils.class, e);

			return null;
		}
	}
}
