/*
 * Documentation panel with three tabbed CobraBrowser panes for the HTML, CSS and PHP reference
 * pages stored under the install folder, plus back, forward and home buttons that act on whichever
 * tab is selected. Each pane's home is its bundled start page. Its opening URL is read from a
 * preference keyed per pane, defaulting to that home page. SavePrefs writes each pane's current
 * URL back under the same key, so the next construction reopens those pages.
 */
package com.eltatra.texteditor;

import com.eltatra.swing.WTTabbedPaneUI;
import com.eltatra.texteditor.ui.CobraBrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DocumentationView extends JPanel
{
	private BrowserEditorPane		mHTMLSpecs= new BrowserEditorPane(kHTMLPref);
	private BrowserEditorPane		mCSSSpecs= new BrowserEditorPane(kCSSPref);
	private BrowserEditorPane		mPHPSpecs= new BrowserEditorPane(kPHPPref);

	private JTabbedPane			mTabs= new JTabbedPane();

	/**
	 * Static keys are set at class initialisation, before any instance exists, so the instance
	 * field initialisers above already see them.
	 */
	private static String			kCSSPref= "CSS.CurrentDoc";
	private static String			kPHPPref= "PHP.CurrentDoc";
	private static String			kHTMLPref= "HTML.CurrentDoc";

	public DocumentationView()
	{
		super(new BorderLayout());

		mTabs.setUI(new WTTabbedPaneUI());
		mTabs.addTab("HTML 4.0 Specification", mHTMLSpecs.GetComponent());
		mTabs.addTab("CSS2 Specification", mCSSSpecs.GetComponent());
		mTabs.addTab("PHP Documentation", mPHPSpecs.GetComponent());

		add(mTabs, BorderLayout.CENTER);

		JButton fr= new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/1rightarrow.png"));
		JButton bk= new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/1leftarrow.png"));
		JButton home= new JButton(TextEditor.GetImageIcon("com/eltatra/imgs/gohome.png"));

		fr.setMargin(new Insets(1, 1, 1, 1));
		bk.setMargin(new Insets(1, 1, 1, 1));
		home.setMargin(new Insets(1, 1, 1, 1));

		JPanel bar= new JPanel(new FlowLayout(FlowLayout.LEFT));

		bar.add(bk);
		bar.add(fr);
		bar.add(home);

		fr.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((CobraBrowser) mTabs.getSelectedComponent()).Forward();
				}
			}
		);

		bk.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((CobraBrowser) mTabs.getSelectedComponent()).Back();
				}
			}
		);

		home.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					(((BrowserEditorPane) mTabs.getSelectedComponent())).GoHome();
				}
			}
		);

		add(bar, BorderLayout.SOUTH);

		// No separator is inserted before docs/css, so the install folder string must end with one
		// for this path to resolve.
		File css= new File(TextEditor.GetInstallFolder()+ "docs/css", "cover.html");

		// toURL can throw MalformedURLException, an IOException; it is ignored here, and the pane
		// then gets neither a home nor a loaded URL.
		try
		{
			mCSSSpecs.SetHome(css.toURL().toString());
			mCSSSpecs.SetURL(TextEditor.GetPreference(kCSSPref, css.toURL().toString()));
		}
		catch(IOException e) {}

		File php= new File(TextEditor.GetInstallFolder()+ "docs/php", "index.html");

		try
		{
			mPHPSpecs.SetHome(php.toURL().toString());
			mPHPSpecs.SetURL(TextEditor.GetPreference(kPHPPref, php.toURL().toString()));
		}
		catch(IOException e) {}

		File ht= new File(TextEditor.GetInstallFolder()+ "docs/html", "cover.html");

		try
		{
			mHTMLSpecs.SetHome(ht.toURL().toString());
			mHTMLSpecs.SetURL(TextEditor.GetPreference(kHTMLPref, ht.toURL().toString()));
		}
		catch(IOException e) {}
	}

	public void SavePrefs()
	{
		// Each pane is saved under the key it was built with; the inner class's private mPref is
		// reachable here because BrowserEditorPane is nested in this class.
		TextEditor.SetPreference(mHTMLSpecs.mPref, mHTMLSpecs.GetURL());
		TextEditor.SetPreference(mCSSSpecs.mPref, mCSSSpecs.GetURL());
		TextEditor.SetPreference(mPHPSpecs.mPref, mPHPSpecs.GetURL());
	}

	/**
	 * Browser pane that remembers its preference key and a home URL; GoHome reloads that home
	 * through SetURL, and GetComponent returns the pane itself for use as a tab.
	 */
	class BrowserEditorPane extends CobraBrowser
	{
		private String			mPref;
		private String			mHome;

		public BrowserEditorPane(String pref)
		{
			mPref= pref;
		}

		public void SetHome(String home)
		{
			mHome= home;
		}

		public void GoHome()
		{
			SetURL(mHome);
		}

		public JComponent GetComponent()
		{
			return this;
		}
	}
}
