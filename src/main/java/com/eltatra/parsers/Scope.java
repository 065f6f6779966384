package com.eltatra.parsers;

import java.lang.reflect.Modifier;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A brace block of a Java source: the file (root), a class, interface or enum, a method or
 * constructor, or an initializer block (kind and name null). Lines count from 0. The begin line
 * is the line of the opening brace (of the name for a method without a body), so the line after
 * it is the first line of the body.
 * Items are the nested scopes and the fields, a field being the row
 * {modifiers, name, line, type}.
 */
public class Scope
{
	Vector mItems = new Vector();
	private String mName;
	private String mKind;
	private Scope mParent;
	private int mBeginLine;
	private int mEndLine;
	private int mModifiers;
	private int mLevel;
	/**
	 * Methods only: the parameter types, as "(int, String)", and the return type.
	 */
	String mParameters;
	String mType;

	public Scope(Scope parent, String name, String kind, int modifiers, int beginLine)
	{
		mParent = parent;
		mName = name;
		mKind = kind;
		mModifiers = modifiers;
		mBeginLine = beginLine;
		mEndLine = beginLine;
		mLevel = parent == null ? 0 : parent.mLevel + 1;
		if (parent != null)
			parent.mItems.add(this);
	}

	public int size()
	{
		return mItems.size();
	}

	public Object elementAt(int index)
	{
		return mItems.elementAt(index);
	}

	public String getScopeName()
	{
		return mName;
	}

	public String getScopeKind()
	{
		return mKind;
	}

	public Scope getParentScope()
	{
		return mParent;
	}

	public int getBeginLine()
	{
		return mBeginLine;
	}

	void SetEndLine(int line)
	{
		mEndLine = line;
	}

	public int getModifiers()
	{
		return mModifiers;
	}

	/**
	 * 0 for the file, 1 for a top-level class, one more for each nesting.
	 */
	public int getLevel()
	{
		return mLevel;
	}

	void AddField(int modifiers, String name, int line, String type)
	{
		mItems.add(new String[] {Modifier.toString(modifiers), name, String.valueOf(line), type});
	}

	/**
	 * The members visible at a line: the fields and methods of every class scope enclosing it,
	 * keyed by name (methods by name and parameters), inner declarations over outer ones. Fields
	 * are {modifiers, name, line, type}; methods {modifiers, name, parameters, return type, line}.
	 */
	public TreeMap getMembers(int line)
	{
		TreeMap members = new TreeMap();
		AddMembers(line, members);
		return members;
	}

	private void AddMembers(int line, TreeMap members)
	{
		for (int i = 0; i < mItems.size(); i++)
		{
			Object item = mItems.get(i);
			if (item instanceof String[])
			{
				members.put(((String[])item)[1], item);
			}
			else
			{
				Scope scope = (Scope)item;
				if (scope.mParameters != null)
				{
					members.put(scope.mName + scope.mParameters, new String[] {Modifier.toString(scope.mModifiers),
						scope.mName, scope.mParameters, scope.mType, String.valueOf(scope.mBeginLine)});
				}
			}
		}
		for (int i = 0; i < mItems.size(); i++)
		{
			Object item = mItems.get(i);
			if (item instanceof Scope)
			{
				Scope scope = (Scope)item;
				if (scope.mKind != null && scope.mKind.indexOf("class") != -1 && scope.mBeginLine <= line && line <= scope.mEndLine)
					scope.AddMembers(line, members);
			}
		}
	}
}
