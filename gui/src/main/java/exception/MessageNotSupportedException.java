package exception;

/**
 * Checked exception, so every SAMP call path that raises it must declare or catch it.
 */
public class MessageNotSupportedException extends Exception {
	
	/**
	 * This Exception is raised when an unsupported message is send to a WebService througt SAMP
	 * 
	 * 
	 *
	 */

	/* CONSTRUCTORS */
	public MessageNotSupportedException(String message){
		// The message is kept as the detail message for whoever catches it.
		super(message);
	}
}
