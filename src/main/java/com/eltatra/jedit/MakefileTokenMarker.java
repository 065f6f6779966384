/*
 * Splits one line of a makefile into tokens for the editor and returns the state the next line
 * starts in, so that only quoted strings carry over. markTokensImpl walks the characters once. A
 * backslash flag makes an escaped '#', '$' or quote lose its meaning, and each run is emitted
 * through addToken as soon as it closes. The states are 0 (plain text), 3 and 4 (double- and
 * single-quoted strings) and 7 (a $() or ${} variable).
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Makefile token marker.
 */
public class MakefileTokenMarker extends TokenMarker
{


	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		// lastOffset is the start of text not yet emitted, and every addToken covers from there to
		// the current point, so the tokens tile the line without gaps.
		int lastOffset = offset;
		int length = line.count + offset;
		boolean backslash = false;

		loop: for(int i = offset; i < length; i++)
		{
			int next = (i+1);

			char c = array[i];
			if(c == '\\')
			{
				// Toggling makes a doubled backslash cancel out, so in a\\#x the '#' still starts
				// a comment.
				backslash = !backslash;
				continue;
			}

			switch(token)
			{
			case 0:
				switch(c)
				{
				case '#':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset,token);
						// Everything from the '#' to the line end becomes one COMMENT1 token, and
						// scanning stops.
						addToken(length - i,Token.COMMENT1);
						lastOffset = length;
						break loop;
					}
					break;
				case ':':
				case '=':
				case ' ':
				case '\t':
					// Only the first separator counts: in "all: main.o" the run "all:", separator
					// included, becomes KEYWORD1.
					if(lastOffset == offset)
					{
						addToken(next - lastOffset,Token.KEYWORD1);
						lastOffset = next;
					}
					backslash = false;
					break;
				// dollar sign for variables
				case '$':
					if(backslash)
						backslash = false;
					else if(lastOffset != offset)
					{
						// This acts only once something has already been emitted. "$(" or "${"
						// enters state 7 until the closing bracket; any other pair such as "$@"
						// becomes a two-character KEYWORD2, and i skips the second character.
						addToken(i - lastOffset,token);
						lastOffset = i;
						if(length - i > 1)
						{
							char nextChar = array[next];
							if(nextChar == '(' || nextChar == '{')
								token = 7;
							else
							{
								addToken(2,Token.KEYWORD2);
								lastOffset += 2;
								i++;
							}
						}
					}
					break;
				// double quoted string
				case '"':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset,token);
						// lastOffset is set to the quote itself, so the opening quote belongs to
						// the string token.
						token = 3;
						lastOffset = i;
					}
					break;
				case '\'':
					if(backslash)
						backslash = false;
					else
					{
						addToken(i - lastOffset,token);
						token = 4;
						lastOffset = i;
					}
					break;
				default:
					backslash = false;
					break;
				}
				// falls through: clears the escape and closes on ')' or '}'
			// handling variable
			case 7:
				backslash = false;
				if(c == ')' || c == '}')
				{
					addToken(next - lastOffset,token);
					token = 0;
					lastOffset = next;
				}
				break;
			// handling double quoted string
			case 3:
				// An escaped quote does not close the string; any other character just clears the
				// escape flag.
				if(backslash)
					backslash = false;
				else if(c == '"')
				{
					addToken(next - lastOffset,token);
					token = 0;
					lastOffset = next;
				}
				else
					backslash = false;
				break;
			// handling single quoted string
			case 4:
				if(backslash)
					backslash = false;
				else if(c == '\'')
				{
					addToken(next - lastOffset,Token.LITERAL1);
					token = 0;
					lastOffset = next;
				}
				else
					backslash = false;
				break;
			default:
				break;

			}
		}

		// At line end an open string emits the rest as LITERAL1 and keeps its state, so it
		// continues on the next line. An unclosed variable is marked INVALID and reset to 0.
		switch(token)
		{
		case 3:
		case 4:
			addToken(length - lastOffset,Token.LITERAL1);
			break;
		case 7:
			addToken(length - lastOffset,Token.INVALID);
			token = 0;
			break;
		default:
			addToken(length - lastOffset,token);
			break;
		}

		return token;
	}
	
}
