package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.MutableDBDescProperties;
import com.sap.sapdb.benchmark.common.NonPersistent;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Central class of the TP2. Contains all the <code>SimulatedUsers</code> and
 * checks all their results when the test is over.
 *
 */
class TestMonitor implements TestEnv {

    /**
     * State of the test (0 = new, 1 = initialized, 2 = running,
     * 3 = all users launched, 4 = finished fine, 5 = finished with errors
     * or aborted).
     */
    private int testState = 0;

    /**
     * Container of all the <code>SimulatedUsers</code> used for the test.
     */
    private SortedMap users = null;
    /**
     * Number of users for the test.
     */
    private int userCount;
    /**
     * Test duration for all these users (in seconds).
     */
    private int testDuration;
    /**
     * The kind of DB access made during the test.
     */
    private AccessType accessType;
    /**
     * A reference to a <code>DBDescription</code> which describes the DB
     * against which the test is run.
     */
    private DBDescription dbDesc = null;
    /**
     * Testcase environment.
     */
    private CaseEnv caseEnv = null;
    /**
     * Properties that allow to determine the DBDescription.
     */
    private MutableDBDescProperties dbDescProp = null;
    /**
     * Connection to the testDB used to prestore results.
     */
    private Connection preStoreConnection = null;

    /**
     * Constructor of the <code>TestMonitor</code>.
     *
     * @param userCount Number of users on the system for the test.
     * @param testDuration Duration (in seconds) of the test for all the users.
     */
    public TestMonitor(int userCount, int testDuration, CaseEnv caseEnv) {
        this.userCount = userCount;
        this.testDuration = testDuration;
        this.caseEnv = caseEnv;
        accessType = caseEnv.getCurrentAccessType();
        // A TreeMap iterates in key order, so users are launched, reported and logged in the order
        // of their CompInt keys.
        this.users = new TreeMap();
        dbDescProp = new MutableDBDescProperties(
                        MutableDBDescProperties.getCommonMutableDBDescProperties());
    }

    /**
     * Initializes the test run.
     *
     * Creates all the <code>SimulatedUsers</code>.
     */
    public void initTestRun()  throws Tp2Exception {
        if (getAccessType().isSystemUser()) {
            // This runs before any user is created, so system users can rely on it when they are
            // built.
            SystemUser.initTestRun(this);
        }
        for (int i = 0; i < userCount; i++) {
            // The keys are 0 to userCount - 1. A userCount of 0 leaves the map empty, and the test
            // then counts as finished at once.
            users.put( new CompInt(i), newUser(i));
        }
        testState = 1;
    }

    /**
     * Launches all the simulated users of the test.
     *
     * Calls <code>SimulatedUser.runUser</code> on all users which sets them in the
     * * running mode *.
     */
    public void launchAllUsers() throws Tp2Exception {
        // The flag is raised before any user is started and lowered only after every user has been
        // started and, for system users, the lock has been removed. If runUser throws, the flag
        // stays raised and testState is left unchanged.
        SimulatedUser.setWaitingForBegin(true);
        if (usersNotNull()) {
            Iterator usersIt = getUsers().iterator();
            int cnt = 0;
            while (usersIt.hasNext()) {
                SimulatedUser user = (SimulatedUser) usersIt.next();
                user.runUser();
                cnt++;
            }
            getCaseEnv().logInfo("TestMonitor.launchAllUsers()","No of users to launch: "+cnt);
            // State 2 is set only after every user has been started. State 3 is set only after the
            // waiting flag has been cleared.
            testState = 2;
            if (getAccessType().isSystemUser()) {
                // The lock is removed only after all users have been started, and before they are
                // released from waiting.
                SystemUser.deleteLockFromTable(
                        getUserCount(),
                        this
                        );
            }
            SimulatedUser.setWaitingForBegin(false);
                testState = 3;
        } else {
            throw new Tp2Exception(
                    "Users container is null in test monitor",
                    2
                    );
        }
    }

    /**
     * Launches all the simulated users of the test when the users only have
     * access to <scaleFactor> distinct schemas(<scaleFactor> databases).
     *
     * Calls <code>SimulatedUser.runUser</code> on all users, giving each the
     * schema it works on, which sets them in the * running mode *.
     */
    public void launchAllUsers( int scaleFactor ) throws Tp2Exception {
        SimulatedUser.setWaitingForBegin(true);
        if (usersNotNull()) {
            Iterator usersIt = getUsers().iterator();
            // Integer division decides how many users each schema gets. With 12 users and
            // scaleFactor 3 this gives 4 per schema. Users left over by the division are started
            // afterwards on the first schemas. A scaleFactor of 0 throws ArithmeticException, and
            // a scaleFactor larger than the user count gives every user its own schema.
            int userPerSchema = getUsers().size() / scaleFactor;
            for (int i=0; i<userPerSchema; i++){
                // The inner loop cycles through the schemas, so users are handed schemas round
                // robin in key order. With scaleFactor 3, the first six users get schemas
                // 0,1,2,0,1,2.
                for (int j=0; j<scaleFactor; j++) {
                    SimulatedUser user = (SimulatedUser) usersIt.next();
                    user.runUser(j);
                }
            }
            int restSchema = 0;
            while (usersIt.hasNext()) {
                SimulatedUser user = (SimulatedUser) usersIt.next();
                user.runUser(restSchema++);
            }
            testState = 2;
            if (getAccessType().isSystemUser()) {
                SystemUser.deleteLockFromTable(
                        getUserCount(),
                        this
                        );
            }
            SimulatedUser.setWaitingForBegin(false);
                testState = 3;
        } else {
            throw new Tp2Exception(
                    "Users container is null in test monitor",
                    2
                    );
        }
    }

    /**
    * Closes the test run, i.e. releases all <code>SimulatedUsers</code>, the
    * pre-store connection and, for system users running as TP2 processes,
    * the current process factory.
    */
    public void closeTestRun() throws Tp2Exception {
        if( users != null) {
            Iterator usersIt = users.values().iterator();
            while (usersIt.hasNext()) {
                SimulatedUser user = (SimulatedUser) usersIt.next();
                // Users that are still running throw IllegalThreadStateException here. It is
                // ignored so the remaining users and the connection are still released.
                try {
                    user.getExitValue();
                } catch (IllegalThreadStateException e) {
                    // user is still running
                }
            }
            users.clear();
            // Once users is null, getUsers throws, the report methods take their null branches,
            // and areAllFinished returns true while keeping only state 4.
            users=null;
        }
        try {
            if (preStoreConnection != null && ! preStoreConnection.isClosed()) {
                preStoreConnection.close();
            }
        } catch (SQLException e)  {
            e.printStackTrace();
        }
        if (getAccessType().isSystemUser() && caseEnv.isUsingTp2Processes()) {
            Tp2ProcessFactory.closeCurrent();
        }
    }

    /**
     * Aborts immediately a running testcase.
     */
    public void abortAllUsers() throws Tp2Exception {
        try {
            if (getAccessType().isSystemUser()
                    && caseEnv.isUsingTp2Processes())
            {
                // In process mode the factory aborts the user processes as a whole, so the
                // individual users are not touched.
                Tp2ProcessFactory.abortCurrent();
            } else {
                if (usersNotNull()) {
                // The local iterator named users hides the field within this block.
                Iterator users = getUsers().iterator();
                while (users.hasNext()) {
                    SimulatedUser user = (SimulatedUser) users.next();
                        user.abort();
                    }
                }
            }
            testState = 5;
        } catch (Tp2Exception e) {
            // The test counts as aborted (state 5) even when the abort itself fails, and the
            // exception is then passed on.
            testState = 5;
            throw e;
        }
    }

    /**
     * Returns a <code>String</code> report for all this object's
     * <code>SimulatedUsers</code>, giving the number of users in each state.
     * @return A <code>String</code> with one line per state.
     */

    public String stateReport() throws Tp2Exception {
        StringBuffer result = new StringBuffer("");
        // the userStates TreeMap helps us to count the number of users in
        // each possible phase of their life:
        // - keys of the map contain the description of a given state phase
        // - values of the map contain the number of users
        TreeMap userStates = new TreeMap();
        if (usersNotNull()) {
            Iterator it = getUsers().iterator();
            while (it.hasNext()) {
                SimulatedUser user = (SimulatedUser)it.next();
                String rcStr = "";
                if (user.isFinished()) {
                    try {
                        int exitCode =
                            user.getExitValue();
                        // The exit code is added to the key, so users in the same state with
                        // different exit codes are counted on separate lines.
                        rcStr = " (rc="+exitCode+")";
                    } catch (IllegalThreadStateException e) {
                        // isFinished and getExitValue must agree. A finished user without an exit
                        // value aborts the whole report.
                        throw new Tp2Exception(
                                "User "+user.getId()
                                +" is not finished but isFinished() told it was",
                                2,
                                e
                                );
                    }
                }
                int state = user.getCurrentState();
                String stateStr = SimulatedUser.convertState(state)+rcStr;
                if (userStates.containsKey(stateStr)) {
                    Integer usCount = (Integer)userStates.get(stateStr);
                    usCount = new Integer(usCount.intValue() + 1);
                    userStates.put(stateStr,usCount);
                } else {
                    userStates.put(stateStr,new Integer(1));
                }
            }
            // The keys are sorted as strings, so lines come out in alphabetical order of the state
            // text, not in state order.
            Iterator stateVals = userStates.keySet().iterator();
            while (stateVals.hasNext()) {
                String stateStr = (String)stateVals.next();
                result.append(
                        "\t"+stateStr
                        +"\t: "+userStates.get(stateStr)+" users \n"
                        );
            }
        } else {
            result.append("Users are null !");
        }
        return result.toString();
    }

    /**
     * Says for sure if all <code>SimulatedUsers</code> linked to this object
     * are in the <code>finished</code> state. If all of them are, sets the
     * <code>state</code> attribute of this object to 'finished'.
     * @return a <code>boolean</code> set to <code>true</code> if all
     * <code>SimulatedUsers</code> are finished, <code>false</code> if not.
     */

    public boolean areAllFinished() throws Tp2Exception{
        boolean allFinished = true;
        boolean allOk = true;
        if ( usersNotNull() ) {
            Iterator users = getUsers().iterator();
            while (users.hasNext()) {
                SimulatedUser user = (SimulatedUser)users.next();
                // The loop stops at the first unfinished user. allOk only reflects the users
                // visited before that point, and it matters only when all users are finished.
                if (!user.isFinished()) {
                    allFinished = false;
                    break;
                }else if(user.getCurrentState() == 5)
                {
                    allOk = false;
                }
            }
        }else{
            // With no user container, the result stays 4 only if the test had already finished
            // fine. Any other state becomes 5.
            allOk=(testState == 4);
        }
        // testState changes only when every user is finished. An empty map counts as all finished
        // and all ok, which gives state 4.
        if(allFinished){
            if(allOk){
                testState = 4;
            }else{
                testState = 5;
            }
        }
        return allFinished;
    }

    /**
     * Says, if at least one user is finished
     */
    public boolean areSomeFinished() throws Tp2Exception {
        if ( usersNotNull() ) {
            boolean result = false;
            Iterator users = getUsers().iterator();
            while (users.hasNext()) {
                SimulatedUser user = (SimulatedUser)users.next();
                if (user.isFinished()) {
                    result = true;
                    break;
                }
            }
            return result;
        }else{
            // A null container counts as finished, so callers waiting on this stop waiting after
            // closeTestRun.
            return true;
        }
    }

    /**
     * Prepares a xml report for all users that are not finished
     * in state FINISHED at the end of a TP2 run.
     * @return String      xml-report
     */
    public String badFinishedReport() throws Tp2Exception {
        StringBuffer reportBuf = new StringBuffer();
        int badCount = 0;
        if ( usersNotNull() ) {
            Iterator users = getUsers().iterator();
            while (users.hasNext()) {
                SimulatedUser user = (SimulatedUser)users.next();
                int state = user.getCurrentState();
                // Every user whose state is not 4 is counted, whether it is still running or
                // stopped otherwise.
                if (state != 4) {
                    badCount++;
                    String exitValue = null;
                    try {
                        exitValue = Integer.toString(user.getExitValue());
                    } catch (IllegalThreadStateException e) {
                        exitValue = "[NO EXIT CODE]";
                    }
                    reportBuf.append(
                            "<User id=\""+user.getId()+
                            "\" state=\""+
                            SimulatedUser.convertState(state)+"\""+
                            " exitValue=\""+exitValue+"\"/>\n"
                            );
                }
            }
        }
        // The opening tag is built after the loop because it carries the final count. A null
        // container gives count 0 and no user elements.
        StringBuffer result = new StringBuffer(
                "<BadFinishedUsers count=\""
                    + badCount + "\">\n");
        result.append(reportBuf.toString());
        result.append("</BadFinishedUsers>\n");
        return result.toString();
    }
    /**
     * Returns the <code>SimulatedUsers</code> contained in the
     * <code>TestMonitor</code>.
     *
     * @return a <code>Collection</code> object which contains the users in this
     * <code>TestMonitor</code>.
     */

    private Collection getUsers() throws Tp2Exception {
        if (users == null) { 
            throw new Tp2Exception(
                    "SimulatedUser container 'users' is null in TestMonitor",
                    2
                    );
        }
        // This returns the map's live values view, not a copy, so changes to users show through
        // it.
        return users.values();
    }

    /**
     * Returns true, if the Users Collection of the Monitor is not null.
     */

    private boolean usersNotNull() {
        return (users != null);
    }

    private SimulatedUser newUser(int id) throws Tp2Exception {
        return caseEnv.getBenchmark().newUser(id, this);
    }
    
    /*
     * GETTERS
     */
    public int getTestState() {
        return testState;
    }

    /**
     * Puts the DBDescription of the current test into the object's instance
     * (after the test is run and the testresults written in the testDB)
     *
     * @param testDBConn Connection to the Test-Database (containing the
     * results of the last testrun with this <code>TestEnv</code>)
     *
     * Stores the determined DBDescription of the current testrun in the
     * object's instance.
     */
    public void initDBDescription (Connection testDBConn) throws Tp2Exception {
        try {
            Tp2Env.stdOut("Getting DBDescription ...", 20);
        dbDesc =
            DBDescription.getDBDescription(
                    testDBConn,
                    caseEnv.getTestDB().getKernelBuild(),
                    caseEnv.getTestDB().getKernelVersion(),
                    dbDescProp
            );
        } catch (SQLException e) {
            throw new Tp2Exception(
                    "SQL Problem with the DBDescription determination",
                    2,
                    e
                    );
        } catch (TestDatabaseException toe) {
            throw new Tp2Exception(
                    "Problem with the TestDatabase",
                    2,
                    toe
                    );
        }
    }

    /**
     * Sets a new value for a boolean DBDescProperty, that is used for the
     * determination of the DBDescription after each testrun.
     *
     * @param propName Name of the property which should be set
     * @param value The new value for the property
     */
    public void setBooleanDBDescProperty (String propName, boolean value)
    throws Tp2Exception{
        try {
            dbDescProp.setBooleanProperty(propName, value);
        } catch (SQLException e) {
            throw new Tp2Exception(
                    "Problem when setting the BooleanDBDescProperty "
                        + propName + " (for value " + value + ")",
                    2,
                    e
                    );
        }
    }

    /**
     * Retrieves the results of all users from the test database, logs the
     * content of several monitoring tables, creates the <code>Tp2Result</code>
     * of the test and stores the output of "show all" with it.
     *
     * @return the created <code>Tp2Result</code>.
     */
    public Tp2Result retrieveAndStoreTestResult(
            long ioReads, long ioWrites, Connection testDBConn
    ) throws Tp2Exception, BadResultException {
        Tp2Result result = null;
        int storedUserCount;
        int storedDuration;
        float tps;
        float tpsPuAvg;
        float tpsPuDev;
        int tCount;
        int errors;
        try {
            Statement selectTestResult = testDBConn.createStatement();
            // The overall tps is the sum of all transactions divided by the longest user duration.
            // For example, two users with 600 and 900 transactions and a duration of 300 give 1500
            // / 300 = 5.
            ResultSet localRS = selectTestResult.executeQuery(
                    "SELECT SUM(tcountpu)/MAX(duration) AS tps,"
                    + "AVG(tpspu) AS tpspu_avg,"
                    + "STDDEV(tpspu) AS tpspu_dev,"
                    + "SUM(tcountpu) AS tcount,"
                    + "MAX(duration) AS duration,"
                    + "COUNT(DISTINCT process) AS usercount,"
                    + "SUM(errors) AS errors FROM results "
                    );
            if (localRS.next()) {
                // The check runs before any value is read, so a wrong user count or a zero tps
                // throws BadResultException and no Tp2Result is created. It needs getSingleTestId,
                // which is null until initDBDescription has run.
                try {
                    validityCheck(localRS);
                } catch (BadResultException e) {
                    localRS.close(); selectTestResult.close();
                    throw e;
                }
                storedUserCount = localRS.getInt("usercount");
                storedDuration = localRS.getInt("duration");
                tps = localRS.getFloat("tps");
                tpsPuAvg = localRS.getFloat("tpspu_avg");
                // tpsPuDev is the standard deviation as a percentage of the mean. A mean of 2.5
                // and a deviation of 0.5 give 20. The zero check keeps a division by a zero
                // average out of the result.
                if (tpsPuAvg != 0) {
                    tpsPuDev = 100 *
                        localRS.getFloat("tpspu_dev") / tpsPuAvg;
                } else {
                    tpsPuDev = 0;
                }
                tCount = localRS.getInt("tcount");
                errors = localRS.getInt("errors");
            } else {
                localRS.close(); selectTestResult.close();
                // Every variable used after this try block is assigned in the branch above. This
                // branch always throws, which lets the compiler accept their later use.
                throw new Tp2Exception(
                        "There was no results in test database",
                        2
                        );
            }
            localRS.close();
            selectTestResult.close();
            // The commit ends the read transaction before the monitoring tables are queried.
            testDBConn.commit();

            // LOGGING THE CONTENT OF TABLE MONITOR

            StringBuffer outString = new StringBuffer();
            outString.append("\n\n");
            outString.append(
                    "\t--------------------------------------------------------------- \n");
            outString.append(
                    "\tContent of table MONITOR after users are finished: \n");
            outString.append(
                    "\t--------------------------------------------------------------- \n");
            outString.append(
                    "\tTYPE        DESCRIPTION                                 VALUE  \n");
            outString.append(
                    "\t--------------------------------------------------------------- \n");

            Statement selectData = testDBConn.createStatement();
            ResultSet RS = selectData.executeQuery("SELECT * FROM monitor");
            while(RS.next()){
                outString.append("\t"+paddTo(RS.getString("TYPE"),11)+"   "+paddTo(RS.getString("DESCRIPTION"),39).toString()
                        +paddToRightJustified(String.valueOf(RS.getLong("VALUE")),10).toString()+"\n");
            }
            getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()",outString.toString());
            System.out.println("outMonitorString : \n"+outString.toString());

            // The diagnose analyze table is printed only when tp2.outputLevel is DEBUG, in any
            // letter case.
            if (this.caseEnv.getProp("tp2.outputLevel").equalsIgnoreCase("DEBUG")){
            outString = new StringBuffer();
            outString.append("\n\n");
            outString.append(
                    "\t----------------------------------------------------------------------------------------- \n");
            outString.append(
                    "\tResults from 'diagnose analyze on': \n");
            outString.append(
                    "\t----------------------------------------------------------------------------------------- \n");
            outString.append(
                    "\tCOMMAND                          VWAITS  RUNTIME ROWS_READ ROWS_QUAL VSUSPENDS CALL_COUNT PHYS_IO \n");
            outString.append(
                    "\t----------------------------------------------------------------------------------------- \n");

            RS =
                selectData.executeQuery("select max( substr(c.sql_statement,1,60) ) command, sum(d.vwaits ) vwaits, sum(runtime) runtime, sum(rows_read) rows_read, sum(rows_qual) rows_qual, sum(vsuspends) vsuspends, sum(call_count) call_count, sum(physical_io) physical_io from syscmd_analyze c, sysdata_analyze d  where  c.cmdid = d.cmdid group by c.cmdid");
            while(RS.next()){
                String command = RS.getString("command");
                command=command.trim();
                // Short commands are first padded to 30 characters, and paddTo then cuts longer
                // ones to 30. Each row's command column is therefore exactly 30 wide.
                if(command.length()<30){
                    String newcommand= addSpace(command,(30-command.length()));
                    command = newcommand;
                }

                String out = paddTo(command,30).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("vwaits")),9).toString()
                    +paddToRightJustified(String.valueOf(RS.getFloat("runtime")),12).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("rows_read")),10).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("rows_qual")),10).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("vsuspends")),10).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("call_count")),11).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("physical_io")),8).toString()
                    +"\n";
                // Tabs inside a row are removed so they cannot shift the fixed-width columns. A
                // single leading tab is added back.
                out = out.replaceAll("\t","");
                outString.append("\t"+out);
            }
            getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()",outString.toString());
            System.out.println("\n"+outString.toString());

            }

            outString = new StringBuffer();
            outString.append("\n\n");
            outString.append(
                    "\t----------------------------------------------------------------------------------------------------------- \n");
            outString.append(
                    "\tResults from 'select * from spinlocks': \n");
            outString.append(
                    "\t----------------------------------------------------------------------------------------------------------- \n");
            outString.append(
                    "\tSPINLOCK_NAME                    LOCKS   COLLI- TOTAL_SPIN  TOTAL_YIELD  MAX_SPIN   MAX_YIELD  CURRENT \n");
            outString.append(
                    "\t                                         SIONS   _LOOPS      _LOOPS       _LOOPS     _LOOPS     _LOOPS \n");
            outString.append(
                    "\t----------------------------------------------------------------------------------------------------------- \n");

            RS = selectData.executeQuery("select * from spinlocks");
            while(RS.next()){
                String out =          paddTo(RS.getString("SPINLOCK_NAME"),29).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("LOCKS")),9).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("COLLISIONS")),8).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("TOTAL_SPIN_LOOPS")),10).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("TOTAL_YIELD_LOOPS")),12).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("MAX_SPIN_LOOPS")),12).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("MAX_YIELD_LOOPS")),10).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("CURRENT_LOOPS")),10).toString()
                    +"\n";
                out = out.replaceAll("\t","");
                outString.append("\t"+out);
            }
            getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()",outString.toString());
            System.out.println("\n"+outString.toString());

            // dbDesc is dereferenced here, so initDBDescription must have run before this method.
            // The log queue and log statistics tables are queried only when compareRelease says
            // the version is not <= 7.5.0.
            if (!TestDriver.compareRelease(dbDesc.getVersion(),"<=","7.5.0")){
            outString = new StringBuffer();
            outString.append("\n\n");
            outString.append(
                    "\t---------------------------------------------------------------------------------- \n");
            outString.append(
                    "\tContent of table LOGQUEUESTATISTICS after users are finished: \n");
            outString.append(
                    "\t---------------------------------------------------------------------------------- \n");
            outString.append(
                    "\tQUEUEID  QUEUE-   QUEUE-     QUEUEOVER-  GROUP-     WAITCNT  MAXWAIT-    PHYSICAL- \n");
            outString.append(
                    "\t         MAXUSED  INSERTCNT  FLOWCNT     COMMITCNT           CNTPERPAGE  WRITECNT \n");
            outString.append(
                    "\t---------------------------------------------------------------------------------- \n");

            RS = selectData.executeQuery("SELECT * FROM logqueuestatistics");
            while(RS.next()){
               outString.append("\t"
                    +paddToRightJustified(String.valueOf(RS.getInt("QUEUEID")),7).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("QUEUEMAXUSED")),7).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("QUEUEINSERTCOUNT")),12).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("QUEUEOVERFLOWCOUNT")),9).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("GROUPCOMMITCOUNT")),13).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("WAITCOUNT")),10).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("MAXWAITCOUNTPERPAGE")),12).toString()
                    +paddToRightJustified(String.valueOf(RS.getInt("PHYSICALWRITECOUNT")),10).toString()
                    +"\n");

            }
            getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()",outString.toString());
            System.out.println("\n"+outString.toString());

            outString = new StringBuffer();
            outString.append("\n\n");
            outString.append(
                    "\t------------------------------------------------------------- \n");
            outString.append(
                    "\tContent of table LOGQUEUESTATISTICS after users are finished: \n");
            outString.append(
                    "\t------------------------------------------------------------- \n");
            RS = selectData.executeQuery("SELECT * FROM logstatistics");
            while(RS.next()){
                outString.append("\t"+"USABLESIZE"+paddToRightJustified(String.valueOf(RS.getInt("USABLESIZE")),25).toString()+"\n"
                    +"\t"+"USEDSIZE"+paddToRightJustified(String.valueOf(RS.getInt("USEDSIZE")),27).toString()+"\n"
                    +"\t"+"USEDSIZE (%)"+paddToRightJustified(String.valueOf(RS.getInt("USEDSIZEPERCENTAGE")),23).toString()+"\n"
                    +"\t"+"NOTSAVEDSIZE"+paddToRightJustified(String.valueOf(RS.getInt("NOTSAVEDSIZE")),23).toString()+"\n"
                    +"\t"+"NOTSAVEDSIZE (%)"+paddToRightJustified(String.valueOf(RS.getInt("NOTSAVEDPERCENTAGE")),19).toString()+"\n"
                    +"\t"+"SAVEPOINTCOUNT"+paddToRightJustified(String.valueOf(RS.getInt("SAVEPOINTCOUNT")),21).toString()+"\n"
                    +"\t"+"TRANSACTIONCOUNT"+paddToRightJustified(String.valueOf(RS.getInt("TRANSACTIONCOUNT")),19).toString()+"\n"
                    +"\t"+"WRITETRANSACTIONCOUNT"+paddToRightJustified(String.valueOf(RS.getInt("WRITETRANSACTIONCOUNT")),14).toString()+"\n"
                    +"\t"+"MAXUSEDSESSIONID"+paddToRightJustified(String.valueOf(RS.getInt("MAXUSEDSESSIONID")),19).toString()+"\n"
                    +"\t"+"MAXUSEDTRANSACTIONNUMBER"+paddToRightJustified(String.valueOf(RS.getInt("MAXUSEDTRANSACTIONNUMBER")),10).toString()+"\n"
                    +"\t"+"QUEUECOUNT"+paddToRightJustified(String.valueOf(RS.getInt("QUEUECOUNT")),25).toString()+"\n"
                    +"\t"+"QUEUESIZE"+paddToRightJustified(String.valueOf(RS.getInt("QUEUESIZE")),26).toString()+"\n"
                    );
            }
            getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()",outString.toString());
            System.out.println("\n"+outString.toString());
            }

            // LOGGING THE CONTENT OF TABLE RESULTS
            StringBuffer outResultString = new StringBuffer();
            outResultString.append(
                    "\t--------------------------------------------------------------- \n");
            outResultString.append(
                    "\tContent of table RESULTS after users are finished: \n");
            outResultString.append(
                    "\t--------------------------------------------------------------- \n");
            outResultString.append(
                    "\tUSERID  DURATION  TCOUNTPU  ERRORS  TPSPU  \n");
            outResultString.append(
                    "\t--------------------------------------------------------------- \n");

            ResultSet resultRS = selectData.executeQuery("SELECT * FROM results");
            while(resultRS.next()){
                outResultString.append("\t"
                   +paddToRightJustified(String.valueOf(resultRS.getInt("PROCESS")),6).toString()
                   +paddToRightJustified(String.valueOf(resultRS.getInt("DURATION")),10).toString()
                   +paddToRightJustified(String.valueOf(resultRS.getInt("TCOUNTPU")),10).toString()
                   +paddToRightJustified(String.valueOf(resultRS.getInt("ERRORS")),8).toString()
                   +paddToRightJustified(String.valueOf(resultRS.getInt("TPSPU")),7).toString()
                   +"\n");
            }
            getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()",outResultString.toString());
            System.out.println("\n"+outResultString.toString());
            resultRS.close();
            selectData.close();
            testDBConn.commit();
        } catch (SQLException e) {
            throw new Tp2Exception (
                    "SQL Problem when retrieving the result from the test database",
                    2,
                    e
                    );
        }
        try {
            String userType = accessType.getCodeStr();
            ServerNode serverNode = caseEnv.getServerNode();
            // A separate try block keeps SQL errors while creating the result apart from errors
            // while reading the test database.
            result = Tp2Result.createTp2Result(
                    serverNode,
                    dbDesc,
                    storedUserCount,
                    storedDuration,
                    userType,
                    tps, tpsPuAvg, tpsPuDev, tCount, errors,
                    ioReads, ioWrites,
                    caseEnv.getSessionId()
            );
        } catch (SQLException e) {
            throw new Tp2Exception (
                    "SQL Problem when creating the result",
                    2,
                    e
                    );
        }
        // store x_cons show all at the end of the test:
        try {
            Tp2Env.stdOut("Storing xConsShowAll ...", 20);
            if(!StorableObject.isNonPersistent()){
                // The show all output is zipped into a fixed file first, because setBinaryStream
                // needs the length in advance. The file is overwritten by every run.
                File xConsAllTemp = new File(Tp2Env.getTp2Home() + "lastXConsShowAll.zip");
                ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(xConsAllTemp));
                try {
                    zipOut.putNextEntry(new ZipEntry("xConsShowAll"));
                    xConsShowAllInStream(zipOut, false);
                    zipOut.closeEntry();
                } finally {
                    zipOut.close();
                }
                PreparedStatement insertShowAll =
                    StorableObject.getConnection().prepareStatement(
                            "INSERT INTO tp2_xcons_all SET def_id=?, xcons_all=?"
                    );
                FileInputStream in = null;
                try {
                    // The show all blob is linked to the new result by its id, so it can only be
                    // stored after createTp2Result.
                    insertShowAll.setInt(1, result.getId());
                    in = new FileInputStream(xConsAllTemp);
                    // the stream holds the zipped data, so its length is the file's
                    insertShowAll.setBinaryStream(2, in, (int) xConsAllTemp.length());
                    insertShowAll.execute();
                } finally {
                    insertShowAll.close();
                    if (in != null) {
                        in.close();
                    }
                }
                StorableObject.getConnection().commit();
            }else{
                // Without persistence the output goes to an HTML file named after the result id
                // instead of the database.
                String xConsShowAllDir =
                    NonPersistent.getResultsDir()+"xConsShowAll"+File.separator;
                new File(xConsShowAllDir).mkdirs();
                FileOutputStream out =
                    new FileOutputStream(xConsShowAllDir+"xConsShowAll_"+result.getId()+".html");
                try {
                    out.write(
                            ("<HTML><HEADER><TITLE>x_cons show all #"+result.getId()
                            +"</TITLE></HEADER><BODY><PRE>\n").getBytes()
                    );
                    xConsShowAllInStream(out, false);
                    out.write("</PRE></BODY></HTML>".getBytes());
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            // Any failure while saving show all is only logged. The Tp2Result created above is
            // still returned.
            caseEnv.logError(
                    "TestMonitor.retrieveAndStoreTestResult",
                    "Problem with x_cons show all, could not save it",
                    e
                    );
        }
        return result;
    }

    /**
     * Does a validity check of the results stored in the TestDB.
     * If one result isn't valid, this method throws an exception.
     * @param localRS <code>ResultSet</code> which includes stored results in testDB for all users in this <code>TestRun</code>.
     */
    private void validityCheck(ResultSet localRS) throws SQLException, Tp2Exception, BadResultException {
        String message = "";
        boolean ok = true;
        // Each stored user appears once in the process column, so this compares the distinct
        // stored users with the configured count.
        if (localRS.getInt("usercount") != getUserCount()) {
            message = message +
                "UserCount stored in testDB is " +
                localRS.getInt("usercount") +", but wished userCount was " +
                getUserCount() + "\n";
            ok = false;
        }
        // A zero tps means no transactions were stored, which makes the run invalid even when the
        // user count matches.
        if (localRS.getFloat("tps") == 0) {
            message = message +
                "No transaction count was stored in test database: " +
                "TPS=0.0\n";
            ok = false;
        }
        if (! ok) {
            throw new BadResultException(message,getSingleTestId());
        }
    }

    /**
     * Writes the output of the DBM command "show all" (or "db_cons show all")
     * to the given stream, following "show_next" while the output asks to
     * continue.
     * @return the number of characters written.
     */
    private int xConsShowAllInStream(
            OutputStream out,
            boolean dbCons
    ) throws Tp2Exception {
        try {
            int charCount = 0;
            BufferedReader in = null;
            if (dbCons) {
                in = new BufferedReader(new StringReader(
                caseEnv.getTestDB().executeDBMcmd("db_cons show all")
                ));
            } else {
                in = new BufferedReader(new StringReader(
                caseEnv.getTestDB().executeDBMcmd("show all")
                ));
            }
            String line = null;
            boolean goOn = false;
            int count = 0;
            do {
                // goOn is reset for each round, so only the output just read decides whether
                // another show_next is needed.
                goOn = false;
                line = null;
                while ( (line = in.readLine()) != null) {
                    // Any line containing "CONTINUE" makes the output incomplete, so the remainder
                    // is fetched with "show_next". The loop is capped at 1000 rounds.
                    if (line.indexOf("CONTINUE") != -1) {
                        goOn = true;
                    }
                    line += "\n";
                    out.write(line.getBytes());
                    // This counts characters, not bytes. The bytes written come from getBytes in
                    // the platform default charset, so the two can differ for non-ASCII output.
                    charCount = charCount + line.length();
                }
                if (goOn) {
                    in.close();
                    in = new BufferedReader(new StringReader(
                    caseEnv.getTestDB().executeDBMcmd("show_next")
                    ));
                }
                count++;
                out.flush();
            } while (goOn && count < 1000);// avoid endless loop
            in.close();
            return charCount;
        } catch (IOException e) {
            throw new Tp2Exception("Problem when calling \"show all\"",
                    2, e);
        } catch (TestDatabaseException toe) {
            throw new Tp2Exception(
                    "Problem when calling \"show all\"",
                    2,
                    toe
                    );
        }
    }

    /**
     * @return the string padded with leading spaces to the given length,
     * or cut to it if longer.
     */
    private String paddToRightJustified(String str, int len){

        int length = str.length();
        String outStri = "";
        // Padding adds leading spaces: ("42", 5) gives "   42". Longer strings keep their left
        // part, so ("123456", 4) gives "1234", and wide numbers lose their trailing digits.
        if (length<len){
            char[] spaces = new char[len-length];
            Arrays.fill(spaces,' ');
            String spaceStri = new String(spaces);
            outStri = spaceStri + str;
        } else if (length==len){
            outStri = str;
        }else{
            outStri = str.substring(0,len);
        }
        return outStri;
    }

    /**
     * @return the string padded with trailing spaces to the given length,
     * or cut to it if longer.
     */
    private String paddTo(String str, int len){

        int length = str.length();
        String outStri = "";
        // Padding adds trailing spaces: ("ab", 4) gives "ab  ". Longer strings are cut to their
        // first len characters.
        if (length<len){
            char[] spaces = new char[len-length];
            Arrays.fill(spaces,' ');
            String spaceStri = new String(spaces);
            outStri = str + spaceStri;
        } else if (length==len){
            outStri = str;
        }else{
            outStri = str.substring(0,len);
        }
        return outStri;
    }

    /**
     * @return the string with the given number of spaces appended.
     */
    private String addSpace(String inString, int length){

        String outString = inString;
        String addString = "";
        // A length of 0 or less leaves the string unchanged.
        for (int i=0;i<length;i++){
        addString = addString+" ";
        }
        outString = outString+addString;
        return outString;
    }

    /**
     * Stores the duration, transaction count and error count of the given user
     * in the results table of the test database before the overall results
     * are calculated.
     *
     * @param userId id of the user to store results for.
     * @param duration Duration of the test.
     * @param transactionCount Number of transactions performed during the test
     * @param errorCount Number of errors occured during the test
     */
    public void preStoreResults(int userId,
            int duration, int transactionCount, int errorCount)
            throws Tp2Exception
    {
        try {
            // This is float division, so a duration of 0 raises no exception. It gives Infinity,
            // or NaN when the transaction count is also 0, and Float.toString puts that text into
            // the statement.
            float tpsPu = (float) transactionCount / (float) duration;

            // The connection is opened on first use and reused for every later user. closeTestRun
            // closes it.
            if (preStoreConnection == null) {
                preStoreConnection = caseEnv.createTestDBConnection();
            }
            Statement preStoreStmt = preStoreConnection.createStatement();
            try {
                // The values are positional: process, duration, tcountpu, errors, tpspu. They must
                // follow the column order of the results table that retrieveAndStoreTestResult
                // aggregates.
                preStoreStmt.executeUpdate(
                        "INSERT INTO results VALUES("
                        + userId + "," + duration + ","
                        + transactionCount + "," + errorCount + ","
                        + Float.toString(tpsPu) + ")"
                        );
            } finally {
                preStoreStmt.close();
            }
        } catch (SQLException e) {
            throw new Tp2Exception(
                    "Pre-storing of results failed for user "+userId,
                    2,
                    e
                    );
        }
    }

    public int getUserCount() {
        return userCount;
    }

    public int getTestDuration() {
        return testDuration;
    }

    public CaseEnv getCaseEnv() {
        return caseEnv;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    /**
     * @return Test parameters as a <code>SingleTestId</code> object for more
     * convenience.
     */
    public SingleTestId getSingleTestId() {
        // This returns null until initDBDescription has set dbDesc.
        if (dbDesc == null) return null;
        return new SingleTestId(userCount, dbDesc, accessType);
    }

    /**
     * Copies stdout of all user processes to file.
     * @param path directory where to create output file
     */
    public void logUserOutput(String path) {
        FileOutputStream userOutput = null;
        try {
            userOutput =
                    new FileOutputStream(new File(path, "tp2useroutput.txt"));
            // The output of all users is written one after the other into a single file, in key
            // order. An IOException is ignored silently.
            Iterator usersIt =  getUsers().iterator();
            while (usersIt.hasNext()) {
                SimulatedUser user = (SimulatedUser) usersIt.next();
                user.logUserOutput(userOutput);
            }
        } catch (IOException ioEx) {
        } catch (Tp2Exception e) {
            e.printStackTrace();
        } finally {
            if (userOutput != null) {
                try {
                    userOutput.close();
                } catch (IOException ioEx) {
                }
            }
        }
    }
}
