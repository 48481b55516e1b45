/*
 * Shows a summary of every column of a DataTable, one table row per Column with its title, unit,
 * description, UCD, utype and maximum width, plus an OK button that closes the dialog. The
 * constructor sizes and centres the window, builds the table through setElements and then shows
 * it. The rows are copied once at that point, so later changes to the DataTable are not reflected
 * in an open dialog.
 */
package gui;

import data.Column;
import data.DataTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog window displaying general information about columns.
 * 
 * 
 *
 */
public class ColumnsInfosJDialog extends JDialog implements ActionListener{


	/* VARIABLES */
	private DataTable dataTable;
	private JTable columnsTable;

	private JPanel container = new JPanel();

	private DefaultTableModel columnsTableModel = new DefaultTableModel();

	private JButton okButton = new JButton("OK");
	
	/* CONSTRUCTOR */
	/**
	 * Creates ColumnsInfosJDialog which displays information of columns in a JTable
	 * @param dataTable
	 */
	public ColumnsInfosJDialog(DataTable dataTable){
		super();
		
		this.dataTable = dataTable;
		
		setSize(800, 400);

		//Center the dialog box
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the screen: for a 1280 by 800 screen and this 800 by 400 dialog
		// the corner lands at (240, 200).
		setLocation((screen.width - getSize().width)/2, (screen.height - getSize().height)/2);
		
		setElements();
		
		setVisible(true);
	}

	/* PRIVATE METHODS */
	private void setElements(){
		JPanel buttonPanel = new JPanel();
		
		okButton.addActionListener(this);
		
		buttonPanel.add(okButton);
		
		//Columns table
		ArrayList<Column> columns = dataTable.getColumns();
		
		columnsTableModel.addColumn("Title");
		columnsTableModel.addColumn("Unit");
		columnsTableModel.addColumn("Description");
		columnsTableModel.addColumn("UCD");
		columnsTableModel.addColumn("Utype");
		columnsTableModel.addColumn("Maximum width");

		// The cells of rowData must stay in the same order as the six headers added just above.
		for(Column column : columns){
			Object[] rowData = {column.getTitle(), column.getUnit(), column.getDescription(), column.getUcd(), column.getUType(), column.getMaxWidth()};
			columnsTableModel.addRow(rowData);
		}
		

		columnsTable = new JTable(columnsTableModel);
		JScrollPane colummnsTableScrollPane = new JScrollPane(columnsTable);
		
		container.setLayout(new BorderLayout());
		container.add(colummnsTableScrollPane, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(container);
	}

	/* PUBLIC METHODS */
	public void actionPerformed(ActionEvent evt) {
		// The dialog listens only to the OK button, so events from any other source are ignored.
		if(evt.getSource().equals(okButton)){
			dispose();
		}
	}
}
