/*
 * Runs a scripted DDL test against the database through the test framework's TestStatement
 * wrapper. It creates a dedicated user and, connected as that user, builds a referenced table R
 * and a referencing table T, checking that malformed definitions, column alterations and
 * key-breaking updates fail with specific error codes. Statements expected to fail run with
 * exceptions disabled and are followed by checkErrorCode, while statements expected to succeed run
 * with exceptions enabled so any failure jumps to the catch block. Later steps check index
 * creation and uniqueness against a batch of prepared inserts. The single connection and statement
 * are shared through the whole run and closed in the finally block.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Test case whose whole scenario runs in run(), with static hooks the framework queries for id,
 * scope, timeout and setup.
 */
public class DDLTest01 extends TestCase {
	/**
	 * The same user name is used both to create the user and to reconnect as that user.
	 */
	private final static String	sTestUser	 		= "SAPDDLT01";
	private final static String	sTestUserPassword	= "SAPDDLT01";
	/**
	 * Empty constructor; all work happens in run().
	 */
	public DDLTest01() throws SQLException, TestDatabaseException {
	}
	
public void run()
	{
	Connection 		c = null;
	TestStatement 	s = null;


		
	try
	{
		// The first connection uses the framework's own credentials, which must be allowed to drop
		// and create users.
		c = getDatabase().connect(getDatabase().getUser(), getDatabase().getPassword());
		
		s = new TestStatement(this, c);
		
		// Dropping the test user is allowed to fail, so a missing user does not abort the run.
		s.enableExceptions(false);
		s.executeUpdate("drop user " + sTestUser);
		s.enableExceptions(true);
		s.executeUpdate("create user " + sTestUser + " password " + sTestUserPassword + " dba not exclusive");
		verify(s, "create");
		s.close();
		c.close();
		
		// Reconnects as the new user so every table and index below is created under that user.
		c = getDatabase().connect(sTestUser, sTestUserPassword);
		s = new TestStatement(this, c);

		String	a;
		String	b;
		
        // R has a four-column primary key of widths 10, 40, 160 and 25; T must match these exactly
        // to reference it.
        a = "CREATE TABLE R ( R1 CHAR (10)  ASCII, R2 CHAR (40) ASCII,";
        a += " R3 CHAR (160) ASCII, R4 CHAR (25) ASCII,";
        a += " D5 CHAR (12)  ASCII, PRIMARY KEY (R1,R2,R3,R4))";
		
		s.execute(a);

		// Kept so R can be recreated with the identical definition after it is dropped.
		String	cr = a;	// R
		
		// verify create
		verifyTableDef("R", c, "create");
        
        // Each following CREATE TABLE T is deliberately invalid and must return the error code
        // given to checkErrorCode; T is never created by these.
        s.enableExceptions(false); //------------------------------------------------------------
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // Four foreign columns against a single referenced column.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (r1) )";
		s.execute(a);
		checkErrorCode(s, -1002, "create");
	
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (r1, r2) )";
		s.execute(a);
		checkErrorCode(s, -1002, "create");
	
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (r1, r2, r3) )";
		s.execute(a);
		checkErrorCode(s, -1002, "create");
	
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // Referenced column list repeats r1 four times instead of naming the key columns.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (r1, r1, r1, r1) )";
		s.execute(a);
		checkErrorCode(s, -8006, "create");
			
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // Names columns d1 to d4, which do not exist in R.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (d1, d2, d3, d4) )";
		s.execute(a);
		checkErrorCode(s, -4005, "create");
	
        // D1 is CHAR (20) while the matching key column R1 is CHAR (10).
        a = "CREATE TABLE T ( D1 CHAR (20)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R )";
		s.execute(a);
		checkErrorCode(s, -8006, "create");

		// only checked on kernels older than 7.4.4.2
		if (TestDriver.compareRelease(((TestDatabaseSap) getDatabase()).getKernelVersion() + "." + ((TestDatabaseSap) getDatabase()).getKernelBuild().substring(0, 3), ">=", "7.4.4.2") == false) {
            a = "CREATE TABLE T ( D1 CHAR (10)  EBCDIC, D2 CHAR (40) ASCII,";
            a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
            a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R )";
			s.execute(a);
			checkErrorCode(s, -8006, "create");
		}

        // D1 is INT while R1 is CHAR.
        a = "CREATE TABLE T ( D1 INT, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R )";
		s.execute(a);
		checkErrorCode(s, -8006, "create");
	
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // D6 is not a column of T.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D6,D2,D3,D4) REFERENCES R )";
		s.execute(a);
		checkErrorCode(s, -4005, "create");

        a = "CREATE TABLE T ( D1 CHAR (20)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // One foreign column against two referenced columns.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1) REFERENCES R (r1,r2) )";
		s.execute(a);
		checkErrorCode(s, -8006, "create");
	
		
        a = "CREATE TABLE T ( D1 CHAR (20)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // Foreign columns in reverse order, so widths and positions no longer match the key of R.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D4,D3,D2,D1) REFERENCES R )";
		s.execute(a);
		checkErrorCode(s, -8006, "create");

        a = "CREATE TABLE T ( D1 CHAR (20)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        // D3 is listed twice in the foreign column list.
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D4,D3,D3,D1) REFERENCES R (r1, r2, r3, r4) )";
		s.execute(a);
		checkErrorCode(s, -8006, "create");

		// Create table succesfull
		s.enableExceptions(true);
        // The only valid definition: same widths and code set as R's key, referencing all four key
        // columns in order.
        a = "CREATE TABLE T ( D1 CHAR (10)  ASCII, D2 CHAR (40) ASCII,";
        a += "D3 CHAR (160) ASCII, D4 CHAR (25) ASCII,";
        a += "D5 CHAR (12)  ASCII, FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (r1, r2, r3, r4) )";
		s.execute(a);
		
		// Kept, like cr, for recreating T after the drop.
		String	ct = a; // t
		
		// verify create
		verifyTableDef("T", c, "create");

		s.enableExceptions(false); //------------------------------------------------------------
	
		// Re-running the same CREATE TABLE T must fail because T now exists.
		s.execute(a);
		checkErrorCode(s, -6000, "create");
	
	
		// Altering the width of any foreign or key column is expected to be rejected;
		// verifyTableDef then confirms both definitions are unchanged.
		s.executeUpdate("alter table t column d1 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table t column d2 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table t column d3 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table t column d4 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r column r1 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r column r2 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r column r3 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r column r4 char (20) ascii");
		checkErrorCode(s, -7038, "alter column");

		verifyTableDef("R", c, "alter column");
		verifyTableDef("T", c, "alter column");
		s.enableExceptions(true);
		// Both tables are dropped and recreated from cr and ct, R first because T's foreign key
		// needs R to exist.
		s.executeUpdate("drop table r");
		s.executeUpdate("drop table t");
		
		s.executeUpdate(cr);
		s.executeUpdate(ct);
		
		verifyTableDef("R", c, "create");
		verifyTableDef("T", c, "create");
		
		// Test values sized to fill each column exactly: 10, 40, 160, 25 and 12 characters for
		// columns 1 to 5.
		String		c10  = "1111111111";
		String		c12  = "555555555555";
		StringBuffer bb   = new StringBuffer();
		
		for (int x = 0; x < 40; x++) {
			bb.append("2");
		}
		
		String c40 = bb.toString();
		bb.delete(0, bb.length());
	
		for (int x = 0; x < 160; x++) {
			bb.append("3");
		}
		
		String c160 = bb.toString();

		bb.delete(0, bb.length());
	
		for (int x = 0; x < 25; x++) {
			bb.append("4");
		}

		String c25 = bb.toString();
		bb.delete(0, bb.length());
		
		// The same VALUES clause is reused for inserts into both tables, so the row in T matches
		// the key of the row in R.
		a = " values ('" + c10 + "', '" + c40 + "', '" + 
						   c160 + "', '" + c25 + "', '" + 
						   c12 + "')";
						   
		b = "insert t " + a;
	
		// Inserting into T before R holds the matching key must fail with code 350.
		s.enableExceptions(false);
		s.executeUpdate(b);
		checkErrorCode(s, 350, "insert");
		
		s.enableExceptions(true);
		b = "insert r " + a;
		s.executeUpdate(b);
		checkResultCounter(s, 1, "insert");
		
		b = "insert t " + a;
		s.executeUpdate(b);
		checkResultCounter(s, 1, "insert");
		
		// Expected single row shared by the checks on both T and R, since both hold identical
		// values.
		VerificationDataSorted vs = new VerificationDataSorted("'" + c10 + "', '" + c40 + "', '" + 
						   														c160 + "', '" + c25 + "', '" + 
						   														c12 + "'");
		s.executeQuery("Select * from t");
		checkQuery(s, vs, "select");
		
		s.enableExceptions(false);
		s.executeUpdate("alter table r column r1 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r column r2 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r column r3 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table r modify r4 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		s.enableExceptions(true);
		
		verifyTableDef("R", c, "alter column");
		s.execute("Select * from r");
		// R must still hold its one row after the rejected alterations.
		checkResultCounter(s, 1, "Select");
		
		s.enableExceptions(false);
		s.executeUpdate("alter table t column d1 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table t column d2 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table t column d3 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		
		s.executeUpdate("alter table t modify d4 char (2) ascii");
		checkErrorCode(s, -7038, "alter column");
		s.enableExceptions(true);
		
		verifyTableDef("T", c, "alter column");
		s.executeQuery("Select * from t");
		checkResultCounter(s, 1, "Select");
		
		s.enableExceptions(false);
		// Changing any foreign column of T breaks the reference to R, so each update fails with
		// 350 and the row stays as vs.
		s.executeUpdate("update t set d1 = '333333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update t set d2 = '333333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update t set d3 = '333333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update t set d4 = '333333333.'");
		checkErrorCode(s, 350, "update");
		s.enableExceptions(true);
		
		s.executeQuery("Select * from t");
		checkQuery(s, vs, "select");
		
		s.enableExceptions(false);
		// Changing key columns of R while T references that row also fails with 350.
		s.executeUpdate("update r set r1 = '333333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update r set r2 = '333333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update r set r3 = '333333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update r set r4 = '333333333.'");
		checkErrorCode(s, 350, "update");
		s.enableExceptions(true);
		
		s.executeQuery("Select * from r");
		checkQuery(s, vs, "select");
		
		// Commits before dropping the constraint so the steps so far are kept.
		c.commit();
		s.executeUpdate("alter table t drop foreign key R_T");
		
		// With no constraint, both tables get the same new values column by column, so they again
		// hold identical rows.
		s.executeUpdate("update t set d1 = '333333333.'");
		s.executeUpdate("update t set d2 = '333333333.'");
		s.executeUpdate("update t set d3 = '333333333.'");
		s.executeUpdate("update t set d4 = '333333333.'");
		s.executeUpdate("update r set r1 = '333333333.'");
		s.executeUpdate("update r set r2 = '333333333.'");
		s.executeUpdate("update r set r3 = '333333333.'");
		s.executeUpdate("update r set r4 = '333333333.'");
		
		// Expected data is read from R and compared against T; column name checks are off because
		// R's columns are R1 to R4 and T's are D1 to D4.
		ResultSet rs1 = s.executeQuery("select * from r");
		VerificationDataSorted vs1 = new VerificationDataSorted(rs1);
		vs1.setColumnNameCheck(false);
		s.executeQuery("select * from t");
		checkQuery(s, vs1, "update");
			
		// Re-adding the foreign key succeeds because T's row now matches R's row again.
		s.executeUpdate("alter table t add FOREIGN KEY (D1,D2,D3,D4) REFERENCES R (r1, r2, r3, r4)");

		s.enableExceptions(false);
		// The new values have no match in R, so each update fails with 350 and T is checked
		// unchanged against vs1.
		s.executeUpdate("update t set d1 = '833333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update t set d2 = '833333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update t set d3 = '833333333.'");
		checkErrorCode(s, 350, "update");
	
		s.executeUpdate("update t set d4 = '833333333.'");
		checkErrorCode(s, 350, "update");
		s.enableExceptions(true);
			
			
		s.executeQuery("Select * from t");
		checkQuery(s, vs1, "select");
			
			
		s.enableExceptions(false);
		// R's row is still referenced by T, so changing its key columns fails with 350.
		s.executeUpdate("update r set r1 = '833333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update r set r2 = '833333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update r set r3 = '833333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("update r set r4 = '833333333.'");
		checkErrorCode(s, 350, "update");
		
		s.executeUpdate("drop table r");
		
		
		s.enableExceptions(false);
		// Selecting from a dropped table must fail with -4004; dropping T a second time must fail
		// the same way.
		s.executeQuery("select * from r");
		checkErrorCode(s, -4004, "drop");
		
		s.executeUpdate("drop table t");
		s.executeQuery("select * from t");
		checkErrorCode(s, -4004, "drop");
		
		s.executeUpdate("drop table t");
		checkErrorCode(s, -4004, "drop");
		
		// Malformed CREATE TABLE statements, each paired with the error code it must produce while
		// R does not exist.
		s.executeUpdate("create table r");
		checkErrorCode(s, -3014, "create");
		
		s.executeUpdate("create table r (xx char(r))");
		checkErrorCode(s, -5009, "create");
		
		s.executeUpdate("create table r (xx char(4), primary key (yy))");
		checkErrorCode(s, -4005, "create");
		
		s.executeUpdate("create table r (xx char(4), yy binary, primary key (yy, xx))");
		checkErrorCode(s, -5015, "create");
		
		s.executeUpdate("create table r (xx char(4), foreign key(xx))");
		checkErrorCode(s, -5015, "create");
		
		s.executeUpdate("create table r (xx char(4), foreign key(xx) references sdsds)");
		checkErrorCode(s, -4004, "create");
		
		s.executeUpdate("create table (xx char(4))");
		checkErrorCode(s, -3009, "create");
		s.enableExceptions(true);
			
			
		s.enableExceptions(false);
		// Index creation is tried while R does not exist, with and without a column list.
		s.executeUpdate("create index i1 on r");
		checkErrorCode(s, -5016, "create index");
		
		s.executeUpdate("create index i1 on r (r1 asc, r2 desc)");
		checkErrorCode(s, -4004, "create index");
		
		s.enableExceptions(true);

        // Recreates R, empty, with the original definition so the index tests have a table.
        a = "CREATE TABLE R ( R1 CHAR (10)  ASCII, R2 CHAR (40) ASCII,";
        a += " R3 CHAR (160) ASCII, R4 CHAR (25) ASCII,";
        a += " D5 CHAR (12)  ASCII, PRIMARY KEY (R1,R2,R3,R4))";
		s.execute(a);
		
		verifyTableDef("R", c, "create index");
			
		
		s.enableExceptions(false);
		// An index naming r1 twice, and one on the unknown column r6, must both fail.
		s.executeUpdate("create index i1 on r (r1 asc, r1 desc)");
		checkErrorCode(s, -6001, "create index");
		
		s.executeUpdate("create index i1 on r (r6 asc, r1 desc)");
		checkErrorCode(s, -4005, "create index");
		s.enableExceptions(true);
		
		s.executeUpdate("create index i1 on r (r1 asc, r2 desc)");
		verifyIndexDef("R", "I1", c, "create index");
		
		s.enableExceptions(false);
		// A second index named i1 must fail while i1 exists, even on different columns.
		s.executeUpdate("create index i1 on r (r2 asc, r1 desc)");
		checkErrorCode(s, -6008, "create index");
		s.enableExceptions(true);
		
		s.executeUpdate("drop index i1");

		VerificationDataComplete vdc = new VerificationDataComplete(); 

		// Inserts 19 rows (i from 1 to 19) that share r1='1', r2='2', r3='3' and differ only in r4
		// and d5; vdc collects each expected row.
		TestPreparedStatement sp = new TestPreparedStatement(this, c, "insert r values ('1','2','3',?,?)");
		for (int i = 1; i < 20; i++) {
            sp.setString(1, Integer.toString(i));
            sp.setString(2, Integer.toString(i));
            sp.executeUpdate();
            vdc.add("'1','2','3','" + Integer.toString(i) + "','" + Integer.toString(i) + "'");
		}
		s.executeQuery("select * from r");
		checkQuery(s, vdc, "insert r");
		
		// A non-unique index on duplicate values succeeds and is dropped again.
		s.executeUpdate("create index i1 on r (r2 asc, r1 desc)");
		verifyIndexDef("R", "I1", c, "create index");
		s.executeUpdate("drop index i1");
		
		s.enableExceptions(false);
		// Unique indexes fail with 250 because every row has the same r1, r2 and r3, e.g. all 19
		// rows give the pair ('2','1') for (r2, r1).
		s.executeUpdate("create unique index i1 on r (r2 asc, r1 desc)");
		checkErrorCode(s, 250, "create index");
		
		s.executeUpdate("create unique index i1 on r (r3 asc, r1 desc, r2)");
		checkErrorCode(s, 250, "create index");
		s.enableExceptions(true);
		
		// Unique indexes succeed on (d5, r1) and (r4, r1) because d5 and r4 each differ in every
		// row.
		s.executeUpdate("create unique index i1 on r (d5 asc, r1 desc)");
		verifyIndexDef("R", "I1", c, "create index");
		
		s.executeUpdate("create unique index i2 on r (r4 asc, r1 desc)");
		verifyIndexDef("R", "I2", c, "create index");

		
		s.enableExceptions(false);
		// Setting r4 to one value for all rows would make all 19 primary keys equal, so it fails
		// with 200.
		s.executeUpdate("update r set r4 = '77'");
		checkErrorCode(s, 200, "update r");
		
		// Setting d5 to one value would give all rows the same (d5, r1) in unique index I1, so it
		// fails with 250.
		s.executeUpdate("update r set d5 = '77'");
		checkErrorCode(s, 250, "update r");
		s.enableExceptions(true);
		
		s.executeUpdate("drop index I1 on R");
		
		// After I1 is dropped, only I2 on (r4, r1) is unique and r4 is untouched, so this update
		// succeeds.
		s.executeUpdate("update r set d5 = '77'");
		storeResultObject();
	}
	catch(Exception ex){
		// Any unexpected exception, including failures while exceptions are enabled, is passed to
		// the framework.
		handleExceptions(ex);
	}
    finally{
        // Closes the statement and connection; any exception while closing is ignored.
        try{
            s.close();
            c.close();
        }
        catch(Exception e){}
    }
	
	}
			
		
	/**
	 * Identifier the framework uses for this test.
	 */
	public static String getTestClassId() {
		return ("DDLTest01");
	}
	
	/**
	 * Always returns true, limiting the test to the database this suite targets.
	 */
	public static boolean isSAPOnly() {
		return true;
	}
	
	/**
	 * Always returns true.
	 */
	public static boolean isReferenceEnabled() {
		return true;
	}
	
	/**
	 * 1000 * 60 * 5 = 300000 milliseconds, i.e. five minutes.
	 */
	public static long getTimeout()	// milliseconds
	{
		return (1000 * 60 * 5);
	}
	
	/**
	 * No setup; run() creates the user and tables itself.
	 */
	public static void prepare()
		throws TestCaseException
	{
	}
	/**
	 * No cleanup step.
	 */
	public static void cleanUp()
		throws TestCaseException
	{
	}
}
