package com.sap.sapdb.oltptest.join.description;

import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;

import java.util.AbstractList;

/**
 * Specifies one column as join criteria.
 */
public class NaturalJoin extends JoinPredicate {
	private String colName;
	private String[] tableNames;

	/**
	 * @param colName column key
	 * @param tableName0 name of first table in NaturalJoin
	 * @param tableName1 name of second Table in NaturalJoin
	 */
	public NaturalJoin(String colName, String tableName0, String tableName1) {
		this.colName=colName;
		this.tableNames = new String[] {tableName0, tableName1};
	}

	/**
	 *  add the defined column to table description of all involved tables.
	 */ 
	public void createColumns(JoinQuery join) {
		for (int i=0; i<tableNames.length; i++) {
			TableDescription table = join.findTable(tableNames[i]);
			// A null type lets addColumn pick Integer. A name already present is left as is, so
			// the shared column is added once per table.
			table.addColumn(colName, null);
		}
	}
	
	public String asSQL() {
		// Example: column K on tables A and B gives "A.K = B.K".
		String col0 = tableNames[0]+"."+colName;
		String col1 = tableNames[1]+"."+colName;
		return col0 + " = " + col1;
	}

	/**
	 * True only if newTableName is one of the two tables and the other one is already in
	 * usedTables.
	 */
	public boolean suitableForOn(String newTableName, AbstractList usedTables) {
		if (newTableName.equals(tableNames[0])) {
			//check if other table is already mentioned
			if (usedTables.contains(tableNames[1]))
				return true;
			else
				return false;
		}
		else if (newTableName.equals(tableNames[1])) {
			//check if other table is already mentioned
			if (usedTables.contains(tableNames[0]))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public AbstractCondition buildCondition(JoinQuery join) {
		TableDescription leftTable = join.findTable(tableNames[0]);
		TableDescription rightTable = join.findTable(tableNames[1]);
		// Column indexes count from 1. They are -1 if createColumns() has not added colName to
		// that table.
		return new EqualCondition(leftTable.getSimulatedTable(), leftTable.findColumnIndex(colName),
				rightTable.getSimulatedTable(), rightTable.findColumnIndex(colName));
	}

}
