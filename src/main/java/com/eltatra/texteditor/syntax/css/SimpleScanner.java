/*
 * Splits a character buffer into token spans for the editor's syntax colouring. setRange loads the
 * text and resets the markup state. Each later scan() call then reads one token from the current
 * position, leaving its id in token and its exclusive end in getEndOffset(). contentType picks the
 * method: 1 (the default) is a CSS-style scanner that also tracks <!-- --> comments and quoted
 * strings, 2 is a markup scanner that carries open-tag and script state between calls, and any
 * other value gives one plain text token. Callers keep calling scan() until the end offset passes
 * the position they need.
 */
package com.eltatra.texteditor.syntax.css;

import java.util.TreeSet;

public class SimpleScanner {

	/**
	 * Token ids double as indexes into the font table built in HTMLContext, so they must stay
	 * below NUM_TOKEN_TYPES; NO_TOKEN means no token has started yet.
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
	 * Counts the ids 0 to 16 above and sets the size of the font array in HTMLContext.
	 */
	static int NUM_TOKEN_TYPES = 17;  // number of possible entries in token styles
    	
    /**
     * How far scanning steps back from the requested start, so a comment or string opened earlier
     * is read from its opening marker; e.g. a start of 3000 begins at 952, and any start below
     * 2048 begins at 0.
     */
    static int BACKUP = 2048;     // move start backwards this much to find comment markers..
    
    /**
     * Kind of token under way within one scan call; each scan method resets it at the top.
     */
    private int currentlyScanning=NO_TOKEN;      // what token are we scanning (if any?)
    /**
     * Result of the last scan, which the view reads directly to pick a font.
     */
    int token = NO_TOKEN;		  // token read by scan()

    private int stop = 0;				  // current range
    private char[] source  = new char[0];
    private int pos = 0;           // position in source..

    private static TreeSet keywords;
    private static TreeSet classes;
    /**
     * Selects the branch in scan(); 1 starts the CSS-style scanner.
     */
    private int contentType = 1;
    /**
     * This flag and isInTag survive between scanMarkup calls, so a script body or a tag split
     * across calls resumes in the right state; setRange clears both.
     */
    boolean prevTagScript = false;
    boolean isInTag = false;
    public boolean mStartedTag = false;
    
    /**
     * The second argument is taken as the end index, not as a count from start, and is capped at
     * the text length; scanning then begins up to BACKUP characters before start.
     */
    public void setRange(int start,int len,String src){
    	stop = len;
        
    	source = src.toCharArray();
        
        if (stop > source.length)	stop = source.length;
        pos = start;
        pos -= BACKUP;	
        if (pos < 0) pos = 0;
        isInTag = false;
        prevTagScript = false;
    }

    /**
     * Classifies a finished word by its last character ch and the one after it: ':' gives XML_TAG,
     * while ';', ',' or a line break gives ATTRIBUTE, and anything else gives TEXT. The ATTRIBUTE
     * test runs second, so it wins when both match, e.g. ch ':' with peek ';'. So 'color' before
     * ':' becomes XML_TAG and 'red' before ';' becomes ATTRIBUTE. A null buffer leaves token as it
     * was.
     */
    private void setTokenFrom(StringBuffer sb,char ch,char peek){
        if(sb==null){
            return;
        }
        token = TEXT;
        if (ch==':' || peek==':') token = XML_TAG;
        if (ch==';' || peek==';' || ch==',' || peek==',' || ch=='\n' || peek=='\n') token = ATTRIBUTE;
    }


    /**
     * True when every identifier character in the buffer is a digit: '12+3' gives true, 'a1' gives
     * false, and an empty buffer gives true.
     */
    public boolean isDigitOrSymbol(StringBuffer sb){
        for(int i=0;i<sb.length();i++){
            char ch = sb.charAt(i);
            if (Character.isJavaIdentifierPart(ch)) {
                if (!Character.isDigit(ch)) return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true at the first lowercase letter; 'ABC' gives false and 'aB' gives true.
     */
    public boolean hasLowerCaseInside(StringBuffer sb) {
    	for(int i=0;i<sb.length();i++){
            
            if (Character.isLetter(sb.charAt(i)) && Character.isLowerCase(sb.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * After scan() this is the exclusive end of the token just read, which is also where the next
     * scan starts.
     */
    public int getEndOffset(){
        return pos;
    }

    public void scan(){
        switch(contentType){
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

    /** treat the rest of the range as a single plain text token */
    void scanPlainText(){
        pos=stop;
        token = TEXT;
    }

        /** scan a section of source.  Supports multi line <!-- --> comments. */
        void scanJavaSource(){
            // sb exists only while a TEXT word is being collected; setTokenFrom needs it non-null
            // to classify the word.
            StringBuffer sb=null;
            token = NO_TOKEN;                                       
            currentlyScanning=NO_TOKEN;

            // true only for the first character examined in this call; once it is false, meeting
            // the start of a new token ends the call instead, so each token comes back separately.
            boolean start = true;
            char ch = 0;
            char peek = 0;

            while(pos < stop){

                char lastCh = ch;
                ch = source[pos];

                if (pos+1<stop)
                    peek = source[pos+1];
                else
                    peek = 0;
                
                // Letters, digits and the characters / ! - ( ) . and space make up words;
                // everything else goes through the switch. '<' is in neither set, so while a word
                // is open it is simply appended.
                if ((ch > '@' && ch < '[') || (ch > '`' && ch < '{') ||
                    Character.isDigit(ch) || (ch == '/') || (ch == '!') || (ch == '-') ||
                    (ch == '(' || ch == ')') || (ch == '.') || (ch == ' '))
                {
                    // if not in a string/comment and starting a new token, reset the token buffer.
                    if(currentlyScanning==NO_TOKEN){
                        // A word character after skipped separators returns those separators as a
                        // TEXT token without consuming this character, so the next call begins
                        // with the word.
                        if (!start) {
                            token = TEXT;
                            return;
                        }
                        sb=new StringBuffer();
                        currentlyScanning=TEXT;
                    }

                    // if we are not scanning a multi-line token, add to the buffer.
                    if (currentlyScanning!=MULTI_COMMENT) {
                        if(currentlyScanning==TEXT){
                            sb.append(ch);
                        }
                    }                 
                    if(currentlyScanning != MULTI_COMMENT) {
                        // The second '-' of '<!--' (with '!' just behind it) switches to comment
                        // mode, which takes in everything up to '-->'.
                        if (ch == '-' && peek == '-' && lastCh == '!') {
                            currentlyScanning = MULTI_COMMENT;
                        }
                    }                   
                }

                else switch(ch){
                case('"'): {
                    if(currentlyScanning == MULTI_COMMENT) {
                        break;
                    }
                    
                    // An opening quote starts a STRING unless it directly follows a single quote;
                    // characters already passed in this call are returned first as TEXT.
                    if(currentlyScanning == NO_TOKEN && lastCh != '\'') {
                    	if(!start) {
                            token = TEXT;
                            return;
                        }
                        currentlyScanning = STRING;
                        break;
                    } else {
                        // A closing quote that no backslash escapes ends the string and is
                        // consumed with it.
                        if(currentlyScanning == STRING && lastCh != '\\') {
                            token = STRING;
                            pos ++;
                            return;
                        } else {
                            // A quote right after a word ends the word without consuming the
                            // quote, which is read again by the next call.
                            if (currentlyScanning == TEXT) {
                                setTokenFrom(sb, ch, peek);
                                return;
                            }
                        }
                    }
                    // otherwise fall through to the separator handling
                }
                case(' '):
                case('\t'):                                              
                case('.'):
                case(','):
                case('>'):
                case('{'):
                case('}'):
                case(':'):
                case(';'): {
                	if (ch == '<') mStartedTag = true;
                	else if (ch != ' ' || ch == '\n' || ch == '\t')
                		mStartedTag = false;                		
                    // '-->' closes the multi-line comment, and the '>' is included in the token.
                    if (currentlyScanning == MULTI_COMMENT && ch == '>' && lastCh  == '-') {
                        token = MULTI_COMMENT;                            
                        pos ++;
                        return;
                    }                        
                    if (sb != null && ch == '>') 
                    	sb.append(ch);
                    // a separator completes the current text token
                    if (currentlyScanning == TEXT) {
                        setTokenFrom(sb, ch, peek);
                        return;
                    }
                    break;
                }
                case('\n'): {
                    if (currentlyScanning == MULTI_COMMENT) {
                        break;
                    }
                    // A line break ends an open string and is taken into it, so strings end at the
                    // line end.
                    if(currentlyScanning==STRING){
                        token = STRING;
                        pos ++;
                        return;
                    }
                    else if(currentlyScanning==NO_TOKEN){
                        break;
                    }
                    else if(currentlyScanning==TEXT){
                        // Unlike other separators, the line break is consumed into the word, and
                        // setTokenFrom marks the word ATTRIBUTE.
                        setTokenFrom(sb, ch, peek);
                        pos ++;
                        return;
                    }
                }
                }

                // add the char to the buffer if we are scanning it..
                if(currentlyScanning == TEXT){
                    sb.append(ch);
                }

                pos ++;
                start = false;
            }

            // The range end was reached, so the kind of token still open becomes the result.
            token = currentlyScanning;

            // handle EOF, and end of multi-line comments
            if(token==MULTI_COMMENT){
                // An unclosed '<!--' comes back as COMMENT and a closed one as MULTI_COMMENT;
                // HTMLContext gives both the same font.
                token = COMMENT;
            }
            if (token == TEXT) {
                setTokenFrom(sb, ch, peek);
            }
            // Nothing started, e.g. only separators remained, so TEXT is reported to keep token a
            // valid font index.
            if (token == SimpleScanner.NO_TOKEN) token = SimpleScanner.TEXT;
        }
	
		public int getContentType()
		{
			return contentType;
		}
		
		public void setContentType(int type)
		{
			contentType = type;
		}

        /**
         * Scan a section of markup. The markup is assumed to be properly nested.
         *
         * Tags are returned as TAG, <!-- comments --> as DOC_COMMENT
         * and <% %> blocks as SCRIPT.
         */
        void scanMarkup() {
            boolean quoting = false;    // inside quotes..?
            StringBuffer sb=null;
            token = NO_TOKEN;                                      
            currentlyScanning = NO_TOKEN;

            char ch = 0, peek = 0;      // cached ahead character..
            boolean start = true; // first char in token
            
            // if we were scanning a tag.
			if (prevTagScript) {
				// After a <script> tag the body is read as one SCRIPT token up to '</script'.
				currentlyScanning = SCRIPT;
			}
			if (isInTag) {
				// A tag left open at the end of the previous call continues as TAG.
				currentlyScanning = TAG;
				sb=new StringBuffer();
			}
            while(pos < stop){

 				// Whitespace is skipped without updating ch or start, so the lastCh checks look
 				// past it.
 				if (source[pos] == ' ' || source[pos] == '\n' || 
 					source[pos] == '\t' || source[pos] == '\r') {
 					pos++;
 					continue;
 				}
 				char lastCh = ch;
                ch = source[pos];

                if(pos+1<stop) peek = source[pos+1];
                else peek = 0;

                
                switch(ch) {

                	case ('<') : {
                		// Inside a script '<' is ordinary text unless, after a script tag, the
                		// next eight characters read '</script' in any case; so a body like
                		// 'if(a<b)' stays one SCRIPT token.
                		if (currentlyScanning == SCRIPT && !(prevTagScript && new String(source, pos, Math.min(8, stop - pos)).equalsIgnoreCase("</script"))) {
                			break;
                		}
                		// At the token start '<%' opens a SCRIPT block and any other '<' opens a
                		// TAG; sb then collects the tag's characters without the '<'.
                		if (start) {
                			if (peek == '%') {
                				currentlyScanning = SCRIPT;
                				break;
                			}
                			isInTag = true;
                			currentlyScanning=TAG;
                			sb=new StringBuffer();    
                			break;                   
                			
                		} else {
	                		// A '<' later in the call ends the content or script before it without
	                		// consuming the '<', so the tag starts the next call; e.g.
	                		// 'x</script>' returns 'x' as SCRIPT and then the closing tag as TAG.
	                		token = currentlyScanning;
	                		prevTagScript = false;
	                		if(token==NO_TOKEN){
	                			token=CONTENT;
	                		}
	                		return;
                		}                		
                	}                	
                    case('>'): {
                    	if (currentlyScanning == TAG) {
                    		String inTag = sb.toString();
                    		// sb holds only default-case characters with whitespace removed, so
                    		// '<script type=...>' gives 'scripttype=...' and sets prevTagScript,
                    		// while '</script>' gives '/script' and clears it.
                    		if (inTag.toLowerCase().startsWith("script")) {
                    			prevTagScript = true;
                    		} else 
                    			prevTagScript = false;
                    		token = TAG;
                    		isInTag = false;
                        	pos++;
                        	return;
                    	}
                    	// A comment begun with '<!-' ends at the first '>' after it.
                    	if (currentlyScanning == DOC_COMMENT) {
                            token = DOC_COMMENT;
                            prevTagScript = false;
                            isInTag = false;
                            pos ++;
                            return;
                        }
                    	// '%>' ends a script block unless it sits inside a double-quoted string.
                    	if (currentlyScanning == SCRIPT && lastCh == '%' && !quoting) {
                    		token = SCRIPT;
                    		prevTagScript = false;
                    		pos ++;
                    		return;
                    	}    
                    }
                    // A '>' that ended nothing falls through to here and is dropped without being
                    // appended.
                    case('-'): {
                    	if (currentlyScanning == SCRIPT) {
                			break;
                    	}
                    	// '<!' followed by '--' turns the tag into a DOC_COMMENT; the '!' is
                    	// already in sb from the default case.
                    	if ((currentlyScanning == TAG) && (lastCh == '!') && (peek == '-')) {
                    		currentlyScanning = DOC_COMMENT;
                    	}
                        break;
                    }
                    case('"'): {
                    	if (currentlyScanning == SCRIPT) {
                    		// Unescaped double quotes toggle quoting, which only affects the '%>'
                    		// check.
                    		if (lastCh != '\\') {
                    			quoting = !quoting;
                    		}
                    	}
                    	break;
                    }
                    default:{
                        // sb exists only once a tag has begun in this call or been resumed, so
                        // characters outside tags are not collected.
                        if(sb!=null){
                           sb.append(ch);
                        }
                        break;
                    }

                }
                start = false;
                pos ++;

            }

            // At the range end an open tag keeps isInTag set for the next call, while
            // prevTagScript is cleared in every case.
            token = currentlyScanning;
            if (token == NO_TOKEN)
            	token = CONTENT;
			prevTagScript = false;            
        }
}
