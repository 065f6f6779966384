/*
 * Splits one line of a batch file into runs with numeric token ids, and always lets the next line
 * start in state 0. Whole-line cases, a leading rem or a leading ':', are settled first. Otherwise
 * markTokensImpl walks the characters in states 0 (plain), 3 (quoted string) and 7 (%variable%),
 * emitting each run through addToken once it closes, then tags whatever remains.
 */
package com.eltatra.syntax;

import javax.swing.text.Segment;

/**
 * Batch file token marker.
 */
public class BatchFileTokenMarker extends TokenMarker
{

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		// A line starting with rem is a comment.
		if(SyntaxUtilities.regionMatches(true,line,offset,"rem"))
		{
			// The whole line becomes one id 1 token, and the character loop is skipped.
			addToken(line.count,(byte) 1);
			return 0;
		}

		loop: for(int i = offset; i < length; i++)
		{
			int next = (i+1);
			switch(token)
			{
			case 0:
				switch(array[i])
				{
				case ' ':
					// Only a space before anything has been emitted counts: in "echo hi" the run
					// "echo" gets id 6, and lastOffset stays on the space so it joins the next
					// run.
					if(offset == lastOffset)
					{
						addToken(i - lastOffset,(byte) 6);
						lastOffset = i;
					}
					break;
					
				// Handles string literals.
				case '"':
					addToken(i - lastOffset,token);
					token = 3;
					lastOffset = i;
					break;
					
				case '%':
					addToken(i - lastOffset,token);
					lastOffset = i;
			
					// With "%PATH%" more than three characters remain and the third is not a
					// space, so state 7 runs to the closing '%'. In "%1 " only three remain, so
					// "%1" goes out as a two-character id 7 token and i jumps past it.
					if((length - i) > 3 && array[i + 2] != ' ')
						token = 7;
					else
					{
						int tokenLength = Math.min(2, length - i);
						addToken(tokenLength,(byte) 7);
						lastOffset = i + tokenLength;
						i = lastOffset - 1;
					}
					
					break;
					
				case ':':
					// A ':' as the first character makes the whole line one id 5 token.
					if(i == offset)
					{
						addToken(line.count,(byte) 5);
						lastOffset = length;
						break loop;
					}
					break;
				}
				break;
			// Inside a quoted string.
			case 3:
				if(array[i] == '"')
				{
					addToken(next - lastOffset,token);
					token = 0;
					lastOffset = next;
				}
				break;
			// Inside a %variable%.
			case 7:
				if(array[i] == '%')
				{
					addToken(next - lastOffset,token);
					token = 0;
					lastOffset = next;
				}
				break;
			default:
				throw new InternalError("Invalid state: "
					+ token);
			}
		}
		
		// An unclosed string or variable gets id 10 for the rest of the line, and a line emitted
		// nowhere else gets id 6 in full.
		if(lastOffset != length)
		{
			if(token != 0)
				token = 10;
			else if(lastOffset == offset)
				token = 6;
			
			addToken(length - lastOffset,token);
		}
		
		// The returned state is always 0, which matches supportsMultilineTokens answering false.
		return 0;
	}
	
	public boolean supportsMultilineTokens()
	{
		return false;
	}
}
