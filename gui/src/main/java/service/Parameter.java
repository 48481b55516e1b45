package service;

import java.io.Serializable;

/**
 * Parameter.java
 * 
 * A parameter of a service, or a value given to it in a query.
 * A name such as INPUT:WAVELENGTH holds its type (input, output) before the colon and its name after it.
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type = "";
	private String name;
	private String value = "";
	private String utype = "";
	private String ucd = "";
	private String unit = "";
	private String description = "";

	/**
	 * Constructor of a value given to a service
	 * 
	 * @param name The name of the parameter
	 * @param value The value of the parameter
	 */
	public Parameter(String name, String value) {
		// A value given in a query still goes through the split, so a name with a colon loses its
		// prefix before it is sent.
		setName(name);
		this.value = value;
	}

	/**
	 * Constructor of a parameter described by a service
	 * 
	 * @param name The type and name of the parameter, as TYPE:NAME
	 * @param utype The utype of the parameter
	 * @param ucd The ucd of the parameter
	 * @param unit The unit of the parameter
	 * @param datatype The datatype of the parameter
	 * @param arraysize The arraysize of the parameter
	 * @param description The description of the parameter
	 */
	public Parameter(String name, String utype, String ucd, String unit, String datatype, String arraysize, String description) {
		// A parameter described by a service keeps an empty value until one is given in a query.
		setName(name);
		this.utype = utype;
		this.ucd = ucd;
		this.unit = unit;
		this.description = description;
	}

	/**
	 * Splits at the first colon only, so "INPUT:WAVELENGTH" gives type INPUT and name WAVELENGTH,
	 * and "A:B:C" gives type A and name B:C. With no colon, indexOf gives -1, the type is empty
	 * and the name is the whole string. A null name throws.
	 */
	private void setName(String typeAndName) {
		int colon = typeAndName.indexOf(':');
		this.type = colon < 0 ? "" : typeAndName.substring(0, colon);
		this.name = typeAndName.substring(colon + 1);
	}

	/**
	 * Returns the name of the parameter, without its type
	 * @return The name of the parameter
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the type of the parameter (input, output), empty when the name has none
	 * @return The type of the parameter
	 */
	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public String getUType() {
		return utype;
	}

	public String getUcd() {
		return ucd;
	}

	public String getDescription() {
		return description;
	}
}
