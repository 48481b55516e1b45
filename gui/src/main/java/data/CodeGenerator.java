/*
 * Defines how header source text is produced from a list of table columns.
 */
package data;

import java.util.ArrayList;

public interface CodeGenerator {
	
	public String getHeader();
	
	public void setColumns(ArrayList columns); 

}
