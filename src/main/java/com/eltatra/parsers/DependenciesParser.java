/*
 * Collects the local files that an HTML or PHP page refers to. Parse reads the page and runs three
 * scans in order. Link tags whose text has "rel" before "stylesheet" give CSS entries from href.
 * Script tags give Script entries from src, and require/include statements inside <? ?> blocks
 * give PHP entries. Paths containing "://" are skipped, and the rest are resolved against the
 * page's directory and canonicalized. GetDependencies returns null until Parse has run, and each
 * Parse call replaces the list.
 */
package com.eltatra.parsers;

import com.eltatra.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// This class tries to find local CSS, script and PHP files that the parsed file depends on.
public class DependenciesParser {
	
	private File mFile;
	
	/**
	 * Null until Parse runs; rebuilt from empty on every call.
	 */
	private ArrayList<Dependency> mDependencies;
	
	public DependenciesParser(File f) {
		mFile = f;
	}
	
	public void Parse() {
		// With no parent directory this is null, and new File(null, child) then resolves the path
		// alone.
		File basePath = mFile.getParentFile();
		
		mDependencies = new ArrayList<Dependency> ();
		
		String fileContent=FileUtils.GetFileContent(mFile.getAbsolutePath());
		
		int i;
		
		// in CSS the files are in standard format - <link rel="stylesheet" type="text/css" href="styles/about.css">
		Pattern patternCSS = Pattern.compile(kParseCSS, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher matcherCSS = patternCSS.matcher(fileContent);		
		while (matcherCSS.find()) {
			String linkText=matcherCSS.group(1);
			
			int relIndex=linkText.toLowerCase().indexOf("rel");
			int	stylesheetIndex=linkText.toLowerCase().indexOf("stylesheet");
			// Searched in lowercase, so rel="Stylesheet" qualifies, while text with "stylesheet"
			// before every "rel" does not.
			if (relIndex!=-1 && stylesheetIndex!=-1 && stylesheetIndex>relIndex) {
				
				int hrefIndex=linkText.toLowerCase().indexOf("href");
				if (hrefIndex==-1) 
					continue;
				
				StringBuffer link=new StringBuffer();
				
				// Skips '=', spaces and quotes until a character is collected, then stops at the
				// next space or quote: ` href = "styles/a.css" media` yields "styles/a.css".
				for (i=hrefIndex+4; i<linkText.length(); i++) {
					char c=linkText.charAt(i);
					
					if (c!='=' && c!=' ' && c!='\'' && c!='"') 
						link.append(c);
					
					if (c==' ' || c=='\'' || c=='"')
						if (link.length()>0) 
							break;
				}
				
				if (link.toString().indexOf("://")==-1) {				
					try {
						// A path whose canonicalization throws IOException is dropped without
						// notice.
						mDependencies.add(new Dependency("CSS", (new File(basePath, link.toString())).getCanonicalFile()));
					} catch (IOException e) {
					}
				} 				
			}
		}
		
		// in JS they are just "<script src="scripts/menu.js"></script>"
		Pattern patternJS = Pattern.compile(kParseJS, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher matcherJS = patternJS.matcher(fileContent);		
		while (matcherJS.find()) {
			String linkText=matcherJS.group(1);
			
			// Uses the first "src" in the tag text; tags without one are ignored.
			int scriptIndex=linkText.toLowerCase().indexOf("src");
			if (scriptIndex==-1)
				continue;			
			
			StringBuffer link=new StringBuffer();
			
			for (i=scriptIndex+3; i<linkText.length(); i++) {
				char c=linkText.charAt(i);
				
				if (c!='=' && c!=' ' && c!='\'' && c!='"') 
					link.append(c);
				
				if (c==' ' || c=='\'' || c=='"') 
					if (link.length()>0) 
						break;
			}
			
			if (link.toString().indexOf("://")==-1) {
				try {
					mDependencies.add(new Dependency("Script", (new File(basePath, link.toString())).getCanonicalFile()));
				} catch (IOException e) {
				}
			}
		}
		
		// also in PHP they are "require ext/standard/standard.php;" and "include ext/standard/standard.php;"
		Pattern patternPHPglobal = Pattern.compile("<[?](.*?)[?]>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher matcherPHPglobal = patternPHPglobal.matcher(fileContent);
		while (matcherPHPglobal.find()) {
			String phpText=matcherPHPglobal.group(1);			
			
			Pattern patternPHP = Pattern.compile(kParsePHP, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
			Matcher matcherPHP = patternPHP.matcher(phpText);			
			while (matcherPHP.find()) {
				String php=matcherPHP.group(1);
				
				StringBuffer link=new StringBuffer();
				
				// Parentheses are skipped too: `("lib/a.php")` yields lib/a.php, and ` 'x.php'`
				// yields x.php.
				for (i=0; i<php.length(); i++) {
					char c=php.charAt(i);
					
					if (c!='=' && c!=' ' && c!='\'' && c!='"' && c!='(' && c!=')') 
						link.append(c);
					
					if (c==' ' || c=='\'' || c=='"' || c==')') 
						if (link.length()>0) 
							break;
				}
				
				if (link.toString().indexOf("://")==-1) {				
					try {
						mDependencies.add(new Dependency("PHP", (new File(basePath, link.toString())).getCanonicalFile()));
					} catch (IOException e) {
					}	
				}
			}			
		}	
	}
	
	private static final String kParseCSS = "<link(.*?)>";
	private static final String kParseJS = "<script(.*?)>";
	/**
	 * Matches require, include and their _once forms, capturing lazily up to the first ';'.
	 */
	private static final String kParsePHP = "(?:require|include)(?:_once)?(.*?);";
	
	public ArrayList<Dependency> GetDependencies() {
		return mDependencies;
	}
	
	/**
	 * Stand-alone check that prints how a relative path resolves against a file's directory; it
	 * does not call Parse.
	 */
	public static void main(String[] args) {
		String path="E:/webroot/topmenu.php";
		String dep="./top.php";
		
		File self=new File(path);
		File dependency = new File(self.getParent(), dep);
		
		try {
			System.out.println(dependency.getCanonicalFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
