package service;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

/**
 * Configuration.java
 * 
 Stocke les informations suivantes :
 *  - Le nom de la base de registre choisie
 *  - L'url d'accès à la base de registre
 *  - Les services par defaut
 *  
 * Represents the configuration of the client : 
 *  - The registry name
 *  - The registry url
 *  - The default services
 */
public class Configuration implements Serializable{
	
	/**
	 * Changing this id makes config.ser files written earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	private URL registryURL;
	private String registryName;
	/**
	 * getServices hands out this list itself, so callers that clear or add to it change the
	 * configuration directly.
	 */
	private ArrayList <Service> services = new ArrayList <Service>();
	
	/**
	 * Both flags start false for a new configuration; a loaded one keeps the saved values.
	 */
	private boolean displayHeader = false;
	private boolean loadConfigurationAtStartup  = false;

	/**
	 * Returns the registry URL
	 * @return The registry URL
	 */
	public URL getRegistryURL() {
		return registryURL;
	}
	
	/**
	 * Sets the registry url
	 * @param registryURL The registry url to set
	 */
	public void setRegistryURL(URL registryURL) {
		this.registryURL = registryURL;
	}
	
	/**
	 * Returns the registry name
	 * @return the registry name
	 */
	public String getRegistryName() {
		return registryName;
	}
	
	/**
	 * Sets the registry name
	 * @param registryName the registry name to set
	 */
	public void setRegistryName(String registryName) {
		this.registryName = registryName;
	}
	
	/**
	 * Returns the list of services included in the configuration
	 * @return The list of services in the configuration
	 */
	public ArrayList<Service> getServices() {
		return services;
	}
	
	/**
	 * Adds a service to the configuration
	 * @param service The service to add
	 */
	public void addLocalService(Service service) {
		services.add(service);
	}

	/**
	 * Returns the number of services in the configuration
	 * @return The number of services in the configuration
	 */
	public int getNumberOfServices() {
		return services.size();
	}

	/**
	 * Returns if the header is displayed
	 * @return If the header is displayed
	 */
	public boolean getDisplayHeader(){
		return displayHeader;
	}
	
	/**
	 * Enables the display of the header
	 */
	public void enableDisplayHeader(){
		displayHeader = true;
	}
	
	/**
	 * Disables the display of the header
	 */
	public void disableDisplayHeader(){
		displayHeader = false;
	}
	
	/**
	 * Returns if the default configuration is loaded at the startup
	 * @return If the default configuration is loaded at the startup
	 */
	public boolean getLoadDefaultConfigurationAtStartup(){
		return loadConfigurationAtStartup;
	}
	
	/**
	 * Enables the load of the default configuartion at the startup
	 */
	public void enableLoadDefaultConfigurationAtStartup(){
		loadConfigurationAtStartup = true;
	}
	
	/**
	 * Disables the load of the default configuration at the startup
	 */
	public void disableLoadDefaultConfigurationAtStartup(){
		loadConfigurationAtStartup = false;
	}
}
