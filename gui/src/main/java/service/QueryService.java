package service;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * QueryService.java
 * 
 * 
 * Send the user's queries to the selected services and reads the results of 
 *  the queries
 */
public class QueryService {
	
	/**
	 * Sends a query to a simple web-access protocol service, with a GET method, and returns the result 
	 * 
	 * @param selectedService
	 * 				The service that will received the query
	 * @param parameters
	 * 				All the parameters needed by the service
	 * @return
	 * 			The result of the query
	 * 
	 * @throws MalformedURLException
	 * @throws FileNotFoundException
	 * @throws NoRouteToHostException
	 * @throws IOException
	 */
	public String sendGetQuery(Service selectedService, ArrayList <Parameter> parameters) throws MalformedURLException, FileNotFoundException, NoRouteToHostException, IOException {

		// Builds the url for the connection with the service, URL + Parameters
		String path = selectedService.getUrl().toExternalForm();

		// An empty parameter list still leaves the "&" added above at the end of the URL.
		StringBuffer completePath = new StringBuffer();

		// If the URL does not end with "?", the parameters are joined with "&". This assumes the
		// URL already has a query part; a bare URL gets "&" without any "?".
		if (!(path.charAt(path.length()-1) == '?')){
			completePath.append(path);
			completePath.append('&');
			completePath.append(buildParametersString(parameters));
		}
		else{
			completePath.append(path);
			completePath.append(buildParametersString(parameters));
		}
		
		// Only SSAP services get the REQUEST parameter. getTypeOfService fails on a service with
		// no type.
		if (selectedService.getTypeOfService().equals("SSAP")){
			completePath.append("&REQUEST=queryData");
		}
		
		// Sends the GET query to the service and reads the result
		URL url = new URL(completePath.toString());
		
		System.out.println(url.toExternalForm());

		URLConnection connection = url.openConnection(); 

		// Returns the result of the query
		return this.readConnection(connection);
	}
	
	/**
	 * Sends a query to the given url and returns the result
	 * 
	 * @param url
	 * 			The complete url of the query
	 * @return
	 * 			The result of the query
	 */
	public String sendSimpleQuery(URL url) throws MalformedURLException, IOException, FileNotFoundException {

		System.out.println(url.toExternalForm());
		URLConnection connection = url.openConnection();
		return this.readConnection(connection);
	}
	
	/**
	 * Returns the result of a connect.
	 * 
	 * @param connection
	 * 			The connection to read the result
	 * @return
	 * 			The result of the connection
	 * @throws IOException 
	 * @throws NoRouteToHostException 
	 * @throws FileNotFoundException 
	 */
	private String readConnection(URLConnection connection) throws FileNotFoundException, NoRouteToHostException, IOException {
		
		// The whole response must fit in memory. A 404 comes out of getInputStream as
		// FileNotFoundException, which the service test relies on.
		BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		StringBuffer content = new StringBuffer(""); 
		String line;
		try {
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped, so "a\nb" comes back as "ab".
				content.append(line);
			}
		} finally {
			br.close(); 
		}
		
		return content.toString();
	
	}


	/**
	 * Returns the string result of all the parameters : NAME=VALUE&NAME=VALUE...
	 * 
	 * @param parametersArray
	 * 							The parameters to convert in a string
	 * @return
	 * 			The complete parameters in one string
	 */
	private String buildParametersString(ArrayList <Parameter> parametersArray){

		String parameters = new String("");
		int paramCount = 0;

		for(Parameter p : parametersArray){

			// Names are upper-cased and values URL-encoded, so a value holding "&" or a space
			// stays one value.
			parameters += p.getName().toUpperCase() + "=" + URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8);

			// Puts "&" between parameters only, e.g. [a=1,b=2] gives "A=1&B=2".
			if (paramCount < (parametersArray.size() - 1))
				parameters += "&";

			++paramCount;
		}

		return parameters;
	}

}
