package gui;

import data.Constant;
import data.DataManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import service.QueryService;
import service.ServiceManager;

/**
 * An internal frame used to display table chooser to compute and plot partition function from desired molecular species
 * based on "phys.mol.partition" UCD words
 */
public class PartitionFunctionJDialog extends JTableLineChooser {
    /**
     * Building elements
     */
    private JPanel container = new JPanel();
    private JButton validateButton = new JButton("Validate");
    private JButton selectButton = new JButton("Deselect all");
    /**
     * The values of the chosen column and the corresponding ones from the new table
     */
    private ColumnSortModel sortModel;
    private MainFrame mainFrame;
    /**
     * The listener that handles the user interactions
     */
    private PartitionFunctionFrameListener partitionFunctionFrameListener = new PartitionFunctionFrameListener();


    /**
     * Makes some initialisations and builds the dialog
     * @param dataManager The data to work on
     * @param services ServiceManager
     * @param dataDisplayer The MainFrame where to update the ExtendedTable
     */
    public PartitionFunctionJDialog(DataManager dataManager, ServiceManager services, MainFrame dataDisplayer) {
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
            /* Assemble the elements */
        JPanel buttonPanel = new JPanel();
        /* Button and its listener */
        selectButton.addActionListener(partitionFunctionFrameListener);
        buttonPanel.add(selectButton);
        validateButton.addActionListener(partitionFunctionFrameListener);
        buttonPanel.add(validateButton);
        columnsTableModel.addColumn("Title");
        columnsTableModel.addColumn("Keep value");
        container.setLayout(new BorderLayout());
        JScrollPane colummnsTableScrollPane = new JScrollPane(columnsJTable);
        container.add(colummnsTableScrollPane, BorderLayout.CENTER);
        container.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(container);
            /* Set the values of the main column in the JTable */
        try {
            // The species names come from the UType column; any failure here, including data
            // without that column, closes the dialog and shows a warning instead of an empty
            // chooser.
            initJTable(this.dataManager.getParser().getUniqueValuesFromUType(Constant.CHEMICAL_ELEMENT_UTYPE));
            initAppearance();
        } catch (Exception e) {
            this.dispose();
            JOptionPane.showMessageDialog(this, "This operation is not possible for this type of data", "Inane warning", JOptionPane.WARNING_MESSAGE);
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
                // The sort is asked for by model index, so it still targets the right column after
                // the user drags headers into another order.
                sortModel.sort(modelCol);
            }
        });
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
            // Each value starts ticked, so validating straight away keeps every species.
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
     * The listener of our plotting elements
     */
    private class PartitionFunctionFrameListener implements ActionListener {

        /**
         * The listener method that handles the user interactions
         *
         * @param evt The action event
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource().equals(validateButton)) {
                ArrayList<String> selectedElements = new ArrayList<String>();
                for (int i = 0; i < columnsJTable.getRowCount(); i++) {
                    // Read through the sort model: column 1 holds the checkbox value and column 0 the
                    // species title, whatever order the user dragged the headers into.
                    if ((Boolean) sortModel.getValueAt(i, 1)) {
                        selectedElements.add((String) sortModel.getValueAt(i, 0));
                    }
                }
                try {
                    HashMap<String, String> lines = new HashMap<String, String>();
                    for (int i = 0; i < dataManager.getRowCount(); i++) {
                        // A data row is kept only when its species exactly matches a ticked title.
                        if (selectedElements.contains(dataManager.getDataTable().getValueAt(i, dataManager.getDataTable().getColumnPositionFromUType(Constant.CHEMICAL_ELEMENT_UTYPE)))) {
                            // One entry per species: a later row of the same species replaces the
                            // partition value kept from an earlier one.
                            lines.put((String) dataManager.getDataTable().getValueAt(i, dataManager.getDataTable().getColumnPositionFromUType(Constant.CHEMICAL_ELEMENT_UTYPE)), (String) dataManager.getDataTable().getValueAt(i, dataManager.getDataTable().getColumnFromUCD(Constant.PARTITION_FUNCTION_UCD)));
                            for (int j = 0; j < selectedElements.size(); j++) {
                                // Removes the species from the ticked list with an exact match, so
                                // later rows of it no longer match the test above and the first
                                // row's value is the one kept; a species differing only in case
                                // stays ticked.
                                if (selectedElements.get(j).equals((String) dataManager.getDataTable().getValueAt(i, dataManager.getDataTable().getColumnPositionFromUType(Constant.CHEMICAL_ELEMENT_UTYPE)))) {
                                    selectedElements.remove(j);
                                }
                            }
                        }
                    }
                    QueryService query = new QueryService();
                    for (Map.Entry<String, String> entry : lines.entrySet()) {
                        DataManager newManager = new DataManager();
                        // The partition column holds a URL; each one is queried and its result
                        // opens in its own duplicated frame. The first exception stops the frames
                        // that remain and is only printed.
                        newManager.buildDataSet(query.sendSimpleQuery(new URL(entry.getValue())));
                        MainFrame newMainFrame = mainFrame.duplicate();
                        newMainFrame.setTitle("Partition function of " + entry.getKey());
                        newMainFrame.setDataTableDisplay(newManager);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (evt.getSource().equals(selectButton)) {
                deselectAll();
            }
        }
    }
}
