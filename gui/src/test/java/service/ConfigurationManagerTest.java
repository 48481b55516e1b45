/*
 * Builds a configuration with one SLAP service, one input parameter and the display header
 * enabled, saves it, and checks that loading gives back the same service and setting. The second
 * test writes voclient.ini settings that name a default configuration. It then checks that the
 * no-argument manager loads that file, first by full path and then by a bare file name taken from
 * the working folder.
 */
package service;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Saving and loading configurations, and the settings of voclient.ini in the working folder.
 */
public class ConfigurationManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The parameter is given with its INPUT: prefix, and after loading its name is expected
	 * without it, as WAVELENGTH.
	 */
	private static Configuration configuration() throws Exception {
		ServiceManager manager = new ServiceManager();
		Service service = new Service("lines", manager.getTypeOfService("SLAP"), new URL("http://127.0.0.1:9/slap?"));
		service.addParameter(new Parameter("INPUT:WAVELENGTH", "", "em.wl", "m", "double", "2", "Range"));
		manager.getConfiguration().addLocalService(service);
		manager.getConfiguration().enableDisplayHeader();
		return manager.getConfiguration();
	}

	@Test
	public void savedConfigurationLoadsBackWithItsServices() throws Exception {
		// a name without the extension is given ".ser"
		new ConfigurationManager(folder.getRoot().getPath(), "mine").saveConfiguration(configuration());
		assertTrue(new File(folder.getRoot(), "mine.ser").exists());

		// Loading gets the name with .ser, which is the same file that saving "mine" produced.
		Configuration loaded = new ConfigurationManager(folder.getRoot().getPath(), "mine.ser").loadConfiguration();
		Service service = loaded.getServices().get(0);
		assertEquals("lines", service.getName());
		assertEquals("SLAP", service.getTypeOfService());
		assertEquals("http://127.0.0.1:9/slap?", service.getUrl().toString());
		assertEquals("WAVELENGTH", service.getInputParameters().get(0).getName());
		assertTrue(loaded.getDisplayHeader());
	}

	@Test
	public void iniSettingsNameTheDefaultConfiguration() throws Exception {
		File saved = new File(folder.getRoot(), "default.ser");
		new ConfigurationManager(folder.getRoot().getPath(), "default.ser").saveConfiguration(configuration());

		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put(ConfigurationManager.DEFAULT_CONFIGURATION_DECLARATION, saved.getPath());
		settings.put(ConfigurationManager.LOAD_CONFIGURATION_AT_STARTUP, "true");
		// This writes voclient.ini in the working folder, not in the temporary folder, so the
		// settings outlive the test.
		ConfigurationManager.modifyConfigurationFile(settings);

		assertEquals(saved.getPath(), ConfigurationManager.getDefaultConfiguration());
		assertTrue(ConfigurationManager.getLoadAtStartup());
		// the manager the main window makes at startup loads that file
		assertEquals("lines", new ConfigurationManager().loadConfiguration().getServices().get(0).getName());

		// a plain file name stands in the working folder
		File plain = new File("plain.ser").getAbsoluteFile();
		new ConfigurationManager(plain.getParent(), plain.getName()).saveConfiguration(configuration());
		settings.put(ConfigurationManager.DEFAULT_CONFIGURATION_DECLARATION, plain.getName());
		ConfigurationManager.modifyConfigurationFile(settings);
		try {
			assertEquals("lines", new ConfigurationManager().loadConfiguration().getServices().get(0).getName());
		} finally {
			// Deleted here because plain.ser lies in the working folder, which the TemporaryFolder
			// rule does not clean.
			plain.delete();
		}
	}
}
