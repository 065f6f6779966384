package com.eltatra.parsers;

import java.util.Vector;

/**
 * Finds the markup tags of a page. Offsets are indexes into the text as given (callers pass it
 * with '\r' removed). The contents of script and style elements are not scanned for tags.
 */
public class TagParser
{
	/**
	 * A tag: the text between '<' and '>' (name and attributes, "/name" for a closing tag), the
	 * offset of '<' and the offset just past '>'. A tag still being typed ends where the next tag
	 * starts, or at the end of the text.
	 */
	public static class Tag
	{
		public String tag;
		public int start;
		public int end;
	}

	private static final String[] kVoidTags = {"area", "base", "br", "col", "embed", "hr", "img", "input",
		"link", "meta", "param", "source", "track", "wbr"};

	/**
	 * The tag holding the offset: an offset between its '<' and its end, the offset of its '>'
	 * included (the end itself for a tag still being typed). Null for an offset in text content.
	 */
	public static Tag getTagAtOffset(String text, int offset)
	{
		Vector tags = GetTags(text);
		for (int i = 0; i < tags.size(); i++)
		{
			Tag tag = (Tag)tags.get(i);
			if (tag.start >= offset)
				break;
			if (offset < tag.end || (offset == tag.end && text.charAt(tag.end - 1) != '>'))
				return tag;
		}
		return null;
	}

	/**
	 * The closing tag of an opening tag or the opening tag of a closing one, matched by name
	 * (ignoring case) with nesting counted. Null for void, self-closed or unmatched tags.
	 */
	public static Tag getMatchingTag(String text, Tag tag)
	{
		String name = GetName(tag);
		if (name.length() == 0 || name.startsWith("!") || name.startsWith("?") || tag.tag.trim().endsWith("/"))
			return null;

		boolean closing = name.startsWith("/");
		if (closing)
			name = name.substring(1);
		else if (IsVoid(name))
			return null;

		Vector tags = GetTags(text);
		int index = -1;
		for (int i = 0; i < tags.size(); i++)
		{
			if (((Tag)tags.get(i)).start == tag.start)
				index = i;
		}
		if (index == -1)
			return null;

		int depth = 0;
		int step = closing ? -1 : 1;
		for (int i = index + step; i >= 0 && i < tags.size(); i += step)
		{
			Tag other = (Tag)tags.get(i);
			String otherName = GetName(other);
			if (otherName.equalsIgnoreCase(name) && !other.tag.trim().endsWith("/"))
				depth += closing ? -1 : 1;
			else if (otherName.equalsIgnoreCase("/" + name))
				depth += closing ? 1 : -1;
			else
				continue;

			if (depth < 0)
				return other;
		}
		return null;
	}

	/**
	 * True when the last "<?" before the offset is not closed by "?>" before it.
	 */
	public static boolean isInsidePhp(String text, int offset)
	{
		if (offset < 2)
			return false;
		int open = text.lastIndexOf("<?", offset - 2);
		if (open == -1)
			return false;
		int close = text.indexOf("?>", open + 2);
		return close == -1 || close >= offset;
	}

	/**
	 * All tags in text order. Comments run to "-->", and after a script or style opening tag the
	 * scan resumes at its closing tag.
	 */
	private static Vector GetTags(String text)
	{
		Vector tags = new Vector();
		int i = text.indexOf('<');
		while (i != -1 && i < text.length() - 1)
		{
			Tag tag = new Tag();
			tag.start = i;
			if (text.startsWith("<!--", i))
			{
				int close = text.indexOf("-->", i + 4);
				tag.end = close == -1 ? text.length() : close + 3;
			}
			else
			{
				int close = text.indexOf('>', i + 1);
				int next = text.indexOf('<', i + 1);
				if (close == -1)
					tag.end = next == -1 ? text.length() : next;
				else if (next != -1 && next < close)
					tag.end = next;
				else
					tag.end = close + 1;
			}
			tag.tag = text.substring(i + 1, text.charAt(tag.end - 1) == '>' ? tag.end - 1 : tag.end);
			tags.add(tag);

			int from = tag.end;
			String name = GetName(tag).toLowerCase();
			if (name.equals("script") || name.equals("style"))
			{
				int close = text.toLowerCase().indexOf("</" + name, from);
				if (close != -1)
					from = close;
			}
			i = text.indexOf('<', from);
		}
		return tags;
	}

	private static String GetName(Tag tag)
	{
		String text = tag.tag.trim();
		int i = 0;
		while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '>')
			i++;
		String name = text.substring(0, i);
		if (name.endsWith("/") && name.length() > 1)
			name = name.substring(0, name.length() - 1);
		return name;
	}

	private static boolean IsVoid(String name)
	{
		for (int i = 0; i < kVoidTags.length; i++)
		{
			if (kVoidTags[i].equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
