package gui;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the choosers: column 0 holds a read-only title, column 1 a Boolean shown and
 * edited as a check box.
 */
public class ColumnsEditorTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Column 0 holds the title and is never editable; every other column, including the check box
	 * column, is.
	 */
	public boolean isCellEditable(int row, int col) {
		return col != 0;
	}

	/**
	 * Reporting Boolean for column 1 makes JTable render and edit those cells as check boxes;
	 * other columns keep the default class.
	 */
	public Class<?> getColumnClass(int col) {
		if (col == 1)
			return Boolean.class;
		return super.getColumnClass(col);
	}
}
