package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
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
  
  
}
