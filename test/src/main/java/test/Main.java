/*
 * Entry point that runs one hand-written check at a time. main calls only testRexexp, while each
 * other static method drives one test helper (configuration save and load, service locating,
 * service update and query, the GUI) and prints what comes back.
 */
package test;

import data.DataTable;

import gui.MainFrame;

import java.util.ArrayList;

import service.Parameter;
import service.Service;

/**
 * Classe de test
 */
public class Main {

	public static void main(String[] args) {
		testRexexp();
	}
	
	/**
	 * Double.parseDouble accepts exponent notation, so "1e2" prints 100.0.
	 */
	public static void testRexexp()
	{
		String val="1e2";
		Double tmp = Double.parseDouble(val);
		System.out.println(tmp);
	}
	
	public static void testConfigManager()
	{
		TestConfigurationManager test1 = new TestConfigurationManager();
		test1.testSerialization();
		// Deserialization reads the file that the serialization call just above writes, so these
		// two calls must stay in this order.
		test1.testDeserialization();
	}
	
	public static void testServiceLocator()
	{
		TestServiceLocator test1 = new TestServiceLocator();
		test1.tryTestService();
	}
	
	public static void testServiceManager() 
	{
		TestServiceManager test1 = new TestServiceManager();
		
		// Prints the number of services, then each service's name and active flag, then each of
		// its input parameters on its own line.
		ArrayList<Service> array = test1.testUpdateServices();
		System.out.println(array.size());
		for(Service s: array)
		{
			System.out.println(s.getName()+"   "+s.isActive());
			ArrayList<Parameter> param = s.getInputParameters();
			System.out.println(param.size());
			for(Parameter p: param)
				System.out.println(p.getType()+"   "+p.getName()+"   "+p.getUType()+"   "+p.getUcd()+"   "+p.getDescription());
		}
		
	}
	
	public static void testServiceManagerRequest()
	{
		TestServiceManager test1 = new TestServiceManager();
		
		// The update runs first so the manager holds its services before the query step; any
		// exception from the query is only printed.
		test1.testUpdateServices();
		try {
			DataTable table = test1.testQueryService();
			System.out.println(table.getRowCount());
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	public static void testGUI()
	{
		new MainFrame();
	}

}
