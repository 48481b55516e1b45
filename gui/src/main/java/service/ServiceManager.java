package service;

import exception.IDNotFoundException;
import exception.IncorrectQueryException;
import exception.NameNotFoundException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * ServiceManager.java
 * 
 * This class manages all the action on the services : test the activity, query the service, update it etc..
 * This class manages also the different types of services. 
 */
public class ServiceManager implements Cloneable{

	private ServiceLocator serviceLocator = new ServiceLocator();
	private QueryService queryService = new QueryService();
	private ArrayList<TypeOfService> typeOfServices = new ArrayList<TypeOfService>();
	private Configuration config;
	
	/**
	 * Constructor
	 * 
	 * @param config
	 * 				The configuration of the service
	 */
	public ServiceManager(Configuration config) {
		this.config = config;
		this.initTypeOfServices();
	}
	
	/**
	 * Returns a new service manager with an empty configuration
	 * @return The new service manager
	 */
	public ServiceManager duplicate(){
		// The copy shares nothing with this one; its configuration is new and empty.
		return new ServiceManager();
	}
	
	/**
	 * Constructor
	 */
	public ServiceManager() {
		this.config = new Configuration();
		this.initTypeOfServices();
	}
	
	/**
	 * Returns the services of the configuration
	 * @return The services of the configuration
	 */
	public ArrayList<Service> getServices(){
		return this.config.getServices();
	}
	
	/**
	 * Returns the service which name is serviceName. Returns an empty Service if it does not exist
	 * 
	 * @param serviceName
	 * 				The name of the service
	 * @return The service
	 */
	public Service getService(String serviceName){
		
		for (Service s : this.config.getServices()){
			
			// The first service with that name wins. A service with a null name throws here.
			if (s.getName().equals(serviceName))
				return s;
				
		}
		
		// A new empty Service is returned, never null, and calling getTypeOfService on it throws.
		return new Service();
	}
	
	/**
	 * Initialises the different types of services 
	 */
	private void initTypeOfServices(){
		
		// SLAP default parameters
		ArrayList<Parameter> slapParameters = new ArrayList<Parameter>();
		slapParameters.add(new Parameter("INPUT:WAVELENGTH", "ldm:Line.wavelength","em.wl","meters","double","", "A service MUST implement a parameter to specify the wavelength spectral range. "
				+ "To be specified in meters. This wavelength range will be interpreted as "
				+ "the wavelength in the vacuum of the transition originating the line"));
		
		TypeOfService slap = new TypeOfService("SLAP",slapParameters);
		
		// SSAP default parameters
		ArrayList<Parameter> ssapParameters = new ArrayList<Parameter>();
		ssapParameters.add(new Parameter("INPUT:POS", "", "", "degrees", "string", "*",""));
		ssapParameters.add(new Parameter("INPUT:SIZE", "", "", "degrees", "double", "",""));
		ssapParameters.add(new Parameter("INPUT:BAND", "", "", "meters", "string", "*",""));
		ssapParameters.add(new Parameter("INPUT:TIME", "", "", "UTC", "string", "*",""));
		ssapParameters.add(new Parameter("INPUT:FORMAT", "", "", "", "string", "*",""));
		
		TypeOfService ssap = new TypeOfService("SSAP",ssapParameters);
		
		// SIAP default parameters
		ArrayList<Parameter> siapParameters = new ArrayList<Parameter>();
		siapParameters.add(new Parameter("INPUT:POS", "", "", "degrees", "", "", ""));
		siapParameters.add(new Parameter("INPUT:SIZE", "", "", "degrees", "", "", ""));
		
		TypeOfService siap = new TypeOfService("SIAP",siapParameters);
		
		// Types are matched by name in this order, ignoring case.
		this.typeOfServices.add(slap);
		this.typeOfServices.add(ssap);
		this.typeOfServices.add(siap);
	}
	
	/**
	 * Returns the type of service which name is typeName. Returns an empty TypeOfService if not exists
	 * 
	 * @param typeName
	 * 				The type name of the service
	 * 
	 * @return The type of service
	 */
	public TypeOfService getTypeOfService(String typeName){
		
		for (TypeOfService tos : this.typeOfServices){
			
			if (tos.getName().equalsIgnoreCase(typeName))
				return tos;
				
		}
		
		// An unknown name gets a type with an empty name and no parameters, never null.
		return new TypeOfService("", new ArrayList<Parameter>());
	}
	
	/**
	 * Returns the types of services supported
	 * @return The types of service
	 */
	public ArrayList<TypeOfService> getTypeOfServices(){
		return this.typeOfServices;
	}
	
	/**
	 * Tests the status of each service in the configuration
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public void testActivity() throws MalformedURLException, IOException{
		
		for (Service s : this.config.getServices()){
			
			this.serviceLocator.testService(s);
		}
	}
	
	/**
	 * Updates all the services of the configuration :
	 * <ul>
	 * <li>Test the activity
	 * <li>Discover the parameters
	 * <li>Add default parameters
	 * </ul>
	 *   
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public void updateServices() throws MalformedURLException, IOException{
		
		// Test the activity of all the services
		for (Service s : this.config.getServices()){
			
			this.serviceLocator.testService(s);
			
			// testService has just set active, so discovery only runs for services that answered.
			if (s.isActive()){
				
				// Tries to discover the parameters of the service
				this.serviceLocator.discoverParameters(s);
			}
			
			// Default parameters are used when no input parameters were found, which also replaces
			// any output parameters the service already had.
			if (s.getInputParameters().size() == 0){
				
				// Adds default types of parameters to the service with de default values
				s.setDefaultParameters();
			}
		}
	}
	
	/**
	 * Removes all the services of the configuration
	 */
	public void removeAllConfigurationServices(){
		// Clears the list held by the configuration itself.
		this.config.getServices().clear();
	}
	
	/**
	 * Sends the query of the user to the service and returns the result 
	 * 
	 * @param service
	 * 				The service which will receive the query
	 * @param parameters
	 * 				The parameters of the service
	 * 
	 * @return
	 * 			The result of the query
	 * 
	 * @throws MalformedURLException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * 
	 * @throws NameNotFoundException
	 * @throws IDNotFoundException
	 * @throws IncorrectQueryException
	 */
	public String queryService(Service service, ArrayList <Parameter> parameters) throws MalformedURLException, FileNotFoundException, IOException, NameNotFoundException, IDNotFoundException, IncorrectQueryException{
		return this.queryService.sendGetQuery(service, parameters);
	}
	
	/**
	 * Returns the configuration
	 * @return The configuration
	 */
	public Configuration getConfiguration() {
		return config;
	}
}
