/*
 * Writes a small tree of files into a temporary folder, saves a project with that folder as its
 * source path, and runs project-wide validation through an explorer that holds a separate Project
 * made from the saved name alone. Validation runs in the background, so the test polls
 * IsValidating before reading the rows out of the view's list model. Each row is reduced to file
 * name, line and description. The expected text has no row for good.css or notes.txt.
 */
package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.eltatra.texteditor.project.Project;
import com.eltatra.texteditor.project.ProjectExplorer;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectWideValidationTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private void Write(String name, String text) throws Exception
	{
		File file = new File(mFolder.getRoot(), name);
		// Creates missing parent folders, so nested names such as "sub/bad.xml" can be written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	@Test
	public void listsTheProblemsOfEveryCheckedFileUnderTheProjectRoot() throws Exception
	{
		Write("sub/bad.xml", "<?xml version=\"1.0\"?>\n<root>\n<a>\n</root>\n");
		Write("bad.css", "p { colr: blue; }\n");
		Write("good.css", "body { margin: 0 }\n");
		Write("bad.js", "var x = ;\n");
		Write("notes.txt", "<<<\n");
		Write("page.html", "<html>\n<head><title>x</title></head>\n<body><img src=\"a.png\"></body>\n</html>\n");
		// The nanoTime suffix gives each run its own project name.
		Project project = new Project("pwv" + System.nanoTime());
		project.AddSourcePathElement(mFolder.getRoot().getAbsolutePath());
		project.SaveProject();

		ProjectWideValidation validation = new ProjectWideValidation(new ProjectExplorer(null, new Project(project.GetName())));
		// The list is looked up before Validate, and its model is read after the run ends.
		JList list = ModalAnswer.Find(validation.GetVisualComponent(), JList.class).get(0);
		validation.Validate();
		// Waits at most 600 × 50 ms, about 30 seconds, before the assertion below fails.
		for (int i = 0; i < 600 && validation.IsValidating(); i++)
			Thread.sleep(50);
		assertFalse(validation.IsValidating());

		StringBuilder rows = new StringBuilder();
		ListModel model = list.getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			ProjectWideValidation.ExtendedProblem row = (ProjectWideValidation.ExtendedProblem)model.getElementAt(i);
			rows.append(row.GetFile().getName() + " " + row.GetProblem().GetLine() + " " + row.GetProblem().GetDescription() + "\n");
		}
		assertEquals("bad.xml 4 Error: unexpected </root> in <a>\n"
				+ "bad.css 1 p: Property “colr” doesn't exist\n"
				+ "bad.js 1 syntax error\n"
				+ "page.html 1 Warning: missing <!DOCTYPE> declaration\n"
				+ "page.html 3 Warning: <img> lacks \"alt\" attribute\n", rows.toString());
	}
}
