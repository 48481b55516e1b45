package exception;

/**
 * Exception is raised when the webservice cannot reach the hub.
 * 
 * 
 *
 */
public class HubNotFoundException extends Exception {

	/* CONSTRUCTORS */
	public HubNotFoundException(String message){
		// The message is passed unchanged to Exception and is what getMessage returns.
		super(message);
	}
	
}
