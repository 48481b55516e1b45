/*
 * Each test builds its own MainFrame and drives its menus. Items that open a modal message are
 * clicked through SwingUtilities.invokeLater. The click then runs on the event thread while the
 * test thread waits in closeMessage, reads the JOptionPane message and disposes the dialog. A
 * direct doClick would leave the test blocked behind the modal dialog.
 */
package gui;

import data.Constant;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import service.Service;
import service.ServiceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main window: start, New Window, the configuration editor, saving without data, About.
 */
public class MainFrameTest {

	@Test
	public void startsWithItsMenusAndCreatesTheIniFile() {
		// Deleting the file first means only the constructor can have created it.
		new File(Constant.CONFIG_FILE).delete();
		MainFrame frame = new MainFrame();

		assertEquals(Constant.MAIN_FRAME_DEFAULT_TITLE, frame.getTitle());
		JMenuBar bar = frame.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		// List.of makes the comparison depend on the order of the menus as well.
		assertEquals(List.of("File", "Columns", "Lines", "Spectro", "Interoperability", "Help"), menus);
		assertTrue(new File(Constant.CONFIG_FILE).exists());
	}

	@Test
	public void newWindowOpensAnotherMainWindow() throws Exception {
		MainFrame frame = new MainFrame();
		GuiTestSupport.find(frame, JMenuItem.class, "New Window").doClick();
		// The new window appears later, so the test polls until the newest visible MainFrame is a
		// different one.
		GuiTestSupport.waitFor("a new window", () -> GuiTestSupport.newestWindow(MainFrame.class) != frame);
	}

	@Test
	public void aBadURLInTheConfigurationEditorKeepsTheServices() throws Exception {
		MainFrame frame = new MainFrame();
		ServiceManager services = frame.getServiceManager();
		// Two local services give the editor two rows, which the wait below counts before editing.
		for (String name : new String[] { "lines", "images" })
			services.getConfiguration().addLocalService(new Service(name, services.getTypeOfService("SLAP"), new URL("http://127.0.0.1:9/" + name + "?")));
		GuiTestSupport.find(frame, JMenuItem.class, "Edit configuration").doClick();
		// The editor fills its table after it opens, so the test waits for both the dialog and its
		// two rows.
		GuiTestSupport.waitFor("the editor and its services", () -> GuiTestSupport.newestWindow(ConfigurationEditorJDialog.class) != null
				&& GuiTestSupport.find(GuiTestSupport.newestWindow(ConfigurationEditorJDialog.class), JTable.class, null).getRowCount() == 2);
		ConfigurationEditorJDialog editor = GuiTestSupport.newestWindow(ConfigurationEditorJDialog.class);

		// the scheme left out of the first URL
		GuiTestSupport.find(editor, JTable.class, null).setValueAt("127.0.0.1:9/lines?", 0, 2);
		// This runs on the event thread because the warning it raises is modal.
		SwingUtilities.invokeLater(() -> GuiTestSupport.find(editor, JButton.class, "OK").doClick());
		assertEquals("One of the services URL is not valid.", GuiTestSupport.closeMessage());
		// A rejected URL leaves both services in place, and the other service keeps its URL
		// unchanged.
		assertEquals(2, services.getServices().size());
		assertEquals("http://127.0.0.1:9/images?", services.getService("images").getUrl().toString());
		editor.dispose();
	}

	@Test
	public void savingBeforeAnyDataWarns() throws Exception {
		MainFrame frame = new MainFrame();
		JMenuItem xml = GuiTestSupport.find(frame, JMenuItem.class, "Save Data");
		// Two items are both named Save Data. The first match in the frame is the XML one; the
		// text one is looked up under the ASCII Data popup.
		JMenuItem text = GuiTestSupport.find(GuiTestSupport.find(frame, JMenu.class, "ASCII Data").getPopupMenu(), JMenuItem.class, "Save Data");
		for (JMenuItem save : new JMenuItem[] { xml, text }) {
			SwingUtilities.invokeLater(() -> save.doClick());
			// Each save is tried in turn, and each must show the same warning.
			assertEquals("No data have been loaded yet.", GuiTestSupport.closeMessage());
		}
	}

	@Test
	public void aboutNamesTheProgram() throws Exception {
		MainFrame frame = new MainFrame();
		SwingUtilities.invokeLater(() -> GuiTestSupport.find(frame, JMenuItem.class, "About VOClient").doClick());
		// The About message is the default window title.
		assertEquals(Constant.MAIN_FRAME_DEFAULT_TITLE, GuiTestSupport.closeMessage());
	}
}
