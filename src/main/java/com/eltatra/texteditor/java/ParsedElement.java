/*
 * Stores one outline entry: an owner class, a name, a signature, a type, modifiers, an access
 * level, a kind and a caret offset into the source. The kind decides which of the is-kind tests is
 * true, and the element type picks the text format used by toString. The caret offset is either
 * passed in or worked out by finding the signature inside a block of source text. The abstract,
 * volatile and transient flags are only ever read, so they keep their false defaults.
 */
package com.eltatra.texteditor.java;

import java.io.Serializable;

public class ParsedElement extends ELEMENT implements Serializable
{
	/*
	 * Class representing an element of java source code
	 * It can be an outer class, an interface , a field or a method
	 * W/o a scope level
	 */
	private String mOwnerClass;
	private String mName;
	private String mSignature;
	private boolean mIsStatic = false;
	private boolean mIsFinal = false;
	private String mType;
	private int mAccess;
	private int mKind;
	private boolean mIsAbstract = false;
	private boolean mIsVolatile = false;
	private boolean mIsTransient = false;
	private int mCaretPosition;
	/**
	 * Compared against the JAVA language id in toString to pick the short text form, and read by
	 * the renderer through GetElementType.
	 */
	private int mElementType;
	private static final long serialVersionUID = 1L;

	boolean debug=false;

	/**
	 * Passes a null parsing group so that the main constructor computes no offset, then stores the
	 * given caret position directly.
	 */
	public ParsedElement(String theOwnerClass,String theName,String theSignature,boolean theStatic,boolean theFinal,String theType,int theAccess,int theKind,int theCaretPos)
	{
		this(theOwnerClass,theName,theSignature,theStatic,theFinal,theType,theAccess,theKind,null);
		mCaretPosition = theCaretPos;
	}

	public ParsedElement(String theOwnerClass,String theName,String theSignature,boolean theStatic,boolean theFinal,String theType,int theAccess,int theKind,String theParsingGroup)	{
		this(theOwnerClass,theName,theSignature,theStatic,theFinal,theType,theAccess,theKind,theParsingGroup,0);
	}

	/**
	 * With a parsing group, the caret becomes mCaret plus the index of the signature in that
	 * group: group "int x; void f(){" with signature "void f(){" and mCaret 100 gives 107, and a
	 * signature that is not found gives mCaret minus 1.
	 */
	public ParsedElement(String theOwnerClass,String theName,String theSignature,boolean theStatic,boolean theFinal,String theType,int theAccess,int theKind,String theParsingGroup ,int mCaret)
	{
		mOwnerClass = theOwnerClass;
		mName = theName;
		mSignature = theSignature;
		mIsStatic = theStatic;
		mIsFinal = theFinal;
		mType = theType;
		mAccess = theAccess;
		mKind = theKind;
		if (theParsingGroup!=null)
			mCaretPosition = mCaret + findCaretPos(mSignature , theParsingGroup);

	}

	/**
	 * Only the signature is set, so the kind keeps its default 0, which equals CLASS, and the name
	 * and owner stay null.
	 */
	public ParsedElement()	{
		mSignature = "Outline";
	}

	public int GetElementType()		{
		return mElementType;
	}

	private int findCaretPos(String theSignature , String theParsingArea)
	{
		return theParsingArea.indexOf(theSignature);
	}

	public String getOwnerClass()
	{
		return mOwnerClass;
	}

	public String getName(){return mName;}

	public String getSignature(){return mSignature;}

	public String getType(){return mType;}

	public int getKind()
	{
		return mKind;
	}

	public boolean isStatic()
	{
		return mIsStatic;
	}

	public boolean isFinal()
	{
		return mIsFinal;
	}

	public boolean isAbstract()
	{
		return mIsAbstract;
	}

	public boolean isTransient()
	{
		return mIsTransient;
	}

	public boolean isVolatile()
	{
		return mIsVolatile;
	}

	public boolean isField()
	{
		return (mKind ==FIELD?true:false);
	}

	public boolean isMethod()
	{
		return (mKind ==METHOD?true:false);
	}

	public boolean isClass()
	{
		return (mKind ==CLASS?true:false);
	}

	public boolean isPackage()
	{
		return (mKind ==PACKAGE?true:false);
	}

	public boolean isInterface()
	{
		return (mKind == INTERFACE?true:false);
	}

	public int getAccess()
	{
		return mAccess;
	}

	/**
	 * For JAVA elements: a method shows its signature cut before the first "{" (if "{" is at index
	 * 0 or missing, the whole signature is shown), a field shows "name:type", and another kind
	 * shows its bare name only when it has no owner. For other element types every form except the
	 * ownerless one is prefixed with "owner:".
	 */
	public String toString()	{
		if (mElementType==JAVA)		{
			if (isMethod())		{
				if (mSignature.indexOf("{")>0)
					return mSignature.substring(0 , mSignature.indexOf("{"));
				else
					return mSignature;
			}   else if (isField())	{
				return mName + ":" + mType;

			}	else {
				if (mOwnerClass == null)
					return mName;
				return mName + ":" + mType;

			}
		}
		else	{
			if (isMethod())		{
				if (mSignature.indexOf("{")>0)
					return mOwnerClass + ":" +mSignature.substring(0 , mSignature.indexOf("{"));
				else
					return mOwnerClass + ":" + mSignature;
			}   else if (isField())	{
				return mOwnerClass + ":" + mName + ":" + mType;

			}	else {
				if (mOwnerClass == null)
					return mName;
				return mOwnerClass + ":" + mName + ":" + mType;

			}
		}
	}
	public int getCaretPosition()
	{
		return mCaretPosition;
	}
}
