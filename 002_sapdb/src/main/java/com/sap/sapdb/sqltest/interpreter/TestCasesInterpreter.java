/*
 * Runs SQL test cases described by TestCaseBeans against the test database and reports every
 * outcome through the inherited TestCase message methods. run() reads the parameters, can recreate
 * the test user, applies temporary database parameters, then walks references from a Catalog or
 * from a SingleTest list and loads each case through a Cache. Cases whose exclude rule does not
 * cover the current context are skipped; the rest go through the prepare, run and cleanup
 * statement lists via executeSomeStatements and executeStatement. executeStatement reads shared
 * fields that run() sets before each statement: the default connection, the user connection map,
 * testCase, currentXMLFileName, runningStage and statementCounter. After the loop run() prints a
 * summary, can run a consistency check and restores the old database parameters.
 */
package com.sap.sapdb.sqltest.interpreter;

import com.sap.sapdb.sqltest.parser.StatementBean;
import com.sap.sapdb.sqltest.parser.TestCaseBean;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCallableStatement;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationData;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;
import com.sap.sapdb.testframe.testcase.VerificationDataSubset;
import com.sap.sapdb.testframe.utilities.TestCaseDBVersionScope;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Interprets one test run. Configuration comes from parameters read in run() or from the setters.
 * Counters and flags live in fields that persist across all test cases of one run() call.
 */
public class TestCasesInterpreter extends TestCase
{
    // connection part

    
    protected Connection myConnection = null;    
    /**
     * Statement for the latest non-callable statement or DBM command. It is recreated per
     * statement, read for result-set verification and closed in executeStatement's finally block.
     */
    protected TestStatement myStatement = null; 
    /**
     * Created for each callable StatementBean. After execution it is read for OUT/INOUT values and
     * for the result set to verify.
     */
    protected TestCallableStatement myCallableStatement = null; 
    protected TreeMap cases = null;
    
    
    // testcase handling data members
    
    protected String currentXMLFileName;
    /**
     * Case currently being executed. Its number and statementsToString() output go into every
     * failure message.
     */
    protected TestCaseBean testCase;
    /**
     * When set, printTrace echoes each statement and phase to standard output.
     */
    protected boolean traceMode;
    /**
     * When set, each failure message is followed by a 'T' message that lists all statements of the
     * current case.
     */
    protected boolean errorTraceMode;

    
    // run-mode attributes
    
    protected boolean autoCommit;  // commit after every statement?
    protected String  testSqlMode; // sql mode to test SQL statements against
    /**
     * Only used to label failure messages with the phase in which a statement failed.
     */
    protected String runningStage; // prepare, run or cleanup
    
    /**
     * Built from the catalog file only when no SingleTest parameter is given.
     */
    private Catalog catalog;
    
    /**
     * Created in run() with the data-input URI prefix. It resolves each Reference into a
     * TestCaseBean, or null when no case exists.
     */
    private Cache cache;
    
    // statistics & reports
    
    private int numberOfStartedTestCases = 0;
    /**
     * Raised at most once per test case, guarded by isCurrentTestCaseFailed, so it counts failed
     * cases and not failed statements.
     */
    private int numberOfFailedTestCases = 0;
    /**
     * Counts selected cases skipped by exclude rules. It also limits exclude messages in the
     * protocol and drives the 30% warning.
     */
    private int numberOfExcludedTestCases = 0;

    /**
     * Reset to false in run() before each case; executeSomeStatements sets it on the first failing
     * statement.
     */
    protected boolean isCurrentTestCaseFailed;    
    /**
     * When true, failures of statements flagged ignoreErrors (message type 'I') produce no message
     * at all.
     */
    private boolean isInfoIgnored;


    // to find testcase statements when errors occur
    private int statementCounter = 0;
    
    /**
     * Column width handed to the verification data objects when expected and received result sets
     * are printed.
     */
    private int cellLengthForPrintedResultSet = 25;
    /**
     * Holds one "name,newValue,oldValue" string per database parameter that
     * setNewDatabaseParameter changed. restoreOldDatabaseParameters uses the third field to put
     * the old value back.
     */
    private Vector mDatabaseParameter = new Vector();
    
    /**
     * Maps a user name to the connection opened by a CONNECT statement. A repeat connect for the
     * same user is stored under "name#2", "name#3" and so on.
     */
    private Hashtable userConnections = new Hashtable();
    /**
     * Defaults for the Properties of CONNECT statements. run() replaces it with the test user,
     * password, autocommit and sqlmode values.
     */
    private Properties conProps;
    
    /**
     * Read from DoConsistencyCheck. When set, run() checks the database after all cases unless a
     * stop-on-first-error abort happened.
     */
    private boolean mDoConsistencyCheck = false;

    // the connection properties accepted in a CONNECT statement
    public static final String[] knownConnectionProperties =
    {
        "sqlmode",
        "timeout",
        "isolation",
        "reconnect",
        "autocommit",
        "spaceoption",
        "unicode",
        "trace",
        "application",
        "applversion"
    };

    /**
     * run() overwrites this flag from IGNORE_INFO (and TRACE forces it off), so a value set here
     * does not survive a later run() call.
     */
    public void setInfoIgnored( boolean infoIgnored )
    {
        this.isInfoIgnored = infoIgnored;
    }
  
    
    // stopping after first error
    
    private boolean stopOnFirstError = false;
    /**
     * Set only while stopOnFirstError is true. It ends the test-case loop in run() and suppresses
     * the consistency check and the parameter restore.
     */
    private boolean mAnErrorOccured = false;
    /**
     * Overwritten at every failure recorded under stopOnFirstError, so it holds the latest
     * description, which run() prints at the end.
     */
    private String mErrorDescription = "";
    
    /**
     * run() overwrites this from the StopOnFirstError parameter.
     */
    public void setStopOnError( boolean stopOnError )
    {
        this.stopOnFirstError = stopOnError;
    }
    
    /**
     * Reported by run() on standard output and as an info message.
     */
    private String sVersion = "4.4";

    /**
     * Prints only in trace mode. The flush makes each line appear before the next statement runs.
     */
    protected void printTrace( String str )
    {
        if ( traceMode )
        {            
            System.out.println( str );
            System.out.flush();        
        }
    }

    /**
     * Does no setup; connections, properties and counters are prepared in run() or through the
     * setters.
     */
    public TestCasesInterpreter()
    throws java.sql.SQLException, TestDatabaseException
    {
        ;
    }

     
    /**
     * Executes one StatementBean and decides whether the test case may continue. It takes one of
     * three paths: a "dbm:" command, a CONNECT statement that opens a user session, or a callable
     * or plain SQL statement on the default or a user connection. An SQLException counts as
     * success only if its code is among the expected error codes. Without an exception, success
     * needs no expected errors and matching verification data. Failures return res, which is true
     * only for ignoreErrors statements, so such failures are reported as 'I' messages yet never
     * stop the case.
     */
    public boolean executeStatement( StatementBean st )
    {  
        // Trimmed so that prefix checks and pattern matches below are not disturbed by surrounding
        // whitespace.
        String callString = st.getCallString().trim();
        String mess = "";
        String verify;
        if(st.isVerify())
            verify = "verifying ";
        else
            verify = "";
        boolean res;  // the value to be returned
        char typeOfMess; // message type: 'I' if errors of this statement are ignored, 'E' otherwise
        if(st.isIgnoreErrors())
        {
            // With ignoreErrors, every failure path still returns true, and its message is typed
            // 'I' and prefixed "Error ignored: ".
            res = true;
            typeOfMess = 'I';
            mess = "Error ignored: ";
        }
        else
        {
            res = false;
            typeOfMess = 'E';
            mess = "";
        }
        
        try
        {    
            // Decides the meaning of an SQLException: with error elements present it is the
            // expected outcome; without them, an exception is a failure and its absence is
            // required.
            boolean statementHasErrorElements = !st.getErrorBeans().isEmpty();  
            
            try
            {
                // for dbm messages
                
                if( callString.toLowerCase().startsWith("dbm:")) 
                {
                    try
                    {
                        // Strips the 4-character prefix, so "dbm:db_cold" sends "db_cold" to the
                        // database manager.
                        callString = callString.substring(4);
                        getDatabase().executeDBMcmd(callString);
                        // A fresh statement is assigned so that the finally block has a statement
                        // of this call to close.
                        myStatement = new TestStatement(this, myConnection);
                        
                    }
                    catch(TestDatabaseException tdbe)
                    {
                        // Turns DBM failures into SQLExceptions so they go through the same
                        // expected-error check. This constructor leaves the error code at 0.
                        throw new SQLException(tdbe.getMessage());
                    }
                }                
                else
                {
                    Connection myConnection;
                    // A blank or missing user runs the statement on the default connection; any
                    // other user must have been opened earlier by a CONNECT statement.
                    String user = st.getUser();
                    if( user == null || user.matches("\\s*") )
                    {
                        // simple statement
                        myConnection = this.myConnection;
                    }
                    else 
                    {
                        // The first session of a user is stored under the plain name, so "U1#1" is
                        // looked up as "U1", while "U1#2" is looked up unchanged.
                        if( user.endsWith("#1") )
                            user = user.substring(0, user.length() - 2);
                        
                        // multi statement
                        if( !userConnections.containsKey(user) )
                        {
                            // Error code -821 lets a test case declare an unconnected session as
                            // its expected error.
                            throw new SQLException("Session not connected", "", -821);
                        }
                        else
                        {
                            myConnection = (Connection)userConnections.get(user);
                        }
                    }                    
                    
                    
                    if( st.isCallable() )
                    {
                        myCallableStatement = new TestCallableStatement(this, myConnection, callString);
                        StatementBean.Param p = null;
                        // JDBC parameter index starting at 1. Only IN, OUT and INOUT entries
                        // advance it, so parameters of any other type take no position.
                        int ct = 1;
                        if (st.getParams()!=null)
                        {
                            Enumeration params = st.getParams().elements();
                            while (params.hasMoreElements())
                            {
                                p = (StatementBean.Param) params.nextElement();
                                if (p.paramType.equals("IN"))
                                {
                                    myCallableStatement.setInParam(ct, p.dataType, p.inValue);
                                    ct++;
                                }
                                if (p.paramType.equals("OUT"))
                                {
                                    myCallableStatement.registerOutParameter(ct, p.dataType);
                                    ct++;
                                }
                                if (p.paramType.equals("INOUT"))
                                {
                                    // INOUT parameters both bind an input value and register an
                                    // output at the same index.
                                    myCallableStatement.setInParam(ct, p.dataType, p.inValue);
                                    myCallableStatement.registerOutParameter(ct, p.dataType);
                                    ct++;
                                }
                                
                            }
                        } 
                        printTrace("Executing: "+verify+"statement: "+callString);
                        myCallableStatement.enableExplain(false);
                        myCallableStatement.execute();
                        printTrace("Executed.");
                        
                        // check the content of out/inout parameters
                        
                        ct = 1; // again running through all parameters
                        if (st.getParams()!=null)
                        {
                            // This second pass advances ct for every parameter, not only OUT and
                            // INOUT ones.
                            Enumeration params = st.getParams().elements();
                            while (params.hasMoreElements())
                            {
                                p = (StatementBean.Param) params.nextElement();
                                
                                
                                // check out/inout parameters
                                
                                if (p.paramType.equals("OUT") || p.paramType.equals("INOUT")) 
                                {
                                    // Read back as a string so it can be compared with the
                                    // expected outValue text.
                                    String outP = myCallableStatement.getOutParam(ct, p.dataType);
                                    
                                    // A mismatch becomes an SQLException with code 0, handled like
                                    // any other statement error. Both null counts as a match; "5"
                                    // against expected "5" passes; null against expected "5"
                                    // fails.
                                    if( (outP == null && p.outValue != null) || (outP != null && !outP.equals(p.outValue)) )
                                        throw new SQLException("Unexpected value of OUT/INOUT parameter #" + ct + ": " + outP + " (expected: " + p.outValue + ")");
                                }
                                
                                ct++;
                            }
                        }       
                    }
                    else
                    {
                        String trimmedCallString = callString.replaceAll("(?s)/\\*.*?\\*/", "");
                        trimmedCallString = trimmedCallString.trim().replaceAll("\\s+", " ");
                        String trimmedLowerCallString = trimmedCallString.toLowerCase();
                
                        boolean isReleaseFound = false;
                        if( trimmedLowerCallString.matches("connect .+ identified by .+"))
                        {
                            try
                            {
                                // Uses conProps as defaults, so keys not named in the statement
                                // fall back to the run's sqlmode, autocommit, user and password.
                                Properties props = new Properties(conProps);
                                // Token layout: [1] user, [4] password, then name/value pairs from
                                // index 5. For "CONNECT U1 IDENTIFIED BY pw SQLMODE ORACLE",
                                // sqlmode becomes ORACLE.
                                String[] tokens = trimmedCallString.split(" ");
                                props.setProperty("user", tokens[1]);
                                props.setProperty("password", tokens[4]);
                                
                                // Tracks which known properties already appeared, so a name given
                                // twice raises error -828.
                                boolean[] propertyWasAlraedyFound = new boolean[knownConnectionProperties.length];
                                
                                // Advances by two tokens per pair. An unknown name or a missing
                                // value ends the loop with an SQLException.
                                for( int i = 5; i < tokens.length; )
                                {                        
                                    // Lowered once, so the property is stored under the lower-case
                                    // key whatever the case in the statement.
                                    String token1 = tokens[i].toLowerCase();
                                    boolean isProperty = false;
                                    for( int j  = 0; j < knownConnectionProperties.length; j++ )
                                    {   
                                        if( token1.equalsIgnoreCase(knownConnectionProperties[j]) )
                                        {
                                            isProperty = true;
                                            if( !propertyWasAlraedyFound[j] )
                                            {                                        
                                                propertyWasAlraedyFound[j] = true;                                        
                                            }
                                            else
                                            {                                        
                                                throw new SQLException("[-828] Duplicate variable name: " + token1, "", -828);
                                            }
                                            break;
                                        }
                                    }
                                                            
                                    if( isProperty )
                                    {
                                        if( tokens.length > i + 1 )
                                        {
                                            String token2 = tokens[i + 1];
                                                                        
                                            props.setProperty(token1, token2);
                                        }
                                        else
                                        {
                                            // A name with no value after it is reported as an
                                            // incomplete statement, code -3014.
                                            throw new SQLException("Invalids end of SQL statement", "", -3014);
                                        }
                                    }
                                    else
                                    {
                                        // Builds the accepted names in upper case joined by ", ",
                                        // then cuts the trailing ", " before raising -843.
                                        String possibleProperties = "";
                                        for( int j  = 0; j < knownConnectionProperties.length; j++ )
                                        { 
                                            possibleProperties = possibleProperties + knownConnectionProperties[j].toUpperCase() + ", ";
                                        }
                                        possibleProperties = possibleProperties.substring(0, possibleProperties.length() - 2);
                                        throw new SQLException("[-843] Invalid parameter name. Expect: " + possibleProperties, "", -843);
                                    }
                                    i += 2;
                                    
                                }
                                Connection con = null;
                                
                                con = getDatabase().connect(props);
                                
                                // Finds a free key: if "U1" and "U1#2" are taken, the new session
                                // is stored as "U1#3". Statements then reach it through the user
                                // "U1#3".
                                String newUser = props.getProperty("user");
                                int i = 2;
                                if( userConnections.containsKey(newUser) )
                                {
                                    while( userConnections.containsKey(newUser + "#" + i) )
                                        i++;
                                                        
                                    newUser = newUser + "#" + i;
                                }
                                
                                // A null connection is not stored, so later statements for that
                                // user fail with -821.
                                if( con != null )
                                {
                                    userConnections.put(newUser, con);
                                }
                            }
                            catch( TestDatabaseException tde )
                            {
                                // Takes the code from the first bracketed part of the message, so
                                // "[-123] text" yields -123. If no brackets are found, or the text
                                // is not a number, the caught exception sets -1.
                                int erroCode = 0;
                                String message = tde.getMessage();
                                try
                                {                            
                                    erroCode = Integer.parseInt(message.substring(message.indexOf("[")+1, message.indexOf("]")));
                                }
                                catch(Exception e)
                                {
                                    erroCode = -1;
                                }
                                
                                throw new SQLException(message, "", erroCode);
                            }
                        }
                        else
                        {
                            // For "commit work release", callString becomes "commit work " taken
                            // from the lower-cased, comment-free copy. The transaction statement
                            // runs first and the session is closed afterwards.
                            if( trimmedLowerCallString.matches("((commit)|(rollback)) (work )?release")  )
                            {
                                callString = trimmedLowerCallString.substring(0, trimmedLowerCallString.indexOf("release"));
                                isReleaseFound = true;
                            }
                            // Built on the connection chosen above, so user-specific statements
                            // run inside that user's session.
                            myStatement = new TestStatement(this, myConnection);
                            myStatement.enableExplain(false);
                            if (callString!=null)
                            {
                                printTrace("Executing: "+verify+"statement: "+callString);
                                myStatement.execute(callString);
                                // Replaced by the statement's own SQL string, which later failure
                                // messages show.
                                callString = myStatement.getSqlString();
                                
                                printTrace("Executed.");
                            }
                            // Closes the connection this statement ran on and removes the user's
                            // entry, so that user needs a new CONNECT before the next statement.
                            if( isReleaseFound )
                            {
                                if( user != null )
                                {
                                    myConnection.close();
                                    userConnections.remove(user);
                                }
                            }
                        }
                    }
                }
            }
            catch (java.sql.SQLException se)
            {  /** statement throws a SQLException **/

                // error expected
                
                if(statementHasErrorElements)
                {

                    if(!st.checkErrorCodes(se.getErrorCode()))
                    /** received and expected error code don't match **/
                    {
                        // Ignored-error failures stay silent when info is ignored, yet return res
                        // (true).
                        if((typeOfMess == 'I') && isInfoIgnored)
                            return res;
                        // Each failure message names file, test number, phase and statement
                        // position so the failing statement can be found in the XML.
                        addMessage("", typeOfMess, currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"mismatching error code ( "+se.getErrorCode() + " ) instead of "+st.getListOfExpectedErrorCodes()+" during "+verify+"statement.");
                        if(errorTraceMode)
                            addMessage("", 'T', testCase.statementsToString());

                        // Records the failure so run() stops after the current test case finishes.
                        if (stopOnFirstError)
                        {
                            mAnErrorOccured = true;
                            mErrorDescription = "First error in 'checkErrorCodes': " + currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"an unexpected error ("+se.getErrorCode()+") occured during "+verify+"error code verification\ntypeOfMess = " + typeOfMess;
                        }
                        return res;
                    }
                    else
                    /** received and expected error code match **/
                    {
                        return true;
                    }
                }
                
                // error not expected
                
                else
                /** error unexpected **/
                {
                    // An exception where none was expected is a failure. It is logged with the
                    // full exception and stack trace unless it is a silenced ignored error.
                    if((typeOfMess == 'I') && isInfoIgnored)
                        return res;
                    addMessage("", typeOfMess, currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"unexpected error occured during "+verify+"statement\n"+se.getClass()+"\n"+se.getMessage()+"\nSee below for exception details.");
                    if(errorTraceMode)
                        addMessage("", 'T', testCase.statementsToString());
                    handleExceptions(se);
                    se.printStackTrace();

                    if (stopOnFirstError)
                    {
                        mAnErrorOccured = true;
                        mErrorDescription = "First error in 'checkErrorCodes': " + currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"an unexpected error ("+se.getErrorCode()+") occured during "+verify+"error code verification\ntypeOfMess = " + typeOfMess;
                    }
                    return res;
                }
            }

            
            // no error occurred
            
            if(statementHasErrorElements)
            {
                if((typeOfMess == 'I') && isInfoIgnored)
                    return res;
                addMessage("", typeOfMess, currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"no errors occured during "+verify+"statement\n"+"expected errors: "+st.getListOfExpectedErrorCodes());
                if(errorTraceMode)
                    addMessage("", 'T', testCase.statementsToString());
                return res;
            }
            else
            {                  
                // no verification data is given
                if(st.getVerificationData() == null)
                {  
                    // Success with neither expected errors nor expected result data needs no
                    // further check.
                    return true;
                }
                
                // get verification data
                else
                {       
                    try
                    {
                        boolean verifyDataIsOK = false;
                        // Set before any printing so the expected result set lines up with the
                        // received one in failure messages.
                        st.getVerificationData().setTheCellLengthOfTheResultset(cellLengthForPrintedResultSet);
                        String lastErrorMessage = "n/a";
                        ResultSet myResultSetToCheck = null; 
                        VerificationData myVeriToCheck = null;
                        // The operator type picks how the received result set is wrapped: 'c'
                        // complete, 's' sorted, 'u' subset. equals() on the expected data then
                        // compares under that mode.
                        switch( st.getVerificationData().getOperatorType() )
                        {
                            case 'c':
                                myVeriToCheck = new VerificationDataComplete();
                                break;
                            case 's':
                                myVeriToCheck = new VerificationDataSorted();
                                break;
                            case 'u':
                                myVeriToCheck = new VerificationDataSubset();
                                break;
                            default:
                        } 
                        if (st.isCallable())
                        {                           
                            // The result set comes from whichever statement object executed: the
                            // callable one or the plain one.
                            myResultSetToCheck = myCallableStatement.getResultSet();
                            myVeriToCheck.add(myResultSetToCheck);
                            verifyDataIsOK = st.getVerificationData().equals(myVeriToCheck);
                            lastErrorMessage = st.getVerificationData().getErrorMessage();
                        }
                        else
                        {
                            myResultSetToCheck = myStatement.getResultSet();
                            myVeriToCheck.add(myResultSetToCheck);
                            verifyDataIsOK = st.getVerificationData().equals(myVeriToCheck);
                            lastErrorMessage = st.getVerificationData().getErrorMessage();
                        }
                        if(verifyDataIsOK)
                            return true;
                        else
                        { 
                            // Messages are skipped only for silenced ignored errors, while
                            // stopOnFirstError still records the failure. After this branch the
                            // method falls through and returns res.
                            if(!((typeOfMess == 'I') && isInfoIgnored))
                            {
                                addMessage("", typeOfMess, currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"an error occured during "+verify+"statement verification\n"+lastErrorMessage);
                                addMessage("", 'I', "Expected resultset by the TestCasesInterpreter:\n"+st.getVerificationData().toString());
                                myVeriToCheck.setTheCellLengthOfTheResultset(cellLengthForPrintedResultSet);
                                addMessage("", 'I', "Received resultset by the database:\n"+myVeriToCheck.toString());
                             
                                if (errorTraceMode)
                                    addMessage("", 'T', testCase.statementsToString());
                            }
                            
                            if (stopOnFirstError)
                            {
                                mAnErrorOccured = true;
                                mErrorDescription = "First error in '!verifyDataIsOK': " + currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"an error occured during "+verify+"statement verification\n"+lastErrorMessage+"\ntypeOfMess = " + typeOfMess;
                            }
                            
                        }
                    }
                    catch (RuntimeException tce)
                    { 
                        if((typeOfMess == 'I') && isInfoIgnored)
                            return res;
                        addMessage("", typeOfMess, currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"error occured during "+verify+"statement verification\n"+tce.getClass()+"\n"+tce.getMessage());
                        if(errorTraceMode)
                            addMessage("", 'T', testCase.statementsToString());

                        if (stopOnFirstError)
                        {
                            mAnErrorOccured = true;
                            mErrorDescription = "First error in 'RuntimeException' during verification: " + currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"error occured during "+verify+"statement verification\n"+tce.getClass()+"\n"+tce.getMessage()+"\ntypeOfMess = " + typeOfMess;
                        }
                        
                    }
                }
            }
        }
        catch (Exception e)
        {  
            if(!((typeOfMess == 'I') && isInfoIgnored))
            {
                addMessage("", typeOfMess, currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"unexpected error occured\n"+e.getClass()+"\n"+e.getMessage());
                handleExceptions(e);
            }

            if (stopOnFirstError)
            {
                mAnErrorOccured = true;
                mErrorDescription = "First error in 'Exception' during test execution: " + currentXMLFileName+", test: "+String.valueOf(testCase.getTestCaseNumber())+", phase: "+runningStage+", statement: "+statementCounter+"\n"+callString+"\n"+mess+"unexpected error occured\n"+e.getClass()+"\n"+e.getMessage()+"\ntypeOfMess = " + typeOfMess;
            }
            
            e.printStackTrace();
        }
        finally 
        {
            // Close failures are swallowed, including the one for a statement that was never
            // created, so closing never changes the returned result.
            try {myStatement.close();} catch (Exception closee) {;}
            if (st.isCallable())
                try {myCallableStatement.close();} catch (Exception closee) {;}
        }
        // Reached by the outer catch and by a verification mismatch; every successful path
        // returned true earlier.
        return res;
    }
   
    /**
     * Runs statements in order until one fails. statementCounter is raised before each statement
     * and is reset by run() only per test case, so messages give the position across all phases of
     * the case. The first failure marks the case failed once and stops the rest of the list.
     */
    public boolean executeSomeStatements(Iterator it)
    {
        while (it.hasNext())
        {
            StatementBean sb = (StatementBean) it.next();
            statementCounter++;
            if (!executeStatement(sb))
            {
                if (!isCurrentTestCaseFailed)
                {
                    numberOfFailedTestCases++;
                    isCurrentTestCaseFailed = true;
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * Expects "NAME:value" items separated by ',' or ';', for example "P1:10;P2:on". It compares
     * each value with the current one and records only the changed ones as "name,new,old". If any
     * differ, the database is brought to cold state, the values are put in one parameter session,
     * checked and committed, and the database is restarted.
     */
    public void setNewDatabaseParameter(String pParameter)
    {
        if ((pParameter == null) || 
                (pParameter.length() == 0))
            return;
        StringTokenizer stz = new StringTokenizer(pParameter, ",;");
        String curVal = null;
        try
        {
            TestDatabaseSap thisDB = (TestDatabaseSap)getDatabase();
            while (stz.hasMoreTokens())
            {
                curVal = stz.nextToken().trim();
                String dbpName = curVal.substring(0, curVal.indexOf(":"));
                String dbpNewValue = curVal.substring(curVal.indexOf(":")+1, curVal.length());
                String dbpOldValue = thisDB.getParameter(dbpName);
                // Unchanged values are left out, so an input that matches the current settings
                // causes no restart.
                if (dbpNewValue.compareTo(dbpOldValue) != 0)
                    mDatabaseParameter.add(new String(dbpName+","+dbpNewValue+","+dbpOldValue));
            }
            
            //set new database parameter and restart the db
            if (mDatabaseParameter.size()>0)
            {
                System.out.println("Set new database parameter from parameter file...");
                // The order matters: parameters are changed in cold state inside a session, which
                // must be checked and committed before the offline and restart steps.
                thisDB.executeDBMcmd("db_cold");
                thisDB.executeDBMcmd("param_startsession");

                for (int i=0; i<mDatabaseParameter.size(); i++)
                {
                    curVal = (String)mDatabaseParameter.get(i);
                    stz = new StringTokenizer(curVal, ",");
                    thisDB.executeDBMcmd("param_put "+stz.nextToken()+
                            " "+stz.nextToken());
                }
                thisDB.executeDBMcmd("param_checkall");
                thisDB.executeDBMcmd("param_commitsession");
                thisDB.executeDBMcmd("db_offline"); 
                thisDB.restart();
            }
        }
        catch (TestDatabaseException tbe)
        {
            addMessage("setNewDatabaseParameter", 'E', "Tried to set: "+pParameter+
                "\nas new database parameter and got: "+tbe.getLocalizedMessage());
            // Clearing the list after a failure makes restoreOldDatabaseParameters a no-op, so no
            // restore is tried for a partly applied change.
            mDatabaseParameter.clear();
        }
    }
    
    /**
     * Puts each recorded old value back with the same cold/session/commit/restart sequence used to
     * apply the changes. It does nothing when no parameter was changed and leaves the list
     * unchanged.
     */
    public void restoreOldDatabaseParameters()
    {
        if (mDatabaseParameter.size() == 0)
            return;
        try
        {
            TestDatabaseSap thisDB = (TestDatabaseSap)getDatabase();

            // old parameters were changed
            System.out.println("Restore old database parameter...");
            thisDB.executeDBMcmd("db_cold");
            thisDB.executeDBMcmd("param_startsession");
            
            for (int i=0; i<mDatabaseParameter.size(); i++)
            {
                String curVal = (String)mDatabaseParameter.get(i);
                StringTokenizer stz = new StringTokenizer(curVal, ",");
                String dbpName = stz.nextToken();
                // Each entry has the form name,new,old, so the third token is the value to
                // restore.
                stz.nextToken(); // skip the new value
                String dbpValue = stz.nextToken();
                thisDB.executeDBMcmd("param_put "+dbpName+" "+dbpValue);
            }
            thisDB.executeDBMcmd("param_checkall");
            thisDB.executeDBMcmd("param_commitsession");
            thisDB.executeDBMcmd("db_offline");
            thisDB.restart();
        }
        catch (TestDatabaseException tbe)
        {
            addMessage("restoreOldDatabaseParameters", 'E', "Tried to restore old database parameter and got: "+
                    tbe.getLocalizedMessage());

        }
        
    }
    
    /**
     * Used as the message source and in the version output of run().
     */
    public static String getTestClassId()
    {
        return "TestCasesInterpreter";
    }
    
    public void setTraceMode(boolean b)
    {
        this.traceMode = b;
    }
    public void setTestCase(TestCaseBean t) 
    {
        this.testCase = t;
    }
    public void setConnection(Connection conn)
    {
        myConnection = conn;
    }
    
    public void setDefaultConnectionProperties( Properties props )
    {
        this.conProps = props;
    }
    
    /**
     * Replaces the whole session map, so CONNECT statements store into and look up from the given
     * table.
     */
    public void setUserConnections(Hashtable conn)
    {
        userConnections = conn;
    }
    
    /**
     * Restarts statement numbering in messages; run() also resets it before each test case.
     */
    public void reset()
    {
        this.statementCounter = 0;
    }
    
    /**
     * Entry point of a test run. It reads parameters, prepares the database and test user, opens
     * the default connection and loops over references, skipping excluded cases and running the
     * phases of the others. It then prints the summary, optionally checks consistency and restores
     * parameters. The finally block commits and closes the default connection if it is still open.
     */
    public void run()
    {
        System.out.println( getTestClassId() + " - Version: " + sVersion);
        addMessage( getTestClassId(), 'I', "Version: " + sVersion);
        
        String catalogFileName = getParameterString("catalogFileName", "");
        mDoConsistencyCheck = getParameterBoolean("DoConsistencyCheck", false);
        // Defaults to true, so failures of ignoreErrors statements stay silent unless
        // IGNORE_INFO=false or TRACE is set.
        isInfoIgnored = getParameterBoolean("IGNORE_INFO", true);
        errorTraceMode = getParameterBoolean("ERRORTRACE", false);
        boolean dropTestUser = getParameterBoolean("dropTestUser", true);
        boolean testUserisDBA = getParameterBoolean("DBATestUser", false);
        boolean testUserisSYSDBA = getParameterBoolean("SYSDBATestUser", false);
        
        this.traceMode = getParameterBoolean("TRACE", false);
        // Tracing forces full reporting: ignored errors are reported and the statement list is
        // added to each failure.
        if( traceMode )
        {
            isInfoIgnored = false;
            errorTraceMode = true;
        }

        // Prefix the Cache uses to resolve test case files under the data input directory.
        String URIPrefix = "file:///"+this.getDataInputPath()+File.separator;
        
        this.autoCommit = getParameterBoolean("AUTOCOMMIT", false);
        
        this.testSqlMode = getParameterString("SQLMODE", "INTERNAL");
        
        String testUser = getParameterString("testUser", "");
        String testPassword = getParameterString("testPassword", "");
        
        stopOnFirstError  = getParameterBoolean("StopOnFirstError", false);
        
        // A SYSDBA test user means testing as the DBA account itself, so the user is neither
        // dropped nor recreated and the DBA flag is cleared.
        if( testUserisSYSDBA )
        {
            testUser = getDatabase().getDBAUser();
            testPassword = getDatabase().getDBAPassword();
            
            dropTestUser  = false;
            testUserisDBA = false;
        }
        
        if( testUser.equals("") )
        {
            addMessage("", 'W', "Parameter testUser not set in parameter file, using default: TESTUSER");
            testUser = "TESTUSER";
        }
        
        if( testPassword.equals("") )
        {
            addMessage("", 'W', "Parameter testPassword not set in parameter file, using default: TESTUSER");
            testPassword = "TESTUSER";
        }
        
        // Printed column width of verification result sets; 25 when RESULTSETLENGTH is not set.
        this.cellLengthForPrintedResultSet =  getParameterInt("RESULTSETLENGTH", 25);
        
        int maxExcludeRulesInProtocol =  getParameterInt("MAXEXCLUDERULESINPROTOCOL", -1); // -1 means there is no limit
        boolean disableAllExcludeRules =  getParameterBoolean("DISABLEALLEXCLUDERULES", false);       
        
        String DataBaseParameter = getParameterString("DB_PARAMETER", "");

        // Used only when SingleTest is empty; the catalog name is relative to the data input
        // directory.
        File catalogFile = new File(this.getDataInputPath()+File.separator+catalogFileName);
        int numberOfSelectedTestCases = 0;

        // for exclude rule
        String Scope_charEncType = null;
        // Scope values that exclude rules are matched against: character encoding, SQL mode under
        // test and database version.
        String Scope_sqlmode = this.testSqlMode;
        String Scope_version = null;
        
        try
        {
            TestDatabaseSap myDb = (TestDatabaseSap)getDatabase();
            String sqlMode = myDb.getSqlMode();
            
            // Applied first, so the context values read next reflect the changed parameters.
            setNewDatabaseParameter(DataBaseParameter); 
           
            //find out the context
            if (myDb.getParameter("_UNICODE").equalsIgnoreCase("YES"))
                if (myDb.getParameter("DEFAULT_CODE").equalsIgnoreCase("UNICODE"))
                    Scope_charEncType = "unicode";
                else
                    Scope_charEncType = "mixed";
            else
                Scope_charEncType = "ascii";
                
            Scope_version = myDb.getVersion();     
            
            // Recreates the test user through a connection of the framework user. The drop ignores
            // errors so a missing user is fine. In ORACLE mode the user is created with IDENTIFIED
            // BY; otherwise with PASSWORD and either DBA or RESOURCE rights.
            if (dropTestUser)
            {
                myConnection = getDatabase().connect(getUser(), getPassword());
                TestStatement stmt = new TestStatement(this, myConnection);
                if( sqlMode.equals("ORACLE") )
                {
                    stmt.executeUpdateIgnoreErrors("DROP USER "+testUser+" CASCADE");
                    if (testUserisDBA)
                        stmt.executeUpdate("CREATE USER "+testUser+" IDENTIFIED BY "+testPassword);
                    else
                        stmt.executeUpdate("CREATE USER "+testUser+" IDENTIFIED BY "+testPassword);
                }
                else
                {
                    stmt.executeUpdateIgnoreErrors("DROP USER "+testUser);
                    if (testUserisDBA)
                        stmt.executeUpdate("CREATE USER "+testUser+" PASSWORD "+testPassword+" DBA NOT EXCLUSIVE");
                    else
                        stmt.executeUpdate("CREATE USER "+testUser+" PASSWORD "+testPassword+" RESOURCE NOT EXCLUSIVE");
                }

                // Committed and closed, so the default connection can be reopened below as the
                // test user.
                myConnection.commit();
                
                stmt.close();
                myConnection.close();
            }
            
            // opens a connection to testUser
            conProps = new Properties();
            
            // These also become the defaults of every CONNECT statement, since executeStatement
            // builds its Properties on top of conProps.
            conProps.put("user", testUser);
            conProps.put("password", testPassword);
            if(this.autoCommit)
                conProps.put("autocommit", "on");
            else
                conProps.put("autocommit", "off");
            conProps.put("sqlmode", this.testSqlMode);
            
            addMessage("Parameterfile", 'T', "The following parameter file was used:\n"+getParameterFileLocation());
            
            printParametersToProtocol();
            
            // Default connection of the test user, used by statements that name no user and
            // committed after each test case.
            myConnection = getDatabase().connect(conProps);
                        
            addMessage("Testcontext", 'T', "The context for these tests is: \n"+
                    "Release     : "+Scope_version+"\n"+
                    "CharEncType : "+Scope_charEncType+"\n"+
                    "SQLMode     : "+Scope_sqlmode+"\n\n"+
                    "db parameter:\n"+
                    " _UNICODE      = "+myDb.getParameter("_UNICODE")+"\n"+
                    " DEFAULT_CODE  = "+myDb.getParameter("DEFAULT_CODE")+"\n"+
                    " _PACKET_SIZE  = "+myDb.getParameter("_PACKET_SIZE"));
            
            cache = new Cache(URIPrefix); 
            Iterator itRef = null;
            int numberOfPlannedTestCases = 0;
            
            // single tests?
            
            String singleTest = getParameterString("SingleTest", "");
            // SingleTest replaces the catalog. "a.xml:3,b.xml:7" yields two references. Items
            // without exactly one ':' or with a non-numeric number are reported and skipped, so
            // the planned count covers only valid items.
            if( singleTest.length() != 0 )
            {
                // single mode
                
                System.out.println("SingleTest: " + singleTest);
                
                String[] tests = singleTest.split(";|,");
                   
                ArrayList al = new ArrayList(tests.length);
                for( int i = 0; i < tests.length; i++ )
                {
                    String[] s = tests[i].split(":");
                    
                    if( s.length != 2 )
                    {
                        addMessage("Invalid parameter syntax", 'E', "Please specify single tests with <File name>:<Testnumber>. You entered " + tests[i] + ".");
                    }
                    else
                    {
                        try
                        {
                            int testNummber = Integer.parseInt(s[1]);
                        
                            al.add( new Reference( s[0], testNummber, null, true) );                            
                        }
                        catch( NumberFormatException e )
                        {
                            addMessage("Invalid test number", 'E', "The test number must be an integer. You entered " + s[1] + ".");
                        }
                    }
                }
                
                numberOfPlannedTestCases = al.size();
                itRef = al.iterator();
            }
            else
            {
                catalog = new Catalog(catalogFile);
          
                numberOfPlannedTestCases = catalog.getNumberOfReferences();
                itRef = catalog.iterator();
            }

            // mAnErrorOccured is checked only between cases, so a case that failed under
            // StopOnFirstError still finishes its phases including cleanup.
            while ( itRef.hasNext() && !mAnErrorOccured )
            {
                Reference currentRef = (Reference) (itRef.next());
                if ( currentRef.getSelected() )
                {
                    numberOfSelectedTestCases++;
                    
                    testCase = cache.getCaseForReference(currentRef);
                    // Missing cases count as selected but not started, and are reported as
                    // warnings.
                    if (testCase == null)
                    {
                        addMessage("File = "+currentRef.getFileName(), 'W', "the test case for this "+currentRef.toString()+" does not exist.");
                        continue;
                    }

                    // check for exclude rule
                    
                    if (!disableAllExcludeRules && (testCase.getExcludeProperty() != null) && (testCase.getExcludeProperty().length() != 0))
                    {
                        TestCaseDBVersionScope t = new TestCaseDBVersionScope(testCase.getExcludeProperty());
                        if (!t.isInScope(Scope_charEncType, Scope_sqlmode, Scope_version))
                        {
                            if ((numberOfExcludedTestCases <= maxExcludeRulesInProtocol) || (maxExcludeRulesInProtocol == -1))                                
                                addMessage("Exclude rule", 'T', "Test "+currentRef.toString()+" \n"+
                                        "was not executed because exclude rule \""+testCase.getExcludeProperty()+"\" matched.");
                            numberOfExcludedTestCases++;
                            continue;
                        }                       
                    }
                    
                    // not exluded, should be executed
                    
                    numberOfStartedTestCases++;
                    
                    // Status is updated every 100 started cases, for example "200 of 850".
                    if( numberOfStartedTestCases % 100 == 0 )
                        setStatus(numberOfStartedTestCases + " of " + numberOfPlannedTestCases);
                    isCurrentTestCaseFailed = false;
                    
                    printTrace("-----------------------------------------------------------------------------");
                    printTrace("-----------------------------------------------------------------------------");
                    printTrace("Current reference: " + currentRef + "\n");
                    printTrace("Execute:\n" + testCase );
                    printTrace("-----------------------------------------------------------------------------");
                    printTrace("Statements executed:\n\n");

                    // execute statements
                    
                    boolean result = true;
                    
                    // Combines the catalog structure path and the file name; every failure message
                    // of this case starts with it.
                    currentXMLFileName = currentRef.getStructurePath()+"\n   file: "+currentRef.getFileName();
                    statementCounter = 0;
                       
                    // A case without prepare statements keeps result true and goes straight to the
                    // run phase.
                    if( !testCase.getPrepareStatemets().isEmpty() )
                    {  // only if there are prepare statements
                        runningStage = "Prepare";
                        printTrace("Prepare phase:");
                        result =  executeSomeStatements(testCase.getPrepareStatemets().iterator());
                        if (!result)
                        {
                            printTrace("Prepare phase failed.\n");
                        }
                        else
                        {    
                            printTrace("Prepare phase successful.\n");
                        } 
                    }
                 
                    // The run phase is skipped when preparation failed, because its statements
                    // would depend on objects that may not exist.
                    if (result)
                    {  
                        runningStage = "Run";
                        printTrace("Run phase:");
                        if (!executeSomeStatements(testCase.getRunStatements().iterator()))
                        {
                            printTrace("Run phase failed.\n");
                        }
                        else
                        {    
                            printTrace("Run phase successful.\n");
                        } 
                    }
                    
                    // Cleanup always runs to undo prepare and run effects. Its result is ignored,
                    // but a failing cleanup statement still marks the case failed if nothing
                    // failed before.
                    runningStage = "CleanUp";
                    printTrace("CleanUp phase:");
                    if( !testCase.getCleanUpStatements().isEmpty())
                    { 
                        executeSomeStatements(testCase.getCleanUpStatements().iterator());
                    }
                    
                    // Commits whatever the default connection left open, so the next case starts a
                    // new transaction.
                    myConnection.commit();
                }
            }
            
            // summary
            
            int numberOfSuccessfulTestCases = numberOfStartedTestCases - numberOfFailedTestCases;
            
            // Integer form of excluded/selected > 0.3: with 10 selected, 4 excluded gives 30 < 40
            // and warns, while 3 excluded gives 30 < 30 and does not.
            if( numberOfSelectedTestCases*3 < numberOfExcludedTestCases*10 )
            {
                addMessage("Tests not executed!", 'W', "At least 30% of the selected tests are excluded through the exclude rules.");
            }
            
            addMessage("\nCatalog file "+catalogFileName+" has been interpreted.", 'I',
                " Test Cases in Catalog  : "+numberOfPlannedTestCases+"\n"+
                " Test Cases Selected    : "+numberOfSelectedTestCases+"\n"+
                " Test Cases Excluded    : "+numberOfExcludedTestCases+"\n"+
                " Test Cases Started     : "+numberOfStartedTestCases+"\n"+
                " Test Cases Successful  : "+numberOfSuccessfulTestCases+"\n"+
                " Test Cases Failed      : "+numberOfFailedTestCases+"\n"+
                " Total Errors           : "+this.getErrorCounter()+"\n"+
                " Total Warnings         : "+this.getWarningCounter()+"\n"+
                " Total Infos            : "+this.getInfoCounter());      
            
            // Explains that the run ended early and that the check and the restore were skipped.
            if( mAnErrorOccured )
            {
                addMessage(getTestClassId(), 'E', "Because the parameter 'StopOnFirstError' is set to TRUE and an error is occurred, the test stopped too early. It is possible that further errors exist.");
                addMessage(getTestClassId(), 'W', "An error occured, the parameter 'StopOnFirstError' is set to TRUE and the consistency check and the restore of old database parameter will not be executed.");
                addMessage(getTestClassId(), 'W', "The error description: \n" + mErrorDescription);
            }
        
            // Closed before the check, which reconnects as the framework user.
            if( !myConnection.isClosed() )
                myConnection.close();
            
            // consistency check
           
            if( mDoConsistencyCheck && !mAnErrorOccured ) 
            {
                boolean errorInConsistencyCheck = false;
                                
                myConnection = getDatabase().connect(getUser(), getPassword());
                TestStatement stmt = new TestStatement(this, myConnection);
                              
                // A: every index and short column file has an existing primary file
                String qry = "select * from files f where (type = 'INDEX' or type = 'SHORT COLUMN FILE') and not exists (select * from files f1 where f1.fileid = f.primaryfileid) and f.FILESTATE <> 'DELETED'";
                VerificationDataComplete myVeri = null;
                ResultSet myRS = null;
                
                myRS = stmt.executeQuery(qry);
                myVeri = new VerificationDataComplete(myRS);
                // A row count other than zero means file entries without the referenced primary
                // file; the rows are printed for diagnosis.
                if( myVeri.getRowCounter() != 0 )
                {
                    errorInConsistencyCheck = true;
                    addMessage(getTestClassId(), 'E', "Database consistency check ("+myVeri.getRowCounter()+") fails.\nResultset for\n"+qry+"\n"+myVeri.toString());
                }
                       
                // B: every table file has a catalog entry
                qry = "select * from files f where type = 'TABLE' and fileid < x'8000000000000000' and fileid <> x'0000000000000064' and fileid <> x'0000000000000065' and not exists (select * from sysdd.tables where objectid = f.fileid) and f.FILESTATE <> 'DELETED'";
                myRS = stmt.executeQuery(qry);
                myVeri = new VerificationDataComplete(myRS);
               
                if( myVeri.getRowCounter() != 0 )
                {
                    errorInConsistencyCheck = true;
                    addMessage(getTestClassId(), 'E', "Database consistency check ("+myVeri.getRowCounter()+") fails.\nResultset for "+qry+"\n"+myVeri.toString());                   
                }
                
                // C: every index file has an index catalog entry
                qry = "select * from files f where type = 'INDEX' and not exists (select * from sysdd.indexes i where i.fileid = f.fileid) and f.FILESTATE <> 'DELETED'";
                myRS = stmt.executeQuery(qry);
                myVeri = new VerificationDataComplete(myRS);
                
                if( myVeri.getRowCounter() != 0 )
                {
                    errorInConsistencyCheck = true;
                    addMessage(getTestClassId(), 'E', "Database consistency check ("+myVeri.getRowCounter()+") fails.\nResultset for\n"+qry+"\n"+myVeri.toString());
                }
                
                // D: catalog check
                int myRowCount = 0;
                try
                {
                    qry = "check catalog";
                    // Both a non-zero count and an SQLException count as a failed catalog check.
                    myRowCount = stmt.executeUpdate(qry);
                    if( myRowCount != 0 )
                    {
                        errorInConsistencyCheck = true;
                        addMessage(getTestClassId(), 'E', "Database consistency check ("+myRowCount+") fails.\nResult for\n"+qry+"\n"+myRowCount);
                    }
                }
                catch (SQLException sqle)
                {
                    errorInConsistencyCheck = true;
                    addMessage(getTestClassId(), 'E', "Database consistency check ("+myRowCount+") fails.\nExecption for\n"+qry+"\n"+sqle.getErrorCode()+"\n"+sqle.getLocalizedMessage());
                    
                }
                
                // E: execute check data
                try
                {
                    qry = "db_execute check data";
                    String dbmresult = getDatabase().executeDBMcmd(qry);
                    // Output is accepted only when blank or beginning with "OK"; anything else is
                    // reported in full.
                    if( dbmresult.trim().length() != 0 && !dbmresult.trim().startsWith("OK"))
                    {
                        errorInConsistencyCheck = true;
                        addMessage(getTestClassId(), 'E', "Database consistency check fails.\nResult for executeDBMcmd("+qry+")\n"+dbmresult);
                    }
                }
                catch (TestDatabaseException tdbe)
                {
                    errorInConsistencyCheck = true;
                    addMessage(getTestClassId(), 'E', "Database consistency check fails.\nExecption for executeDBMcmd("+qry+")\n"+tdbe.getLocalizedMessage());
                    
                }
                
                if( errorInConsistencyCheck )
                {
                    addMessage(getTestClassId(), 'E', "There are errors in the database consistency check.");                    
                }
                else
                {
                    addMessage(getTestClassId(), 'I', "There are no errors in the database consistency check.");                    
                }
                                
            }
            
            // Skipped after a stop-on-first-error abort, so the changed parameters stay in place
            // for inspection.
            if( !mAnErrorOccured )
                restoreOldDatabaseParameters();
        }
        catch (Exception e)
        { 
            // Any failure in setup, loop or check ends the run here and is reported through
            // handleExceptions.
            e.printStackTrace();
            handleExceptions(e);   
        }
        finally 
        {
            try 
            {
                // Exceptions while closing are swallowed, including the one raised when no default
                // connection was ever opened.
                if( !myConnection.isClosed() )
                {
                    myConnection.commit();
                    myConnection.close();  
                }
            }
            catch (Exception closee) 
            {
                ;
            }
            
        }

    }
    
}
