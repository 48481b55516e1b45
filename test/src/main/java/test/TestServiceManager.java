/*
 * Wraps a ServiceManager created from ConfigurationBuilder's configuration, which the constructor
 * sets up and both methods share. testUpdateServices asks the manager to refresh its services and
 * returns its service list. testQueryService builds a one-entry parameter list and prints the
 * configured service count.
 */
package test;

import data.DataTable;

import exception.IDNotFoundException;
import exception.IncorrectQueryException;
import exception.NameNotFoundException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import service.Parameter;
import service.Service;
import service.ServiceManager;

public class TestServiceManager 
{
	ConfigurationBuilder config;
	ServiceManager manager;
	
	public TestServiceManager()
	{
		config = new ConfigurationBuilder();
		manager = new ServiceManager(config.getConfiguration());	
	}
	
	public ArrayList<Service> testUpdateServices()
	{
		//je teste la méthode
		try
		{
			manager.updateServices();
		}
		catch(MalformedURLException mue)
		{
			mue.printStackTrace();
			System.out.println("URL du service mal form\u00e9e");
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			System.out.println("erreur de lecture des entr\u00e9es/sorties");
		}
		// Reached even after a caught error, so callers get the manager's list in whatever state
		// the failed update left it.
		return manager.getServices();
	}
	
	public DataTable testQueryService() throws MalformedURLException, FileNotFoundException,
												IOException,NameNotFoundException, IDNotFoundException, IncorrectQueryException
	{
		Parameter wavelength = new Parameter("WAVELENGTH","0.0032944226153846156/0.003331027311111111");
		ArrayList<Parameter> tmp = new ArrayList<Parameter>();
		tmp.add(wavelength);
		
		System.out.println(manager.getConfiguration().getNumberOfServices());
		
		System.out.println(tmp.toString());
		// The parameter list is only printed here; the method returns a newly constructed
		// DataTable.
		return new DataTable();
	}
}
