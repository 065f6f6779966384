package com.eltatra.texteditor.editor;

import com.eltatra.swing.EditorHighlight;
import com.eltatra.texteditor.LineCountedEditorPane;
import com.eltatra.texteditor.MultiTabbedEditor;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.UIUtils;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Once a second, highlights every occurrence of the trimmed selection, or clears all highlights
 * when highlighting is off or the selection is blank. The loop ends once the editor's tab is
 * closed, and an interrupt only ends the current sleep early.
 */
public class HighlighterThread extends Thread {

    private LineCountedEditorPane mEditArea;
    private boolean mShown = false;
    public HighlighterThread(LineCountedEditorPane  editArea)
    {
        mEditArea = editArea;
    }
    @Override
    public void run() {
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }catch(InterruptedException ie)
            {
                
            }
            
            // The area is inside the editor tabs from when its tab is added until the tab closes.
            boolean inTabs = SwingUtilities.getAncestorOfClass(MultiTabbedEditor.class, mEditArea) != null;
            if (mShown && !inTabs)
                return;
            mShown |= inTabs;
            
            // Apply highlight (invoke to interact with the swing components)
            UIUtils.invoke(new Runnable()
            {
                @Override
                public void run()
                {
                    // Auto-Hightlight
                    String selectedText = mEditArea.getSelectedText();
                    if (!EditorUtils.GetHighlight() || 
                        selectedText == null || 
                        selectedText.length() == 0 || 
                        selectedText.trim().length() == 0)
                    {
                        // Remove all highlights
                        removeHighlights(mEditArea);
                    }
                    else
                    {
                        // Highlight
                        String searchText = selectedText.trim();
                        highlight(mEditArea, searchText);
                    }
                    mEditArea.repaint();
                }
            });
        }
    }
    
   /**   
    * Highlights all occurrences of the pattern
    *
    * @param  textComp the text component to be highlighted
    * @param  pattern the pattern used to perform highlighting
    */

   public void highlight( LineCountedEditorPane textComp, String pattern )
   {
      // First remove all old highlights
      removeHighlights( textComp );
      
      try
      {
          Document doc = textComp.GetDocument();
         String text = doc.getText( 0, doc.getLength() );
         int pos = 0;
         
         // Search for pattern
         while ( (pos = text.indexOf( pattern, pos )) >= 0 )
         {
            // Add a highlight around the match
            mEditArea.AddHighlight(new EditorHighlight(pos, pos + pattern.length()));
            pos += pattern.length();
         }  
      }
      catch( BadLocationException e )
      {
      }
   }

   /**   
    * Remove All Highlights
    *
    * @param   textComp   the text component to be unhighlighted
    */

   public void removeHighlights( LineCountedEditorPane textComp )
   {
      textComp.RemoveHighlights();
   }

}
