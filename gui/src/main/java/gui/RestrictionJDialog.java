package gui;

import data.Column;
import data.DataManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * An internal frame used to display table chooser for value restriction
 */
public class RestrictionJDialog extends JTableLineChooser {
    /**
     * Building elements
     */
    private JPanel container = new JPanel();
    private JButton validateButton = new JButton("Validate");
    private JButton selectButton = new JButton("Deselect all");
    private JComboBox listOfColumns = new JComboBox<>();
    /**
     * The values of the chosen column and the corresponding ones from the new table
     */
    private ColumnSortModel sortModel;
    private MainFrame mainFrame;
    /**
     * The listener that handles the user interactions
     */
    private RestrictionFrameListener restrictionFrameListener = new RestrictionFrameListener();


    /**
     * Makes some initialisations and builds the dialog
     *
     * @param dataManager The data to work on
     * @param dataDisplayer The MainFrame where to update the ExtendedTable
     */
    public RestrictionJDialog(DataManager dataManager, MainFrame dataDisplayer) {
        columnsTableModel = new ColumnsEditorTableModel();
        columnsJTable = new JTable();
        mainFrame = dataDisplayer;
        this.dataManager = dataManager;
        setElements();
    }

    /**
     * Builds the internal panel
     */
    @Override
    protected void setElements() {
        JPanel buttonPanel = new JPanel();
        /* Column chooser and its listener */
        listOfColumns.addActionListener(restrictionFrameListener);
        for (Column c : dataManager.getDataTable().getColumns()) {
            // Only char and boolean columns are listed, since their distinct values can be shown
            // as ticks.
            if (c.getDataType().equalsIgnoreCase("char") || c.getDataType().equalsIgnoreCase("boolean")) {
                listOfColumns.addItem(c.getTitle());
            }
        }
        if (listOfColumns.getItemCount() == 0) {
            // With no column to list, the dialog closes at once and none of the parts below are
            // built.
            this.dispose();
            JOptionPane.showMessageDialog(this, "There is no data to filter", "Inane warning", JOptionPane.WARNING_MESSAGE);
        } else {
            selectButton.addActionListener(restrictionFrameListener);
            buttonPanel.add(selectButton);
            validateButton.addActionListener(restrictionFrameListener);
            buttonPanel.add(validateButton);
            columnsTableModel.addColumn("Title");
            columnsTableModel.addColumn("Keep value");
            container.setLayout(new BorderLayout());
            JScrollPane colummnsTableScrollPane = new JScrollPane(columnsJTable);
            container.add(colummnsTableScrollPane, BorderLayout.CENTER);
            container.add(listOfColumns, BorderLayout.NORTH);
            container.add(buttonPanel, BorderLayout.SOUTH);
            getContentPane().add(container);
            /* Set the values of the main column in the JTable */
            try {
                // Fills the table from the first listed column; the combo box listener refills it
                // whenever a different column is chosen.
                initJTable(dataManager.getParser().getUniqueValues((String) listOfColumns.getSelectedItem()));
                initAppearance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            /* Listener to add sort function */
            columnsJTable.getTableHeader().addMouseListener(new MouseAdapter() {
                /**
                 * Listener to sort the data when clicking on the column headers
                 *
                 * @param e Mouse event
                 */
                @Override
                public void mouseClicked(MouseEvent e) {
                    int tableC = columnsJTable.columnAtPoint(e.getPoint());
                    int modelCol = columnsJTable.convertColumnIndexToModel(tableC);
                    sortModel.sort(modelCol);
                }
            });
        }
    }

    /**
     * Initialises the JTable with the values of the selected element
     *
     * @param data The values of the selected element
     */
    @Override
    protected void initJTable(ArrayList data) {
        // Removing by a rising index while the row count shrinks skips every other row; the call
        // on the data vector below is what leaves the model empty.
        for (int i = 0; i < columnsTableModel.getRowCount(); i++) {
            columnsTableModel.removeRow(i);
        }
        columnsTableModel.getDataVector().removeAllElements();
        for (Object element : data) {
            // Each value starts ticked, so validating straight away keeps every row.
            Object[] line = {(String) element, true};
            columnsTableModel.addRow(line);
        }
        // A fresh sort model wraps the refilled rows, and the header listener sorts through this
        // field, so it must be replaced together with the table model.
        sortModel = new ColumnSortModel(columnsTableModel);
        columnsJTable.setModel(sortModel);
    }

    /**
     * Unchecks all the checkboxes
     */
    @Override
    protected void deselectAll() {
        // Goes through the sort model so that the view rows and the model rows stay matched
        // whatever the current order is.
        for (int i = 0; i < sortModel.getRowCount(); i++) {
            sortModel.setValueAt(false, i, 1);
        }
    }

    /**
     * The listener of our restriction elements
     */
    private class RestrictionFrameListener implements ActionListener {

        /**
         * The listener method that handles the user interactions
         *
         * @param evt The action event
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource().equals(validateButton)) {
                ArrayList<String> selectedElements = new ArrayList<String>();
                for (int i = 0; i < columnsJTable.getRowCount(); i++) {
                    // Read through the sort model, whatever order the user dragged the headers into.
                    if ((Boolean) sortModel.getValueAt(i, 1)) {
                        selectedElements.add((String) sortModel.getValueAt(i, 0));
                    }
                }
                try {
                    ArrayList<Integer> lines = new ArrayList<Integer>();
                    for (int i = 0; i < dataManager.getRowCount(); i++) {
                        // A row is kept when its value in the chosen column exactly matches a
                        // ticked value. With nothing ticked the new table has no rows.
                        if (selectedElements.contains(dataManager.getDataTable().getValueAt(i, dataManager.getDataTable().getColumnPositionFromTitle((String) listOfColumns.getSelectedItem())))) {
                            lines.add(new Integer(i));
                        }
                    }
                    // Builds the new data from the kept row indices, in the order of the original
                    // table.
                    DataManager newManager = new DataManager(dataManager, lines);
                    MainFrame newMainFrame = mainFrame.duplicate();
                    newMainFrame.setDataTableDisplay(newManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (evt.getSource().equals(selectButton)) {
                deselectAll();
            }
            if (evt.getSource().equals(listOfColumns)) {
                try {
                    ArrayList<String> values = dataManager.getParser().getUniqueValues((String) listOfColumns.getSelectedItem());
                    initJTable(values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
