/*
 * Writes chosen table rows either as a fixed-width text file or as a new VOTable file. Text output
 * walks each row's cells against the column list, skips hidden columns, pads each cell to the
 * column's maxWidth and can open with a width header line. VOTable output rebuilds a document from
 * the first resource and first table of the VOTable held by the given SavotParser, wrapping the
 * given cell sets into new rows. Both writers take the rows from DataTable.selectedElements and
 * the columns from the same DataTable.
 */
package data;

import cds.savot.model.ResourceSet;
import cds.savot.model.SavotData;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTR;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotTableData;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;
import cds.savot.model.TableSet;
import cds.savot.writer.SavotWriter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import parser.SavotParser;

public class DataWriter {
	
	// the SavotParser
	private SavotParser savotParser;
	/**
	 * When true, text output begins with the width line from addColumnWidth, and char columns are
	 * wrapped in double quotes and given two extra characters of width.
	 */
	private boolean hasHeader = false;
	
	/**
	 * Constructor
	 */
	public DataWriter(SavotParser savotParser){
		// Text output made with this constructor has no header until enableHasHeader is called.
		this.savotParser = savotParser;
	}
	
	/**
	 * Constructor
	 */
	public DataWriter(SavotParser savotParser, boolean hasHeader){
		this.savotParser = savotParser;
		this.hasHeader = hasHeader;
	}
	
	public void enableHasHeader(){
		hasHeader = true;
	}
	
	public void disableHasHeader(){
		hasHeader = false;
	}
	
	/**
	 * Save DataTable as text file
	 * 
	 * @param lines : selected lines
	 * @param savePath : path of the text file to write
	 * @throws IOException
	 */
	public void saveContentAsText(ArrayList<TDSet> lines, ArrayList<Column> columns, ArrayList<Column> visibleColumn, String savePath) throws IOException {
		String data;
		PrintWriter writer;
		// FileWriter truncates an existing file; an exception while writing leaves it partly
		// written.
		writer = new PrintWriter(new BufferedWriter(new FileWriter(savePath)));
		
		// The finally block closes the writer even when a parse fails, such as a non-numeric
		// maxWidth or float cell throwing NumberFormatException.
		try {
			if (hasHeader) {
				addColumnWidth(writer, visibleColumn);
			}
		
			// Cells are matched to columns by position, so cell i of every line must belong to
			// columns.get(i); visibleColumn only feeds the header.
			for (TDSet line : lines) {
				for (int i=0;i<line.getItemCount();i++) {
					if (columns.get(i).isVisible()) {
						if (columns.get(i).getCorrectedDataType().equalsIgnoreCase("float") || columns.get(i).getCorrectedDataType().equalsIgnoreCase("double")) {
							// Any numeric zero, such as "0.000" or "-0.0", is written as "0";
							// empty content skips the parse and so never throws here.
							if (!line.getContent(i).equals("") && Double.parseDouble(line.getContent(i)) == 0) {
								printLine(writer, "0", Integer.parseInt(columns.get(i).getMaxWidth()));
							}
							else {
								data = line.getContent(i).toLowerCase();
								if (data.indexOf("e") != -1 ) {
									// A value in exponent form, with or without ".", is written as it
									// stands.
									printLine(writer, line.getContent(i), Integer.parseInt(columns.get(i).getMaxWidth()));
								}
								else if (line.getContent(i).indexOf(".") != -1) {
									// Example with decimalLength 3: "3.5" splits into "3" and
									// ".5", which is padded to ".500", giving "3.500"; longer
									// decimals such as ".12345" are kept as they are.
									String intPart = line.getContent(i).substring(0, line.getContent(i).indexOf("."));
									String decimalPart = line.getContent(i).substring(line.getContent(i).indexOf("."), line.getContent(i).length());
									decimalPart = completeEndString(decimalPart, columns.get(i).getDecimalLength(), '0');
									printLine(writer, intPart+decimalPart, Integer.parseInt(columns.get(i).getMaxWidth()));
								}
								else {
									// Example with decimalLength 2: "42" becomes "42.00"; empty
									// content also lands here and is written as ".00".
									String intPart = line.getContent(i);
									String decimalPart = ".";
									decimalPart = completeEndString(decimalPart, columns.get(i).getDecimalLength(), '0');
									printLine(writer, intPart+decimalPart, Integer.parseInt(columns.get(i).getMaxWidth()));
								}
							}
						}
						else {
							// The two extra characters of width match those counted for char
							// columns in addColumnWidth.
							if(hasHeader && columns.get(i).getDataType().equals("char")) {
								printLine(writer, "\""+line.getContent(i)+"\"", (Integer.parseInt(columns.get(i).getMaxWidth())+2));
							}
							else {
								printLine(writer, line.getContent(i), Integer.parseInt(columns.get(i).getMaxWidth()));
							}
						}
					}
				}
				// Each line ends after its last visible cell, which still carries the four
				// trailing spaces from printLine.
				writer.print("\n");
			}
		}
		finally {
			writer.close();
		}
	}
	
	/**
	 * Save DataTable as VOTable file
	 * 
	 * @param lines : selected lines
	 * @param savePath
	 * @throws IOException
	 */
	public void saveContentAsXML(ArrayList<TDSet> lines, String savePath)  throws IOException  {
		// Only the first resource and the first table of the loaded VOTable are read; further
		// resources or tables are not carried into the output.
		SavotWriter writer = new SavotWriter();
		// new resources
		SavotVOTable output = new SavotVOTable();
		SavotVOTable currentVOTable = savotParser.getParser().getVOTable();
		SavotResource currentResource = currentVOTable.getResources().getItemAt(0);
		SavotTable currentTable = currentResource.getTables().getItemAt(0);
		// current VOtable
		output.setDescription(currentVOTable.getDescription());
		output.setParams(currentVOTable.getParams());
		output.setVersion(currentVOTable.getVersion());
		// data
		SavotResource dataResource = new SavotResource();
		ResourceSet resources = new ResourceSet();
		TableSet tables = new TableSet();
		SavotTable dataTable = new SavotTable();
		SavotData data = new SavotData();
		SavotTableData tableData = new SavotTableData();
		TRSet trs = new TRSet();
		// set resources
		dataResource.setDescription(currentResource.getDescription());
		dataResource.setParams(currentResource.getParams());
		// set data table
		dataTable.setParams(currentTable.getParams());
		dataTable.setFields(currentTable.getFields());
		dataTable.setGroups(currentTable.getGroups());
		// addline
		ArrayList<SavotTR> trlist = new ArrayList<SavotTR>();
		// Each selected cell set becomes the content of a new row, so the output has one row per
		// entry in lines, in the same order.
		for (TDSet line : lines) {
			SavotTR tr = new SavotTR();
			tr.setTDs(line);
			trlist.add(tr);
		}
		// set data
		trs.setItems(trlist);
		tableData.setTRs(trs);
		data.setTableData(tableData);
		dataTable.setData(data);
		// add table 
		tables.addItem(dataTable);
		dataResource.setTables(tables);
		// add resources
		resources.addItem(dataResource);
		// recreated a votable
		output.setResources(resources);
		
		writer.generateDocument(output, savePath);
	}
	
	/**
	 * Pads to at least length + 1 characters, then adds four spaces; for example "ab" with length
	 * 3 becomes "ab  " followed by the four spaces.
	 */
	private void printLine(PrintWriter writer, String s, int length ) {
		writer.print( completeEndString(s,length,' ')  + "    ");
	}
	
	/**
	 * Prepends the character, one recursive call per character, until the string is longer than
	 * telleLongueur; a string already longer is returned unchanged.
	 */
	public String completeBeginString(String telleChaine, int telleLongueur, char caractere) {
		if (telleChaine.length() > telleLongueur) {
			return telleChaine;
		}
		return completeBeginString(caractere + telleChaine, telleLongueur, caractere);
	}
	
	/**
	 * Appends the character until the string is longer than telleLongueur, so the result has at
	 * least telleLongueur + 1 characters.
	 */
	public String completeEndString(String telleChaine, int telleLongueur, char caractere) {
		if (telleChaine.length() > telleLongueur) {
			return telleChaine;
		}
		return completeEndString(telleChaine + caractere,telleLongueur, caractere);
	}
	
	/**
	 * Writes "colN=width" for each visible column with N counted from 1, then a line of four
	 * hashes that ends the header.
	 */
	private void addColumnWidth(PrintWriter writer, ArrayList<Column> columns) {
		int incre = 1;
		for (Column column : columns) {
			if (column.getDataType().equals("char")) {
				int width = Integer.parseInt(column.getMaxWidth())+2;
				writer.print("col" + incre + "=" + width + "    ");
			}
			else {
				writer.print("col" + incre + "=" + column.getMaxWidth() + "    ");
			}
			incre++;
		}
		writer.print("\n####\n");
	}
}
