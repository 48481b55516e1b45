/*
 * Builds Fortran 90 variable declarations, one per line, for each column in order. Each variable
 * is named col followed by the column's zero-based position, and its type is chosen from the
 * column's corrected data type. setColumns must be called before getHeader.
 */
package data;

import java.util.ArrayList;

public class Fortran90Generator implements CodeGenerator{

	// the column list
	private ArrayList<Column> columns;
	
	public String getHeader(){
		
		StringBuffer code = new StringBuffer();
		
		for(int i=0;i<columns.size();i++){
			Column column = columns.get(i);
			code.append(createParameter(column,i));
			code.append("\n");
		}
		
		return code.toString();
	}
	
	public void setColumns(ArrayList columns){
		this.columns=columns;
	}
	
	/**
	 * A type matching none of the checks yields an empty string, and getHeader still adds its
	 * newline, leaving a blank line.
	 */
	private String createParameter(Column column, int positionColonne){
		
		String parameter = new String();
		
		// The character length is the column's maxWidth; for example, a maxWidth of 12 at position
		// 0 gives "character (len = 12):: col0".
		if (column.getCorrectedDataType().equalsIgnoreCase("char") || column.getCorrectedDataType().equalsIgnoreCase("unicodechar")) parameter="character (len = "+column.getMaxWidth()+"):: col"+positionColonne;
		
		if (column.getCorrectedDataType().equalsIgnoreCase("short") || column.getCorrectedDataType().equalsIgnoreCase("int") || column.getCorrectedDataType().equalsIgnoreCase("long")) parameter="integer :: col"+positionColonne;
		
		if (column.getCorrectedDataType().equalsIgnoreCase("float") || column.getCorrectedDataType().equalsIgnoreCase("double")) parameter="double precision :: col"+positionColonne;
		
		if (column.getCorrectedDataType().equalsIgnoreCase("boolean")) parameter="logical :: col"+positionColonne;
	
		return parameter;
	
	}
}
