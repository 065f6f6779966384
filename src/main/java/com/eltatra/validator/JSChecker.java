/*
 * Checks JavaScript by compiling it with Rhino and collecting the compiler's errors and warnings
 * through an ErrorReporter. It then adds warnings for local variables that reuse the name of a
 * global variable or function. The member list for that name check comes from SetMembers; until it
 * holds elements, only compiler diagnostics are reported. ParseErrors resets the counts and
 * creates a new problem list on each call.
 */
package com.eltatra.validator;

import com.eltatra.texteditor.IErrorParser;
import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.java.ELEMENT;
import com.eltatra.texteditor.java.ParsedElement;
import com.eltatra.utils.EditorUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

public class JSChecker implements IErrorParser
{
	/**
	 * Replaced by a new Vector on each ParseErrors call, so a reference taken from an earlier
	 * GetErrors keeps the old results.
	 */
	private Vector mErrors;
	private String mFileName;
	private int mErrorsCount = 0;
	private int mWarningCount = 0;
	private Vector<ParsedElement> mMembers;
	
	public JSChecker(String fileName)
	{
		mFileName = fileName;
	}
	
	public Vector GetErrors() 
	{
		return mErrors;
	}
	
	public int[] GetCounts() 
	{
		return new int[]{mErrorsCount, mWarningCount};
	}
	
	public void ParseErrors(String textContent, String fileName) 
	{
		mErrorsCount = 0;
		mWarningCount = 0;
		mErrors = new Vector();
		
		// Context.enter is paired with the Context.exit after compilation, which releases the
		// context bound to this thread.
		Context cont = Context.enter();
		cont.setErrorReporter(new ErrorReporter() 
		{
			public void error (String message, String sourceName, int line, String lineSource,int lineOffset) 
			{
				mErrorsCount++;
				// Counting goes on past MAX_ERRORS so GetCounts gives the full total, while only
				// the first MAX_ERRORS errors are stored.
				if(mErrorsCount > EditorUtils.MAX_ERRORS)
					return;
				Problem problem = new Problem(message, Problem.ERROR, line, lineOffset);
				mErrors.add(problem);
			}
			
			public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset) 
			{
				// Returns an exception for Rhino to throw instead of recording a Problem; such an
				// exception is caught around compileString.
				return new EvaluatorException(message);
			}
			
			public void warning (String message, String sourceName, int line, String lineSource, int lineOffset) 
			{
				mWarningCount++;
				if(mWarningCount > EditorUtils.MAX_WARNINGS)
					return;
				Problem problem = new Problem(message, Problem.WARNING, line, lineOffset);
				mErrors.add(problem);
			}
			}
		);
		try 
		{
			// Compiles without running the script; line numbers passed to the reporter start at 1.
			cont.compileString(textContent, mFileName, 1, null);		
		}
		catch(EvaluatorException re)
		{
		}
		Context.exit();
		
		CheckMembers();
	}
	
	/**
	 * Copies the given elements into a list owned by this checker; passing null empties it, which
	 * switches the name check off.
	 */
	public void SetMembers(Vector<ParsedElement> members) 
	{
		if(mMembers == null) 
		{
			mMembers = new Vector<ParsedElement>();
		}
		else 
		{
			mMembers.clear();
		}
		if(members != null) 
		{
			mMembers.addAll(members);
		}
	}
	
	/**
	 * Sorts members into global function names (the text before "("), global variables (no owner
	 * class) and local variables (with an owner class), then warns for each global name also found
	 * among the locals. For example, a global "count" and a member "count" with an owner class
	 * give one warning placed at the local member's caret position.
	 */
	private void CheckMembers() 
	{
		if(mMembers == null || mMembers.size() == 0) 
			return;
		Vector<String> globVarsStr = new Vector<String>();
		Vector<String> globFuncsStr = new Vector<String>();
		HashSet<String> localVars = new HashSet<String>();
		Hashtable<String, ParsedElement> nameToElement = new Hashtable<String, ParsedElement>();
		
		Iterator<ParsedElement> it = mMembers.iterator();
		while(it.hasNext()) 
		{
			ParsedElement element = it.next();
			// kind 3 marks a function
			if(element.getKind() == ELEMENT.METHOD) 
			{
				globFuncsStr.add(element.getName().substring(0, element.getName().indexOf("(")));
			}
			else 
			{
				String clazz = element.getOwnerClass();
				if(clazz == null) 
				{
					globVarsStr.add(element.getName());
				}
				else 
				{
					localVars.add(element.getName());
					// When several locals share a name, the later one replaces the earlier, so the
					// warning points at the last one listed.
					nameToElement.put(element.getName(), element);
				}
			}
		}
		// Sorting puts the variable warnings in name order; the function warnings keep member
		// order.
		Collections.sort(globVarsStr);
		Iterator<String> iterator = globVarsStr.iterator();
		while(iterator.hasNext()) 
		{
			String name = iterator.next();
			if(localVars.contains(name)) 
			{
				ParsedElement element = nameToElement.get(name);
				// Line and column are -1; the caret position set on the next line places the
				// warning instead.
				Problem problem = new Problem("Local variable '" + name + "' overrides a global variable with the same name.", Problem.WARNING, -1, -1);
				problem.SetCaretPos(element.getCaretPosition());
				mErrors.add(problem);
			}
		}
		iterator = globFuncsStr.iterator();
		while(iterator.hasNext()) 
		{
			String name = iterator.next();
			if(localVars.contains(name)) 
			{
				ParsedElement element = nameToElement.get(name);
				Problem problem = new Problem("Local variable '" + name + "' overrides a global function with the same name.", Problem.WARNING, -1, -1);
				problem.SetCaretPos(element.getCaretPosition());
				mErrors.add(problem);
			}
		}
	}
}
