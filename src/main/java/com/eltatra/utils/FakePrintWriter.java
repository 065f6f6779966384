package com.eltatra.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * PrintWriter that collects everything written to it in an in-memory buffer.
 */
public class FakePrintWriter extends PrintWriter
{
	private boolean autoFlush = false;
	private boolean trouble = false;
	private String lineSeparator;

	private StringBuffer mBuffer = new StringBuffer();

	//-------------------------------------------------------------------------
	public FakePrintWriter() throws FileNotFoundException
	{
		// PrintWriter needs a target; the overrides below write to mBuffer instead.
		super( new StringWriter() );
	}

	//-------------------------------------------------------------------------
	private void ensureOpen() throws IOException
	{
	}

	public StringBuffer GetStream()
	{
		// Returns the live buffer, not a copy. After ClearBuffer, a reference obtained earlier no
		// longer receives new output.
		return mBuffer;
	}

	//-------------------------------------------------------------------------
	public void ClearBuffer()
	{
		// Replaces the buffer instead of emptying it, which leaves earlier GetStream results
		// unchanged.
		mBuffer = new StringBuffer();
	}

	/** Does nothing; output stays in the buffer. */
	public void flush()
	{
	}

	/** Does nothing; the buffer remains usable. */
	public void close()
	{
	}

	//-------------------------------------------------------------------------
	/**
	 * Errors are never reported.
	 * @return always false
	**/
	public boolean checkError()
	{
		// Ignores trouble, so callers can never detect a failed write this way.
		return false;
	}

	//-------------------------------------------------------------------------
	protected void setError()
	{
		trouble = true;
	}

	/* Methods that do not terminate lines */

	/**
	 * Write a single character.
	 * 
	 * @param c int specifying a character to be written.
	 */
	public void write(int c)
	{
		// Only the low 16 bits are kept: 0x10041 appends 'A'.
		mBuffer.append((char) c);
	}

	//-------------------------------------------------------------------------
	/**
	 * Write a portion of an array of characters.
	 * 
	 * @param buf Array of characters
	 * @param off Offset from which to start writing characters
	 * @param len Number of characters to write
	 */
	public void write(char buf[], int off, int len)
	{
		// An off or len outside the array throws IndexOutOfBoundsException, and nothing is
		// appended.
		mBuffer.append(buf, off, len);
	}

	//-------------------------------------------------------------------------
	/**
	 * Write an array of characters.
	 * 
	 * @param buf Array of characters to be written
	 */
	public void write(char buf[])
	{
		mBuffer.append(buf);
	}

	//-------------------------------------------------------------------------
	/**
	 * Write a portion of a string.
	 * 
	 * @param s String to be written
	 * @param off Offset from which to start reading characters
	 * @param len Number of characters to be written
	 */
	public void write(String s, int off, int len)
	{
		// Copies s from off up to off + len. A negative len or an end beyond s throws
		// StringIndexOutOfBoundsException.
		mBuffer.append(s.substring(off, off + len));
	}

	//-------------------------------------------------------------------------
	/**
	 * Write a string.
	 * 
	 * @param s String to be written
	 */
	public void write(String s)
	{
		// A null s appends the four characters "null".
		mBuffer.append(s);
	}

	//-------------------------------------------------------------------------
	private void newLine()
	{
		// Always a bare "\n" on every platform, so TidyChecker's split on '\n' sees each line.
		mBuffer.append("\n");
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a boolean value.
	 *
	 * @param		b	The <code>boolean</code> to be printed
	 */
	public void print(boolean b)
	{
		// Each print appends the same text String.valueOf would produce for the value.
		mBuffer.append(b);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a character.
	 *
	 * @param		c	The <code>char</code> to be printed
	 */
	public void print(char c)
	{
		mBuffer.append(c);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print an integer.
	 *
	 * @param		i	The <code>int</code> to be printed
	 */
	public void print(int i)
	{
		mBuffer.append(i);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a long integer.
	 *
	 * @param		l	The <code>long</code> to be printed
	 */
	public void print(long l)
	{
		mBuffer.append(l);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a floating-point number.
	 *
	 * @param		f	The <code>float</code> to be printed
	 */
	public void print(float f)
	{
		mBuffer.append(f);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a double-precision floating-point number.
	 *
	 * @param		d	The <code>double</code> to be printed
	 */
	public void print(double d)
	{
		mBuffer.append(d);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print an array of characters.
	 *
	 * @param		s	The array of chars to be printed
	 *
	 * @throws  NullPointerException  If <code>s</code> is <code>null</code>
	 */
	public void print(char s[])
	{
		// A null array throws NullPointerException instead of printing "null".
		mBuffer.append(s);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a string.  If the argument is <code>null</code> then the string
	 * <code>"null"</code> is printed.
	 *
	 * @param		s	The <code>String</code> to be printed
	 */
	public void print(String s)
	{
		mBuffer.append(s);
	}

	//-------------------------------------------------------------------------
	/**
	 * Print an object.
	 *
	 * @param		obj	The <code>Object</code> to be printed
	 */
	public void print(Object obj)
	{
		// A null obj appends "null"; any other object appends its toString().
		mBuffer.append(obj);
	}

	//-------------------------------------------------------------------------
	/* Methods that do terminate lines */

	/**
	 * Terminate the current line by writing a newline character.
	 */
	public void println()
	{
		newLine();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a boolean and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(boolean)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>boolean</code> to be printed
	 */
	public void println(boolean x)
	{
		// Each println goes through the overridden print and newLine, so value and line end both
		// land in mBuffer.
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a character and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(char)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>char</code> to be printed.
	 */
	public void println(char x)
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print an integer and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(int)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>int</code> to be printed.
	 */
	public void println(int x)
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a long integer and then terminate the line.  This method behaves
	 * as though it invokes <code>{@link #print(long)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>long</code> to be printed.
	 */
	public void println(long x)
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a float and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(float)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>float</code> to be printed.
	 */
	public void println(float x)
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a double and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(double)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>double</code> to be printed.
	 */
	public void println(double x)
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print an array of characters and then terminate the line.  This method
	 * behaves as though it invokes <code>{@link #print(char[])}</code> and
	 * then <code>{@link #println()}</code>.
	 *
	 * @param x an array of chars to print.
	 */
	public void println(char x[])
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print a String and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(String)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>String</code> to be printed.
	 */
	public void println(String x)
	{
		print(x);
		println();
	}

	//-------------------------------------------------------------------------
	/**
	 * Print an Object and then terminate the line.  This method behaves as
	 * though it invokes <code>{@link #print(Object)}</code> and then
	 * <code>{@link #println()}</code>.
	 *
	 * @param x The <code>Object</code> to be printed.
	 */
	public void println(Object x)
	{
		print(x);
		println();
	}
}
