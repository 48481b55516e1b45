package gui;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model showing the rows of another table model in the order of a sorted column.
 * A first click on a column sorts it in increasing order, the next click on the same column reverses it.
 */
public class ColumnSortModel extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	/* VARIABLES */
	private TableModel model;
	// rows[i] is the row of the wrapped model shown at row i
	private Integer[] rows = new Integer[0];
	/**
	 * -1 means no column is sorted, so the next sort of any column is increasing.
	 */
	private int sortedColumn = -1;
	private boolean increasing = true;

	/* CONSTRUCTOR */
	/**
	 * @param model : the wrapped table model
	 */
	public ColumnSortModel(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
	}

	/* PUBLIC METHODS */
	/**
	 * Orders the rows by the values of the column, numbers as numbers; the same column again reverses the order.
	 * @param modelColumn : the column of the wrapped model
	 */
	public void sort(final int modelColumn) {
		Integer[] sortedRows = rows();
		// Sorting column 2 twice gives increasing then decreasing order, and switching to column 3
		// starts increasing again.
		increasing = modelColumn != sortedColumn || !increasing;
		sortedColumn = modelColumn;
		Comparator<Integer> order = new Comparator<Integer>() {
			public int compare(Integer row1, Integer row2) {
				Object value1 = model.getValueAt(row1, modelColumn);
				Object value2 = model.getValueAt(row2, modelColumn);
				// Numbers come before any other value, which are compared as text
				if (value1 instanceof Number && value2 instanceof Number)
					return Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
				if (value1 instanceof Number || value2 instanceof Number)
					return value1 instanceof Number ? -1 : 1;
				return String.valueOf(value1).compareTo(String.valueOf(value2));
			}
		};
		// Arrays.sort on objects is stable and starts from the current order, so rows with equal
		// values keep their previous relative order.
		Arrays.sort(sortedRows, increasing ? order : order.reversed());
		fireTableDataChanged();
	}

	/**
	 * @param viewRows : rows of this model, as selected in a table
	 * @return the corresponding rows of the wrapped model
	 */
	public int[] convertRows(int[] viewRows) {
		int[] modelRows = new int[viewRows.length];
		for (int i = 0; i < viewRows.length; i++) {
			// viewRows must be indexes below getRowCount, or the array access throws.
			modelRows[i] = rows()[viewRows[i]];
		}
		return modelRows;
	}

	public void tableChanged(TableModelEvent e) {
		// Any change is forwarded as a full refresh; the order is reset in rows() only when the
		// row count changes.
		fireTableChanged(new TableModelEvent(this));
	}

	public int getRowCount() {
		return rows().length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(rows()[row], column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows()[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, rows()[row], column);
	}

	/* PRIVATE METHODS */
	/**
	 * @return the row mapping, back to the wrapped model's order when its row count changed
	 */
	private Integer[] rows() {
		// Only a change of row count resets the mapping, so new content with the same count keeps
		// the old order.
		if (rows.length != model.getRowCount()) {
			rows = new Integer[model.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = i;
			}
			sortedColumn = -1;
		}
		return rows;
	}
}
