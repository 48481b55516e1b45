package gui;

import javax.swing.table.DefaultTableModel;

/**
 * Specific class necessary to personalize the table models used in the different dialog boxes.
 * Used to specify the non editable column in dynamic table model
 * 
 *
 */
public class ParameterTableModel extends DefaultTableModel{

	/* VARIABLES */
	private int notEditableColumn;

	/* CONSTRUCTOR */
	/**
	 * Initialize not editable column to 0.
	 */
	public ParameterTableModel(){
		// Column 0 is read-only until setNotEditableColumn chooses another one.
		this.notEditableColumn = 0;
	}

	/* FUNCTIONS */
	/**
	 * Check if a field in table is editable
	 * @param row
	 * @param col
	 * @return True if editable
	 */
	public boolean isCellEditable(int row, int col){
		// Exactly one column is locked; every other cell, in every row, is editable.
		if(col == notEditableColumn)
			return false;
		return true;
	}

	/**
	 * Set the number of the column which does not contain editable field.
	 * @param value 
	 */
	public void setNotEditableColumn(int value){
		// Only one column index is kept, so each call replaces the previous locked column.
		this.notEditableColumn = value;
	}
}
