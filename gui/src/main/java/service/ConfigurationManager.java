package service;

import data.Constant;
import data.DataReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ConfigurationManager.java
 * 
 * 
 * Gére les fichiers de sauvegarde de la configuration de l'utilisateur. Gestion des fichiers de sauvegarde et chargement de la
 * configuration au demarrage.
 * (A file called voclient.ini in the working directory holds the default configuration and the 
 * default setting about loading the configuration at startup)
 */
public class ConfigurationManager {
	
	private String configFilePath;
	private String configFileName = "config.ser";
	
	/** Text used to describe the default configuration in the voclient.ini file  */
	public final static String DEFAULT_CONFIGURATION_DECLARATION = "default configuration file";
	/** Text used to describe the load configuration at startup in the voclient.ini file  */
	public final static String LOAD_CONFIGURATION_AT_STARTUP = "load configuration at startup";
	
	/** Character used to separate a description from a value into a line in the voclient.ini file */
	private static final String _description_value_separator = "=";
	private String separator;
	

	/**
	 * Constructor
	 * 
	 * @param configFilePath
	 * 			The path to the configuration file
	 * @param configFileName
	 * 			The configuration file name
	 */
	public ConfigurationManager(String configFilePath, String configFileName) {
		
		// The file separator depending on the system
		this.initSeparator();
		
		this.configFilePath = configFilePath;
		
		// Only the text after the first dot is checked, so "a.ser" is kept as given while
		// "a.b.ser" becomes "a.b.ser.ser" and "a" becomes "a.ser".
		String file[] = configFileName.split("\\.");
		
		// A name with no dot (one element after the split) and a name with another extension both
		// fall through to appending ".ser".
		if (file.length > 1){
			if (file[1].equals(Constant.CONFIGURATION_FILE_EXTENSION)){
				this.configFileName = configFileName;
			}
			else
				this.configFileName = configFileName + "." + Constant.CONFIGURATION_FILE_EXTENSION;
		}
		else
			this.configFileName = configFileName + "." + Constant.CONFIGURATION_FILE_EXTENSION;
		
	}
	
	/**
	 * Constructor
	 * 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public ConfigurationManager() throws FileNotFoundException, IOException {
		
		// The file separator depending on the system
		this.initSeparator();
		
		// Create the configuration file if it does not exist
		this.createConfigurationFile();
		
		// Get the default configuration
		this.setDefaultConfiguration();
	}
	
	/**
	 * Initialise the file separator depending on the system
	 */
	private void initSeparator(){
		// The separator is later passed to String.split, which takes a regex, so on Windows the
		// backslash must be doubled or the split would throw.
		if (File.separatorChar == '\\'){
			// PC: the separator is escaped because it is used as a regex
			separator = "\\\\";
		}
		else 
			// Mac or Linux
			separator = File.separator;
	}
	
	/**
	 * Returns the path to the configuration file
	 * @return The path to the configuration file
	 */
	public String getConfigFilePath() {
		return configFilePath;
	}
	
	/**
	 * Sets the path to the configuration file
	 * @param configFilePath The path to the configuration file to set
	 */
	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}


	/**
	 * Saves the configuration specified in a .ser file
	 * 
	 * @param config
	 * 			The configuration to save (all the default services)
	 * @throws IOException 
	 */
	public void saveConfiguration(Configuration config) throws IOException{
		
		File configFile = new File(configFilePath + separator + configFileName);
		FileOutputStream file = new FileOutputStream(configFile);
		ObjectOutputStream oos = new ObjectOutputStream(file);
		oos.writeObject(config);
		oos.flush();
		oos.close();
	}

	/**
	 * Load a configuration
	 * 
	 * @return The loaded configuration
	 * 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws ClassNotFoundException 
	 */
	public Configuration loadConfiguration() throws FileNotFoundException, IOException, ClassNotFoundException{
		
		// The streams are closed once the object is read, or on failure.
		try (FileInputStream file = new FileInputStream(configFilePath + separator + configFileName);
				ObjectInputStream ois = new ObjectInputStream(file)) {
			return (Configuration) ois.readObject();
		}
	}

	/**
	 *Reads the voclient.ini file and initialises the values of the variables :
	 *<ul>
	 *<li> configFileName
	 *<li> configFilePath
	 </ul>
	 * 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	private void setDefaultConfiguration() throws FileNotFoundException, IOException{

		// TODO: Deal with no read rights.
		File file = new File(Constant.CONFIG_FILE);
		
		// Returns the content of the voclient.ini file into an array
		ArrayList <String> lines = DataReader.readTextFileAsArray(file);
				
		// Every matching line overwrites the earlier one, so the last declaration in voclient.ini
		// wins.
		for(String line : lines){
			
			//If the line contains the DEFAULT_CONFIGURATION_DECLARATION text then this is the name and path fo the 
			// default configuration file
			if (line.contains(DEFAULT_CONFIGURATION_DECLARATION)){
				
				// Splits on every "=", so a value that itself contains "=" keeps only its part
				// before the second "=".
				String [] elements = line.split(_description_value_separator);
				
				if (elements.length > 1){
					
					// The elements[1] coantains the path folowed by the name of the default configuration file
					System.out.println(elements[1]);
					// Splits on the system separator, so a path written with the other platform's
					// separator is taken as one file name with an empty path.
					String [] pathElements = elements[1].split(separator);
					
					// The last element of pathElements is the name of the file
					configFileName = pathElements[pathElements.length - 1];
					
					// Rebuilds the directory with a trailing separator, e.g. "conf/sub/a.ser"
					// gives path "conf/sub/" and name "a.ser"; saving then joins them with one
					// more separator.
					StringBuffer tmp = new StringBuffer();
					for(int i = 0 ; i < pathElements.length - 1 ; ++i){
						tmp.append(pathElements[i]);
						tmp.append(separator);
					}
						
					// On Windows the separator held here is the two-character escaped form, so the
					// rebuilt path contains doubled backslashes. A plain file name has no directory
					// part, so it stands in the working directory.
					configFilePath = tmp.length() == 0 ? "." : tmp.toString();
				}
			}
		}
				
	}
	
	/**
	 * Reads the default configuration file name and path from the voclient.ini file
	 * 
	 * @return Returns the default configuration file name and path (String)
	 * 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public static String getDefaultConfiguration() throws FileNotFoundException, IOException{
		
		// Stays empty when voclient.ini has no declaration line or the line has no value.
		String defaultPath = "";
		
		// TODO: Deal with no read rights.
		File file = new File(Constant.CONFIG_FILE);
		
		// Returns the content of the voclient.ini file into an array
		ArrayList <String> lines = DataReader.readTextFileAsArray(file);
				
		for(String line : lines){
			
			//If the line contains the DEFAULT_CONFIGURATION_DECLARATION text then this is the name and path fo the 
			// default configuration file
			if (line.contains(DEFAULT_CONFIGURATION_DECLARATION)){
				
				String [] elements = line.split(_description_value_separator);
				
				if (elements.length > 1){
					
					// The elements[1] contains the path followed by the name of the default configuration file
					defaultPath = elements[1];
				}
			}
		}
		
		return defaultPath;
	}
	
	/**
	 * Reads the voclient.ini file to know wether the default configuration has to be loaded at the startup or not
	 * 
	 * @return 	true if the default configuration has to be loaded at the startup
	 * 			false otherwise
	 * 
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	public static boolean getLoadAtStartup() throws FileNotFoundException, IOException{
		// Any value other than "true" in any case, including a missing line, gives false.
		String loadAtStartup = "";
		
		File file = new File(Constant.CONFIG_FILE);
		
		// Returns the content of the voclient.ini file into an array
		ArrayList <String> lines = DataReader.readTextFileAsArray(file);
				
		for(String line : lines){
			
			//If the line contains the LOAD_CONFIGURATION_AT_STARTUP text then this is the load at startup setting
			if (line.contains(LOAD_CONFIGURATION_AT_STARTUP)){
				
				String [] elements = line.split(_description_value_separator);

				// The elements[1] contains the value of the setting
				if (elements.length > 1){
					loadAtStartup = elements[1];
				}
			}
		}
		
		if (loadAtStartup.equalsIgnoreCase("true"))
			return true;
		else
			return false;
			
	}

	/**
	 * Creates an empty voclient.ini file if it does not exist
	 * 
	 * @throws IOException 
	 */
	public void createConfigurationFile() throws IOException {

		File f = new File(Constant.CONFIG_FILE);
		
		// Creates the voclient.ini file if it does not exist
		if (!f.exists()){
			
			// The file is created empty; the writer that follows opens and closes it without
			// writing anything.
			f.createNewFile();

			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(Constant.CONFIG_FILE)));
			writer.close();
			
		}
		
	}
	
	/**
	 * Writes the elements of data in the voclient.ini file with the format : 
	 * <ul>
	 * <li>Key=Value
	 * </ul>
	 * (The voclient.ini file will be overwritten)
	 * 
	 * @param data
	 * 				A HashMap which keys are the descriptions of the values in the voclient.ini file
	 * 
	 * @throws IOException
	 */
	public static void modifyConfigurationFile(HashMap <String,String> data) throws IOException{
		
		// Truncates voclient.ini, so every key not in data is lost. HashMap order decides the
		// order of lines.
		PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(Constant.CONFIG_FILE)));

		for (Map.Entry<String, String> element : data.entrySet()){
			
			// println already ends the line, so the extra "\n" leaves a blank line after each
			// entry; the readers skip it because it contains no key.
			writer.println(element.getKey() + _description_value_separator + element.getValue() + "\n");
		}
		
		writer.close();
		
	}
}
