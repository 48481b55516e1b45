/*
 * Builds and drives the main Swing window. A left panel lists the active services and the chosen
 * service's input parameters, a right panel shows query results in a sortable table, and a text
 * console sits at the bottom. One inner listener receives every menu item, the send button and the
 * service combo box, and it branches on the event source. Queries, data file loading,
 * configuration loading and spectrum or image sending run on new threads, most of them behind a
 * LoadingJDialog. Frames built by the constructor go into a static list. That list lets only the
 * first frame load the default configuration, and it lets Plastic registration update every open
 * window. The ServiceManager, DataManager and PlasticManager fields hold the state the actions
 * work on, and setDataTableDisplay must have run before the save and send actions find a table to
 * work with.
 */
package gui;

import data.Column;
import data.Constant;
import data.DataManager;
import data.DataReader;

import exception.HubNotFoundException;
import exception.IDNotFoundException;
import exception.IncorrectQueryException;
import exception.MessageNotSupportedException;
import exception.NameNotFoundException;
import exception.UcdNotFoundException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

import plastic.PlasticManager;

import service.ConfigurationManager;
import service.Parameter;
import service.Service;
import service.ServiceManager;

/**
 * <b> Main frame of VOClient.<br>
 *        It use only Swing GUI<br>
 *        It provides access to all the functionality of VOClient.</b>
 *
 */
public class MainFrame extends JFrame 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every MainFrame built by the constructor is appended here, and this class never removes one.
	 * initServices uses the list's size to tell whether it is building the first window, and the
	 * register branch walks it to give every window the same PlasticManager.
	 */
	private static ArrayList<MainFrame> frames = new ArrayList<MainFrame>();
	private JPanel mainContainer = new JPanel();
	/**
	 * The two shared borders are combined by getTitledBorder: the etched line carries the title
	 * and the empty border adds 10 pixels of padding on each side inside it.
	 */
	static final Border emptyBorder=  BorderFactory.createEmptyBorder(10,10,10,10);
	static final Border etchedBorder = BorderFactory.createEtchedBorder() ;
	/**
	 * Each load or save branch replaces this with a fresh chooser, so a filter or dialog type set
	 * by one action does not carry into the next.
	 */
	private JFileChooser fileChooser;
	private JPanel leftPanel = new JPanel();
	private JPanel rightPanel = new JPanel();
	private JPanel parametersTablePanel = new JPanel();
	private JPanel servicesPanel = new JPanel();
	private JTextArea messageDisplay = new JTextArea();
    /**
     * Rebuilt by refreshParameters each time a service is chosen. The send-request thread reads
     * parameter labels from column 0 and the user's values from column 1.
     */
    private JTable parametersJTable;
    /**
     * Stays null until the first setDataTableDisplay call, so several actions test it for null to
     * detect that no data has been loaded.
     */
    private JTable dataJTable;
    private ParameterTableModel parametersTableModel;
    private JSplitPane splitPane;
    private JMenu configuration = new JMenu("Configuration");
    private JMenu dataMenu = new JMenu("Data");
    private JMenu xmlData = new JMenu("VOTable Data");
    private JMenu textData = new JMenu("ASCII Data");
	private JMenuItem newWindow = new JMenuItem("New Window");
	private JMenuItem saveSelectedDataAsXML = new JMenuItem("Save Data");
	private JMenuItem saveSelectedDataAsAscii = new JMenuItem("Save Data");
	private JMenuItem loadXMLData = new JMenuItem("Load Data");
	private JMenuItem exitProgram = new JMenuItem("Exit");
	private JMenuItem loadConfiguration = new JMenuItem("Load configuration");
	private JMenuItem saveConfiguration= new JMenuItem("Save configuration");
	private JMenuItem editConfiguration = new JMenuItem("Edit configuration");
	private JMenuItem infosColumns= new JMenuItem("Infos");
	private JMenuItem editColumns= new JMenuItem("Edit");
	private JMenuItem linesRestriction = new JMenuItem("Restriction");
	private JMenuItem partitionFunction = new JMenuItem("Partition function");
    private JMenuItem about = new JMenuItem("About VOClient");
	private JMenuItem registerPlastic= new JMenuItem("Register with Plastic");
	private JMenuItem unRegisterPlastic= new JMenuItem("Unregister application");
	private JMenuItem loadTable= new JMenuItem("Send current table");
	private JMenuItem loadSpectrum= new JMenuItem("Send spectrum");
	private JMenuItem loadImage= new JMenuItem("Send image");
	private JMenuItem testApplications= new JMenuItem("Test applications");
	private JMenuItem registeredApplications= new JMenuItem("Registered applications");
    private JComboBox servicesBox = new JComboBox();
    private JButton sendRequestButton;  
    /**
     * Maps view row indices back to data-table rows through convertRows. The save and send actions
     * need this mapping because a header click may have reordered the view.
     */
    private ColumnSortModel sortedModel;
    private JProgressBar loadingJProgressBar= new JProgressBar();
    /**
     * A single listener instance serves all controls, and it dispatches on the event source.
     */
    private MainFrameListener mainFrameListener = new MainFrameListener();
	/**
	 * Points at the configuration file that loadServices reads. Loading or saving through the
	 * chooser replaces it with a manager for the chosen file, and later loads then use that file.
	 */
	private ConfigurationManager configManager;
	/**
	 * Replaced wholesale when a configuration loads. In a window made by duplicate, this holds a
	 * copy of the source window's manager.
	 */
	private ServiceManager services = new ServiceManager();
    private DataManager dataManager=new DataManager();
	/**
	 * Shared by reference with windows made by duplicate, and handed to every frame when
	 * registration succeeds.
	 */
	private PlasticManager plastic =new PlasticManager();
	
	/**
	 * Creates MainFrame.
	 * 
    */
	public MainFrame()
	{
		// initFrame must run first. It creates sendRequestButton and puts servicesPanel into the
		// window, and initServices may reach refreshServices through loadServices, which fills
		// that panel.
		initFrame();
		initServices();
		// Closing any window from its title bar goes through closeApplication, which calls
		// System.exit, so the whole program ends and not just this frame.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeApplication();
			}
		});	
		// Added only after initServices, so the list is still empty while the first frame
		// initializes and the startup check passes for that frame alone.
		frames.add(this);		
	}
	
	/**
	 * Duplicates MainFrame.
	 * 
	 * @return a new MainFrame
	 * 
    */
	public MainFrame duplicate()
	{
		// The constructor already ran initServices for the new frame. Because this frame is in the
		// list by then, no default configuration loads, and the services field is then overwritten
		// with a copy of this frame's manager.
		MainFrame frame = new MainFrame();
		frame.services=this.services.duplicate();
		// Copies the enabled state of the Plastic menu items so the new window matches this one's
		// registration state.
		frame.registerPlastic.setEnabled(this.registerPlastic.isEnabled());
		frame.unRegisterPlastic.setEnabled(this.unRegisterPlastic.isEnabled());
		frame.loadTable.setEnabled(this.loadTable.isEnabled());
		frame.loadSpectrum.setEnabled(this.loadSpectrum.isEnabled());
		frame.testApplications.setEnabled(this.testApplications.isEnabled());
		frame.registeredApplications.setEnabled(this.registeredApplications.isEnabled());
		// Both frames now act on one PlasticManager instance, so register and unregister calls
		// from either window go through the same object.
		frame.plastic=this.plastic;
		return frame;
	}
	
	/**
	 * initFrame makes the frame visible, so constructing it is enough to start the program.
	 */
	public static void main(String[] args) {
		new MainFrame();
	}
	
	/**
	 * Closes application.<br>
	 * Tries to unregister from Plastic before.
	 */
	private void closeApplication()
	{
		// The process ends with status 0 on every path. Each catch exits directly, and the normal
		// path exits after the try.
		try
		{
			this.plastic.unregister();
		}
		catch (NullPointerException npe)
		{
			System.exit(0);
		}
		catch(Exception e)
		{
			System.exit(0);
		}
		System.exit(0);
	}
	
	/**
	 * Initializes frame.
	 */
	private void initFrame()
	{    	
		// The frame gets a fixed size of 1024 by 768 and is centred. On a 1920 by 1080 screen, for
		// example, the location comes out as (448, 156).
		this.setSize(1024,768);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((screen.width - this.getSize().width) / 2,
				(screen.height- this.getSize().height) / 2);
		this.setTitle(Constant.MAIN_FRAME_DEFAULT_TITLE);
		// The menu bar is built before the panels. getMenu only wires items to mainFrameListener,
		// which the field initializer has already created.
		this.setJMenuBar(getMenu());
		fileChooser= new JFileChooser();
	    mainContainer.setLayout(new BorderLayout());
		this.getContentPane().add(mainContainer);
	    // setMenuPanel fills leftPanel. setDataPanel replaces rightPanel with a new panel, so it
	    // must run before the split pane is built; otherwise the pane would hold the old panel
	    // that setDataTableDisplay no longer fills.
	    setMenuPanel();
	    setDataPanel(); 
	    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftPanel,rightPanel);
	    splitPane.setDividerSize(3);
	    // Both divider positions come from the frame width. With a width of 1024, the horizontal
	    // divider sits at 307 (1024 × 0.3 = 307.2, truncated) and the vertical one at 665 (1024 ×
	    // 0.65 = 665.6, truncated).
	    int size=this.getWidth();
	    splitPane.setDividerLocation((int) (size*0.3));
	    messageDisplay.setEditable(false);
		JScrollPane messageDisplayContainer = new JScrollPane(messageDisplay);
		// The console gets a small preferred height, so the vertical split gives most of the space
		// to the panels above it.
		messageDisplayContainer.setPreferredSize(new Dimension(100, 50));
	    JSplitPane otherSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,splitPane,messageDisplayContainer);
	    otherSplitPane.setDividerSize(3);
	    otherSplitPane.setDividerLocation((int) (size*0.65));
	    mainContainer.add(otherSplitPane,BorderLayout.CENTER);	 
	    // The frame is shown once the layout exists. Service widgets added later by
	    // refreshServices are laid out through validate.
	    this.setVisible(true);
	} 
	
	/**
	 * Initializes services.<br>
	 * Loads a default configuration if this option is enabled.
	 * 
	 */
	private void initServices()
	{
		// The outer catches cover the ConfigurationManager constructor. FileNotFoundException has
		// to precede IOException because it is a subclass. Errors from loadServices are caught by
		// the inner catches and only printed.
		try 
		{
			configManager=new ConfigurationManager();
			// The default configuration loads only for the first frame, and only when loading at
			// startup is enabled. Later frames start with an empty manager unless duplicate
			// supplies one.
			if(frames.size()<1 && ConfigurationManager.getLoadAtStartup())
			{
				try 
				{			
					// If the default file does not exist, nothing loads and no warning appears.
					// The service box then stays unfilled.
					File config = new File(ConfigurationManager.getDefaultConfiguration());	
					if(config.exists())
						loadServices();	
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			// The frame is already visible at this point because initFrame ran, so the warning
			// dialog has a visible parent.
			displayWarning("Config file not found.");
		} 
		catch (IOException e)
		{			
			e.printStackTrace();
		}
	}

	/**
	 * Creates menu bar.
	 * 
	 * @return menubar
	 * 
    */
	private JMenuBar getMenu()
	{
		JMenuBar menuBar = new JMenuBar();
	    JMenu file = new JMenu("File");
	    JMenu columns = new JMenu("Columns");
	    JMenu lines = new JMenu("Lines");
	    JMenu spectro = new JMenu("Spectro");
	    JMenu interoperability = new JMenu("Interoperability");
	    JMenu help= new JMenu("Help");	  
	    // These items require a hub registration. They stay disabled until registerPlatic enables
	    // them, and the unregister branch disables them again.
	    unRegisterPlastic.setEnabled(false);
	    loadTable.setEnabled(false);
	    loadSpectrum.setEnabled(false);
	    testApplications.setEnabled(false);
	    registeredApplications.setEnabled(false);
	    
	    // Every item sends its events to the same listener, which decides what to do by comparing
	    // the event source.
	    newWindow.addActionListener(mainFrameListener);
	    exitProgram.addActionListener(mainFrameListener);
	    saveSelectedDataAsXML.addActionListener(mainFrameListener);
	    saveSelectedDataAsAscii.addActionListener(mainFrameListener);
	    loadXMLData.addActionListener(mainFrameListener);
	    editConfiguration.addActionListener(mainFrameListener);
	    infosColumns.addActionListener(mainFrameListener);
	    editColumns.addActionListener(mainFrameListener);
	    linesRestriction.addActionListener(mainFrameListener);
	    loadConfiguration.addActionListener(mainFrameListener);
	    saveConfiguration.addActionListener(mainFrameListener);
	    registerPlastic.addActionListener(mainFrameListener);
	    unRegisterPlastic.addActionListener(mainFrameListener);
	    loadTable.addActionListener(mainFrameListener);
	    loadSpectrum.addActionListener(mainFrameListener);
	    loadImage.addActionListener(mainFrameListener);
	    testApplications.addActionListener(mainFrameListener);
	    registeredApplications.addActionListener(mainFrameListener);
	    partitionFunction.addActionListener(mainFrameListener);
	    about.addActionListener(mainFrameListener);
	    configuration.add(editConfiguration);
	    configuration.add(saveConfiguration);
	    configuration.add(loadConfiguration);
	    // The VOTable submenu offers both save and load, while the ASCII submenu offers only save.
	    xmlData.add(saveSelectedDataAsXML);
	    xmlData.add(loadXMLData);
	    textData.add(saveSelectedDataAsAscii);
	    dataMenu.add(xmlData);
	    dataMenu.add(textData);
	    file.add(newWindow);
	    file.add(configuration);
	    file.add(dataMenu);
	    file.addSeparator();
	    file.add(exitProgram);
	    columns.add(infosColumns);
	    columns.add(editColumns);
	    lines.add(linesRestriction);
	    spectro.add(partitionFunction);
	    interoperability.add(registerPlastic);
	    interoperability.add(unRegisterPlastic);
	    interoperability.add(loadTable);
	    interoperability.add(loadSpectrum);
	    interoperability.add(loadImage);
	    interoperability.add(registeredApplications);
	    help.add(about);
	    menuBar.add(file);
	    menuBar.add(columns);
	    menuBar.add(lines);
	    menuBar.add(spectro);
	    menuBar.add(interoperability);
	    menuBar.add(help);
	    return menuBar;
	}
	
	/**
	 * <p>Initializes the combo box containing the list of services<br>     
	   </p>
     */
	private void initServicesBox()
	{
		// A new combo box is made on each call, so refreshServices must add it to the panel again.
		// The listener is attached before the items, so when the first active service is added and
		// becomes the selection, the box fires an action event and that service's parameters are
		// shown at once.
		servicesBox = new JComboBox();
		servicesBox.addActionListener(mainFrameListener);
		for (Service s : services.getConfiguration().getServices())
		{
			if(s.isActive())
				servicesBox.addItem(s.getName()+"-"+s.getTypeOfService());
		}
	}

	/**
	 * <p>Gets the name of the selected Service in the JComboBox servicesBox<br>     
	   </p>
	 * @return name of the selected Service.
	 */
	private String getSelectedServiceName()
	{
		String serviceDescription=(String) servicesBox.getSelectedItem();
		// Cuts at the last hyphen, so hyphens inside the service name survive. This method expects
		// servicesBox to have a selected item.
		return serviceDescription.substring(0, serviceDescription.lastIndexOf("-"));
	}
     
    /**
     * Gets the JTable where the results of a query are displayed.
     * 
     * @return the JTable where the results are displayed. 
     * 
     */
    public JTable getDataJTable() 
	{
		return dataJTable;
	}

    /**
     * Gets ServiceManager of this MainFrame
     * 
     * @return serviceManager
     * 
     */
	public ServiceManager getServiceManager()
	{
		return services;
	}

	/**
	 * Refreshes parameters in the JTable basing on the service selected by user.
	 * 
	 */
	private void refreshParameters()
	{			
		// The old table is removed before the new one is built, so the panel only ever holds the
		// current service's parameters.
		parametersTablePanel.removeAll();		
		// Declared final so the anonymous tooltip table below can read the service.
		final Service s=services.getService(getSelectedServiceName());

		parametersTableModel = new ParameterTableModel();				   
	    parametersTableModel.addColumn("Name");
	    parametersTableModel.addColumn("Value");		
		
		int maxParameterWidth = 0;
		
		for(Parameter p : s.getInputParameters())
		{
			String columnTitle = "";
			// Each row label is the lower-cased name, with the unit in parentheses when there is
			// one. For example, name "Wavelength" with unit "nm" gives "wavelength (nm)", and with
			// no unit gives "wavelength". The send thread later takes the text before the first
			// space as the parameter name.
			if(!p.getUnit().equalsIgnoreCase(""))
				columnTitle = p.getName().toLowerCase()+" (" + p.getUnit() + ")";		
			else columnTitle = p.getName().toLowerCase();	     	
			// Value cells start empty. The request skips empty cells, so a parameter is sent only
			// if the user typed a value.
			Object[] data ={columnTitle,""};			
			parametersTableModel.addRow(data);
			
			// maxParameterWidth ends up as a character count of a row label, and it later sets the
			// name column width at 7 pixels per character.
			if(p.getName().length() > maxParameterWidth)
				maxParameterWidth = columnTitle.length();
		}			
		parametersJTable = new JTable(parametersTableModel)
		{
			// In the name column, the tooltip is the description of the parameter at the same
			// index. This works because rows were added in getInputParameters order and this table
			// is never sorted. Other columns get an empty tooltip.
			public String getToolTipText(MouseEvent e) 
			{
                String tip = null;
                Point p = e.getPoint();
                int rowIndex = rowAtPoint(p);
                int colIndex = columnAtPoint(p);
                int realColumnIndex = convertColumnIndexToModel(colIndex);

                // rowAtPoint returns -1 when the pointer is below the last row, so no list lookup
                // happens there.
                if (realColumnIndex == 0 && rowIndex != -1) {
                	tip = s.getInputParameters().get(rowIndex).getDescription();
                } else 
                {
                    tip = "";
                }
                return tip;
			}
		};
		parametersJTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);			
		// The table's preferred width comes from the panel's current size. The value column gets
		// whatever the name column leaves: in a 300-pixel panel, with a longest label of 15
		// characters, column 1 gets 105 pixels and column 2 gets 195.
		parametersJTable.setPreferredSize(new Dimension(parametersTablePanel.getSize()));
		parametersJTable.getTableHeader().setResizingAllowed(true);		
		
		TableColumn col1 = parametersJTable.getColumnModel().getColumn(0);
		TableColumn col2 = parametersJTable.getColumnModel().getColumn(1);
		
		int col1Width = maxParameterWidth*7;
		int col2Width = parametersJTable.getPreferredSize().width - col1Width; 
		
	    col1.setPreferredWidth(col1Width);
	    col2.setPreferredWidth(col2Width);
	    
		parametersTablePanel.add(parametersJTable);
		parametersJTable.setShowGrid(true);
		parametersJTable.setGridColor(Color.black);
		
		// The send button stays hidden from setMenuPanel until some service's parameters are on
		// screen.
		sendRequestButton.setVisible(true);	
		parametersTablePanel.validate();
	}

	/**
	 * Creates the panel where parameters and services are displayed.
	 * 
	 */
	private void setMenuPanel()
	{
		loadingJProgressBar.setIndeterminate(true);
		parametersTablePanel.setPreferredSize(leftPanel.getPreferredSize());
		leftPanel.setLayout(new BorderLayout());
		leftPanel.setBorder(getTitledBorder("Parameters"));		
		leftPanel.add(servicesPanel,BorderLayout.NORTH);
		leftPanel.add(parametersTablePanel,BorderLayout.CENTER);
		sendRequestButton = new JButton("Send request");
		sendRequestButton.addActionListener(mainFrameListener);
		// The button starts hidden because no service is selected yet, and refreshParameters
		// reveals it.
		sendRequestButton.setVisible(false);
		leftPanel.add(sendRequestButton,BorderLayout.SOUTH);
	}
	
	/**
	 * Refreshes the box containing the services providers. 
	 */
	protected void refreshServices() 
	{
		// The panel is rebuilt from scratch with a label and a freshly filled combo box.
		servicesPanel.removeAll();
		servicesPanel.add(new JLabel("List of services :"));
		initServicesBox();
		servicesPanel.add(servicesBox);
		servicesPanel.validate();
	}

	/**
	 * Creates the empty panel where data are displayed.
	 */
	private void setDataPanel()
	{		
		// Only a bordered placeholder is created here. setDataTableDisplay later clears this same
		// panel and adds the result table.
		rightPanel= new JPanel();
		rightPanel.setBorder(getTitledBorder("Data"));			
	}
	
	/**
	 * Creates a titled border. 
	 * 
	 * @param title of the border
	 * 
	 * @return titled border
	 * 
     */
	private Border getTitledBorder(String title)
	{		
		// The compound border puts the titled etched line outside and the 10-pixel padding inside.
		return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(etchedBorder,title),emptyBorder);
	}
			  
	/**
	 * Enables functions of a Plastic hub.  
	 * 
     */
    public void registerPlatic() {
    	// Enables the actions that need a hub registration and disables the register item. This is
    	// the reverse of what the unregister branch does.
    	unRegisterPlastic.setEnabled(true);
	    loadTable.setEnabled(true);
	    loadSpectrum.setEnabled(true);
	    testApplications.setEnabled(true);
	    registeredApplications.setEnabled(true);
	    registerPlastic.setEnabled(false);
	    unRegisterPlastic.validate();
	}
    
    /**
	 * Refreshes JTable containing data.
	 * 
	 * @param manager containing the new data.
     */
	public void setDataTableDisplay(DataManager manager)
	{
		// Replaces the data manager and wraps its data table in a new sort model, so any earlier
		// sort order and row selection are discarded.
		this.dataManager = manager;

		ColumnSortModel sortModel = new ColumnSortModel(dataManager.getDataTable());		
		this.sortedModel = sortModel;		
		this.dataJTable = new JTable(sortModel);
		dataJTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataJTable.setShowGrid(true);
		dataJTable.setGridColor(Color.black);
	
	    // A header click sorts by the model column. The view index is converted first because
	    // hidden columns have been removed from the view. For example, if model column 1 is
	    // hidden, view column 1 is model column 2.
	    dataJTable.getTableHeader().addMouseListener(new MouseAdapter() 
	    {
	    	public void mouseClicked(MouseEvent e) 
	    	{				       
			    int tableC = dataJTable.columnAtPoint(e.getPoint());
			    int modelCol = dataJTable.convertColumnIndexToModel(tableC);
				sortModel.sort(modelCol);
			}
	    });
	    
	    // Hidden columns are removed from the view only, and the model still holds them. getColumn
	    // looks the column up by its header value, which must equal getColumnTitleWithUnit.
	    for(Column col : dataManager.getDataTable().getColumns())
	    {	    	
	    	if(!col.isVisible())
	    	{
	    		dataJTable.removeColumn(dataJTable.getColumn(col.getColumnTitleWithUnit()));
	    	}
	    }

	    // Each visible column starts at 200 pixels. The table does not auto-resize, so the scroll
	    // pane scrolls horizontally instead.
	    for(int i=0; i < dataJTable.getColumnCount();i++)
		{
		 	TableColumn column = dataJTable.getColumnModel().getColumn(i);
		 	column.setPreferredWidth(200);
		}
	    
	    rightPanel.removeAll();
		JScrollPane dataScrollPane = new JScrollPane(dataJTable);
		// The preferred width counts every model column at 150 pixels, hidden ones included. With
		// 10 columns, for example, the pane asks for 1500 pixels of width and the panel height
		// minus 50.
		dataScrollPane.setPreferredSize(new Dimension(sortModel.getColumnCount()*150,rightPanel.getHeight()-50));
		// A one-cell grid makes the scroll pane fill the whole data panel.
		rightPanel.setLayout(new GridLayout(1,1));
		rightPanel.add(dataScrollPane);

		rightPanel.validate();
	}
	
	/**
	 * Displays a warning message.
	 * @param text text to display
	 */
	public void displayWarning(String text)
	{
		// Shows a modal dialog centred on this frame and returns only after the user dismisses it.
		JOptionPane.showMessageDialog(this, text,
				"Inane warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Adds a new message in the MessageConsole at the bottom. 
	 * @param message to add
	 */
	private void addMessageInConsole(String message)
	{
		// The final copy lets the Runnable read the message. invokeLater performs the append on
		// the event dispatch thread, so worker threads can call this method, and the messages
		// appear in the order of the calls.
		final String text =message;
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				
				messageDisplay.append(text+"\n");			
			}
		});
	}
	
	/**
	 * Loads configuration from a file.
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 * @throws ClassNotFoundException 
	 */
	private void loadServices() throws FileNotFoundException, IOException, ClassNotFoundException
	{
		// The loading dialog is disposed in the finally block, so it closes even when loading
		// fails. "Configuration loaded" is written only on success, because an exception skips
		// that line.
		addMessageInConsole("Loading configuration");
		LoadingJDialog loading = new LoadingJDialog();
		try
		{
			// The old manager is replaced. updateServices runs before refreshServices so that the
			// combo box lists the updated services.
			services = new ServiceManager(configManager.loadConfiguration());
			services.updateServices();			
			refreshServices();
			validate();
		}
		finally
		{
			loading.dispose();
		}
		addMessageInConsole("Configuration loaded");
	}

	private class MainFrameListener implements ActionListener
	{		
		/**
		 * Each branch tests the event source on its own. Because the save pairs use if and
		 * else-if, a save event with no table only warns.
		 */
		public void actionPerformed(ActionEvent event) 
		{
			if(event.getSource().equals(newWindow))
			{
				// This opens a fresh frame rather than a duplicate. The list is non-empty, so the
				// new frame loads no default configuration, and it gets its own PlasticManager.
				new MainFrame();
			}
			if(event.getSource().equals(sendRequestButton)) 
			{	
				// Resets the title before a new query.
				setTitle(Constant.MAIN_FRAME_DEFAULT_TITLE);
				// The query runs on its own thread so the event thread stays free to paint the
				// loading dialog.
				new Thread(new Runnable()
				{
					public void run() 
					{		
						ArrayList<Parameter> parameters= new ArrayList<Parameter>();
						// getEditingRow returns -1 when no cell is being edited. A value still in
						// the editor is not yet in the model, so the user is asked to finish
						// editing before anything is sent.
						if(parametersJTable.getEditingRow()==-1)
						{
							for (int i=0; i<parametersJTable.getRowCount();i++)
							{
								if (!parametersJTable.getValueAt(i,1).equals(""))
								{
									// The parameter name is the label text before the first space.
									// For example, the label "wavelength (nm)" sends the name
									// "wavelength" with the cell's text as its value.
									parameters.add(new Parameter(((String) parametersJTable.getValueAt(i,0)).split(" ")[0],(String) parametersJTable.getValueAt(i,1)));
								}
							}
							// Every handled outcome disposes of this dialog: the success path and
							// each catch below.
							LoadingJDialog loading = new LoadingJDialog();	
							
							try 
							{
								addMessageInConsole("Performing request");
								long t_init=Calendar.getInstance().getTimeInMillis();
								// Queries the service currently selected in the box with the
								// collected parameters. The returned data rebuilds the data set,
								// and the data table is refreshed with it.
								dataManager.buildDataSet(services.queryService(services.getService(getSelectedServiceName()),parameters));
								setDataTableDisplay(dataManager);
								long t_fin=Calendar.getInstance().getTimeInMillis();
								// Prints the elapsed query and display time in milliseconds to
								// standard output.
								System.out.println("temps execution : "+(t_fin-t_init));
								addMessageInConsole("Data loaded");
								loading.dispose();
							}
							catch (FileNotFoundException fnfe) 
							{
								fnfe.printStackTrace();
								loading.dispose();
								displayWarning("Unable to query the service: "+fnfe.getMessage());
							} 
							catch (MalformedURLException mue) 
							{
								mue.printStackTrace();
								loading.dispose();
								displayWarning("Unable to query the service: "+mue.getMessage());
							} 
							catch (NameNotFoundException nnfe) 
							{
								nnfe.printStackTrace();
								loading.dispose();
								displayWarning(nnfe.getMessage());
							} 
							catch (IDNotFoundException idnfe) 
							{
								idnfe.printStackTrace();
								loading.dispose();
								displayWarning(idnfe.getMessage());
							} 
							catch (IOException ioe) 
							{
								ioe.printStackTrace();
								loading.dispose();
								displayWarning("Unable to query the service: "+ioe.getMessage());
							}
							catch(IncorrectQueryException iqe)
							{
								// Incorrect queries are reported without a stack trace, unlike the
								// other failures.
								loading.dispose();
								displayWarning(iqe.getMessage());
							}					
						}
						else
						{
							displayWarning("You must validate the value of the parameters");
						}
					}
					
				}).start();							
			}
			
			if(event.getSource().equals(editConfiguration))
			{
				new ConfigurationEditorJDialog(services,MainFrame.this);				
			}
			
			if(event.getSource().equals(editColumns))
			{
				try
				{
					// Opens the dialog only when a table exists and has at least one row;
					// otherwise a warning is shown.
					if(dataJTable != null && dataJTable.getRowCount() != 0)
						new ColumnsEditorJDialog(dataManager,MainFrame.this);
					else displayWarning("No data have been loaded yet.");
				}
				catch(NullPointerException npe)
				{
					npe.printStackTrace();
				}
			}
			
			if(event.getSource().equals(infosColumns))
			{
				try 
				{
					if(dataJTable != null && dataJTable.getRowCount() != 0)
						new ColumnsInfosJDialog(dataManager.getDataTable());
					else displayWarning("No data have been loaded yet.");
				}
				catch(NullPointerException npe)
				{
					npe.printStackTrace();
				}
			}

			// A new combo box selection rebuilds the parameter table for that service.
			if(event.getSource().equals(servicesBox))
			{
				refreshParameters();
			}

			if(event.getSource().equals(loadConfiguration))
			{			
				LoadableFileFormat ser=new LoadableFileFormat(Constant.CONFIGURATION_FILE_EXTENSION, "config file");
				fileChooser= new JFileChooser();
				fileChooser.setFileFilter(ser);
				if (fileChooser.showOpenDialog(MainFrame.this)== JFileChooser.APPROVE_OPTION)
				{
					// Continues only if the chooser's active filter is still the configuration
					// filter. If the user switched to the accept-all filter, nothing happens.
					if (fileChooser.getFileFilter()==ser)
					{ 																		
						File f = fileChooser.getSelectedFile();
						// The manager now points at the chosen file, and later calls use this same
						// file.
						configManager = new ConfigurationManager(f.getParent(),f.getName());	
						// Loading runs on a new thread. Failures are only printed to standard
						// output, so the user sees no dialog for them.
						new Thread(new Runnable()
						{
							public void run() 
							{									
								try 
								{
									loadServices();
								} 
								catch (ClassNotFoundException cnfe) 
								{
									System.out.println("error : class cast error"); 
									cnfe.printStackTrace();
									
								} 
								catch (FileNotFoundException fnf) 
								{
									System.out.println("error :  config file not found");
									fnf.printStackTrace();
								} 
								catch (IOException ioe)
								{
									System.out.println("error : io exception ");
									ioe.printStackTrace();
								}	
								
							}
							
						}).start();
						
					}
				}
			}
			if(event.getSource().equals(saveConfiguration))
			{
				fileChooser= new JFileChooser();
				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				LoadableFileFormat ser=new LoadableFileFormat(Constant.CONFIGURATION_FILE_EXTENSION, "config file");
				fileChooser.setFileFilter(ser);
				// Unlike the load branch, this does not check which filter is active. The
				// configuration is written to the chosen file exactly as it was named.
				if (fileChooser.showSaveDialog(MainFrame.this)== JFileChooser.APPROVE_OPTION)
				{					
					File f = fileChooser.getSelectedFile();
					configManager = new ConfigurationManager(f.getParent(),f.getName());
					try 
					{
						configManager.saveConfiguration(services.getConfiguration());
						addMessageInConsole("Current configuration saved");
					} 
					catch (FileNotFoundException fnf) 
					{
						System.out.println("error :  config file not found");
						fnf.printStackTrace();
					} 
					catch (IOException ioe) 
					{
						System.out.println("error : io exception ");
						ioe.printStackTrace();
					}
				}				
			}
			
			// With no table loaded, the user only gets a warning. Otherwise the else branch opens
			// the save dialog.
			if(event.getSource().equals(saveSelectedDataAsXML) && dataJTable == null)
			{
				displayWarning("No data have been loaded yet.");
			}
			else if(event.getSource().equals(saveSelectedDataAsXML))
			{				
				fileChooser= new JFileChooser();
				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				LoadableFileFormat xml= new LoadableFileFormat("xml", "vo table");
				fileChooser.setFileFilter(xml);
				// When no rows are selected, every row is selected first, so the save covers the
				// whole table.
				if(dataJTable.getSelectedRowCount()==0)dataJTable.selectAll();	
				if (fileChooser.showSaveDialog(MainFrame.this)== JFileChooser.APPROVE_OPTION)
				{
					if (fileChooser.getFileFilter()== xml)
					{						
						File file =fileChooser.getSelectedFile();			
						// Converts the selected view rows to data-table rows, because a header
						// sort may have reordered the view.
						int[] rows = sortedModel.convertRows(dataJTable.getSelectedRows());				
						try 
						{
							dataManager.saveVOTable(rows,file);					
							addMessageInConsole(file.getName()+ " has been saved");
						} 
						catch(UnsupportedEncodingException uee)
						{
							displayWarning("Unable to encode selected data.");
						}
						catch(IOException ioe)
						{
							displayWarning("Unable to write selected data.");
						}
					}					
				}			
			}
			
			if(event.getSource().equals(saveSelectedDataAsAscii) && dataJTable == null)
			{
				displayWarning("No data have been loaded yet.");
			}
			else if(event.getSource().equals(saveSelectedDataAsAscii))
			{				
				fileChooser= new JFileChooser();
				fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
				System.out.println(fileChooser.getDialogType());
				LoadableFileFormat txt= new LoadableFileFormat("txt", "ascii");
				fileChooser.setFileFilter(txt);
				// As with the VOTable save, an empty selection becomes a selection of all rows.
				if(dataJTable.getSelectedRowCount()==0)dataJTable.selectAll();	
				if (fileChooser.showSaveDialog(MainFrame.this)== JFileChooser.APPROVE_OPTION)
				{
					if (fileChooser.getFileFilter()== txt)
					{				
						File file =fileChooser.getSelectedFile();			
						int[] rows = sortedModel.convertRows(dataJTable.getSelectedRows());				
						try 
						{
							// Whether a header line is written comes from the current
							// configuration's display-header setting.
							dataManager.saveText(rows,file,services.getConfiguration().getDisplayHeader());	
							addMessageInConsole(file.getName()+ " has been saved");
						}
						catch (IOException ioe) 
						{
							displayWarning("Unable to write selected data.");
						}
					}					
				}			
			}
			
			if(event.getSource().equals(loadXMLData))
			{				
				fileChooser= new JFileChooser();
				fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
				System.out.println(fileChooser.getDialogType());
				LoadableFileFormat xml= new LoadableFileFormat("xml", "vo table");
				fileChooser.setFileFilter(xml);
				
				if (fileChooser.showOpenDialog(MainFrame.this)== JFileChooser.APPROVE_OPTION)
				{
					// The file is read only if the VOTable filter is still active when the user
					// confirms.
					if (fileChooser.getFileFilter()== xml)
					{						
						final File file =fileChooser.getSelectedFile();		
						new Thread(new Runnable()
						{
							public void run() {
								
								LoadingJDialog loading = new LoadingJDialog();
								try 
								{									
									// The file's content passes through DataReader.readTextFile
									// and buildDataSet, and the table is refreshed the same way as
									// after a query.
									dataManager.buildDataSet(DataReader.readTextFile(file));
									setDataTableDisplay(dataManager);	
									addMessageInConsole(file.getName()+" has been loaded");
									loading.dispose();
								} 
								catch (FileNotFoundException fnfe)
								{
									loading.dispose();
									displayWarning("File not found.");									
								}		
								catch (NameNotFoundException nnfe) 
								{
									nnfe.printStackTrace();
									loading.dispose();
									displayWarning(nnfe.getMessage());
								} 
								catch (IDNotFoundException idnfe)
								{
									idnfe.printStackTrace();
									loading.dispose();
									displayWarning(idnfe.getMessage());
								} 
								catch (IOException ioe) 
								{
									loading.dispose();
									displayWarning("Unable to open the file.");
								}	
								catch(IncorrectQueryException iqe)
								{
									loading.dispose();
									displayWarning(iqe.getMessage());
								}
							}						
						}).start();
					}					
				}
			
			}
			
			if(event.getSource().equals(registerPlastic))
			{				
				try 
				{
				// If registration succeeds, every open frame gets this PlasticManager and has its
				// hub-dependent items enabled. If it fails, a warning or stack trace appears and
				// the menu items stay as they were.
				plastic.registerWithHub();
				for (MainFrame frame : frames)
				{
					frame.plastic=plastic;
					frame.registerPlatic();				
				}
				}
				catch(HubNotFoundException hnfe)
				{
					displayWarning(hnfe.getMessage());
				}
				catch(ConnectException ce)
				{
					displayWarning(ce.getMessage());
				}
				catch (Exception e)
				{		
					e.printStackTrace();
				}
			}
			
			if(event.getSource().equals(unRegisterPlastic))
			{		
				// Updates only this frame's menu items. Other open frames keep their current
				// enabled state.
				plastic.unregister();
				unRegisterPlastic.setEnabled(false);
			    loadTable.setEnabled(false);
			    loadSpectrum.setEnabled(false);
			    testApplications.setEnabled(false);
			    registeredApplications.setEnabled(false);
			    registerPlastic.setEnabled(true);
			}
			
			if(event.getSource().equals(loadTable))
			{		
				try
				{
					addMessageInConsole("Trying to send current VOTable");				
					// Sends the loaded VOTable on the event thread. An unsupported message type
					// produces a warning, and any other failure is printed and noted in the
					// console.
					plastic.sendVOTable(dataManager.getLoadedVOtable());
					addMessageInConsole("done");	
				}
				catch(MessageNotSupportedException mnse)
				{
					displayWarning(mnse.getMessage());
				}
				catch (Exception e)
				{		
					e.printStackTrace();
					addMessageInConsole("Error while sending the VOTable");
				}
			}
			
			if(event.getSource().equals(loadSpectrum)) 
			{				
				new Thread(new Runnable()
				{
					public void run() 
					{	
						LoadingJDialog loading = new LoadingJDialog();
						try
						{
							// Selected view rows are mapped to data rows, and each row's DATA_LINK
							// value is sent with its metadata. An exception stops the loop, so
							// rows before it have already been sent. If nothing is selected,
							// nothing is sent. If nothing has been loaded, sortedModel is null and
							// the NullPointerException branch reports "No data".
							int[] rows=sortedModel.convertRows(dataJTable.getSelectedRows());
							for(int i=0;i<rows.length;i++)
							{
								int column=dataManager.getDataTable().getColumnFromUCD("DATA_LINK");	
								String spectrum=(String) dataManager.getDataTable().getValueAt(rows[i],column);
								addMessageInConsole("Sending "+spectrum);
								plastic.sendSpectrum(spectrum,dataManager.getDataTable().getSpectrumMetadata(rows[i]));
								addMessageInConsole("done");
							}
							loading.dispose();
						}
						catch(UcdNotFoundException unfe)
						{
							loading.dispose();
							displayWarning("One of the selected lines does not contain any spectrum.");
						}
						catch (MessageNotSupportedException mnse)
						{
							loading.dispose();
							displayWarning(mnse.getMessage());
						}
						catch(NullPointerException npe)
						{
							loading.dispose();
							displayWarning("No data");
						}
						catch (Exception e)
						{		
							loading.dispose();
							e.printStackTrace();
							addMessageInConsole("Error while sending spectrum");
						}
					}
					
				}).start();		
			
			}
			
			if(event.getSource().equals(loadImage)) 
			{			
				new Thread(new Runnable()
				{
					public void run() 
					{	
						LoadingJDialog loading = new LoadingJDialog();
						try
						{
							// Works like the spectrum loop, but it reads each selected row's value
							// from the VOX:Image_AccessReference column and sends only that value.
							int[] rows=sortedModel.convertRows(dataJTable.getSelectedRows());
							for(int i=0;i<rows.length;i++)
							{
								int column=dataManager.getDataTable().getColumnFromUCD("VOX:Image_AccessReference");	
								System.out.println("column : "+column);
								String image=(String) dataManager.getDataTable().getValueAt(rows[i],column);
								addMessageInConsole("Sending "+image);
								plastic.sendImage(image);
								addMessageInConsole("done");
							}
							loading.dispose();
						}
						catch(UcdNotFoundException unfe)
						{
							loading.dispose();
							displayWarning("One of the selected lines does not contain any spectrum.");
						}
						catch (MessageNotSupportedException mnse)
						{
							loading.dispose();
							displayWarning(mnse.getMessage());
						}
						catch(NullPointerException npe)
						{
							loading.dispose();
							displayWarning("No data");
						}
						catch (Exception e)
						{		
							loading.dispose();
							e.printStackTrace();
							addMessageInConsole("Error while sending spectrum");
						}
					}
					
				}).start();		
			
			}
			
			if(event.getSource().equals(registeredApplications))
			{
				// Opens a dialog listing the applications the PlasticManager reports as
				// registered.
				new ListOfApplicationsJDialog(plastic.getRegisteredApplications());
			}
			
			if(event.getSource().equals(exitProgram))
			{				
				// Exiting from the menu takes the same path as closing the window.
				closeApplication();
			} 
			
			if(event.getSource().equals(about))
			{
				// The About dialog shows only the default title constant.
				JOptionPane.showMessageDialog(MainFrame.this, Constant.MAIN_FRAME_DEFAULT_TITLE,
						"About", JOptionPane.INFORMATION_MESSAGE);
			}
			
			if(event.getSource().equals(linesRestriction))
			{
				try
				{
					// Uses the same no-data guard as the column dialogs.
					if(dataJTable != null && dataJTable.getRowCount() != 0)
						new RestrictionJDialog(dataManager,MainFrame.this);
					else displayWarning("No data have been loaded yet.");
				}
				catch(NullPointerException npe)
				{
					npe.printStackTrace();
				}				
			}
			
			if(event.getSource().equals(partitionFunction))
			{
				try
				{
					// The partition-function dialog receives the data manager, the services and
					// this frame.
					if(dataJTable != null && dataJTable.getRowCount() != 0)
						new PartitionFunctionJDialog(dataManager,services,MainFrame.this);
					else displayWarning("No data have been loaded yet.");
				}
				catch(NullPointerException npe)
				{
					npe.printStackTrace();
				}				
			}
		}	
	}
}
