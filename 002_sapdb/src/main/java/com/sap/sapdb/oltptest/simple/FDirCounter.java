/*
 * Checks that the database's per-table directory counters, ENTRYCOUNT and LOBSIZE read from FILES
 * joined with ROOTS, agree with the expected row counts and with the LOB page count in
 * TABLESTATISTICS. The checks run after inserts, deletes, updates, unqualified deletes, CREATE
 * TABLE AS SELECT, INSERT AS SELECT and column defaults. prepare sets dbHasLOBType from the kernel
 * release and recreates the SUT user, so it must run before run. run then drives each test over a
 * fixed list of column types and value sizes. Mismatches are logged as 'E' messages and do not
 * throw, so the run continues; an SQLException, however, skips every later test.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FDirCounter extends TestCase
{
	private static final String mExUser = "SUT";
	private static final String mExPassword = "SUT";
	/**
	 * The number of rows each test inserts, which is also the expected entry count after a full
	 * insert.
	 */
	private static final int maxEntries = 5;
	/**
	 * Set by prepare. It selects CLOB or LONG as the LOB column type and picks which
	 * TABLESTATISTICS description compareLOBCounter reads.
	 */
	private static boolean dbHasLOBType;
	
	public FDirCounter() throws SQLException, TestDatabaseException 
	{
	}

	public static void cleanUp() throws TestCaseException
	{
		System.out.println( "End of " + getTestClassId() );
	}

	public static String getMinimumRelease() 
	{
		return "7.6.00.12";
	}

	public static String getTestClassId() 
	{
		return "FDirCounter";
	}

	public static long getTimeout() 
	{
		return 30*60*1000; // 30 minutes        
	}

	public static void prepare() throws TestCaseException
	{
		Connection myConnection = null;
		TestStatement myStatement = null;
		
		System.out.println("Start of " + getTestClassId());
		
		try 
		{
			// The compared string is the kernel version plus the first three characters of the
			// build. If the lookup fails, the exception is only printed and dbHasLOBType stays
			// false, so the LONG type is used.
			dbHasLOBType = TestDriver.compareRelease( ((TestDatabaseSap)getDatabase()).getKernelVersion() + "." + ((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.7.0.0" );
		} catch ( TestDatabaseException e )
		{
		    e.printStackTrace( System.err );
		}
		try
		{
			myConnection = getDatabase().connect( getUser(), getPassword() );
			myStatement = new TestStatement( null, myConnection );
			
			// Drop external user
			myStatement.enableExceptions( false );
			// With exceptions disabled, dropping a user that does not exist does not abort
			// prepare.
			myStatement.executeUpdate( "Drop user " + mExUser );

			myStatement.enableExceptions( true );
			myStatement.executeUpdate( "Create user " + mExUser + " password " + mExPassword +
									   " resource not exclusive" );

			// The finally block closes both objects again, inside catches that swallow errors, so
			// the repeated close is harmless.
			myStatement.close();
			myConnection.close();
		}
		catch( Exception e ) 
		{
			addGlobalMessage( "Method prepare", 'E', "preparation failed" );
			throw new TestCaseException( "Error during preparation: " + e.getClass() + e.getMessage() );
		}
		finally
		{
			try { myStatement.close(); } catch ( Exception ex ) { }
			try { myConnection.commit(); myConnection.close(); } catch ( Exception ex ) { }
		}
	}

	public void run() 
	{
		Connection myConnection = null;
		TestStatement myStatement = null;
		// Two sizes sit on each side of the short/long boundary, 20 and 8000 against 8200 and
		// 1024*1024 = 1048576 bytes, so every test covers both storage forms.
		int miniShort = 20;       // mini short long entry
		int bigShort = 8000;      // big short long entry 
		int miniLong = 8200;      // mini long long entry
		int bigLong = 1024*1024;  // big long long entry 
		String lobType;
		
		if ( dbHasLOBType )
			lobType = "CLOB";
		else
			lobType = "LONG";
			
		try 
		{
			myConnection = getDatabase().connect( mExUser, mExPassword );
			// Auto commit is off, so each test's explicit c.commit() calls set the transaction
			// boundaries. The rollback in finally discards anything left uncommitted.
			myConnection.setAutoCommit( false );
			
			// Each test drops and recreates its own tables, so the calls do not depend on each
			// other's data. An SQLException anywhere skips all remaining calls.
			insertDeleteTest(myConnection, lobType, miniShort);
			insertDeleteTest(myConnection, lobType, bigShort);
			insertDeleteTest(myConnection, lobType, miniLong);
			insertDeleteTest(myConnection, lobType, bigLong);

			insertDeleteTest(myConnection, "LONGFILE", miniShort);
			insertDeleteTest(myConnection, "LONGFILE", bigShort);
			insertDeleteTest(myConnection, "LONGFILE", miniLong);
			insertDeleteTest(myConnection, "LONGFILE", bigLong);

			// The size pairs cover growing values (miniShort to bigShort, miniLong or bigLong) and
			// shrinking or converting values (bigLong to miniLong, miniLong to bigShort).
			updateTest(myConnection, lobType, miniShort, bigShort);
			updateTest(myConnection, lobType, miniShort, miniLong);
			updateTest(myConnection, lobType, miniShort, bigLong);
			
			updateTest(myConnection, lobType, miniLong, bigShort);
			updateTest(myConnection, lobType, bigLong, miniLong);
			updateTest(myConnection, lobType, miniLong, bigLong);

			updateTest(myConnection, "LONGFILE", miniShort, bigShort);
			updateTest(myConnection, "LONGFILE", miniShort, miniLong);
			updateTest(myConnection, "LONGFILE", miniShort, bigLong);
			
			updateTest(myConnection, "LONGFILE", miniLong, bigShort);
			updateTest(myConnection, "LONGFILE", bigLong, miniLong);
			updateTest(myConnection, "LONGFILE", miniLong, bigLong);

			unqualDeleteTest(myConnection, lobType, miniShort);
			unqualDeleteTest(myConnection, lobType, bigShort);
			unqualDeleteTest(myConnection, lobType, miniLong);
			unqualDeleteTest(myConnection, lobType, bigLong);
			
			unqualDeleteTest(myConnection, "LONGFILE", miniShort);
			unqualDeleteTest(myConnection, "LONGFILE", bigShort);
			unqualDeleteTest(myConnection, "LONGFILE", miniLong);
			unqualDeleteTest(myConnection, "LONGFILE", bigLong);
			
			createInsertAsSelectTest(myConnection, lobType, miniShort);
			createInsertAsSelectTest(myConnection, lobType, bigShort);
			createInsertAsSelectTest(myConnection, lobType, miniLong);
			createInsertAsSelectTest(myConnection, lobType, bigLong);
			
			createInsertAsSelectTest(myConnection, "LONGFILE", miniShort);
			createInsertAsSelectTest(myConnection, "LONGFILE", bigShort);
			createInsertAsSelectTest(myConnection, "LONGFILE", miniLong);
			createInsertAsSelectTest(myConnection, "LONGFILE", bigLong);
			
			insertDefaultTest(myConnection, lobType);
			insertDefaultTest(myConnection, "LONGFILE");
			
		}
		catch ( Exception e ) 
		{
			handleExceptions(e);
		}
		finally
		{
			try { myStatement.close(); } catch ( Exception ex ) { }
			try { myConnection.rollback(); myConnection.close(); } catch ( Exception ex ) { }
		}
	}
	
	/**
	 * Inserts maxEntries rows, committing after each, and checks that the entry counter equals
	 * loop (1 to 5). It then deletes the rows one by one and expects maxEntries-loop (4 down to
	 * 0). The deletes are checked before any commit, inside the open transaction.
	 */
	void insertDeleteTest(Connection c, String columnType, int size)
		throws SQLException, TestCaseException
	{
		int loop;
		
		TestStatement statement = new TestStatement( this,c );

		addMessage(nextStep("insertDeleteTest"),'I', columnType + " size:" + size + " bytes.");
		
		//drop table
		statement.enableExceptions(false);
		// Exceptions are off only for this drop, so a missing table is tolerated while later
		// errors still throw.
		statement.execute("DROP TABLE FDIR1");	
		statement.enableExceptions(true);
		
		//create table
		statement.execute( "CREATE TABLE FDIR1 " +
						   "(KEY1 CHAR(15), COL1 CHAR(15), " +
						   "PRIMARY KEY (KEY1), " +
						   "LONGCOL " + columnType + ")" );
		
		TestPreparedStatement prepS = new TestPreparedStatement(null, c,
																"INSERT FDIR1 values (?,?,?)");
		
		
		// insert entries
		byte buffer[] = new byte[size];
		for ( loop=1; loop<=maxEntries; loop++ ) {
			prepS.setString(1, "key" + loop );
			// This always binds "col1", since the concatenated constant is 1 and not loop.
			prepS.setString(2, "col" + 1);
			// The stream holds size zero bytes. The length passed decides whether the value is
			// stored short or long.
			prepS.setAsciiStream(3,new ByteArrayInputStream(buffer),size );
			prepS.execute();
			c.commit();
			
			compareLOBCounter(c, "FDIR1", "insertDeleteTest");
			compareCounter(c, "FDIR1", "insertDeleteTest", loop);
		}
		// delete entries
		for ( loop=1; loop<=maxEntries; loop++ ) {
			statement.execute( "DELETE FDIR1 where KEY1 = 'key" + loop + "'" );

			compareLOBCounter(c, "FDIR1", "insertDeleteTest");
			compareCounter(c, "FDIR1", "insertDeleteTest", maxEntries-loop);
		}
		statement.execute("DROP TABLE FDIR1");	
		c.commit();
	}

	/**
	 * Inserts all rows in descending key order with a single commit and checks for maxEntries
	 * entries. It then removes every row with a DELETE that has no WHERE clause and expects both
	 * counters to reflect the empty table before any commit.
	 */
	void unqualDeleteTest(Connection c, String columnType, int size)
		throws SQLException, TestCaseException
	{
		int loop;
		
		TestStatement statement = new TestStatement( this,c );

		addMessage(nextStep("unqualDeleteTest"),'I', columnType + " size:" + size + " bytes.");
		
		//drop table
		statement.enableExceptions(false);
		statement.execute("DROP TABLE FDIR1");	
		statement.enableExceptions(true);
		
		//create table
		statement.execute( "CREATE TABLE FDIR1 " +
						   "(KEY1 CHAR(15), COL1 CHAR(15), " +
						   "PRIMARY KEY (KEY1), " +
						   "LONGCOL " + columnType + ")" );
		
		TestPreparedStatement prepS = new TestPreparedStatement(null, c,
																"INSERT FDIR1 values (?,?,?)");
		
		// insert entries
		byte buffer[] = new byte[size];
		for ( loop=maxEntries; loop>0; loop-- ) {
			prepS.setString(1, "key" + loop );
			prepS.setString(2, "col" + 1);
			prepS.setAsciiStream(3,new ByteArrayInputStream(buffer),size );
			prepS.execute();
		}
		c.commit();

		// check correct update of entry counter & lob counter
		compareLOBCounter(c, "FDIR1", "unqualDeleteTest");
		compareCounter(c, "FDIR1", "unqualDeleteTest", maxEntries);

		// delete unqualified
		statement.execute( "DELETE FDIR1" );

		// check correct update of entry counter & lob counter
		compareLOBCounter(c, "FDIR1", "unqualDeleteTest");
		compareCounter(c, "FDIR1", "unqualDeleteTest", 0 );

		// drop table
		statement.execute("DROP TABLE FDIR1");	
		c.commit();
	}
	
	/**
	 * For each key, inserts a value of initSize and immediately rewrites it to updateSize, then
	 * commits. The expected count maxEntries-loop+1 runs 1, 2, ... 5 as loop goes from 5 down to
	 * 1.
	 */
	void updateTest(Connection c, String columnType, int initSize, int updateSize)
		throws SQLException, TestCaseException
	{
		int loop;
		
		TestStatement statement = new TestStatement( this,c );

		addMessage(nextStep("updateTest"),'I', columnType + " size:" + initSize + "/"
				   + updateSize + " bytes.");
		
		//drop table
		statement.enableExceptions(false);
		statement.execute("DROP TABLE FDIR1");	
		statement.enableExceptions(true);
		
		//create table
		statement.execute( "CREATE TABLE FDIR1 " +
						   "(KEY1 CHAR(15), COL1 CHAR(15), " +
						   "PRIMARY KEY (KEY1), " +
						   "LONGCOL " + columnType + ")" );
		
		// prepare byte arrays
		byte buffer[] = new byte[initSize];
		byte updbuffer[] = new byte[updateSize];

		// insert/update test row 
		TestPreparedStatement prepInsertS = new TestPreparedStatement(null, c,
																	  "INSERT FDIR1 values (?,?,?)");
		// Parameter 1 is the new LONGCOL value and parameter 2 selects the row by key.
		TestPreparedStatement prepUpdateS = new TestPreparedStatement(null, c,
																	  "UPDATE FDIR1 set LONGCOL = (?) where KEY1 = (?) ");
		for ( loop=maxEntries; loop>0; loop-- ) {
			prepInsertS.setString(1, "key" + loop );
			prepInsertS.setString(2, "col" + 1);
			prepInsertS.setAsciiStream(3, new ByteArrayInputStream(buffer),initSize);
			prepInsertS.execute();
			
			prepUpdateS.setAsciiStream(1, new ByteArrayInputStream(updbuffer), updateSize);
			prepUpdateS.setString(2, "key" + loop );
			prepUpdateS.execute();
			c.commit();	
			
			compareLOBCounter(c, "FDIR1", "updateTest");
			compareCounter(c, "FDIR1", "updateTest", maxEntries-loop+1);
		}
		// drop test table
		statement.execute("DROP TABLE FDIR1");	
		c.commit();
	}
		
	/**
	 * Records the LOB counter of the filled FDIR1 as baseCounter. It then copies FDIR1 into FDIR2
	 * twice, first by CREATE TABLE AS SELECT and then by INSERT AS SELECT into a freshly created
	 * FDIR2. After each copy, it requires the same LOB counter and maxEntries entries, and logs an
	 * error naming both values on a mismatch.
	 */
	void createInsertAsSelectTest(Connection c, String columnType, int size)
		throws SQLException, TestCaseException
	{
		int loop;
		int baseCounter;
		int copyCounter;
		
		TestStatement statement = new TestStatement( this,c );

		addMessage(nextStep("createInsertAsSelectTest"),'I', columnType + " size:" + size + " bytes.");
		
		//drop tables
		statement.enableExceptions(false);
		// Both drops run with exceptions off, so either table may be missing from an earlier
		// failed run.
		statement.execute("DROP TABLE FDIR1");
		statement.execute("DROP TABLE FDIR2");
		statement.enableExceptions(true);
		
		//create table
		statement.execute( "CREATE TABLE FDIR1 " +
						   "(KEY1 CHAR(15), COL1 CHAR(15), " +
						   "PRIMARY KEY (KEY1), " +
						   "LONGCOL " + columnType + ")" );
		
		// insert entries
		TestPreparedStatement prepS = new TestPreparedStatement(null, c,
																"INSERT FDIR1 values (?,?,?)");
		byte buffer[] = new byte[size];
		for ( loop=maxEntries; loop>0; loop-- ) {
			prepS.setString(1, "key" + loop );
			prepS.setString(2, "col" + 1);
			prepS.setAsciiStream(3,new ByteArrayInputStream(buffer),size );
			prepS.execute();
			c.commit();
		}
		// The return value, FILES.LOBSIZE, is kept so each copy can be compared with it.
		baseCounter = compareLOBCounter(c, "FDIR1", "createInsertAsSelectTest");
		compareCounter(c, "FDIR1", "createInsertAsSelectTest", maxEntries);
		
		// create copy
		statement.execute("CREATE TABLE FDIR2 AS SELECT * FROM FDIR1");
		copyCounter = compareLOBCounter(c, "FDIR2", "createInsertAsSelectTest");
		compareCounter(c, "FDIR2", "createInsertAsSelectTest", maxEntries);
	
		// compare new lob counter against original
		if ( copyCounter != baseCounter ) {
			addMessage(nextStep("createInsertAsSelectTest"),'E', "org table counter: " + baseCounter + "kb\n" +
					   "copy table counter: " + copyCounter + "kb");
		}
		
		// clean up
		statement.execute("DROP TABLE FDIR2");
		
		// create new table and fill via insert as select
		statement.execute( "CREATE TABLE FDIR2 " +
						   "(KEY1 CHAR(15), COL1 CHAR(15), " +
						   "PRIMARY KEY (KEY1), " +
						   "LONGCOL " + columnType + ")" );
		// FDIR2 was recreated empty with the same columns, so the copied LOB size should again
		// equal baseCounter.
		statement.execute("insert into FDIR2 AS SELECT * FROM FDIR1");
		
		copyCounter = compareLOBCounter(c, "FDIR2", "createInsertAsSelectTest");
		compareCounter(c, "FDIR2", "createInsertAsSelectTest", maxEntries);

		// compare new lob counter against original
		if ( copyCounter != baseCounter ) {
			addMessage(nextStep("createInsertAsSelectTest"),'E', "org table counter: " + baseCounter + "kb\n" +
					   "copy table counter: " + copyCounter + "kb");
		}
		
		
		// clean up
		statement.execute("DROP TABLE FDIR1");
		statement.execute("DROP TABLE FDIR2");		
		
		c.commit();
	}

	/**
	 * Inserts five rows. Three omit LONGCOL so its DEFAULT 'xxxxx' applies, and two supply a
	 * value. The date is given in different forms (literal, date() call, value selected from
	 * dual). The test expects the counters to show exactly five entries.
	 */
	void insertDefaultTest(Connection c, String columnType)
		throws SQLException, TestCaseException
	{
		TestStatement statement = new TestStatement( this,c );

		addMessage(nextStep("insertDefaultTest"),'I', columnType);

		
		//drop table
		statement.enableExceptions(false);
		statement.execute("DROP TABLE FDIR1");	
		statement.enableExceptions(true);

		// create table
		statement.execute( "CREATE TABLE FDIR1 " +
						   "(KEY1 CHAR(15), datum date default date, " +
						   "PRIMARY KEY (KEY1), " +
						   "LONGCOL " + columnType + " DEFAULT 'xxxxx')" );

		statement.execute("INSERT INTO FDIR1 (key1,datum) values ('hubsa','2005-04-03')");
		statement.execute("INSERT INTO FDIR1 (key1,datum) select 4711, date from dual");
		statement.execute("INSERT INTO FDIR1 (key1,datum) values ('hubsa2',date('2005-04-03'))");
		statement.execute("INSERT INTO FDIR1 (key1,datum, longcol) values ('hubsa3',date('2005-04-03'),'yyyyyyyyyyy')");
		statement.execute("INSERT INTO FDIR1 (key1,datum, longcol) values ('hubsa4','2005-04-03','yyyyyyyyyyy')");
		c.commit();

		//compare counters
		compareLOBCounter(c, "FDIR1", "InsertDefaultTest");
		compareCounter(c, "FDIR1", "InsertDefaultTest", 5);

		// cleanup
		statement.execute("DROP TABLE FDIR1");
		c.commit();		
	}
	
	/**
	 * Reads FILES.LOBSIZE for the table's root file, then the LOB or LONG column page count from
	 * TABLESTATISTICS, chosen by dbHasLOBType. A mismatch is logged but does not throw. The return
	 * value is the FILES figure, not the statistics figure.
	 */
	int compareLOBCounter(Connection c, String tablename, String testName )
		throws SQLException
	{
		TestStatement statement = new TestStatement( this,c );
		
		ResultSet result = statement.executeQuery( "select FILES.LOBSIZE from " +
												   "FILES,ROOTS where " +
												   "roots.tablename = '" + tablename + "' and " +
												   "roots.tableid = files.fileid and " +
												   "files.type = 'TABLE'" );
		result.next();
		int fdirCounter = result.getInt(1);

		if ( dbHasLOBType )
			result = statement.executeQuery( "select numeric_value from " +
											 "TABLESTATISTICS where " +
											 "tablename = '" + tablename + "' and " +
											 "description = 'LOB column pages'" );
		else
			result = statement.executeQuery( "select numeric_value from " +
											 "TABLESTATISTICS where " +
											 "tablename = '" + tablename + "' and " +
											 "description = 'LONG column pages'" );
			
		result.next();
		// The page count is multiplied by 8 to compare it with LOBSIZE, which the message labels
		// kb. For example, 3 pages give 24.
		int tabStatsCounter = result.getInt(1)*8;

		if ( tabStatsCounter != fdirCounter ) {
			addMessage(nextStep(testName),'E', "FDIR LOB counter: " + fdirCounter + "kb\n" +
					  "TABLESTATISTICS counter: " + tabStatsCounter + "kb");
		}

		result.close();
		statement.close();
		return fdirCounter;
	}
	
	/**
	 * Reads FILES.ENTRYCOUNT for the table and logs an error if it differs from recordCount. It
	 * returns the value read, which the callers in this class ignore.
	 */
	int compareCounter(Connection c, String tablename, String testName, int recordCount)
		throws SQLException
	{
		TestStatement statement = new TestStatement( this,c );

		ResultSet result = statement.executeQuery( "select FILES.ENTRYCOUNT from " +
												   "FILES,ROOTS where " +
												   "roots.tablename = '" + tablename + "' and " +
												   "roots.tableid = files.fileid and " +
												   "files.type = 'TABLE'" );
		result.next();
		int fdirCounter = result.getInt(1);

		if ( recordCount != fdirCounter ) {
			addMessage(nextStep(testName),'E', "FDIR entry counter: " + fdirCounter +
					   "\nentries: " + recordCount
					   );
		}
	
		result.close();
		statement.close();
		return fdirCounter;
	}
	
	
}
