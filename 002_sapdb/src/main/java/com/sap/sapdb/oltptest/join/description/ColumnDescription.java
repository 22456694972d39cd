package com.sap.sapdb.oltptest.join.description;

/**
 * Describe one column in a table for builing sql
 */
public class ColumnDescription {
	private String name;
	private ColumnType type;
	
	/**
	 * fully qualified column name, e.g. XXX.COL_1
	 */
	private String fullName; 

	
	protected ColumnDescription(String name, ColumnType type) {
		this.name=name;
		this.type=type;
		// Holds the bare name until setTableName() qualifies it; addColumn in TableDescription
		// calls that right after construction.
		this.fullName=name;
		}
		
	public String getDeclaration() {
		return name+" "+type.getDeclaration();
	}
	
	public String getName() {
		return name;
	}
	String getFullName() {
		return fullName;
	}

	public void setTableName(String tableName) {
		this.fullName = tableName+"."+name;
	}

}
