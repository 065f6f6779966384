/*
 * Shows the active editor's document, or a file or URL linked to it, in an embedded browser panel,
 * and refreshes it once edits settle. Content and change events restart a 700 ms delay thread;
 * when the delay ends, SaveTempFileAndPreview chooses between a linked URL, a linked file, the
 * editor's own text saved to a temporary file, or a server URL built from the project's web root
 * and server map. Every outcome goes through Load or SetNotAvailable, which pass the call to each
 * browser on the Swing event thread.
 */
package com.eltatra.texteditor;

import com.eltatra.texteditor.browsers.BrowserCobra;
import com.eltatra.texteditor.browsers.IBrowser;
import com.eltatra.texteditor.project.Project;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FileUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LivePreview extends JPanel implements IContentListener, ChangeListener
{
    /**
     * The pending delay thread, replaced on each content change; a stopped one that has not yet
     * woken skips its refresh.
     */
    private PreviewThread mWait;
    private Vector<IBrowser> mBrowsers = new Vector<IBrowser>();

    public LivePreview()
    {
        super(new BorderLayout());

        add(CreateBrowsers(), BorderLayout.CENTER);
    }

    /**
     * Load and SetNotAvailable act on every browser in mBrowsers, so each browser added here is
     * driven the same way.
     */
    private JComponent CreateBrowsers()
    {
        BrowserCobra browser = new BrowserCobra();
        mBrowsers.add(browser);

        return browser.GetPanel();
    }

    public void SaveTempFileAndPreview()
    {
        Editor aEditor = TextEditor.GetInstance().GetEditors().getViewEditor();

        // Preview is unavailable when no editor is showing, its document has no file, or it is
        // neither HTML nor linked to a preview.
        if (aEditor == null)
        {
            SetNotAvailable();
            return;
        }
        if (aEditor.GetFile() == null)
        {
            SetNotAvailable();
            return;
        }

        boolean availableOnline = LinkPreviewManager.HasPreviewLinked(aEditor.GetFile());

        if (!aEditor.IsHTML() && !availableOnline)
        {
            SetNotAvailable();
            return;
        }

        File previewFile = LinkPreviewManager.GetAssociatedPreviewFile(aEditor.GetFile());
        URL previewURL = LinkPreviewManager.GetAssociatedPreviewURL(aEditor.GetFile());

        // A linked URL takes priority over everything else; LinkPreviewManager keeps at most one
        // of the two links set.
        if (previewURL != null)
        {
            Load(previewURL.toString());
        }
        else
        {
            // if previewFile is set just use this file as preview file
            if (previewFile != null)
            {
                // Linked files that pass these extension checks may be served through the
                // project's server URL; any other linked file is opened directly from disk.
                if (EditorUtils.HasExtension(previewFile, 1) ||
                    EditorUtils.HasExtension(previewFile, 3))
                {
                    Project aProject = TextEditor.GetInstance().GetProject();
                    // The file is previewed straight from disk when there is no project, the
                    // project is not HTML, its server map is blank, or the file lies outside the
                    // web root.
                    if (aProject == null)
                    {
                        DoPreview(previewFile);
                    }
                    else
                    {
                        if (!aProject.isHTML())
                        {
                            DoPreview(previewFile);
                        }
                        else
                        {
                            if (aProject.getServerMap() == null || aProject.getServerMap().trim().length() == 0)
                                DoPreview(previewFile);
                            else
                            {
                                if (!previewFile.getAbsolutePath().startsWith(aProject.getWebRoot()))
                                    DoPreview(previewFile);
                                else
                                {
                                    URL url = null;
                                    // The part of the path below the web root becomes the URL path
                                    // with forward slashes: web root /srv/site and file
                                    // /srv/site/a/b.html give /a/b.html.
                                    String relative = previewFile.getAbsolutePath().substring(new File(aProject.getWebRoot()).getAbsolutePath().length()).replace('\\', '/');
                                    String serverMap = aProject.getServerMap();
                                    String wholeURL;
                                    // The two parts are joined with exactly one slash: server map
                                    // localhost/app plus /a/b.html takes the last branch and gives
                                    // localhost/app/a/b.html.
                                    if (serverMap.endsWith("/") && relative.startsWith("/"))
                                        wholeURL = serverMap + relative.substring(1);
                                    else if (!serverMap.endsWith("/") && !relative.startsWith("/"))
                                        wholeURL = serverMap + "/" + relative;
                                    else
                                        wholeURL = serverMap + relative;

                                    if (wholeURL.indexOf("://") == -1)
                                        wholeURL = "http://" + wholeURL;

                                    Load(wholeURL);
                                }
                            }
                        }
                    }
                }
                else
                {
                    DoPreview(previewFile);
                }
            }
            else
            {
                // With no linked file, the same project rules choose between previewing the
                // editor's own text and loading a server URL built from the editor's file.
                if (aEditor.IsHTML())
                {
                    Project aProject = TextEditor.GetInstance().GetProject();
                    if (aProject == null)
                    {
                        DoPreview();
                    }
                    else
                    {
                        if (!aProject.isHTML())
                            DoPreview();
                        else
                        {
                            if (aProject.getServerMap() == null || aProject.getServerMap().trim().length() == 0)
                                DoPreview();
                            else
                            {
                                if (!aEditor.GetFile().getAbsolutePath().startsWith(aProject.getWebRoot()))
                                    DoPreview();
                                else
                                {
                                    URL url = null;
                                    String relative = aEditor.GetFile().getAbsolutePath().substring(new File(aProject.getWebRoot()).getAbsolutePath().length()).replace('\\', '/');
                                    String serverMap = aProject.getServerMap();
                                    String wholeURL;
                                    if (serverMap.endsWith("/") && relative.startsWith("/"))
                                        wholeURL = serverMap + relative.substring(1);
                                    else if (!serverMap.endsWith("/") && !relative.startsWith("/"))
                                        wholeURL = serverMap + "/" + relative;
                                    else
                                        wholeURL = serverMap + relative;

                                    if (wholeURL.indexOf("://") == -1)
                                        wholeURL = "http://" + wholeURL;

                                    Load(wholeURL);
                                }
                            }
                        }
                    }
                }
                else
                    DoPreview();
            }
        }
    }

    private void DoPreview()
    {
        DoPreview(null);
    }

    private void DoPreview(File aFileToPreview)
    {
        Editor aEditor = TextEditor.GetInstance().GetEditors().getViewEditor();
        if (aEditor == null) { SetNotAvailable(); return; }
        // A linked preview file is shown for any editor; its own text only for an HTML editor.
        if (aFileToPreview == null && !aEditor.IsHTML()) { SetNotAvailable(); return; }

        String path = null;

        // A null argument means the editor's text, saved through SaveTempFileForPreview; if that
        // returns null, the preview ends without any change.
        if (aFileToPreview != null)
            path = aFileToPreview.getAbsolutePath();
        else
            path = aEditor.SaveTempFileForPreview();

        if (path == null)
            return;

        File aFile = new File(path);
        try
        {
            // Create a blank page next to the previewed file
            String tmpfile = aFile.getParentFile().getAbsolutePath();
            if (!tmpfile.endsWith(File.separator))
                tmpfile = tmpfile + File.separator;
            tmpfile = tmpfile + "blank.html";
            File blank = new File(tmpfile);
            // A blank.html the user already has is left alone; one made here is removed only when
            // the JVM exits normally.
            if (blank.createNewFile())
            {
                FileUtils.SaveContentToFile(blank.getAbsolutePath(), "<html><body>Empty</body></html>");
                blank.deleteOnExit();
            }

            // Any exception while creating the blank page or building the URL is swallowed below,
            // so the browser keeps its previous page.
            Load(aFile.toURL().toString());
        }
        catch(Exception ex){}
    }

    public void ContentChanged()
    {
        // Stop only sets a flag; the old thread sleeps out its delay and then returns, so a burst
        // of edits refreshes once, 700 ms after the last one.
        if (mWait != null)
            mWait.Stop();

        mWait = new PreviewThread();
        mWait.start();
    }

    /**
     * Change events share the same delayed refresh as content edits.
     */
    public void stateChanged(ChangeEvent e)
    {
        ContentChanged();
    }

    private synchronized void Load(final String aURL)
    {
        // Each browser gets a short-lived thread whose only job is to queue the call on the Swing
        // event thread, where the browser is always touched; synchronized covers only the loop,
        // not the queued calls.
        for (final IBrowser browser : mBrowsers)
        {
            new Thread()
            {
                public void run()
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            browser.Load(aURL);
                        }
                    });
                }
            }.start();
        }
    }

    private synchronized void SetNotAvailable()
    {
        for (final IBrowser browser : mBrowsers)
        {
            new Thread()
            {
                public void run()
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            browser.SetNotAvailable();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Refreshes the preview after a short delay unless stopped.
     */
    class PreviewThread extends Thread
    {
        /**
         * volatile so that a flag set by Stop on another thread is seen after the sleep.
         */
        private volatile boolean mStop;

        public void run()
        {
            // An interrupt only ends the wait early; the stop flag is still checked.
            try { Thread.sleep(700); } catch (InterruptedException ex) { }
            if (mStop)
                return;

            SaveTempFileAndPreview();
        }

        public void Stop()
        {
            mStop = true;
        }
    }
}
