/*
 * Holds one dependency: its kind label, such as "CSS", and the resolved file.
 */
package com.eltatra.parsers;

import java.io.File;

public class Dependency {

	private File mFile;
	private String mType;
	
	public Dependency(String type, File file) {
		mFile=file;
		mType=type;
	}
	
	public File GetFile() {
		return mFile;
	}
	
	public String GetType() {
		return mType;
	}
}
