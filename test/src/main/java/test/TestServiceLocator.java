/*
 * Builds one service of the type ServiceManager reports for "slap" and passes it to
 * ServiceLocator.testService. It then prints the service's active flag as that check left it.
 */
package test;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import service.Service;
import service.ServiceLocator;
import service.ServiceManager;

public class TestServiceLocator 
{
	
	ServiceLocator locator = new ServiceLocator();
	ServiceManager myManager = new ServiceManager();
	
	public TestServiceLocator()
	{}
	
	public void tryTestService()		
	{
		try {
			Service s = new Service("basecol", myManager.getTypeOfService("slap"),new URL("http://amdpo.obspm.fr/slapCDMS/transitions.php"));
			
			// If this call throws an IOException, the active flag below is skipped and only the
			// stack trace is printed.
			locator.testService(s);
			System.out.println(s.isActive());
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException io) {		
			io.printStackTrace();
		}
	}
}
