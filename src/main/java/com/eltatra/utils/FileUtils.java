package com.eltatra.utils;

import com.eltatra.texteditor.TextEditor;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The file utilities
 */
public class FileUtils
{
	/**
	 * The joined text form of kInvalidChars, built once by GetInvalidChars and reused after that.
	 */
	private static String mInvalidChars;

	/** The characters that file names cannot have */
	private static final char[] kInvalidChars = new char[]{ '\\', '!', '`', ';', ':', '*', '%', '(', ')', '?'};
	private static final String kLastOpenPath = "LastOpenPath";

	/**
	 * Delete a file from hard-drive. If file is directory, the file content will also be deleted.
	 * @param fileToRemove the file to delete
	 */
	public static void DeleteFile(File fileToRemove)
	{
		if(fileToRemove == null) return;

		// Children are deleted first because File.delete removes only empty directories.
		if(fileToRemove.isDirectory())
		{
			File[] children = fileToRemove.listFiles();

			for(int i = 0; children != null && i < children.length; i++)
			{
				if(children[i] != null)
				{
					DeleteFile(children[i]);
				}
			}

			fileToRemove.delete();
		}
		else
			fileToRemove.delete();
	}


	/**
	 * Get the content from an URL
	 * @param urlStr url who's content you want
	 * @return url content as a string
	 */
	public static String GetURLContent(String urlStr)
	{
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;

		try
		{
			URL url = new URL(urlStr);
			// Reads with the platform default charset.
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = null;

			while((line = reader.readLine()) != null)
				content.append(line + "\n");

			reader.close();
		}
		catch(Exception ex)
		{
			// Errors are only logged. Whatever was read so far is returned, so an unreachable URL
			// gives an empty string.
			Logger.Log("GetFileContent", ex);
		}
		finally
		{
			if(reader != null)
			{
				try { reader.close(); } catch(Exception closeEx) { }
			}
		}

		return content.toString();
	}


	/**
	 * Get the content of a file. Errors are logged instead of being thrown.
	 * @param path the path to file we want to retrieve the content for
	 * @return the content read so far, or an empty string
	 */
	public static String GetFileContent(String path)
	{
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;

		try
		{
			// FileReader uses the platform default charset. Line endings are normalised the same
			// way as in GetURLContent.
			reader = new BufferedReader(new FileReader(path));
			String line = null;

			while((line = reader.readLine()) != null)
				content.append(line + "\n");

			reader.close();
		}
		catch(Exception ex)
		{
			Logger.Log("GetFileContent", ex);
		}
		finally
		{
			if(reader != null)
			{
				try { reader.close(); } catch(Exception closeEx) { }
			}
		}

		return content.toString();
	}


	/**
	 * Save the context to the specified path.
	 * @param path the path to the file we want to save content to
	 * @param content the content we want to add in the file
	 * @return a boolean flag that indicates whether the saving operation was successful or not
	 */
	public static boolean SaveContentToFile(String path, String content)
	{
		try
		{
			// Append is false, so an existing file is truncated and replaced.
			PrintWriter writer = new PrintWriter(new FileWriter(path, false));
			writer.print(content);
			writer.close();
			return true;
		}
		catch(Exception ex)
		{
			// On failure a modal dialog with no parent is shown, and then false is returned.
			JOptionPane.showMessageDialog(null, "Failed to save file\nReason:" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}


	/**
	 * Check to see a file name if valid
	 * @param name the file name we want to check
	 * @return true if it is valid and false otherwise
	 */
	public static boolean IsFileNameValid(String name)
	{
		boolean ret = true;

		// Only the characters in kInvalidChars are rejected. An empty name counts as valid, and a
		// null name throws.
		for(int i = 0; i < name.length(); i++)
		{
			if(!IsCharValid(name.charAt(i)))
			{
				ret = false;
				break;
			}
		}

		return ret;
	}


	private static boolean IsCharValid(char ch)
	{
		boolean ret = true;

		for(int i = 0; i < kInvalidChars.length; i++)
		{
			if(ch == kInvalidChars[i])
			{
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * Get a list of all the characters that are invalid for files
	 * @return a list of all invalid characters
	 */
	public static String GetInvalidChars()
	{
		if(mInvalidChars != null) return mInvalidChars;

		StringBuffer buff = new StringBuffer();

		for(int i = 0; i < kInvalidChars.length; i++)
		{
			buff.append(kInvalidChars[i]);
			
			// A separator goes between items but not after the last one.
			if(i != kInvalidChars.length - 1)
				buff.append(", ");
		}

		mInvalidChars = buff.toString();

		return mInvalidChars;
	}


	/**
	 * Show a file dialog to open or save a file
	 * @param read a flag that indicates if the dialog is used for open or save operation, true for read, false for save
	 * @param dir indicates if the user can select a directory or not
	 * @param parent the parent that makes the call for a file ...
	 * @return a file if a valid one has been selected and null otherwise
	 */
	public static File ShowFileDialog(boolean read, boolean dir, Window parent)
	{
		return ShowFileDialog(read, dir, parent, null);
	}


	/**
	 * Show a file dialog to open or save a file
	 * @param read a flag that indicates if the dialog is used for open or save operation, true for read, false for save
	 * @param dir indicates if the user can select a directory or not
	 * @param parent the parent that makes the call for a file ...
	 * @param title the title of the dialog, default is "Open" or "Save"
	 * @return a file if a valid one has been selected and null otherwise
	 */
	public static File ShowFileDialog(boolean read, boolean dir, Window parent, String title)
	{
		return ShowFileDialog(read, dir, parent, false, title);
	}


	/**
	 * Show a file dialog to open or save a file
	 * @param read a flag that indicates if the dialog is used for open or save operation, true for read, false for save
	 * @param dir indicates if the user can select a directory or not
	 * @param parent the parent that makes the call for a file ...
	 * @param dirAndFile true if the iFle chooser should let you choose both dirs and files
	 * @return a file if a valid one has been selected and null otherwise
	 */
	public static File ShowFileDialog(boolean read, boolean dir, Window parent, boolean dirAndFile)
	{
		return ShowFileDialog(read, dir, parent, dirAndFile, null);
	}


	/**
	 * Show a file dialog to open or save a file
	 * @param read a flag that indicates if the dialog is used for open or save operation, true for read, false for save
	 * @param dir indicates if the user can select a directory or not
	 * @param parent the parent that makes the call for a file ...
	 * @param dirAndFile true if the iFle chooser should let you choose both dirs and files
	 * @param title the title of the dialog, default is "Open" or "Save"
	 * @return a file if a valid one has been selected and null otherwise
	 */
	public static File ShowFileDialog(boolean read, boolean dir, Window parent, boolean dirAndFile, String title)
	{
		// The dialog opens in the last approved directory, or in the user's home directory if none
		// is stored.
		File lastOpenFile = new File(TextEditor.GetPreference(kLastOpenPath, System.getProperty("user.home")));
		JFileChooser chooser = new JFileChooser(lastOpenFile);

		if(title != null)
			chooser.setDialogTitle(title);

		if(dir)
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// This runs after the dir check, so when both flags are set, files and directories are
		// both allowed.
		if(dirAndFile)
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		int result = -1;

		if(read)
			result = chooser.showOpenDialog(parent);
		else
			result = chooser.showSaveDialog(parent);

		if(result == JFileChooser.APPROVE_OPTION)
		{
			// The chooser's current directory is stored, not the selected file, so the next dialog
			// opens in the folder the user browsed to.
			File directory = chooser.getCurrentDirectory();
			TextEditor.SetPreference(kLastOpenPath, directory.getAbsolutePath());
			return chooser.getSelectedFile();
		}

		return null;
	}


    /**
     * Transform a file path to an external file URL
     * @param file the file to convert to URL
     * @return the file as URL
     */
    public static final URL FileToURL(File file)
    {
        try
        {
            String urlStr = "file";
            String path = file.getAbsolutePath();

            // Builds a "file" URL with an empty host. For example, directory C:\a\b becomes path
            // "/C:/a/b/".
            return new URL(urlStr, "", slashify(path, file.isDirectory()));
        }
        catch(MalformedURLException mue)
        {
            mue.printStackTrace();
        }

        try
        {
            // Used only when the URL built above is rejected. If both attempts fail, null is
            // returned.
            return file.toURL();
        }
        catch(MalformedURLException mue)
        {
            mue.printStackTrace();
        }

        return null;
    }


    // make sure we have a correct path string for the file:/ prefix
    private static String slashify(String path, boolean isDirectory)
    {
        String ret = path;

        if(File.separatorChar != '/')
            ret = ret.replace(File.separatorChar, '/');

        if(!ret.startsWith("/"))
            ret = "/" + ret;

        // A trailing slash is added only for directories, matching the URL form of a directory.
        if(!ret.endsWith("/") && isDirectory)
            ret = ret + "/";

        return ret;
    }
}
