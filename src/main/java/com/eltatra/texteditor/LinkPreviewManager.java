/*
 * Keeps, for each edited file, a link to either another preview file or a URL, held in two static
 * maps for the life of the program. Init loads both maps from serialized cache files in the
 * application folder, and every change to a link rewrites both files. Adding a link of one kind
 * removes any link of the other kind, so a file has at most one of them.
 */
package com.eltatra.texteditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;

public class LinkPreviewManager
{
    private static HashMap<File,File> mLinkedPreviewFiles = new HashMap<File,File>();
    private static HashMap<File,URL> mLinkedPreviewURLs = new HashMap<File,URL>();

    public static void Init()
    {
        Load();
    }

    private static void LoadFiles()
    {
        // A missing cache file leaves the empty map in place; a read or cast failure is ignored,
        // so the map keeps what it held before.
        File lps = new File(TextEditor.GetAppFolder() + "/linkpreview.jscache");
        if (!lps.exists())
            return;

        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(lps);
            ObjectInputStream oin = new ObjectInputStream(fin);
            mLinkedPreviewFiles = (HashMap<File,File>)oin.readObject();
            oin.close();
        }
        catch(Exception ex){}
        finally
        {
            if (fin != null)
                try { fin.close(); } catch(Exception ex){}
        }
    }

    private static void LoadURLs()
    {
        File lps = new File(TextEditor.GetAppFolder() + "/linkpreviewu.jscache");
        if (!lps.exists())
            return;

        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(lps);
            ObjectInputStream oin = new ObjectInputStream(fin);
            mLinkedPreviewURLs = (HashMap<File,URL>)oin.readObject();
            oin.close();
        }
        catch(Exception ex){}
        finally
        {
            if (fin != null)
                try { fin.close(); } catch(Exception ex){}
        }
    }

    private static void Load()
    {
        LoadFiles();
        LoadURLs();
    }

    private static void Save()
    {
        // Each save serializes the whole map over the old file; write errors are ignored, so the
        // links stay in memory but may not survive a restart.
        File lps = new File(TextEditor.GetAppFolder() + "/linkpreview.jscache");
        FileOutputStream fout = null;
        try
        {
            fout = new FileOutputStream(lps);
            ObjectOutputStream oout = new ObjectOutputStream(fout);
            oout.writeObject(mLinkedPreviewFiles);
            oout.close();
        }catch(Exception ex){}
        finally
        {
            if (fout != null)
                try { fout.close(); } catch(Exception ex){}
        }

        lps = new File(TextEditor.GetAppFolder() + "/linkpreviewu.jscache");
        fout = null;
        try
        {
            fout = new FileOutputStream(lps);
            ObjectOutputStream oout = new ObjectOutputStream(fout);
            oout.writeObject(mLinkedPreviewURLs);
            oout.close();
        }catch(Exception ex){}
        finally
        {
            if (fout != null)
                try { fout.close(); } catch(Exception ex){}
        }
    }

    public static void RemoveAssociation(File aFile)
    {
        // Removing from both maps covers either kind of link; a file with no link still causes
        // both cache files to be rewritten.
        mLinkedPreviewFiles.remove(aFile);
        mLinkedPreviewURLs.remove(aFile);
        Save();
    }

    public static void AddFileAssociation(File aFile, File aLinkTo)
    {
        mLinkedPreviewFiles.put(aFile, aLinkTo);
        // Dropping the URL link matters because LivePreview checks the URL first and would
        // otherwise never use the file link.
        mLinkedPreviewURLs.remove(aFile);
        Save();
    }

    public static void AddURLAssociation(File aFile, URL aLinkTo)
    {
        mLinkedPreviewURLs.put(aFile, aLinkTo);
        mLinkedPreviewFiles.remove(aFile);
        Save();
    }

    public static File GetAssociatedPreviewFile(File aFile)
    {
        return mLinkedPreviewFiles.get(aFile);
    }

    public static URL GetAssociatedPreviewURL(File aFile)
    {
        return mLinkedPreviewURLs.get(aFile);
    }

    /**
     * Keys match by File equality, which compares path names, so the same file under a different
     * path string is not found.
     */
    public static boolean HasPreviewLinked(File aFile)
    {
        return mLinkedPreviewFiles.containsKey(aFile) || mLinkedPreviewURLs.containsKey(aFile);
    }
}
