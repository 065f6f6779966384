package com.eltatra.texteditor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Class for autocompletion popup
 * 
 */
public abstract class CompletionPopup extends JDialog {

    private JList mCompletionList;

    protected Vector mCompletionElements;

    public CompletionPopup() {
        this(null);
    }

    public CompletionPopup(Vector completionElements) {

        // Without elements the list starts empty and mCompletionElements stays null; SetListModel
        // can fill the list later.
        if (completionElements != null) {
            mCompletionElements = completionElements;
            mCompletionList = new JList(mCompletionElements);
        } else
            mCompletionList = new JList();
        add(mCompletionList);
    }

    /**
     * Complete action to get the seleted item and insert into text
     */
    protected abstract void Complete();

    /**
     * Show the popup just below the given rectangle's location
     * 
     * @param rectangle
     *            area whose location places the popup
     */
    public void Show(Rectangle rectangle) {
        Point p = rectangle.getLocation();
        // Moves the popup 10 pixels down so it does not cover the rectangle's top edge; a
        // rectangle at y 40 gives 50.
        p.y += 10;
        setLocation(p);
        setVisible(true);
    }

    /**
     * Get selected index
     * 
     * @return selected index
     */
    protected int GetSelectedIndex() {
        // Returns -1 when nothing is selected.
        return mCompletionList.getSelectedIndex();
    }

    public void SetListModel(ListModel model) {
        mCompletionList.setModel(model);
    }

    public void SetListRender(ListCellRenderer rend) {
        mCompletionList.setCellRenderer(rend);

    }
}
