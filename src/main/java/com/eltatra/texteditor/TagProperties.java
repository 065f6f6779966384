/*
 * Shows a tag's attributes as a two-column Name/Value table. Each row is coloured by its
 * Property's selected and required flags. SetProperties swaps in a new model over the caller's
 * vector of Property objects. The model returns the whole Property for every cell, and the
 * renderer picks the name or the value by column.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TagProperties extends JPanel {
    /**
     * Starts with an empty model, so the table works before SetProperties is first called.
     */
    private JTable mPropsTable = new JTable(new TagsPropsModel(new Vector()));

    public TagProperties() {
        super(new BorderLayout());

        UIUtils.SetupJTable(mPropsTable);
        // Registered for Property.class, which the model reports for every column, so this
        // renderer handles all cells.
        mPropsTable.setDefaultRenderer(Property.class, new Render());

        // The renderer picks text by column index, so reordering is turned off to keep names under
        // "Name" and values under "Value".
        mPropsTable.getTableHeader().setReorderingAllowed(false);

        add(new JScrollPane(mPropsTable));
    }

    public void SetProperties(Vector aProperties) {
        mPropsTable.setModel(new TagsPropsModel(aProperties));
        mPropsTable.revalidate();
    }

    public static class Property {
        public String name;
        public String value;
        public boolean selected;
        public boolean required;

        /**
         * Both raw strings are trimmed, and one leading '=' is removed from the value; for
         * example, a raw value of ' ="x" ' becomes '"x"'.
         */
        public Property(String aRawName, String aRawValue, boolean aSelected, boolean aRequired) {
            name = aRawName.trim();
            value = aRawValue.trim();
            if (value.startsWith("="))
                value = value.substring(1);
            selected = aSelected;
            required = aRequired;
        }
    }

    class TagsPropsModel extends AbstractTableModel {
        private Vector rows;

        public TagsPropsModel(Vector aRows) {
            rows = aRows;
        }

        public Class getColumnClass(int columnIndex) {
            return Property.class;
        }

        public int getRowCount() {
            // A null vector shows as an empty table.
            return rows == null ? 0 : rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            if (column == 0)
                return "Name";
            return "Value";
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return (Property) rows.get(rowIndex);
        }
    }

    class Render extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            if (value == null)
                return null;

            Property p = (Property) value;

            JLabel la = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                    column);

            if (column == 0) {
                la.setText(p.name);
                la.setToolTipText(p.name);
            } else {
                la.setText(p.value);
                la.setToolTipText(p.value);
            }

            // Colours apply only to unselected rows, while selected rows keep the table's
            // selection colours. The order is black for a selected property, red for an unselected
            // required one, and gray otherwise.
            if (!isSelected) {
                if (p.selected) {
                    la.setForeground(Color.black);
                } else if (p.required) {
                    la.setForeground(Color.red);
                } else {
                    la.setForeground(Color.gray);
                }
            }

            return la;
        }
    }
}
