/*
 * Builds a MainFrame over the stars data, then drives three dialogs: the column infos, the column
 * editor and the restriction dialog. It finds their components with GuiTestSupport.find and clicks
 * buttons with doClick, so each action runs before the next assertion. The @Before method gives
 * every test a new frame and new data, so a hidden column does not carry over.
 */
package gui;

import data.DataManager;
import data.DataTest;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

/**
 * The Columns and Lines dialogs, opened on the data of a main window.
 */
public class ChoosersTest {

	private MainFrame frame;
	private DataManager data;

	@Before
	public void showStars() throws Exception {
		data = DataTest.load(new File(getClass().getResource("/stars.xml").toURI()));
		frame = new MainFrame();
		frame.setDataTableDisplay(data);
	}

	/**
	 * Looks up rows by the title in column 0 rather than by index, so it works in any row order,
	 * and sets the check box in column 1 to false.
	 */
	private static void untick(JTable table, String title) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 0).equals(title))
				table.setValueAt(false, i, 1);
		}
	}

	@Test
	public void infosListEachColumn() {
		ColumnsInfosJDialog infos = new ColumnsInfosJDialog(data.getDataTable());
		// With a null text, find returns the first JTable it meets in the dialog.
		JTable table = GuiTestSupport.find(infos, JTable.class, null);
		Object[] flux = new Object[6];
		for (int i = 0; i < 6; i++)
			flux[i] = table.getValueAt(2, i);
		// Row 2 describes the flux column across six cells, the last of them given as a string.
		assertArrayEquals(new Object[] { "flux", "Jy", "Flux density", "phot.flux", "ssa:Flux", "7" }, flux);
		infos.dispose();
	}

	@Test
	public void untickedColumnsAreHiddenOnValidate() {
		ColumnsEditorJDialog editor = new ColumnsEditorJDialog(data, frame);
		untick(GuiTestSupport.find(editor, JTable.class, null), "count");
		// Validate writes the unticked box back into the Column and rebuilds the table of the main
		// window.
		GuiTestSupport.find(editor, JButton.class, "Validate").doClick();

		assertFalse(data.getDataTable().getColumns().get(1).isVisible());
		JTable shown = frame.getDataJTable();
		// Hiding count leaves 5 of the 6 columns and moves flux to view column 1.
		assertEquals(5, shown.getColumnCount());
		assertEquals("flux (Jy)", shown.getColumnName(1));
	}

	@Test
	public void deselectAllUnticksEveryBox() {
		ColumnsEditorJDialog editor = new ColumnsEditorJDialog(data, frame);
		GuiTestSupport.find(editor, JButton.class, "Deselect all").doClick();
		JTable boxes = GuiTestSupport.find(editor, JTable.class, null);
		for (int i = 0; i < boxes.getRowCount(); i++)
			assertEquals(false, boxes.getValueAt(i, 1));
		editor.dispose();
	}

	@Test
	public void restrictionOpensAWindowWithTheTickedRowsOnly() {
		RestrictionJDialog restriction = new RestrictionJDialog(data, frame);
		// Choosing the variable column fills the table with one row for each value, each titled by
		// that value, such as "false".
		GuiTestSupport.find(restriction, JComboBox.class, null).setSelectedItem("variable");
		JTable values = GuiTestSupport.find(restriction, JTable.class, null);
		untick(values, "false");
		// the user may drag the check boxes before the titles
		values.moveColumn(1, 0);
		// Validate must read the boxes through the model column, because after the move they sit
		// in view column 0.
		GuiTestSupport.find(restriction, JButton.class, "Validate").doClick();

		// The restriction opens a new main window and leaves the first one with all 4 rows.
		MainFrame restricted = GuiTestSupport.newestWindow(MainFrame.class);
		assertNotSame(frame, restricted);
		JTable rows = restricted.getDataJTable();
		assertEquals(2, rows.getRowCount());
		assertEquals("Altair", rows.getValueAt(0, 0));
		assertEquals("Deneb", rows.getValueAt(1, 0));
		assertEquals(4, frame.getDataJTable().getRowCount());
	}
}
