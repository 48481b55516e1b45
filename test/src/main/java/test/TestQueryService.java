/*
 * Holds a discoverParameters method with an empty body, so calling it has no effect.
 */
package test;

public class TestQueryService 
{
	public void discoverParameters()
	{}	
}
