/*
 * Shows a running process's standard output in its own window, as light grey text on black. A
 * reader thread started just before the window is shown reads the output line by line, hands each
 * append to UIUtils.invoke, and sets mFinished when the stream ends or fails. The close handler
 * reads that flag to decide whether to ask before stopping the process.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class ConsoleWindow extends JFrame
{
	private Process mProcess;
	private JTextArea mTextArea;
	private JScrollPane mScroll;
	private volatile boolean mFinished = false;
	
	public ConsoleWindow(String title, Process process)
	{
		setTitle("WebTide Console - " + title);
		setIconImage(TextEditor.GetInstance().getIconImage());
		mProcess = process;
		JPanel p = (JPanel)getContentPane();
		p.setLayout(new BorderLayout());
		
		mTextArea = new JTextArea();
		mTextArea.setEditable(false);
		mTextArea.setForeground(Color.LIGHT_GRAY);
		mTextArea.setBackground(Color.BLACK);
		
		mScroll = new JScrollPane(mTextArea);
		
		p.add(mScroll, BorderLayout.CENTER);
		
		setSize(600, 400);
		setLocationRelativeTo(TextEditor.GetInstance());
		
		// Leaves closing to the window listener. While the process runs, closing asks first and on
		// yes destroys it; in every case the window is only hidden, not disposed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (!mFinished)
				{
					if (JOptionPane.showConfirmDialog(ConsoleWindow.this, "Closing this window will also stop the process.\nAre you sure you want to continue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
					{
						mProcess.destroy();
						setVisible(false);
					}
				}
				else
					setVisible(false);
			}
		});
		
		(new ConsoleReaderThread()).start();
		setVisible(true);
	}
	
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
					// A final copy lets the Runnable capture this line; the viewport move after
					// the append keeps the newest output in view.
					final String line2 = line;
					
					UIUtils.invoke(new Runnable()
					{
						public void run()
						{
							mTextArea.append(line2 + "\n");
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
				// Set in finally so that even after a read error, closing hides the window without
				// asking.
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
