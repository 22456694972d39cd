/*
 * Runs a catalog of Loader test cases against the test database. The static prepare must run
 * first, because run uses the connection it opens and closes that connection at the end. run reads
 * the catalog and case cache, works out the database's encoding, SQL mode and version, and skips
 * cases whose exclude rule rules them out. Each selected case then goes to ProcessLoaderTestCase,
 * which does per-case user setup and runs the prepare, run and cleanup phases. Loader commands
 * share one Loader object, while SELECT and user-bound statements run over JDBC connections. In
 * stop-on-error mode, a shared counter caps reported failures and then ends the catalog loop.
 */
package com.sap.sapdb.oltptest.loader;

import com.sap.dbtech.jdbc.DriverSapDB;
import com.sap.dbtech.powertoys.Loader;
import com.sap.dbtech.powertoys.LoaderException;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.sqltest.interpreter.Cache;
import com.sap.sapdb.sqltest.interpreter.Catalog;
import com.sap.sapdb.sqltest.interpreter.Reference;
import com.sap.sapdb.sqltest.interpreter.TestCasesInterpreter;
import com.sap.sapdb.sqltest.parser.StatementBean;
import com.sap.sapdb.sqltest.parser.TestCaseBean;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationData;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.utilities.TestCaseDBVersionScope;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * 
 * Runs the Loader tutorial tests listed in the catalog file
 * LOADERTUTORIALTESTS.xml of the data input path.
 */

public class  LoaderTutorialTest extends TestCase {
    private static String  mTestRoot = null;
    /**
     * Ends with File.separator once run sets it, so file names are appended directly, as in the
     * export and import stream paths and the <infile_path> substitution.
     */
    private String  mDataInputPath = null; // the path of the test suite input data
    private static String  mTestCatalogFile = null;
    /**
     * Holds the reference run is processing; the helper methods read it for file names in messages
     * and to choose import or export handling, so they are only meaningful inside run's loop.
     */
    private Catalog        mTestCaseCatalog = null;
    private Reference      m_CurrentRef = null;
    private Cache          mTestCaseCache = null;
    /**
     * Opened by prepare and shared by all cases for statements without their own user; run closes
     * it at its end, so prepare must be called again before another run.
     */
    private static Connection   mSQLConnection= null;
    /**
     * Evaluated once, when the class is initialised, and passed to the Loader as its dbname
     * property.
     */
    private static final String mDBName = getDatabase().getName();
    /**
     * One Loader session serves every statement of every case, so state such as the current "use
     * user" carries over from one case to the next unless reset.
     */
    private Loader       mLoader = null;
    /**
     * Holds the text returned by the Loader's SET command; run puts it in the context message and
     * cleanUp prints it.
     */
    private static String logPath = null;
    /**
     * Static so that cleanUp can print it; run appends "local" or "non local (localhost:<port>)"
     * to this prefix on each call.
     */
    private static String communicationType = "Communication type: ";
    
    /**
     * In stop-on-error mode, failures are reported and counted while errorCount is below this
     * value; once nine have been counted, the next failure sets errorsOccured instead of being
     * reported.
     */
    public static final int MAXERROR_PROT = 9;
    
    /**
     * run overwrites this from the StopOnFirstError parameter, so a value set through
     * setStopOnError before run does not last.
     */
    private boolean stopOnFirstError = false;
    /**
     * Checked before each catalog reference in run; once true, no further test case is started.
     */
    private boolean errorsOccured = false;
    /**
     * Counts only failures reported in stop-on-error mode, and is shared by the prepare and run
     * phases of all cases.
     */
    private int errorCount = 0;
    /**
     * The first EXPORT case builds the data with load_tutorial and exports it to files; every
     * later EXPORT case re-imports those files instead.
     */
    private boolean firstExport = true;
    
    /**
     * Maps user names to JDBC connections opened by CONNECT run statements; repeated connects of
     * one user get keys with a "#n" suffix. Entries can outlive the case that made them and are
     * only closed at the end of run.
     */
    private Hashtable userConnections = new Hashtable();
    
    public void setStopOnError(boolean stopOnError) {
    	stopOnFirstError = stopOnError;
    }

    public  LoaderTutorialTest () throws SQLException,TestDatabaseException {}

	/**
	 * Prints the communication type and Loader log path left by the last run; if run never set
	 * them, the bare prefix and null are printed.
	 */
	public static void cleanUp() throws TestCaseException {
		System.out.println("-------------------------------------------------------------------------------\n");
		System.out.println(communicationType);
		System.out.println(logPath);
		System.out.println("-------------------------------------------------------------------------------");
		System.out.println("End of " + getTestClassId() + "\n");
	}
    /**
     * @return String unique id
     */
    public  static String getTestClassId ()
    {
        return "LoaderTutorialTest";
    }

    /**
     * Opens the shared connection with the driver's user and password. Any connect failure is
     * logged and rethrown as TestCaseException, and mSQLConnection then stays as it was.
     */
    public static void prepare ()  throws TestCaseException {
            mTestRoot = TestDriver.getJTestRoot();
        System.out.println( "Start of " + LoaderTutorialTest.getTestClassId() );

        try {
            // Connect to database
            mSQLConnection = getDatabase().connect(getUser(), getPassword());
            System.out.println("Driver given user " + getUser() );
        } catch ( Exception e ) {
            addGlobalMessage( "Method prepare", 'E',  "preparation failed" );
            throw new TestCaseException( "Error during preparation: " + e.getClass() + e.getMessage() );
        } finally {
            try {
                // Runs on success and on failure; if the commit throws, the TestCaseException
                // raised here replaces any one thrown by the catch block above.
                if (mSQLConnection != null) mSQLConnection.commit();
            } catch ( Exception e1 ) {
                addGlobalMessage( "EXCEPTION!", 'E',  "preparation failed"  );
                throw new TestCaseException(
                        "Method prepare \n" +
                        "Releasing the object's database and JDBC resources failed with error message: " +
                        e1.getClass() +e1.getMessage() );
            }
        }

    } // end prepare

    /**
     * The main entry. Calls testcase executions.
     */
    public void run ()
    {
        mDataInputPath = getDataInputPath() + File.separator;
        mTestCatalogFile = mDataInputPath + "LOADERTUTORIALTESTS.xml";
        // The cache resolves test case files relative to this file URI built on the data input
        // path.
        String URIPrefix = "file:///" + mDataInputPath;
        Properties loaderProperties = null;
        
        loaderProperties = new Properties();
        loaderProperties.setProperty("dbname",mDBName);
        // When loadNativeCommunication returns 3, the Loader gets an explicit localhost host and
        // port and the run is labelled non local; for any other value, no host property is set.
        if(3==DriverSapDB.loadNativeCommunication())
        {
        	loaderProperties.setProperty("host","localhost:"+getDatabase().getPort());
        	// Appends to a static string, so each call of run adds another label.
        	communicationType = communicationType + "non local " + ("(localhost:"+getDatabase().getPort()+")");
        }
        else
        {
        	communicationType = communicationType + "local";
        }
        // TASK: evaluate parameter "StopOnFirstError"
        stopOnFirstError = getParameterBoolean("StopOnFirstError", false);
        
        try{
            mLoader = new Loader(loaderProperties);
            // The SET output is kept for the context message and for cleanUp.
            logPath = mLoader.cmd("SET");
        } catch(Exception e ) {
            addGlobalMessage(
                    "EXCEPTION!",
                    'E',
                    "Method run \n" + "Creation of Loader object failed with error message:\n" +
                    e.getMessage() );
            // If the Loader cannot be created, the shared connection is closed and run returns
            // before any test case; failures during this release are ignored.
            try {
                if (mLoader != null) mLoader.release();
                mSQLConnection.close();
            } catch(Exception e1) {
            }
            return;
        }

        // used TestCase
        TestCaseBean LoaderTestCase = null;

        // Basic database properties that influence the validity of test cases

        String Scope_charEncType = null;
        String Scope_sqlmode     = getParameterString("SQLMODE", "INTERNAL");
        String Scope_version     = null;
        // end of database properties -------------------

        try
        {
            // Load the test case catalog and the test case cache
            mTestCaseCatalog = new Catalog( mTestCatalogFile );
            mTestCaseCache   = new Cache( URIPrefix );
            Iterator itReference = mTestCaseCatalog.iterator();
            mTestCaseCatalog.getNumberOfReferences();
            //Check params for LoaderTest
            TestDatabaseSap myDb = (TestDatabaseSap)getDatabase();
            Scope_sqlmode = myDb.getSqlMode();
            // Derives the encoding scope: _UNICODE YES with DEFAULT_CODE UNICODE gives "unicode",
            // _UNICODE YES with another code gives "mixed", and any other _UNICODE value gives
            // "ascii".
            if(myDb.getParameter("_UNICODE").equalsIgnoreCase("YES"))
            {
                if(myDb.getParameter("DEFAULT_CODE").equalsIgnoreCase("UNICODE") )
                {
                    Scope_charEncType = "unicode";
                }
                else
                {
                    Scope_charEncType = "mixed";
                }
            }
            else
            {
                Scope_charEncType = "ascii";
            }
            Scope_version = myDb.getVersion();
            // Logs the scope values, the main database parameters, the error mode and the Loader
            // log path as a 'T' message before any case runs.
            addMessage(
                    "Testcontext",
                    'T',
                    "The context for these tests is: " +
                    "\nRelease     : " + Scope_version +
                    "\nCharEncType : " + Scope_charEncType +
                    "\nSQLMode     : " + Scope_sqlmode +
                    "\n\ndb parameter:" + 
                    "\n _UNICODE      = " + myDb.getParameter("_UNICODE") +
                    "\n DEFAULT_CODE  = " + myDb.getParameter("DEFAULT_CODE") + 
                    "\n _PACKET_SIZE  = " + myDb.getParameter("_PACKET_SIZE") +
                    "\n StopOnFirstError = " + stopOnFirstError +
                    "\n\ncommunication parameter:" +
                    "\n " + communicationType +
                    "\n\n" + logPath
                    );
            // Iterate over all references and process those which are selected
            while ( itReference.hasNext() && !errorsOccured) {
                // Because errorsOccured is checked before each reference, the case that reaches
                // the error cap still finishes, but no further case starts; references that are
                // not selected are skipped without a message.
                m_CurrentRef = (Reference) itReference.next();
                if ( m_CurrentRef.getSelected() ) {
                    // And get a SQL test case for it
                    LoaderTestCase = mTestCaseCache.getCaseForReference( m_CurrentRef );

                    // A selected reference with no test case in the cache gives a warning, and the
                    // loop moves on to the next reference.
                    if ( LoaderTestCase == null ) {
                        addMessage(
                                "File = " + m_CurrentRef.getFileName(),
                                'W',
                                "the test case for this " + m_CurrentRef.toString() + " does not exist.");
                    } else {
                        // A null or empty exclude property means the case always runs; otherwise
                        // the case is skipped and logged when TestCaseDBVersionScope reports the
                        // three database properties as out of scope.
                        if (null != LoaderTestCase.getExcludeProperty() && 0 != LoaderTestCase.getExcludeProperty().length() )
                        {
                            TestCaseDBVersionScope t = new TestCaseDBVersionScope(
                                    LoaderTestCase.getExcludeProperty() );
                            if (!t.isInScope(
                                    Scope_charEncType,  // datatbase property
                                    Scope_sqlmode,      // datatbase property
                                    Scope_version   ) ) // datatbase property
                            {
                                addMessage(
                                        "Exclude rule",
                                        'T',
                                        "Test " +  m_CurrentRef.toString() +
                                        " \nwas not executed because exclude rule \"" +
                                        LoaderTestCase.getExcludeProperty() +
                                        "\" matched." );
                                continue;
                            }
                        }
                        // The returned 0 or -1 is not used; failures are already reported inside
                        // ProcessLoaderTestCase.
                        ProcessLoaderTestCase( LoaderTestCase );
                    } // end if !=
                } // end if isSelected
            }
            // Reached only in stop-on-error mode, after nine failures were counted and another one
            // set the flag.
            if(errorsOccured)
            {
            	addMessage(
            		    getTestClassId(),
                        'E',
                        "Because " + MAXERROR_PROT + " error(s) have already occurred, the test ceases to protocolate. "
                        + "Be aware that further errors might exist!"
                        );
            }
        } // end try
        catch(Exception e ) {
            // Any exception that escapes the loop ends it, so later references are not processed,
            // but the releases below still run.
            addGlobalMessage(
                    "EXCEPTION!",
                    'E',
                    "Method run \n" + "Iterating over the Test case catalog failed" +
                    "with error message:\n" +
                    e.getMessage() );
        }
        
        // The Loader and the connections are released in separate try blocks, so a failure in one
        // does not skip the others.
        try {
        	mLoader.release();
        } catch(Exception e) {
        	addGlobalMessage(
                    "EXCEPTION!",
                    'E',
                    "Method run \n" + "Releasing the Loader object failed" +
                    "with error message:\n" +
                    e.getMessage() );
        }
        
        try {
        	mSQLConnection.close();
        } catch(SQLException se) {
        	addGlobalMessage(
                    "EXCEPTION!",
                    'E',
                    "Method run \n" + "Releasing the SQL connection failed" +
                    "with error message:\n" +
                    se.getMessage() );
        }
        
        // Closes every connection still left open by CONNECT statements of any case, ignoring
        // close failures, and then empties the map.
        Iterator itCon = userConnections.values().iterator();
        while (itCon.hasNext()) {
            try {
                ((Connection) itCon.next()).close();
            } catch(SQLException se) {
            }
        }
        userConnections.clear();
    }

    /**
     * Runs the DBM command load_tutorial and then exports the fixed user's catalog and data to
     * Mona_Cat.catalog and Mona_Dat.data in the data input path. The two steps have separate try
     * blocks, so the export is still tried when the load fails.
     */
    private void InitializeDEMODB(TestCaseBean LoaderTestCase) {
    	try
        {
            getDatabase().executeDBMcmd( "load_tutorial" );
        }
        catch(Exception e )
        {
            addMessage(
                    "EXCEPTION!",
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = " + m_CurrentRef.getFileName() + "\n" +
                    "Execution of load_tutorial failed " +
                    "with error message:\n" +
                        e.getLocalizedMessage() );
        }
    	try
        {
            // Switches the Loader session to that user, so the following exports cover its
            // objects.
            mLoader.cmd( "use user mona red" );
            mLoader.cmd( "export user catalog outstream '" + mDataInputPath + "Mona_Cat.catalog'" );
            mLoader.cmd( "export user data outstream '" + mDataInputPath + "Mona_Dat.data' records" );
        }
        catch(Exception e )
        {
            addMessage(
                    "EXCEPTION!",
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = " + m_CurrentRef.getFileName() + "\n" +
                    "Export user catalog/data for user Mona failed " +
                    "with error message:\n" +
                        e.getLocalizedMessage() );
        }
    }
    
    /**
     * Recreates the fixed user, which ProcessLoaderTestCase dropped just before, and imports the
     * catalog and data files that InitializeDEMODB wrote. It is only called after InitializeDEMODB
     * has run once on this object; the first failing command skips the rest and logs one message.
     */
    private void RestoreDEMODB(TestCaseBean LoaderTestCase) {
    	try
        {
            mLoader.cmd( "create user mona password red dba not exclusive" );
        	mLoader.cmd( "use user mona red" );
            mLoader.cmd( "import user catalog instream '" + mDataInputPath + "Mona_Cat.catalog'" );
            mLoader.cmd( "import user data instream '" + mDataInputPath + "Mona_Dat.data' records" );
        }
        catch(Exception e )
        {
            addMessage(
                    "EXCEPTION!",
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = " + m_CurrentRef.getFileName() + "\n" +
                    "Import user catalog/data for user Mona failed " +
                    "with error message:\n" +
                        e.getLocalizedMessage() );
        }
    }
    
    /**
     * Runs one test case in a fixed order: reset the Loader user, do import or export setup by
     * file name, then the prepare, run and cleanup phases. Each phase runs only if it has
     * statements and has its own try, so a failure in one phase never skips the later ones.
     * Returns the run phase's code, or 0 when there are no run statements or that phase threw.
     */
    public int ProcessLoaderTestCase( TestCaseBean  LoaderTestCase ) {
        int rc = 0;
        
        try {
            // An earlier case may have left the Loader session as another user, for example the
            // fixed user, so every case starts again as the driver's user.
            mLoader.cmd("use user " + getUser() + " " + getPassword());
        } catch(Exception e) {
            addMessage(
                    "EXCEPTION!",
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = " + m_CurrentRef.getFileName() + "\n" +
                    "Resetting the user name at the beginning of this test case failed " +
                    "with error message:\n" +
                        e.getLocalizedMessage() );
            System.out.println("\nProcessLoaderTestCase: use user ... "+e.getLocalizedMessage());
            e.printStackTrace();
        }
        
        String testForExportOrImport = m_CurrentRef.getFileName();
        // The prefix check ignores case: a file named "importCase.xml" becomes "IMPORTCASE.XML"
        // and takes the IMPORT branch.
        String testForExportOrImportUpper = testForExportOrImport.toUpperCase();

        if(testForExportOrImportUpper.startsWith("IMPORT"))
        {
            try {
            	// Lets an import case recreate the user itself; a failing drop, for example when
            	// the user does not exist, is ignored.
            	mLoader.cmd("drop user mona");
            } catch(Exception e) {
            }
        }
        else if(testForExportOrImportUpper.startsWith("EXPORT")) 
        {
        	try {
            	// The user is dropped before each export case so that it is rebuilt fresh, either
            	// from the tutorial load or from the exported files.
            	mLoader.cmd("drop user mona");
            } catch(Exception e) {
            }
        	
        	if(!firstExport) {
                RestoreDEMODB(LoaderTestCase);
            }
            else {
                // init the DEMODB and let export user Mona
                InitializeDEMODB(LoaderTestCase);
                firstExport = false;
            }
        }
        // prepare statements
        if ( 0 < LoaderTestCase.getPrepareStatemets().size() ) {
            try {
            	LoaderTest_Prepare(LoaderTestCase.getPrepareStatemets(), 
            			LoaderTestCase.getTestCaseNumber());
            }
            catch ( Exception e){
                addMessage(
                        "EXCEPTION!",
                        'E',
                        "Test no = " + LoaderTestCase.getTestCaseNumber() +
                        "; file = " + m_CurrentRef.getFileName() + "\n" +
                        "Processing the prepare statements of this test case failed " +
                        "with error message:\n" +
                            e.getLocalizedMessage() );
                System.out.println("\nLoaderTest_Prepare: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        // run statements
        if ( 0 < LoaderTestCase.getRunStatements().size() ) {
            try {
            	rc = LoaderTest_Run(LoaderTestCase);
            }
            catch(Exception e){
                addMessage(
                    "EXCEPTION!",
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = " + m_CurrentRef.getFileName() + "\n" +
                    "Processing the run statements of this test case failed " +
                    "with error message:\n" +
                    e.getMessage() );
                System.out.println("\nLoaderTestRun " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        // cleanup statements
        if ( 0 < LoaderTestCase.getCleanUpStatements().size() ) {
            try {
                LoaderTest_Cleanup(LoaderTestCase.getCleanUpStatements(), LoaderTestCase.getTestCaseNumber());
            }
            catch(Exception e ) {
                addMessage(
                    "EXCEPTION!",
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = "  + m_CurrentRef.getFileName() + "\n" +
                    "Processing the cleanup statements of this test case failed " +
                    "with error message:\n" +
                    e.getLocalizedMessage() );
                System.out.println("\nLoaderTest_Cleanup " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return rc;
   
    } // end ProcessLoaderTestcase

    /**
     * Sends each prepare statement to the Loader in order, and a failure never stops the remaining
     * statements. Failures of statements flagged ignore-errors are silent. In normal mode, every
     * other failure is reported. In stop-on-error mode, failures are reported and counted while
     * the count is below nine. Always returns 0.
     */
    private int LoaderTest_Prepare(
          ArrayList PrepareStmtArray,
          int TestCaseNo            ) {
        int rc = 0;
        int NoOfStmts = PrepareStmtArray.size();

        StatementBean LoaderStmt = null;
        String _callString = null;
        for ( int i=0; i <NoOfStmts; i++) {
            try {
            	LoaderStmt = (StatementBean) PrepareStmtArray.get(i);
                _callString = LoaderStmt.getCallString();
                mLoader.cmd(_callString);
            }
            catch(Exception e ) {
            	if ( false == LoaderStmt.isIgnoreErrors() && !stopOnFirstError) {
                    addMessage(
                            getTestClassId(),
                            'E',
                            "Test no = " + TestCaseNo +
                            "; file = " + m_CurrentRef.getFileName() + "; phase = prepare\n" +
                            "Statement:\n" + _callString +
                            "\nfailed with error message:\n" +
                            e.getLocalizedMessage() );
                    System.out.println("\nLoaderTestPrepare1: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                //stopOnFirstError
                if ( false == LoaderStmt.isIgnoreErrors() && stopOnFirstError && errorCount >= MAXERROR_PROT) 
                {
                	errorsOccured = true;
                }
                if ( false == LoaderStmt.isIgnoreErrors() && stopOnFirstError && errorCount < MAXERROR_PROT) 
                {
                	addMessage(
                	        getTestClassId(),
                	        'E',
                	        "Test no = " + TestCaseNo +
                	        "; file = " + m_CurrentRef.getFileName() + "; phase = prepare\n" +
                	        "Statement:\n" + _callString +
                	        "\nfailed with error message:\n" +
                	        e.getLocalizedMessage() );
                	System.out.println("\nLoaderTestPrepare2 " + e.getLocalizedMessage());
                	e.printStackTrace();
                	errorCount += 1;
                }
            } // end catch
        } //end for PrepareStmtArray
        return rc;
    } // end LoaderTest_Prepare


    /**
     * Runs the case's run statements in order. A CONNECT ... IDENTIFIED BY statement opens a JDBC
     * connection. Non-SELECT statements without a user go to the Loader. All others run over JDBC
     * and are checked against verification data. Each statement's problems collect in _sb_stmt,
     * which is then moved into _sb_test. Returns -1 when a failure is reported as an error,
     * otherwise 0.
     */
    private int LoaderTest_Run(TestCaseBean LoaderTestCase) throws RTEException, TestCaseException {
        int rc = 0;
        ArrayList RunStmtArray = LoaderTestCase.getRunStatements();
        int NoOfStmts = RunStmtArray.size();
        StatementBean LoaderStmt = null;
        String    _callString = null;
        String _tmpString = null;
        int    _pos = 0;

        VerificationData     _ReferenceData  = null;
        boolean              _bError = false;
        boolean              _bReminder  = false;
        boolean              _bTestFailed = false;
        boolean              _bTestToKeepInMind = false;

        TestStatement _SQLStmt = null;  //TestStatement for select
        StringBuffer _sb_stmt = new StringBuffer();
        StringBuffer _sb_test = new StringBuffer();

        try
        {
            // Only the statement's close at 700 uses this object, since each JDBC statement below
            // gets a new TestStatement; if creation fails, it stays null, which closeStatement
            // accepts.
            _SQLStmt = new TestStatement(this,mSQLConnection,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
        }
        catch(SQLException se)
        {
            addMessage(
            		"EXCEPTION!",
            		'E',
            		"Test no = " + LoaderTestCase.getTestCaseNumber() + "; file = "
                    + m_CurrentRef.getFileName() + "; phase = run\nCreation of SQL " +
                    		"statement failed with error message:\n"
                    + se.getLocalizedMessage() );
            System.out.println("\nLoaderTestRun1 " + se.getLocalizedMessage());
            se.printStackTrace();
        }

        // For all Loader statement objects ...
    	for ( int i=0; i <NoOfStmts; i++) {
        	try {
        	    LoaderStmt = (StatementBean) RunStmtArray.get(i);
        	    _callString = LoaderStmt.getCallString();
				
        	    String user = LoaderStmt.getUser();
        	    
        	    String trimmedCallString = _callString.replaceAll("(?s)/\\*.*?\\*/", "");
        	    trimmedCallString = trimmedCallString.trim().replaceAll("\\s+", " ");
        	    String trimmedLowerCallString = trimmedCallString.toLowerCase();
    			
        	    boolean isReleaseFound = false;
	    			
        	    // The user and password are taken by position from the original-case tokens: in
        	    // "connect u identified by pw", token 1 is u and token 4 is pw. Any further tokens
        	    // from index 5 are read as property and value pairs.
        	    if (trimmedLowerCallString.matches("connect .+ identified by .+")) 
        	    {
        	    	try
        	    	{
        	    		Properties props = new Properties();
        	    		String[] tokens = trimmedCallString.split(" ");
        	    		
        	    		props.setProperty("user", tokens[1]);
        	    		props.setProperty("password", tokens[4]);

        	    		// Indexed like knownConnectionProperties, so a property named twice in one
        	    		// CONNECT raises -828 on its second occurrence.
        	    		boolean[] propertyWasAlraedyFound = new boolean[TestCasesInterpreter.knownConnectionProperties.length];
        	    		int k = 5;
        	    		// Each remaining pair must be a known property name, matched ignoring case
        	    		// and stored lower-cased, followed by its value as written. A name at the
        	    		// end with no value raises -3014, and an unknown name raises -843.
        	    		while (k < tokens.length)
        	    		{
        	    			String token1 = tokens[k].toLowerCase();
        	    			
        	    			boolean isProperty = false;
        	    			for (int j = 0; j < TestCasesInterpreter.knownConnectionProperties.length; j++) 
        	    			{
        	    				if (token1.equalsIgnoreCase(TestCasesInterpreter.knownConnectionProperties[j])) 
        	    				{
        	    					if (propertyWasAlraedyFound[j]) {
        	    						throw new SQLException("[-828] Duplicate variable name: " + token1, "", -828); 
        	    					}
        	    					isProperty = true;
        	    					propertyWasAlraedyFound[j] = true;
        	    					break;
        	    				}
        	    			}
        	    			if (isProperty)
        	    			{
        	    				if (tokens.length > k + 1)
        	    				{
        	    					String token2 = tokens[k + 1];
        	    					props.setProperty(token1, token2);
        	    					k += 2;
        	    					continue;
        	    				}
        	    				else
        	    				{
        	    					throw new SQLException("Invalids end of SQL statement", "", -3014);
        	    					
        	    				}
        	    			}
        	    			else
        	    			{
                	    		String possibleProperties = "";
        	    				for (int j = 0; j < TestCasesInterpreter.knownConnectionProperties.length; j++) 
        	    			    {
        	    					possibleProperties += TestCasesInterpreter.knownConnectionProperties[j].toUpperCase() + ", ";
        	    				}
        	    				// Removes the trailing ", " so the list of known names reads "A,
        	    				// B, C" in the -843 message.
        	    				possibleProperties = possibleProperties.substring(0, possibleProperties.length() - 2);
        	    				throw new SQLException("[-843] Invalid parameter name. Expect: " + possibleProperties, "", -843);                    				
        	    			}
        	    		}
        	    		Connection con = null;
        	    		
        	    		con = getDatabase().connect(props);
        				
        	    		String newUser = props.getProperty("user");
        	    		
        	    		// The first connection of a user is stored under the plain name, and later
        	    		// ones under the first free "#n" from 2 upward. For example, three
        	    		// connects of u give the keys u, u#2 and u#3.
        	    		if (userConnections.containsKey(newUser))
        	    		{
        	    			int k1 = 2;
        	    			while (userConnections.containsKey(newUser + "#" + k1))
        	    			{
        	    				k1++;
        	    			}
        	    			newUser = newUser + "#" + k1;
        	    		}
        	    		
        	    		if (con != null)
        	    		{
        	    			userConnections.put(newUser, con);
        	    		}
        	    		
        	    	} 
        	    	catch (TestDatabaseException tde) 
        	    	{
        	    		int erroCode = 0;
        	    		String message = tde.getMessage();
        	    		try
        	    		{
        	    			// The error code is taken from the text between the first '[' and ']'
        	    			// of the message. If that text is missing or not a number, the code stays 0.
        	    			erroCode = Integer.parseInt(message.substring(message.indexOf("[") + 1, message.indexOf("]")));
        	    		}
        	    		catch (RuntimeException nfe)
        	    		{
        	    			
        	    		}
        	    		// Turning the driver's exception into an SQLException sends a failed
        	    		// connect through the SQLException handler below, with the parsed code
        	    		// attached.
        	    		throw new SQLException(message, "", erroCode);
        	    	}
        	    	
        	    	// A successful connect has nothing to record, so the bookkeeping below is
        	    	// skipped.
        	    	continue;
        	    }
        	    // For COMMIT or ROLLBACK [WORK] RELEASE, the text before "release" is kept. For
        	    // example, "commit work release" has "release" at index 12, which leaves "commit
        	    // work "; the connection is closed after the statement.
        	    if (trimmedLowerCallString.matches("((commit)|(rollback)) (work )?release")) 
        	    {
        	    	int releaseIndex = trimmedLowerCallString.indexOf("release");
        	    	_callString = trimmedLowerCallString.substring(0, releaseIndex);
        	    	isReleaseFound = true;
        	    }
        	    
        	    // A statement goes to the Loader when it does not start with select and has no
        	    // user, or only whitespace as its user; every other statement runs over JDBC.
        	    if (!trimmedLowerCallString.startsWith("select") && (user == null || user.matches("\\s*")))
	    		{
        	    	// replace every <infile_path> placeholder with the data input path
        	    	_pos = _callString.indexOf("<infile_path>");
    				while (-1 != _pos)
    				{
    					// Each pass replaces the first placeholder with the data input path, for
    					// example '<infile_path>a.data' with a path ending in a separator giving
    					// '<path>a.data', until none are left.
    					_tmpString = _callString.substring(0,_pos);
    					_tmpString = _tmpString + mDataInputPath;
    					_tmpString = _tmpString + _callString.substring(_pos + "<infile_path>".length());
        	    		_callString = _tmpString;
        	    		
        	    		_pos = _callString.indexOf("<infile_path>");
    				}
        	    	_tmpString = _callString;
        	    	
        	    	mLoader.cmd(_tmpString);
        	    	
                    String _szExpectedErrorCodes = LoaderStmt.getListOfExpectedErrorCodes();
                    // When the expected-error list is longer than three characters, the Loader
                    // command succeeding is itself recorded as a failure.
                    if(3 < _szExpectedErrorCodes.length()) {
                    	_sb_stmt.append("Expected error " +_szExpectedErrorCodes+" but return code was ( 0 )\n");
                    	_bError = true;
                    }
	    		}
        	    else
        	    {
        	    	Connection connection;
	    			// A "#1" suffix is removed, so "u#1" names the first connection, which is
	    			// stored under "u". A user with no open connection raises -821, and a
	    			// statement without a user uses the shared connection.
	    			if (user != null && user.length() != 0) 
	    			{
	    				if (user.endsWith("#1"))
	    				{
	    					user = user.substring(0, user.length() - 2);
	    				}
	    				if (!userConnections.containsKey(user)) 
	    				{
                    		throw new SQLException("Session not connected", "", -821);
                    	}
	    				else
	    				{
	    					connection = (Connection)userConnections.get(user);
	    				}
	    			} 
	    			else
	    			{
	    				connection = mSQLConnection;
	    			}
	    			
	    			_ReferenceData  = LoaderStmt.getVerificationData();
        	    	ResultSet rs = null;
        	    	
                	// The previous statement is closed before a new one is made on the chosen
                	// connection, so at most one is open at a time.
                	closeStatement(_SQLStmt);
                	_SQLStmt = new TestStatement(this,connection);
                	// Release statements are executed without a result. Queries have their result
                	// set compared with the verification data, and on a mismatch the real data
                	// goes into the report as an error, or as a reminder for ignore-errors
                	// statements.
                	if (isReleaseFound) 
                	{
                    	_SQLStmt.execute(_callString);
                	} 
                	else 
                	{
                		rs = _SQLStmt.executeQuery(_callString);
                	
                		if (false == _ReferenceData.equals(rs))
                		{
                			VerificationDataComplete vercom = new VerificationDataComplete(rs);
                			if (false == LoaderStmt.isIgnoreErrors()) 
                			{
                				_sb_stmt.append("Expected resultset:\n" +_ReferenceData.toString() +
                						"\nReal resultset:\n" + vercom.toString() + "\n");
                				_bError = true;
                			} 
                			else 
                			{
                				_sb_stmt.append("Expected resultset:\n" +_ReferenceData.toString() +
                						"\nReal resultset:\n" + vercom.toString() + "\n");
                				_bReminder = true;
                			}
                		}
                	}
                	// Once a user's session is released, its map entry is removed, so later
                	// statements naming that user fail with -821 until it connects again.
                	if (isReleaseFound && user != null) 
                	{
                		connection.close();
                		userConnections.remove(user);
                	}
        	    }
        	}
        	catch(LoaderException le)
        	{
        		// A Loader error whose code is among the statement's expected codes is accepted
        		// silently; otherwise it is recorded as an error, or as a reminder when errors are
        		// ignored.
        		if ( false == LoaderStmt.checkErrorCodes(le.getErrorCode()) )
        		{
        			if ( false == LoaderStmt.isIgnoreErrors() ) {
        				_sb_stmt.append(le.toString() + "\nexecuting Loader statement\n\"" +
                    		_callString + "\"\n");
        				_bError = true;
        			}
        			else {
        				_sb_stmt.append(le.toString() + "\nexecuting Loader statement\n\"" +
                    		_callString + "\"\n");
        				_bReminder = true;
        			}
        		}
        	}
        	catch(SQLException se) {
        	    // SQL failures are reported at once and marked as errors whatever the
        	    // ignore-errors flag says; the only exception is error code 100 on a verify
        	    // statement.
        	    boolean bDoWeNeedToHandleException = true;
        	    // error code 100 is not treated as an error for verify statements
        	    if ( true == LoaderStmt.isVerify() &&
        	    	 100 == se.getErrorCode() ) {
        	    	bDoWeNeedToHandleException = false;
        	    }
        	    if ( true == bDoWeNeedToHandleException ) {
        	    	addMessage(
        	    	        "EXCEPTION!",
        	    	        'E',
        	    	        "Test no = " + LoaderTestCase.getTestCaseNumber() + "; file = "
        		                    + m_CurrentRef.getFileName() + "; phase = run\n"
        		                    + "SQL statement failed with error message:\n"
        		                    + se.getLocalizedMessage() );
        	    	_bError = true;
        	    	System.out.println("\nLoaderTestRun2 " + se.getLocalizedMessage());
        	    	se.printStackTrace();
        	    }
        	}
            // Statement indexes in the report start at 0. _bTestFailed stays set once any
            // statement fails, and the per-statement buffer is cleared for the next one.
            if (  true == _bError ) {
                //Save error message(s)
                _sb_test.append("Statement (run) " + i + " failed with error message:\n" + _sb_stmt.toString() );
                _sb_stmt.delete(0,_sb_stmt.length()); //Reset StringBuffer
                _bError = false;
                if ( false == _bTestFailed ) { _bTestFailed = true; }
            }

            // Reminders are added to the same _sb_test, so a later 'R' message also contains any
            // error texts gathered for this case.
            if ( _bReminder ) {
                //Save reminder message(s)
                _sb_test.append("Statement (run) " + i + " failed with error message:\n" + _sb_stmt.toString() );
                _sb_stmt.delete(0,_sb_stmt.length()); //Reset StringBuffer
                _bReminder = false;
                if ( false == _bTestToKeepInMind ) { _bTestToKeepInMind = true; }
            }

        } // end for Run statements ------------------------------------------------------------------------

        closeStatement(_SQLStmt);

        // These checks mirror the prepare phase. In normal mode, a failed case gives one 'E'
        // message and -1. In stop-on-error mode, it is reported and counted while the count is
        // below nine; otherwise errorsOccured is set and 0 is returned.
        if ( true == _bTestFailed && !stopOnFirstError ) {  // Any error pending ?
            addMessage(
                    getTestClassId(),
                    'E',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = "  + m_CurrentRef.getFileName() + "; phase = run\n" +
                    _sb_test.toString() );
            rc = -1;
        }
        if ( true == _bTestFailed && stopOnFirstError && errorCount >= MAXERROR_PROT) 
        {
        	errorsOccured = true;
        }
        //stopOnFirstError
        if ( true == _bTestFailed && stopOnFirstError && errorCount < MAXERROR_PROT) 
        {
        	addMessage(
        			getTestClassId(),
        			'E',
        			"Test no = " + LoaderTestCase.getTestCaseNumber() +
        			"; file = "  + m_CurrentRef.getFileName() + "; phase = run\n" +
        			_sb_test.toString() );
        	rc = -1;
        	errorCount += 1;
        }

        // Reported as an 'R' message, separately from any error message for the same case.
        if ( _bTestToKeepInMind  ) {
            addMessage(
                    getTestClassId(),
                    'R',
                    "Test no = " + LoaderTestCase.getTestCaseNumber() +
                    "; file = "  + m_CurrentRef.getFileName() + "; phase = run\n" +
                    _sb_test.toString() );
        }
  
        return rc;
    } // end LoaderTestRun

    /**
     * Accepts null and swallows close failures, so cleaning up a statement cannot turn into a test
     * error.
     */
    private void closeStatement(TestStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends every cleanup statement to the Loader whatever happened before. Each failure is
     * reported regardless of the ignore-errors flag or the stop-on-error mode, and never touches
     * errorCount. Always returns 0.
     */
    private int LoaderTest_Cleanup(
            ArrayList CleanupStmtArray,
            int TestCaseNo            ) {

        int rc = 0;
        int NoOfStmts = CleanupStmtArray.size();

        StatementBean LoaderStmt = null;
        for ( int i=0; i <NoOfStmts; i++) {
            try {
                LoaderStmt = (StatementBean) CleanupStmtArray.get(i);
                mLoader.cmd(LoaderStmt.getCallString());
            }
            catch(Exception e ) {

                addMessage(
                        "EXCEPTION!",
                        'E',
                        "Test no = "     + TestCaseNo              +
                        "; file = "      + m_CurrentRef.getFileName() + "; phase = cleanup\n" +
                        "Transmission of Loader statement:\n" + LoaderStmt.getCallString() +
                        "\nfailed with error message:\n"       + e.getLocalizedMessage() );
                System.out.println("\nLoaderTestCleanup1 " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } //end for CleanupstmtArray
        return rc;
    } // end LoaderTest_Cleanup

} // end of class LoaderTutorialTest
