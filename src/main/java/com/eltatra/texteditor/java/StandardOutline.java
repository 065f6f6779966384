/*
 * Keeps an outline of a CSS, PHP, properties or JavaScript file and shows it as a clickable list
 * next to an editor. The constructor sets the file-type flags, builds the list with its renderer
 * and click listener, and starts the first Reparse; if no flag is set it returns early, and
 * GetTreePanel then gives a placeholder label instead of the list. Reparse runs the parser for the
 * file on a new thread and hands the result to UIUtils.invoke, which stores it as the outline
 * vector and points the list model at it. A double click moves the editor caret to the chosen
 * element's offset. GetMembers and GetStaticMembers read the latest outline vector to list field
 * names.
 */
package com.eltatra.texteditor.java;

import com.eltatra.parsers.CSSParser;
import com.eltatra.parsers.PHPParser;
import com.eltatra.parsers.PropertiesParser;
import com.eltatra.parsers.javascript.JSParser;
import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.MultiTabbedEditor;
import com.eltatra.texteditor.UILogger;
import com.eltatra.utils.FileUtils;
import com.eltatra.utils.UIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

public class StandardOutline
{
	private Vector mOutlineVector;
	private JComponent mOutlineComponent;
	JList mOutlineList;
	Editor mParent;
  /**
   * Set by the constructor; in Reparse the first true flag, in the order CSS, PHP, properties,
   * JavaScript, picks the parser.
   */
  boolean isCSS , isPHP , isProps , isJavaScript;
	JavaOutlineModel model;
	MultiTabbedEditor mEditors;
	JavaCellRenderer render ;
	boolean mProcessing;
	String mFileName;

	public StandardOutline(String theFileName ,boolean theIsCSS, boolean theIsPHP , Editor theParent, boolean theIsJavaScript)	{
		this(theFileName , theIsCSS , theIsPHP, false, theParent,theIsJavaScript);
	}

	public StandardOutline(String theFileName,boolean theIsCSS, boolean theIsPHP, boolean theIsPropertiesBundle, Editor theParent,
												 boolean theIsJavaScript)	{
		mFileName = theFileName;
		mParent = theParent;

		// With no supported type the list is never built and no parse runs, so mOutlineList stays
		// null.
		if ( !theIsCSS && !theIsPHP && !theIsPropertiesBundle && !theIsJavaScript)
			return;

		isCSS = theIsCSS;
		isPHP = theIsPHP;
		isProps = theIsPropertiesBundle;
		isJavaScript = theIsJavaScript;

		mOutlineList = new JList();
		mOutlineList.setCellRenderer(new JavaCellRenderer(this));
		mOutlineList.addMouseListener(new ClickListener());
		mProcessing = false;
		this.Reparse();

	}

	/**
	 * Names of static fields, sorted by the TreeSet, with duplicate names collapsed into one; each
	 * outline entry is cast to ParsedElement.
	 */
	public TreeSet GetStaticMembers()    {

		TreeSet temp = new TreeSet();
		if (mOutlineVector == null ) return temp;
		if ( mOutlineVector.size() == 0)
			return temp;

		ParsedElement o;
		for (int a = 0; a < mOutlineVector.size(); a++) {
			o = (ParsedElement) mOutlineVector.elementAt(a);
			if (o.isField())
				if (o.isStatic())
					temp.add(o.getName());
		}
		return temp;
	}

	/**
	 * Same walk as GetStaticMembers, keeping only non-static fields.
	 */
	public TreeSet GetMembers()    {

		TreeSet temp = new TreeSet();
		if (mOutlineVector == null ) return temp;
		if (mOutlineVector.size() == 0)	return temp;

		ParsedElement o;
		for (int a = 0; a < mOutlineVector.size(); a++) {
			o = (ParsedElement) mOutlineVector.elementAt(a);
			if (o.isField())
				if (!o.isStatic())
					temp.add(o.getName());
		}
		return temp;
	}

	/**
	 * Each call starts a fresh thread, so calls that overlap can finish in any order, and the last
	 * one to finish sets the outline.
	 */
	public void Reparse()   {

		Thread th = new Thread()        {
			public void run()
			{
				// Declared final so that the Runnable below can capture it.
				final Vector aOutline;
				if (isCSS) {
					CSSParser parser = new CSSParser(mFileName);
					aOutline = parser.GetRoot();
				}
				 else if (isPHP) {
					PHPParser aPHPParser = new PHPParser(mFileName);
					aOutline = aPHPParser.GetMembersList();
				}
				else if (isProps) {
					PropertiesParser aPropsParser = new PropertiesParser(mFileName);
					aOutline = aPropsParser.GetOutlineList();
				}
				else if (isJavaScript) {
					// The JavaScript parser is given the file content read through FileUtils,
					// while the other parsers get the file name.
					JSParser parser = new JSParser(FileUtils.GetFileContent(mFileName) , 0);
					aOutline = parser.GetOutlineVectorAsParsedElements();
				}   else
					return;

				UIUtils.invoke(new Runnable()	{
          public void run()	{
          	mOutlineVector = aOutline;
          	// The model is created once and then reused, with each new parse only swapping its
          	// vector.
          	if (model == null)
          		model = new JavaOutlineModel(mOutlineVector);
	          mOutlineList.setModel(model);
          	model.setData(mOutlineVector);
          	// Needed because setData fires no change events, so without it the list would keep
          	// drawing the old rows.
          	mOutlineList.updateUI();
					}
				});
			}
		};
		th.start();
	}

	public Vector GetOutlineList()    {    return mOutlineVector;}

	/**
	 * The component is chosen on the first call and cached, so later calls return the same list or
	 * label.
	 */
	public JComponent GetTreePanel()    {

		if (mOutlineComponent != null)
			return mOutlineComponent;

		if (   !isCSS
					&& !isPHP
					&& !isProps
					&& !isJavaScript  )			{
			mOutlineComponent = new JLabel("<html><center><b>No outline available for this type of file</b></center></html>");
		}   else {
			mOutlineComponent = mOutlineList;
		}

		return mOutlineComponent;
	}

	/* ---------------------------------------- INTERNAL CLASSES ---------------------------------------------*/

	class RefreshAction implements ActionListener        {
		public void actionPerformed(ActionEvent aEvt)
		{
			mOutlineList.updateUI();
		}
	}

	class ClickListener extends MouseAdapter	{
		public void mouseClicked(MouseEvent e)		{
			// Only double clicks act, on the currently selected value.
			if (e.getClickCount()==2)				{
				Object o = mOutlineList.getSelectedValue();
				if (!(o instanceof ParsedElement))
					return;
				if (o == null)
					return;
				ParsedElement anElement = (ParsedElement)o;
				// Moves the editor caret to the element's stored offset and scrolls to it, logs
				// that position under the file's absolute path when the editor has a file, then
				// gives focus back to the text area.
				mParent.GetTextArea().setCaretPositionAndScroll(anElement.getCaretPosition());
				if (mParent.GetFile() != null)
					UILogger.GetInstance().LogPosition(mParent.GetFile().getAbsolutePath(),anElement.getCaretPosition());
				mParent.GetTextArea().requestFocus();
			}
		}
	}
}
