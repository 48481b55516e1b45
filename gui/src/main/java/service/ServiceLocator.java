package service;

import cds.savot.model.SavotParam;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;

import parser.SavotParser;

/**
 * ServiceLocator.java
 * 
 * This class tests the services and discovers the description of their parameters
 */
public class ServiceLocator {

	public QueryService queryService = new QueryService();
	private SavotParser parser = new SavotParser();
	
	/**
	 * Constructor
	 */
	public ServiceLocator() {}

	/**
	 * Not implemented
	 * 
	 * @return Always null
	 */
	public ArrayList getServices() {
		return null;
	}

	/**
	 * Tests if the service is reachable by sending it a query with 
	 * the parameter  "FORMAT" with the value "METADATA"
	 * 
	 * @param service
	 * 					The service to test
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public void testService(Service service) throws MalformedURLException, IOException {

		try{

			// Only FORMAT=METADATA is sent, which is the same request discoverParameters makes.
			ArrayList<Parameter> format = new ArrayList<Parameter>(); 
			format.add(new Parameter("FORMAT","METADATA"));

			// Only 404 and no route mark the service inactive; any other IOException, such as a
			// timeout or unknown host, reaches the caller and leaves active unchanged.
			this.queryService.sendGetQuery(service, format);

			// The service answered the query => Active service
			service.enableActive();

		} catch (FileNotFoundException fnfe){
			// Error 404 => the service is not valid
			service.disableActive();
		} catch (NoRouteToHostException nrthe){
			// Host unreachable => the service is not valid
			service.disableActive();
		}
	}

	/**
	 * Sends to the service a query with the METADATA format, parses the output VOTABLE and creates the parameters of the service
	 * 
	 * @param service
	 * 				The service to describe 
	 * @throws MalformedURLException
	 * @throws IOException
	 * 
	 * @throws FileNotFoundException
	 */
	public void discoverParameters(Service service) throws MalformedURLException, IOException, FileNotFoundException{

		ArrayList<Parameter> format = new ArrayList<Parameter>(); 
		format.add(new Parameter("FORMAT","METADATA"));

		String result = this.queryService.sendGetQuery(service, format);

		parser.setContent(result);
		
		try{
			// Any NullPointerException in this block, including one from a parameter field, is
			// read as "no parameters".
			ArrayList <SavotParam> params = parser.getAllParams();

			// Existing parameters are replaced only when the VOTable gives at least one, so an
			// empty answer keeps the current ones.
			if (params.size() > 0){

				service.removeParameters();			

				for(SavotParam savotParam : params){

					Parameter param = new Parameter(savotParam.getName(), savotParam.getUtype(),savotParam.getUcd(),savotParam.getUnit(),savotParam.getDataType(),savotParam.getArraySize(),savotParam.getDescription());
					service.addParameter(param);
				}
			}
		} catch (NullPointerException e) {
			// The VOTable has no parameters to read: the parameters of the service are left unchanged
		}
	}
}
