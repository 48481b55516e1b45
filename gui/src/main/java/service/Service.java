package service;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

/**
 * Service.java
 * 
 * Contient les informations suivantes :
 *  - la Classe voProfile:Service
 *  - La description du service
 *  - L'url d'accès du service
 *  - Un bouton de selection du service (Actif/non actif)
 *  - Sa validité
 * 
 * Stores all the information about a service:
 * - the Class voProfile:Service
 * - The service description
 * - The service url
 * - A selector of the service
 * - Its validity 
 */
public class Service implements Serializable{

	/**
	 * Changing this id makes services stored in config.ser files written earlier fail to load.
	 */
	private static final long serialVersionUID = -5726104791659164578L;

	/**
	 * Nothing shown sets distant, so isDistant returns false unless the field comes from
	 * deserialization.
	 */
	private boolean distant = false;
	private URL url;
	private boolean selected = false;
	private boolean active = false;
	private TypeOfService typeOfService;
	private String name;
	private ArrayList <Parameter> parameters = new ArrayList <Parameter>();

	/**
	 * Empty constructor
	 */
	public Service() {}

	/**
	 * Constructor
	 * 
	 * @param name The name of the service
	 * @param type The type of the service
	 * @param url The url of the service
	 */
	public Service(String name, TypeOfService type, URL url) {
		this.url = url;
		this.name = name;
		this.typeOfService = type;
	}

	/**
	 * Returns the URL of the service
	 * @return The URL of the service
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Sets the url of the service
	 * @param url The url of the service to set
	 */
	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Enables the selection of the service
	 */
	public void enableSelected(){
		selected = true;
	}

	/**
	 * Disables the selection of the service
	 */
	public void disableSelected(){
		selected = false;
	}

	/**
	 * Returns if the service is selected or not
	 * @return If the service is selected or not
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Returns if the service is active or not
	 * @return If the service is active or not
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Enables the validity of the service
	 */
	public void enableActive() {
		active = true;
	}

	/**
	 * Disables the validity of the service
	 */
	public void disableActive() {
		active = false;
	}

	/**
	 * Returns if the service is distant or not
	 * @return If the service is distant or not
	 */
	public boolean isDistant() {
		return distant;
	}

	/**
	 * Adds a parameter to the service default parameters
	 * @param p The parameter to add
	 */
	public void addParameter(Parameter p) {
		parameters.add(p);		
	}

	/** 
	 * Removes the parameters from a service
	 */
	public void removeParameters() {
		// A new list replaces the old one, so any list taken earlier from getParameters or
		// setDefaultParameters is left unchanged.
		parameters = new ArrayList<Parameter>();
	}

	/**
	 * Returns the inputs parameters of the service
	 * @return The inputs parameters of the service
	 */
	public ArrayList<Parameter> getInputParameters() {
		
		ArrayList <Parameter> inputList = new ArrayList <Parameter>();
		
		for(Parameter param : parameters){
			
			// A parameter whose type is neither input nor output is in neither filtered list. A
			// null type throws here.
			if (param.getType().equalsIgnoreCase("input")){
				inputList.add(param);
			}
		}
		
		return inputList;
	}

	/**
	 * Returns the outputs parameters of the service
	 * @return the outputs parameters of the service
	 */
	public ArrayList<Parameter> getOutputParameters() {
		
		ArrayList <Parameter> outputList = new ArrayList <Parameter>();
		
		for(Parameter param : parameters){
			
			if (param.getType().equalsIgnoreCase("output")){
				outputList.add(param);
			}
		}
		
		return outputList;
	}
	
	/**
	 * Returns the parameters of the service
	 * @return The parameters of the service
	 */
	public ArrayList<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Returns the type description of the service
	 * @return The type description of the service
	 */
	public String getTypeOfService() {
		// Throws NullPointerException when the service was built with the empty constructor and no
		// type was set.
		return typeOfService.getName();
	}

	/**
	 * Sets the type description of the service
	 * @param type The type description of the service
	 */
	public void setTypeOfService(TypeOfService type) {
		typeOfService = type;
	}

	/**
	 * Returns the name of the service
	 * @return The name of the service
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the service
	 * @param name The name of the service
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the number of parameters of the service
	 * @return The number of parameters of the service
	 */
	public int getNumberOfParameters() {
		return parameters.size();
	}

	/**
	 * Sets the service with the default parameters from the type of service
	 */
	public void setDefaultParameters() {
		// The service shares the type's list itself, not a copy; addParameter later also adds the
		// parameter to the type's defaults, which affects every other service of that type.
		this.parameters = this.typeOfService.getDefaultParameters();
	}
}
