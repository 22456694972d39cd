package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.Table;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

/**
 * Helper class for test cases
 *
 */
public class TestHelpers {

	/**
	 * Creates a simple table with integer columns.
	 * Each cell holds the sum of its row number and column number (both starting from 1).
	 * @param columnCount number of columns to add
	 * @param rowCount number of rows to add
	 * @return a default IntegerTable
	 */

	public static DatabaseTable createTable(int columnCount, int rowCount) {
		DatabaseTable table = new DatabaseTable();
		//col einfügen
		for (int i = 1; i <= columnCount;i++) {
			IntegerColumn c= new IntegerColumn();
			table.addColumn(c);
		}

		//zu Testzwecken rows einfügen
		for(int i = 1; i <= rowCount; i++){
			TableRow row= new TableRow(table);
			for (int j=1; j<=columnCount; j++) {
				// Example: row 2, column 3 holds 5. A count of zero leaves the table without
				// columns or rows.
				row.setValue(j, new IntegerCell(i+j));
			}
			table.insert(row);
		}
		return table;
	}

	/**
	 * Verifies the contained tables of an operation against a list of tables.
	 *
	 * @param op
	 * @param containedTablesList
	 */
	public static void verifyTableDefinition(
			ResultTable op,
			List containedTablesList) {
		boolean found = false;
		// check if all tables of the operation are found in the containedTables list,
		// and check that for each table in the list only one matching table exists in the operation
		for (Iterator tabIt = op.containedTablesIterator(); tabIt.hasNext();) {
			Table tab = (Table) tabIt.next();
			found = false;
			for (Iterator verIt = containedTablesList.iterator(); verIt.hasNext();) {
				Table ver = (Table) verIt.next();
				if (tab.getTableName().equals(ver.getTableName())) {
					// This removes entries from the caller's list. The list must support removal
					// through its iterator, and it is empty after a call that passes.
					verIt.remove();
					found = true;
					break;
				}
			}
			// complain if the table was not found in the list
			if (!found) {
				System.err.println("Table too many: " + tab.getTableName());
			}
			// The assertion fails at the first unmatched table, so in that case the missing-table
			// report below is never printed.
			Assert.assertTrue(found);
		}
		// Entries still left in the list are tables the operation does not contain.
		if (containedTablesList.size() > 0) {
			System.err.println("Table(s) missing:");
			for (Iterator verIt = containedTablesList.iterator(); verIt.hasNext();) {
				Table ver = (Table) verIt.next();
				System.err.println("  " + ver.getTableName());
			}
			
		}
		Assert.assertEquals(0, containedTablesList.size());
	}

}
