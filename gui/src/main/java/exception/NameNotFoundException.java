package exception;

public class NameNotFoundException extends Exception {
	/**
	 * This Exception is raised when a Name hasn't be found.
	 * 
	 * 
	 *
	 */

	/* CONSTRUCTORS */
	public NameNotFoundException(String message){
		// The message is kept as the detail message returned by getMessage.
		super(message);
	}
}
