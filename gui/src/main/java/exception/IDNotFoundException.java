package exception;

/**
 * Exception raised when the webservice tries to access data with a wrong ID.
 * 
 * 
 *
 */
public class IDNotFoundException extends Exception {

	/* CONSTRUCTOR */
	public IDNotFoundException(String s){
		// The given text becomes the detail message read back through getMessage.
		super(s);
	}
}
