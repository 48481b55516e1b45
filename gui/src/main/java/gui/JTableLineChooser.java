package gui;

import data.DataManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Dialog listing elements, each with a check box, for the user to choose among them.
 */
public abstract class JTableLineChooser extends JDialog {

	private static final long serialVersionUID = 1L;

	/* VARIABLES */
	protected ColumnsEditorTableModel columnsTableModel;
	/**
	 * Table showing columnsTableModel: one row per element, title then check box.
	 */
	protected JTable columnsJTable;
	/**
	 * Data whose elements are chosen among.
	 */
	protected DataManager dataManager;

	/**
	 * Builds the content of the dialog.
	 */
	protected abstract void setElements();

	/**
	 * Fills the table with one row for each element.
	 * @param elements
	 */
	protected abstract void initJTable(ArrayList elements);

	/**
	 * Unchecks all the check boxes.
	 */
	protected abstract void deselectAll();

	/**
	 * Sizes, centres and shows the dialog once its content is built.
	 */
	protected void initAppearance() {
		// Centres a 400x400 dialog, e.g. on 1280x1024 at (440, 312); shown only after the subclass
		// has built its content.
		setSize(400, 400);

		//Center the dialog box
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getSize().width)/2, (screen.height - getSize().height)/2);

		setVisible(true);
	}
}
