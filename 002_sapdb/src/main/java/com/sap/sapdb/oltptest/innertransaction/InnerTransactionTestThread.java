/*
 * Runs one test-case user's list of statements on its own database connection and reports each
 * step through the parent test's ownAddMessage. The thread connects, marks itself ready and waits
 * on the shared starter object until it is notified. It then walks the statement list in order: it
 * executes SQL and updates, checks query results, waits at sync points through a SyncMaster, and
 * runs cleanups. A mismatch, an unexpected SQL error or an interrupt ends the walk, but the
 * finally block still runs the remaining cleanup statements and closes the statement and the
 * connection. Error codes of failing SQL calls are collected for the parent to read, and the
 * readyToBegin and ready flags show how far the thread has got.
 */
package com.sap.sapdb.oltptest.innertransaction;

import com.sap.sapdb.oltptest.innertransaction.statements.CheckStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.CleanUpStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.ExecuteStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.ExecuteUpdateStatement;
import com.sap.sapdb.oltptest.innertransaction.statements.SyncStatement;
import com.sap.sapdb.oltptest.innertransaction.sync.SyncException;
import com.sap.sapdb.oltptest.innertransaction.sync.SyncMaster;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

/**
 * thread for one testcase user
 */
public class InnerTransactionTestThread extends Thread {
    /**
     * Set only by the constructor, and only when starter, fatherTest, statements, currentUserName
     * and password are all non-null; when it is false, run does no database work and just raises
     * both flags.
     */
    private boolean allObjectsThere = false;

    /**
     * the thread is ready to begin 
     */
    private boolean readyToBegin = false;

    /**
     * set when the thread has finished
     */
    private boolean ready = false;

    /**
     * object to which the threads wait at the start
     */
    private Object starter;

    /**
     * a thread saves here each returnCode of a sql-error
     */
    private ArrayList sqlReturnCodes;

    /**
     * reference to fatherTest
     */
    private InnerTransactionTest fatherTest;

    /**
     * list of statements
     */
    private ArrayList statements;

    /**
     * for ownAddMessage
     */
    private int threadNumber;

    /**
     * for ownAddMessage
     */
    private int testCaseNumber;

    /**
     * name of test case user
     */
    private String currentUserName;

    /**
     * Login password, passed with currentUserName to threadConnect at the start of run.
     */
    private String password;

    /**
     * syncMaster for synchronize thread with other threads
     */
    private SyncMaster syncMaster;

    /**
     * Creates thread for test case execution
     * @param starter : object to which the threads wait at the beginning
     * @param fatherTest : reference to InnerTransactionTest object
     * @param statements : ArrayList with statements
     * @param threadNumber : ID of thread
     * @param testCaseNumber : ID of testcase
     * @param currentUserName : user name of testcase user
     * @param password : password of test case user
     */
    protected InnerTransactionTestThread(Object starter, InnerTransactionTest fatherTest,
            ArrayList statements, int threadNumber, int testCaseNumber,
            String currentUserName, String password) {
        
        //initialisation
        this.starter = starter;
        this.fatherTest = fatherTest;
        // The list is kept as given, not copied, and run walks it by position through
        // currentStatementNo.
        this.statements = statements;
        this.threadNumber = threadNumber;
        this.testCaseNumber = testCaseNumber;
        this.currentUserName = currentUserName;
        this.password = password;

        //test if all objects are correct
        if (this.starter != null && this.fatherTest != null
                && this.statements != null && this.currentUserName != null
                && this.password != null) {
            allObjectsThere = true;
        }

        //create ArrayList for sqlReturnCodes
        sqlReturnCodes = new ArrayList();
    }

    /**
     * The thread logs in at database and executed the statements in the 
     * statement array list
     */
    public void run() {
        // All work depends on the constructor check; the else branch at the end handles a thread
        // built with a missing reference.
        if (allObjectsThere) {
            // Index of the next sync point to wait at; it counts SyncStatements already passed,
            // not positions in the list.
            int currentSyncPoint = 0;
            // Declared outside the try so the finally block can close whatever was opened, even
            // when connecting threw.
            Connection userConnection = null;
            TestStatement userStatement = null;

            int currentStatementNo = 0; // remaining cleanUp statements are executed from here in finally
    
            try {
                //connect as login user 
                fatherTest.ownAddMessage(
                        this.threadNumber,
                        this.testCaseNumber,
                        -1,
                        2,
                        'I',
                        new StringBuffer().append(currentUserName).append(
                                " connect to db with auto-commit off").toString(),
                        null);
                // A failure while connecting or while building the statement reaches the outer
                // catches with userConnection or userStatement still null, and the finally block
                // allows for that.
                userConnection = fatherTest.threadConnect(currentUserName,
                        password);
                // This single statement object serves every execute, update, check and cleanup of
                // the thread, so all of them run in the same session.
                userStatement = new TestStatement(null, userConnection,
                        ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
    
                //ThreadReady
                fatherTest.ownAddMessage(
                        this.threadNumber,
                        this.testCaseNumber,
                        -1,
                        2,
                        'I',
                        new StringBuffer().append("thread for user ").append(
                                currentUserName).append(" is ready").toString(),
                        null);
                
                //wait for start called by InnerTransactionTest
                synchronized (starter) { //starter is synchronization object for all threads
                    // The flag is raised while holding the starter monitor, and wait releases that
                    // monitor, so a notifier that takes the same monitor after seeing the flag
                    // finds this thread already waiting.
                    readyToBegin = true;
                    try {
                        // Because all threads wait on the same starter object, one notifyAll on it
                        // releases them together.
                        starter.wait();
                    } catch (InterruptedException e) {
                        fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber, -1,
                                0, 'W',
                                "thread interrupted during waiting for start (end thread)",
                                null);
                        e.printStackTrace();
                        // Returning here still passes through finally, which runs every
                        // CleanUpStatement from index 0 because no entry of the list has run yet.
                        return; // end thread
                    }
    
                }
    
                // Logged once the wait on starter returns; the statement walk starts right after.
                fatherTest.ownAddMessage(
                        this.threadNumber,
                        this.testCaseNumber,
                        -1,
                        1,
                        'I',
                        new StringBuffer().append("thread for user ").append(
                                currentUserName).append(" begin").toString(),
                        null);
    
                // execute statements or wait at sync points (Barrier)
                while (currentStatementNo < statements.size()) {
    
                    // The interrupt flag is checked before each entry, so an interrupt that
                    // arrives while a statement runs takes effect at the next entry.
                    if (isInterrupted()) {
                        fatherTest
                                .ownAddMessage(
                                        this.threadNumber,
                                        this.testCaseNumber,
                                        currentStatementNo,
                                        0,
                                        'W',
                                        "thread interrupted (end thread)",
                                        null);
                        return; // end thread
                    }
    
                    // The entry types are tested with separate instanceof checks rather than
                    // else-if, so an entry that matches several types goes through each matching
                    // branch in turn.
                    Object statement = statements.get(currentStatementNo);
                    if (statement instanceof ExecuteStatement) {
                        ExecuteStatement currentStatement = (ExecuteStatement) statement;
                        ExecuteUpdateStatement currentUpdateStatement = null;
    
                        // An ExecuteUpdateStatement also carries an expected row count, which is
                        // checked against the result of executeUpdate; other ExecuteStatements use
                        // plain execute.
                        if (statement instanceof ExecuteUpdateStatement) {
                            currentUpdateStatement = (ExecuteUpdateStatement) statement;
                        }
    
                        // Records that the SQLException below matched the expected error; the
                        // check after the try relies on it.
                        boolean expectedErrorIsOccurred = false;
                        
                        // Declared outside the try so the catch blocks can log the substituted
                        // SQL, or null if the substitution itself failed.
                        String newS = null;

                        // execute statement from statements ArrayList
                        // if statement is executeUpdateStatement execute with executeUpdate()
                        // else execute with execute()
                        
                        //print SQL-Command to log-file
                        try {
                            String oldS = currentStatement.getStatement();
                            // Every literal [USER] in the text becomes the thread's user name. For
                            // example, SELECT * FROM [USER].T with user U1 gives SELECT * FROM
                            // U1.T. The escaped brackets make the pattern match the bracket
                            // characters themselves.
                            newS = oldS.replaceAll("\\[USER\\]", currentUserName);
                            fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber, currentStatementNo, 2, 'I', newS, null);

                            if (currentUpdateStatement != null) {
                                int affectedRows = userStatement
                                        .executeUpdate(newS);
                                // The comparison is exact. For example, an expected count of 5
                                // with 4 affected rows logs an error and ends the thread, and 6
                                // affected rows would end it too.
                                if (currentUpdateStatement.getRowCount() != affectedRows) {
                                    fatherTest
                                            .ownAddMessage(
                                                    this.threadNumber,
                                                    this.testCaseNumber,
                                                    currentStatementNo,
                                                    0,
                                                    'E',
                                                    new StringBuffer()
                                                            .append(
                                                                    "expected that statement affect ")
                                                            .append(
                                                                    currentUpdateStatement
                                                                            .getRowCount())
                                                            .append(" rows,")
                                                            .append(
                                                                    " but it affected ")
                                                            .append(
                                                                    affectedRows)
                                                            .append(
                                                                    " rows (end thread)")
                                                            .toString(), newS);
                                    return; // end thread
                                }
                            } else {
                                // Plain execute ignores any result set or update count; only an
                                // SQLException is looked at below.
                                userStatement.execute(newS);
                            }
    
                            //if SQL-Error occurred compare it with the expected error
                        } catch (SQLException e) {
                            // An expected error of 0 means no error is expected. An SQLException
                            // then ends the thread, whatever its own code is.
                            int expectedError = currentStatement.getError();
    
                            // Trace: expected 100 and code 100 takes the else branch and counts as
                            // the expected error. Expected 100 and code 200, or expected 0 and any
                            // code, logs one of the two messages below and ends the thread.
                            if (expectedError == 0 || e.getErrorCode() != expectedError) {
                                if (expectedError != 0) {
                                    fatherTest
                                            .ownAddMessage(
                                                    this.threadNumber,
                                                    this.testCaseNumber,
                                                    currentStatementNo,
                                                    0,
                                                    'E',
                                                    new StringBuffer()
                                                            .append(
                                                                    "expect error ")
                                                            .append(
                                                                    expectedError)
                                                            .append(
                                                                    " , but get error ")
                                                            .append(
                                                                    e.getErrorCode())
                                                            .append(
                                                                    " (end thread) : ")
                                                            .append(
                                                                    e
                                                                            .getMessage())
                                                            .toString(), newS);
                                } else {
                                    fatherTest
                                            .ownAddMessage(
                                                    this.threadNumber,
                                                    this.testCaseNumber,
                                                    currentStatementNo,
                                                    0,
                                                    'E',
                                                    new StringBuffer()
                                                            .append(
                                                                    "expect no error , but get error ")
                                                            .append(
                                                                    e
                                                                            .getErrorCode())
                                                            .append(
                                                                    " (end thread) : ")
                                                            .append(
                                                                    e
                                                                            .getMessage())
                                                            .toString(), newS); 
                                }
    
                                // Only unexpected errors are recorded, so a matched expected error
                                // never shows up in getSqlReturnCodes.
                                sqlReturnCodes.add(new Integer(e
                                        .getErrorCode()));
                                e.printStackTrace();
                                return; // end thread
                            } else {
                                fatherTest
                                        .ownAddMessage(
                                                this.threadNumber,
                                                this.testCaseNumber,
                                                currentStatementNo,
                                                1,
                                                'I',
                                                new StringBuffer()
                                                        .append(
                                                                "catched expected error ")
                                                        .append(expectedError)
                                                        .toString(), newS);
                                expectedErrorIsOccurred = true;
                            }
    
                        } catch (PatternSyntaxException e) {
                            // A PatternSyntaxException from the substitution is logged as a
                            // warning rather than an error, and it ends the thread.
                            fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber,
                                    currentStatementNo, 0, 'W',
                                    new StringBuffer().append("error during trying to insert current user name (end thread) :").append(
                                            e.getMessage()).toString(), newS);
                            e.printStackTrace();
                            return; // end thread
                        }
    
                        // Reached after a successful run or a matched error. If an error was
                        // expected but the statement succeeded, for example expected 100 with no
                        // exception, the thread ends.
                        if (currentStatement.getError() != 0
                                && !expectedErrorIsOccurred) {
                            fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber,
                                    currentStatementNo, 0, 'E',
                                    new StringBuffer().append("expected error ").append(
                                            currentStatement.getError()).append(
                                            " is not occurred (end thread)").toString(), newS); 
                            return; // end thread
                        }
                    }
    
                    // A CheckStatement runs its select and compares either the full result or,
                    // when no result is given, only the row count.
                    if (statement instanceof CheckStatement) {
                        CheckStatement currentStatement = (CheckStatement) statement;
                        
                        String newS = null;
    
                        try {
                            
                            String oldS = currentStatement.getSelect();
                            newS = oldS.replaceAll("\\[USER\\]", currentUserName);
                            fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber, currentStatementNo,
                                    2, 'I', new StringBuffer().append("check : ").append(newS).toString(),
                                    null);
    
                            ResultSet resultSet = userStatement.executeQuery(newS);
    
                            // A non-null expected result is compared through
                            // VerificationDataComplete.equals, and its getErrorMessage text goes
                            // into the log together with full dumps of the expected and the actual
                            // result.
                            if (currentStatement.getResult() != null) {
                                VerificationDataComplete verificationData = new VerificationDataComplete(
                                        currentStatement.getResult());
                                if (!verificationData.equals(resultSet)) {
                                    fatherTest
                                            .ownAddMessage(
                                                    this.threadNumber,
                                                    this.testCaseNumber,
                                                    currentStatementNo,
                                                    0,
                                                    'E',
                                                    new StringBuffer()
                                                            .append(
                                                                    "result doesn't match with expected result (end thread) : ")
                                                            .append(
                                                                    verificationData
                                                                            .getErrorMessage())
                                                            .append(
                                                                    "\n")
                                                            .append(
                                                                    "expected result : \n")
                                                            .append(
                                                                    verificationData.toString())
                                                            .append(
                                                                    "get result : \n")
                                                            .append(
                                                                    new VerificationDataComplete(
                                                                            resultSet))
                                                            .toString(), newS);
                                    return; // end thread
                                }
                            } else {
                                // Without an expected result only the number of rows is checked.
                                // For example, expecting 3 rows and reading 2 logs expect 3
                                // row(s), but get 2 row(s) and ends the thread.
                                VerificationDataComplete verificationData = new VerificationDataComplete(
                                        resultSet);
                                if (verificationData.getRowCounter() != currentStatement
                                        .getRowCount()) {
                                    fatherTest
                                            .ownAddMessage(
                                                    this.threadNumber,
                                                    this.testCaseNumber,
                                                    currentStatementNo,
                                                    0,
                                                    'E',
                                                    new StringBuffer()
                                                            .append(
                                                                    "expect ")
                                                            .append(
                                                                    currentStatement
                                                                            .getRowCount())
                                                            .append(
                                                                    " row(s), but get ")
                                                            .append(
                                                                    verificationData
                                                                            .getRowCounter())
                                                            .append(
                                                                    " row(s) (end thread)")
                                                            .toString(), newS);
                                    return; // end thread
                                }
                            }
                        } catch (SQLException e) {
                            // Any SQLException in a check ends the thread and records its code;
                            // unlike ExecuteStatement, there is no expected-error path here.
                            fatherTest
                                    .ownAddMessage(
                                            this.threadNumber,
                                            this.testCaseNumber,
                                            currentStatementNo,
                                            0,
                                            'E',
                                            new StringBuffer()
                                                    .append(
                                                            "error during execute select statement (end thread) : ")
                                                    .append(e.getMessage())
                                                    .toString(), newS);
                            sqlReturnCodes.add(new Integer(e.getErrorCode()));
                            e.printStackTrace();
                            return; // end thread
                        } catch (PatternSyntaxException e) {
                            fatherTest.ownAddMessage(this.threadNumber,
                                    this.testCaseNumber, currentStatementNo, 0,
                                    'W',
                                    new StringBuffer()
                                            .append(
                                                    "error during trying to insert current user name (end thread) :")
                                            .append(e.getMessage())
                                            .toString(),
                                    newS);
                            e.printStackTrace();
                            return; // end thread
                        }
                    }
    
                    if (statement instanceof SyncStatement) {

                        // setSyncMaster must have been called before the first SyncStatement is
                        // reached; without it the thread stops at that point with a warning.
                        if (syncMaster == null) {
                            fatherTest.ownAddMessage(this.threadNumber,
                                    this.testCaseNumber, currentStatementNo, 0,
                                    'W', "no sync master avaiable (end thread)",
                                    "sync point");
                            // Uses return like the other failures, so the cleanups still run in
                            // finally.
                            return;
                        }

                        try {

                            fatherTest.ownAddMessage(
                                    this.threadNumber,
                                    this.testCaseNumber,
                                    currentStatementNo,
                                    2,
                                    'I',
                                    new StringBuffer().append(
                                            "wait at sync point ").append(
                                            currentSyncPoint).toString(), null);

                            // Waits in the SyncMaster set through setSyncMaster, at the index of
                            // this sync point; a SyncException or an InterruptedException from it
                            // ends the thread.
                            syncMaster.waitHere(currentSyncPoint);

                            fatherTest.ownAddMessage(
                                    this.threadNumber,
                                    this.testCaseNumber,
                                    currentStatementNo,
                                    2,
                                    'I',
                                    new StringBuffer().append(
                                            "leave sync point ").append(
                                            currentSyncPoint).toString(), null);

                            // The counter advances only after a successful wait, so the first
                            // SyncStatement in the list uses point 0, the second uses point 1, and
                            // so on, whatever their positions in the list.
                            currentSyncPoint++;

                        } catch (SyncException e) {
                            fatherTest.ownAddMessage(this.threadNumber,
                                    this.testCaseNumber, currentStatementNo, 0,
                                    'W', new StringBuffer().append(e.getMessage())
                                            .append(" (end thread)").toString(),
                                    "sync point");
                            e.printStackTrace();
                            return; // end thread
                        } catch (InterruptedException e) {
                            fatherTest
                                    .ownAddMessage(
                                            this.threadNumber,
                                            this.testCaseNumber,
                                            currentStatementNo,
                                            0,
                                            'W',
                                            new StringBuffer()
                                                    .append(
                                                            "thread interrupted during waiting at sync point ")
                                                    .append(currentSyncPoint)
                                                    .append(" (end thread)")
                                                    .toString(), "sync point");
                            e.printStackTrace();
                            return; // end thread

                        }

                    }
                    // Cleanup statements during the normal walk use the same helper as in finally;
                    // their failures are only logged and never end the thread.
                    if (statement instanceof CleanUpStatement) {
                        CleanUpStatement cleanUp = (CleanUpStatement) statement;
                        executeCleanUpStatement(userStatement, currentStatementNo, cleanUp);

                    }
    
                    try {
                        // An interrupt during the sleep skips the increment, so the finally loop
                        // starts again at this same entry.
                        Thread.sleep(1L); //lets a pending interrupt be noticed
                        currentStatementNo++;
                    } catch (InterruptedException e) {
                        fatherTest.ownAddMessage(this.threadNumber,
                                this.testCaseNumber, currentStatementNo, 0, 'W',
                                "thread interrupted (end thread)", null);
                        e.printStackTrace();
                        return; // end thread
                    }
    
                }
            } catch (TestDatabaseException e) {
                // Both outer catches log the failure and fall through to the finally block; only
                // the SQLException branch records an error code.
                fatherTest.ownAddMessage(this.threadNumber,
                        this.testCaseNumber, -1, 0, 'E',
                        new StringBuffer().append(
                                "TestDatabaseException (end thread) :").append(
                                e.getMessage()).toString(), null);
                e.printStackTrace();
            } catch (SQLException e) {
                fatherTest.ownAddMessage(this.threadNumber,
                        this.testCaseNumber, -1, 0, 'E',
                        new StringBuffer().append("SQLException (end thread) : ")
                                .append(e.getMessage()).toString(), null);
                sqlReturnCodes.add(new Integer(e.getErrorCode()));
                e.printStackTrace();
            } finally {
                // Raised again here so that isReadyToBegin also reports true for a thread that
                // ended before it reached the start wait.
                readyToBegin = true;
                //  CleanUp statements
                while (currentStatementNo < statements.size()) {
                    // Only CleanUpStatements from the stopping point onward run, and after a
                    // complete walk currentStatementNo equals the list size, so the loop does
                    // nothing. For example, with 6 entries and a stop at index 2, any
                    // CleanUpStatements among indexes 2 to 5 run.
                    Object statement = statements.get(currentStatementNo);
                    if (statement instanceof CleanUpStatement) {
                        CleanUpStatement cleanUp = (CleanUpStatement) statement;
                        executeCleanUpStatement(userStatement, currentStatementNo, cleanUp);
                    }
                    currentStatementNo++;
                }
                
                try {
                    // userStatement is null when connecting failed; the resulting
                    // NullPointerException is ignored so that the connection close below still
                    // runs.
                    userStatement.close();
                } catch (NullPointerException e) {
                } catch (SQLException e) {
                    fatherTest.ownAddMessage(
                            this.threadNumber,
                            this.testCaseNumber,
                            -1,
                            0,
                            'W',
                            new StringBuffer()
                                    .append(
                                            "error while trying to close statement : ")
                                    .append(e.getMessage()).toString(), null);
                    sqlReturnCodes.add(new Integer(e.getErrorCode()));
                    e.printStackTrace();
                }
                try {
                    // Same pattern for the connection, which stays null if threadConnect failed.
                    userConnection.close();
                } catch (NullPointerException e) {
                } catch (SQLException e) {
                    fatherTest.ownAddMessage(
                            this.threadNumber,
                            this.testCaseNumber,
                            -1,
                            0,
                            'W',
                            new StringBuffer()
                                    .append(
                                            "error while trying to close connection : ")
                                    .append(e.getMessage()).toString(), null);
                    sqlReturnCodes.add(new Integer(e.getErrorCode()));
                    e.printStackTrace();
                }
                // Set last, after the cleanups and both closes, so a true ready means this thread
                // will not use the database again.
                ready = true;
            }
        } else {
            // A thread with a missing constructor argument never connects; both flags are raised
            // at once so it counts as ready and finished.
            readyToBegin = true;
            ready = true;
        }
    }

    /**
     * Sub method for executing cleanUp statements
     * @param userStatement
     * @param currentStatementNo
     * @param cleanUp
     */
    private void executeCleanUpStatement(TestStatement userStatement, int currentStatementNo, CleanUpStatement cleanUp) {
        String newS;
        // Uses the same [USER] substitution as the other statements. On the finally path
        // userStatement can be null, in which case execute throws a NullPointerException that the
        // broad catch below logs.
        String oldS = cleanUp.getStatement();
        newS = oldS.replaceAll("\\[USER\\]", currentUserName);
        fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber,
                currentStatementNo, 2, 'I',
                new StringBuffer().append("cleanUp : ").append(newS)
                        .toString(), null);
        // Failures are logged at the same informational level as the command itself and never stop
        // the thread or the remaining cleanups.
        try {
            userStatement.execute(newS);
        } catch (Exception e) {
            fatherTest.ownAddMessage(this.threadNumber, this.testCaseNumber,
                    currentStatementNo, 2, 'I',
                    new StringBuffer().append(
                            "error during execute cleanUp : ").append(
                            e.getMessage()).toString(), null);          
        }
        

    }

    /**
     * @return true if thread is waiting for the start or has ended
     */
    protected boolean isReadyToBegin() {
        // True from just before the start wait onward, and also once run has ended by any path.
        return readyToBegin;
    }

    /**
     * @return true if thread arrives the end
     */
    protected boolean isReady() {
        // True only after the finally block has finished, or at once for a thread with a missing
        // constructor argument.
        return ready;
    }

    /**
     * @return all failing sql return codes 
     */
    protected ArrayList getSqlReturnCodes() {
        // Returns the list itself rather than a copy, so codes that the running thread adds later
        // appear in it.
        return sqlReturnCodes;
    }

    protected void setSyncMaster(SyncMaster syncMaster) {
        // The field is read only when run reaches a SyncStatement, and a null value at that point
        // ends the thread.
        this.syncMaster = syncMaster;
    }

    /**
     * @return allObjectsThereAttribute
     */
    protected boolean isAllObjectsThere() {
        // Reports the constructor's null check; false means run does no database work.
        return allObjectsThere;
    }

}
