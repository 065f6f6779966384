package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks HTML and XML: comments 1, "<!...>" declarations 2, CDATA sections and attribute values 3,
 * "<?...?>" and entities 5, tags 6 and attributes 7. With js, a script element's body is marked by
 * the JavaScript rules up to "</script". The state is the construct left open: 0 text, 1 comment,
 * 2 declaration, 3/4 value, 5 "<?", 6 tag name, 7 attributes, 8 CDATA, 9 script tag attributes,
 * 13/14 value in a script tag, and kScript plus the JavaScript state in a script body.
 */
public class HTMLTokenMarker extends JavaScriptTokenMarker
{
	private static final byte kScript = 16;

	// The id each state is marked with.
	private static final byte[] kIds = { 0, 1, 2, 3, 3, 5, 6, 7, 3, 7, 0, 0, 0, 3, 3 };

	private boolean mJs;

	public HTMLTokenMarker()
	{
		this(true);
	}

	public HTMLTokenMarker(boolean js)
	{
		mJs = js;
	}

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		return markHtml(token, line);
	}

	/**
	 * Marks the segment, which may be a part of a line, from the state token and returns the state
	 * at its end.
	 */
	protected byte markHtml(byte token, Segment line)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		if (token >= kScript)
		{
			int stop = find(line, offset, "</script");
			byte state = markCode((byte) (token - kScript), new Segment(array, offset, stop - offset));
			if (stop == length)
				return (byte) (kScript + state);
			return markHtml((byte) 0, new Segment(array, stop, length - stop));
		}

		for (int i = offset; i < length; i++)
		{
			int i1 = (i + 1);
			char c = array[i];

			switch (token)
			{
				case 0:
					if (c == '<')
					{
						addToken(i - lastOffset, token);
						lastOffset = i;
						if (SyntaxUtilities.regionMatches(false, line, i, "<!--"))
						{
							token = 1;
							i += 3;
						}
						else if (SyntaxUtilities.regionMatches(false, line, i, "<![CDATA["))
						{
							token = 8;
							i += 8;
						}
						else if (i1 < length && (array[i1] == '!' || array[i1] == '?'))
						{
							token = (array[i1] == '!' ? (byte) 2 : (byte) 5);
						}
						else if (i1 < length && !Character.isWhitespace(array[i1]))
						{
							token = 6;
						}
					}
					else if (c == '&')
					{
						// "&name;", "&#nn;" or "&#xhh;"
						int j = i1;
						while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '#'))
							j++;
						if (j > i1 && j < length && array[j] == ';')
						{
							addToken(i - lastOffset, token);
							addToken(j + 1 - i, Token.LABEL);
							lastOffset = j + 1;
							i = j;
						}
					}
					break;
				case 1:
				case 8:
					if (SyntaxUtilities.regionMatches(false, line, i, (token == 1 ? "-->" : "]]>")))
					{
						addToken(i + 3 - lastOffset, kIds[token]);
						lastOffset = i + 3;
						token = 0;
						i += 2;
					}
					break;
				case 2:
				case 5:
					if (c == '>' && (token == 2 || (i > offset && array[i - 1] == '?')))
					{
						addToken(i1 - lastOffset, token);
						lastOffset = i1;
						token = 0;
					}
					break;
				case 6:
					if (c == '>' || Character.isWhitespace(c))
					{
						boolean script = isScriptTag(line, lastOffset, i);
						if (c == '>')
						{
							addToken(i1 - lastOffset, token);
							lastOffset = i1;
							if (script)
								return markHtml(kScript, new Segment(array, i1, length - i1));
							token = 0;
						}
						else
						{
							addToken(i - lastOffset, token);
							lastOffset = i;
							token = (script ? (byte) 9 : (byte) 7);
						}
					}
					break;
				case 7:
				case 9:
					if (c == '"' || c == '\'')
					{
						addToken(i - lastOffset, Token.KEYWORD2);
						lastOffset = i;
						token = (byte) ((token == 9 ? 13 : 3) + (c == '"' ? 0 : 1));
					}
					else if (c == '>')
					{
						// The closing "/>" or '>' is marked as the tag.
						int end = (i > lastOffset && array[i - 1] == '/' ? i - 1 : i);
						addToken(end - lastOffset, Token.KEYWORD2);
						addToken(i1 - end, Token.KEYWORD1);
						lastOffset = i1;
						if (token == 9 && end == i)
							return markHtml(kScript, new Segment(array, i1, length - i1));
						token = 0;
					}
					break;
				case 3:
				case 4:
				case 13:
				case 14:
					if (c == ((token % 10) == 3 ? '"' : '\''))
					{
						addToken(i1 - lastOffset, Token.LITERAL1);
						lastOffset = i1;
						token = (token > 10 ? (byte) 9 : (byte) 7);
					}
					break;
				default:
					throw new InternalError("Invalid state: " + token);
			}
		}

		addToken(length - lastOffset, kIds[token]);
		// A tag name ends with the line.
		if (token == 6)
			token = (isScriptTag(line, lastOffset, length) ? (byte) 9 : (byte) 7);
		return token;
	}

	private boolean isScriptTag(Segment line, int start, int end)
	{
		return mJs && (end - start) == 7 && SyntaxUtilities.regionMatches(true, line, start, "<script");
	}

	/**
	 * Returns the offset of the first match (in any case) at or after from, or the segment's end.
	 */
	protected static int find(Segment line, int from, String match)
	{
		int length = line.offset + line.count;
		for (int i = from; i < length; i++)
		{
			if (SyntaxUtilities.regionMatches(true, line, i, match))
				return i;
		}
		return length;
	}
}
