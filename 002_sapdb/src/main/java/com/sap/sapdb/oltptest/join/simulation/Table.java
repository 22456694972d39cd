/*
 * Abstract table contract covering column metadata, naming, structure dumps, and access to a
 * definition and a ResultTable accessor. The two concrete dumpStructure overloads delegate to the
 * abstract one, using System.out and an empty indent as defaults.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;
import java.util.Iterator;

public abstract class Table {
	public abstract void addColumn(Column column);
	public abstract int getColumnCount();
	public abstract Column getColumnInfo(int columnNumber);
	public abstract Iterator columnIterator();
	public abstract void setTableName(String tableName);
	public abstract String getTableName();

	public abstract void dumpStructure (PrintStream s, String indentStr);
	public void dumpStructure() {
		dumpStructure(System.out, "");
	}
	public void dumpStructure(PrintStream s) {
		dumpStructure(s, "");
	}
	public abstract TableDefinition getTableDefinition();
	public abstract ResultTable getTableAccessor();
}
