/*
 * Overview stripe beside an editor that draws one small bar per Problem, scaled so the whole
 * document fits the editor's visible height. Each paint rebuilds the clickable bar rectangles and
 * records in the shared ProblemState whether errors, only warnings or nothing was drawn. Pressing
 * a bar moves the editor's caret to that problem, and hovering shows a hand cursor with the
 * problem's description as a tooltip. Component and container events only trigger a repaint and
 * revalidate.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.EditorUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

public class ErrorStripe extends JPanel implements ComponentListener
{
	private Vector                  mErrors;
	private int                     mPixPerLine;
	/**
	 * Hit areas from the latest paint; the mouse handlers read them, so clicks follow what was
	 * last drawn.
	 */
	private Vector                  mRectangles= new Vector();
	private ProblemState            mProblemState;
	private LineCountedEditorPane   mEditor;

	public ErrorStripe(LineCountedEditorPane editor, ProblemState problemState)
	{
		mEditor= editor;
		mProblemState= problemState;

		addMouseListener(new MousePressed());
		addMouseMotionListener(new MouseMove());

		addComponentListener(this);
		addContainerListener
		(
			new ContainerListener()
			{
				public void componentAdded(ContainerEvent e)
				{
					repaint();
					revalidate();
				}

				public void componentRemoved(ContainerEvent e)
				{
					repaint();
					revalidate();
				}
			}
		);

		setOpaque(true);

		// Width 14 matches the bar width drawn in paint.
		setPreferredSize(new Dimension(14, 12));
		revalidate();
	}

	public void SetErrors(Vector errors)
	{
		mErrors= errors;
		repaint();
	}

	@Override
	public void paint(Graphics g)
	{
		if (mEditor.getVisibleRect()== null) 
		{
			return;
		}

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Cleared and reset before the empty check, so a null or empty list leaves no clickable
		// bars and a kNone state.
		mRectangles.clear();
		// 0: no problems, 1: warnings only, 2: errors
		mProblemState.SetType(ProblemState.kNone);

		if ((mErrors== null)||(mErrors.size()== 0))
		{
			return;
		}

		setFont(mEditor.getFont());

		boolean hasErrors= false;
		boolean hasWarnings= false;

		mPixPerLine= mEditor.getVisibleRect().height/ (mEditor.getLineCount());

		if (mPixPerLine== 0)
		{
			mPixPerLine= 1;
		}

		// warnings first so errors are drawn on top
		for (int i= 0; i < mErrors.size(); i++)
		{
			Problem problem= (Problem) mErrors.get(i);

			if (problem.GetType()== Problem.WARNING)
			{
				hasWarnings= true;

				// The hit rectangle covers only the top 2 pixel rows of the bar, while the drawn
				// outline spans 4.
				Rectangle rect= new Rectangle(0, (problem.GetLine()- 1)* mPixPerLine, 14, 2);

				g.setColor(Color.orange.darker());
				g.drawRect(0, (problem.GetLine()- 1)* mPixPerLine, 14, 3);

				g.setColor(Color.orange);
				g.fillRect(1, (problem.GetLine()- 1)* mPixPerLine+ 1, 13, 2);

				mRectangles.add(new ErrorObject(problem, rect));
			}
		}

		// A problem of any type other than WARNING or ERROR is drawn in neither pass. Errors are
		// appended to mRectangles after warnings, which decides which bar wins where bars overlap
		// in the mouse handlers.
		for (int i= 0; i < mErrors.size(); i++)
		{
			Problem problem= (Problem) mErrors.get(i);

			if (problem.GetType()== Problem.ERROR)
			{
				hasErrors= true;

				Rectangle rect= new Rectangle(0, (problem.GetLine()- 1)* mPixPerLine, 14, 2);

				g.setColor(Color.red.darker());
				g.drawRect(0, (problem.GetLine()- 1)* mPixPerLine, 14, 3);

				g.setColor(Color.red);
				g.fillRect(1, (problem.GetLine()- 1)* mPixPerLine+ 1, 13, 2);

				mRectangles.add(new ErrorObject(problem, rect));
			}
		}

		// Errors outrank warnings when summarising into the shared state.
		if (hasErrors)
		{
			mProblemState.SetType(ProblemState.kError);
		}
		else if (hasWarnings)
		{
			mProblemState.SetType(ProblemState.kWarning);
		}
	}

	public void componentHidden(ComponentEvent e)
	{
		repaint();
		revalidate();
	}

	public void componentMoved(ComponentEvent e)
	{
		repaint();
		revalidate();
	}

	public void componentResized(ComponentEvent e)
	{
		repaint();
		revalidate();
	}

	public void componentShown(ComponentEvent e)
	{
		repaint();
		revalidate();
	}

	class MousePressed implements MouseListener
	{
		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		/**
		 * Every bar under the point moves the caret, so where bars overlap, the last one in the
		 * list sets the final caret position, and an error outranks a warning.
		 */
		public void mousePressed(MouseEvent e)
		{
			for (int i= 0; i < mRectangles.size(); i++)
			{
				ErrorObject err= (ErrorObject) mRectangles.get(i);

				if (err.rectangle.contains(e.getPoint()))
				{
					mEditor.setCaretPosition(err.problem.GetCaretPos());
				}
			}
		}

		public void mouseReleased(MouseEvent e)
		{
		}
	}

	class ErrorObject
	{
		public Rectangle rectangle;
		public Problem   problem;

		public ErrorObject(Problem problem, Rectangle rect)
		{
			this.rectangle= rect;
			this.problem= problem;
		}
	}

	class MouseMove implements MouseMotionListener
	{
		public void mouseDragged(MouseEvent e)
		{
			revalidate();
		}

		/**
		 * The first matching bar supplies the tooltip, its description passed through
		 * GetBrokenText with 30; with no match the tooltip is cleared and the cursor reset.
		 */
		public void mouseMoved(MouseEvent e)
		{
			revalidate();

			for (int i= 0; i < mRectangles.size(); i++)
			{
				ErrorObject err= (ErrorObject) mRectangles.get(i);

				if (err.rectangle.contains(e.getPoint()))
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					
					setToolTipText(EditorUtils.GetBrokenText(err.problem.GetDescription(), 30));

					return;
				}
			}

			setToolTipText(null);

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
