/*
 * Holds one task-list entry: its kind, which is one of the k constants, a description, a file name
 * and a character position in that file. Every field can be changed after construction.
 */
package com.eltatra.texteditor;

public class Task {
    private int mType;
    private String mDescription;
    private String mFileName;
    private int mCharPos;

    /**
     * Type codes stored in mType. SetType does not check that a value is one of them.
     */
    public static final int kTask = 0;
    public static final int kBug = 1;
    public static final int kError = 2;
    public static final int kWarning = 3;
    public static final int kTodo = 4;

    /**
     * The arguments come in a different order from the field declarations: type, position, file
     * name, description.
     */
    public Task(int aType, int aCharPos, String aFileName, String aDescription) {
        mType = aType;
        mCharPos = aCharPos;
        mFileName = aFileName;
        mDescription = aDescription;
    }

    public int GetType() {
        return mType;
    }

    public void SetType(int mType) {
        this.mType = mType;
    }

    public String GetDescription() {
        return mDescription;
    }

    public void SetDescription(String aDescription) {
        mDescription = aDescription;
    }

    public String GetFileName() {
        return mFileName;
    }

    public void SetFileName(String aFileName) {
        mFileName = aFileName;
    }

    public int GetPositionInFile() {
        return mCharPos;
    }

    public void SetPositionInFile(int aPositionInFile) {
        mCharPos = aPositionInFile;
    }
}
