/*
 * Builds 16x16 file icons that layer a file-type image with an optional dirty overlay and a
 * warning or error overlay, caching one instance per combination. GetIcon picks the file-type
 * image through IconUtils and builds a cache key from it and the two flags. It creates a
 * CombinedIcon only on a cache miss, and paintIcon then draws the stored layers at the same
 * origin.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.IconUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;

public class CombinedIcon implements Icon
{
	private Image mFileImage;
	private Image mDirtyImage;
	private Image mErrorsImage;
	
	public static final int kNoErrors = 0;
	public static final int kWarnings = 1;
	public static final int kErrors = 2;
	
	private static final String kDirtyIcon = "com/eltatra/imgs/dirty.png";
	private static final String kWarningIcon = "com/eltatra/imgs/warning.png";
	private static final String kErrorIcon = "com/eltatra/imgs/error.png";
	
	private static Hashtable mIcons;
	
	private CombinedIcon(String fileIcon, boolean dirty, int errorsLevel)
	{
		mFileImage =
			Toolkit.getDefaultToolkit().createImage
			(ClassLoader.getSystemResource(fileIcon));
		
		if (dirty)
		{
			// Overlay images are loaded from the classpath only when needed; otherwise the fields
			// stay null.
			mDirtyImage = Toolkit.getDefaultToolkit().createImage(ClassLoader
					.getSystemResource(kDirtyIcon));
		}

		if (errorsLevel != kNoErrors)
		{
			// Any level other than kErrors or kWarnings gets no overlay.
			if (errorsLevel == kErrors)
				mErrorsImage = Toolkit.getDefaultToolkit().createImage(ClassLoader
						.getSystemResource(kErrorIcon));
			else if (errorsLevel == kWarnings)
				mErrorsImage = Toolkit.getDefaultToolkit().createImage(ClassLoader
						.getSystemResource(kWarningIcon));
		}
			
	}
	
	public int getIconHeight()
	{
		return 16;
	}

	public int getIconWidth()
	{
		return 16;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Layers are drawn in the order file, dirty, errors, so later ones cover earlier ones
		// where they overlap; passing c as the observer lets it repaint as the images finish
		// loading.
		g.drawImage(mFileImage, x, y, c);
		if (mDirtyImage != null)
			g.drawImage(mDirtyImage, x, y, c);
		if (mErrorsImage != null)
			g.drawImage(mErrorsImage, x, y, c);
	}
	
	public static Icon GetIcon(File file, boolean dirty, int errorsLevel)
	{
		Icon icon = null;
		
		String fileName = null;
		
		// With no file, a fixed name is passed so there is still a name to look up.
		if (file == null)
			fileName = "gogu.faraextensie";
		else
			fileName = file.getName();
		
		String fileIcon = IconUtils.GetIconResourceForFileType(fileName);
		
		// icons are cached per file type, dirty flag and error level
		String key = fileIcon + dirty + errorsLevel;
		
		if (mIcons == null) mIcons = new Hashtable();
		
		icon = (CombinedIcon)mIcons.get(key);
		
		if (icon == null)
		{
			icon = new CombinedIcon(fileIcon, dirty, errorsLevel);
			mIcons.put(key, icon);
		}
		
		return icon;
	}
}
