package com.eltatra.jedit;

import com.eltatra.texteditor.IContentListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * Plain document that keeps its token marker's line states in step with the text, tells its
 * content listener about every edit, knows whether it changed since it was saved and records undo
 * history once StartUndo was called.
 */
public class SyntaxDocument extends PlainDocument
{
	/** Tab settings shared by all documents; SetPrefs sets them from the preferences. */
	private static boolean kUseTabs = true;
	private static int kTabSize = 4;
	private static boolean kAutoIndent = true;

	protected TokenMarker tokenMarker;

	private IContentListener mContentListener;
	private boolean mDirty;

	/** Null until StartUndo; JEditTextArea.undo/redo use it. */
	UndoManager mUndo;
	private CompoundEdit mCompoundEdit;
	private int mCompoundDepth;

	public SyntaxDocument()
	{
		addUndoableEditListener(new UndoableEditListener()
		{
			public void undoableEditHappened(UndoableEditEvent aEvent)
			{
				if (mUndo == null)
					return;
				if (mCompoundEdit != null)
					mCompoundEdit.addEdit(aEvent.getEdit());
				else
					mUndo.addEdit(aEvent.getEdit());
			}
		});
	}

	/**
	 * Sets the tab and indent preferences ("usetabs", "tabsize", "autoindent") for all documents.
	 */
	public static void SetPrefs(boolean aUseTabs, int aTabSize, boolean aAutoIndent)
	{
		kUseTabs = aUseTabs;
		kTabSize = aTabSize;
		kAutoIndent = aAutoIndent;
	}

	public static int GetTabSize()
	{
		return kTabSize;
	}

	/**
	 * A tab, or GetTabSize() spaces when tabs are not used.
	 */
	public static String GetTabString()
	{
		if (kUseTabs)
			return "\t";
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < kTabSize; i++)
			b.append(' ');
		return b.toString();
	}

	public static boolean IsAutoIndent()
	{
		return kAutoIndent;
	}

	public TokenMarker getTokenMarker()
	{
		return tokenMarker;
	}

	/**
	 * Sets the marker and marks every line. A null marker means no colouring.
	 */
	public void setTokenMarker(TokenMarker tm)
	{
		tokenMarker = tm;
		if (tm == null)
			return;
		tokenMarker.insertLines(0, getDefaultRootElement().getElementCount());
		tokenizeLines();
	}

	public void tokenizeLines()
	{
		tokenizeLines(0, getDefaultRootElement().getElementCount());
	}

	/**
	 * Marks len lines from start, then the lines after them as long as a line's end state changes.
	 */
	public void tokenizeLines(int start, int len)
	{
		if (tokenMarker == null || !tokenMarker.supportsMultilineTokens())
			return;
		Segment lineSegment = new Segment();
		Element map = getDefaultRootElement();
		int count = map.getElementCount();
		try
		{
			for (int i = start; i < count; i++)
			{
				Element lineElement = map.getElement(i);
				int lineStart = lineElement.getStartOffset();
				getText(lineStart, lineElement.getEndOffset() - lineStart - 1, lineSegment);
				tokenMarker.markTokens(lineSegment, i);
				if (i >= start + len - 1 && !tokenMarker.isNextLineRequested())
					break;
			}
		}
		catch (BadLocationException bl)
		{
			bl.printStackTrace();
		}
	}

	/**
	 * Edits made until endCompoundEdit undo as one.
	 */
	public void beginCompoundEdit()
	{
		if (mCompoundDepth++ == 0 && mUndo != null)
			mCompoundEdit = new CompoundEdit();
	}

	public void endCompoundEdit()
	{
		if (--mCompoundDepth == 0 && mCompoundEdit != null)
		{
			mCompoundEdit.end();
			mUndo.addEdit(mCompoundEdit);
			mCompoundEdit = null;
		}
	}

	/**
	 * Drops the history so far and records the edits from now on.
	 */
	public void StartUndo()
	{
		mUndo = new UndoManager();
		mCompoundEdit = null;
		mCompoundDepth = 0;
	}

	public void SetContentListener(IContentListener aListener)
	{
		mContentListener = aListener;
	}

	public boolean IsDirty()
	{
		return mDirty;
	}

	public void SetClean()
	{
		mDirty = false;
	}

	protected void fireInsertUpdate(DocumentEvent evt)
	{
		if (tokenMarker != null)
		{
			DocumentEvent.ElementChange ch = evt.getChange(getDefaultRootElement());
			if (ch == null)
				tokenizeLines(getDefaultRootElement().getElementIndex(evt.getOffset()), 1);
			else
			{
				// The replaced lines' last entry moves to the last new line, whose state the line
				// after it was marked from; the same holds for deleteLines below.
				int removed = ch.getChildrenRemoved().length;
				int added = ch.getChildrenAdded().length;
				tokenMarker.insertLines(ch.getIndex() + removed - 1, added - removed);
				tokenizeLines(ch.getIndex(), added);
			}
		}
		Changed();
		super.fireInsertUpdate(evt);
	}

	protected void fireRemoveUpdate(DocumentEvent evt)
	{
		if (tokenMarker != null)
		{
			DocumentEvent.ElementChange ch = evt.getChange(getDefaultRootElement());
			if (ch != null)
				tokenMarker.deleteLines(ch.getIndex(), ch.getChildrenRemoved().length - ch.getChildrenAdded().length);
			tokenizeLines(getDefaultRootElement().getElementIndex(evt.getOffset()), 1);
		}
		Changed();
		super.fireRemoveUpdate(evt);
	}

	private void Changed()
	{
		mDirty = true;
		if (mContentListener != null)
			mContentListener.ContentChanged();
	}
}
