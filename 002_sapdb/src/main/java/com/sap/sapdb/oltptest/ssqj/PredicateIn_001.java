/*
 * Runs timed SELECT queries with IN predicates against table SZMARD_C1 and checks the row count of
 * each query. prepare must run first: it looks for the table in the catalog and, only if the table
 * is found, sets the static hasTable flag and drops and recreates user BERLIN. run and cleanUp
 * both return at once when hasTable is false. Otherwise run opens one TestStatement and passes it
 * through twenty-five step methods in a fixed order, and cleanUp drops the user again. Each step
 * runs one query, passes an expected row count to checkResultCounter, and logs the statement's
 * runtime in milliseconds.
 */
package com.sap.sapdb.oltptest.ssqj;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PredicateIn_001 extends TestCase {

    /**
     * Name of the user that prepare recreates and cleanUp drops. The connections in this class are
     * opened with getUser() and getPassword(), not with this name.
     */
    private static final String mUser = "BERLIN";

    /**
     * Password given to the user in prepare's CREATE USER statement.
     */
    private static final String mPassword = "BERLIN";

    /**
     * Static, so prepare, run and cleanUp all read the same flag. Only prepare sets it to true,
     * and only after the catalog query finds SZMARD_C1. It is never reset to false in this class.
     */
    private static boolean hasTable = false;        
    
	/**
	 * Constructor.
	 * 
	 * @throws TestDatabaseException
	 * @throws java.sql.SQLException
	 */
	public PredicateIn_001() throws TestDatabaseException, SQLException {
	}

	/**
	 * Drop user BERLIN
	 * 
	 * @throws TestCaseException	error in test case
	 * @see com.sap.sapdb.testframe.testcase.TestCase#cleanUp()
	 */
	public static void cleanUp() throws TestCaseException {
	    // When the table was not found, prepare returned before it created the user, so there is
	    // nothing to drop.
	    if (hasTable == false)
	        return;
	        
		Connection con = null;
		TestStatement stmt = null;

		// Drop user
		try {
			// This connection uses the framework's getUser()/getPassword() credentials, not
			// mUser/mPassword.
			con = getDatabase().connect(getUser(), getPassword());
			// A null test case is passed here, as in prepare; run passes this instead.
			stmt = new TestStatement(null, con);
			// Exceptions are switched off only around the DROP, so a user that does not exist does
			// not turn clean up into a failure. They are switched back on straight after.
			stmt.enableExceptions(false);
			stmt.executeUpdate("Drop user " + mUser);
			stmt.enableExceptions(true);
		} catch (Exception e) {
			// Any error from connect or from the statement is logged as a global 'E' message and
			// then rethrown as a TestCaseException with the cause's message.
			addGlobalMessage("Clean up", 'E', "failed");
			throw new TestCaseException("Error during clean up: "
					+ e.getMessage());
		} finally {
			// Errors raised while closing are swallowed, so they cannot replace the exception
			// already being thrown from the try block.
			try {
				if (stmt != null)
					stmt.close();
				con.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * @see com.sap.sapdb.testframe.testcase.TestCase#getTestClassId()
	 */
	public static String getTestClassId() {
		// Fixed id equal to the simple class name.
		return "PredicateIn_001";
	}

    /**
     * Create user BERLIN
     * 
	 * @throws TestCaseException	error in test case
     * @see com.sap.sapdb.testframe.testcase.TestCase#prepare()
     */
    public static void prepare() throws TestCaseException {
        Connection con = null;
        TestStatement stmt = null;

        try {
            // Create user
            con = getDatabase().connect(getUser(), getPassword());
            // Scroll-sensitive, read-only statement. prepare relies on getResultCounter() after
            // the catalog query, and run uses the same statement type.
            stmt = new TestStatement(null, con,
                                     ResultSet.TYPE_SCROLL_SENSITIVE,
                                     ResultSet.CONCUR_READ_ONLY);
            // Exceptions are turned off for the catalog lookup. They are turned on again before
            // the result counter is tested.
            stmt.enableExceptions(false);
          
            // Looks the table up in the catalog view TABLES. The name is compared as the
            // upper-case literal 'SZMARD_C1'.
            String sql = 
                "Select * from tables where tablename = 'SZMARD_C1'";
                    
            stmt.executeQuery(sql);
            stmt.enableExceptions(true);
            
            // No matching catalog row means no table. An informational message is logged and the
            // method returns with hasTable still false, so run and cleanUp become no-ops.
            if (stmt.getResultCounter() == 0) {
                addGlobalMessage("Preparation", 'I',
                        "Table SZMARD_C1 not found on database");
                return;
            }
            // Set before the user is created. If CREATE USER then fails, run and cleanUp still go
            // ahead.
            hasTable = true;
            
            // The user is dropped first, so that a user left over from an earlier run does not
            // make the CREATE fail. Exceptions are off only for this DROP.
            stmt.enableExceptions(false);
            stmt.executeUpdate("Drop user " + mUser);
            stmt.enableExceptions(true);
            // Exceptions are on again, so a failed CREATE USER reaches the catch block and aborts
            // preparation with a TestCaseException.
            stmt.executeUpdate("Create user " + mUser + " password "
                    + mPassword + " resource not exclusive");
        } catch (Exception e) {
            // The error is recorded as a global 'E' message and rethrown, so the failure is
            // visible both in the log and to the caller.
            addGlobalMessage("Preparation", 'E', "failed: "
                    + e.getMessage());
            throw new TestCaseException("Error during preparation: "
                    + e.getMessage());
        } finally {
            // Close errors are ignored here, as in cleanUp.
            try {
                if (stmt != null)
                    stmt.close();
                con.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Run the test case.
     * 
     */
    public void run() {
        // Without the table, every query below would fail, so the whole test is skipped.
        if (hasTable == false)
            return;

        Connection con = null;
        TestStatement stmt = null;

        try {
            con = getDatabase().connect(getUser(), getPassword());
            // Passing this ties the statement to this test case; prepare and cleanUp pass null
            // instead.
            stmt = new TestStatement(this, con,
                                     ResultSet.TYPE_SCROLL_SENSITIVE,
                                     ResultSet.CONCUR_READ_ONLY);
            
            // Every step catches its own exceptions and hands them to handleExceptions. A failing
            // step therefore does not stop the steps after it, and all of them share this one
            // statement.
            step1(stmt);
            step2(stmt);
            step3(stmt);
            step4(stmt);
            step5(stmt);
            step6(stmt);
            step7(stmt);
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
            step20(stmt);
            step21(stmt);
            step22(stmt);
            step23(stmt);
            step24(stmt);
            step25(stmt);
            
        } catch (Exception e) {
            // Reached only for errors outside the steps, for example while connecting or creating
            // the statement.
            handleExceptions(e);
        } finally {
            // Statement and connection are closed after the last step whatever the outcome, and
            // close errors are ignored.
            try {
                if (stmt != null)
                    stmt.close();
                con.close();
            } catch (Exception ex) {
            }
        }
    }

    private void step1(TestStatement pStmt) {
        try {
            // First of nine steps that fix lgort = '0001' and let the werks IN list grow by one
            // value per step. The expected count is 10000 times the list length: here 1 × 10000.
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001')";   

            pStmt.executeQuery(sql);
                
            // The expected count assumes the table's data holds exactly 10000 rows per werks value
            // for lgort '0001'.
            checkResultCounter(pStmt, 10000);
                
            // getRuntime() is read after executeQuery, so it reports the time of this step's
            // query.
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            // The exception is reported and swallowed, so run continues with the next step.
            handleExceptions(e);
        }
    }

    private void step10(TestStatement pStmt) {
        try {
            // Without the werks filter a single lgort value is expected to give 100000 rows. Steps
            // 11 to 25 add one lgort value each, expecting 100000 more per value.
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001'";   

            pStmt.executeQuery(sql);
                
            // Ten times the count of step 1, which restricted the same lgort to one werks value.
            checkResultCounter(pStmt, 100000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step11(TestStatement pStmt) {
        try {
            // Two lgort values, 2 × 100000 = 200000 rows expected.
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 where lgort in ('0001', '0002')";   

            pStmt.executeQuery(sql);
                
            // Each added IN value is expected to add 100000 rows, so the values must not overlap.
            checkResultCounter(pStmt, 200000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step12(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
                + "where lgort in ('0001', '0002', '0003')";   

            pStmt.executeQuery(sql);
                
            // Three lgort values, expecting 3 × 100000.
            checkResultCounter(pStmt, 300000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step13(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004')";   

            pStmt.executeQuery(sql);
                
            // Four values, so 400000.
            checkResultCounter(pStmt, 400000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step14(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
          + "where lgort in ('0001', '0002', '0003', '0004', '0005')";   

            pStmt.executeQuery(sql);
                
            // Five lgort values, '0001' to '0005', give 5 × 100000 = 500000.
            checkResultCounter(pStmt, 500000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step15(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006')";   

            pStmt.executeQuery(sql);
                
            // Six values, 600000.
            checkResultCounter(pStmt, 600000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step16(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007')";   

            pStmt.executeQuery(sql);
                
            // Seven values, 700000.
            checkResultCounter(pStmt, 700000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step17(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008')";   

            pStmt.executeQuery(sql);
                
            // Eight values, 800000.
            checkResultCounter(pStmt, 800000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step18(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009')";   

            pStmt.executeQuery(sql);
                
            // Nine values, 900000.
            checkResultCounter(pStmt, 900000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step19(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010')";   

            pStmt.executeQuery(sql);
                
            // Ten values, so one million rows expected.
            checkResultCounter(pStmt, 1000000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step2(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 20000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step20(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010', '0011')";   

            pStmt.executeQuery(sql);
                
            // Eleven values, 1100000.
            checkResultCounter(pStmt, 1100000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step21(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010', '0011', '0012')";   

            pStmt.executeQuery(sql);
                
            // Twelve values, 1200000.
            checkResultCounter(pStmt, 1200000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step22(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010', '0011', '0012', '0013')";   

            pStmt.executeQuery(sql);
                
            // Thirteen values, 1300000.
            checkResultCounter(pStmt, 1300000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step23(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010', '0011', '0012', '0013', "
           + "'0014')";   

            pStmt.executeQuery(sql);
                
            // Fourteen values, 1400000.
            checkResultCounter(pStmt, 1400000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step24(TestStatement pStmt) {
        try {
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010', '0011', '0012', '0013', "
           + "'0014', '0015')";   

            pStmt.executeQuery(sql);
                
            // Fifteen values, 1500000.
            checkResultCounter(pStmt, 1500000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step25(TestStatement pStmt) {
        try {
            // Largest IN list in the test: sixteen lgort values, '0001' to '0016'.
            String sql = "select mandt, matnr, werks, lgort from szmard_c1 "
           + "where lgort in ('0001', '0002', '0003', '0004', '0005', '0006', "
           + "'0007', '0008', '0009', '0010', '0011', '0012', "
           + "'0013', '0014', '0015', '0016')";   

            pStmt.executeQuery(sql);
                
            // 16 × 100000 = 1600000 rows expected.
            checkResultCounter(pStmt, 1600000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            // This is the last step that run calls. Its exceptions are handled here like every
            // other step's.
            handleExceptions(e);
        }
    }

    private void step3(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002', '0003')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 30000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step4(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002', '0003', '0004')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 40000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step5(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002', '0003', '0004', '0005')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 50000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step6(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002', '0003', '0004', '0005', '0006')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 60000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step7(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002', '0003', '0004', '0005', '0006', '0007')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 70000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step8(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' "
                    + "and werks in ('0001', '0002', '0003', '0004', '0005', '0006', '0007', '0008')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 80000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    private void step9(TestStatement pStmt) {
        try {
            String sql =
                    "select mandt, matnr, werks, lgort from szmard_c1 where lgort = '0001' and werks in ('0001', '0002', '0003', '0004', '0005', '0006', '0007', '0008', '0009')";

            pStmt.executeQuery(sql);
                
            checkResultCounter(pStmt, 90000);
                
            addMessage(getStep(), 'I', "Elapsed time: "
                       + pStmt.getRuntime() + " msec");
        } catch (Exception e) {
            handleExceptions(e);
        }
    }
}
