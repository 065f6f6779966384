/*
 * Narrow gutter panel that draws a warning or error icon beside each Problem's line in the given
 * editor pane. SetErrors stores the list, sets a preferred width of 12 pixels and repaints, and
 * paint places each icon from its line's on-screen position.
 */
package com.eltatra.texteditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ErrorDisplayer extends JPanel
{
	private Vector                  mErrors;
	private LineCountedEditorPane   mEditor;

	/**
	 * Icons are loaded once from the system class path and shared by every instance.
	 */
	public static Image             kErrImage= Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/texteditor/images/err.gif"));
	public static Image             kWarnImage= Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/texteditor/images/warn.gif"));

	public ErrorDisplayer(LineCountedEditorPane editor)
	{
		mEditor= editor;

		setBorder(BorderFactory.createLineBorder(Color.black));
	}

	public void SetErrors(Vector errors)
	{
		setPreferredSize(new Dimension(12, 10));

		setOpaque(true);
		setBackground(Color.WHITE);

		mErrors= errors;
		
		repaint();
	}

	@Override
	public void paint(Graphics g)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());

		// An exception for any problem, such as a line beyond the document, silently skips it and
		// every later problem in the list.
		try
		{
			setFont(TextEditor.mEditorFont);

			if ((mErrors== null)||(mErrors.size()== 0))
			{
			}
			else
			{
				for (int i= 0; i < mErrors.size(); i++)
				{
					Problem			prb= (Problem) mErrors.get(i);
					int y=0;

     				// y is the line's top plus one, and the icon is drawn 10 pixels above that: a
     				// line whose top is 40 gets its icon at 31.
     				y= mEditor.modelToView(mEditor.getLineStartOffset(prb.GetLine())).y;
					y++;

					g.setColor(Color.white);

					// type 1 is a warning, anything else an error
					if (prb.GetType()== Problem.WARNING)
					{
						g.drawImage(kWarnImage, 0, y- 10, this);
					}
					else
					{
						g.drawImage(kErrImage, 0, y- 10, this);
					}
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
}
