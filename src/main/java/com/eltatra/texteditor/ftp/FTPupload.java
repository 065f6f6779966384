/*
 * Uploads one local file to an FTP server, and does so inside the constructor. Each upload first
 * creates the remote folder chain with Commons Net, then opens a java.net ftp URL to the target
 * path in binary mode and copies the file through it in 16 KB blocks. Errors are shown in a dialog
 * and logged, and reach the caller only when haltOnError is set. UploadFileList runs a batch and
 * reports progress to an observer.
 */
package com.eltatra.texteditor.ftp;

import com.eltatra.utils.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPupload 
{
	protected FTPclientConn cconn;
	public final String localfile;
	public final String targetfile;
	public final String remoteFolder;
	private boolean mHaltOnError;

	public FTPupload(String host, String user, String password, String localfile, 
			String targetfile, String remoteFolder, boolean haltOnError) throws Exception 
	{
		cconn = new FTPclientConn(host, user, password);
		this.localfile = localfile;
		this.targetfile = targetfile;
		mHaltOnError = haltOnError;
		this.remoteFolder = remoteFolder;
		upload();
	}

	/**
	 * Leaves mHaltOnError false, so failures here are reported but never thrown; the local name is
	 * also used as the remote target path.
	 */
	public FTPupload(String host, String user, String password, String filename, String remoteFolder) throws Exception 
	{
		cconn = new FTPclientConn(host, user, password);
		localfile = filename;
		targetfile = filename;
		this.remoteFolder = remoteFolder;
		upload();
	}

	/**
	 * Holds the login details and builds ftp URLs from them; urlc keeps the last opened connection
	 * until close clears it.
	 */
	class FTPclientConn 
	{
		public final String host, user;
		protected final String password;
		protected URLConnection urlc;

		public FTPclientConn(String host, String user, String password) 
		{
			this.host = host;
			this.user = user;
			this.password = password;
			urlc = null;
		}

		/**
		 * ";type=i" requests a binary transfer. With a null user, the URL carries no credentials.
		 * The user and password are percent-encoded, so '@', ':', '/' or '%' in them keep the URL intact.
		 */
		protected URL makeURL(String filename) throws MalformedURLException 
		{
			if (user == null) 
			{
				return new URL("ftp://" + host + "/" + filename + ";type=i");
			} 
			else 
			{
				return new URL("ftp://" + encode(user) + ":" + encode(password) + "@" + host
						+ "/" + filename + ";type=i");
			}
		}

		private String encode(String s)
		{
			// URLEncoder turns spaces into "+", which a URL user part does not read as a space, so
			// they become %20; e.g. "a b@c" becomes "a%20b%40c".
			return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
		}

		protected InputStream openDownloadStream(String filename) throws Exception 
		{
			URL u = makeURL(filename);
			urlc = u.openConnection();
			InputStream in = urlc.getInputStream();
			return in;
		}

		protected OutputStream openUploadStream(String filename) throws Exception 
		{

			URL u = makeURL(filename);
			urlc = u.openConnection();
			urlc.connect();
			OutputStream out = urlc.getOutputStream();
			return out;
		}

		/**
		 * Credentials and host only, with no path; mkDirs takes the host and port from this URL.
		 */
		private URL makeCommandURL() throws Exception 
		{
			if (user != null) 
			{
				return new URL("ftp://" + encode(user) + ":" + encode(password) + "@" + host);
			} 
			else 
			{
				return new URL("ftp://" + host);
			}

		}

		protected Socket openCommandStream() throws Exception
		{
			URL url = makeCommandURL();
			Socket sock = new Socket(url.toString(), 21);
			System.out.println(sock.isConnected());
			return sock;
		}

		protected void close() 
		{
			urlc = null;
		}
	}
	
	/**
	 * Connects at construction and makes (MKD) or enters (CWD) one folder per call.
	 */
	class MkdirFTPClient extends FTPClient 
	{
		public MkdirFTPClient(String host, int port) throws IOException 
		{
			connect(host, port);
		}

		public void mkDir(String pathname) throws IOException 
		{
			makeDirectory(pathname);
		}
		
		public void chDir(String pathname) throws IOException 
		{
			changeWorkingDirectory(pathname);
		}

	}
	
	// Creates each folder of the remote path in turn; failures are ignored
	private void mkDirs(String remoteLocation) 
	{
		MkdirFTPClient f = null;
		try
		{
			// The host may name a port ("host:port"); without one the ftp default, 21, is used.
			URL u = cconn.makeCommandURL();
			f = new MkdirFTPClient(u.getHost(), u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
			f.login(cconn.user, cconn.password);
			f.setFileType(FTP.BINARY_FILE_TYPE);
			// Example: "/www/site" yields "www" then "site"; each is made and entered, so the next
			// one is created inside it. The tokenizer drops empty segments from leading, trailing
			// or doubled slashes.
			StringTokenizer st = new StringTokenizer(remoteLocation, "/");
			while (st.hasMoreTokens())
			{
				String dir = st.nextToken();
				// makeDirectory returns false rather than throwing when the folder already exists,
				// so existing folders don't stop the walk.
				f.mkDir(dir);
				f.chDir(dir);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			try{f.disconnect();}
			catch (Exception e){}
		}
	}

	protected void upload() throws Exception
	{
		OutputStream out = null;
		FileInputStream fin = null;
		try 
		{
			// Runs first so the folders named in the target path exist before the upload URL is
			// opened.
			mkDirs(remoteFolder);
			
			out = cconn.openUploadStream(targetfile);
			fin = new FileInputStream(localfile);
			
			byte buf[] = new byte[16 * 1024];
			int l;
			// read returns -1 at end of file; it returns 0 only for an empty buffer, which this
			// one never is.
			while ((l = fin.read(buf)) > 0) 
			{
				out.write(buf, 0, l);
			}
			
		} 
		catch (Exception e) 
		{
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			Logger.Log("Failed to upload file", e);
			if (mHaltOnError)
			{
				throw e;
			}
		} 
		finally 
		{
			// Each close has its own guard so one failing close does not skip the others.
			try 
			{
				if (out != null)
					out.close();
			} 
			catch (Exception ign) 
			{
			}
			try 
			{
				if (fin != null)
					fin.close();
			} 
			catch (Exception ign) 
			{
			}
			try 
			{
				if (cconn != null)
					cconn.close();
			} 
			catch (Exception ign) 
			{
			}
		}
	}
	
	/**
	 * Called only for the constructor's upload; the new object is discarded.
	 */
	public static void UploadFile(String host, String user, String password, String localFile, 
			String targetFile, String remoteFolder, boolean haltOnError) throws Exception 
	{
		new FTPupload(host, user, password, localFile, targetFile, remoteFolder, haltOnError);
	}
	
	/**
	 * Uploads entries in order and skips null entries with no progress call. Without haltOnError,
	 * upload swallows failures, so progress still advances for a failed file. With it, the first
	 * failure ends the loop.
	 */
	public static void UploadFileList(String host, String user, String password, Vector fileList, boolean haltOnError, IFTPObserver observer)
	{
		int count = fileList.size();
		
		for (int i = 0; i < fileList.size(); i++)
		{
			FTPUploadFile fu = (FTPUploadFile)fileList.get(i);
			
			if (fu != null)
			{
				try
				{
					// The target is the remote path, "/" and the file name, e.g. "www" and
					// "index.html" give "www/index.html", which makeURL places after the host.
					UploadFile(host, user, password, fu.GetLocalFileFullPath(), fu.GetRemotePath() + "/" + fu.GetRemoteFileName(), fu.GetRemotePath(), haltOnError);
					// done is the list position, so null entries passed earlier are counted in it.
					observer.setProgress(i + 1, count);
				}
				catch (Exception e)
				{
					if (haltOnError)
					{
						break;
					}
				}
			}
		}
	}
}
