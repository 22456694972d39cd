package com.sap.sapdb.oltptest.join.description;

/**
  A <code>ColumnType</code>is a description of what can be stored in a table,
  that is, the type of a column, for generating tables and such.

  @short Column type

  @see ColumnDescription
  @see TableDescription
*/

public class ColumnType {
	/**
		A ColumnType for accepting integer values
	*/

	public static final ColumnType Integer = new ColumnType("INT");

	/**
		A ColumnType for accepting a series of integer values,
		increasing by one for each row
	*/

	public static final ColumnType Serial = new ColumnType("SERIAL");

	/**
		A ColumnType for accepting strings
	*/

	public static final ColumnType Character = new ColumnType("CHAR");

	private String declaration;
	
	/**
	 * The text goes verbatim into CREATE TABLE. The constructor is protected, so callers outside
	 * this package and its subclasses use the constants.
	 */
	protected ColumnType(String declaration) {
		this.declaration = declaration;
	}
	
	/**
		Return a column's declaration as part of a CREATE TABLE statement
	*/
	
	public String getDeclaration() {
		return declaration;
	}			
	
}
