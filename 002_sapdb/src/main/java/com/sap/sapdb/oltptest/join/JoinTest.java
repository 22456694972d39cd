/*
 * Runs one join scenario on two sides and compares them: subclasses declare the tables, join
 * predicates and data, and this class builds the tables in the SQL database, in an in-memory
 * simulation, or both. The constructor opens the session and reads system properties that set
 * verbosity and can switch either side off. run() calls the hooks in a fixed order: tables,
 * predicates, table creation, data, then query execution. When both sides are on, their sorted
 * results are compared. main turns the outcome into a process exit code: 0 on success, 1 on
 * errors, 2 on an invalid test.
 */
package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.oltptest.join.description.JoinQuery;
import com.sap.sapdb.oltptest.join.description.TableDescription;
import com.sap.sapdb.oltptest.join.simplejdbc.Connection;
import com.sap.sapdb.oltptest.join.simulation.Column;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.IntegerColumn;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

public abstract class JoinTest
{
	/**
	 * Opened by the constructor and shared by every SQL step, including the subclasses' data
	 * loading.
	 */
	protected Connection session = null;
	
	/* configuration parameters */
	protected boolean forSQL = true; // run the query in SQL or not
	/**
	 * Both sides default to on, and results are compared only when both stay on.
	 */
	protected boolean forSim = true; // do it in the simulation or not at all
	
	/**
	 * Thresholds used here: 2 prints DDL and SELECT text, 3 adds EXPLAIN, and 5 dumps the
	 * materialized results.
	 */
	protected int verbosity = 0;
	
	/* test execution statistics */
	protected int testsRun = 0;
	/**
	 * main adds run()'s return value here, and hasErrors() reports any positive count.
	 */
	protected int errors = 0;


	public JoinTest() throws ClassNotFoundException, SQLException
	{
		session = new Connection();

		Properties sysprops = System.getProperties();
		String voption = sysprops.getProperty( "sdb.jointest.verbosity", "0");
		// A non-numeric value makes parseInt throw NumberFormatException, which aborts
		// construction.
		verbosity = Integer.parseInt( voption );
		
		// Only the exact values "no" or "off" disable a side; equals is case-sensitive, so "OFF"
		// leaves it on.
		forSQL = !isOff( sysprops, "sdb.jointest.sql");
		forSim = !isOff( sysprops, "sdb.jointest.simulation");
	}
	
	public static final String[] noWords = { "no", "off" };
	
	/**
	 * Returns false when the property is absent.
	 */
	static boolean isOff( Properties props, String key )
	{
		String value = props.getProperty( key );
		for( int i=0; i<noWords.length; i++ )
		{
			// true if one of the values: no, off
			if( value == null ) return false;
			if( value.equals( noWords[i] ) ) return true;
		}
		return false;
	}

	/** 
	 * build test case descriptions.<BR>
	 * run test
	 * @throws SQLException
	 * @throws JoinQuery.InvalidTestException
	 */
	protected int run() throws SQLException, JoinQuery.InvalidTestException
	{
		/* create query description */
		JoinQuery join = new JoinQuery();
		// Tables must be declared before predicates can refer to them by name.
		declareTables( join );
		addJoinPredicates( join );

		// Tables must exist on both sides before enterData fills them.
		createTables( join );
		
		/* enter random data ( same data for SQL and simulation */
		enterData( join );
		
		/* run the whole thing */
		int result = runAndCompare( join );

		return result;
	}


	protected abstract void declareTables (JoinQuery join);

	protected abstract void addJoinPredicates (JoinQuery join);


	void createTables( JoinQuery join ) throws SQLException
	{
		if( forSQL )
		{
			createSQLTables( join );
		}
		if( forSim )
		{
			createSimulationTables( join );
		}	
	}
	
	protected void createSQLTables( JoinQuery join ) throws SQLException
	{
		JoinQuery.TableIterator iter = join.tableIterator();
		while( iter.hasNext())
		{
			TableDescription table = iter.nextTable();

			String createSQL = table.createTableSQL();
			if( verbosity >= 2 )
			{
				System.out.println( createSQL );
			}

			// The DROP ignores errors, so a table missing from an earlier run does not stop the
			// test; each table is then created and committed on its own.
			session.ddlIgnoreErrors( "DROP TABLE " + table.getName());
			session.ddl( createSQL );
			session.commit();
		}
	}

	protected void createSimulationTables( JoinQuery join )
	{
		JoinQuery.TableIterator iter = join.tableIterator();
		while( iter.hasNext())
		{
			TableDescription table = iter.nextTable();
			table.createSimulationTable();
		}
	}
	
	
	abstract protected void enterData( JoinQuery join )
		throws SQLException;


	protected DatabaseTable runSimulatedQuery( JoinQuery join ) throws JoinQuery.InvalidTestException
	{
		// The simulated result is cached in the JoinQuery, so later calls reuse the reference data
		// until the query no longer reports it as valid.
		if( !join.referenceDataValid())
		{
			ResultTable mat1 = null;
			
			if( forSim )
			{
				/* create a table object for the simulation itself */
				mat1 = join.createSimulatedQuery();
				
				if( verbosity >= 2 )
				{
					mat1.dumpStructure();
				}
			}
			
			/* simulate the query */			
			DatabaseTable simMat = new MaterializeResultOperator( mat1 ).getResultTable();
			simMat.setTableName( "materialized Simulation" );
			// Sorting makes the comparison independent of row order.
			simMat.sort();

			if( verbosity >= 5 )
			{
				simMat.dump();
			}
			
			join.cacheSimulatedResult( simMat );
			return simMat;
		}
		
		return join.getReferenceData();
	}

	
	protected DatabaseTable runSQLQuery( JoinQuery join )
		throws SQLException, JoinQuery.InvalidTestException
	{
		String select = join.createANSISelectSQL();
		if( verbosity >= 2 )
		{
			System.out.println( select );
		}
		if( verbosity >= 3 )
		{
			session.dumpQuery( "EXPLAIN " + select );
		}
		ResultSet  cursor = session.select( select );
		
		// collect results
		DatabaseTable sqlMat = new DatabaseTable( "materialized SQL" );
		ResultSetMetaData desc = cursor.getMetaData();
		int colCount = desc.getColumnCount();
		// JDBC columns are numbered from 1, and every result column is taken to be an integer.
		for( int i = 1; i <= colCount; i++ )
		{
			Column col = new IntegerColumn( desc.getColumnName( i ));
			sqlMat.addColumn( col );
		}
		// One TableRow object is reused for every fetched row, and its cells are overwritten on
		// each pass.
		TableRow row = new TableRow( sqlMat );
		while( cursor.next())
		{
			for( int i = 1; i <= colCount; i++ )
			{
				int value = cursor.getInt( i );
				// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from
				// NULL.
				if( cursor.wasNull())
				{
					row.setNullValue( i );
				}
				else
				{
					row.setValue( i, new IntegerCell( value ));
				}
			}
			sqlMat.insert( row );
		}

		sqlMat.sort();

		if( verbosity >= 5 )
		{
			sqlMat.dump();
		}
			
		return sqlMat;
	}
	

	/** 
	 * run the test and display the result<br>
	 * not used when multiple combinations of plans are tested
	 * at the same time
	 * @return 1 if test failed
	 * @throws SQLException
	 * @throws JoinQuery.InvalidTestException
	 */
	protected int runAndCompare( JoinQuery join ) throws SQLException, JoinQuery.InvalidTestException
	{
		int result = 0;
		
		DatabaseTable simMat = null;
		if( forSim )
		{
			simMat = runSimulatedQuery( join );
		}
		
		DatabaseTable sqlMat = null;
		if( forSQL )
		{
			sqlMat = runSQLQuery( join );
		}
		
		/* compare results */
		if( forSQL && forSim )
		{
			if( !sqlMat.sortAndCompare( simMat, true ))
			{
				System.out.println( "comparison failed" );
				// Returns 1 only on a mismatch; if just one side ran, no comparison happens and
				// the result is 0.
				result = 1;
			}
		}
		return result;
	}

	public boolean hasErrors()
	{
		if( errors > 0 ) return true;
		return false;
	}
	
	/**
	 * a main procedure for any JoinTest scenario
	 * @param test which scenario 
	 * @throws ClassNotFoundException
	 * @throws SQLException 
	 */
	public static void main( JoinTest test )
		throws ClassNotFoundException, SQLException
	{
		int result = 0;
		try
		{
			test.errors += test.run();
			if( test.hasErrors())
			{
				result = 1;
			}
		}
		catch( JoinQuery.InvalidTestException testExc )
		{
			// An invalid test exits with 2, while SQLException propagates out of main.
			result = 2;
		}
		System.exit( result );
	}
}
