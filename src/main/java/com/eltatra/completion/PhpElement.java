/*
 * Holds one PHP completion entry, a variable, function or class, with an optional ordered
 * parameter list. From these it derives every text the completion UI needs: list text from
 * toString, inserted text from GetCompletionString, help text from GetDescription and a signature
 * tooltip from GetParamTooltipDesc. Parameters must be added before SetDescription or the first
 * toString call, since both capture the parameter list at that moment. How parameters appear in
 * the inserted text depends on two static preference flags read when the class loads.
 */
package com.eltatra.completion;

import com.eltatra.texteditor.TextEditor;

import java.util.Vector;

public class PhpElement
{
	/**
	 * One of kVariable, kFunction or kClass; the default is kFunction, but the constructor always
	 * overwrites it.
	 */
	private int mType = kFunction;
	/**
	 * Null until the first AddParameter call, so HasParams means at least one parameter was added.
	 */
	private Vector mParameters;
	private String mName;
	private String mDescription;
	/**
	 * Display text cached on the first toString call.
	 */
	private String mToString;
	private String mReturnType;
	
	public final static int kVariable = 0;
	public final static int kFunction = 1;
	public final static int kClass = 2;
	
	public static final String COMPLETE_PREDEFINED_PARAMETERS_PREF = "COMPLETE_PREDEFINED_PARAMETERS";
	/**
	 * Public and non-final, so a change at runtime affects later GetCompletionString calls; when
	 * true it takes precedence over COMPLETE_PREDEFINED_TYPES.
	 */
	public static boolean COMPLETE_PREDEFINED_PARAMETERS = TextEditor.GetPreference(COMPLETE_PREDEFINED_PARAMETERS_PREF, true);

	public static final String COMPLETE_PREDEFINED_TYPES_PREF = "COMPLETE_PREDEFINED_TYPES";
	public static boolean COMPLETE_PREDEFINED_TYPES = TextEditor.GetPreference(COMPLETE_PREDEFINED_TYPES_PREF, false);

	public PhpElement(String pName, int pType, String pReturnType)
	{
		mName = pName;
		mType = pType;
		mReturnType = pReturnType;
	}

	public int GetType()
	{
		return mType;
	}

	public String GetName()
	{
		return mName;
	}

	public void AddParameter(String pParamType, String pParamName, boolean pParamOptional)
	{
		if (mParameters == null)
			mParameters = new Vector();

		mParameters.add(new Parameter(pParamType, pParamName, pParamOptional));
	}

	/**
	 * Appends the parameter list as it stands now; parameters added later are missing from this
	 * description.
	 */
	public void SetDescription(String pDesc)
	{
		mDescription = pDesc + GetParamDesc();
	}
	
	public String GetReturnType()
	{
		return mReturnType;
	}

	/**
	 * Lists each parameter as type, name and required or optional after a ".\nParameters:\n"
	 * header, e.g. ".\nParameters:\nstring str(required), int len(optional)"; returns an empty
	 * string when there are no parameters.
	 */
	public String GetParamDesc()
	{
		if (mParameters != null)
		{
			StringBuffer aBuf = new StringBuffer();

			aBuf.append(".\nParameters:\n");

			for (int i=0; i< mParameters.size(); i++)
			{
				if (i != 0)
					aBuf.append(", ");

				Parameter aParam = (Parameter) mParameters.get(i);

				aBuf.append(aParam.pType);
				aBuf.append(" ");
				aBuf.append(aParam.pName);

				aBuf.append("(");

				aBuf.append(aParam.pOptional ? "optional" : "required");

				aBuf.append(")");
			}

			return aBuf.toString();
		}

		return "";
	}

	/**
	 * Formats a signature with optional parameters in brackets, e.g. "substr(string str, [int
	 * len])"; returns null without parameters, which ShowParameterInsight treats as nothing to
	 * show.
	 */
	public String GetParamTooltipDesc()
	{
		if (mParameters != null)
		{
			StringBuffer aBuf = new StringBuffer();

			aBuf.append(GetName() + "(");

			for (int i=0; i< mParameters.size(); i++)
			{
				if (i != 0)
					aBuf.append(", ");

				Parameter aParam = (Parameter) mParameters.get(i);

				if (aParam.pOptional)
					aBuf.append("[");

				aBuf.append(aParam.pType);
				aBuf.append(" ");
				aBuf.append(aParam.pName);

				if (aParam.pOptional)
					aBuf.append("]");
			}

			aBuf.append(")");

			return aBuf.toString();
		}

		return null;
	}

	/**
	 * Builds a default only when no description was set, e.g. "strlen function" followed by the
	 * parameter list, and caches it.
	 */
	public String GetDescription()
	{
		if (mDescription == null)
		{
			mDescription = mName + (mType == kVariable ? " variable" : (mType == kClass ? " class" : " function"));

			if (mType == kFunction)
			{
				StringBuffer aBuf = new StringBuffer();

				if (mParameters != null)
				{
					for (int i=0; i< mParameters.size(); i++)
					{
						if (i != 0)
							aBuf.append(", ");

						Parameter aParam = (Parameter) mParameters.get(i);

						aBuf.append(aParam.pType);
						aBuf.append(" ");
						aBuf.append(aParam.pName);

						aBuf.append("(");

						aBuf.append(aParam.pOptional ? "optional" : "required");

						aBuf.append(")");
					}

					mDescription += ".\nParameters:\n" + aBuf.toString();
				}
			}
		}

		return mDescription;
	}

	/**
	 * Cached after the first call: variables show as "$name", classes as the bare name, and
	 * functions as the name with typed parameters, such as "substr(string str, int len)".
	 */
	public String toString()
	{
		if (mToString != null)
			return mToString;

		if (mType == kVariable)
		{
			mToString = "$" + mName;
			return mToString;
		}
		else if (mType == kClass)
		{
			mToString = mName;
			return mToString;
		}
		
		StringBuffer aBuf = new StringBuffer();

		aBuf.append(mName);
		aBuf.append("(");
		if (mParameters != null)
		{
			for (int i=0; i< mParameters.size(); i++)
			{
				if (i != 0)
					aBuf.append(", ");

				Parameter aParam = (Parameter) mParameters.get(i);

				aBuf.append(aParam.pType);
				aBuf.append(" ");
				aBuf.append(aParam.pName);
			}
		}
		aBuf.append(")");

		 mToString = aBuf.toString();
		 
		 return mToString;
	}

	public boolean HasParams()
	{
		return mParameters != null;
	}

	/**
	 * Built fresh on every call from the current flags. With parameters (string str, int len) it
	 * yields "substr($str, $len)" when COMPLETE_PREDEFINED_PARAMETERS is set, "substr(string,
	 * int)" when only COMPLETE_PREDEFINED_TYPES is set, and "substr()" when neither is.
	 */
	public String GetCompletionString()
	{
		if (mType == kVariable)
		{
			return "$" + mName;
		}
		else if (mType == kClass)
		{
			return mName;
		}
		
		StringBuffer aBuf = new StringBuffer();

		aBuf.append(mName);
		aBuf.append("(");
		if (mParameters != null)
		{
			if (COMPLETE_PREDEFINED_PARAMETERS)
			{
				for (int i=0; i< mParameters.size(); i++)
				{
					if (i != 0)
						aBuf.append(", ");

					Parameter aParam = (Parameter) mParameters.get(i);

					aBuf.append("$");
					aBuf.append(aParam.pName);
				}
			}
			else if (COMPLETE_PREDEFINED_TYPES)
			{
				for (int i=0; i< mParameters.size(); i++)
				{
					if (i != 0)
						aBuf.append(", ");

					Parameter aParam = (Parameter) mParameters.get(i);

					aBuf.append(aParam.pType);
				}
			}
		}
		
		aBuf.append(")");

		return aBuf.toString();
	}

	private class Parameter
	{
		private String pName;
		private String pType;
		private boolean pOptional;

		Parameter(String pType, String pName, boolean pOptional)
		{
			this.pName = pName;
			this.pType = pType;
			this.pOptional = pOptional;
		}
	}
}
