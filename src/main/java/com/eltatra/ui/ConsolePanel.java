/*
 * Shows a running process's standard output in a tab with Clear, Close and Remove finished tasks
 * buttons. A reader thread started by the constructor reads the output line by line, hands each
 * append to UIUtils.invoke, and sets mFinished when the stream ends or fails. Close reads that
 * flag to decide whether closing must first ask to stop the process. The panel removes itself from
 * the tabbed pane it was given.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class ConsolePanel extends JPanel
{
	private Process mProcess;
	private JTextArea mTextArea;
	private JScrollPane mScroll;
	/**
	 * Written by the reader thread and read by Close on the UI side, hence volatile.
	 */
	private volatile boolean mFinished = false;
	private JButton mClear;
	private JButton mClose;
	private JButton mClearFinished;
	private JLabel mTitle;
	
	private JTabbedPane mParent;
	
	public ConsolePanel(String title, Process process, JTabbedPane parent)
	{
		mParent = parent;
		mClear = new JButton("Clear");
		mClose = new JButton("Close");
		mClearFinished = new JButton("Remove finished tasks");
		mClear.setMargin(new Insets(0, 1, 0, 1));
		mClose.setMargin(new Insets(0, 1, 0, 1));
		mClearFinished.setMargin(new Insets(0, 1, 0, 1));
		mTitle = new JLabel("Output - " + title);
		
		mProcess = process;
		
		setLayout(new BorderLayout());
		
		mTextArea = new JTextArea();
		mTextArea.setEditable(false);
		
		mScroll = new JScrollPane(mTextArea);
		
		add(mScroll, BorderLayout.CENTER);
		
		JPanel bp = new JPanel(new BorderLayout());
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		
		p.add(mClear);
		p.add(mClose);
		p.add(mClearFinished);
		
		bp.add(p, BorderLayout.EAST);
		bp.add(mTitle, BorderLayout.WEST);
		
		add(bp, BorderLayout.NORTH);
		
		mClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Close(true);
			}
		});
		
		mClear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Clears only the shown text; the reader thread keeps appending.
				mTextArea.setText("");
			}
		});
		
		mClearFinished.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				TextEditor.GetInstance().ClearFinishedTasks();
			}
		});
		
		(new ConsoleReaderThread()).start();
	}

	/**
	 * With tabCloseHeld false and the process still running, returns without doing anything.
	 * Otherwise, if the process is still running, it asks first and only on yes destroys the
	 * process and removes the tab; once the process is finished, it removes the tab at once.
	 */
	public void Close(boolean tabCloseHeld)
	{
		if (!mFinished && !tabCloseHeld)
			return;

		if (!mFinished)
		{
			if (JOptionPane.showConfirmDialog(TextEditor.GetInstance(), "Closing this console will also stop the process.\nAre you sure you want to continue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
			{
				mProcess.destroy();
				mParent.remove(this);
			}
		}
		else
			mParent.remove(this);
	}
	
	/**
	 * Started as the last step of the constructor, after the text area, scroll pane and process
	 * fields are set.
	 */
	private class ConsoleReaderThread extends Thread
	{
		public void run()
		{
			InputStream in = mProcess.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			try
			{
				while ((line = reader.readLine()) != null)
				{
					// A final copy is needed so the anonymous Runnable can capture the line.
					final String line2 = line;
					
					UIUtils.invoke(new Runnable()
					{
						public void run()
						{
							mTextArea.append(line2 + "\n");
							// Scrolls to the bottom by moving the viewport to the text area's full
							// height.
							mScroll.getViewport().setViewPosition(new Point(0, mTextArea.getHeight()));
						}
					});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Set in finally so a read error still marks the process finished and lets Close
				// remove the tab without asking.
				mFinished = true;
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
