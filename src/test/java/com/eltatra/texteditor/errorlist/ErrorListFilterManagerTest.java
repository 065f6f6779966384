/*
 * Checks that saved problem-list filters are loaded from the app folder's filter file, combined
 * when deciding which problems to accept, and written back unchanged. After each test the file is
 * deleted and the filters reloaded, so later tests start without them.
 */
package com.eltatra.texteditor.errorlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.TextEditor;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class ErrorListFilterManagerTest {

	private final File mFile = new File(TextEditor.GetAppFolder(), "problemViewFilters.wtp");

	@After
	public void RemoveFilters()
	{
		mFile.delete();
		ErrorListFilterManager.LoadFilters();
	}

	@Test
	public void savedFiltersAreLoadedAppliedAndSavedAgain() throws Exception
	{
		// Enabled "starts with Warning", enabled "contains alt", and a disabled "ends with x".
		String saved = "01Warning\n21alt\n10x\n".replace("\n", System.lineSeparator());
		mFile.getParentFile().mkdirs();
		// Written with the platform line separator, the same one SaveFilters must produce for the
		// final comparison.
		Files.writeString(mFile.toPath(), saved);

		ErrorListFilterManager.LoadFilters();
		// Starts with "Warning" and contains "alt", so both enabled filters pass. The disabled
		// "ends with x" is ignored.
		assertTrue(ErrorListFilterManager.Accepts(new Problem("Warning: <img> lacks \"alt\" attribute", 1, 3, 0)));
		// Starts with "Warning" but lacks "alt", so a problem must pass every enabled filter.
		assertFalse(ErrorListFilterManager.Accepts(new Problem("Warning: missing </b>", 1, 3, 0)));
		assertFalse(ErrorListFilterManager.Accepts(new Problem("Error: no alt", 0, 3, 0)));

		// Deleted first, so the comparison reads only what SaveFilters writes.
		mFile.delete();
		ErrorListFilterManager.SaveFilters();
		assertEquals(saved, Files.readString(mFile.toPath()));
	}
}
