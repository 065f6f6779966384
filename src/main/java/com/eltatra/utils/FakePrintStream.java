/*
 * Captures printed text in its own buffer: each write, print and println override shown appends to
 * mBuffer, and GetBuffer returns it. The FakeOutputStream passed to the superclass only satisfies
 * the constructor; these overrides never reach it.
 */
package com.eltatra.utils;

import java.io.FileNotFoundException;
import java.io.PrintStream;

public class FakePrintStream extends PrintStream
{
	private StringBuffer mBuffer = new StringBuffer();


	public FakePrintStream() throws FileNotFoundException
	{
		super(new FakeOutputStream());
	}


	/**
	 * Each int is cast to a single char, so multi-byte encoded text arrives as separate chars, not
	 * decoded characters.
	 */
	public void write(int b)
	{
		mBuffer.append((char)b);
	}


	public void write(String b)
	{
		mBuffer.append(b);
	}


	public void write(char[] c)
	{
		mBuffer.append(c);
	}


	public StringBuffer GetBuffer()
	{
		return mBuffer;
	}


	/**
	 * Always appends "\n", whatever the platform line separator is.
	 */
	private void newLine()
	{
		mBuffer.append("\n");
	}


	public void print(boolean b)
	{
		write(b ? "true" : "false");
	}


	public void print(char c)
	{
		write(String.valueOf(c));
	}


	public void print(int i)
	{
		write(String.valueOf(i));
	}


	public void print(long l)
	{
		write(String.valueOf(l));
	}


	public void print(float f)
	{
		write(String.valueOf(f));
	}


	public void print(double d)
	{
		write(String.valueOf(d));
	}


	public void print(char[] s)
	{
		write(s);
	}


	public void print(String s)
	{
		// A null string prints as "null", the same text print(Object) gets from String.valueOf.
		if (s == null)
		{
			s = "null";
		}

		write(s);
	}


	public void print(Object obj)
	{
		write(String.valueOf(obj));
	}


	public void println()
	{
		newLine();
	}


	public void println(boolean x)
	{
		// The lock on this stream keeps a value and its newline together against other println
		// calls; plain print calls take no lock.
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(char x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(int x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(long x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(float x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(double x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(char[] x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(String x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}


	public void println(Object x)
	{
		synchronized (this)
		{
			print(x);
			newLine();
		}
	}
}
