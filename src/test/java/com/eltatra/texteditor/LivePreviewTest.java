/*
 * Drives the live preview and the documentation view in a program started with a page from a temp
 * folder. Each test changes text or state on the event thread through OnEdt, then polls with
 * WaitFor. WaitFor evaluates a condition on the event thread every 100 ms, up to 100 times, and
 * asserts it held. WaitForPreview uses WaitFor to look for text in the document shown by the live
 * preview's CobraBrowser. The four tests cover: refreshing after edits, the message for a tab that
 * cannot be previewed and PHP removal; a page under a project web root served by a local
 * HttpServer; the saved link between a stylesheet and a page; and back, forward and home in the
 * documentation. The folder, the page and the one program instance are shared by every test.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltatra.texteditor.project.Project;
import com.eltatra.texteditor.project.ProjectExplorer;
import com.eltatra.texteditor.ui.CobraBrowser;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.lobobrowser.html.gui.HtmlPanel;
import org.w3c.dom.Document;
import org.junit.BeforeClass;
import org.junit.Test;

public class LivePreviewTest
{
	private static File mFolder;
	private static File mPage;

	@BeforeClass
	public static void Start() throws Exception
	{
		mFolder = Files.createTempDirectory("preview").toFile();
		mPage = new File(mFolder, "page.html");
		Files.writeString(mPage.toPath(), "<html><body></body></html>\n");

		// The page path is passed as a program argument.
		ModalAnswer.StartProgram(mPage.getPath());
	}

	@Test
	public void PreviewRendersTheTextAndRefreshesAfterAnEdit() throws Exception
	{
		final Editor editor = ModalAnswer.Open(mPage);
		final String page = "<html><head><script>var fruit = 1; function count() { return fruit; }</script></head><body><h1>First</h1></body></html>";
		OnEdt(new Runnable() { public void run() { editor.GetTextArea().setText(page); } });
		WaitForPreview("First");

		// Cobra drops the script's globals when it builds the next page: after an edit and for another tab.
		OnEdt(new Runnable() { public void run() { editor.GetTextArea().select(page.indexOf("First"), page.indexOf("First") + 5); editor.GetTextArea().setSelectedText("Second"); } });
		WaitForPreview("Second");
		File text = new File(mFolder, "notes.txt");
		Files.writeString(text.toPath(), "");
		ModalAnswer.Open(text);
		WaitForPreview("Live preview not available");

		// PHP blocks are cut out; a "?>" with no "<?" before it is kept as text.
		File php = new File(mFolder, "page.php");
		Files.writeString(php.toPath(), "");
		final Editor phpEditor = ModalAnswer.Open(php);
		OnEdt(new Runnable() { public void run() { phpEditor.GetTextArea().setText("<p>a<?php echo 1; ?>b ?></p>"); } });
		// The block from "<?php" to its "?>" is removed, joining "a" and "b"; the later "?>" has
		// no opening before it and stays.
		WaitForPreview("ab ?>");
	}

	@Test
	public void PageUnderTheWebRootIsPreviewedFromTheServerMap() throws Exception
	{
		final Vector<String> paths = new Vector<String>();
		// Port 0 lets the system pick a free port, read back below through getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The handler runs on a server thread, and Vector's synchronized methods make the list
			// usable from the test thread.
			paths.add(exchange.getRequestURI().getPath());
			byte[] page = "<html><body>served</body></html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		File site = new File(mFolder, "site");
		site.mkdir();
		File index = new File(site, "index.html");
		Files.writeString(index.toPath(), "<html></html>\n");
		// nanoTime keeps the project name unique across runs, so an existing saved project is not
		// reused.
		final String name = "web" + System.nanoTime();
		Project project = new Project(name);
		project.setIsHTML(true);
		project.setWebRoot(site.getPath());
		project.setServerMap("127.0.0.1:" + server.getAddress().getPort() + "/app");
		project.SaveProject();
		OnEdt(new Runnable() { public void run() { Find(TextEditor.GetInstance(), ProjectExplorer.class).SetProject(new Project(name), false); } });

		ModalAnswer.Open(index);
		WaitForPreview("served");
		// The request path is the map's "/app" followed by the file's path under the web root.
		assertEquals("/app/index.html", paths.get(0));
		server.stop(0);
	}

	@Test
	public void LinkPreviewIsKeptAndCleared() throws Exception
	{
		final File css = new File(mFolder, "style.css");
		Files.writeString(css.toPath(), "p { }\n");
		final Editor editor = ModalAnswer.Open(css);

		LinkPreviewManager.AddFileAssociation(css, mPage);
		File store = new File(TextEditor.GetAppFolder(), "linkpreview.jscache");
		// The store is read right after the link is made, so its bytes can be written back later.
		byte[] saved = Files.readAllBytes(store.toPath());
		Find(TextEditor.GetInstance(), LivePreview.class).ContentChanged();
		WaitFor(new Callable<Boolean>() { public Boolean call() { return mPage.toURI().toString().equals(Browser().GetURL()); } });

		OnEdt(new Runnable() { public void run() { ModalAnswer.Button(editor, "Clear link preview").doClick(); } });
		WaitForPreview("Live preview not available");
		// Init reads the store again; finding no link shows that clearing also updated the store.
		LinkPreviewManager.Init();
		assertEquals(false, LinkPreviewManager.HasPreviewLinked(css));

		// A store written by an earlier run is read back at start.
		Files.write(store.toPath(), saved);
		LinkPreviewManager.Init();
		assertEquals(mPage, LinkPreviewManager.GetAssociatedPreviewFile(css));
	}

	@Test
	public void DocumentationViewGoesBackForwardAndHome() throws Exception
	{
		final DocumentationView view = Find(TextEditor.GetInstance(), DocumentationView.class);
		final CobraBrowser html = (CobraBrowser) Find(view, JTabbedPane.class).getComponentAt(0);
		// The install folder is joined to "docs/html" by plain concatenation, so it must end with
		// a separator.
		final String cover = new File(TextEditor.GetInstallFolder() + "docs/html", "cover.html").toURI().toString();
		final String tables = cover.replace("cover.html", "tables.html");
		WaitFor(new Callable<Boolean>() { public Boolean call() { return cover.equals(html.GetURL()) && Text(html).contains("HTML"); } });

		OnEdt(new Runnable() { public void run() { html.SetURL(tables); } });
		WaitFor(new Callable<Boolean>() { public Boolean call() { return tables.equals(html.GetURL()); } });
		Press(view, 0);
		WaitFor(new Callable<Boolean>() { public Boolean call() { return cover.equals(html.GetURL()); } });
		Press(view, 1);
		WaitFor(new Callable<Boolean>() { public Boolean call() { return tables.equals(html.GetURL()); } });
		Press(view, 2);
		WaitFor(new Callable<Boolean>() { public Boolean call() { return cover.equals(html.GetURL()); } });
	}

	/**
	 * Clicks the back (0), forward (1) or home (2) button under the tabs.
	 */
	private static void Press(final DocumentationView aView, final int aButton) throws Exception
	{
		// Component 1 of the view holds the buttons, and aButton selects one of them by index.
		OnEdt(new Runnable() { public void run() { ((AbstractButton) ((Container) aView.getComponent(1)).getComponent(aButton)).doClick(); } });
	}

	private static CobraBrowser Browser()
	{
		return Find(Find(TextEditor.GetInstance(), LivePreview.class), CobraBrowser.class);
	}

	private static void WaitForPreview(final String aText) throws Exception
	{
		WaitFor(new Callable<Boolean>() { public Boolean call() { return Text(Browser()).contains(aText); } });
	}

	private static String Text(CobraBrowser aBrowser)
	{
		HtmlPanel panel = Find(aBrowser, HtmlPanel.class);
		Document document = (Document) panel.getRootNode();
		// Returns "" while no document is loaded, so waits keep polling instead of throwing.
		return document == null || document.getDocumentElement() == null ? "" : document.getDocumentElement().getTextContent();
	}

	private static void WaitFor(final Callable<Boolean> aCondition) throws Exception
	{
		// A one-element array lets the anonymous Runnable hand its result back. An exception from
		// the condition leaves the result false, so polling goes on.
		final boolean[] met = new boolean[1];
		for (int i = 0; i < 100 && !met[0]; i++)
		{
			Thread.sleep(100);
			OnEdt(new Runnable() { public void run() { try { met[0] = aCondition.call(); } catch (Exception e) { } } });
		}
		// Fails if the condition never held within about ten seconds.
		assertTrue(met[0]);
	}

	private static void OnEdt(Runnable aRun) throws Exception
	{
		SwingUtilities.invokeAndWait(aRun);
	}

	private static <T> T Find(Component aRoot, Class<T> aClass)
	{
		// Returns the first match in depth-first order; throws IndexOutOfBoundsException if there
		// is none.
		return ModalAnswer.Find(aRoot, aClass).get(0);
	}
}
