/*
 * Tokenizes a copy of the document text for syntax colouring. A caller sets the range with
 * setRange and then calls scan repeatedly. Each call reads one token from the current offset and
 * leaves its kind in token and its end in getEndOffset. contentType picks the tokenizer: 0, the
 * default, gives a word scan with strings and comments, 2 a markup scan, and any other value one
 * token to the end. isInTag, prevTagScript and mStartedTag carry context from one scan to the
 * next.
 */
package com.eltatra.texteditor.syntax.plain;

import java.util.TreeSet;

public class SimpleScanner {

  /**
   * Token codes double as indexes into PlainContext's font table, whose size is NUM_TOKEN_TYPES.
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
  static int NUM_TOKEN_TYPES = 17;
  
  /**
   * setRange starts this many characters (2048) before the requested start, and clears the carried
   * tag and script state only when that reaches 0. A start of 100 gives pos 0; a start of 5000
   * gives 2952 with the state kept.
   */
  static int BACKUP = 1<<11;
  
  /**
   * The kind of token being built inside one scan call, as opposed to token, which holds the
   * result.
   */
  private int currentlyScanning = NO_TOKEN;
  int token = NO_TOKEN;
  private int stop = 0;
  private char[] source = new char[0];
  private int pos = 0;
  private static TreeSet keywords;
  private static TreeSet classes;
  
  private int contentType = TEXT;

  boolean prevTagScript = false;
  boolean isInTag = false;
  
  public boolean mStartedTag = false;
 
  
  public void setRange(int start, int end, String _text) {
    stop = end;
    source = _text.toCharArray();
    
    // Clamping keeps scans inside the array when end exceeds the text length.
    if(stop>source.length) {
    	stop = source.length;
    }
    
    pos = start;
    pos -= BACKUP;
    if(pos <= 0) {
    	pos = 0;
    	isInTag = false;
    	prevTagScript = false;
    }
  }

  /**
   * Classes a finished word. A leading '<' or trailing '>' makes it XML_TAG. Otherwise, a
   * whitespace terminator while a '<' is pending makes it XML_TAG and clears mStartedTag.
   * Otherwise '=' as the terminator or the next character makes it ATTRIBUTE, and anything else
   * stays TEXT. For "name =", the word ends at a space with '=' next, giving ATTRIBUTE.
   */
  private void setTokenFrom(StringBuffer word, char c, char cnext) {
    if (word == null) {
      return;
    }
    token = TEXT;
    
    
    if(word.charAt(0)=='<' || word.charAt(word.length()-1)=='>') {
    	token = XML_TAG;
    }  else {
      if(c ==' ' || c=='\n' || c=='\t') {
          if(mStartedTag ) {
        	 token = XML_TAG;
        	 mStartedTag = false;
        	 return;
          }
      } 
      
      if(c== '=' || cnext =='=') {
          token = ATTRIBUTE;
      } 
    }
    return;
  }


  /**
   * True when no character is a non-digit identifier part, so "12+3" and the empty word pass but
   * "a1" and "_" do not.
   */
  public boolean isDigitOrSymbol(StringBuffer word) {
    for (int i = 0; i < word.length(); i++) {
      if (Character.isJavaIdentifierPart(word.charAt(i))
	  && !Character.isDigit(word.charAt(i))) {
        return false;
      }
    }
    return true;
  }


  public boolean hasLowerCaseInside(StringBuffer word) {
    for (int i = 0; i < word.length(); i++) {
      if (Character.isLetter(word.charAt(i))
	  && Character.isLowerCase(word.charAt(i))) {
        return true;
      }      
    }
    return false;
  }
 
  
  public int getEndOffset() {
    return pos;
  }
 
  public void scan() {
    // Mode 0 (both PlainDocument.PLAIN_TEXT and the default TEXT) runs scanJavaSource and MARKUP
    // runs scanMarkup. Any other value, JAVA_SOURCE included, makes one TEXT token running to
    // stop.
    switch (contentType) {
    case  PlainDocument.PLAIN_TEXT:
      scanJavaSource();
      break;
    case  PlainDocument.MARKUP:
      scanMarkup();
      break;
    default: 
      scanPlainText();
    }
  }

  
  
  void scanPlainText() {
    pos = stop;
    token = TEXT;
  }


  
  
/**
 * Word characters are ASCII letters, digits, '/', '!' and '-'. Characters outside the delimiter
 * list, such as '_', are added to a word in progress. A word that begins after delimiters is not
 * consumed; the delimiters are returned as TEXT first, so "  foo" yields the two spaces and then
 * "foo".
 */
void scanJavaSource() {

    StringBuffer word = null;
    token = NO_TOKEN;
    currentlyScanning = NO_TOKEN;
   
    char prevChar = 0;
    char c = 0;
    char cnext  = 0;
    char quote = 0;
    boolean firstState = true;
    
	while (pos < stop) {
		prevChar = c;
		c = source[pos];
		
	    cnext  = 0;
	    if(pos+1<stop) {
	    	cnext = source[pos+1];
	    }
	    
		if ( (c > '@' && c < '[')|| (c > '`' && c < '{')|| Character.isDigit(c) || c=='/' ||c =='!' ||c=='-') {
			if ( currentlyScanning == NO_TOKEN) {
				if ( !firstState) {
					token = TEXT;
					return;
				} else {
					word = new StringBuffer();
					currentlyScanning = TEXT;
				}
			}
			if (currentlyScanning == TEXT) {
				word.append(c);
			}
			
			if ( currentlyScanning != MULTI_COMMENT ) {
				// The sequence "!--" switches to MULTI_COMMENT, which lasts until a '>' directly
				// preceded by '-'.
				if(c =='-' && cnext == '-' &&  prevChar == '!' ) {
					currentlyScanning = MULTI_COMMENT;
				} 
			}
			
		} 
		
		else {
			switch (c) {
			case ' ':
			case '\t':
			case ':':
			case '.':
			case ';':
			case '(':
			case ')':
			case '[':
			case ']':
			case '{':
			case '}':
			case '=':
			case ',':
			case '<':
			case '>':
				
				// mStartedTag is set by '<', kept across spaces and tabs, and cleared by any other
				// delimiter listed here.
				if( c=='<') {
					mStartedTag = true;
				} else {
					if(c==' ' || c=='\n' || c=='\t') {
					} else {
						mStartedTag = false;
					}
					
				}
				
				if( currentlyScanning == MULTI_COMMENT && c=='>' ) {
					if(prevChar =='-') {
						token = MULTI_COMMENT;
						pos++;
						return;
					}
					
				}	
				
				// The '>' joins the word so setTokenFrom classes it as XML_TAG, but pos is not
				// advanced, so the next scan reads the '>' again.
				if(word != null && c=='>'  ) {
					word.append(c);
				}
				
				// A word ends before its delimiter, leaving the delimiter for the next scan.
				if (currentlyScanning == TEXT) {
					setTokenFrom(word, c, cnext);
					return;
				}
				break;
				
			case '"':
			case '\'':
		       if( currentlyScanning == MULTI_COMMENT ) {
					break;
				}
				// A quote opens STRING only as the first character of a scan; after other
				// characters it ends that token as TEXT without being consumed.
				if ( currentlyScanning == NO_TOKEN
							&& (prevChar != '\'' )) {
						if ( firstState ) {
							currentlyScanning = STRING;
							quote = c;
						} else {
							token = TEXT;
							return;
						}
					}
					else if (currentlyScanning == STRING
							&& prevChar != '\\' && c == quote) {
						token = STRING;
						pos++;
						return;
					}
					else if (currentlyScanning == TEXT ) {
						setTokenFrom(word, c, cnext);
						return;
					}
					else {
						// any other quote ends a pending tag start
						mStartedTag = false;
					}
					break;
			case '\n':
				if( currentlyScanning == MULTI_COMMENT ) {
					break;
				}
					// A newline ends an unclosed string and, unlike other delimiters, is consumed
					// when it ends a word.
					if ( currentlyScanning == STRING) {
						token = STRING;
						pos++;
						return;
					} else if (currentlyScanning == NO_TOKEN) {
						break;
					} else if (currentlyScanning == TEXT) {
						setTokenFrom(word, c, cnext);
						pos++;
						return;
					}
					break;

				default:
					break;
				}
				{
					if ( currentlyScanning == TEXT) {
						word.append(c);
					}
				}
			}
			pos++;
			firstState = false;
		}

		// At stop an open comment reports COMMENT, an open word is classed by setTokenFrom, an
		// unclosed string stays STRING and an empty scan reports TEXT.
		token = currentlyScanning;
		if(token==MULTI_COMMENT) {
			token = COMMENT;
		}
		
		if(token == TEXT) {
			setTokenFrom(word, c, cnext);
		}
		
		if(token == NO_TOKEN) {
			token = TEXT;
		}
    
  }

  public int getContentType() {
	return contentType;
}

  public void setContentType(int _type) {
	this.contentType = _type;
  }

  /**
   * Whitespace is skipped, so a tag's word holds only its non-blank characters other than '"',
   * '<', '>' and '-'. A '<' that is not the first character ends the current token before it, so
   * text between tags comes out as CONTENT. As the first character, '<' opens TAG, or SCRIPT when
   * '%' follows.
   */
  void scanMarkup() {
	 
    StringBuffer word = null;
    token = NO_TOKEN;
    currentlyScanning = NO_TOKEN;

    char prevChar = 0;
    char c = 0;
    char cnext  = 0;
    
    boolean inDoc = false;
    boolean firstChar = true;
	if (prevTagScript) {
      currentlyScanning = SCRIPT;
	} 
	
	// Continues a tag whose '>' had not been reached when the previous scan ended.
	if(isInTag) {
		currentlyScanning = TAG;
		word = new StringBuffer();
	}

    while (pos < stop) {
      char current = source[pos];
      
      if(current==' ' || current=='\n' || current=='\t' ||current=='\r') {
	      pos++;
	      continue;
      }
      
      // prevChar holds the previous non-whitespace character
      prevChar = c;
      c = current;
      cnext  = 0;
	  if(pos+1<stop) {
	    	cnext = source[pos+1];
      }
	  
      switch (c) {

      case '-': 
    	  if(currentlyScanning==SCRIPT) {
    		   break;
    	  }
    	  if( currentlyScanning == TAG ) {
    		  // Inside a tag, a '-' after '!' with another '-' next turns the token into
    		  // DOC_COMMENT, which ends at the next '>'.
    		  if(prevChar=='!' && cnext== '-') {
    			  currentlyScanning = DOC_COMMENT;
    		  }
    	  }
    	  
          break;
 
      case '"':
    	  if(currentlyScanning == SCRIPT ) {
    		 if( prevChar != '\\') {
    		    // inDoc tracks double-quoted script text, so a "%>" inside quotes does not end the
    		    // script.
    		    inDoc = !inDoc;
    		 }
    	  }
    	  break;
      case '<': 
    	  // In a script, '<' is ignored unless the script followed a script tag and "</script"
    	  // starts here; in that case the script token ends before it.
    	  if(currentlyScanning==SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script"))) {
    		   break;
    	  }
    	  if(firstChar) {
    		  if(cnext =='%') {
    			  currentlyScanning = SCRIPT;
    		  } else {
        		   isInTag = true;
        		   currentlyScanning = TAG;
        		   word = new StringBuffer();
    		  }
    	  }
    	  else {
    		  token = currentlyScanning;
    			prevTagScript = false;
    			if (token == NO_TOKEN) {
    				token = CONTENT;
    			}
    			return;
    	  }

    	  break;
      case '>': 
    	  if(currentlyScanning == TAG) {
    		String wordString = word.toString();
    		
        	// Whitespace is never collected, so "<Script src=x>" gives "Scriptsrc=x", which
        	// matches; the next scan then starts as SCRIPT and ends at "</script" or "%>".
        	prevTagScript = wordString.toLowerCase().startsWith("script");
    		   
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
    	  } else if(currentlyScanning == SCRIPT) {
    		  // A script ends at a '>' whose previous non-blank character is '%', outside quotes,
    		  // so "% >" counts too.
    		  if(prevChar =='%' && !inDoc) {
    			  token = SCRIPT;
        		  prevTagScript = false;
        		  pos++;
        		  return;
    		  }
    	  }
    	  break;
      default: 
    		   if(word != null ) {
    			   word.append(c);
    		   }
      }
      
      firstChar = false;
      pos++;
    }
    
    // At stop the open kind is reported, or CONTENT if none, and prevTagScript is cleared.
    token = currentlyScanning;
    if (token == NO_TOKEN) {
      token = CONTENT;
    }
    prevTagScript = false;
  }
  
}
