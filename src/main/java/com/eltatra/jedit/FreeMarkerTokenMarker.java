/*
 * Splits one line of FreeMarker template markup into coloured tokens, using a state machine held
 * in the token byte. Each character is checked against the current state. At a boundary, the text
 * since lastOffset is emitted with addToken and the state changes. Interpolation remembers through
 * the tag flag whether to go back to a tag or to plain text. The state left at the end of the line
 * is returned, so the next line resumes in it. The quote, bracket and name flags start false on
 * every call.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

public class FreeMarkerTokenMarker extends TokenMarker
{
    public byte markTokensImpl(byte token, Segment line, int lineIndex)
    {
        char[] array = line.array;
        int offset = line.offset;
        int lastOffset = offset;

        int length = line.count + offset;

        boolean singleQuote = false, doubleQuote = false;
        boolean tag = false, squareBrackets = false, altSyntax = false;

        // An incoming state of 6 means the previous line ended inside a tag, so an interpolation
        // met here must go back to the tag rather than to plain text.
        if (token == 6)
        {
            tag = true;
        }
        
        char prevChar;
        for (int i = offset; i < length; i++)
        {
            int i1 = (i + 1);

            char c      = array[i];
               // prevChar is the character before i on this line, or 0 at the start of the line.
               // It lets a quote that directly follows a backslash be skipped as a delimiter.
               prevChar = (char)0;
            if( i > offset )
                prevChar = array[i-1];

            switch (token)
            {
                case 0:
                    switch (c)
                    {
                        case '#':
                        case '$':
                            // Only "${" or "#{" opens interpolation; a lone '#' or '$' stays in
                            // the text. i += 1 skips the '{', and clearing tag makes the matching
                            // '}' return to state 0.
                            if (i1 < length && array[i1] == '{')
                            {
                                addToken(i - lastOffset, token);
                                lastOffset = i;
                                token = 12;
                                tag = false;
                                i += 1;
                            }
                            break;
                            
                        case '[':
                            
                            // After '[', any of these opens a square-bracket directive whose token
                            // starts at the '[': a '#' not starting "#--", "/#", '@' or "/@" (as
                            // in "[#list" or "[/@x"). "[#--" opens a comment instead, and any
                            // other '[' stays plain text.
                            if ((i1 < length && array[i1] == '#' && !SyntaxUtilities.regionMatches(false, line, i1, "#--")) ||
                                SyntaxUtilities.regionMatches(
                                    false, line, i1, "/#") ||
                                (i1 < length && array[i1] == '@') ||
                                SyntaxUtilities.regionMatches(
                                    false, line, i1, "/@"))
                            {
                                    addToken(i - lastOffset, token);
                                    lastOffset = i;
                                    token = 11;
                                    singleQuote = false;
                                    doubleQuote = false;
                                    // With squareBrackets set, only ']' closes this directive;
                                    // altSyntax marks that the directive name is still being read.
                                    squareBrackets = true;
                                    altSyntax = true;
                                    break;
                            }else if (SyntaxUtilities.regionMatches(false, line, i1, "#--")){
                                addToken(i - lastOffset, token);
                                lastOffset = i;
                                token = 1;
                            }
                            break;
                        case '<':
                            
                            // Every '<' ends the pending plain text, whichever kind of tag it
                            // begins.
                            addToken(i - lastOffset, token);
                            lastOffset = i;
                            // The comment tests come before the "<!" and "<#" tests, so "<#--" and
                            // "<!--" are not read as a declaration or a directive. i += 3 skips
                            // the three marker characters.
                            if (SyntaxUtilities.regionMatches(
                                        false, line, i1, "#--") ||
                                SyntaxUtilities.regionMatches(
                                false, line, i1, "!--"))
                            {
                                i += 3;
                                token = 1;
                            }else if (
                                      SyntaxUtilities.regionMatches(false, line, i1, "/#") ||
                                SyntaxUtilities.regionMatches(false, line, i1, "/@"))
                            {
                                i += 2;
                                token = 11;
                                singleQuote = false;
                                doubleQuote = false;
                                squareBrackets = false;
                                altSyntax = true;
                            }else if( i1 < length && array[i1] == '!')
                            {
                                ++i;
                                token = 2;
                            }else if (i1 < length && (array[i1] == '#' || array[i1] == '@'))
                            {
                                ++i;
                                token = 11;
                                singleQuote = false;
                                doubleQuote = false;
                                squareBrackets = false;
                                altSyntax = true;
                            }else{
                                token = 6;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // comment, closed by "-->" or "--]"
                case 1:
                    // Either closer ends a comment, whatever opened it, and the token includes all
                    // three closing characters, so "<#-- x -->" becomes one token. i is not
                    // advanced past the closer, so the trailing "->" or "-]" is scanned again in
                    // state 0, where those characters have no effect.
                    if (SyntaxUtilities.regionMatches(false, line, i, "-->")) {
                        addToken(i + 3 - lastOffset, token);
                        lastOffset = i + 3;
                        token = 0;
                    }else if(SyntaxUtilities.regionMatches(false, line, i, "--]") )
                    {
                        addToken(i + 3 - lastOffset, token);
                        lastOffset = i + 3;
                        token = 0;
                    }
                    break;

                // declaration such as "<!...", closed by '>'
                case 2:
                    if( SyntaxUtilities.regionMatches(false, line, i, ">") )
                    {
                        addToken(i1-lastOffset, token);
                        lastOffset = i1;
                        token = 0;
                    }
                    break;

                case 3: //double quotes
                case 4: //single quotes
                    // These string states have no backslash check, unlike the tag and directive
                    // states. The first matching quote ends the string and is included in its
                    // token.
                    if( ((token == 3) && (c == '"')) || ((token == 4) && (c == '\'')) )
                    {
                        addToken(i1 - lastOffset, token);
                        lastOffset = i1;
                        token = 0;
                    }
                    break;

                // plain markup tag
                case 6:
                    switch (c)
                    {
                        case '"':
                        case '\'':
                            // Inside a tag, an unescaped quote toggles its flag unless the other
                            // kind of quote is open. Opening a quote emits the tag text up to and
                            // including the quote as KEYWORD1. Closing it emits the quoted value
                            // as LITERAL2. For <a href="x">, that gives '<a href="' and then 'x"'.
                            if( (c == '\'') && !doubleQuote && (prevChar != '\\') )
                            {
                                singleQuote = !singleQuote;
                                if( !singleQuote )
                                {
                                    addToken(i1 - lastOffset, Token.LITERAL2);
                                    lastOffset = i1;
                                    singleQuote = false;
                                    doubleQuote = false;

                                }else{
                                    addToken(i1 - lastOffset, Token.KEYWORD1);
                                    lastOffset = i1;
                                }
                            }
                            if( (c == '"') && !singleQuote && (prevChar != '\\') )
                            {
                                doubleQuote = !doubleQuote;
                                if( !doubleQuote )
                                {
                                    addToken(i1 - lastOffset, Token.LITERAL2);
                                    lastOffset =i1;
                                    singleQuote = false;
                                    doubleQuote = false;

                                }else{
                                    addToken(i1 - lastOffset, Token.KEYWORD1);
                                    lastOffset = i1;
                                }
                            }
                            break;

                        case '#':
                            case '$':
                            // Every '#' or '$' in a tag splits the tag token at that point. Only
                            // when '{' follows does it enter interpolation, with tag set so that
                            // its '}' returns to state 6.
                            addToken(i - lastOffset, token);
                            lastOffset = i;
                            if (i1 < length && array[i1] == '{')
                            {
                                token = 12;
                                tag = true;
                            }
                            break;

                        case '<':
                        case '[':
                        {
                            addToken(i - lastOffset, token);
                            lastOffset = i;
                            
                            // nextChar is the character two places after the bracket, or 0 past
                            // the end of the line. It is used to recognise "</#", "</@", "[/#" and
                            // "[/@".
                            char nextChar = (char)0;
                            if( i1+1 < length )
                                nextChar = array[i1+1];
                            
                            // A directive opener inside a tag switches to state 11, and the
                            // bracket decides squareBrackets. Any other '<' or '[' drops to state
                            // 0. Because i is not moved back, that bracket stays in the plain
                            // text.
                            if( i1 < length && ((array[i1] == '#') || (array[i1] == '@') ||
                                ( (array[i1] == '/') && ((nextChar == '#') || (nextChar == '@')) )) )
                            {
                                token = 11;
                                altSyntax = true;
                                doubleQuote = singleQuote = false;
                                squareBrackets = (c=='['? true : false);
                            }else{
                                token = 0;
                            }
                            break;
                        }

                        case '>':
                            // The closing '>' is included in the tag token.
                            addToken(i1 - lastOffset, token);
                            lastOffset = i1;
                            token = 0;
                            tag = false;
                            break;

                        default:
                            break;
                    }
                    break;

                case 9:
                    switch (c)
                    {
                        case '"':
                        case '\'':
                            // A quote here ends the text before it and starts a double- or
                            // single-quoted string at that quote.
                            addToken(i - lastOffset, token);
                            lastOffset = i;
                            if (c == '"')
                            {
                                token = 3;
                            }else{
                                token = 4;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // FreeMarker directive; altSyntax stays set until the first space after the directive name
                case 11:
                    // Directive quotes work as they do in tags, but with other colours: the text
                    // up to the opening quote becomes KEYWORD2, and the quoted value becomes
                    // LITERAL1.
                    if( (c == '\'') && !doubleQuote && (prevChar != '\\') )
                    {
                        singleQuote = !singleQuote;
                        if( !singleQuote )
                        {
                            addToken(i1 - lastOffset, Token.LITERAL1);
                            lastOffset = i1;
                        }else{
                            addToken(i1 - lastOffset, Token.KEYWORD2);
                            lastOffset = i1;
                        }
                    }
                    if( (c == '"') && !singleQuote && (prevChar != '\\') )
                    {
                        doubleQuote = !doubleQuote;
                        if( !doubleQuote )
                        {
                            addToken(i1 - lastOffset, Token.LITERAL1);
                            lastOffset = i1;
                        }else{
                            addToken(i1 - lastOffset, Token.KEYWORD2);
                            lastOffset = i1;
                        }
                    }
                    // An unquoted '>' ends an angle-bracket directive. If altSyntax is still set,
                    // no space followed the name, so the whole token keeps state 11, as in
                    // "<#else>". Otherwise the arguments become KEYWORD2; in "<#if x>" that is
                    // "x>", after the name token "<#if ". Square-bracket directives ignore '>'.
                    if( !singleQuote && !doubleQuote && !squareBrackets && (c == '>') )
                    {
                        if( !altSyntax )
                        {
                            addToken(i1 - lastOffset, Token.KEYWORD2);
                        }else{
                            addToken(i1 - lastOffset, token);
                        }
                        lastOffset = i1;
                        token = 0;
                    }
                    // The same rule applies to ']' when the directive was opened with '['.
                    if( !singleQuote && !doubleQuote && squareBrackets && (c == ']') )
                    {
                        if( !altSyntax )
                        {
                            addToken(i1 - lastOffset, Token.KEYWORD2);
                        }else{
                            addToken(i1 - lastOffset, token);
                        }
                        lastOffset = i1;
                        token = 0;
                    }
                    // The first space after the name emits the name together with that space as
                    // state 11, as in "<#list ". It also clears altSyntax, so later spaces do not
                    // split the arguments.
                    if( (c == ' ') && altSyntax )
                    {
                        altSyntax = false;
                        addToken(i1 - lastOffset, token);
                        lastOffset = i1;
                    }
                    break;

                // interpolation "${...}" / "#{...}"
                case 12:
                     // The first '}' ends interpolation, so nested braces are not counted; the '}'
                     // is included in the token.
                     if (c == '}')
                     {
                         addToken(i1 - lastOffset, token);
                         lastOffset = i1;
                         token = (byte) (tag ? 6 : 0);
                     }
                     break;
                
                default:
                    // Any state not handled above, including one passed in by the caller, throws.
                    throw new InternalError("Invalid state: " + token);
            }
        }

        // The rest of the line, possibly empty, is emitted in the current state. That state is
        // returned so the next line resumes in it, for example inside an unclosed comment.
        addToken(length - lastOffset, token);
        
        return token;
    }
}
