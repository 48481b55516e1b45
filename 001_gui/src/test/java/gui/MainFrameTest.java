package gui;

import data.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main window: start, New Window, About.
 */
public class MainFrameTest {

	@Test
	public void startsWithItsMenusAndCreatesTheIniFile() {
		new File(Constant.CONFIG_FILE).delete();
		MainFrame frame = new MainFrame();

		assertEquals(Constant.MAIN_FRAME_DEFAULT_TITLE, frame.getTitle());
		JMenuBar bar = frame.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		assertEquals(List.of("File", "Columns", "Lines", "Spectro", "Interoperability", "Help"), menus);
		assertTrue(new File(Constant.CONFIG_FILE).exists());
	}

	@Test
	public void newWindowOpensAnotherMainWindow() throws Exception {
		MainFrame frame = new MainFrame();
		GuiTestSupport.find(frame, JMenuItem.class, "New Window").doClick();
		GuiTestSupport.waitFor("a new window", () -> GuiTestSupport.newestWindow(MainFrame.class) != frame);
	}

	@Test
	public void aboutNamesTheProgram() throws Exception {
		MainFrame frame = new MainFrame();
		SwingUtilities.invokeLater(() -> GuiTestSupport.find(frame, JMenuItem.class, "About VOClient").doClick());
		GuiTestSupport.waitFor("the About dialog", () -> GuiTestSupport.newestWindow(JDialog.class) != null);
		JDialog about = GuiTestSupport.newestWindow(JDialog.class);
		assertEquals(Constant.MAIN_FRAME_DEFAULT_TITLE, GuiTestSupport.find(about, JOptionPane.class, null).getMessage());
		about.dispose();
	}
}
