package exception;

/**
 * This Exception is raised when an UType hasn't be found.
 * 
 * 
 *
 */
@SuppressWarnings("serial")
public class UTypeNotFoundException extends Exception{
	
	/**
	 * CONSTRUCTORS 
	 */
	public UTypeNotFoundException(String message){
		// The message is stored as the detail message returned by getMessage.
		super(message);
	}

}
