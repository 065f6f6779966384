package com.eltatra.texteditor;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Methods for managing file type icons
 *
 */
public class IconUtils {

	/**
	 * an (extension,ImageIcon) association
	 */
	private static Hashtable mIcons = new Hashtable();
	
	/**
	 * icon for a normal file
	 */
	private static ImageIcon kNormalFile = TextEditor.GetImageIcon("com/eltatra/imgs/mimetypes/unknown.png");

	/**
	 * Method that returns the ImageIcon for the file that is passed as argument
	 * @param aFullPath - full path to the file
	 * @return ImageIcon associated with the type of file
	 */
	public static ImageIcon GetIconForFileType(String aFullPath) {
		// The extension is whatever follows the last dot anywhere in the path, so "a.b/file"
		// yields "b/file". With no dot at all, the generic icon is returned.
		int lDot = aFullPath.lastIndexOf('.');
		if (lDot == -1)
			return kNormalFile;
		String lExt = aFullPath.substring(lDot+1).toLowerCase();
		// The cache is keyed by lower-case extension. A failed load stores the generic icon, so
		// that extension is not tried again.
		ImageIcon lIcon = (ImageIcon)mIcons.get(lExt);
		if (lIcon == null) {
			try {
				lIcon = TextEditor.GetImageIcon("com/eltatra/imgs/mimetypes/" + lExt + ".png");
				mIcons.put(lExt, lIcon);
				return lIcon;
			} catch (Exception e) { 
				mIcons.put(lExt, kNormalFile);
				return kNormalFile;
			}
		}
		return lIcon;
	}

	/**
	 * Method that returns the icon resource path for the file that is passed as argument
	 * @param aFullPath - full path to the file
	 * @return resource path of the icon associated with the type of file
	 */
	public static String GetIconResourceForFileType(String aFullPath) {
		int lDot = aFullPath.lastIndexOf('.');
		if (lDot == -1)
			return "com/eltatra/imgs/mimetypes/unknown.png";
		String lExt = aFullPath.substring(lDot+1).toLowerCase();
		try {
			// Loaded only to test that the icon exists. Nothing is cached here.
			TextEditor.GetImageIcon("com/eltatra/imgs/mimetypes/" + lExt + ".png");
			return "com/eltatra/imgs/mimetypes/" + lExt + ".png";
		} catch (Exception e) {
			return "com/eltatra/imgs/mimetypes/unknown.png";
		}
	}
}
