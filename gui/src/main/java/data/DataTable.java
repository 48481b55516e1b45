package data;

import cds.savot.model.SavotField;
import cds.savot.model.SavotTD;
import cds.savot.model.SavotTR;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;

import exception.TitleNotFoundException;
import exception.UTypeNotFoundException;
import exception.UcdNotFoundException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Swing table model over a VOTable row set; column i of the model is cell i of every row.
 */
public class DataTable extends AbstractTableModel implements Cloneable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Must be set through setData before any row access, or getRowCount throws a
	 * NullPointerException.
	 */
	public TRSet data;
	public ArrayList<Column> columns;
	
	/**
	 * Constructor
	 */
	public DataTable() {
		columns = new ArrayList<Column>();
	}
	
	/**
	 * Clone method
	 */
	public Object clone() {
		// The clone is shallow for data; only the columns list is copied, and the Column objects
		// are still shared.
		DataTable dataTable = null;
    	try{
			dataTable = (DataTable)super.clone();
		}catch(CloneNotSupportedException cnse){
			cnse.printStackTrace(System.err);
		}
		dataTable.columns = (ArrayList)this.columns.clone();
		return dataTable;
    }
	
	/**
	 * @return getColumnCount();
	 */
	public int getColumnCount() {
		return columns.size();
	}

	/**
	 * @return getRowCount();
	 */
	public int getRowCount() {
		return data.getItemCount();
	}

	/**
	 * Get the content of the cell
	 * 
	 * @return object
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		Column column = columns.get(columnIndex);
		// Empty cells come back as the empty string whatever the column type, so a column may mix
		// strings and numbers.
		if (data.getTDSet(rowIndex).getItemAt(columnIndex).getContent().equals("")) return data.getTDSet(rowIndex).getItemAt(columnIndex).getContent();
		// Parsing follows the corrected type; text that does not parse throws
		// NumberFormatException while the table is painted.
		if (column.getCorrectedDataType().equalsIgnoreCase("double")) return new Double(Double.parseDouble( data.getTDSet(rowIndex).getItemAt(columnIndex).getContent()));
		if (column.getCorrectedDataType().equalsIgnoreCase("int")) return new Integer(Integer.parseInt( data.getTDSet(rowIndex).getItemAt(columnIndex).getContent()));
		if (column.getCorrectedDataType().equalsIgnoreCase("float")) return new Float(Float.parseFloat( data.getTDSet(rowIndex).getItemAt(columnIndex).getContent()));
		if (column.getCorrectedDataType().equalsIgnoreCase("long")) return new Long(Long.parseLong( data.getTDSet(rowIndex).getItemAt(columnIndex).getContent()));
		if (column.getCorrectedDataType().equalsIgnoreCase("short")) return new Short(Short.parseShort(data.getTDSet(rowIndex).getItemAt(columnIndex).getContent()));
		return data.getTDSet(rowIndex).getItemAt(columnIndex).getContent();
	}

	/**
	 * Add the metadata in the ArrayList
	 * TODO
	 * @param metadata : the metadata we want to add
	 */
	public void addMetadata(String metadata) {
		
	}

	/**
	 * Get the metadata
	 * TODO
	 * @return ArrayList : metadata
	 */
	public ArrayList getMetadata() {
		
		return null;
	}

	/**
	 * @return columns
	 */
	public ArrayList<Column> getColumns() {
		return columns;
	}
	
	/**
	 * Get column of given title
	 * 
	 * @param title
	 * @return column : column of title
	 * @throws TitleNotFoundException
	 */
	public Column getColumnFromTitle(String title) throws TitleNotFoundException {
		// search column title and return the column
		Iterator<Column> i = columns.iterator();
		while (i.hasNext()){
			Column c = i.next();
			if (c.getTitle().equals(title)) return c;
		}
		// Titles are matched exactly and the first match wins.
		throw new TitleNotFoundException("title not found in votable");
	}
	
	/**
	 * Get the number of column
	 * 
	 * @param title : title of the column we want to find the number
	 * @return the position of specified title
	 * @throws TitleNotFoundException
	 */
	public int getColumnPositionFromTitle(String title) throws TitleNotFoundException {
		// search column title and return columnPosition
		int i=0;
		for (Column c : columns) {
			if (c.getTitle().equals(title)) return i;
			i++;
		}
		throw new TitleNotFoundException("title not found in votable");
	}
	
	/**
	 * Get the number of column
	 * 
	 * @param utype : utype of the column we want to find the number
	 * @return the position of specified utype
	 * @throws UTypeNotFoundException
	 */
	public int getColumnPositionFromUType(String utype) throws UTypeNotFoundException {
		// search column utype and return columnPosition
		int i=0;
		for (Column c : columns) {
			if (c.getUType().equals(utype)) return i;
			i++;
		}
		throw new UTypeNotFoundException("utype not found in votable");
	}
	
	/**
	 * Get the number of column
	 * 
	 * @param ucd : ucd of the column we want to find the number
	 * @return the position of specified ucd
	 * @throws UcdNotFoundException
	 */
	public int getColumnPositionFromUcd(String ucd) throws UcdNotFoundException {
		// search column ucd and return columnPosition
		int i=0;
		for (Column c : columns) {
			// Matches by substring, so a short UCD can hit a longer one that contains it; the
			// first such column wins.
			if (c.getUcd().contains(ucd)) return i;
			i++;
		}
		throw new UcdNotFoundException("ucd not found in votable");
	}
	
	public String getColumnName(int i) {
		// The header shows the unit, so it can differ from the title used by the title lookups.
		return this.columns.get(i).getColumnTitleWithUnit();
	}

	/**
	 * @param i
	 * @return true if the column at index i is visible, false otherwise
	 */
	public boolean isColumnViewable(int i) {
		return (this.columns.get(i)).isVisible(); 
	}
	
	/**
	 * Order a template by an increasing value of specified column
	 * TODO
	 * 
	 * @param title : title of the sorted column
	 */
	public void orderByIncreasingValue(String title) {
		
	}

	/**
	 * Order a template by a decreasing value of specified column
	 * TODO
	 * 
	 * @param title : title of the sorted column
	 */
	public void orderByDecreasingValue(String title) {
		
	}

	/**
	 * Add a column with specified features
	 * 
	 * @param field
	 * @param title
	 * @param correctedDataType
	 * @param maxWidth
	 * @param decimalLength
	 */
	public void addColumn(SavotField field, String title, String correctedDataType, String maxWidth, int decimalLength) {
		this.columns.add(new Column(field,title,correctedDataType,maxWidth,decimalLength));
	}

	/**
	 * Get the selected lines of the DataTable 
	 * @param selectedLines : selected lines
	 * @return ArrayList of selected lines
	 */
	public ArrayList<TDSet> selectedElements(int[] selectedLines) {
		ArrayList<TDSet> lines = new ArrayList<TDSet>();
		for (int i=0;i<selectedLines.length;i++){
			// Indexes are model row indexes taken in the given order; an index out of range fails
			// inside TRSet.
			lines.add(data.getItemAt(selectedLines[i]).getTDs());
		}
		return lines;
	}

	/**
	 * Get the TRSET of the dataTable
	 * @return data
	 */
	public TRSet getTRSet() {
		return data;
	}
	
	/**
	 * @return always true
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
	}
	
	/**
	 * @param data
	 * @throws UnsupportedEncodingException
	 */
	public void setData(TRSet data) throws UnsupportedEncodingException{
		
		this.data=data;	
	}
	
	
	public void test(int i)
	{
		SavotTR tr = data.getItemAt(i);
		TDSet tds = tr.getTDSet();
		
		System.out.println("datatable : " + tds.getItemAt(4).getContent());
	}
	
	/**
	 * Returns the HashMap listing column's ucd and corresponding content 
	 * for the specified row
	 */
	public HashMap getSpectrumMetadata(int row){
		HashMap dataMap = new HashMap();
		SavotTR tr = data.getItemAt(row);
		TDSet tds = tr.getTDSet();
		//Add column's ucd and corresponding content in the map
		for (int i=0;i<columns.size();i++){
			Column c = columns.get(i);
			SavotTD td = tds.getItemAt(i);
			// Columns without a UCD are left out; duplicate UCDs keep the value of the last
			// column.
			if (!c.getUcd().equals("")){
				dataMap.put(c.getUcd(), td.getContent());//get the ucd of column
			}
		}
		return dataMap;
	}
	
	/**
	 * @param ucd
	 * @return the column number with this ucd
	 */
	public int getColumnFromUCD(String ucd) throws UcdNotFoundException{
		
		for (int i=0;i<columns.size();i++){
			
			// Same substring match and first-hit rule as getColumnPositionFromUcd.
			if (columns.get(i).getUcd().contains(ucd)){	
				return i;
			}
		}
		
		throw new UcdNotFoundException("UCD not found in votable");
		
	}
	
	public ArrayList getVisibleColumns(){
		ArrayList<Column> visibleColumns = new ArrayList<Column>();
		for (Column column : columns){
			if (column.isVisible()) visibleColumns.add(column);
		}
		return visibleColumns;
	}
}
