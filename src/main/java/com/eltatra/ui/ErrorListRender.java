/*
 * Renders entries of a list of Problem values, drawing each in the default label font with an
 * error or warning icon when the row is not selected. Every value must be a Problem, or the cast
 * throws ClassCastException.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.Problem;
import com.eltatra.texteditor.TextEditor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class ErrorListRender extends DefaultListCellRenderer
{
	private static final Font font;
	
	static 
	{
		// Captures the default JLabel font once, then reapplies it to every cell.
		font = new JLabel().getFont();		
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component k = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Problem p = (Problem)value;
		setFont(font);
		// Selected rows keep the icon the super call left, which is null for non-Icon values;
		// types other than ERROR or WARNING get no icon at all.
		if(p.GetType() == Problem.ERROR && !isSelected)
		{
			setIcon(mErr);			
		}
		if(p.GetType() == Problem.WARNING && !isSelected)
		{
			setIcon(mWarn);			
		}
		
		return k;
	}
	
	private static final ImageIcon mErr = TextEditor.GetImageIcon("com/eltatra/texteditor/images/err.gif");
	private static final ImageIcon mWarn = TextEditor.GetImageIcon("com/eltatra/texteditor/images/warn.gif");
	
	
	
}
