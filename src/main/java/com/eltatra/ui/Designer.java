/*
 * Builds a side panel that lists HTML insertion actions, grouped under plain String category
 * headers, and runs an entry's action when the user double-clicks it. The constructor fills
 * mActions once through InitializeDesigners and then hands it to the JList. Each entry is an
 * IDesignerAction adapter that wraps either an AbstractAction (name and icon come from its action
 * values) or an AbstractTagDesigner (name and icon come from its getters). The Renderer draws
 * headers disabled, and ClickListener skips them. The static format-action fields call
 * TextEditor.GetInstance() while this class initializes, so the editor must already be usable when
 * Designer is first loaded.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class Designer extends JPanel
{
	/**
	 * Raw JList whose rows are exactly the contents of mActions, in the same order.
	 */
	private JList mList;  
	/**
	 * Holds both String headers and IDesignerAction items; Renderer and ClickListener tell them
	 * apart with instanceof.
	 */
	private Vector<Object> mActions;
	/**
	 * These static actions are created once and shared by every Designer instance.
	 */
	private static final AbstractAction kInsertHTMLColor = new InsertHTMLColor();
	private static final AbstractAction kInsertLink = new InsertLink();
	private static final AbstractAction kInsertImage = new InsertImage();
	private static AbstractAction kInsertComment = new InsertComment();
	private static AbstractAction kInsertHr = new InsertHR();
	private static AbstractAction kInsertBody = new InsertBody();
	/**
	 * Unlike its neighbours this field is per instance, so each Designer builds its own
	 * InsertTable.
	 */
	private AbstractAction kInsertTable = new InsertTable();	
	/**
	 * Built by the editor from a numeric code and a label looked up from resources; the label
	 * becomes the list name through SHORT_DESCRIPTION.
	 */
	private static AbstractAction kFormatBold = TextEditor.GetInstance().GetFormatHTMLAction(0, TextEditor.GetResource("sel.bold"));
	private static AbstractAction kFormatItalic = TextEditor.GetInstance().GetFormatHTMLAction(2, TextEditor.GetResource("sel.italic"));
	private static AbstractAction kFormatUnderline = TextEditor.GetInstance().GetFormatHTMLAction(1, TextEditor.GetResource("sel.under"));		

	public Designer()
	{
		super(new BorderLayout());		
		mList = new JList();			
		mActions = new Vector<Object>();
		// Must run before setListData: the model built from the Vector fires no events for later
		// additions, so entries added afterwards would not be shown reliably.
		InitializeDesigners();		
		mList.setListData(mActions);
		mList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mList.setCellRenderer(new Renderer());
		mList.addMouseListener(new ClickListener());
		add(new JScrollPane(mList), BorderLayout.CENTER);	
	}	
	
	/**
	 * Get an IDesignerAction from an AbstractAction
	 * 
	 * @param action The AbstractAction to "convert"
	 * @return The new instance for Designer
	 */
	private IDesignerAction GetFromAbstractAction(final AbstractAction action)
	{
		// Reads SMALL_ICON and SHORT_DESCRIPTION on every call instead of caching them, so changes
		// to the action show at the next repaint; an unset key yields null, and a value of another
		// type throws ClassCastException.
		return new IDesignerAction()
		{
			public Action GetAction()
			{
				return action;
			}

			public Icon GetIcon()
			{
				return (Icon)action.getValue(Action.SMALL_ICON);
			}

			public String GetName()
			{
				return (String)action.getValue(Action.SHORT_DESCRIPTION);
			}			
		};
	}
	
	/**
	 * Gets an IDesignerAction from an AbstractTagDesigner
	 * @param tag The AbstractTagDesigner to "convert"
	 * @return An IDesignerAction corresponding to the abstracttagdesigner
	 */
	private IDesignerAction GetFromAbstractTag(final AbstractTagDesigner tag)
	{
		// GetIcon loads the image through TextEditor.GetImageIcon each time a cell is rendered
		// rather than keeping it.
		return new IDesignerAction()
		{
			public Action GetAction()
			{
				return tag.GetAction();
			}

			public Icon GetIcon()
			{
				return TextEditor.GetImageIcon(tag.GetIconPath());
			}

			public String GetName()
			{
				return tag.GetDisplayString();
			}			
		};
		
	}
	
	/**
	 * Initializes this list with all the actions; plain strings act as category headers
	 *
	 */
	private void InitializeDesigners()
	{
		// The add order is the display order, and each item belongs to the nearest header above
		// it; moving a line moves the item to a different category.
		mActions.add("Common");
		     mActions.add(GetFromAbstractAction(kInsertHTMLColor));
		     mActions.add(GetFromAbstractAction(kInsertLink));
		     mActions.add(GetFromAbstractAction(kInsertImage));
		     mActions.add(GetFromAbstractAction(kInsertComment));
		     mActions.add(GetFromAbstractAction(kInsertHr));
		     mActions.add(GetFromAbstractAction(kInsertBody));
		     
		     mActions.add(GetFromAbstractTag(new ScriptDesigner()));
		     
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Div", "com/eltatra/imgs/html/tag.gif", "div")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Span", "com/eltatra/imgs/html/tag.gif", "span")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Strong", "com/eltatra/imgs/html/tag.gif", "strong")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Bold", "com/eltatra/imgs/html/tag.gif", "b")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Italic", "com/eltatra/imgs/html/tag.gif", "i")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Underline", "com/eltatra/imgs/html/tag.gif", "u")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Emphasis", "com/eltatra/imgs/html/tag.gif", "em")));
		     
		mActions.add("Layout");
		     // Uses the instance field, so this entry's action is not shared with other Designer
		     // panels.
		     mActions.add(GetFromAbstractAction(kInsertTable));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Ordered list", "com/eltatra/imgs/list.png", "ol")));		     
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Unordered list", "com/eltatra/imgs/list.png", "ul")));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("List item", "com/eltatra/imgs/list.png", "li")));
		mActions.add("Forms");
		     mActions.add(GetFromAbstractTag(new FormDesigner()));
		     mActions.add(GetFromAbstractTag(new SimpleTagDesigner("Label", "com/eltatra/imgs/label.png", "label")));
		     // For example, "Text field" produces <input type="text" followed by each non-empty
		     // property as a lowercase attribute, then "/>".
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("Text field", "com/eltatra/imgs/textfield.png", "text")));
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("Hidden field", "com/eltatra/imgs/textfield.png", "hidden")));
		     mActions.add(GetFromAbstractTag(new SelectDesigner()));
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("Checkbox", "com/eltatra/imgs/checkbox.png", "checkbox")));
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("Radio", "com/eltatra/imgs/radio.png", "radio")));
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("File", "com/eltatra/imgs/file.png", "file")));
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("Submit Button", "com/eltatra/imgs/button.png", "submit")));
		     mActions.add(GetFromAbstractTag(new InputTagDesigner("Button", "com/eltatra/imgs/button.png", "button")));
		mActions.add("Format actions");
		     mActions.add(GetFromAbstractAction(kFormatBold));
		     mActions.add(GetFromAbstractAction(kFormatItalic));
		     mActions.add(GetFromAbstractAction(kFormatUnderline));				     
	}
	
	/**
	 * This renderer is used by the list. Basicaly converts the description of the action to a string, displays
	 * the icon and disables those elements that are strings because i'm using those indexes as category markers
	 * 	
	 */
	class Renderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The super call sets the selection colours and clears the icon for any value that is
			// not an Icon, so header rows show no icon.
			Component k = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus); 			
			if(value instanceof String)
			{
				this.setText(value.toString());
				this.setEnabled(false);
			}
			else
			{			
				// The same renderer component is reused for every row, so enabled must be reset
				// here; otherwise a row drawn right after a header would stay greyed.
				this.setEnabled(true);
				IDesignerAction ida = (IDesignerAction)value;
				this.setText(ida.GetName());
				this.setIcon(ida.GetIcon());
			}
			return k;
		}
	}
	
	/**
	 * Tag designer for script
	 *   	 
	 */
	class ScriptDesigner extends AbstractTagDesigner
	{

		public String GetDisplayString()
		{
			return "Script";
		}

		public String GetIconPath()
		{
			return "com/eltatra/imgs/script.png";			
		}

		public String[] GetProperties()
		{
			// Names are paired by index with GetPropertiesValues, so both arrays must keep the
			// same length and order.
			return new String[]{"Type", "Src"};
		}

		/**
		 * Matched by index with GetProperties. Type carries a String[] of values and Src
		 * carries null.
		 */
		public Object[] GetPropertiesValues()
		{
			return new Object[]{new String[]{"text/javascript", "text/vbscript"}, null};
		}

		public String GetTag()
		{
			return "script";
		}

		/**
		 * Returns false, unlike InputTagDesigner, which returns true and closes its generated tag
		 * with "/>".
		 */
		public boolean IsSingleTag()
		{
			return false;
		}		
	}
		
	/**
	 * Tag designer for selects (combo boxes)	 
	 *   
	 *
	 */
    class SelectDesigner extends AbstractTagDesigner
    {
      
        public String GetDisplayString()
        {
           return "Select (Combobox)";
        }

        public String GetIconPath()
        {
           return "com/eltatra/imgs/combo.png";            
        }

        public String[] GetProperties()
        {
           return new String[]{"Name", "Id", "Class", "OnChange", "OnMouseOver", "OnMouseOut"};
        }

        public Object[] GetPropertiesValues()
        {
           // One null for each of the six names in GetProperties, matched by index.
           return new Object[]{null, null, null, null, null, null};
        }

        public String GetTag()
        {
           return "select";
        }

        public boolean IsSingleTag()
        {
           return false;
        }       
    	  	    	
    }
    
    /**
     * Tag designer for a form
     *   
     */
	class FormDesigner extends AbstractTagDesigner
	{

		public String GetDisplayString()
		{
			return "Form";
		}

		public String GetIconPath()
		{
			return "com/eltatra/imgs/list.png";
		}

		public String[] GetProperties()
		{
			return new String[]{"Method", "Action", "Name", "Id"};
		}

		public Object[] GetPropertiesValues()
		{
			// Method is given the fixed choices get and post; Action, Name and Id are null,
			// matching the four property names.
			return new Object[]{new String[]{"get", "post"}, null, null, null};
		}

		public String GetTag()
		{
			return "form";
		}

		public boolean IsSingleTag()
		{
			return false;
		}		
	}
	
	static class InsertImage extends AbstractAction
	{
		public InsertImage()
		{
			// These two keys are exactly what GetFromAbstractAction reads, so they set this
			// entry's list text and icon.
			putValue(Action.SHORT_DESCRIPTION, "Image"); 
			putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/html/image.png")); 
		}
		public void actionPerformed(ActionEvent e)
		{    		
			// The event is ignored, which matters because ClickListener calls this with null.
			TextEditor.GetInstance().InsertHTMLImage();
		}		
	}	
	
	static class InsertLink extends AbstractAction
	{
		public InsertLink()
		{
			putValue(Action.SHORT_DESCRIPTION, "Link (Anchor)"); 
			putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/html/link.png")); 
		}
		public void actionPerformed(ActionEvent e)
		{    		
			TextEditor.GetInstance().InsertHTMLLink();
		}		
	}
	
	static class InsertTable extends AbstractAction
	{
	 public InsertTable()
	 {
	  putValue(Action.SHORT_DESCRIPTION, "Table"); 
	  putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/table.png"));
	 }
	 public void actionPerformed(ActionEvent e)
	 {      
	  // Opens a table wizard on the currently active editor and leaves the insertion to it.
	  TableWizard tw = new TableWizard(TextEditor.GetCurrentEditor());
	  tw.ShowDialog();
	 }  
	}
	
	static class InsertHTMLColor extends AbstractAction
	{
		public InsertHTMLColor()
		{
			putValue(Action.SHORT_DESCRIPTION, "HTML color code"); 
			putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/html/color.png")); 
		}
		public void actionPerformed(ActionEvent e)
		{    		
			TextEditor.GetInstance().InsertHTMLColor();
		}		
	}
	
	static class InsertComment extends AbstractAction
	{
		public InsertComment()
		{
			putValue(Action.SHORT_DESCRIPTION, "Comment"); 
			putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/comment.png")); 
		}
		public void actionPerformed(ActionEvent e)
		{    		
			// Delegates to the editor with a numeric tag code.
			TextEditor.GetInstance().InsertTag(4);
		}		
	}
	
	static class InsertHR extends AbstractAction
	{
		public InsertHR()
		{
			putValue(Action.SHORT_DESCRIPTION, "Horizontal rule"); 
			putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/hr.png")); 
		}
		public void actionPerformed(ActionEvent e)
		{    		
			TextEditor.GetInstance().InsertTag(3);
		}		
	}
	
	static class InsertBody extends AbstractAction
	{
		public InsertBody()
		{
			putValue(Action.SHORT_DESCRIPTION, "Body"); 
			putValue(Action.SMALL_ICON, TextEditor.GetImageIcon("com/eltatra/imgs/body.png")); 
		}
		public void actionPerformed(ActionEvent e)
		{    		
			TextEditor.GetInstance().InsertTag(2);
		}		
	}	
	
	/**
	 * Called when double click, just executes the action that the designer defines
	 * 	
	 */
	class ClickListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{									
			// Reacts only to a left-button double click; the first click of the pair has already
			// selected the row read below.
			if(e.getButton() == MouseEvent.BUTTON1)
			{
				if(e.getClickCount() == 2)
				{				
					// Header rows are labels, so double-clicking "Forms", for example, does
					// nothing.
					if(mList.getSelectedValue() instanceof String)
					{
						return;
					}
					IDesignerAction a = (IDesignerAction)mList.getSelectedValue();
					// getSelectedValue returns null when nothing is selected, so the cast is only
					// used after this check.
					if(a != null)
					{
						Action act = a.GetAction();
						// Passes a null event, so every action placed in this list must not read
						// its ActionEvent.
						act.actionPerformed(null);
					}
				}	
			}
		}
	}		
}
