/*
 * Checks how privileges are enforced when database procedures run statements and call other
 * procedures on behalf of another user. prepare recreates three resource users, DBPF1 to DBPF3. In
 * run, DBPF1 owns a table and grants SELECT to DBPF2. DBPF2 creates three procedures, calls one of
 * them itself and grants execute on all three to DBPF3. DBPF3's calls must then fail with -4004,
 * succeed once DBPF2 holds SELECT with grant option, and fail with -4016 after execute on the
 * nested procedure is revoked. An unexpected success is reported by passing a synthetic
 * SQLException to handleExceptions.
 */
package com.sap.sapdb.oltptest.simple;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCallableStatement;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class DbProcFunctionTest extends TestCase {

    /**
     * The error DBPF3's calls may return while DBPF2's SELECT on DBPF1's table lacks grant option.
     */
    private static final int DBERR_UNKNOWN_TABLENAME = -4004;
    /**
     * The error accepted once DBPF3's execute on DBPF_TAB1_COL1 has been revoked.
     */
    private static final int DBERR_UNKNOWN_DBPROCNAME = -4016;

    private static final String m_user1 = "DBPF1";
    private static final String m_user1pw = "DBPF1";
    private static final String m_user2 = "DBPF2";
    private static final String m_user2pw = "DBPF2";
    private static final String m_user3 = "DBPF3";
    private static final String m_user3pw = "DBPF3";

    public DbProcFunctionTest( )
        throws SQLException, TestDatabaseException
    {
        ;
    }

	/**
	 * Only prints a message; the users are dropped and recreated by the next prepare instead.
	 */
	public static void cleanUp()
        throws TestCaseException
    {
        System.out.println( "End of "+getTestClassId());
    }

    public static String getTestClassId()
    { return "DbProcFunctionTest"; }

    /**
   * preparation: Create test users.
   */
    public static void prepare()
        throws TestCaseException
    {

        Connection con1 = null;
        TestStatement stmt1 = null;

        try
            {
            con1 = getDatabase().connect(getUser(),getPassword());
            stmt1 = new TestStatement(null, con1);
            stmt1.enableExceptions(false); // Just continue if drop user throws an exception
            stmt1.executeUpdate("Drop user "+DbProcFunctionTest.m_user1);
            stmt1.executeUpdate("Drop user "+DbProcFunctionTest.m_user2);
            stmt1.executeUpdate("Drop user "+DbProcFunctionTest.m_user3);
            // With exceptions on again, a failing CREATE USER reaches the catch and aborts
            // preparation with TestCaseException.
            stmt1.enableExceptions(true);
            stmt1.executeUpdate("Create user "+DbProcFunctionTest.m_user1+" password "+DbProcFunctionTest.m_user1pw+" resource not exclusive");
            stmt1.executeUpdate("Create user "+DbProcFunctionTest.m_user2+" password "+DbProcFunctionTest.m_user2pw+" resource not exclusive");
            // DBPF3 differs from the other two users only by defaultcode ASCII.
            stmt1.executeUpdate("Create user "+DbProcFunctionTest.m_user3+" password "+DbProcFunctionTest.m_user3pw+" resource not exclusive defaultcode ASCII");
		        stmt1.close();
        }
        catch (Exception e)
            {
            addGlobalMessage("Method prepare", 'E',"preparation failed");
   	        throw new TestCaseException("Error during preparation: "+e.getClass()+e.getMessage());
        }
        finally
            {
  	        try
                {
		          // Commit and close run in finally on both paths, and errors there are ignored.
		          con1.commit();
                con1.close();
  	        }
            catch(Exception e){}
     	  } // finally
    } // method prepare

    public void run()
    {
        Connection con1 = null;
        Connection con2 = null;
        Connection con3 = null;

        TestStatement stmt1 = null;
        TestStatement stmt2 = null;
        TestStatement stmt3 = null;

        TestCallableStatement call2 = null;
        TestCallableStatement call3 = null;

        String stmt_str = null;

        try
        {
            try {
                if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion() + "." +
                    ((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.5.1.0"))
                {

                con1 = getDatabase().connect(DbProcFunctionTest.m_user1,DbProcFunctionTest.m_user1pw);
                stmt1 = new TestStatement( null, con1);

                // At this point DBPF2 gets SELECT without grant option, so it can read the table
                // but, per the checks below, cannot pass that right on through its procedures.
                stmt1.executeUpdate("Create table DBPF_TAB1 (col1 char(10), col2 int, col3 varchar(20))");
                stmt1.executeUpdate("INSERT INTO DBPF_TAB1 VALUES('DBPF1', 1, 'can you see me')");
                stmt1.executeUpdate("GRANT SELECT ON DBPF_TAB1 TO DBPF2");



                con1.commit();

                // Dbfunc
                con2 = getDatabase().connect(DbProcFunctionTest.m_user2, DbProcFunctionTest.m_user2pw);
                 stmt2 = new TestStatement(null, con2);

                 stmt_str = "create dbproc execute_stmt(in stmt varchar(256)) as "+
                            " TRY execute stmt; "+
                            " CATCH STOP ($RC, 'execute stmt error:' || $ERRMSG);"+
                            "return;";
                // execute_stmt runs whatever statement text it is given; on error STOP reports $RC
                // with a prefixed message to the caller.
                stmt2.executeUpdate(stmt_str);

                stmt_str = "create dbproc DBPF_TAB1_COL1 (out result varchar(10)) as  "+
                "try select col1 into :result from DBPF1.DBPF_TAB1; "+
                " CATCH STOP ($RC, 'DBPF_TAB1_COL1 select error:' || $ERRMSG);"+
                "return;";
                stmt2.executeUpdate(stmt_str);

                stmt_str ="create dbproc call_dbproc(out result varchar(10)) as  "+
                "try call DBPF2.DBPF_TAB1_COL1(:result);  "+
                " CATCH STOP ($RC, 'call error:' || $ERRMSG); return;";
                // call_dbproc nests a call to DBPF_TAB1_COL1, so calling it exercises both the
                // nested call and the table read.
                stmt2.executeUpdate(stmt_str);

                call2 = new TestCallableStatement( this, con2, "call DBPF2.call_dbproc(:a)");
                call2.registerOutParameter(1,Types.VARCHAR);
                // DBPF2 calls its own procedure here outside any inner try, so a failure goes to
                // the outer catch and skips all later checks.
                call2.execute();

                stmt2.executeUpdate("grant execute on execute_stmt to DBPF3");
                stmt2.executeUpdate("grant execute on DBPF_TAB1_COL1 to DBPF3");
                // DBPF3 receives execute on all three procedures but no privilege on DBPF1's
                // table.
                stmt2.executeUpdate("grant execute on call_dbproc to DBPF3");

                con2.commit();

                // Statement
                con3 = getDatabase().connect(DbProcFunctionTest.m_user3,DbProcFunctionTest.m_user3pw);
                stmt3 = new TestStatement( null, con3);

                // start calling the dbprocedures

                call3 = new TestCallableStatement( this, con3, "call DBPF2.call_dbproc(:a)");
                // This callable statement is executed twice below without being recreated.
                call3.registerOutParameter(1,Types.VARCHAR);
                // all dbprocs calls should fail, since the required privileges are missing

                try {
                    // -4004 is accepted and any other error is reported. Success is reported
                    // as well.
                    call3.execute();
                    // Reaching this line means the call succeeded, which is reported as a failure.
                    handleExceptions(new SQLException("call_dbproc succeeded without the required privileges"));
                }
                catch (SQLException sqle)
                {
                    // Only -4004 is accepted; any other code is reported.
                    if((sqle.getErrorCode() != DBERR_UNKNOWN_TABLENAME) )
                      {
                        handleExceptions(sqle);
                      }
                }


                try {
                    // The select runs inside DBPF2's procedure on behalf of DBPF3.
                    stmt3.executeUpdate("call DBPF2.execute_stmt('select * from DBPF1.DBPF_TAB1')");
                    handleExceptions(new SQLException("execute_stmt succeeded without the required privileges"));
                }
                catch (SQLException sqle)
                {
                    if((sqle.getErrorCode() != DBERR_UNKNOWN_TABLENAME) )
                      {
                        handleExceptions(sqle);
                      }
                }

                try {
                    call3.execute();
                    // Repeats the first call on the same statement to check that the refusal
                    // persists.
                    handleExceptions(new SQLException("second call_dbproc succeeded without the required privileges"));
                }
                catch (SQLException sqle)
                {
                    if((sqle.getErrorCode() != DBERR_UNKNOWN_TABLENAME) )
                      {
                        handleExceptions(sqle);
                      }
                }

                // now grant select with grant option
                stmt1.executeUpdate("GRANT SELECT ON DBPF_TAB1 TO DBPF2 with grant option");
                // After this commit both calls below must succeed; they are not wrapped, so any
                // error goes to the outer catch.
                con1.commit();

                // all dbprocs calls should work

                call3.execute();
                stmt3.executeUpdate("call DBPF2.execute_stmt('select * from DBPF1.DBPF_TAB1')");

                // now revoke execute grant on DBPF_TAB1_COL1 and check the call fails with
                // error -4016

                stmt2.executeUpdate("revoke execute on DBPF_TAB1_COL1 from DBPF3");
                // The revoke is committed before DBPF3's session is closed and reopened, so the
                // retry uses a new connection and a new callable statement.
                con2.commit();
                stmt3.close();
                call3.close();
                con3.close();

                con3 = getDatabase().connect(DbProcFunctionTest.m_user3,DbProcFunctionTest.m_user3pw);
                call3 = new TestCallableStatement( this, con3, "call DBPF2.call_dbproc(:a)");
                call3.registerOutParameter(1,Types.VARCHAR);
                // this call should fail!

                try
                {
                    call3.execute();
                    handleExceptions(new SQLException("call_dbproc succeeded after execute on DBPF_TAB1_COL1 was revoked"));
                }
                catch (SQLException sqle)
                {
                    // Only -4016 is accepted here; any other code is reported.
                    if((sqle.getErrorCode() != DBERR_UNKNOWN_DBPROCNAME) )
                      {
                        handleExceptions(sqle);
                      }
                }
                }
              }
              catch(Exception e) {
                 // Any unexpected error, including one from a step that must succeed, is reported
                 // here and ends the checks.
                 handleExceptions(e);
              }

        } // end try
        finally {

            try
            {
                // CLOSE EVERYTHING
                stmt1.close();
                // One catch covers the whole sequence, so the first exception, such as from a
                // statement still null after an early exit, skips every later commit and close.
                con1.commit();
                con1.close();
                if (call2 != null) call2.close();
                stmt2.close();
                con2.commit();
                con2.close();
                if (call3 != null) call3.close();
                con3.commit();
                con3.close();
            }
            catch(Exception e1) {}
        } // finally

    }
}
