/*
 * Validates XML text into a list of Problems, choosing the method on each ParseErrors call. With
 * isXSD or isDTD set, or when the text names neither a DTD nor a schema, it falls back to a
 * well-formedness check by a reused XML-mode TidyChecker. A DOCTYPE DTD sends the text to a
 * validating Xerces SAX parser, after the DTD reference is rewritten to a local path when one
 * exists. Schema references send it to a validating, namespace-aware DOM builder using W3C XML
 * Schema; that path adds problems without raising the counts. Counts and the problem list are
 * reset at the start of each call.
 */
package com.eltatra.validator;

import com.eltatra.completion.XmlUtils;
import com.eltatra.texteditor.IErrorParser;
import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FakeInputStream;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class XmlChecker implements IErrorParser
{
	private boolean isXSD = false;
	private boolean isDTD = false;
	private int mErrorCount = 0;
	private int mWarningCount = 0;
	/**
	 * Cleared in place by each ParseErrors call, so the Vector from GetErrors is shared and
	 * refilled.
	 */
	private Vector mErrors = new Vector();
	private TidyChecker mTidyWellformnessChecker;
	
	/**
	 * These are JAXP attribute names: the first selects the schema language and the second
	 * supplies the schema locations.
	 */
	static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
	
	public XmlChecker()
	{
		this(false, false);
	}
	
	public XmlChecker(boolean isXSD, boolean isDTD)
	{
		this.isXSD = isXSD;
		this.isDTD = isDTD;
	}
	
	/**
	 * Rewrites the first occurrence of the DTD reference before parsing so the parser loads a
	 * local file. For example, a relative "site.dtd" becomes the absolute path of that file
	 * resolved against fileUrl, but only if the file exists. A reference containing "://" is
	 * replaced only when XmlUtils.URIToLocal maps it.
	 */
	private void ValidateDTDBasedXML(String textContent, String dtdURL, String fileUrl) 
	{
		if(dtdURL != null) 
		{
			// A known DTD URL is redirected to a copy under the install folder's "dtds" directory.
			// replaceFirst matches dtdURL literally.
			String newDTD = XmlUtils.URIToLocal(dtdURL);
			if(newDTD != null) 
			{
				String dtdPath = TextEditor.GetInstallFolder().replace('\\', '/') + "dtds/" + newDTD;
				textContent = textContent.replaceFirst(Pattern.quote(dtdURL), Matcher.quoteReplacement(dtdPath));
			}
			else 
			{
				boolean isLocal = EditorUtils.IndexOf(dtdURL, "://") == -1;
				if(isLocal) 
				{
					File dtdFile = new File(fileUrl, dtdURL);
					if(dtdFile.exists()) 
					{
						textContent = textContent.replaceFirst(Pattern.quote(dtdURL), Matcher.quoteReplacement(dtdFile.getAbsolutePath().replace('\\', '/')));
					}
				}
			}
		}
		SAXParser parser = new SAXParser();
		
		try 
		{
			// Turns on DTD validation; if the feature is refused, parsing still runs without it.
			parser.setFeature("http://xml.org/sax/features/validation", true);
		}
		catch (SAXNotRecognizedException e) 
		{
			e.printStackTrace();
		}
		catch (SAXNotSupportedException e) 
		{
			e.printStackTrace();
		}
		
		ErrorHandler error = new ErrorHandler() 
		{

			public void error(SAXParseException exception) throws SAXException 
			{
				int codePosition = exception.getColumnNumber();
				int line = exception.getLineNumber();
				mErrorCount++;
				if(mErrorCount > EditorUtils.MAX_ERRORS)
					return;
				Problem problem = new Problem(exception.getMessage(), Problem.ERROR, line, codePosition);
				mErrors.add(problem);
			}

			// Fatal errors are stored even past MAX_ERRORS, though they still raise the count.
			public void fatalError(SAXParseException exception)throws SAXException 
			{
				int codePosition = exception.getColumnNumber();
				int line = exception.getLineNumber();
				mErrorCount++;
				Problem problem = new Problem(exception.getMessage(), Problem.ERROR, line, codePosition);
				mErrors.add(problem);
			}

			public void warning(SAXParseException exception) throws SAXException 
			{
				int codePosition = exception.getColumnNumber();
				int line = exception.getLineNumber();
				mWarningCount++;
				if(mWarningCount > EditorUtils.MAX_WARNINGS)
					return;
				Problem problem = new Problem(exception.getMessage(), Problem.WARNING, line, codePosition);
				mErrors.add(problem);
			}
			
		};
		parser.setErrorHandler(error);
		
		InputSource source = new InputSource(new FakeInputStream(textContent, true));		
		try
		{
			parser.parse(source);
		}
		catch (SAXException e) 
		{		
		}
		catch(IOException i) 
		{
			mErrorCount++;
			mErrors.add(new Problem(i.getMessage(), Problem.ERROR, 0, 0));
		}
		
	}
	
	public Vector GetErrors() 
	{
		return mErrors;
	}
	
	/**
	 * fileUrl is the document's location: the base for relative DTD paths and the systemId for
	 * schema lookup.
	 */
	public void ParseErrors(String textContent, String fileUrl) 
	{
		mErrorCount = 0;
		mWarningCount = 0;
		mErrors.clear();
		if(isXSD || isDTD) 
		{
			TidyValidation(textContent, fileUrl);			
		}
		else 
		{
			String dtd = null;
			try
			{
				// A failed DTD lookup is treated the same as having no DTD.
				dtd = XmlUtils.ExtractDTDFromXML(textContent);
			}
			catch(Exception e)
			{
			}
			if(dtd != null)
			{
				ValidateDTDBasedXML(textContent, dtd, fileUrl);
			}
			else
			{
				// ValidateVsXSD returns false only when no schema references are found, which
				// hands the text to Tidy instead.
				if(!ValidateVsXSD(textContent, fileUrl))
				{
					TidyValidation(textContent, fileUrl);
				}
			}
		}
	}
	
	private void TidyValidation(String textContent, String fileUrl) 
	{
		try 
		{
			// The Tidy checker is created once and reused. Its problems and counts are added.
			if(mTidyWellformnessChecker == null)
				mTidyWellformnessChecker = new TidyChecker(true);
			mTidyWellformnessChecker.ParseErrors(textContent, fileUrl);		
			// Tidy's problem list is built inside GetErrors, so GetErrors has to run before
			// GetCounts here for the counts to be filled.
			mErrors.addAll(mTidyWellformnessChecker.GetErrors());
			mErrorCount += mTidyWellformnessChecker.GetCounts()[0];
			mWarningCount += mTidyWellformnessChecker.GetCounts()[1];
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Collects the schema URIs named in the document, passes them as the schema source, and parses
	 * with the validating builder. Returns true whenever schemas were found, even if setup or
	 * parsing then throws; such failures add no Problem. Problems from this path are neither
	 * counted nor capped.
	 */
	private boolean ValidateVsXSD(String textContent, String fileUrl) 
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		try 
		{
			factory.setAttribute(JAXP_SCHEMA_LANGUAGE, "http://www.w3.org/2001/XMLSchema");
			XmlUtils.XMLNameSpace namespace = XmlUtils.ExtractXSDsFromXML(textContent, fileUrl);
			if(namespace == null || namespace.GetXSDs().length == 0)
				return false;
			String localXSDs[] = new String[namespace.GetXSDs().length];
			for(int i = 0; i < namespace.GetXSDs().length; i++) 
			{
				localXSDs[i] = namespace.GetXSDs()[i].GetXSDURI();
			}
			factory.setAttribute(JAXP_SCHEMA_SOURCE, localXSDs);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			ErrorHandler handler = new ErrorHandler() 
			{

				public void error(SAXParseException exception) throws SAXException 
				{
					if(EditorUtils.IndexOf(exception.getMessage(), "noNamespaceSchemaLocation") != -1)
						return;
					int codePosition = exception.getColumnNumber();
					int line = exception.getLineNumber();
					Problem problem = new Problem(exception.getMessage(), Problem.ERROR, line, codePosition);
					mErrors.add(problem);
				}

				public void fatalError(SAXParseException exception)throws SAXException 
				{
					if(EditorUtils.IndexOf(exception.getMessage(), "noNamespaceSchemaLocation") != -1)
						return;
					int codePosition = exception.getColumnNumber();
					int line = exception.getLineNumber();
					Problem problem = new Problem(exception.getMessage(), Problem.ERROR, line, codePosition);
					mErrors.add(problem);
				}
	
				public void warning(SAXParseException exception) throws SAXException 
				{
					int codePosition = exception.getColumnNumber();
					int line = exception.getLineNumber();
					Problem problem = new Problem(exception.getMessage(), Problem.WARNING, line, codePosition);
					mErrors.add(problem);				
				}
				
			};
			
			InputSource source = new InputSource(new FakeInputStream(textContent, true));
			// The systemId lets the parser resolve relative references against fileUrl.
			source.setSystemId(fileUrl);
			builder.setErrorHandler(handler);
			builder.parse(source);
		
		}
		catch(IllegalArgumentException i) 
		{
			
		}
		catch(Exception re) 
		{
				
		}
		return true;
	}
	
	private boolean ValidateXSD(String textContent, String fileUrl) 
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		try 
		{
			factory.setAttribute(JAXP_SCHEMA_LANGUAGE, "http://www.w3.org/2001/XMLSchema");
			XmlUtils.XMLNameSpace namespace = XmlUtils.ExtractXSDsFromXML(textContent, fileUrl);
			if(namespace != null)
			{
				String localXSDs[] = new String[namespace.GetXSDs().length];
				for(int i = 0; i < namespace.GetXSDs().length; i++) 
				{
					localXSDs[i] = namespace.GetXSDs()[i].GetXSDURI();
				}
				factory.setAttribute(JAXP_SCHEMA_SOURCE, localXSDs);
			}
			
			DocumentBuilder builder = factory.newDocumentBuilder();
			ErrorHandler handler = new ErrorHandler() 
			{

				public void error(SAXParseException exception) throws SAXException 
				{
					int codePosition = exception.getColumnNumber();
					int line = exception.getLineNumber();
					Problem problem = new Problem(exception.getMessage(), Problem.ERROR, line, codePosition);
					mErrors.add(problem);					 
				}

				public void fatalError(SAXParseException exception)throws SAXException 
				{
					int codePosition = exception.getColumnNumber();
					int line = exception.getLineNumber();
					Problem problem = new Problem(exception.getMessage(), Problem.ERROR, line, codePosition);
					mErrors.add(problem);
				}

				public void warning(SAXParseException exception) throws SAXException 
				{
					int codePosition = exception.getColumnNumber();
					int line = exception.getLineNumber();
					Problem problem = new Problem(exception.getMessage(), Problem.WARNING, line, codePosition);
					mErrors.add(problem);
				}
				
			};
			
			InputSource source = new InputSource(new FakeInputStream(textContent, true));
			source.setSystemId(fileUrl);
			builder.setErrorHandler(handler);
			builder.parse(source);
		}
		catch(IllegalArgumentException i) 
		{
			
		}
		catch(Exception re) 
		{
			
		}
		return true;	
	}
	
	/**
	 * After the schema path the counts can be 0 while problems are listed, because its handler
	 * does not count.
	 */
	public int[] GetCounts() 
	{
		return new int[]{mErrorCount, mWarningCount};
	}
}
