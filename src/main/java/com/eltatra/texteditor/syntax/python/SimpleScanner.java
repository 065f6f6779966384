package com.eltatra.texteditor.syntax.python;

import java.util.TreeSet;

/**
 * A simple syntax lexer.
 */
public class SimpleScanner {

		// used as a temporary return value token type identifier
	static final int NO_TOKEN=-1;

		// denotes a token type of regular text
	static final int TEXT=0;

		// denotes a token type of a string in single quotes
	static final int STRING=1;

		// denotes a token type of a comment
	static final int COMMENT=2;

		// denotes a token type of a line comment
	static final int LINE_COMMENT=3;

		// denotes a token type of a multi-line comment
	static final int MULTI_COMMENT=4;

		// denotes a token type of a keyword
	static final int KEY_WORD=5;
		// denotes a token type of a class name
	static final int CLASS=6;

		// plain
	static final int PLAIN_TEXT=7;

		// denotes a token type of html begin or end tag with the < and >
		static final int TAG=8;
 
		// denotes a token type of html text outside of tags
		static final int CONTENT=9;


		// denotes a token type of html comments
		static final int DOC_COMMENT=10;

        // denotes a token type of script code
		static final int SCRIPT=11;

        // denotes a token type of basic types
		static final int BASIC_TYPE=12;

        // denotes a token type of methods
		static final int METHOD=13;

        // denotes a token type of member var
		static final int MEMBER=14;
        // denotes a token type of static member var
		static final int STATIC_MEMBER=15;
 
        // denotes a token type of digits or operators
		static final int DIGIT_OR_OPERATOR=16;


		/**
		 * This is one more than the highest type, DIGIT_OR_OPERATOR (16). PythonContext sizes its
		 * font table with it, so a new type needs this raised. NO_TOKEN has no slot.
		 */
		static int NUM_TOKEN_TYPES=17;

		/**
		 * setRange starts scanning this many characters before the requested start, clamped at 0.
		 * For example, depth 5000 gives 2952 and depth 100 gives 0.
		 */
		static int BACKUP = 2048;

		private int currentlyScanning=NO_TOKEN;
		int token=NO_TOKEN;
		private int stop=0;
		private char[] source=new char[0];
		private int pos = 0;


	/**
	 * These sets are static and rebuilt by every constructor, so all scanners share the latest
	 * sets.
	 */
	private static TreeSet keywords;
	private static TreeSet classes;

    private static TreeSet basicTypes;
    private static TreeSet members;
    private static TreeSet staticMembers;



	private int contentType;
	{ contentType = PythonDocument.JAVA_SOURCE; }




    /**
     * Constructor
     */
    public SimpleScanner() {
		buildTrees();
	}

	public static void SetMembers(TreeSet t){
	}

	public static void SetStaticMembers(TreeSet t){
	}

	/**
	 * Used to pass the lexer a source to get tokens from
	 * @param depth the start position; scanning begins up to BACKUP characters
	 * before it to be sure that complete tokens are returned.
	 * @param len the end position of the context for it to lex.
	 * @param s string to get tokens from
	 */
	public void setRange(int depth,int len,String s) {
		stop=len;
		source=s.toCharArray();
		// Keeps scanning inside the array. For example, len 500 with 300 characters gives stop
		// 300.
		if (stop > source.length) {
			stop = source.length;
		}
		int curPos =  depth;
		//range is left intact,just move current pointer
		curPos = curPos - BACKUP;
		if (curPos < 0) curPos = 0;
		isInTag=false;
		prevTagScript=false;
		pos = curPos;
	}



	private void setTokenFrom(StringBuffer sb,char cur,char next) {
		 // A null buffer leaves token unchanged.
		 if (sb == null) return;
		 token = TEXT;


		// The order of the checks is the precedence, so "print(" is a keyword, not a method.
		if (keywords.contains(sb.toString())) {
			token = KEY_WORD;
            return;
		}
		else
        if (basicTypes.contains(sb.toString())) {
			token = BASIC_TYPE;
			return;
         
		}else
        if (isDigitOrSymbol(sb)) {
			token = DIGIT_OR_OPERATOR;
         	return;
		}
        else
        if (cur == '(' || next == '('){
			 token = METHOD;
			
			return; 
			}
        else if (Character.isUpperCase(sb.charAt(0))){
			// "Foo" becomes CLASS, while "FOO" stays TEXT.
			if (hasLowerCaseInside(sb))token = CLASS;
		}
	
	}

	//this method will determine whether the word is a digit or special kind of symbol
	public boolean isDigitOrSymbol(StringBuffer sb)
	{
		// Returns true when every character is a digit or a non-identifier symbol. "42" and "1/2"
		// qualify, but "_1" does not, because '_' is an identifier part.
		for(int i=0;i<sb.length();i++)
		{
			   char c= sb.charAt(i);
			   if(Character.isJavaIdentifierPart(c) && !Character.isDigit(c)  )
			   {
			   	  return false;
			   }

		}

		return true;
	}

	public boolean hasLowerCaseInside(StringBuffer sb){
		for (int i=0;i< sb.length(); i++){
		  if (Character.isLetter(sb.charAt(i)) && Character.isLowerCase(sb.charAt(i)))
			  return true;
		}

		return false;
	}




    /**
	 * Get the ending offset that was reached for the last token returned.
	 */
	public int getEndOffset() {
		// pos is one past the last token returned. Right after setRange it is the start of the
		// range.
		return pos;
	}

    /**
     * Scan the next token and store its type in token.
     */
	public void scan() {
      
		switch(contentType) {
			case PythonDocument.JAVA_SOURCE: scanJavaSource();
			break;
			case PythonDocument.MARKUP: scanMarkup();break;
			default: scanPlainText();
		}
	}
	
	void scanPlainText() {
		 // The whole remaining range becomes one TEXT token.
		 pos = stop;
		 token=TEXT;
		 return;
	}
 


	private void buildTrees()
	{
          classes = new TreeSet();


		  basicTypes = new TreeSet();
		  basicTypes.add("list");
		  basicTypes.add("unicode");
          basicTypes.add("str");
          basicTypes.add("complex");
          basicTypes.add("int");
          basicTypes.add("long");
          basicTypes.add("float");
          basicTypes.add("tuple");


      keywords = new TreeSet();

	  keywords.add("and");
	  keywords.add("del");
	  keywords.add("for");
	  keywords.add("is");
	  keywords.add("raise");

	  keywords.add("assert");
	  keywords.add("elif");
	  keywords.add("from");
	  keywords.add("lambda");
	  keywords.add("return");

	  keywords.add("break");
	  keywords.add("else");
	  keywords.add("global");
	  keywords.add("not");
	  keywords.add("try");


	  keywords.add("class");
	  keywords.add("except");
	  keywords.add("or");
	  keywords.add("while");


	  keywords.add("continue");
	  keywords.add("exec");
	  keywords.add("import");
	  keywords.add("pass");
	  keywords.add("yield");
	  keywords.add("def");
 
      keywords.add("finally");
	  keywords.add("in");
	  keywords.add("print");
      
        //other keywords
      keywords.add("double");
      keywords.add("integer");
      keywords.add("do");
      keywords.add("end");
      keywords.add("if");

	}



    /**
     * internal function to scan java source.
     */
	void scanJavaSource() {
		// Returns one token per call and leaves pos on the first character not yet consumed. A
		// delimiter that ends a word is left for the next call, but a newline is consumed together
		// with the word.
		char last = 0;
		char cur = 0,next=0;
		StringBuffer acc = null;
		boolean firstChar = true;
		token=NO_TOKEN;
		currentlyScanning=NO_TOKEN;

		while (pos < stop) {
			last=cur;
			cur = source[pos];
			next = (pos+1)<stop?source[pos+1]:0;

			// Only ASCII letters and digits start a word. '_' is appended only inside a word, so
			// "_x" yields a TEXT token "_" followed by the word "x".
			if ((cur >= 'A' && cur <= 'Z') || (cur >= 'a' && cur <= 'z') || Character.isDigit(cur)) {
				// letters and digits start or continue a word
				if (currentlyScanning == NO_TOKEN) {
					if (!firstChar) {
						// the skipped characters before the word form their own token
						token=TEXT;
						return;
					}
					acc = new StringBuffer();
					currentlyScanning = TEXT;
				}
				if (currentlyScanning == TEXT) acc.append(cur);
			} else
			switch (cur) {
				case '/':
					if ((currentlyScanning == STRING) ||
						(currentlyScanning == LINE_COMMENT)) break;
					// check for end of a multiline comment
					if (currentlyScanning == MULTI_COMMENT && last=='*') {
						token=COMMENT;pos++;
						return;
					}
					if (currentlyScanning == TEXT) {
						// a comment start ends the current word
						if (next == '/' || next =='*'){
							setTokenFrom(acc,cur,next);
							return;
						}else {
					           // A lone '/' stays in the word, so "a/b" is one word.
					           acc.append('/');	
						}
					}
					if (currentlyScanning== NO_TOKEN && next=='*') {
						// at the possible start of a comment
						if (firstChar) {
							// a comment can only start a new token
							if (next == '*') currentlyScanning=MULTI_COMMENT;
							else currentlyScanning=LINE_COMMENT;
							break;
						} else {
							token=TEXT;
							return;
						}
					}
					break;
				case '\n':
					if (currentlyScanning == MULTI_COMMENT) break;
					// end of single line comment
					if (currentlyScanning == LINE_COMMENT) {
						token=LINE_COMMENT;
						pos++;
						return;
					}
					// end of an unterminated string
					if(currentlyScanning==STRING){
						token=STRING;
						pos++;
						return;
					}
					if (currentlyScanning== NO_TOKEN) break;
					// end of a word
					if (currentlyScanning == TEXT) {
						setTokenFrom(acc,cur,next);
						pos++;
						return;
					}
				case '(':
				case ')':
				case '.':
				case ',':
				case ';':
				case ':':
				case '[':
				case ']':
				case '{':
				case '}':
				case ' ':
				case '\r':
				case '\t':
					if (currentlyScanning == TEXT) {
						setTokenFrom(acc,cur,next);
						return;
					}
					break;
				case '\'':
					// special characters can't break out of a multiline comment
					if (currentlyScanning == LINE_COMMENT ||
						currentlyScanning == MULTI_COMMENT) break;
					// string start
					if (currentlyScanning == NO_TOKEN && last != '\''){
						// A string can only start a token. Any text before it is returned first as
						// TEXT.
						if (firstChar) currentlyScanning = STRING;
						else {
							token = TEXT;
							return;
						}
					}
					//string end
					else if (currentlyScanning == STRING && last !='\\'){
						token=STRING;
						pos++;
						return;
					}
					// a quote ends the current word
					if (currentlyScanning == TEXT) {
                     setTokenFrom(acc,cur,next);
                       
						return;
					}
					break;
                	default:
                 
 					// if we got some regular chars add them to accumulate
					if (currentlyScanning == TEXT) acc.append(cur);
					break;
                    
			}

			pos++;
			firstChar=false;
		}
   

		// At the end of the range, the open state becomes the token, so an unclosed comment or
		// string still gets its style. NO_TOKEN becomes TEXT, so the font table is never indexed
		// with -1.
		token=currentlyScanning;if(token==MULTI_COMMENT) token=COMMENT;

		if (token == TEXT) {
             setTokenFrom(acc,cur,next);
            
		}
		if (token == NO_TOKEN) token = TEXT;
	}



	public int getContentType() {
	  return contentType;
	}



  /**
   * Sets the kind of content to scan.
   * @param contentType PythonDocument.MARKUP, PythonDocument.JAVA_SOURCE
   * or any other value for plain text.
   */
  public void setContentType(int contentType) {
	 this.contentType = contentType;
  }




  /**
   * These flags are kept across calls, so the next token resumes inside a tag or right after a
   * script tag.
   */
  boolean prevTagScript=false;

  boolean isInTag=false;

  void scanMarkup() {
	  char last=0;
	  char cur = 0,next=0;
	  boolean firstChar=true;int multiQuotes=0;
	  StringBuffer acc = null;
	  token=NO_TOKEN;
	  currentlyScanning=NO_TOKEN;

	  if(prevTagScript)currentlyScanning=SCRIPT;

	  if(isInTag){
		   	currentlyScanning=TAG;
		  	acc=new StringBuffer(); 
      	}


	  while (pos < stop) {
		// Whitespace is skipped without updating last or firstChar, so leading whitespace does not
		// stop a tag from starting a token.
		if (source[pos] =='\n'||source[pos]==' '||source[pos]=='\t'||source[pos]=='\r'){pos++;continue;}

		last=cur;
		cur = source[pos];
		next = (pos+1)<stop?source[pos+1]:0;
		
		switch (cur) {
			case '<':
			   if (currentlyScanning == SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script"))) break;
		    	if (firstChar) {
				 // a tag or script can only start a new token
				 if(next=='%') currentlyScanning=SCRIPT;
				 else {currentlyScanning=TAG;isInTag=true;acc=new StringBuffer();}
				 break;
				}
			   // A '<' that follows other text ends the current token before the '<'.
			   token=currentlyScanning;prevTagScript=false;
			   if (token == NO_TOKEN) token = CONTENT;
			   return;
			case '>':
				if (currentlyScanning == TAG) {
					 // finish tag
					 prevTagScript=acc.toString().toLowerCase().startsWith("script");
                   
					 token=TAG;isInTag=false;
					 pos++;
					 return;
				}else
				if(currentlyScanning == DOC_COMMENT) {
					 token=DOC_COMMENT;prevTagScript=false;isInTag=false;
					 pos++;
					 return;
				 }
				 else  if(currentlyScanning == SCRIPT  && last=='%' && multiQuotes==0) {
					 token=SCRIPT;prevTagScript=false;
					 pos++;
					 return;
				 }

				 break;
			case '"': if(currentlyScanning == SCRIPT  && last!='\\')multiQuotes = multiQuotes == 0 ? 1 : 0;break;
		case '-':
				if(currentlyScanning == SCRIPT)break;
					//if they type <!- inside a tag we have a comment
		  		else if(currentlyScanning == TAG  && last=='!' && next =='-') {
					  currentlyScanning=DOC_COMMENT;
					  break;
				  }
				break;

     // acc is non-null only inside a tag, so only tag text is collected.
     default: if (acc != null) acc.append(cur);
		}
			firstChar=false;
			pos++;
		}
		token=currentlyScanning;
		// An unfinished tag or script is returned as its own type, and prevTagScript is reset at
		// the end of the range.
		if (token == NO_TOKEN) token = CONTENT;prevTagScript=false;
	}
  




	
}
