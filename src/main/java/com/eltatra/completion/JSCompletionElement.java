/*
 * Holds one completion candidate: a class, function or variable name, with the arguments and
 * description of a function. GetCompletionString turns it into the text to insert.
 */
package com.eltatra.completion;

import com.eltatra.texteditor.TextEditor;

import java.util.Vector;

public class JSCompletionElement
{
    public static final int kClass= 0;
    public static final int kFunction= 1;
    public static final int kVariable= 2;

    private String mName;
    private Vector mArgs;
    private int mType;
    private String mDescription;

    public static final String FILL_ARGUMENT_NAMES_PREF="FillJavaScriptArgs";
    /**
     * Read from the preferences once, when the class is loaded, with true as the default; because
     * the field is public and not final, other code can change it at run time.
     */
    public static boolean FILL_ARGUMENT_NAMES= TextEditor.GetPreference(FILL_ARGUMENT_NAMES_PREF, true);

    public JSCompletionElement(String name, int type)
    {
        mName= name;
        mType= type;
        mArgs= new Vector();
    }

    public void AddArgument(String arg)
    {
        mArgs.add(arg);
    }

    public void SetDescription(String desc)
    {
        mDescription= desc;
    }

    public String GetDescription()
    {
        return mDescription;
    }

    /**
     * Classes and variables insert just their name. A function inserts "name()" when argument
     * filling is off; otherwise it lists its arguments, so "f" with arguments "a" and "b" gives
     * "f(a, b)".
     */
    public String GetCompletionString()
    {
        if (mType == kClass || mType == kVariable) return mName;

        if (!FILL_ARGUMENT_NAMES) return mName + "()";

        StringBuffer builder= new StringBuffer();

        builder.append(mName);
        builder.append('(');

        for (int i= 0; i < mArgs.size(); i++)
        {
            if (i > 0)
                builder.append(", ");
            builder.append(mArgs.get(i));
        }

        builder.append(')');

        return builder.toString();
    }

    public int GetType()
    {
        return mType;
    }

    public String GetName()
    {
        return mName;
    }
}
