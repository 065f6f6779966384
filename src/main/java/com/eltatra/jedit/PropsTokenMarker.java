package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks properties files: a line starting with '#' or '!' is a comment 1; otherwise the key up to
 * the first unescaped '=', ':' or white space is 6, the separator 9 and the value 0. A value ending
 * in an odd number of backslashes goes on in the next line, which is then all value (state 1).
 */
public class PropsTokenMarker extends TokenMarker
{
	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int length = line.count + offset;

		int slashes = 0;
		for (int i = length - 1; i >= offset && array[i] == '\\'; i--)
			slashes++;
		byte next = (byte) (slashes % 2);

		if (token == 1)
		{
			addToken(line.count, Token.NULL);
			return next;
		}

		int i = offset;
		while (i < length && Character.isWhitespace(array[i]))
			i++;
		if (i < length && (array[i] == '#' || array[i] == '!'))
		{
			addToken(line.count, Token.COMMENT1);
			return 0;
		}

		int key = i;
		while (key < length && "=: \t\f".indexOf(array[key]) < 0)
			key += (array[key] == '\\' ? 2 : 1);
		key = Math.min(key, length);
		int value = key;
		while (value < length && (array[value] == ' ' || array[value] == '\t' || array[value] == '\f'))
			value++;
		if (value < length && (array[value] == '=' || array[value] == ':'))
			value++;

		addToken(i - offset, Token.NULL);
		addToken(key - i, Token.KEYWORD1);
		addToken(value - key, Token.OPERATOR);
		addToken(length - value, Token.NULL);
		return next;
	}
}
