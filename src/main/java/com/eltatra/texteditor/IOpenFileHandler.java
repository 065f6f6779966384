package com.eltatra.texteditor;

import java.io.File;

/**
 * Interface for objects to be implemented by those elements that
 * have the ability to open file
 *
 */
public interface IOpenFileHandler {
	
	/**
	 * Method called when a file should be opened
	 * @param aFile - File to be opened
	 */
	public void OpenFile(File aFile);

}
