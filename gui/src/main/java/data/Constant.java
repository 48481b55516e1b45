/*
 * Holds shared string constants: a configuration file name and extension, a default main window
 * title, a utype and a UCD string, and three query status words.
 */
package data;

/**
 * DataManager.buildDataSet compares the first INFO value of a query result against the three
 * message constants, ignoring case, and rejects the result on a match.
 */
public class Constant {
	
	/**
	 * CONFIG_FILE : voclient.ini
	 */
	public final static String CONFIG_FILE				 = "voclient.ini";
	/**
	 * CHEMICAL_ELEMENT_UTYPE : ldm:Line.species.name
	 */
	public final static String CHEMICAL_ELEMENT_UTYPE = "ldm:Line.species.name";
	/**
	 * PARTITION_FUNCTION_UCD : phys.mol.partition
	 */
	public final static String PARTITION_FUNCTION_UCD = "phys.mol.partition";
	/**
	 * MAIN_FRAME_DEFAULT_TITLE : VOClient
	 */
	public final static String MAIN_FRAME_DEFAULT_TITLE  = "VOClient";
	/**
	 * CONFIGURATION_FILE_EXTENSION : ser
	 */
	public final static String CONFIGURATION_FILE_EXTENSION = "ser";
	/**
	 * ERROR_MESSAGE : ERROR
	 */
	public final static String ERROR_MESSAGE ="ERROR";
	/**
	 * FAILED_MESSAGE : FAILED
	 */
	public final static String FAILED_MESSAGE = "FAILED";
	/**
	 * OVERFLOW_MESSAGE : OVERFLOW
	 */
	public final static String OVERFLOW_MESSAGE = "OVERFLOW";
}
