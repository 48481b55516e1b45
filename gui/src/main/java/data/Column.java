package data;

import cds.savot.model.SavotField;

/**
 * Wraps a parsed VOTable field with display data worked out from the table: title, corrected type,
 * widest value and decimal count.
 */
public class Column {
	
	private String title;
	private boolean visible = true;
	private String correctedDataType;
	private String maxWidth;
	/**
	 * Stays -1 only if a caller passes -1; DataManager always supplies a computed or parsed value.
	 */
	private int decimalLength = -1;
	// FIELD
	private SavotField field;
	
	public Column(SavotField field, String title, String correctedDataType, String maxWidth, int decimalLength) {
		this.field = field;
		this.title = title;
		this.correctedDataType = correctedDataType;
		this.maxWidth = maxWidth;
		this.decimalLength = decimalLength;
	}
	
	public void disableVisible() {
		this.visible = false;
	}
	
	public void enableVisible() {
		this.visible = true;
	}

	/**
	 * @return visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @return array
	 */
	public String getArraySize() {
		return field.getArraySize();
	}
	
	/**
	 * @return description
	 */
	public String getDescription() {
		return field.getDescription();
	}
	
	/**
	 * @return unit
	 */
	public String getUnit() {
		return field.getUnit();
	}
	
	/**
	 * @return ucd
	 */
	public String getUcd() {
		return field.getUcd();
	}
	
	/**
	 * @return utype
	 */
	public String getUType() {
		return field.getUtype();
	}
	
	/**
	 * @return datatype
	 */
	public String getDataType() {
		return field.getDataType();
	}
		
	/**
	 * @return precision
	 */
	public String getPrecision() {
		return field.getPrecision();
	}
		
	/**
	 * @return width
	 */
	public String getWidth() {
		return field.getWidth();
	}
	
	/**
	 * @return maxWidth
	 */
	public String getMaxWidth() {
		return maxWidth;
	}
	
	/**
	 * @return decimalLength
	 */
	public int getDecimalLength() {
		return decimalLength;
	}
	
	/**
	 * @return correctedDataType
	 */
	public String getCorrectedDataType() {
		return correctedDataType;
	}
	
	/**
	 * @return the title, followed by the unit in parentheses when there is one
	 */
	public String getColumnTitleWithUnit() {
		// An empty unit gives the bare title; a null unit from the field would throw here.
		if (field.getUnit().equals("")) return title;
		else return title + " (" + field.getUnit() + ")";
	}
}
