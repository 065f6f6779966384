/*
 * Records a file name and caret offset, given directly or read from an editor's current file and
 * text area.
 */
package com.eltatra.texteditor;

/**
 * Class to mark a position in text area
 * 
 */

public class Bookmark {

    private String mFileName;

    private int mCaretPosition;

    public Bookmark(String fileName, int caretPosition) {
        SetBookmark(fileName, caretPosition);
    }

    public Bookmark(Editor editor) {
        SetBookmark(editor);
    }

    public void SetBookmark(String fileName, int caretPosition) {
        mFileName = fileName;
        mCaretPosition = caretPosition;
    }

    public void SetBookmark(Editor editor) {
        // With no file open the call changes nothing, so a bookmark built from such an editor
        // keeps a null name and position 0.
        if (editor.GetFile() == null)
            return;
        mFileName = editor.GetFile().getName();
        mCaretPosition = editor.GetTextArea().getCaretPosition();
    }

    public String GetBookmarkFileName() {
        return mFileName;
    }

    public int GetBookmarkPosition() {
        return mCaretPosition;
    }
}
