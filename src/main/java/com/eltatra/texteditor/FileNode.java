/*
 * Tree node for a File: labelled with the file name, or with the full path when the file has no
 * parent (a filesystem root). Hashing and equality go by the File.
 */
package com.eltatra.texteditor;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileNode extends DefaultMutableTreeNode
{
	File file;
	public File getFile() { return file; }
	
	public static String displayName(File file)
	{
		if(file.getParentFile() != null)
			return file.getName();
		return file.getPath();
	}
	
	public FileNode(File file)
	{
		super(displayName(file));
		this.file = file;
	}
	
	@Override
	public int hashCode()
	{
		return this.file.hashCode();
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o instanceof FileNode && this.file.equals(((FileNode) o).file);
	}
}
