/*
 * Splits a character array into highlighting tokens, one per call to scan. setRange loads the text
 * and start position. Each scan picks a method by contentType, advances pos and sets token, so a
 * token spans from the previous getEndOffset to the new one. Properties scanning, the default,
 * marks words next to '=' as KEY_WORD, '#' runs as LINE_COMMENT and the rest as TEXT. Markup
 * scanning keeps isInTag and prevTagScript across calls so it can resume inside a tag or script;
 * plain scanning returns the rest as one TEXT token.
 */
package com.eltatra.texteditor.syntax.properties;

import java.util.TreeSet;

	/**
	 * Splits the text of a document into tokens for highlighting:
	 * properties text (keys, values and '#' comments), markup, or plain text.
	 */
	public class SimpleScanner
	{
		static final int NO_TOKEN = -1;
		static final int TEXT = 0;
		static final int STRING = 1;
		static final int COMMENT = 2;
		static final int LINE_COMMENT = 3;
		static final int MULTI_COMMENT = 4;
		static final int KEY_WORD = 5;
		static final int CLASS = 6;
		static final int PLAIN_TEXT = 7;
		static final int TAG = 8;
		static final int CONTENT = 9;
		static final int DOC_COMMENT = 10;
		static final int SCRIPT = 11;
		static final int BASIC_TYPE = 12;
		static final int METHOD = 13;
		static final int MEMBER = 14;
		static final int STATIC_MEMBER = 15;
		static final int DIGIT_OR_OPERATOR = 16;
		static int NUM_TOKEN_TYPES = 17;
		
		private int currentlyScanning = NO_TOKEN;
		
		static int BACKUP = 2048;
		/**
		 * Read directly by the view after each scan.
		 */
		int token = NO_TOKEN;
		private int pos, stop;
		private char[] source = new char[0];

		private static TreeSet keywords;
		private static TreeSet classes;
		private static TreeSet basicTypes;
		private static TreeSet members;
		private static TreeSet staticMembers;
		private int contentType = PropertiesDocument.JAVA_SOURCE;

		public static void SetMembers(TreeSet M)
		{
		}

		public static void SetStaticMembers(TreeSet S)
		{
		}


		/**
		 * Creates a new scanner. 
		 * No scanning is done until the <code>scan</code> method is called.
		 */
		public SimpleScanner()
		{
			pos = stop = 0;
			buildTrees();
		}

		/**
		 * stop is len clamped to the text length, and scanning starts BACKUP characters before
		 * offset, floored at 0: offset 5000 starts at 2952, offset 0 at 0. The markup flags are
		 * cleared so no tag or script state carries over from an earlier range.
		 */
		public void setRange(int offset, int len, String s)
		{
			this.pos = stop = len;

			source = s.toCharArray();
			stop = (stop > source.length ? source.length : stop);
			pos = offset;
			pos -= BACKUP;
			if (pos < 0) pos = 0;
			isInTag = false;
			prevTagScript = false;
		}

		/** A word next to '=' is a key, anything else is text */
		private void setTokenFrom(StringBuffer theString, char currentChar, char nextChar)
		{
			// Only whether a word was started matters, not its letters; a word is a key when the
			// current or next character is '='.
			if (theString == null)
				return;
			if (currentChar == '=' || nextChar == '=')
				token = KEY_WORD;
			else
				token = TEXT;
		}

		/**
		 * True when every identifier character is a digit: "12+3" and "" give true, "a1" gives
		 * false.
		 */
		public boolean isDigitOrSymbol(StringBuffer s)
		{
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				if (Character.isJavaIdentifierPart(c))
					if (!Character.isDigit(c))
						return false;
			}
			return true;
		}

		/**
		 * Only letters are checked: "ABC" and "" give false, "aB" gives true.
		 */
		public boolean hasLowerCaseInside(StringBuffer s)
		{
			for (int i = 0; i < s.length(); i++)
			{
				if (Character.isLetter(s.charAt(i)))
				{
					if (Character.isLowerCase(s.charAt(i)))
						return true;
				}
			}
			return false;
		}

		/**
		 * Get the character position of the end of
		 * the token that was found.  The starting
		 * position is the previously returned end
		 * position.
		 */
		public int getEndOffset()
		{
			return pos;
		}

		/**
		 * Scans the next token according to the content type.
		 */
		public void scan()
		{
			// contentType starts as JAVA_SOURCE, which here scans properties text.
			switch (contentType)
			{
				case PropertiesDocument.JAVA_SOURCE:
					scanJavaSource();
					break;
				case PropertiesDocument.MARKUP:
					scanMarkup();
					break;
				default:
					scanPlainText();
					break;
			}
		}

		/**
		 * Scan a string in a word wrap friendly
		 * manner.  This doesn't highlight anything
		 * since it assumes that there is no highlighting
		 * in plain text.
		 */
		void scanPlainText()
		{
			pos = stop;
			token = TEXT;
		}

		/**
		 * Reassigns the static sets, so each new scanner replaces the ones all scanners share.
		 */
		private void buildTrees()
		{
			classes = new TreeSet();
			basicTypes = new TreeSet();
			basicTypes.add("void");
			basicTypes.add("boolean");
			basicTypes.add("byte");
			basicTypes.add("char");
			basicTypes.add("int");
			basicTypes.add("short");
			basicTypes.add("long");
			basicTypes.add("float");
			basicTypes.add("double");

			keywords = new TreeSet();
			keywords.add("if");
			keywords.add("else");
			keywords.add("while");
			keywords.add("for");
			keywords.add("static");
			keywords.add("final");
			keywords.add("class");
			keywords.add("interface");
			keywords.add("package");
			keywords.add("import");
			keywords.add("try");
			keywords.add("catch");
			keywords.add("return");
			keywords.add("throws");
			keywords.add("throw");
			keywords.add("private");
			keywords.add("public");
			keywords.add("protected");
			keywords.add("true");
			keywords.add("false");
			keywords.add("new");
			keywords.add("extends");
			keywords.add("implements");
			keywords.add("native");
			keywords.add("synchronized");
			keywords.add("abstract");
			keywords.add("final");
			keywords.add("transient");
			keywords.add("volatile");
			keywords.add("switch");
			keywords.add("break");
			keywords.add("case");
			keywords.add("null");
			keywords.add("instanceof");
			keywords.add("this");
			keywords.add("default");
			keywords.add("super");
			keywords.add("enum");
			keywords.add("assert");
		}

		void scanJavaSource()
		{
			int start = 0;
			StringBuffer theString = null;
			token = NO_TOKEN;
			currentlyScanning = NO_TOKEN;
			boolean fromStart = true;

			char nextChar = 0, plant = 0;

			// Example for "key=value\n": the first call stops at '=' without consuming it and
			// returns "key" as KEY_WORD. The next call consumes '=' and returns it as TEXT on
			// reaching 'v', since a word may only start at a token's first character. The third
			// call returns "value\n" as TEXT, newline included.
			while (pos < stop)
			{
				// prevChar is 0 for the first character of each call, so a backslash only blocks a
				// comment when it comes before the '#' in the same token.
				char prevChar = plant;
				plant = source[pos];
				nextChar = (pos + 1 < stop ? source[pos + 1] : 0);
				switch (plant) {
					case '=':
						if (currentlyScanning == STRING)
							break;
						if (currentlyScanning == TEXT) {
							setTokenFrom(theString, plant, nextChar);
							return;
						}
						break;
					case '#':
						// A '#' outside a word starts a comment that runs to and includes the next
						// newline; inside a word it is left out of theString but stays in the
						// token.
						if (currentlyScanning == NO_TOKEN) {
							if (prevChar != '\\') {
								currentlyScanning = LINE_COMMENT;
								break;
							}
						}
						break;
					case '\n':
						if (currentlyScanning == MULTI_COMMENT)
							break;
						if (currentlyScanning == LINE_COMMENT) {
							token = LINE_COMMENT;
							pos++;
							return;
						}
						if (currentlyScanning == STRING) {
							token = STRING;
							pos++;
							return;
						}
						if (currentlyScanning == NO_TOKEN)
							break;
						if (currentlyScanning == TEXT) {
							setTokenFrom(theString, plant, nextChar);
							pos++;
							return;
						}
						break;
				}
				// ASCII letters A to Z and a to z, or any Unicode digit, start or extend a word.
				if (plant > '@' && plant < '[' || plant > '`' && plant < '{' || Character.isDigit(plant)) {
					if (currentlyScanning == NO_TOKEN) {
						if (!fromStart) {
							token = TEXT;
							return;
						}
						theString = new StringBuffer();
						currentlyScanning = TEXT;
					}
					if (currentlyScanning == TEXT) {
						theString.append(plant);
					}
				} else if (currentlyScanning == TEXT && plant != '#') {
					theString.append(plant);
				}
				pos++;
				fromStart = false;
			}

			// At the end of the text an open word or comment ends here; if nothing was consumed,
			// token is TEXT and pos is unchanged, which the caller uses to stop.
			token = currentlyScanning;
			if (token == MULTI_COMMENT)
				token = COMMENT;
			if (token == TEXT)
				setTokenFrom(theString, plant, nextChar);
			if (token == NO_TOKEN)
				token = TEXT;
		}

		public int getContentType()
		{
			return contentType;
		}

		public void setContentType(int type)
		{
			contentType = type;
		}

		boolean prevTagScript = false;
		boolean isInTag = false;

		/**
		 * Scan the text of the document for tags to
		 * scan.
		 */
		void scanMarkup()
		{
			int start = 0;
			int level = 0;
			StringBuffer theString = null;
			token = NO_TOKEN;
			currentlyScanning = NO_TOKEN;

			char plant = 0;
			boolean fromStart = true;
			// Resumes state from the previous call: the body after a script tag scans as SCRIPT,
			// and a tag cut off by an earlier '<' continues as TAG.
			if (prevTagScript)
				currentlyScanning = SCRIPT;
			if (isInTag) {
				currentlyScanning = TAG;
				theString = new StringBuffer();
			}

			while (pos < stop) {
				char current = source[pos];

				// whitespace is skipped and does not count as the previous character
				if (current == ' ' || current == '\n' || current == '\t' || current == '\r') {
					pos++;
					continue;
				}

				char prevChar = plant;
				plant = current;
				char nextChar = (pos + 1 < stop ? source[pos + 1] : 0);
				switch (plant) {
					case '"':
						if (currentlyScanning == SCRIPT && prevChar != '\\')
							level = (level == 0 ? 1 : 0);
						break;
					case '-':
						if (currentlyScanning == SCRIPT)
							break;
						// Recognises "<!--" inside a tag (prevChar skips whitespace); the comment
						// then runs to the next '>'.
						if (currentlyScanning == TAG && prevChar == '!' && nextChar == '-') {
							currentlyScanning = DOC_COMMENT;
						}
						break;
					case '<':
						// In a script body only "</script", in any case and after a script tag,
						// ends the token; any other '<' stays in it.
						if (currentlyScanning == SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script")))
							break;
						// A '<' first in the token opens a tag, or a scriptlet if '%' follows;
						// otherwise it ends the token unconsumed. Example: "<b>hi</b>" gives "<b>"
						// as TAG, "hi" as CONTENT, then "</b>" as TAG.
						if (fromStart) {
							if (nextChar == '%') {
								currentlyScanning = SCRIPT;
							} else {
								isInTag = true;
								currentlyScanning = TAG;
								theString = new StringBuffer();
							}
						} else {
							token = currentlyScanning;
							prevTagScript = false;
							if (token == NO_TOKEN)
								token = CONTENT;
							return;
						}
						break;
					case '>':
						if (currentlyScanning == TAG) {
							// Records whether the tag text starts with "script", so the next call
							// scans the body as SCRIPT.
							prevTagScript = theString.toString().toLowerCase().startsWith("script");
							token = TAG;
							isInTag = false;
						} else if (currentlyScanning == DOC_COMMENT) {
							token = DOC_COMMENT;
							prevTagScript = false;
							isInTag = false;
						} else if (currentlyScanning == SCRIPT && prevChar == '%' && level == 0) {
							token = SCRIPT;
							prevTagScript = false;
						} else if (currentlyScanning == SCRIPT && level != 0)
							break;
						else {
							break;
						}
						pos++;
						return;
					default:
						if (theString != null)
							theString.append(plant);
						break;
				}
				pos++;
				fromStart = false;
			}

			token = currentlyScanning;
			if (token == NO_TOKEN)
				token = CONTENT;
			prevTagScript = false;
		}
	}
