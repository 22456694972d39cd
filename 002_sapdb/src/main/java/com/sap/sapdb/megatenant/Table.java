package com.sap.sapdb.megatenant;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** 
Base class which can be used to describe a test table
and the needed actions and comparisons.
*/
public class Table extends Relation {
	/** field names from the comma delimited list */
	List fieldDescriptions;

	/** the initial values to compare against, sorted */
	List initialData;

    /**
     * Each data entry is one row of comma-delimited values in field order. Arrays.asList is backed
     * by the array, so sorting also reorders the caller's array.
     */
    public Table(String name, String fields, String[] data) {
		super(name);
		fieldDescriptions = parseDefinition( fields, data);
		List list = Arrays.asList(data);
		Collections.sort(list);
        initialData = list;
	}

    private List parseDefinition (String fields, String[] data) {
		return Util.split(fields);
	}

    String displayName() { return "Table "+name; }

    public void init(Connection session) throws SQLException  {
		StringBuffer create = new StringBuffer("CREATE TABLE ");
		String qmarks = "";
		create.append(name);
		create.append(" (");
		Iterator iter = fieldDescriptions.iterator();
        String delimiter = "";
		while( iter.hasNext() )
		{
			final String fieldname = (String) iter.next();
			create.append(delimiter);
			create.append(fieldname);
			create.append(" CHAR (20)");
			// Placeholders are built in the same loop as the columns, so their count always
			// matches. Fields "a,b" give "?,?".
			qmarks += delimiter + "?";
            delimiter = ",";
		}
		create.append( " )" );
		Util.sql( session, "DROP TABLE "+name, -4004); // ignore err unknown
		Util.sql( session, create.toString() );

        final String insertCmd = "INSERT INTO "+name+" VALUES (" + qmarks +")";
		PreparedStatement insert 
			= session.prepareCall( insertCmd );

        try {
        Iterator rowiter = initialData.iterator();
		while( rowiter.hasNext() )
		{
			// Values bind by position from 1. A row must have exactly as many values as there are
			// fields: JDBC keeps earlier parameter values for positions not set again, and rejects
			// an index past the last placeholder.
			Iterator coliter = Util.split((String) rowiter.next()).iterator();
            int colindex = 1;
			while (coliter.hasNext())
			{
				insert.setObject( colindex, coliter.next() );
				colindex++;
			}
			insert.executeUpdate();
		}
		} finally {
			insert.close();
		}
		
		// Commit so the table and its rows are durable before compares or imports run. initialData
		// is sorted like Util.select output, so it serves directly as expectedOutput.
		session.commit();
		expectedOutput = initialData;
	}

    void drop(Connection session) throws SQLException  {
		Util.sql( session, "DROP TABLE "+name, -4004); // ignore err unknown
	}

    /** selects all from the table, and compares to the corresponding
        initial data.
        sorted. Returns a comment on the difference, or null
        for equality.
	*/
    String simpleCompare(Connection session) throws SQLException {
		// Util.select sorts the rows, so the order of rows in the table does not affect the
		// comparison with the sorted initialData.
		final List actual = Util.select(session, "SELECT * from "+name );
		return compare(initialData, actual);
	}

	/** for debugging, shows the result from displaying the
		relation. Call this after a failed compare, like this:
        if ((diff = object.simpleCompare(session)) != null)
           object.showActual(session);
	*/
    void showActual(Connection session) throws SQLException {
		Util.showActual(session, displayName(), "SELECT * from "+name );
	}

    /** small test */
    public static void main (String[] args) throws java.lang.ClassNotFoundException, SQLException  {
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        Connection session = DriverManager.getConnection("jdbc:sapdb:READ77", "DBA", "DBA");
        session.setAutoCommit(false);

		final Table table = new Table( "TEST", "a,b",
			new String[] { "1,x",
						   "2,y",
						   "3,z" });
		table.init( session );
		final String diff = table.simpleCompare( session );
        if (diff == null) System.out.println("OK compare");
		else              System.out.println(diff);
	}
}
