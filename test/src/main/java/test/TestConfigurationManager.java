/*
 * Round-trips a Configuration through ConfigurationManager. testSerialization saves the
 * configuration built by ConfigurationBuilder under a fixed directory and file name.
 * testDeserialization loads it back from the same place and prints its registry name, so it
 * expects the file an earlier save wrote. Each failure is printed rather than thrown.
 */
package test;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import service.Configuration;
import service.ConfigurationManager;

public class TestConfigurationManager {

	/**
	 * Both tests build their ConfigurationManager from these two fields, which is what makes the
	 * load read back the saved file.
	 */
	private String fileDirectory = "/home/user";
	private String fileName = "config.ser";
	private ConfigurationBuilder configBuilder;
	
	public TestConfigurationManager(){
		configBuilder = new ConfigurationBuilder();
	}
	
	public void testSerialization(){
		try {
			Configuration config = configBuilder.getConfiguration();
			ConfigurationManager configure = new ConfigurationManager(fileDirectory,fileName);
			configure.saveConfiguration(config);
		} catch (MalformedURLException malformed) {
			malformed.printStackTrace();
		} catch (IOException io){
			io.printStackTrace();
		}
	}
	
	public void testDeserialization(){
		try {
			ConfigurationManager configure = new ConfigurationManager(fileDirectory,fileName);
			Configuration myConfig = configure.loadConfiguration();
			System.out.println((myConfig).getRegistryName());
		} catch (FileNotFoundException fnf){
			fnf.printStackTrace();
		} catch (IOException io){
			io.printStackTrace();
		} catch (ClassNotFoundException cnfe){
			cnfe.printStackTrace();
		}
	}
	
}
