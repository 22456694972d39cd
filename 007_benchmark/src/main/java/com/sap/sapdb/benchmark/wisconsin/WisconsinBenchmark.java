package com.sap.sapdb.benchmark.wisconsin;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.MutableDBDescProperties;
import com.sap.sapdb.benchmark.common.PropertyContainer;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.User;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestStatementMonitor;
import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

public class WisconsinBenchmark extends TestCase implements PropertyContainer
{
    public static final String  VERSION = "2.0";

    /**
     * Length of the STRINGU1, STRINGU2 and STRING4 values the generators produce, matching the
     * CHAR (52) columns in createTables; getUniqueString writes its lowest digit at index
     * STRINGLEN - 1 and getScalableUniqueString builds 7 letters plus 45 filler characters to
     * reach it.
     */
    private   static final int    STRINGLEN       = 52;
    /**
     * Only sets the initial capacity of mAlphabet; the StringBuffer grows as needed when
     * prepareInsertData appends the 22 letters.
     */
    private   static final int    MIDCHARPOS      = 27;

    /**
     * Number of 'x' characters prepareInsertData concatenates into mFillValue, which fillTable
     * writes into the CHAR (250) filler column of every row.
     */
    private   static final int    FILLLENGTH      = 200;
    private   static final int    MAX_FILLLENGTH  = 250;

    /**
     * mResults is indexed by mStatementCounter, which starts at 1, so at most MAXNOSTATEMENTS - 1
     * records fit; one more storeResultsInJava call would throw inside its try, be logged, and
     * leave that result out of mResults.
     */
    private   static final int    MAXNOSTATEMENTS = 500;             //max statement descriptions per Wisconsin test
    /**
     * Both summary writers query every QUERY_NO from 0 up to and including this value, so a query
     * number above it is never summarized; run uses numbers up to 104.
     */
    private   static final int    MAXSTMT_GROUPS  = 120;             //max function groups per Wisconsin test

    /**
     * Default row count of each full-size table, the upper bound for the NumberOfRows parameter,
     * and the first dimension of mStorage and mCharStorage; createTableBPrime also derives its
     * fixed result count of 10,000 from it.
     */
    private   static final int    MAX_NUMBER_ROWS        = 100000;
    private   static final int    MAX_NUMBER_STRING_ROWS = 250;
    /**
     * Second dimension of mStorage; fillColumn is called with column numbers 1 to 13 and writes
     * them at index column - 1, and fillTable reads indexes 0 to 11.
     */
    private   static final int    NO_INT_ATTRIBUTES      = 15; 
    /**
     * Length of each STRINGL value fillLikeColumn builds, matching the CHAR (16) STRINGL columns.
     */
    private   static final int    NO_OF_CHAR             = 16;
    
    private   static final long   STARTING_AT     = 55;
    private   static final long   COUNT_THOUSAND  = 1000;
    /**
     * How many random draws fillColumn makes for one row before it falls back to stepping through
     * the following values in order.
     */
    private   static final int    MAX_RAND_TRIES  = 3;
    /**
     * Radix getUniqueString uses to turn a number into three letters, equal to the number of
     * letters prepareInsertData puts into mAlphabet.
     */
    private   static final int    NO_DIFF_CHARS   = 22;

    //table storage for quick reload of fill tables
    private   static StringBuffer mBasisstring    = new StringBuffer(STRINGLEN + 1);
    /**
     * Filled once by prepareInsertData with the letters A to V; fillLikeColumn and getUniqueString
     * index into it, so both need prepareInsertData to have run first or charAt throws.
     */
    private   static StringBuffer mAlphabet       = new StringBuffer(MIDCHARPOS);
    /**
     * Built by prepareInsertData through repeated concatenation and stays an empty string until
     * then.
     */
    private   static String       mFillValue      = "";               // 200 chars
    private   static String       mUpdFillValue   = "";
    /**
     * The four 52-character values built in prepareInsertData; fillTable writes string4[k % 4], so
     * the four values repeat in insertion order and each occurs for a quarter of the rows.
     */
    private   static String[]     string4         = new String[4];
    /**
     * Allocated with STRINGLEN characters; the generators shown build their strings in
     * StringBuffers instead.
     */
    private   static char[]       tempstrng       = new char[STRINGLEN];       // filling string, 52 chars
    /**
     * Integer columns of the table currently being loaded, one row per tuple; fillColumn
     * overwrites one column at a time and fillTable reads rows 0 to mNumberOfRows - 1, so each
     * fillTable call regenerates the values before inserting them.
     */
    private   static long[][]     mStorage        = new long[MAX_NUMBER_ROWS][NO_INT_ATTRIBUTES];           // int table storage 
    /**
     * STRINGL value per row, regenerated by fillLikeColumn at the start of every fillTable call.
     */
    private   static String[]     mCharStorage    = new String[MAX_NUMBER_ROWS];                           // char table storage

    /**
     * Row count of the table being generated, read by fillColumn, fillLikeColumn and fillTable and
     * by selMultiTMultiF for its UNIQUE1 bound; run sets it before each fillTable, and after the
     * last load it keeps the TENKTUP size.
     */
    private   static int mNumberOfRows        = 0;
    /**
     * Loop bound for insertChar250, insertChar4000 and insertString; while it is 0 those loops
     * insert nothing and record a result count of 0.
     */
    private   static int mNumberOfStringRows  = 0;

    //trace variable declaration
    public static int     mTraceLevel   = 0;

    /**
     * Read in run from the benchmark.case.user parameter, falling back to the user.name system
     * property; it is only printed.
     */
    private   static String  mUserType      = null;
    private   static boolean mTraceOn;      // determines whether vtrace should be switched on or not

    /**
     * Taken from the DBHost driver option in startUp and used to look up the server node that
     * storeDefInPTS links to the run definition.
     */
    private   static String  mHostName;
    
    /**
     * A static counter that starts at 0; result records take their query number from the pQueryNo
     * arguments instead.
     */
    private   static int     mTestNumber = 0;

    //connection defs
    private TestStatementMonitor mMonitor            = null;

    /**
     * Opened with autocommit off in startUp and reConnect; the shown code uses it to look up
     * mStatementTaskId.
     */
    private Connection          mExclusiveConnection = null;
    private TestStatement       mExclusiveStatement  = null;
    /**
     * Task ID found for the session of mExclusiveConnection; it is printed and logged, while the
     * monitor calls use mPrepStatementTaskId.
     */
    private int                 mStatementTaskId     = 0;

    /**
     * Replaced by a new prepared statement in every measured method and closed at the end of that
     * method; run's finally block closes whichever statement the field holds last.
     */
    private TestPreparedStatement  mPrepExclusiveStatement = null;
    /**
     * Task ID of the session behind mPrepExclusiveConnection, looked up once in startUp; every
     * measured method passes it to mMonitor.fill and stores it in the result record.
     */
    private int                      mPrepStatementTaskId = 0;
    /**
     * Autocommit is off, so each measured method commits explicitly inside its timed section and
     * the commit time is part of the measured runtime.
     */
    private Connection              mPrepExclusiveConnection = null;

    /**
     * Handed to mMonitor and used by storeResultsInJava to insert into RESULTS, keeping that
     * traffic off the connection whose statements are measured.
     */
    private Connection      mMeasureConnection   = null;
    private TestStatement   mMeasureStatement    = null;

    /**
     * Used for DDL, the primary keys and reading RESULTS in the summary writers; startUp first
     * opens it as the framework user to recreate the benchmark user, then reopens it as that user.
     */
    private Connection      mMainConnection      = null;
    private TestStatement   mMainStatement       = null;

    //  class members
    private long      mRememberRuntime;
    /**
     * Source for randomInteger; it is created without a seed, so the generated column values are
     * not repeated between runs.
     */
    private Random    mRandomGenerator = new Random();
    /**
     * Serves as user name and, with mExPassword, as password for the user startUp creates; every
     * connection after that logs on with this pair.
     */
    private static final String mExUser     = "WISCONSIN";
    private static final String mExPassword = "WISCONSIN";

    // DBM connection
    private DBM                 mDBMan               = null;
     
    // Result Data
    private Properties  mDefResult, mOneResultRecord;
    /**
     * Copies of each result record indexed by mStatementCounter; slot 0 stays null because
     * storeResultsInJava increments the counter before storing.
     */
    private Properties  mResults[] = new Properties[MAXNOSTATEMENTS];
    /**
     * Set by storeDefInPTS from the wisc_definitions table; it stays 0 if that step fails and is
     * written into every result record and summary row.
     */
    private int         mTestRunId = 0;   // unique definition ID for the database
    /**
     * Incremented once per stored result; it is both the index into mResults and the STMT_CNT
     * value written to RESULTS.
     */
    private int         mStatementCounter  = 0;
    /**
     * Set by run before each group of calls and read by the measured methods for
     * storeResultsInJava and printInfo, so every call reports the description that was set last.
     */
    private String      mStmtDescription = "";
    

    //testdatabase-defs
    private static TestDatabaseSap mTestDB = null;

    /**
     * Built in startUp from the test database's kernel build and version; storeDefInPTS writes its
     * id into the run definition row, and stays null if startUp fails before that point.
     */
    private static DBDescription mDbdescription = null;
    /**
     * Looked up in startUp from mHostName; storeDefInPTS uses its id both in the definition row
     * and to read back the run ID.
     */
    private static ServerNode    mServernode    = null;
    private static String        mKernelVersion;

    public static long getTimeout() {
        return 0;
    }

    public static void prepare() throws TestCaseException {
    }

    /**
     * Only the framework superclass constructor runs here; connections, tables and all state are
     * set up later in run through startUp.
     */
    public WisconsinBenchmark() throws java.sql.SQLException, com.sap.sapdb.testframe.driver.TestDatabaseException {
        super();
    }


    /**
    * Adds primary keys to the benchmark tables.
    */
    private void alterTables()
    {
        try
        {
            // Keys go on the UNIQUE2 columns only after the no-index groups; the rows inserted
            // from 10000001 have been deleted and the UPDATE round trips reversed by then, so
            // UNIQUE2 again holds the distinct loaded values k * 100.
            mMainStatement.executeUpdate("ALTER TABLE ONEKTUP  ADD PRIMARY KEY (UNIQUE2A)");
            mMainStatement.executeUpdate("ALTER TABLE TENKTUP1 ADD PRIMARY KEY (UNIQUE2B)");
            mMainStatement.executeUpdate("ALTER TABLE TENKTUP2 ADD PRIMARY KEY (UNIQUE2C)");
            // COMMIT follows all three ALTERs; an exception in any ALTER skips the remaining ones
            // and the commit, and is only logged, so run continues without some keys.
            mMainStatement.execute("COMMIT");
            printInfo(2, "alterTables()", "Define primary keys for benchmark tables");
        }
        catch (SQLException se)
        {
            addGlobalMessage("alterTables()", 'E',"SQLException: " + se.getClass() + se.getMessage());
        }
    }

    /**
     * <P>Overridden <b>{@link com.sap.sapdb.testframe.testcase.TestCase#run}</b> method.
     */

    public void run()
    {
        try
        {
        // read trace levels and other definitions

        mTraceLevel   = getParameterInt("TraceLevel",  2);       // default 2
        mTraceOn      = getParameterBoolean("TraceOn", false);  // default false
        mUserType     = getParameterString("benchmark.case.user", System.getProperty("user.name"));

        // Trace tests calls

        printInfo(1, "WisconsinBenchmark", "*************************************************");
        printInfo(1, "WisconsinBenchmark", "Starting WisconsinBenchmark - Version: " + VERSION);
        printInfo(1, "WisconsinBenchmark", "*************************************************");

        // debug information to standard output
        printInfo(2, "WisconsinBenchmark", "TraceLevel    = " + mTraceLevel);
        printInfo(2, "WisconsinBenchmark", "TraceOn       = " + mTraceOn +"\n");
        printInfo(2, "WisconsinBenchmark", "TestUser      = " + mUserType +"\n");

        // START BENCHMARK NOW:

        setStatus("Creating DB users and connections");

        // startUp must run first because it creates the benchmark user, every connection, the
        // monitor and the results-database connection used below; its failures are only logged and
        // the steps below still run. mDefResult is created right after it because storeDefInPTS
        // writes the kernel version and build into it.
        startUp();
 
        // start by creating a default result property object 
        mDefResult        = new Properties();

        // store Wisconsin benchmark definitions in PTS
        storeDefInPTS();

        setStatus("Creating benchmark tables");
        
        // createTables must come before any measured step, since storeResultsInJava inserts into
        // RESULTS and fillTable inserts into the three benchmark tables.
        createTables();
        
        setStatus("Preparing table entries");
        
        // prepareInsertData builds mAlphabet, string4 and mFillValue, which fillTable reads, so it
        // must precede the first fillTable; it appends to static buffers and is called once here.
        prepareInsertData();
    
        // With TraceOn, the DBM session opens a utility connection, switches on the diagnose
        // settings listed and releases the utility connection again, all before any data is
        // loaded.
        if (mTraceOn)
        {
            executeDBMCmd("util_connect");
            executeDBMCmd("util_execute diagnose vtrace default on");
            executeDBMCmd("util_execute diagnose vtrace object on");
            executeDBMCmd("util_execute diagnose check pages on");
            executeDBMCmd("util_execute diagnose vtrace time on");
            executeDBMCmd("util_release");
        }


        setStatus("Filling table ONEKTUP");

        // ONEKTUP gets 10,000 rows (UNIQUE2 0..999,900), and TENKTUP1 and TENKTUP2 100,000 each.
        // mNumberOfRows also drives fillColumn and fillLikeColumn, so it must be set before each
        // fillTable.
        // the parameter NumberOfRows (at most MAX_NUMBER_ROWS) makes the tables smaller
        int lNumberOfRows = getParameterInt("NumberOfRows", MAX_NUMBER_ROWS);
        // Integer division: a NumberOfRows of 25 gives ONEKTUP 2 rows, and any value below 10
        // gives it none.
        mNumberOfRows = lNumberOfRows / 10;

        // fill ONEKTUP
        mStmtDescription = "Filling table ONEKTUP with " + mNumberOfRows + " records         ";       // statement description for protocol and database
        // The query numbers 99 to 104 given to loading, BPRIME, index creation and index drops
        // keep those steps apart from the measured queries 1 to 32 in the per-query summaries.
        fillTable("ONEKTUP", 100);
      
        setStatus("Filling table TENKTUP1");
        
        // From here on mNumberOfRows keeps the full table size, which selMultiTMultiF later uses
        // for its UNIQUE1 bound.
        mNumberOfRows = lNumberOfRows;

        // fill TENKTUP1
        mStmtDescription = "Filling table TENKTUP1 with " + mNumberOfRows + " records         "; 
        fillTable("TENKTUP1",101);

        setStatus("Filling table TENKTUP2");
        
        // fill TENKTUP2
        mStmtDescription = "Filling table TENKTUP2 with " + mNumberOfRows + " records         "; 
        fillTable("TENKTUP2",102);
            
        // tables are filled, now execute test statements

        setStatus("1 % selection");
        mStmtDescription = "1 % selection - no index (tscan)                  ";  
        // With 100,000 rows UNIQUE2 is k * 100, so 792900 to 892800 matches k = 7929 to 8928,
        // which is 1,000 rows or 1 %; the bounds are literals, so a smaller NumberOfRows selects
        // fewer rows or none.
        selOneTOneF(792900,  892800,  "TENKTUP1", "UNIQUE2B", "B", 1);
        selOneTOneF(473700,  573600,  "TENKTUP2", "UNIQUE2C", "C", 1);
        selOneTOneF(431800,  531700,  "TENKTUP1", "UNIQUE2B", "B", 1);
        selOneTOneF(117500,  217400,  "TENKTUP2", "UNIQUE2C", "C", 1);
        selOneTOneF(613900,  713800,  "TENKTUP1", "UNIQUE2B", "B", 1);
        selOneTOneF(394400,  494300,  "TENKTUP2", "UNIQUE2C", "C", 1);
        selOneTOneF(154600,  254500,  "TENKTUP1", "UNIQUE2B", "B", 1);
        selOneTOneF(686800,  786700,  "TENKTUP2", "UNIQUE2C", "C", 1);
        selOneTOneF(683300,  783200,  "TENKTUP1", "UNIQUE2B", "B", 1);
        selOneTOneF(298800,  398700,  "TENKTUP2", "UNIQUE2C", "C", 1);

        setStatus("10 % selection");
        mStmtDescription = "10 % selection - no index (tscan)                 ";          
        // Here 7698000 to 8697900 covers k = 76980 to 86979, 10,000 rows or 10 % of the default
        // 100,000.
        selOneTOneF(7698000, 8697900, "TENKTUP1", "UNIQUE2B", "B", 2);
        selOneTOneF(2708000, 3707900, "TENKTUP2", "UNIQUE2C", "C", 2);
        selOneTOneF(4431000, 5430900, "TENKTUP1", "UNIQUE2B", "B", 2);
        selOneTOneF(6441000, 7440900, "TENKTUP2", "UNIQUE2C", "C", 2);
        selOneTOneF(7593000, 8592900, "TENKTUP1", "UNIQUE2B", "B", 2);
        selOneTOneF(7853000, 8852900, "TENKTUP2", "UNIQUE2C", "C", 2);
        selOneTOneF(5911000, 6910900, "TENKTUP1", "UNIQUE2B", "B", 2);
        selOneTOneF(7488000, 8487900, "TENKTUP2", "UNIQUE2C", "C", 2);
        selOneTOneF(6325000, 7324900, "TENKTUP1", "UNIQUE2B", "B", 2);
        selOneTOneF(5793000, 6792900, "TENKTUP2", "UNIQUE2C", "C", 2);

        setStatus("10 % selection/join");
        mStmtDescription = "JoinAselB: 10 % selection/join - no index (tscan) ";       
        // Variants 1 to 4 join on UNIQUE2 with the bound UNIQUE2 < 1000000, which is k < 10,000
        // and so about 10 % of 100,000 rows; they differ in which side of the equality each table
        // stands on and which table carries the bound.
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 1, 9);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 2, 9);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 3, 9);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 4, 9);

        setStatus("Create table BPRIME");
        mStmtDescription = "create table BPRIME                               ";         
        // BPRIME is created between the join groups because queries 10, 13 and 16 join with it; it
        // holds the TENKTUP2 rows with UNIQUE2C below 1000000.
        createTableBPrime(99);

        setStatus("10 % selection/join");
        mStmtDescription = "JoinABprime: 10 % sel/join - no index (tscan, range cond. for key)";      
        // Variants 5 and 6 have no range condition: BPRIME already contains only the qualifying
        // rows, so the join size follows from BPRIME.
        selMultiTMultiF("TENKTUP1",  "BPRIME",     "", "UNIQUE2B", "UNIQUE2C", "", 5, 10);
        selMultiTMultiF("TENKTUP2",  "BPRIME",     "", "UNIQUE2C", "UNIQUE2C", "", 5, 10);
        selMultiTMultiF("TENKTUP1",  "BPRIME",     "", "UNIQUE2B", "UNIQUE2C", "", 6, 10);
        selMultiTMultiF("TENKTUP2",  "BPRIME",     "", "UNIQUE2C", "UNIQUE2C", "", 6, 10);

        setStatus("10 % selection/join");
        mStmtDescription = "JoinCselAselB: 10 % sel/join - no index (tscan)";
        // Variants 7 and 8 join three tables; ONEKTUP's UNIQUE2A runs 0 to 999,900, so every
        // ONEKTUP row can match, and the bound 1000000 sits on the second table in variant 7 and
        // on the third in variant 8.
        selMultiTMultiF("ONEKTUP",   "TENKTUP1",   "TENKTUP2", "UNIQUE2A", "UNIQUE2B", "UNIQUE2C", 7, 11); 
        selMultiTMultiF("ONEKTUP",   "TENKTUP2",   "TENKTUP1", "UNIQUE2A", "UNIQUE2C", "UNIQUE2B", 7, 11); 
        selMultiTMultiF("TENKTUP2",  "ONEKTUP",    "TENKTUP1", "UNIQUE2C", "UNIQUE2A", "UNIQUE2B", 8, 11); 
        selMultiTMultiF("TENKTUP1",  "ONEKTUP",    "TENKTUP2", "UNIQUE2B", "UNIQUE2A", "UNIQUE2C", 8, 11); 

        setStatus("1 % projection");
        mStmtDescription = "1 % projection - no index (tscan)                 ";  
        // DISTINCT over THOUSAND returns at most 1,000 rows, because fillColumn draws those values
        // from 0 to 999.
        selProjection("TENKTUP1", "THOUSANDB", 18);
        selProjection("TENKTUP2", "THOUSANDC", 18);
        selProjection("TENKTUP1", "THOUSANDB", 18);
        selProjection("TENKTUP2", "THOUSANDC", 18);

        setStatus("100 % projection");
        mStmtDescription = "100 % projection - no index (tscan)               ";        
        // With * every row is distinct, since UNIQUE2 differs per row, so this projection returns
        // the whole table.
        selProjection("TENKTUP1", "*", 19);
        selProjection("TENKTUP2", "*", 19);
        selProjection("TENKTUP1", "*", 19);
        selProjection("TENKTUP2", "*", 19);
        
        // now we analyse the function group aggregation    
        setStatus("MIN, MAX aggregation");
        mStmtDescription = "MIN, MAX aggregation - no index (tscan)           ";          
        // An empty group column means no GROUP BY clause, so each of these calls returns a single
        // row.
        selAggregate("MIN", "TENKTUP1", "UNIQUE2B", "",         20);
        selAggregate("MIN", "TENKTUP2", "UNIQUE2C", "",         20);
        selAggregate("MAX", "TENKTUP1", "UNIQUE2B", "",         20);
        selAggregate("MAX", "TENKTUP2", "UNIQUE2C", "",         20);
        mStmtDescription = "MIN, MAX aggregation group by - no index (tscan)  ";       
        // Grouping by THOUSAND gives up to 1,000 result rows, one MIN or MAX per group.
        selAggregate("MIN", "TENKTUP1", "UNIQUE2B", "THOUSANDB", 21);
        selAggregate("MIN", "TENKTUP2", "UNIQUE2C", "THOUSANDC", 21);
        selAggregate("MAX", "TENKTUP1", "UNIQUE2B", "THOUSANDB", 21);
        selAggregate("MAX", "TENKTUP2", "UNIQUE2C", "THOUSANDC", 21);

        setStatus("SUM aggregation");
        mStmtDescription = "SUM aggregation group by - no index (tscan)       ";     
        // EVEN100 holds twice a value from 0 to 49 and ODD100 that value plus 1, so each grouping
        // yields up to 50 sums.
        selAggregate("SUM", "TENKTUP1", "UNIQUE2B", "EVEN100B", 22);
        selAggregate("SUM", "TENKTUP2", "UNIQUE2C", "EVEN100C", 22);
        selAggregate("SUM", "TENKTUP1", "UNIQUE2B", "ODD100B",  22);
        selAggregate("SUM", "TENKTUP2", "UNIQUE2C", "ODD100C",  22);

        // DML functions (single SQL statements only)
        // without any index on the tables INSERT / DELETE / UPDATE

        setStatus("INSERT 1 tuple");
        mStmtDescription = "INSERT 1 tuple - no index                         ";          
        // UNIQUE2 values from 10000001 lie above the largest loaded value, 9,999,900 at 100,000
        // rows, so these tuples never share a UNIQUE2 with a loaded one.
        insertOne(10000001, "TENKTUP1", 26);
        insertOne(10000001, "TENKTUP2", 26);
        insertOne(10000002, "TENKTUP1", 26); 
        insertOne(10000002, "TENKTUP2", 26);
        insertOne(10000003, "TENKTUP1", 26); 
        insertOne(10000003, "TENKTUP2", 26);
        insertOne(10000004, "TENKTUP1", 26); 
        insertOne(10000004, "TENKTUP2", 26);
        insertOne(10000005, "TENKTUP1", 26); 
        insertOne(10000005, "TENKTUP2", 26);

        setStatus("DELETE 1 tuple");
        mStmtDescription = "DELETE 1 tuple - no index                         ";          
        // Removes exactly the tuples inserted above, leaving 10000001 to 10000005 free for the
        // following UPDATE group and, once keys exist, for the second INSERT group.
        deleteOne("TENKTUP1", "UNIQUE2B", 10000001, 27);
        deleteOne("TENKTUP2", "UNIQUE2C", 10000001, 27);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000002, 27); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000002, 27);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000003, 27); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000003, 27);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000004, 27); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000004, 27);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000005, 27); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000005, 27); 
         
        setStatus("UPDATE 1 tuple");
        mStmtDescription = "UPDATE 1 tuple - no index                         ";              
        // Moves one loaded tuple's UNIQUE2 value, for example 396900 (k = 3969), to a value above
        // the loaded range that no other row holds at this point.
        updateOne("TENKTUP1", "UNIQUE2B", 396900,  10000001, 28);
        updateOne("TENKTUP2", "UNIQUE2C", 396900,  10000001, 28);
        updateOne("TENKTUP1", "UNIQUE2B", 579900,  10000002, 28); 
        updateOne("TENKTUP2", "UNIQUE2C", 579900,  10000002, 28);
        updateOne("TENKTUP1", "UNIQUE2B", 673900,  10000003, 28); 
        updateOne("TENKTUP2", "UNIQUE2C", 673900,  10000003, 28);
        updateOne("TENKTUP1", "UNIQUE2B", 409800,  10000004, 28); 
        updateOne("TENKTUP2", "UNIQUE2C", 409800,  10000004, 28);
        updateOne("TENKTUP1", "UNIQUE2B", 845700,  10000005, 28); 
        updateOne("TENKTUP2", "UNIQUE2C", 845700,  10000005, 28); 
        
        setStatus("Reverse previous UPDATES");
        // no measurement of reverse updates
        updateOne("TENKTUP1", "UNIQUE2B", 10000001, 396900, -1);
        // Query number -1 makes updateOne skip storing a result; moving each value back restores
        // the loaded UNIQUE2 values before alterTables adds the keys.
        updateOne("TENKTUP2", "UNIQUE2C", 10000001, 396900, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000002, 579900, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000002, 579900, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000003, 673900, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000003, 673900, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000004, 409800, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000004, 409800, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000005, 845700, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000005, 845700, -1);

        // now primary keys are added to the tables
            
        setStatus("Add primary keys");
        // Keys are added after every no-index group and before the indexed groups, so the two
        // halves of the run measure the same statements with and without these access paths.
        alterTables();
        
        // now we create indices in order to perform the following tests
        // on keys and indices

        setStatus("Create INDICES");
        mStmtDescription = "Create index                                      ";          
        // pUniqueInd is empty, so these are non-unique indexes on UNIQUE1 and THOUSAND, the
        // columns the index groups below filter or group on.
        createOneIndex("TENKTUP1", "TK1UQ1",    "UNIQUE1B",  "", 103);
        createOneIndex("TENKTUP1", "TK1THOUS",  "THOUSANDB", "", 103);        
        createOneIndex("TENKTUP2", "TK2UQ1",    "UNIQUE1C",  "", 103);
        createOneIndex("TENKTUP2", "TK2THOUS",  "THOUSANDC", "", 103);
   
        setStatus("1 % selection");
        mStmtDescription = "1 % selection - key (range cond. for key)         "; 
        // Same bounds as queries 1 and 2, now on the UNIQUE2 key columns, so queries 3 and 4 pair
        // with their no-index counterparts.
        selOneTOneF(792900,  892800,  "TENKTUP1", "UNIQUE2B", "B", 3);
        selOneTOneF(473700,  573600,  "TENKTUP2", "UNIQUE2C", "C", 3);
        selOneTOneF(431800,  531700,  "TENKTUP1", "UNIQUE2B", "B", 3);
        selOneTOneF(117500,  217400,  "TENKTUP2", "UNIQUE2C", "C", 3);
        selOneTOneF(613900,  713800,  "TENKTUP1", "UNIQUE2B", "B", 3);
        selOneTOneF(394400,  494300,  "TENKTUP2", "UNIQUE2C", "C", 3);
        selOneTOneF(154600,  254500,  "TENKTUP1", "UNIQUE2B", "B", 3);
        selOneTOneF(686800,  786700,  "TENKTUP2", "UNIQUE2C", "C", 3);
        selOneTOneF(683300,  783200,  "TENKTUP1", "UNIQUE2B", "B", 3);
        selOneTOneF(298800,  398700,  "TENKTUP2", "UNIQUE2C", "C", 3);

        setStatus("10 % selection");
        mStmtDescription = "10 % selection - key (range cond. for key)        ";     
        selOneTOneF(7698000, 8697900, "TENKTUP1", "UNIQUE2B", "B", 4);
        selOneTOneF(2708000, 3707900, "TENKTUP2", "UNIQUE2C", "C", 4);
        selOneTOneF(4431000, 5430900, "TENKTUP1", "UNIQUE2B", "B", 4);
        selOneTOneF(6441000, 7440900, "TENKTUP2", "UNIQUE2C", "C", 4);
        selOneTOneF(7593000, 8592900, "TENKTUP1", "UNIQUE2B", "B", 4);
        selOneTOneF(7853000, 8852900, "TENKTUP2", "UNIQUE2C", "C", 4);
        selOneTOneF(5911000, 6910900, "TENKTUP1", "UNIQUE2B", "B", 4);
        selOneTOneF(7488000, 8487900, "TENKTUP2", "UNIQUE2C", "C", 4);
        selOneTOneF(6325000, 7324900, "TENKTUP1", "UNIQUE2B", "B", 4);
        selOneTOneF(5793000, 6792900, "TENKTUP2", "UNIQUE2C", "C", 4);
        
        setStatus("1 % selection");
        mStmtDescription = "1 % selection - index (range cond. for index)     ";         
        // UNIQUE1 is a permutation of 0 to rows - 1, so 7929 to 8928 again covers 1,000 rows, the
        // same count as the UNIQUE2 range 792900 to 892800.
        selOneTOneF(7929,  8928,  "TENKTUP1", "UNIQUE1B", "B", 5);
        selOneTOneF(4737,  5736,  "TENKTUP2", "UNIQUE1C", "C", 5);
        selOneTOneF(4318,  5317,  "TENKTUP1", "UNIQUE1B", "B", 5);
        selOneTOneF(1175,  2174,  "TENKTUP2", "UNIQUE1C", "C", 5);
        selOneTOneF(6139,  7138,  "TENKTUP1", "UNIQUE1B", "B", 5);
        selOneTOneF(3944,  4943,  "TENKTUP2", "UNIQUE1C", "C", 5);
        selOneTOneF(1546,  2545,  "TENKTUP1", "UNIQUE1B", "B", 5);
        selOneTOneF(6868,  7867,  "TENKTUP2", "UNIQUE1C", "C", 5);
        selOneTOneF(6833,  7832,  "TENKTUP1", "UNIQUE1B", "B", 5);
        selOneTOneF(2988,  3987,  "TENKTUP2", "UNIQUE1C", "C", 5);


        setStatus("10 % selection");
        mStmtDescription = "10 % selection - index (range cond. for index)    "; 
        // Each range spans 10,000 consecutive UNIQUE1 values, 10 % of 100,000 rows.
        selOneTOneF(76980, 86979, "TENKTUP1", "UNIQUE1B", "B", 6);
        selOneTOneF(27080, 37079, "TENKTUP2", "UNIQUE1C", "C", 6);
        selOneTOneF(44310, 54309, "TENKTUP1", "UNIQUE1B", "B", 6);
        selOneTOneF(64410, 74409, "TENKTUP2", "UNIQUE1C", "C", 6);
        selOneTOneF(75930, 85929, "TENKTUP1", "UNIQUE1B", "B", 6);
        selOneTOneF(78530, 88529, "TENKTUP2", "UNIQUE1C", "C", 6);
        selOneTOneF(59110, 69109, "TENKTUP1", "UNIQUE1B", "B", 6);
        selOneTOneF(74880, 84879, "TENKTUP2", "UNIQUE1C", "C", 6);
        selOneTOneF(63250, 73249, "TENKTUP1", "UNIQUE1B", "B", 6);
        selOneTOneF(57930, 67929, "TENKTUP2", "UNIQUE1C", "C", 6);

        setStatus("10 % selection/join");
        mStmtDescription = "JoinAselB: 10 % sel/join - key (tscan, join via key)"; 
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 1, 12);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 2, 12);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 3, 12);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE2B", "UNIQUE2C", "", 4, 12);

        setStatus("10 % select/join");
        mStmtDescription = "JoinAselB: 10 % sel/join - index (tscan, join via idx.)";
        // With UNIQUE1 fields the bound becomes mNumberOfRows / 10, 10,000 at the default size,
        // which keeps the 10 % selectivity of the UNIQUE2 variants.
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE1B", "UNIQUE1C", "", 1,15);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE1B", "UNIQUE1C", "", 2,15);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE1B", "UNIQUE1C", "", 3,15);
        selMultiTMultiF("TENKTUP1",  "TENKTUP2",   "", "UNIQUE1B", "UNIQUE1C", "", 4,15);

        setStatus("10 % select/join");
        mStmtDescription = "JoinABprime: 10 % sel/join - key (tscan bprime, join via key)";            
        selMultiTMultiF("TENKTUP1",  "BPRIME",   "", "UNIQUE2B", "UNIQUE2C", "", 5, 13);
        selMultiTMultiF("TENKTUP2",  "BPRIME",   "", "UNIQUE2C", "UNIQUE2C", "", 5, 13);
        selMultiTMultiF("TENKTUP1",  "BPRIME",   "", "UNIQUE2B", "UNIQUE2C", "", 6, 13);
        selMultiTMultiF("TENKTUP2",  "BPRIME",   "", "UNIQUE2C", "UNIQUE2C", "", 6, 13);

        setStatus("10 % selectivity: sel/join");
        mStmtDescription = "JoinABprime: 10 % sel/join - index (tscan bprime, join via idx.)";          
        selMultiTMultiF("TENKTUP1",  "BPRIME",   "", "UNIQUE1B", "UNIQUE1C", "", 5, 16);
        selMultiTMultiF("TENKTUP2",  "BPRIME",   "", "UNIQUE1C", "UNIQUE1C", "", 5, 16);
        selMultiTMultiF("TENKTUP1",  "BPRIME",   "", "UNIQUE1B", "UNIQUE1C", "", 6, 16);
        selMultiTMultiF("TENKTUP2",  "BPRIME",   "", "UNIQUE1C", "UNIQUE1C", "", 6, 16);

        setStatus("10 % select/join");
        mStmtDescription = "JoinCselAselB: 10 % sel/join - idx./key (tscan, join via idx./key)";
        // Same three-way joins as query 11, now with primary keys on every UNIQUE2 column.
        selMultiTMultiF("ONEKTUP",   "TENKTUP1",   "TENKTUP2", "UNIQUE2A", "UNIQUE2B", "UNIQUE2C", 7, 14); 
        selMultiTMultiF("ONEKTUP",   "TENKTUP2",   "TENKTUP1", "UNIQUE2A", "UNIQUE2C", "UNIQUE2B", 7, 14); 
        selMultiTMultiF("TENKTUP2",  "ONEKTUP",    "TENKTUP1", "UNIQUE2C", "UNIQUE2A", "UNIQUE2B", 8, 14); 
        selMultiTMultiF("TENKTUP1",  "ONEKTUP",    "TENKTUP2", "UNIQUE2B", "UNIQUE2A", "UNIQUE2C", 8, 14); 

        setStatus("10 % select/join");
        mStmtDescription = "JoinCselAselB: 10 % sel/join - index (ts, 2x join via idx.)";            
        selMultiTMultiF("ONEKTUP",   "TENKTUP1",   "TENKTUP2", "UNIQUE1A", "UNIQUE1B", "UNIQUE1C", 7, 17);
        selMultiTMultiF("ONEKTUP",   "TENKTUP2",   "TENKTUP1", "UNIQUE1A", "UNIQUE1C", "UNIQUE1B", 7, 17); 
        selMultiTMultiF("TENKTUP2",  "ONEKTUP",    "TENKTUP1", "UNIQUE1C", "UNIQUE1A", "UNIQUE1B", 8, 17); 
        selMultiTMultiF("TENKTUP1",  "ONEKTUP",    "TENKTUP2", "UNIQUE1B", "UNIQUE1A", "UNIQUE1C", 8, 17); 

        setStatus("MIN, MAX"); 
        mStmtDescription = "MIN, MAX aggregation - key (tscan)                ";            
        // Same aggregates as queries 20 and 21, now with the UNIQUE2 primary keys and the THOUSAND
        // indexes in place.
        selAggregate("MIN", "TENKTUP1", "UNIQUE2B", "",         23);
        selAggregate("MIN", "TENKTUP2", "UNIQUE2C", "",         23);
        selAggregate("MAX", "TENKTUP1", "UNIQUE2B", "",         23);
        selAggregate("MAX", "TENKTUP2", "UNIQUE2C", "",         23);
        mStmtDescription = "MIN, MAX aggr. group by - key/index (index scan)  ";             
        selAggregate("MIN", "TENKTUP1", "UNIQUE2B", "THOUSANDB", 24);
        selAggregate("MIN", "TENKTUP2", "UNIQUE2C", "THOUSANDC", 24);
        selAggregate("MAX", "TENKTUP1", "UNIQUE2B", "THOUSANDB", 24);
        selAggregate("MAX", "TENKTUP2", "UNIQUE2C", "THOUSANDC", 24);
        
        setStatus("SUM");
        mStmtDescription = "SUM aggregation group by - key/index (tscan)      ";               
        selAggregate("SUM", "TENKTUP1", "UNIQUE2B", "EVEN100B", 25);
        selAggregate("SUM", "TENKTUP2", "UNIQUE2C", "EVEN100C", 25);
        selAggregate("SUM", "TENKTUP1", "UNIQUE2B", "ODD100B",  25);
        selAggregate("SUM", "TENKTUP2", "UNIQUE2C", "ODD100C",  25);

        setStatus("INSERT");
        mStmtDescription = "INSERT 1 tuple                                    "; 
        // These inserts now run against tables with primary keys; they succeed because the DELETE
        // group and the reversed updates left 10000001 to 10000005 unused.
        insertOne(10000001, "TENKTUP1", 29);
        insertOne(10000001, "TENKTUP2", 29);
        insertOne(10000002, "TENKTUP1", 29); 
        insertOne(10000002, "TENKTUP2", 29);
        insertOne(10000003, "TENKTUP1", 29); 
        insertOne(10000003, "TENKTUP2", 29);
        insertOne(10000004, "TENKTUP1", 29); 
        insertOne(10000004, "TENKTUP2", 29);
        insertOne(10000005, "TENKTUP1", 29); 
        insertOne(10000005, "TENKTUP2", 29);

        setStatus("DELETE");
        mStmtDescription = "DELETE 1 tuple - key                              ";      
        deleteOne("TENKTUP1", "UNIQUE2B", 10000001, 30);
        deleteOne("TENKTUP2", "UNIQUE2C", 10000001, 30);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000002, 30); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000002, 30);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000003, 30); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000003, 30);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000004, 30); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000004, 30);
        deleteOne("TENKTUP1", "UNIQUE2B", 10000005, 30); 
        deleteOne("TENKTUP2", "UNIQUE2C", 10000005, 30);

        setStatus("UPDATE");
        mStmtDescription = "UPDATE 1 tuple - key                              ";              
        updateOne("TENKTUP1", "UNIQUE2B", 396900,  10000001, 31);
        updateOne("TENKTUP2", "UNIQUE2C", 396900,  10000001, 31);
        updateOne("TENKTUP1", "UNIQUE2B", 579900,  10000002, 31); 
        updateOne("TENKTUP2", "UNIQUE2C", 579900,  10000002, 31);
        updateOne("TENKTUP1", "UNIQUE2B", 673900,  10000003, 31); 
        updateOne("TENKTUP2", "UNIQUE2C", 673900,  10000003, 31);
        updateOne("TENKTUP1", "UNIQUE2B", 409800,  10000004, 31); 
        updateOne("TENKTUP2", "UNIQUE2C", 409800,  10000004, 31);
        updateOne("TENKTUP1", "UNIQUE2B", 845700,  10000005, 31); 
        updateOne("TENKTUP2", "UNIQUE2C", 845700,  10000005, 31);

        setStatus("Reverse UPDATES");
        // no measurement of reverse updates
        updateOne("TENKTUP1", "UNIQUE2B", 10000001, 396900, -1);
        updateOne("TENKTUP2", "UNIQUE2C", 10000001, 396900, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000002, 579900, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000002, 579900, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000003, 673900, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000003, 673900, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000004, 409800, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000004, 409800, -1);
        updateOne("TENKTUP1", "UNIQUE2B", 10000005, 845700, -1); 
        updateOne("TENKTUP2", "UNIQUE2C", 10000005, 845700, -1); 
        
        setStatus("UPDATE");
        mStmtDescription = "UPDATE 1 tuple - index                            ";              
        // UNIQUE1 holds 0..rows-1, so these are the UNIQUE2 values above divided by 100.
        updateOne("TENKTUP1", "UNIQUE1B", 3969,    10000001, 32);
        updateOne("TENKTUP2", "UNIQUE1C", 3969,    10000001, 32);
        updateOne("TENKTUP1", "UNIQUE1B", 5799,    10000002, 32); 
        updateOne("TENKTUP2", "UNIQUE1C", 5799,    10000002, 32);
        updateOne("TENKTUP1", "UNIQUE1B", 6739,    10000003, 32); 
        updateOne("TENKTUP2", "UNIQUE1C", 6739,    10000003, 32);
        updateOne("TENKTUP1", "UNIQUE1B", 4098,    10000004, 32); 
        updateOne("TENKTUP2", "UNIQUE1C", 4098,    10000004, 32);
        updateOne("TENKTUP1", "UNIQUE1B", 8457,    10000005, 32); 
        updateOne("TENKTUP2", "UNIQUE1C", 8457,    10000005, 32);
   
        setStatus("Reverse UPDATES"); 
        // no measurement of reverse updates
        updateOne("TENKTUP1", "UNIQUE1B", 10000001, 3969, -1);
        updateOne("TENKTUP2", "UNIQUE1C", 10000001, 3969, -1);
        updateOne("TENKTUP1", "UNIQUE1B", 10000002, 5799, -1); 
        updateOne("TENKTUP2", "UNIQUE1C", 10000002, 5799, -1);
        updateOne("TENKTUP1", "UNIQUE1B", 10000003, 6739, -1); 
        updateOne("TENKTUP2", "UNIQUE1C", 10000003, 6739, -1);
        updateOne("TENKTUP1", "UNIQUE1B", 10000004, 4098, -1); 
        updateOne("TENKTUP2", "UNIQUE1C", 10000004, 4098, -1);
        updateOne("TENKTUP1", "UNIQUE1B", 10000005, 8457, -1); 
        updateOne("TENKTUP2", "UNIQUE1C", 10000005, 8457, -1); 

        setStatus("Drop INDICES");
        mStmtDescription = "Drop index                                        ";           
        // Index drops are timed too, under query number 104; the primary keys stay in place.
        dropOneIndex("TENKTUP1", "TK1UQ1",      104);
        dropOneIndex("TENKTUP1", "TK1THOUS",    104);       
        dropOneIndex("TENKTUP2", "TK2UQ1",      104);
        dropOneIndex("TENKTUP2", "TK2THOUS",    104);
  
        // protocol user results to console and pts
    
        writeResultsToPTS();
        // Both summary writers read back RESULTS through mMainStatement, so they must run after
        // every measured step and before the finally block closes the statements.
        writeResultsToProtocol();         
    
        addGlobalMessage("run()", 'I', "End of measurements! ");

        }
        catch (Exception e)
        {
            // unexpected error
            addGlobalMessage("Method run", 'E',"Exception: " + e.getClass() +e.getMessage());
            System.out.println("Method run Exception: " + e.getClass() +e.getMessage());
        }
        finally
        {
            try
            {
                // Each try block ends at its first exception and the empty catch ignores it; the
                // three blocks run independently, so a failure while closing statements does not
                // stop the connections or the DBM session from being handled.
                mMainStatement.close();
                mExclusiveStatement.close();
                mMeasureStatement.close();
                mPrepExclusiveStatement.close();
                StorableObject.closeConnection();
            }
            catch (Exception e) {}
            try
            {
               // Connections are committed before closing, so open transactions on the
               // autocommit-off connections end with their work kept.
               mMainConnection.commit();
               mMainConnection.close();
               mExclusiveConnection.commit();
               mExclusiveConnection.close();
               mMeasureConnection.commit();
               mMeasureConnection.close();
               mPrepExclusiveConnection.commit();
               mPrepExclusiveConnection.close();
               StorableObject.closeConnection();
           }
           catch (Exception e) {}
           try
           {
               // Releases the DBM session executeDBMCmd opened; resetting the field means a later
               // executeDBMCmd would open and log on to a new one.
               mDBMan.release();
               mDBMan = null;
           }
           catch (Exception e) {}
        }
    }  //end of run method


    public static void cleanUp() throws TestCaseException {
        System.out.println("End of " + getTestClassId());
    }


    public static String getTestClassId() {
        return "WisconsinBenchmark";
    }


/**
 * Creates the benchmark tables and the RESULTS table.
 */
    private void createTables() {
        // The three benchmark tables share one layout and differ only in the column suffix A, B or
        // C; the measuring methods build column names as base name plus suffix, so any new column
        // must follow the same pattern in all three.
        try {

            // create common tables
        mMainStatement.executeUpdate("CREATE TABLE ONEKTUP (UNIQUE2A  FIXED (12),     "
                                   +"UNIQUE1A   FIXED (11),  TWOA      FIXED (1),     "
                                   +"FOURA      FIXED (1), TENA      FIXED (1),     "
                                   +"TWENTYA    FIXED (2), HUNDREDA  FIXED (3),     "
                                   +"THOUSANDA  FIXED (3), TWOTHOUSA FIXED (4),     "
                                   +"FIVETHOUSA FIXED (4), TENTHOUSA FIXED (4),     "
                                   +"ODD100A    FIXED (10), EVEN100A  FIXED (10), "
                                   +"STRINGLA  CHAR (16),     STRINGU1A  CHAR (52), "
                                   +"STRINGU2A CHAR (52),     STRING4A   CHAR (52), "
                                   +"FILLERA   CHAR (250),    UPDFILLA   CHAR (250))");
        mMainStatement.executeUpdate("CREATE TABLE TENKTUP1 (UNIQUE2B  FIXED (12),     "
                                   +"UNIQUE1B   FIXED (11), TWOB      FIXED (1),     "
                                   +"FOURB      FIXED (1), TENB      FIXED (1),     "
                                   +"TWENTYB    FIXED (2), HUNDREDB  FIXED (3),     "
                                   +"THOUSANDB  FIXED (3), TWOTHOUSB FIXED (4),     "
                                   +"FIVETHOUSB FIXED (4), TENTHOUSB FIXED (4),     "
                                   +"ODD100B    FIXED (10), EVEN100B  FIXED (10), "
                                   +"STRINGLB  CHAR (16),     STRINGU1B  CHAR (52), "
                                   +"STRINGU2B CHAR (52),     STRING4B   CHAR (52), "
                                   +"FILLERB   CHAR (250),    UPDFILLB   CHAR (250))");
        mMainStatement.executeUpdate("CREATE TABLE TENKTUP2 (UNIQUE2C  FIXED (12),     "
                                   +"UNIQUE1C   FIXED (11), TWOC      FIXED (1),     "
                                   +"FOURC      FIXED (1), TENC      FIXED (1),     "
                                   +"TWENTYC    FIXED (2), HUNDREDC  FIXED (3),     "
                                   +"THOUSANDC  FIXED (3), TWOTHOUSC FIXED (4),     "
                                   +"FIVETHOUSC FIXED (4), TENTHOUSC FIXED (4),     "
                                   +"ODD100C    FIXED (10), EVEN100C  FIXED (10), "
                                   +"STRINGLC  CHAR (16),     STRINGU1C  CHAR (52), "
                                   +"STRINGU2C CHAR (52),     STRING4C   CHAR (52), "
                                   +"FILLERC   CHAR (250),    UPDFILLC   CHAR (250))");
        // One row per measured statement is added by storeResultsInJava, and both summary writers
        // read it grouped by QUERY_NO; DATE_TIME is filled from its default because the insert
        // does not name it.
        mMainStatement.executeUpdate("CREATE TABLE RESULTS (QUERY_NO FIXED (4),  "
                                   +"STMT_CNT FIXED(4), "
                                   +"STMT_DESCRIPTION VARCHAR(100), "
                                   +" METHOD_NAME VARCHAR(32),  "
                                   +"DATE_TIME TIMESTAMP DEFAULT TIMESTAMP, "
                                   +"RUN_TIME FIXED (20),  "
                                   +"CPU_TIME FIXED (20), "
                                   +"READIO FIXED(7), "
                                   +"WRITEIO FIXED(7), "
                                   +"RESULTCNT FIXED(20), "
                                   +"VALUES_OK BOOLEAN DEFAULT FALSE)");
        printInfo(2, "createTables()","Creating benchmark tables");
        }
        catch (SQLException se) {
            // An exception skips every CREATE after the failing one; the steps that then touch a
            // missing table fail and log on their own.
            addGlobalMessage("createTables()", 'E',"SQLException: " + se.getClass() + se.getMessage());
        }
    }

    /**
     * Creates table BPRIME and fills it from TENKTUP2 (measured).
     *
     * @param pQueryNo
     */
    private void createTableBPrime (int pQueryNo)
    {
        String lSqlString = "";
        int lCPUTime = 0;
        // Fixed result count of MAX_NUMBER_ROWS / 10 = 10,000, which equals the copied rows when
        // TENKTUP2 has the default 100,000 rows, because UNIQUE2C < 1000000 keeps k < 10,000.
        int lResCount = MAX_NUMBER_ROWS / 10;
        try {

            // BPRIME reuses TENKTUP2's column names with suffix C and is created with its primary
            // key, so the key exists before the copy is inserted.
            mMainStatement.executeUpdate("CREATE TABLE BPRIME (UNIQUE2C  FIXED (12),     "
                                       +"UNIQUE1C   FIXED (11), TWOC      FIXED (1),     "
                                       +"FOURC      FIXED (1), TENC      FIXED (1),     "
                                       +"TWENTYC    FIXED (2), HUNDREDC  FIXED (3),     "
                                       +"THOUSANDC  FIXED (3), TWOTHOUSC FIXED (4),     "
                                       +"FIVETHOUSC FIXED (4), TENTHOUSC FIXED (4),     "
                                       +"ODD100C    FIXED (10), EVEN100C  FIXED (10), "
                                       +"STRINGLC  CHAR (16),     STRINGU1C  CHAR (52), "
                                       +"STRINGU2C CHAR (52),     STRING4C   CHAR (52), "
                                       +"FILLERC   CHAR (250),    UPDFILLC   CHAR (250), "
                                       +"PRIMARY KEY (UNIQUE2C))");
            mMainStatement.execute("commit");

            // fill BPRIME
            lSqlString = "INSERT INTO BPRIME SELECT * FROM TENKTUP2 WHERE TENKTUP2.UNIQUE2C < 1000000 ";
            // The statement is prepared before the timer starts, so only execution and commit fall
            // into the measured time.
            mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

            // This pair of DBM commands runs before every timed section in the class, and the
            // matching time disable command follows it, so the monitor's figures cover that one
            // step.
            executeDBMCmd("db_cons time enable");
            executeDBMCmd("db_cons reset t_cnt");
            
            // time for inserting all rows into BPRIME:

            long lStart           = System.currentTimeMillis();
                                     
            mPrepExclusiveStatement.execute();
            mPrepExclusiveConnection.commit();

            long lEnd = System.currentTimeMillis();
            long lRuntime = lEnd - lStart;
            // mMonitor.fill receives the session task ID and the wall-clock runtime; the figures
            // passed to storeResultsInJava are read from mMonitor after it, and the stored runtime
            // is getNOWRuntime() while lRuntime is only printed.
            mMonitor.fill(mPrepStatementTaskId, lRuntime);
            // The monitor's CPU time is divided by 1000 before storing; the printed summary labels
            // this column in ms.
            lCPUTime = mMonitor.getCPUTime() / 1000;
            storeResultsInJava("createTableBPRIME", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

            executeDBMCmd("db_cons time disable");
            mMonitor.clearXCONSResults();
 
            //prepared statement
            mPrepExclusiveStatement.close();
                      
            printInfo(2, "createTableBPRIME()", mStmtDescription + "Runtime: " + lRuntime + " ms");


        } catch(Exception e) {
            addGlobalMessage("createTableBPRIME()", 'E',"ERROR during CREATE or INSERT: " + e.getClass() + e.getMessage());
        }
    }


/**
 * Fills tables with benchmark data.
 */
private void fillTable(String pTableName, int pQueryNo)
{
    String lSqlString = "";
    int lCPUTime = 0;
        //first fill all integer columns into storage table according to required distribution

        fillColumn(1, mNumberOfRows); // 1 = unique1      
        // Passing mNumberOfRows as the range for column 1 gives every row a distinct UNIQUE1 from
        // 0 to rows - 1; the other ranges give each value about rows / range repeats, for example
        // 50 each for range 2000 at 100,000 rows.
        fillColumn(2, 2);             // 2 = two        
        fillColumn(3, 4);             // 3 = four       
        fillColumn(4, 10);            // 4 = ten
        fillColumn(5, 20);            // 5 = twenty
        fillColumn(6, 100);           // 6 = hundred
        fillColumn(7, 1000);          // 7 = thousand
        fillColumn(8, 2000);          // 8 = twotho

        fillColumn(9, 5000);          // 9 = fivetho
        fillColumn(10, 10000);        // 10 = tenthou
        // Columns 11 and 12 hold 0 to 49; the insert loop turns them into odd values 1 to 99 and
        // even values 0 to 98.
        fillColumn(11, 50);           // 11 = odd100
        fillColumn(12, 50);           // 12 = even100

        fillColumn(13, 4);            // number of string4 value

        //fill stringl column into storage array
        fillLikeColumn(22);

        // fillLikeColumn(22) has just drawn the STRINGL letters from all 22 letters of mAlphabet,
        // A to V.
        try
        {
            // The insert lists all 19 columns in table order; the table name is concatenated into
            // the text, so it must be one of the three tables createTables made.
            lSqlString = "insert " + pTableName + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

            executeDBMCmd("db_cons time enable");
            executeDBMCmd("db_cons reset t_cnt");

            // Timing starts after preparing the statement and covers all inserts plus the single
            // commit.
            long lStart = System.currentTimeMillis();

            // take the prepared column values from storage and insert the tuples

	        for (int k = 0; k <= (mNumberOfRows - 1); k++)
	        {
                // UNIQUE2 is k * 100, so it runs 0, 100, 200 and so on in insertion order; the
                // literal ranges in run are chosen against these values.
                mPrepExclusiveStatement.setLong(1,  (k * 100));                          // unique2a
                mPrepExclusiveStatement.setLong(2,  mStorage[k][0]);                     // unique1a
                mPrepExclusiveStatement.setLong(3,  mStorage[k][1]);                     // twoa
                mPrepExclusiveStatement.setLong(4,  mStorage[k][2]);                     // foura
                mPrepExclusiveStatement.setLong(5,  mStorage[k][3]);                     // tena
                mPrepExclusiveStatement.setLong(6,  mStorage[k][4]);                     // twentya
                mPrepExclusiveStatement.setLong(7,  mStorage[k][5]);                     // hundreda
                mPrepExclusiveStatement.setLong(8,  mStorage[k][6]);                     // thousanda
                mPrepExclusiveStatement.setLong(9,  mStorage[k][7]);                     // twotho
                mPrepExclusiveStatement.setLong(10, mStorage[k][8]);                     // fivetho
                mPrepExclusiveStatement.setLong(11, mStorage[k][9]);                     // tentho 
                mPrepExclusiveStatement.setLong(12, ((mStorage[k][10] * 2) + 1));        // odd100a
                mPrepExclusiveStatement.setLong(13, (mStorage[k][11] * 2));              // even100a

                mPrepExclusiveStatement.setString(14, mCharStorage[k]);                  // stringla

                // STRINGU1 encodes the row's UNIQUE1 value and STRINGU2 the row index k, so both
                // are unique per table but only STRINGU2 follows insertion order.
                StringBuffer lUniqueString = getScalableUniqueString ((int)mStorage[k][0]);
                mPrepExclusiveStatement.setString(15, lUniqueString.toString()); 

                lUniqueString = getScalableUniqueString (k); 
                mPrepExclusiveStatement.setString(16, lUniqueString.toString());
                mPrepExclusiveStatement.setString(17, string4[k % 4]);                   // string4, 
                mPrepExclusiveStatement.setString(18, mFillValue);                       // fillera 200 byte string
                mPrepExclusiveStatement.setString(19, " ");                              // updfilla

                mPrepExclusiveStatement.execute();

                // (k + 1) % mNumberOfRows is 0 only for the last row, so the whole table is loaded
                // in one transaction and committed once inside the timed part.
                if ((k + 1) % mNumberOfRows == 0)
                     mPrepExclusiveConnection.commit();
       		}

            long lEnd = System.currentTimeMillis();
            long lRuntime = lEnd - lStart;
            mMonitor.fill(mPrepStatementTaskId, lRuntime);
            lCPUTime = mMonitor.getCPUTime() / 1000;
            // The stored result count is mNumberOfRows; an exception inside the loop leaves
            // through the catch, and then no result is stored for this load.
            storeResultsInJava("Ins"+ pTableName, pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, mNumberOfRows, mPrepStatementTaskId, mStmtDescription);

            executeDBMCmd("db_cons time disable");
            mMonitor.clearXCONSResults();
 
            //prepared statement
            mPrepExclusiveStatement.close();
                      
            printInfo(2, "fillTable()", mStmtDescription + "Runtime: " + lRuntime + " ms");


        } catch(Exception e) {
            addGlobalMessage("fillTable(" + pTableName + ")", 'E',"ERROR: " + e.getClass() + e.getMessage());
        }
}


/**
 * Deletes by equality on one column and records a fixed result count of 1, whatever the DELETE
 * removes; run uses it for the UNIQUE2 values from 10000001 that insertOne added.
 */
public void deleteOne (String pTab, String pFieldName, long pFieldVal, int pQueryNo)
{
    String lSqlString = "";
    
    try
    {
        int lResCount = 1;
        // The value is concatenated into the SQL text, so a new parameterless statement is
        // prepared for every call.
        lSqlString =  "DELETE FROM " + pTab
                      + " WHERE " + pFieldName + " = " + pFieldVal;

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();
        
        // The commit is inside the timed part, as in every measured DML method here.
        mPrepExclusiveStatement.executeUpdate();
        mPrepExclusiveConnection.commit();

        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        int lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("deleteOne", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "deleteOne()", mStmtDescription + "Runtime " + lRuntime + " ms");
    } catch (Exception e) {
        addGlobalMessage("deleteOne()", 'E',"ERROR during DELETE: " + e.getClass() + e.getMessage());

        System.out.println("deleteOne() -- ERROR during DELETE: " + e.getClass() + e.getMessage());   // Debug
    }

}


/**
 * Runs SELECT DISTINCT over one column or *, fetches every row and counts them; for * all columns
 * are read by name with a suffix derived from the table, while a named column is read on its own.
 */
private void selProjection (String pTab, String pField, int pQueryNo)
{
    String lSqlString = "";
    int lCPUTime = 0;
    int lResCount = 0;

    ResultSet rs = null;

    try
    {
        String lEnding1 = "";

        if (pField == "*")
        {
            if (pTab == "TENKTUP1")
                lEnding1 = "B";
            else if (pTab == "TENKTUP2")
                lEnding1 = "C";
            else
                printInfo(2, "selProjection()", "Wrong table name used in projection!");
        }

        lSqlString = "SELECT DISTINCT " + pField + " FROM   " + pTab;

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();

        rs = mPrepExclusiveStatement.executeQuery();

        while (rs.next())
        {
            // Length 1 stands for *: every column except STRINGL and UPDFILL is read so the data
            // is moved to the client; a longer pField is read as a single column.
            if (pField.length() == 1)
            {
               rs.getLong("UNIQUE2"   + lEnding1);   
               rs.getLong("UNIQUE1"   + lEnding1);   
               rs.getLong("TWO"       + lEnding1);   
               rs.getLong("FOUR"      + lEnding1);   
               rs.getLong("TEN"       + lEnding1);   
               rs.getLong("TWENTY"    + lEnding1);   
               rs.getLong("HUNDRED"   + lEnding1);   
               rs.getLong("THOUSAND"  + lEnding1);   
               rs.getLong("TWOTHOUS"  + lEnding1);   
               rs.getLong("FIVETHOUS" + lEnding1);   
               rs.getLong("TENTHOUS"  + lEnding1);   
               rs.getLong("ODD100"    + lEnding1);   
               rs.getLong("EVEN100"   + lEnding1);   
               rs.getString("STRINGU1" + lEnding1);  
               rs.getString("STRINGU2" + lEnding1);  
               rs.getString("STRING4"  + lEnding1);  
               rs.getString("FILLER"   + lEnding1);  
           }
           else if (pField.length() > 1)
              rs.getLong(pField);

            lResCount++;        //fetchback to client
        }

        // The commit is part of the timed section here as well, so ending the read transaction
        // counts toward the runtime.
        mPrepExclusiveConnection.commit();

        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("selProjection", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "selProjection()", mStmtDescription + "Runtime: " + lRuntime + " ms");
    }
    catch (Exception e)
    {
        addGlobalMessage("selProjection()", 'E',"ERROR during FETCH: " + e.getClass() +e.getMessage());

        System.out.println("WisconsinBenchmark: selProjection() -- ERROR during FETCH: " + e.getClass() + e.getMessage());
    }

}


/**
 * Inserts one row into table "TENKTUP1"
 */
private void tenkt1Insert (long pUnique2, long pUnique1)
{
    // Single-row insert into TENKTUP1 where only the two unique values come from the caller; the
    // other columns get constants and the last column the literal blank.
    String lSqlString = "INSERT INTO TENKTUP1 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, ?, ' ')";
    
try
{
    mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

    // Set row field values

    mPrepExclusiveStatement.setLong(1, pUnique2);
    mPrepExclusiveStatement.setLong(2, pUnique1);                                         // unique1b
    mPrepExclusiveStatement.setLong(3, 0);      // twob
    mPrepExclusiveStatement.setLong(4, 0);      // fourb
    mPrepExclusiveStatement.setLong(5, 0);      // tenb
    mPrepExclusiveStatement.setLong(6, 0);      // twentyb
    mPrepExclusiveStatement.setLong(7, 0);      // hundredb
    mPrepExclusiveStatement.setLong(8, 0);      // thousandb
    mPrepExclusiveStatement.setLong(9, 0);      // twothousb
    mPrepExclusiveStatement.setLong(10, 0);     // fivethousb
    mPrepExclusiveStatement.setLong(11, 0);     // tenthousb
    mPrepExclusiveStatement.setLong(12, 1);     // odd100b
    mPrepExclusiveStatement.setLong(13, 2);     // even100b

    mPrepExclusiveStatement.setString(14, "lStringl");    // stringlb
    mPrepExclusiveStatement.setString(15, "lStringu1");   // stringu1b
    mPrepExclusiveStatement.setString(16, "lStringu2");   // stringu2b
    mPrepExclusiveStatement.setString(17, "lString4");    // string4b
    mPrepExclusiveStatement.setString(18, "mFillValue");   // fillerb

    // No commit here: mPrepExclusiveConnection has autocommit off, so the row stays in that
    // connection's open transaction until the next commit on it, and nothing is timed or stored.
    mPrepExclusiveStatement.executeUpdate();
    
} catch(SQLException se) {
    addGlobalMessage("tenkt1Insert()", 'E',"ERROR during INSERT: " + se.getClass() + se.getMessage());
    System.out.println("tenkt1Insert() -- ERROR during INSERT: " + se.getClass() + se.getMessage());
}

}



/**
 * Selects the row of TENKTUP1 with the given UNIQUE2B value.
 *
 * @param pUnique2
 */
private void tenkt1Seldir (long pUnique2)
{
    // Reads every column of the matching row by name without keeping the values; nothing is timed,
    // stored or committed.
    String lSqlString
        = "SELECT * FROM TENKTUP1 WHERE UNIQUE2B = " + pUnique2;

    try
    {
        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        ResultSet rs = mPrepExclusiveStatement.executeQuery();
   
        while (rs.next())
        {
              rs.getLong("UNIQUE2B");
              rs.getLong("UNIQUE1B");
              rs.getLong("TWOB");
              rs.getLong("FOURB");
              rs.getLong("TENB");
              rs.getLong("TWENTYB");
              rs.getLong("HUNDREDB");
              rs.getLong("THOUSANDB");
              rs.getLong("TWOTHOUSB");
              rs.getLong("FIVETHOUSB");
              rs.getLong("TENTHOUSB");
              rs.getLong("ODD100B");
              rs.getLong("EVEN100B");
              rs.getString("STRINGLB");
              rs.getString("STRINGU1B");
              rs.getString("STRINGU2B");
              rs.getString("STRING4B");
              rs.getString("FILLERB");
        }

    } catch(SQLException se) {
        addGlobalMessage("tenkt1Seldir()", 'E',"ERROR during SELECT: " + se.getClass() + se.getMessage());
        System.out.println("tenkt1Seldir() -- ERROR during SELECT: " + se.getClass() + se.getMessage());
    }
}


private void tenkt1Update (long pUnique2, long pUnique1, long pHundred, String pString4)
{
    // Sets UNIQUE1B, HUNDREDB and STRING4B of the row with the given UNIQUE2B; pString4 is placed
    // between single quotes directly in the SQL text.
    String lSqlString = new String ("UPDATE TENKTUP1 "
                                    + "SET UNIQUE1B = " + pUnique1 + ", "
                                    + "HUNDREDB = " + pHundred + ", "
                                    + "STRING4B = '" + pString4 + "' "
                                    + "WHERE UNIQUE2B = " + pUnique2);

try
{
    mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);
  
    // Like the other TENKTUP1 helpers it neither times, stores a result nor commits.
    mPrepExclusiveStatement.executeUpdate();
        
} catch(SQLException se) {
    addGlobalMessage("tenkt1Update()", 'E',"ERROR during UPDATE: " + se.getClass() + se.getMessage());
    System.out.println("tenkt1Update() -- ERROR during UPDATE: " + se.getClass() + se.getMessage());
}
}


private void tenkt1Delete (long pUnique2)
{
    // Removes the TENKTUP1 row with the given UNIQUE2B, without timing, storing or committing.
    String lSqlString
        = new String ("DELETE FROM TENKTUP1 "
                      + "WHERE UNIQUE2B = " + pUnique2);

try
{
    mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);
  
    mPrepExclusiveStatement.executeUpdate();
        
} catch(SQLException se) {
    addGlobalMessage("tenkt1Delete()", 'E',"ERROR during DELETE: " + se.getClass() +se.getMessage());
    System.out.println("tenkt1Delete() -- ERROR during DELETE: " + se.getClass() + se.getMessage());
}

}



private void updateOne (String pTab, String pFieldName, long pFieldVal, long pNewVal, int pQueryNo)
{
    String lSqlString = "";
    
    try
    {

        int lResCount = 1;
        // The same column is both set and tested, so a call moves one value: ("TENKTUP1",
        // "UNIQUE2B", 396900, 10000001, 28) gives UPDATE TENKTUP1 SET UNIQUE2B = 10000001 WHERE
        // UNIQUE2B = 396900, and swapping the two values reverses it. The result count is fixed at
        // 1.
        lSqlString =  "UPDATE " + pTab
                      + " SET " + pFieldName + " = " + pNewVal
                      + " WHERE " + pFieldName + " = " + pFieldVal;
        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();

        mPrepExclusiveStatement.executeUpdate();
        mPrepExclusiveConnection.commit();

        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        int lCPUTime = mMonitor.getCPUTime() / 1000;
        if (pQueryNo != -1)                 // -1: not stored as a result
        {
           storeResultsInJava("updateOne", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);
        }
        // Disabling and clearing also run for -1 calls, so the monitor is reset before the next
        // measured step either way.
        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "updateOne()", mStmtDescription + "Runtime " + lRuntime + " ms");

    } catch (Exception e) {
        addGlobalMessage("updateOne()", 'E',"ERROR during UPDATE: " + e.getClass() + e.getMessage());

        System.out.println("updateOne() -- ERROR during UPDATE: " + e.getClass() + e.getMessage());
    }
}


/**
 * selects one to one tuples, selection percentage defined by indices pBeginRange and pEndRange
 * and complying with field specific data range
 */
private void selOneTOneF (long pBeginRange, long pEndRange, String pTable, String pField, String pEnding, int pQueryNo)
{
    String lSqlString = "";
    int lCPUTime = 0;
    int lResCount = 0;

    ResultSet rs = null;

    try
    {
        // Example: (792900, 892800, "TENKTUP1", "UNIQUE2B", "B", 1) gives SELECT * FROM TENKTUP1
        // WHERE TENKTUP1.UNIQUE2B BETWEEN 792900 AND 892800, and BETWEEN includes both bounds.
        lSqlString = new String ("SELECT * FROM   " + pTable
                                 + " WHERE " + pTable + "." + pField + " BETWEEN " + pBeginRange
                                 + " AND " + pEndRange + "");

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();
          
        // fetch and receive data, data is not pushed anywhere

        rs = mPrepExclusiveStatement.executeQuery();

        while (rs.next())
        {
              // pEnding must be the table's column suffix, B or C; an unknown column name makes
              // getLong throw, which ends the method in its catch before any result is stored.
              rs.getLong("UNIQUE2"   + pEnding);   
              rs.getLong("UNIQUE1"   + pEnding);   
              rs.getLong("TWO"       + pEnding);   
              rs.getLong("FOUR"      + pEnding);   
              rs.getLong("TEN"       + pEnding);   
              rs.getLong("TWENTY"    + pEnding);   
              rs.getLong("HUNDRED"   + pEnding);   
              rs.getLong("THOUSAND"  + pEnding);   
              rs.getLong("TWOTHOUS"  + pEnding);   
              rs.getLong("FIVETHOUS" + pEnding);   
              rs.getLong("TENTHOUS"  + pEnding);   
              rs.getLong("ODD100"    + pEnding);   
              rs.getLong("EVEN100"   + pEnding);   
              rs.getString("STRINGU1" + pEnding);  
              rs.getString("STRINGU2" + pEnding);  
              rs.getString("STRING4"  + pEnding);  
              rs.getString("FILLER"   + pEnding);  
            
              lResCount++;        //fetchback to client
        }

        mPrepExclusiveConnection.commit();

        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("selOneTOneF", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "selOneTOneF()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    }
    catch (Exception e)
    {
        addGlobalMessage("selOneTOneF()", 'E',"ERROR during FETCH: " + e.getClass() +e.getMessage());

        System.out.println("WisconsinBenchmark: selOneTOneF() -- ERROR during FETCH: " + e.getClass() + e.getMessage());
    }
}


private void selMultiTMultiF (String pTab1, String pTab2, String pTab3, String pField1,
                              String pField2, String pField3, int pCallNo, int pQueryNo)
{
    String lSqlString = "";
    int lCPUTime = 0;
    int lResCount = 0;

    ResultSet rs  =  null;

    try
    {
        // The suffix is the last character of each field name, so UNIQUE2B gives B; it picks which
        // table's columns are read from each joined row.
        String lEnding1 = pField1.substring(pField1.length()-1, pField1.length());
        String lEnding2 = pField2.substring(pField2.length()-1, pField2.length());
        String lEnding3 = "";

        // An empty pField3 marks a two-table join; lEnding3 then stays empty and the third read
        // block is skipped.
        if (pField3.length() != 0)
            lEnding3 = pField3.substring(pField3.length()-1, pField3.length());

        // join statement variant selected by pCallNo

        // UNIQUE1 holds 0..rows-1, so its 10 % bound for variants 1 to 4 is a tenth of the row count.
        String lBound = pField1.startsWith("UNIQUE1") ? String.valueOf(mNumberOfRows / 10) : "1000000";

        // Exactly one branch matches pCallNo; a number outside 1 to 8 leaves lSqlString empty.
        // Variants 1 to 4 use lBound, while 5 and 6 have no range and 7 and 8 keep the literal
        // 1000000.
        if (pCallNo == 1)
            lSqlString = new String ("SELECT  * FROM   " + pTab1 + ", " + pTab2
                                     + " WHERE (" + pTab1 + "." + pField1 + " = " + pTab2 + "." + pField2 + ")"
                                     + " AND  (" + pTab2 + "." + pField2 + " < " + lBound + " )");
        if (pCallNo == 2)
            lSqlString = new String ("SELECT * FROM   " + pTab1 +  ", " + pTab2
                                     + " WHERE (" + pTab2 + "." + pField2 + " = " + pTab1 + "." + pField1 + ")"
                                     + " AND  (" + pTab2 + "." + pField2 + " < " + lBound + " )");
        if (pCallNo == 3)
            lSqlString = new String ("SELECT * FROM   " + pTab1 +  ", " + pTab2
                                     + " WHERE (" +  pTab1 + "." + pField1 + " = " + pTab2 + "." + pField2 + ")"
                                     + " AND  (" + pTab1 + "." + pField1 + " < " + lBound + " )");
        if (pCallNo == 4)
            lSqlString = new String ("SELECT * FROM   " + pTab1 + ", " + pTab2
                                     + " WHERE (" + pTab2 + "." + pField2 + " = " + pTab1 + "." + pField1 + ")"
                                     + " AND  (" + pTab1 + "." + pField1 + " < " + lBound + " )");
        if (pCallNo == 5)
            lSqlString = new String ("SELECT * FROM   " + pTab1 + ", " + pTab2 + " WHERE (" + pTab1 + "." + pField1 + " = " + pTab2 + "." + pField2 + ")");
        if (pCallNo == 6)
            lSqlString = new String ("SELECT * FROM   " + pTab1 + ", " + pTab2 + " WHERE (" + pTab2 + "." + pField2 + " = " + pTab1 + "." + pField1 + ")");
        if (pCallNo == 7)
            lSqlString = new String ("SELECT * FROM   " + pTab1 + ", " + pTab2 + ", " + pTab3
                                     + " WHERE (" + pTab1 + "." + pField1 + " = " + pTab2 + "." + pField2 + ")"
                                     + " AND   (" + pTab2 + "." + pField2 + " = " + pTab3 + "." + pField3 + ")"
                                     + " AND   (" + pTab2 + "." + pField2 + " < 1000000 )");
        if (pCallNo == 8)
            lSqlString = new String ("SELECT * FROM   " + pTab1 + ", " + pTab2 + ", " + pTab3
                                     + " WHERE (" + pTab1 + "." + pField1 + " = " + pTab2 + "." + pField2 + ")"
                                     + " AND   (" + pTab2 + "." + pField2 + " = " + pTab3 + "." + pField3 + ")"
                                     + " AND   (" + pTab3 + "." + pField3 + " < 1000000 )");

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();
          
        // fetch and receive data, data is not pushed anywhere

        rs = mPrepExclusiveStatement.executeQuery();

        // Every selected column of each joined table is read by name to pull the whole joined row
        // to the client.
        while (rs.next())
        {
          rs.getLong("UNIQUE2"   + lEnding1);   
          rs.getLong("UNIQUE1"   + lEnding1);   
          rs.getLong("TWO"       + lEnding1);   
          rs.getLong("FOUR"      + lEnding1);   
          rs.getLong("TEN"       + lEnding1);   
          rs.getLong("TWENTY"    + lEnding1);   
          rs.getLong("HUNDRED"   + lEnding1);   
          rs.getLong("THOUSAND"  + lEnding1);   
          rs.getLong("TWOTHOUS"  + lEnding1);   
          rs.getLong("FIVETHOUS" + lEnding1);   
          rs.getLong("TENTHOUS"  + lEnding1);   
          rs.getLong("ODD100"    + lEnding1);   
          rs.getLong("EVEN100"   + lEnding1);   
          rs.getString("STRINGU1" + lEnding1);  
          rs.getString("STRINGU2" + lEnding1);  
          rs.getString("STRING4"  + lEnding1);  
          rs.getString("FILLER"   + lEnding1);  
          
          rs.getLong("UNIQUE2"   + lEnding2);   
          rs.getLong("UNIQUE1"   + lEnding2);   
          rs.getLong("TWO"       + lEnding2);   
          rs.getLong("FOUR"      + lEnding2);   
          rs.getLong("TEN"       + lEnding2);   
          rs.getLong("TWENTY"    + lEnding2);   
          rs.getLong("HUNDRED"   + lEnding2);   
          rs.getLong("THOUSAND"  + lEnding2);   
          rs.getLong("TWOTHOUS"  + lEnding2);   
          rs.getLong("FIVETHOUS" + lEnding2);   
          rs.getLong("TENTHOUS"  + lEnding2);   
          rs.getLong("ODD100"    + lEnding2);   
          rs.getLong("EVEN100"   + lEnding2);   
          rs.getString("STRINGU1" + lEnding2);  
          rs.getString("STRINGU2" + lEnding2);  
          rs.getString("STRING4"  + lEnding2);  
          rs.getString("FILLER"   + lEnding2);  

          // The third block runs only for the three-table variants 7 and 8, which pass a non-empty
          // pTab3.
          if (pTab3.length() != 0)
          {
             rs.getLong("UNIQUE2"   + lEnding3);   
             rs.getLong("UNIQUE1"   + lEnding3);   
             rs.getLong("TWO"       + lEnding3);   
             rs.getLong("FOUR"      + lEnding3);   
             rs.getLong("TEN"       + lEnding3);   
             rs.getLong("TWENTY"    + lEnding3);   
             rs.getLong("HUNDRED"   + lEnding3);   
             rs.getLong("THOUSAND"  + lEnding3);   
             rs.getLong("TWOTHOUS"  + lEnding3);   
             rs.getLong("FIVETHOUS" + lEnding3);   
             rs.getLong("TENTHOUS"  + lEnding3);   
             rs.getLong("ODD100"    + lEnding3);   
             rs.getLong("EVEN100"   + lEnding3);   
             rs.getString("STRINGU1" + lEnding3);  
             rs.getString("STRINGU2" + lEnding3);  
             rs.getString("STRING4"  + lEnding3);  
             rs.getString("FILLER"   + lEnding3);  
          }
            
            lResCount++;        //fetchback to client
        }

        mPrepExclusiveConnection.commit();

        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("selMultiTMultiF", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "selMultiTMultiF()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    }
    catch (Exception e)
    {
        addGlobalMessage("selMultiTMultiF()", 'E',"ERROR during FETCH: " + e.getClass() +e.getMessage());

        System.out.println("selMultiTMultiF() -- ERROR during FETCH: " + e.getClass() + e.getMessage());
    }

}


private void selAggregate (String pAggrFct, String pTab, String pFieldSel, String pFieldGrp, int pQueryNo)
{
    String lSqlString = "";
    int lCPUTime = 0;
    int lResCount = 0;
    ResultSet rs   = null;

    try
    {
          // Example: ("SUM", "TENKTUP1", "UNIQUE2B", "EVEN100B", 22) gives SELECT SUM
          // (TENKTUP1.UNIQUE2B) FROM TENKTUP1 group by TENKTUP1.EVEN100B.
          lSqlString = new String ("SELECT " + pAggrFct + " (" + pTab + "." + pFieldSel
                                   + ") FROM   " + pTab);

          if (pFieldGrp != "")
              lSqlString = lSqlString + " group by " + pTab + "." + pFieldGrp;

          mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

          executeDBMCmd("db_cons time enable");
          executeDBMCmd("db_cons reset t_cnt");

          long lStart = System.currentTimeMillis();
          
          // fetch and receive data, data is not pushed anywhere

          rs = mPrepExclusiveStatement.executeQuery();

          while (rs.next())
          {
              // The aggregate has no alias, so its value is read under the column name
              // EXPRESSION1; adding an alias to the SQL would require changing this name.
              rs.getLong("EXPRESSION1");
              lResCount++;        //fetchback to client           
          }

          mPrepExclusiveConnection.commit();

          long lEnd = System.currentTimeMillis();
          long lRuntime = lEnd - lStart;
          mMonitor.fill(mPrepStatementTaskId, lRuntime);
          lCPUTime = mMonitor.getCPUTime() / 1000;
          storeResultsInJava("selAggregate", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

          executeDBMCmd("db_cons time disable");
          mMonitor.clearXCONSResults();
 
          //prepared statement
          mPrepExclusiveStatement.close();
                      
          printInfo(2, "selAggregate()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    } catch (Exception e) {
          addGlobalMessage("selAggregate()", 'E',"ERROR during FETCH: " + e.getClass() + e.getMessage());

          System.out.println("selAggregate() -- ERROR during FETCH: " + e.getClass() + e.getMessage());

    }
}


/**
 * Left-aligns str in a field of len characters: paddTo("abc", 5) gives "abc  ", and a longer
 * string is cut to its first len characters, so paddTo("abcdef", 4) gives "abcd".
 */
private String paddTo(String str, int len)
{
        int l;
        l = str.length();
      
        if (l < len)
        {
            char[] ca = new char[len-l];
            Arrays.fill(ca, ' ');
            return (str + new String(ca));
        }
        else if (l == len)
        {
            return str;
        }
        else 
            return str.substring (0, len);

}


/**
 * Writes results in PTS database. For performance reasons this is
 * done at the very end of the test run.
*/
private void writeResultsToPTS()
{

  Object      lColumn = "";
  String      lValue  = "";

  long        lQueryNo = 0;
  long        lAvgRuntime = 0;
  long        lAvgCPUTime = 0;
  long        lAvgReadIO = 0;
  long        lAvgWriteIO = 0;
  String      lStmtDesc = "";
  int         lExecutionCount = 0;

  String      lSql  = "";

  Enumeration lContentsOneRecord = null;
  Statement   lStmt = null;

  try
  {
      lStmt = StorableObject.getConnection().createStatement();

      // Index 0 is never filled because storeResultsInJava increments the counter first; null
      // slots are skipped.
      for (int i=0; i <= mStatementCounter; i++)
      {
          if (mResults[i] != null)
          {
              // Each record becomes INSERT wisc_results set col = value, ...; string values were
              // quoted when stored, so they are pasted as they stand, and the trailing ", " is cut
              // off before execution.
              Properties lOneResultRecord = (Properties) mResults[i].clone();
              lContentsOneRecord = lOneResultRecord.propertyNames();
              lSql =    "INSERT wisc_results set ";

              while(lContentsOneRecord.hasMoreElements())
              {
                  lColumn = lContentsOneRecord.nextElement();
                  lValue  = lOneResultRecord.getProperty(lColumn.toString());
                  lSql = lSql + lColumn + " = " + lValue + ", ";
              }
                                                              // cut off of last ", "
              lSql = lSql.substring(0, lSql.length()-2);
              lStmt.executeUpdate(lSql);
              StorableObject.getConnection().commit();
  
              lSql = "";
          }
      }

      // build up wisc_result_summary
      // build results up over existing results table
      for (int j=0; j<=MAXSTMT_GROUPS; j++)
      {

          // Summaries come from the RESULTS table rather than from mResults, with one SELECT per
          // query number from 0 to MAXSTMT_GROUPS.
          ResultSet rs = mMainStatement.executeQuery("SELECT * FROM RESULTS WHERE QUERY_NO = " + j);

          while(rs.next())
          {
              lQueryNo        = rs.getLong("QUERY_NO");
              lStmtDesc       = rs.getString("STMT_DESCRIPTION");
              lAvgRuntime    += rs.getLong("RUN_TIME");
              lAvgCPUTime    += rs.getLong("CPU_TIME");
              lAvgReadIO     += rs.getLong("READIO");
              lAvgWriteIO    += rs.getLong("WRITEIO");
              rs.getLong("RESULTCNT");
              // The sums cover every row of the query number while the divisor counts rows with
              // VALUES_OK true; storeResultsInJava writes TRUE for each row, so both cover the
              // same rows.
              if (rs.getBoolean("VALUES_OK"))
                  lExecutionCount += 1;
          }

          // Query numbers without rows are skipped; the description and query number written come
          // from the last row read for the group.
          if (lExecutionCount != 0)
          {
              // Integer averages: runtimes 10, 12, 11 and 13 sum to 46, and 46 / 4 gives 11.
              lAvgRuntime /= lExecutionCount;
              lAvgCPUTime /= lExecutionCount;
              lAvgReadIO  /= lExecutionCount;
              lAvgWriteIO /= lExecutionCount;
            
              // INSERT ALL
              lSql =    "INSERT wisc_result_summary set " + "testrun_id = " + mTestRunId + ", " 
                      + "query_no = " + lQueryNo + ", "
                      + "stmt_description = '" + lStmtDesc + "', "
                      + "avg_runtime = " + lAvgRuntime + ", "
                      + "avg_cputime = " + lAvgCPUTime + ", "
                      + "avg_readio = " + lAvgReadIO + ", "
                      + "avg_writeio = " + lAvgWriteIO + ", "
                      + "number_executions = " +  lExecutionCount;

              lStmt.executeUpdate(lSql);
              StorableObject.getConnection().commit();
          }

          // The accumulators are declared outside the loop, so they are reset here before the next
          // query number.
          lSql = "";
          lExecutionCount = 0;
          lAvgRuntime = 0;
          lAvgCPUTime = 0;
          lAvgReadIO = 0;
          lAvgWriteIO = 0;

      } // for j-loop
  } // try
  catch (Exception e)
  {
      addGlobalMessage("writeResultsToPTS()", 'E',"ERROR while storing results: " +e.getClass() +e.getMessage());
      System.out.println("writeResultsToPTS() -- ERROR while storing results: " + e.getClass() + e.getMessage());
  }
} //end of method


/**
 * Writes a result summary to the protocol. For performance reasons this is
 * done at the very end of the test run.
 */
private void writeResultsToProtocol()
{
   long  lQueryNo = 0;
   long  lResultCnt = 0;
   long  lAvgRuntime = 0;
   long  lAvgCPUTime = 0;
   long  lAvgReadIO = 0;
   long  lAvgWriteIO = 0;
   String lStmtDesc = "";
   int  lExecutionCount = 0;

   StringBuffer lOutString = new StringBuffer();
   StringBuffer lLine;

   try
   {
       // build results up over existing results table
       lOutString.append("MACHINE INFO: CPUs       : "+mDefResult.getProperty("cpu_count".toString())+"\n");
       // cpu_count and main_memory are set only by getMachineInfo; for a missing key
       // Properties.getProperty returns null, which the concatenation prints as null.
       lOutString.append("                 Main Memory: "+mDefResult.getProperty("main_memory".toString())+" KB \n");
       lOutString.append("----------------------------------------------------------- \n");
       lOutString.append("RESULT SUMMAY: \n");
       lOutString.append("----------------------------------------------------------------------------------------------------------------- \n");
       lOutString.append("query    statement description                       runtime (ms) cputime (ms) readIO  writeIO  # execs  # records \n");
       lOutString.append("----------------------------------------------------------------------------------------------------------------- \n");

       for (int j=0; j<=MAXSTMT_GROUPS; j++)
       {
           ResultSet rs = mMainStatement.executeQuery("SELECT * FROM RESULTS WHERE QUERY_NO = " + j);

           while(rs.next())
           {
               lQueryNo = rs.getLong("QUERY_NO");
               lStmtDesc = rs.getString("STMT_DESCRIPTION");
               lAvgRuntime += rs.getLong("RUN_TIME");
               lAvgCPUTime += rs.getLong("CPU_TIME");
               lAvgReadIO += rs.getLong("READIO");
               lAvgWriteIO += rs.getLong("WRITEIO");
               lResultCnt = rs.getLong("RESULTCNT");
               // Unlike writeResultsToPTS every row counts here, and lResultCnt keeps the last
               // row's count rather than a sum or average.
               lExecutionCount += 1;
           }

           if (lExecutionCount != 0)
           {
               lAvgRuntime /= lExecutionCount;
               lAvgCPUTime /= lExecutionCount;
               lAvgReadIO  /= lExecutionCount;
               lAvgWriteIO /= lExecutionCount;
            
               // Field widths match the header: 3 for the query number, 45 for the description,
               // then 12, 13, 8, 8, 9 and 8, all right-aligned by paddToRightJustified.
               lLine = new StringBuffer(paddToRightJustified(String.valueOf(lQueryNo),3)+"   "+paddTo(lStmtDesc, 45));
               lLine = lLine.append(paddToRightJustified(String.valueOf(lAvgRuntime),12));
               lLine = lLine.append(paddToRightJustified(String.valueOf(lAvgCPUTime),13));
               lLine = lLine.append(paddToRightJustified(String.valueOf(lAvgReadIO),8));
               lLine = lLine.append(paddToRightJustified(String.valueOf(lAvgWriteIO),8));
               lLine = lLine.append(paddToRightJustified(String.valueOf(lExecutionCount),9));
               lLine = lLine.append(paddToRightJustified(String.valueOf(lResultCnt),8));

               lOutString.append(lLine + "\n");
           }

           lExecutionCount = 0;
           lAvgRuntime = 0;
           lAvgCPUTime = 0;
           lAvgReadIO = 0;
           lAvgWriteIO = 0;
           lResultCnt = 0;

       } // for j-loop

       // The whole table is emitted as one level-2 printInfo message.
       printInfo(2, "RESULT SUMMARY: ", lOutString.toString());
   }
   catch (Exception e) {

        addGlobalMessage("writeResultsToProtocol()", 'E',"ERROR: " + e.getClass() + e.getMessage());
        System.out.println("writeResultsToProtocol() -- ERROR: " + e.getClass() + e.getMessage());
   }

} // end of writeResultsToProtocol()


/**
 *  Inserts rows into table CHAR250
 */
private void insertChar250 (String pFillString250, int pQueryNo)
{
    String lSqlString = "";
    int lResCount = 0;
    int lCPUTime = 0;
    
    try
    {
        lResCount = 0;
        // All sixteen string columns get the same value; CHAR250 is not among the tables
        // createTables makes, so it must already exist.
        lSqlString = "INSERT INTO CHAR250 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);
        
        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        //time measurement	
        long lStart = System.currentTimeMillis();
     
        // Rows are numbered 1 to mNumberOfStringRows, one executeUpdate each, and committed once
        // at the end inside the timed part.
        for (long lTitle=1; lTitle <= mNumberOfStringRows; lTitle += 1)
        {
            mPrepExclusiveStatement.setLong (1, lTitle);
            mPrepExclusiveStatement.setString (2, pFillString250);
            mPrepExclusiveStatement.setString (3, pFillString250);
            mPrepExclusiveStatement.setString (4, pFillString250);
            mPrepExclusiveStatement.setString (5, pFillString250);
            mPrepExclusiveStatement.setString (6, pFillString250);
            mPrepExclusiveStatement.setString (7, pFillString250);
            mPrepExclusiveStatement.setString (8, pFillString250);
            mPrepExclusiveStatement.setString (9, pFillString250);
            mPrepExclusiveStatement.setString (10, pFillString250);
            mPrepExclusiveStatement.setString (11, pFillString250);
            mPrepExclusiveStatement.setString (12, pFillString250);
            mPrepExclusiveStatement.setString (13, pFillString250);
            mPrepExclusiveStatement.setString (14, pFillString250);
            mPrepExclusiveStatement.setString (15, pFillString250);
            mPrepExclusiveStatement.setString (16, pFillString250);
            mPrepExclusiveStatement.setString (17, pFillString250);
    
            mPrepExclusiveStatement.executeUpdate();
            lResCount++;
        }

        mPrepExclusiveConnection.commit();

        //time measurement
        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("insertChar250", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();

        //prepared statement
        mPrepExclusiveStatement.close();

        printInfo(2, "insertChar250()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    }
    catch (Exception e)
    {
        addGlobalMessage("insertChar250()", 'E',"ERROR during INSERT: " + e.getClass() + e.getMessage());
        System.out.println("insertChar250() -- ERROR during INSERT: " + e.getClass() + e.getMessage());
    }
}


/**
 *  Inserts rows into table CHAR4000
 */
private void insertChar4000 (String plFillString4000, int pQueryNo)
{
    String lSqlString = "";
    int lResCount = 0;
    int lCPUTime = 0;
  
    try
    {
        lResCount = 0;
        // Each row gets a number and the same string; CHAR4000 is not created by createTables and
        // must already exist.
        lSqlString = "INSERT INTO CHAR4000 VALUES (?, ?)";
        
        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);
        
        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();
     
        for (long lTitle=1; lTitle <= mNumberOfStringRows; lTitle += 1)
        {
            mPrepExclusiveStatement.setLong (1, lTitle);
            mPrepExclusiveStatement.setString (2, plFillString4000);
    
            mPrepExclusiveStatement.executeUpdate();
            lResCount++;
        }
        mPrepExclusiveConnection.commit();

        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("insertChar4000", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();

        //prepared statement
        mPrepExclusiveStatement.close();

        printInfo(2, "insertChar4000()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    }
    catch (Exception e)
    {
        addGlobalMessage("insertChar4000()", 'E',"ERROR during INSERT: " + e.getClass() + e.getMessage());
        System.out.println("insertChar4000() -- ERROR during INSERT: " + e.getClass() + e.getMessage());
    }
}


/**
 * Inserts one tuple with the given UNIQUE2 and fixed values for every other column, built as
 * literal SQL text and prepared for each call.
 */
private void insertOne (long pUnique2, String pTab, int pQueryNo)
{
    String lSqlString = "";

    String lStringl  = "ABCDEFGHIJKLMNOP";
    String lStringu1 = "MxxxxxxxxxxxxxxxxxxxxxxxxxGxxxxxxxxxxxxxxxxxxxxxxxxC";
    String lStringu2 = "GxxxxxxxxxxxxxxxxxxxxxxxxxCxxxxxxxxxxxxxxxxxxxxxxxxA";
    String lString4  = "OxxxxxxxxxxxxxxxxxxxxxxxxxOxxxxxxxxxxxxxxxxxxxxxxxxO";

    try
    {
         int lResCount = 1;
         lSqlString =   "INSERT INTO " + pTab
                        + " VALUES (" + pUnique2
                        + ", 10100, 0, 2, 5, 10, 68, 688, 1950, 4950, 9950, 1, 100, "
                        + "'" + lStringl + "', '" + lStringu1 + "', '" + lStringu2 + "', "
                        + "'" + lString4 + "', ' ', ' ')";

         mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

         executeDBMCmd("db_cons time enable");
         executeDBMCmd("db_cons reset t_cnt");

         long lStart = System.currentTimeMillis();

         mPrepExclusiveStatement.executeUpdate();
         mPrepExclusiveConnection.commit();
         
         long lEnd = System.currentTimeMillis();
         long lRuntime = lEnd - lStart;
         mMonitor.fill(mPrepStatementTaskId, lRuntime);
         int lCPUTime = mMonitor.getCPUTime() / 1000;
         // shortened statement text for the result record
         lSqlString  = "INSERT INTO " + pTab
                       + " VALUES (" + pUnique2
                       + ", 10100, 0, 2, 5, 10, 68, 688, 1950, 4950, 9950, 1, 100, ...)";
                   
         // The stored statement text is the shortened form above with the string literals replaced
         // by ..., while the executed statement carried the full strings.
         storeResultsInJava("insertOne", pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

         executeDBMCmd("db_cons time disable");
         mMonitor.clearXCONSResults();
 
         //prepared statement
         mPrepExclusiveStatement.close();
                      
         printInfo(2, "insertOne()", mStmtDescription + "Runtime " + lRuntime + " ms");

    }
    catch (Exception e)
    {
        addGlobalMessage("insertOne()", 'E',"ERROR during INSERT: " + e.getClass() + e.getMessage());
        System.out.println("insertOne() -- ERROR during INSERT: " + e.getClass() + e.getMessage());
    }
}


/**
 *  Inserts generated ASCII streams into the given string table
 */
private void insertString (String pTable, int pQueryNo)
{
    String lSqlString = "";
    int lLength = 0;
    String lShort = "";
    int lResCount = 0;
    int lCPUTime = 0;

    try
    {
        // The table name picks the stream length and a tag for the result name: STRING4000 4,000
        // bytes as 4K, STRING64k 65,536 as 64K, STRING1MB 1,048,576 as 1MB; any other name keeps
        // length 0 and an empty tag.
        if (pTable == "STRING4000")
        {
           lLength = 4000;
           lShort = "4K";
        }
        else if (pTable == "STRING64k")
        {
           lLength = 65536;
           lShort = "64K";
        }
        else if (pTable == "STRING1MB")
        {
           lLength = 1048576;
           lShort = "1MB";
        }
        lResCount = 0;
        lSqlString =  "INSERT INTO " + pTable + " VALUES (?, ?)";

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        //time measurement	
        long lStart = System.currentTimeMillis();
     
        for (long lTitle=1; lTitle <= mNumberOfStringRows; lTitle += 1)
        {
            mPrepExclusiveStatement.setLong (1, lTitle);

            // A new AsciiStream per row supplies lLength digit characters from its position, so no
            // buffer of that size is built in memory.
            mPrepExclusiveStatement.setAsciiStream (2, new AsciiStream(lLength), lLength);
            mPrepExclusiveStatement.executeUpdate();

            lResCount++;
        }

        mPrepExclusiveConnection.commit();

        //time measurement
        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        
        storeResultsInJava("insertString_" + lShort, pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, lResCount, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "insertString()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    }
    catch (Exception e) {
        addGlobalMessage("insertString()", 'E',"ERROR during INSERT: " + e.getClass() + e.getMessage());
        System.out.println("insertString() -- ERROR during INSERT: " + e.getClass() + e.getMessage());
    }
}


/**
 * Prepares the basis string, the filler value, the four string4 values
 * and the alphabet used for inserting the benchmark data.
 */
private void prepareInsertData()
{

    // mBasisstring grows to STRINGLEN 'x' characters; the loop below then overwrites its first,
    // middle and last positions.
    for (int i=0; i <= (STRINGLEN-1); i++)
    {
        mBasisstring = mBasisstring.append("x");
    }

    for (int i=0; i <= (FILLLENGTH-1); i++)
        mFillValue += "x";

    for (int i=0; i <= 3; i++)
    {
        mBasisstring.setCharAt (0, (char) (65 + (i * 7)));        // 'A', 'H', 'O', 'V'       (0..3 * 7)
        mBasisstring.setCharAt (26, (char) (65 + (i * 7)));
        mBasisstring.setCharAt (51, (char) (65 + (i * 7)));
        // toString takes a snapshot in each iteration, so every string4 entry keeps its own letter
        // although the same buffer is reused; afterwards mBasisstring keeps the last letter, V, at
        // those three positions.
        string4[i] = mBasisstring.toString();
    }

    //and the alphabet
    mAlphabet.append("ABCDEFGHIJKLMNOPQRSTUV");
    
    printInfo(2, "prepareInsertData()", ": Preparing data to be INSERTed");
}


/**
 * Creates an index on one column (measured)
 */
public void createOneIndex (String pTableName, String pIndexName, String pColumn, String pUniqueInd, int pQueryNo)
{
    int lCPUTime = 0;
    
    try
    {
        // pUniqueInd is placed between CREATE and INDEX: UNIQUE gives a unique index, an empty
        // string gives CREATE  INDEX with two spaces and a plain index.
        String lSqlString = "CREATE " + pUniqueInd + " INDEX " + pIndexName
                             + " ON " + pTableName + " (" + pColumn + ")";

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();

        mPrepExclusiveStatement.execute();
        mPrepExclusiveConnection.commit();
                      
        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        // The result count is fixed at 1 and the method name recorded is indx plus the index name.
        storeResultsInJava("indx" + pIndexName, pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, 1, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "createOneIndex()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    } catch (SQLException se) {
       addGlobalMessage("createOneIndex()", 'E',"createOneIndex() method failed with SQLException: " + se.getClass() + se.getMessage());
    } catch (TestStatementMonitorException tsme) {
       addGlobalMessage("createOneIndex()", 'E',"createOneIndex() method failed with TestStatementMonitorException: " + tsme.getClass() + tsme.getMessage());
    } catch (Exception e) {
       addGlobalMessage("createOneIndex()", 'E',"createOneIndex() method failed with Exception: " + e.getClass() + e.getMessage());
    }
}

public void dropOneIndex (String pTableName, String pIndexName, int pQueryNo)
{
    int lCPUTime = 0;

    try
    {
        // Only the index name goes into the statement; the drop runs and commits inside the timed
        // part like the other measured DDL.
        String lSqlString = "DROP INDEX " + pIndexName;

        mPrepExclusiveStatement = new TestPreparedStatement(null, mPrepExclusiveConnection, lSqlString);

        executeDBMCmd("db_cons time enable");
        executeDBMCmd("db_cons reset t_cnt");

        long lStart = System.currentTimeMillis();

        mPrepExclusiveStatement.execute();
        mPrepExclusiveConnection.commit();
                      
        long lEnd = System.currentTimeMillis();
        long lRuntime = lEnd - lStart;
        mMonitor.fill(mPrepStatementTaskId, lRuntime);
        lCPUTime = mMonitor.getCPUTime() / 1000;
        storeResultsInJava("dropIndx_" + pIndexName, pQueryNo, mMonitor.getNOWRuntime(), lCPUTime, mMonitor.getReadIO(), mMonitor.getWriteIO(), lSqlString, 1, mPrepStatementTaskId, mStmtDescription);

        executeDBMCmd("db_cons time disable");
        mMonitor.clearXCONSResults();
 
        //prepared statement
        mPrepExclusiveStatement.close();
                      
        printInfo(2, "dropOneIndex()", mStmtDescription + "Runtime: " + lRuntime + " ms");

    } catch (SQLException se) {
       addGlobalMessage("dropOneIndex()", 'E',"dropOneIndex() method failed with SQLException: " + se.getClass() + se.getMessage());
    } catch (TestStatementMonitorException tsme) {
       addGlobalMessage("dropOneIndex()", 'E',"dropOneIndex() method failed with TestStatementMonitorException: " + tsme.getClass() + tsme.getMessage());
    } catch (Exception e) {
       addGlobalMessage("dropOneIndex()", 'E',"dropOneIndex() method failed with Exception: " + e.getClass() + e.getMessage());
    }
}


public String executeDBMCmd(String pCmd)
{
    String logon            = "";
    String mHost  = "";
    String mName  = "";

    try {

        mHost = getDatabase().getHost();
        mName = getDatabase().getName();
        int mPort = getDatabase().getPort();

        // open the DBM session once and log on
        if (mDBMan == null) {
            // The session is opened and logged on once and cached in mDBMan; later calls reuse it
            // until run's finally block releases it.
            DBM lDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
            logon = "USER_LOGON DBM,<password>";
            lDBMan.cmd (logon);
            // The field is set only after the logon command returns, so a failed logon leaves
            // mDBMan null and the next call tries again.
            mDBMan = lDBMan;
        }

        // Returns the reply text; on any exception a warning is logged and "error" comes back, so
        // callers that ignore the return value simply go on after a failed command.
        return (mDBMan.cmd (pCmd));

    } catch (Exception e) {
        
        addGlobalMessage("executeDBMCmd()", 'W',"Problem with command '" + pCmd + "' --> Exception: " + e.getMessage() + "\n" + e.getClass());
        return "error";
    }
}

public String getHostname()
{
    StringBuffer ProcessOutput = new StringBuffer();
    Execute SystemProcess = null;

    //first approach
    ProcessOutput.setLength(0);
    // uname -n is tried first, then hostname; the first one that exits with 0 and prints something
    // is returned trimmed and lowercased, otherwise "unknown".
    String currentCmd = "uname -n";
    SystemProcess = new Execute(currentCmd, null, ProcessOutput);
    SystemProcess.exec();
    if ((SystemProcess.getExitValue() == 0) && (ProcessOutput.length() != 0)) {
        String hostName = ProcessOutput.toString().trim().toLowerCase();
        return hostName;
    }
    //second approach
    ProcessOutput.setLength(0);
    // The output buffer was cleared just before, so text from the first command cannot be taken
    // for the second one's output.
    currentCmd = "hostname";
    SystemProcess = new Execute(currentCmd, null, ProcessOutput);
    SystemProcess.exec();
    if ((SystemProcess.getExitValue() == 0) && (ProcessOutput.length() != 0)) {
        String hostName = ProcessOutput.toString().trim().toLowerCase();
        return hostName;
    }
    return "unknown";
}

/**
 * Recreates the benchmark user and opens the connections used during the test run,
 * the statement monitor and the PTS connection.
*/
private void startUp()
{
    try
    {
        try
        {
            mHostName = mTestDriverOptions.getProperty("DBHost");

            mMainConnection = getDatabase().connect(getUser(), getPassword());
            mMainStatement = new TestStatement(null, mMainConnection);
            // Exceptions stay off for the drops that follow, so those statements can fail without
            // ending startUp; they are switched back on before the user is created.
            mMainStatement.enableExceptions(false);

            mMainStatement.executeUpdate("Drop user WISCONSIN");

            mMainStatement.executeUpdateIgnoreErrors("Drop table onektup");
            mMainStatement.executeUpdateIgnoreErrors("Drop table tenktup1");
            mMainStatement.executeUpdateIgnoreErrors("Drop table tenktup2");
            mMainStatement.executeUpdateIgnoreErrors("Drop table results");

            mMainStatement.enableExceptions(true);
            // The user is recreated, then the framework-user connection is closed and every
            // further connection logs on as the new user, so all benchmark tables live in its
            // schema.
            mMainStatement.executeUpdate("Create user WISCONSIN password WISCONSIN dba not exclusive");
            mMainStatement.close();
            mMainConnection.close();

            // connect as new user
            mMainConnection      = getDatabase().connect(mExUser, mExPassword);
            mMainStatement       = new TestStatement(null, mMainConnection);

            mExclusiveConnection = getDatabase().connect(mExUser, mExPassword);
            // Autocommit off: work on this connection commits only where the code calls commit.
            mExclusiveConnection.setAutoCommit(false);
            mExclusiveStatement  = new TestStatement(null, mExclusiveConnection);

            mPrepExclusiveConnection = getDatabase().connect(mExUser, mExPassword);
            mPrepExclusiveConnection.setAutoCommit(false);
            // Before it holds any measured statement, this field runs a query on
            // mPrepExclusiveConnection that joins transactions and connectparameters on session;
            // the first row's process value becomes the task ID for that connection.
            mPrepExclusiveStatement  = new TestPreparedStatement(null, mPrepExclusiveConnection, 
                        "select process from dba.transactions, connectparameters where " +
                        "transactions.session = connectparameters.session");
            // find prepared statement task qualification
            ResultSet rs = mPrepExclusiveStatement.executeQuery();
            if(rs.next()) {
                mPrepStatementTaskId = rs.getInt(1);
                printInfo(2, "WisconsinBenchmark", "startUp()            : Prepared statements to be measured use task ID: " + mPrepStatementTaskId );
            } else {
                // Without a row the ID stays 0 and only an error message is logged; the
                // measurements then run with task ID 0.
                addGlobalMessage("startUp()",'E',"Cannot determine TASK ID for prepared statements!");
            }
            mPrepExclusiveStatement.close();


            mMeasureConnection   = getDatabase().connect(mExUser, mExPassword);

            mMeasureStatement    = new TestStatement(null, mMeasureConnection);

            // The monitor receives the measure connection together with the database host, name
            // and port.
            mMonitor = new TestStatementMonitor(mMeasureConnection, getDatabase().getHost(), getDatabase().getName(), getDatabase().getPort());

            // find statement task qualification
            rs = mExclusiveStatement.executeQuery("select process from transactions, connectparameters where " +
                                                  "transactions.session = connectparameters.session");
        
            if(rs.next()) {
                mStatementTaskId = rs.getInt(1);
            }

            printInfo(2, "WisconsinBenchmark", "startUp()            : Statements to be measured use task ID: " + mStatementTaskId);

            // One Properties object is reused for every result record; storeResultsInJava clones
            // it into mResults.
            mOneResultRecord = new Properties();

            // Establish connection to PTS database:
            Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
            // Server, database name, user and password of the results database come from
            // parameters with built-in defaults; the connection is then set to autocommit with no
            // transaction isolation.
            StorableObject.initConnection("jdbc:sapdb://" + getParameterString("ResultsDBServer", "results-db.example")
                + "/" + getParameterString("ResultsDBName", "qadb") + "?user=" + getParameterString("ResultsDBUser", "benchmark")
                + "&password=" + getParameterString("ResultsDBPassword", "<password>"));
            StorableObject.getConnection().setAutoCommit(true);
            StorableObject.getConnection().setTransactionIsolation(Connection.TRANSACTION_NONE);

            mTestDB = (TestDatabaseSap) getDatabase();

            // create DBDescription from testdatabase-info     
            MutableDBDescProperties dbDescProp = MutableDBDescProperties.getCommonMutableDBDescProperties();

            // mTestDB.connect() supplies a further connection for building the database
            // description from the kernel build and version.
            mDbdescription = DBDescription.getDBDescription
                (
                    mTestDB.connect(),
                    mTestDB.getKernelBuild(),
                    mTestDB.getKernelVersion(),
                    dbDescProp
                );

            mServernode = ServerNode.getServerNode(mHostName);

        }
        catch (TestDatabaseException tde)
        {
            // Each failure is logged and ends startUp at that point while run carries on, so every
            // field assigned after the failing step stays null.
            addGlobalMessage("startUp()", 'E',"startUp() method failed with TestDatabaseException: " + tde.getClass() + tde.getMessage());
        }
        catch (SQLException se) {
            addGlobalMessage("startUp()", 'E',"startUp() method failed with SQLException: " + se.getClass() + se.getMessage());
        }
        catch (TestStatementMonitorException tsme) {
           addGlobalMessage("startUp()", 'E',"startUp() method failed with TestStatementMonitorException: " + tsme.getClass() + tsme.getMessage());
        }
    }
    catch (Exception e)
    {
        addGlobalMessage("startUp()", 'E',"startUp() method failed with Exception: " + e.getClass() + e.getMessage());
    }
}

public void reConnect()
{
    try
    {
        // Reopens the same four connections and the monitor as startUp without recreating the
        // user; only mStatementTaskId is looked up again, and mPrepStatementTaskId keeps the value
        // startUp found.
        mMainConnection      = getDatabase().connect(mExUser, mExPassword);
        mMainStatement       = new TestStatement(null, mMainConnection);

        mExclusiveConnection = getDatabase().connect(mExUser, mExPassword);
        mExclusiveConnection.setAutoCommit(false);
        mExclusiveStatement  = new TestStatement(null, mExclusiveConnection);

        mPrepExclusiveConnection = getDatabase().connect(mExUser, mExPassword);
        mPrepExclusiveConnection.setAutoCommit(false);

        mMeasureConnection   = getDatabase().connect(mExUser, mExPassword);
        mMeasureStatement    = new TestStatement(null, mMeasureConnection);

        mMonitor = new TestStatementMonitor(mMeasureConnection, getDatabase().getHost(), getDatabase().getName(), getDatabase().getPort());

        // find statement task qualification
        ResultSet rs = mExclusiveStatement.executeQuery("select process from transactions, connectparameters where " +
                                              "transactions.session = connectparameters.session");
        
        if(rs.next()) {
            mStatementTaskId = rs.getInt(1);
        }

        addGlobalMessage(getTestClassId(), 'I', "Statements to be measured use task ID: " + mStatementTaskId);
        printInfo(2, "reConnect()", "Reopened connections to database");

    }
    catch (TestDatabaseException tde) {
        addGlobalMessage(getTestClassId(), 'E',"reConnect() failed - TestDatabaseException: " + tde.getClass() + tde.getMessage());
    }
    catch (SQLException se) {
        addGlobalMessage(getTestClassId(), 'E',"reConnect()  failed - SQLException: " + se.getClass() + se.getMessage());
    }
    catch (TestStatementMonitorException tsme) {
       addGlobalMessage(getTestClassId(), 'E',"reConnect() failed - TestStatementMonitorException: " + tsme.getClass() + tsme.getMessage());
    }
}

public void restartDB(){
    try {
        TestDatabaseSap sapdb = (TestDatabaseSap) getDatabase();
        // Both commands go through executeDBMCmd, which logs failures as warnings and returns
        // "error", so this catch only sees failures outside those calls, such as the cast.
        executeDBMCmd("db_offline");
        // The online command takes the kernel mode of the test database as its option after the
        // dash.
        executeDBMCmd("db_online -"+sapdb.getKernelMode());

        printInfo(2, "restartDB()", "          : Just restarted database");

    } catch (Exception e) {
        addGlobalMessage ("restartDB()", 'E',"restartDB() failed: " + e.getClass() + e.getMessage());
    }
}


public void updateStatistics(){
    try {
        // Opens a fresh connection into mMainConnection, replacing the one held there, runs the
        // statistics update for the benchmark user, and closes it again.
        mMainConnection = getDatabase().connect(mExUser, mExPassword);
        mMainStatement  = new TestStatement(null, mMainConnection);
        mMainStatement.execute("update statistics WISCONSIN");
        mMainStatement.close();
        mMainConnection.close();                

        printInfo(2, "updateStatistics()", "   : UPDATEd STATISTICS for user " + mExUser);

    } catch (TestDatabaseException tde) {
        addGlobalMessage ("updateStatistics()", 'E',"updateStatistics() failed - TestDatabaseException: " + tde.getClass() + tde.getMessage());
    } catch (SQLException se) {
        addGlobalMessage("updateStatistics()", 'E',"updateStatistics() failed - SQLException: " + se.getClass() + se.getMessage());
    }
}


/**
 * Fills one column of the static table mStorage[] with mNumberOfRows values
 * from 0..pValueRange-1, each value used at most ((mNumberOfRows - 1) / pValueRange) + 1 times.
 */
private void fillColumn (int pColumn, int pValueRange) {
    int lMaxSameNumber, lRandTries;
    boolean lFound;
    int lOccurrence[];
    int lRandNumber, lRow;

    // Occurrence counts indexed by value; the 100001 slots cover every value up to
    // MAX_NUMBER_ROWS.
    lOccurrence = new int[100001];
    
    // fill occurrence table with 0
    for (int i=0; i <= mNumberOfRows; i++)
        lOccurrence[i] = 0;

    // lMaxSameNumber is the ceiling of rows / range, so range times cap is at least rows and a
    // free value always exists. Example: 10,000 rows and range 50 give 9999 / 50 + 1 = 200;
    // 100,000 rows and range 2000 give 50.
    if (pValueRange >= mNumberOfRows)               // if range > numberofrows
        lMaxSameNumber = 1;
    else
        lMaxSameNumber = ((mNumberOfRows - 1) / pValueRange) + 1;
    
    for(lRow = 1; lRow <= mNumberOfRows; lRow++)  
    {
        lFound = false;
        lRandNumber = randomInteger(0, pValueRange - 1);
   
        lRandTries = 0;
        // Up to MAX_RAND_TRIES checks: the current draw is taken if its count is below the cap,
        // otherwise a new one is drawn; the probe below starts one past the last draw.
        while ((lRandTries < MAX_RAND_TRIES) && !lFound) {
		    if (lOccurrence[lRandNumber] < lMaxSameNumber)
                lFound = true;                                // value found
            else
		        lRandNumber = randomInteger(0, pValueRange - 1);

            lRandTries += 1;
        }

        // if number of tries exceeded, then the next value is chosen
        while (!lFound) {
            // Steps to the next value, wrapping from pValueRange - 1 to 0, until one is below the
            // cap; the cap rule above guarantees this loop ends.
            lRandNumber++;

            if (lRandNumber == pValueRange)
                lRandNumber = 0;

            if (lOccurrence[lRandNumber] < lMaxSameNumber)
                lFound = true;
        }
         
        // Column numbers are 1-based, so column 1 lands in mStorage index 0; the count is raised
        // only after the value is written.
        mStorage[(lRow-1)][pColumn-1] = lRandNumber;
        lOccurrence[lRandNumber]++;    // update
    }  // for rows
} // fill column



private void fillLikeColumn (int pValueRange) {
    String lString = "";
    int lRow;
    int lRandNumber;

    lRandNumber = randomInteger(0, (pValueRange - 1));

    // Each row gets a new 16-character string: two letters from A to D, then NO_OF_CHAR - 2 = 14
    // letters from the first pValueRange letters of mAlphabet; a pValueRange above 22 would index
    // past mAlphabet and throw.
    for(lRow = 1; lRow <= mNumberOfRows; lRow++) {
       for (int column=1; column <= 2; column++) {

		   // First 2 characters can only have 0..3
           // 1..2 -> {0..3} first two char
           // 3..16 -> {0..pValueRange-1} remaining fourteen char
           lRandNumber = randomInteger(0, 3);
           lString = lString + mAlphabet.charAt(lRandNumber);
       }

	   for (int column=3; column <= NO_OF_CHAR; column++) {
		  // remaining characters according to pValueRange parameter
          lRandNumber = randomInteger(0, pValueRange - 1);
          lString = lString + mAlphabet.charAt(lRandNumber);
       } 

    mCharStorage[lRow - 1] = lString;
    // Reset so the next row starts from an empty string.
    lString = "";
    }
}



private static StringBuffer getUniqueString (int pModValue) {
    int ind;
    StringBuffer lUniqueString = new StringBuffer (STRINGLEN + 1);

    // lUniqueString refers to mBasisstring itself, so the unchanged characters come from it.
    lUniqueString = mBasisstring;
    // Three base-22 digits, lowest first, go to positions 51, 26 and 0 as letters of mAlphabet.
    // Example: 500 = 1 * 484 + 0 * 22 + 16 gives B at 0, A at 26 and Q at 51; from 10,648 on, the
    // top digit wraps.
    ind = (pModValue % NO_DIFF_CHARS) + 1;
    lUniqueString.setCharAt (51, mAlphabet.charAt(ind-1));

    pModValue /= NO_DIFF_CHARS;
    ind = (pModValue % NO_DIFF_CHARS) + 1;
    lUniqueString.setCharAt (26, mAlphabet.charAt(ind-1));

    pModValue /= NO_DIFF_CHARS;
    ind = (pModValue % NO_DIFF_CHARS) + 1;
    lUniqueString.setCharAt (0, mAlphabet.charAt(ind-1));
        
    return lUniqueString;
}

public void getMachineInfo()
{
    int CPU = 0;
    long MEMORY = 0;
    // The tool directory comes from the env.tool system property, and the program run is
    // bin/machineInfo below it.
    String sDevTool = System.getProperty("env.tool");

    if (sDevTool == null) {
          printInfo(2, "getMachineInfo()", "Environment variable TOOL not defined.");
    }

    String sFileSep = System.getProperty("file.separator");
    String sCommand = sDevTool + sFileSep +"bin"+sFileSep+"machineInfo";

    StringBuffer ProcessOutput = new StringBuffer();
    Execute SystemProcess = null;
    SystemProcess = new Execute(sCommand, null, ProcessOutput);
    SystemProcess.exec();

    StringTokenizer st = new StringTokenizer(ProcessOutput.toString());

    // All output tokens are scanned for PROCESSORS:, and the token after it is parsed as the CPU
    // count.
    while(st.hasMoreTokens()){
       if (st.nextToken().equalsIgnoreCase("PROCESSORS:")){
           CPU = new Integer(st.nextToken().toString()).intValue();
           break;
       }
    }

    // A count of 0 means nothing usable was found and is stored as -1.
    if (CPU == 0) {
         printInfo(2, "getMachineInfo()", "WARNING: Could not get number of CPUs!");
         CPU = -1;

         mDefResult.setProperty("cpu_count".toString(),String.valueOf(CPU));
    } else {
         printInfo(2, "getMachineInfo()", "CPU's for this System: "+CPU);
         mDefResult.setProperty("cpu_count".toString(),String.valueOf(CPU));
    }

    // call machineInfo -T        // not every machine info prints out the total memory

    sCommand="";
    sCommand = sDevTool + sFileSep +"bin"+sFileSep+"machineInfo -T";
    ProcessOutput.setLength(0);
    SystemProcess = new Execute(sCommand, null, ProcessOutput);
    SystemProcess.exec();
    st = new StringTokenizer(ProcessOutput.toString());

    // For memory only the first output token is checked; a ? after TOTAL_MEMORY(KBytes): is stored
    // directly as -1.
    if (st.hasMoreTokens()){
       if (st.nextToken().equalsIgnoreCase("TOTAL_MEMORY(KBytes):")){
           String nextOne = st.nextToken();

           if (nextOne.equalsIgnoreCase("?"))
               MEMORY = -1;
           else MEMORY = new Integer(nextOne.toString()).intValue();
       }
    }

    // A memory size still 0 here means the label was not found and is stored as -1 as well.
    if (MEMORY == 0) {
         printInfo(2, "getMachineInfo()", "WARNING: Could not get size of MAIN MEMORY!");
         MEMORY = -1;

         mDefResult.setProperty("main_memory".toString(),String.valueOf(MEMORY));
    } else {
         printInfo(2, "getMachineInfo()", "MAIN MEMORY on this System: "+MEMORY+" KB" );
         mDefResult.setProperty("main_memory".toString(),String.valueOf(MEMORY));
    }
}

/**
 * Builds a 52 char unique string: pModValue as 7 right aligned base-26 letters
 * ('A'..'Z') followed by 45 'x'.
 */
private static StringBuffer getScalableUniqueString (int pModValue) {
    StringBuffer lTemp = new StringBuffer(7).append("AAAAAAA");
    String l45Xes = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

    int rem;
    int i=6;

    // Example: 27 = 1 * 26 + 1 puts B at index 6 and B at index 5, giving "AAAAABB"; 0 or a
    // negative value leaves "AAAAAAA". Seven letters hold values below 26 to the power 7.
    while (pModValue > 0) {
       rem = pModValue % 26;
       lTemp.setCharAt (i, (char) (65 + rem));
       pModValue /= 26;

       i--;
    }

    StringBuffer lUniqueString = new StringBuffer(STRINGLEN + 1).append(lTemp.toString()).append(l45Xes);

    return lUniqueString;
}

private void storeResultsInJava (String pTestCase, int pTestNumber, long pRuntime, int pCPUTime, int pReadIO, int pWriteIO, String pSQLString, int pNumberOfRows, int pTaskId, String pStmtDesc) {

    try
    {
        // Incremented first, so the first record gets stmt_cnt 1 and mResults slot 1.
        mStatementCounter += 1;
        

        mOneResultRecord.setProperty("testrun_id".toString(),String.valueOf(mTestRunId));              // def ID
        mOneResultRecord.setProperty("query_no".toString(),String.valueOf(pTestNumber));
        mOneResultRecord.setProperty("stmt_cnt".toString(),String.valueOf(mStatementCounter));
        // String values are stored already wrapped in single quotes because writeResultsToPTS
        // pastes each value straight into SQL.
        mOneResultRecord.setProperty("stmt_description".toString(),"'"+pStmtDesc+"'");
        mOneResultRecord.setProperty("method_name".toString(),"'"+pTestCase+"'");
        mOneResultRecord.setProperty("run_time".toString(),String.valueOf(pRuntime));
        mOneResultRecord.setProperty("cpu_time".toString(),String.valueOf(pCPUTime));
        mOneResultRecord.setProperty("readio".toString(),String.valueOf(pReadIO));
        mOneResultRecord.setProperty("writeio".toString(),String.valueOf(pWriteIO));
        mOneResultRecord.setProperty("statement".toString(),"'"+pSQLString+"'");
        mOneResultRecord.setProperty("resultcnt".toString(),String.valueOf(pNumberOfRows));
        mOneResultRecord.setProperty("taskid".toString(),String.valueOf(pTaskId));           // taskid from session for measurements

        // Cloned because the same mOneResultRecord is overwritten on the next call.
        mResults[mStatementCounter] = (Properties) mOneResultRecord.clone();

        // The same figures also go into RESULTS, which both summary writers read; VALUES_OK is
        // always TRUE here.
        String lSqlString = "insert RESULTS set "
                           + "query_no = " + pTestNumber + ", "
                           + "stmt_cnt = " + mStatementCounter + ", "
                           + "stmt_description = '" + pStmtDesc + "', "
                           + "method_name = '" + pTestCase + "', "
                           + "RUN_TIME = " + pRuntime + ", "
                           + "CPU_TIME = " + pCPUTime + ", "
                           + "READIO = " + pReadIO + ", "
                           + "WRITEIO = " + pWriteIO + ", "
                           + "RESULTCNT = " + pNumberOfRows + ", "
                           + "VALUES_OK = TRUE";

        // Inserted through mMeasureConnection after the timed section, so this insert is neither
        // in the measured session nor in its runtime.
        TestPreparedStatement myPrepStatement = new TestPreparedStatement(null, mMeasureConnection, lSqlString);
        myPrepStatement.execute();
        myPrepStatement.close();

    } catch (Exception e) {
    
        System.out.println ("storeResultsInJava(): " + e.getClass() + e.getMessage());  // Debug EXCEPTION
        addGlobalMessage("storeResultsInJava()", 'E',"Exception: "+ e.getClass() + e.getMessage());
    }

} 


/**
 * provide property with default value
 *
 * @param key String
 * @param defaultVal String
 * @return String
 */
public String getPropertyWithDefault(String key, String defaultVal)
{
    // Delegates to the framework's parameter lookup, so property keys resolve to test parameters
    // with the given default.
    String retVal = getParameterString(key, defaultVal);

    return retVal;
}




/**
 * Writes Wisconsin benchmark definition data in PTS. This is done at
 * benchmark start (no impact on measurement).
 */
private void storeDefInPTS()
{

    String     sqlCommand = "";
    String  svalue = "";
    Session sess = null;
    User myUser = null;

    Statement   lStmt  = null;

    // save definitions in properties first

    try
    {
        // Kernel version and build are stored in mDefResult; a failure here is logged and the
        // results-database part below still runs.
        svalue = ((TestDatabaseSap) getDatabase()).getKernelVersion();
        mDefResult.setProperty("version", svalue);
        svalue = ((TestDatabaseSap) getDatabase()).getKernelBuild();
        mDefResult.setProperty("long_build", svalue);

    } catch (Exception e) {
        addGlobalMessage("storeDefInPTS()", 'E',"ERROR: " + e.getClass() + e.getMessage());
    }

    try
    {
        // store dbdescription_id, servernode_id in PTS

        lStmt = StorableObject.getConnection().createStatement();

        // The definition row ties this run to the server node and database description found in
        // startUp; if either is null the call throws and the catch logs a warning instead.
        sqlCommand = "INSERT INTO wisc_definitions set "
                            +"id                  = wisc_definitions_seq.NEXTVAL, "
                            +"servernode_id       = " + mServernode.getId() +", "
                            +"dbdescription_id    = " + mDbdescription.getId();

        lStmt.executeUpdate(sqlCommand);
        lStmt.execute("commit");

        // get unique test run id for this test
        ResultSet rs = lStmt.executeQuery
        (
            "select max(id) from wisc_definitions where servernode_id = "
            +mServernode.getId()
        );

        // The run ID is read back as the largest id for this server node and stays 0 when no row
        // comes back.
        if(rs.next()) {
            mTestRunId = rs.getInt(1);
        }

        addGlobalMessage(getTestClassId(), 'I', "Unique test Run ID is: " + mTestRunId);
        printInfo(2, "WisconsinBenchmark", "Unique test Run ID    = " + mTestRunId);

        int lSessID = -1;
        // User and session lookups receive this object as their PropertyContainer, so they can
        // read test parameters through getPropertyWithDefault.
        myUser = User.findOrCreateUser(this);
        sess = Session.findOrCreateSession(myUser, "Wisconsin", this);

        lSessID = sess.getId();

        // store session id into sessions_result table

        if (lSessID != -1)
        {
           // The run definition is linked to the session only when a session ID other than -1 came
           // back.
           lStmt.executeUpdate("INSERT INTO wisc_sessions_results set "
                               +"def_id = "+mTestRunId+", "
                               +"session_id = "+lSessID);
           addGlobalMessage("storeDefInPTS()", 'I', "\n        ******************************"
                                                    +"\n        *   S e s s i o n I D : "+lSessID
                                                    +"\n        ******************************");
        }
        else
        {
           printInfo(2, "storeDefInPTS()", "Invalid SessionID: "+lSessID);
        }

    }
    catch (Exception e)
    {
        addGlobalMessage("storeDefInPTS()", 'W',"WARNING: Can't save WISCONSIN definitions in PTS database !!!\n"
                                                + "Exception: " + e);
    }

    printInfo(2, "\nWisconsinBenchmark", "WisconsinBenchmark measurements follow!\n");
}


/*
 * register and print info text
 */
public static void printInfo(int Level, String pComponent, String pInfoText)
{

    // Example with mTraceLevel 2: a level-2 message is printed and logged, a level-5 one is only
    // logged, and a level-8 one is neither printed nor logged, because levels of 7 and above are
    // logged only at trace level 9 or more.
    if (Level <= mTraceLevel)
    {
         System.out.println(pComponent +" --> "+pInfoText);
    }
    if (Level < 7)
    {
         addGlobalMessage(pComponent, 'I', pInfoText);
    }
    else
    {
        if (mTraceLevel >= 9)
            addGlobalMessage(pComponent, 'I', pInfoText);
    }
} //end of printInfo


/**
 * Right-aligns str in a field of len characters: ("42", 3) gives " 42", and a longer string keeps
 * its first len characters, so ("12345", 3) gives "123".
 */
private String paddToRightJustified(String str, int len)
{
        int l;
        l = str.length();       

        if (l < len)
        {
            char[] ca = new char[len-l];
            Arrays.fill(ca, ' ');
            return (new String(ca)+str);
        }
        else if (l == len)
        {
            return str;
        }
        else
        {
            return str.substring (0, len);
        }

}

// generates randomnumbers from - until (inclusive for both)
public int randomInteger(int pMinValue, int pMaxValue) {
    // nextFloat lies in [0, 1), so the scaled value is below the range size and truncation yields
    // min to max. Example: min 0, max 3 and 0.99 give 3.96, cast to 3.
    return (int) ((double) mRandomGenerator.nextFloat() * (pMaxValue - pMinValue + 1)) + pMinValue;
}

// returns the successor of pStartNo in a pseudo random sequence modulo pModulo
public static long randomSucc (long pStartNo, long pModulo) {
    // Linear congruential step: randomSucc(1, 1000) is (421 + 683) % 1000 = 104.
    return (421 * pStartNo + 683) % pModulo;
}

/**
 * Input stream that produces size bytes of the digits 0 to 9 repeating, computed from the current
 * position, so any length can be streamed without storage.
 */
static class AsciiStream extends InputStream
{
    protected long size;
    protected long position;     // initially: 0

    public AsciiStream(long size) {
        super();
        this.size = size;
        this.position = 0;
    }
    
    public int available() throws IOException {
        // Remaining bytes, cast to int.
        return (int) (size - position);
    }

    public void close() {
    }

    public void mark(int readlimit) {
    }

    public boolean markSupported() {
        return false;
    }

    /**
     * Example: at position 13 read returns the byte for '3' and moves to 14; at or past size it
     * returns -1.
     */
    public int read() throws IOException {
        if(position >= size) return -1;
        int result = currentByte();
        position += 1;
        return result;
    }
    
    // digits '0'..'9' repeating
    private byte currentByte() {
        return (byte) ((byte) '0' + (position % 10));
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
        if(len == 0) return 0;
        // Returns up to len bytes, fewer near the end, and -1 once nothing remains. Example: size
        // 2500 with a 1024-byte buffer gives 1024, 1024, 452, then -1.
        long result = Math.min(len, size - position);
        if(result == 0) return -1;
        for(int i=0; i<result; i++) {
            b[off+i] = currentByte();
            position += 1;
        }
        return (int) result;
    }

    public void reset() throws IOException {
        // Rewinds to the start whatever mark was called with, since no mark position is kept.
        position = 0;
    }

    public long skip(long count) throws IOException {
        // Returns at most the bytes left before size.
        long result = Math.min(count, size - position);
        position += count;
        return result;
    }
    
    public static void main(String[] args) throws IOException {
        // Command-line check: reads a stream of the given length in 1024-byte chunks and prints
        // the running position until read returns -1.
        long streamLen = Long.valueOf(args[0]).longValue();
        AsciiStream stream = new AsciiStream(streamLen);
        byte[] buf = new byte[1024];
        boolean atEnd = false;
        int pos = 0;
        while(!atEnd) {
            int chunkSize = stream.read(buf);
            if(chunkSize <= 0) atEnd = true;
            else {
                pos += chunkSize;
                System.out.println("at " + pos + " of " + streamLen);
            }
        }
    }
    
    public long getPosition() {
        return position;
    }

    public String toString() {
        return "<generators.AsciiStream (" + size + ")>";
    }
} // end class AsciiStream

} // end of class WisconsinBenchmark
