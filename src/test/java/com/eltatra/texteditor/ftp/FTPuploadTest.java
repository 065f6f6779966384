/*
 * Uploads through FTP to an embedded Apache FtpServer, started once per class. A Swing timer,
 * restarted for each test, acts for the user: it records and closes message boxes and presses
 * "Upload" in the chooser. The project tests open ProjectFileChooserDialog on the event thread,
 * then check the files that land under the user's home. Other tests check the messages for a wrong
 * password and for a project that is not HTML.
 */
package com.eltatra.texteditor.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltatra.dialogs.ProjectFileChooserDialog;
import com.eltatra.texteditor.ModalAnswer;
import com.eltatra.texteditor.project.Project;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against Apache FtpServer on 127.0.0.1 at a free port, with user "web" whose home is a temp folder.
 */
public class FTPuploadTest
{
	/**
	 * Holds '@', ':', '/', '%' and a space, characters with meaning in URLs; uploads with it must
	 * still log in.
	 */
	private static final String kPassword = "p@ss:w/rd% 1";
	private static FtpServer sServer;
	private static File sHome;
	private static String sHost;
	/**
	 * Collects the message of each message box, in order; an empty list means none was shown.
	 */
	private final List<String> mShown = new ArrayList<>();
	private Timer mAnswer;

	@BeforeClass
	public static void StartServer() throws Exception
	{
		sHome = Files.createTempDirectory("ftphome").toFile();
		BaseUser user = new BaseUser();
		user.setName("web");
		user.setPassword(kPassword);
		user.setHomeDirectory(sHome.getAbsolutePath());
		// Write permission lets the upload create folders and files under the home folder.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		FtpServerFactory factory = new FtpServerFactory();
		factory.getUserManager().save(user);
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 asks for any free port. The real one is read from the listener after the server
		// has started.
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		factory.addListener("default", listener);
		sServer = factory.createServer();
		sServer.start();
		sHost = "127.0.0.1:" + listener.getPort();
	}

	@AfterClass
	public static void StopServer()
	{
		sServer.stop();
	}

	/**
	 * Stands in for the user: keeps the message of each message box and closes it, and presses
	 * "Upload" in the file chooser.
	 */
	@Before
	public void Answer()
	{
		// Runs every 50 ms on the event thread, so it keeps firing while a modal dialog is open.
		mAnswer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
			{
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				List<JOptionPane> pane = ModalAnswer.Find(w, JOptionPane.class);
				AbstractButton upload = ModalAnswer.Button(w, "Upload");
				// Message boxes are recorded and closed. The chooser's "Upload" click is queued as
				// a separate event, not run inside this timer callback.
				if (!pane.isEmpty())
				{
					mShown.add(String.valueOf(pane.get(0).getMessage()));
					w.dispose();
				}
				else if (upload != null)
					SwingUtilities.invokeLater(upload::doClick);
			}
		});
		mAnswer.start();
	}

	@After
	public void StopAnswer()
	{
		mAnswer.stop();
	}

	@Test
	public void ProjectTreeUploadedIntoProfileFolder() throws Exception
	{
		File root = Files.createTempDirectory("site").toFile();
		Write(new File(root, "index.html"), "<p>home</p>");
		Write(new File(root, "css/print/a.css"), "p {}");
		Project project = new Project("site");
		project.setIsHTML(true);
		project.setWebRoot(root.getAbsolutePath());
		project.SaveProject();
		// Remote folder "/www": files keep their paths relative to the web root, so
		// css/print/a.css lands at www/css/print/a.css under the home folder.
		FTPProfile profile = new FTPProfile("local", sHost, "web", kPassword, "/www");
		profile.Store();

		// The modal dialog blocks here until the timer's "Upload" click and the upload let it
		// close.
		SwingUtilities.invokeAndWait(() -> new ProjectFileChooserDialog(null, project).ShowDialog());

		// The profile is deleted before the assertions, so a failure does not leave it stored.
		FTPProfile.DeleteProfile("local");
		assertEquals(Collections.emptyList(), mShown);
		assertEquals("<p>home</p>", Read(new File(sHome, "www/index.html")));
		assertEquals("p {}", Read(new File(sHome, "www/css/print/a.css")));
	}

	@Test
	public void WebRootWithTrailingSeparatorUploaded() throws Exception
	{
		File root = Files.createTempDirectory("slash").toFile();
		Write(new File(root, "top.html"), "<p>top</p>");
		Project project = new Project("slash");
		project.setIsHTML(true);
		// A web root ending in a separator must still map top.html to slash/top.html.
		project.setWebRoot(root.getAbsolutePath() + File.separator);
		project.SaveProject();
		new FTPProfile("slash", sHost, "web", kPassword, "/slash").Store();

		SwingUtilities.invokeAndWait(() -> new ProjectFileChooserDialog(null, project).ShowDialog());

		FTPProfile.DeleteProfile("slash");
		assertEquals(Collections.emptyList(), mShown);
		assertEquals("<p>top</p>", Read(new File(sHome, "slash/top.html")));
	}

	@Test
	public void WrongPasswordReported() throws Exception
	{
		Vector list = new Vector();
		list.add(new FTPUploadFile(Write(File.createTempFile("upload", ".html"), "x").getAbsolutePath(), "x.html", "/bad"));
		int[] done = {0};

		// The last argument receives progress as (done, total). The last value seen is kept.
		FTPupload.UploadFileList(sHost, "web", "wrong", list, true, (d, total) -> done[0] = d);

		assertEquals(1, mShown.size());
		assertTrue(mShown.get(0), mShown.get(0).contains("password"));
		// With the login refused, no progress is reported and no "bad" folder appears.
		assertEquals(0, done[0]);
		assertFalse(new File(sHome, "bad").exists());
	}

	@Test
	public void NonHtmlProjectWarned() throws Exception
	{
		// The project is never marked as HTML, so the dialog shows its message instead of the
		// chooser.
		SwingUtilities.invokeAndWait(() -> new ProjectFileChooserDialog(null, new Project("plain")).ShowDialog());

		assertEquals(1, mShown.size());
		assertTrue(mShown.get(0).startsWith("This feature is available for HTML projects only"));
	}

	private static File Write(File f, String text) throws Exception
	{
		f.getParentFile().mkdirs();
		// Writes UTF-8 bytes, and Read decodes UTF-8, so content is compared exactly as uploaded.
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static String Read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
