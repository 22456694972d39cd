/*
 * Runs the Loader regression tests listed in LOADERTESTS.xml against the test database: the static
 * prepare recreates the LOADER user and opens the shared JDBC connection as that user, run drives
 * the catalog, and cleanUp prints the communication details that run collected. For each selected
 * catalog reference, run resolves a test case through the cache and checks its exclude scope, then
 * ProcessLoaderTestCase executes the prepare, run and cleanup statement lists in that order. In
 * the run phase, connect statements open extra per-user JDBC connections, selects and statements
 * bound to a user go through JDBC and are compared with reference result sets, and everything else
 * is sent to the Loader client. Because run reads the connection that prepare opened and cleanUp
 * prints text that run builds, the calls must happen in the order prepare, run, cleanUp. With stop
 * mode on, error reports are counted, and reaching MAXERROR_PROT ends the catalog loop.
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
 * LoaderTestInterpreter.java
 * 
 * LoaderTestInterpreter interprets the tests from the LOADERTESTS.xml.
 * Extends the TestCase class.
 * 
 * Following are example entries in the LOADERTESTS.xml
 * 
 * <statement type="Run" user="" ignoreerrors="false"><![CDATA[set command_timeout 100]]></statement>
 * <statement type="Run" user="" ignoreerrors="true"><![CDATA[help date]]></statement>
 * <statement type="Run" user="" ignoreerrors="false"><![CDATA[select * from SHOPS#DUMMY order by 2]]>
 *  <reference>
 *   <resultset>
 *    <metadata>
 *    	<column pos="1" name="SHOP_ID" ctype="-7" jtype="BOOLEAN" jprecision="1" jscale="0" jnullable="1"/>
 *    	<column pos="2" name="SHOP" ctype="12" jtype="VARCHAR" jprecision="40" jscale="0" jnullable="1"/>
 *    	<column pos="3" name="PLACE" ctype="12" jtype="VARCHAR" jprecision="20" jscale="0" jnullable="1"/>
 *    </metadata>
 *    <data>
 *     <row>
 *     <field pos="1"/>
 *     <field pos="2"><![CDATA[SAP AG]]></field>
 *     <field pos="3"><![CDATA[Walldorf]]></field>
 *     </row>
 *    </data>
 *  </resultset>
 *  </reference>
 * </statement>
 * 
 */
public class LoaderTestInterpreter extends TestCase {
    /**
     * User name that prepare drops and recreates, and that ProcessLoaderTestCase switches the
     * Loader back to before every test case.
     */
    private final static String               mTestUser       = "LOADER";

    private final static String               mTestUserPw     = "LOADER";

    /**
     * Filled by prepare from the test driver's root directory.
     */
    private static String               mTestRoot       = null;

    /**
     * Data directory with a trailing separator, set by run. It is the base for the catalog file
     * and the cache URI, and it replaces each <infile_path> in Loader statements.
     */
    private String                      mDataInputPath     = null;

    /**
     * Full path of LOADERTESTS.xml. It is static but assigned per instance in run.
     */
    private static String               mTestCatalogFile   = null;

    /**
     * Catalog of test references parsed from mTestCatalogFile; run iterates it in order.
     */
    private       Catalog               mTestCaseCatalog   = null;

    /**
     * Reference being processed. Every error message takes its file name from here, so it must be
     * set before ProcessLoaderTestCase is called.
     */
    private       Reference             m_CurrentRef       = null;


    /**
     * Turns a catalog reference into its parsed TestCaseBean, or null when no test case file
     * exists.
     */
    private       Cache                 mTestCaseCache     = null;

    /**
     * Shared connection that prepare opens as LOADER. SQL statements without a user run on it, and
     * run closes it at the end, so a second run needs a fresh prepare.
     */
    private static Connection           mSQLConnection     = null;

    /**
     * Evaluated once during class initialization, so getDatabase() must already work when the
     * class is loaded.
     */
    private static final String         mDBName             = getDatabase().getName();

    /**
     * Loader client that run creates and releases; every Loader command in all three phases goes
     * through it.
     */
    private Loader                      mLoader            = null;

    /**
     * Text returned by the Loader "SET" command. It is shown in the context message and printed
     * again by cleanUp.
     */
    private static String               logPath            = null;

    /**
     * Label that run extends with "local" or the host and port. It is static and never reset, so
     * each call to run appends to it again.
     */
    private static String               communicationType    = "Communication type: ";
    
	/**
	 * Limit on counted error reports in stop mode. Once errorCount reaches it, the next failure
	 * sets errorsOccured instead of being reported.
	 */
	public static final int MAXERROR_PROT = 9;

    /**
     * Despite its name, this switches on limited reporting: failures are counted, and reporting
     * stops after MAXERROR_PROT of them.
     */
    private boolean stopOnFirstError = false;
    
    /**
     * When true, run's catalog loop stops before the next reference. The test case that is
     * currently running still finishes its remaining phases.
     */
    private boolean errorsOccured = false;
    
    /**
     * Counts the errors reported in stop mode. A failing prepare statement adds one each, a
     * failing run phase adds one per test case, and cleanup failures are never counted.
     */
    private int errorCount = 0;

    /**
     * Maps a user key to its open Connection. Connect statements add keys, with "#2", "#3"…
     * appended when the same user connects again; commit or rollback release removes them, and run
     * closes all that remain.
     */
    private Hashtable userConnections = new Hashtable();


    /**
	 *	enables or disables stopping after MAXERROR_PROT reported errors
	 *@param stopOnError
	 */
	public void setStopOnError(boolean stopOnError) {
		// run overwrites this value from the "StopOnFirstError" parameter, so it only matters for
		// code that reads the flag before run starts.
		this.stopOnFirstError = stopOnError;
	}
    
    /**
     * LoaderTestInterpreter
     * 
     * Constructor for the LoaderTestInterpreter.java
     */
    public LoaderTestInterpreter ()
    throws SQLException,
    TestDatabaseException
    {
    }


    /**
     * Prints the communication type and the Loader log path that run collected. Before run has
     * been called, these are only the initial label and null.
     */
    public static void cleanUp () throws TestCaseException{
 
        System.out.println("-------------------------------------------------------------------------------\n");
        System.out.println( communicationType );
        System.out.println( logPath );
        System.out.println("-------------------------------------------------------------------------------");
        System.out.println("End of " + getTestClassId() + "\n");
        

    }
    
    
    /**
     * Fixed identifier used in console banners and as the message source for test errors.
     */
    public static String getTestClassId(){
      return "LoaderTest";
    }
    
    /**
     * prepare
     * 
     */
    public static void prepare() throws TestCaseException {
 

        TestStatement myStatement = null;
        

        // Stored before connecting, so it is set even when the preparation below fails.
        mTestRoot = TestDriver.getJTestRoot();

        System.out.println("Start of " + getTestClassId());
      
        try {
           
           try {
               
                        // Connects as the driver-supplied user in order to administer the LOADER
                        // user.
                        mSQLConnection =  getDatabase().connect( getUser(), getPassword());

                        System.out.println("Driver given user " + getUser());
                    
                        // Create user LOADER
                       
                        myStatement = new TestStatement( null, mSQLConnection );
                       
                        // The drop ignores errors so that a database where LOADER does not yet
                        // exist still prepares.
                        myStatement.executeUpdateIgnoreErrors("Drop user " + mTestUser);
                      
                        // LOADER is created as a DBA with the fixed password; any failure here
                        // jumps to the catch and aborts prepare.
                        myStatement.executeUpdate("Create user " + mTestUser + " password " + mTestUserPw + " dba not exclusive");
  
                        myStatement.close();
                        
                        // The administrative connection is closed and replaced by one for LOADER.
                        // This LOADER connection becomes the shared mSQLConnection used by run.
                        mSQLConnection.close();
                        
                        mSQLConnection = getDatabase().connect( mTestUser, mTestUserPw );
 
                        
                    }
                catch (Exception e1) {
                        // Every preparation failure is logged globally and rethrown with the
                        // exception class and message, so the test framework sees prepare fail.
                        addGlobalMessage ("Method prepare", 'E', "preparation failed");          
                        throw new TestCaseException(new StringBuffer().append("Error during preparation: ").append(e1.getClass()).append(e1.getMessage()).toString());
                }
        }
        finally {
             try {
                
	                     if (myStatement != null) myStatement.close();
                         
	                     // Commits on whatever connection mSQLConnection holds at this point,
	                     // which after success is the fresh LOADER connection.
	                     if (mSQLConnection != null) mSQLConnection.commit();
                         
	                    }
	            catch (Exception e1) {
	                    addGlobalMessage ("EXCEPTION!", 'E', "preparation failed");          
	                    // A TestCaseException thrown here replaces any exception already thrown by
	                    // the catch above, as Java's finally semantics require.
	                    throw new TestCaseException(new StringBuffer().append("Method prepare \nReleasing the object's database and JDBC resources failed with error message: ").append(e1.getClass()).append(e1.getMessage()).toString());
	            }
        }//finally
        
        
        return; 
    }// prepare
    


    
    /**
     * run
     * 
     */
    public void run() {
          
        // The trailing separator lets the catalog file name and the <infile_path> substitution be
        // appended directly.
        this.mDataInputPath     = getDataInputPath()   + File.separator;   
        this.mTestCatalogFile   = this.mDataInputPath  + "LOADERTESTS.xml";
        
        // File URI of the data directory, used by the cache to locate the test case files named in
        // the catalog.
        final String URIPrefix  = "file:///" + mDataInputPath;
        
        Properties LoaderProperties = null;

        LoaderProperties = new Properties();
        
        // The Loader session targets the same database name as the JDBC test database.
        LoaderProperties.setProperty("dbname", mDBName);

        // Only a return value of 3 adds an explicit localhost host and port to the Loader
        // properties. Any other value leaves the host out and records the communication as local.
        if (3  ==  DriverSapDB.loadNativeCommunication())  {
            
            LoaderProperties.setProperty("host","localhost:" + getDatabase().getPort());
            
            communicationType += "non local (localhost:" + getDatabase().getPort() + ")";
        }
        else {
	
   
           communicationType += "local";
        }
        
        // Read again for each run, so the framework parameter has the final say over
        // setStopOnError.
        stopOnFirstError = getParameterBoolean("StopOnFirstError", false);

        try {

        	// The Loader is created and immediately asked for its settings, whose text is kept as
        	// logPath.
        	this.mLoader = new Loader( LoaderProperties );
        	logPath = this.mLoader.cmd( "SET" );
        }
        catch (Exception e1) {
       
        	// Without a Loader no test can run. The partly built Loader and the shared connection
        	// are released, close errors are swallowed, and run returns before the catalog is
        	// read.
        	addGlobalMessage ("EXCEPTION!", 'E', new StringBuffer().append("Method run \nCreation of Loader object failed with error message:\n").append (e1.getMessage()).toString());
        	try {
        		if (this.mLoader != null) this.mLoader.release();
        		this.mSQLConnection.close();
        	}
        	catch (Exception e2) {
        	}
        	return;
                      
        }
                      
        TestCaseBean LoaderTestCase = null;
        
        String Scope_charEncType = null;
        // Default used only when the database lookup below fails; otherwise the database's own SQL
        // mode overwrites it.
        String Scope_sqlmode = this.getParameterString("SQLMODE", "INTERNAL");
        String Scope_version = null;

        try {

        	// The catalog and cache are built inside the try, so a missing or unreadable catalog
        	// is reported by the catch near the end and no test case runs.
        	this.mTestCaseCatalog =  new Catalog(mTestCatalogFile);
        	this.mTestCaseCache   =  new Cache(URIPrefix);
                                    
        	Iterator itReference  = this.mTestCaseCatalog.iterator();  
                        
        	// Assumes an SAP test database; any other type throws ClassCastException, which the
        	// same catch reports.
        	TestDatabaseSap myDb = (TestDatabaseSap)this.getDatabase();
        	
        	Scope_sqlmode = myDb.getSqlMode();
            
            // The encoding scope is derived from two parameters: _UNICODE=YES with
            // DEFAULT_CODE=UNICODE gives "unicode", _UNICODE=YES with any other code gives
            // "mixed", and anything else gives "ascii". Together with the SQL mode and the
            // release, it decides which exclude rules apply.
            if ( myDb.getParameter("_UNICODE").equalsIgnoreCase("YES") ) {
                if ( myDb.getParameter("DEFAULT_CODE").equalsIgnoreCase("UNICODE") ) {
                    Scope_charEncType = "unicode";
                } else {
                    Scope_charEncType = "mixed";
                }
            } else {
                Scope_charEncType = "ascii";
            }
           
            Scope_version = myDb.getVersion();
            
            // Records the full test context, including the stop mode and communication type, as a
            // 'T' message before any test case runs.
            addMessage("Testcontext", 'T', new StringBuffer().append("The context for these tests is: \nRelease     : ").append(Scope_version)
                                                             .append("\nCharEncType : ").append(Scope_charEncType)
                                                             .append("\nSQLMode     : ").append(Scope_sqlmode)
                                                             .append("\n\ndb parameter:")
                                                             .append("\n _UNICODE      = ").append(myDb.getParameter("_UNICODE"))
                                                             .append("\n DEFAULT_CODE  = ").append(myDb.getParameter("DEFAULT_CODE"))
                                                             .append("\n _PACKET_SIZE  = ").append(myDb.getParameter("_PACKET_SIZE"))
                                                             .append("\n StopOnFirstError = ").append(stopOnFirstError)  
                                                             .append("\n\ncommunication parameter:") 
                                                             .append("\n ").append(communicationType) 
                                                             .append("\n\n")
                                                             .append(logPath).toString());
        	// The loop ends when the catalog is exhausted or when stop mode has hit its error
        	// limit.
        	while ( itReference.hasNext() && false == errorsOccured ) {
        		
                this.m_CurrentRef = (Reference) itReference.next();
                
                // References that are not selected are skipped without any message.
                if (this.m_CurrentRef.getSelected()) {
                    // Selected references with no test case file produce only a warning.
                    LoaderTestCase = this.mTestCaseCache.getCaseForReference(this.m_CurrentRef);
                          
                    if ( LoaderTestCase == null) {
                          
                    	addMessage( new StringBuffer().append("File = ").append( m_CurrentRef.getFileName() ).toString(), 
                    			     'W', 
                    				 new StringBuffer().append("the test case for this ").append( this.m_CurrentRef.toString() ).append(" does not exist.").toString());
 
                        continue;
                          
                    }
                    
                    
                    // check for exclude
                    if ( null != LoaderTestCase.getExcludeProperty() && 0 != LoaderTestCase.getExcludeProperty().length() ) {
                        // A non-empty exclude property is parsed into a version scope. The test
                        // runs only when isInScope returns true for the current encoding, SQL mode
                        // and release; otherwise a 'T' message names the rule and the case is
                        // skipped.
                        TestCaseDBVersionScope t = new TestCaseDBVersionScope( LoaderTestCase.getExcludeProperty() );
                        if ( !t.isInScope(Scope_charEncType, Scope_sqlmode, Scope_version) ) {
                            
                            addMessage( "Exclude rule", 'T', new StringBuffer().append("Test ").append(this.m_CurrentRef.toString())
                                                                               .append(" \nwas not executed because exclude rule \"")
                                                                               .append(LoaderTestCase.getExcludeProperty())
                                                                               .append("\" matched.")
                                                                               .toString() );
                            
                                
                            //Skip this case.
                            continue;
                        }
                    }
                    
                    // The returned code is not used; failures reach the protocol only through the
                    // messages written during processing.
                    ProcessLoaderTestCase ( LoaderTestCase );
                    
                }
                
            }
        	// Tells the reader that reporting stopped at the limit, so the protocol may not list
        	// every error.
        	if (errorsOccured) {
        		this.addMessage(this.getTestClassId(), 'E',"Because " + MAXERROR_PROT +" error(s) have already occurred, the test ceases to protocolate. Be aware that further errors might exist!");			
        	}
            
        }// try
        catch (Exception e1) {
       
        	// A failure while iterating ends the loop, but the Loader and the connections are
        	// still released below.
        	this.addGlobalMessage ("EXCEPTION!", 'E', new StringBuffer().append("Method run \nIterating over the Test case catalog failedwith error message:\n").append (e1.getMessage()).toString());
                      
        }
        
        
        // disconnect Loader object
        try {

            // Released in its own try so that a release error does not keep the SQL connections
            // open.
            this.mLoader.release();
        }
        catch (Exception e1) {
       
        	addGlobalMessage ("EXCEPTION!", 'E', new StringBuffer().append("Method run \nReleasing the Loader object failedwith error message:\n").append (e1.getMessage()).toString());
                      
        }
        
        // disconnect SQL connections
        try {

        	// Closes the shared LOADER connection first, then every per-user connection left open
        	// by the tests, and finally empties the map.
        	this.mSQLConnection.close();
        	Iterator itCon = userConnections.values().iterator();
        	while (itCon.hasNext()) {
        		((Connection) itCon.next()).close();
        	}
        	userConnections.clear();
        }
        catch (SQLException se) {
       
        	addGlobalMessage ("EXCEPTION!", 'E', new StringBuffer().append("Method run \nReleasing the SQL connection failedwith error message:\n").append (se.getMessage()).toString());
                      
        }

        
        return;
        
    } // run
    
    
    /**
     * ProcessLoaderTestCase
     * 
     * Switch for the prepare, run and cleanup statement.
     * 
     * @param LoaderTestCase (the collection of statement from the xml)
     * @return
     */
    
    
    public int ProcessLoaderTestCase ( TestCaseBean LoaderTestCase ) {

       // Only the run phase sets this: 0 on success, -1 when a reported failure occurred.
       int rc = 0;
       
       
       // Switch back to LOADER user
       
       try {

    	   // Each test case starts as LOADER on the same database, whatever user an earlier test
    	   // case switched the Loader to.
    	   this.mLoader.cmd( "use user " + mTestUser + " " + mTestUserPw + " serverdb " + this.mDBName);
       
       }
       catch ( Exception e ) {
    	   
    	   // A failed switch is reported, but the test case still runs.
    	   addMessage("EXCEPTION!",
    			      'E',
    			      new StringBuffer().append( "Test no = " ).append(LoaderTestCase.getTestCaseNumber() )
    			                        .append( "; file = "  )
    			                        .append( this.m_CurrentRef.getFileName() )
                                        .append("\nResetting the user name at the beginning of this test case failed with error message:\n")
    			                        .append( e.getLocalizedMessage() )
    			                        .toString());
    		  
           
       }
       
       
       // Each phase runs only when it has statements and has its own try, so an exception in
       // prepare or run does not stop the cleanup statements.
       if ( LoaderTestCase.getPrepareStatemets().size() > 0 ) {
            
           try {
        	
    	       LoaderTest_Prepare ( LoaderTestCase.getPrepareStatemets(), LoaderTestCase.getTestCaseNumber() );
    	   
           }// try
           
           catch ( Exception e) {
    	   
    		   addMessage("EXCEPTION!",
    			          'E',
    			          new StringBuffer().append( "Test no = "   ).append( LoaderTestCase.getTestCaseNumber() )
    			                            .append( "; file = "    )
    			                            .append( this.m_CurrentRef.getFileName())
    			                            .append("\nProcessing the prepare statements of this test case failed with error message:\n")
    			                            .append( e.getLocalizedMessage() )
    			                            .toString());
           
                
           }// catch
           
        }//if
        
        
        
        if ( LoaderTestCase.getRunStatements().size() > 0 ) {
        	
        	try {
      	
    	       // Exceptions that LoaderTest_Run does not handle itself, such as communication
    	       // errors, end up in the catch below.
    	       rc = LoaderTest_Run ( LoaderTestCase );
    	   
           }// try
           
           catch ( Exception e) {
    	   
    		   addMessage("EXCEPTION!",
    			          'E',
    			          new StringBuffer().append( "Test no = "   ).append( LoaderTestCase.getTestCaseNumber() )
    			                            .append( "; file = "    )
    			                            .append( this.m_CurrentRef.getFileName())
    			                            .append("\nProcessing the run statements of this test case failed with error message:\n")
    			                            .append( e.getMessage() )
    			                            .toString());
           
                
           }// catch
           
        }//if
        
        // Cleanup runs even when the run phase failed, so that objects created by the test case
        // can be removed.
        if ( LoaderTestCase.getCleanUpStatements().size() > 0 ) {
            
            try {
        	
    	       LoaderTest_Cleanup ( LoaderTestCase.getCleanUpStatements(), LoaderTestCase.getTestCaseNumber() );
    	   
           }// try
           
           catch ( Exception e) {
    	   
    		   addMessage("EXCEPTION!",
                          'E',
                          new StringBuffer().append( "Test no = "   ).append( LoaderTestCase.getTestCaseNumber() )
                                            .append( "; file = "    )
                                            .append( this.m_CurrentRef.getFileName())
                                            .append("\nProcessing the cleanup statements of this test case failed with error message:\n")
                                            .append( e.getLocalizedMessage() )
                                            .toString());
           
                
           }// catch
           
        }//if
       


       return rc;

   }// ProcessLoaderTestCase
  
    
    
    /**
     * LoaderTest_Prepare
     * 
     * 
     * Handling the prepare statements.
     * 
     * @param PrepareStmtArray
     * @param TestCaseNo
     * @return
     */
    private int LoaderTest_Prepare( ArrayList PrepareStmtArray, int TestCaseNo ) {
    	
    	// Always 0; failures show up only as messages and counters.
    	int rc = 0;
    	
    	int NoOfStmts = PrepareStmtArray.size();
    	
    	StatementBean LoaderStmt = null;
    	
    	String _callString = null;
    	  
    	// Every prepare statement is sent to the Loader in order, and a failing statement never
    	// stops the ones after it.
    	for ( int i = 0; i < NoOfStmts; i++ ) {
    		  

    		try {
    			
    			LoaderStmt = (StatementBean) PrepareStmtArray.get(i);
    			
    			_callString = LoaderStmt.getCallString();
    			
    			this.mLoader.cmd( _callString );
    			
    		}//try               	
    		catch ( Exception e) {
    		   // Failures of statements marked ignoreErrors are dropped. Outside stop mode, every
    		   // other failure is reported. In stop mode, failures are reported and counted while
    		   // fewer than MAXERROR_PROT have been counted, and the next one only sets
    		   // errorsOccured. With the limit at 9, failures 1 to 9 are reported and the 10th
    		   // silently ends the catalog loop.
    		   if (!LoaderStmt.isIgnoreErrors() && !stopOnFirstError)
    		   {
	    		   addMessage( getTestClassId(),
	    			       'E',
	    			       new StringBuffer().append( "Test no = ").append( TestCaseNo )
	    			                         .append( "; file = " ).append( this.m_CurrentRef.getFileName() )
	    			                         .append( "; phase = prepare\n" )
	    			                         .append( "Statement:\n" )
	    			                         .append( _callString )
	    			                         .append( "\nfailed with error message:\n")
	    			                         .append( e.getLocalizedMessage() )
	    			                         .toString());
    		   }
				if(!LoaderStmt.isIgnoreErrors() && stopOnFirstError && errorCount >= MAXERROR_PROT)
				{
					// stop processing further test cases
					errorsOccured=true; 
				}
				if(!LoaderStmt.isIgnoreErrors() && stopOnFirstError && errorCount <MAXERROR_PROT)
				{
					addMessage( getTestClassId(),
						       'E',
						       new StringBuffer().append( "Test no = ").append( TestCaseNo )
		                         .append("; file = ").append(this.m_CurrentRef.getFileName())
		                         .append("; phase = prepare\n")
		                         .append( "Statement:\n" )
		                         .append( _callString )
		                         .append("\nfailed with error message:\n")
		                         .append( e.getLocalizedMessage() ).toString());
					
					errorCount++;
				}
    		    
    		}// catch
    		
    	}//for
    	
    	
    	return rc;
    	
    }//LoaderTest_Prepare
    
    
    
    
    /**
     * LoaderTest_Run
     * 
     * Running the Loader and SQL statements.
     * 
     * @param LoaderTestCase (the collection of statement from the xml)
     * @return
     */
    private int LoaderTest_Run (TestCaseBean LoaderTestCase)  throws RTEException, TestCaseException {

		// Set to -1 only when the failure of this test case was reported as an error.
		int rc = 0;

		ArrayList RunStmtArray = LoaderTestCase.getRunStatements();

		int NoOfStmts = RunStmtArray.size();

		StatementBean LoaderStmt = null;

		String _callString = null;
		// _tmpString holds intermediate text during the <infile_path> substitution, and _pos is
		// the index of the token being replaced.
		String _tmpString = null;
		int _pos = 0;

		// Expected result set of the current SQL statement, taken from its <reference> element.
		VerificationData _ReferenceData = null;

		// flags for one Loader statement
		boolean _bError = false;
		// Per-statement flags: _bError marks a failure that counts, and _bReminder marks a
		// mismatch or Loader error on an ignoreErrors statement, which is reported only as an 'R'
		// message.
		boolean _bReminder = false;

		// flags for the complete testcase
		boolean _bTestFailed = false;
		// These record whether any statement in the whole test case raised _bError or _bReminder;
		// they are checked after the loop.
		boolean _bTestToKeepInMind = false;

		TestStatement _SQLStmt = null;
		// _sb_stmt collects the text for the current statement, and _sb_test gathers the text of
		// all failing statements into one message per test case.
		StringBuffer _sb_stmt = new StringBuffer();
		StringBuffer _sb_test = new StringBuffer();

		try {
			// The initial statement only makes sure the cleanup at the end has a statement to
			// close. It is replaced before every SQL statement, and if creating it fails the error
			// is logged and _SQLStmt stays null, which closeStatement accepts.
			_SQLStmt = new TestStatement(this, mSQLConnection,
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException se) {
			addMessage(
					"EXCEPTION!",
					'E',
					new StringBuffer().append("Test no = ").append(
							LoaderTestCase.getTestCaseNumber()).append(
							"; file = ").append(
							this.m_CurrentRef.getFileName()).append(
							"; phase = run\n").append(
							"Creation of SQL statement failed with error message:\n")
							.append(se.getLocalizedMessage()).toString());
		} // catch

		for (int i = 0; i < NoOfStmts; i++) {

			try {

				LoaderStmt = (StatementBean) RunStmtArray.get(i);

				_callString = LoaderStmt.getCallString();
				String user = LoaderStmt.getUser();

				
				//If the statement is a connect statement then create a connection. Detect the connect statement by a simple regex.
				String trimmedCallString = _callString.replaceAll("(?s)/\\*.*?\\*/", "");
				trimmedCallString = trimmedCallString.trim().replaceAll("\\s+", " ");
				
				
				// The lower-case copy is used only for matching; user names, passwords and
				// property values are taken from trimmedCallString with their case kept.
				String trimmedLowerCallString = trimmedCallString.toLowerCase();
				
				boolean isReleaseFound = false;
				// For a statement such as "connect U1 identified by P1 NAME VALUE", tokens[1] is
				// the user, tokens[4] the password, and the rest is read as name/value pairs from
				// index 5.
				if (trimmedLowerCallString.matches("connect .+ identified by .+")) {
		            try {
		                Properties props = new Properties();
		                
		                String[] tokens = trimmedCallString.split(" ");
		                
		                props.setProperty("user", tokens[1]);
		                props.setProperty("password", tokens[4]);
		                
		                // One flag per known property, so a property named twice is rejected with
		                // error -828.
		                boolean[] propertyWasAlraedyFound = new boolean[TestCasesInterpreter.knownConnectionProperties.length];
		                
		                int k = 5;
		                while(k < tokens.length) {
		                    String token1 = tokens[k].toLowerCase();
		                    
		                    boolean isProperty = false;
		                    
		                    // Names match case-insensitively, and the property is stored under the
		                    // lower-case name with the value exactly as written.
		                    for(int j = 0; j < TestCasesInterpreter.knownConnectionProperties.length; j++) {
		                        if(token1.equalsIgnoreCase(TestCasesInterpreter.knownConnectionProperties[j])) {
		                            isProperty = true;
		                            
		                            if(propertyWasAlraedyFound[j]){
		                                throw new SQLException("[-828] Duplicate variable name: " + token1, "", -828);
		                            } else {
		                                propertyWasAlraedyFound[j] = true;
		                            }
		                            
		                            break;
		                        }
		                    }
		                    
		                    if(isProperty) {
		                        // A property name as the last token has no value, which gives
		                        // error -3014.
		                        if(tokens.length > k + 1) {
		                            String token2 = tokens[k + 1];
		                            props.setProperty(token1, token2);
		                            
		                            k += 2;
		                        } else {
		                            throw new SQLException("Invalids end of SQL statement", "", -3014);
		                        }
		                    } else {
		                        // An unknown name gives error -843 listing the known names in
		                        // upper case, separated by ", ", with the final separator cut off.
		                        String possibleProperties = "";
		                        
		                        for(int j = 0; j < TestCasesInterpreter.knownConnectionProperties.length; j++){
		                            possibleProperties += TestCasesInterpreter.knownConnectionProperties[j].toUpperCase() + ", ";
		                        }
		                        
		                        possibleProperties = possibleProperties.substring(0, possibleProperties.length() - 2);
		                        
		                        throw new SQLException("[-843] Invalid parameter name. Expect: " + possibleProperties, "", -843);
		                    }
		                }
		                
		                Connection con = null;
		                
		                // Opens a new connection for the statement's user, independent of the
		                // shared LOADER connection.
		                con = getDatabase().connect(props);
		                
		                String newUser = props.getProperty("user");
		                
		                //check if a user is connected more than one time
		                if (userConnections.containsKey(newUser)) {
		                    // A repeated connect for the same user gets the first free numeric
		                    // suffix: the first connect of U1 is stored as "U1", the second as
		                    // "U1#2" and the third as "U1#3".
		                    int k1 = 2;
		                    
		                    while (userConnections.containsKey(newUser + "#" + k1)) {
		                        k1++;
		                    }
		                    
		                    newUser += "#" + k1;
		                }
		                
		                if(con != null) {
		                    userConnections.put(newUser, con);
		                }
		            } catch(TestDatabaseException tde) {
		                // Connection failures are rethrown as SQLException, so the SQL catch below
		                // reports them like any failed SQL statement.
		                int erroCode = 0;
		                
		                String message = tde.getMessage();
		                
		                try {
		                    // The error code is taken from between the first '[' and the first
		                    // ']'; for example, "[-4008] ..." gives -4008. A missing or non-numeric
		                    // code leaves 0.
		                    erroCode = Integer.parseInt(message.substring(message.indexOf("[") + 1, message.indexOf("]")));
		                } catch(RuntimeException nfe) {
		                }
		                
		                
		                throw new SQLException(message, "", erroCode);
		            }
		            // A successful connect ends here; nothing is sent to JDBC or the Loader for
		            // it.
		            continue;
		        }//If connect statement

		        //If the statement is a commit or rollback release then perform a commit or rollback
		        if (trimmedLowerCallString.matches("((commit)|(rollback)) (work )?release")) {
		            // "commit work release" becomes "commit work " and "rollback release" becomes
		            // "rollback ". The remaining command runs without a result set, and the
		            // release is done by closing the user's connection further down.
		            _callString = trimmedLowerCallString.substring(0, trimmedLowerCallString.indexOf("release"));
		            isReleaseFound = true;
		        }
		        
				// a select or a statement for a given user is an SQL statement,
				// everything else is a Loader statement
				if (trimmedLowerCallString.startsWith("select") || (user != null && !user.matches("\\s*"))) {
					// ASSUMPTION SQL statement

					Connection connection;
		
					// A statement counts as SQL when it starts with select or names a non-blank
					// user; all other statements go to the Loader. A named user picks a connection
					// from userConnections, and no user means the shared LOADER connection.
					if (user != null && user.length() != 0) {
						// "#1" names the first connection of a user, which is stored without a
						// suffix, so "U1#1" looks up "U1" while "U1#2" is used as written.
						if (user.endsWith("#1")) {
							user = user.substring(0, user.length() - 2);
						}
		
						if (!userConnections.containsKey(user)) {
							// A statement for a user that has no open connection fails with -821,
							// which is reported through the SQL catch.
							throw new SQLException("Session not connected", "", -821);
						}
			
						connection = (Connection)userConnections.get(user);
					} else {
						connection = mSQLConnection;
					}
		
					_ReferenceData = LoaderStmt.getVerificationData();
		
					ResultSet rs = null;
		
					// The previous statement is closed before a plain TestStatement is created on
					// the chosen connection, so each SQL statement gets its own statement object.
					closeStatement(_SQLStmt);
					_SQLStmt = new TestStatement(this, connection);
		
					//commit release or rollback release is executed without a result set
					if (isReleaseFound) {
						_SQLStmt.execute(_callString);
					} else {
						// Every SQL statement that is not a release is run as a query and compared
						// with the reference data.
						rs = _SQLStmt.executeQuery(_callString);
		
						// On a mismatch, both result sets are written out. An ignoreErrors
						// statement turns this into a reminder instead of a failure.
						if (false == _ReferenceData.equals(rs)) {
						
							VerificationDataComplete vercom = new VerificationDataComplete(rs);
							
							if (!LoaderStmt.isIgnoreErrors()) {	
								_sb_stmt.append(
									new StringBuffer().append("Expected resultset:\n").append(
									_ReferenceData.toString()).append(
									"\nReal resultset:\n").append(
									vercom.toString()).append("\n")
									.toString());
			
								_bError = true;
							} else {
								_sb_stmt.append(
									new StringBuffer().append("Expected resultset:\n").append(
									_ReferenceData.toString()).append(
									"\nReal resultset:\n").append(
									vercom.toString()).append("\n")
									.toString());
								_bReminder = true;
							}
						} // if false == _ReferenceData.equals(rs)
					} // else if isReleaseFound
		
					//a commit release or rollback release closes the user's connection
					if (isReleaseFound && user != null) {
						// The release ends that user's session: the connection is closed and its
						// key removed, so later statements for that user fail with -821 until it
						// connects again.
						connection.close();
						
						userConnections.remove(user);
					}
				} else {
					// ASSUMPTION Loader statement
		                    
					// check for variable infile_path
					for(  _pos = _callString.indexOf("<infile_path>");  -1 != _pos; _pos = _callString.indexOf("<infile_path>") ) {
						
						// Each <infile_path> is replaced by the data directory, and 13 is the
						// length of that token. With the directory "/data/", the text
						// "<infile_path>a.dat" becomes "/data/a.dat"; the loop runs until no token
						// is left.
						_tmpString = _callString.substring(  0, _pos );
						_tmpString = _tmpString + this.mDataInputPath;
						_tmpString = _tmpString + _callString.substring(_pos + 13);
						
						_callString = _tmpString;
						
					}//for
					
					_tmpString = _callString;
					
					// A LoaderException thrown here is handled by the first catch below.
					this.mLoader.cmd( _tmpString );
					
					// the Loader statement succeeded, so any expected error is a failure
					
					String _szExpectedErrorCodes = LoaderStmt.getListOfExpectedErrorCodes();
					
					// The command succeeded, so an expected-error list longer than three
					// characters means the test wanted a failure and this counts as an error. A
					// shorter list is treated as expecting none.
					if ( 3 < _szExpectedErrorCodes.length() ) {
					
						_sb_stmt.append( new StringBuffer().append( "Expected error " )
								                           .append( _szExpectedErrorCodes )
								                           .append( " but return code was ( 0 )\n" )
				                           .toString());

						_bError = true;
					 
					}// any expected error(s)
							
				}// else (Loader or SQL statement)

			} // try
			catch (LoaderException le) {
		
				// check for expected errors
				if (false == LoaderStmt.checkErrorCodes(le.getErrorCode())) {
					
					// When checkErrorCodes accepts the Loader's error code, the error was expected
					// and nothing is recorded. Otherwise the text is kept, as an error or, for
					// ignoreErrors statements, as a reminder.
					if (false == LoaderStmt.isIgnoreErrors()) {
			
						_sb_stmt.append(
								new StringBuffer().append(le.toString()).append(
								"\nexecuting Loader statement\n\"").append(
								_callString).append("\"\n").toString());
			
						_bError = true;
					} else {
						_sb_stmt.append(
								new StringBuffer().append(le.toString()).append(
								"\nexecuting Loader statement\n\"").append(
								_callString).append("\"\n").toString());
			
						_bReminder = true;
					}
				} // if false == LoaderStmt.checkErrorCodes
			} // catch
			catch (SQLException se) {
				
				// error code 100 is not reported for verify statements
				boolean bDoWeNeedToHandleException = true;
				
				// Error 100 is ignored for verify statements. Any other SQL failure is reported at
				// once as its own message and marks the test as failed, regardless of
				// ignoreErrors. Exceptions of other types leave the loop and reach the catch in
				// ProcessLoaderTestCase.
				if ( true == LoaderStmt.isVerify() && 100 == se.getErrorCode() )  {
				
					bDoWeNeedToHandleException = false;
					
				}// if
				
				if ( true == bDoWeNeedToHandleException ) {
					
					addMessage( "EXCEPTION!",
							    'E',
						        new StringBuffer().append( "Test no = " ).append( LoaderTestCase.getTestCaseNumber() )
						                          .append( "; file = " )
						                          .append( this.m_CurrentRef.getFileName() )
						                          .append( "; phase = run\n" )
						                          .append( "SQL statement failed with error message:\n" )
						                          .append( se.getLocalizedMessage() )
						                          .toString());
				
					_bError = true;
					
				}// if handle error
				
			} // catch
		
			if (true == _bError) {
				// The statement's text moves into the test buffer under its zero-based index, and
				// both the buffer and the flag are reset for the next statement.
				_sb_test.append(
						new StringBuffer().append("Statement (run) ").append(i)
								.append(" failed with error message:\n").append(
										_sb_stmt.toString()).toString());
		
				_sb_stmt.delete(0, _sb_stmt.length());
		
				_bError = false;
		
				if (false == _bTestFailed) {
					_bTestFailed = true;
				}
			} // if _bError
		
			if (_bReminder) {
				// Reminders use the same layout and share the test buffer with errors, so the
				// final messages can contain both kinds of text.
				_sb_test.append(
						new StringBuffer().append("Statement (run) ").append(i)
								.append(" failed with error message:\n").append(
										_sb_stmt.toString()).toString());
		
				_sb_stmt.delete(0, _sb_stmt.length());
		
				_bReminder = false;
		
				if (false == _bTestToKeepInMind) {
					_bTestToKeepInMind = true;
				}
			} // if _bReminder
		
		} // for each Loader statement
		
		// The last SQL statement stays open until all statements have run and is closed here.
		closeStatement(_SQLStmt);
		
		// Reporting follows the same rules as the prepare phase. Outside stop mode, a failed test
		// is reported and rc is -1. In stop mode, it is reported and counted once per test case
		// while below the limit; at the limit only errorsOccured is set and rc stays 0.
		if (true == _bTestFailed && !stopOnFirstError) {
			addMessage(getTestClassId(), 'E', new StringBuffer().append(
					"Test no = ").append(LoaderTestCase.getTestCaseNumber())
					.append("; file = ").append(m_CurrentRef.getFileName())
					.append("; phase = run\n").append(_sb_test.toString()).toString());
			rc = -1;
		}
		if (true == _bTestFailed && stopOnFirstError && errorCount >= MAXERROR_PROT) {
			// stop processing further test cases
			errorsOccured = true;
		}
		if (true == _bTestFailed && stopOnFirstError && errorCount <MAXERROR_PROT)
		{
			addMessage(getTestClassId(), 'E', new StringBuffer().append(
					"Test no = ").append(LoaderTestCase.getTestCaseNumber())
					.append("; file = ").append(m_CurrentRef.getFileName())
					.append("; phase = run\n").append(_sb_test.toString()).toString());
			rc = -1;
			errorCount++;
		}
		// Reminders are reported as 'R' in every mode and never count toward the error limit.
		if (_bTestToKeepInMind) {
			addMessage(getTestClassId(), 'R', new StringBuffer().append(
					"Test no = ").append(LoaderTestCase.getTestCaseNumber())
					.append("; file = ").append(m_CurrentRef.getFileName())
					.append("; phase = run\n").append(_sb_test.toString()).toString());
		}
		
		
		return rc;

	}// LoaderTest_Run

    /**
     * Null values and close errors are ignored, so changing or releasing a statement can never
     * abort the test run.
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
     * LoaderTest_Cleanup
     * 
     * Handling the cleanup statements.
     * 
     * @param CleanupStmtArray
     * @param TestCaseNo
     * @return
     */
    private int LoaderTest_Cleanup( ArrayList CleanupStmtArray, int TestCaseNo ) {
    	
    	// Always 0. Every cleanup failure is reported as an error regardless of ignoreErrors or
    	// stop mode, and none is counted toward the limit.
    	int rc = 0;
    	
    	int NoOfStmts = CleanupStmtArray.size();
    	
    	StatementBean LoaderStmt = null;
    	  
    	for ( int i = 0; i < NoOfStmts; i++ ) {
    		  

    		try {
    			
    			LoaderStmt = (StatementBean) CleanupStmtArray.get(i);
    			
    			// A failing cleanup statement is reported, and the remaining cleanup statements
    			// still run.
    			this.mLoader.cmd( LoaderStmt.getCallString() );
    			
    		}//try               	
    		catch ( Exception e) {
    		       		
    		    		   addMessage( "EXCEPTION!",
    		    			       'E',
    		    			       new StringBuffer().append( "Test no = ").append( TestCaseNo )
    		    			                         .append( "; file = " ).append( this.m_CurrentRef.getFileName() )
    		    			                         .append( "; phase = cleanup\n" )
    		    			                         .append( "Transmission of Loader statement:\n" )
    		    			                         .append( LoaderStmt.getCallString() )
    		    			                         .append( "\nfailed with error message:\n")
    		    			                         .append( e.getLocalizedMessage() )
    		    			                         .toString());
    		   
    		   		
    		}// catch
    		
    	}//for
    	
    	
    	return rc;
    	
    }//LoaderTest_Cleanup
    
    
}
