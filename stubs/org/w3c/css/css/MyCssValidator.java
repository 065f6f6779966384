/*
 * Stand-in for org.w3c.css.css.MyCssValidator, the CSS validator front end that
 * com.eltatra.validator.CSSChecker calls and that no package registry serves. parse(url) checks the
 * style sheet at url with the W3C CSS validator engine (nu.validator:cssvalidator, org.w3c.css.*)
 * and returns the text report CSSChecker reads: a "Line : N message" line per error, then a
 * "Warnings" header and a "Line : N message" line per warning.
 */
package org.w3c.css.css;

import com.eltatra.utils.FakeOutputStream;

import java.net.URL;

import org.w3c.css.parser.CssError;
import org.w3c.css.parser.CssParseException;
import org.w3c.css.util.ApplContext;
import org.w3c.css.util.Warning;

public class MyCssValidator
{
	public static FakeOutputStream parse(String url) throws Exception
	{
		ApplContext applContext = new ApplContext("en");
		// Level 1 is the validator's "normal report": level 2 would add a colour-legibility note to
		// nearly every rule.
		applContext.setWarningLevel(1);
		StyleSheetParser parser = new StyleSheetParser();
		parser.parseURL(applContext, new URL(url), null, null, null, StyleSheetOrigin.AUTHOR);
		StyleSheet styleSheet = parser.getStyleSheet();
		styleSheet.setWarningLevel(1);
		styleSheet.findConflicts(applContext);

		FakeOutputStream out = new FakeOutputStream();
		StringBuffer report = out.GetBuffer();
		CssError errors[] = styleSheet.getErrors().getErrors();
		for(int i = 0; i < errors.length; i++)
		{
			Throwable exception = errors[i].getException();
			String message = exception.getMessage();
			String context = null;
			if(exception instanceof CssParseException)
			{
				CssParseException parseException = (CssParseException)exception;
				if(parseException.getContexts() != null && !parseException.getContexts().isEmpty())
				{
					String contextText = parseException.getContexts().toString();
					context = contextText.substring(1, contextText.length() - 1);
				}
				if(message == null && parseException.getException() != null)
					message = parseException.getException().getMessage();
			}
			if(message == null)
				message = "Parse error";
			AddLine(report, errors[i].getLine(), context, message);
		}
		Warning warnings[] = styleSheet.getWarnings().getWarnings();
		report.append("Warnings (" + warnings.length + ")\n");
		for(int i = 0; i < warnings.length; i++)
		{
			String context = warnings[i].getContext() == null ? null : warnings[i].getContext().toString();
			AddLine(report, warnings[i].getLine(), context, warnings[i].getWarningMessage());
		}
		return out;
	}

	/**
	 * One line per problem: only the first line of a long parser message is kept, and the rule's
	 * selectors come before the message, e.g. "Line : 4 p: Property “colr” doesn't exist".
	 */
	private static void AddLine(StringBuffer report, int line, String context, String message)
	{
		int end = message.indexOf('\n');
		if(end != -1)
			message = message.substring(0, end);
		report.append("Line : " + line + " " + (context == null ? "" : context + ": ") + message.trim() + "\n");
	}
}
