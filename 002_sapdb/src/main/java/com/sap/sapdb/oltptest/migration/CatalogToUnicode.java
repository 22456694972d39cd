/*
 * Runs a database test that fills the catalog with unusual objects as one test user, converts the
 * catalog to Unicode through database-manager commands, and then checks that the catalog still
 * holds the expected objects. The static prepare step records the kernel release and recreates the
 * test user. run then calls initTestData, doMigration, reloadSystables and verifyDatabase in that
 * order, and verifyDatabase hands off to verifyAsDba and its helpers. Every database-manager
 * command goes through executeDBMCmd, which keeps one lazily opened session in mDBMan and reports
 * failure as the string "error". m_kernelVersion and m_hasSchema, both set in prepare, decide
 * which objects are created and which catalog rows are expected.
 */
package com.sap.sapdb.oltptest.migration;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * The instance methods share the myConnection and myStatement fields. Each phase opens its own
 * connection into them and closes it in a finally block before the next phase starts, so between
 * phases the fields hold a closed connection.
 */
public class CatalogToUnicode extends TestCase {

    /**
     * Database-manager session, opened by the first executeDBMCmd call and reused for every later
     * command of this instance. It is assigned only after the logon command has returned, so a
     * logon that throws leaves it null and the next command tries again.
     */
    private DBM    mDBMan = null;
    /**
     * Current JDBC connection. initTestData assigns it twice (the second time in Oracle SQL mode),
     * and verifyDatabase and verifyAsDba assign it again; each of those phases closes it before
     * returning.
     */
    protected Connection      myConnection = null;
    /**
     * Statement on myConnection. It is always created with a scroll-sensitive, read-only cursor
     * because the verification code calls beforeFirst to rewind a result and dump it after a
     * mismatch, and JDBC does not allow that on a forward-only cursor.
     */
    protected TestStatement   myStatement = null;

    /**
     * Version tag of this test, printed by prepare and included in the first message of run.
     */
    static final String       VERSION = "1.16";
    static final String       sysdba            = "DBA";
    static final String       sysdbaPassword    = "DBA";
    static final String       domainuser        = "DOMAIN";
    static final String       domainPassword    = "DOMAIN";
    /**
     * User that owns every object initTestData creates; prepare drops and recreates it. The
     * verification queries filter on the literal owner 'MIGRATIONTESTER', so that literal must
     * stay equal to this value.
     */
    static final String       mExUser           = "MIGRATIONTESTER";
    static final String       mExPassword       = "MIGRATION";

    /**
     * Kernel release string read once in prepare. Every version-dependent branch below (schema
     * support, expected index rows, column exceptions, checklist names, privilege and catalog
     * checks) compares against it with TestDriver.compareRelease, so prepare must have run before
     * run.
     */
    static String m_kernelVersion = null;

    /**
     * Schema created when m_hasSchema is true. The short-lived table, its view and one dbproc are
     * placed in it, and later statements qualify shortlived with this name.
     */
    static final String       c_extraSchema     = "MIGSCHEMA";

    /**
     * Packet size forced for the migration: 128 * 1024 = 131072, written as text with
     * param_directput _PACKET_SIZE. doMigration reads the previous value first and writes it back
     * at the end.
     */
    static final String       migrationPacketSizeStr = String.valueOf(128*1024); 

    /**
     * Suffix for db_online and db_admin, giving for example "db_admin -SLOW". run replaces this
     * default with the mode the database reports, and keeps the default when that lookup throws.
     */
    String                    kernelMode = "SLOW";

    /**
     * Log name used in "util_execute set log writer off" before the migration and in the matching
     * "on" command after it.
     */
    static final String       logIdent         = "writer";
    static final String[]     domainlist = { "SYSID",  "SYSQPNAME", "SYSCOMMENT",
                                             "SYSMSGTEXT", "SYSLONG", "SYSJOB",
                                             "SYSSTATEMENT", "SYSDATATYPE", "SYSDATA" };

    /**
     * Set in prepare when the kernel release is 7.6.00 or higher. When true, initTestData creates
     * c_extraSchema and switches to it for the short-lived objects.
     */
    static boolean            m_hasSchema           = false;
    /**
     * Initialised to true and not reassigned anywhere in this class, so verifyAsDba always runs
     * verifyPostUpgradeCheckList as the code stands.
     */
    static boolean            m_hasPostupgradeChecklist = true;

    /**
     * Name and comment of one dbproc that was already in the catalog before this test created its
     * own. verifyDatabase expects each recorded pair to survive the migration. The comment is null
     * when the catalog row had none.
     */
    class DbprocInfo
    {
  	    String    procName;
        String    procComment;
  	    
        DbprocInfo(String name, String comment)
        {
            procName    = name;
            procComment = comment;
        }

        String getName()
        {
            return procName;
        }

        String getComment()
        {
            return procComment;
        }	  
     }

    /**
     * Raw list of DbprocInfo, filled by initTestData and read by verifyDatabase. Both are called
     * on the same instance from run, so the expected dbproc rows reflect the catalog as it was
     * just before the test objects were added.
     */
    ArrayList dbprocs = new ArrayList();

  /**
   * Lowest kernel release for which this test declares itself runnable.
   */
  public static String getMinimumRelease() { return "7.4.3"; }

  public CatalogToUnicode() throws TestDatabaseException , SQLException {
  }
  
  /**
  * Setup the testing environment. Called once before test runs.
  */
  public static void prepare() throws TestCaseException
  {
    Connection     myConnection = null;
    TestStatement  myStatement  = null;

   	System.out.println("Start of " + getTestClassId() + " " + VERSION );

    try
    {
		// The release is read here once and cached in the static field. For example, "7.6.00" sets
		// m_hasSchema, while "7.5.00" leaves it false.
		m_kernelVersion = ((TestDatabaseSap)getDatabase()).getKernelVersion();
		if(TestDriver.compareRelease(m_kernelVersion, ">=", "7.6.00"))
		{
			m_hasSchema = true;
		}

        //   following code drops (if any) and creates a new user
        myConnection = getDatabase().connect (getUser (), getPassword ());
        // This connection uses the framework's default user, because the test user may not exist
        // yet.
        myStatement  = new TestStatement (null, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Exceptions are switched off only for the drop, so a missing user (as on a first run)
        // does not abort the setup. They are switched back on so that a failing create user does
        // reach the catch block.
        myStatement.enableExceptions (false);
        myStatement.executeUpdate ("Drop user " + mExUser);
        myConnection.commit ();
        myStatement.enableExceptions (true);
        // The password set here is the one initTestData and verifyDatabase later use to log on
        // with mExUser.
        myStatement.executeUpdate ("Create user " + mExUser + " password " + mExPassword + " dba not exclusive");
        myStatement.close();
        myConnection.close();
    }
    catch (Exception e)
    {
        // Any failure in this block, including a failed version lookup or create user, is reported
        // once as a global message. It is then rethrown as a TestCaseException carrying the
        // exception class and message.
        addGlobalMessage ("Method prepare", 'E', "preparation failed");
        throw new TestCaseException ("Error during preparation: " + e.getClass() + e.getMessage ());
    }

  }

  public void run()
  {
        // If any test object cannot be created, run stops before any database-manager command.
        // _UNICODE is therefore neither set nor reset on that path.
        if(!initTestData())
            return;

        addMessage("run", 'I', "Catalog migration to unicode test V" + VERSION + ".");
        setStatus("preparing");

        try
        {
            TestDatabaseSap sapdb = (TestDatabaseSap)getDatabase();
            // The reported mode replaces the "SLOW" default and is used for every db_online and
            // db_admin call that follows, including those inside doMigration.
            kernelMode  = sapdb.getKernelMode();
        }
        catch(Exception e)
        {
            System.err.println("Could not determine kernel mode, using " + kernelMode);
        }

        addMessage("run", 'I', "Shutting down DB.");
        // doMigration starts from this offline state. It edits parameters, brings the database to
        // admin state itself, and ends offline again.
        executeDBMCmd("db_offline");
        
        // On a false result (an unreadable packet size or a failed migrate command), the restart,
        // reload and verification are all skipped and control goes straight to the cleanup.
        if(doMigration())
        {
            addMessage("run", 'I', "Bringing DB to online state (" + kernelMode + ").");
            // The database first goes online so that load_systab can run. It then drops back to
            // admin state so the redo log can be switched on again (doMigration switched it off in
            // admin state), and finally goes online once more for verification.
            executeDBMCmd("db_online -" + kernelMode);
            
            reloadSystables();

            executeDBMCmd("db_admin -" + kernelMode);

            addMessage("run", 'I', "Switching on redo log.");
            executeDBMCmd("util_execute set log " + logIdent + " on");

            addMessage("run", 'I', "Bringing DB to online state (" + kernelMode + ").");
            executeDBMCmd("db_online -" + kernelMode);

            try
            {
                addMessage("run", 'I', "Verifying some catalog entries");
                // A verification failure is logged as an error message and not rethrown, so the
                // cleanup below still runs.
                verifyDatabase();
            }
            catch(TestCaseException e)
            {
                addMessage("run", 'E', "Error during verification: " + e.getClass() + e.getMessage ());
            }
        }

        setStatus("cleanup");

        addMessage("run", 'I', "Resetting _UNICODE to NO before exiting.");
        // This reset runs on every path that got past initTestData, whether or not the migration
        // or verification failed. The database therefore ends the test with _UNICODE set back to
        // NO.
        executeDBMCmd("param_directput _UNICODE NO");

        addMessage("run", 'I', "Test finished.");

        System.out.println("End of " + getTestClassId());

        return;
    }


    /**
     * Returns true only when the packet size could be read and the migrate command did not return
     * "error". The results of the other database-manager calls here are not checked.
     */
    public boolean doMigration()
    {
      boolean      retVal           = true;
      // The current value is read before anything changes so that it can be written back at the
      // end. If it cannot be read, the method returns false before any parameter is touched.
      String       packetSizeStr    = executeDBMCmd("param_directget _PACKET_SIZE");

      if(packetSizeStr.equals("error"))
      {
          addMessage(getTestClassId(), 'E', "Could not determine parameter _PACKET_SIZE. Aborting migration.");
          return false;
      }

      executeDBMCmd("param_directput _PACKET_SIZE " + migrationPacketSizeStr);
      addMessage("doMigration", 'I', "Setting _UNICODE to YES.");
      // Unicode is switched on as a parameter while the database is offline, and the migration
      // command below runs in admin state with redo logging off.
      executeDBMCmd("param_directput _UNICODE YES");
      addMessage("doMigration", 'I', "Bringing DB to admin state (" + kernelMode + ").");
      executeDBMCmd("db_admin -" + kernelMode);
      addMessage("doMigration", 'I', "Switching off redo log.");
      executeDBMCmd("util_execute set log " + logIdent + " off");
      addMessage("doMigration", 'I', "Starting migration.");
      setStatus("migrating");
      // A failed migrate command only sets the result to false. The shutdown and packet-size
      // restore below still run, so the database is left offline in both cases.
      if(executeDBMCmd("util_execute migrate to unicode").equals("error"))
      {
          addMessage("doMigration", 'E', "Migration failed!");
          retVal = false;
      }
      addMessage("doMigration", 'I', "Shutting down DB.");
      executeDBMCmd("db_offline");
      addMessage("doMigration", 'I', "Restore _PACKET_SIZE.");
      executeDBMCmd("param_directput " + packetSizeStr);
      return retVal;
    }


    /**
     * Runs load_systab -m while the database is online, as run arranges. The reply is not
     * inspected, so this returns true even when executeDBMCmd returned "error" and logged the
     * failure itself.
     */
    public boolean reloadSystables()
    {
        setStatus("reloading systables");
        addMessage("reloadSystables", 'I', "Loading system tables.");
        executeDBMCmd("load_systab -m");
        return true;
    }
    
    /**
    * Checks the catalog contents after the migration.
    */
    private void verifyDatabase()  throws TestCaseException
    {
        // Each check builds a VerificationDataComplete from expected rows and compares it with one
        // catalog query. On a mismatch, most checks first dump the actual rows as an error
        // message, then throw. Every exception, including those TestCaseExceptions, is caught at
        // the end and rethrown with its class and message.
        VerificationDataComplete   expected = null;
        ResultSet                  result   = null;
        
        setStatus("verifiying");
              
        try 
        {
            // Logs on as the test user so that unqualified names such as migrationtesttable and "t
            // 1" resolve to the objects initTestData created.
            myConnection = getDatabase().connect (mExUser, mExPassword);
            myStatement = new TestStatement (null, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            
            addMessage("verify", 'I', "starting verify");

            addMessage("verify", 'I', "verify existence of constraint");
            // The check constraint joins its conditions with "and" and includes the plain term "k1
            // < 15", so the tightest bound decides. The value 15 must be refused with error code
            // 300, and any other code aborts. The throw for a missing rejection is a
            // TestCaseException, so the SQLException handler does not catch it.
            try
            {
                myStatement.execute("insert into migrationtesttable(k1) values (15)");
                throw new TestCaseException ("Error during verify: insert of key 15 was not rejected by the check constraint");
            }
            catch(SQLException e)
            {
                if(e.getErrorCode() != 300)
                {
                    throw new TestCaseException ("Error during verify: " + 
                    e.getClass() + e.getMessage());
                }        
            }
            // Because 14 < 15 and every "15 + 1 + ..." bound is larger, this insert must succeed.
            // If it fails, the SQLException reaches the outer catch and fails verification.
            myStatement.execute("insert into migrationtesttable(k1) values (14)");
            try
            {
                addMessage("verify", 'I', "verify existence of substitute trigger");
                // leftover_i_trigger fires on insert into "t 1" and writes into shortlived, which
                // initTestData dropped. The check passes if the insert succeeds or fails with code
                // -8052; any other code aborts verification.
                myStatement.execute("insert into \"t 1\" (i1) values (15)");
            }
            catch(SQLException e)
            {
                if(e.getErrorCode() != -8052)
                {
                    throw new TestCaseException ("Error during verify: " + 
                    e.getClass() + e.getMessage());
                }        
            }

            addMessage("verify", 'I', "verify contents of 'dbprocedures'");

            // The expected rows are the test's own commented dbproc plus every dbproc recorded
            // before the test objects existed. The dropped and doomed dbprocs are not listed, so
            // their presence would make the comparison fail.
            result = myStatement.executeQuery("Select dbprocname,comment from dbprocedures");
            expected = new VerificationDataComplete ();
            expected.add("'this is a db_proc with a_name', 'This db_proc has a comment.'");

            Iterator              it     = dbprocs.iterator();

            while(it.hasNext())
            {
                DbprocInfo  dbprocInfo = (DbprocInfo) it.next();
                String      name       = dbprocInfo.getName();
                String      comment    = dbprocInfo.getComment();
                String      procInfo;

                // Example: a recorded dbproc "P" with comment "c" becomes the row "'P', 'c'", and
                // one whose comment was null becomes "'P', null".
                if(comment != null)
                    procInfo = "'" + name + "', '" + comment + "'";
                else
                    procInfo = "'" + name + "', null";

                expected.add(procInfo);
            }

            if (!expected.equals (result))
            {
                throw new TestCaseException (" in table 'dbprocedures': " + expected.getErrorMessage ());
            }

            addMessage("verify", 'I', "verify contents of 'triggers'");

            // Expected triggers include the three LEFTOVER triggers and TESTTABLETESTTRIGGER,
            // whose names verifyPostUpgradeCheckList also expects in the checklist. "trigger to be
            // dropped" was dropped in initTestData and must be absent.
            result = myStatement.executeQuery("Select triggername,comment from triggers");
            expected = new VerificationDataComplete ();
            expected.add("'MIGRATIONTESTTRIGGER','And there shall be a comment for this trigger!'");
            expected.add("'TESTTABLETESTTRIGGER', null");
            expected.add("'LEFTOVER_I_TRIGGER', null");
            expected.add("'LEFTOVER_U_TRIGGER', null");
            expected.add("'LEFTOVER_D_TRIGGER', null");
            if (!expected.equals (result))
            {
                // Rewinds the scrollable result so that the dump starts at the first row, whatever
                // position the comparison left the cursor in.
                result.beforeFirst();
                StringBuffer   contentStr = new StringBuffer("\nDumping contents of 'TRIGGERS':\n\n");
                while(result.next())
                {
                    contentStr.append(result.getString(1) + ", " + result.getString(2) + "\n");
                }
                addMessage("content of 'triggers'", 'E', contentStr.toString());

                throw new TestCaseException (" in table 'triggers': " + expected.getErrorMessage ());
            }
         
            addMessage("verify", 'I', "verify contents of 'tables'");
            // Limited to the test user's objects, with result tables excluded. The expected list
            // names the synonym and both surviving views alongside the tables. shortlived (dropped
            // before the migration) and the LEFTOVER views are not expected.
            result = myStatement.executeQuery("Select tablename from tables where owner='MIGRATIONTESTER' and tabletype <> 'RESULT'");
            expected = new VerificationDataComplete ();
            expected.add("'FOREIGNREFTABLE'");
            expected.add("'FOREIGNREFTABLE1'");
            expected.add("'FOREIGNREFTABLE2'");
            expected.add("'MIGRATIONLONGVIEW'");
            expected.add("'MIGRATIONTESTTABLE'");
            expected.add("'TABLESYNONYM'");
            expected.add("'t 1'");
            expected.add("'V'");
            expected.add("'SERIALTAB'");
            expected.add("'FOREIGNDEFAULTTABLE'");
            expected.add("'TRIGGERTESTTABLE'");
            if (!expected.equals (result))
            {
                result.beforeFirst();
                StringBuffer   contentStr = new StringBuffer("\nDumping contents of 'TABLES':\n\n");
                while(result.next())
                {
                    contentStr.append(result.getString(1) + "\n");
                }
                addMessage("content of 'TABLES'", 'E', contentStr.toString());

                throw new TestCaseException (" in table 'tables': " + expected.getErrorMessage ());
            }

            addMessage("verify", 'I', "verify contents of 'views'");
            // Privilege strings are compared exactly as written, including the spaces inside the
            // MIGRATIONLONGVIEW value. That view is read-only from migrationtesttable, while V
            // over the single table "t 1" also allows update and insert.
            result = myStatement.executeQuery("Select viewname,privileges from views where owner='MIGRATIONTESTER'");
            expected = new VerificationDataComplete ();
            expected.add("'MIGRATIONLONGVIEW','SEL+    DEL+'");
            expected.add("'V','SEL+UPD+DEL+INS+'");
            if (!expected.equals (result)) 
            {
                result.beforeFirst();
                StringBuffer   contentStr = new StringBuffer("\nDumping contents of 'VIEWS':\n\n");
                while(result.next())
                {
                    contentStr.append(result.getString(1) + ", " + result.getString(2) + "\n");
                }
                addMessage("content of 'VIEWS'", 'E', contentStr.toString());

                throw new TestCaseException (" in table 'views': " + expected.getErrorMessage ());
            }

            addMessage("verify", 'I', "verify contents of 'indexes'");
            // This query has no owner filter, so every index the test user can see counts. A
            // kernel of exactly release 7.5.00 shows one extra index row, which is added to the
            // expectation below.
            result = myStatement.executeQuery("Select tablename,indexname,type from indexes");
            expected = new VerificationDataComplete ();
            expected.add("'FOREIGNREFTABLE','an index with a long name',''");
            expected.add("'FOREIGNREFTABLE','many columns index','UNIQUE'");
            expected.add("'MIGRATIONTESTTABLE','INDEX001','UNIQUE'");
            expected.add("'MIGRATIONTESTTABLE','testindex','UNIQUE'");
            
            if(TestDriver.compareRelease(m_kernelVersion, "==", "7.5.00"))
            {
                expected.add("'TRANSFORMATIONMODEL','PACKAGE_INDEX',''");
            }

            if (!expected.equals (result))
            {
                result.beforeFirst();
                StringBuffer   contentStr = new StringBuffer("\nDumping contents of 'INDEXES':\n\n");
                while(result.next())
                {
                    contentStr.append(result.getString(1) + ", " + 
                                      result.getString(2) + ", " + 
                                      result.getString(3) + "\n");
                }
                addMessage("content of 'indexes'", 'E', contentStr.toString());

                throw new TestCaseException (" in table 'indexes': " + expected.getErrorMessage ());
            }
            // Closed before the next query reuses the statement.
            result.close();

            addMessage("verify", 'I', "verify contents of 'foreigndefaulttable'");
            // Example: rows 1, 2 and 3 in foreigndefaulttable reference k1. Deleting k1 = 3 fires
            // the on delete set default rule, so the third row's c1 becomes the column default and
            // the expected values are 1, 2 and 12345.
            myStatement.execute("delete from migrationtesttable where k1 = 3");
            result = myStatement.executeQuery("Select c1 from foreigndefaulttable");
            expected = new VerificationDataComplete ();
            
            expected.add("1");
            expected.add("2");
            expected.add("12345");
            if (!expected.equals (result))
            {
                result.beforeFirst();
                StringBuffer   contentStr = new StringBuffer("\nDumping contents of 'FOREIGNDEFAULTTABLE':\n\n");
                while(result.next())
                {
                    contentStr.append(result.getString(1) + "\n");
                }
                addMessage("content of 'FOREIGNDEFAULTTABLE'", 'E', contentStr.toString());

                throw new TestCaseException (" in table 'FOREIGNDEFAULTTABLE': " + expected.getErrorMessage());
            }
            // The test user's connection is closed here because verifyAsDba overwrites
            // myConnection and myStatement with a new DBA session.
            myConnection.close();
            
            verifyAsDba();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, including the TestCaseExceptions thrown above, is rethrown as a single
            // TestCaseException. run catches it and logs it.
            throw new TestCaseException(
                "Error during verification: " + e.getClass() +  ", " + e.getMessage ());
        }
        finally
        {
            // This acts on whatever the fields hold at this point. After verifyAsDba has run, that
            // is the DBA connection and statement. Errors while closing are swallowed so they
            // cannot replace the exception being thrown.
            try { myStatement.close(); } catch (Exception e) {}
            try { myConnection.commit(); myConnection.close(); } catch (Exception e) {}
        }
    }



    /**
     * Runs the checks that need DBA rights, in this order: the execute grant (only above 7.4.03),
     * the post-upgrade checklist, the column-type scan and "check catalog" (only above 7.4.03). It
     * opens the DBA connection into the shared fields, and verifyDatabase's finally block closes
     * it. Every failure propagates to verifyDatabase.
     */
    private void verifyAsDba()  throws TestDatabaseException, SQLException, TestCaseException
    {
        ResultSet                     result   = null;
        myConnection = getDatabase().connect("DBA", "DBA");
        myStatement = new TestStatement (null, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

        addMessage("verify", 'I', "verifying as user 'DBA'");

        // Example: kernel "7.4.03" skips this block and "7.5.00" runs it.
        if(TestDriver.compareRelease(m_kernelVersion, ">", "7.4.03"))
        {

        addMessage("verify", 'I', "verify exec privileges on dbprocs");
        result = myStatement.executeQuery("Select dbprocname from dbprocedures where dbprocname = 'this is a db_proc with a_name'");
        // The DBA sees this dbproc in dbprocedures only through the execute grant from
        // initTestData, so an empty result means the grant did not survive the migration.
        if(!result.first())
        {
            addMessage("missing exec rights", 'E', "missing exec rights for 'this is a db_proc with a_name'");
            throw new TestCaseException("missing exec rights for 'this is a db_proc with a_name'");
        }
        }

        if(m_hasPostupgradeChecklist)
        {
            verifyPostUpgradeCheckList();
        }

        // This scan can only log a warning. A mismatch does not fail the test.
        checkColumnTypes(myStatement);

        if(TestDriver.compareRelease(m_kernelVersion, ">", "7.4.03"))
        {
            addMessage("verify", 'I', "check catalog");
            // If the catalog check reports an error, the SQLException propagates to
            // verifyDatabase's catch and fails verification.
            myStatement.execute("check catalog");
        }

        addMessage("verify", 'I', "verify finished successfully");
    }

    /**
     * Checks that the post-migration checklist table lists each expected dropped object exactly
     * once, that every entry has an upgrade date, and that the long view's statement text was kept
     * intact. The first pass counts rows and matches names; the second pass runs only after the
     * counts agree.
     */
    private void verifyPostUpgradeCheckList() throws SQLException, TestCaseException
    {
        addMessage("verify", 'I', "verify contents of 'postupgradechecklistunicode'");
        ResultSet   result = myStatement.executeQuery("Select statement, upgradedate from postupgradechecklistunicode");

        String[]      droppedObjects = null;

        // Release 7.6.00 and higher expects ten names, earlier releases eight. The two extra
        // names, TQUERYREWRITERULES and SYSUPDSTATWANTED_DELETE, are not objects that initTestData
        // creates.
        if(TestDriver.compareRelease(m_kernelVersion, ">=", "7.6.00"))
        {
            String[]      droppedObjectsForCompare = 
                { "LEFTOVER",
                "LEFTOVERLONGTEXT",
                "LEFTOVER_I_TRIGGER",
                "LEFTOVER_U_TRIGGER",
                "LEFTOVER_D_TRIGGER",
                "This DB-Proc wont survive",
                "Doomed Oracle DB-Proc",
                "TESTTABLETESTTRIGGER",
                "TQUERYREWRITERULES",
                "SYSUPDSTATWANTED_DELETE"
                };
            droppedObjects = droppedObjectsForCompare;
        }
        else
        {
            String[]      droppedObjectsForCompare = 
                { "LEFTOVER",
                "LEFTOVERLONGTEXT",
                "LEFTOVER_I_TRIGGER",
                "LEFTOVER_U_TRIGGER",
                "LEFTOVER_D_TRIGGER",
                "This DB-Proc wont survive",
                "Doomed Oracle DB-Proc",
                "TESTTABLETESTTRIGGER"
                };
            droppedObjects = droppedObjectsForCompare;
        }
        int           verifiedResultCount = 0;
        int           resultCount = 0;

        while(result.next())
        {
            resultCount++;
            // A missing upgrade date fails at once, without the content dump used for count
            // mismatches.
            if(result.getTime(2) == null)
            {
                throw new TestCaseException (" in table 'POSTUPGRADECHECKLISTUNICODE': " + "UPGRADEDATE is null");
            }

            // Matching is by substring, and a matched name is set to null so it counts only once.
            // One row can satisfy several names, though. For example, a row containing
            // LEFTOVER_I_TRIGGER also matches "LEFTOVER" if that entry is still unmatched at that
            // point.
            for(int i = 0; i < droppedObjects.length; i++)
            {
                if(droppedObjects[i] != null  && 
                    result.getString(1) != null && 
                    result.getString(1).indexOf(droppedObjects[i]) != -1)
                {
                    verifiedResultCount++;
                    droppedObjects[i] = null;
                }
            }
        }

        // Nulling entries does not change the array length, so both counts are compared with the
        // full list size. For example, with ten names: ten rows matching ten names pass, while
        // eleven rows, or ten rows matching only nine names, fail and dump the table.
        if(resultCount != droppedObjects.length ||
            verifiedResultCount != droppedObjects.length)
        {
            result.beforeFirst();
            StringBuffer   contentStr = new StringBuffer("\nDumping contents of 'POSTUPGRADECHECKLISTUNICODE':\n\n");
            while(result.next())
            {
                contentStr.append(result.getString(1) + "\n------------------------------------------\n");
            }
            addMessage("content of 'POSTUPGRADECHECKLISTUNICODE'", 'E', contentStr.toString());

            throw new TestCaseException (" in table 'POSTUPGRADECHECKLISTUNICODE': " + 
                "mismatch in number of dropped objects: is " + resultCount +
                " should be " + droppedObjects.length);
        }
        else
        {
            result.beforeFirst();
            while(result.next())
            {
                // The row for LEFTOVERLONGTEXT must contain the exact select list from
                // getViewDefinitionString. This verifies that the long statement text was stored
                // without being cut or altered.
                if(result.getString(1).indexOf("LEFTOVERLONGTEXT") != -1 &&
                    result.getString(1).indexOf(getViewDefinitionString()) == -1)
                {
                    addMessage("statementtext of 'LEFTOVERLONGTEXT'", 'E', result.getString(1));
                    throw new TestCaseException (" in table 'postupgradechecklistunicode': " + 
                        "error in verify of statement text for 'POSTUPGRADECHECKLISTUNICODE'");
                }
            }
        }

    }

    /**
     * Lists catalog columns that hold object names but still use ASCII code type after the
     * migration, and compares them with per-release known exceptions. For a release not covered by
     * any branch, the expectation stays empty, so any returned row triggers the warning. A
     * mismatch is logged with 'W' and never thrown.
     */
    private void checkColumnTypes(TestStatement statement) throws SQLException
    {
        addMessage("verify", 'I', "- checking for suspicious column definitions that maybe should have been\n" + 
            "  converted to unicode");
        VerificationDataComplete      knownExceptions = null;
        knownExceptions = new VerificationDataComplete ();


        if(TestDriver.compareRelease(m_kernelVersion, ">=", "7.6.00"))
        {
            // Releases from 7.6.00 up are expected to show exactly one ASCII name column. 7.5.00
            // and 7.4.03 each have three, listed in the branches below.
            knownExceptions.add("'ACTIVECONFIGURATION', 'PARAMETERNAME', 'CHAR'");
        }
        else if(TestDriver.compareRelease(m_kernelVersion, "==", "7.5.00"))
        {
            knownExceptions.add("'ACTIVECONFIGURATION', 'PARAMETERNAME', 'CHAR'");
            knownExceptions.add("'WA_INODE', 'OWNER', 'CHAR'");
            knownExceptions.add("'WA_MY_INODE', 'OWNER', 'CHAR'");
        }
        else if(TestDriver.compareRelease(m_kernelVersion, "==", "7.4.03"))
        {
            knownExceptions.add("'SHOW_SYSDBA', 'USERNAME', 'CHAR'");
            knownExceptions.add("'WA_INODE', 'OWNER', 'CHAR'");
            knownExceptions.add("'WA_MY_INODE', 'OWNER', 'CHAR'");
        }

        // Only the name-bearing column names in this list are examined, and only those stored with
        // Codetype ASCII are returned.
        ResultSet     result = statement.executeQuery(
           "Select Tablename, Columnname, Datatype from Columns where("
            + "    columnname = 'CONSTRAINTNAME'"
            + " or columnname = 'DBPROCNAME'"
            + " or columnname = 'DOMAINNAME'"
            + " or columnname = 'FUNCTIONNAME'"
            + " or columnname = 'GROUPNAME'"
            + " or columnname = 'INDEXNAME'"
            + " or columnname = 'OWNER'"
            + " or columnname = 'PARAMETERNAME'"
            + " or columnname = 'REFCOLUMNNAME'"
            + " or columnname = 'REFSCHEMANAME'"
            + " or columnname = 'SCHEMANAME'"
            + " or columnname = 'SYNONYMNAME'"
            + " or columnname = 'TABLENAME'"
            + " or columnname = 'TABLESCHEMANAME'"
            + " or columnname = 'TRIGGERNAME'"
            + " or columnname = 'USERNAME'"
            + " or columnname = 'VIEWCOLUMNNAME'"
            + " or columnname = 'VIEWNAME'"
            + " or columnname = 'VIEWOWNER'"
            + " or columnname = 'VOLUMENAME'"
            + ") and Codetype = 'ASCII'");
        if(!knownExceptions.equals(result))
        {
            result.beforeFirst();
            StringBuffer   contentStr = new StringBuffer("\nDumping all suspicious column definitions:\n\n");
            while(result.next())
            {
                contentStr.append(result.getString(1) + ", " + result.getString(2) + ", " + result.getString(3) + "\n");
            }
            addMessage("Suspicious column definitions", 'W', contentStr.toString());
        }
    }



 
    /**
    * Creates the database objects that are checked after the migration.
    */
    boolean initTestData()
    {
        // Creates the objects the later checks expect, first as the test user in internal SQL mode
        // and then in Oracle SQL mode. It returns false on any failure so that run stops before
        // the database is touched. Several objects are left depending on the table shortlived,
        // which is dropped near the end.
        try
        {
            
            myConnection = getDatabase().connect (mExUser, mExPassword);

            myStatement = new TestStatement (null, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // populate dbprocs
            {
                ResultSet     result = null;
                try
                {
                    // The existing dbprocs are recorded before any test dbproc exists, so
                    // verifyDatabase can expect exactly these plus the test's own.
                    result = myStatement.executeQuery("Select dbprocname,comment from dbprocedures");
                    while(result.next())
                    {
                        dbprocs.add(new DbprocInfo(result.getString(1), result.getString(2)));
                    }
                }
                catch (SQLException e)
                {
                    // Wrapped so that the outer catch turns it into a false return like any other
                    // failure.
                    throw new TestCaseException ("Error during prepare: " + e.getClass() + e.getMessage ());
                }
                
            }
                
            // The constraint text is very long, but its effective limit is k1 < 15: every "15 + 1
            // + ..." bound is larger than 15, and the plain "k1 < 15" terms are joined by "and".
            // verifyDatabase relies on 15 being rejected and 14 accepted.
            myStatement.execute(
                "create table migrationtesttable (k1 int, columnwithlongname char(15), col2 char(30), col3 fixed(5), col4 int unique, primary key (k1), constraint \"migrationtableconstraint\" check"
                    +"   k1 < 15 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1"
                    +"+ 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 +"
                    +" 1 + 1 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 <"
                    +" 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and  k1 < 15"
                    +" and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and "
                    +"k1 < 15 and k1 < 15 and k1 < 15 and  k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15"
                    +" and k1 < 15 and k1 < 15  and k1 < 15 and k1 < 15 and k1 < 15 and  k1 < 15 + 1 + 1 + 1"
                    +" + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + "
                    +"1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1"
                    +" + 1 + 1 + 1 + 1 + 1 and k1 < 15 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + "
                    +"1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + "
                    +"1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 and k1 < 15 and k1 < 15 and k1 < 1"
                    +"5 and k1 < 15 and  k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < "
                    +"15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and  k1 < "
                    +"15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 1"
                    +"5 and k1 < 15 and k1 < 15 and k1 < 15 and k1 < 15 and  k1 < 15 and k1 < 15 and k1 < 1"
                    +"5 and k1 < 15 and k1 < 15 and k1 < 15 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1"
                    +" + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + "
                    +"1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + "
                    +"1 and k1 < 15 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 +"
                    +" 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 "
                    +"+ 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 and k1 < 15 and k1 < 15)"
                );

            // Keys 1 to 5: foreigndefaulttable references 1, 2 and 3, and verifyDatabase deletes 3
            // to trigger the set-default rule.
            myStatement.execute("insert into migrationtesttable (k1) values(1)");
            myStatement.execute("insert into migrationtesttable (k1) values(2)");
            myStatement.execute("insert into migrationtesttable (k1) values(3)");
            myStatement.execute("insert into migrationtesttable (k1) values(4)");
            myStatement.execute("insert into migrationtesttable (k1) values(5)");

            // The unique index on (k1, col4) is created before foreignreftable2, whose two-column
            // foreign key references exactly these columns.
            myStatement.execute(
                    "create unique index \"testindex\" on  migrationtesttable (k1,col4)");

            // Wide table with 33 columns and many foreign-key clauses on migrationtesttable.k1. No
            // rows are inserted, so the references are never checked against data. It is expected
            // as FOREIGNREFTABLE in the tables list.
            myStatement.execute(
             "create table foreignreftable (              "
                +"c1 int, c2 int, c3 int, c4 int, c5 int, "
                +"c6 int, c7 int, c8 int, c9 int, c10 int, "
                +"c11 int, c12 int, c13 int, c14 int, c15 int, "
                +"c16 int, c17 int, c18 int, c19 int, c20 int, "
                +"c21 int, c22 int, c23 int, c24 int, c25 int, "
                +"c26 int, c27 int, c28 int, c29 int, c30 int, "
                +"c31 int, c32 int, c33 int,                   "
                +"foreign key (c1) references migrationtesttable (k1), "
                +"foreign key (c2) references migrationtesttable (k1), "
                +"foreign key (c3) references migrationtesttable (k1), "
                +"foreign key (c4) references migrationtesttable (k1), "
                +"foreign key (c5) references migrationtesttable (k1), "
                +"foreign key (c6) references migrationtesttable (k1), "
                +"foreign key (c7) references migrationtesttable (k1), "
                +"foreign key (c8) references migrationtesttable (k1), "
                +"foreign key (c9) references migrationtesttable (k1), "
                +"foreign key (c10) references migrationtesttable (k1), "
                +"foreign key (c11) references migrationtesttable (k1), "
                +"foreign key (c12) references migrationtesttable (k1), "
                +"foreign key (c13) references migrationtesttable (k1), "
                +"foreign key (c14) references migrationtesttable (k1), "
                +"foreign key (c15) references migrationtesttable (k1), "
                +"foreign key (c16) references migrationtesttable (k1), "
                +"foreign key (c17) references migrationtesttable (k1), "
                +"foreign key (c18) references migrationtesttable (k1), "
                +"foreign key (c29) references migrationtesttable (k1), "
                +"foreign key (c20) references migrationtesttable (k1), "
                +"foreign key (c21) references migrationtesttable (k1), "
                +"foreign key (c22) references migrationtesttable (k1), "
                +"foreign key (c23) references migrationtesttable (k1), "
                +"foreign key (c24) references migrationtesttable (k1), "
                +"foreign key (c25) references migrationtesttable (k1), "
                +"foreign key (c26) references migrationtesttable (k1), "
                +"foreign key (c27) references migrationtesttable (k1), "
                +"foreign key (c28) references migrationtesttable (k1), "
                +"foreign key (c29) references migrationtesttable (k1),  "
                +"foreign key (c30) references migrationtesttable (k1),  "
                +"foreign key (c31) references migrationtesttable (k1))  "
             );

         // The sequence is read through nextval by migrationtesttrigger, and receives a comment
         // below.
         myStatement.execute(
            "create sequence migrationtestsequence");

         myStatement.execute(
            "comment on sequence migrationtestsequence is 'comments seem to be a cause of trouble'");

         // Both index names contain spaces and are expected verbatim in the indexes check: one
         // non-unique index on eight columns and one unique index on sixteen. The unique one
         // covers the sixteen-column foreign key that foreignreftable2 declares, so it must exist
         // before that table is created.
         myStatement.execute(
            "create index \"an index with a long name\"   "
            + "on foreignreftable (c1,c2,c3,c4,c5,c6,c7,c8)");

         myStatement.execute(
            "create unique index \"many columns index\"   "
            + "on foreignreftable (c1,c2,c3,c4,c5,c6,c7,c8,"
            + "c9,c10,c11,c12,c13,c14,c15,c16)");

         // Same layout as foreignreftable, expected as FOREIGNREFTABLE1.
         myStatement.execute(
             "create table foreignreftable1 (             "
                +"c1 int, c2 int, c3 int, c4 int, c5 int, "
                +"c6 int, c7 int, c8 int, c9 int, c10 int, "
                +"c11 int, c12 int, c13 int, c14 int, c15 int, "
                +"c16 int, c17 int, c18 int, c19 int, c20 int, "
                +"c21 int, c22 int, c23 int, c24 int, c25 int, "
                +"c26 int, c27 int, c28 int, c29 int, c30 int, "
                +"c31 int, c32 int, c33 int,                   "
                +"foreign key (c1) references migrationtesttable (k1), "
                +"foreign key (c2) references migrationtesttable (k1), "
                +"foreign key (c3) references migrationtesttable (k1), "
                +"foreign key (c4) references migrationtesttable (k1), "
                +"foreign key (c5) references migrationtesttable (k1), "
                +"foreign key (c6) references migrationtesttable (k1), "
                +"foreign key (c7) references migrationtesttable (k1), "
                +"foreign key (c8) references migrationtesttable (k1), "
                +"foreign key (c9) references migrationtesttable (k1), "
                +"foreign key (c10) references migrationtesttable (k1), "
                +"foreign key (c11) references migrationtesttable (k1), "
                +"foreign key (c12) references migrationtesttable (k1), "
                +"foreign key (c13) references migrationtesttable (k1), "
                +"foreign key (c14) references migrationtesttable (k1), "
                +"foreign key (c15) references migrationtesttable (k1), "
                +"foreign key (c16) references migrationtesttable (k1), "
                +"foreign key (c17) references migrationtesttable (k1), "
                +"foreign key (c18) references migrationtesttable (k1), "
                +"foreign key (c29) references migrationtesttable (k1), "
                +"foreign key (c20) references migrationtesttable (k1), "
                +"foreign key (c21) references migrationtesttable (k1), "
                +"foreign key (c22) references migrationtesttable (k1), "
                +"foreign key (c23) references migrationtesttable (k1), "
                +"foreign key (c24) references migrationtesttable (k1), "
                +"foreign key (c25) references migrationtesttable (k1), "
                +"foreign key (c26) references migrationtesttable (k1), "
                +"foreign key (c27) references migrationtesttable (k1), "
                +"foreign key (c28) references migrationtesttable (k1), "
                +"foreign key (c29) references migrationtesttable (k1),  "
                +"foreign key (c30) references migrationtesttable (k1),  "
                +"foreign key (c31) references migrationtesttable (k1))  "
             );
            // Differs from the other two by a two-column key into migrationtesttable (k1, col4)
            // and a sixteen-column key into foreignreftable. Both rely on the unique indexes
            // created earlier in this method.
            myStatement.execute(
                "create table foreignreftable2 (             "
                   +"c1 int, c2 int, c3 int, c4 int, c5 int, "
                   +"c6 int, c7 int, c8 int, c9 int, c10 int, "
                   +"c11 int, c12 int, c13 int, c14 int, c15 int, "
                   +"c16 int, c17 int, c18 int, c19 int, c20 int, "
                   +"c21 int, c22 int, c23 int, c24 int, c25 int, "
                   +"c26 int, c27 int, c28 int, c29 int, c30 int, "
                   +"c31 int, c32 int, c33 int,                   "
                   +"foreign key (c1) references migrationtesttable (k1), "
                   +"foreign key (c2) references migrationtesttable (k1), "
                   +"foreign key (c3) references migrationtesttable (k1), "
                   +"foreign key (c4) references migrationtesttable (k1), "
                   +"foreign key (c5) references migrationtesttable (k1), "
                   +"foreign key (c6) references migrationtesttable (k1), "
                   +"foreign key (c7) references migrationtesttable (k1), "
                   +"foreign key (c8) references migrationtesttable (k1), "
                   +"foreign key (c9) references migrationtesttable (k1), "
                   +"foreign key (c10) references migrationtesttable (k1), "
                   +"foreign key (c11) references migrationtesttable (k1), "
                   +"foreign key (c12) references migrationtesttable (k1), "
                   +"foreign key (c13) references migrationtesttable (k1), "
                   +"foreign key (c14) references migrationtesttable (k1), "
                   +"foreign key (c15) references migrationtesttable (k1), "
                   +"foreign key (c16) references migrationtesttable (k1), "
                   +"foreign key (c17) references migrationtesttable (k1), "
                   +"foreign key (c18) references migrationtesttable (k1), "
                   +"foreign key (c29) references migrationtesttable (k1), "
                   +"foreign key (c20) references migrationtesttable (k1), "
                   +"foreign key (c21) references migrationtesttable (k1), "
                   +"foreign key (c22) references migrationtesttable (k1), "
                   +"foreign key (c23) references migrationtesttable (k1), "
                   +"foreign key (c24,c25) references migrationtesttable (k1, col4), "
                   +"foreign key (c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16) references foreignreftable (c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13,c14,c15,c16), "
                   +"foreign key (c25) references migrationtesttable (k1), "
                   +"foreign key (c26) references migrationtesttable (k1), "
                   +"foreign key (c27) references migrationtesttable (k1), "
                   +"foreign key (c28) references migrationtesttable (k1), "
                   +"foreign key (c29) references migrationtesttable (k1),  "
                   +"foreign key (c30) references migrationtesttable (k1),  "
                   +"foreign key (c31) references migrationtesttable (k1))  ");

         // c1 defaults to 12345, and deleting a referenced key sets it back to that default.
         // verifyDatabase checks this by deleting k1 = 3.
         myStatement.execute(
             "create table foreigndefaulttable (c1 int default 12345, " +
             " c2 int, foreign key (c1) references migrationtesttable (k1)" +
             " on delete set default)");

         myStatement.execute(
             "insert into foreigndefaulttable (c1) values(1)");
         myStatement.execute(
             "insert into foreigndefaulttable (c1) values(2)");
         myStatement.execute(
             "insert into foreigndefaulttable (c1) values(3)");

         // Fires after updates on migrationtesttable. When col3 is unchanged it inserts a new key
         // taken from migrationtestsequence. It is commented later and expected in the triggers
         // check with that comment.
         myStatement.execute("create trigger migrationtesttrigger for\n" +
             " user.migrationtesttable\n after update execute (\n" +
             " TRY\n" +
             " if NEW.col3 = OLD.col3\n" +
             " THEN INSERT INTO migrationtester.migrationtesttable(k1)\n" +
             " values\n" +
             " (migrationtester.migrationtestsequence.nextval);\n" +
             " CATCH\n" +
             " if $rc <> 100\n" +
             " THEN STOP ($rc, 'unexpected error');\n" +
             " )");

         // Dbproc with a quoted name containing spaces and four parameters. It gets an execute
         // grant to DBA and a comment below, and both dbprocedures checks expect it after the
         // migration.
         myStatement.execute("create dbproc \"this is a db_proc with a_name\" (\n" +
             " in db_proc_parameter0 int,\n" +
             " in db_proc_parameter1 int,\n" +
             " in another_db_proc_parameter int,\n" +
             " in the_last_db_proc_parameter int) as\n" +
             " insert into migrationtester.migrationtesttable (k1, col3)\n" +
             " values (:db_proc_parameter0, :db_proc_parameter1);\n" +
             " insert into migrationtester.migrationtesttable (k1, col3) values\n" +
             " (:another_db_proc_parameter, :the_last_db_proc_parameter);\n" +
             "");




             myStatement.execute("grant execute on \"this is a db_proc with a_name\" to DBA");

             // This trigger and the dbproc below are commented and then dropped before the
             // migration. Neither name appears in any expected list.
             myStatement.execute("create trigger \"trigger to be dropped\" for\n" +
             " migrationtester.migrationtesttable\n after delete execute (\n" +
             " TRY\n" +
             " if 3 = 6\n" +
             " THEN INSERT INTO migrationtester.migrationtesttable(k1)\n" +
             " values\n" +
             " (migrationtester.migrationtestsequence.nextval);\n" +
             " CATCH\n" +
             " if $rc <> 100\n" +
             " THEN STOP ($rc, 'unexpected error');\n" +
             " )");

             myStatement.execute("create dbproc \"db_proc to be dropped\" (\n" +
             " in db_proc_parameter0 int,\n" +
             " in db_proc_parameter1 int,\n" +
             " in another_db_proc_parameter int,\n" +
             " in the_last_db_proc_parameter int) as\n" +
             " insert into migrationtester.migrationtesttable (k1, col3)\n" +
             " values (:db_proc_parameter0, :db_proc_parameter1);\n" +
             " insert into migrationtester.migrationtesttable (k1, col3) values\n" +
             " (:another_db_proc_parameter, :the_last_db_proc_parameter);\n" +
             "");

             // A very long comment on col3, so the migration has to carry a long text through the
             // catalog conversion.
             myStatement.execute("comment on column migrationtesttable.col3 "
             + "is'This is quite a long text which will allow me to detect "
             + "errors in my routine easily and will help me remove them "
             + "as quickly as possible. Maybe I should think of using an "
             + "even longer text, as frequent repetitions might become a "
             + "problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using an "
             + "even longer text, as frequent repetitions might become a "
             + "problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become a problem. "
             + "However, I do not think this will really be the case. "
             + "This is quite a long text which will allow me to detect errors"
             + " in my routine easily and will help me remove them as "
             + "quickly as possible. Maybe I should think of using an "
             + "even longer text, as frequent repetitions might become a "
             + "problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. "
             + "However, I do not think this will really be the case. "
             + "This is quite a long text which will allow me to detect errors"
             + " in my routine easily and will help me remove them as "
             + "quickly as possible. Maybe I should think of using an "
             + "even longer text, as frequent repetitions might become a "
             + "problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become a "
             + "problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case.This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case. This is quite a long text which will allow me to "
             + "detect errors in my routine easily and will help me remove "
             + "them as quickly as possible. Maybe I should think of using "
             + "an even longer text, as frequent repetitions might become "
             + "a problem. However, I do not think this will really be the "
             + "case.'");

         // This comment text is expected verbatim in the triggers check.
         myStatement.execute("comment on trigger migrationtesttable.migrationtesttrigger is " +
         "'And there shall be a comment for this trigger!'");

         // This comment text is expected verbatim in the dbprocedures check.
         myStatement.execute("comment on dbproc migrationtester.\"this is a db_proc with a_name\" is " +
         "'This db_proc has a comment.'");

         myStatement.execute("comment on trigger migrationtesttable.\"trigger to be dropped\" is " +
         "'This comment will not be dropped and rot on the harddisk'");

         myStatement.execute("comment on dbproc migrationtester.\"db_proc to be dropped\" is " +
         " 'This comment will not be dropped and rot on the harddisk'");

         // Both objects were commented just above. Dropping them here means the catalog enters the
         // migration without these objects.
         myStatement.execute("drop dbproc \"db_proc to be dropped\"");
         myStatement.execute("drop trigger \"trigger to be dropped\" of migrationtesttable");

         // create a long view that will not be affected by the migration
         myStatement.execute("create view migrationlongview as select " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
           
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +

         "k1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890 " +
            "from migrationtesttable");
                               
          // Expected as TABLESYNONYM in the tables check.
          myStatement.execute("create synonym tablesynonym for migrationtesttable");

          /* create a normal and readable table, on which a view is based */
          myStatement.execute("create table \"t 1\" (i1 int, i2 int, i3 int)");
          // The view is created on all three columns, each column is commented, and then the view
          // is replaced by one selecting only i3. The comments on i1 and i2 therefore name columns
          // the new view no longer has. V is expected in both the tables and views checks.
          myStatement.execute("create view v as select i1, i2, i3 from \"t 1\"");
          myStatement.execute("comment on column v.i1 is 'this is a comment for i1'");
          myStatement.execute("comment on column v.i2 is 'this is a comment for i2'");
          myStatement.execute("comment on column v.i3 is 'this is a comment for i3'");
          myStatement.execute("create or replace view v as select i3 from \"t 1\"");

          // The qualifier used to reach shortlived: the extra schema when supported, otherwise the
          // test user's own name.
          String     schema;
          if(m_hasSchema)
          {
          	  schema = c_extraSchema;
          	  
              myStatement.execute("create schema " + schema);
              // Objects created until the switch back are placed in the extra schema.
              myStatement.execute("set current_schema = " + schema);
          }
          else
          {
              schema = mExUser;
          }
       
          /* create table with 2 corresponding views (1 with comment) */
          myStatement.execute("create table shortlived (c char(15), c1 int, k1 int)");
          // This view depends on shortlived, which is dropped later in this method. It is listed
          // as LEFTOVER among the expected checklist names, and its table comment is not expected
          // after the migration.
          myStatement.execute("create view leftover as select * from shortlived no references");
          myStatement.execute("comment on table leftover is 'this comment should be dropped during the migration'");
          // Inserts into shortlived, so it depends on a table that is dropped later. Its name is
          // one of those verifyPostUpgradeCheckList expects.
          myStatement.execute("create dbproc \"This DB-Proc wont survive\" (\n" +
             " in db_proc_parameter0 int,\n" +
             " in db_proc_parameter1 int,\n" +
             " in another_db_proc_parameter int,\n" +
             " in the_last_db_proc_parameter int) as\n" +
             " insert into " + schema + ".shortlived (c1, k1)\n" +
             " values (:db_proc_parameter0, :db_proc_parameter1);\n" +
             " insert into migrationtester.migrationtesttable (k1, col3) values\n" +
             " (:another_db_proc_parameter, :the_last_db_proc_parameter);\n" +
             "");
          if(m_hasSchema)
          {
              // Switching back makes the triggers and tables below belong to the test user's
              // default schema, where the tables check looks for them.
              myStatement.execute("set current_schema = " + mExUser);
          }

          /* create 3 triggers on table with a view on it */
          myStatement.execute("create trigger leftover_i_trigger for \"t 1\" " +
          " after insert " +
          " execute ( " +
          " try insert " + schema + ".shortlived (c1) values(:new.i1); " + 
          " catch if $rc <> 100 then stop ($rc, 'error'); " + 
          " )");          
          // The insert, update and delete triggers on "t 1" all write into shortlived.
          // verifyDatabase fires the insert trigger after the migration, and all three names are
          // expected in the triggers list and in the checklist.
          myStatement.execute("create trigger leftover_u_trigger for \"t 1\" " +
          " after update " +
          " execute ( " +
          " try insert " + schema + ".shortlived (c1) values(:new.i1); " + 
          " catch if $rc <> 100 then stop ($rc, 'error'); " + 
          " )");          
          myStatement.execute("create trigger leftover_d_trigger for \"t 1\" " +
          " after delete " +
          " execute ( " +
          " try insert " + schema + ".shortlived (c1) values(:old.i1); " + 
          " catch if $rc <> 100 then stop ($rc, 'error'); " + 
          " )");          
        
          /* create long view on shortlived */          
          myStatement.execute("create view leftoverlongtext as select " +
              getViewDefinitionString() + " from " + schema + ".shortlived no references");

          // Table with a serial column, expected as SERIALTAB in the tables check.
          myStatement.execute("create table serialtab (c1 char(15), s1 serial)");

          // Commits and closes the internal-mode session before reconnecting, because the next
          // dbproc must be created in Oracle SQL mode.
          myConnection.commit();
      
          myConnection.close();
      
          /* create 1 dbproc in oracle mode */

          Properties oracleProps = new Properties();
          // The Oracle-mode connection uses the same test user, so the dbproc below has the same
          // owner as everything else.
          oracleProps.setProperty("user", mExUser);
          oracleProps.setProperty("password", mExPassword);
          oracleProps.setProperty("sqlmode", "ORACLE");
          myConnection = getDatabase().connect(
              oracleProps);

          myStatement  = new TestStatement (null, myConnection, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

          // Dbproc created in Oracle SQL mode that also writes into shortlived. It is expected
          // among the checklist names.
          myStatement.execute("create dbproc \"Doomed Oracle DB-Proc\" (\n" +
             " in db_proc_parameter0 int,\n" +
             " in db_proc_parameter1 int,\n" +
             " in another_db_proc_parameter int,\n" +
             " in the_last_db_proc_parameter int) as\n" +
             " insert into " + schema + ".shortlived (c1, k1)\n" +
             " values (:db_proc_parameter0, :db_proc_parameter1);\n" +
             " insert into migrationtester.migrationtesttable (k1, col3) values\n" +
             " (:another_db_proc_parameter, :the_last_db_proc_parameter);\n" +
             "");
         
          // After this drop, the LEFTOVER and LEFTOVERLONGTEXT views, the two shortlived dbprocs
          // and the three LEFTOVER triggers all refer to a missing table. Their names are the
          // entries verifyPostUpgradeCheckList expects.
          myStatement.execute("drop table " + schema + ".shortlived");

          myStatement.execute("create table triggertesttable (c char(15))");

          // Trigger on insert and update of triggertesttable. Its name appears both in the
          // triggers check and in the checklist names.
          myStatement.execute("create trigger testtabletesttrigger for\n" +
          " migrationtester.triggertesttable\n after insert, update execute (\n" +
          " TRY\n" +
          " if 3 = 5 \n" +
          " THEN INSERT INTO user.triggertesttable(c)\n values\n" +
          " (1);\n" +
          " CATCH\n" +
          " if $rc <> 100\n" +
          " THEN STOP ($rc, 'unexpected error');\n" +
          " )");

        }
      catch (Exception e)
      {
        addGlobalMessage ("Method run", 'E', "preparation failed");
        // Any SQL or framework error while creating objects ends here and makes run stop before
        // the migration.
        addMessage("run", 'E', "Error during test data creation: " + e.getClass() + e.getMessage ());
        return false;
      }
      finally
      {
        // A return in finally overrides the result of the try or catch: the method reports false
        // whenever closing or committing fails, even after all objects were created.
        try { myStatement.close (); } catch (Exception e) { return false; }
        try { myConnection.commit (); myConnection.close (); } catch (Exception e) { return false; }
      }

      return true;
    }


    /**
     * Sends one command to the database manager and returns its reply as text, or the string
     * "error" if anything throws. A genuine reply equal to "error" looks the same as a failure to
     * callers such as doMigration, which compare only with that string.
     */
    public String executeDBMCmd(String pCmd)
    {
      String logon  = "" ;
      String mHost  = "";
      String mName  = "";

      try
      {
        mHost = getDatabase().getHost();
        mName = getDatabase().getName();

        int mPort = getDatabase().getPort();

        // The session is opened on first use, for host:port and the database name, and logged on
        // before it is stored. Later calls skip this block and reuse the same session.
        if (mDBMan == null)
        {
          DBM lDBMan =
            DBM.dbDBM(mHost + ":" + String.valueOf(mPort), mName);

            logon = "USER_LOGON DBM,DBM";
          lDBMan.cmd(logon);
          mDBMan = lDBMan;
        }

        // The raw reply is returned unparsed. doMigration writes the _PACKET_SIZE reply back as
        // part of a later param_directput command.
        return mDBMan.cmd(pCmd);
      }
      catch (Exception e)
      {
        // A failed command is printed to standard output and also logged as an error message; the
        // caller sees only the "error" return value.
        System.out.println("Could not execute: " + pCmd);
        System.out.println("Exception: " + e.getMessage() + "\n" + e.getClass());
        addMessage("executeDBMCmd()", 'E', "Command failed: " + pCmd + "\nException: " + e.getMessage());
        return "error";
      }

    }


    /**
     * Select list used both to create the view leftoverlongtext and, in
     * verifyPostUpgradeCheckList, as the text that the checklist entry for that view must contain.
     * Because both places call this method, any edit here changes the created view and the
     * expected text together.
     */
    private static String getViewDefinitionString()
    {
        return   ("K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
          
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +

        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
          
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
          
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
          
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
          
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
          
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +
        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890, " +

        "K1 + 1.1234567890123456789012345678901234567890123456789012345678901234567890");

     }
 }
