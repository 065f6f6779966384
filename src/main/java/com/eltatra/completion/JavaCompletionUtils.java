/*
 * Extracts the identifier around, before or after an editor's caret by scanning the editor text
 * for identifier characters. Each method returns "" when the caret is at the very end of the text.
 */
package com.eltatra.completion;

import com.eltatra.texteditor.LineCountedEditorPane;

public class JavaCompletionUtils
{
    /**
     * Scans back from the caret, then forward to the end of the word: in "ab cd" with the caret at
     * 4, the backward scan stops at the space at 2, moves on to 3, and the forward scan returns
     * "cd".
     */
    public static String getIdentifierOnCaret(LineCountedEditorPane editor)
    {        
        String code= editor.getText();
        int length= code.length();

        int pos= editor.getCaretPosition();
        if (pos == length) return "";
        
        int start= pos;
        while (start > 0)
        {
            if (!Character.isJavaIdentifierPart(code.charAt(start))) break;
            start--;
        }

        if (!Character.isJavaIdentifierPart(code.charAt(start)))
            start++;

        int end= start;        
        while (end < length)
        {
            if (!Character.isJavaIdentifierPart(code.charAt(end))) break;
            end++;
        }

        return code.substring(start, end);
    }

    /**
     * In "ab cd" with the caret at 4, the scan stops at the space at 2, moves on to 3, and returns
     * "c". With the caret at 0 the start becomes -1, is raised to 0, and the method returns "".
     */
    public static String getIdentifierBeforeCaret(LineCountedEditorPane editor)
    {
        String code= editor.getText();
        int length= code.length();

        int pos= editor.getCaretPosition();
        if (pos == length) return "";

        int start= pos - 1;
        while (start > 0)
        {
            if (!Character.isJavaIdentifierPart(code.charAt(start))) break;
            start--;
        }

        if (start < 0 || !Character.isJavaIdentifierPart(code.charAt(start)))
            start++;
        
        if (start >= pos) return "";

        return code.substring(start, pos);
    }

    /**
     * Returns the identifier characters from the caret forward; if the caret sits on a
     * non-identifier character, the result is "".
     */
    public static String getIdentifierAfterCaret(LineCountedEditorPane editor)
    {
        String code= editor.getText();
        int length= code.length();

        int pos= editor.getCaretPosition();
        if (pos == length) return "";

        int end= pos;
        while (end < length)
        {
            if (!Character.isJavaIdentifierPart(code.charAt(end))) break;
            end++;
        }

        return code.substring(pos, end);
    }    
}
