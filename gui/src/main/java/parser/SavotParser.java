package parser;

import cds.savot.model.FieldSet;
import cds.savot.model.InfoSet;
import cds.savot.model.ParamSet;
import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTD;
import cds.savot.model.SavotTR;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TRSet;
import cds.savot.pull.SavotPullEngine;
import cds.savot.pull.SavotPullParser;
import cds.savot.writer.SavotWriter;

import exception.IDNotFoundException;
import exception.NameNotFoundException;
import exception.UTypeNotFoundException;
import exception.UcdNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * This class is used to access the content of a VO Table. It can also be used
 * to modify the content of the VO Table or to get informations about the
 * content
 * 
 * 
 */
public class SavotParser {

	/** parser used to parse the VO Table */
	private SavotPullParser savotParser;

	/** string conataining the loaded VOTable */
	private String content;

	/**
	 * construcor to which a string containing the VO Table is passed. The
	 * loaded content can then we access whith a SavotParser object
	 * 
	 * @param s
	 *            The string containing the VO Table
	 */
	public SavotParser(String s) {
		setContent(s);
	}

	/**
	 * Creates a copy of this savot parser
	 * 
	 * @return the SavotParser copy of the current SavotParser
	 */
	public SavotParser duplicate() {
		SavotParser copy = new SavotParser();
		// The copy re-parses the same text, so changes to one parser's model do not reach the
		// other.
		copy.setContent(new String(content));
		return copy;
	}

	/**
	 * Constroctor for the duplicate function : do not call if you don't mean to
	 * do so
	 */
	public SavotParser() {
	}

	/**
	 * get the SavotPullParser
	 * 
	 * @return cds.savot.pull.SavotPullParser the parser for accessing the VO Table
	 */
	public SavotPullParser getParser() {
		return savotParser;
	}

	/**
	 * get all the fields of the first table
	 * 
	 * @return an ArrayList containing the fields
	 */
	public ArrayList<SavotField> getAllFields() {
		SavotVOTable sv = savotParser.getVOTable();
		// Every accessor reads only the first resource and its first table; other resources and
		// tables are ignored.
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		FieldSet set = currentResource.getFieldSet(0);
		return new ArrayList<SavotField>(set.getItems());
	}

	/**
	 * get the different params of the VO table
	 * 
	 * @return an ArrayList containing the params
	 */
	public ArrayList getAllParams() throws NullPointerException {
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		ParamSet set = currentResource.getParams();
		return new ArrayList(set.getItems());
	}

	/**
	 * get the lines of the VOtable. If there are several tables, get the first
	 * one
	 * 
	 * @return cds.savot.model.TRSet the set containing the lines
	 */
	public TRSet getTR() {
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		return currentResource.getTRSet(0);
	}

	/**
	 * replace the lines of the VOtable. If there are several tables, the first
	 * one is modified
	 * 
	 * @param lines
	 *            the new lines of the table
	 */
	public void setTR(TRSet lines) {
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		// The first table's rows are replaced in place, so the parsed model and any TRSet already
		// handed out by getTR see the new rows. They are copied first, as lines may be that set.
		ArrayList<SavotTR> items = new ArrayList<SavotTR>(lines.getItems());
		currentResource.getTRSet(0).removeAllItems();
		currentResource.getTRSet(0).setItems(items);
		// update content
		SavotWriter writer = new SavotWriter();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The model is written back out so that content matches the changed rows; the parser
		// itself is not rebuilt.
		try {
			writer.generateDocument(sv, null, buffer);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
		// The buffer is decoded with the platform default charset, while setContent encodes as
		// UTF-8.
		content = buffer.toString();
	}

	/**
	 * get the infos
	 * 
	 * @return cds.savot.model.InfoSet the info set containing the infos
	 */
	public InfoSet getInfos() {
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		return currentResource.getInfos();
	}

	/**
	 * set the content of the vo table and launches the parser
	 * 
	 * @param s
	 *            String containing the VO Table
	 */
	public void setContent(String s) {
		this.content = s;
		// The FULL engine reads the whole document at once, so the model is fully available right
		// after this call.
		savotParser = new SavotPullParser(new ByteArrayInputStream(
				this.content.getBytes(StandardCharsets.UTF_8)), SavotPullEngine.FULL, "UTF-8");
	}

	/**
	 * If the name of a coloumn, its attribute whith its name or its id and the
	 * name of the attribute used to identify this field, this function will
	 * return the max width of the field
	 * 
	 * @param attributeValue
	 *            name of id of the field
	 * @param attributeName
	 *            'name' or 'id'
	 * @return length of the width of the column.
	 */
	public String getFieldMaxWidth(String attributeValue, String attributeName)
			throws IDNotFoundException, NameNotFoundException {
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		FieldSet set = currentResource.getFieldSet(0);
		// if found, we collect the position of the coloumn
		int fieldPosition = 0;
		if (attributeName.equalsIgnoreCase("name")) {
			fieldPosition = getFieldPositionFromName(set, attributeValue);
		} else {
			fieldPosition = getFieldPositionFromID(set, attributeValue);
		}
		// if we have accessed it, we colect the datalist in order to find the
		// greatest width
		TRSet dataList = currentResource.getTRSet(0);
		int maxLength = 0;
		for (int i = 0; i < dataList.getItemCount(); i++) {
			SavotTR line = dataList.getItemAt(i);
			// The column index comes from the field order, so every row is assumed to hold at
			// least fieldPosition + 1 cells; a shorter row fails here.
			SavotTD data = line.getTDSet().getItemAt(fieldPosition);
			String content = data.getContent();
			if (content.length() > maxLength) {
				maxLength = content.length();
			}
		}
		// The width is the longest raw cell text, returned as a decimal string; an empty table
		// gives "0".
		return new Integer(maxLength).toString();
	}

	/**
	 * If the name of a coloumn, its attribute whith its name or its id and the
	 * name of the attribute used to identify this field, this function will
	 * return the max decimal size of the field
	 * 
	 * @param attributeValue
	 *            name of id of the field
	 * @param attributeName
	 *            'name' or 'id'
	 * @return length of the width of the decmial part off the field.
	 */
	public int getMaxDecimalSize(String attributeValue, String attributeName,
			String dataType) throws IDNotFoundException, NameNotFoundException {
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		FieldSet set = currentResource.getFieldSet(0);
		// if found, we collect the position of the coloumn
		int fieldPosition = 0;
		if (attributeName.equalsIgnoreCase("name")) {
			fieldPosition = getFieldPositionFromName(set, attributeValue);
		} else {
			fieldPosition = getFieldPositionFromID(set, attributeValue);
		}
		// if we have accessed it, we colect the datalist in order to find the
		// greatest decimal part
		TRSet dataList = currentResource.getTRSet(0);
		int decimalSize = 0;
		for (int i = 0; i < dataList.getItemCount(); i++) { // checks in the
			// datalist
			SavotTR line = dataList.getItemAt(i);
			SavotTD data = line.getTDSet().getItemAt(fieldPosition);
			String content = data.getContent().toLowerCase();
			// Only double and float columns are measured; for any other data type the result is
			// always 0.
			if (dataType.equalsIgnoreCase("double")
					|| dataType.equalsIgnoreCase("float")) {
				String decimalPart = new String("");
				// Content was lower-cased above, so both "E" and "e" exponents are caught here.
				if (content.indexOf("e") != -1) {
					if (content.indexOf(".") != -1) {
						// The measured part includes the dot and stops before the exponent, so
						// "1.234e5" gives ".234" and a size of 4.
						decimalPart = new String(content.substring(content
								.indexOf("."), content.indexOf("e")));
					} else {
						// A mantissa with no dot, such as "3e5", counts as a decimal size of 1.
						decimalPart = new String("0");
					}
					if (decimalPart.length() > decimalSize) {
						decimalSize = decimalPart.length();
					}
				} else if (content.indexOf(".") != -1) {
					// Without an exponent, the part runs from the dot to the end, so "12.50" gives
					// ".50" and a size of 3.
					decimalPart = new String(content.substring(content
							.indexOf(".")));
					if (decimalPart.length() > decimalSize) {
						decimalSize = decimalPart.length();
					}
				}
			}
		}
		return decimalSize;
	}

	/**
	 * if the datatype and the arraysize are coherent, the function will return
	 * this data type. Otherwise, chech is this data type is valid : for exemple
	 * decimal pointed only if it is a double. Otherwise returns char
	 * 
	 * @param attributeValue
	 *            name of id of the field
	 * @param attributeName
	 *            'name' or 'id'
	 * @param dataType
	 *            of the field
	 * @param arraysize
	 *            of the field
	 * @return the corrected data type
	 */
	public String correctDataType(String attributeValue, String attributeName,
			String dataType, String arraysize) throws NameNotFoundException,
			IDNotFoundException {
		// Only scalar fields, whose arraysize is empty or "1", are checked against the data; any
		// other arraysize is always reported as char.
		if (arraysize.equals("") || arraysize.equals("1")) {
			SavotVOTable sv = savotParser.getVOTable();
			SavotResource currentResource = sv.getResources()
					.getItemAt(0);
			FieldSet set = currentResource.getFieldSet(0);
			// if found, we collect the position of the coloumn
			int fieldPosition = 0;
			if (attributeName.equalsIgnoreCase("name")) {
				fieldPosition = getFieldPositionFromName(set, attributeValue);
			} else {
				fieldPosition = getFieldPositionFromID(set, attributeValue);
			}
			// if we have accessed it, we colect the datalist in order to check
			// every value
			TRSet dataList = currentResource.getTRSet(0);
			for (int i = 0; i < dataList.getItemCount(); i++) { // checks in the
				// datalist
				SavotTR line = dataList.getItemAt(i);
				SavotTD data = line.getTDSet().getItemAt(fieldPosition);
				String content = data.getContent();
				// Only double columns are checked, and empty cells are skipped so that blank
				// values do not demote the column.
				if ((dataType.equalsIgnoreCase("double"))
						&& (!content.equals(""))) {
					try {
						// The parsed value is discarded; the call serves only to throw on text
						// that is not a number.
						Double.valueOf(Double.parseDouble(content));
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
						// A single unparsable cell is enough to demote the whole column to char.
						return "char";
					}
				}

			}
			return dataType;
		}
		return "char";
	}

	/**
	 * Get the position of the coloumn defined by the field set, identified by
	 * its name.
	 * 
	 * @param set
	 *            the field set
	 * @param fieldName
	 *            name of the field
	 * @return the number of the field in the field set. If the field is not
	 *         found, throw a NameNotFoundException.
	 */
	private int getFieldPositionFromName(FieldSet set, String fieldName)
			throws NameNotFoundException {
		for (int i = 0; i < set.getItemCount(); i++) {
			// The first match wins, so with duplicate names the lowest index is returned.
			if (set.getItemAt(i).getName().equals(fieldName)) {
				return i;
			}
		}
		throw new NameNotFoundException("Name of the field not found");
	}

	/**
	 * Get the position of the coloumn defined by the field set, identified by
	 * its UCD.
	 * 
	 * @param set
	 *            the field set
	 * @param fieldUCD
	 *            UCD of the field
	 * @return the number of the field in the field set. If the field is not
	 *         found, throw a UcdNotFoundException.
	 */
	private int getFieldPositionFromUCD(FieldSet set, String fieldUCD)
			throws UcdNotFoundException {
		for (int i = 0; i < set.getItemCount(); i++) {
			if (set.getItemAt(i).getUcd().equals(fieldUCD)) {
				return i;
			}
		}
		throw new UcdNotFoundException("Name of the field not found");
	}

	/**
	 * Get the position of the coloumn defined by the field set, identified by
	 * its UType.
	 * 
	 * @param set
	 *            the field set
	 * @param fieldUType
	 *            UType of the field
	 * @return the number of the field in the field set. If the field is not
	 *         found, throw a UTypeNotFoundException.
	 */
	private int getFieldPositionFromUType(FieldSet set, String fieldUType)
			throws UTypeNotFoundException {
		for (int i = 0; i < set.getItemCount(); i++) {
			if (set.getItemAt(i).getUtype().equals(fieldUType)) {
				return i;
			}
		}
		throw new UTypeNotFoundException("Name of the field not found");
	}

	/**
	 * Get the position of the coloumn defined by the field set, identified by
	 * its id.
	 * 
	 * @param set
	 *            the field set
	 * @param fieldName
	 *            id of the field
	 * @return the number of the field in the field set. If the field is not
	 *         found, throw an IDNotFoundException.
	 */
	private int getFieldPositionFromID(FieldSet set, String fieldName)
			throws IDNotFoundException {
		for (int i = 0; i < set.getItemCount(); i++) {
			if (set.getItemAt(i).getId().equals(fieldName)) {
				return i;
			}
		}
		throw new IDNotFoundException("Id of the field not found");
	}

	public String getLoadedVOTable() {
		return content;
	}

	/**
	 * If a filed is specified by its id or its name, this function will return
	 * an ArrayList containing all the different values contained in this
	 * cloumn.
	 * 
	 * @param identifier,
	 *            can be a name or an id
	 * @return an ArrayList containing all the values
	 */
	public ArrayList getUniqueValues(String identifier) throws IDNotFoundException {
		ArrayList<String> values = new ArrayList<String>();
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		FieldSet set = currentResource.getFieldSet(0);
		// if found, we collect the position of the coloumn
		int fieldPosition = 0;
		try {
			// Names are tried first and ids second, so a name that matches one column wins over an
			// id that matches another.
			fieldPosition = getFieldPositionFromName(set, identifier);
		} catch (NameNotFoundException nnfe) {
			fieldPosition = getFieldPositionFromID(set, identifier);
		}
		// if we have accessed it, we colect the datalist in order to find the
		// different values
		TRSet dataList = currentResource.getTRSet(0);
		for (int i = 0; i < dataList.getItemCount(); i++) { // checks in the
			// datalist
			SavotTR line = dataList.getItemAt(i);
			SavotTD data = line.getTDSet().getItemAt(fieldPosition);
			// Values keep the order of first appearance; contains makes this quadratic in the row
			// count.
			if (!values.contains(data.getContent())) {
				values.add(data.getContent());
			}
		}
		return values;
	}

	/**
	 * If a filed is specified by its UCD, this function will return an
	 * ArrayList containing all the different values contained in this cloumn.
	 * 
	 * @param identifier,
	 *            the UCD of the field
	 * @return an ArrayList containing all the values
	 */
	public ArrayList getUniqueValuesFromUCD(String identifier)
			throws UcdNotFoundException {
		ArrayList<String> values = new ArrayList<String>();
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		FieldSet set = currentResource.getFieldSet(0);
		// if found, we collect the position of the coloumn
		int fieldPosition = 0;
		fieldPosition = getFieldPositionFromUCD(set, identifier);

		// if we have accessed it, we colect the datalist in order to find the
		// different values
		TRSet dataList = currentResource.getTRSet(0);
		for (int i = 0; i < dataList.getItemCount(); i++) { // checks in the
			// datalist
			SavotTR line = dataList.getItemAt(i);
			SavotTD data = line.getTDSet().getItemAt(fieldPosition);
			if (!values.contains(data.getContent())) {
				values.add(data.getContent());
			}
		}
		return values;
	}

	/**
	 * If a filed is specified by its UType, this function will return an
	 * ArrayList containing all the different values contained in this cloumn.
	 * 
	 * @param identifier,
	 *            the UType of the field
	 * @return an ArrayList containing all the values
	 */
	public ArrayList getUniqueValuesFromUType(String identifier)
			throws UTypeNotFoundException {
		ArrayList<String> values = new ArrayList<String>();
		SavotVOTable sv = savotParser.getVOTable();
		SavotResource currentResource = sv.getResources()
				.getItemAt(0);
		FieldSet set = currentResource.getFieldSet(0);
		// if found, we collect the position of the coloumn
		int fieldPosition = 0;
		fieldPosition = getFieldPositionFromUType(set, identifier);

		// if we have accessed it, we colect the datalist in order to find the
		// different values
		TRSet dataList = currentResource.getTRSet(0);
		for (int i = 0; i < dataList.getItemCount(); i++) { // checks in the
			// datalist
			SavotTR line = dataList.getItemAt(i);
			SavotTD data = line.getTDSet().getItemAt(fieldPosition);
			if (!values.contains(data.getContent())) {
				values.add(data.getContent());
			}
		}
		return values;
	}

	/**
	 * Get a TRSet containing the lines of the VOTable found at the given
	 * positions
	 * 
	 * @return TRSet containing the selected lines of the VO Table
	 */
	public TRSet getRestrictedTRSet(ArrayList<Integer> lines) {
		TRSet newSet = new TRSet();
		TRSet currentSet = getTR();
		for (int element : lines) {
			// Rows are added in the order given, and repeated indices add the same row object
			// again.
			newSet.addItem(currentSet.getItemAt(element));
		}
		return newSet;
	}
}
