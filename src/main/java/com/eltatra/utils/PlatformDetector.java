package com.eltatra.utils;

/**
 * Detects the platform the app runs on
 */
public class PlatformDetector
{
	/** The underlying platform detected */
	private static int     mPlatform = -1;

	/** A flag that indicates if we run on Win98/ME */
	private static boolean mIsWin9x = false;

	/** A flag that indicates if we run Vista or not */
	private static boolean mIsVista = false;

	/** The platfroms we currently handle */
	private final static int kMacIntosh = 0;
	private final static int kUnix      = 1;
	private final static int kWindows   = 2;


	/**
	 * Check to see the OS type
	 */
	private static void Detect()
	{
		String os = System.getProperty("os.name");

		// The Windows test comes first and ignores case, so any name containing "win" counts as
		// Windows.
		if(os.toLowerCase().indexOf("win") != -1)
		{
			mPlatform = kWindows;

			// The test is case-sensitive and matches names containing " 9", such as "Windows 98".
			if(os.indexOf(" 9") != -1)
			{
				mIsWin9x = true;
			}

			if(os.toLowerCase().indexOf("vista") != -1)
			{
				mIsVista = true;
			}
		}
		else
		if(os.toLowerCase().indexOf("mac") != -1)
			mPlatform = kMacIntosh;
		else
			mPlatform = kUnix;
	}


	/**
	 * Check to see if we run on a MAC
	 */
	public static boolean IsMac()
	{
		if(mPlatform == -1) Detect();
		return (mPlatform == kMacIntosh);
	}


	/**
	 * Check to see if we run on Windows
	 */
	public static boolean IsWin()
	{
		if(mPlatform == -1) Detect();
		return (mPlatform == kWindows);
	}


	/**
	 * Check to see if we are on Vista or not
	 * @return true or false
	 */
	public static boolean IsWinVista()
	{
		if(mPlatform == -1) Detect();
		return mIsVista;
	}


	/**
	 * Check to see if we run on Unix
	 */
	public static boolean IsUnix()
	{
		if(mPlatform == -1) Detect();
		return (mPlatform == kUnix);
	}


	/**
	 * Check to see if we run on Windows 98, ME
	 */
	public static boolean IsWin9x()
	{
		if(mPlatform == -1) Detect();
		return mIsWin9x;
	}


	/**
	 * Return the final/main platform type: MAC, UNIX or WINDOWS
	 */
	public static int GetPlatform()
	{
		if(mPlatform == -1) Detect();
		return mPlatform;
	}
}
