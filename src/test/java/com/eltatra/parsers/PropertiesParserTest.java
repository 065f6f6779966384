/*
 * Checks that PropertiesParser outlines the keys of a properties file on disk with their caret
 * offsets, leaving out comment lines, blank lines and lines without "=".
 */
package com.eltatra.parsers;

import static org.junit.Assert.assertEquals;

import com.eltatra.texteditor.java.ParsedElement;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class PropertiesParserTest {

	@Test
	public void outlineListsKeysWithTheirOffsetsAndSkipsComments() throws Exception
	{
		File file = File.createTempFile("outline", ".properties");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "# header\nname = value\n\nurl=a=b\nno separator\n");

		Vector outline = new PropertiesParser(file.getPath()).GetOutlineList();

		// Only two entries: "no separator" has no "=" and is dropped, and "url=a=b" is cut at its
		// first "=".
		assertEquals(2, outline.size());
		ParsedElement first = (ParsedElement)outline.get(0);
		ParsedElement second = (ParsedElement)outline.get(1);
		assertEquals("name", first.getName());
		// "# header\n" is 9 characters, so "name" starts at 9; adding "name = value\n" (13) and
		// the blank line (1) puts "url" at 23.
		assertEquals(9, first.getCaretPosition());
		assertEquals("url", second.getName());
		assertEquals(23, second.getCaretPosition());
	}
}
