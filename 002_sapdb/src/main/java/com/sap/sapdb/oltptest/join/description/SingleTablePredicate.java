/*
 * Compares one column of one table with a constant and yields three forms of it: a column added to
 * the table description, a SQL condition string, and a simulation condition for checking results.
 * createColumns must run before buildCondition so findColumnIndex finds the column, and
 * createSimulationTable must already have run so getSimulatedTable is not null.
 */
package com.sap.sapdb.oltptest.join.description;

import com.sap.sapdb.oltptest.join.simulation.AbstractCell;
import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;
import com.sap.sapdb.oltptest.join.simulation.CellFactory;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.EqualConstCondition;
import com.sap.sapdb.oltptest.join.simulation.GreaterConstCondition;
import com.sap.sapdb.oltptest.join.simulation.LessConstCondition;

import java.util.AbstractList;

/**
 * Test criteria bound to a single table.
 */
public class SingleTablePredicate extends JoinPredicate {
	private String tableName;
	private String columnName;
	private String operator;
	private Object value;
	
	/**
	 * @param tableName table to be compared
	 * @param columnName column to be matched
	 * @param operator operator ("=", <, > )
	 * @param value conmpare value
	 */
	SingleTablePredicate(String tableName, String columnName, String operator, Object value) {
		this.tableName=tableName;
		this.columnName=columnName;
		this.operator=operator;
		this.value=value;
	}

	/**
	 *  add the defined column to table description of the involved table.
	 */ 
	public void createColumns(JoinQuery join) {
		TableDescription table = join.findTable(tableName);

		ColumnType coltype;
		// The column type follows the value's runtime class: a String gives Character, an Integer
		// gives Integer, and anything else gets a type named "garbage".
		if (value instanceof String)
			coltype = ColumnType.Character;
		else if (value instanceof Integer)
			coltype = ColumnType.Integer;
		else
			coltype = new ColumnType("garbage");
		
		table.addColumn(columnName, coltype);
	}
	
	public String asSQL() {
		String sqlLiteral;
		// Strings are quoted with inner single quotes doubled, so O'Neil becomes 'O''Neil'; other
		// values use toString.
		if (value instanceof String)
			sqlLiteral= "'"+((String) value).replace("'", "''")+"'"; 
		else
			sqlLiteral = value.toString();

		String result = tableName + "." + columnName 
			 + " " + operator + " "
			 + sqlLiteral;
		return result;
	}

	public boolean suitableForOn(String newTableName, AbstractList usedTables) {
		// Only the predicate's own table qualifies for an ON clause; usedTables is not consulted.
		return newTableName.equals(tableName);
	}

	public AbstractCondition buildCondition(JoinQuery join) {
		final AbstractCondition result;

		TableDescription table = join.findTable(tableName);
		DatabaseTable sim = table.getSimulatedTable();
		int colIndex = table.findColumnIndex(columnName);
		AbstractCell cell = CellFactory.createCell(value);

		// Only "=", "<" and ">" are accepted; any other operator throws an Error.
		if (operator.equals("="))
			result = new EqualConstCondition(sim, colIndex, cell);
		else if (operator.equals("<"))
			result = new LessConstCondition(sim, colIndex, cell);
		else if (operator.equals(">"))
			result = new GreaterConstCondition(sim, colIndex, cell);
		else
			throw new Error("invalid operator "+operator);
		
		return result;
	}
}
