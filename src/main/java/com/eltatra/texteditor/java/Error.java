/*
 * Carries one parsing error as a file name, a description and an int position, all fixed by the
 * constructor and read back through the three getters.
 */
package com.eltatra.texteditor.java;

public class Error
{
    /**
     * Basic class that specifies an error string in parsing process
     */
    private String    mFileName;
    private String    mDescription;
    private int         mPosition;

    public Error(String theFileName,String theDescription,int thePosition)
    {
        mFileName = theFileName;
        mDescription = theDescription;
        mPosition = thePosition;
    }

    public String GetDescription(){return mDescription;}
    public String GetFileName(){return mFileName;}
    public int GetPosition(){return mPosition;}
}
