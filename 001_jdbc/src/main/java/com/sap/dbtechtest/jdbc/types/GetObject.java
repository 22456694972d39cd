/*
 * Stores the row (400, 300) in a fresh table and prints, through getObject, the result of
 * max(1000*RELVALUE_I/INTERVAL_I), showing the value the driver returns for this integer
 * expression.
 */
package com.sap.dbtechtest.jdbc.types;

import com.sap.dbtechtest.util.options.OptionDesc;
import com.sap.dbtechtest.util.testdriver.Test;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GetObject extends Test {

	private static final String help = "help for GetObject";
	
	private static final OptionDesc[] optdesc = new OptionDesc[0];
	
	public GetObject (String[] args) throws SQLException {
		super(optdesc, help, args);
	}
	
	public GetObject (Test other) throws SQLException {
		super(other);
	}
	
	public void testRun() throws SQLException {
		String t="GetObject";
		t = getUnicodeIdentifier(t);
		dropTable(t);
		String c = "CREATE TABLE "+t+" (RELVALUE_I integer, INTERVAL_I integer)";
		stmt.execute(c);
		c = "INSERT INTO "+t+" VALUES (400, 300)";
		stmt.execute(c);
		// With the single row this is 1000*400/300, that is 400000/300, so the printed value
		// depends on how the database types this integer division.
		c = "Select max(1000*RELVALUE_I/INTERVAL_I) from "+t;
		ResultSet r = stmt.executeQuery(c);
		// The result of next() is not checked because the aggregate over the one inserted row
		// yields exactly one row.
		r.next();
		System.out.println(r.getObject(1));
	}

	public static void main (String[] args) throws SQLException {
		GetObject test = new GetObject(args);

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
