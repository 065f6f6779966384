package com.eltatra.texteditor.syntax.php;

import java.util.TreeSet;

/**
 * A simple scanner for PHP source, markup and plain text.
 */
public class SimpleScanner {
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
	static final int VARIABLE = 12;
	static final int METHOD = 13;
	/**
	 * Token constants index the font table, so this must stay one more than the largest of them.
	 */
	static int NUM_TOKEN_TYPES = 14;
	static int BACKUP = 2048;

	 
	/**
	 * Contains the kind of token we are currently scanning in.
	 */
	private int currentlyScanning = -1;

	
	/**
	 * The most recent found token
	 */
	int token = -1;
	
	/**
	 * Used to determine when we are done scanning; at most the length of the text.
	 */
	private int stop = 0;
	
	/**
	 * The text that needs to be scanned through
	 */
	private char[] source = new char[0];
	
	/**
	 * How much of the text has been scanned through.
	 */
	private int pos = 0;
	
	/**
	 * Stores PHP key words.
	 */
	private static TreeSet keywords;
	
	/**
	 * Stores class names; it is left empty.
	 */
	private static TreeSet classes;
	
	/**
	 * Starts as PHPDocument.PHP_SOURCE.
	 */
	private int contentType = 1;
	boolean prevTagScript = false;	// boolean stating whether the last tag read was "<SCRIPT"
	boolean isInTag = false;
	boolean isVariable = false;

	/**
	 * Constructs the lexer.
	 */
	public SimpleScanner() {
		// The keyword and class sets are static, so every new scanner rebuilds the ones shared by
		// all scanners.
		buildTrees();
	}

    public void setRange(int p0, int p1, String text) {
        stop = p1;
        source = text.toCharArray();
        // stop never exceeds the text: a range end of 120 over 100 characters gives stop 100.
        if(stop > source.length) {
        	stop = source.length;
        }
        pos = p0;
        // Scanning starts up to BACKUP characters before p0: a p0 of 5000 starts at 2952, a p0 of
        // 100 starts at 0.
        pos -= BACKUP;
        if (pos < 0) pos = 0;
        isInTag = false;
        prevTagScript = false;
    }

	/**
	 * Sets token as the next kind of token found. Called after
	 * StringBuffers (or any token that needs to be identified) are done.
	 */
	private void setTokenFrom(StringBuffer word, char ch) {
		if(word == null) return;
		token = TEXT;		// be set to the default
		
		// A word starting with '$' is always a variable; otherwise a word ended by '(' is a method
		// even when it is a keyword, so "if(" is METHOD while "if (" is KEY_WORD.
		if(word.toString().trim().charAt(0) == '$') {
			token = VARIABLE;
			return;
		}
		else if (ch == '(' ) {
			token = METHOD;
			return;
		}
		// Keywords are stored lower-case, so the match ignores case: "ECHO" and "echo" are both
		// KEY_WORD.
		if (keywords.contains(word.toString().toLowerCase())) {
			token = KEY_WORD;
		}
	}

	/**
	 * Return the end index of the token.
	 */
	public int getEndOffset() {
		return pos;
	}

	/**
	 * Scans for the next token according to which content-type we are scanning for
	 */
	public void scan() {
		switch(contentType) {
			case PHPDocument.PHP_SOURCE : scanJavaSource(); break;
			case PHPDocument.MARKUP : scanMarkup(); break;
			case PHPDocument.PLAIN_TEXT :
			default : scanPlainText(); break;
		}
	}

    /**
     * Simply returns a text segment
     */
    void scanPlainText() {
		// Plain text is one token from pos to stop.
		pos = stop; // at the end of source with no error
		token = TEXT;
		return;
	}

	/**
	 * Sets the keyword and class TreeSets with keywords
	 */
	private void buildTrees() {
		classes = new TreeSet();
		keywords = new TreeSet();
		keywords.add("array".toLowerCase());
		keywords.add("bool".toLowerCase());
		keywords.add("break".toLowerCase());
		keywords.add("case".toLowerCase());
		keywords.add("char".toLowerCase());
		keywords.add("class".toLowerCase());
		keywords.add("continue".toLowerCase());
		keywords.add("default".toLowerCase());
		keywords.add("do".toLowerCase());
		keywords.add("double".toLowerCase());
		keywords.add("else".toLowerCase());
		keywords.add("elseif".toLowerCase());
		keywords.add("endfor".toLowerCase());
		keywords.add("endforeach".toLowerCase());
		keywords.add("endif".toLowerCase());
		keywords.add("endswitch".toLowerCase());
		keywords.add("endwhile".toLowerCase());
		keywords.add("extends".toLowerCase());
		keywords.add("float".toLowerCase());
		keywords.add("for".toLowerCase());
		keywords.add("foreach".toLowerCase());
		keywords.add("function".toLowerCase());
		keywords.add("echo".toLowerCase());
		keywords.add("global".toLowerCase());
		keywords.add("if".toLowerCase());
		keywords.add("include".toLowerCase());
		keywords.add("int".toLowerCase());
		keywords.add("integer".toLowerCase());
		keywords.add("long".toLowerCase());
		keywords.add("mixed".toLowerCase());
		keywords.add("new".toLowerCase());
		keywords.add("object".toLowerCase());
		keywords.add("old_function".toLowerCase());
		keywords.add("php".toLowerCase());
		keywords.add("real".toLowerCase());
		keywords.add("require".toLowerCase());
		keywords.add("return".toLowerCase());
		keywords.add("static".toLowerCase());
		keywords.add("string".toLowerCase());
		keywords.add("switch".toLowerCase());
		keywords.add("var".toLowerCase());
		keywords.add("void".toLowerCase());
		keywords.add("while".toLowerCase());
		keywords.add("__FILE__".toLowerCase());
		keywords.add("__LINE__".toLowerCase());
		keywords.add("E_ERROR".toLowerCase());
		keywords.add("E_NOTICE".toLowerCase());
		keywords.add("E_PARSE".toLowerCase());
		keywords.add("E_WARNING".toLowerCase());
		keywords.add("FALSE".toLowerCase());
		keywords.add("PHP_OS".toLowerCase());
		keywords.add("PHP_VERSION".toLowerCase());
		keywords.add("TRUE".toLowerCase());
	}

	/**
	 * scanJavaSource() scans the PHP source input and sets token to the next token.
	 * It boils down to:
	 * 0. reset currentlyScanning to NO_TOKEN.
	 * 1. scan through characters: words, strings and comments are started
	 * by the characters that open them.
	 * 2. if a character that ends a token is encountered, make that token.
	 * 3. check if a word is a variable, method or keyword.
	 * 4. set pos to this temporary ending point, and return that type
	 */
	void scanJavaSource() {

		StringBuffer word = null;
		
		token = NO_TOKEN;
		currentlyScanning = NO_TOKEN;
		
		// true until the first character of this token has been scanned
		boolean firstScan = true;
		// the quote character that opened the current string
		char stringQuote = 0;
		
		// the previous, current and next characters
		char prevChar = 0;
		char curChar = 0;
		char nextChar = 0;
	    
		while(pos < stop) {
			prevChar = curChar;
			curChar = source[pos];
			nextChar = (pos + 1 < stop) ? source[pos + 1] : 0;

			// letters and '$' make up words
			if( (curChar > 64 && curChar < 91) || 
				(curChar > 96 && curChar < 123) ||
				curChar == '$') 
			{
				if (currentlyScanning == NO_TOKEN) {
					if (!firstScan) {
						// text before the word is returned on its own
						token = TEXT;
						// pos is not advanced, so the letter starts the next token.
						return;
					}
					//start the creation of a new StringBuffer
					word = new StringBuffer();
					currentlyScanning = TEXT;
				}
				if (currentlyScanning == TEXT) {
					word.append(curChar);
				}
			} else {
				switch (curChar) {
					// separators end a word
					case '\t': case '\r': case ' ': case '(': case ')':
					case ',': case '.': case ':': case ';': case '=':
					case '[': case ']': case '{': case '}':
						// The separator is left for the next token; '(' is passed on so the word
						// can become METHOD.
						if (currentlyScanning == TEXT) {
							setTokenFrom(word, curChar);
							return;
						}
						break;
						
					// if encountered a new line, line comments, strings and words are done
					case '\n':
						if (currentlyScanning == LINE_COMMENT) {
							token = LINE_COMMENT;
							// The newline belongs to the comment or string that it ends.
							pos++;
							return;
						}
						if (currentlyScanning == STRING) {
							token = STRING;
							pos++;
							return;
						}
						if (currentlyScanning == TEXT) {
							setTokenFrom(word, curChar);
							pos++;
							return;
						}
						break;
						
					// string separators start or end a string
					case '"': case '\'':
						if (currentlyScanning == MULTI_COMMENT || currentlyScanning == LINE_COMMENT) {
							break;
						}
						if (currentlyScanning == NO_TOKEN && prevChar != '\'') {
							if (!firstScan) {
								token = TEXT;
								return;
							}
							currentlyScanning = STRING;
							stringQuote = curChar;
						} else if (currentlyScanning == STRING && prevChar != '\\' && curChar == stringQuote) {
							token = STRING;
							pos++;
							return;
						} else if (currentlyScanning == TEXT) {
							setTokenFrom(word, curChar);
							return;
						}
						break;
						
					// start or end of a comment
					case '/':
						if (currentlyScanning == STRING || currentlyScanning == LINE_COMMENT) {
							break;
						}
						if (currentlyScanning == MULTI_COMMENT && prevChar == '*') {
							token = COMMENT;
							pos++;
							return;
						}
						if (currentlyScanning == TEXT) {
							if (nextChar == '/' || nextChar == '*') {
								setTokenFrom(word, curChar);
								return;
							}
							word.append('/');
						}
						if (currentlyScanning == NO_TOKEN && (nextChar == '*' || nextChar == '/')) {
							if (!firstScan) {
								token = TEXT;
								return;
							}
							if (nextChar == '*') {
								currentlyScanning = MULTI_COMMENT;
							} else {
								currentlyScanning = LINE_COMMENT;
							}
						}
						break;
						
					default:
						if (currentlyScanning == TEXT) {
							word.append(curChar);
						}
						break;
				}
			}

			pos++;
			firstScan = false;
		}
		
		// the end of the source ends the current token
		token = currentlyScanning;
		if (token == MULTI_COMMENT) token = COMMENT;
		if (token == TEXT) {
			setTokenFrom(word, curChar);
		}
		// if there was no token ended, just return default
	    if (token == NO_TOKEN) token = TEXT;

	}
	
	/**
	 * Returns the kind of scanning done on this part of the document
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * Sets the kind of scanning done on this part of the document
	 */
	public void setContentType(int type) {
		contentType = type;
	}
	
	/**
		 * scanMarkup() scans the input and sets token to the next token.
		 * This works in HTML/XML. It boils down to:
		 * 0. reset currentlyScanning to NO_TOKEN, or to the tag or script
		 * still open from the previous call.
		 * 1. scan through characters, skipping whitespace.
		 * 2. if a character that ends a token is encountered, make that token.
		 * 3. set pos to this temporary ending point, and return that type
		 */
		void scanMarkup() {

			StringBuffer word = null;
			
			// status of its current scanning procedure. Based off of
			// currentlyScanning
			boolean done = false;
			
			// true until the first non-whitespace character has been scanned
			boolean firstScan = true;
			boolean inCodeBlock = false;
			
			// the previous, current and next characters
			char prevChar = 0;
			char curChar = 0;
			char nextChar = 0;
		
		    token = NO_TOKEN;
		    currentlyScanning = NO_TOKEN;
		    
		    // if the last tag was <SCRIPT, make the token SCRIPT until done
		    if(prevTagScript) {
		    	currentlyScanning = SCRIPT;
		    }
		    //if currently in tag
		    if(isInTag) {
		    	currentlyScanning = TAG;
		    	word = new StringBuffer();
		    }
			while(!done) {
				if(pos >= stop) {
					done = true;
					token = currentlyScanning;
					if (token == NO_TOKEN) token = CONTENT;
					break;
				}
				
				// if we come across whitespace, increment past it
				char whiteSpaceCheck = source[pos];
				// Whitespace is skipped before the characters shift, so prevChar is the last
				// non-whitespace character and "% >" still closes a script.
				if(whiteSpaceCheck == ' ' || 
				   whiteSpaceCheck == '\n' || 
				   whiteSpaceCheck == '\t' || 
				   whiteSpaceCheck == '\r') {
					pos++;
					continue;
				}
				prevChar = curChar;
				curChar = source[pos];
				nextChar = (pos + 1 < stop) ? source[pos + 1] : 0;
				
				switch(curChar) {
					case '\"' : case '\'' : 
						//if we come across a " or '
						if(currentlyScanning == SCRIPT) {
							if(prevChar != '\\') {	// if there is not an escape sequence
								inCodeBlock = (inCodeBlock == false) ? true : false;
							}
						}
						break;
			    	case '<' : 
			    		// if it is the first character, we know we can scan through here
			    		if(currentlyScanning == SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script"))) {
			    			break;
			    		} else {
			    			// A '<' opens a tag, or a script when followed by '%', only as the
			    			// first non-whitespace character; a later '<' ends the current token
			    			// before it.
			    			if(firstScan == true) {
			    				if(nextChar == '%') currentlyScanning = SCRIPT;
			    				else {
					    			isInTag = true;
					    			currentlyScanning = TAG;
					    			word = new StringBuffer();
			    				}
			    				break;
			    			}
			    			token = currentlyScanning;			// return this as a tag or code block
			    			prevTagScript = false;
							if (token == NO_TOKEN) token = CONTENT;		// if no current token label
			    			return;
			    		}
			    	case '>' :
			    		if(currentlyScanning == TAG) {
			    			// because we are currently in a tag and must close!
			    			token = TAG;
			    			isInTag = false;
			    			// A tag whose collected name starts with "script", in any case, makes
			    			// the next scan treat the following text as SCRIPT.
			    			prevTagScript = (word.toString().toLowerCase().startsWith("script")) ? true : false;
			    			pos++;
			    			return;
			    		} else if(currentlyScanning == DOC_COMMENT) {
			    			token = DOC_COMMENT;
			    			isInTag = false;
			    			prevTagScript = false;
			    			pos++;
			    			return;
			    		} else if(currentlyScanning == SCRIPT) {
			    			if(prevChar == '%' && !inCodeBlock) {		// a % outside a quoted string ends the code block
			    				token = SCRIPT;
			    				prevTagScript = false;
			    				pos++;
			    				return;
			    			}
			    		}
			    		break;
			    	case '-' : 													// if we come to a --, we must be in comment tag
			    		if(currentlyScanning != SCRIPT) {
				    		if(currentlyScanning == TAG) {
				    			// '<!--' turns the tag into DOC_COMMENT, which ends at the next
				    			// '>'.
				    			if(prevChar == '!' && nextChar == '-') {		// completes <!-- 
				    				currentlyScanning = DOC_COMMENT;
				    				break;
				    			}
				    		}
			    		}
			    		break;
			    			
			    	default :
						if(word != null) word.append(curChar);
			    		break;
				}
				
				firstScan = false;
				pos++;
			}
			
			token = currentlyScanning;
			
			if(token == NO_TOKEN) {
				token = CONTENT;			// if nothing has been found, it must be CONTENT
			}
			// Reaching the end of the range clears prevTagScript, so the next call does not resume
			// a script; isInTag is kept.
			prevTagScript = false;
			return;
	}
}
