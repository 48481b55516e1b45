/*
 * Starts a PlasticHub on a free loopback port and points user.home at a temporary folder. It then
 * registers a main window and uses its Interoperability menu, checking the messages in the
 * captured standard output. The steps must run in order: registering enables the Send items, the
 * sends need the registration, and unregistering disables them again. The hub is stopped after the
 * test.
 */
package gui;

import data.DataManager;
import data.DataTest;

import hub.PlasticHub;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Interoperability menu of a main window, with the hub stand-in on a free loopback port.
 */
public class InteroperabilityTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private PlasticHub hub;

	@After
	public void stopHub() throws Exception {
		hub.stop();
	}

	@Test
	public void registerSendSelectedRowsAndUnregister() throws Exception {
		// This is set before the hub starts and the frame registers, so whatever they place under
		// the home directory goes into the temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		hub = PlasticHub.start(GuiTestSupport.freePort());
		DataManager data = DataTest.load(new File(getClass().getResource("/stars.xml").toURI()));
		data.getDataTable().getColumns().get(1).disableVisible();
		MainFrame frame = new MainFrame();
		frame.setDataTableDisplay(data);

		GuiTestSupport.find(frame, JMenuItem.class, "Register with Plastic").doClick();
		assertTrue(GuiTestSupport.find(frame, JMenuItem.class, "Send spectrum").isEnabled());
		GuiTestSupport.find(frame, JMenuItem.class, "Registered applications").doClick();
		ListOfApplicationsJDialog list = GuiTestSupport.newestWindow(ListOfApplicationsJDialog.class);
		// Both registered applications are listed, one per line.
		assertEquals("Receiver\nVOClient\n", GuiTestSupport.find(list, JTextArea.class, null).getText());

		// From here on, standard output goes into out, and the send checks read it as it grows.
		final ByteArrayOutputStream out = GuiTestSupport.captureOut();
		GuiTestSupport.find(frame, JMenuItem.class, "Send current table").doClick();
		assertTrue(out.toString().contains("ivo://votech.org/votable/load"));
		assertTrue(out.toString().contains(" characters: <?xml version=\"1.0\" encoding=\"UTF-8\"?>"));

		// sorted by name and with a column hidden, the rows and columns sent are still the selected ones
		JTable table = frame.getDataJTable();
		((ColumnSortModel) table.getModel()).sort(0);
		// Once sorted by name, view rows 0 and 3 are Altair and Vega, not model rows 0 and 3, so
		// the send must convert the selected view rows to model rows.
		table.setRowSelectionInterval(0, 0);
		table.addRowSelectionInterval(3, 3);
		GuiTestSupport.find(frame, JMenuItem.class, "Send spectrum").doClick();
		// Spectra are sent in the background, so the test polls the output until Vega's message
		// appears.
		GuiTestSupport.waitFor("the spectra", () -> out.toString().contains("spectra/vega\n  {"));
		assertTrue(out.toString().contains("  http://localhost/spectra/altair\n  http://localhost/spectra/altair\n  {"));
		// The message carries the DATA_LINK field even though the count column is hidden.
		assertTrue(out.toString().contains("DATA_LINK=http://localhost/spectra/altair"));
		GuiTestSupport.find(frame, JMenuItem.class, "Send image").doClick();
		GuiTestSupport.waitFor("the images", () -> out.toString().contains("images/vega\n  http://localhost/images/vega"));
		assertTrue(out.toString().contains("images/altair\n  http://localhost/images/altair"));
		// Neither of the rows left unselected appears in any message.
		assertFalse(out.toString().contains("deneb") || out.toString().contains("sirius"));

		GuiTestSupport.find(frame, JMenuItem.class, "Unregister application").doClick();
		assertFalse(GuiTestSupport.find(frame, JMenuItem.class, "Send spectrum").isEnabled());
		// After unregistering, one registered id remains, so only this window's registration was
		// removed.
		assertEquals(1, hub.getRegisteredIds().size());
	}
}
