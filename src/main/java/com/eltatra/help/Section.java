/*
 * A leaf help chapter: its file name becomes the description URL, and it refuses subchapters.
 */
package com.eltatra.help;

public class Section extends Chapter {

	public Section(String pSectionTitle, String pFileName) {
		super(pSectionTitle, pFileName, false);
	}

}
