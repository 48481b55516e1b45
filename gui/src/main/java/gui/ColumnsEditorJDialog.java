package gui;

import data.Column;
import data.DataManager;

import exception.TitleNotFoundException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog box used by user to define which columns are displayed in the current view.
 * 
 * 
 */
public class ColumnsEditorJDialog extends JTableLineChooser {
	

	/* VARIABLES */
	private MainFrame sourceFrame;
	
	private JPanel container = new JPanel();
	
	private JButton validateButton = new JButton("Validate");
	private JButton selectButton = new JButton("Deselect all");
	
	private ColumnsEditorListener columnListener = new ColumnsEditorListener();

	/* CONSTRUCTOR */
	/**
	 * Creates ColumnsEditorJDialog which display the list of columns with checkbox fields.
	 * Invokes methods which filled the table of columns and checkboxes.
	 * @param dataManager
	 * @param sourceFrame
	 */
	public ColumnsEditorJDialog(DataManager dataManager, MainFrame sourceFrame) {
		super();

		// The model must exist before setElements runs, because setElements adds its columns and
		// rows.
		this.columnsTableModel = new ColumnsEditorTableModel();
		
		this.sourceFrame = sourceFrame;
		this.dataManager = dataManager;
		
		// Builds the table and buttons first; initAppearance then lays out the filled content
		// pane.
		setElements();
		initAppearance();
	}

	/* PRIVATE METHODS */
	/* (non-Javadoc)
	 * @see gui.JTableLineChooser#setElements()
	 */
	protected void setElements() {
		JPanel buttonPanel = new JPanel();
		
		selectButton.addActionListener(columnListener);
		buttonPanel.add(selectButton);
		
		validateButton.addActionListener(columnListener);
		buttonPanel.add(validateButton);
		
		columnsTableModel.addColumn("Title");
		columnsTableModel.addColumn("Displayed");
		
		container.setLayout(new BorderLayout());
		
		// Rows are filled before the JTable is created, so the table starts with the current
		// columns.
		initJTable(dataManager.getDataTable().getColumns());
		
		columnsJTable = new JTable(columnsTableModel);
		JScrollPane colummnsTableScrollPane = new JScrollPane(columnsJTable);

		container.add(colummnsTableScrollPane, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(container);
	}

	/* (non-Javadoc)
	 * @see gui.JTableLineChooser#initJTable(java.util.ArrayList)
	 */
	@SuppressWarnings("unchecked")
	protected void initJTable(ArrayList columns){			
		
		// Remove all objects previously stored in the object
		for (int i = 0; i < columnsTableModel.getRowCount(); i++){
			columnsTableModel.removeRow(i);
		}
		
		// Clearing the data vector empties every row; the loop above skips rows because removal
		// shifts indexes, so this line does the real work.
		columnsTableModel.getDataVector().removeAllElements();
	
		for(Object element : columns){
			Column column = (Column)element;
			// Row layout is title then visibility flag; setColumnState and deselectAll read column
			// 0 as the title.
			Object[] rowData = {column.getTitle(), column.isVisible()};
			columnsTableModel.addRow(rowData);
		}
	}
	/* (non-Javadoc)
	 * @see gui.JTableLineChooser#deselectAll()
	 */
	protected void deselectAll(){

		for(int i = 0; i < columnsTableModel.getRowCount(); i++){
			try {
				// Titles are the lookup key, so duplicate titles resolve to the same Column; a
				// missing title is logged and that row skipped.
				Column column = dataManager.getDataTable().getColumnFromTitle((String)columnsTableModel.getValueAt(i, 0));
				column.disableVisible();
			} catch (TitleNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Update the visibility attribute of Column objects in DatTable according the information displayed in columnsJTable
	 * @throws TitleNotFoundException
	 */
	protected void setColumnState() throws TitleNotFoundException{		

		for(int i = 0; i < columnsTableModel.getRowCount(); i++){
			Column column = dataManager.getDataTable().getColumnFromTitle((String)columnsTableModel.getValueAt(i, 0));

			// Reads through the JTable, so a sorted view would map view rows to model titles
			// differently; any value other than false enables the column.
			if(columnsJTable.getValueAt(i, 1).equals(false)){
				column.disableVisible();
			}else{
				column.enableVisible();
			}
		}
	}
	/* PRIVATE CLASSES */
	private class ColumnsEditorListener implements ActionListener{

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent evt) {
			if(evt.getSource().equals(validateButton)){
				try {
					// A failing title stops the loop, leaving later columns with their old
					// visibility, but the view is still refreshed and the dialog closed.
					setColumnState();
				} catch (TitleNotFoundException e) {
					e.printStackTrace();
				}
				sourceFrame.setDataTableDisplay(dataManager);
				dispose();
			}
			if(evt.getSource().equals(selectButton)){
				deselectAll();

				// Rebuilds the rows from the columns so the checkboxes show the cleared state;
				// visibility is already changed before Validate.
				initJTable(dataManager.getDataTable().getColumns());
			}
		}
	}
}
