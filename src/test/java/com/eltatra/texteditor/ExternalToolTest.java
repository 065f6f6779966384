package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import com.eltatra.ui.ConsolePanel;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExternalToolTest
{
	@BeforeClass
	public static void Start() throws Exception
	{
		// The shell prints its argument count and arguments, then a line on its error output.
		Files.writeString(new File(TextEditor.GetAppFolder(), "tools.list").toPath(),
			"Echo;/bin/sh;-c \"echo $# $0 $1 && echo oops >&2\" hello \"big world\";[Empty];1\n"
			+ "Wait;/bin/sleep;5;[Empty];1\n");

		ModalAnswer.StartProgram();
	}

	@Test
	public void ToolOutputShowsInTheConsoleAndFinishedTasksAreRemoved() throws Exception
	{
		final Vector<ExternalTool> tools = ExternalTool.GetToolsList();
		assertEquals(2, tools.size());

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ExternalTool.RunTool(tools.get(0));
				ExternalTool.RunTool(tools.get(1));
			}
		});

		ConsolePanel echo = ModalAnswer.Find(TextEditor.GetInstance(), ConsolePanel.class).get(0);
		JTextArea output = ModalAnswer.Find(echo, JTextArea.class).get(0);
		for (int i = 0; i < 100 && !output.getText().contains("oops"); i++)
			Thread.sleep(100);
		assertEquals("1 hello big world\noops\n", output.getText());

		// The echo is finished once its reader has seen the end of the output.
		JTabbedPane tabs = (JTabbedPane) echo.getParent();
		for (int i = 0; i < 50 && tabs.getTabCount() > 1; i++)
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					TextEditor.GetInstance().ClearFinishedTasks();
				}
			});
			Thread.sleep(100);
		}

		// Only the running sleep is left.
		assertEquals(1, tabs.getTabCount());
		assertEquals("sleep", tabs.getTitleAt(0));
	}
}
