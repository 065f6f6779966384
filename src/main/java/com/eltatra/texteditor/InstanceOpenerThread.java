package com.eltatra.texteditor;

import com.eltatra.utils.FileUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *
 * Thread that alerts when there is a new instance of the Editor that had to open new files,
 * and stopped
 * 
 */
public class InstanceOpenerThread extends Thread {

	/**
	 * Time of last modification for the arg file dumped
	 */
	private static long mLastModified = 0;

	/**
	 * Lock that will prevent new instances of the application
	 */
	private static FileLock mLock;

	/**
	 * Channel for the lock
	 */
	private static FileChannel mFileChannel;
	
	/**
	 * File name for the lock
	 */
	private static final String kLockFileName = TextEditor.GetAppFolder() + File.separator + "instance.lock";

	/**
	 * File name used to dump application arguments
	 */
	private static final String kArgsDumpFile = TextEditor.GetAppFolder() + File.separator + "dumpargs.txt";

	/**
	 * Constructor
	 */
	public InstanceOpenerThread() {
		// Only dumps written after this instance starts are reopened. A missing file gives 0.
		mLastModified = (new File(kArgsDumpFile)).lastModified();
	}	
	
	/**
	 *
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		while (true) {
			try {
				// The dump file is polled every 500 ms.
				Thread.sleep(500);
				if (needDumpReload()) {
					String[] args = getDumpedArgs();
					for (int i=0;i<args.length;i++) {
						File file = new File(args[i]);
						// Each dumped line is opened as a file, and the window is brought to the
						// front.
						TextEditor.GetInstance().GetEditors().openFile(file, true, -1);
						TextEditor.GetInstance().toFront();
					}
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Method that determines whether a new instance of the application is allowed
	 * @param aArgs - arguments for the application
	 * @return true if new instance is allowed, false otherwise
	 */
	public static boolean allowInstance(String[] aArgs) {
		// True only if this process got the lock. Otherwise the arguments are written for the
		// instance holding it.
		boolean allow = tryLock();
		if (!allow) {
			dumpArgs(aArgs);
		}
		return allow;
	}

	/**
	 * @return true if lock is secured, false otherwise
	 */
	private static boolean tryLock() {
		File f = new File(kLockFileName);
		if (!f.getParentFile().exists())
			f.getParentFile().mkdirs();
		try {
			// Channel and lock are kept in static fields so the lock stays held while the process
			// runs. tryLock returns null when another process holds it, and any exception also
			// counts as not allowed.
			mFileChannel = (new RandomAccessFile(f, "rw")).getChannel();
			mLock = mFileChannel.tryLock();
			if (mLock == null)
				mFileChannel.close();
			return mLock != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * This method dumps the array of arguments to the disk, so
	 * that the other instance can read them
	 * @param aArgs - arguments to dump
	 */
	public static void dumpArgs(String[] aArgs) {
		// With null or no arguments, nothing is written, so the running instance sees no change.
		if ((aArgs == null) || (aArgs.length == 0))
			return;
		StringBuffer buff = new StringBuffer();
		// Written absolute: the running instance may have another working folder.
		for (int i=0;i<aArgs.length;i++) 
			buff.append(new File(aArgs[i]).toPath().toAbsolutePath().normalize() + "\n");
		System.out.println(buff);
		FileUtils.SaveContentToFile(kArgsDumpFile, buff.toString());
	}

	/**
	 * Method to call when a new instance, or second launch, of the application tried to
	 * run, and it dumped the arguments to disk.<br>
	 * This method will read them
	 * @return list of arguments dumped
	 */
	public static String[] getDumpedArgs() {
		ArrayList lArgs = new ArrayList();
		String lContent = FileUtils.GetFileContent(kArgsDumpFile);
		// One argument per line. StringTokenizer skips empty lines, so blank entries never reach
		// the caller.
		StringTokenizer lTok = new StringTokenizer(lContent, "\n");
		while (lTok.hasMoreTokens())
			lArgs.add(lTok.nextToken());
		String[] lRet = new String[lArgs.size()];
		for (int i=0;i<lRet.length;i++)
			lRet[i] = (String)lArgs.get(i);
		return lRet;
	}

	/**
	 * @return true if the dump file has been modified since
	 *              it was last checked
	 */
	private static boolean needDumpReload() {
		File lDumpFile = new File(kArgsDumpFile);
		if (lDumpFile.lastModified() > mLastModified) {
			// Storing the new time means each change is handled only once.
			mLastModified = lDumpFile.lastModified();
			return true;
		}
		return false;
	}

}
