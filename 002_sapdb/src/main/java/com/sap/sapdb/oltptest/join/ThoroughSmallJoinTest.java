package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.oltptest.join.data.CommonIntGenerator;
import com.sap.sapdb.oltptest.join.data.Generator;
import com.sap.sapdb.oltptest.join.data.Serial;
import com.sap.sapdb.oltptest.join.description.JoinQuery;
import com.sap.sapdb.oltptest.join.description.JoinVersion;
import com.sap.sapdb.oltptest.join.description.NaturalJoin;
import com.sap.sapdb.oltptest.join.description.TableDescription;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * join test over three small tables, run for every combination of
 * join layout, index layout and join version
 */
public class ThoroughSmallJoinTest extends JoinTest
{

	public ThoroughSmallJoinTest() throws ClassNotFoundException, SQLException
	{
		super();
	}

	protected void declareTables(JoinQuery join)
	{
		int tableCount = 3;
		/* create table descriptions */
		for( int i=0; i<tableCount; i++ )
		{
			TableDescription table = join.addTable();
			table.setSize( 3.0 );
		}
	}

	protected void addJoinPredicates(JoinQuery join)
	{
		JoinQuery.TableIterator iter = join.tableIterator();
		/* add join predicates */
		String lastName = iter.nextTable().getName();
		while( iter.hasNext())
		{
			String newName = iter.nextTable().getName();
			NaturalJoin pred = new NaturalJoin( "x", lastName, newName );
			join.addPredicate( pred );
			lastName = newName;
		}
	}
	
	/**
	 * enter data ( same data for SQL and simulation<br>
	 * one way to solve this is to go over all tables from the beginning
	 * to the end, then cover all matches between last and next table.
	 * we have to control a small number of common values.<br>
	 * so we define a min number of rows above which a testcase becomes interesting.<br>
	 * we populate all the tables to this size.<br>
	 * a int and a integraphic value is chosen from Serial and a CommonGenerator
	 * a number of different key values of the chosen size is created for this join.<br>
	 * every join entry is given a serial for identification in simulation<br>
	 * each join value is filled randomly with one of the
	 * defined candidate values and the Serial.
	 * the join value is put to all following tables at once.
	 */
	protected void enterData( JoinQuery join)
		throws SQLException
	{
		// generate data and push it into the given table set
		JoinQuery.TableIterator iter = join.tableIterator();

		CommonIntGenerator generator = null;
		while( iter.hasNext())
		{
			TableDescription table = iter.nextTable();

			// The first table sets up the generator's keys. Each later table continues with that
			// same generator rather than a new one.
			if( generator == null )
			{
				generator = new CommonIntGenerator();
				// matched keys cover 20% of table
				generator.initKeys( (int) table.minMatchingRows( 0.2 ));
			}
			else
			{
				// matched keys cover 20% of table
				generator.nextTable( (int) table.minMatchingRows( 0.2 ));
			}
			// any Integer can be used
			Generator serial = new Serial();
			//  create Data for one table
			long rowCount = table.rowCount();
			// for each join column create rows of data with a common serial value
			AbstractList tableData = new ArrayList( (int)rowCount );
			for( int i=0; i<rowCount; i++ )
			{
				// Each row holds a serial value followed by a generated join value.
				Object[] row = { serial.next(), generator.next() };
				tableData.add( row );
			}

			// The same row list fills both the SQL table and the simulation table, so both start
			// from identical data; a side that is off gets none.
			if( forSQL )
			{
				session.fillTable( table, tableData, verbosity );
			}
			if( forSim )
			{
				table.fillSimulationTable( tableData );
			}
			
			if( verbosity >= 6 )
			{
				System.out.println( "sql " + table.getName());
				session.dumpQuery( "SELECT * from " + table.getName());
				table.getSimulatedTable().dump();
			}
		}
	}

	/**
	 * run the test and display the result
	 * failures are counted in errors
	 * @return 0
	 * @throws SQLException
	 */
	protected int runAndCompare( JoinQuery join, ParameterIterator[] parameters )
		throws SQLException
	{
		int result = 0;
		
		/*
		 * how do we manage the switching parameters
		 * from our point of view we need a complicated object which
		 * cooperates with SUT and does our bookkeeping as well
		 * The job is to enumerate SUT combinatorics
		 *
		 * issue Creating SQL on the one hand,
		 *  resetting SUT and asking
		 * SUT for parameter descriptions on the other hand
		 *
		 * e.g. For a list of parameters have to have
		 * a reset() which uses the session
		 * to get a list of all options<br>
		 * nextParameter() for use in setting SUT and building SQL
		 *
		 */

		// Without SQL the combinations get no session, so the index layouts send no DDL.
		ParameterCombination combination = new ParameterCombination( join, forSQL ? session : null, parameters );

		// The query runs once per parameter combination; ParameterCombination fixes the order.
		while( combination.next() )
		{
			if( verbosity > 0 )
			{
				System.out.println( "================================" );
				System.out.println();
				if( verbosity >= 1 )
				{
					combination.dumpOn( System.out );
				}				
			}

			// A combination rejected with InvalidTestException is skipped and not counted in
			// testsRun.
			try
			{
				DatabaseTable simMat = null;

				if( forSim )
				{
					simMat = runSimulatedQuery( join );
					if( verbosity >= 1 )
					{
						System.out.println( "expected rows: " + simMat.getRowCount());
					}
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
						// On a mismatch both results go to generateSUT, and the failure is counted
						// in errors rather than returned.
						join.generateSUT( simMat, sqlMat );
						errors ++;
					}
				}
				testsRun++;
			}
			catch( JoinQuery.InvalidTestException e )
			{
				// invalid combination: skipped
			}
		}
		
		// Always 0; callers read errors instead.
		return result;
	}

	/* run as loop of parameters - always compares after executing them all */
	protected int runAndCompare( JoinQuery join )
		throws SQLException
	{
		// Join layouts are the outermost dial and JoinVersion the innermost, so the version
		// changes on every step.
		runAndCompare( join, new ParameterIterator[]{
			join.allJoinLayouts(),
				new JoinQuery.AllIndexLayouts( join ),
				new JoinVersion()
		}
		);
		// The number of failed comparisons, so run() yields 0 only if every combination matched.
		return errors;
	}

	/**
	 * a main procedure for the ThoroughSmallJoinTest
	 * @throws SQLException 
	 * @throws ClassNotFoundException
	 */
	public static void main( String[] args)
		throws ClassNotFoundException, SQLException
	{
		JoinTest.main( new ThoroughSmallJoinTest());
	}
}
