/*
 * Shows a three-column table of special characters, sorted by character code: the character
 * itself, the value under the HTML column, and a description. A left double-click inserts the
 * HTML-column value into the current editor. The constructor reads two tables keyed by Character
 * from EditorUtils, sorts the keys, and wraps each entry in a CharElement kept in mChars. The
 * table model reads mChars directly. GetSpecialCharList wraps a chooser in a titled panel that
 * scrolls.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class SpecialCharacterChooser extends JTable {
    private Vector mChars;
    private TextEditor mTextEditor;

    public SpecialCharacterChooser(TextEditor aTextEditor) {
        UIUtils.SetupJTable(this);

        // Every column reports String.class, so this renderer draws all cells: bold for the
        // character and HTML columns and plain for the description column (index 2).
        setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
                Component comp = super.getTableCellRendererComponent(table, value, aIsSelected, aHasFocus, aRow,
                        aColumn);

                if (aColumn == 2)
                    setFont(getFont().deriveFont(Font.PLAIN));
                else
                    setFont(getFont().deriveFont(Font.BOLD));

                return comp;
            }
        });

        mTextEditor = aTextEditor;

        mChars = new Vector();

        Hashtable sym = EditorUtils.GetSpecialSymbols();
        Hashtable symDesc = EditorUtils.GetSpecialSymbolsDesc();

        Vector keys = new Vector(sym.keySet());

        // Sorting by character code gives the rows a fixed ascending order, since a Hashtable key
        // set has no defined order.
        Collections.sort(keys, new CharComp());

        for (Character c : (Vector<Character>) keys) {
            String ch = (String) sym.get(c);
            // A character missing from the description table gets a null description.
            String des = (String) symDesc.get(c);

            CharElement chEl = new CharElement(ch, c.toString(), des);
            mChars.add(chEl);
        }

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setModel(new TableModel(mChars));
        // The two short columns get small preferred widths, which leaves most of the space to the
        // description.
        getColumnModel().getColumn(0).setPreferredWidth(15);
        getColumnModel().getColumn(1).setPreferredWidth(20);

        addMouseListener(new ClickListener());
    }

    class CharComp implements Comparator {
        public int compare(Object o1, Object o2) {
            Character c1 = (Character) o1;
            Character c2 = (Character) o2;

            // Both values lie in 0..65535, so the difference can't overflow and its sign gives
            // ascending order; for example, 'b' minus 'a' is 98 - 97 = 1.
            return c1.charValue() - c2.charValue();
        }
    }

    class ClickListener extends MouseAdapter {
        public void mouseClicked(MouseEvent aEvent) {
            // Only a double-click with the left button inserts anything.
            if (aEvent.getClickCount() < 2 || aEvent.getButton() != MouseEvent.BUTTON1)
                return;

            Editor editor = mTextEditor.GetEditors().getViewEditor();
            if (editor == null)
                return;

            int row = getSelectedRow();
            if (row == -1)
                return;

            // Reads from the model's own vector, which is the same object as mChars.
            CharElement charc = (CharElement) ((TableModel) getModel()).mData.get(row);
            if (charc == null)
                return;

            // Inserts the HTML-column value, not the displayed character.
            editor.GetTextArea().replaceSelection(charc.ch);
        }
    }

    /**
     * ch holds the value shown under HTML, which is what gets inserted; realChar holds the
     * character as text; toString gives the description.
     */
    class CharElement {
        String desc;
        String ch;
        String realChar;

        public CharElement(String anHTML, String aRealChar, String aDesc) {
            desc = aDesc;
            ch = anHTML;
            realChar = aRealChar;
        }

        public String toString() {
            return desc;
        }
    }

    class TableModel extends AbstractTableModel {
        private Vector mData;

        public TableModel(Vector aData) {
            mData = aData;
        }

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return mData.size();
        }

        public Class<?> getColumnClass(int aCol) {
            return String.class;
        }

        public String getColumnName(int aCol) {
            switch (aCol) {
            case 0:
                return "Char";
            case 1:
                return "HTML";
            case 2:
                return "Description";
            }
            return super.getColumnName(aCol);
        }

        public Object getValueAt(int aRow, int aCol) {
            CharElement elem = (CharElement) mData.get(aRow);

            switch (aCol) {
            case 0:
                return elem.realChar;

            case 1:
                return elem.ch;

            case 2:
                return elem.desc;
            }

            // Any column outside 0..2 yields null.
            return null;
        }
    }

    public static JPanel GetSpecialCharList(SpecialCharacterChooser aSCC) {
        JPanel pan = new JPanel(new BorderLayout());
        pan.add(new JScrollPane(aSCC), BorderLayout.CENTER);

        pan.add(new TextEditor.TitleLabel("Special characters"), BorderLayout.NORTH);

        return pan;
    }
}
