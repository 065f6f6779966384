package com.eltatra.utils;

/**
 * Helpers for character and hash operations used by the syntax code.
 */
public class SyntaxUtils
{
	/** Lazily built table of the lower case letters */
	private static boolean mCharsInit = false;
	/**
	 * Only the first 26 slots are filled, with 'a' to 'z'.
	 */
	private static char[] mLowerCaseChars = new char[50];


	/**
	 * @see java.lang.String#hashCode
	 */
	public static int hashCode(StringBuffer b)
	{
		// Uses the same 31-multiplier formula as String.hashCode, so equal text gives equal
		// results, and overflow wraps the same way. For example, "ab" gives 31*97+98 = 3105.
		int h = 0;
		if (h == 0)
		{
			int len = b.length();
			for (int i = 0; i < len; i++)
			{
				h = 31 * h + b.charAt(i);
			}
		}
		return h;
	}


	/**
	 * @see java.lang.String#hashCode
	 */
	public static int hashCode(String b)
	{
		int h = 0;
		if (h == 0)
		{
			int len = b.length();
			for (int i = 0; i < len; i++)
			{
				h = 31 * h + b.charAt(i);
			}
		}
		return h;
	}


	/**
	 * @see java.lang.String#hashCode
	 */
	public static int hashCodeIgnoreCase(StringBuffer b)
	{
		int h = 0;
		if (h == 0)
		{
			int len = b.length();
			for (int i = 0; i < len; i++)
			{
				// Only ASCII A to Z are folded, so "ABC" and "abc" hash the same but other letters
				// keep their case.
				h = 31 * h + toLowerCase(b.charAt(i));
			}
		}
		return h;
	}


	/**
	 * @see java.lang.String#hashCode
	 */
	public static int hashCodeIgnoreCase(String b)
	{
		int h = 0;
		if (h == 0)
		{
			int len = b.length();
			for (int i = 0; i < len; i++)
			{
				h = 31 * h + toLowerCase(b.charAt(i));
			}
		}
		return h;
	}


	/**
	 * Check to see whether a char is lower case or not
	 * @param chr the char we want to check
	 * @return true if the char is lower case
	 */
	public static boolean IsLowerCase(char chr)
	{
		// Also true for any char outside A to Z, such as digits and punctuation.
		return (chr == toLowerCase(chr));
	}


	/**
	 * Get the lower case value for a char, must be between a .. z
	 * @param chr the char we want the lower case for
	 * @return either the lower case representation or the same char
	 */
	private static int toLowerCase(char chr)
	{
		int index = -1;
		int i = 0;

		// A linear scan gives the index 0 to 25. For example, 'C' gives 2, which maps to 'c'.
		for(int cF = 'A'; cF <= 'Z'; cF++)
		{
			if(chr == cF)
			{
				index = i;
				break;
			}

			i++;
		}

		if(index == -1)
		{
			return chr;
		}

		return getLowerChars()[index];
	}


	/**
	 * Check to see if the char is a letter
	 * @param chr the char to chek
	 * @return true is char is a letter A .. Z or a .. z
	 */
	public static boolean IsLetter(char chr)
	{
		// Only ASCII letters count. Accented and other non-ASCII letters return false.
		for(int cF = 'A'; cF <= 'Z'; cF++)
		{
			if(chr == cF)
			{
				return true;
			}
		}

		for(int cF = 'a'; cF <= 'z'; cF++)
		{
			if(chr == cF)
			{
				return true;
			}
		}

		return false;
	}


	/**
	 * Get the lower case alphabet for chars between 'a' and 'z'
	 * @return an array of characters that represents lower cases for a .. z
	 */
	private static char[] getLowerChars()
	{
		if(!mCharsInit)
		{
			mCharsInit = true;
			int i = 0;

			for(int cI = 'a'; cI <= 'z'; cI++)
			{
				mLowerCaseChars[i] = (char)cI;
				i++;
			}
		}

		return mLowerCaseChars;
	}
}
