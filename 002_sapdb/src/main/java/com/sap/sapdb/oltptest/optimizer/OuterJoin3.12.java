package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OuterJoin3 extends TestCase
{

	/**
	 * Creates and fills T61, T62 and T63, then runs twelve outer-join cases. Each case is labelled
	 * "6/n" from counter, and its preparatory check on TEMP.ERG gets the same label with a "p"
	 * suffix.
	 */
	private void runTestGroup6( Connection pConnection)
				throws com.sap.sapdb.testframe.testcase.TestCaseException
	{
		//................................................................
		// Declaration of variables
		//................................................................
		com.sap.sapdb.testframe.testcase.TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete =	new VerificationDataComplete();
		//.................................................................
		// TestGroup Nr special for this tests
		// overall Nr of execution is counted by counter
		//..................................................................
		String TG = "6/";
		// Every case raises counter exactly once, either at its start or inline as ++counter in
		// the label, so the labels run from 6/1 to 6/12 in order.
		int counter = 0;
		//...................................................................
		// Filling of basic-test-tables
		//...................................................................
		try {
			stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
			// T61
			sql = "Create table T61 ( A fixed(6) key, B char(3) key)";
			stmt.executeUpdate( sql );

			// T62
			sql = "Create table T62 ( C fixed(6) key, D char(3) key )";
			stmt.executeUpdate( sql );

			// T63
			sql = "Create table T63 ( E fixed(6), F char(3) )";
			stmt.executeUpdate( sql );

			// Check existence
			sql = "Select tablename from TABLES where tablename='T61'";
			// A zero result count means the catalog row is missing, and the group stops before any
			// inserts.
			stmt.executeQuery( sql );
			if ( stmt.getResultCounter() == 0 )
			{
				throw new TestCaseException("Table T61 not found");
			}

			sql = "Select tablename from TABLES where tablename='T62'";
			stmt.executeQuery( sql );
			if ( stmt.getResultCounter() == 0 )
			{
				throw new TestCaseException("Table T62 not found");
			}

			sql = "Select tablename from TABLES where tablename='T63'";
			stmt.executeQuery( sql );
			if ( stmt.getResultCounter() == 0 )
			{
				throw new TestCaseException("Table T63 not found");
			}

			// Fill T61
			// (1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')
			sql = "Insert into T61 values (1, 'abc')";
			stmt.executeUpdate( sql );
			sql = "Insert into T61 values (2, 'abc')";
			stmt.executeUpdate( sql );
			sql = "Insert into T61 values (3, 'def')";
			stmt.executeUpdate( sql );
			sql = "Insert into T61 values (4, 'def')";
			stmt.executeUpdate( sql );
			sql = "Insert into T61 values (5, 'qwe')";
			stmt.executeUpdate( sql );
			// get entries
			sql = "Select * from T61";
			stmt.executeQuery( sql );
			// The expected rows must list exactly the values inserted above.
			veriComplete.add( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')" );
			if ( !checkQuery( stmt, veriComplete, "Fill T61" ) )
			{
				throw new TestCaseException( "Error in filling table T61" );
			}
			// The shared verification object is emptied before the next table's expected rows are
			// added.
			veriComplete.clear();

			// Fill T62 (6 Lines)
			// (0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')
			sql = "Insert into T62 values (0, 'abc')";
			stmt.executeUpdate( sql );
			sql = "Insert into T62 values (1, 'abc')";
			stmt.executeUpdate( sql );
			sql = "Insert into T62 values (2, 'def')";
			stmt.executeUpdate( sql );
			sql = "Insert into T62 values (3, 'def')";
			stmt.executeUpdate( sql );
			sql = "Insert into T62 values (4, 'hij')";
			stmt.executeUpdate( sql );
			sql = "Insert into T62 values (6, 'hij')";
			stmt.executeUpdate( sql );
			// get entries
			sql = "Select * from T62";
			stmt.executeQuery( sql );
			veriComplete.add( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')" );
			if ( !checkQuery( stmt, veriComplete, "Fill T62" ) )
			{
				throw new TestCaseException( "Error in filling table T62" );
			}
			veriComplete.clear();

			// Fill T63 (5 Lines)
			// (1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')
			sql = "Insert into T63 values (1, 'def')";
			stmt.executeUpdate( sql );
			sql = "Insert into T63 values (2, 'hij')";
			stmt.executeUpdate( sql );
			sql = "Insert into T63 values (3, 'abc')";
			stmt.executeUpdate( sql );
			sql = "Insert into T63 values (4, 'fed')";
			stmt.executeUpdate( sql );
			sql = "Insert into T63 values (8, 'fed')";
			stmt.executeUpdate( sql );
			// get entries
			sql = "Select * from T63";
			stmt.executeQuery( sql );
			veriComplete.add( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')" );
			if ( !checkQuery( stmt, veriComplete, "Fill T63" ) )
			{
				throw new TestCaseException( "Error in filling table T63" );
			}
			veriComplete.clear();
		}
		catch ( Exception e )
		{
			// Any failure during setup ends the whole group with only the message, so none of the
			// join cases run.
			throw new TestCaseException( e.getMessage() );
		}
		finally
		{
			// Runs on both success and failure, so the setup statement is closed before each case
			// opens its own.
			try
			{
				stmt.close();
			}
			catch ( SQLException e1 )
			{
				// Ignore error
			}
			veriComplete.clear();
		}

		//...................................................................
		// OuterJoin - 6/1
		// select * from T61 a join T62 b
		// on a.A (+) = b.C
		// result then combined with T63
		//...................................................................
goon1:
		{
			try
			{
				{
					counter++;
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					// A (+) = C keeps every T62 row and fills A, B with NULL where no A matches. C
					// values 0 and 6 have no match, and A = 5 is dropped, so TEMP.ERG holds 6
					// rows.
					sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T61, T62 WHERE A (+) = C";
					stmt.executeUpdate( sql );
					sql = "SELECT * FROM TEMP.ERG";
					stmt.executeQuery( sql );
					// Check
					checkQuery( stmt, veri_06_01p( veriComplete ), TG + counter + "p" );
					// now and select again
					sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T63";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_01( veriComplete ), TG + counter );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					// TEMP.ERG is dropped here so the next case can create a table of the same
					// name. A failed drop or close is ignored.
					stmt.executeUpdate("Drop table TEMP.ERG");
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/2
		// select * from T62, T63
		// result then outer joined with T61 on A (+) = C
		//...................................................................
goon2:
		{
			try
			{
				{
					counter++;
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					// 6 T62 rows times 5 T63 rows gives 30 rows. The later outer join with T61
					// keeps all 30 and leaves A, B NULL where C is 0 or 6.
					sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T62, T63";
					stmt.executeUpdate( sql );
					sql = "SELECT * FROM TEMP.ERG";
					stmt.executeQuery( sql );
					// Check
					checkQuery( stmt, veri_06_02p( veriComplete ), TG + counter + "p" );
					// now select again
					stmt.executeQuery( "SELECT A, B, C, D, E, F FROM TEMP.ERG, T61 WHERE A (+) = C" );
					checkQuery( stmt, veri_06_02( veriComplete ), TG + counter );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				try
				{
					stmt.executeUpdate("Drop table TEMP.ERG");
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
				veriComplete.clear();
			}
		}

		//...................................................................
		// OuterJoin - 6/3
		// select * from T61 a join T62 b join T63 c
		// on a.A (+) = b.C and
		//    b.C = c.E
		//...................................................................
goon3:
		{
			try
			{
				{
					counter++;
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					// Create erg of outer join
					sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T61, T62 WHERE A (+) = C";
					stmt.executeUpdate( sql );
					sql = "SELECT * FROM TEMP.ERG";
					stmt.executeQuery( sql );
					// Check
					checkQuery( stmt, veri_06_03p( veriComplete ), TG + counter + "p" );
					// use for second join
					sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T63 WHERE C = E";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_03( veriComplete ), TG + counter );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.executeUpdate("Drop table TEMP.ERG");
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/4
		// select * from T61 a join T62 b join T63 c
		// on a.A (+) = b.C and
		//    b.C = c.E
		// Same as before without create
		//...................................................................
goon4:
		{
			try
			{
				{

					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					// The same outer join and inner join as 6/3, done in one statement without
					// TEMP.ERG.
					sql = "SELECT A, B, C, D, E, F FROM T61, T62, T63 WHERE A (+) = C AND C = E";
					stmt.executeQuery( sql );
					// The counter is raised inside the label expression, so the label still reads
					// 6/4.
					checkQuery( stmt, veri_06_04( veriComplete ), TG + (++counter) );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/5
		// Same statements as 6/1
		// select * from T61 a join T62 b
		// on a.A (+) = b.C
		// result then combined with T63
		//...................................................................
goon5:
		{
			try
			{
				{
					counter++;
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T61, T62 WHERE A (+) = C";
					stmt.executeUpdate( sql );
					sql = "SELECT * FROM TEMP.ERG";
					stmt.executeQuery( sql );
					// Check
					checkQuery( stmt, veri_06_05p( veriComplete ), TG + counter + "p" );
					// use for second join
					sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T63";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_05( veriComplete ), TG + counter );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.executeUpdate("Drop table TEMP.ERG");
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/6
		// Test: FROM <T61, T62, T63>
		//...................................................................
goon6:
		{
			try
			{
				{
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					// Cases 6/6 to 6/11 list the three tables in all six orders with the same
					// predicate. The explicit column list keeps the output columns in one order
					// whatever the table order.
					sql = "SELECT A, B, C, D, E, F FROM <T61, T62, T63> WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_06( veriComplete ), TG + (++counter) );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/7
		// Test: FROM <T61, T63, T62>
		//...................................................................
goon7:
		{
			try
			{
				{
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					sql = "SELECT A, B, C, D, E, F FROM <T61, T63, T62> WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_07( veriComplete ), TG + (++counter ));
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/8
		// Test: FROM <T62, T61, T63>
		//...................................................................
goon8:
		{
			try
			{
				{
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					sql = "SELECT A, B, C, D, E, F FROM <T62, T61, T63> WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_08( veriComplete ), TG + (++counter) );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/9
		// Test: FROM <T62, T63, T61>
		//...................................................................
goon9:
		{
			try
			{
				{
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					sql = "SELECT A, B, C, D, E, F FROM <T62, T63, T61> WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_09( veriComplete ), TG + (++counter ));
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/10
		// Test: FROM <T63, T61, T62>
		//...................................................................
goon10:
		{
			try
			{
				{
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					sql = "SELECT A, B, C, D, E, F FROM <T63, T61, T62> WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_10( veriComplete ), TG + (++counter));
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}

		//...................................................................
		// OuterJoin - 6/11
		// Test: FROM <T63, T62, T61>
		//...................................................................
goon11:
		{
			try
			{
				{
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
					sql = "SELECT A, B, C, D, E, F FROM <T63, T62, T61> WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_11( veriComplete ), TG + (++counter ));
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
				// The break only leaves this block, and the finally block still runs before
				// control moves on.
				break goon11;
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}
		//...................................................................
		// OuterJoin - 6/12
		// Join of T62 and T63 created first,
		// then outer joined with T61 on A (+) = C
		//...................................................................
goon12:
		{
			try
			{
				{
					counter++;
					stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY );
					// C = E matches C values 1 to 4, so TEMP.ERG holds 4 rows. Every one of them
					// finds an A in T61 under A (+) = C, so no NULL padding is expected.
					sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T62, T63 WHERE C = E";
					stmt.executeUpdate( sql );
					sql = "SELECT * FROM TEMP.ERG";
					stmt.executeQuery( sql );
					// Check
					checkQuery( stmt, veri_06_12p( veriComplete ), TG + counter + "p" );
					// use in first join
					sql = "SELECT A, B, C, D, E, F FROM T61, TEMP.ERG WHERE A (+) = C";
					stmt.executeQuery( sql );
					checkQuery( stmt, veri_06_12( veriComplete ), TG + counter );
				}
			}
			catch ( Exception e )
			{
				handleExceptions( e );
				break goon12;
			}
			finally
			{
				veriComplete.clear();
				try
				{
					stmt.executeUpdate("Drop table TEMP.ERG");
					stmt.close();
				}
				catch ( SQLException e1 )
				{
					// ignore error
				}
			}
		}
	}

}
