package com.eltatra.jedit;

/**
 * One run of characters of a line with the same id. The token marker links them into a list that
 * ends with a token of id END.
 */
public class Token
{
	public static final byte NULL = 0;
	public static final byte COMMENT1 = 1;
	public static final byte COMMENT2 = 2;
	public static final byte LITERAL1 = 3;
	public static final byte LITERAL2 = 4;
	public static final byte LABEL = 5;
	public static final byte KEYWORD1 = 6;
	public static final byte KEYWORD2 = 7;
	public static final byte KEYWORD3 = 8;
	public static final byte OPERATOR = 9;
	public static final byte INVALID = 10;
	/** Project ids: FreeMarker directives and parser-found JavaScript variables. */
	public static final byte DIRECTIVE = 11;
	/** Project ids: FreeMarker interpolations and parser-found JavaScript functions. */
	public static final byte INTERPOLATION = 12;

	public static final byte ID_COUNT = 13;

	/** Ids a marker may use for its own states; they are never painted. */
	public static final byte INTERNAL_FIRST = 100;
	public static final byte INTERNAL_LAST = 126;

	public static final byte END = 127;

	public int length;
	public byte id;
	public Token next;

	public Token(int length, byte id)
	{
		this.length = length;
		this.id = id;
	}
}
