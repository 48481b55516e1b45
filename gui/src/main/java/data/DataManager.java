package data;

import cds.savot.model.InfoSet;
import cds.savot.model.SavotField;
import cds.savot.model.TRSet;

import exception.IDNotFoundException;
import exception.IncorrectQueryException;
import exception.NameNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import parser.SavotParser;

/**
 * Keeps a DataTable and the SavotParser it was built from together, so that saving can reuse the
 * parsed VOTable metadata.
 */
public class DataManager {

	// the DataTable
	private DataTable dataTable;
	// the SavotParser
	private SavotParser parser;
	
	/**
	 * Constructor
	 * @param dataTable : the DataTable
	 */
	public DataManager(DataTable dataTable) {
		// This constructor leaves the parser null, so the save methods fail until buildDataSet or
		// setParser is called.
		this.dataTable = dataTable; 
	}

	/**
	 * Constructor
	 */
	public DataManager() {
		this.dataTable = new DataTable();
		this.parser   = new SavotParser();
	}


	/**
	 * Constructor duplicating a DataManager, restricted to the selected lines
	 */
	public DataManager(DataManager manager,  ArrayList<Integer> selectedLines) throws UnsupportedEncodingException {
		// The parser is duplicated before its rows are restricted, so the source manager keeps its
		// full row set.
		this.parser     = manager.parser.duplicate();
		// The clone shares the old TRSet until setData replaces it just below.
		this.dataTable = (DataTable) manager.dataTable.clone();
		TRSet trs = this.parser.getRestrictedTRSet(selectedLines);
		this.dataTable.setData(trs);
		this.parser.setTR(trs);
	}
	
	/**
	 * @return data
	 */
	public DataTable getDataTable() {
		return dataTable;
	}
	
	/**
	 * @param dataTable
	 */
	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}
	
	/**
	 * @param parser
	 */
	protected void setParser(SavotParser parser) {
		this.parser = parser;
	}

	/**
	 * Build the result of the query in a DataTable
	 * 
	 * @param content : the VOTable returned by the query
	 * @throws UnsupportedEncodingException
	 * @throws NameNotFoundException
	 * @throws IDNotFoundException
	 * @throws IncorrectQueryException
	 */
	public void buildDataSet(String content) throws UnsupportedEncodingException, NameNotFoundException, IDNotFoundException, IncorrectQueryException{
		// Builds into a fresh table and parser and swaps them in only at the end, so a thrown
		// exception leaves the previous table and its VOTable in place.
		int decimalLength = 0;

		DataTable dataTable = new DataTable();
		SavotParser parser = new SavotParser(content);

		// check if the query produced an error
		InfoSet infos = parser.getInfos();
		// Only the first INFO element is checked; an ERROR, FAILED or OVERFLOW value there aborts
		// with its content as the message.
		if (infos.getItemCount() > 0)
			if (infos.getItemAt(0).getValue().equalsIgnoreCase(Constant.ERROR_MESSAGE)
					||infos.getItemAt(0).getValue().equalsIgnoreCase(Constant.FAILED_MESSAGE)
					||infos.getItemAt(0).getValue().equalsIgnoreCase(Constant.OVERFLOW_MESSAGE))
			{
				throw new IncorrectQueryException(infos.getItemAt(0).getContent());
			}

		ArrayList<SavotField> fields = new ArrayList<SavotField>(parser.getAllFields());
		Iterator<SavotField> i = fields.iterator();

		while (i.hasNext()){
			decimalLength=0;
			String correctedDataType;
			SavotField field = i.next();
			String title = new String();
			String maxWidth = new String();
			String fieldDataType = field.getDataType();
			String arraysize = field.getArraySize();
			
			// Fields are looked up by name when one is set, otherwise by ID; the lookup key passed
			// to the parser must match that choice.
			if (!(field.getName()).equals("")){
				title = field.getName();
				correctedDataType = parser.correctDataType(title,"name",fieldDataType,arraysize);
				maxWidth = parser.getFieldMaxWidth(title,"name");
				// A precision of "*" or empty means no declared decimals, so the count is measured
				// from the data instead.
				if (field.getPrecision().equals("*") || field.getPrecision().equals("")){
					decimalLength = parser.getMaxDecimalSize(title, "name", correctedDataType);
				}
				else {
					// A non-numeric precision such as "F3" makes parseInt throw
					// NumberFormatException.
					decimalLength = Integer.parseInt(field.getPrecision());
				}
			}
			else {
				title = field.getId();
				correctedDataType = parser.correctDataType(title,"ID",fieldDataType,arraysize);
				maxWidth = parser.getFieldMaxWidth(title,"ID");
				// ID-only fields ignore any declared precision and always use the measured decimal
				// count.
				decimalLength = parser.getMaxDecimalSize(title,"ID",correctedDataType);
			}
		
			dataTable.addColumn(field, title, correctedDataType, maxWidth, decimalLength);
		}
		
		dataTable.setData(parser.getTR());

		this.dataTable = dataTable;
		this.parser = parser;
	}
	
	/**
	 * Save the DataTable with only selected lines in VOTable file
	 * 
	 * @param selectedLines : selected lines
	 * @param file : file where to save the DataTable
	 * @throws IOException
	 */
	public void saveVOTable(int[] selectedLines, File file) throws IOException{
		DataWriter dataWriter = new DataWriter(parser);
		dataWriter.saveContentAsXML(dataTable.selectedElements(selectedLines), file.getPath());
	}
	
	/**
	 * Save the DataTable with only selected lines in text file
	 * 
	 * @param selectedLines : selected lines
	 * @param file : file where to save the DataTable
	 * @param bool : if the table contains header
	 * @throws IOException
	 */
	public void saveText(int[] selectedLines, File file, boolean bool) throws IOException{
		DataWriter dataWriter = new DataWriter(parser, bool);
		dataWriter.saveContentAsText(dataTable.selectedElements(selectedLines), dataTable.getColumns(),dataTable.getVisibleColumns(), file.getPath());
	}
	
	/**
	 * @return parser
	 */
	public SavotParser getParser() {
		return parser;
	}

	/**
	 * @return parser.getLoadedVOTable()
	 */
	public String getLoadedVOtable() {
		return parser.getLoadedVOTable();
	}

	/**
	 * @return dataTable.getRowCount();
	 */
	public int getRowCount() {
		return dataTable.getRowCount();
	}
}
