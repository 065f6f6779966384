/*
 * Keeps one named FTP connection profile (host, user, password, remote path) and saves it as a
 * properties file in the ftps folder under the application folder. The file name is the
 * URL-encoded profile name plus ".ftpprofile", so Store, Load and DeleteProfile reach the same
 * file for the same name. Reading goes through the private no-argument constructor and then
 * LoadFromFile; a failure there shows a dialog and logs, yet the caller still gets a profile
 * object. GetFtpProfilesList builds one profile per file found.
 */
package com.eltatra.texteditor.ftp;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

public class FTPProfile 
{		
	private static final String kFTPPath = "/ftps/";	
	
	private String mName, mHost,mPassword, mRemotePath, mUserName;
	private static final String kName = "Name";
	private static final String kHost = "Host";
	private static final String kPassword = "Password";
	private static final String kRemotePath = "RemotePath";
	private static final String kUserName = "UserName";
	
	/**
	 * Runs on first use of the class, so the ftps folder exists before Store writes into it.
	 */
	static 
	{
		File f = new File(TextEditor.GetAppFolder() + "/ftps/");
		f.mkdirs();
	}
	
	public FTPProfile(String profileName, String host, String userName, String password, String remotePath)
	{
		mName = profileName;
		mHost = host;
		mPassword = password;
		mRemotePath = remotePath;
		mUserName = userName;
	}
		
	public String GetHost()
	{
		return mHost;
	}
	
	public String GetPassword()
	{
		return mPassword;
	}
	
	public String GetRemotePath()
	{
		return mRemotePath;
	}
	
	public String GetName()
	{
		return mName;
	}
	
	public void SetHost(String value)
	{
		mHost = value;
	}
	
	public void SetRemotePath(String value)
	{
		mRemotePath = value;
	}
		
	public void SetUser(String value)
	{
		mUserName = value;
	}
	
	public void SetPassword(String value)
	{
		mPassword = value;
	}
	
	public String GetUser()
	{
		return mUserName;
	}
	
	
	/**
	 * Properties rejects null values, so every field must be set first; a null field, like any
	 * write error, ends in the error dialog and the log instead of an exception.
	 */
	public void Store()
	{		
		Properties properties = new Properties();
		properties.setProperty(kName, GetName());
		properties.setProperty(kHost, GetHost());
		properties.setProperty(kPassword, GetPassword());
		properties.setProperty(kRemotePath, GetRemotePath());
		properties.setProperty(kUserName, GetUser());
		
		try
		{		
			// Example: the name "my site" encodes as "my+site", giving the file
			// ftps/my+site.ftpprofile.
			FileOutputStream out = new FileOutputStream(new File(TextEditor.GetAppFolder() + kFTPPath + URLEncoder.encode(GetName(), "UTF-8") + ".ftpprofile"));
			try
			{
				properties.store(out, "FTP Profile");
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Failed to save FTP profile. Cause:" + '\n' + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			Logger.Log("Could not save ftp profile", e);
		}		
	}
	
	private FTPProfile()
	{
		
	}
	
	private void LoadFromFile(String fileName) throws Exception
	{
		File f = new File(fileName);
		
		FileInputStream in = new FileInputStream(f);
		Properties properties = new Properties();
		try
		{
			properties.load(in);
		}
		finally
		{
			in.close();
		}
		
		// Missing keys become empty strings, except the remote path, which defaults to "/".
		mName = properties.getProperty(kName, "");
		mHost = properties.getProperty(kHost, "");
		mPassword = properties.getProperty(kPassword, "");
		mRemotePath = properties.getProperty(kRemotePath, "/");
		mUserName = properties.getProperty(kUserName, "");
	}
		
	private void Load(String profileName)
	{
		try
		{
			LoadFromFile(TextEditor.GetAppFolder() + kFTPPath + URLEncoder.encode(profileName, "UTF-8") + ".ftpprofile");
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Failed to load FTP profile. Cause:" + '\n' + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			Logger.Log("Could not load ftp profile", e);
		}
	}
	
	public String toString()
	{
		return mName;
	}
	
	/**
	 * Built only from the name, so profiles with equal names hash alike; an unnamed profile gives
	 * -1.
	 */
	public int hashCode()
	{
		if (mName == null)
			return -1;
		
		return mName.hashCode();
	}
	
	/**
	 * Never returns null: if the file can't be read, the returned profile keeps null fields, and
	 * toString then returns null.
	 */
	public static FTPProfile ReadProfile(String profileName)
	{
		FTPProfile v = new FTPProfile();
		v.Load(profileName);
		return v;
	}
	
	private static FTPProfile ReadFromFile(String fileName)
	{
		FTPProfile v = new FTPProfile();
		
		try
		{		
			v.LoadFromFile(fileName);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Failed to load FTP profile. Cause:" + '\n' + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			Logger.Log("Could not load ftp profile", e);
		}
		return v;
	}
	
	
	/**
	 * Returns FTPProfile objects in directory-listing order; an unreadable file still adds a
	 * profile after its error dialog, and a missing folder gives an empty vector.
	 */
	public static Vector GetFtpProfilesList()
	{
		Vector names = new Vector();
		
		FilenameFilter f = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				if (name == null || name.endsWith(".ftpprofile") == false)
				{					
					return false;
				}
				
				return true;
			}
		};
		
		File s = new File(TextEditor.GetAppFolder() + kFTPPath);
		File[] list = s.listFiles(f);
		
		
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				names.add(ReadFromFile(list[i].getAbsolutePath()));
			}
		}
		
		
		return names;
	}
	
	/**
	 * A missing file or a failed delete is not reported.
	 */
	public static void DeleteProfile(String profileName)
	{
		try 
		{
			File f = new File(TextEditor.GetAppFolder() + kFTPPath + URLEncoder.encode(profileName, "UTF-8") + ".ftpprofile");
			f.delete();
		} 
		catch (UnsupportedEncodingException e) 
		{			
		}
	}
}
