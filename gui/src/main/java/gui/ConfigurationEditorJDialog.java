/*
 * Lets the user edit the service list and the general settings of the ServiceManager
 * configuration. The constructor only stores its arguments and schedules run on the Swing event
 * thread. run builds the widgets through setElements, which creates the services table model in
 * initlistOfServicesJTable, and then setValues fills that model, so the model must exist before
 * setValues runs. Button presses go to actionPerformed. There, setServices turns the table rows
 * into Service objects and the reachability result is written back into the last column. OK also
 * stores the header and startup flags, rewrites the default configuration entries through
 * ConfigurationManager and asks MainFrame to refresh its services.
 */
package gui;

import data.Constant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

import service.ConfigurationManager;
import service.Service;
import service.ServiceManager;
import service.TypeOfService;

/**
 * The ConfigurationEditorJDialog class displays the services and other parameters saved in configuration file
 * and allows user to save the new parameters in the file. 
 * 
 * 
 *
 */

public class ConfigurationEditorJDialog extends JDialog implements ActionListener, Runnable{
	
	/*VARIABLES*/
	private ServiceManager manager;
	private MainFrame sourceFrame;
	
	private JPanel container = new JPanel();

	private JTextField defaultConfigPathTextField = new JTextField();
	
	private JTable listOfServicesJTable;
	private ParameterTableModel tableModel;

	private JButton validateButton;
	private JButton addServiceButton;
	private JButton removeServiceButton;
	private JButton testServicesButton;
	private JButton defaultConfigurationButton;
	
	private JCheckBox headerJCheckBox;
	private JCheckBox loadConfigurationJCheckBox;
	
	/**
	 * Combo box of service type names, installed as the cell editor of the Type column, so a type
	 * picked there is stored in the cell as its name.
	 */
	private JComboBox typeOfServicesBox;
	
	/* CONSTRUCTOR */
	public ConfigurationEditorJDialog(ServiceManager manager, MainFrame sourceFrame){
		super();
		
		this.manager = manager;
		this.sourceFrame = sourceFrame;
		
		// Because construction is deferred to the event thread, the fields assigned in setElements
		// stay null until run has executed.
		SwingUtilities.invokeLater(this);
	}
	
	/* PRIVATE METHODS */
	private void setElements() throws FileNotFoundException, IOException{
		//Set parameters of the Dialog box
		setSize(800, 500);

		//Center the dialog box
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog: on a 1280 by 800 screen this 800 by 500 box gets its corner at (240,
		// 150).
		setLocation((screen.width - getSize().width)/2, (screen.height - getSize().height)/2);
		
		//Set layout
		container.setLayout(new BorderLayout());
		getContentPane().add(container);

		//Create different layers for parameters and buttons
		JPanel generalJPanel = new JPanel();
		JPanel leftGeneralJPanel = new JPanel();
		JPanel rightGeneralJPanel = new JPanel();
		JPanel servicesJPanel = new JPanel();
		JPanel buttonsJPanel = new JPanel();
		
		//Create and add buttons and file chooser
		validateButton = new JButton("OK");
		validateButton.addActionListener(this);
		
		addServiceButton = new JButton("Add service");
		addServiceButton.addActionListener(this);

		removeServiceButton = new JButton("Remove service");
		removeServiceButton.addActionListener(this);
	
		testServicesButton = new JButton("Test activity");
		testServicesButton.addActionListener(this);

		defaultConfigurationButton = new JButton("...");
		defaultConfigurationButton.setPreferredSize(new Dimension(20, 20));
		defaultConfigurationButton.addActionListener(this);

		//Add checkbox fields for general parameters
		headerJCheckBox = new JCheckBox();
		headerJCheckBox.setSelected(manager.getConfiguration().getDisplayHeader());
		
		loadConfigurationJCheckBox = new JCheckBox();
		loadConfigurationJCheckBox.setSelected(ConfigurationManager.getLoadAtStartup());

		//Groups general parameters
		generalJPanel.setLayout(new BorderLayout());
		// Both sides use three rows so each label lines up with its control on the right: header
		// box, startup box, then the path field with its browse button.
		leftGeneralJPanel.setLayout(new GridLayout(3, 1));
		rightGeneralJPanel.setLayout(new GridLayout(3, 1));

		leftGeneralJPanel.add(new JLabel("Add header in text file : "));
		leftGeneralJPanel.add(new JLabel("Load default configuration file at startup : "));
		leftGeneralJPanel.add(new JLabel("Default configuration file : "));

		rightGeneralJPanel.add(headerJCheckBox);
		rightGeneralJPanel.add(loadConfigurationJCheckBox);
		
		JPanel defaultConfigurationJPanel = new JPanel();
		defaultConfigurationJPanel.setLayout(new FlowLayout());
		defaultConfigPathTextField.setPreferredSize(new Dimension(420,20));
		// The field starts with the stored default path; edits reach the file only when OK runs
		// updateDefaultConfiguration.
		defaultConfigPathTextField.setText(ConfigurationManager.getDefaultConfiguration());
		defaultConfigurationJPanel.add(defaultConfigPathTextField);
		defaultConfigurationJPanel.add(defaultConfigurationButton);
		rightGeneralJPanel.add(defaultConfigurationJPanel);

		generalJPanel.add(leftGeneralJPanel, BorderLayout.WEST);
		generalJPanel.add(rightGeneralJPanel, BorderLayout.CENTER);

		//Create and set table border
		Border myBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		generalJPanel.setBorder(BorderFactory.createTitledBorder(myBorder, "General parameters"));

		//Add table of services to the dialog box
		this.initlistOfServicesJTable();
		JScrollPane tableContainer = new JScrollPane(listOfServicesJTable);
		tableContainer.setPreferredSize(new Dimension(640, 280));
		servicesJPanel.setBorder(BorderFactory.createTitledBorder(myBorder, "Services configuration"));
		servicesJPanel.add(tableContainer);

		//Add buttons to the dialog box
		buttonsJPanel.add(addServiceButton);
		buttonsJPanel.add(removeServiceButton);
		buttonsJPanel.add(testServicesButton);
		buttonsJPanel.add(validateButton);

		//Add all parts to the dialog box
		container.add(generalJPanel, BorderLayout.NORTH);
		container.add(servicesJPanel, BorderLayout.CENTER);
		container.add(buttonsJPanel, BorderLayout.SOUTH);

		// The dialog becomes visible before run calls setValues, so saved services are added to a
		// table that is already shown.
		this.setVisible(true);
	}
	private void setValues(){
		// With no configured services nothing is added here and the table keeps only the example
		// row from initlistOfServicesJTable; the two cases never both apply.
		if(manager.getConfiguration().getNumberOfServices() > 0){
			for(Service s : manager.getConfiguration().getServices()){
				Object[] serviceRow = {s.getName(), s.getTypeOfService(), s.getUrl().toExternalForm()};
				tableModel.addRow(serviceRow);
			}
		}
	}
	private void initTypeOfServicesBox(){ 
		typeOfServicesBox =  new JComboBox();
		
		ArrayList<TypeOfService> list = manager.getTypeOfServices();
		
		for(TypeOfService type : list){
			typeOfServicesBox.addItem(type.getName());
		}
	}
	private void initlistOfServicesJTable(){
		Object[] dataTest = {"basecol", "SLAP", "http://linelists.obspm.fr/transitions.php?base=cdms", ""};

		tableModel = new ParameterTableModel();
		
		// The Reachable column is read-only because only displayServiceReachable fills it.
		tableModel.setNotEditableColumn(3);

		tableModel.addColumn("Name");
		tableModel.addColumn("Type");
		tableModel.addColumn("URL");
		tableModel.addColumn("Reachable");

		// Add an example service when no service is configured yet
		if(!(manager.getConfiguration().getNumberOfServices() > 0)){
			tableModel.addRow(dataTest);
		}
		
		listOfServicesJTable = new JTable(tableModel);
		listOfServicesJTable.setPreferredScrollableViewportSize(new Dimension(300,80));
		listOfServicesJTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		listOfServicesJTable.setGridColor(Color.black);
		listOfServicesJTable.setRowHeight(18);
		listOfServicesJTable.setSelectionBackground(Color.black);
		listOfServicesJTable.setSelectionForeground(Color.white);
	
		TableColumn col1 = listOfServicesJTable.getColumnModel().getColumn(0);
		TableColumn col2 = listOfServicesJTable.getColumnModel().getColumn(1);
		TableColumn col3 = listOfServicesJTable.getColumnModel().getColumn(2);
		TableColumn col4 = listOfServicesJTable.getColumnModel().getColumn(3);
	
		// Set preferred width for columns
		int col1Width = (int)(listOfServicesJTable.getPreferredSize().width*0.20);
		int col2Width = (int)(listOfServicesJTable.getPreferredSize().width*0.08);
		int col3Width = (int)(listOfServicesJTable.getPreferredSize().width*0.67);
		int col4Width = (int)(listOfServicesJTable.getPreferredSize().width*0.05);
		
		col1.setPreferredWidth(col1Width);
		col2.setPreferredWidth(col2Width);
		col3.setPreferredWidth(col3Width);
		col4.setPreferredWidth(col4Width);
		
		// Get all existing types of services
		this.initTypeOfServicesBox();
		col2.setCellEditor(new DefaultCellEditor(typeOfServicesBox));
		
		//Several cell ranges can be selected at the same time
		listOfServicesJTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		listOfServicesJTable.setCellSelectionEnabled(true);
		
		//The columns cannot be permuted but can be resized
		listOfServicesJTable.getTableHeader().setReorderingAllowed(false);
		listOfServicesJTable.getTableHeader().setResizingAllowed(true);
	}
	private void setServices() throws MalformedURLException{
		// Every row is read before the old services are removed, so an empty or badly formed URL
		// cell throws MalformedURLException and leaves the configured services as they were.
		ArrayList<Service> newServices = new ArrayList<Service>();
		for(int i = 0; i < tableModel.getRowCount(); i++){
			String name = (String)tableModel.getValueAt(i, 0);
			String type = (String)tableModel.getValueAt(i, 1);
			URL url = new URL((String)tableModel.getValueAt(i, 2));
			Service newService = new Service(name, manager.getTypeOfService(type), url);
			newServices.add(newService);
		}
		// The new services are appended in table row order, which is the order
		// displayServiceReachable later pairs with the rows.
		if(manager.getConfiguration().getNumberOfServices() > 0)
			manager.removeAllConfigurationServices();
		for(Service newService : newServices)
			manager.getConfiguration().addLocalService(newService);
	}
	private void displayServiceReachable(){
		// Row i of the table is paired with entry i of manager.getServices(), so rows and services
		// must be in the same order; each row gets "yes" or "no" in column 3.
		for(int i = 0; i < manager.getConfiguration().getNumberOfServices(); i++){
			Object value;
			if(!manager.getServices().get(i).isActive())
				value = "no";
			else
				value = "yes";

			tableModel.setValueAt(value, i, 3);
		}
	}
	private void displayWarning(String text){
		JOptionPane.showMessageDialog(this, text, "Inane warning", JOptionPane.WARNING_MESSAGE);
	}
	private void updateDefaultConfiguration(){
		//Save changes in configuration file
		HashMap<String,String> map = new HashMap<String,String>();

		map.put(ConfigurationManager.DEFAULT_CONFIGURATION_DECLARATION, defaultConfigPathTextField.getText());
		map.put(ConfigurationManager.LOAD_CONFIGURATION_AT_STARTUP, (new Boolean(loadConfigurationJCheckBox.isSelected())).toString());
		// The startup flag is stored as the text "true" or "false". After a successful write the
		// field is reloaded so it shows the stored value; on IOException a warning appears and the
		// field keeps the typed text.
		try {
			ConfigurationManager.modifyConfigurationFile(map);
			defaultConfigPathTextField.setText(ConfigurationManager.getDefaultConfiguration());
		} catch (IOException e) {
			e.printStackTrace();
			displayWarning("Unable to write the configuration file.");
		}
	}
	
	/* PUBLIC METHODS */
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// This runs for every event whichever button was pressed; the branches below are separate
		// if statements, each checking the event source.
		listOfServicesJTable.doLayout();

		if(evt.getSource().equals(addServiceButton)){
			//Add the new row in the data table
			Object[] data = {"", "", ""};
			// The array has three cells for four columns; DefaultTableModel pads the row to the
			// column count, leaving the Reachable cell empty.
			tableModel.addRow(data);

			//Ensures the new line is displayed
			int row = listOfServicesJTable.getRowCount()-1;
			// changeSelection on the last row also scrolls it into view, since JTable autoscrolls
			// by default.
			listOfServicesJTable.changeSelection(row, 0, false, false);

			//Sets the focus appropriately
			listOfServicesJTable.requestFocusInWindow();
		}
		if(evt.getSource().equals(removeServiceButton)){
			// getSelectedRow gives the lowest selected row, or -1 when nothing is selected; with
			// several ranges selected only that one row is removed.
			int selectedRow = listOfServicesJTable.getSelectedRow();
			if(selectedRow != -1){
				tableModel.removeRow(selectedRow);
			}
		}
		if(evt.getSource().equals(defaultConfigurationButton)){
			LoadableFileFormat ser = new LoadableFileFormat(Constant.CONFIGURATION_FILE_EXTENSION, "config file");
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(ser);
			// A save dialog lets the user name a file that does not exist yet. The path is copied
			// only if the config filter is still active on approval, so choosing another filter
			// leaves the field unchanged.
			if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				if (fileChooser.getFileFilter() == ser) {
					File f = fileChooser.getSelectedFile();
					defaultConfigPathTextField.setText(f.getAbsolutePath());
				}
			}
		}
		if(evt.getSource().equals(testServicesButton)){
			// getEditingRow is -1 only when no cell editor is open; an open editor holds a value
			// not yet in the model, which setServices would not see.
			if(listOfServicesJTable.getEditingRow() == -1){
				try {
					// Testing applies the table to the configuration first, so the configured
					// services change even if the dialog is later closed without OK.
					setServices();
					manager.testActivity();
					displayServiceReachable();
				} catch (MalformedURLException mue) {
					this.displayWarning("One of the services URL is not valid.");
				} catch (IOException ioe){
					this.displayWarning("One of the services URL is not valid.");
				}
			}else{
				displayWarning("You must validate the value of the parameters.");
			}
		}
		if(evt.getSource().equals(validateButton)){
			if(listOfServicesJTable.getEditingRow() == -1){
				try {
					setServices();
	
					if(headerJCheckBox.isSelected())
						manager.getConfiguration().enableDisplayHeader();
					if(!headerJCheckBox.isSelected())
						manager.getConfiguration().disableDisplayHeader();

					if(loadConfigurationJCheckBox.isSelected())
						manager.getConfiguration().enableLoadDefaultConfigurationAtStartup();
					if(!loadConfigurationJCheckBox.isSelected())
						manager.getConfiguration().disableLoadDefaultConfigurationAtStartup();
					
					// The steps run in order: services from the table, the two flags,
					// updateServices, the file entries, the Reachable column, then the MainFrame
					// refresh. dispose is reached only if none of these threw, so on an error the
					// dialog stays open behind the warning.
					manager.updateServices();
					
					this.updateDefaultConfiguration();
					
					displayServiceReachable();
					
					sourceFrame.refreshServices();
					
					this.dispose();
				} catch (MalformedURLException mue) {
					this.displayWarning("One of the services URL is not valid.");
				} catch (IOException ioe){
					this.displayWarning("IOException while testing a service.");
				}
			}else{
				displayWarning("You must validate the value of the parameters.");
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// A missing configuration file is reported and the services are not filled into the
			// partly built dialog.
			this.setElements();
			this.setValues();
		} catch (FileNotFoundException e) {
			sourceFrame.displayWarning("The configuration file is not available");
			e.printStackTrace();
		} catch (IOException e) {
			// Other IOExceptions are only printed, without any warning to the user.
			e.printStackTrace();
		}
	}
}
