package com.eltatra.htmlgenerators;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class HelpGeneratorTest {

	@Test
	public void helpFileIsWrittenUnderItsName() throws Exception
	{
		File dir = Files.createTempDirectory("help").toFile();
		HelpFile page = new HelpFile();
		page.SetFileName("intro.html");
		page.SetHeader("<html>");
		page.AddBodyLine(HelpGenerator.GetBreakLine());
		page.SetFooter("</html>");

		HelpGenerator.GenerateFile(dir.getPath(), page);

		assertEquals("<html>\n<br>\n</html>\n",
				Files.readString(new File(dir, "intro.html").toPath()).replace("\r", ""));
		assertEquals(1, new HelpGenerator().GetTextEditorHelpChapters().size());
	}
}
