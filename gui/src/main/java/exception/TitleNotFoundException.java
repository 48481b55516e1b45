package exception;

/**
 * This exception is raised when a title hasn't be found in the data
 * 
 * 
 *
 */
public class TitleNotFoundException extends Exception {
	
	/* CONSTRUCTOR */
	public TitleNotFoundException(String message){
		// The message usually carries the title that was looked up, for diagnostics.
		super(message);
	}

}
