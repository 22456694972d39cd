/*
 * Runs a multithreaded stress test in which many database sessions call the HEAP_TEST stored
 * procedure in a loop until a run-time limit is reached or an error is recorded. prepare reads the
 * test parameters and checks the instance over a DBA connection. It then recreates the LCTEST user
 * and installs packages and procedures through testProlog. run starts a daemon timer that raises
 * m_runTimeLimit after MAX_RUN_TIME minutes, then runRandomTest may restart the database with new
 * heap parameters and starts one Task thread per configured task. The volatile flags m_stop and
 * m_runTimeLimit, the m_tasks counter and the m_sqlError record are static state shared between
 * the coordinating thread and the task threads.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Test case whose static methods do the setup and whose instance run drives the load; because all
 * mutable state is static, every instance and every thread reads and writes the same fields.
 */
public class OmsHeap extends TestCase implements com.sap.sapdb.lctest.LiveCacheConstants {


/**
 * Besides being printed by run, this string is the lock object that guards excCtr.
 */
static private final String sVersion = "1.2";

/**
 * Counts traced HEAP_TEST calls across all tasks; it is only incremented when m_traceLvl is 2 or
 * more, under a lock on sVersion.
 */
static private int excCtr=0;


    /**
     * Per-thread base holding a task's connection, id and sleep value; as a non-static inner class
     * it calls the outer instance's synchronized counters and trace methods, so all tasks share
     * one lock.
     */
    abstract class LcTest {
        
        Connection m_connection = null;
        int m_processId = -1;
        int m_sleep = 0;
        private String m_currVersion = "DummyVersion";
        
        /**
         * Besides logging, abort() sets m_sqlError to -11111 unconditionally, so the coordinator
         * loop sees a nonzero sqlError and stops all tasks.
         */
        protected void exceptionHandler(Exception e) {
            TraceError("Unknown exception in task " + m_processId + " " + e.getClass() + " " + e.getMessage());
            e.printStackTrace();
            abort();
        }


        /**
         * Records the error only if none was recorded before (see setGlobalSqlError), so the first
         * task to fail decides the reported error.
         */
        protected void setSqlError(SQLException e) {
            TraceError("SQL Error in Task " + m_processId + " : " +e.getErrorCode() + " " + e.getMessage() + " " + e.getSQLState());
            setGlobalSqlError(e);
        }


        /**
         * Errors from commit and close are swallowed so that decRunningTasks always runs; without
         * the decrement, the coordinator's wait loops on getRunningTasks would never reach zero.
         */
        protected void closeConnection() {
            try {
                if (null != m_connection) {
                    m_connection.commit();
                    m_connection.close();
                }
            }
            catch (Exception e) {
            };
            Trace_2("Task " + m_processId +  " : finished");
            decRunningTasks();
        }


        protected boolean sqlExecuteCall(CallableStatement call) throws SQLException {
            boolean ok = true;
            try {
                call.execute();
            }
            catch (SQLException e) {
               ok = false;
               e.getErrorCode();
               throw e;
            }
            return ok;
        }


        /**
         * Connection failures go to exceptionHandler and abort the test instead of propagating,
         * and m_connection then stays null.
         */
        protected void threadConnect()  throws TestDatabaseException,  SQLException{


            try {
               m_connection = connect();
            }
            catch (Exception e) {
                exceptionHandler(e);
            }
        }
    }


    /**
     * One-shot timer: the constructor starts a daemon thread that sleeps for the given minutes and
     * then raises m_runTimeLimit.
     */
    class MaxRunTimeTimer implements Runnable {
        
        private int m_intervall = 0;
        private Thread m_thread = null;
        
        MaxRunTimeTimer(int intervall) {
            // Minutes are converted to milliseconds, e.g. the default 20 gives 1,200,000 ms; int
            // arithmetic overflows above 35,791 minutes.
            m_intervall = intervall * 60000;
            start();
        }
        
        public void run() {
            try {
                Thread.sleep(m_intervall);
            }
            catch (Exception e) {
            }
            
            // Reached even when the sleep is interrupted; runRandomTest polls this volatile flag
            // once a second.
            m_runTimeLimit = true;
        }
        
        
        public void start() {
            m_thread = new Thread(this); 
            // As a daemon, the timer does not keep the JVM alive once the test has finished
            // earlier.
            m_thread.setDaemon(true); 
            m_thread.start();
        }
        
    }

    /**
     * Each constructed Task starts its own daemon thread that runs HEAP_TEST calls until m_stop is
     * set or an error occurs.
     */
    class Task extends LcTest implements Runnable {
        
        Task( int processId, int sleepDuration) throws SQLException, TestDatabaseException {
            Thread t = new Thread(this); 
            m_processId = processId;
            // A non-positive sleep duration is raised to 1.
            if (sleepDuration <=0 ) sleepDuration = 1;
            m_sleep = sleepDuration;
            t.setDaemon(true); 
            // The thread is started only after the fields are set, so run sees the final
            // m_processId and m_sleep.
            t.start();
        }
        
        /**
         * Connects, prepares the call once and reuses it, and binds the same heap size on every
         * iteration; the first SQLException ends this task and is recorded globally, and the
         * finally block always releases the connection and the task count.
         */
        public void run() {
            CallableStatement call = null;
            int heapSize = 0;

            try {

                Trace_1("Task " + m_processId + " : starting task ");
                threadConnect();
                Trace_1("Task " + m_processId + " connected");
                // Read once per task from TASK_HEAP_SIZE (default 300, traced as KB).
                heapSize = m_heapSizePerTask;
                while (!m_stop) {
                    try {
                        // Lazy preparation, so the statement is built only on the first pass and
                        // then reused.
                        if (null == call) {
                            call = m_connection.prepareCall ("CALL HEAP_TEST(?, ?)");
                            // The second parameter is the procedure's INTEGER output and must be
                            // registered before execute.
                            call.registerOutParameter (2, Types.INTEGER);
                        }
                        call.setInt(1, heapSize);
                        if (m_traceLvl >= 2) {
                            // Several task threads increment the shared counter, so the increment
                            // is done under the lock on sVersion.
                            synchronized (sVersion) {
                                excCtr++;
                            }
                            Trace_2 ((excCtr + " Task " + m_processId +  " call heap_test(" + heapSize + ")")) ;
                        }
                        call.execute();
                    }
                    catch (SQLException sql_e) {
                        // Rethrown to the outer handler so that the loop ends at the first SQL
                        // error of this task.
                        throw sql_e;
                    }
                }
            }
            catch (SQLException sql_e) {
                setSqlError(sql_e);
            }
            catch (Exception e) {
                exceptionHandler(e);
            }
            finally {
               closeConnection();
            }
        }
        
    } 

    

    
    /**
     * Number of Task threads started, from MAX_TASKS (default 20 in readParameters).
     */
    private static int m_noOfTasks = 1;
    private static int m_maxTasks;
    private static boolean m_consoleMsg = false;
    private static boolean m_jdbcTrace = false;
    private static boolean m_defaultVtrace = false;
    private static boolean m_objectVtrace = false;
    /**
     * Level 1 enables Trace_1 output, and level 2 also traces every HEAP_TEST call; readParameters
     * replaces this initial 2 with a default of 1.
     */
    private static int m_traceLvl = 2;
    private static int m_trace = 0; // program trace level
    /**
     * Written by the MaxRunTimeTimer thread and read by the coordinator, hence volatile.
     */
    private static volatile boolean m_runTimeLimit = false;
    private static int m_maxRunTime = 20;
    /**
     * Count of live tasks, changed only through the synchronized inc/dec/get methods.
     */
    private static int m_tasks = 0;
    /**
     * 0 means no error; otherwise it holds the first SQL error code, or -11111 after abort.
     */
    private static int m_sqlError = 0;
    private static String m_sqlErrorMsg;
    /**
     * Tells the task threads to leave their call loop; they check it only between two calls.
     */
    private static volatile boolean m_stop = false;
    private static volatile boolean m_wait = false;
    private static String m_ReleaseId;
    private static int m_heapSizePerTask;
    /**
     * Desired OMS_HEAP_LIMIT from the OMS_HEAP_LIMIT parameter (default 0); setLcParameters
     * compares it with the database's current value.
     */
    private static int m_heapLimit;
    private static int m_heapThreshold;
    private static int m_versionThreshold;
    private static int m_randomStart;
    

    /**
     * Unlike setGlobalSqlError, this overwrites any earlier error and takes no lock.
     */
    static public void abort() {
        m_sqlError = -11111;
        m_sqlErrorMsg = "Test aborted";
    }


    
    /**
     * The query must return exactly one dbparameters row with value LVC; error code -4004 is
     * reported as system tables not loaded, and any other SQL error is reported with its code.
     */
    private static void checkLiveCache(
        Connection con) throws TestCaseException {
        try {
            String checkLVC = "select * from dbparameters where value = 'LVC'";
            TestStatement stmt = new TestStatement(null, con, 
                ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY); 
            stmt.executeQuery(checkLVC);
            if (1 != stmt.getResultCounter()) {
                addGlobalMessage("checkLiveCache", 'E', "database instance must be a liveCache");
                throw new TestCaseException("Error during preparation: no liveCache");
            } 
        }
        catch (SQLException e) {
            if (-4004 == e.getErrorCode()) {
                addGlobalMessage("checkLiveCache", 'E', "system tables not loaded");
                throw new TestCaseException("Error during preparation: system tables not loaded");
            }
            else {
                addGlobalMessage("checkLiveCache", 'E', "SQL error" + e.getErrorCode());
                throw new TestCaseException("Error during preparation: SQL error " + e.getErrorCode());
            }
        }
    }
    
    /**
     *         clean up after test run; nothing to do for this test.
     */
    static public void cleanUp() throws  TestCaseException {
    }
    
    /**
     * connect to the database and return the created connection
     *
     * make a new connection to the database
     *
     * @return Connection                    the new connection
     * @throws TestDatabaseException         the database is not configured properly
     */
    static public Connection connect()
        throws TestDatabaseException {
        // Logs on as LCTEST, the user created by createLcTestUser, so it can only succeed after
        // prepare has run.
        Connection con = null;
        Properties conp = new Properties();
        conp.put ("user", "LCTEST");
        conp.put ("password", "LCTEST");
        
        // With JDBC_TRACE set, the driver writes its trace to jdbcTrace.prt.
        if (m_jdbcTrace) {
            conp.put ("trace", "jdbcTrace.prt");
        }
        con = getDatabase().connect (conp);
        // Autocommit makes each HEAP_TEST call commit by itself; failures here are ignored and the
        // connection is returned anyway.
        try {
            con.commit ();
            con.setAutoCommit(true);
        }
        catch (Exception e) {
        };
        
        return con;
    }
    
    private static void createDBProcedure(Connection con, String DBProcName, String PackageName)
        throws SQLException {
        createDBProcedure (con, DBProcName, PackageName, false);
    }
    
    /**
     * Drops the procedure first and ignores the error if it does not exist, so that repeated runs
     * can recreate it; NoWait appends NOWAIT to the CREATE statement.
     */
    private static void createDBProcedure(Connection con, String DBProcName, String PackageName, boolean NoWait)
        throws SQLException {
        
        Statement stmt = con.createStatement();
        try {
            stmt.execute ("DROP DBPROC " + DBProcName);
        } catch (SQLException e) { }
        
        String CallString = "CREATE DBPROC " + DBProcName + " IN " + PackageName + " EXECUTE INPROC";
        if (NoWait) CallString += " NOWAIT";
        
        stmt.execute (CallString);
    }
    
    private static void createDBProcedures(Connection con, String PackageName) throws SQLException {
        createDBProcedure (con, "HEAP_TEST", PackageName);
        con.commit ();
    }
    
    /**
     * Exceptions are disabled only around DROP USER, so a missing user is tolerated but a failing
     * CREATE is reported and rethrown.
     */
    private static void createLcTestUser(Connection con) throws SQLException  {
        TestStatement stmt = new TestStatement(null, con);
        try {
            stmt.enableExceptions (false);
            stmt.executeUpdate("DROP USER LCTEST");
            stmt.enableExceptions (true);
            stmt.executeUpdate("CREATE USER LCTEST PASSWORD LCTEST DBA NOT EXCLUSIVE");
        }
        catch (SQLException e) {
            addGlobalMessage("User creation", 'E', "Could not create user LCTEST");
            throw e;
        } finally {
            // The finally block closes the caller's connection, so in prepare nothing after this
            // call may use con.
            con.commit();
            con.close();
        }
    }
    
    /**
     * Recreates the package using the AS form with a program id; testProlog uses it for kernels
     * below 7.4.4.
     */
    private static void createPackage(Connection con, String PackageName, String progId) throws SQLException {
        
        Statement stmt = con.createStatement();
        try {
            stmt.execute ("DROP PACKAGE "+ PackageName);
        } catch (SQLException e) {}
        stmt.execute ("CREATE PACKAGE "+ PackageName + " AS '" + progId + "' INPROC");
    }


    /**
     * Same as createPackage but uses the FILE form, which testProlog picks for kernel releases
     * from 7.4.4 on.
     */
    private static void createPackageWithFile(Connection con, String PackageName, String progId) throws SQLException {
        
        Statement stmt = con.createStatement();
        try {
            stmt.execute ("DROP PACKAGE "+ PackageName);
        } catch (SQLException e) {}
        stmt.execute ("CREATE PACKAGE "+ PackageName + " FILE '" + progId + "' INPROC");
    }
    
    synchronized void decRunningTasks() {
        m_tasks--;
    }
    
    private static void enableVtrace(Connection con) throws SQLException {
        
        TestStatement stmt = new TestStatement(null, con);
        if (m_defaultVtrace) {
            stmt.executeUpdate("DIAGNOSE VTRACE DEFAULT ON");
        }
        
        if (m_objectVtrace) {
            stmt.executeUpdate("DIAGNOSE VTRACE OBJECT ON");
        }
        
        stmt.close();
    }
    
    /**
     * Errors from the statement are ignored; it is issued only for kernels whose version starts
     * with 7.2.
     */
    private static void enableWriteTransaction(Connection con) throws SQLException {
        
        TestStatement stmt = new TestStatement(null, con);
        stmt.executeUpdateIgnoreErrors("ENABLE WRITE TRANSACTION");
        stmt.close();
    }



    private static void evalTestSettings() {


    }


    /**
     * Runs bin/machineInfo under the directory given by the env.tool system property and takes the
     * token after PROCESSORS: as the CPU count, e.g. output containing PROCESSORS: 4 returns 4; a
     * missing property or a count of 0 gives 1. A non-numeric token raises NumberFormatException,
     * which is not caught here.
     */
    private int evalCpuCount() {
        
        int CPU = 0;
        String sDevTool = System.getProperty("env.tool");

        if (sDevTool == null) {
            Trace_0("Environment variable TOOL not defined.");
            return 1;
        }
        
        String sFileSep = System.getProperty("file.separator");
        String sCommand = sDevTool + sFileSep + "bin"+ sFileSep + "machineInfo";
        
        StringBuffer ProcessOutput = new StringBuffer();
        Execute SystemProcess = null;
        SystemProcess = new Execute (sCommand, null, ProcessOutput);
        SystemProcess.exec ();
        
        StringTokenizer st = new StringTokenizer(ProcessOutput.toString());
        while (st.hasMoreTokens()) {
            if (st.nextToken().equalsIgnoreCase("PROCESSORS:")) {
                CPU = new Integer(st.nextToken().toString()).intValue();
                break;
            }
        }
        if (CPU==0)
        {
            Trace_0("Could not read number of CPUs.");
        }
        else
        {
            Trace_0("CPU's for this System: " + CPU);
        }
        return (CPU>0) ? CPU : 1;
    }
    
    synchronized int getRunningTasks() {
        return m_tasks;
    }
    
    public static String getTestClassId() {
        return "OmsHeap";
    }
    
    synchronized void incRunningTask() {
        m_tasks++;
    }
    
    public static boolean isReferenceEnabled () {
        return false;
    }
    
    public static  boolean  isSapOnly() {
        return true;
    }
    
/**
  * expected parameters for this test are:
        <p>
        MAX_RUN_TIME= maximal number of minutes, the test is allowed to run;
        the default value is 20 (if not set)
        <p>
		MAX_TASKS= maximal number of tasks, the test is allowed to run;
        the default value is 20 (if not set)
        <p>
        DEFAULT_VTRACE = default trace for the liveCache kernel is activated (if you set the parameter)
        <p>
        OBJECT_VTRACE = object trace for the liveCache kernel is activated (if you set the parameter)
        <p>
        CONSOLE_MSG= possible values true and false; the default value is true (if not set)
        if true, the test sends a short information about its status to the console
        <p>
        TASK_HEAP_SIZE = amount of heap memory used by each task. Default = 300 [KB] 
 */    
static public void prepare() throws TestCaseException {
        
        // Order matters: the DBA connection is used for the checks before createLcTestUser closes
        // it, and testProlog then connects as the new LCTEST user.
        Connection con = null;
        
        try {
            
            readParameters();

            String DBAUser = getDatabase().getDBAUser();
            String DBAPassword = getDatabase().getDBAPassword();
            con = getDatabase().connect(DBAUser, DBAPassword);
            
			enableVtrace(con);
            
            checkLiveCache(con);
            
            // Write transactions are enabled only when the kernel version starts with 7.2.
            if (((TestDatabaseSap)getDatabase()).getKernelVersion().startsWith("7.2")) {
                enableWriteTransaction(con);
            }
            
            createLcTestUser(con);
            
            testProlog();
        }
        catch (Exception e) {
            // Every failure is reported to the console and the global messages and rethrown as
            // TestCaseException, which makes the preparation fail.
            System.out.println ("Exception in prepare(): " + e.getMessage());
            e.printStackTrace();
            addGlobalMessage("Method prepare", 'E', "preparation failed - see the concole output for more information");
            throw new TestCaseException("Error during preparation: " + e.getClass() + e.getMessage());
        }
        finally {
            // con is already closed after createLcTestUser, so errors from this second commit and
            // close are swallowed.
            if (null != con) {
                try {
                    con.commit();
                    con.close();
                }
            catch (Exception e) { }
            }
        }
    }
    
    private static void readParameters ()
    {
        System.out.println("->readParameters");
        // These defaults replace the field initializers, e.g. MAX_TASKS defaults to 20 and
        // TRACE_LVL to 1.
        m_maxRunTime = getParameterInt("MAX_RUN_TIME", 20);
        m_consoleMsg = getParameterBoolean("CONSOLE_MSG", true);
        m_traceLvl = getParameterInt("TRACE_LVL", 1);
        m_trace = getParameterInt("DBPROC_TRACE_LVL", 0);
        m_noOfTasks = getParameterInt("MAX_TASKS", 20);
        m_jdbcTrace = getParameterBoolean("JDBC_TRACE",false);
        m_defaultVtrace = getParameterBoolean("DEFAULT_VTRACE",false);
        m_objectVtrace = getParameterBoolean("OBJECT_VTRACE",false);
        m_heapLimit = getParameterInt("OMS_HEAP_LIMIT", 0);
        m_heapSizePerTask = getParameterInt("TASK_HEAP_SIZE", 300);
        m_randomStart = getParameterInt("RANDOM_START", 0);
        Trace (m_consoleMsg, "MAX_RUN_TIME         = " + m_maxRunTime + " min" );
        Trace (m_consoleMsg, "MAX_TASKS            = " + m_noOfTasks );
        Trace (m_consoleMsg, "DEFAULT_VTRACE       = " + m_defaultVtrace );
        Trace (m_consoleMsg, "OBJECT_VTRACE        = "+ m_objectVtrace );
        Trace (m_consoleMsg, "OMS_HEAP_LIMIT       = " + m_heapLimit + " KB");
        Trace (m_consoleMsg, "TASK_HEAP_SIZE       = " + m_heapSizePerTask + " KB");
        System.out.println("<-readParameters");
   }
    
    private static void restartLcTest(Connection con) throws SQLException {
        CallableStatement call = con.prepareCall("CALL RESTART");
        call.execute();
        call.close();
    }


    public OmsHeap() throws SQLException, TestDatabaseException  {
    }


    /**
     * @see com.sap.sapdb.testframe.testcase.TestCase#run()
     */

    public void run() {

        System.out.println ("Running test OmsHeap " + sVersion);
        Trace (m_consoleMsg, "Running OmsHeap test, version: " + sVersion);

        // The timer starts before runRandomTest, so a database restart and the 60-second pause
        // both count against MAX_RUN_TIME.
        new MaxRunTimeTimer (m_maxRunTime);
        
        runRandomTest ();

    }
    
    /**
     * Returns false and aborts when any exception or recorded SQL error occurs; otherwise it ends
     * when every task is gone or the time limit is hit.
     */
    private boolean runRandomTest() {
        
        Connection con = null;
        boolean ok = true;
        int p = 0;

        evalTestSettings ();        
        
        try {
            // May restart the database, so the coordinator connection is opened only afterwards.
            setLcParameters ();	
            con = connect();
			enableVtrace(con);
            
            if (((TestDatabaseSap)getDatabase()).getKernelVersion().startsWith("7.2")) {
                enableWriteTransaction(con);
            }
            
            // m_stop is static and may still be true from an earlier run, so it is cleared before
            // tasks start.
            m_stop = false;
            
            Trace (m_consoleMsg, "Start the tasks...");

            Thread.sleep (60000);

            for (p = 0; p < m_noOfTasks; p++) {
                // Each task gets p+1 as sleep duration except the last, which gets MAX_RUN_TIME in
                // seconds, e.g. 3 tasks and 20 minutes give 1, 2 and 1200.
                startTask (p, (p+1 < m_noOfTasks) ? p+1 : (m_maxRunTime*60));
            }
            // Polls once a second and leaves on the time limit or on the first recorded error.
            while (getRunningTasks() > 0) {
                Thread.sleep (1000);
				
                if (m_runTimeLimit) {
                    break;
                }
                if (0 != sqlError()) {
                    ok = false;
                    break;
                }
            }

            // After m_stop is set, each task exits after its current call returns, and this loop
            // waits until every task has released its count.
            m_stop = true;
            while (getRunningTasks() > 0) {
                Thread.sleep (500);
            }
			
            // A recorded error is turned into an SQLException so the catch path below aborts and
            // reports it through handleExceptions.
            if (0 != sqlError()) {
                ok = false;
                addMessage("", 'E', "SQL Error in coordinator : " +m_sqlError + " " + m_sqlErrorMsg);
                throw new SQLException (m_sqlErrorMsg, "", m_sqlError);

            }
            
        }
        catch (Exception e) {
            ok = false;
            e.printStackTrace();
            abort();
            handleExceptions (e);
        }
        finally {
            Trace_1("Max. runtime of " + m_maxRunTime + " exceeded, finishing test.");            
            try {
                if (con != null && (false == con.isClosed())) {
                    con.commit();
                    con.close();
                }
            }
            catch (Exception e) {
            }
        }
        return ok;
    }

    /**
     * First error wins: later errors are ignored while m_sqlError is nonzero.
     */
    synchronized void setGlobalSqlError(SQLException e) {
        if ( 0 == m_sqlError ) {
            m_sqlError = e.getErrorCode();
            m_sqlErrorMsg = e.getMessage();
        }
    }
    
    /**
     * Compares the current OMS_HEAP_LIMIT, the trimmed DBM output, with m_heapLimit as strings
     * (e.g. "0" against 0 matches); on a mismatch or with more than one CPU it takes the database
     * offline, sets the parameters in a session and restarts it warm. Any exception becomes a
     * TestDatabaseException with a fixed message.
     */
    private void setLcParameters() throws TestDatabaseException {

        String heapLimit;

        try {

            heapLimit = getDatabase().executeDBMcmd( "param_getvalue OMS_HEAP_LIMIT").trim();
            getDatabase().executeDBMcmd( "param_getvalue OMS_HEAP_THRESHOLD").trim();
            getDatabase().executeDBMcmd( "param_getvalue OMS_VERS_THRESHOLD").trim();


            if ( !heapLimit.equals ("" +m_heapLimit) ||  evalCpuCount() > 1) {

                getDatabase().executeDBMcmd("db_offline");
                getDatabase().executeDBMcmd("param_startsession");
                getDatabase().executeDBMcmd("param_put OMS_HEAP_LIMIT " +m_heapLimit);
                // OMS_HEAP_COUNT is set to the CPU count, which runs machineInfo a second time.
                getDatabase().executeDBMcmd("param_put OMS_HEAP_COUNT " +evalCpuCount());
                getDatabase().executeDBMcmd("param_checkall");
                getDatabase().executeDBMcmd("param_commitsession");
                getDatabase().executeDBMcmd("db_warm");   
            }

        }
        catch (Exception e) {

        	throw(new TestDatabaseException ("Error while setting new LC parameters"));        
        }
    }
    
    synchronized int sqlError() {
        return m_sqlError;
    }


    void startGarbageCollectors(Connection con) throws SQLException {
        
        TestStatement stmt = new TestStatement(null, con);
        stmt.executeUpdate ("DELETE OBJECT STORAGE");
    }


    /**
     * The count is raised before the thread starts, so a task that fails at once and decrements in
     * closeConnection cannot push m_tasks below the number of live tasks.
     */
    private void startTask(int processId, int sleepDuration) throws SQLException, TestDatabaseException{
        incRunningTask();
        new Task (processId, sleepDuration);


    }




    /**
     * Installs the LVCTIMEOUTTEST package with HEAP_TEST and SYS_PACKAGE with
     * FORCE_AND_WAIT_FOR_CHECKPOINT over an LCTEST connection, choosing the FILE or AS package
     * form by kernel release; the connection is closed on every path.
     */
    private static void testProlog() throws SQLException, TestDatabaseException {

        Connection con = connect();
        String Package = "LVCTIMEOUTTEST";
        try {

	if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.4.4") ) {
            createPackageWithFile(con, Package,"lctest");
	}
	else {
            createPackage(con, Package, "livecache.lctest.test");
	}
        
        createDBProcedures (con, Package);

        Package = "SYS_PACKAGE";

	try {
            if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.4.4") ) {
		createPackageWithFile(con, Package,"dbpinstall");
            }
            else {
                createPackage(con, Package, "livecache.dbpinstall.V72");
            }
        }
        catch (TestDatabaseException e)
        {
            // Errors from reading the kernel version are wrapped with a message naming the package
            // being created.
            throw (new TestDatabaseException (e,  "Could not retrieve kernel version for creation of package 'liveCache.dbpInstall.V72' " ));
        }

        try {
            // The procedure is first created with NOWAIT; if that fails, it is created again
            // without it.
            createDBProcedure( con, "FORCE_AND_WAIT_FOR_CHECKPOINT", Package, true);
        }
        catch (SQLException e) { 
            createDBProcedure( con, "FORCE_AND_WAIT_FOR_CHECKPOINT", Package);
        }

        con.commit();
        }
        finally {
            con.close();
        }
    }

    /**
     * Static variant used by the static setup code; it always adds a global message and prints
     * only when consoleMsg is true.
     */
    private static void Trace (boolean consoleMsg, String msg) {
        if (consoleMsg) System.out.println (msg);
        addGlobalMessage("",'I',msg);
    }

    /**
     * Always logs, unlike Trace_1 and Trace_2, which depend on m_traceLvl.
     */
    private void Trace_0 (String msg) {
        if (m_consoleMsg) System.out.println (msg);
        addMessage("",'I',msg);
    }

    private void Trace_1 (String msg) {
        if (m_traceLvl >= 1) {
            if (m_consoleMsg) System.out.println (msg);
            addMessage("",'I',msg);
        }
    }

    private void Trace_2 (String msg) {
        if (m_traceLvl >= 2) {
            if (m_consoleMsg) System.out.println (msg);
            addMessage("",'I',msg);
        }
    }

    
    /**
     * Errors are always logged with type E, whatever the trace level.
     */
    private void TraceError(String msg) {
        if (m_consoleMsg) System.out.println (msg);
        addMessage("Error",'E',msg);
    }


    
    private static String xgetVersionString() throws TestDatabaseException{
        String KernelVersion = "";
        if (KernelVersion.equals("7.2.4")) {
            return "V72";
        }
        else if (KernelVersion.equals("7.2.5")) {
            return "V725";
        } 
        else if (KernelVersion.equals("7.4")) {
            return "V74";
        }
        else if (KernelVersion.equals("8.0")) {
            return "V80";
        }
        else {
            throw new TestDatabaseException("SAP DB version " + KernelVersion + " currently not supported for liveCache tests.");
        }
    }
}
