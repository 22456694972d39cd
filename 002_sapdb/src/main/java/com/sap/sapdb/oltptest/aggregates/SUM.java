/*
 * Checks the database's SUM aggregate and related column arithmetic against values computed in
 * Java from a fixed table. prepare creates a user, logs in as that user, creates table TEST with
 * two integer columns, fills the shared array mTestData with twenty rows, inserts them and reads
 * them back to confirm they arrived in order. run opens one connection as that user and passes a
 * single statement through the step methods. Each step runs one query, recomputes the expected
 * figure from mTestData and records any mismatch as an error message instead of stopping. cleanUp
 * drops the user again, and prepare must run before run because the steps read rows that only
 * prepare allocates.
 */
package com.sap.sapdb.oltptest.aggregates;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * @context OLTP, Aggregates
 * 
 * The table TEST is created and filled with values.
 * SUM() is applied first on a single column,
 * a mixture of columns and combined with GROUP BY,
 * ORDER BY, DISTINCT and a WHERE clause.
 * A good test case for functions in HAVING clause must be developed.
 */
public class SUM extends TestCase
{

	/**
	 * Number of rows in each half of the test data, so the table gets 2*MAXROW = 20 rows. Several
	 * queries split on this boundary; for example, ROWNO < 11 selects exactly the first half.
	 */
	static int MAXROW = 10;
	/**
	 * Columns per row, matching F1 and F2; the inner loops over col add a row's F1 and F2
	 * together.
	 */
	static int MAXCOL = 2;
	
	/**
	 * Expected contents of TEST, indexed [row][0] for F1 and [row][1] for F2, shared by prepare
	 * and every step. Rows 0..9 hold (r+1, 2(r+1)), so F1 runs 1..10 and F2 runs 2..20. Rows
	 * 10..19 hold (r+1, 50), so F1 runs 11..20 with one shared F2. Totals the steps rely on:
	 * SUM(F1)=210, first-half SUM(F1)=55, SUM(F2)=610 and SUM(F1+F2)=820.
	 */
	static int [][] mTestData; 
	static {
		// Only the outer array of twenty slots is created here, and each row stays null until
		// prepare fills it. A step that runs without prepare therefore fails on its first lookup
		// and ends in handleExceptions.
		mTestData = new int[2*MAXROW][];
	}
	
	/**
	 * Database user that prepare creates and in whose session TEST is created; run connects as
	 * this user and cleanUp drops it.
	 */
	static String 	sUser = "Berlin";
	/**
	 * Password set in the CREATE USER statement and reused for every later login as sUser.
	 */
	static String	sPassword = "Berlin";

	public SUM() throws SQLException, TestDatabaseException
	{
		super();
	}

	/**
	 * Cleans up all changes done in this test class.
	 * <ul>
	 * <li>Drop User</li>
	 * </ul>
	 */
	public static void cleanUp() throws TestCaseException
	{

		Connection con = null;
		TestStatement stmt = null;

		try {

			// Connects with the framework's own credentials rather than as sUser, the same login
			// prepare uses to create the user.
			con = getDatabase().connect(getUser(), getPassword());
			stmt = new TestStatement(null, con);
			
			// Exceptions are switched off on the framework statement only for the DROP USER and
			// are switched back on right after it.
			stmt.enableExceptions(false);
			
			stmt.executeUpdate("Drop user " + sUser);

			stmt.enableExceptions(true);

		}
		catch (Exception e) {
			// Any failure is logged as a global error under "Clean up" and rethrown as a
			// TestCaseException carrying the original message.
			addGlobalMessage("Clean up", 'E', "failed");
			throw new TestCaseException("Error during clean up: "+e.getMessage());
		}
		finally {
			// Close errors are swallowed, so they cannot replace an exception already thrown from
			// the try block.
			try {
				stmt.close();
				con.close();
			}
			catch (Exception e) {
			}
		}
		
	}
	
	public static String getTestClassId()
	{
		return "SUM";
	}
			
	/**
	 * Prepares everything that is required by this testcase.
	 * <ul>
	 * <li>Create table TEST (F1 integer, F2 integer);</li>
	 * <li>insert into TEST values (n,m) where n,m are integers</li>
	 * <li>...</li>
	 * </ul>
	 */
	public static void prepare() throws TestCaseException
	{
		Connection con = null;
		TestStatement stmt = null;
		TestPreparedStatement pstmt = null;
		
		try {
			
			// The first session uses the framework's login and exists only to recreate sUser; it
			// is closed before TEST is touched.
			con = getDatabase().connect(getUser(), getPassword());
			stmt = new TestStatement(null, con);

			// Dropping the user first lets prepare be rerun when the user is left over from an
			// earlier run. Exceptions are off only for this drop, so a failing CREATE USER below
			// still throws.
			stmt.enableExceptions(false);

			stmt.executeUpdate("Drop user " + sUser);
			
			stmt.enableExceptions(true);

			// Recreates the user with sPassword; the keywords after the password are passed to the
			// database as written.
			stmt.executeUpdate("Create user " + sUser + " password " + sPassword + " resource not exclusive");
			
			stmt.close();
			con.close();
			
			// Logs in again as the new user, so the table below is created in that user's session,
			// and run connects the same way to find it.
			con = getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
			
			// A leftover TEST table is dropped first; any error from this drop, such as for a
			// table that does not exist, is caught and ignored.
			try {
				stmt.executeUpdate("drop table TEST");
			}
			catch(Exception ex)
			{
				// ignore
			}
            
            stmt.executeUpdate("create table TEST (F1 integer, F2 integer)");
            
			// First half: row r gets F1=r+1 and F2=2(r+1). For example, r=0 gives (1,2) and r=9
			// gives (10,20), so F1+F2 is 3, 6, ..., 30.
			for (int row=0; row<MAXROW; row++) {
				mTestData[row] = new int [MAXCOL];
				for (int col=0; col<MAXCOL; col++)
				mTestData[row][col] = (row+1)*(col+1);
			}
			  
			// Second half: row r gets F1=r+1 and F2=50 in every column after the first. Here r=10
			// gives (11,50) and r=19 gives (20,50), so F1+F2 runs 61..70 and all ten rows fall
			// into one F2 group.
			for (int row=MAXROW; row<2*MAXROW; row++) {
				mTestData[row] = new int [MAXCOL];
				mTestData[row][0] = row+1;
				for (int col=1; col<MAXCOL; col++) {
					mTestData[row][col] = 50; 
				}	
			}

			// One prepared INSERT is reused for all rows, with both parameters bound again before
			// each execution.
			pstmt = new TestPreparedStatement(null, con, "insert TEST values (?,?)");

			// Rows are inserted in array order, first half then second half. Every later check
			// that matches results by position depends on this order.
			for (int row=0; row<MAXROW; row++) {
				pstmt.setInt(1,mTestData[row][0]);
				pstmt.setInt(2,mTestData[row][1]);
				pstmt.executeUpdate();									
			}	

			for (int row=MAXROW; row<2*MAXROW; row++) {
				pstmt.setInt(1,mTestData[row][0]);
				pstmt.setInt(2,mTestData[row][1]);
				pstmt.executeUpdate();									
			}	

//          check the data
			ResultSet rs = stmt.executeQuery("select F1,F2 from TEST");
			
			int rowCounter = 0;
			
			while(rs.next()) 
			{
				int f1 = rs.getInt("F1");
				int f2 = rs.getInt("F2");
				
				if(f1 != mTestData[rowCounter][0]) {
					String message = "Database value differs from original value";
					addGlobalMessage("Prepare", 'E', message + " " + Integer.toString(f1) + "(" + Integer.toString(mTestData[rowCounter][0]) + ")");
					throw new TestCaseException(message);
				}
				
				if(f2 != mTestData[rowCounter][1]) {
					String message = "Database value differs from original value";
					addGlobalMessage("Prepare", 'E', message + " " + Integer.toString(f2) + "(" + Integer.toString(mTestData[rowCounter][1]) + ")");
					throw new TestCaseException(message);
				}
				
				rowCounter++;
			}
			
			con.close();
		}
		catch(Exception e) {
			// Every failure, including a value mismatch, is rethrown as a new TestCaseException
			// built from the caught exception's message alone.
			throw new TestCaseException(e.getMessage());
		}
		finally {
			// Each resource is closed only if it was created. The connection may already be closed
			// by the try block, and any close error is ignored.
			try {
				if (pstmt != null)
					pstmt.close();
				if (stmt != null)
					stmt.close();
				if (con != null)
					con.close();
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Runs the query checks in a fixed sequence over one connection as sUser. Each step catches
	 * its own exceptions, so a failing step is reported through handleExceptions and the next step
	 * still runs. The catch here sees failures from connecting, creating the statement or the
	 * closing call at the end.
	 */
	public void run()
	{
		
		Connection con = null;
		TestStatement stmt = null;
		
	    try {
	    	
			con = getDatabase().connect(sUser, sPassword);
			stmt = new TestStatement(null, con);
			
		    // All steps share this one statement. Under JDBC each executeQuery closes the
		    // statement's previous result set, so a step's result set is only valid until the next
		    // step starts.
		    step1(stmt);
		    step2(stmt);
		    step3(stmt);
		    step4(stmt);
		    step5(stmt);
		    step6(stmt);
		    step8(stmt);
		    step9(stmt);
		    step10(stmt);
		    step11(stmt);
		    step12(stmt);
		    step13(stmt);
		    step14(stmt);
		    step15(stmt);
		    step16(stmt);
		    step17(stmt);
		    step18(stmt);
		    step19(stmt);
		    
		    step21(stmt);
		    step22(stmt);
		    step23(stmt);
		    step24(stmt);
		    step25(stmt);
		    step26(stmt); 
		    step27(stmt);
		    step28(stmt);
		    step29(stmt);
		    step30(stmt);
		    step31(stmt);
		    step32(stmt);
		    step33(stmt);
		    step34(stmt);
		    step35(stmt);
		    step36(stmt);
		    step37(stmt);
		    step38(stmt);
		    step39(stmt);
		    step40(stmt);
		    step41(stmt);
		    step42(stmt);
		    step43(stmt);
		    step44(stmt);
		    step45(stmt);
		    step46(stmt);
		    step47(stmt);
		    step48(stmt);
		    step49(stmt);
		    step50(stmt);
		    step51(stmt);
		    step52(stmt);
		    step53(stmt);
		    step54(stmt);
		    step55(stmt);
		    step56(stmt);
		    
		    // Closing here lets a close failure reach handleExceptions; the finally block then
		    // closes again and ignores any error.
		    con.close();
	    }
	    catch(Exception e)
	    {
            handleExceptions(e);
	    }
	    finally {
		    try {
		        if (stmt != null)
		            stmt.close();
		        if (con != null)
		            con.close();
		    }
		    catch(SQLException e){
		    }
	    }
	}
	
	/**
	 * Checks F1+F2 per row without ORDER BY, matching the i-th result to mTestData row i, so it
	 * expects rows in insertion order. For example, row 0 gives 1+2=3 and row 10 gives 11+50=61.
	 * Each mismatch is logged with the database value first and the expected value in parentheses,
	 * and the loop continues.
	 */
	private void step1(Statement pStmt) {
		
		try {
			String sql = "select F1+F2 from TEST";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][0] + mTestData[rowCounter][1];
				if (res != ref) {
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	// Receives any SQL error and any index overflow, for example more than twenty rows
        	// pushing rowCounter past the end of mTestData.
        	handleExceptions(e);
		}
	}
	
	/**
	 * SUM without GROUP BY yields a single row, and the reference is F1 over all 20 rows,
	 * 1+2+...+20 = 210. ORDER BY 1 on one row changes nothing. The reference is rebuilt inside the
	 * loop, and an empty result would skip the loop and report nothing.
	 */
	private void step10(Statement pStmt) {
		try {
	
			String sql = "select SUM(F1) from TEST order by 1";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;
				for (int row=0; row<2*MAXROW; row++) {
		           ref += mTestData[row][0]; 
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}	
	
	/**
	 * Groups by F2. The ten first-half rows each form their own group, with SUM(F1)+F2 =
	 * (r+1)+2(r+1) = 3(r+1), giving 3..30. The ten rows with F2=50 form one group: 155+50 = 205.
	 * ORDER BY 1 puts these eleven distinct values in ascending order, so results 0..9 pair with
	 * rows 0..9 and result 10 gets the large group's total.
	 */
	private void step11(Statement pStmt) {
		
		try {			
			
			String sql = "select DISTINCT SUM(F1) + F2 from TEST group by F2 order by 1";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				// Starts from the group's F2. For result 10, mTestData[10][1] is the second half's
				// shared value 50.
				int ref = mTestData[rowCounter][1];
				if (rowCounter < MAXROW) {
					ref += mTestData[rowCounter][0];
				}	
				else {
					// Adds F1 of every second-half row: 11+12+...+20 = 155.
					for (int row=MAXROW; row<2*MAXROW; row++) {
						ref += mTestData[row][0];
					}	
				}				
				if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}  
	
	/**
	 * The reference adds both columns of all 20 rows: 210 for F1 plus 610 for F2 (110 from the
	 * first half, 500 from the second), giving 820. There is only one aggregate row, so DISTINCT
	 * and ORDER BY do not change the result.
	 */
	private void step12(Statement pStmt) {
		
		try {			
			
			String sql = "select DISTINCT SUM(F1+F2) from TEST order by 1";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
		           		ref += mTestData[row][col];
					}	
				}  				
				if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Every F1 is at least 1, so WHERE F1 > 0 keeps all 20 rows. Results are compared by position
	 * with column 0 in insertion order, giving 1..20.
	 */
	private void step13(Statement pStmt) {
		
		try {
			String sql = "select F1 from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][0];
				if (res != ref) {
					addMessage(sql, 'E', "F1 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
    
	/**
	 * Uses the same always-true filter as step13, so the expectations match step1: 3, 6, ..., 30,
	 * then 61..70, in insertion order.
	 */
	private void step14(Statement pStmt) {
		
		try {
			String sql = "select F1+F2 from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][0] + mTestData[rowCounter][1];
				if (res != ref) {
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}	
	
	/**
	 * The filter keeps every row, so the expected sum is the full 210.
	 */
	private void step15(Statement pStmt) {
		try {			
			String sql = "select SUM(F1) from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
		           ref += mTestData[row][0]; 
				}
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Has the same grouping and expected values as step3, since F1 > 0 removes no row. The query
	 * has no ORDER BY, so the check relies on groups coming back by ascending F2: 3..30, then 205.
	 */
	private void step16(Statement pStmt) {
		
		try {
			
			String sql = "select SUM(F1)+F2 from TEST where F1 > 0 group by F2";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][1]; 
				if (rowCounter < MAXROW) {
					ref += mTestData[rowCounter][0];
				}	
				else {
					for (int row=MAXROW; row<2*MAXROW; row++) {
						ref += mTestData[row][0];
					}	
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * The filter keeps every row, so the expected total is 820, as in step12.
	 */
	private void step17(Statement pStmt) {
		try {			
			String sql = "select SUM(F1+F2) from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
		           		ref += mTestData[row][col];
					}	
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}	
    
	/**
	 * Expects the same fixed sequence as step5, because F1 > 0 keeps every row; step5 describes
	 * how each result position maps to a row.
	 */
	private void step18(Statement pStmt) {
		
	    try {	                
			String sql = "select DISTINCT F1 + F2 from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;
				if (rowCounter < 6) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[rowCounter+3][col];
					}	
				}
				else if (rowCounter == 6) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[0][col];	
					}
				}			
				else if (rowCounter == 7) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[MAXROW-1][col];	
					}	
				}			
				else if (rowCounter == 8) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[1][col];	
					}	
				}			
				else if (rowCounter >= 9 && rowCounter < 18) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[rowCounter+1][col];	
					}	
				}	
				else if (rowCounter == 18) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[2*MAXROW-1][col];	
					}	
				}	
				else {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[2][col];	
					}		
				}	
				if (res != ref) {
					addMessage(Integer.toString(rowCounter), 'E', "DISTINCT F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
    
	/**
	 * One aggregate row is expected to equal 210; DISTINCT and the always-true filter do not
	 * change it.
	 */
	private void step19(Statement pStmt) {
		
		try {			
			String sql = "select DISTINCT SUM(F1) from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					ref += mTestData[row][0]; 
				}	
			  	if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}  
	
	/**
	 * Plain aggregate over all rows, with an expected value of 1+...+20 = 210.
	 */
	private void step2(Statement pStmt) {
		
	    try {	        
			String sql = "select SUM(F1) from TEST";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					ref += mTestData[row][0]; 
				}	
			   	if (res != ref) {								
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * One aggregate row covering every row, expected to be 820.
	 */
	private void step21(Statement pStmt) {	
	    try {
	    	
			String sql = "select DISTINCT SUM(F1+F2) from TEST where F1 > 0";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[row][col];
					}	
				}	
				if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
    
	/**
	 * ORDER BY 1 sorts F1+F2 ascending. The values already rise with the row (3..30, then 61..70),
	 * so sorted order equals insertion order and positional matching against rows 0..19 holds.
	 */
	private void step22(Statement pStmt) {
	    try {
	    	
			String sql = "select F1+F2 from TEST where F1 > 0 order by 1";

			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][0] + mTestData[rowCounter][1];
				if (res != ref) {
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * One aggregate row, expected to be 210.
	 */
	private void step23(Statement pStmt) {
        try {
        	
			String sql = "select DISTINCT SUM(F1) from TEST where F1 > 0 order by 1";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
		           ref += mTestData[row][0];
				}	
				if (res != ref) {
					addMessage(sql, 'E', "DISTINCT SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * Same expected values as step11 with an always-true filter: ascending 3..30, then 205 for the
	 * F2=50 group.
	 */
	private void step24(Statement pStmt) {

	    try {           
			String sql = "select DISTINCT SUM(F1) + F2 from TEST where F1 > 0 group by F2 order by 1";

			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][1];
				if (rowCounter < MAXROW) {
					ref += mTestData[rowCounter][0];
				}	
				else {
					for (int row=MAXROW; row<2*MAXROW; row++) {
						ref += mTestData[row][0];
					}	
				}				
				if (res != ref) {				
					addMessage(sql, 'E', "DISTINCT SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    

	/**
	 * One aggregate row, expected to be 820.
	 */
	private void step25(Statement pStmt) {
	    try {
	    	
			String sql = "select DISTINCT SUM(F1+F2) from TEST where F1 > 0 order by 1";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
		           		ref += mTestData[row][col];
					}	
				} 				
				if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * ROWNO is expected to number result rows from 1, so result i must carry ROWNO i+1. Its F1
	 * must equal row i's F1 (1..20), which again ties the check to insertion order.
	 */
	private void step26(Statement pStmt) {
		
	    try {
	    	
			String sql = "select ROWNO, F1 from TEST";

			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				
				int rowno = rs.getInt(1);
				int res = rs.getInt(2);
				int ref = mTestData[rowCounter][0];
				
				if (rowno != (rowCounter+1)) {
					addMessage(sql, 'E', "ROWNO " + Integer.toString(rowno) + "(" + Integer.toString(rowCounter+1) + ")");
				}
					
				if (res != ref) {
					addMessage(sql, 'E', "F1 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}        
	
	/**
	 * Uses the same numbering check as step26, but compares F1+F2. The loop over col adds row i's
	 * two columns; for example, the first result is expected to be 1+2=3.
	 */
	private void step27(Statement pStmt) {
	    try {
	    	
			String sql = "select ROWNO, F1+F2 from TEST";

			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				
				int rowno = rs.getInt(1);
				int res = rs.getInt(2);
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter][col];
				}	
				
				if (rowno != (rowCounter+1)) {
					addMessage(sql, 'E', "ROWNO " + Integer.toString(rowno) + "(" + Integer.toString(rowCounter+1) + ")");
				}				
					
				if (res != ref) {
					addMessage(sql, 'E', "F1 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * The aggregate yields one row, so the only ROWNO accepted is 1, and the value must be 210.
	 */
	private void step28(Statement pStmt) {
		
	    try {	                
			String sql = "select ROWNO, SUM(F1) from TEST";

			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				
				int rowno = rs.getInt(1);
				int res = rs.getInt(2);
				int ref = 0;
				
				for (int row=0; row<2*MAXROW; row++) {
					ref += mTestData[row][0]; 
				}	
				
				if (rowno != (rowCounter+1)) {
					addMessage(sql, 'E', "ROWNO " + Integer.toString(rowno) + "(" + Integer.toString(rowCounter+1) + ")");
				}					
					
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Combines the step3 grouping with ROWNO. The eleven groups are expected to be numbered 1..11,
	 * with the first ten valued 3(r+1) and the eleventh valued 50+155 = 205.
	 */
	private void step29(Statement pStmt) {

	    try {           
			String sql = "select ROWNO, SUM(F1)+F2 from TEST group by F2";

			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				
				int rowno = rs.getInt(1);
				int res = rs.getInt(2);
				int ref = mTestData[rowCounter][1];
				
				if (rowCounter < MAXROW) {
					ref += mTestData[rowCounter][0];
				}	
				else {
					for (int row=MAXROW; row<2*MAXROW; row++) {
						ref += mTestData[row][0];
					}	
				}
				
				if (rowno != (rowCounter+1)) {
					addMessage(sql, 'E', "ROWNO " + Integer.toString(rowno) + "(" + Integer.toString(rowCounter+1) + ")");
				}				
													
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * Groups by F2 without ORDER BY, and the check expects the groups in ascending F2 order.
	 * Groups F2=2,4,...,20 each hold one row, giving 3,6,...,30. The F2=50 group holds rows
	 * 10..19, giving 155+50 = 205 as the eleventh result.
	 */
	private void step3(Statement pStmt) {
		
		try {
			
			String sql = "select SUM(F1)+F2 from TEST group by F2";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][1]; 
				if (rowCounter < MAXROW) {
					ref += mTestData[rowCounter][0];
				}	
				else {
					for (int row=MAXROW; row<2*MAXROW; row++) {
						ref += mTestData[row][0];
					}	
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * One aggregate row: ROWNO must be 1 and SUM(F1+F2) must be 820.
	 */
	private void step30(Statement pStmt) {
		
	    try {	                
			String sql = "select ROWNO, SUM(F1+F2) from TEST";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				
				int rowno = rs.getInt(1);
				int res = rs.getInt(2);
				int ref = 0;
				
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
		           		ref += mTestData[row][col];
					}	
				} 	
				
				if (rowno != (rowCounter+1)) {
					addMessage(sql, 'E', "ROWNO " + Integer.toString(rowno) + "(" + Integer.toString(rowCounter+1) + ")");
				}					
					
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}	
	
	/**
	 * ROWNO < 11 keeps the first ten rows read, and these are expected to be rows 0..9 with F1
	 * 1..10. rowCounter reaches the second half only if more than ten rows come back.
	 */
	private void step31(Statement pStmt) {
	    try {
	    	
			String sql = "select F1 from TEST where ROWNO < 11";
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;

			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][0];				
				if (res != ref) {				
					addMessage(sql, 'E', "F1 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}						
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Only the first ten rows are kept, and F1+F2 is expected as 3, 6, ..., 30 in insertion order.
	 */
	private void step32(Statement pStmt) {
	    try {
	    	
			String sql = "select F1+F2 from TEST where ROWNO < 11";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter][col];
				}	
				if (res != ref) {				
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * The reference loop stops at MAXROW to match the ROWNO filter: 1+...+10 = 55.
	 */
	private void step33(Statement pStmt) {
        try {
        	
			String sql = "select SUM(F1) from TEST where ROWNO < 11";
			ResultSet rs = pStmt.executeQuery(sql);
			while(rs.next()) {

				int res = rs.getInt(1);
				
				int ref = 0;	
				for (int row=0; row<MAXROW; row++) {
		           ref += mTestData[row][0];
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * Within the first ten rows every F2 value is distinct, so each group holds one row.
	 * SUM(F1)+F2 is therefore that row's F1+F2, 3(r+1), matched in ascending F2 order.
	 */
	private void step34(Statement pStmt) {

	    try {           
			String sql = "select SUM(F1)+F2 from TEST where ROWNO < 11 group by F2";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter][col];
				}				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    

	/**
	 * Adds both columns of the first ten rows only: 55 + 110 = 165.
	 */
	private void step35(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1+F2) from TEST where ROWNO < 11";
			
			ResultSet rs = pStmt.executeQuery(sql);

			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;	
				for (int row=0; row<MAXROW; row++) {
							for (int col=0; col<MAXCOL; col++) {
		           				ref += mTestData[row][col];
							}	
				} 				
				if (res != ref) {								
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * All F1 values are distinct, so each group holds one row and SUM(F1) equals F1. HAVING F1 >
	 * 10 keeps F1 11..20, and result i is compared with row MAXROW+i; for example, result 0 is
	 * compared with 11.
	 */
	private void step36(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1) from TEST group by F1 having F1 > 10";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;

			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Each (F1,F2) group holds one row, and F1 > 10 keeps the second half. SUM(F1)+F2 is therefore
	 * F1+50, from 61 for result 0 up to 70.
	 */
	private void step37(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1)+F2 from TEST group by F1,F2 having F1 > 10";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Uses the same groups as step36; SUM(F1+F2) of a one-row group is F1+50, so the values are
	 * expected as 61..70.
	 */
	private void step38(Statement pStmt) {
        try {
        	
			String sql = "select SUM(F1+F2) from TEST group by F1 having F1 > 10";
           	ResultSet rs = pStmt.executeQuery(sql);
           	
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;	
				for (int col=0; col<MAXCOL; col++) {
		           ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * First-half rows have F1+F2 of at most 30 and second-half rows have 61..70. HAVING F1+F2 > 60
	 * therefore keeps exactly rows 10..19, expected in ascending order as 61..70.
	 */
	private void step39(Statement pStmt) {

	    try {           
			String sql = "select F1+F2 from TEST group by F1,F2 having F1+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				
				int res = rs.getInt(1);				
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}				
				if (res != ref) {				
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * Adds both columns over all rows, so the expected value is 820.
	 */
	private void step4(Statement pStmt) {
		
	    try {    
	    	
			String sql = "select SUM(F1+F2) from TEST";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
		           		ref += mTestData[row][col];
					}	
				} 				
				if (res != ref) {								
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}			
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * Uses the same HAVING filter as step39, which keeps only the second half. SUM(F1) of each
	 * one-row group is its F1, expected as 11..20.
	 */
	private void step40(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1) from TEST group by F1,F2 having F1+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;

			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Keeps the second half as in step39 and expects F1+50 for each group, i.e. 61..70.
	 */
	private void step41(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1)+F2 from TEST group by F1,F2 having F1+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * SUM(F1+F2) of each kept one-row group equals its F1+F2, expected as 61..70.
	 */
	private void step42(Statement pStmt) {
        try {
        	
			String sql = "select SUM(F1+F2) from TEST group by F1,F2 having F1+F2 > 60";
         
           	ResultSet rs = pStmt.executeQuery(sql);
           	
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;	
				for (int col=0; col<MAXCOL; col++) {
		           ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * The HAVING condition is an aggregate. SUM(F1) of a one-row group equals F1, so SUM(F1) > 10
	 * keeps F1 11..20, and the selected F1 is expected as 11..20.
	 */
	private void step43(Statement pStmt) {

	    try {           
			String sql = "select F1 from TEST group by F1,F2 having SUM(F1) > 10";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * GROUP BY F1 gives one row per F1 value. SUM(F1) > 10 keeps 11..20, expected in ascending
	 * order.
	 */
	private void step44(Statement pStmt) {

	    try {           
			String sql = "select SUM(F1) from TEST group by F1 having SUM(F1) > 10";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    

	/**
	 * SUM(F1) > 10 keeps the second-half groups, and each group's SUM(F1)+F2 is expected as its
	 * F1+F2, i.e. 61..70.
	 */
	private void step45(Statement pStmt) {

	    try {           
			String sql = "select SUM(F1)+F2 from TEST group by F1,F2 having SUM(F1) > 10";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = 0;				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    

	/**
	 * Groups by F1 alone, but each group still holds one row. SUM(F1+F2) is therefore F1+50 for
	 * the kept groups 11..20.
	 */
	private void step46(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1+F2) from TEST group by F1 having SUM(F1) > 10";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}				
				if (res != ref) {								
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * SUM(F1)+F2 of a one-row group is F1+F2, so the HAVING test passes the same rows as step39
	 * (rows 10..19). The selected F1 is expected as 11..20.
	 */
	private void step47(Statement pStmt) {
	    try {
	    	
			String sql = "select F1 from TEST group by F1,F2 having SUM(F1)+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {			
					addMessage(sql, 'E', "F1 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Keeps the second half as in step47; F1+F2 is expected as 61..70.
	 */
	private void step48(Statement pStmt) {
	    try {
	    	
			String sql = "select F1+F2 from TEST group by F1,F2 having SUM(F1)+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {					
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Keeps the second half as in step47; SUM(F1) of each one-row group is expected as 11..20.
	 */
	private void step49(Statement pStmt) {
	    try {
	    	
			String sql = "select SUM(F1) from TEST group by F1,F2 having SUM(F1)+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;

			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {				
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * DISTINCT F1+F2 has no ORDER BY. All twenty row sums differ, so twenty results come back, and
	 * the branches encode one fixed expected sequence. Positions 0..5 map to rows 3..8 (12..27), 6
	 * to row 0 (3), 7 to row 9 (30), 8 to row 1 (6), 9..17 to rows 10..18 (61..69), 18 to row 19
	 * (70), and the last to row 2 (9). Any change to the data or to the order in which the
	 * database returns distinct values means this mapping must be rebuilt.
	 */
	private void step5(Statement pStmt) {
		
		try {
			
			String sql = "select DISTINCT F1 + F2 from TEST";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;
				if (rowCounter < 6) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[rowCounter+3][col];
					}		
				}
				else if (rowCounter == 6) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[0][col];
					}	
				}			
				else if (rowCounter == 7) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[MAXROW-1][col];
					}		
				}			
				else if (rowCounter == 8) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[1][col];
					}		
				}			
				else if (rowCounter >= 9 && rowCounter < 18) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[rowCounter+1][col];
					}		
				}		
				else if (rowCounter == 18) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[2*MAXROW-1][col];
					}		
				}		
				else {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[2][col];
					}		
				}			
				if (res != ref) {
					// Mismatches here are keyed by result position instead of by the SQL text,
					// which names the slot that failed in the sequence.
					addMessage(Integer.toString(rowCounter), 'E', "DISTINCT F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * SUM(F1)+F2 both filters and is selected. Only the one-row groups of rows 10..19 exceed 60,
	 * so 61..70 is expected.
	 */
	private void step50(Statement pStmt) {
        try {
        	
			String sql = "select SUM(F1)+F2 from TEST group by F1,F2 having SUM(F1)+F2 > 60";           
           	ResultSet rs = pStmt.executeQuery(sql);
           	
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {					
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    
	
	/**
	 * Uses the same filter as step50; SUM(F1+F2) of each kept one-row group is expected as 61..70.
	 */
	private void step51(Statement pStmt) {

	    try {           
			String sql = "select SUM(F1+F2) from TEST group by F1,F2 having SUM(F1)+F2 > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = 0;				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}				
				if (res != ref) {					
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    

	/**
	 * Groups by F1 only, and each group's SUM(F1+F2) is that row's F1+F2. The filter > 60
	 * therefore keeps F1 11..20, expected in ascending order.
	 */
	private void step52(Statement pStmt) {
	    try {
	    	
			String sql = "select F1 from TEST group by F1 having SUM(F1+F2) > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);

			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {
					addMessage(sql, 'E', "F1 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * SUM(F1+F2) > 60 keeps the one-row groups of rows 10..19, whose F1+F2 is expected as 61..70.
	 */
	private void step53(Statement pStmt) {
	    try {
	    	
			String sql = "select F1+F2 from TEST group by F1,F2 having SUM(F1+F2) > 60";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				
				int ref = 0;	
				
				for (int col=0; col<MAXCOL; col++) {
					ref += mTestData[rowCounter+MAXROW][col];
				}	
				if (res != ref) {
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * Uses the same filter as step53; SUM(F1) of each kept group is its F1, expected as 11..20.
	 */
	private void step54(Statement pStmt) {
        try {
        	
			String sql = "select SUM(F1) from TEST group by F1,F2 having SUM(F1+F2) > 60"; 
           	ResultSet rs = pStmt.executeQuery(sql);
           	
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = mTestData[rowCounter+MAXROW][0];				
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}   
	
	/**
	 * Among the F2 groups, the ten one-row first-half groups have SUM(F1+F2) = 3..30. The F2=50
	 * group has 155 + 500 = 655, so only that group passes and one row is expected: 50 + 155 =
	 * 205.
	 */
	private void step55(Statement pStmt) {
		
	    try {
	    	
			String sql = "select SUM(F1)+F2 from TEST group by F2 having SUM(F1+F2) > 60"; 
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				// F2 is taken from row MAXROW, which holds the shared value 50 of the only
				// surviving group.
				int ref = mTestData[MAXROW][1];
				for (int row=MAXROW; row<2*MAXROW; row++) {
					ref += mTestData[row][0];
				}				
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1)+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * The same single group survives as in step55. Its SUM(F1+F2) adds both columns of rows
	 * 10..19: 155 + 500 = 655.
	 */
	private void step56(Statement pStmt) {
		
	    try {	    	
			String sql = "select SUM(F1+F2) from TEST group by F2 having SUM(F1+F2) > 60"; 
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);				
				int ref = 0;
				for (int row=MAXROW; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
						ref += mTestData[row][col];
					}
				}				
				if (res != ref) {
					addMessage(sql, 'E', "SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
	    } catch (Exception e) {
        	handleExceptions(e);
		}
	}

	/**
	 * One aggregate row over all rows, expected to be 210; DISTINCT does not change a single
	 * value.
	 */
	private void step6(Statement pStmt) {
		
	    try {	        
			String sql = "select DISTINCT SUM(F1) from TEST";				
	
			ResultSet rs = pStmt.executeQuery(sql);
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					ref += mTestData[row][0];
				}	
			  	if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}    

	/**
	 * One aggregate row over both columns of all rows, expected to be 820.
	 */
	private void step8(Statement pStmt) {
		
		try {			
			String sql = "select DISTINCT SUM(F1+F2) from TEST";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = 0;	
				for (int row=0; row<2*MAXROW; row++) {
					for (int col=0; col<MAXCOL; col++) {
		           		ref += mTestData[row][col];
					}	
				}  				
				if (res != ref) {								
					addMessage(sql, 'E', "DISTINCT SUM(F1+F2) " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
	
	/**
	 * ORDER BY 1 sorts ascending. The per-row sums already rise with the row (3..30, then 61..70),
	 * so sorted order equals row order and result i is compared with row i.
	 */
	private void step9(Statement pStmt) {
		
	    try {	    	
			String sql = "select F1+F2 from TEST order by 1";
			
			ResultSet rs = pStmt.executeQuery(sql);
			
			int rowCounter = 0;
			
			while(rs.next()) {
				int res = rs.getInt(1);
				int ref = mTestData[rowCounter][0] + mTestData[rowCounter][1];
				if (res != ref) {
					addMessage(sql, 'E', "F1+F2 " + Integer.toString(res) + "(" + Integer.toString(ref) + ")");
				}
				rowCounter++;
			}
		} catch (Exception e) {
        	handleExceptions(e);
		}
	}
}
