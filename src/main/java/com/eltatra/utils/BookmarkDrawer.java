package com.eltatra.utils;

import com.eltatra.texteditor.DrawableTask;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.Task;
import com.eltatra.texteditor.TextEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This panels draws tasks/bookmarks on the very left of the editor
 */
public class BookmarkDrawer extends JPanel
{
	/**
	 * The images for different type of tasks
	 */
	private static Image kTaskImage     = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/imgs/task-task.png"));
	private static Image kWarnImage     = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/imgs/task-warning.png"));
	private static Image kErrImage      = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/imgs/task-error.png"));
	private static Image kTodoImage     = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/imgs/task-todo.png"));
	private static Image kBugImage      = Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("com/eltatra/imgs/task-bug.png"));

	/** The editor whose tasks and bookmarks we draw */
	private Editor mEditor;



	/**
	 * Create an instance of the drawer
	 * @param editor the editor whose tasks and bookmarks are drawn
	 */
	public BookmarkDrawer(Editor editor)
	{
		mEditor = editor;
		// The 36-pixel width holds two icon columns: bookmarks are drawn at x=1 and tasks at x=18.
		// The height of 10 is only a minimum; the layout sets the real height.
		setPreferredSize(new Dimension(36, 10));
		setBorder(BorderFactory.createLineBorder(Color.black));
		setOpaque(true);
		setBackground(Color.WHITE);
	}


	/**
	 * The base and the infamous paint method
	 * @param g the graphics device
	 */
	public void paint(Graphics g)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The colour stays white so that each fillRect below clears a white box behind an icon
		// before the icon is drawn.
		g.setColor(Color.WHITE);
		DrawableTask[] tasks = TextEditor.GetTasks(mEditor.GetFile(), mEditor);

		for(int i = 0; i < tasks.length; i++)
		{
			try
			{
				// The line's start offset is mapped to view coordinates. An exception here skips
				// only this task, so one bad line number does not stop the others from being
				// drawn.
				Rectangle rectangle = mEditor.GetTextArea().modelToView(mEditor.GetTextArea().getLineStartOffset(tasks[i].GetLineNumber()));
				int y = rectangle.y + 1;
				// Rows with a negative y are not drawn.
				if(y < 0) continue;
				Image img = GetImage(tasks[i]);
				g.fillRect(18, y, img.getWidth(this), img.getHeight(this));
				g.drawImage(img, 18, y, this);
			}
			catch(Exception ioex) {}

		}

		// see if we have  some open bookmarks
		DrawableBookmark[] bookamrks = TextEditor.GetBookmarks(mEditor.GetFile(), mEditor);

		for(int i = 0; i < bookamrks.length; i++)
		{
			try
			{
				Rectangle rectangle = mEditor.GetTextArea().modelToView(mEditor.GetTextArea().getLineStartOffset(bookamrks[i].GetLineNumber()));
				int y = rectangle.y + 1;
				if(y < 0) continue;
				// The bookmark number is an index into kBookmarkImages. A number outside that
				// array throws, the catch swallows it, and nothing is drawn for that bookmark.
				Image img = TextEditor.kBookmarkImages[bookamrks[i].GetBookmarkNumber()];
				g.fillRect(1, y, img.getWidth(this), img.getHeight(this));
				g.drawImage(img, 1, y, this);
			}
			catch(Exception ioex) {}
		}
	}


	/**
	 * Get al proper image for a task
	 * @param task the task we want to get the image for
	 * @return the associated image
	 */
	public static Image GetImage(DrawableTask task)
	{
		return GetImage(task.GetType());
	}


	/**
	 * Get a proper image for a type of task
	 * @param type the integer constant that represents a type of task
	 * @return the associated image
	 */
	public static Image GetImage(int type)
	{
		// Type codes 0 to 4 each map to an icon. Any other value falls back to the plain task
		// image.
		switch(type)
		{
			case Task.kTask:    return kTaskImage;
			case Task.kBug:     return kBugImage;
			case Task.kError:   return kErrImage;
			case Task.kWarning: return kWarnImage;
			case Task.kTodo:    return kTodoImage;
		}

		return kTaskImage;
	}

    
}
