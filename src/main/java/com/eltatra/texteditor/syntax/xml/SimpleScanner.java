/*
 * Splits a text buffer into successive runs for syntax colouring. setRange must be called first to
 * load the text and clamp the range. After that, each scan() starts at the current position, moves
 * it to the end of one run and leaves the run's kind in token, which callers read together with
 * getEndOffset(). The content type picks one of three scanners: a word, string and comment scanner
 * that recognises PHP sections (type 1, the default), a markup scanner for tags, doc comments and
 * script blocks (type 2), or a scanner that returns the rest as plain text. The fields
 * mStartedPhp, mStartedTag, isInTag and prevTagScript carry over between calls, so how one run
 * ends affects how the next is classified.
 */
package com.eltatra.texteditor.syntax.xml;

import com.eltatra.texteditor.syntax.SyntaxUtils;

public class SimpleScanner {
  /**
   * Token kinds. The scanners use the raw numbers, and currentlyScanning reuses them for the run
   * in progress: -1 none, 0 word, 1 string, 3 line comment, 4 block comment in the source scanner;
   * 8 tag, 10 doc comment, 11 script in the markup scanner.
   */
  static final int NO_TOKEN = -1;
  
  static final int TEXT = 0;
  
  static final int STRING = 1;
  
  static final int COMMENT = 2;
  
  static final int LINE_COMMENT = 3;
  
  static final int MULTI_COMMENT = 4;
  
  static final int XML_TAG = 5;
  
  static final int ATTRIBUTE = 6;
  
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
   * Sizes XMLContext's font table, which is indexed by these token values.
   */
  static int NUM_TOKEN_TYPES = 17;
  
  static int BACKUP = 2048;
  
  private int currentlyScanning = -1;
  
  /**
   * Result of the last scan(); the view reads it directly to pick a font.
   */
  int token = -1;
  
  private int stop = 0;
  
  private char[] source = new char[0];
  
  private int pos = 0;
  
  /**
   * Static, so it is shared by all instances and built by the first constructor that finds it
   * null.
   */
  private static int[] keywords;
  
  /**
   * Defaults to 1, which makes scan() use scanJavaSource.
   */
  private int contentType = 1;
  
  /**
   * Set when the last tag closed was a script tag, so the next markup scan starts inside the
   * script body.
   */
  boolean prevTagScript = false;
  
  /**
   * True while a tag opened by '<' has not reached its '>', so a scan that returns mid-tag is
   * resumed in tag state.
   */
  boolean isInTag = false;
  
  private static int phpStartTag1 = SyntaxUtils.hashCodeIgnoreCase("?php");
  
  private static int phpStartTag2 = SyntaxUtils.hashCodeIgnoreCase("?");
  
  private boolean mStartedPhp = false;
  
  /**
   * Set by '<', kept across spaces and tabs, and cleared by any other delimiter. It lets the word
   * after '<' be coloured as a tag name when whitespace ends it.
   */
  public boolean mStartedTag = false;
  
  /**
   * The 53 slots match the 53 words added, so no slot stays zero.
   */
  public SimpleScanner() {
    if (keywords == null) {
      keywords = new int[53];
      int i = 0;
      addKeyword("array", i++);
      addKeyword("bool", i++);
      addKeyword("break", i++);
      addKeyword("case", i++);
      addKeyword("char", i++);
      addKeyword("class", i++);
      addKeyword("continue", i++);
      addKeyword("default", i++);
      addKeyword("do", i++);
      addKeyword("double", i++);
      addKeyword("else", i++);
      addKeyword("elseif", i++);
      addKeyword("endfor", i++);
      addKeyword("endforeach", i++);
      addKeyword("endif", i++);
      addKeyword("endswitch", i++);
      addKeyword("endwhile", i++);
      addKeyword("extends", i++);
      addKeyword("float", i++);
      addKeyword("for", i++);
      addKeyword("foreach", i++);
      addKeyword("function", i++);
      addKeyword("echo", i++);
      addKeyword("global", i++);
      addKeyword("if", i++);
      addKeyword("include", i++);
      addKeyword("int", i++);
      addKeyword("integer", i++);
      addKeyword("long", i++);
      addKeyword("mixed", i++);
      addKeyword("new", i++);
      addKeyword("object", i++);
      addKeyword("old_function", i++);
      addKeyword("php", i++);
      addKeyword("real", i++);
      addKeyword("require", i++);
      addKeyword("return", i++);
      addKeyword("static", i++);
      addKeyword("string", i++);
      addKeyword("switch", i++);
      addKeyword("var", i++);
      addKeyword("void", i++);
      addKeyword("while", i++);
      addKeyword("__FILE__", i++);
      addKeyword("__LINE__", i++);
      addKeyword("E_ERROR", i++);
      addKeyword("E_NOTICE", i++);
      addKeyword("E_PARSE", i++);
      addKeyword("E_WARNING", i++);
      addKeyword("FALSE", i++);
      addKeyword("PHP_OS", i++);
      addKeyword("PHP_VERSION", i++);
      addKeyword("TRUE", i++);
    } 
  }
  
  private static void addKeyword(String key, int i) {
    keywords[i] = SyntaxUtils.hashCodeIgnoreCase(key);
  }
  
  /**
   * Compares hash values only, using whatever SyntaxUtils.hashCodeIgnoreCase returns for the
   * scanned word.
   */
  private boolean isKeyword(int hc) {
    for (int i = 0; i < keywords.length; i++) {
      if (keywords[i] == hc)
        return true; 
    } 
    return false;
  }
  
  /**
   * stop is clamped to the text length, and pos starts BACKUP characters before p0, never below 0.
   * p0 = 5000 gives pos 2952, and p0 = 100 gives 0. mStartedPhp and mStartedTag are not reset here.
   */
  public void setRange(int p0, int p1, String s) {
    this.stop = p1;
    this.source = s.toCharArray();
    if (this.stop > this.source.length)
      this.stop = this.source.length; 
    this.pos = p0;
    this.pos -= BACKUP;
    if (this.pos < 0)
      this.pos = 0; 
    this.isInTag = false;
    this.prevTagScript = false;
  }
  
  private boolean isPhpStartTag(int hc) {
    return !(hc != phpStartTag1 && hc != phpStartTag2);
  }
  
  /**
   * Classifies a finished word, and the first matching rule wins. For example, outside PHP "href"
   * ended by '=' becomes ATTRIBUTE (6). Inside PHP "echo" becomes XML_TAG (5), "$name" becomes 6,
   * and any other word stays TEXT (0). A null buffer leaves token unchanged.
   */
  private void setTokenFrom(StringBuffer sb, char lastC, char nextC) {
    if (sb == null)
      return; 
    this.token = 0;
    int hc = SyntaxUtils.hashCodeIgnoreCase(sb);
    if (isPhpStartTag(hc)) {
      this.mStartedPhp = true;
      this.token = 5;
      return;
    } 
    // The "?>" test does not return, so the closing word is still classified by the rules below.
    if (sb.indexOf("?>") != -1)
      this.mStartedPhp = false; 
    if (sb.charAt(0) == '<' || sb.charAt(sb.length() - 1) == '>') {
      this.token = 5;
    } else if ((lastC == ' ' || lastC == '\n' || lastC == '\t') && this.mStartedTag) {
      this.token = 5;
      this.mStartedTag = false;
    } else if ((lastC == '=' || nextC == '=') && !this.mStartedPhp) {
      this.token = 6;
    } else if (this.mStartedPhp && isKeyword(hc)) {
      this.token = 5;
    } else if (this.mStartedPhp && (sb.charAt(0) == '$' || sb.charAt(0) == '@')) {
      this.token = 6;
    } 
  }
  
  /**
   * Returns false as soon as an identifier character that is not a digit appears. "12+3" gives
   * true, "a1" gives false, and an empty buffer gives true.
   */
  public boolean isDigitOrSymbol(StringBuffer sb) {
    for (int i = 0; i < sb.length(); i++) {
      char c = sb.charAt(i);
      if (Character.isJavaIdentifierPart(c))
        if (!Character.isDigit(c))
          return false;  
    } 
    return true;
  }
  
  public boolean hasLowerCaseInside(StringBuffer sb) {
    for (int i = 0; i < sb.length(); i++) {
      if (Character.isLetter(sb.charAt(i)) && 
        Character.isLowerCase(sb.charAt(i)))
        return true; 
    } 
    return false;
  }
  
  /**
   * Offset where the last run ended and where the next scan() begins.
   */
  public int getEndOffset() {
    return this.pos;
  }
  
  public void scan() {
    switch (this.contentType) {
      case 1:
        scanJavaSource();
        break;
      case 2:
        scanMarkup();
        break;
      default:
        scanPlainText();
        break;
    } 
  }
  
  /**
   * Treats everything up to stop as one text run.
   */
  void scanPlainText() {
    this.pos = this.stop;
    this.token = 0;
  }
  
  void scanJavaSource() {
    StringBuffer sb = null;
    this.token = -1;
    this.currentlyScanning = -1;
    // Stays 1 only until the first character is consumed. A word or string that starts later ends
    // the call, so the preceding gap comes back as TEXT and the word begins the next call.
    int lastNWS = 1;
    char lastC = Character.MIN_VALUE;
    char quote = Character.MIN_VALUE;
    int endComment = 0;
    char nextC = Character.MIN_VALUE;
    while (this.pos < this.stop) {
      char last2C = lastC;
      lastC = this.source[this.pos];
      nextC = ((this.pos + 1 < this.stop) ? this.source[this.pos + 1] : Character.MIN_VALUE);
      handled: {
        // Word characters: ASCII letters, digits, and / ! - ? $ @.
        if ((lastC > '@' && lastC < '[') || (lastC > '`' && lastC < '{') || 
          Character.isDigit(lastC) || lastC == '/' || lastC == '!' || lastC == '-' || 
          lastC == '?' || lastC == '$' || lastC == '@' || lastC == '/') {
          if (this.currentlyScanning == -1) {
            if (lastNWS == 0) {
              this.token = 0;
              return;
            } 
            sb = new StringBuffer();
            this.currentlyScanning = 0;
          } 
          if (this.currentlyScanning == 0)
            sb.append(lastC); 
          if ((!this.mStartedPhp && this.currentlyScanning != 4 && lastC == '-' && nextC == '-' && last2C == '!') || 
            (this.mStartedPhp && this.currentlyScanning != 4 && lastC == '/' && nextC == '*'))
            this.currentlyScanning = 4; 
          if (this.currentlyScanning == 4 && lastC == '*' && nextC == '/' && this.mStartedPhp)
            this.currentlyScanning = 0; 
          // "//" inside PHP starts a line comment unless a string or block comment is open.
          if (this.currentlyScanning != 4 && this.currentlyScanning != 1 && lastC == '/' && nextC == '/' & this.mStartedPhp)
            this.currentlyScanning = 3; 
        } else {
          switch (lastC) {
            case '"':
            case '\'':
              if (this.currentlyScanning == 4)
                break handled; 
              // A quote right after a single quote opens no string and falls through as a
              // delimiter.
              if (this.currentlyScanning == -1 && last2C != '\'') {
                if (lastNWS != 0) {
                  this.currentlyScanning = 1;
                  quote = lastC;
                  break handled;
                } 
                this.token = 0;
                return;
              } 
              // A string closes only on its own quote character when no backslash comes before it.
              // The quote is consumed with the string.
              if (this.currentlyScanning == 1 && last2C != '\\' && lastC == quote) {
                this.token = 1;
                this.pos++;
                return;
              } 
              // A quote ends a word without being consumed, so the next call opens a string at it.
              if (this.currentlyScanning == 0) {
                setTokenFrom(sb, lastC, nextC);
                return;
              } 
              // remaining quote cases are handled like a delimiter
            case '\t':
            case ' ':
            case '(':
            case ')':
            case '*':
            case ',':
            case '.':
            case ':':
            case ';':
            case '<':
            case '=':
            case '>':
            case '[':
            case ']':
            case '{':
            case '}':
              // Spaces and tabs keep mStartedTag, so in "< div" the word "div" still counts as
              // following '<'.
              if (lastC == '<') {
                this.mStartedTag = true;
              } else if (lastC != ' ' && lastC != '\n' && lastC != '\t') {
                this.mStartedTag = false;
              } 
              if ((!this.mStartedPhp && this.currentlyScanning == 4 && lastC == '>' && last2C == '-') || 
                (this.mStartedPhp && this.currentlyScanning == 4 && lastC == '*' && nextC == '/')) {
                this.token = 4;
                this.pos += (lastC == '*') ? 2 : 1;
                return;
              } 
              // Adding '>' makes setTokenFrom see a word ending in '>' and colour it as a tag. pos
              // is not advanced, so the '>' itself is scanned again next call.
              if (sb != null && lastC == '>')
                sb.append(lastC); 
              // A delimiter ends a word without being consumed, so it is scanned again by the next
              // call.
              if (this.currentlyScanning == 0) {
                setTokenFrom(sb, lastC, nextC);
                return;
              } 
              break;
            case '\n':
              if (this.currentlyScanning == 4)
                break handled; 
              // Line comments and strings end at a newline and include it, so an unclosed string
              // stops at the end of its line.
              if (this.currentlyScanning == 3) {
                this.token = 3;
                this.pos++;
                return;
              } 
              if (this.currentlyScanning == 1) {
                this.token = 1;
                this.pos++;
                return;
              } 
              if (this.currentlyScanning == -1 || this.currentlyScanning != 0)
                break handled; 
              setTokenFrom(sb, lastC, nextC);
              this.pos++;
              return;
            default:
              break;
          } 
          // Other characters such as '_', '#' or '%' extend a word but never start one. Outside a
          // word they become part of the gap.
          if (this.currentlyScanning == 0)
            sb.append(lastC); 
        } 
      } 
      this.pos++;
      lastNWS = 0;
    } 
    // At the end of the text the run in progress is reported. An unclosed block comment becomes
    // COMMENT, and no run at all becomes TEXT.
    this.token = this.currentlyScanning;
    if (this.token == 4)
      this.token = 2; 
    if (this.token == 0)
      setTokenFrom(sb, lastC, nextC); 
    if (this.token == -1)
      this.token = 0; 
  }
  
  public int getContentType() {
    return this.contentType;
  }
  
  public void setContentType(int contentType) {
    this.contentType = contentType;
  }
  
  /**
   * Produces CONTENT (9) up to the next '<', a TAG from '<' to '>', a DOC_COMMENT from "<!--" to
   * the next '>', and SCRIPT from "<%" to "%>" or from after a script tag to "</script".
   */
  void scanMarkup() {
    StringBuffer sb = null;
    this.token = -1;
    this.currentlyScanning = -1;
    char lastC = Character.MIN_VALUE;
    char nextC = Character.MIN_VALUE;
    int stringStart = 0;
    boolean atTextStart = true;
    int inQuote = 0;
    if (this.prevTagScript)
      this.currentlyScanning = 11; 
    if (this.isInTag) {
      this.currentlyScanning = 8;
      sb = new StringBuffer();
    } 
    while (this.pos < this.stop) {
      char c = this.source[this.pos];
      switch (c) {
        // Blanks are skipped without updating lastC or atTextStart. So last2C is the previous
        // non-blank character, and "  <p>" still counts as starting at '<'.
        case ' ':
        case '\t':
        case '\n':
        case '\r':
          this.pos++;
          continue;
      } 
      char last2C = lastC;
      lastC = c;
      nextC = ((this.pos + 1 < this.stop) ? this.source[this.pos + 1] : Character.MIN_VALUE);
      switch (c) {
        case '"':
          // Tracks double quotes inside script, so a "%>" inside a quoted string does not end it.
          if (this.currentlyScanning == 11)
            if (last2C != '\\')
              inQuote = (inQuote == 0) ? 1 : 0; 
          break;
        case '-':
          // "<!-" inside a tag turns the tag into a doc comment.
          if (this.currentlyScanning != 11)
            if (this.currentlyScanning == 8 && last2C == '!' && nextC == '-') {
              this.currentlyScanning = 10;
              break;
            }  
          break;
        case '<':
          // Inside script '<' is ordinary text. Script ends only at "%>", or after a script tag at
          // "</script".
          if (this.currentlyScanning == 11 && !(this.prevTagScript && new String(this.source, this.pos, Math.min(8, this.stop - this.pos)).equalsIgnoreCase("</script")))
            break; 
          // Only a '<' that is the first non-blank character of the call opens a tag or a "<%"
          // script. A later '<' ends the current run without consuming it.
          if (atTextStart) {
            if (nextC == '%') {
              this.currentlyScanning = 11;
              break;
            } 
            this.isInTag = true;
            this.currentlyScanning = 8;
            sb = new StringBuffer();
            break;
          } 
          this.token = this.currentlyScanning;
          this.prevTagScript = false;
          if (this.token == -1)
            this.token = 9; 
          return;
        case '>':
          if (this.currentlyScanning == 8) {
            // Blanks are never added to sb, so "<SCRIPT type=x>" leaves "SCRIPTtype=x". That
            // lowercases to a string starting with "script", so the next scan begins in script
            // state.
            this.prevTagScript = sb.toString().toLowerCase().startsWith("script");
            this.token = 8;
            this.isInTag = false;
            this.pos++;
            return;
          } 
          // A doc comment ends at the first '>' after it opens.
          if (this.currentlyScanning == 10) {
            this.token = 10;
            this.prevTagScript = false;
            this.isInTag = false;
            this.pos++;
            return;
          } 
          // Script ends at '>' when the previous non-blank character is '%' and no double quote is
          // open.
          if (this.currentlyScanning == 11 && last2C == '%' && inQuote == 0) {
            this.token = 11;
            this.prevTagScript = false;
            this.pos++;
            return;
          } 
          break;
        default:
          // sb collects the tag's characters except blanks, '"', '-', '<' and '>'.
          if (sb != null)
            sb.append(c); 
          break;
      } 
      atTextStart = false;
      this.pos++;
    } 
    this.token = this.currentlyScanning;
    if (this.token == -1)
      this.token = 9; 
    this.prevTagScript = false;
  }
}
