/*
 * Tests ColumnSortModel on two wrapped models, the loaded stars table and a check-box model. It
 * covers numeric order, reversal when the same column is sorted again, the mapping from view rows
 * to model rows, and writes that reach the wrapped row.
 */
package gui;

import data.DataTest;
import data.DataTable;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Sorting a table by a header click, and mapping the selected rows back to the data.
 */
public class ColumnSortModelTest {

	/**
	 * Reading through the sort model returns the names in view order.
	 */
	private static String[] firstColumn(ColumnSortModel model) {
		String[] values = new String[model.getRowCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = (String) model.getValueAt(i, 0);
		return values;
	}

	@Test
	public void sortsNumbersAsNumbersAndReversesOnTheNextClick() throws Exception {
		DataTable table = DataTest.load(new File(getClass().getResource("/stars.xml").toURI())).getDataTable();
		ColumnSortModel model = new ColumnSortModel(table);

		model.sort(1);
		assertArrayEquals(new String[] { "Sirius", "Altair", "Vega", "Deneb" }, firstColumn(model));
		// Sorting the same column again turns increasing off, so the order reverses.
		model.sort(1);
		assertArrayEquals(new String[] { "Deneb", "Vega", "Altair", "Sirius" }, firstColumn(model));
		// View rows 0 and 3 hold Deneb and Sirius, which are model rows 2 and 3.
		assertArrayEquals(new int[] { 2, 3 }, model.convertRows(new int[] { 0, 3 }));

		// the empty cell comes after the numbers
		model.sort(2);
		// A new column starts in increasing order: 1.25e-2, 3.5, then 3e5, and Deneb's empty
		// string comes last.
		assertArrayEquals(new String[] { "Sirius", "Vega", "Altair", "Deneb" }, firstColumn(model));
	}

	@Test
	public void checkBoxesAreTickedOnTheirOwnRow() {
		ColumnsEditorTableModel boxes = new ColumnsEditorTableModel();
		boxes.addColumn("Title");
		boxes.addColumn("Keep value");
		for (String title : Arrays.asList("b", "c", "a"))
			boxes.addRow(new Object[] { title, true });
		ColumnSortModel model = new ColumnSortModel(boxes);

		model.sort(0);
		// Sorting by title puts "a", the third row added, at view row 0, so the write lands on
		// model row 2.
		model.setValueAt(false, 0, 1);
		assertEquals(false, boxes.getValueAt(2, 1));
		assertEquals(Boolean.class, model.getColumnClass(1));
		assertEquals(false, model.isCellEditable(0, 0));
	}
}
