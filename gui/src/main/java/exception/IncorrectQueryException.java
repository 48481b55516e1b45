package exception;

/**
 * This exception is raised when the query submitted is incorrect
 * It can be a wrong name of column, or a wrong character used
 */
public class IncorrectQueryException extends Exception {
	
	/**
	 * The message should say which part of the query was rejected.
	 */
	public IncorrectQueryException(String s){
		super(s);
	}

}
