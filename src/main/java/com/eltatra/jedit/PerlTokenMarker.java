package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks Perl: '#' comments 1, POD ("=pod" ... "=cut") 2, strings 3 (also across lines), quote-like
 * operators (q qq qw qr m s tr y), "/regex/" where a term is expected, here-documents 3, variables
 * with their sigil 7, keywords 6 and built-in functions 8 (then the additional keywords). The
 * state is 0, 2 in POD, the quote character of an open string, or 8 in a here-document, whose end
 * word the line keeps in its LineInfo.obj ("~" first for "<<~").
 */
public class PerlTokenMarker extends TokenMarker
{
	private static KeywordMap mMap;

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;
		String text = new String(array, offset, line.count);
		lineInfo[lineIndex].obj = null;

		if (token == 8)
		{
			String end = (String) lineInfo[lineIndex - 1].obj;
			addToken(line.count, Token.LITERAL1);
			if (end.equals(end.startsWith("~") ? "~" + text.trim() : text))
				return 0;
			lineInfo[lineIndex].obj = end;
			return 8;
		}
		if (token == 2 || (token == 0 && text.startsWith("=") && text.length() > 1 && Character.isLetter(text.charAt(1))))
		{
			addToken(line.count, Token.COMMENT2);
			return (text.startsWith("=cut") ? (byte) 0 : (byte) 2);
		}

		// The last character of the last term or operator, telling whether '/' starts a regex.
		char prev = '(';
		for (int i = offset; i < length; i++)
		{
			int i1 = (i + 1);
			char c = array[i];

			if (token != 0)
			{
				if (c == '\\')
					i++;
				else if (c == token)
				{
					addToken(i1 - lastOffset, Token.LITERAL1);
					lastOffset = i1;
					token = 0;
					prev = c;
				}
				continue;
			}
			if (Character.isWhitespace(c))
				continue;

			int j = i1;
			byte id = 0;
			if (c == '#')
			{
				j = length;
				id = 1;
			}
			else if (c == '"' || c == '\'' || c == '`')
			{
				addToken(i - lastOffset, Token.NULL);
				lastOffset = i;
				token = (byte) c;
				continue;
			}
			else if ((c == '$' || c == '@' || c == '%' || c == '&') && i1 < length)
			{
				// "$#name", and "@$ref" and the like
				if (c == '$' && array[j] == '#')
					j++;
				while (j < length && array[j] == '$')
					j++;
				while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '_' || array[j] == ':'))
					j++;
				// else a special variable such as "$!"
				if (j == i1 && c == '$' && !Character.isWhitespace(array[j]))
					j++;
				if (j > i1)
					id = 7;
			}
			else if (c == '/' && "(,=~!{};|&?:".indexOf(prev) >= 0)
			{
				j = skipQuoted(array, i, length, 1);
				id = 3;
			}
			else if (c == '<' && i1 + 1 < length && array[i1] == '<'
				&& (Character.isLetter(array[i1 + 1]) || "\"'~_".indexOf(array[i1 + 1]) >= 0))
			{
				j = i1 + 1;
				String end = (array[j] == '~' ? "~" : "");
				if (array[j] == '~')
					j++;
				if (j < length && (array[j] == '"' || array[j] == '\''))
				{
					int close = text.indexOf(array[j], j + 1 - offset) + offset;
					j = (close < offset ? length : close + 1);
				}
				else
				{
					while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '_'))
						j++;
				}
				lineInfo[lineIndex].obj = end + text.substring(i1 + 1 - offset, j - offset).replaceAll("[~\"']", "");
				id = 3;
			}
			else if (Character.isLetter(c) || c == '_')
			{
				while (j < length && (Character.isLetterOrDigit(array[j]) || array[j] == '_'))
					j++;
				String word = text.substring(i - offset, j - offset);
				if (j < length && " q qq qw qr m s tr y ".contains(" " + word + " ")
					&& !Character.isWhitespace(array[j]) && "=,;)}>".indexOf(array[j]) < 0)
				{
					j = skipQuoted(array, j, length, ("s".equals(word) || "tr".equals(word) || "y".equals(word) ? 2 : 1));
					id = 3;
				}
				else
				{
					id = getKeywords().lookup(line, i, j - i);
					if (id == 0)
						id = LookupAdditional(line, i, j - i);
				}
			}
			if (id == 3)
			{
				// regex modifiers
				while (j < length && Character.isLetter(array[j]))
					j++;
			}
			if (id != 0)
			{
				addToken(i - lastOffset, Token.NULL);
				addToken(j - i, id);
				lastOffset = j;
			}
			// After a keyword such as "split" or "if", a '/' starts a regex.
			prev = (id == 6 || id == 8 ? '(' : array[j - 1]);
			i = j - 1;
		}

		addToken(length - lastOffset, (token == 0 ? (byte) 0 : (byte) 3));
		if (token == 0 && lineInfo[lineIndex].obj != null)
			token = 8;
		return token;
	}

	/**
	 * Returns the end of the quoted parts whose first delimiter is at i, or length when they do not
	 * end in the line. Bracket delimiters nest, and a second part has its own.
	 */
	private static int skipQuoted(char[] array, int i, int length, int parts)
	{
		char open = array[i];
		int k = "([{<".indexOf(open);
		char close = (k >= 0 ? ")]}>".charAt(k) : open);
		int depth = 0;
		for (int j = i + 1; j < length; j++)
		{
			char c = array[j];
			if (c == '\\')
				j++;
			else if (c == open && close != open)
				depth++;
			else if (c == close && depth-- == 0)
			{
				if (--parts == 0)
					return j + 1;
				if (close == open)
				{
					depth = 0;
					continue;
				}
				j++;
				while (j < length && Character.isWhitespace(array[j]))
					j++;
				return (j < length ? skipQuoted(array, j, length, parts) : length);
			}
		}
		return length;
	}

	private static KeywordMap getKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		CTokenMarker.AddWords(mMap, "my our local sub package use no require if elsif else unless while until for foreach do last"
			+ " next redo return goto and or not xor eq ne lt gt le ge cmp x BEGIN END __END__ __DATA__ __FILE__ __LINE__"
			+ " __PACKAGE__", (byte) 6);
		CTokenMarker.AddWords(mMap, "print printf open close die warn chomp chop split join push pop shift unshift keys values"
			+ " each defined undef ref bless scalar wantarray eval exists delete sort map grep reverse length substr index"
			+ " sprintf lc uc", (byte) 8);
		return mMap;
	}
}
