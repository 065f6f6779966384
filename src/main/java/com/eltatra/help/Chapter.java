/*
 * A node in a tree of help chapters, holding a title, a description URL and an ordered Vector of
 * child chapters; the constructor flag decides whether children may ever be added.
 */
package com.eltatra.help;

import java.util.Vector;

public class Chapter {

	private Vector mSubChapters;
	private String mDescriptionURL;
	private String mTitle;
	private boolean mAllowSubchapters;

	
	public Chapter(String pChapterTitle, String pDescriptionURL, boolean pAllowSubchapters) {
		mTitle = pChapterTitle;
		mDescriptionURL = pDescriptionURL;
		mAllowSubchapters = pAllowSubchapters;
		mSubChapters = new Vector();
	}

	public String GetTitle() {
		return mTitle;
	}

	public String GetDescriptionURL() {
		return mDescriptionURL;
	}
	
	/**
	 * The backing Vector itself is returned, so callers see later additions.
	 */
	public Vector GetSubChapters() {
		return mSubChapters;
	}
	
	public void AddSubchapter(Chapter pChapter) {
		// A chapter built with the flag false rejects every child.
		if (!mAllowSubchapters) {
			throw new IllegalArgumentException("This chapter does not allow subchapters");
		}
		mSubChapters.add(pChapter);
	}
}
