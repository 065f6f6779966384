/*
 * Describes one upload job: a local file path, plus the remote folder and file name that
 * FTPupload.UploadFileList joins with "/" into the target path. All three are required and can't
 * change after construction.
 */
package com.eltatra.texteditor.ftp;

public class FTPUploadFile 
{	
	private String mLocalFile;
	private String mRemoteFileName;
	private String mRemotePath;
	
	public FTPUploadFile(String localFileName, String remoteFileName, String remotePath)
	{
		if (localFileName == null || remoteFileName == null || remotePath == null)
		{
			throw new IllegalArgumentException("Null parameter not allowed");
		}
		
		mLocalFile = localFileName;
		mRemoteFileName = remoteFileName;
		mRemotePath = remotePath;
	}
	
	public String GetLocalFileFullPath()
	{
		return mLocalFile;
	}
	
	public String GetRemoteFileName()
	{
		return mRemoteFileName;
	}
	
	public String GetRemotePath()
	{
		return mRemotePath;
	}
		
}
