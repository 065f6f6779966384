/*
 * Splits a range of text into highlighting tokens, one per call. setRange loads the text and
 * places the cursor, then each scan call reads from pos, stores the token kind in token and leaves
 * pos at the token's end, which getEndOffset reports. scan picks a scanner by contentType. The
 * source scanner sorts words against static keyword and basic-type sets, the markup scanner
 * separates tags, comments, embedded script and content, and the plain-text scanner takes the rest
 * of the range as one token. In markup mode, isInTag and prevTagScript carry over from one scan
 * call to the next, and setRange resets both.
 */
package com.eltatra.texteditor.syntax.cs;

import java.util.TreeSet;

public class SimpleScanner {
    /**
     * Marks that no kind has been chosen yet; every scan of source or markup starts token and
     * currentlyScanning at this value.
     */
    static final int NO_TOKEN = -1;

    /**
     * Token kinds stored in token, numbered 0 through 16.
     */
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
     * Equals the number of kinds above, 0 through 16.
     */
    static int NUM_TOKEN_TYPES = 17;

    /**
     * setRange steps back this many characters before the requested start, so scanning can begin
     * up to 2048 characters early.
     */
    static int BACKUP = 2 * 1024;

    // used to scan
    private int currentlyScanning = NO_TOKEN;
    /**
     * Kind chosen by the most recent scan call.
     */
    int token = NO_TOKEN;
    /**
     * Exclusive end of the scanned range, never beyond the source length.
     */
    private int stop = 0;
    private char[] source = new char[0];

    /**
     * Index of the next unread character; after a scan call it is the end of the token just found.
     */
    private int pos = 0;

    /**
     * Static, so every instance shares these sets, and each constructor call replaces them through
     * buildTrees.
     */
    private static TreeSet keywords;  /* sorted  */
    private static TreeSet classes;    /* sorted  */
    private static TreeSet basicTypes;    /* sorted  */
    private static TreeSet members;   /* sorted  */
    private static TreeSet staticMembers;   /* sorted  */

    // 1: source code, 2: markup, anything else: plain text
    private int contentType = CSharpDocument.JAVA_SOURCE;


    /**
     * Set when the tag just closed starts with "script", so the next markup scan begins in SCRIPT
     * mode.
     */
    boolean prevTagScript = false;
    /**
     * True between a '<' that opens a tag and its '>', so a markup scan that starts inside a tag
     * resumes as TAG.
     */
    boolean isInTag = false;


    public static void SetMembers(TreeSet newMembers) {
    }

    public static void SetStaticMembers(TreeSet newMembers) {
    }

    /**
     * Builds the shared word sets before any scan can look words up in them.
     */
    public SimpleScanner() {
        buildTrees();
    }

    /**
     * Clamps stop to the data length, and moves pos back by BACKUP but not below 0. For example,
     * start 5000 gives pos 2952 and start 100 gives pos 0, while end 9999 on 500 characters gives
     * stop 500.
     */
    public void setRange(int startOffset, int endOffset, String data) {
        this.stop = endOffset;

        source = data.toCharArray();

        if (this.stop > source.length) this.stop = source.length;

        this.pos = startOffset;
        this.pos -= BACKUP;
        if (this.pos < 0) {
            this.pos = 0;
        }
        this.isInTag = false;
        this.prevTagScript = false;
    }

    /**
     * Tests the collected word in priority order: keyword, basic type, number, method call, then
     * class name, with TEXT as the fallback. c is the character that ended the word and cNext the
     * one after it, so "foo(" and "foo (" both become METHOD.
     */
    private void setTokenFrom(StringBuffer tmp, char c, char cNext) {
        if (tmp == null) return;

        token = TEXT;

        if (keywords.contains(tmp.toString())) {
            token = KEY_WORD;
        } else if (basicTypes.contains(tmp.toString())) {
            token = BASIC_TYPE;
        } else if (isDigitOrSymbol(tmp)) {
            token = DIGIT_OR_OPERATOR;
        } else if ((c == '(') || (cNext == '(')) {
            token = METHOD;
        } else if (Character.isUpperCase(tmp.charAt(0)) && hasLowerCaseInside(tmp)) {
            token = CLASS;
        }
    }

    /**
     * Ignores characters that cannot be part of an identifier, so "3+4" and "42" return true,
     * while "1e5" and "a_1" return false because they contain letters or '_'.
     */
    public boolean isDigitOrSymbol(StringBuffer s) {
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isJavaIdentifierPart(ch)) {
                if (!Character.isDigit(ch)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true as soon as any character is a lowercase letter, and false for an empty buffer.
     */
    public boolean hasLowerCaseInside(StringBuffer s) {
        for (int i = 0; i < s.length(); i++) {
            if ((Character.isLetter(s.charAt(i))) && Character.isLowerCase(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * pos is exclusive, so this is the index just past the last token.
     */
    public int getEndOffset() {
        return pos;
    }

    /**
     * contentType is compared with the document's source and markup constants, and any other value
     * is scanned as plain text.
     */
    public void scan() {
        switch (contentType) {
            case CSharpDocument.JAVA_SOURCE:
                scanJavaSource();
                break;
            case CSharpDocument.MARKUP:
                scanMarkup();
                break;
            default:
                scanPlainText();
        }
    }

    /**
     * Treats everything up to stop as one TEXT token.
     */
    void scanPlainText() {
        pos = stop;
        token = TEXT;
    }


    /**
     * classes is left empty here, so only keywords and basicTypes hold words to match.
     */
    private void buildTrees() {
        classes = new TreeSet();

        basicTypes = new TreeSet();
        basicTypes.add("void");
        basicTypes.add("bool");
        basicTypes.add("byte");
        basicTypes.add("char");
        basicTypes.add("int");
        basicTypes.add("short");
        basicTypes.add("long");
        basicTypes.add("float");
        basicTypes.add("double");
        basicTypes.add("object");
        basicTypes.add("sbyte");
        basicTypes.add("string");
        basicTypes.add("uint");
        basicTypes.add("ulong");
        basicTypes.add("ushort");
        basicTypes.add("decimal");

        keywords = new TreeSet();
        keywords.add("if");
        keywords.add("else");
        keywords.add("while");
        keywords.add("for");
        keywords.add("static");
        keywords.add("class");
        keywords.add("interface");
        keywords.add("package");
        keywords.add("import");
        keywords.add("try");
        keywords.add("catch");
        keywords.add("return");
        keywords.add("throw");
        keywords.add("private");
        keywords.add("public");
        keywords.add("protected");
        keywords.add("true");
        keywords.add("false");
        keywords.add("new");
        keywords.add("extends");
        keywords.add("implements");
        keywords.add("abstract");
        keywords.add("final");
        keywords.add("transient");
        keywords.add("volatile");
        keywords.add("switch");
        keywords.add("break");
        keywords.add("case");
        keywords.add("null");
        keywords.add("this");
        keywords.add("default");
        keywords.add("super");
        keywords.add("enum");

        // C#-only keywords follow the Java-style ones above.
        keywords.add("as");
        keywords.add("base");
        keywords.add("checked");
        keywords.add("delegate");
        keywords.add("event");
        keywords.add("explicit");
        keywords.add("extern");
        keywords.add("fixed");
        keywords.add("foreach");
        keywords.add("implicit");
        keywords.add("in");
        keywords.add("internal");
        keywords.add("is");
        keywords.add("lock");
        keywords.add("namespace");
        keywords.add("operator");
        keywords.add("out");
        keywords.add("override");
        keywords.add("params");
        keywords.add("readonly");
        keywords.add("ref");
        keywords.add("sealed");
        keywords.add("sizeof");
        keywords.add("stackalloc");
        keywords.add("struct");
        keywords.add("typeof");
        keywords.add("unchecked");
        keywords.add("unsafe");
        keywords.add("using");

        // Directive names appear without '#'. In "#region", the '#' is consumed as an ordinary
        // character, the scan returns TEXT at 'r', and the next scan reads "region" as KEY_WORD.
        keywords.add("define");
        keywords.add("elif");
        keywords.add("endif");
        keywords.add("endregion");
        keywords.add("error");
        keywords.add("line");
        keywords.add("region");
        keywords.add("undef");
        keywords.add("warning");

    }


    /**
     * Reads one token. Each branch either returns early with token set or consumes the character
     * and continues; reaching stop ends the token with whatever was in progress. A word or a
     * quoted string can start only at the first character of the call. Anything else seen first
     * becomes part of a run of separators, returned as TEXT when the next word or quote appears.
     */
    void scanJavaSource() {
        StringBuffer tmp = null;

        char next = 0;
        char c = 0;
        int spinAwayJunk = 0;
        char most_recent_c = 0;

        // 1 only while the call's first character is being examined; it is cleared after each
        // consumed character.
        int isFirstCharOnLine = 1;

        token = NO_TOKEN;
        currentlyScanning = NO_TOKEN;

        while (pos < stop) {
            most_recent_c = c;
            c = source[pos];
            next = ((pos + 1) < stop) ? source[pos + 1] : 0;

            // Only ASCII letters and digits start or extend a word; letters inside strings or
            // comments are skipped because currentlyScanning is not TEXT.
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || Character.isDigit(c)) {
                if (currentlyScanning == NO_TOKEN) //not scanning some other token
                {
                    // A word that begins after separators ends the separator token here without
                    // consuming the letter, so the next call starts on it.
                    if (isFirstCharOnLine == 0) {
                        token = TEXT;
                        return;
                    } else {
                        currentlyScanning = TEXT;
                        tmp = new StringBuffer();
                    }
                }

                if (currentlyScanning == TEXT) {
                    tmp.append(c);
                }
            } else if
            (

                    (c == '\r') ||

                            (c == ' ') ||
                            (c == '\t') ||

                            (c == '{') || (c == '}') ||
                            (c == '(') || (c == ')') ||
                            (c == '[') || (c == ']') ||

                            (c == ':') ||
                            (c == ';') ||
                            (c == '.') ||
                            (c == ',')
                    ) {
                // The separator is not consumed, so the next call begins with it.
                if (currentlyScanning == TEXT) {
                    setTokenFrom(tmp, c, next);
                    return;
                } else {
                    if (currentlyScanning == TEXT) {
                        tmp.append(c);
                    }
                }
            } else if (c == '\n') {
                // A newline ends line comments and unclosed strings, and consumes the newline.
                // Inside a block comment it is ignored.
                if (currentlyScanning == MULTI_COMMENT) {
                } else if (currentlyScanning == LINE_COMMENT) {
                    token = LINE_COMMENT;
                    pos++;
                    return;
                } else if (currentlyScanning == STRING) {
                    token = STRING;
                    pos++;
                    return;
                } else if (currentlyScanning == NO_TOKEN) {
                } else if (currentlyScanning == TEXT) {
                    setTokenFrom(tmp, c, next);
                    pos++;
                    return;
                }
            } else if (c == '"') {
                if ((currentlyScanning == MULTI_COMMENT) ||
                        (currentlyScanning == LINE_COMMENT)) {
                } else if ((currentlyScanning == NO_TOKEN) && (most_recent_c != '\'')) {
                    if (isFirstCharOnLine != 0) {
                        currentlyScanning = STRING;
                    } else {
                        token = TEXT;
                        return;
                    }
                } else if ((currentlyScanning == STRING) && (most_recent_c != '\\')) {
                    token = STRING;
                    pos++;
                    return;
                } else if (currentlyScanning == TEXT) {
                    setTokenFrom(tmp, c, next);
                    return;
                }
            } else {
                if (c == '/') {
                    if ((currentlyScanning == STRING) ||
                            (currentlyScanning == LINE_COMMENT)) {
                    } else if ((currentlyScanning == MULTI_COMMENT) &&
                            (most_recent_c == '*')) {
                        token = COMMENT;
                        pos++;
                        return;
                    } else if (currentlyScanning == TEXT) {
                        // '/' ends a word only when a comment follows; otherwise it is kept in the
                        // word, so "a/b" stays one word.
                        if ((next == '/') || (next == '*')) {
                            setTokenFrom(tmp, c, next);
                            return;
                        } else {
                            tmp.append('/');
                        }
                    }

                    if ((currentlyScanning == NO_TOKEN) &&
                            ((next == '*') || (next == '/'))) {
                        if (isFirstCharOnLine == 0) {
                            token = TEXT;
                            return;
                        } else {
                            if (next == '*') {
                                currentlyScanning = MULTI_COMMENT;
                            } else {
                                currentlyScanning = LINE_COMMENT;
                            }
                        }
                    }
                } else {
                    // Operators such as '+' or '=' stay in the current word, so "3+4" becomes one
                    // DIGIT_OR_OPERATOR token.
                    if (currentlyScanning == TEXT) {
                        tmp.append(c);
                    }
                }
            }

            pos++;
            isFirstCharOnLine = 0;
        }

        // Reaching stop ends whatever was in progress, so strings and line comments cut off at the
        // range end keep their own kind.
        token = currentlyScanning;

        if (token == MULTI_COMMENT) {
            // unterminated block comment
            token = COMMENT;
        }

        if (token == TEXT) {
            setTokenFrom(tmp, c, next);
        }

        // A call that read only separators, or no characters at all, still reports TEXT.
        if (token == NO_TOKEN) {
            token = TEXT;
        }
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Reads one markup token, skipping whitespace, so c and previous hold only non-whitespace
     * characters. A tag runs from '<' to '>'. "<!--" inside a tag becomes DOC_COMMENT, which ends
     * at the next '>'. "<%" opens SCRIPT, which ends at "%>" outside quotes. Content runs until
     * the next '<'.
     */
    void scanMarkup() {
        StringBuffer tmp = null;

        // Used to compare chars to be smarter.

        char c = 0;

        int sawExclamation = 0;
        int sawDash = 0;
        int isFirstCharOnLine = 1;
        // 1 while inside a quoted string in a script, so "%>" inside quotes does not close it.
        int inString = 0;

        token = NO_TOKEN;
        currentlyScanning = NO_TOKEN;

        if (prevTagScript) {
            currentlyScanning = SCRIPT;
        }
        // Resuming inside a tag takes priority over script mode and starts a fresh tag-name
        // buffer.
        if (isInTag) {
            currentlyScanning = TAG;
            tmp = new StringBuffer();
        }

        while (pos < stop) {
            char current = source[pos];

            // skip whitespace
            if (
                    (current != ' ') &&
                            (current != '\n') &&
                            (current != '\t') &&
                            (current != '\r')
                    ) {
            } else {
                pos++;
                continue;
            }

            // previous is the last non-whitespace char
            char previous = c;
            c = current;
            char next = ((pos + 1) < stop) ? source[pos + 1] : 0;

            switch (c) {
                case '<':
                    // Inside script, a '<' matters only when it begins "</script" (any case) after
                    // a script tag. With fewer than 8 characters left, the match fails.
                    if ((currentlyScanning == SCRIPT) &&
                            !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script"))) {
                        break;
                    }

                    if (isFirstCharOnLine != 0) {
                        // scripting escape found...
                        if (next == '%') {
                            currentlyScanning = SCRIPT;
                        } else {
                            // normal tag...
                            isInTag = true;
                            currentlyScanning = TAG;
                            tmp = new StringBuffer();
                        }
                    } else {
                        // this '<' starts the next token.
                        token = currentlyScanning;

                        prevTagScript = false;
                        if (token == NO_TOKEN) {
                            token = CONTENT;
                        }
                        return;
                    }
                    break;

                case '>':
                    if (currentlyScanning == TAG) {
                        // tmp holds the tag's non-whitespace characters except quotes and '-'. So
                        // "<script type=x>" gives "scripttype=x" and sets the flag, while
                        // "</script>" gives "/script" and clears it.
                        prevTagScript = tmp.toString().toLowerCase().startsWith("script");
                        token = TAG;
                        isInTag = false;
                        pos++;
                        return;
                    } else if (currentlyScanning == DOC_COMMENT) {
                        token = DOC_COMMENT;
                        prevTagScript = false;
                        isInTag = false;
                        pos++;
                        return;
                    } else if ((currentlyScanning == SCRIPT) &&
                            (previous == '%') && (inString == 0)) {
                        token = SCRIPT;
                        prevTagScript = false;
                        pos++;
                        return;
                    }
                    break;

                case '"':
                    // Quotes are only tracked inside scripts.
                    if (currentlyScanning == SCRIPT) {
                        // A quote toggles inString unless the previous non-whitespace character is
                        // a backslash.
                        if (previous != '\\') {
                            inString = (inString == 0) ? 1 : 0;
                        }
                    }
                    break;

                case '-':
                    if (currentlyScanning == SCRIPT) {
                        break;
                    }

                    // '<!--' inside a tag starts a comment.
                    if (currentlyScanning == TAG) {
                        // At the first '-' of "<!--", previous is '!' and next is '-', so the tag
                        // turns into DOC_COMMENT.
                        if (previous == '!') {
                            if (next == '-') {
                                currentlyScanning = DOC_COMMENT;
                            }
                        }
                    }
                    break;

                // Characters are collected only after a tag has started in this call, or when
                // resuming inside one.
                default:
                    if (tmp != null) {
                        tmp.append(c);
                    }
                    break;
            }

            pos++;
            isFirstCharOnLine = 0;
        }

        // At stop, the unfinished kind is reported; if nothing was started, the whole span is
        // CONTENT.
        token = currentlyScanning;

        if (token == NO_TOKEN) {
            token = CONTENT;
        }

        // Script mode does not carry past a token that ran to stop.
        prevTagScript = false;
    }
}
