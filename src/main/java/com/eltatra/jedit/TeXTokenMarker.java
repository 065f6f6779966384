/*
 * Marks one TeX line in a single left-to-right pass: text before each special character goes out
 * as one run in the current state's id, then the special run itself follows. '$' signs switch the
 * math state received from the previous line, and that state is returned for the next.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks TeX: '%' comments 1, a control sequence ("\word" or '\' and one other character) 6,
 * "$...$" and "$$...$$" math 7, also across lines, and "{}[]" 9. The state is 0, 1 in "$" math
 * or 2 in "$$" math.
 */
public class TeXTokenMarker extends TokenMarker
{
	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		for (int i = offset; i < length; i++)
		{
			int i1 = (i + 1);
			char c = array[i];
			// Plain text is NULL outside math and KEYWORD2 inside, so math that spans lines keeps
			// its colour.
			byte id = (token == 0 ? Token.NULL : Token.KEYWORD2);

			if (c == '\\')
			{
				int j = i1;
				while (j < length && Character.isLetter(array[j]))
					j++;
				// No letter follows the backslash, so the sequence takes exactly one more
				// character: "\$" is a run of 2. A backslash at the end of the line is a run of 1.
				if (j == i1 && j < length)
					j++;
				addToken(i - lastOffset, id);
				addToken(j - i, Token.KEYWORD1);
				lastOffset = j;
				i = j - 1;
			}
			else if (c == '%')
			{
				addToken(i - lastOffset, id);
				addToken(length - i, Token.COMMENT1);
				lastOffset = length;
				break;
			}
			else if (c == '$' && token == 0)
			{
				addToken(i - lastOffset, id);
				lastOffset = i;
				token = 1;
				if (i1 < length && array[i1] == '$')
				{
					token = 2;
					i++;
				}
			}
			else if (c == '$')
			{
				// In "$$" math a lone '$' also closes. The closing run reaches back to the opening
				// sign: "a $x$" gives "a " then "$x$" of length 3.
				if (token == 2 && i1 < length && array[i1] == '$')
					i++;
				addToken(i + 1 - lastOffset, id);
				lastOffset = i + 1;
				token = 0;
			}
			else if (token == 0 && "{}[]".indexOf(c) >= 0)
			{
				addToken(i - lastOffset, id);
				addToken(1, Token.OPERATOR);
				lastOffset = i1;
			}
		}

		addToken(length - lastOffset, (token == 0 ? Token.NULL : Token.KEYWORD2));
		return token;
	}
}
