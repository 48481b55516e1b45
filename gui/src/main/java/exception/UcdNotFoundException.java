package exception;

/**
 * Exception is raised when a UCD has not been found
 * 
 *
 */
public class UcdNotFoundException extends Exception {

	/* CONSTRUCTOR */
	public UcdNotFoundException(String message){
		// The message is stored as the detail message returned by getMessage.
		super(message);
	}
}
