package com.eltatra.swing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for table column headers: the header colours and cell border of the look and feel, the
 * title bold and centred.
 */
public class TableHeaderRenderer extends DefaultTableCellRenderer
{
	public TableHeaderRenderer()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected,
			boolean aHasFocus, int aRow, int aColumn)
	{
		super.getTableCellRendererComponent(aTable, aValue, false, false, aRow, aColumn);

		setForeground(UIManager.getColor("TableHeader.foreground"));
		setBackground(UIManager.getColor("TableHeader.background"));
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		if (aTable != null && aTable.getTableHeader() != null)
			setFont(aTable.getTableHeader().getFont().deriveFont(Font.BOLD));

		return this;
	}
}
