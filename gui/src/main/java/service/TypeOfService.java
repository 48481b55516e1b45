package service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * TypeOfService.java
 * 
 * Represents an astrophysics service. It is defined according to its name (SSAP, SLAP, SIAP etc) and can have associated
 * default parameters.
 */
public class TypeOfService implements Serializable {
	
	private String name;
	/**
	 * The constructor replaces this list with the caller's list as given.
	 */
	private ArrayList <Parameter> defaultParameters = new ArrayList<Parameter>();
	
	/**
	 * Constructor
	 * 
	 * @param name
	 * 				The name of the type of service
	 * @param defaultParameters
	 * 				The default parameters of the service
	 */
	public TypeOfService(String name, ArrayList<Parameter> defaultParameters) {
		this.name = name;
		// The list is kept, not copied, and Service.setDefaultParameters hands this same list to
		// each service.
		this.defaultParameters = defaultParameters;
	}

	/**
	 * Returns the name of the type of service
	 * @return The name of the type of service
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the default parameters of the services
	 * @return the default parameters of the services
	 */
	public ArrayList<Parameter> getDefaultParameters() {
		// Returns the list itself; changes through it change the defaults for every service of
		// this type.
		return defaultParameters;
	}
	
	/**
	 * Returns the number of default parameters
	 * @return The number of default parameters
	 */
	public int getNumberOfParameters(){
		return defaultParameters.size();
	}
}
