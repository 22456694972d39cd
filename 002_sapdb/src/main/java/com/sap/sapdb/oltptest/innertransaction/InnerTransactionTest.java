package com.sap.sapdb.oltptest.innertransaction;

import com.sap.sapdb.oltptest.innertransaction.statements.CheckStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.CleanUpStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.ExecuteStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.ExecuteUpdateStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.SyncStatement;
import com.sap.sapdb.oltptest.innertransaction.sync.SyncMaster;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements multthreaded regression test for concurrency stuff in the db.
 * A number of threads excecuted individual statements synchronized.
 * The statements of one thread could be load from xml file.
 * It's possible define fatal errors. So the test stop with error if
 * one of the threads report such error.
 * It's possible to set parameters for the db. The old value is restored
 * at the end of the test case.
 * The number of used xml files is variable.
 */
public class InnerTransactionTest
    extends TestCase {

    private static String defaultDefaultUserName = "JOJO";
    private static String defaultDefaultUserPass = "PUPS";
    private static boolean defaultKeepUser = false;
    private static int defaultProtocolLevel = 0;
    /**
     * Used when the fatalErrors parameter is empty or contains no usable numbers.
     */
    private static int[] defaultFatalErrors = {-813, -8888, -10821, -708};
    private static int defaultMaxNumberOfOccurredErrors = 50;
    private static String defaultDefaultUserType = "resource not exclusive";
    private static long defaultMaximumWaitTime = 10000;
    
    /**
     * the higher-value the level, more informations will be displayed
     */
    private int protocolLevel;

    /**
     * Creates a InnerTransactionTest.
     * 
     * @throws SQLException
     *             if a database access error occurs
     * @throws TestDatabaseException
     *             if test database cannot be initialized
     */
    public InnerTransactionTest() throws SQLException, TestDatabaseException {

    }

    /**
     * run the test for each test case:
     * - read the xml file of the test case (threads, db parameters and try-to-connects)
     * - read the statements of each thread from its xml file (skip threads with read errors or without statements)
     * - create the users for the threads (if necessary) and create the threads
     * - set the dbParameter for the test case
     * - try to connect to the db with the given user/pw
     * - set the synchronisation master for the threads
     * - run all threads synchronized
     * - check for fatal errors and for the maximum number of errors (stop test if found)
     * - clean up test case
     */
    public void run() {
        // Declared before the try so that the finally block can use it. If run() fails before the
        // parameter is read, it stays false and created users are dropped.
        boolean keepUser=false;   // true = don't drop the created users
        int currentTestCaseNumber = 0;
        ArrayList createdUser = new ArrayList();   // list of created users
        // Stays null if an exception occurs before the parameter is read. checkSqlException treats
        // null as "no fatal errors".
        int[] fatalErrors = null;   // array of sql errors with cause the test finished in error
        ArrayList oldGlobalDbParameters = new ArrayList();   // for save the old parameter-values (restored at the end of the test)
        InnerTransactionTestThread[] currentThreads = null;         // the threads, that should run in this test case
        SyncMaster currentSyncMaster = null;      // the master for synchronize the statements of the threads
        
        try {
            int numberOfTestCases = this.getParameterInt("numberOfTestCases",0);
            
            if (numberOfTestCases>0) {
                // read all other parameter
                String defaultUserName = this.getParameterString("defaultUserName",defaultDefaultUserName);  // default user
                String defaultUserPass = this.getParameterString("defaultUserPass",defaultDefaultUserPass);  // default password
                keepUser = this.getParameterBoolean("keepUser",defaultKeepUser);                             // keep the created users
                protocolLevel = this.getParameterInt("protocolLevel",defaultProtocolLevel);                  // protocollevel => showStatements
                int maxNumberOfOccurredErrors = this.getParameterInt("maxNumberOfOccurredErrors",defaultMaxNumberOfOccurredErrors);   // Abbruch des Tests, wenn Zahl der Errors größer als
                String defaultUserType = this.getParameterString("defaultUserType",defaultDefaultUserType);         // default user type
                long maximumWaitTime = this.getParameterLong("maximumWaitTime",defaultMaximumWaitTime);
                
                String fatalErrorsInputString = this.getParameterString("fatalErrors","");   // list of fatal errors
                fatalErrors = this.splitStringToIntArray(fatalErrorsInputString);
                // An empty or unparsable fatalErrors parameter falls back to the default list, so
                // fatalErrors is never empty after this line.
                if (fatalErrors==null || fatalErrors.length==0) fatalErrors = defaultFatalErrors;
    
                // showParameter
                System.out.println("\n---------------------------------------\n");
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter defaultUserName          : "+defaultUserName,null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter defaultUserPass          : ****",null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter defaultUserType          : "+defaultUserType,null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter keepUser                 : "+keepUser,null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter protocolLevel            : "+protocolLevel,null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter maximumWaitTime          : "+maximumWaitTime,null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter maxNumberOfOccurredErrors: "+maxNumberOfOccurredErrors,null);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter numberOfTestCases        : "+numberOfTestCases,null);
                String fatalErrorsString = this.intArrayToString(fatalErrors);
                this.ownAddMessage(-1,-1,-1,0,'I',"parameter fatalErrors              : "+fatalErrorsString,null);
    
                int endAtTestCaseNumber;   // equals: endAt or singleTestOnly
                
                // !!! maintest loop !!! => over all test cases
                // read additional specifing parameters for the test
                int singleTestOnly=-1;   // if not -1, should only the specify test case be executed
                singleTestOnly = this.getParameterInt("singleTestOnly",-1);
                if (singleTestOnly<0) {
                    currentTestCaseNumber = this.getParameterInt("startAt",0);   // with this test case should be started
                    if (currentTestCaseNumber>=numberOfTestCases) currentTestCaseNumber=numberOfTestCases-1;
                    
                    endAtTestCaseNumber = this.getParameterInt("endAt",-1);   // before this test case the test ends
                    
                    // Range of test cases is [current, endAt). Example with numberOfTestCases=5:
                    // startAt=7 is clamped to 4, and endAt=-1 becomes 5, so only case 4 runs.
                    // endAt=9 is also cut to 5.
                    if ( (endAtTestCaseNumber==-1) || (endAtTestCaseNumber>numberOfTestCases)) endAtTestCaseNumber=numberOfTestCases;
                 } else {
                     // singleTestOnly overrides startAt and endAt. A value past the last case
                     // selects the last case. Example with 5 cases: singleTestOnly=9 runs case 4
                     // only.
                     if ( singleTestOnly>=numberOfTestCases) currentTestCaseNumber=numberOfTestCases-1;
                     else currentTestCaseNumber=singleTestOnly;
                     endAtTestCaseNumber=currentTestCaseNumber+1;
                }
                
                // Number of cases in [current, endAt). Used only for the warning and for the
                // decision to run at all.
                int tmpNumberOfTestCases = endAtTestCaseNumber - currentTestCaseNumber;   // number of test cases, that should be executed
                // endAt below the start gives a negative difference. It is clamped to 0 so that
                // the warning and the check below see no cases to run.
                if (tmpNumberOfTestCases < 0) tmpNumberOfTestCases = 0;
    
                if (tmpNumberOfTestCases<numberOfTestCases) {
                    this.ownAddMessage(-1,-1,-1,0,'W',"the number of test cases, which will be executed ("+tmpNumberOfTestCases+"), is smaller than the maximum number of test cases ("+numberOfTestCases+")",null);
                }
    
                if (tmpNumberOfTestCases>0) {
                    
                    // read global parameters but only if there are test cases, that will be executed
                    String globalParameterString = this.getParameterString("globalDbParameters","");      // all db-parameter, the sould be set for all test cases
                    ArrayList newGlobalDBParameters;   // for storage of all db-parameter until set it in the db
                    if ( !globalParameterString.equals("")) {   // if there are global db-parameter
                        newGlobalDBParameters = new ArrayList();
                        // Format is name:value entries separated by ';'. StringTokenizer skips
                        // empty entries. An entry without a value is dropped, and anything after a
                        // second ':' is ignored. Example: "A:1;;B;C:2:3" yields A=1 and C=2.
                        StringTokenizer tokenizer = new StringTokenizer(globalParameterString,";");
                        while ( tokenizer.hasMoreTokens()) {
                            try {
                                StringTokenizer valueTokenizer = new StringTokenizer(tokenizer.nextToken(),":");
                                String parameter = valueTokenizer.nextToken();
                                String value = valueTokenizer.nextToken();
                                DBParameter tmpParam = new DBParameter(parameter,value);
                                newGlobalDBParameters.add(tmpParam);
                            } catch (NoSuchElementException e) {
                                // incomplete parameter definition: ignore it
                            }
                        }
                        if (newGlobalDBParameters.size()>0) {   // store the global db parameter
                            if (this.getDatabase() instanceof TestDatabaseSap) {   // the used db is a maxdb
                                // Global parameters are set once before the first test case. Their
                                // old values are restored only in the finally of run(), with case
                                // number -1.
                                this.setMaxDbParameters(newGlobalDBParameters,-1,oldGlobalDbParameters);
                            } else {   // the used db isn't a maxdb
                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"there is no algorithm implemented to set the parameters for the used db (end test case)",null);
                            }
                        }
                    }
    
                    for ( ; currentTestCaseNumber<endAtTestCaseNumber; currentTestCaseNumber++) {   // the test-case-loop
                        String nameOfTestXmlFile = getParameterString("nameOfXmlFile"+currentTestCaseNumber,"");   // name of the xml-file, that describe the current test case
                        if (this.protocolLevel>0) System.out.println("\n---------------------------------------");
                        System.out.println("");
                        if ( !nameOfTestXmlFile.equals("") ) {
                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'I',"start test case "+currentTestCaseNumber+" : "+nameOfTestXmlFile, null);
                            File testXmlFile = new File(getDataInputPath()+File.separator+nameOfTestXmlFile);   // the xml-file for the test
                            if ( testXmlFile.exists() ) {   // read the xml-file

                                ArrayList newDbParameters = new ArrayList();   // for storage of test-case specific db-parameter until set
                                ArrayList oldDbParameters = new ArrayList();   // for storage of all changes db-parameter
                                ArrayList attempsToConnect = new ArrayList();  // list of user/password for try to connect
                                // read xml-file => simultanate threads definitions, db-parameter and try to connects for the test case
                                ArrayList threadXmlFileNames = readXmlFileForTestCase(testXmlFile,defaultUserName,defaultUserType,defaultUserPass,currentTestCaseNumber,newDbParameters,attempsToConnect);
                                if ( threadXmlFileNames!=null ) {
                                    if ( (threadXmlFileNames.size()>0) || (attempsToConnect.size()>0) ) {
                                        /*
                                         * create thread for every xml-file
                                         * read the statements of the current xml-file
                                         * if there are some statements in the xml-file, create the thread
                                         */
                                        Object starter = new Object();   // will for synchronize start of threads
                                        // One slot per thread entry from the test case file,
                                        // including entries that are later skipped.
                                        int currentNumberOfThreads = threadXmlFileNames.size();
                                        currentThreads = new InnerTransactionTestThread[currentNumberOfThreads];
                                        int initializedThreads = 0;   // number of threads with legal statements
                                        HashMap readStatments = new HashMap();   // list with all already read statement lists
                                        for (int currentThreadNumber=0; currentThreadNumber<currentNumberOfThreads; currentThreadNumber++) {
                                            ArrayList currentStatements = null;   // list of statements for the current thread
                                            DataForThread dataForThread = (DataForThread) threadXmlFileNames.get(currentThreadNumber);
                                            String currentXmlFileName = dataForThread.getSequence();   // xml-file with statements for current thread
                                            if ( !currentXmlFileName.equals("") ) {
                                                File currentXmlFile = new File(getDataInputPath()+File.separator+currentXmlFileName); // xml-file for CT
                                                // Statement lists are cached by full file path.
                                                // Threads that name the same sequence file get the
                                                // same ArrayList instance and do not parse the file
                                                // again. Empty or unreadable files are never cached,
                                                // so they are read again, and warned about again,
                                                // for every thread that names them.
                                                if ( readStatments.containsKey(currentXmlFile.toString()) ) currentStatements = (ArrayList) readStatments.get(currentXmlFile.toString());   // already read: take the statements from readStatments
                                                // wenn die currentStatements null sind, sollen sie jetzt ausgelesen werden
                                                if ( currentStatements==null ) {   // read the statements for current thread
                                                    if ( currentXmlFile.exists() ) {   // xml-file exists
                                                        currentStatements = this.readXmlFileForThread(currentXmlFile,currentTestCaseNumber,currentThreadNumber);
                                                        // Skipping a thread leaves its slot in
                                                        // currentThreads null. Every later loop over the
                                                        // array must check for null, and initializedThreads
                                                        // counts only the non-null slots.
                                                        if ( currentStatements==null ) continue;   // read failed (do not start thread)
                                                        if ( currentStatements.size()<=0 ) {   // No statements read (xml-file without statements)
                                                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"xml file "+currentXmlFileName+" for thread "+currentThreadNumber+" contains no statements (do not start thread)",null);
                                                            continue;
                                                        } else readStatments.put(currentXmlFile.toString(),currentStatements);
                                                    } else {   // xml-file not exists
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"xml file "+currentXmlFileName+" for thread "+currentThreadNumber+" doesn't exists (do not start thread)",null);
                                                        continue;
                                                    }
                                                }
                                                // prepare connection for create user (if necessary)
                                                Connection masterConnection = null;
                                                TestStatement masterStatement = null;
                                                String currentUserName = dataForThread.getUserName();   // the name of the user for the current thread
                                                // With create="false" no user is created or dropped.
                                                // The thread connects with the given name and
                                                // password, so that user must already exist.
                                                if (dataForThread.isCreateUser()) {   // create user
                                                    try {
                                                        masterConnection = this.getDatabase().connect(this.getUser(),this.getPassword());
                                                        masterStatement = new TestStatement(null,masterConnection);
                                                        
                                                        // The drop is run with exceptions disabled so that a
                                                        // user that does not exist yet does not abort the
                                                        // setup. Exceptions are enabled again so that a
                                                        // failing create is reported.
                                                        masterStatement.enableExceptions(false);
                                                        //      - drop user
                                                        masterStatement.executeUpdate("drop user "+currentUserName);
                                                        masterStatement.enableExceptions(true);
                                                        
                                                        //      - create user
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,1,'I',"create user "+currentUserName+",**** "+dataForThread.getUserType()+" for thread "+currentThreadNumber,null);
                                                        masterStatement.executeUpdate("create user "+currentUserName+" password "+dataForThread.getPassword()+" "+dataForThread.getUserType());
                                                        // Users are recorded only after a successful create.
                                                        // Only those are dropped at the end, and only when
                                                        // keepUser is false.
                                                        createdUser.add(currentUserName);            // collect User for dropping them after the last test case
                                                    } catch (TestDatabaseException e) {
                                                         this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"error during creating user "+currentUserName+" (do not start thread) : "+e.getMessage(),null);
                                                        e.printStackTrace(); continue;
                                                    } catch (SQLException e) {
                                                        if (this.checkSqlException(e.getErrorCode(),fatalErrors)) {
                                                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"fatal error during creating user "+currentUserName+" (end test) : "+e.getMessage(),null);
                                                            // Returning ends the whole test. The finally below
                                                            // still closes the master statement and connection,
                                                            // and the outer finally of run() still runs.
                                                            e.printStackTrace(); return;
                                                        }
                                                        else {
                                                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"error during creating user "+currentUserName+" (do not start thread) : "+e.getMessage(),null);
                                                            e.printStackTrace(); continue;
                                                        }
                                                    } catch (Exception e) {
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during creating user "+currentUserName+" (do not start thread) : "+e.getMessage(),null);
                                                        e.printStackTrace(); continue;
                                                    } finally {
                                                        // close the master-connect
                                                        try {
                                                            // masterStatement or masterConnection stays null if
                                                            // connect or statement creation failed. The
                                                            // NullPointerException from close() is caught to
                                                            // mean "nothing to close".
                                                            masterStatement.close();
                                                        } catch (NullPointerException e) {
                                                            // no statement created
                                                        } catch (SQLException e) {
                                                            if (this.checkSqlException(e.getErrorCode(),fatalErrors)) {
                                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"fatal error while trying to close statement (end test) : "+e.getMessage(),null);
                                                                e.printStackTrace(); return;
                                                            }
                                                            else {
                                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error while trying to close statement (do not start thread) : "+e.getMessage(),null);
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // close the connection
                                                        try {
                                                            masterConnection.close();
                                                        } catch (NullPointerException e) {
                                                            // no connection created
                                                        } catch (SQLException e) {
                                                            if (this.checkSqlException(e.getErrorCode(),fatalErrors)) {
                                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"fatal error while trying to close connection (end test) : "+e.getMessage(),null);
                                                                e.printStackTrace(); return;
                                                            }
                                                            else {
                                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error while trying to close connection (do not start thread) : "+e.getMessage(),null);
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                                // initialisation of the thread may fail => then the thread is not started
                                                currentThreads[currentThreadNumber] = new InnerTransactionTestThread(starter,this,currentStatements,currentThreadNumber,currentTestCaseNumber,currentUserName,dataForThread.getPassword());
                                                // A thread that reports missing objects is discarded
                                                // here and is not counted for the SyncMaster.
                                                if (currentThreads[currentThreadNumber].isAllObjectsThere()) {
                                                    initializedThreads++;   // this were for the syncMaster necessary number of threads
                                                } else {
                                                    // the thread is not correctly initialized
                                                    currentThreads[currentThreadNumber] = null;
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"initialisation of thread "+currentThreadNumber+" failed (do not start thread)",null);
                                                }
                                            } else {
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"name of xml file for thread "+currentThreadNumber+" doesn't exists (do not start thread)",null);
                                            }
                                        }   // "for" alle xml-files
                                        // A test case runs when it has at least one usable thread
                                        // or at least one try-to-connect entry. Connection
                                        // attempts alone are enough.
                                        if ( (initializedThreads>0) || (attempsToConnect.size()>0) ) {   // it's really necessary to start the threads
                                            boolean usedDbNotImplemented=true;   // true => save parameters for the current test case are not possible (NOT MaxDB, and so not implemented)
                                            // Test-case parameters are set before the connection
                                            // attempts and the threads. Both run with the changed
                                            // values, and the old values collected in
                                            // oldDbParameters are written back in cleanUpTestCase.
                                            if ( newDbParameters.size()>0 ) {
                                                // set parameter for maxdb database
                                                if (this.getDatabase() instanceof TestDatabaseSap) {   // the used db is a maxdb
                                                    this.setMaxDbParameters(newDbParameters,currentTestCaseNumber,oldDbParameters);
                                                    usedDbNotImplemented=false;
                                                }
                                                if (usedDbNotImplemented) {   // the used db isn't a maxdb
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"there is no algorithm implemented to set the parameters for the used db (end test case)",null);
                                                    // clean up
                                                    this.cleanUpTestCase(currentThreads,currentSyncMaster,oldDbParameters,currentTestCaseNumber);
                                                    currentThreads = null;
                                                    currentSyncMaster = null;
                                                    oldDbParameters = null;
                                                    continue;   // next test case
                                                }
                                            }   // Ende: es sollen db-Parameter für diesen Testfall gesetzt werden
                                            
                                            // Versuche zu connecten
                                            for (int i=0; i<attempsToConnect.size(); i++) {
                                                DataForTryToConnect tmpData = (DataForTryToConnect)attempsToConnect.get(i);
                                                Connection tmpConnection = null;
                                                boolean expectedErrorIsOccurred = false;
                                                try { 
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"try to connect with user "+tmpData.getUserName(),null);
                                                    tmpConnection = this.getDatabase().connect(tmpData.getUserName(),tmpData.getPassword());
                                                } catch (TestDatabaseException e) {
                                                    if (tmpData.isExpectError()) {
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,1,'I',"error while trying to connect with user "+tmpData.getUserName()+" (as expected) : "+e.getMessage(),null);
                                                        expectedErrorIsOccurred = true;
                                                    } else {
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"error while trying to connect with user "+tmpData.getUserName()+" (not expected) : "+e.getMessage(),null);
                                                        e.printStackTrace();
                                                    }
                                                } finally {
                                                    // close the connection
                                                    try {
                                                        // tmpConnection is null when connect failed. The
                                                        // NullPointerException is caught to mean there is
                                                        // nothing to close.
                                                        tmpConnection.close();
                                                    } catch (NullPointerException e) {
                                                        // no connection created
                                                    } catch (SQLException e) {
                                                        if (this.checkSqlException(e.getErrorCode(),fatalErrors)) {
                                                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'E',"fatal error while trying to close connection (end test) : "+e.getMessage(),null);
                                                            e.printStackTrace();
                                                            return;
                                                        }
                                                        else {
                                                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error while trying to close connection : "+e.getMessage(),null);
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                // An expected error that did not occur is only
                                                // logged as info with priority 1. It is not reported
                                                // as an error.
                                                if ( ! expectedErrorIsOccurred && tmpData.isExpectError()) {   // the expected error did not occurred
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,1,'I',"expect error while trying to connect with user "+tmpData.getUserName()+" , but no error occurred ",null);
                                                }
                                            }   // Ende der try-to-connect-For-Schleife
                                            
                                            
                                            
                                            /*
                                             * to the synchronisation of the threads:
                                             * - add a syncMaster to the threads
                                             * - start all threads
                                             * - synchronize the statements (the statements will only executed, if the run() method of the threads ask for, is used only for the fast finish of the threads, if needed)
                                             */
                                            
                                            // to the syncMaster: add the syncMaster (sync-class) to the threads
                                            if ( initializedThreads>0 ) {
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"add synchronisation master to thread(s)",null);
                                                // The SyncMaster is told how many threads take part.
                                                // It gets initializedThreads, not the array length,
                                                // because skipped slots never call it.
                                                currentSyncMaster = new SyncMaster(initializedThreads,maximumWaitTime,this,currentTestCaseNumber);   // make an new SyncMaster with the number of initialized threads
                                                for (int i=0; i<currentNumberOfThreads; i++) {   // assign the SyncMaster to the threads
                                                    if (currentThreads[i]!=null) currentThreads[i].setSyncMaster(currentSyncMaster);
                                                }
                                                
                                                // to the syncMaster: start the threads
                                                for (int i=0; i<currentNumberOfThreads; i++) {
                                                    if (currentThreads[i]!=null) {
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,1,'I',"start thread "+i,null);
                                                        // Threads are started only after every one of them
                                                        // holds the SyncMaster, so none can reach a sync
                                                        // point without it.
                                                        currentThreads[i].start();   // starts threads (in 'initialisation state')
                                                    }
                                                }
                                                
                                                
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"wait for readiness of threads",null);
                                                boolean allThreadsReady = false; // wait for all threads to be in 'wait for signal-state'
                                                try {
                                                    // Polls every 10 ms until each started thread
                                                    // reports it is waiting for the start signal. There
                                                    // is no time limit, so a thread that never gets
                                                    // ready keeps run() in this loop.
                                                    do {
                                                        Thread.sleep(10);
                                                        allThreadsReady = true;
                                                        for (int i=0; i<currentNumberOfThreads; i++) {
                                                            if (currentThreads[i]!=null) {
                                                                if ( ! currentThreads[i].isReadyToBegin() ) {
                                                                    allThreadsReady = false;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    } while ( ! allThreadsReady );   // wait until all threads are ready to begin
                                                } catch (InterruptedException e) {
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during waiting for readiness of threads (end test) : "+e.getMessage(),null);
                                                   e.printStackTrace(); return;
                                                }
                                                
                                                // now all threads are in 'wait for starting to execute statement-state'
                                                //  => to synchronize: begin all threads
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"begin all threads",null);
                                                // notifyAll() requires holding the starter monitor.
                                                // The threads wait on the same object, so one call
                                                // releases all of them at once.
                                                synchronized(starter) {   // start threads
                                                    starter.notifyAll();   // only the threads could react on starter.notifyAll(), because the threads are in another synchronized-block
                                                }
                                                
                                                // now the threads are in run
                                                //  => teste alle 10 Millisekunden, ob alle Threads fertig sind
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"wait for end of threads",null);
                                                boolean allThreadsReady1 = false; // wait for all threads to be finished
                                                boolean errorInSyncMaster = false;
                                                try {
                                                    // Polls every 10 ms. The loop ends when all started
                                                    // threads are finished, or as soon as the SyncMaster
                                                    // reports it ended because of an error. In that case
                                                    // the remaining threads are interrupted through
                                                    // cleanUpTestCase.
                                                    do {
                                                        Thread.sleep(10);
                                                        allThreadsReady1 = true;
                                                        if ( currentSyncMaster.isEndBecauseOfError() ) errorInSyncMaster=true;
                                                        for (int i=0; i<currentNumberOfThreads; i++) {
                                                            if ( currentThreads[i]!=null ) {
                                                                if ( !currentThreads[i].isReady() ) {
                                                                    allThreadsReady1 = false;   // wait for all threads 
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    } while ( (allThreadsReady1==false) && (errorInSyncMaster==false) );
                                                    if ( errorInSyncMaster ) {
                                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during waiting for end of threads (end test case) : error in synchronisation master",null);
                                                         // clean up
                                                        this.cleanUpTestCase(currentThreads,currentSyncMaster,oldDbParameters,currentTestCaseNumber);
                                                        currentThreads = null;
                                                        currentSyncMaster = null;
                                                        oldDbParameters = null;
                                                        continue;   // next test case
                                                    }
                                                } catch (InterruptedException e) {
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during waiting for end of threads (end test) : "+e.getMessage(),null);
                                                   e.printStackTrace(); return;
                                                }
                                                
                                                // now all threads are finished
                                                
                                                // check, that there was no fatal error
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"check if fatal error occurred",null);
                                                // Fatal codes are checked only after all threads
                                                // have finished. Any listed code in any thread
                                                // returns from run(), and the outer finally then
                                                // restores the global parameters and drops the
                                                // users.
                                                for (int i=0; i<currentNumberOfThreads; i++) {
                                                    if (currentThreads[i]!=null) {
                                                        ArrayList sqlReturnCodes = currentThreads[i].getSqlReturnCodes();
                                                        for (int j=0; j<sqlReturnCodes.size(); j++) {
                                                            Integer tmpInteger = (Integer)sqlReturnCodes.get(j);
                                                            int sqlReturnCode = tmpInteger.intValue();                                                        
                                                            if ( this.checkSqlException(sqlReturnCode,fatalErrors) ) {   // fatal error => end test
                                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"fatal error in thread "+i+" (end test)",null);
                                                                this.setMaxDbParameters(oldDbParameters,currentTestCaseNumber,null);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                                
                                                this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"check number of errors",null);
                                                // do error maximum of the test not exceeded
                                                if ( this.getErrorCounter()>maxNumberOfOccurredErrors ) {
                                                    this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"maximum number of "+maxNumberOfOccurredErrors+" errors is overstep (end test)",null);
                                                    this.setMaxDbParameters(oldDbParameters,currentTestCaseNumber,null);
                                                    return;
                                                }
                                                
                                            }   // Ende: es sollen die Threads gestartet werden
                                        } else {    // no threads are ready
                                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"no thread is ready and no 'try-to-connect' is defined for test case "+currentTestCaseNumber+" (end test case)",null);
                                        }
                                        
                                        // clean up the test case: interrupt the threads, end the sync point, restore the db parameters
                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,2,'I',"clean up test case",null);
                                        // Clears the per-case state so that the finally of run()
                                        // does not interrupt or end the same threads and
                                        // SyncMaster again.
                                        this.cleanUpTestCase(currentThreads,currentSyncMaster,oldDbParameters,currentTestCaseNumber);
                                        currentThreads = null;
                                        currentSyncMaster = null;
                                        oldDbParameters = null;
                                    } else {    // no threads are defined in the xml file
                                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"xml-file for test case "+currentTestCaseNumber+" contains no statements and no attempt to connect (end test case)",null);
                                    }
                                }   // Ende Test, ob beim auslesen der XML-Datei für den aktuellen Testfall keine fehler auftraten
                            } else {   // xml-file not exists => end test case
                                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"xml-file for test case "+currentTestCaseNumber+" doesn't exists (end test case)",null);
                            }
                        } else {   // nameOfXml-file is empty => end test case
                            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"name of xml-file for test case "+currentTestCaseNumber+" doesn't exists (end test case)",null);
                        }
                    }   // Ende Schleife über alle Testfälle
                } else {    // number of test cases to execute <= 0
                    this.ownAddMessage(-1,-1,-1,0,'W',"the number of test cases, which should be executed, is <= 0 (end test)", null);
                }
            } else {   // number of test cases <= 0
                this.ownAddMessage(-1,-1,-1,0,'W',"the number of test cases is not > 0 (end test)", null);
            }
        } catch (Exception e) {
            // Any exception not handled inside, including those thrown while reading the test case
            // XML, ends the whole test here. The finally still runs.
            this.ownAddMessage(-1,-1,-1,0,'W',"error during execute run() (end test) : "+e.getMessage(), null);
            e.printStackTrace();
        } finally {
            if (this.protocolLevel>0) System.out.println("\n---------------------------------------\n");
            
            // clean up, restore the global db parameters
            this.cleanUpTestCase(currentThreads,currentSyncMaster,oldGlobalDbParameters,-1);
            
            //      - drop all created user if keepUser==false
            if (keepUser==false) this.dropAllUsers(createdUser,fatalErrors);
            
            System.out.println(""); }
    }   // Ende der run-Funktion

    
    /**
     * Sets for all threads, that are not null the interrupt-flag.
     * @param currentThreads the threads, for which interrupt-flags should set
     */
    private void interruptAllThreads(InnerTransactionTestThread[] currentThreads) {
        for (int i=0; i<currentThreads.length; i++) {
            // Slots of skipped threads are null and are left out.
            if (currentThreads[i]!=null) currentThreads[i].interrupt();
        }
    }


    /**
     * reads an array of the filenames of xml-files from the xml-file for the specified test case
     * 
     * @param xmlFile   the xml-file to read the statements 
     * @param defaultUserName   the default name of a user
     * @param defaultUserType   the default user type
     * @param defaultUserPass   the default password
     * @param currentTestCaseNumber   the current test case
     * @param newDbParameters   the DB-Parameter, which for this test case modified in the xml file
     * @param attemptsToConnect   list of Try-to-connect
     * @return    the list of threads (defined by instances of 'DataForThread') for evaluate the xml-file (null => error in parsing the xml-file)
     */
    private ArrayList readXmlFileForTestCase(File xmlFile, String defaultUserName, String defaultUserType, String defaultUserPass, int currentTestCaseNumber, ArrayList newDbParameters, ArrayList attemptsToConnect) {
        ArrayList result = new ArrayList();
        this.ownAddMessage(-1,currentTestCaseNumber,-1,1,'I',"read xml file for test case "+currentTestCaseNumber+" : "+xmlFile.toString(),null);
        try {
            int currentNumberOfThreads = 0;

            // create a default DocumentBuilderFactory  (parsing namespace conform)
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            // The parser validates the document, and problems are passed to XmlErrorHandler. SAX,
            // parser configuration and I/O failures all make this method return null.
            factory.setValidating(true);   // set XML-Parser to evalution
            factory.setNamespaceAware(true); // namespace-aware

            // create new instance of document builder
            DocumentBuilder builder = factory.newDocumentBuilder();

            // set for parser an ErrorHandler
            builder.setErrorHandler(new XmlErrorHandler());

            Document xmlDocument = builder.parse(xmlFile);   // parse the xml-File
            Node root = xmlDocument.getDocumentElement();   // evalute the root-element of xml
            NodeList nl = root.getChildNodes();   // node-list

            // loop over all child nodes in the root-element
            for (int i=0; i<nl.getLength(); i++) {
                // read all relevant node
                Node currentNode = nl.item(i);
                
                // read try to connect
                if (currentNode.getNodeType()==Node.ELEMENT_NODE && currentNode.getNodeName().equals("tryToConnect") ) {
                    NamedNodeMap attributes = currentNode.getAttributes();
                    
                    Node userNode = attributes.getNamedItem("userName");
                    // userName and password are required on tryToConnect. A missing one gives a
                    // NullPointerException that is not caught here and reaches run()'s outer
                    // catch, which ends the test.
                    String userName = userNode.getNodeValue();
                    
                    Node passNode = attributes.getNamedItem("password");
                    String password = passNode.getNodeValue();
                    
                    Node errorNode = attributes.getNamedItem("expectError");
                    boolean expectError = false;
                    try {
                        // Boolean parsing yields true only for "true" in any letter case, so any
                        // other text means false. The attribute itself must be present: a missing
                        // one gives a NullPointerException that is not caught here.
                        expectError = new Boolean(errorNode.getNodeValue()).booleanValue();
                    } catch (NumberFormatException e) {
                        // stay with setting expectError = false
                    }
                    
                    DataForTryToConnect dataForTryToConnect = new DataForTryToConnect(userName,password,expectError);
                    attemptsToConnect.add(dataForTryToConnect);
                }
                
                // read db parameter
                if (currentNode.getNodeType()==Node.ELEMENT_NODE && currentNode.getNodeName().equals("db") ) {
                    NamedNodeMap attributes = currentNode.getAttributes();
                    
                    Node parameterNode = attributes.getNamedItem("parameter");
                    // parameter and value are required on db elements. A missing one ends the
                    // whole test through run()'s outer catch.
                    String parameter = parameterNode.getNodeValue();
                    
                    Node valueNode = attributes.getNamedItem("value");
                    String value = valueNode.getNodeValue();

                    DBParameter dbParameter = new DBParameter(parameter,value);
                    newDbParameters.add(dbParameter);
                }

                // read thread descriptions
                if (currentNode.getNodeType()==Node.ELEMENT_NODE && currentNode.getNodeName().equals("thread") ) {
                    NamedNodeMap attributes = currentNode.getAttributes();
                    Node sequenceNode = attributes.getNamedItem("sequence");             // sequence-xml-file
                    // sequence is required on thread elements. A missing one ends the whole test
                    // through run()'s outer catch.
                    String sequence = sequenceNode.getNodeValue();                       // name of xml-file for statements
                    
                    Node nameNode = attributes.getNamedItem("userName");
                    boolean useDefaultUserName = true;                                   // true => no user name was entered
                    String userName;
                    if (nameNode!=null) {                                                // user name
                        userName = nameNode.getNodeValue();
                        useDefaultUserName = false;
                    }
                    else userName = defaultUserName+"_s"+currentTestCaseNumber+"_t";      // default user name
                    
                    Node typeNode = attributes.getNamedItem("userType");
                    String userType;
                    if ( typeNode!=null ) {
                        userType = typeNode.getNodeValue();                             // type of user
                    } else userType = defaultUserType;

                    Node numberNode = attributes.getNamedItem("number");
                    int numberOfThreads = 1;
                    if (numberNode!=null) {
                        // A non-numeric number attribute leaves the count at 1. A value of 0 or
                        // less adds no entries for this element.
                        try { numberOfThreads = (new Integer(numberNode.getNodeValue())).intValue(); } catch (NumberFormatException e) { }        // number of threads, that should made from this xml-file
                    }
                    
                    // should the user be created
                    Node createNode = attributes.getNamedItem("create");
                    boolean createUser = true;          // false => user do not create
                    if ( createNode!=null ) {
                        // Any text other than "true" in any letter case turns user creation off.
                        try { createUser = (new Boolean(createNode.getNodeValue())).booleanValue(); } catch (NumberFormatException e) { }
                    }
                    
                    Node passwordNode = attributes.getNamedItem("password");
                    String password;
                    if (passwordNode!=null) password = passwordNode.getNodeValue();       // password
                    else password = defaultUserPass;                                // default password

                    // create the necessary number of threads
                    for (int j=0; j<numberOfThreads; j++) {
                        String currentUserName = "";
                        if (useDefaultUserName) {
                            currentUserName = userName + currentNumberOfThreads;
                        } else {
                            // An explicit userName is kept as it is only when the element asks for
                            // exactly one thread. With number="3" the counter is appended, so name
                            // A gives A0, A1, A2 if this is the first thread element (upper-cased
                            // afterwards).
                            if (numberOfThreads==1) currentUserName = userName;
                            else currentUserName = userName + currentNumberOfThreads;
                        }
                        currentNumberOfThreads++;
                        currentUserName = currentUserName.toUpperCase();
                        DataForThread userSeq = new DataForThread(sequence,currentUserName,userType,password,createUser);
                        result.add(userSeq);                                             // add user and sequence
                    }
                }
            }
        } catch (SAXException e) {
            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during reading xml-file "+xmlFile.toString()+" (end test case) :"+e.getMessage(),null);
            e.printStackTrace();
            // null means the file could not be read, which run() treats as "skip this test case".
            // An empty list means the file was read but defined no threads.
            return null;
        } catch (ParserConfigurationException e) {
            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during reading xml-file "+xmlFile.toString()+" (end test case) :"+e.getMessage(),null);
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during reading xml-file "+xmlFile.toString()+" (end test case) :"+e.getMessage(),null);
            e.printStackTrace();
            return null;
        }
        
        return result;
    }   // ******** Ende der readXmlFileForTestCase-Methode
    
    
    /**
     * read an array of SQL-Statements from the specified xml-file for one thread
     * 
     * @param currentXmlFile   the xml-file with SQL-Statements for the current thread
     * @param currentTestCaseNumber   the test case, in which the current thread work
     * @param threadNumber   the number of the thread, for which the statements are created
     * @return    the list of statements (defined by instances of ExecuteStatement, ExecuteUpdateStatement, CheckStatement,
     *                   SyncStatement or CleanUpStatement) for evaluate the xml-file (null => error in parsing the xml-file)
     */
    private ArrayList readXmlFileForThread(File currentXmlFile, int currentTestCaseNumber, int threadNumber) {
        ArrayList result = new ArrayList();
        
        this.ownAddMessage(-1,currentTestCaseNumber,-1,1,'I',"read xml file for thread "+threadNumber+" : "+currentXmlFile.toString(),null);
        try {
            // create a default DocumentBuilderFactory  (parsing namespace conform)
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            factory.setValidating(true);   // set XML-Parser to evalution
            factory.setNamespaceAware(true); // namespace-aware
            
            // create new instance of document builder
            DocumentBuilder builder = factory.newDocumentBuilder();

            // set for parser an ErrorHandler
            builder.setErrorHandler(new XmlErrorHandler());

            Document xmlDocument = builder.parse(currentXmlFile);   // parse the xml-File
            Node root = xmlDocument.getDocumentElement();   // evalute the root-element of xml
            NodeList nl = root.getChildNodes();   // node-list

            // loop over all child nodes in the root-element
            for (int i=0; i<nl.getLength(); i++) {
                // read all relevant node
                Node currentNode = nl.item(i);
                // Statements are kept in file order. Element names not handled below are ignored.
                if (currentNode.getNodeType()==Node.ELEMENT_NODE) {

                    String nodeName = currentNode.getNodeName();
                    NamedNodeMap attributes = currentNode.getAttributes();
                    
                    if (nodeName.equals("execute") || nodeName.equals("executeUpdate")) {
                        // statement is required on execute, executeUpdate and cleanUp elements. A
                        // missing one gives a NullPointerException that ends the whole test.
                        String statement = attributes.getNamedItem("statement").getNodeValue();
                        Node errorNode = attributes.getNamedItem("error");
                        // 0 is the expected error when the attribute is absent or not a number.
                        int error = 0;
                        if ( errorNode!=null ) {
                            try {
                                error = (new Integer(errorNode.getNodeValue())).intValue();
                            } catch (NumberFormatException e) {
                                // stay with setting error = 0
                            }
                        }
                        if (nodeName.equals("execute")) {
                            ExecuteStatement s = new ExecuteStatement(statement,error);
                            result.add(s);
                        }
                        if (nodeName.equals("executeUpdate")) {
                            Node rowCountNode = attributes.getNamedItem("rowCount");
                            int rowCount = 0;
                            if ( rowCountNode!=null ) {
                                try {
                                    rowCount = (new Integer(rowCountNode.getNodeValue())).intValue();
                                } catch (NumberFormatException e) {
                                    // stay with default value
                                }
                            }
                            ExecuteUpdateStatement s = new ExecuteUpdateStatement(statement,error,rowCount);
                            result.add(s);
                        }
                    }
                    
                    if (nodeName.equals("check")) {
                        String select = attributes.getNamedItem("select").getNodeValue();
                        String resultS = null;
                        int rowCount = 0;
                        Node resultNode = attributes.getNamedItem("result");
                        if ( resultNode!=null ) {
                            try {
                                // A numeric result is taken as the expected row count. Any other
                                // text is kept as the expected result string, and the row count
                                // stays 0. Without a result attribute the string is null and the
                                // count 0.
                                rowCount = (new Integer(resultNode.getNodeValue())).intValue();
                            } catch (NumberFormatException e) {
                                resultS = resultNode.getNodeValue();
                            }    
                        }
                        CheckStatement s = new CheckStatement(select,resultS,rowCount);
                        result.add(s);
                    }
                    
                    if (nodeName.equals("sync")) {
                        SyncStatement s = new SyncStatement();
                        result.add(s);
                    }
                    
                    if (nodeName.equals("cleanUp")) {
                        String statement = attributes.getNamedItem("statement").getNodeValue();
                        CleanUpStatement s = new CleanUpStatement(statement);
                        result.add(s);
                    }
                }
            }
        } catch (SAXException e) {
            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during reading xml-file "+currentXmlFile.toString()+" (do not start thread) :"+e.getMessage(),null);
            e.printStackTrace();
            // null tells run() not to start this thread. An empty list is also rejected by run(),
            // with a separate warning.
            return null;
        } catch (ParserConfigurationException e) {
            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during reading xml-file "+currentXmlFile.toString()+" (do not start thread) :"+e.getMessage(),null);
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during reading xml-file "+currentXmlFile.toString()+" (do not start thread) :"+e.getMessage(),null);
            e.printStackTrace();
            return null;
        }
        
        return result;
    }   // ******** Ende der readXmlFileForThread-Methode
    
    
    /**
     * Check, whether the error code is deposit in the array of fatal errors
     * @param errorCode   error code, that should be checked
     * @param fatalErrors   array with fatal errors
     * @return    true => the error code is fatal, false => no fatal error or no array for fatal errors
     */
    private boolean checkSqlException(int errorCode,int[] fatalErrors){
        // A null array means nothing is fatal.
        if (fatalErrors!=null) {
            for (int i=0; i<fatalErrors.length; i++) {
                if (errorCode==fatalErrors[i]) return true;
            }
            return false;   // no fatal error
        } else {
            return false;   // no fatal error
        }
    }
    
    
    /**
     * For all users in the list of created users the statement 'drop user' should be executed.
     * 
     * @param createdUser   the list with the names of the created users
     * @param fatalErrors   the list with all fatal errors
     */
    private void dropAllUsers(ArrayList createdUser, int[] fatalErrors) {
        if (createdUser.size()>0) {
            Connection masterConnection = null;
            TestStatement masterStatement = null;
            String currentUserName = "";
            try {
                masterConnection = this.getDatabase().connect(this.getUser(),this.getPassword());
                masterStatement = new TestStatement(null,masterConnection);
                // At protocol level 0 a count is printed before the drops. Each dropped user is
                // logged at priority 0, so it is shown at any level of 0 or more.
                if (this.protocolLevel==0) this.ownAddMessage(-1,-1,-1,0,'I',"drop users ("+createdUser.size()+")", null);
                // All drops share one try block. The first failing drop ends the loop, and the
                // remaining users in the list are not dropped.
                for (int i=0; i<createdUser.size(); i++) {
                    currentUserName = (String)createdUser.get(i);
                    if (this.protocolLevel>=0) this.ownAddMessage(-1,-1,-1,0,'I',"drop user "+currentUserName, null);
                    masterStatement.executeUpdate("drop user "+currentUserName);
                }
            } catch (TestDatabaseException e) {
                this.ownAddMessage(-1,-1,-1,0,'E',"error during dropping user "+currentUserName+" : "+e.getMessage(), null);
                e.printStackTrace();
            } catch (SQLException e) {
                if (this.checkSqlException(e.getErrorCode(),fatalErrors)) this.ownAddMessage(-1,-1,-1,0,'E',"fatal error during dropping user "+currentUserName+" : "+e.getMessage(), null);
                else this.ownAddMessage(-1,-1,-1,0,'E',"error during dropping user "+currentUserName+" : "+e.getMessage(), null);
                e.printStackTrace();
            } catch (Exception e) {
                this.ownAddMessage(-1,-1,-1,0,'W',"error during dropping user "+currentUserName+" : "+e.getMessage(), null);
                e.printStackTrace();
            } finally {
                System.out.println("Debug: in finally");
                // close the master-connect-statement
                try {
                    // Either object is null if connect or statement creation failed. The
                    // NullPointerException is caught to mean "nothing to close".
                    masterStatement.close();
                } catch (NullPointerException e) {
                    // no statement created
                } catch (SQLException e) {
                    if (this.checkSqlException(e.getErrorCode(),fatalErrors)) this.ownAddMessage(-1,-1,-1,0,'E',"fatal error while trying to close statement : "+e.getMessage(),null);
                    else this.ownAddMessage(-1,-1,-1,0,'W',"error while trying to close statement : "+e.getMessage(),null);
                    e.printStackTrace();
                }
                // close the connection
                try {
                    masterConnection.close();
                } catch (NullPointerException e) {
                    // no connection created
                } catch (SQLException e) {
                    if (this.checkSqlException(e.getErrorCode(),fatalErrors)) this.ownAddMessage(-1,-1,-1,0,'E',"fatal error while trying to close connection : "+e.getMessage(),null);
                    else this.ownAddMessage(-1,-1,-1,0,'W',"error while trying to close connection : "+e.getMessage(),null);
                    e.printStackTrace();
                }
                System.out.println("Debug: out finally");
            }
        }
    }


    /**
     * converts a String with numbers into a Array by interpreting an integer as one array-element
     * @param fatalErrorsString     String with number, splitting by ","/";"/"|"/".".
     * @return   array of integer for the number in the String
     */
    private int[] splitStringToIntArray(String fatalErrorsString) {
        StringTokenizer tokenizer = new StringTokenizer(fatalErrorsString,",;|.");      // splitter is optional: ",;|."
        // countTokens() is the upper bound on the number of values. The array is sized to it first
        // and compacted below once the failures are known.
        int[] tmpResult = new int[tokenizer.countTokens()];    // first I must make a array with the maximum-Number of tokens
        int i = 0;       // next array-elemnt, that should be filled
        int errors = 0;  // number of errors in splitting/parsing of the tokens
        while ( tokenizer.hasMoreTokens() ) {
            try {
                tmpResult[i] = 0; 
                Integer integer = new Integer(tokenizer.nextToken());
                tmpResult[i] = integer.intValue();
            } catch (NumberFormatException e) {
                // not a number: counted as error below
            }
            // 0 doubles as the "not parsed" marker, so a token that fails to parse and a literal 0
            // both count as errors and are left out of the result. Example: "-5,x;0|7" gives four
            // tokens and two errors, so the result is {-5, 7}.
            if (tmpResult[i++]==0) errors++;
        }
        // If no token yields a nonzero number, an empty array is returned, never null. run() then
        // falls back to the default fatal error list.
        if (tmpResult.length-errors>0) {   // there are numbers in the String
            int[] result = new int[tmpResult.length-errors];   // now I can make the result-array: this is big enough
            int j = 0;   // next result-element, that should be filled
            for (i=0; i<tmpResult.length; i++) {
                if ( tmpResult[i]!=0 ) result[j++] = tmpResult[i];   // copy the filed elements of the temporary-array
            }
            return result;
        } else {                          // there are no numbers in the String
            return new int[0];
        }
    }
    
    
    /**
     * converts an int[] to a String, with the integer as String and splitt them with ","
     * @param array     the int[] to convert
     * @return     the String with the array like this: e1, e2, e3, ..
     */
    private String intArrayToString(int[] array) {
        if ( array!=null ) {
            StringBuffer result = new StringBuffer();
            for (int i=0; i<array.length; i++) {
                // Separator only between elements. Example: {-1, 2, 30} becomes "-1, 2, 30", and
                // an empty or null array becomes "".
                if (i+1<array.length) result.append(array[i]+", ");
                else result.append(array[i]);
            }
            return result.toString();
        } else {
            return new String("");
        }
    }
    
    /**
     * Get the current db parameter for the given parameter-list
     * set these parameters in the db from newDbParameters
     * save the old db-parameter in oldDbParameters for restore later (if oldDbParameters != null)
     * 
     * @param newDbParameters   the list of the parameters to change
     * @param currentTestCaseNumber  number of the current test case, for protocol
     * @param oldDbParameters   list of initial parameters (before the test)
     *                           => save the old parameter for later restore
     *                              if this parameter is null, the old values are not saved for later restore (use it for restoring)
     */
    private void setMaxDbParameters(ArrayList newDbParameters, int currentTestCaseNumber, ArrayList oldDbParameters) {
        if ( newDbParameters!=null ) {
            TestDatabaseSap maxDb = null;
            try {
                maxDb = (TestDatabaseSap)this.getDatabase();
                for (int i=0; i<newDbParameters.size(); i++) {
                    DBParameter currentParameter = (DBParameter)newDbParameters.get(i);
                    String currentParameterName = currentParameter.getParameter();
                    String currentParameterValue = currentParameter.getValue();
                    String oldParameterValue = maxDb.getParameter(currentParameterName);
                    // A parameter is set and recorded only if its value differs. The restore then
                    // writes back only what this call actually changed.
                    if ( ! oldParameterValue.equals(currentParameterValue) ) {   // dbParameter werden nur verändert, wenn Wert nicht schon der neue
                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'I',"set db parameter "+currentParameterName+" : "+currentParameterValue,null);
                        DBParameter saveParameter = new DBParameter(currentParameterName,oldParameterValue);
                        // The old value is recorded before setParameter. Restoring passes null
                        // here, so a restore does not record itself as a new change.
                        if ( oldDbParameters!=null ) oldDbParameters.add(saveParameter);
                        maxDb.setParameter(currentParameterName,currentParameterValue);
                    } else {
                        this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'I',"db parameter "+currentParameterName+" is already : "+currentParameterValue,null);
                    }
                }
            } catch (ClassCastException e) {
                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"database is no maxDB: can not set parameters (end test case) : "+e.getMessage(), null);
                e.printStackTrace();
            } catch (TestDatabaseException e) {
                this.ownAddMessage(-1,currentTestCaseNumber,-1,0,'W',"error during setting db parameters : "+e.getMessage(), null);
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Clean up after the test case: interrupt the threads, end the current sync point and restore the db parameters.
     * @param currentThreads   all threads, that should be interrupted (may be null)
     * @param currentSyncMaster   the syncmaster, whose current sync point should end (may be null)
     * @param oldDbParameters   the old parameters, which must restore (may be null)
     * @param currentTestCaseNumber  number of the current test case
     */
    private void cleanUpTestCase(InnerTransactionTestThread[] currentThreads, SyncMaster currentSyncMaster, ArrayList oldDbParameters, int currentTestCaseNumber) {
        // Order: interrupt the threads, then end the SyncMaster's current sync point, then restore
        // the parameters. Each step is skipped when its argument is null.
        if (currentThreads!=null)   this.interruptAllThreads(currentThreads);
        if (currentSyncMaster!=null) currentSyncMaster.endCurrentSyncPoint();
        if (oldDbParameters!=null) this.setMaxDbParameters(oldDbParameters,currentTestCaseNumber,null);
    }


    /**
     * Add a message to the messages of the TestConfiguration and print the message too.
     * 
     * @param threadNo   number of the current thread or -1 if no thread informations should shown
     * @param testCaseNo   number of the current test case or -1
     * @param statementNo   number of the current statement or -1
     * @param priority   the priority of the output-message, shown only if not greater than the protocol level
     * @param messageType   type of the message, like ('E','W','I')
     * @param messageText   text of the message
     * @param statement   the statement, which should be displayed in protocol (only for protocollevel <2)
     */
    public synchronized void ownAddMessage(int threadNo,int testCaseNo,int statementNo,int priority,char messageType,String messageText, String statement) {
        // Messages are printed and stored only when priority does not exceed protocolLevel.
        // Priority 0 is therefore shown at any level of 0 or more.
        if ( priority<=protocolLevel ) {
            StringBuffer messageId = new StringBuffer("");
            // Builds the prefix only if any number is given. Example: thread 5, case 12, statement
            // 7 gives "(thr 005,case 012,sta 0007)". A missing number is shown as a dash of the
            // same width.
            if (threadNo!=-1 || testCaseNo!=-1 || statementNo!=-1 ) {
                messageId.append("(");
                if (threadNo!=-1) { DecimalFormat df = new DecimalFormat("000"); messageId.append("thr "+df.format(threadNo)+","); } else messageId.append("     - ,");
                if (testCaseNo!=-1) { DecimalFormat df = new DecimalFormat("000"); messageId.append("case "+df.format(testCaseNo)+","); } else messageId.append("      - ,");
                if (statementNo!=-1) { DecimalFormat df = new DecimalFormat("0000"); messageId.append("sta "+df.format(statementNo)); } else messageId.append("      - ");
                // The statement text is added only below protocol level 2.
                if ( protocolLevel<2 && statement!=null && !statement.equals("") ) messageId.append(" : "+statement);
                messageId.append(")");
            }
            // Only 'E', 'W' and 'I' are printed and stored. Any other type is dropped.
            if (messageType=='E') {
                System.out.println(messageId+"ERROR   : "+messageText);
                addMessage(messageId.toString(),'E',messageText);
            }
            if (messageType=='W') {
                System.out.println(messageId+"WARNING : "+messageText);
                addMessage(messageId.toString(),'W',messageText);
            }
            if (messageType=='I') {
                System.out.println(messageId+"INFO    : "+messageText);
                addMessage(messageId.toString(),'I',messageText);
            }
        }
    }

    /**
     * Synchronized, so thread connections are opened one at a time. Each connection asks for
     * autocommit off through the connect properties.
     */
    protected synchronized Connection threadConnect(String userName, String userPass) throws TestDatabaseException {
        Properties connectProp = new Properties();
        connectProp.put("user",userName);
        connectProp.put("password",userPass);
        connectProp.put("autocommit","off");
        Connection c = getDatabase().connect(connectProp);
        return c;
    }
    
}   // Ende der InnerTransactionTest-Klasse
