package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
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
   * The same value is used as the user name and the password. Both are concatenated unquoted into
   * the CREATE USER and DROP USER statements below.
   */
  private static final String mUser = "BERLIN";
  
  private static final String mPassword = "BERLIN";
  
  /**
   * Set only in run, and only when the kernel version compares "<=" to "7.4.2".
   * When true, every block guarded by !isOldRelease is skipped, including the counter increments
   * inside them. The "14/N" labels match the veri_14_NN and expl_14_NN suffixes only when this
   * is false.
   */
  private boolean isOldRelease = false;
  
  
  /**
   * Constructs a new OuterJoin3 - TestObject.
   * 
   * @throws	TestDatabaseException
   * @throws SQLException
   */
  public OuterJoin3()
      throws TestDatabaseException, SQLException
  {
  }
  
  /**
   * Clean up the tests
   * 
   * @throws		TestCaseException	Throws if an error occurs.
   */
    
  static public void cleanUp()
      throws TestCaseException
  {
    Connection con = null;
    TestStatement stmt = null;
    
    try {
      // Connects with the framework's own user, because the test user is the one being dropped.
      con = getDatabase().connect(getUser(), getPassword());
      stmt = new TestStatement(null, con);
      // A failing drop, for example when the user does not exist, is ignored so that clean up
      // still succeeds.
      stmt.enableExceptions(false);
      
      stmt.executeUpdate("Drop user "+mUser);
      stmt.enableExceptions(true);
      // The statement and connection are closed here and again in finally. Any exception from the
      // second close is ignored.
      stmt.close();
      con.close();
    } 
    catch (Exception e) {
	   	// The global message only records the failure. The cause travels on in the exception text,
	   	// and the original exception is not chained.
	   	addGlobalMessage("Clean up", 'E', "failed");
	   	throw new TestCaseException("Error during clean up: "+e.getMessage());
    }
    finally
    {
      try
      {
	      // Only errors from closing are ignored here. If connect failed, stmt and con are still
	      // null, and the resulting NullPointerException is swallowed as well.
	      stmt.close();
        con.close();
      }
      catch (Exception ex)
      {}
    }
  }
  
  /**
   * Builds an expected plan for a test group 14 query. Each addTable/addStrategy pair is closed by
   * add() as one entry, in the order the tables are accessed. The expl_14_* builders differ mainly
   * in this order and in which tables use "Join Via Key Column" on K1 versus "Table Scan", so
   * reordering the blocks changes the expectation.
   */
  private ExplainObject expl_14_01() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    // Every expected plan in this group marks the result as copied.
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  /**
   * Same tables as expl_14_01, but T142 is accessed before T141.
   */
  private ExplainObject expl_14_03() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  /**
   * T141 comes last here and is scanned, not joined via key.
   */
  private ExplainObject expl_14_04() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  /**
   * All three tables are scanned, with T143 accessed first.
   */
  private ExplainObject expl_14_06() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  /**
   * Four-table variant: only T141 is scanned, and T142, T143 and T144 are each joined via key
   * column K1 in that order.
   */
  private ExplainObject expl_14_07() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_08() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_09() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_10() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_11() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_12() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_13() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_14() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  /**
   * Three leading table scans, and only T144 is joined via key column K1.
   */
  private ExplainObject expl_14_15() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  /**
   * Every table is accessed by table scan, in the order T142, T143, T144, T141.
   */
  private ExplainObject expl_14_16() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_17() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_18() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_20() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_21() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_22() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_23() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_24() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_25() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_26() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_27() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_28() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_29() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  private ExplainObject expl_14_30() throws ExplainException      //get_explain_class {
  {
    ExplainObject pExpl;
    
    pExpl = new ExplainObject();
    
    pExpl.addTable("T144");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T141");
    pExpl.addStrategy("Table Scan");
    pExpl.add();
    
    pExpl.addTable("T143");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.addTable("T142");
    pExpl.addStrategy("Join Via Key Column", "K1");
    pExpl.add();
    
    pExpl.setResultIsCopied(true);
    
    return pExpl;
  }

  //------------------------------get_explain_class }------------------------------//
  
   /**
   * Gets the test class id.
   * 
   * @return		The id of the test class.
   */
  
  static public String getTestClassId()
  {
		// Returns the class name as the test class id.
		return "OuterJoin3";
  }
  
  /**
   * Prepares the tests.
   * Any preparation actions should be executed inside this method.
   *
   *
   * @throws		TestCaseException	Throws if an error occurs.
   */
    
  static public void prepare()
      throws TestCaseException
  {
    Connection con = null;
    TestStatement stmt = null;
    
    try {
      // Connects with the framework's own user rather than the test user, because the test user is
      // dropped and recreated on this connection.
      con = getDatabase().connect(getUser(), getPassword());
      stmt = new TestStatement(null, con);
      // Exceptions are off so that dropping a user that does not exist yet does not abort
      // preparation.
      stmt.enableExceptions(false);

      stmt.executeUpdate("Drop user "+mUser);
      // Turned back on before the create, so a failing CREATE USER reaches the catch block and
      // fails the preparation.
      stmt.enableExceptions(true);
      
      // Creates the user that run connects with. It is dropped first, so repeated preparations
      // start from a fresh user.
      stmt.executeUpdate("Create user "+mUser+" password "+mPassword+" resource not exclusive");
    } 
    catch (Exception e) {
	   	// The global message only records the failure. The cause travels on in the exception text,
	   	// and the original exception is not chained.
	   	addGlobalMessage("Preparation", 'E', "failed");
	   	throw new TestCaseException("Error during preparation: "+e.getMessage());
    }
    finally
    {
      try
      {
	      // If connect or the TestStatement constructor failed, the null reference throws here,
	      // and that exception is ignored like any close error.
	      stmt.close();
        con.close();
      }
      catch (Exception ex)
      {}
    }
  }
  
  /**
   * Runs the test.
   */
    
  public void run()
  {
    Connection con = null;
    
    setAutoStep(false);
    try {
		  // A TestDatabaseException while reading the kernel version is swallowed, and
		  // isOldRelease then stays false. The test groups still run.
		  if (
		  		TestDriver.compareRelease(
					((TestDatabaseSap) getDatabase()).getKernelVersion(),
		  			"<=", "7.4.2"))
		  {
				System.out.println("Old release = true");
		  		isOldRelease = true;
		  }
		  
    } catch (TestDatabaseException tpe) {}
    
    try
    {
      // Connects as the user that prepare creates, so prepare must have run successfully before
      // this method. cleanUp drops that user afterwards.
      con = getDatabase().connect(mUser, mPassword);
      // All groups share one connection and run in this fixed order. An exception in any group
      // skips every later group, including group 14, and goes to handleExceptions.
      runTestGroup1(con);
      runTestGroup2(con);
      runTestGroup3(con);
      runTestGroup4(con);
      runTestGroup5(con);
      runTestGroup6(con);
      runTestGroup7(con);
      runTestGroup8(con);
      runTestGroup9(con);
      runTestGroup10(con);
      runTestGroup11(con);
      runTestGroup12(con);
      runTestGroup13(con);
      
      // Run test group 14 only if the database version is lower or equal
      // than 7.4.4.1.
	  if(((TestDatabaseSap) getDatabase()).getKernelVersion() == null || 
	     ((TestDatabaseSap) getDatabase()).getKernelBuild() == null)
	  {
	  	// A missing version or build only adds an error message here. Group 14 is skipped, the
	  	// method still ends normally, and the connection is closed in finally. The null check must
	  	// come first because the comparison below concatenates both values and calls substring on
	  	// the build.
	  	addGlobalMessage("Check database version", 'E', 
	  			"ERROR!\n" +
				"Can not read database version or build.\n" +
				"Version: " + ((TestDatabaseSap) getDatabase()).getKernelVersion() +
				"\nBuild: " + ((TestDatabaseSap) getDatabase()).getKernelBuild());
	  }
	  else
	  {
		  if(TestDriver.compareRelease(
				((TestDatabaseSap) getDatabase()).getKernelVersion() + "." + 
				((TestDatabaseSap) getDatabase()).getKernelBuild().substring(0, 3), 
		  		"<=", "7.4.4.1"))
		  {
			runTestGroup14(con);
			}
	  }
    } 
    catch (Exception ex) 
    {
		  handleExceptions(ex);
    }
    finally
    {
      try
      {
        // con is null when connect failed. The NullPointerException from close is then swallowed,
        // so run never throws from here.
        con.close();
      }
      catch (Exception ex)
      {}
    }
  }
  
  

/**
 * Outer-join tests on three small tables, T11, T12 and T13. Each case reports under the label "1/"
 * plus a running number, with a "p" suffix for the check of an intermediate table.
 */

	/**
	 * Creates and fills the three tables, then runs cases JOIN-01-01 to JOIN-01-12. A setup
	 * failure ends the method, while a failing case goes to handleExceptions and the next case
	 * still runs.
	 */
	private void runTestGroup1(Connection c) throws TestCaseException {
		TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		String TG = "1/";
		int counter = 0;
		
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			// Create Table T11
			sql = "Create table T11 ( A fixed(6) key, B char(3) )";
			stmt.executeUpdate(sql);
			
			// Create Table T12
			sql = "Create table T12 ( C fixed(6), D char(3) )";
			stmt.executeUpdate(sql);
			
			// Create Table T13
			sql = "Create table T13 ( E fixed(6), F char(3) )";
			stmt.executeUpdate(sql);
			
			// check that the tables exist
			stmt.executeQuery("Select tablename from TABLES where tablename='T11'");
			// A zero row count from the catalog query means the create did not take effect.
			if (stmt.getResultCounter() == 0) {
				throw new TestCaseException("Table T11 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T12'");
			if (stmt.getResultCounter() == 0) {
				throw new TestCaseException("Table T12 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T13'");
			if (stmt.getResultCounter() == 0) {
				throw new TestCaseException("Table T13 not found");
			}

			// initialize T11
			sql = "Insert into T11 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T11 values (5, 'qwe')";
			stmt.executeUpdate(sql);
			sql = "Select * from T11";
			stmt.executeQuery(sql);
			// Expected rows of T11 are keys 1 to 5; 5 is the only key with no equal value in T12's
			// column C.
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			if (!checkQuery(stmt, veriComplete, "Fill T11")) {
				throw new TestCaseException("Error in filling table T11");
			}

			// initialize T12
			veriComplete.clear();
			sql = "Insert into T12 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (4, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T12 values (6, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Select * from T12";
			stmt.executeQuery(sql);
			// C holds 0 and 6, which have no partner in T11's key A; these rows exercise the outer
			// side of A (+) = C.
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (!checkQuery(stmt, veriComplete, "Fill T12")) {
				throw new TestCaseException("Error in filling table T12");
			}

			// initialize T13
			veriComplete.clear();
			sql = "Insert into T13 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (4, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Insert into T13 values (8, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Select * from T13";
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (!checkQuery(stmt, veriComplete, "Fill T13")) {
				throw new TestCaseException("Error in filling table T13");
			}

			veriComplete.clear();
		} catch (Exception e) {
			// Every setup failure, including the checks above, leaves as a TestCaseException that
			// carries only the message.
			throw new TestCaseException(e.getMessage());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
			veriComplete.clear();
		}
		
		// JOIN-01-01
		try {
			// The counter advances before the case, so the "p" check and the final check share one
			// number.
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The (+) marks T11 as the optional side, so all six T12 rows stay. C = 0 and C = 6
			// get null A and B, and T11 row 5 has no partner and is dropped.
			sql = "Create table TEMP.ERG as Select * from T11, T12 where A (+) = C";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			// The return value is ignored here, unlike in setup, so a mismatch does not stop the
			// group.
			checkQuery(stmt, veri_01_01p(veriComplete), TG + counter + "p");//veri_01_01p
			// There is no join condition, so 6 rows of TEMP.ERG times 5 rows of T13 give 30 rows.
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T13";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_01(veriComplete), TG + counter);//veri_01_01
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			// Every veri_ call receives the same container, so it is emptied after each case.
			veriComplete.clear();
			try {
				// TEMP.ERG is dropped here so the next case can create it again. An exception from
				// the drop or the close is swallowed.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-02
		try {
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// This is a plain cross product of 6 times 5 = 30 rows; the outer join with T11
			// follows in the second query.
			sql = "Create table TEMP.ERG as Select * from T12, T13";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_02p(veriComplete), TG + counter + "p");//veri_01_02p
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T11 where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_02(veriComplete), TG + counter);//veri_01_02
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-03
		try {
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Create table TEMP.ERG as Select * from T11, T12 where A (+) = C";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_03p(veriComplete), TG + counter + "p");//veri_01_03p
			// This inner join comes after the outer join. Only C values 1 to 4 appear in E, so the
			// null-A rows for C = 0 and C = 6 drop out.
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T13 where C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_03(veriComplete), TG + counter);//veri_01_03
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-04
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Uses the same predicates as JOIN-01-03, but in one statement instead of through
			// TEMP.ERG.
			sql = "Select A, B, C, D, E, F from T11, T12, T13 where A (+) = C and C = E";
			stmt.executeQuery(sql);
			// The counter is incremented inside the label, so it moves only once the query has
			// returned.
			checkQuery(stmt, veri_01_04(veriComplete), TG + ++counter);//veri_01_04
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-05
		try {
			// Repeats JOIN-01-01 with the same expected rows under a new label.
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Create table TEMP.ERG as Select * from T11, T12 where A (+) = C";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_01p(veriComplete), TG + counter + "p");//veri_01_01p
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T13";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_01(veriComplete), TG + counter);//veri_01_01
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-06
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Cases 06 to 11 run this query over all six orders of the three tables in the
			// brackets.
			sql = "Select A, B, C, D, E, F from <T11, T12, T13> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_06(veriComplete), TG + ++counter);//veri_01_06
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-07
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T11, T13, T12> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_07(veriComplete), TG + ++counter);//veri_01_07
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-08
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T12, T11, T13> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_08(veriComplete), TG + ++counter);//veri_01_08
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-09
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T12, T13, T11> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_09(veriComplete), TG + ++counter);//veri_01_09
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-10
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T13, T11, T12> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_10(veriComplete), TG + ++counter);//veri_01_10
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-11
		try {
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sql = "Select A, B, C, D, E, F from <T13, T12, T11> where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_11(veriComplete), TG + ++counter);//veri_01_11
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

		// JOIN-01-12
		try {
			counter++;
			stmt = new TestStatement(this, c, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Here the inner join comes first: C = E keeps the four rows with C from 1 to 4, and
			// T11 is then outer-joined to them.
			sql = "Create table TEMP.ERG as Select * from T12, T13 where C = E";
			stmt.executeUpdate(sql);
			sql = "Select * from TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_12p(veriComplete), TG + counter + "p");//veri_01_12p
			sql = "Select A, B, C, D, E, F from TEMP.ERG, T11 where A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_01_12(veriComplete), TG + counter);//veri_01_12
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e1) {
				//closing not possible
			}
		}

	}

/**
 * Optimizer tests for outer joins over three tables, T101, T102 and T103.
 */
    /**
     * Creates and fills the three tables, then runs twelve join checks labelled "10/1" to "10/12".
     * A check that builds TEMP.ERG first also verifies that table under the same label with "p"
     * added. Setup errors abort the group, while errors in a check go to handleExceptions and the
     * next check still runs.
     */
    private void runTestGroup10(Connection pConnection) throws TestCaseException
    {
    	TestStatement stmt = null;
    	String 		sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
    	String TG = "10/";
    	int counter = 0;
    	
    	try {
			stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
    		// Join keys: A holds 1..5, C holds 0,1,2,3,4,6 and E holds 1,2,3,4,8. So A=5, C=0, C=6
    		// and E=8 never find a partner.
    		stmt.executeUpdate("Create table T101 ( A fixed(6), B char(3))");
    		stmt.executeUpdate("Create table T102 ( C fixed(6), D char(3))");
    		stmt.executeUpdate("Create table T103 ( E fixed(6), F char(3))");
    		stmt.executeQuery("Select tablename from TABLES where tablename='T101'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Table T101 not found");
    		stmt.executeQuery("Select tablename from TABLES where tablename='T102'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Table T102 not found");
    		stmt.executeQuery("Select tablename from TABLES where tablename='T103'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Table T103 not found");
    		stmt.executeUpdate("Create index T101_A on T101(A)");
    		// This only filters by table name, so any index on T101 passes, not just T101_A.
    		stmt.executeQuery("Select tablename from INDEXES where tablename ='T101'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Index T101(A) not found");
    		stmt.executeUpdate("Create index T102_C on T102(C)");
    		stmt.executeQuery("Select tablename from INDEXES where tablename ='T102'");
    		if( stmt.getResultCounter() == 0 )
    			throw new TestCaseException("Index T102(C) not found");

    		// Fill T101
    		sql = "Insert into T101 values (1, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (2, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (3, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (4, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T101 values (5, 'qwe')";
    		stmt.executeUpdate(sql);
    		// T101 and T102 get an index and column statistics on their join key. T103 gets
    		// neither.
    		stmt.executeUpdate("Update stat column T101.A");
    		
    		// Verify
    		sql = "Select * from T101";
    		stmt.executeQuery(sql);
    		veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
    		// Only the setup checks act on checkQuery's result. A wrong fill stops the group
    		// before any join is checked.
    		if( false == checkQuery(stmt, veriComplete, "Fill T101"))
    			throw new TestCaseException("Error in filling table T101");
			veriComplete.clear();
    		
    		// Fill T102
    		sql = "Insert into T102 values (0, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (1, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (2, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (3, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (4, 'hij')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T102 values (6, 'hij')";
    		stmt.executeUpdate(sql);
    		stmt.executeUpdate("Update stat column T102.C");
    		//Verify
    		sql = "Select * from T102";
    		stmt.executeQuery(sql);
    		veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
    		if( false == checkQuery(stmt, veriComplete, "Fill T102"))
    			throw new TestCaseException("Error in filling table T102");
			veriComplete.clear();
    		
    		// Fill T103
    		sql = "Insert into T103 values (1, 'def')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (2, 'hij')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (3, 'abc')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (4, 'fed')";
    		stmt.executeUpdate(sql);
    		sql = "Insert into T103 values (8, 'fed')";
    		stmt.executeUpdate(sql);
			sql = "Select * from T103";
    		stmt.executeQuery(sql);
    		veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
    		if( false == checkQuery(stmt, veriComplete, "Fill T103"))
    			throw new TestCaseException("Error in filling table T103");
			veriComplete.clear();

    	} catch (Exception e) {
    		throw new TestCaseException(e.getMessage());
    	} finally{
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
			veriComplete.clear();
    	}

		// Every check opens its own statement because the previous one was closed in its finally
		// block.
		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
			// A and C match for 1 to 4. C=0 and C=6 have no row in T101, and A=5 has no row in
			// T102.
			sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T101, T102 "+
			          "WHERE A (+) = C";
       		stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			// The result is not checked here, so a wrong TEMP.ERG still lets the second query run.
			checkQuery(stmt, veri_10_01p(veriComplete), TG+counter+"p");
			// With no WHERE clause, every TEMP.ERG row pairs with all 5 rows of T103.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_01(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				// TEMP.ERG must be dropped so the next check can create it again. A failed drop is
				// swallowed.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
			// This is the full cross product: 6 T102 rows times 5 T103 rows gives 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T102, T103";
       		stmt.executeUpdate(sql);
   			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_02p(veriComplete), TG+counter+"p");
			stmt.executeQuery("SELECT A, B, C, D, E, F FROM TEMP.ERG, T101 WHERE A (+) = C");
			checkQuery(stmt, veri_10_02(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
			veriComplete.clear();
		}

		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T101, T102 "+
			          "WHERE A (+) = C";
       		stmt.executeUpdate(sql);
   			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_03p(veriComplete), TG+counter+"p");
			// This repeats check 1, but joins T103 on C = E instead of taking the full cross
			// product.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103 WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_03(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
  				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Checks without a temp table raise counter inside the label. Each check must raise it
		// exactly once, or the labels drift away from the veri_10_NN names.
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		// Check 3 as one statement, with no intermediate table.
       		sql = "SELECT A, B, C, D, E, F FROM T101, T102, T103 WHERE A (+) = C AND C = E";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_04(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T101, T102 "+
			          "WHERE A (+) = C";
       		stmt.executeUpdate(sql);
       		sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_05p(veriComplete), TG+counter+"p");
			// Same statements as check 1, checked against veri_10_05.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_05(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Fifth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T1 OUTERJOIN T2 OUTERJOIN T3)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		// Checks 6 to 11 share this predicate. They differ only in the order of the tables
       		// inside the angle brackets, and each order has its own expected result.
       		sql = "SELECT A, B, C, D, E, F FROM <T101, T102, T103> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_06(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Sixth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T1 OUTERJOIN T3 OUTERJOIN T2)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T101, T103, T102> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_07(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Seventh abstract 3 TABLE join query:
       	//   SELECT ... FROM (T2 OUTERJOIN T1 OUTERJOIN T3)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T102, T101, T103> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_08(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Eighth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T2 OUTERJOIN T3 OUTERJOIN T1)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T102, T103, T101> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_09(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Nineth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T3 OUTERJOIN T1 OUTERJOIN T2)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T103, T101, T102> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_10(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}

		// Tenth abstract 3 TABLE join query:
       	//   SELECT ... FROM (T3 OUTERJOIN T2 OUTERJOIN T1)
		try {   
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		sql = "SELECT A, B, C, D, E, F FROM <T103, T102, T101> WHERE A (+) = C";
       		stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_11(veriComplete), TG+(++counter));
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.close();
			} catch (SQLException ignore){
			}
		}
		
		// Eleventh 3 TABLE join query in the nested form:
       	//   SELECT ... FROM T1 OUTERJOIN (T2 INNERJOIN T3)
		try {
			++counter;
       		stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
       		// C = E keeps C 1 to 4, so 4 rows. C=0, C=6 and E=8 drop out.
       		sql = "CREATE TABLE TEMP.ERG AS "+
			          "SELECT * FROM T102, T103 "+
			          "WHERE C = E";
       		stmt.executeUpdate(sql);
       		sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_12p(veriComplete), TG+counter+"p");
			// Every TEMP.ERG row has C in 1 to 4, so each one finds a T101 row with the same A.
			sql = "SELECT A, B, C, D, E, F FROM T101, TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_10_12(veriComplete), TG+counter);
		} catch (Exception e){
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException ignore){
			}
		}
    }


  /**
   * Builds and fills T111, T112 and T113, then runs outer-join variants, each labelled "11/<n>".
   * Where part of a join is first stored in TEMP.ERG, that stored result is checked under the
   * label "11/<n>p" before the final query runs.
   */
  private void runTestGroup11(Connection pConnection) throws TestCaseException{
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    // The prefix is joined to counter to give labels such as "11/1" and "11/1p".
    String TG = "11/";

    // Blocks that raise this at their start and blocks that use ++counter in the label both give
    // the next number, so the labels run 1 to 12 in order.
    int counter = 0;

    //
    // Build Test Tables
    //
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // Create Tables
      stmt.executeUpdate("Create table T111 ( A fixed(6), B char(3))");
      stmt.executeUpdate("Create table T112 ( C fixed(6), D char(3))");
      stmt.executeUpdate("Create table T113 ( E fixed(6), F char(3))");

      // Check, if tables exist
      stmt.executeQuery("Select tablename from TABLES where tablename='T111'");
      // A count of zero from the catalog query means the CREATE did not take effect, and the group
      // stops here.
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Table T111 not found");
      } // end if

      stmt.executeQuery("Select tablename from TABLES where tablename='T112'");
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Table T112 not found");
      } // end if

      stmt.executeQuery("Select tablename from TABLES where tablename='T113'");
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Table T113 not found");
      } // end if

      // Create index
      stmt.executeUpdate("Create index T111_AB on T111(A,B)");

      // Check, if index exist
      stmt.executeQuery("Select tablename from INDEXES where tablename ='T111'");
      // Any index row for T111 satisfies this check; the index name is not part of the query.
      if (stmt.getResultCounter() == 0) {
        throw new TestCaseException("Index T111(A,B) not found");
      } // end if

      // Fill tables and verify contents
      sql = "Insert into T111 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (2, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (4, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T111 values (5, 'qwe')";
      stmt.executeUpdate(sql);

      // Statistics are refreshed only for T111, after its five rows are in. T112 and T113 are
      // joined without such an update.
      stmt.executeUpdate("Update stat column (*) for T111");

      sql = "Select * from T111";

      stmt.executeQuery(sql);
      // Expected rows are given as one string of "(value, 'value')" tuples, in the order shown.
      veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
      if (!checkQuery(stmt, veriComplete, "Fill T111")) {
        throw new TestCaseException("Error in filling table T111");
      } // end if
      // Expected data is cleared between fills so the next check does not also expect these rows.
      veriComplete.clear();

      sql = "Insert into T112 values (0, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (2, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (4, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T112 values (6, 'hij')";
      stmt.executeUpdate(sql);

      sql = "Select * from T112";

      stmt.executeQuery(sql);
      veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
      if (!checkQuery(stmt, veriComplete, "Fill T112")) {
        throw new TestCaseException("Error in filling table T112");
      } // end if
      veriComplete.clear();

      sql = "Insert into T113 values (1, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (2, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (3, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (4, 'fed')";
      stmt.executeUpdate(sql);
      sql = "Insert into T113 values (8, 'fed')";
      stmt.executeUpdate(sql);

      sql = "Select * from T113";

      stmt.executeQuery(sql);
      veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
      if (!checkQuery(stmt, veriComplete, "Fill T113")) {
        throw new TestCaseException("Error in filling table T113");
      } // end if
      veriComplete.clear();
    } // end try
    catch (Exception e) {
       // A setup failure is rethrown and ends the group. The later blocks pass their errors to
       // handleExceptions instead.
       throw new TestCaseException(e.getMessage());
    } // end catch
    finally {
      // Close Statement Object
      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}

      // Clearing here means the first test block starts with no expected rows left from setup.
      veriComplete.clear();
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM (T111, T112)<+>, T113 WHERE ...
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // A (+) = C keeps every T112 row. C = 1..4 match A, while C = 0 and C = 6 get NULL for A and
      // B, and A = 5 drops out, so TEMP.ERG has 6 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T111, T112 WHERE A (+) = C";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      // The checkQuery result is not tested here, so a mismatch does not stop the remaining
      // blocks.
      checkQuery(stmt, veri_11_01p(veriComplete), TG + counter + "p");

      // With no predicate, this is a cross product: 6 TEMP.ERG rows times 5 T113 rows gives 30
      // rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_01(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        // The drop runs on the statement before it is closed, so the next block can create
        // TEMP.ERG again under the same name.
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM T111 <+>, (T112, T113) WHERE ..
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // This is T112 times T113 with no predicate, giving 6 x 5 = 30 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T112, T113";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_02p(veriComplete), TG + counter + "p");

      // Every one of the 30 rows is kept. The 10 rows with C = 0 or C = 6 get NULL for A and B.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T111 WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_02(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}

      // Clear veriComplete Object
      veriComplete.clear();
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM (T111, T112)<+>, T113 WHERE C = E
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T111, T112 WHERE A (+) = C";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_03p(veriComplete), TG + counter + "p");

      // E takes the values 1, 2, 3, 4 and 8, so only C = 1..4 match. The NULL-extended rows for C
      // = 0 and C = 6 are dropped, leaving 4 rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113 WHERE C = E";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_03(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM T111 <+>, T112, T113 WHERE C = E
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // This is the single-statement form of test 3. C = E removes the rows that the outer join
      // extended with NULLs, so it is checked against veri_11_04.
      sql = "SELECT A, B, C, D, E, F FROM T111, T112, T113 WHERE A (+) = C AND C = E";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_04(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM (T111, T112)<+>, T113 WHERE ...
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // The statements are the same as in test 1, but results are checked against veri_11_05p and
      // veri_11_05.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T111, T112 WHERE A (+) = C";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_05p(veriComplete), TG + counter + "p");

      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_05(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T111, T112, T113> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // This block and the next five use the same predicate over each order of the three tables
      // inside the angle brackets. Each order has its own expected result.
      sql = "SELECT A, B, C, D, E, F FROM <T111, T112, T113> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_06(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T111, T113, T112> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T111, T113, T112> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_07(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T112, T111, T113> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T112, T111, T113> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_08(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T112, T113, T111> WHERE A (+) = C
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T112, T113, T111> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_09(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T113, T111, T112> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T113, T111, T112> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_10(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM <T113, T112, T111> WHERE ... // See string for details
    ////
    try {
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      sql = "SELECT A, B, C, D, E, F FROM <T113, T112, T111> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_11(veriComplete), TG + ++counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      try {
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally

    ////
    //// SELECT A, B, C, D, E, F FROM T111 <+>, (T112, T113) WHERE ...
    ////
    try {
      counter++;
      stmt = new TestStatement(this, pConnection,
                               java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                               java.sql.ResultSet.CONCUR_READ_ONLY);

      // C = E leaves the 4 rows with C = 1..4 in TEMP.ERG.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T112, T113 WHERE C = E";
      stmt.executeUpdate(sql);

      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_12p(veriComplete), TG + counter + "p");

      // All 4 stored C values have a matching A, so no row here is extended with NULLs.
      sql = "SELECT A, B, C, D, E, F FROM T111, TEMP.ERG WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_11_12(veriComplete), TG + counter);
    } // end try
    catch (Exception e) {
      handleExceptions(e);
    } // end catch
    finally {
      // Clear veriComplete Object
      veriComplete.clear();

      // Drop temp table and close statement object
      try {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      } // end try
      catch (SQLException se) {}
    } // end finally
  } // end runTestGroup11

/**
 * Outer join test on three small tables; group 12 checks each join result against expected rows
 * built by the veri_12_* methods.
 */

    // Test group 12: creates and fills three tables, then runs a series of
    // outer join queries and checks each result.
    private void runTestGroup12 (Connection pConnection)
         throws TestCaseException {

            // --- Variables for the test
            TestStatement stmt = null;
            String sql = null;
            VerificationDataComplete veriComplete = new VerificationDataComplete();
    
            // --- Constants for the test
            String TG = "12/";
    
            // --- Other Variables
            int counter = 0;
    
            // --- initialize Testcase
            try {
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                stmt.executeUpdate(
                    "Create table T121 ( A fixed(6), B char(3))");
                stmt.executeUpdate(
                    "Create table T122 ( C fixed(6), D char(3))");
                stmt.executeUpdate(
                    "Create table T123 ( E fixed(6), F char(3))");
    
                // Each table is confirmed in the TABLES catalog before filling. A zero result
                // count aborts setup with a named table instead of failing later on an insert.
                stmt.executeQuery(
                    "Select tablename from TABLES where tablename='T121'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Table T121 not found");
                stmt.executeQuery(
                    "Select tablename from TABLES where tablename='T122'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Table T122 not found");
                stmt.executeQuery(
                    "Select tablename from TABLES where tablename='T123'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Table T123 not found");
    
    
                // The composite index on T122(C,D) gives T122 an access path through C, the column
                // every outer join here uses. The catalog check below stops setup if the index is
                // missing.
                stmt.executeUpdate("Create index T122_CD on T122(C,D)");
    
                    stmt.executeQuery("Select tablename from INDEXES where tablename ='T122'");
                    if ( stmt.getResultCounter() == 0 )throw new TestCaseException("Index T122(C,D) not found");
    
                // --- Fill the tables
                sql = "Insert into T121 values (1, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (2, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (3, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (4, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T121 values (5, 'qwe')";
                stmt.executeUpdate(sql);
    
                    sql = "Select * from T121";
                    stmt.executeQuery(sql);
    
                    veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
                    if ( !checkQuery(stmt, veriComplete, "Fill T121" ))
                        throw new TestCaseException("Error in filling table T121");
                    veriComplete.clear();
    
                sql = "Insert into T122 values (0, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (1, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (2, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (3, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (4, 'hij')";
                stmt.executeUpdate(sql);
                sql = "Insert into T122 values (6, 'hij')";
                stmt.executeUpdate(sql);
    
                // Statistics are refreshed only after all six T122 rows are in, so they describe
                // the final contents of T122.
                stmt.executeUpdate("Update stat column (*) for T122");
    
                    sql = "Select * from T122";
                    stmt.executeQuery(sql);
    
                    veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
                    if ( !checkQuery(stmt, veriComplete, "Fill T122" ))
                        throw new TestCaseException("Error in filling table T122");
                    veriComplete.clear();
    
                sql = "Insert into T123 values (1, 'def')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (2, 'hij')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (3, 'abc')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (4, 'fed')";
                stmt.executeUpdate(sql);
                sql = "Insert into T123 values (8, 'fed')";
                stmt.executeUpdate(sql);
    
                    sql = "Select * from T123";
                    stmt.executeQuery(sql);
    
                    veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
                    if ( !checkQuery(stmt, veriComplete, "Fill T123" ))
                        throw new TestCaseException("Error in filling table T123");
                    veriComplete.clear();
    
            } catch ( Exception e ) {
                // Any setup failure ends the group here, because every later query depends on
                // these three tables and their exact rows.
                throw new TestCaseException(e.getMessage());
            } finally {
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
                veriComplete.clear();
            }

            // Each query block has its own statement and routes errors to handleExceptions, so one
            // failing query does not stop the blocks after it.
            try {
    
                // The counter is raised once before both checks, so the intermediate check and the
                // final check share a number, e.g. "12/1p" and "12/1".
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // A (+) = C keeps every T122 row and fills A,B with NULL where no T121 row
                // matches. With C in 0,1,2,3,4,6 and A in 1..5 this gives 6 rows: C=0 and C=6 get
                // NULLs, and A=5 is dropped.
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T121, T122 WHERE A (+) = C";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    // The "p" check verifies the materialized intermediate table first, so a wrong
                    // final result can be traced to one of the two steps.
                    checkQuery(stmt,veri_12_01p(veriComplete),TG + counter + "p");
    
                // There is no join condition, so this is a cross product: 6 ERG rows times 5 T123
                // rows gives 30 rows.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_01(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    // TEMP.ERG is dropped in finally because the next block creates a table with
                    // the same name, and that CREATE would fail if this one were left behind.
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // Cross product of T122 and T123: 6 x 5 = 30 rows. Here the outer join is applied
                // afterwards, against the materialized result.
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T122, T123";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_02p(veriComplete),TG + counter + "p");
    
                // Every one of the 30 ERG rows is kept. T121 columns are NULL for the 10 rows with
                // C=0 or C=6.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T121 WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_02(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
                veriComplete.clear();
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T121, T122 WHERE A (+) = C";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_03p(veriComplete),TG + counter + "p");
    
                // C = E is an inner condition. Of the ERG values C 0,1,2,3,4,6, only 1..4 occur in
                // E (1,2,3,4,8), so 4 rows remain and the NULL-extended rows for C=0 and C=6 drop
                // out.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123 WHERE C = E";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_03(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // These are the same predicates as block 3, but in one statement without a
                // temporary table.
                sql   = "SELECT A, B, C, D, E, F FROM T121, T122, T123 WHERE A (+) = C AND C = E";
                stmt.executeQuery(sql);
                    // Pre-increment makes this check number 4, directly after block 3. This block
                    // has no intermediate "p" check.
                    checkQuery(stmt,veri_12_04(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // This repeats the statements of block 1 under its own number and expected data
                // (veri_12_05p, veri_12_05).
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T121, T122 WHERE A (+) = C";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_05p(veriComplete),TG + counter + "p");
    
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_05(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // Blocks 6 to 11 run the same query over all six orders of the tables inside
                // <...>. Each order has its own expected data. T123 has no condition, so each
                // result is 6 outer-joined rows times 5, giving 30 rows.
                sql   = "SELECT A, B, C, D, E, F FROM <T121, T122, T123> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_06(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T121, T123, T122> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_07(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T122, T121, T123> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_08(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T122, T123, T121> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_09(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T123, T121, T122> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_10(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                sql   = "SELECT A, B, C, D, E, F FROM <T123, T122, T121> WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_11(veriComplete),TG + ++counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

            try {
    
                counter++;
    
                stmt = new TestStatement(this,
                                         pConnection,
                                         ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);
    
                // Inner join on C = E gives 4 rows, for C = 1, 2, 3 and 4.
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T122, T123 WHERE C = E";
                stmt.executeUpdate(sql);
    
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_12p(veriComplete),TG + counter + "p");
    
                // All four C values (1..4) exist in T121's A, so this outer join yields 4 rows
                // with no NULL-extended T121 columns.
                sql = "SELECT A, B, C, D, E, F FROM T121, TEMP.ERG WHERE A (+) = C";
                stmt.executeQuery(sql);
                    checkQuery(stmt,veri_12_12(veriComplete),TG + counter);
    
            } catch ( Exception e ) {
                handleExceptions (e);
            } finally {
                veriComplete.clear();
                try {
                    stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                } catch ( SQLException e ) { ; }
            }

    }

/**
 * Outer join tests on three small tables. Setup errors end the group, while each later subtest
 * hands its error to handleExceptions, so the remaining subtests still run.
 */

	/**
	 * test group 13 
	 * generelle Tests mit Outer Joins
	 */

	private void runTestGroup13(Connection pConnection) throws TestCaseException {

		TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		// Check labels take the form "13/<counter>", and a "p" suffix marks the check of the
		// intermediate TEMP.ERG table.
		String TG = "13/";
		int counter = 0;
		
		try {
		    stmt = new TestStatement(this, pConnection,
		            ResultSet.TYPE_SCROLL_SENSITIVE,
		            ResultSet.CONCUR_READ_ONLY);

			// create tables
			stmt.executeUpdate("Create table T131 ( A fixed(6), B char(3))");
			stmt.executeUpdate("Create table T132 ( C fixed(6), D char(3))");
			stmt.executeUpdate("Create table T133 ( E fixed(6), F char(3))");

			// check tables
			stmt.executeQuery("Select tablename from TABLES where tablename='T131'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Table T131 not found");
			stmt.executeQuery("Select tablename from TABLES where tablename='T132'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Table T132 not found");
			stmt.executeQuery("Select tablename from TABLES where tablename='T133'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Table T133 not found");

			// create indices
			stmt.executeUpdate("Create index T131_AB on T131(A,B)");
			stmt.executeQuery("Select tablename from INDEXES where tablename ='T131'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Index T131(A,B) not found");
			stmt.executeUpdate("Create index T132_CD on T132(C,D)");
			stmt.executeQuery("Select tablename from INDEXES where tablename ='T132'");
			if (stmt.getResultCounter() == 0) throw new TestCaseException("Index T132(C,D) not found");

			// fill tables

			// T131 (A, B)
			sql = "Insert into T131 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T131 values (5, 'qwe')";
			stmt.executeUpdate(sql);
			// Only T131 and T132 get an index and column statistics. T133 gets neither.
			stmt.executeUpdate("Update stat column (*) for T131");
			sql = "Select * from T131";
			stmt.executeQuery(sql);
			// prepare verification context
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			if (!checkQuery(stmt, veriComplete, "Fill T131"))
				throw new TestCaseException("Error in filling table T131");
			// The same verification object is reused for every check, so it is cleared after each
			// one.
			veriComplete.clear();

			// T132 (C, D)
			sql = "Insert into T132 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (4, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T132 values (6, 'hij')";
			stmt.executeUpdate(sql);
			stmt.executeUpdate("Update stat column (*) for T132");
			sql = "Select * from T132";
			stmt.executeQuery(sql);
			// prepare verification context
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (!checkQuery(stmt, veriComplete, "Fill T132"))
				throw new TestCaseException("Error in filling table T132");
			veriComplete.clear();

			// T133 (E, F)
			sql = "Insert into T133 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (4, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Insert into T133 values (8, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Select * from T133";
			stmt.executeQuery(sql);
			// prepare verification context
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (!checkQuery(stmt, veriComplete, "Fill T133"))
				throw new TestCaseException("Error in filling table T133");
			veriComplete.clear();

		} catch (Exception e) {
			// Any setup failure becomes a TestCaseException, so the subtests below never run on
			// half-filled tables.
			throw new TestCaseException(e.getMessage());
		} finally {
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
			veriComplete.clear();
		}
 
		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// The (+) marks T131 as the optional side, so every T132 row is kept. C values 0 and 6
			// have no matching A (1..5), so those rows get NULL A and B, giving 6 rows. T131 row
			// A=5 is dropped.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T131, T132 " +
				  "WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_01p(veriComplete), TG+counter+"p");

			// There is no join predicate, so this is a cross product: 6 TEMP.ERG rows x 5 T133
			// rows = 30 rows.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T133";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_01(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			// TEMP.ERG is dropped here so the next subtest can create it again under the same
			// name.
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {} 
		}


		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// This is a plain cross product, 6 x 5 = 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T132, T133";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);

			checkQuery(stmt, veri_13_02p(veriComplete), TG+counter+"p");


			// The outer join runs after the cross product. All 30 rows are kept, and the 10 rows
			// with C = 0 or C = 6 get NULL A and B.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T131 " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);

			checkQuery(stmt, veri_13_02(veriComplete), TG+counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {}
			veriComplete.clear();
		}

		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T131, T132 " +
				  "WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_03p(veriComplete), TG+counter+"p");

			// The inner join on E (1,2,3,4,8) keeps only C = 1..4, so the NULL-padded rows for C =
			// 0 and 6 drop out, leaving 4 rows.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T133 " +
				  "WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_03(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {} 
		}


		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// These are the same predicates as subtest 3, evaluated in a single statement instead
			// of through TEMP.ERG.
			sql = "SELECT A, B, C, D, E, F FROM T131, T132, T133 " +
				  "WHERE A (+) = C AND C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_04(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T131, T132 " +
				  "WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			// This check is labelled without the "p" suffix, so both checks in this block report
			// the same label.
			checkQuery(stmt, veri_13_05p(veriComplete), TG+counter);

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T133";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_05(veriComplete), TG+counter);
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {}
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// This and the next five subtests run one query over all six orderings of the three
			// tables. T133 has no predicate, so it is crossed in each time.
			sql = "SELECT A, B, C, D, E, F FROM <T131, T132, T133> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			// The counter is only incremented when the check is reached. If the query throws,
			// later subtests reuse this number.
			checkQuery(stmt, veri_13_06(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T131, T133, T132> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_07(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T132, T131, T133> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_08(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T132, T133, T131> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_09(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T133, T131, T132> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_10(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}


		try {
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T133, T132, T131> " +
				  "WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_11(veriComplete), TG+(++counter));
		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try { stmt.close(); } catch (SQLException e) { /* do nothing */ }
		}

		
		try {
			counter++;
			stmt = new TestStatement(this, pConnection, 
					ResultSet.TYPE_SCROLL_SENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			// The inner join comes first here: C = E keeps C = 1..4, which is 4 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T132, T133 " +
				  "WHERE C = E";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_12p(veriComplete), TG+counter);

			// Every C in 1..4 finds a matching A, so the outer join pads nothing.
			sql = "SELECT A, B, C, D, E, F FROM T131, " +
				  "TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_13_12(veriComplete), TG+counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();	
			try { stmt.executeUpdate("Drop table TEMP.ERG"); 
				  stmt.close(); } catch (SQLException e) {} 
		}		        
	}

/**
 * Runs test group 14, a set of outer-join queries over four small keyed tables. Each query lists
 * the same tables in a different order inside "< >", and both the returned rows and the reported
 * strategy are checked.
 */

    /**
     * Setup comes first and aborts the whole group by throwing. After that, each query has its own
     * try/catch/finally with a fresh statement. Its exception goes to handleExceptions instead of
     * being rethrown like the setup errors.
     */
    private void runTestGroup14(Connection pConnection) throws TestCaseException {
        TestStatement stmt2 = null;
        String sql = null;
        VerificationDataComplete veriComplete = new VerificationDataComplete();
        // Prefix for the labels that checkQuery, checkStrategy and addMessage report under. The
        // final label is TG + counter, for example "14/7".
        String TG = "14/";
        // Advanced once per query slot, even for slots that have no query, so that N in "14/N"
        // equals the NN of the veri_14_NN and expl_14_NN used in that block. Slots 2, 5 and 19 are
        // only counted, never run.
        int counter = 0;
        try {
            // The setup statement is only closed in the finally below. The query blocks assign a
            // new TestStatement to this same variable.
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            stmt2.executeUpdate("Create table T141 ( K1 fixed(4) key, A1 char(2) )");
            stmt2.executeUpdate("Create table T142 ( K1 fixed(4) key, A2 char(2) )");
            stmt2.executeUpdate("Create table T143 ( K1 fixed(4) key, A3 char(2) )");
            stmt2.executeUpdate("Create table T144 ( K1 fixed(4) key, A4 char(2) )");

            // Each CREATE is confirmed through the TABLES catalog. A zero result count stops setup
            // before any rows are inserted.
            stmt2.executeQuery("Select tablename from TABLES where tablename='T141'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T141 not found");
            }
            stmt2.executeQuery("Select tablename from TABLES where tablename='T142'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T142 not found");
            }
            stmt2.executeQuery("Select tablename from TABLES where tablename='T143'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T143 not found");
            }
            stmt2.executeQuery("Select tablename from TABLES where tablename='T144'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T144 not found");
            }

            // Key layout: T141 holds 1..5, T142 holds 1,3,4, T143 holds 2,4,5 and T144 holds
            // 1,2,3. Every T141 key is matched by some, but not all, of the other tables. Key 4 is
            // in T142 and T143 but not in T144.
            sql = "Insert into T141 values (1, 'A')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (2, 'B')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (3, 'C')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (4, 'D')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (5, 'E')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T141";
            stmt2.executeQuery(sql);
            // The expected rows for each fill are given as one string. If a fill check fails,
            // setup throws, because the join results below depend on this exact data.
            veriComplete.add("(1, 'A') (2, 'B') (3, 'C') (4, 'D') (5, 'E')");
            if (!checkQuery(stmt2, veriComplete, "Fill T141")) {
                throw new TestCaseException("Error in filling table T141");
            }
            // Cleared after each fill so the next table's expectation does not include the
            // previous rows.
            veriComplete.clear();

            sql = "Insert into T142 values (1, 'F')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T142 values (3, 'G')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T142 values (4, 'H')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T142";
            stmt2.executeQuery(sql);
            veriComplete.add("(1, 'F') (3, 'G') (4, 'H')");
            if (!checkQuery(stmt2, veriComplete, "Fill T142")) {
                throw new TestCaseException("Error in filling table T142");
            }
            veriComplete.clear();

            sql = "Insert into T143 values (5, 'I')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T143 values (2, 'J')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T143 values (4, 'K')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T143";
            stmt2.executeQuery(sql);
            // This expectation lists T143 in insert order (5, 2, 4), not in key order.
            veriComplete.add("(5, 'I') (2, 'J') (4, 'K')");
            if (!checkQuery(stmt2, veriComplete, "Fill T143")) {
                throw new TestCaseException("Error in filling table T143");
            }
            veriComplete.clear();

            sql = "Insert into T144 values (1, 'L')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T144 values (2, 'M')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T144 values (3, 'N')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T144";
            stmt2.executeQuery(sql);
            veriComplete.add("(1, 'L') (2, 'M') (3, 'N')");
            if (!checkQuery(stmt2, veriComplete, "Fill T144")) {
                throw new TestCaseException("Error in filling table T144");
            }
            veriComplete.clear();

        } catch (Exception e) {
            // Any setup failure, including an SQLException, ends the group as a TestCaseException
            // that carries only the message.
            throw new TestCaseException(e.getMessage());
        } finally {
            // Runs whether setup finished or threw, so the setup statement is closed in both
            // cases.
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
            // Leaves veriComplete empty for the first query block. Each veri_14_NN call is handed
            // this same object.
            veriComplete.clear();
        }

        // three-table outer joins, with the tables listed in different orders
        if (!isOldRelease) {
            try {
                // Three-table form: T143 is outer-joined both from T141 and from T142. This slot
                // lists the tables in the order T141, T142, T143.
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T141, T142, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";

                // Slot 1. In this block the SQL is built before the counter moves, which has no
                // effect on the label.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt2.executeQuery(sql);
                // The boolean from checkQuery is not acted on here, unlike in the fill checks. A
                // mismatch does not stop the remaining queries.
                checkQuery(stmt2, veri_14_01(veriComplete), TG + counter);
                // The strategy is checked against the expectation for this particular FROM order.
                // Each order has its own expl_14_NN.
                checkStrategy(stmt2, expl_14_01(), TG + counter);

            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                // Cleared in finally so the next veri_14_NN starts from an empty object even if
                // this query threw.
                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
            // Only counts slot 2, so the next block is labelled 14/3 to match veri_14_03 and
            // expl_14_03.
            counter++;

        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Same predicates as slot 1, with T142 listed first.
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T142, T141, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_03(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_03(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T142, T143, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_04(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_04(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        // Only counts slot 5, so the following block is labelled 14/6 to match veri_14_06 and
        // expl_14_06.
        counter++;

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T143, T142, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_06(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_06(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        // four-table joins, with the tables listed in different orders
        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Four-table form. T142 and T143 carry (+), but the T144 predicate has none. The slots
            // from 7 to 30 differ only in the order inside "< >".
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T142, T143, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_07(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_07(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T142, T144, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_08(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_08(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T143, T142, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_09(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_09(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T143, T144, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_10(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_10(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T144, T142, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_11(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_11(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T144, T143, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_12(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_12(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T141, T143, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_13(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_13(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The trailing space at the end of this SQL string is the only textual difference from
            // the other four-table predicates.
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T141, T144, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1 ";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_14(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_14(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T143, T141, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_15(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_15(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        if (!isOldRelease) {
            try {
                // Slot 16, run only when isOldRelease is false.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T143, T144, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                // only the row count is checked here
                if (stmt2.getResultCounter() != 5) {
                    // The mismatch is reported through addMessage with severity 'E' rather than
                    // thrown, so the strategy check below still runs.
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_16(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T144, T141, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_17(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_17(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                // Slot 18 uses the same count-only check as slot 16, with no veri_14_18.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T144, T143, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";

                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_18(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
            // Only counts slot 19, so the next block is labelled 14/20 to match expl_14_20. This
            // increment sits inside the guard.
            counter++;
        }
        if (!isOldRelease) {
            try {
                // Slot 20 is also count-only, with an expected count of 5.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T142, T144, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_20(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T141, T142, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_21(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_21(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T141, T144, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_22(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_22(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        if (!isOldRelease) {
            try {
                // Slot 23 is count-only, as are slots 25 and 27 further down.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T144, T142, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";

                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_23(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                // Slots 23 to 30 each have their own !isOldRelease guard, so all of them are
                // skipped together when it is true.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T144, T141, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_24(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_24(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T142, T143, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_25(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T142, T141, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_26(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_26(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T143, T142, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_27(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T143, T141, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_28(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_28(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                // Here the SQL is assigned before counter++ and before the statement is created.
                // The order does not change the label, because nothing reads counter in between.
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T141, T142, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_29(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_29(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }

        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T141, T143, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_30(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_30(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
    }

/**
 * Outer join tests using the (+) operator on three small tables whose key values overlap only
 * partly, so every join has rows without a partner.
 */

    /**
     * Builds T21, T22 and T23, then checks each outer join result against expected rows. Step
     * labels run "2/1" to "2/12"; a "p" suffix marks the check of the intermediate table.
     */
    private void runTestGroup2(Connection pConnection) throws TestCaseException
    {
        TestStatement stmt = null;
        String        sql  = null;
        int           counter = 0;
        VerificationDataComplete veriComplete = new VerificationDataComplete();
        // Tabellen vorbesetzen
        String TG = "2/" ;
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.executeUpdate("Create table T21 ( A fixed(6), B char(3) )");
            stmt.executeUpdate("Create table T22 ( C fixed(6) key, D char(3) )");
            stmt.executeUpdate("Create table T23 ( E fixed(6), F char(3) )");
            // test if table has been created
            stmt.executeQuery("Select tablename from TABLES where tablename='T21'") ;
            if (stmt.getResultCounter() == 0)
                throw new TestCaseException("Table T21 not found") ;
            stmt.executeQuery("Select tablename from TABLES where tablename='T22'") ;
            if (stmt.getResultCounter() == 0)
                throw new TestCaseException("Table T22 not found") ;
            stmt.executeQuery("Select tablename from TABLES where tablename='T23'") ;
            if (stmt.getResultCounter() == 0)
                throw new TestCaseException("Table T23 not found") ;
            // fill tables
            sql = "Insert into T21 values (1, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (2, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (3, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (4, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T21 values (5, 'qwe')";
            stmt.executeUpdate(sql) ;
            // Verify for Table T21
            sql = "Select * from T21" ;
            stmt.executeQuery(sql) ;
            veriComplete.add ( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')" ) ;
            if (!(checkQuery(stmt, veriComplete, "Fill T21")))
                throw new TestCaseException("Error in filling table T21") ;
            // The verification object is shared by all checks, so it is cleared after each use to
            // keep expected rows from piling up.
            veriComplete.clear() ;
            // T22 has C = 0 and C = 6, which have no partner in T21, and T21 has A = 5, which has
            // none in T22. So both sides of A (+) = C contain unmatched rows.
            sql = "Insert into T22 values (0, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T22 values (1, 'abc')";	
            stmt.executeUpdate(sql) ;
            sql = "Insert into T22 values (2, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T22 values (3, 'def')";
            stmt.executeUpdate(sql) ;	
            sql = "Insert into T22 values (4, 'hij')";
            stmt.executeUpdate(sql) ;	
            sql = "Insert into T22 values (6, 'hij')";
            stmt.executeUpdate(sql) ;
            // Es fehlt eine 5 -> 0, 1, 2, 3, 4; 6
            // Verify for Table T22
            sql = "Select * from T22" ;
            stmt.executeQuery(sql) ;
            veriComplete.add ( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')" ) ;
            if (!(checkQuery(stmt, veriComplete, "Fill T22")))
                throw new TestCaseException("Error in filling table T22") ;
            veriComplete.clear() ;
            // T23 has E = 8 with no C partner, and T22 has C = 0 and C = 6 with no E partner. This
            // makes C = E drop rows on both sides.
            sql = "Insert into T23 values (1, 'def')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (2, 'hij')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (3, 'abc')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (4, 'fed')";
            stmt.executeUpdate(sql) ;
            sql = "Insert into T23 values (8, 'fed')";
            stmt.executeUpdate(sql) ;
            // Verify for Table T23
            sql = "Select * from T23" ;
            stmt.executeQuery(sql) ;
            veriComplete.add ( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')" ) ;
            if (!(checkQuery(stmt, veriComplete, "Fill T23")))
                throw new TestCaseException("Error in filling table T23") ;
            
        } // try
        catch (Exception e)
        {
            // A failure while building or filling the tables ends the whole group, because every
            // later step needs this data. The steps below only call handleExceptions, so the
            // remaining steps still run.
            throw new TestCaseException(e.getMessage()) ;
        } // catch
        finally
        {
            try {
                stmt.close();
            } catch (SQLException s) {}
            veriComplete.clear() ;
        } // finally

        //******************************************
        //** Testteil                             **
        //******************************************
        //Step 100 
        try
        {
            counter++;
            // Each step builds a fresh statement because the finally block of the previous step
            // closes it.
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The (+) marks A as the side that may be null-filled, so all 6 T22 rows remain and C
            // = 0 and C = 6 get null A and B.
            sql = "Create table TEMP.ERG as select * from T21, T22 where A (+) = C";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_01p(veriComplete), TG + counter + "p");
            // There is no join predicate here, so every TEMP.ERG row pairs with each of the 5 T23
            // rows: 6 x 5 = 30 rows.
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T23";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_01(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                // TEMP.ERG is dropped after each step so that the next CREATE TABLE TEMP.ERG does
                // not find it already present.
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 200
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // This materializes the 5 x 6 = 30-row cross product of T22 and T23 first, then
            // applies the outer join to T21 against that result.
            sql = "Create table TEMP.ERG as select * from T22, T23";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_02p(veriComplete), TG + counter + "p");
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T21 where A (+) = C";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_02(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 300 
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Create table TEMP.ERG as select * from T21, T22 where A (+) = C";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_03p(veriComplete), TG + counter + "p");
            // Only C = 1 to 4 find an E, so the null-filled rows for C = 0 and C = 6 drop out
            // here.
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T23 where C = E";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_03(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 400
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Uses the same predicates as step 300 but in one statement over all three tables,
            // with no intermediate table.
            sql = "Select A, B, C, D, E, F from T21, T22, T23 where A (+) = C and C = E";
            stmt.executeQuery(sql) ;
            // The counter is pre-incremented inside the label, which keeps the numbering in step
            // with steps that increment it at the top.
            checkQuery(stmt, veri_02_04(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 500 
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Repeats the statements of step 100 but checks them against its own expected sets.
            sql = "Create table TEMP.ERG as select * from T21, T22 where A (+) = C";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_05p(veriComplete), TG + counter + "p");
            sql = "Select A, B, C, D, E, F from TEMP.ERG, T23";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_05(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 600
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Steps 600 to 1100 run the same query with the three tables listed in angle brackets
            // in each of the six possible orders.
            sql = "Select A, B, C, D, E, F from <T21, T22, T23> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_06(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 700
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T21, T23, T22> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_07(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 800
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T22, T21, T23> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_08(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 900
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T22, T23, T21> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_09(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 1000
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T23, T21, T22> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_10(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 1100
        try
        {
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "Select A, B, C, D, E, F from <T23, T22, T21> where A (+) = C";
            stmt.executeQuery(sql) ;
            checkQuery(stmt, veri_02_11(veriComplete), TG + ++counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
        // Step 1200
        try
        {
            counter++;
            stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // This reverses step 300: the inner join of T22 and T23 is materialized first and the
            // outer join with T21 is applied last.
            sql = "Create table TEMP.ERG as select * from T22, T23 where C = E";
            stmt.executeUpdate(sql);
            sql = "Select * from TEMP.ERG" ;
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_12p(veriComplete), TG + counter + "p");
            sql = "Select A, B, C, D, E, F from T21, TEMP.ERG where A (+) = C";
            stmt.executeQuery(sql);
            checkQuery(stmt, veri_02_12(veriComplete), TG + counter);
        } // try
        catch (Exception e)
        {
            handleExceptions(e) ;
        } // catch
        finally
        {
            veriComplete.clear() ;
            try {
                stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close() ;
            } catch (SQLException s) {}
        } // finally
    }

/**
 * Test group 3 of the outer joins builds three small tables, then runs twelve numbered cases. The
 * cases compare an outer join done in one statement with the same join split over a TEMP.ERG
 * table, and with the table list in every order.
 */

	/**
	 * A setup error ends the group with a TestCaseException. An error in a numbered case goes to
	 * handleExceptions, so the later cases still run.
	 */
	private void runTestGroup3(Connection pConnection)throws TestCaseException{
		/* Testgroup 3 */
		/* create tables and fill it */
		TestStatement stmt = null;
		String sql = null;
		
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		String TG = "3/";
		// Numbers the cases for the labels "3/N", and "3/Np" for the check of the intermediate
		// table. Each case must raise it exactly once, so the labels match the case numbers.
		int counter=0;
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// T31 keys on the pair (A, B); T32 and T33 have no key.
			stmt.executeUpdate("Create table T31 ( A fixed(6) key, B char(3) key)");
			stmt.executeUpdate("Create table T32 ( C fixed(6), D char(3) )");
			stmt.executeUpdate("Create table T33 ( E fixed(6), F char(3) )");
			// Check if table was created!
			stmt.executeQuery("Select tablename from TABLES where tablename='T31'");
			// Zero rows from the catalog query means the table is missing.
			if (!(stmt.getResultCounter()!=0)) {
				throw new TestCaseException("Table T31 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T32'");
			if (!(stmt.getResultCounter()!=0)) {
				throw new TestCaseException("Table T32 not found");
			}
			stmt.executeQuery("Select tablename from TABLES where tablename='T33'");
			if (!(stmt.getResultCounter()!=0)) {
				throw new TestCaseException("Table T33 not found");
			}
			// Fill table T31
			sql ="Insert into T31 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T31 values (5, 'qwe')";
			stmt.executeUpdate(sql);
			sql ="Select * from T31"; 
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			// A setup mismatch aborts the group, since every expected result below rests on these
			// rows.
			if (!checkQuery(stmt, veriComplete, "Fill T31")) {
				throw new TestCaseException("Error in filling table T31");
			}
			// Cleared after each fill so the next expected list does not also hold the previous
			// table's rows.
			veriComplete.clear(); // Fill table T32
			sql ="Insert into T32 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T32 values (4, 'hij')";
			stmt.executeUpdate(sql);
			// C values 0 and 6 have no equal A in T31 (1 to 5), and A = 5 has no equal C; the
			// outer joins below must handle exactly these rows.
			sql ="Insert into T32 values (6, 'hij')";
			stmt.executeUpdate(sql);
			sql ="Select * from T32"; 
			stmt.executeQuery(sql);
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (!checkQuery(stmt, veriComplete, "Fill T32")) {
				throw new TestCaseException("Error in filling table T32");
			}
			veriComplete.clear(); // Fill table T33
			sql ="Insert into T33 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql ="Insert into T33 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql ="Insert into T33 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql ="Insert into T33 values (4, 'fed')";
			stmt.executeUpdate(sql);
			// E = 8 matches no C, so C = E keeps only C values 1 to 4.
			sql ="Insert into T33 values (8, 'fed')";
			stmt.executeUpdate(sql);
			sql ="Select * from T33"; 
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (!checkQuery(stmt, veriComplete, "Fill T33")) {
				throw new TestCaseException("Error in filling table T33");
			}
			veriComplete.clear();
		} catch (Exception e) {
			throw new TestCaseException(e.getMessage());
		} finally {
			try { stmt.close(); } catch (SQLException e) {}
			veriComplete.clear();
		}
		
		try {	/* 1 */
			/* TEMP.ERG from T31, T32 where A(+) = C, then joined with T33 */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// A (+) = C keeps every T32 row. C = 0 and 6 find no A and get null A, B, so TEMP.ERG
			// has 6 rows; crossed with the 5 T33 rows this gives 30.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32 WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			// The return value is not tested, so a mismatch does not stop later cases. The "p"
			// check of TEMP.ERG tells a wrong intermediate table apart from a wrong final join.
			checkQuery(stmt,veri_03_01p(veriComplete), TG + counter + "p");
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_01(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				// TEMP.ERG must be dropped before the next case creates it again; the drop runs on
				// stmt, so it comes before close.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 2 */
			/* TEMP.ERG from T32, T33, then joined with T31 where A(+) = C */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// No predicate, so this is 6 x 5 = 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T32, T33";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_02p(veriComplete), TG + counter + "p");
			// Each T32 value of C appears 5 times here, and C = 0 and 6 get null A, B.
			stmt.executeQuery("SELECT A, B, C, D, E, F FROM TEMP.ERG, T31 WHERE A (+) = C");
			checkQuery(stmt,veri_03_02(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
			veriComplete.clear();
		}
		
		try {	/* 3 */
			/* TEMP.ERG from T31, T32 where A(+) = C, then joined with T33 where C = E */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32 WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_03p(veriComplete), TG + counter + "p");
			// Of the 6 intermediate rows, only C = 1 to 4 equal some E, giving 4 rows; the
			// null-filled rows for C = 0 and 6 drop out.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33 WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_03(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 4 */
			/* Select * from T31, T32, T33 where A(+) = C and C = E */
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Same predicates as case 3, in one statement with no intermediate table.
			sql = "SELECT A, B, C, D, E, F FROM T31, T32, T33 WHERE A (+) = C AND C = E";
			stmt.executeQuery(sql);
			// Pre-increment, so this label reads "3/4".
			checkQuery(stmt,veri_03_04(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 5 */
			/* TEMP.ERG from T31, T32 where A(+) = C, then joined with T33 */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Same statements as case 1.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32 WHERE A (+) = C";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_05p(veriComplete), TG + counter + "p");
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_05(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 6 */
			/* Select * from <T31,T32,T33> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// Cases 6 to 11 run the same query over all six orders of the table list. T33 has no
			// predicate, so it is crossed in.
			sql = "SELECT A, B, C, D, E, F FROM <T31, T32, T33> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_06(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}

		try {	/* 7 */
			/* Select * from <T31,T33,T32> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T31, T33, T32> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_07(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 8 */
			/* Select * from <T32,T31,T33> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T32, T31, T33> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_08(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 9 */
			/* Select * from <T32,T33,T31> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T32, T33, T31> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_09(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 10 */
			/* Select * from <T33,T31,T32> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T33, T31, T32> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_10(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 11 */
			/* Select * from <T33,T32,T31> where A(+) = C*/
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			sql = "SELECT A, B, C, D, E, F FROM <T33, T32, T31> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_11(veriComplete), TG + ++counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {				
				stmt.close();
			} catch(SQLException e) {}
		}
		
		try {	/* 12 */
			/* TEMP.ERG from T32, T33 where C = E, then joined with T31 where A(+) = C */
			counter++;
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// C = E keeps C = 1 to 4, giving 4 rows. Each of these finds an equal A in T31, so the
			// outer join adds no null rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T32, T33 WHERE C = E";
			stmt.executeUpdate(sql);
			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_12p(veriComplete), TG + counter + "p");
			sql = "SELECT A, B, C, D, E, F FROM T31, TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt,veri_03_12(veriComplete), TG + counter);
			
		} catch(Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try {
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch(SQLException e) {}
		}		
	}// runTestgroup3

/**
 * Outer join tests over three small tables. Test group 4 is the part shown here.
 */
  /*
   * Test group 4: fills the tables T41, T42 and T43, runs outer join queries
   * over them and checks each result against its expected verification data.
   */
  private void runTestGroup4( Connection pConnection ) 
        throws TestCaseException
  {
    final String CREATE_TABLE = "Create table ";
    
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    String TG = "4/";
    int counter = 0;
    
    // build up tables
    try 
    {
      // Each block opens its own statement and closes it in its finally, so one block's failure
      // leaves no open statement for the next.
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );

      stmt.executeUpdate(CREATE_TABLE + "T41 ( A fixed(6) key, B char(3))");
      stmt.executeUpdate(CREATE_TABLE + "T42 ( C fixed(6) key, D char(3) )");
      // T43 has no key column, unlike T41 and T42.
      stmt.executeUpdate(CREATE_TABLE + "T43 ( E fixed(6), F char(3) )");
      
      /* check whether tables created properly */
      stmt.executeQuery( "Select tablename from TABLES where tablename='T41'");        
      // A result count of zero means the catalog has no row for the table.
      if ( stmt.getResultCounter() == 0 )
        throw new TestCaseException("Table T41 not found");

      stmt.executeQuery( "Select tablename from TABLES where tablename='T42'");        
      if ( stmt.getResultCounter() == 0 )
        throw new TestCaseException("Table T42 not found");

      stmt.executeQuery( "Select tablename from TABLES where tablename='T43'");        
      if ( stmt.getResultCounter() == 0 )
        throw new TestCaseException("Table T43 not found");

      /* fill of tables - BEGIN */
      sql = "Insert into T41 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (2, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (4, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T41 values (5, 'qwe')";
      stmt.executeUpdate(sql);
        
      sql = "Select * from T41";
      stmt.executeQuery(sql);
      veriComplete.add( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
      // A failed fill aborts the whole group. The query checks below only report their result and
      // go on.
      if (checkQuery(stmt, veriComplete, "Fill T41") == false)
        throw new TestCaseException("Error in filling table T41");            
      veriComplete.clear();  
        
        
      sql = "Insert into T42 values (0, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (2, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T42 values (4, 'hij')";
      stmt.executeUpdate(sql);
      // T42 keys 0 and 6 have no partner in T41, and T41 key 5 has none in T42. These unmatched
      // rows are what make outer join results differ from inner join results.
      sql = "Insert into T42 values (6, 'hij')";
      stmt.executeUpdate(sql);
        
      sql = "Select * from T42";
      stmt.executeQuery(sql);
      veriComplete.add( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')"); 
      if (checkQuery(stmt, veriComplete, "Fill T42") == false)
        throw new TestCaseException("Error in filling table T42");            
      veriComplete.clear();  
        
        
      sql = "Insert into T43 values (1, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T43 values (2, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T43 values (3, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T43 values (4, 'fed')";
      stmt.executeUpdate(sql);
      // E = 8 matches no C value, so this row drops out of every C = E join.
      sql = "Insert into T43 values (8, 'fed')";
      stmt.executeUpdate(sql);
        
      sql = "Select * from T43";
      stmt.executeQuery(sql);
      veriComplete.add( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')"); 
      if (checkQuery(stmt, veriComplete, "Fill T43") == false)
        throw new TestCaseException("Error in filling table T43");            
      veriComplete.clear();
      /* fill of tables - END */    
    } 
    catch (Exception e) 
    {
    	  // Every exception, including SQLException, is rethrown as a TestCaseException that
    	  // carries only the message.
    	  throw new TestCaseException(e.getMessage());
    }
    finally
    {
      try { stmt.close(); } catch (SQLException e1){}
      veriComplete.clear();
    }
    
    // TEMP.ERG = T41, T42 WHERE A (+) = C; then TEMP.ERG, T43
    try 
    {
      // The counter is advanced before any SQL runs, so a failing block still uses up its number.
      // Labels are "4/" plus the counter, for example "4/1p" for the TEMP.ERG check and "4/1" for
      // the final query.
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      // In (+) notation the marked side is optional, so every T42 row is kept. C = 0 and C = 6
      // find no A and get a null A. That gives 6 rows: four matched (C = 1 to 4) and two
      // null-filled.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_01p(veriComplete), TG+counter+"p");

      // With no WHERE clause this is a cross product: 6 TEMP.ERG rows times 5 T43 rows gives 30
      // rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_01(veriComplete), TG+counter);
    } 
    catch (Exception e) 
    {
      // Errors here go to handleExceptions instead of aborting the group as the fill step does.
      this.handleExceptions(e);
    }
    finally 
    {
      // The veri_04_ methods are all given the same veriComplete object, so it is cleared after
      // every block.
      veriComplete.clear();
      // TEMP.ERG is created again by later blocks, so it has to be dropped here. The drop goes
      // through stmt, so it must come before close.
      try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }  
    
    // TEMP.ERG = T42, T43; then TEMP.ERG, T41 WHERE A (+) = C
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      // This is a cross product of 6 times 5, giving 30 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T42, T43";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_02p(veriComplete), TG+counter+"p");

      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T41 WHERE A (+) = C";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_02(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
        veriComplete.clear();
    } 
    
    // TEMP.ERG = T41, T42 WHERE A (+) = C; then TEMP.ERG, T43 WHERE C = E
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_03p(veriComplete), TG+counter+"p");

      // Only TEMP.ERG rows with C = 1 to 4 meet a T43 row, so 4 rows are expected.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43 WHERE C = E";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_03(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }   
    
    // SELECT A, B, C, D, E, F FROM T41, T42, T43 WHERE A (+) = C AND C = E
    try 
    {
      // This runs the same join as block 3 in one statement, without the intermediate table.
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      sql = "SELECT A, B, C, D, E, F FROM T41, T42, T43 WHERE A (+) = C AND C = E ";
      stmt.executeQuery( sql );
      // Here the counter is advanced inside the label, so it only moves once the query has run.
      checkQuery(stmt, veri_04_04(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }         
    
    // TEMP.ERG = T41, T42 WHERE A (+) = C; then TEMP.ERG, T43
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42 WHERE A (+) = C ";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_05p(veriComplete), TG+counter+"p");
        
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_05(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }    
    
    // SELECT A, B, C, D, E, F FROM <T41, T42, T43 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        // Blocks 6 to 11 run this query with each of the six orderings of the three tables. Each
        // ordering has its own expected result.
        sql = "SELECT A, B, C, D, E, F FROM <T41, T42, T43> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_06(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }    
    
    // SELECT A, B, C, D, E, F FROM <T41, T43, T42 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T41, T43, T42> WHERE A (+) = C";
        stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_07(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }     
    
    // SELECT A, B, C, D, E, F FROM <T42, T41, T43 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T42, T41, T43> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_08(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }     
    
    // SELECT A, B, C, D, E, F FROM <T42, T43, T41 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T42, T43, T41> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_09(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }   
    
    // SELECT A, B, C, D, E, F FROM <T43, T41, T42 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T43, T41, T42> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_10(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }     
    
    // SELECT A, B, C, D, E, F FROM <T43, T42, T41 > WHERE A (+) = C
    try 
    {
        stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
        sql = "SELECT A, B, C, D, E, F FROM <T43, T42, T41> WHERE A (+) = C";
          stmt.executeQuery( sql );        
        checkQuery(stmt, veri_04_11(veriComplete), TG+(++counter)); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally
    {
        veriComplete.clear();
        try { stmt.close(); } catch (SQLException e1){}
    }    
    
    // TEMP.ERG = T42, T43 WHERE C = E; then T41, TEMP.ERG WHERE A (+) = C
    try 
    {
      counter++;
      stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
      // C = E matches C = 1 to 4, so TEMP.ERG holds 4 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T42, T43 WHERE C = E";
      stmt.executeUpdate(sql);
      sql="SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery(stmt, veri_04_12p(veriComplete), TG+counter+"p");

      // All 4 TEMP.ERG rows are kept, and each finds A = C in T41, so no null A is expected.
      sql = "SELECT A, B, C, D, E, F FROM T41, TEMP.ERG WHERE A (+) = C";
      stmt.executeQuery( sql );
      checkQuery(stmt, veri_04_12(veriComplete), TG+counter); 
    } 
    catch (Exception e) 
    {
        this.handleExceptions(e);
    }
    finally 
    {
        veriComplete.clear();
        try { stmt.executeUpdate("Drop table TEMP.ERG"); stmt.close(); } catch (SQLException e1){}
    }
  }


/**
 * Run test group 5: creates and fills the tables T51, T52 and T53, then runs
 * outer join queries on them and checks their results.
 */
private void runTestGroup5 (final Connection pConnection) throws TestCaseException {
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    // This is the prefix of all check names in this group, e.g. "5/3" or "5/3p".
    final String TG = "5/";
    // number of the current check, used in the check names
    int counter = 0;
    
    // create tables T51, T52, T53
    try {
        stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // T51 has the two-column key (A, B), T52 the key C, and T53 no key at all.
        stmt.executeUpdate("Create table T51 ( A fixed(6) key, B char(3) key)");
        stmt.executeUpdate("Create table T52 ( C fixed(6) key, D char(3) )");
        stmt.executeUpdate("Create table T53 ( E fixed(6), F char(3) )");
        
        // check if tables are created
        sql = "Select tablename from TABLES where tablename='T51'";
        stmt.executeQuery(sql);
        if (stmt.getResultCounter() == 0) {
            throw new TestCaseException ("Table T51 not found");
        }
        sql = "Select tablename from TABLES where tablename='T52'";
        stmt.executeQuery(sql);
        if (stmt.getResultCounter() == 0) {
            throw new TestCaseException ("Table T52 not found");
        }
        sql = "Select tablename from TABLES where tablename='T53'";
        stmt.executeQuery(sql);
        if (stmt.getResultCounter() == 0) {
            throw new TestCaseException ("Table T53 not found");
        }
        
        // fill tables T51, T52, T53
        // fill T51
        sql = "Insert into T51 values (1, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (2, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (3, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (4, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T51 values (5, 'qwe')";
        stmt.executeUpdate(sql);
        sql = "Select * from T51";
        stmt.executeQuery(sql);
        veriComplete.add ("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
        if (!checkQuery(stmt, veriComplete, "Fill T51")) {
            throw new TestCaseException ("Error in filling table T51");
        }
        // Cleared so that the rows expected for T51 are not compared with the contents of T52.
        veriComplete.clear();
        // fill T52
        sql = "Insert into T52 values (0, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (1, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (2, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (3, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (4, 'hij')";
        stmt.executeUpdate(sql);
        sql = "Insert into T52 values (6, 'hij')";
        stmt.executeUpdate(sql);
        sql = "Select * from T52";
        stmt.executeQuery(sql);
        veriComplete.add ("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
        if (!checkQuery(stmt, veriComplete, "Fill T52")) {
            throw new TestCaseException ("Error in filling table T52");
        }
        veriComplete.clear();
        // fill T53
        sql = "Insert into T53 values (1, 'def')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (2, 'hij')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (3, 'abc')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (4, 'fed')";
        stmt.executeUpdate(sql);
        sql = "Insert into T53 values (8, 'fed')";
        stmt.executeUpdate(sql);
        sql = "Select * from T53";
        stmt.executeQuery(sql);
        veriComplete.add ("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
        if (!checkQuery(stmt, veriComplete, "Fill T53")) {
            throw new TestCaseException ("Error in filling table T53");
        }
        veriComplete.clear();
    }
    catch (Exception e) {
        // Any failure while creating or filling the tables ends the whole group, because every
        // join check below reads these tables; only the message of the cause is kept.
        throw new TestCaseException (e.getMessage());
    }
    finally {
        try {
            stmt.close();
        }
        catch (SQLException e) {}
        veriComplete.clear();
    }
    
    // "outer join" statements

    try {
        // The counter is raised before anything that can throw, so both checks of this block share
        // one number, e.g. "5/1p" for the contents of TEMP.ERG and "5/1" for the join on it.
        counter++;
        stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T51, T52 WHERE A (+) = C";
        stmt.executeUpdate(sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery(sql);
        // Unlike the fill checks, the result of checkQuery is not used here, so a mismatch does
        // not stop the checks that follow.
        checkQuery(stmt, veri_05_01p(veriComplete), TG + counter + "p");
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_01 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        // veriComplete is shared by all checks, so clearing it keeps the expected rows of one
        // check out of the next.
        veriComplete.clear();
        try {
            // TEMP.ERG is dropped even when a step failed, because the next block creates a table
            // of the same name.
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }
    
    try {
        counter++;
        stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // There is no join condition, so the 6 rows of T52 times the 5 rows of T53 give 30 rows.
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T52, T53";
        stmt.executeUpdate(sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_02p(veriComplete), TG + counter + "p");
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T51 WHERE A (+) = C";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_02 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
        veriComplete.clear();
    }
    
    try {
        counter++;
        stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T51, T52 WHERE A (+) = C";
        stmt.executeUpdate(sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_03p(veriComplete), TG + counter + "p");
        // Check 3 joins the outer join result with T53 on C = E instead of taking the cross
        // product as check 1 does.
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53 WHERE C = E";
        stmt.executeQuery(sql);
        checkQuery(stmt, veri_05_03 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        veriComplete.clear();
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }

    try {
        stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "SELECT A, B, C, D, E, F FROM T51, T52, T53 WHERE A (+) = C AND C = E";
        stmt.executeQuery(sql);
        // Here the counter is raised only once the query has run. This single statement does what
        // check 3 does by way of TEMP.ERG.
        checkQuery(stmt, veri_05_04 (veriComplete), TG + (++counter));
    }
    catch (Exception e) {
        handleExceptions (e);
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }

    try {
        counter++;
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T51, T52 WHERE A (+) = C";		
        stmt.executeUpdate (sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_05p(veriComplete),TG + counter + "p");
        sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53";
        stmt.executeQuery (sql);
        // Check 5 repeats the statements of check 1 on the same data.
        checkQuery (stmt, veri_05_05(veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Checks 6 to 11 run the same outer join with the three tables listed in all six orders,
        // and each order has its own expected data.
        sql = "SELECT A, B, C, D, E, F FROM <T51, T52, T53> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_06(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "SELECT A, B, C, D, E, F FROM <T51, T53, T52> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_07(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "SELECT A, B, C, D, E, F FROM <T52, T51, T53> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_08(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "SELECT A, B, C, D, E, F FROM <T52, T53, T51> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_09(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "SELECT A, B, C, D, E, F FROM <T53, T51, T52> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_10(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        stmt = new TestStatement (this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        sql = "SELECT A, B, C, D, E, F FROM <T53, T52, T51> WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_11(veriComplete), TG + (++counter));			
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.close();
        }
        catch (SQLException e) {}
    }			

    try {
        counter++;
        stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The inner join comes first. C = E holds only for the values 1 to 4, so TEMP.ERG holds 4
        // rows before the outer join with T51.
        sql = "CREATE TABLE TEMP.ERG AS " +
              "SELECT * FROM T52, T53 WHERE C = E";
        stmt.executeUpdate (sql);
        sql = "SELECT * FROM TEMP.ERG";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_12p(veriComplete),TG + counter + "p");		
        sql = "SELECT A, B, C, D, E, F FROM T51, TEMP.ERG WHERE A (+) = C";
        stmt.executeQuery (sql);
        checkQuery (stmt, veri_05_12 (veriComplete), TG + counter);
    }
    catch (Exception e) {
        handleExceptions ( e );	
    }
    finally {
        veriComplete.clear();
        try {
            stmt.executeUpdate("Drop table TEMP.ERG");
            stmt.close();
        }
        catch (SQLException e) {}
    }

}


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

/**
 * Optimizer test of outer joins on three base tables, built on the TestCase framework and run
 * through group 7.
 */
  /**
   * <pre>
   * <b>OJOIN3_TESTGROUP_7</b>
   * <p>
   * Outer join one combination of more than two base tables.
   * 1. SELECT ... FROM ( ( T1A (+) TB ) A T3 ) (FILL TB, T3)
   * 2. SELECT ... FROM ( ( T1A (+) T2A ) A T3 ) (FILL T2A, T3)
   * 3. SELECT ... FROM ( ( T1A (+) TB ) A ( T2C A T3C ) ) ( FILL TB, T3C)
   * 4. SELECT ... FROM ( T1A, T2C, T3C ) (FILL T2C, T3C )
   * 5. SELECT ... FROM ( ( TB A T3B ) (+) T1B ) (FILL TB, T3B)
   * 6. SELECT ... FROM ( ( T1A (+) TB ) A T3C, T2C ) (FILL TB, T3C)
   * 7. SELECT ... FROM ( TB, ( T1A A T3B ) (+) T2C ) (FILL TB, T3B)	
   * 8. SELECT ... FROM ( ( T1A (+)TB ) A T3C, ( T2C (+)T3C ) ) (FILL TB, T3C)
   * 9. SELECT ... FROM T1B, (T2C A TB (+) T3C ) (FILL TB, T3C)
   * 10. SELECT ... FROM (T1C (+) (T2B , T3B)) (FILL T1C, T2B, T3B)
   * 11. SELECT ... FROM (T2B, T3B (+) T1C) (FILL TC, T3B)
   * 12. SELECT ... FROM (T1C (+) T3C, T2C) (FILL TC, T3C)
   * (positive case)
   * </pre>
   *
   * @param pConnection the connection
   * @throws TestCaseException thrown if test case fails
   */
  private void runTestGroup7( Connection pConnection) throws TestCaseException
  {
    TestStatement stmt = null;
    String sql = null;
    VerificationDataComplete veriComplete = new VerificationDataComplete();
    // Label prefix for checkQuery: TG plus counter gives labels such as "7/3", and a trailing "p"
    // marks the check of an intermediate TEMP.ERG table.
    String TG = "7/";
    // Each of the twelve cases raises this once, so the labels run 1 to 12 in the order listed in
    // the method comment.
    int counter = 0;

    try
    {
      //Init
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Setup errors are rethrown as TestCaseException, which ends the group. The later cases pass
      // theirs to handleExceptions instead.
      stmt.executeUpdate("Create table T71 ( A fixed(6), B char(3))");
      stmt.executeUpdate("Create table T72 ( C fixed(6), D char(3))");
      stmt.executeUpdate( "Create table T73 ( E fixed(6), F char(3))");
      // A result count of zero from the TABLES catalog means the create did not leave a visible
      // table.
      stmt.executeQuery("Select tablename from TABLES where tablename='T71'");
      if(stmt.getResultCounter()==0)
        throw new TestCaseException("Table T71 not found");
      stmt.executeQuery("Select tablename from TABLES where tablename='T72'");
      if(stmt.getResultCounter()==0)
        throw new TestCaseException("Table T72 not found");
      stmt.executeQuery("Select tablename from TABLES where tablename='T73'");
      if(stmt.getResultCounter()==0)
        throw new TestCaseException("Table T73 not found");

      // Fill table T71
      sql = "Insert into T71 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (2, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (4, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T71 values (5, 'qwe')";
      stmt.executeUpdate(sql);
      sql = "Select * from T71";
      stmt.executeQuery(sql);
      // Expected rows are written as parenthesised tuples separated by spaces, one entry holding
      // the whole table.
      veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
      if( !checkQuery( stmt, veriComplete, "Fill T71"))
        throw new TestCaseException("Error in filling table T71");
      // veriComplete is reused for every check, so it must be emptied before the next table's rows
      // are added.
      veriComplete.clear();

      // Fill table T72
      sql = "Insert into T72 values (0, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (1, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (2, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (3, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (4, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T72 values (6, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Select * from T72";
      stmt.executeQuery(sql);
      veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
      if( !checkQuery( stmt, veriComplete, "Fill T72"))
        throw new TestCaseException("Error in filling table T72");
      veriComplete.clear();

      // Fill table T73
      sql = "Insert into T73 values (1, 'def')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (2, 'hij')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (3, 'abc')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (4, 'fed')";
      stmt.executeUpdate(sql);
      sql = "Insert into T73 values (8, 'fed')";
      stmt.executeUpdate( sql);
      sql = "Select * from T73";
      stmt.executeQuery(sql);
      veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
      if( !checkQuery( stmt, veriComplete, "Fill T73"))
        throw new TestCaseException("Error in filling table T73");
      veriComplete.clear();
    }
    catch ( Exception e)
    {
      throw new TestCaseException( e.getMessage());
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch(SQLException e)
      {}
      veriComplete.clear();
    }

    // Positive cases
    
    /* 
     * 1. SELECT ... FROM ( ( T1A (+) TB ) A T3 ) (FILL TB)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // (+) on A makes T71 the optional side. T72 rows with C = 0 and C = 6 have no matching A, so
      // all six T72 rows appear, two of them with null A and B.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      // The return value is not tested here, so a mismatch does not stop the remaining steps or
      // cases.
      checkQuery( stmt, veri_07_01p( veriComplete), TG+counter+"p");
      // No join predicate: the six TEMP.ERG rows cross the five T73 rows, giving 30 rows.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_01( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        // Every case that creates TEMP.ERG drops it here, because the next such case creates it
        // again under the same name.
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e)
      {}
    }

    /* SELECT ... FROM ( ( T1A (+) T2A ) A T3 ) (FILL T2A)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Plain cross product: 6 T72 rows times 5 T73 rows gives 30 rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T72, T73";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_02p( veriComplete), TG+counter+"p");
      // The outer join is applied after the cross product. Each TEMP.ERG row matches at most one
      // T71 row, because the A values 1 to 5 are distinct.
      stmt.executeQuery("SELECT A, B, C, D, E, F FROM TEMP.ERG, T71 WHERE A (+) = C");
      checkQuery( stmt, veri_07_02( veriComplete), TG+counter);
    }   
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();      
      }
      catch(SQLException e) 
      {}
      veriComplete.clear();
    }

    /* SELECT ... FROM ( ( T1A (+) TB ) A ( T2C A T3C ) ) (FILL TB)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_03p( veriComplete), TG+counter+"p");
      // C = E keeps only C values 1 to 4, since T73 has no E of 0 or 6. This drops both rows whose
      // A was null.
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73 WHERE C = E";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_03( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }
     
    /* SELECT ... FROM ( T1A, T2C, T3C ) (FILL T2C, T3C )
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Runs case 3's two steps as one statement, with no intermediate table.
      sql = "SELECT A, B, C, D, E, F FROM T71, T72, T73 WHERE A (+) = C AND C = E";
      stmt.executeQuery(sql);
      // ++counter advances the number inside the label, where other cases use counter++ at the
      // top.
      checkQuery( stmt, veri_07_04( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	              
    /* SELECT ... FROM ( ( TB A T3B ) (+) T1B ) (FILL TB, T3B)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // Same intermediate table and follow-up cross product as case 1.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72 WHERE A (+) = C";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_05p( veriComplete), TG+counter+"p");
      sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_05( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM ( ( T1A (+)TB ) A T3C, T2C ) (FILL TB, T3C)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Cases 6 to 11 use the same predicate and list T71, T72 and T73 inside angle brackets in
      // each of the six possible orders. T73 has no predicate, so it is crossed with the join
      // result.
      sql = "SELECT A, B, C, D, E, F FROM <T71, T72, T73> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_06( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM ( TB, ( T1A A T3B ) (+) T2C ) (FILL TB)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T71, T73, T72> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_07( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM ( ( T1A (+)TB ) A T3C, ( T2C (+)T3C ) ) (FILL TB, T3C)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T72, T71, T73> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_08( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM T1B, (T2C A TB (+) T3C ) (FILL TB, T3C)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T72, T73, T71> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_09( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM (T1C (+) (T2B , T3B)) (FILL T1C, T2B, T3B)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T73, T71, T72> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_10( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM (T2B, T3B (+) T1C) (FILL TC, T3B)
     */
    try
    {
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      sql = "SELECT A, B, C, D, E, F FROM <T73, T72, T71> WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_11( veriComplete), TG+(++counter));
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
    /* SELECT ... FROM (T1C (+) T2C, T3C) (FILL TC, T3C)
     */
    try
    {
      counter++;
      stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      // The inner join runs first and keeps the rows with C and E from 1 to 4, so TEMP.ERG holds
      // four rows.
      sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T72, T73 WHERE C = E";
      stmt.executeUpdate(sql);
      sql = "SELECT * FROM TEMP.ERG";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_12p( veriComplete), TG+counter+"p");
      // Every C left in TEMP.ERG has a matching A, so the optional T71 side yields no null rows
      // here.
      sql = "SELECT A, B, C, D, E, F FROM T71, TEMP.ERG WHERE A (+) = C";
      stmt.executeQuery(sql);
      checkQuery( stmt, veri_07_12( veriComplete), TG+counter);
    }
    catch (Exception e)
    {
      handleExceptions(e);
    }
    finally
    {
      veriComplete.clear();
      try
      {
        stmt.executeUpdate("Drop table TEMP.ERG");
        stmt.close();
      }
      catch(SQLException e) 
      {}
    }     
	
  }

/**
 * Optimizer test for outer joins. Each run creates T81, T82 and T83 and reuses the scratch table
 * TEMP.ERG, which every block that creates it also drops.
 */
    /**
     * Runs the group 8 outer join checks: creates and fills three tables, then
     * runs a series of join queries and verifies each result set.
     */
    private void runTestGroup8( Connection pConnection )
        throws TestCaseException {
        TestStatement stmt = null;
        String sql = null;
        VerificationDataComplete veriComplete = new VerificationDataComplete();
    	// Check ids are TG plus counter, e.g. "8/1p" and "8/1". The counter starts at 0, so ids
    	// run from 1 to 12 in step with the veri_08_NN methods.
    	String TG = "8/";
        int counter = 0;
        // createTables
        try {
            // Setup failures are rethrown as TestCaseException, so no join check runs against a
            // missing or wrongly filled table.
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // Create tables
            stmt.executeUpdate( "Create table T81 ( A fixed(6), B char(3))" );
            stmt.executeUpdate( "Create table T82 ( C fixed(6), D char(3))" );
            stmt.executeUpdate( "Create table T83 ( E fixed(6), F char(3))" );
            
            // Check creation of Tables
            stmt.executeQuery( "Select tablename from TABLES where tablename='T81'" );
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Table T81 not found" );
            }
            stmt.executeQuery( "Select tablename from TABLES where tablename='T82'" );
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Table T82 not found" );
            }
            stmt.executeQuery( "Select tablename from TABLES where tablename='T83'" );
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Table T83 not found" );
            }
            
            // Create Index on A
            stmt.executeUpdate( "Create index T81_A on T81(A)" );
            
            // Check index A on T81
            stmt.executeQuery( "Select tablename from INDEXES where tablename ='T81'" );
            // This query filters by table name only, so any index on T81 satisfies the check.
            if ( stmt.getResultCounter() == 0 ) {
                throw new TestCaseException( "Index T81(A) not found" );
            }
            // T81 holds A = 1 to 5. A = 5 has no matching C in T82, so it drops out of every A (+)
            // = C join.
            sql = "Insert into T81 values (1, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (2, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (3, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (4, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T81 values (5, 'qwe')";
            stmt.executeUpdate( sql );
            // Statistics on the join column A, together with index T81_A, give the optimizer data
            // on T81 when it plans the outer joins below.
            stmt.executeUpdate( "Update stat column T81.A" );
            
            sql = "Select * from T81";
            stmt.executeQuery( sql );
            veriComplete.add( "(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')" );
            if ( ! checkQuery( stmt, veriComplete, "Fill T81" ) ) {
                throw new TestCaseException( "Error in filling table T81" );
            }
            veriComplete.clear();
            
            // T82 holds C = 0, 1, 2, 3, 4, 6. C = 0 and C = 6 have no A in T81 and appear with
            // NULL A and B in the outer joins.
            sql = "Insert into T82 values (0, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (1, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (2, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (3, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (4, 'hij')";
            stmt.executeUpdate( sql );
            sql = "Insert into T82 values (6, 'hij')";
            stmt.executeUpdate( sql );
            
            sql = "Select * from T82";
            stmt.executeQuery( sql );
            veriComplete.add( "(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')" );
            if ( ! checkQuery( stmt, veriComplete, "Fill T82" ) ) {
                throw new TestCaseException( "Error in filling table T82" );
            }
            veriComplete.clear();
            
            // T83 holds E = 1, 2, 3, 4, 8. Only E = 1 to 4 meet a C, so joins on C = E keep four
            // rows.
            sql = "Insert into T83 values (1, 'def')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (2, 'hij')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (3, 'abc')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (4, 'fed')";
            stmt.executeUpdate( sql );
            sql = "Insert into T83 values (8, 'fed')";
            stmt.executeUpdate( sql );
            
            sql = "Select * from T83";
            stmt.executeQuery( sql );
            veriComplete.add( "(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')" );
            if ( ! checkQuery( stmt, veriComplete, "Fill T83" ) ) {
                throw new TestCaseException( "Error in filling table T83" );
            }
            veriComplete.clear();
        } 
        catch ( Exception e ) {
            throw new TestCaseException( e.getMessage() );
        }
        finally {
            try {
                stmt.close();
            }
            catch ( SQLException e ) {}
            // Clearing here keeps the expected rows from the fill checks out of the first join
            // check.
            veriComplete.clear();
        }
        
        // Create table from an outer join with one edge, followed by a cartesian product with T83
        try {
        	// Incremented once up front because the intermediate-table check (suffix "p") and the
        	// final check share one number.
        	counter++;
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // The (+) on A makes T81 the optional side. All 6 T82 rows are kept: 4 matched on C =
            // 1 to 4 and 2 padded with NULL.
            sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82 WHERE A (+) = C";
            stmt.executeUpdate( sql );
            
            sql = "SELECT * FROM TEMP.ERG";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_01p( veriComplete ), TG + counter + "p");
            
            // With no join condition, the 6 TEMP.ERG rows times the 5 T83 rows give 30 rows.
            sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_01( veriComplete ), TG + counter );
        }
        catch ( Exception e ) {
            handleExceptions( e );
        }
        finally {
        	veriComplete.clear();
            try {
            	// TEMP.ERG must be dropped before the next block creates it under the same name.
            	// The drop runs on the same statement, so it comes before close.
            	stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close();
            }
            catch ( SQLException e ) {}
        }
        
        // Create table from a cartesian product, followed by an outer join with T81
        try {
        	counter++;
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // Cartesian product: 6 T82 rows times 5 T83 rows give 30 rows.
            sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T82, T83";
            stmt.executeUpdate( sql );
            
            sql = "SELECT * FROM TEMP.ERG";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_02p( veriComplete ), TG + counter + "p");
            
            // Every row keeps its C value, so all 30 rows survive. Rows with C = 0 or 6 get NULL A
            // and B.
            stmt.executeQuery( "SELECT A, B, C, D, E, F FROM TEMP.ERG, T81 WHERE A (+) = C"  ); 
            checkQuery( stmt, veri_08_02( veriComplete ), TG + counter );
        }
        catch ( Exception e ) {
            handleExceptions( e );
        }
        finally {
            try {
            	stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close();
            }
            catch ( SQLException e ) {}
            veriComplete.clear();
        }
        
        // Create table from an outer join with one edge, followed by an internal join with T83 on one edge
            try {
            	counter++;
                stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
                sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82 WHERE A (+) = C";
                stmt.executeUpdate( sql );
            
                sql = "SELECT * FROM TEMP.ERG";
                stmt.executeQuery( sql );
                checkQuery( stmt, veri_08_03p( veriComplete ), TG + counter + "p");
            
                // The inner join on C = E discards the NULL-padded rows with C = 0 and C = 6,
                // which leaves 4 rows with C = 1 to 4.
                sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83 WHERE C = E";
                stmt.executeQuery( sql );
                checkQuery( stmt, veri_08_03( veriComplete ), TG + counter );
            }
            catch ( Exception e ) {
                handleExceptions( e );
            }
            finally {
            	veriComplete.clear();
                try {
                	stmt.executeUpdate("Drop table TEMP.ERG");
                    stmt.close();
                }
                catch ( SQLException e ) {}
            }
            
            // Query with an outer join edge and an internal join edge over three tables
            try {
                stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
                // Same tables and conditions as the previous block, but in a single statement
                // instead of through TEMP.ERG.
                sql = "SELECT A, B, C, D, E, F FROM T81, T82, T83 WHERE A (+) = C AND C = E";
                stmt.executeQuery( sql );
                // Here ++counter goes inside the id argument because this block has only one
                // check.
                checkQuery( stmt, veri_08_04( veriComplete ), TG + ++counter );
            }
            catch ( Exception e ) {
                handleExceptions( e );
            }
            finally {
                veriComplete.clear();
                try {
                    stmt.close();
                }
                catch ( SQLException e ) {}
            }
        
        // Create table from an outer join with one edge, followed by a cartesian product with T83
        try {
        	counter++;
            stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
            // Same statements as the first block, checked against the veri_08_05 expectations.
            sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82 WHERE A (+) = C";
            stmt.executeUpdate( sql );
            
            sql = "SELECT * FROM TEMP.ERG";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_05p( veriComplete ), TG + counter + "p");
            
            sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83";
            stmt.executeQuery( sql );
            checkQuery( stmt, veri_08_05( veriComplete ), TG + counter );
        }
        catch ( Exception e ) {
            handleExceptions( e );
        }
        finally {
        	veriComplete.clear();
            try {
            	stmt.executeUpdate("Drop table TEMP.ERG");
                stmt.close();
            }
            catch ( SQLException e ) {}
        }
       // Outer join query with the from-clause in brackets, table order T81, T82, T83
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           // This block and the next five run the same query over every order of the three
           // bracketed tables. T83 has no join condition, so each order yields the 6-row outer
           // join times 5 T83 rows, 30 rows.
           sql = "SELECT A, B, C, D, E, F FROM <T81, T82, T83> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_06( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T81, T83, T82
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T81, T83, T82> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_07( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T82, T81, T83
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T82, T81, T83> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_08( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T82, T83, T81
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T82, T83, T81> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_09( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T83, T81, T82
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T83, T81, T82> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_10( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Outer join query with the from-clause in brackets, table order T83, T82, T81
       try {
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           sql = "SELECT A, B, C, D, E, F FROM <T83, T82, T81> WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_11( veriComplete ), TG + ++counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
       
       // Create table from an internal join of T82 and T83, followed by an outer join of T81 with it
       try {
           counter++;
           stmt = new TestStatement( this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY );
           // C = E keeps 4 rows with C = 1 to 4. Every one of them finds an A in T81, so the
           // following outer join pads none.
           sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T82, T83 WHERE C = E";
           stmt.executeUpdate( sql );
           
           sql = "SELECT * FROM TEMP.ERG";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_12p( veriComplete ), TG + counter + "p");
           
           sql = "SELECT A, B, C, D, E, F FROM T81, TEMP.ERG WHERE A (+) = C";
           stmt.executeQuery( sql );
           checkQuery( stmt, veri_08_12( veriComplete ), TG + counter );
       }
       catch ( Exception e ) {
           handleExceptions( e );
       }
       finally {
           veriComplete.clear();
           try {
               stmt.executeUpdate("Drop table TEMP.ERG");
               stmt.close();
           }
           catch ( SQLException e ) {}
       }
    }

	 /**
	 * Group test 9    : More Tables, nested outer joins and table expressions 
	 * @throws TestCaseException
	 */
	private void runTestGroup9(Connection pConnection) throws TestCaseException {
		TestStatement stmt = null;
		String sql = null;
		VerificationDataComplete veriComplete = new VerificationDataComplete();
		String TG = "9/";
		int counter = 0;

		/* create and fill tables */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			stmt.executeUpdate("Create table T91 ( A fixed(6), B char(3))");
			stmt.executeUpdate("Create table T92 ( C fixed(6), D char(3))");
			stmt.executeUpdate("Create table T93 ( E fixed(6), F char(3))");

			// A result counter of zero means the catalog holds no such table, so the create step
			// did not take effect.
			stmt.executeQuery("Select tablename from TABLES where tablename='T91'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Table T91 not found");

			stmt.executeQuery("Select tablename from TABLES where tablename='T92'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Table T92 not found");

			stmt.executeQuery("Select tablename from TABLES where tablename='T93'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Table T93 not found");

			// The index and the column statistics on T92.C give the optimizer access paths to
			// choose between. The statistics are refreshed only after all T92 rows are inserted,
			// so they reflect the six rows.
			stmt.executeUpdate("Create index T92_C on T92(C)");
			stmt.executeQuery("Select tablename from INDEXES where tablename ='T92'");
			if (stmt.getResultCounter() == 0)
				throw new TestCaseException("Index T92(C) not found");

			sql = "Insert into T91 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (2, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (4, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T91 values (5, 'qwe')";
			stmt.executeUpdate(sql);

			sql = "Select * from T91";
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'abc') (2, 'abc') (3, 'def') (4, 'def') (5, 'qwe')");
			// The fill checks abort on a mismatch. Later subtests ignore the result of checkQuery
			// and only report it.
			if (checkQuery(stmt, veriComplete, "Fill T91") == false)
				throw new TestCaseException("Error in filling table T91");

			veriComplete.clear();

			sql = "Insert into T92 values (0, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (1, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (2, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (3, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (4, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T92 values (6, 'hij')";
			stmt.executeUpdate(sql);
			stmt.executeUpdate("Update stat column T92.C");

			sql = "Select * from T92";
			stmt.executeQuery(sql);
			veriComplete.add("(0, 'abc') (1, 'abc') (2, 'def') (3, 'def') (4, 'hij') (6, 'hij')");
			if (checkQuery(stmt, veriComplete, "Fill T92") == false)
				throw new TestCaseException("Error in filling table T92");

			veriComplete.clear();

			sql = "Insert into T93 values (1, 'def')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (2, 'hij')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (3, 'abc')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (4, 'fed')";
			stmt.executeUpdate(sql);
			sql = "Insert into T93 values (8, 'fed')";
			stmt.executeUpdate(sql);

			sql = "Select * from T93";
			stmt.executeQuery(sql);
			veriComplete.add("(1, 'def') (2, 'hij') (3, 'abc') (4, 'fed') (8, 'fed')");
			if (checkQuery(stmt, veriComplete, "Fill T93") == false)
				throw new TestCaseException("Error in filling table T93");

			veriComplete.clear();

		} catch (Exception e) {
			throw new TestCaseException(e.getMessage());
		} finally {
			try{stmt.close();}catch(SQLException e){}
			veriComplete.clear();
		}
		/*
		 * 9.1 outer join of T91 and T92 stored in TEMP.ERG, then combined with T93
		 */
		try {
			// The counter is raised once before both checks, so the intermediate check ("9/1p")
			// and the final check ("9/1") share a number. Subtests without a "p" check raise it
			// inline with ++counter.
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// The intermediate result has 6 rows: four matched pairs for C = 1..4, plus C = 0 and
			// C = 6 with null A, B. With no predicate on T93, the final result is 6 * 5 = 30 rows.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92 WHERE A (+) = C";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_01p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_01(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				// TEMP.ERG is dropped after each subtest so the next CREATE TABLE TEMP.ERG can
				// reuse the name.
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e){}
		}

		/*
		 * 9.2 product of T92 and T93 stored in TEMP.ERG, then outer joined with T91
		 */

		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// The product of T92 and T93 has 6 * 5 = 30 rows. Every row is kept by the outer join
			// with T91.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T92, T93";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_02p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T91 WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_02(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			} catch (SQLException e){}
			veriComplete.clear();
		}

		/*
		 * 9.3 outer join of T91 and T92 stored in TEMP.ERG, then joined with T93 on C = E
		 */
		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92 WHERE A (+) = C";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_03p(veriComplete), TG + counter + "p");

			// C = E matches only the values 1, 2, 3 and 4 (T92 also has 0 and 6; T93 also has 8),
			// so 4 rows remain.
			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93 WHERE C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_03(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			}catch (SQLException e){}
		}

		/*
		 * 9.4 outer join of T91 and T92, joined with T93 on C = E in one query
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// This is the same question as 9.3, asked in one statement instead of through
			// TEMP.ERG.
			sql = "SELECT A, B, C, D, E, F FROM T91, T92, T93 WHERE A (+) = C AND C = E";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_04(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.close();
			}catch (SQLException e){}
		}

		/*
		 * 9.5 outer join of T91 and T92 stored in TEMP.ERG, then combined with T93
		 */
		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92 WHERE A (+) = C";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_05p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_05(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			}catch (SQLException e){}
		}

		/*
		 * 9.6 SELECT * FROM <T91, T92, T93>
		 */
		try {
			// Subtests 9.6 to 9.11 run the same predicate over all six orderings of the three
			// tables inside the angle brackets.
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T91, T92, T93> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_06(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}

		/*
		 * 9.7 SELECT * FROM <T91, T93, T92>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T91, T93, T92> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_07(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.8 SELECT * FROM <T92, T91, T93>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T92, T91, T93> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_08(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.9 SELECT * FROM <T92, T93, T91>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T92, T93, T91> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_09(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.10 SELECT * FROM <T93, T91, T92>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T93, T91, T92> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_10(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.11 SELECT * FROM <T93, T92, T91>
		 */
		try {
			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			sql = "SELECT A, B, C, D, E, F FROM <T93, T92, T91> WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_11(veriComplete), TG + (++counter));

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{stmt.close();}catch (SQLException e){}
		}
		/*
		 * 9.12 join of T92 and T93 stored in TEMP.ERG, then outer joined with T91
		 */
		try {
			counter++;

			stmt = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// TEMP.ERG holds the 4 rows where C = E. Each of their C values 1..4 has a matching A
			// in T91, so no nulls are expected after the outer join.
			sql = "CREATE TABLE TEMP.ERG AS SELECT * FROM T92, T93 WHERE C = E";
			stmt.executeUpdate(sql);

			sql = "SELECT * FROM TEMP.ERG";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_12p(veriComplete), TG + counter + "p");

			sql = "SELECT A, B, C, D, E, F FROM T91, TEMP.ERG WHERE A (+) = C";
			stmt.executeQuery(sql);
			checkQuery(stmt, veri_09_12(veriComplete), TG + counter);

		} catch (Exception e) {
			handleExceptions(e);
		} finally {
			veriComplete.clear();
			try{
				stmt.executeUpdate("Drop table TEMP.ERG");
				stmt.close();
			}catch (SQLException e){}
		}
	}

	// SELECT * FROM T91 (+) JOIN T92 JOIN T93
	private VerificationDataComplete veri_01_01(VerificationDataComplete pData) {
		pData.clear();
		pData.add("null, null, 0, 'abc', 1, 'def'");
		pData.add("1, 'abc', 1, 'abc', 1, 'def'");
		pData.add("2, 'abc', 2, 'def', 1, 'def'");
		pData.add("3, 'def', 3, 'def', 1, 'def'");
		pData.add("4, 'def', 4, 'hij', 1, 'def'");
		pData.add("null, null, 6, 'hij', 1, 'def'");
		pData.add("null, null, 0, 'abc', 2, 'hij'");
		pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
		pData.add("2, 'abc', 2, 'def', 2, 'hij'");
		pData.add("3, 'def', 3, 'def', 2, 'hij'");
		pData.add("4, 'def', 4, 'hij', 2, 'hij'");
		pData.add("null, null, 6, 'hij', 2, 'hij'");
		pData.add("null, null, 0, 'abc', 3, 'abc'");
		pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
		pData.add("2, 'abc', 2, 'def', 3, 'abc'");
		pData.add("3, 'def', 3, 'def', 3, 'abc'");
		pData.add("4, 'def', 4, 'hij', 3, 'abc'");
		pData.add("null, null, 6, 'hij', 3, 'abc'");
		pData.add("null, null, 0, 'abc', 4, 'fed'");
		pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
		pData.add("2, 'abc', 2, 'def', 4, 'fed'");
		pData.add("3, 'def', 3, 'def', 4, 'fed'");
		pData.add("4, 'def', 4, 'hij', 4, 'fed'");
		pData.add("null, null, 6, 'hij', 4, 'fed'");
		pData.add("null, null, 0, 'abc', 8, 'fed'");
		pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
		pData.add("2, 'abc', 2, 'def', 8, 'fed'");
		pData.add("3, 'def', 3, 'def', 8, 'fed'");
		pData.add("4, 'def', 4, 'hij', 8, 'fed'");
		pData.add("null, null, 6, 'hij', 8, 'fed'");

		return pData;
	}

	/**
	 * These are the 6 rows of the T91/T92 outer join alone; only T92 rows 0 and 6 get null T91
	 * columns.
	 */
	private VerificationDataComplete veri_01_01p(VerificationDataComplete pData) {
		pData.clear();
		pData.add("null, null, 0, 'abc'");
		pData.add("1, 'abc', 1, 'abc'");
		pData.add("2, 'abc', 2, 'def'");
		pData.add("3, 'def', 3, 'def'");
		pData.add("4, 'def', 4, 'hij'");
		pData.add("null, null, 6, 'hij'");

		return pData;
	}

/*
 * Private helper methods that fill a VerificationDataComplete with expected
 * outer-join result rows.
 */
    /**
     * Expects 30 rows of six values each, read as three key/text pairs. Every middle pair (keys 0,
     * 1, 2, 3, 4, 6) is combined with every last pair (keys 1, 2, 3, 4, 8), so 6 x 5 = 30 rows.
     * The first key equals the middle key for 1 to 4. For middle keys 0 and 6 the first pair is
     * null, null. Rows are grouped by the last key.
     */
    private VerificationDataComplete veri_06_06(final VerificationDataComplete pData){
        // pData is cleared before any row is added, so rows from an earlier fill cannot end up in
        // the expected set. The same object is returned.
        pData.clear();
        
        // The same key always carries the same text in every method. First pair: 1 'abc', 2 'abc',
        // 3 'def', 4 'def'. Middle pair: 0 'abc', 1 'abc', 2 'def', 3 'def', 4 'hij', 6 'hij'.
        // Last pair: 1 'def', 2 'hij', 3 'abc', 4 'fed', 8 'fed'. Text is in single quotes and
        // numbers are bare. A bare null, never quoted, marks a pair with no counterpart.
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");

        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");

        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");

        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");      
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        
        return pData;
    
    }
    /**
     * Expects 22 rows. Middle keys 1 to 4 are each combined with all five last pairs, which gives
     * 4 x 5 = 20 rows. Middle keys 0 and 6 add one row each, with null on both sides, for 20 + 2 =
     * 22. Unlike veri_06_06, a null first pair here also means a null last pair.
     */
    private VerificationDataComplete veri_06_07(final VerificationDataComplete pData){
        pData.clear();
        
        // Middle key 0 appears once, with both outer pairs null, not five times as in veri_06_06.
        pData.add("null, null, 0, 'abc', null, null");

        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");

        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");

        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");

        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");

        // Middle key 6 is likewise a single row with both outer pairs null.
        pData.add("null, null, 6, 'hij', null, null");

        return pData;
    
    }

    /**
     * Same 30 rows as veri_06_06. Within each last-key group, though, the rows with a null first
     * pair come after keys 1 to 4.
     */
    private VerificationDataComplete veri_06_08(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 6, 'hij', 1, 'def'");

        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");

        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");      
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");

        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");

        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'"); 
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        
        return pData;
    
    }
    /**
     * Same 30 rows as veri_06_06, grouped by middle key instead of last key. The groups for keys 0
     * and 6, whose first pair is null, come last.
     */
    private VerificationDataComplete veri_06_09(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'" );

        pData.add("2, 'abc', 2, 'def', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("2, 'abc', 2, 'def', 3, 'abc'" );
        pData.add("2, 'abc', 2, 'def', 4, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 8, 'fed'" );

        pData.add("3, 'def', 3, 'def', 1, 'def'" );
        pData.add("3, 'def', 3, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'def', 4, 'fed'" );
        pData.add("3, 'def', 3, 'def', 8, 'fed'" );

        pData.add("4, 'def', 4, 'hij', 1, 'def'" );
        pData.add("4, 'def', 4, 'hij', 2, 'hij'" );
        pData.add("4, 'def', 4, 'hij', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 8, 'fed'" );

        pData.add("null, null, 0, 'abc', 1, 'def'" );
        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("null, null, 0, 'abc', 8, 'fed'" );

        pData.add("null, null, 6, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );

        return pData;
        
    }
    
    /**
     * Same 22 rows in the same order as veri_06_07.
     */
    private VerificationDataComplete veri_06_10(final VerificationDataComplete pData){
        pData.clear();
            
        pData.add("null, null, 0, 'abc', null, null");

        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");

        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");

        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");

        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");

        pData.add("null, null, 6, 'hij', null, null");

        return pData;
    
    }
    
    /**
     * Same 30 rows in the same order as veri_06_09.
     */
    private VerificationDataComplete veri_06_11(final VerificationDataComplete pData){
        pData.clear();
            

        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");

        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");

        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");

        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");

        pData.add("null, null, 0, 'abc', 1, 'def'" );
        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("null, null, 0, 'abc', 8, 'fed'" );

        pData.add("null, null, 6, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );
        
        return pData;
    
    }
    
    /**
     * Expects only the 4 rows where all three keys are equal. Middle keys 0 and 6 and last key 8
     * have no equal partner and drop out, so no null appears.
     */
    private VerificationDataComplete veri_06_12(final VerificationDataComplete pData){
        pData.clear();
            
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");      
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");      
        pData.add("3, 'def', 3, 'def', 3, 'abc'");      
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");

        return pData;
    
    }

    /**
     * Four values per row: the middle and last pairs of veri_06_12 without the first pair. Here
     * the text differs between the two halves of a row, for example 1 'abc' with 1 'def'.
     */
    private VerificationDataComplete veri_06_12p(final VerificationDataComplete pData){
        pData.clear();
            
        pData.add("1, 'abc', 1, 'def'");     
        pData.add("2, 'def', 2, 'hij'");      
        pData.add("3, 'def', 3, 'abc'");      
        pData.add("4, 'hij', 4, 'fed'");

        return pData;
    
    }

    /**
     * Same 30 rows in the same order as veri_06_06.
     */
    private VerificationDataComplete veri_07_01(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'" );
        pData.add("3, 'def', 3, 'def', 1, 'def'" );
        pData.add("4, 'def', 4, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 1, 'def'" );

        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 2, 'hij'" );
        pData.add("4, 'def', 4, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );

        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'" );
        pData.add("2, 'abc', 2, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );

        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 4, 'fed'" );
        pData.add("3, 'def', 3, 'def', 4, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );

        pData.add("null, null, 0, 'abc', 8, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 8, 'fed'" );
        pData.add("3, 'def', 3, 'def', 8, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 8, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );

        return pData;
        
    }

    /**
     * Four values per row: the first and middle pairs only, one row per middle key, 6 rows in all.
     * Keys 0 and 6 keep their middle pair and show null, null in front.
     */
    private VerificationDataComplete veri_07_01p(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("null, null, 0, 'abc'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'" );
        pData.add("3, 'def', 3, 'def'" );
        pData.add("4, 'def', 4, 'hij'" );
        pData.add("null, null, 6, 'hij'" );

        return pData;
        
    }

    /**
     * Same 30 rows in the same order as veri_06_09.
     */
    private VerificationDataComplete veri_07_02(final VerificationDataComplete pData){
        pData.clear();

        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'" );

        pData.add("2, 'abc', 2, 'def', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("2, 'abc', 2, 'def', 3, 'abc'" );
        pData.add("2, 'abc', 2, 'def', 4, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 8, 'fed'" );

        pData.add("3, 'def', 3, 'def', 1, 'def'" );
        pData.add("3, 'def', 3, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'def', 4, 'fed'" );
        pData.add("3, 'def', 3, 'def', 8, 'fed'" );

        pData.add("4, 'def', 4, 'hij', 1, 'def'" );
        pData.add("4, 'def', 4, 'hij', 2, 'hij'" );
        pData.add("4, 'def', 4, 'hij', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 8, 'fed'" );

        pData.add("null, null, 0, 'abc', 1, 'def'" );
        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("null, null, 0, 'abc', 8, 'fed'" );

        pData.add("null, null, 6, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );

        return pData;
        
    }
    /**
     * Four values per row: every middle pair combined with every last pair, 6 x 5 = 30 rows. The
     * first pair is absent, so no row contains null. Rows are grouped by the last key, middle keys
     * ascending.
     */
    private VerificationDataComplete veri_07_02p(final VerificationDataComplete pData){
        pData.clear();

        pData.add("0, 'abc', 1, 'def'" );
        pData.add("1, 'abc', 1, 'def'" );
        pData.add("2, 'def', 1, 'def'" );
        pData.add("3, 'def', 1, 'def'" );
        pData.add("4, 'hij', 1, 'def'" );
        pData.add("6, 'hij', 1, 'def'" );

        pData.add("0, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 2, 'hij'" );
        pData.add("2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 2, 'hij'" );
        pData.add("4, 'hij', 2, 'hij'" );
        pData.add("6, 'hij', 2, 'hij'" );

        pData.add("0, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 3, 'abc'" );
        pData.add("2, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'abc'" );
        pData.add("4, 'hij', 3, 'abc'" );
        pData.add("6, 'hij', 3, 'abc'" );

        pData.add("0, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 4, 'fed'" );
        pData.add("2, 'def', 4, 'fed'" );
        pData.add("3, 'def', 4, 'fed'" );
        pData.add("4, 'hij', 4, 'fed'" );
        pData.add("6, 'hij', 4, 'fed'" );

        pData.add("0, 'abc', 8, 'fed'" );
        pData.add("1, 'abc', 8, 'fed'" );
        pData.add("2, 'def', 8, 'fed'" );
        pData.add("3, 'def', 8, 'fed'" );
        pData.add("4, 'hij', 8, 'fed'" );
        pData.add("6, 'hij', 8, 'fed'" );

        return pData;
        
    }

    /**
     * Same 4 rows in the same order as veri_06_12.
     */
    private VerificationDataComplete veri_07_03(final VerificationDataComplete pData){
        pData.clear();
    
        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );

        return pData;
        
    }
    /**
     * Same 6 rows in the same order as veri_07_01p.
     */
    private VerificationDataComplete veri_07_03p(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("null, null, 0, 'abc'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'" );
        pData.add("3, 'def', 3, 'def'" );
        pData.add("4, 'def', 4, 'hij'" );
        pData.add("null, null, 6, 'hij'" );

        return pData;
        
    }
    /**
     * Same 4 rows in the same order as veri_07_03.
     */
    private VerificationDataComplete veri_07_04(final VerificationDataComplete pData){
        pData.clear();
    
        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );

        return pData;
        
    }  

/**
 * Each veri_* method supplies one expected result set as text rows. Numbers are bare, strings are
 * in single quotes, and null is written unquoted. Six-value rows hold three (id, string) pairs.
 * Methods ending in p hold rows with only two pairs.
 */

    /**
     * Expected rows: every middle pair (ids 0, 1, 2, 3, 4, 6) crossed with every last pair (ids 1,
     * 2, 3, 4, 8), 6 × 5 = 30 rows. They are grouped by last id, and within each group middle ids
     * 0 and 6 come last.
     */
    private VerificationDataComplete veri_12_08(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        // Every veri_* method empties the object it is given and fills that same object, so
        // whatever the caller held in pData is lost. The return value is pData itself, not a copy,
        // so two expected sets cannot be built from one object and kept side by side. A null pData
        // fails here with a NullPointerException.
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        // In every six-value set, the first pair is null exactly when the middle id is 0 or 6.
        // Middle ids 1 to 4 always carry a first pair: 'abc' for 1 and 2, 'def' for 3 and 4.
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The same 30 rows as veri_12_08, listed by middle id, with the null-first-pair rows for ids 0
     * and 6 at the end.
     */
    private VerificationDataComplete veri_12_09(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    private VerificationDataComplete veri_12_10(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        // Unlike veri_12_09, rows whose middle id is 0 or 6 appear once here, with null in the
        // last pair, instead of once per last-pair value. That gives 4 × 5 + 2 = 22 rows rather
        // than 30. This row comes first and the id-6 row comes last.
        resultVD.add("null, null, 0, 'abc', null, null");
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        // This is the second of the two null-padded rows; the id-0 row sits at the top of the list
        // instead.
        resultVD.add("null, null, 6, 'hij', null, null");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_12_09 and veri_13_02.
     */
    private VerificationDataComplete veri_12_11(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * Only rows where the last id equals the middle id are kept, leaving ids 1 to 4. Middle ids 0
     * and 6 and last id 8 have no partner, so they drop out: 4 rows.
     */
    private VerificationDataComplete veri_12_12(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The middle and last pairs from veri_12_12 without the first pair: 4 rows paired on equal
     * ids.
     */
    private VerificationDataComplete veri_12_12p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'def'");
        resultVD.add("2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'abc'");
        resultVD.add("4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The same 30 rows as veri_12_08, grouped by last id. Here the id-0 row leads each group and
     * the id-6 row ends it.
     */
    private VerificationDataComplete veri_13_01(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The first two pairs alone: one row per middle id, 6 rows. Ids 0 and 6 keep a null first
     * pair.
     */
    private VerificationDataComplete veri_13_01p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc'");
        resultVD.add("2, 'abc', 2, 'def'");
        resultVD.add("3, 'def', 3, 'def'");
        resultVD.add("4, 'def', 4, 'hij'");
        resultVD.add("null, null, 6, 'hij'");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_12_09 and veri_12_11.
     */
    private VerificationDataComplete veri_13_02(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The middle pair crossed with the last pair and no first pair, so no null appears: 6 × 5 = 30
     * rows. They are grouped by last id in middle-id order 0, 1, 2, 3, 4, 6.
     */
    private VerificationDataComplete veri_13_02p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("0, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'def'");
        resultVD.add("2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 1, 'def'");
        resultVD.add("4, 'hij', 1, 'def'");
        resultVD.add("6, 'hij', 1, 'def'");
        resultVD.add("0, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 2, 'hij'");
        resultVD.add("2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 2, 'hij'");
        resultVD.add("4, 'hij', 2, 'hij'");
        resultVD.add("6, 'hij', 2, 'hij'");
        resultVD.add("0, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 3, 'abc'");
        resultVD.add("2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'abc'");
        resultVD.add("4, 'hij', 3, 'abc'");
        resultVD.add("6, 'hij', 3, 'abc'");
        resultVD.add("0, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 4, 'fed'");
        resultVD.add("2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 4, 'fed'");
        resultVD.add("4, 'hij', 4, 'fed'");
        resultVD.add("6, 'hij', 4, 'fed'");
        resultVD.add("0, 'abc', 8, 'fed'");
        resultVD.add("1, 'abc', 8, 'fed'");
        resultVD.add("2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 8, 'fed'");
        resultVD.add("4, 'hij', 8, 'fed'");
        resultVD.add("6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The same 4 equal-id rows as veri_12_12 and veri_13_04.
     */
    private VerificationDataComplete veri_13_03(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The same 6 rows, in the same order, as veri_13_01p and veri_13_05p.
     */
    private VerificationDataComplete veri_13_03p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc'");
        resultVD.add("2, 'abc', 2, 'def'");
        resultVD.add("3, 'def', 3, 'def'");
        resultVD.add("4, 'def', 4, 'hij'");
        resultVD.add("null, null, 6, 'hij'");
        return resultVD;
    }

    /**
     * The same 4 equal-id rows as veri_12_12 and veri_13_03.
     */
    private VerificationDataComplete veri_13_04(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_13_01.
     */
    private VerificationDataComplete veri_13_05(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_13_01p and veri_13_03p.
     */
    private VerificationDataComplete veri_13_05p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc'");
        resultVD.add("2, 'abc', 2, 'def'");
        resultVD.add("3, 'def', 3, 'def'");
        resultVD.add("4, 'def', 4, 'hij'");
        resultVD.add("null, null, 6, 'hij'");
        return resultVD;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from TEMP.ERG, T11 where A (+) = C".
     */
    private VerificationDataComplete veri_01_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "Create table TEMP.ERG as Select * from T12,
     * T13".
     */
    private VerificationDataComplete veri_01_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "Select A, B, C, D, E, F from TEMP.ERG, T13 where C = E".
     */
    private VerificationDataComplete veri_01_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "Create table TEMP.ERG as Select * from T11, T12
     * where A (+) = C".
     */
    private VerificationDataComplete veri_01_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "Select A, B, C, D, E, F from T11, T12, T13 where A (+) = C and C =
     * E".
     */
    private VerificationDataComplete veri_01_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T11, T12, T13> where A (+) = C".
     */
    private VerificationDataComplete veri_01_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "Select A, B, C, D, E, F from <T11, T13, T12> where A (+) = C".
     */
    private VerificationDataComplete veri_01_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T12, T11, T13> where A (+) = C".
     */
    private VerificationDataComplete veri_01_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T12, T13, T11> where A (+) = C".
     */
    private VerificationDataComplete veri_01_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "Select A, B, C, D, E, F from <T13, T11, T12> where A (+) = C".
     */
    private VerificationDataComplete veri_01_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T13, T12, T11> where A (+) = C".
     */
    private VerificationDataComplete veri_01_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "Select A, B, C, D, E, F from TEMP.ERG, T11 where A (+) = C".
     */
    private VerificationDataComplete veri_01_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "Create table TEMP.ERG as Select * from T12, T13
     * where C = E".
     */
    private VerificationDataComplete veri_01_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from TEMP.ERG, T23".
     */
    private VerificationDataComplete veri_02_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "Create table TEMP.ERG as select * from T21, T22
     * where A (+) = C".
     */
    private VerificationDataComplete veri_02_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from TEMP.ERG, T21 where A (+) = C".
     */
    private VerificationDataComplete veri_02_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "Create table TEMP.ERG as select * from T22,
     * T23".
     */
    private VerificationDataComplete veri_02_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "Select A, B, C, D, E, F from TEMP.ERG, T23 where C = E".
     */
    private VerificationDataComplete veri_02_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "Create table TEMP.ERG as select * from T21, T22
     * where A (+) = C".
     */
    private VerificationDataComplete veri_02_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "Select A, B, C, D, E, F from T21, T22, T23 where A (+) = C and C =
     * E".
     */
    private VerificationDataComplete veri_02_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from TEMP.ERG, T23".
     */
    private VerificationDataComplete veri_02_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "Create table TEMP.ERG as select * from T21, T22
     * where A (+) = C".
     */
    private VerificationDataComplete veri_02_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T21, T22, T23> where A (+) = C".
     */
    private VerificationDataComplete veri_02_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "Select A, B, C, D, E, F from <T21, T23, T22> where A (+) = C".
     */
    private VerificationDataComplete veri_02_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T22, T21, T23> where A (+) = C".
     */
    private VerificationDataComplete veri_02_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T22, T23, T21> where A (+) = C".
     */
    private VerificationDataComplete veri_02_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "Select A, B, C, D, E, F from <T23, T21, T22> where A (+) = C".
     */
    private VerificationDataComplete veri_02_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "Select A, B, C, D, E, F from <T23, T22, T21> where A (+) = C".
     */
    private VerificationDataComplete veri_02_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "Select A, B, C, D, E, F from T21, TEMP.ERG where A (+) = C".
     */
    private VerificationDataComplete veri_02_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "Create table TEMP.ERG as select * from T22, T23
     * where C = E".
     */
    private VerificationDataComplete veri_02_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33".
     */
    private VerificationDataComplete veri_03_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T31 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T32,
     * T33".
     */
    private VerificationDataComplete veri_03_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33 WHERE C = E".
     */
    private VerificationDataComplete veri_03_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T31, T32, T33 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_03_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T33".
     */
    private VerificationDataComplete veri_03_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T31, T32
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T31, T32, T33> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T31, T33, T32> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T32, T31, T33> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T32, T33, T31> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T33, T31, T32> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T33, T32, T31> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T31, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_03_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T32, T33
     * WHERE C = E".
     */
    private VerificationDataComplete veri_03_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43".
     */
    private VerificationDataComplete veri_04_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T41 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T42,
     * T43".
     */
    private VerificationDataComplete veri_04_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43 WHERE C = E".
     */
    private VerificationDataComplete veri_04_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T41, T42, T43 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_04_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T43".
     */
    private VerificationDataComplete veri_04_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T41, T42
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T41, T42, T43> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T41, T43, T42> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T42, T41, T43> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T42, T43, T41> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T43, T41, T42> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T43, T42, T41> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T41, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_04_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T42, T43
     * WHERE C = E".
     */
    private VerificationDataComplete veri_04_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53".
     */
    private VerificationDataComplete veri_05_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T51, T52
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T51 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T52,
     * T53".
     */
    private VerificationDataComplete veri_05_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53 WHERE C = E".
     */
    private VerificationDataComplete veri_05_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T51, T52
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T51, T52, T53 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_05_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T53".
     */
    private VerificationDataComplete veri_05_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T51, T52
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T51, T52, T53> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T51, T53, T52> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T52, T51, T53> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T52, T53, T51> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T53, T51, T52> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T53, T52, T51> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T51, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_05_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T52, T53
     * WHERE C = E".
     */
    private VerificationDataComplete veri_05_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T63".
     */
    private VerificationDataComplete veri_06_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T61, T62
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_06_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T61 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_06_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T62,
     * T63".
     */
    private VerificationDataComplete veri_06_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T63 WHERE C = E".
     */
    private VerificationDataComplete veri_06_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T61, T62
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_06_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T61, T62, T63 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_06_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T63".
     */
    private VerificationDataComplete veri_06_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T61, T62
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_06_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T73".
     */
    private VerificationDataComplete veri_07_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T71, T72
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T71, T72, T73> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T71, T73, T72> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T72, T71, T73> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T72, T73, T71> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T73, T71, T72> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T73, T72, T71> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T71, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_07_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T72, T73
     * WHERE C = E".
     */
    private VerificationDataComplete veri_07_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83".
     */
    private VerificationDataComplete veri_08_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T81 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T82,
     * T83".
     */
    private VerificationDataComplete veri_08_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83 WHERE C = E".
     */
    private VerificationDataComplete veri_08_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T81, T82, T83 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_08_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T83".
     */
    private VerificationDataComplete veri_08_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T81, T82
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T81, T82, T83> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T81, T83, T82> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T82, T81, T83> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T82, T83, T81> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T83, T81, T82> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T83, T82, T81> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T81, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_08_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T82, T83
     * WHERE C = E".
     */
    private VerificationDataComplete veri_08_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93".
     */
    private VerificationDataComplete veri_09_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T91 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T92,
     * T93".
     */
    private VerificationDataComplete veri_09_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93 WHERE C = E".
     */
    private VerificationDataComplete veri_09_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T91, T92, T93 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_09_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T93".
     */
    private VerificationDataComplete veri_09_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T91, T92
     * WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T91, T92, T93> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T91, T93, T92> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T92, T91, T93> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T92, T93, T91> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T93, T91, T92> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T93, T92, T91> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T91, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_09_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T92, T93
     * WHERE C = E".
     */
    private VerificationDataComplete veri_09_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103".
     */
    private VerificationDataComplete veri_10_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T101,
     * T102 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T101 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T102,
     * T103".
     */
    private VerificationDataComplete veri_10_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103 WHERE C = E".
     */
    private VerificationDataComplete veri_10_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T101,
     * T102 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T101, T102, T103 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_10_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T103".
     */
    private VerificationDataComplete veri_10_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T101,
     * T102 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T101, T102, T103> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T101, T103, T102> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T102, T101, T103> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T102, T103, T101> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T103, T101, T102> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T103, T102, T101> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T101, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_10_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T102,
     * T103 WHERE C = E".
     */
    private VerificationDataComplete veri_10_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113".
     */
    private VerificationDataComplete veri_11_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T111,
     * T112 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T111 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T112,
     * T113".
     */
    private VerificationDataComplete veri_11_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113 WHERE C = E".
     */
    private VerificationDataComplete veri_11_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T111,
     * T112 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T111, T112, T113 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_11_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T113".
     */
    private VerificationDataComplete veri_11_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T111,
     * T112 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T111, T112, T113> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T111, T113, T112> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T112, T111, T113> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T112, T113, T111> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T113, T111, T112> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T113, T112, T111> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T111, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_11_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T112,
     * T113 WHERE C = E".
     */
    private VerificationDataComplete veri_11_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123".
     */
    private VerificationDataComplete veri_12_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T121,
     * T122 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_12_01p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T121 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_12_02(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T122,
     * T123".
     */
    private VerificationDataComplete veri_12_02p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("0, 'abc', 1, 'def'");
        pData.add("0, 'abc', 2, 'hij'");
        pData.add("0, 'abc', 3, 'abc'");
        pData.add("0, 'abc', 4, 'fed'");
        pData.add("0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 8, 'fed'");
        pData.add("2, 'def', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("2, 'def', 3, 'abc'");
        pData.add("2, 'def', 4, 'fed'");
        pData.add("2, 'def', 8, 'fed'");
        pData.add("3, 'def', 1, 'def'");
        pData.add("3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("3, 'def', 4, 'fed'");
        pData.add("3, 'def', 8, 'fed'");
        pData.add("4, 'hij', 1, 'def'");
        pData.add("4, 'hij', 2, 'hij'");
        pData.add("4, 'hij', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        pData.add("4, 'hij', 8, 'fed'");
        pData.add("6, 'hij', 1, 'def'");
        pData.add("6, 'hij', 2, 'hij'");
        pData.add("6, 'hij', 3, 'abc'");
        pData.add("6, 'hij', 4, 'fed'");
        pData.add("6, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123 WHERE C = E".
     */
    private VerificationDataComplete veri_12_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T121,
     * T122 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_12_03p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T121, T122, T123 WHERE A (+) = C AND C =
     * E".
     */
    private VerificationDataComplete veri_12_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM TEMP.ERG, T123".
     */
    private VerificationDataComplete veri_12_05(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 6 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T121,
     * T122 WHERE A (+) = C".
     */
    private VerificationDataComplete veri_12_05p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc'");
        pData.add("null, null, 6, 'hij'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'");
        pData.add("3, 'def', 3, 'def'");
        pData.add("4, 'def', 4, 'hij'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T121, T122, T123> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_12_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T121, T123, T122> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_12_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T131, T132, T133> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T131, T133, T132> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T132, T131, T133> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T132, T133, T131> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 22 rows of "SELECT A, B, C, D, E, F FROM <T133, T131, T132> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', null, null");
        pData.add("null, null, 6, 'hij', null, null");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 30 rows of "SELECT A, B, C, D, E, F FROM <T133, T132, T131> WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of "SELECT A, B, C, D, E, F FROM T131, TEMP.ERG WHERE A (+) = C".
     */
    private VerificationDataComplete veri_13_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 4 rows of TEMP.ERG, created by "CREATE TABLE TEMP.ERG AS SELECT * FROM T132,
     * T133 WHERE C = E".
     */
    private VerificationDataComplete veri_13_12p(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'abc', 1, 'def'");
        pData.add("2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'abc'");
        pData.add("4, 'hij', 4, 'fed'");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T141, T142, T143 >
     * WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T142.K1=T143.K1 (+)".
     */
    private VerificationDataComplete veri_14_01(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null");
        pData.add("2, 'B', null, null");
        pData.add("3, 'C', 'G', null");
        pData.add("4, 'D', 'H', 'K'");
        pData.add("5, 'E', null, null");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T142, T141, T143 >
     * WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T142.K1=T143.K1 (+)".
     */
    private VerificationDataComplete veri_14_03(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null");
        pData.add("2, 'B', null, null");
        pData.add("3, 'C', 'G', null");
        pData.add("4, 'D', 'H', 'K'");
        pData.add("5, 'E', null, null");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T142, T143, T141 >
     * WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T142.K1=T143.K1 (+)".
     */
    private VerificationDataComplete veri_14_04(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', null, null");
        pData.add("2, 'B', null, null");
        pData.add("3, 'C', null, null");
        pData.add("4, 'D', 'H', 'K'");
        pData.add("5, 'E', null, null");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T143, T142, T141 >
     * WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T142.K1=T143.K1 (+)".
     */
    private VerificationDataComplete veri_14_06(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', null, null");
        pData.add("2, 'B', null, null");
        pData.add("3, 'C', null, null");
        pData.add("4, 'D', 'H', 'K'");
        pData.add("5, 'E', null, null");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T142,
     * T143, T144 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_07(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T142,
     * T144, T143 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_08(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T143,
     * T142, T144 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_09(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T143,
     * T144, T142 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_10(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T144,
     * T142, T143 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_11(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T144,
     * T143, T142 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_12(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T141,
     * T143, T144 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_13(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T141,
     * T144, T143 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_14(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T143,
     * T141, T144 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_15(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', null, null, 'L'");
        pData.add("2, 'B', null, null, 'M'");
        pData.add("3, 'C', null, null, 'N'");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T144,
     * T141, T143 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_17(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', null");
        pData.add("3, 'C', 'G', null, 'N'");
        pData.add("4, 'D', null, 'K', null");
        pData.add("5, 'E', null, 'I', null");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T141,
     * T142, T144 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_21(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T141,
     * T144, T142 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_22(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T144,
     * T141, T142 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_24(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, null");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, null");
        pData.add("4, 'D', 'H', null, null");
        pData.add("5, 'E', null, null, null");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T142,
     * T141, T143 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_26(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', null");
        pData.add("3, 'C', 'G', null, 'N'");
        pData.add("4, 'D', null, 'K', null");
        pData.add("5, 'E', null, 'I', null");
        return pData;
    }

    /**
     * Expects the 5 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T143,
     * T141, T142 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_28(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, null");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, null");
        pData.add("4, 'D', 'H', null, null");
        pData.add("5, 'E', null, null, null");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T141,
     * T142, T143 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_29(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }

    /**
     * Expects the 3 rows of "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T141,
     * T143, T142 > WHERE T141.K1=T142.K1 (+) AND T141.K1=T143.K1 (+) AND T141.K1=T144.K1".
     */
    private VerificationDataComplete veri_14_30(VerificationDataComplete pData) {
        pData.clear();
        pData.add("1, 'A', 'F', null, 'L'");
        pData.add("2, 'B', null, 'J', 'M'");
        pData.add("3, 'C', 'G', null, 'N'");
        return pData;
    }
}
