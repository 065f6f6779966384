/*
 * A modal dialog that lists the dockables of a DockingDesktop in a table with a visibility
 * checkbox, an icon and a name, then opens or closes views when OK is pressed. setDockingDesktop
 * must run before the dialog is used, because it stores the desktop and builds the table model.
 * Checkbox edits go into mViewsStatus, a map that the outer dialog and the inner model share. The
 * desktop is untouched until OK, which compares each edited flag with the view's current closed
 * state and acts only on rows that differ.
 */
package com.bravato.swing.docking;

import com.eltatra.dialogs.EscapeDialog;
import com.eltatra.texteditor.TextEditor;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingDesktop;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

public class DockingSelectorDialog extends EscapeDialog {
    private DockablesTableModel mTableModel;
    private DockingDesktop mDesktop;

    private static final String kTitle = "Choose views";

    private JTable mViewsTable;

    private JButton mOKButton;
    /**
     * Holds the pending visibility for each DockableState. The model constructor seeds it from
     * isClosed, setValueAt updates it, and the OK handler reads it.
     */
    private HashMap<DockableState, Boolean> mViewsStatus;
    private JButton mCancelButton;

    /**
     * Parallel to kColumnClasses, so index i of each array describes column i. The Boolean and
     * Icon classes make JTable use its default checkbox and icon renderers.
     */
    private static final String[] kColumnNames = {"Visible", " ", "Name"};
    private static final Class[] kColumnClasses = {Boolean.class, Icon.class, String.class};

    /**
     * Only this constructor passes the title to super. The other two set it and DISPOSE_ON_CLOSE
     * explicitly.
     */
    public DockingSelectorDialog() {
        super(TextEditor.GetInstance(), kTitle, true);
        mViewsTable = new JTable();
        mViewsStatus = new HashMap<>();
        init();
    }

    public DockingSelectorDialog(java.awt.Dialog owner) {
        super(owner, true);
        mViewsTable = new JTable();
        mViewsStatus = new HashMap<>();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(kTitle);
        init();
    }

    public DockingSelectorDialog(Frame owner) {
        super(owner, true);
        mViewsTable = new JTable();
        mViewsStatus = new HashMap<>();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(kTitle);
        init();
    }

    private void init() {
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout(5, 5));
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JScrollPane scrollPane = new JScrollPane(mViewsTable);

        contentPane.add(new JLabel("Choose from the available views"), BorderLayout.NORTH);
        contentPane.add(scrollPane, BorderLayout.CENTER);

        mOKButton = new JButton("Ok");
        mCancelButton = new JButton("Cancel");

        mOKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This relies on setDockingDesktop having run, because mTableModel and mDesktop
                // are only assigned there.
                int count = mTableModel.mStates.length;
                for (int i = 0; i < count; i++) {
                    DockableState state = mTableModel.mStates[i];
                    boolean oldStatus = state.isClosed() ? false : true;
                    // Unboxing cannot meet a missing key here, because the model constructor put
                    // every state in mStates into the map.
                    boolean newStatus = mViewsStatus.get(state);
                    // For example, a view that is open (oldStatus true) and has been unchecked
                    // (newStatus false) gets closed. Rows whose flag did not change are skipped,
                    // so open views are never added again.
                    if (oldStatus != newStatus) {
                        if (newStatus == true) {
                            mDesktop.addDockable(state.getDockable());
                        } else {
                            mDesktop.close(state.getDockable());
                        }
                    }
                }
                dispose();
            }
        });

        mCancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel only disposes, so any checkbox edits left in mViewsStatus never reach the
                // desktop.
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(mOKButton);
        buttonPanel.add(mCancelButton);

        contentPane.add(buttonPanel, BorderLayout.SOUTH);
    }

    public void setDockingDesktop(DockingDesktop desktop) {
        mDesktop = desktop;
        DockableState[] states = desktop.getDockables();
        // The sort uses the natural ordering of DockableState, and the sorted array becomes the
        // row order of the table.
        Arrays.sort(states);

        // Building a new model reseeds mViewsStatus from the current closed flags, so calling this
        // again discards earlier unconfirmed edits for the same states.
        mTableModel = new DockablesTableModel(states);
        mViewsTable.setModel(mTableModel);

        mViewsTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        mViewsTable.getColumnModel().getColumn(1).setPreferredWidth(20);

        // The max widths keep the checkbox and icon columns at 20 pixels, so extra width goes to
        // the Name column.
        mViewsTable.getColumnModel().getColumn(0).setMaxWidth(20);
        mViewsTable.getColumnModel().getColumn(1).setMaxWidth(20);

        // With the header removed, kColumnNames is never displayed.
        mViewsTable.setTableHeader(null);
        mViewsTable.setCellSelectionEnabled(false);
        mViewsTable.setShowGrid(false);
        mViewsTable.setRowHeight(20);

        // Selection colours match the dialog, so clicked rows do not look highlighted.
        mViewsTable.setSelectionBackground(getBackground());
        mViewsTable.setSelectionForeground(getForeground());
        mViewsTable.setFocusable(false);
    }

    class DockablesTableModel extends AbstractTableModel {
        private DockableState[] mStates;

        DockablesTableModel(DockableState[] states) {
            mStates = states;
            for (int i = 0; i < states.length; i++) {
                mViewsStatus.put(states[i], states[i].isClosed() ? Boolean.FALSE : Boolean.TRUE);
            }
        }

        public int getColumnCount() {
            return kColumnNames.length;
        }

        public int getRowCount() {
            return mStates.length;
        }

        public String getColumnName(int col) {
            return kColumnNames[col];
        }

        /**
         * Only column 0 can be edited, which keeps the icon and name read-only.
         */
        public boolean isCellEditable(int row, int column) {
            if (column != 0) {
                return false;
            }
            // only closeable views will be selectable for visibility
            if (mStates[row].getDockable().getDockKey().isCloseEnabled()) {
                return true;
            }
            return false;

        }

        public Class getColumnClass(int col) {
            return kColumnClasses[col];
        }

        public Object getValueAt(int row, int col) {
            DockableState state = mStates[row];
            switch (col) {
                case 0: {
                    return mViewsStatus.get(state);
                }
                case 1: {
                    return state.getDockable().getDockKey().getIcon();
                }
                case 2: {
                    return state.getDockable().getDockKey().getName();
                }
                default:
                    return null;
            }
        }

        /**
         * The column index is ignored because isCellEditable allows edits only in column 0. The
         * Boolean cast matches the class that column declares.
         */
        public void setValueAt(Object value, int row, int col) {
            DockableState state = mStates[row];
            mViewsStatus.put(state, (Boolean) value);
        }

    }
}
