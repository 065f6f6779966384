/*
 * Draws a small marker image in a narrow strip beside the editor, at the line that holds the
 * caret. It listens to the editor's caret and repaints on every move; each paint re-measures the
 * line height from the shared editor font and resizes the strip to the editor's height.
 */
package com.eltatra.texteditor;

import com.eltatra.jedit.JEditTextArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class LinePointer extends JComponent implements CaretListener
{
    private JEditTextArea mEditor;
    private int lineHeight = 0;
    private int mInset = 0;

    private static final Image lineImg = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/texteditor/images/linecursor.gif"));
	
    public LinePointer(JEditTextArea editor)
    {
        super();

        mEditor = editor;
        setOpaque(false);
        setBackground(Color.white);

        mEditor.addCaretListener(this);
		mEditor.getFont();
    }

	@Override
	public void paint(Graphics g)
	{
		// Ölçüyü bul
		lineHeight = getFontMetrics(TextEditor.mEditorFont).getHeight();
		mInset = lineHeight - 10;

		setFont(TextEditor.mEditorFont);
		setSize(10, mEditor.getHeight());
		setPreferredSize(new Dimension(10, mEditor.getHeight()));

		try{
			int line = mEditor.getLineOfOffset(mEditor.getCaretPosition());

			g.drawImage(lineImg, 0, lineHeight * line + mInset, this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    public void caretUpdate(CaretEvent e)
    {
        repaint();
    }
}
