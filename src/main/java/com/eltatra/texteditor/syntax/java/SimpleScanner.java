/*
 * Splits a character range into highlight tokens one at a time: setRange loads the text, each scan
 * call moves pos past one token and stores its class in token, and getEndOffset reports where it
 * stopped. contentType picks Java-source, markup or plain-text rules. Plain text takes the whole
 * remaining range as one TEXT token. Markup mode keeps isInTag and prevTagScript across calls, so
 * a tag or script body cut off by a return resumes in the right state. The keyword table is static
 * and built by the first instance.
 */
package com.eltatra.texteditor.syntax.java;

import com.eltatra.texteditor.syntax.SyntaxUtils;

import java.util.TreeSet;

public class SimpleScanner {

	public static void SetMembers(TreeSet set) {
	}

	public static void SetStaticMembers(TreeSet set) {
	}

	public SimpleScanner() {
		buildTrees();
	}

	/**
	 * stop is clamped to the text length, and pos starts BACKUP (2048) characters before start,
	 * clamped at 0; for example, start 5000 gives pos 2952 and start 100 gives 0. Markup state is
	 * reset.
	 */
	public void setRange(int start, int end, String srcIn) {
		stop = end;
		source = srcIn.toCharArray();
		if (stop > source.length) {
			stop = source.length;
		}
		pos = start;
		pos -= BACKUP;
		isInTag = false;
		prevTagScript = false;
		if (pos < 0) {
			pos = 0;
		}
	}

	/**
	 * Classifies a finished word: KEY_WORD if its hash matches a keyword, METHOD if the character
	 * that ended it or the one after is '(', otherwise TEXT. For example, "foo (" ends at the
	 * space, next is '(', so it becomes METHOD.
	 */
	private void setTokenFrom(StringBuffer tok, char last, char next) {
		if (tok == null) {
			return;
		}
		token = TEXT;
		if (isKeyword(tok)) {
			token = KEY_WORD;
			return;
		}
		if (last == '(' || next == '(') {
			token = METHOD;
			return;
		}

	}

	/**
	 * True when no character is a non-digit identifier part: "42" and "+=" give true, "a1" gives
	 * false, and an empty buffer gives true.
	 */
	public boolean isDigitOrSymbol(StringBuffer token) {
		for (int x = 0; x < token.length(); x++) {
			char tester = token.charAt(x);
			if (Character.isJavaIdentifierPart(tester)
					&& !Character.isDigit(tester)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * For example, "FOO" gives false and "Foo" gives true.
	 */
	public boolean hasLowerCaseInside(StringBuffer token) {
		for (int x = 0; x < token.length(); x++) {
			if (Character.isLetter(token.charAt(x))
					&& Character.isLowerCase(token.charAt(x))) {
				return true;
			}
		}
		return false;
	}

	public int getEndOffset() {
		return (pos);
	}

	public void scan() {
		switch (contentType) {
		case JavaDocument.MARKUP:
			scanMarkup();
			break;
		case JavaDocument.JAVA_SOURCE:
			scanJavaSource();
			break;
		default:
			scanPlainText();
			break;
		}
	}

	void scanPlainText() {
		pos = stop;
		token = TEXT;
	}

	/**
	 * Fills all 48 slots of the shared table; a later instance finds it non-null and returns.
	 */
	private void buildTrees() {

		// Only do once...
		if (keywords != null) {
			return;
		}

		keywords = new int[48];
		int n = 0;

		addKeyword("void", n++);
		addKeyword("boolean", n++);
		addKeyword("byte", n++);
		addKeyword("char", n++);

		addKeyword("int", n++);
		addKeyword("short", n++);
		addKeyword("long", n++);
		addKeyword("float", n++);
		addKeyword("double", n++);

		addKeyword("if", n++);
		addKeyword("else", n++);
		addKeyword("while", n++);
		addKeyword("for", n++);
		addKeyword("static", n++);
		addKeyword("final", n++);
		addKeyword("class", n++);
		addKeyword("interface", n++);
		addKeyword("package", n++);
		addKeyword("import", n++);

		addKeyword("try", n++);
		addKeyword("catch", n++);
		addKeyword("return", n++);
		addKeyword("throws", n++);
		addKeyword("throw", n++);

		addKeyword("private", n++);
		addKeyword("public", n++);
		addKeyword("protected", n++);

		addKeyword("true", n++);
		addKeyword("false", n++);
		addKeyword("new", n++);
		addKeyword("extends", n++);
		addKeyword("implements", n++);

		addKeyword("native", n++);
		addKeyword("synchronized", n++);
		addKeyword("abstract", n++);
		addKeyword("final", n++);
		addKeyword("transient", n++);
		addKeyword("volatile", n++);

		addKeyword("switch", n++);
		addKeyword("break", n++);
		addKeyword("case", n++);
		addKeyword("null", n++);
		addKeyword("instanceof", n++);
		addKeyword("this", n++);
		addKeyword("default", n++);
		addKeyword("super", n++);
		addKeyword("enum", n++);
		addKeyword("assert", n++);
	}

	private final static void addKeyword(String word, int tokenValue) {
		int hashCode = SyntaxUtils.hashCode(word);
		keywords[tokenValue] = hashCode;
	}

	/**
	 * Compares SyntaxUtils hash values only, checking all 48 entries.
	 */
	private boolean isKeyword(StringBuffer word) {
		int hashCode = SyntaxUtils.hashCode(word);
		for (int x = 0; x < keywords.length; x++) {
			if (keywords[x] == hashCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call starts a token at pos and returns with pos just past it, or at the first character
	 * of the next token. Runs of punctuation and spaces become TEXT: for "  foo(", the spaces end
	 * as TEXT when 'f' appears, and the next call collects "foo" and stops before '(' as METHOD.
	 */
	void scanJavaSource() {
		StringBuffer accum = null;
		token = NO_TOKEN;
		currentlyScanning = NO_TOKEN;

		boolean atStart = true;
		char prev = '\0';
		char c = '\0';
		char next = '\0';
		char quote = '\0';
		while (pos < stop) {
			prev = c;
			c = source[pos];

			if (pos + 1 < stop) {

				next = source[pos + 1];
			} else {
				next = '\0';
			}

			// Word characters are ASCII letters and any Unicode digit; '_' and '$' fall to the
			// default case and are appended only while inside a word.
			if ((c > 64 && c < 91) || (c > 96 && c < 123)
					|| Character.isDigit(c)) {

				if (currentlyScanning == NO_TOKEN) {
					if (atStart == false) {
						// a new word starts after other text; end the
						// current token here
						token = TEXT;
						return;
					} else {
						accum = new StringBuffer();
						currentlyScanning = TEXT;
					}
				}
				if (currentlyScanning == TEXT) {
					accum.append(c);
				}
			} else {
				switch (c) {
				case '.':
				case '(':
				case ')':
				case '{':
				case '}':
				case ';':
				case ',':
				case ':':
				case '[':
				case ']':
				case ' ':
				case '\t':
				case '\r':
					// The delimiter is not consumed, so it starts the next token.
					if (currentlyScanning == TEXT) {
						setTokenFrom(accum, c, next);
						return;
					}
					if (currentlyScanning == TEXT) {
						accum.append(c);
					}
					break;
				// Line comments and strings end at a newline, which they include; multi-line
				// comments continue across it.
				case '\n':
					if (currentlyScanning == MULTI_COMMENT) {
						break;
					}
					if (currentlyScanning == LINE_COMMENT) {
						pos++;
						token = LINE_COMMENT;
						return;
					}

					if (currentlyScanning == STRING) {
						pos++;
						token = STRING;
						return;
					}
					if (currentlyScanning == NO_TOKEN) {
						break;
					}
					// A word ending at a newline also takes the newline.
					if (currentlyScanning == TEXT) {

						setTokenFrom(accum, c, next);
						pos++; // to advance
						return;
					}
					break;
				case '\"':

				case '\'':

					if (currentlyScanning == MULTI_COMMENT
							|| currentlyScanning == LINE_COMMENT) {
						break;
					}

					// Opening quote, unless it directly follows a single quote
					if (currentlyScanning == NO_TOKEN && prev != '\'') {
						if (atStart == false) {
							// a string starts after other text; end the
							// current token here
							token = TEXT;
							return;
						} else {
							// quote records which character closes the string, so a double quote
							// inside a single-quoted span does not end it.
							currentlyScanning = STRING;
							quote = c;
							break;
						}
					}

					// A matching quote preceded by a backslash does not close the string; the
					// closing quote is included in the token.
					if (currentlyScanning == STRING && prev != '\\' && c == quote) {
						pos++;
						token = STRING;
						return;
					}

					if (currentlyScanning == TEXT) {
						setTokenFrom(accum, c, next);
						return;
					}
					break;
				case '/':

					if (currentlyScanning == STRING
							|| currentlyScanning == LINE_COMMENT) {
						break;
					}
					// A multi-line comment ends at a '/' after '*', includes it, and is reported
					// as COMMENT.
					if (currentlyScanning == MULTI_COMMENT && prev == '*') {
						pos++;
						token = COMMENT;
						return;
					}
					if (currentlyScanning == TEXT) {
						// A word directly followed by a comment opener ends before the '/';
						// otherwise the '/' is appended to the word.
						if (next == '/' || next == '*') {
							setTokenFrom(accum, c, next);
							return;
						} else {
							accum.append('/');
						}
					}

					if (currentlyScanning == NO_TOKEN
							&& (next == '*' || next == '/')) {
						if (atStart == false) {
							token = TEXT;
							return;
						} else {

							if (next == '*') {
								currentlyScanning = MULTI_COMMENT;
							} else {
								currentlyScanning = LINE_COMMENT;
							}
							break;
						}
					}
					break;
				default:
					if (currentlyScanning == TEXT) {
						accum.append(c);
					}
					break;
				}
			}

			pos++;
			atStart = false;
		}
		// On reaching stop, the token in progress is reported: MULTI_COMMENT shows as COMMENT, a
		// word is classified, and a run with no token becomes TEXT.
		token = currentlyScanning;
		if (token == MULTI_COMMENT) {
			token = COMMENT;
		}
		if (token == TEXT) {
			setTokenFrom(accum, c, next);
		}
		if (token == NO_TOKEN) {
			token = TEXT;
		}
	}

	public int getContentType() {
		return (contentType);
	}

	public void setContentType(int typeIn) {
		contentType = typeIn;
	}

	/**
	 * Tokens are CONTENT between tags, TAG from '<' to '>', DOC_COMMENT from "<!--" to the next
	 * '>', and SCRIPT for "<%" up to "%>" outside double quotes or for the body after a script
	 * tag. Whitespace is skipped without clearing atStart or updating prev, so leading whitespace
	 * joins the next token.
	 */
	void scanMarkup() {
		StringBuffer accum = null;
		token = NO_TOKEN;
		currentlyScanning = NO_TOKEN;

		char prev = '\0';
		char c = '\0';
		char next = '\0';

		boolean atStart = true;
		boolean isInString = false;
		// Resumes the body of a script tag that the previous call closed.
		if (prevTagScript) {
			currentlyScanning = SCRIPT;
		}
		// A tag left open by the previous call resumes as TAG with a fresh text buffer.
		if (isInTag) {

			currentlyScanning = TAG;
			accum = new StringBuffer();
		}
		while (pos < stop) {
			char current = source[pos];

			// Skip whitespace, no need to check these
			switch (current) {
			case ' ':
			case '\n':
			case '\t':
			case '\r':
				pos++;
				continue;
			}

			prev = c;
			c = current;

			if (pos + 1 < stop) {

				next = source[pos + 1];
			} else {
				next = '\0';
			}

			switch (c) {
			case '"':
				if (currentlyScanning == SCRIPT) {

					if (prev != '\\')
						isInString = !isInString;
				}

				break;
			case '<':
				// Inside a script body, '<' ends the token only when it begins "</script",
				// compared without case; the 8-character window is clamped at stop.
				if (currentlyScanning == SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script"))) {
					break;
				}
				if (atStart == false) {
					token = currentlyScanning;
					prevTagScript = false;
					if (token == NO_TOKEN) {
						token = CONTENT;
					}
					return;
				} else {
					if (next == '%') {
						currentlyScanning = SCRIPT;
						break;
					}
					isInTag = true;
					currentlyScanning = TAG;
					accum = new StringBuffer();
				}
				break;
			case '>':
				if (currentlyScanning == TAG) {
					// The tag text skips whitespace, quotes and '-'; for example, <Script src="x">
					// gives "scriptsrc=x" after lowercasing, which starts with "script".
					prevTagScript = accum.toString().toLowerCase()
							.startsWith("script");
					token = TAG;
					isInTag = false;
					pos++; // to advance
					return;
				}
				if (currentlyScanning == DOC_COMMENT) {
					token = DOC_COMMENT;
					prevTagScript = false;
					isInTag = false;
					pos++; // to advance
					return;
				}
				if (currentlyScanning == SCRIPT && prev == '%' && !isInString) {
					token = SCRIPT;
					prevTagScript = false;
					pos++; // to advance
					return;
				}
				break;
			case '-':
				if (currentlyScanning == SCRIPT) {
					break;
				}
				if (currentlyScanning == TAG) {
					// The '-' after '!' that is followed by another '-' turns the tag into a
					// DOC_COMMENT.
					if (prev == '!' && next == '-') {
						currentlyScanning = DOC_COMMENT;
						break;
					}
				}
				break;
			default:
				if (accum != null) {
					accum.append(c);
				}
				break;
			}
			pos++;
			atStart = false;
		}
		// At stop, the unfinished token is reported as it stands, and prevTagScript is cleared.
		token = currentlyScanning;
		if (token == NO_TOKEN)
			token = CONTENT;
		prevTagScript = false;
	}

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

	/**
	 * Equals 17 and sizes JavaContext's font array.
	 */
	static int NUM_TOKEN_TYPES = DIGIT_OR_OPERATOR + 1;

	/**
	 * The look-back that setRange subtracts from the start position.
	 */
	static int BACKUP = 0x800;

	/**
	 * Class of the token being built during the current scan call.
	 */
	private int currentlyScanning = NO_TOKEN;

	/**
	 * Class of the span ending at getEndOffset; NO_TOKEN until the first scan.
	 */
	int token = NO_TOKEN;

	private int stop = 0;

	private char[] source = new char[0];

	private int pos = 0;

	private static int[] keywords;

	/**
	 * Defaults to Java-source rules.
	 */
	private int contentType = JavaDocument.JAVA_SOURCE;

	/**
	 * Set when the last tag closed was a script tag.
	 */
	boolean prevTagScript = false;

	/**
	 * True after '<' until the matching '>', including across scan calls.
	 */
	boolean isInTag = false;

}
