package com.eltatra.texteditor.syntax.cpp;

import java.util.TreeSet;

/*
 Example of syntax highlight via lexer
 Highlights keywords, basic types, methods, directives, classes (anything that starts with a capital
 letter and contains a lower case letter), tags, content, and comments
 */

public class SimpleScanner
{
    // values of token type
    final static int NO_TOKEN = -1;
    /**
     * NUM_TOKEN_TYPES counts these values, 0 through 14, so a new type needs both a new value and
     * a higher count.
     */
    final static int TEXT = 0;
    final static int STRING = 1;
    final static int COMMENT = 2;
    final static int LINE_COMMENT = 3;
    final static int MULTI_COMMENT = 4;

    final static int KEY_WORD = 5;
    final static int CLASS = 6;
    final static int PLAIN_TEXT = 7;
    final static int TAG = 8;
    final static int CONTENT = 9;
    final static int DOC_COMMENT = 10;
    final static int SCRIPT = 11;

    final static int BASIC_TYPE = 12;
    final static int METHOD = 13;
    final static int DIRECTIVE = 14;

    // number of token types
    static int NUM_TOKEN_TYPES = 15;
    // how far behind current position to start scanning
    static int BACKUP = 2048;


    // current token being extracted
    private int currentlyScanning=NO_TOKEN;

    // type of current token
    int token=NO_TOKEN;

    // end of current selection (exclusive)
    private int stop=0;

    // content being parsed into tokens
    private char[] source=new char[0];

    // scanning position
    private int pos=0;

    // lists of key words, class names, etc to highlite
    private static TreeSet keywords;
    private static TreeSet classes;
    private static TreeSet basicTypes;
    /**
     * 1 selects scanJavaSource, 2 selects scanMarkup, and any other value makes the rest of the
     * range one TEXT token.
     */
    private int contentType=1;

    /**
     * These are markup state kept between scan calls, so a tag or script cut off by one call
     * resumes in the next.
     */
    boolean prevTagScript = false;
    boolean isInTag = false;

    /**
     * The keyword sets are static, so every new scanner rebuilds and replaces the sets shared by
     * all scanners.
     */
    public SimpleScanner()
    {
        buildTrees();
    }
    /**
     * Set the current range of text to break into tokens
     * @param start start character to begin scan
     * @param stop end position (exclusive)
     * @param source characters to scan
     */
    public void setRange(int start, int stop, String source)
    {
        this.stop=stop;
        this.source=source.toCharArray();

        // Clamp stop to the text so the scan loops never read past the array.
        if (this.stop > this.source.length)
        {
            this.stop = this.source.length;
        }
        this.pos = start;
        // Scanning starts up to BACKUP characters early so it can start at a token boundary: start
        // 5000 begins at 2952, and start 100 is clamped to 0.
        this.pos -= BACKUP;
        if (this.pos < 0)
        {
            this.pos = 0;
        }
        this.isInTag = false;
        this.prevTagScript = false;
    }

    // see if we can determine what token type this is based on what
    // was read so far and where we are going to continue reading
    private void setTokenFrom(StringBuffer sb, char c, char nextC)
    {
        // A null buffer leaves token as it was.
        if (sb == null)
        {
            return;
        }

        // The order sets priority: keyword, then basic type, then directive, then method or class.
        // A word found in several sets takes the first match.
        token=TEXT;
        if (keywords.contains(sb.toString()))
        {
            token=KEY_WORD;
            return;
        }
        if (basicTypes.contains(sb.toString()))
        {
            token=BASIC_TYPE;
            return;
        }
        // A word can start with '#' because scanJavaSource treats '#' like a letter.
        if (sb.toString().startsWith("#"))
        {
            token=DIRECTIVE;
            return;
        }

        // c is the character that ended the word and nextC is the one after it. "foo(" and "foo ("
        // become METHOD, but "foo  (" with two spaces stays TEXT.
        if (c != '(' && nextC != '(')
        {
            // The buffer is never empty here, because a word token starts with its first
            // character. "String" becomes CLASS, while "MAX" and "string" stay TEXT.
            if (Character.isUpperCase(sb.charAt(0)))
            {
                    if (hasLowerCaseInside(sb))
                        {
                            token=CLASS;
                        }
            }
        }
        else
        {
            token=METHOD;
        }
    }

    /**
     * Returns true at the first lower-case letter and skips characters that are not letters. An
     * empty buffer gives false.
     */
    public boolean hasLowerCaseInside(StringBuffer sb)
    {
        for(int i=0;i<sb.length();i++)
        {
            if (Character.isLetter(sb.charAt(i)))
                if (Character.isLowerCase(sb.charAt(i)))
                {
                    return true;
                }
        }
        return false;
    }
    /**
     * @return the position of the last token returned
     */
    public int getEndOffset()
    {
        // This is the exclusive end of the last token, which is also where the next scan call
        // starts.
        return pos;
    }

    public void scan()
    {
        switch (contentType)
        {
        case 1:
            scanJavaSource();
            break;
        case 2:
            scanMarkup();
            break;
        default :
            scanPlainText();
            break;
        }
    }

    /**
     * Consumes everything up to stop as a single TEXT token.
     */
    void scanPlainText()
    {
        pos = stop;
        token = TEXT;
    }


    // build trees of signifigant tokens like key words, class names, etc
    private void buildTrees()
    {
        // Nothing is ever added to classes. CLASS comes only from the capitalisation rule in
        // setTokenFrom.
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

        basicTypes.add("signed");
        basicTypes.add("struct");
        basicTypes.add("typedef");
        basicTypes.add("union");
        basicTypes.add("unsigned");


        basicTypes.add("bool");

        // TreeSet keeps one copy of each word, so the repeated adds below change nothing.
        keywords = new TreeSet();
        keywords.add("auto");
        keywords.add("const");
        keywords.add("extern");
        keywords.add("register");
        keywords.add("static");
        keywords.add("volatile");
        keywords.add("break");
        keywords.add("case");
        keywords.add("continue");
        keywords.add("default");
        keywords.add("do");
        keywords.add("else");
        keywords.add("for");
        keywords.add("goto");
        keywords.add("if");
        keywords.add("return");
        keywords.add("sizeof");
        keywords.add("switch");
        keywords.add("while");
        keywords.add("asm");
        keywords.add("asmlinkage");
        keywords.add("far");
        keywords.add("huge");
        keywords.add("inline");
        keywords.add("near");

        keywords.add("pascal");
        keywords.add("true");
        keywords.add("false");
        keywords.add("class");
        keywords.add("NULL");


        //C++ stuff
        keywords.add("and");
        keywords.add("and_eq");
        keywords.add("asm");
        keywords.add("auto");
        keywords.add("bitand");
        keywords.add("bitor");
        keywords.add("catch");
        keywords.add("compl");
        keywords.add("const");
        keywords.add("const_cast");
        keywords.add("continue");
        keywords.add("default");
        keywords.add("delete");
        keywords.add("do");
        // "double" is in both sets. Keywords are checked first, so it is highlighted as KEY_WORD.
        keywords.add("double");
        keywords.add("dynamic_cast");
        keywords.add("else");
        keywords.add("enum");
        keywords.add("explicit");
        keywords.add("export");
        keywords.add("extern");
        keywords.add("friend");
        keywords.add("inline");
        keywords.add("mutable");
        keywords.add("namespace");
        keywords.add("new");
        keywords.add("not");
        keywords.add("not_eq");
        keywords.add("operator");
        keywords.add("or");
        keywords.add("or_eq");
        keywords.add("private");
        keywords.add("protected");
        keywords.add("public");
        keywords.add("register");
        keywords.add("reinterpret_cast");
        keywords.add("static_cast");
        keywords.add("template");
        keywords.add("this");
        keywords.add("throw");
        keywords.add("true");
        keywords.add("try");
        keywords.add("typeid");
        keywords.add("typename");
        keywords.add("using");
        keywords.add("virtual");
        keywords.add("wchar_t");
        keywords.add("xor");
        keywords.add("xor_eq");

    } //bldTree


    void scanJavaSource()
    {
        token=NO_TOKEN; //restart
        //maybe we are backuping up into a previously typed token
        currentlyScanning=NO_TOKEN; //-1 = NO_TOKEN  4 = MULTI_COMMENT 3 = LINE_COMMENT 1=STRING  0=TEXT
        // Only the first character of a call may open a word, string or comment. Once anything
        // else is consumed, a new token ends the call as TEXT, and the new token is left for the
        // next call.
        boolean firstTime=true; //are we starting from backup spot?
        StringBuffer sb=null;
        char c=0;
        char prevC;
        char nextC='\0';
        char quote=0; //quote character that opened the current string

        while (pos < stop)
        {
            prevC=c;
            c=source[pos];
            // get next char of peek ahead. On end of string, get null 
            nextC = (pos + 1 < stop)? source[pos + 1] : '\0';

            // letters and '#' start or continue a text token
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || c == '#')
            {
                if (currentlyScanning == NO_TOKEN)
                {
                    // pos is not advanced, so the next call begins on this letter.
                    if (!firstTime) //a new word begins after other data
                    {
                        token = TEXT;
                        return;
                    }
                    sb = new StringBuffer();
                    currentlyScanning = TEXT;
                }
            }
            else
            {
            switch (c)
            {
                case '"':
                case '\'':
                    // ignore character constants, i.e. 'a'
                    if (currentlyScanning == MULTI_COMMENT ||currentlyScanning ==LINE_COMMENT)
                    {
                        //do nothing, we are commented out 
                    }
                    else if(currentlyScanning == NO_TOKEN && prevC !='\'')  // a quote starts a string unless the previous char is a single quote
                    {
                        // A quote right after a single quote does not open a string, so a quote
                        // character written as a constant leaves following text unaffected.
                        if (firstTime) //started scan right in middle of token
                        {
                            currentlyScanning = STRING; //so now we are scanning string
                            quote = c;
                        }
                        else
                        {
                            token = TEXT;
                            return;
                        }
                    }
                    else if (currentlyScanning==STRING && c == quote && prevC != '\\') //maybe we reached end of a string
                    {
                            // pos++ puts the closing quote inside the STRING token.
                            token=STRING;
                            pos++;
                            return;
                    }
                    else if(currentlyScanning==TEXT) //we encountered a string in a text area
                    {
                        // The quote is not consumed; it opens the next token.
                        setTokenFrom(sb,c,nextC);
                        return;
                    }
                    break;
                case '/':
                    // check if we are beginning comment 
                    if(currentlyScanning==STRING ||currentlyScanning==LINE_COMMENT) 
                    {
                        //do nothing for now, we are doing a string or already commented
                    }
                    else if (currentlyScanning==MULTI_COMMENT && prevC =='*') //end of a multi-line comment
                    {
                        // pos++ includes the closing '/' in the comment.
                        token=COMMENT;
                        pos++;
                        return;
                    }
                    else if (currentlyScanning==TEXT) //check to see if we are a keyword
                    {
                        if(nextC == '/' || nextC == '*')
                        {
                            setTokenFrom(sb,c,nextC);
                            return;
                        }
                    }
                    // check if we need to begin a comment
                    if (currentlyScanning==NO_TOKEN && (nextC == '*'||nextC == '/'))
                    {
                        // A comment can open only on the first character of a call. Otherwise the
                        // text before it is returned first.
                        if (firstTime)
                        {
                            if (nextC == '*')
                            {
                                currentlyScanning = MULTI_COMMENT;
                            }
                            else
                            {
                                currentlyScanning = LINE_COMMENT;
                            }
                        }
                        else
                        {
                            token=TEXT;
                            return;
                        } //return if we are in text
                    }
                    break;
                case ' ':
                case '\t':
                case '\r':
                case '(':
                case ')':
                case '{':
                case '}':
                case '.':
                case ';':
                case ',':
                case '[':
                case ']':
                case ':':
                    // Delimiters end a word without being consumed. They then fall into the
                    // following TEXT run.
                    if (currentlyScanning ==TEXT)
                    {
                        setTokenFrom(sb,c,nextC);
                        return;
                    }
                    break;
                case '\n':
                    if (currentlyScanning==MULTI_COMMENT) //ignore EOL if we are still multi-line commented
                    {

                    }
                    else if (currentlyScanning==LINE_COMMENT) //we succesfully commented out
                    {
                        // The newline belongs to the line comment.
                        token=LINE_COMMENT;
                        pos++;
                        return;
                    }
                    else if(currentlyScanning==STRING) //we encoured a newline on a string
                    {
                            // A string with no closing quote ends at the line end, newline
                            // included.
                            token=STRING;
                            pos++;
                            return;
                    }
                    else if (currentlyScanning==NO_TOKEN) //nothing scanned yet
                    {

                    }
                    else if(currentlyScanning==TEXT) //we have text, lets compile it
                    {
                        // Unlike other delimiters, the newline is consumed with the word.
                        setTokenFrom(sb,c,nextC);
                        pos++;
                        return;
                    }
                    break;
                default:
                    break;
            }
            }

            // only text tokens collect their characters
            if (currentlyScanning==TEXT)
            {
                // Digits and underscores fall through to here, so "wchar_t" and "x1" stay whole
                // words.
                sb.append(c);
            }
            pos++;
            firstTime = false; //now we found real data
        } //while scanning

        //we got to end of scan
        token=currentlyScanning;

        //if we got to end of string and there's no close
        if (token==MULTI_COMMENT)
        {
             // An unclosed block comment at the end of the range is still drawn as COMMENT.
             token=COMMENT; //not really a closed comment
        }

        if (token==TEXT)
        {
            setTokenFrom(sb,c,nextC);
        } //ex. what if we are in a string, but then the document ends.

        if (token==NO_TOKEN)
        {
            // An empty range, or one holding only delimiters, yields TEXT.
            token=TEXT;
        }

    }

    public int getContentType()
    {
        return contentType;
    }
    public void setContentType(int contentType)
    {
        this.contentType=contentType;
    }


    // true when a close script tag starts at the given position
    private boolean isCloseScriptTag(int at)
    {
        String closeTag = "</script";
        if (at + closeTag.length() > stop)
        {
            return false;
        }
        return new String(source, at, closeTag.length()).equalsIgnoreCase(closeTag);
    }

    // scan html tags and content
    void scanMarkup()
    {
        token = NO_TOKEN; //restart

        //maybe we are backuping up into a previously typed token
        currentlyScanning = NO_TOKEN;
        boolean firstTime = true; //are we starting from backup spot?
        boolean insideQuote = false;
        StringBuffer sb=null;
        char c = 0;
        char prevC;

        // if we where midway through scanning a script section, right where
        // we left off scanning
        if (prevTagScript)
        {
            // Resumes a script opened by the last tag of the previous call.
            currentlyScanning=SCRIPT;
        }

        // if we have a tag, resume parsing it
        if (isInTag)
        {
            // Resumes a tag that the previous call left open, with a fresh name buffer.
            currentlyScanning = TAG;
            sb=new StringBuffer();

        }

        while (pos < stop)
        {
            // get next char to process
            char current = source[pos];

            // ignore whitespace
            if ( (current == ' ') || (current == '\n') || (current == '\t') || (current == '\r'))
            {
                // Whitespace is skipped without becoming prevC and without clearing firstTime. So
                // "% >" still closes a script, and a '<' after leading spaces still opens a tag.
                pos++;
                continue;
            }

            // remember the previous non-whitespace char
            prevC = c;
            c = current;
            // get next char of peek ahead. On end of string, get null 
            char nextC = (pos + 1 < stop)? source[pos + 1] : '\0';

            switch (c)
            {
            case '<':
                if (currentlyScanning == SCRIPT) //script ends with close script tag
                {
                    if (isCloseScriptTag(pos))
                    {
                        if (firstTime)
                        {
                            isInTag = true;
                            currentlyScanning = TAG;
                            sb=new StringBuffer();
                        }
                        else
                        {
                            token = SCRIPT;
                            prevTagScript = false;
                            return;
                        }
                    }
                }
                else if (firstTime)  //we are starting inside of a tag, or scripts
                {   //is it a script?
                    // "<%" opens a script. Any other '<' opens a tag.
                    if (nextC == '%')
                    {
                        currentlyScanning = SCRIPT;
                    }
                    else
                    {
                        isInTag = true;
                        currentlyScanning = TAG;
                        sb=new StringBuffer();
                    }
                }
                else //last time it was content, return it
                {
                    // Everything before this '<' is returned; the '<' is left for the next call.
                    token = currentlyScanning;
                    prevTagScript = false;
                    if (token == NO_TOKEN)
                    {
                        token = CONTENT;
                    }
                    return;
                } //end not firstTime
                break;
            case '>':
                if (currentlyScanning == TAG)
                {
                    // sb holds the tag's characters minus whitespace, '-', '"' and angle brackets.
                    // For example, "<script type=x>" gives "scripttype=x", which makes the next
                    // call start in SCRIPT.
                    prevTagScript=(sb.toString().toLowerCase().startsWith("script"));
                    token = TAG;
                    isInTag = false;
                    pos++;
                    return;
                }  else if (currentlyScanning == DOC_COMMENT) //ends with -->
                   {
                       // Any '>' ends a doc comment.
                       token = DOC_COMMENT;
                       prevTagScript=false;
                       isInTag=false;
                       pos++;
                       return;
                   } else if (currentlyScanning == SCRIPT && prevC=='%' && !insideQuote) //ends with %>
                   {
                           token = SCRIPT;
                           prevTagScript=false;
                           pos++;
                           return;
                        }
                break;

            case '-':
                if (currentlyScanning == SCRIPT) //script ends with close script tag
                {
                }
                else if (currentlyScanning == TAG)
                {
                    // Recognises "<!--": '!' is the previous kept character and another '-'
                    // follows.
                    if(prevC == '!' && nextC =='-')
                    {
                        currentlyScanning = DOC_COMMENT;
                    }
                }
                break;

            case '"':
                if (currentlyScanning == SCRIPT)
                {
                    if (prevC=='\\') //we are an excaped quote '\"'
                    {
                    } else {
                            insideQuote=!insideQuote;
                        }
                } //end if current==script
                break;
            default:
                    // adding to our tag StringBuffer
                    if (sb != null)
                    {
                        // sb is non-null only once a tag has started, so content characters are
                        // never collected.
                        sb.append(c);
                    } //ignore other chars
                    break;
            } //switch c

            //continue scanning markup
            firstTime = false;
            pos++;

        } //while

        // scanner got to end before finding end of tag
        token = currentlyScanning;

        // not tag nor script, must be content
        if (token == NO_TOKEN)
        {
            token = CONTENT;
        }
        // isInTag is not cleared here, so a tag cut off by stop resumes in the next call.
        prevTagScript=false;

    } // SCAN MARKUP
}
