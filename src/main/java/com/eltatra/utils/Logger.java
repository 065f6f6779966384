package com.eltatra.utils;

import com.eltatra.texteditor.TextEditor;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This is a simple logger that writes exceptions to a file.
 */
public class Logger
{
	/** The writer we will use to write messages to */
	private static PrintWriter mLogger;


	//
	// Initialize logger
	//
	static
	{
		// Runs when the class is first used. If opening the file fails, mLogger stays null and Log
		// does nothing.
		InitiateLogger();
	}


	/**
	 * Prepares the logger. This method opens a stream to the log file in append mode
	 */
	public static void InitiateLogger()
	{
		try
		{
			// Append mode keeps the entries from earlier runs.
			mLogger = new PrintWriter(new FileOutputStream(TextEditor.GetAppFolder() + "/global.log", true));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Close the writer we used to log messages
	 */
	public static void CloseLogger()
	{
		if(mLogger != null)
		{
			try
			{
				mLogger.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Log an exception in the log file
	 * @param msg the message you want to write
	 * @param ex the exception you want to log
	 */
	public static void Log(String msg, Throwable ex)
	{
		// Does nothing when the log file could not be opened.
		if(mLogger == null) return;

		mLogger.println();
		mLogger.println(new Date());
		mLogger.println(msg);
		// This PrintWriter has no autoflush, so entries reach the file only when its buffer fills
		// or CloseLogger runs.
		ex.printStackTrace(mLogger);
	}


	/**
	 * This method is the same as Log() but it also accepts a class name
	 * @param msg the message to log
	 * @param clazz the class to log
	 * @param ex the exception to log
	 */
	public static void Log(String msg, Class clazz, Throwable ex)
	{
		Log(msg + " " + clazz, ex);
	}
}
