/*
 * Splits a range of a document's text into typed tokens, one token per call to scan. A caller
 * first calls setRange, then calls scan repeatedly, reading the token field for the type and
 * getEndOffset for where that token ends; each call continues from the position the previous one
 * left. The content type picks one of three strategies: a word, string and comment scanner that
 * looks words up in two static lowercase sets; a markup scanner for tags, comments and script
 * blocks; or a plain-text pass that takes the rest of the range at once. The markup scanner keeps
 * tag and script state in fields between calls, and setRange clears that state.
 */
package com.eltatra.texteditor.syntax.html;

import java.util.TreeSet;

/**
 * Simple scanner that splits a document's text into tokens.
 */
public class SimpleScanner{
  /**
   * Marks that nothing has been recognized yet; each scan method replaces it with TEXT or CONTENT
   * before returning if no other type was found.
   */
  static final int NO_TOKEN= -1;
  /**
   * the token types.
   */
  static final int
          TEXT=0,STRING=1,COMMENT=2,LINE_COMMENT=3,MULTI_COMMENT=4,KEY_WORD=5,
          CLASS=6,PLAIN_TEXT=7,TAG=8,CONTENT=9,
          DOC_COMMENT=10,SCRIPT=11;

  /**
   * Count of the token type constants above, which run from 0 to 11.
   */
  static int NUM_TOKEN_TYPES= 12;
  /**
   * Number of characters setRange steps back before its start position.
   */
  static int BACKUP=2048;
  /**
   * State of the token being built; both scan methods reset it on entry, so only prevTagScript and
   * isInTag carry markup state into the next call.
   */
  private int currentlyScanning= NO_TOKEN; /* previous state*/
  int token= NO_TOKEN; /* current scanner result */
  /**
   * Exclusive end of the range, clamped by setRange to the source length.
   */
  private int stop=0; /* where sscanning stops*/
  private char source[]= new char[0]; /* source string to scan*/
  /**
   * A token that ends at a separator, quote or later '<' leaves pos on that character, so the next
   * call starts there.
   */
  private int pos=0; /* position of first char not yet scanned */
  /**
   * Lowercase sets shared by all scanners and rebuilt by each constructor call; setTokenFrom
   * checks keywords first, so a word in both sets, such as abbr, cite or code, becomes KEY_WORD
   * rather than CLASS.
   */
  private static TreeSet keywords;
  private static TreeSet classes;
  

  /**
   * Chooses the strategy in scan using the HTMLDocument constants; any value other than
   * HTML_SOURCE or MARKUP scans as plain text.
   */
  private int contentType;
  /**
   * Set when the last tag closed by scanMarkup began with script, so the next markup call starts
   * in SCRIPT state; cleared by setRange, by a token ending at '<', by a comment, by a script end
   * and at the end of the range.
   */
  boolean prevTagScript= false;
  /**
   * Set when scanMarkup opens a tag; it stays set if the tag's token ends before its '>', at a
   * following '<' or at stop, so the next markup call resumes in TAG state.
   */
  boolean isInTag= false;

  /**
   * New scanners default to HTML_SOURCE, which scan sends to the word and comment scanner.
   */
  public SimpleScanner(){
    contentType= com.eltatra.texteditor.syntax.html.HTMLDocument.HTML_SOURCE;
    buildTrees();
  }

  /**
   * set the range to scan
   * @param start the position to start scanning
   * @param stop the position to stop scanning
   * @param source the String to scan
   */
  public void setRange(int start,int stop,String source){
    // Clears tag and script state left from an earlier range. pos starts BACKUP characters before
    // start, clamped at 0: start 100 gives pos 0, start 5000 gives pos 2952. A stop beyond the
    // text is cut to its length.
    this.stop= stop;
    this.source= source.toCharArray();
    if (this.stop > this.source.length)
      this.stop= this.source.length;
    this.pos= start;
    pos-=BACKUP;
    if (pos<0) pos=0;
    isInTag= false;
    prevTagScript= false;
  }

  // scan buffer to see if it is a key word.
  private void setTokenFrom(StringBuffer buffer){
    // A null buffer leaves token unchanged. The word is matched lowercased, so DIV and div both
    // become KEY_WORD; a word in neither set stays TEXT.
    if (buffer==null) return;
    token= TEXT;
    String ss= buffer.toString();
    if (keywords.contains(ss.toLowerCase())) {
      token= KEY_WORD;
      return;
    }
    if (classes.contains(ss.toLowerCase())){
      token= CLASS;
      return;
    }
    return;
  }

  /** the position AFTER the last scanned token */
  public int getEndOffset(){
    // Equals the start of the next token, because every scan leaves pos on the first character it
    // did not consume.
    return pos;
  }

  /** Scan for next token. token type is available at {@link #token} */
  public void scan(){
    switch(contentType){
      case HTMLDocument.HTML_SOURCE:
        scanJavaSource();
        return;
      case HTMLDocument.MARKUP:
        scanMarkup();
        return;
      case HTMLDocument.PLAIN_TEXT:
      default:
        scanPlainText();
        return;
    }
  }

  void scanPlainText(){
    // Takes the whole rest of the range as one TEXT token, so a second call returns an empty TEXT
    // token at stop.
    pos= stop;
    token= TEXT;
  }

    // Load all Keywords into a treeSet for
// fast retrives using TreeSet.contains().
    static public TreeSet GetTags(){
        // Both getters build the sets only while they are null, so they work before any scanner is
        // constructed; GetTags returns the classes set and GetAttributes the keywords set.
        if(classes==null)
            buildTrees();
        return classes;
    }
    static public TreeSet GetAttributes(){
         if(keywords==null)
            buildTrees();
         return keywords;
    }
    /**
     * Replaces both static sets. Entries must be lowercase because setTokenFrom lowercases a word
     * before looking it up; words in classes scan as CLASS and words in keywords as KEY_WORD.
     */
    private static void buildTrees(){
        classes= new TreeSet();
        classes.add("abbr");
        // A hyphen stays inside a word because scanJavaSource appends any character it does not
        // handle specially to a word in progress, so accept-charset can match whole.
        classes.add("accept-charset");
        classes.add("accept");
        classes.add("accesskey");
        classes.add("action");
        classes.add("align");
        classes.add("alink");
        classes.add("alt");
        classes.add("applicationname");
        classes.add("archive");
        classes.add("autoflush");
        classes.add("axis");
        classes.add("background");
        classes.add("behavior");
        classes.add("bgcolor");
        classes.add("bgproperties");
        classes.add("border");
        classes.add("bordercolor");
        classes.add("bordercolordark");
        classes.add("bordercolorlight");
        classes.add("borderstyle");
        classes.add("buffer");
        classes.add("caption");
        classes.add("cellpadding");
        classes.add("cellspacing");
        classes.add("char");
        classes.add("charoff");
        classes.add("charset");
        classes.add("checked");
        classes.add("cite");
        classes.add("class");
        classes.add("classid");
        classes.add("clear");
        classes.add("code");
        classes.add("codebase");
        classes.add("codetype");
        classes.add("color");
        classes.add("cols");
        classes.add("colspan");
        classes.add("compact");
        classes.add("content");
        classes.add("contenttype");
        classes.add("coords");
        classes.add("data");
        classes.add("datetime");
        classes.add("declare");
        classes.add("defer");
        classes.add("dir");
        classes.add("direction");
        classes.add("disabled");
        classes.add("dynsrc");
        classes.add("encoding");
        classes.add("enctype");
        classes.add("errorpage");
        classes.add("extends");
        classes.add("face");
        classes.add("file");
        classes.add("flush");
        classes.add("for");
        classes.add("frame");
        classes.add("frameborder");
        classes.add("framespacing");
        classes.add("gutter");
        classes.add("headers");
        classes.add("height");
        classes.add("href");
        classes.add("hreflang");
        classes.add("hspace");
        classes.add("http-equiv");
        classes.add("icon");
        classes.add("id");
        classes.add("import");
        classes.add("info");
        classes.add("iserrorpage");
        classes.add("ismap");
        classes.add("isthreadsafe");
        classes.add("label");
        classes.add("language");
        classes.add("leftmargin");
        classes.add("link");
        classes.add("longdesc");
        classes.add("loop");
        classes.add("lowsrc");
        classes.add("marginheight");
        classes.add("marginwidth");
        classes.add("maximizebutton");
        classes.add("maxlength");
        classes.add("media");
        classes.add("method");
        classes.add("methods");
        classes.add("minimizebutton");
        classes.add("multiple");
        classes.add("name");
        classes.add("nohref");
        classes.add("noresize");

        classes.add("noshade");
        classes.add("nowrap");
        classes.add("object");
        classes.add("onabort");
        classes.add("onblur");
        classes.add("onchange");
        classes.add("onclick");
        classes.add("ondblclick");
        classes.add("onerror");
        classes.add("onfocus");
        classes.add("onkeydown");
        classes.add("onkeypress");
        classes.add("onkeyup");
        classes.add("onload");
        classes.add("onmousedown");
        classes.add("onmousemove");
        classes.add("onmouseout");
        classes.add("onmouseover");
        classes.add("onmouseup");
        classes.add("onreset");
        classes.add("onselect");
        classes.add("onsubmit");
        classes.add("onunload");
        classes.add("page");
        classes.add("param");
        classes.add("profile");
        classes.add("prompt");
        classes.add("property");
        classes.add("readonly");
        classes.add("rel");
        classes.add("rev");
        classes.add("rows");
        classes.add("rowspan");
        classes.add("rules");
        classes.add("runat");
        classes.add("scheme");
        classes.add("scope");
        classes.add("scrollamount");
        classes.add("scrolldelay");
        classes.add("scrolling");
        classes.add("selected");
        classes.add("session");
        classes.add("shape");
        classes.add("showintaskbar");
        classes.add("singleinstance");
        classes.add("size");
        classes.add("span");
        classes.add("src");
        classes.add("standby");
        classes.add("start");
        classes.add("style");
        classes.add("summary");
        classes.add("sysmenu");
        classes.add("tabindex");
        classes.add("target");
        classes.add("text");
        classes.add("title");
        classes.add("topmargin");
        classes.add("type");
        classes.add("urn");
        classes.add("usemap");
        classes.add("valign");
        classes.add("value");
        classes.add("valuetype");
        classes.add("version");
        classes.add("vlink");
        classes.add("vrml");
        classes.add("vspace");
        classes.add("width");
        classes.add("windowstate");
        classes.add("wrap");

        // A colon joins a word only when a letter follows it, so xmlns:jsp matches as one word,
        // while xmlns followed by a colon and a space ends at xmlns.
        classes.add("xmlns:jsp");
        keywords= new TreeSet();
        keywords.add("a");
        keywords.add("abbr");
        keywords.add("acronym");
        keywords.add("address");
        keywords.add("applet");
        keywords.add("area");
        keywords.add("b");
        keywords.add("base");
        keywords.add("basefont");
        keywords.add("bgsound");
        keywords.add("bdo");
        keywords.add("big");
        keywords.add("blink");
        keywords.add("blockquote");
        keywords.add("body");
        keywords.add("br");
        keywords.add("button");
        keywords.add("caption");
        keywords.add("center");
        keywords.add("cite");
        keywords.add("code");
        keywords.add("col");
        keywords.add("colgroup");
        keywords.add("comment");
        keywords.add("dd");
        keywords.add("del");
        keywords.add("dfn");
        keywords.add("dir");
        keywords.add("div");
        keywords.add("dl");
        keywords.add("dt");
        keywords.add("em");
        keywords.add("embed");
        keywords.add("fieldset");
        keywords.add("font");
        keywords.add("form");
        keywords.add("frame");
        keywords.add("frameset");
        keywords.add("h");
        keywords.add("h1");
        keywords.add("h2");
        keywords.add("h3");
        keywords.add("h4");
        keywords.add("h5");
        keywords.add("h6");
        keywords.add("head");
        keywords.add("hr");
        keywords.add("hta:application");
        keywords.add("html");
        keywords.add("i");
        keywords.add("iframe");
        keywords.add("img");
        keywords.add("input");
        keywords.add("ins");
        keywords.add("isindex");
        // Like the prefixed entry above, these match only as whole words with the colon inside,
        // such as jsp:include.
        keywords.add("jsp:declaration");
        keywords.add("jsp:directive");
        keywords.add("jsp:expression");
        keywords.add("jsp:fallback");
        keywords.add("jsp:forward");
        keywords.add("jsp:getproperty");
        keywords.add("jsp:include");
        keywords.add("jsp:param");
        keywords.add("jsp:params");
        keywords.add("jsp:plugin");
        keywords.add("jsp:root");
        keywords.add("jsp:scriptlet");
        keywords.add("jsp:setproperty");
        keywords.add("jsp:usebean");
        keywords.add("kbd");
        keywords.add("label");
        keywords.add("legend");
        keywords.add("li");
        keywords.add("link");
        keywords.add("listing");
        keywords.add("map");
        keywords.add("marquee");
        keywords.add("menu");
        keywords.add("meta");
        keywords.add("multicol");
        keywords.add("nextid");
        keywords.add("nobr");
        keywords.add("noframes");
        keywords.add("noscript");
        keywords.add("object");
        keywords.add("ol");
        keywords.add("optgroup");
        keywords.add("option");
        keywords.add("p");
        keywords.add("param");
        keywords.add("plaintext");
        keywords.add("pre");
        keywords.add("q");
        keywords.add("s");
        keywords.add("samp");
        keywords.add("script");
        keywords.add("select");
        keywords.add("server");
        keywords.add("small");
        keywords.add("sound");
        keywords.add("spacer");
        keywords.add("span");
        keywords.add("strike");
        keywords.add("strong");
        keywords.add("style");
        keywords.add("sub");
        keywords.add("sup");
        keywords.add("table");
        keywords.add("tbody");
        keywords.add("td");
        keywords.add("textarea");
        keywords.add("textflow");
        keywords.add("tfoot");
        keywords.add("th");
        keywords.add("thead");
        keywords.add("title");
        keywords.add("tr");
        keywords.add("tt");
        keywords.add("u");
        keywords.add("ul");
        keywords.add("var");
        keywords.add("wbr");
        keywords.add("xmp");
    }

  // scan java source and fill token.
  // token= COMMENT, KEY_WORD, TEXT etc...
  void scanJavaSource(){
    // Builds one token starting at pos: a word begun by an ASCII letter, a double-quoted string, a
    // comment, or a run of other characters returned as TEXT. buffer stays null until a word
    // starts.
    StringBuffer buffer= null;
    /* buffer to build Key words*/
    token= NO_TOKEN;
    currentlyScanning= NO_TOKEN;
    // c starts as 0, so prev is 0 at the first character, which lets a quote at the start open a
    // string.
    char c= (char)0;
    char prev; /* previous char, may be 0 if it is the first*/
    char next; /* next char, may be 0 if it is the last*/
    boolean firstChar= true; /* flag: is this the first char in the scan?*/
    /* part of token is already scanned?
    scanning as a String or a comment
    or (no token carently scanned)*/
    while(pos<stop){
      prev= c;
      c= source[pos];
      // next is 0 at the last character of the range and so never passes the letter or comment
      // tests below.
      next= ((pos+1)<stop)?source[pos+1]:(char)0;
      switch (c){
        case ' ':
        case '\t':
        case '\r':
        case ';':
        case ':':
        case '.':
        case ',':
        case '(':
        case ')':
        case '[':
        case ']':
        case '{':
        case '}':
        case '=':
        case '>':
          // a separator ends a word; a colon followed by a letter joins a prefix to a name
          if (currentlyScanning == TEXT){
            if (c == ':' && ((next > '@' && next < '[') || (next > '`' && next < '{'))) {
              buffer.append(c);
              break;
            }
            // The separator is not consumed. For "a:b x" from pos 0, a starts a word, the colon is
            // kept because b follows, b is appended, and the space ends the word with getEndOffset
            // 3; the next call skips the space and, meeting x after its first character, returns
            // the space as TEXT ending at 4.
            setTokenFrom(buffer);
            return;
          }
          // Separators inside strings or comments, or between tokens, are just stepped over.
          break;

        case '\n':
        case '<':
          // A newline or '<' is consumed into the token it ends: it closes a line comment, a
          // string or a word, but a multi-line comment runs on past it, and outside any token it
          // is skipped.
          if ((currentlyScanning == MULTI_COMMENT)) {
            //avoid to capture | < | inside a multi_lines_comment
          }
          else if (currentlyScanning == LINE_COMMENT) {
            token=LINE_COMMENT;
            pos++;
            return;
          }
          else if (currentlyScanning == STRING) {
            token= STRING;
            pos++;
            return;
          }
          else
            if (currentlyScanning != NO_TOKEN && currentlyScanning==TEXT){
              // Unlike a separator, the ending character is part of the word's token range, while
              // setTokenFrom sees only the characters before it.
              setTokenFrom(buffer);
              pos++;
              return;
            }
          break;

        case '/':
	  // A slash has no effect inside a string or a line comment.
	  if ((currentlyScanning == STRING) || (currentlyScanning == LINE_COMMENT)) {
	  }
	  else
	  if (currentlyScanning == MULTI_COMMENT) {
            // A '*' just before the slash closes a multi-line comment, with the slash included in
            // the COMMENT token.
            if (prev == '*') {
              token=COMMENT;
              pos++;
              return;
            }
          }
          else if (currentlyScanning == TEXT) {
            // A word ends before a double slash or slash-star so the comment becomes its own
            // token; any other slash stays in the word, as in a/b.
            if ((next == '/') || (next == '*')) {
              setTokenFrom(buffer);
              return;
            }
            else{
              buffer.append(c);
            }
          }
          else if (currentlyScanning == NO_TOKEN){
            // A comment opens only at the first character of a call; if characters were already
            // passed, they are returned as TEXT ending at the slash and the next call opens the
            // comment.
            if ((next == '*') || (next == '/')){
              if (!firstChar) {
                token= TEXT;
                return;
              }
              else{
                if (next == '*')
                  currentlyScanning= MULTI_COMMENT;
                else
                  currentlyScanning= LINE_COMMENT;
              }
            }
          }
          break;

        case '"':
          // Quotes are ignored inside comments, and a quote right after a single quote does not
          // open a string.
          if (currentlyScanning == MULTI_COMMENT || currentlyScanning == LINE_COMMENT) {
          }
          else {
            if (currentlyScanning == NO_TOKEN && prev != '\'') {
              //avoid '"' char
              if (firstChar) {
                // Only a quote at the first character opens a string; a later one ends the
                // characters passed so far as TEXT, and the next call starts at the quote.
                currentlyScanning= STRING;
              }
              else{ //scanning as TEXT
                token= TEXT;
                return;
              }
            }
            else if ((currentlyScanning == STRING) && (prev != '\\')) {
              //avoid \" sequence
              token= STRING;
              // The closing quote is consumed into the STRING token; a quote after a backslash
              // leaves the string open.
              pos++;
              return;
            }
            else if (currentlyScanning == TEXT) {
              // A quote ends a word before itself, without being consumed.
              setTokenFrom(buffer);
              return;
            }
          }
          break;
        default:
          // an ASCII letter starts or continues a word
          if ((c > '@' && c < '[') || (c > '`' && c < '{')) {
            if (currentlyScanning == NO_TOKEN) {
              // A letter after other skipped characters ends them as a TEXT token, so the word
              // starts fresh in the next call.
              if (!firstChar) {
                token= TEXT;
                return;
              }
              buffer= new StringBuffer();
              currentlyScanning= TEXT;
            }
          }
          // Inside a word, digits and other characters not handled above are appended, so h1 or
          // http-equiv reach setTokenFrom whole.
          if (currentlyScanning == TEXT) {
            buffer.append(c);
          }
          break;
      } /*end switch*/
      pos++;
      firstChar= false;
    }// end while
    // When the range ends mid-token, the open state becomes the token: an unclosed multi-line
    // comment is COMMENT, an open string or line comment keeps its type, a word is looked up, and
    // a call that found no token returns TEXT.
    token= currentlyScanning;
    if (token == MULTI_COMMENT)
      token= COMMENT;
    if (token == TEXT){
      setTokenFrom(buffer);
    }
    // NO_TOKEN when first char is as well the last
    if (token == NO_TOKEN)
      token= TEXT;
    return;
  }
  public int getContentType() {
    return contentType;
  }
  /**
   * The new type applies from the next call to scan.
   */
  public void setContentType(int contentType) {
    this.contentType = contentType;
  }
  /**
   * Builds one markup token from pos: a tag from '<' to '>', a comment opened by <!-- up to the
   * next '>', a script block from <% to %> or after a script tag, or CONTENT text up to the next
   * '<'. Whitespace is skipped without updating prev, c or firstChar, so leading whitespace falls
   * inside the range of the token that follows.
   */
  void scanMarkup(){
    StringBuffer buffer= null;
    char c= (char)0;
    char prev; /* previous char, may be 0 if it is the first*/
    char next; /* next char, may be 0 if it is the last*/
    boolean firstChar= true; /* flag: is this the first char in the scan?*/
    currentlyScanning= NO_TOKEN;
    token= NO_TOKEN;
    // Tracks whether a script is inside a double-quoted string, so a %> in quotes does not end it;
    // it resets on each call.
    boolean inJavaTag= false;
    // Resumes state from the previous call: text after a script tag continues as SCRIPT, and an
    // unfinished tag continues as TAG with a new buffer; TAG wins when both flags are set.
    if (prevTagScript)
      currentlyScanning= SCRIPT;
    if (isInTag){
      currentlyScanning= TAG;
      buffer= new StringBuffer();
    }

    while(pos < stop){
      char c1= source[pos];
      if (c1 == ' ' || c1 =='\n' || c1=='\t' || c1=='\r'){
        pos++;
        continue;
      }
      prev= c;
      c= c1;
      next= ((pos+1)<stop)?source[pos+1]:(char)0;

      switch(c){
        /*STRING inside a script?*/
        case '"':
          if (currentlyScanning == SCRIPT){
            if (prev != '\\')
              inJavaTag= !inJavaTag;
          }
          break;
        case '-':
          if (currentlyScanning==SCRIPT){}
          else if (currentlyScanning==TAG){
            // For <!-- the '<' opens a tag, the '!' goes into the buffer, and this first '-' turns
            // the token into DOC_COMMENT.
            if (prev=='!' && next=='-'){
              currentlyScanning= DOC_COMMENT;
            }
          }
          break;
        /*beginning of a tag?*/
        case '<':
          // Inside a script '<' does not end the token, except the "</script" of a script tag's
          // script; a SCRIPT run ends otherwise only at "%>" or at stop.
          if (currentlyScanning == SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script")))
            break;
          // A '<' after other characters ends the current token before itself, unconsumed, and
          // text outside tags becomes CONTENT. At the first character, <% opens a script block and
          // any other '<' opens a tag whose text, minus whitespace, quotes and hyphens, is
          // collected in buffer.
          if (!firstChar){
            token= currentlyScanning;

            prevTagScript= false;
            if (token==NO_TOKEN)
              token= CONTENT;
            return;
          }
          else if (next=='%'){
            currentlyScanning= SCRIPT;
          }else{
            isInTag= true;
            currentlyScanning= TAG;
            buffer= new StringBuffer();
          }
          break;
        /*end of a tag?*/
        case '>':
          if (currentlyScanning == TAG ){
            // The tag counts as a script tag when its collected text starts with script, ignoring
            // case: <script type=x> collects scripttype=x and sets the flag, while </script>
            // collects /script and clears it.
            prevTagScript= buffer.toString().toLowerCase().startsWith("script");
            token= TAG;
            pos++;
            isInTag= false;
            return;
          }
          else if(currentlyScanning==DOC_COMMENT){
            // A comment ends at the first '>' after it opened, consumed with it.
            token= DOC_COMMENT;
            prevTagScript= false;
            pos++;
            isInTag= false;
            return;
          }
          else if (currentlyScanning==SCRIPT){
            // A script block ends at %> outside quotes and consumes the '>'; since whitespace
            // never updates prev, a % followed by spaces and then > also ends it.
            if (prev=='%' && !inJavaTag){
              token= SCRIPT;
              prevTagScript= false;
              pos++;
              return;
            }

          }
          break;
        default:
          // buffer is non-null only once a tag has opened or resumed in this call, so other
          // characters are passed over.
          if (buffer != null){
            buffer.append(c);
          }
          break;
      }
      firstChar= false;
      pos++;
    }
    // end scanning
    token= currentlyScanning;
    // text never scanned
    if (token==NO_TOKEN)
      token= CONTENT;
    // prevTagScript is cleared at the end of the range but isInTag is not, so a tag cut off by
    // stop resumes as TAG on the next call.
    prevTagScript= false;
  }

}
