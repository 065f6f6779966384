/*
 * Tests a problem's description against a text criterion in one of three ways: as a prefix, as a
 * suffix or as a substring. The enabled flag is only stored here; ErrorListFilterManager checks it
 * before calling matches.
 */
package com.eltatra.texteditor.errorlist;

import com.eltatra.texteditor.Problem;

public class ErrorListFilter 
{
	/**
	 * ErrorListFilterManager saves a type as its decimal digits but reads back only one character,
	 * so codes must stay in 0 to 9 to survive a save and load.
	 */
	public static final int STARTS_WITH = 0;
    public static final int ENDS_WITH = 1;
    public static final int CONTAINS = 2;
     
    private String mCriterion;
    private int mType = CONTAINS;
    private boolean mIsEnabled;

    public ErrorListFilter(int type, boolean enabled, String criterion) 
    {
        mType = type;
        mIsEnabled = enabled;
        mCriterion = criterion;
    }

    public String getCriterion() 
    {
        return mCriterion;
    }

    public void setCriterion(String value) 
    {
        mCriterion = value;
    }

    public int getType() 
    {
        return mType;
    }

    public void setType(int type) 
    {
        mType = type;
    }

    public boolean isEnabled() 
    {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) 
    {
        mIsEnabled = isEnabled;
    }

    public boolean matches(Problem problem) 
    {        
        switch(mType)
        {
        	case ErrorListFilter.STARTS_WITH:
        		return problem.GetDescription().startsWith(mCriterion);        	
        	case ErrorListFilter.ENDS_WITH:
        		return problem.GetDescription().endsWith(mCriterion);
        	case ErrorListFilter.CONTAINS:
        		return problem.GetDescription().contains(mCriterion);
        	// Any type code outside the three constants matches every problem.
        	default:
        		break;
        }
        return true;
    }
}
