package com.eltatra.texteditor.renderers;

import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.TextEditor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * The list cell renderer used in the error list.
 */
public class ErrorlistRenderer extends DefaultListCellRenderer
{
    /**
     * The label's default font, so every cell uses the platform label font whatever font the list
     * sets.
     */
    private Font font = new JLabel().getFont();
    private ImageIcon mErr = TextEditor.GetImageIcon("com/eltatra/texteditor/images/err.gif");
    private ImageIcon mWarn = TextEditor.GetImageIcon("com/eltatra/texteditor/images/warn.gif");

    /**
     * Override parent class method in order to show an icon based on the
     * problem type and the line and description of the problem as text.
     *
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The list must hold only Problem objects; any other value throws ClassCastException here.
        Problem problem = (Problem) value;

        setFont(font);

        StringBuffer outputText = new StringBuffer();

        // Type 0 is an error.
        if (problem.GetType() == Problem.ERROR)
        {
            // Types other than 0 and 1 set no icon of their own.
            setIcon(mErr);
        }

        // Type 1 is a warning.
        if (problem.GetType() == Problem.WARNING)
        {
            setIcon(mWarn);
        }

        if (problem.GetLine() != -1)
        {
            outputText.append(TextEditor.GetResource("line"));
            outputText.append(problem.GetLine());
            outputText.append(" ");
        }

        // Append also the detailed description.
        setToolTipText(problem.GetDescription());
        outputText.append(problem.GetDescription());
        setText(outputText.toString());
        return result;
    }
}
