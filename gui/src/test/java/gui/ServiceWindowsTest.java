/*
 * Starts the VO services once for the whole class on a free loopback port, and runs the tests in
 * name order. That order matters because only the first MainFrame of the JVM loads the startup
 * configuration, which the first test saves. The tests cover three things: the service list at
 * startup, a query that is answered and one that fails, and the partition functions of the ticked
 * species. The files written into the working directory are deleted after the class.
 */
package gui;

import data.DataManager;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import service.ConfigurationManager;
import service.Parameter;
import service.Service;
import service.ServiceManager;

import static org.junit.Assert.assertEquals;

/**
 * Main windows on the VO service stand-in: the services of the default configuration listed at
 * startup, and the partition functions of a line list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceWindowsTest {

	/**
	 * This address is set once and used by every test to build service URLs.
	 */
	private static String base;

	@BeforeClass
	public static void startServices() throws Exception {
		base = GuiTestSupport.startVOServices();
	}

	@AfterClass
	public static void removeConfiguration() {
		// Removes the saved configuration and the settings file, both written into the working
		// directory.
		new File("startup.ser").delete();
		new File(data.Constant.CONFIG_FILE).delete();
	}

	@Test
	public void startupListsTheActiveServicesOfTheDefaultConfiguration() throws Exception {
		ServiceManager manager = new ServiceManager();
		// Three local services are added; "broken" points to a path the services do not serve.
		for (String[] service : new String[][] { { "lines", "SLAP", "/slap?" }, { "images", "SIAP", "/siap?" },
				{ "broken", "SIAP", "/nowhere?" } })
			manager.getConfiguration().addLocalService(new Service(service[0], manager.getTypeOfService(service[1]), new URL(base + service[2])));
		File saved = new File("startup.ser").getAbsoluteFile();
		// The manager takes a directory and a file name and saves the configuration there.
		new ConfigurationManager(saved.getParent(), saved.getName()).saveConfiguration(manager.getConfiguration());
		HashMap<String, String> settings = new HashMap<String, String>();
		// The settings file gets two entries: the path of the saved configuration and a flag to
		// load it at startup.
		settings.put(ConfigurationManager.DEFAULT_CONFIGURATION_DECLARATION, saved.getPath());
		settings.put(ConfigurationManager.LOAD_CONFIGURATION_AT_STARTUP, "true");
		ConfigurationManager.modifyConfigurationFile(settings);

		// this test, first by name, makes the first main window of its JVM: the one that loads at startup
		MainFrame frame = new MainFrame();
		// With a null text, find returns the first combo box, which is the list of services.
		JComboBox<?> services = GuiTestSupport.find(frame, JComboBox.class, null);
		List<Object> listed = new ArrayList<Object>();
		for (int i = 0; i < services.getItemCount(); i++)
			listed.add(services.getItemAt(i));
		// Items are shown as name-TYPE, and broken is left out because only active services are
		// listed.
		assertEquals(List.of("lines-SLAP", "images-SIAP"), listed);
	}

	@Test
	public void theAnswerOfARequestIsShownAndAFailedOneWarns() throws Exception {
		MainFrame frame = new MainFrame();
		ServiceManager manager = frame.getServiceManager();
		Service spectra = new Service("orion-spectra", manager.getTypeOfService("SSAP"), new URL(base + "/ssap?"));
		Service gone = new Service("gone", manager.getTypeOfService("SSAP"), new URL(base + "/nowhere?"));
		manager.getConfiguration().addLocalService(spectra);
		manager.getConfiguration().addLocalService(gone);
		// updateServices sets which services are active, and the enableActive call below makes
		// gone listed anyway.
		manager.updateServices();
		// it answered when tested, and is gone since
		gone.enableActive();
		// refreshServices rebuilds the combo box, so the first item, orion-spectra, is shown with
		// its parameters.
		frame.refreshServices();

		// the first service, with a hyphen in its name, is shown with its parameters
		JTable parameters = GuiTestSupport.find(frame, JTable.class, null);
		// Values are typed into column 1 of the first two parameter rows.
		parameters.setValueAt("83.82, -5.39", 0, 1);
		parameters.setValueAt("0.1", 1, 1);
		GuiTestSupport.find(frame, JButton.class, "Send request").doClick();
		// The answer arrives in the background, and the data table exists only once it has been
		// loaded.
		GuiTestSupport.waitFor("the answer", () -> frame.getDataJTable() != null);
		assertEquals(2, frame.getDataJTable().getRowCount());
		assertEquals("Orion KL", frame.getDataJTable().getValueAt(0, 0));

		GuiTestSupport.find(frame, JComboBox.class, null).setSelectedItem("gone-SSAP");
		GuiTestSupport.find(frame, JTable.class, null).setValueAt("83.82,-5.39", 0, 1);
		GuiTestSupport.find(frame, JButton.class, "Send request").doClick();
		// The warning gives the full query URL: the comma is encoded as %2C and REQUEST=queryData
		// is added to the typed position.
		assertEquals("Unable to query the service: " + base + "/nowhere?POS=83.82%2C-5.39&REQUEST=queryData",
				GuiTestSupport.closeMessage());
		// After the failure no loading dialog is left visible.
		assertEquals(null, GuiTestSupport.newestWindow(LoadingJDialog.class));
	}

	@Test
	public void tickedSpeciesEachOpenTheirPartitionFunction() throws Exception {
		ServiceManager manager = new ServiceManager();
		Service lines = new Service("lines", manager.getTypeOfService("SLAP"), new URL(base + "/slap?"));
		ArrayList<Parameter> values = new ArrayList<Parameter>();
		// The name has no colon, so this parameter has an empty type.
		values.add(new Parameter("wavelength", "1e-3/3e-3"));
		DataManager data = new DataManager();
		// The text returned by queryService is loaded the same way as a file's text.
		data.buildDataSet(manager.queryService(lines, values));
		MainFrame frame = new MainFrame();
		frame.setDataTableDisplay(data);

		GuiTestSupport.find(frame, JMenuItem.class, "Partition function").doClick();
		PartitionFunctionJDialog chooser = GuiTestSupport.newestWindow(PartitionFunctionJDialog.class);
		JTable species = GuiTestSupport.find(chooser, JTable.class, null);
		for (int i = 0; i < species.getRowCount(); i++) {
			if (species.getValueAt(i, 0).equals("HCN"))
				species.setValueAt(false, i, 1);
		}
		// the user may drag the check boxes before the titles
		species.moveColumn(1, 0);
		// Validate must read the boxes through the model column, because they have been moved to
		// view column 0.
		GuiTestSupport.find(chooser, JButton.class, "Validate").doClick();

		List<String> titles = new ArrayList<String>();
		MainFrame co = null;
		// Frame.getFrames can also return frames from earlier tests, so only visible frames are
		// counted; the lookup of CO does not check visibility.
		for (Frame window : Frame.getFrames()) {
			if (window.isVisible() && window.getTitle().startsWith("Partition function of "))
				titles.add(window.getTitle());
			if (window.getTitle().equals("Partition function of CO"))
				co = (MainFrame) window;
		}
		// The order in which frames are returned is not fixed, so the titles are sorted before
		// they are compared.
		titles.sort(null);
		assertEquals(List.of("Partition function of CO", "Partition function of CS"), titles);
		// The CO window shows its partition function as numbers: 9.375 and 3.7227 in the first
		// row.
		assertEquals(9.375, co.getDataJTable().getValueAt(0, 0));
		assertEquals(3.7227, co.getDataJTable().getValueAt(0, 1));
	}
}
