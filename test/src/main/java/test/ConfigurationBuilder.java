/*
 * Builds a fixed Configuration holding a registry name, a registry query URL and one local service
 * whose type comes from ServiceManager.getTypeOfService("slap"). The test classes use it as their
 * shared starting configuration.
 */
package test;

import java.net.MalformedURLException;
import java.net.URL;

import service.Configuration;
import service.Service;
import service.ServiceManager;

public class ConfigurationBuilder {
	
	public ConfigurationBuilder(){}
	
	public Configuration getConfiguration(){
		Configuration config = new Configuration();
		ServiceManager myManager = new ServiceManager();
		try{
			config.setRegistryName("NVO");
			config.setRegistryURL(new URL("http://nvo.stsci.edu/VORegistry/QueryRegistry.aspx?"));
			config.addLocalService(new Service("basecol",myManager.getTypeOfService("slap"),new URL("http://amdpo.obspm.fr/slapCDMS/transitions.php?")));
		}
		catch(MalformedURLException malformed){
			// A malformed URL is only printed, so the caller still gets a Configuration, filled
			// only up to the step that failed, instead of an exception.
			System.out.println("erreur dans l'ecriture de l'url");
			malformed.printStackTrace();
		}
		return config;
	}
	
}
