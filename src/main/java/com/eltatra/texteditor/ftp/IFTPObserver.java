/*
 * Receives batch upload progress as files done out of total.
 */
package com.eltatra.texteditor.ftp;

public interface IFTPObserver 
{
	public void setProgress(int done, int total);
}
