/*
 * Reads the FreeMarker directive list from a classpath text resource once and caches it in a
 * static Vector. Lines starting with "!!" are skipped, a header line gives a name and a close
 * flag, and the lines between "[Start]" and "[End]" form that entry's description. At "[End]" the
 * entry is added as an XmlTag and an XmlTag.FMTag named "#" plus the name. Closing "/#" forms are
 * queued and appended only after every opening form.
 */
package com.eltatra.completion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class FreeMarkerCompletionParser
{
	private static final String kDescStart = "[Start]";
	private static final String kDescEnd = "[End]";
	private static final String kCommentStart = "!!";

	private static final Vector kFMTags = new Vector();

	private static final int kTagItem = 0;
	private static final int kDescriptionItem = 1;

	private static final String kFreemarkerRes = "com/eltatra/xml/fm.xml";

	public static Vector GetFMTags()
	{
		// A non-empty cache is returned at once; if reading yields nothing, each later call reads
		// the resource again.
		if (kFMTags.size() > 0)
			return kFMTags;

		// Closing tags are collected separately and appended after all
		// the opening tags have been read.
		Vector nonEnclosedTags = new Vector();

		// Load the fm.xml resource
		URL url = ClassLoader.getSystemResource(kFreemarkerRes);
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(url.openStream()));

			String line = null;
			StringBuffer desc = null;
			String tag = null;

			boolean readDesc = false;
			boolean hasClose = true;

			while ((line = br.readLine()) != null)
			{
				if (line.startsWith(kCommentStart))
					continue;

				if (line.equals(kDescStart))
				{
					readDesc = true;
					continue;
				}

				if (line.equals(kDescEnd))
				{
					readDesc = false;

					// An "[End]" with no header line before it adds nothing.
					if (tag == null)
						continue;

					XmlTag xmlObj = new XmlTag("#" + tag, desc.toString(), false, !hasClose);
					kFMTags.add(xmlObj);

					XmlTag.FMTag fmxmlObj = new XmlTag.FMTag("#" + tag, desc.toString(), false,
							!hasClose);
					kFMTags.add(fmxmlObj);

					// For a header such as "if 0", "#if" and "/#if" entries are both produced; any
					// other flag value gives only the "#" pair.
					if (hasClose)
					{
						xmlObj = new XmlTag("/#" + tag, desc.toString(), true);
						nonEnclosedTags.add(xmlObj);

						fmxmlObj = new XmlTag.FMTag("/#" + tag, desc.toString(), false, !hasClose);
						nonEnclosedTags.add(fmxmlObj);
					}

					tag = null;
					desc = null;
					// Resets to the defaults so the next entry does not inherit this entry's name,
					// description or flag.
					hasClose = true;

					continue;
				}

				if (readDesc == false)
				{
					// The first token is the directive name; the second decides hasClose, and a
					// header with fewer than two tokens throws and ends the read.
					StringTokenizer st = new StringTokenizer(line, " ");
					tag = st.nextToken();
					hasClose = st.nextToken().equals("0");
				}
				else
				{
					if (desc == null)
						desc = new StringBuffer(line);
					else
						desc.append("\n" + line);
				}
			}
			br.close();
		}
		catch (Exception ble)
		{
			// Any failure, including a resource that is not found, ends the read here, and the
			// entries added so far are kept.
			ble.printStackTrace(System.out);
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (Exception closeEx)
				{
				}
			}
		}

		// Closing forms are appended even after a failed read, behind all the opening forms.
		kFMTags.addAll(nonEnclosedTags);

		return kFMTags;
	}
}
