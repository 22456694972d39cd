/*
 * Checks that a second transaction keeps a consistent view of data while another transaction
 * changes it. prepare drops and recreates a dedicated user and fills its two-column table with
 * NoOfTableRows rows. run then opens two connections as that user with autocommit off, redefines a
 * view over the table four times, and calls runtest1 for each definition. runtest1 changes the
 * table on one connection and compares what the other connection sees through the view. runtest2
 * then checks, while a cursor stays open, that count(*) gives the same result with and without
 * index hints on a table with unique and descending indexes. prepare must have run before run; any
 * failure is passed to handleExceptions.
 */
package com.sap.sapdb.oltptest.multiversion;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * Test class used for tracking multiversion bugs.
 
     Properties with the Version Testing <br>
     NoOfTableRows=# of rows to be inserted into the test table <br>

 */
public class MVSimple1 extends TestCase{

    /**
     * Credentials of the user that prepare creates and that run and prepare later connect as; they
     * must match the literals in the CREATE USER statement.
     */
    private static final String mExUser = "MVSIMPLE1" ;
	private static final String mExPassword = "MVSIMPLE1" ;
	private static final int DUPLICATE_KEY = 200;
	/**
	 * Error code that runtest2 logs and skips on its index-key updates; any other SQL error code
	 * is rethrown.
	 */
	private static final int DUPLICATE_SECONDARY_KEY = 250;

    /** 
     * constructor necessary for every subclass of TestCase
     * @throws SQLException
     * @throws TestDatabaseException
     */    
    public MVSimple1() throws SQLException, TestDatabaseException { }



    /** 
     * clean up database
     * @throws TestCaseException if a clean up step fails
     */    
    public static void cleanUp() throws TestCaseException{
        System.out.println("End of " + getTestClassId());
    }

    /** 
     * returns the test id of the test class
     * @return test id
     */    
    public static String getTestClassId () {
        return "MVSimple1";
    }
	
	/**
	 * Writes the message to stdout and also records it as an informational global message, so it
	 * appears in both outputs.
	 */
	private static void Trace(String msg)
	{
		System.out.println(msg);
		addGlobalMessage("", 'I', msg);
	}


    /** 
     * creates the test user and the table used for the test
     * @throws TestCaseException if preparation failed
     */
    public static void prepare()
                    throws TestCaseException
    {
        Connection conn = null ;
        TestStatement stmt = null ;
        TestPreparedStatement prepstmt = null ;
        System.out.println("Start of " + getTestClassId());
        // Falls back to 2000 rows when the parameter is not set.
        int lNoOfTableRows = getParameterInt("NoOfTableRows",2000) ;
        
		try {
            conn = getDatabase().connect(getUser(), getPassword());
        	stmt = new TestStatement(null, conn);
        	// Exceptions are switched off only for the drop, so a first run where the user does
        	// not exist yet does not abort preparation.
        	stmt.enableExceptions(false);
        	stmt.executeUpdate ("Drop user MVSIMPLE1");
        	stmt.enableExceptions(true);
        	stmt.executeUpdate ("Create user MVSIMPLE1 password MVSIMPLE1 resource not exclusive");
        	stmt.close();
        	conn.close();
            // Reconnects as the new user so the table is created by the same user that run
            // connects as later.
            conn = getDatabase().connect(mExUser, mExPassword);
        	stmt = new TestStatement(null, conn);
        	stmt.executeUpdate ("Create table MVSIMPLE1 (s1_int int, s2_vchr varchar(50))") ;
        	prepstmt = new TestPreparedStatement (null, conn, "Insert MVSIMPLE1 values (?, ?)");
        
        	// Row i holds (i, 'Col' + i), for example (10, 'Col10'); with NoOfTableRows of 0 the
        	// table stays empty.
        	for (int i = 0; i < lNoOfTableRows; i++)
        	{
        		prepstmt.setInt(1, i);
        		String str = "Col" + i;
        		prepstmt.setString(2, str);
        		prepstmt.executeUpdate();
        	}
        	prepstmt.close();
			conn.commit();
        	addGlobalMessage("Method prepare", 'I', "just created MVSIMPLE1");
			conn.close();
        } catch (Exception e) {
        	addGlobalMessage("Method prepare", 'E', "preparation failed");
            throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage()) ;
		} finally {
        	// Each close has its own try, so a null statement left by an early failure, or a
        	// failing close, does not stop the remaining cleanup.
        	try {
                stmt.close ();
            } catch (Exception e) {}
        	try {
                prepstmt.close ();
            } catch (Exception e) {}
            try {
                conn.commit();
                conn.close();
            } catch (Exception e) {}
        }
    }
	
	
	/**
	 * Updates the table underlying the view in one transaction and checks
	 * the view as seen by a second transaction.
	 * @param bWhereClause if set, the view contents read after the commit are
	 * taken as the new reference instead of being compared
	 */
	public void runtest1(Connection conn1,
						Connection conn2,
						boolean bWhereClause)
	{
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		ResultSet rs2_2 = null;
		TestStatement stmt1 = null;
		TestStatement stmt1_2 = null;
		TestStatement stmt2 = null;
		TestPreparedStatement prepstmt1 = null;
		try {
			stmt1 = new TestStatement(this, conn1);
			stmt2 = new TestStatement(this, conn2);
			// Reference snapshot read by the first connection before any change.
			rs1 = stmt1.executeQuery ("select s1_int, s2_vchr from MVSIMPLE1_VIEW") ;
			VerificationDataComplete verificationData = new VerificationDataComplete (rs1) ;

			// Update on table
			stmt1_2 = new TestStatement(this, conn1);
			// Uncommitted change to the base table on the first connection; the second connection
			// must not see it through the view yet.
			stmt1_2.execute("update MVSIMPLE1 set s1_int = s1_int + 1, s2_vchr = s2_vchr || 'XX'");
			rs2 = stmt2.executeQuery ("select s1_int, s2_vchr from MVSIMPLE1_VIEW") ;
			if (!verificationData.equals(rs2)) {
				System.out.println (">>> Error verificationData 1 <<<");
				System.out.println (verificationData.getErrorMessage ());
				TestDatabaseException e = new TestDatabaseException(verificationData.getErrorMessage ());
				throw e;
			}
			//get rs2 and verificationData from tables
			rs2 = stmt2.executeQuery ("select s1_int + 1 as s1_int, s2_vchr || 'XX' as s2_vchr from MVSIMPLE1") ;
			verificationData = new VerificationDataComplete (rs2);

			conn1.commit();
			rs2_2 = stmt2.executeQuery ("select s1_int, s2_vchr from MVSIMPLE1_VIEW") ;
			// With a filtered view, the prediction covers every table row, so it cannot equal the
			// view. The view read after the commit becomes the reference for the later checks
			// instead.
			if (bWhereClause)
				verificationData = new VerificationDataComplete (rs2_2);
			else{
				if (!verificationData.equals(rs2_2)) {
					System.out.println (">>> Error verificationData 2 <<<");
					System.out.println (verificationData.getErrorMessage ());
					TestDatabaseException e = new TestDatabaseException(verificationData.getErrorMessage ());
					throw e;
				}
			}
			// Deletes all rows and inserts 20 fresh ones without committing; the second connection
			// must still see the committed state held in verificationData.
			stmt1_2.execute("delete from MVSIMPLE1");
			prepstmt1 = new TestPreparedStatement(null, conn1, "Insert MVSIMPLE1 values (?,?)");
			for (int i = 0; i < 20; i++) {
				prepstmt1.setInt(1, i);
				String str = "Col" + i;
				prepstmt1.setString(2, str);
				prepstmt1.executeUpdate();
			}
			rs2_2 = stmt2.executeQuery ("select s1_int, s2_vchr from MVSIMPLE1_VIEW");
			if (!verificationData.equals(rs2_2)) {
				System.out.println (">>> Error verificationData 3 <<<");
				System.out.println (verificationData.getErrorMessage ());
				TestDatabaseException e = new TestDatabaseException(verificationData.getErrorMessage ());
				throw e;
			}
			// Undoes the delete and the inserts but not the update committed earlier, so the view
			// must still match the same reference.
			conn1.rollback();
			rs2_2 = stmt2.executeQuery ("select s1_int, s2_vchr from MVSIMPLE1_VIEW") ;
			if (!verificationData.equals(rs2_2)) {
				System.out.println (">>> Error verificationData 4 <<<");
				System.out.println (verificationData.getErrorMessage ());
				TestDatabaseException e = new TestDatabaseException(verificationData.getErrorMessage ());
				throw e;
			}
			// Ends both transactions, so the next call starts without a snapshot left from this
			// one.
			conn1.commit();
			conn2.commit();
			addMessage (getStep (), 'I', "Test done") ;
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			// All closes share one try, so a failure in an earlier close skips the later ones.
			try {
			   	stmt1.close ();
				stmt1_2.close();
				stmt2.close();
				prepstmt1.close();
			}
			catch (Exception e) {}
		}
	}
    
	/**
	 * Create a table with several unique indexes (having desc in it)
	 * Insert several rows and delete them. Insert again and make
	 * update statements on the indexed columns while a cursor holds
	 * a consistent view of the table.
	 */
	public void runtest2(Connection conn1,
						Connection conn2)
	{
		TestCaseException t;
		ResultSet rs1 = null;
		ResultSet rs;
		ResultSet rs_i1;
		ResultSet rs_i2;
		ResultSet rs_i3;
		TestStatement stmt1 = null;
		TestStatement stmt2 = null;
		TestStatement stmtcurs;
		TestStatement stmtcurs_rs;
		TestStatement stmtcurs_rs_i1;
		TestStatement stmtcurs_rs_i2;
		TestStatement stmtcurs_rs_i3;
		TestPreparedStatement prepstmt1 = null;
		try {
			stmt1 = new TestStatement(this, conn1);
			stmt2 = new TestStatement(this, conn2);

            // Create table with several indexes
			stmt1.execute("CREATE TABLE MVSIMPLE2 (c1 int,c2 int, c3 int, c4 int)");
			// IDX1 is unique and ascending, IDX2 is unique and descending, and IDX3 is not unique;
			// the count check later reads through each of them.
			stmt1.execute("CREATE UNIQUE INDEX MVSIMPLE2_IDX1 on MVSIMPLE2 (c1, c2, c3)");
			stmt1.execute("CREATE UNIQUE INDEX MVSIMPLE2_IDX2 on MVSIMPLE2 (c2 desc, c3 desc, c4 desc)");
			stmt1.execute("CREATE INDEX MVSIMPLE2_IDX3 on MVSIMPLE2 (c2)");
			conn1.commit();


			// insert some rows
			prepstmt1 = new TestPreparedStatement(null, conn1, "Insert MVSIMPLE2 values (?, ?, ?, ?)");
			// Every row has all four columns equal to i, for 0 to 999.
			for (int i = 0; i < 1000; i++) {
				prepstmt1.setInt(1, i);
				prepstmt1.setInt(2, i);
				prepstmt1.setInt(3, i);
				prepstmt1.setInt(4, i);
				prepstmt1.executeUpdate();
			}
			conn1.commit();
			
			// delete all rows that we added above
			stmt1.execute("delete from MVSIMPLE2");
			
			// insert same rows again
			prepstmt1.close();
			prepstmt1 = new TestPreparedStatement(null, conn1, "Insert MVSIMPLE2 values (?, ?, ?, ?)");
			for (int i = 0; i < 1000; i++) {
				prepstmt1.setInt(1, i);
				prepstmt1.setInt(2, i);
				prepstmt1.setInt(3, i);
				prepstmt1.setInt(4, i);
				prepstmt1.executeUpdate();
			}
			conn1.commit();

			// open a cursor on the table that holds a consistent view
			// while the following statements change the table
			stmtcurs = new TestStatement(this, conn1, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs1 = stmtcurs.executeQuery("select * from MVSIMPLE2");
            Trace("Get Cursor to hold consistent view");

    	    // Each pass commits one negation of the indexed columns and rolls back a second one.
    	    // After two passes every row is back to its original values.
    	    for (int i = 0; i < 2; i++) {
				// negate the values of all indexed columns
				stmt1.execute("UPDATE MVSIMPLE2 set c2 = -c2, c3 = -c3");
				stmt1.execute("UPDATE MVSIMPLE2 set c1 = -c1, c4 = -c4");
				conn1.commit();

				// the count via secondary index hints must be the same
				// as the count without hint
				stmtcurs_rs = new TestStatement(this, conn1);
				// The unhinted count and the three hinted counts are read on the same connection
				// after the commit, and all four must be equal.
				rs = stmtcurs_rs.executeQuery("select count(*) cnt FROM mvsimple2");

				// using explicit secondary index hints
				stmtcurs_rs_i1 = new TestStatement(this, conn1);
				rs_i1 = stmtcurs_rs_i1.executeQuery("select /*indexaccess(MVSIMPLE2_IDX1)*/ count(*) cnt FROM mvsimple2");
				stmtcurs_rs_i2 = new TestStatement(this, conn1);
				rs_i2 = stmtcurs_rs_i2.executeQuery("select /*indexaccess(MVSIMPLE2_IDX2)*/ count(*) cnt FROM mvsimple2");
				stmtcurs_rs_i3 = new TestStatement(this, conn1);
				rs_i3 = stmtcurs_rs_i3.executeQuery("select /*indexaccess(MVSIMPLE2_IDX3)*/ count(*) cnt FROM mvsimple2");
				rs.next();
				rs_i1.next();
				rs_i2.next();
				rs_i3.next();
				
				if (rs.getInt("cnt") != rs_i1.getInt("cnt") || 
						rs.getInt("cnt") != rs_i2.getInt("cnt") ||
						rs.getInt("cnt") != rs_i3.getInt("cnt")) {
						Trace("Count(*) depends on access strategie (" + rs.getInt("cnt") + 
								",idx1:"+ rs_i1.getInt("cnt") +
								",idx2:"+ rs_i2.getInt("cnt") +
								",idx3:"+ rs_i3.getInt("cnt") + ")");
						t = new TestCaseException ("Count(*) depends on access strategie (" + rs.getInt("cnt") + 
								",idx1:"+ rs_i1.getInt("cnt") +
								",idx2:"+ rs_i2.getInt("cnt") +
								",idx3:"+ rs_i3.getInt("cnt") + ")");
						throw t;
					
				}
				rs.close();
				rs_i1.close();
				rs_i2.close();
				rs_i3.close();
				stmtcurs_rs.close();
				stmtcurs_rs_i1.close();
				stmtcurs_rs_i2.close();
				stmtcurs_rs_i3.close();
				// negate the values again and roll this back
				stmt1.execute("UPDATE MVSIMPLE2 set c2 = -c2, c3 = -c3");
				stmt1.execute("UPDATE MVSIMPLE2 set c1 = -c1, c4 = -c4");
				conn1.rollback();
    	    }
			// Only c2 changes in the rows with c2 of 0, 1 and 2: (0,0,0,0) becomes (0,1,0,0),
			// (1,1,1,1) becomes (1,2,1,1), and (2,2,2,2) becomes (2,3,2,2).
			stmt1.execute("UPDATE MVSIMPLE2 set c2 = c2 + 1 where c2 < 3");
			conn1.commit();
			// duplicate secondary key errors are ignored
			prepstmt1.close();
			// Sets c1, c3 and c4 to c2 for rows below the bound. This can collide with existing
			// keys; for bound 4, row (2,3,2,2) would become (3,3,3,3), which already exists.
			prepstmt1 = new TestPreparedStatement(null, conn1, "UPDATE MVSIMPLE2 set c1=c2,c3=c2,c4=c2 where c2 < ?");
			// Binds the bounds 4, 3, 2 and 1 in turn; an error with the tolerated code is traced
			// and the loop goes on to the next bound.
			for (int i = 4; i > 0; i--) {
				try {
					prepstmt1.setInt(1, i);
					prepstmt1.executeUpdate();
				}
				catch (SQLException e){
					if (e.getErrorCode() != DUPLICATE_SECONDARY_KEY) {
					    Trace("UPDATE MVSIMPLE2  error: " + e.getErrorCode());
					    throw e;
					}
					else
					    Trace("UPDATE MVSIMPLE2  error: " + e.getErrorCode() + " ignored!");
				}
			}
			prepstmt1.close();

			// update with subqueries on the same table
			try {
				// Both subqueries read the table being updated; the same error-code rule as the
				// loop above decides between ignoring and rethrowing.
				stmt1.execute("UPDATE MVSIMPLE2 set c3=(select c2 from  MVSIMPLE2 where c1 = 2 and not c1 = c2),c4=(select c2 from  MVSIMPLE2 where c2 = 3 and not c1 = c2)");
			}
			catch (SQLException e){
				if (e.getErrorCode() != DUPLICATE_SECONDARY_KEY) {
				    Trace("UPDATE with SELECT MVSIMPLE2  error: " + e.getErrorCode());
				    throw e;
				}
				else
				    Trace("UPDATE  with SELECT MVSIMPLE2  error: " + e.getErrorCode() + " ignored!");
			}
            
            // The held view is released only after all modifications and subquery updates have
            // run.
            Trace("close cursor to release consistent view");
            rs1.close();
            stmtcurs.close();

			addMessage (getStep (), 'I', "Test done") ;
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try {
				stmt1.close();
				stmt2.close();
			}
			catch (Exception e) {}
		}
	}
    
    /** 
     * test method
     */    
    public void run() {
		Connection conn1 = null;
		Connection conn2 = null;
		TestStatement stmt1 = null;
		
		try {
			// Both connections log in as the test user and run with autocommit off, so every
			// change stays invisible to the other connection until an explicit commit.
			conn1 = getDatabase().connect(mExUser, mExPassword);
			conn2 = getDatabase().connect(mExUser, mExPassword);
			conn1.setAutoCommit (false);
			conn2.setAutoCommit (false);
			
			stmt1 = new TestStatement (this, conn1) ;

			
			// The first view is unfiltered, so this call compares against the predicted
			// post-update rows (bWhereClause false).
			stmt1.execute("CREATE VIEW MVSIMPLE1_VIEW as select * from MVSIMPLE1");
			conn1.commit();
			addMessage (getStep (), 'I', ">>>TEST1<<<");
			runtest1(conn1, conn2, false);
			stmt1.execute("DROP VIEW MVSIMPLE1_VIEW ");
			// Only rows whose first column is 10 or 13 pass this view. Each runtest1 call commits
			// one more +1 and 'XX', so the rows it shows differ between calls.
			stmt1.execute("CREATE VIEW MVSIMPLE1_VIEW as select * from MVSIMPLE1 where s1_int = 10 or s1_int = 13");
			conn1.commit();
			addMessage (getStep (), 'I', ">>>TEST2<<<");
			runtest1(conn1, conn2, true);
			// Reuses the filtered view, with a unique index now on the base table, so the same
			// checks run with a different access path.
			stmt1.execute("CREATE UNIQUE INDEX MVSIMPLE1_IDX1 on MVSIMPLE1 (s1_int, s2_vchr)");
			conn1.commit();
			addMessage (getStep (), 'I', ">>>TEST3<<<");
			runtest1(conn1, conn2, true);
			stmt1.execute("DROP VIEW MVSIMPLE1_VIEW ");
			// A range filter, again compared against the view contents read after the commit.
			stmt1.execute("CREATE VIEW MVSIMPLE1_VIEW as select * from MVSIMPLE1 where s1_int < 100 and s1_int > 50");
			conn1.commit();
			addMessage (getStep (), 'I', ">>>TEST4<<<");
			runtest1(conn1, conn2, true);
			
			// Ends any open transaction on both connections before runtest2 creates its own table.
			conn1.commit();
			conn2.commit();
			
			addMessage (getStep (), 'I', ">>>TEST5 UniqueIndex<<<");
			runtest2(conn1, conn2);
			
		    }
        catch (Exception e) {
            // Call a shared error handling method of TestCase
            handleExceptions (e) ;
        } finally {
            // Rolls back and closes both connections together; if conn1 fails here, the conn2
            // steps are skipped.
            try { conn1.rollback(); conn1.close(); conn2.rollback(); conn2.close(); } catch (Exception e) {}
        }
    }
}
