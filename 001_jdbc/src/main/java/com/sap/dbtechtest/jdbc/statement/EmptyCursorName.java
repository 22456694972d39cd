/*
 * Sets up two two-column tables and a view that selects the distinct rows of the second, puts the
 * row (1,2) in each, joins the first table to the view on column a and prints each matching row.
 * Autocommit is on for the whole run and switched off again at the end.
 */
package com.sap.dbtechtest.jdbc.statement;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.ResultSet;
import java.sql.SQLException;

public class EmptyCursorName extends Test {

	private static final String help = "help for EmptyCursorName";

	private static final OptionDesc[] optdesc = new OptionDesc[0];

	public EmptyCursorName (String[] args) throws SQLException {
		super(optdesc, help, args);
	}

	public EmptyCursorName (Test other) throws SQLException {
		super(other);
	}

	public void testRun() throws SQLException {
		String table1 = "EmptyCursorName";
		// The name is replaced by what getUnicodeIdentifier returns, and that value is used in
		// every later statement on this table.
		table1 = getUnicodeIdentifier(table1);

		String table2 = "EmptyCursorName1";
		table2 = getUnicodeIdentifier(table2);
		
		connection.setAutoCommit(true);
		String stmtstring;
		dropTable(table1);
		stmtstring = "create table " + table1 + " (a integer, b integer)";
		stmt.execute(stmtstring);
		dropTable(table2);
		stmtstring = "create table " + table2 + " (a integer, b integer)";
		stmt.execute(stmtstring);
		stmtstring = "create view v_EmptyCursorName_t2 as select distinct a, b from " + table2;
		stmt.execute(stmtstring);
		stmt.executeUpdate("insert into " + table1 + " (a,b) values (1,2)");
		stmt.executeUpdate("insert into " + table2 + " (a,b) values (1,2)");
		// The first table gets the alias EmptyCursorName_t1 and the view is used by its own name;
		// with one row (1,2) on each side, the join matches once and prints a=1 for both columns.
		ResultSet r = stmt.executeQuery("select EmptyCursorName_t1.a, v_EmptyCursorName_t2.a  from " + table1 + " EmptyCursorName_t1, v_EmptyCursorName_t2" +
										" where EmptyCursorName_t1.a = v_EmptyCursorName_t2.a ");
        while (r.next()) {
        	System.out.println("ERG: EmptyCursorName_t1.a="+r.getString(1)+" v_EmptyCursorName_t2.a="+r.getString(2));
		}
        dropTable(table1);
        dropTable(table2);
		connection.setAutoCommit(false);
	}

	/**
	 * Closes the connection even if the run throws, then exits with status 5 when the log holds
	 * errors.
	 */
	public static void main (String[] args) throws SQLException {
		EmptyCursorName test = new EmptyCursorName(args);

		try {
			test.runInner();
		} finally {
			test.connection.close();
		}
		if (test.log.hasErrors()) {
			System.exit(5);
		}
	}

}
