package com.eltatra.texteditor;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MatchFinderTest
{
	@Test
	public void MatchesAtStartAndAfterFirst()
	{
		assertEquals(Arrays.asList(0, 3), MatchFinder.GetMatches("abcab", "ab", true));
	}
}
