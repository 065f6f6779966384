package com.eltatra.parsers.javascript;

import com.eltatra.texteditor.html.TreeElement;
import com.eltatra.texteditor.java.ParsedElement;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.Assignment;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.ObjectLiteral;
import org.mozilla.javascript.ast.ObjectProperty;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.VariableDeclaration;
import org.mozilla.javascript.ast.VariableInitializer;

/**
 * Reads the top-level declarations of a script: functions, variables, object literals and the
 * members given to objects and prototypes ("A.prototype.f = function(x) {}" is f(x) of A).
 * Functions are named with their arguments, "foo(a, b)"; their signature is the bare name.
 * Positions are offsets in the script plus the offset given (where the script starts in its
 * page). Code with errors gives what the parser could recover.
 */
public class JSParser
{
	private static final int kClass = 0;
	private static final int kField = 2;
	private static final int kMethod = 3;

	private int mOffset;
	private Vector mParsedElements = new Vector();
	private Vector mHTMLElements = new Vector();
	// objects and prototypes by name, with the outline entry that groups their members
	private Hashtable mOwners = new Hashtable();

	public JSParser(String content, int offset)
	{
		mOffset = offset;
		if (content == null)
			return;
		try
		{
			CompilerEnvirons environment = new CompilerEnvirons();
			environment.setRecoverFromErrors(true);
			environment.setIdeMode(true);
			environment.setLanguageVersion(Context.VERSION_ES6);
			environment.setErrorReporter(new ErrorReporter()
			{
				public void warning(String message, String source, int line, String lineSource, int offset)
				{
				}

				public void error(String message, String source, int line, String lineSource, int offset)
				{
				}

				public EvaluatorException runtimeError(String message, String source, int line, String lineSource, int offset)
				{
					return new EvaluatorException(message, source, line, lineSource, offset);
				}
			});
			AstRoot root = new Parser(environment).parse(content, "", 1);
			for (org.mozilla.javascript.Node node : root)
				ReadStatement((AstNode)node);
		}
		catch (Exception e)
		{
			// what was read before the parser gave up is kept
		}
	}

	/**
	 * The declarations as ParsedElements: functions of kind 3, variables and members of kind 2,
	 * members with their object as owner class.
	 */
	public Vector GetOutlineVectorAsParsedElements()
	{
		return mParsedElements;
	}

	/**
	 * The declarations as outline entries: functions of type 3, variables of type 2, objects and
	 * prototypes of type 0 with their members as children.
	 */
	public Vector GetOutlineVectorAsHTMLElements()
	{
		return mHTMLElements;
	}

	private void ReadStatement(AstNode node)
	{
		if (node instanceof FunctionNode)
		{
			FunctionNode function = (FunctionNode)node;
			if (function.getFunctionName() != null)
				AddFunction(null, function.getName(), function, function.getFunctionName());
		}
		else if (node instanceof VariableDeclaration)
		{
			List variables = ((VariableDeclaration)node).getVariables();
			for (int i = 0; i < variables.size(); i++)
			{
				VariableInitializer variable = (VariableInitializer)variables.get(i);
				if (variable.getTarget() instanceof Name)
					AddValue(null, variable.getTarget().toSource(), variable.getInitializer(), variable.getTarget());
			}
		}
		else if (node instanceof ExpressionStatement && ((ExpressionStatement)node).getExpression() instanceof Assignment)
		{
			Assignment assignment = (Assignment)((ExpressionStatement)node).getExpression();
			AstNode left = assignment.getLeft();
			if (left instanceof Name)
			{
				AddValue(null, left.toSource(), assignment.getRight(), left);
			}
			else if (left instanceof PropertyGet)
			{
				// A.f = ..., A.prototype.f = ..., A.prototype = {...}
				PropertyGet property = (PropertyGet)left;
				String owner = property.getTarget().toSource();
				String name = property.getProperty().getIdentifier();
				if (owner.endsWith(".prototype"))
					owner = owner.substring(0, owner.length() - ".prototype".length());
				if (name.equals("prototype") && assignment.getRight() instanceof ObjectLiteral)
					AddMembers(owner, (ObjectLiteral)assignment.getRight(), left);
				else
					AddValue(owner, name, assignment.getRight(), property.getProperty());
			}
		}
	}

	/**
	 * A variable or member: a function when its value is one, an object with members when its
	 * value is an object literal, else a plain variable.
	 */
	private void AddValue(String owner, String name, AstNode value, AstNode at)
	{
		if (value instanceof FunctionNode)
		{
			AddFunction(owner, name, (FunctionNode)value, at);
		}
		else if (value instanceof ObjectLiteral && owner == null)
		{
			// the outline shows the object once, as the group of its members
			mParsedElements.add(new ParsedElement(null, name, name, false, false, "", 3, kField, mOffset + at.getAbsolutePosition()));
			AddMembers(name, (ObjectLiteral)value, at);
		}
		else
		{
			AddVariable(owner, name, at);
		}
	}

	private void AddMembers(String owner, ObjectLiteral object, AstNode at)
	{
		GetOwner(owner, at);
		List properties = object.getElements();
		for (int i = 0; i < properties.size(); i++)
		{
			ObjectProperty property = (ObjectProperty)properties.get(i);
			AstNode key = property.getLeft();
			String name = key instanceof Name ? ((Name)key).getIdentifier() : key.toSource();
			if (name.startsWith("\"") || name.startsWith("'"))
				name = name.substring(1, name.length() - 1);
			AddValue(owner, name, property.getRight(), key);
		}
	}

	private void AddFunction(String owner, String name, FunctionNode function, AstNode at)
	{
		List params = function.getParams();
		StringBuffer args = new StringBuffer();
		for (int i = 0; i < params.size(); i++)
			args.append(i > 0 ? ", " : "").append(((AstNode)params.get(i)).toSource());
		String display = name + "(" + args + ")";
		int position = mOffset + at.getAbsolutePosition();
		mParsedElements.add(new ParsedElement(owner, display, name, false, false, "", 3, kMethod, position));
		AddEntry(owner, display, kMethod, position, at);
	}

	private void AddVariable(String owner, String name, AstNode at)
	{
		int position = mOffset + at.getAbsolutePosition();
		mParsedElements.add(new ParsedElement(owner, name, name, false, false, "", 3, kField, position));
		AddEntry(owner, name, kField, position, at);
	}

	private void AddEntry(String owner, String name, int type, int position, AstNode at)
	{
		TreeElement entry = new TreeElement(name);
		entry.mType = type;
		entry.mCaretPos = position;
		if (owner == null)
		{
			mHTMLElements.add(entry);
		}
		else
		{
			TreeElement group = GetOwner(owner, at);
			entry.mParent = group;
			group.children.add(entry);
		}
	}

	/**
	 * The outline entry of an object or prototype, made on first use.
	 */
	private TreeElement GetOwner(String owner, AstNode at)
	{
		TreeElement group = (TreeElement)mOwners.get(owner);
		if (group == null)
		{
			group = new TreeElement(owner);
			group.mType = kClass;
			group.mCaretPos = mOffset + at.getAbsolutePosition();
			group.children = new Vector();
			mOwners.put(owner, group);
			mHTMLElements.add(group);
		}
		return group;
	}
}
