/*
 * A simulated user that runs transactions in a thread of this JVM, over a JDBC connection opened
 * by the constructor with autocommit off. runUser starts the thread in a shared group at minimum
 * priority. run waits while the shared waitingForBegin flag is set, then repeatedly calls one of
 * three abstract transaction methods, chosen by the access type, until the test duration elapses
 * or abort is requested, counting successes and SQLExceptions. At the end it pre-stores the counts
 * in the TestEnv, sets FINISHED_OK or FINISHED_BAD, and closes the SQL resources; getExitValue
 * maps these final states to 0 or 1.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This class represents one instance of a lightweight test user, which is simuated
 * as a thread in a single java virtual machine. It inherits SimulatedUser class.
 */
public abstract class JavaUser extends SimulatedUser implements Runnable {

    /**
     * One group, created in the static initializer, holds the threads of all JavaUsers.
     */
    private static ThreadGroup javaUserThreads = null;

    static {
        javaUserThreads = new ThreadGroup("JavaUserThreads");
    }

    /**
     * The connection used by the JavaUser to access the test database.
     */
    protected Connection connection = null;

    private Thread userThread = null;
    /**
     * Iterations that completed without an SQLException; reported together with errorCount through
     * preStoreResults.
     */
    private int transactionCount = 0;
    private int errorCount = 0;


    /**
     * Flag set by abort() to stop the execution of the transaction loop.
     */
    private boolean abort = false;

    /**
     * Class constructor.
     */
    public JavaUser(int id, TestEnv testEnv) throws Tp2Exception {
        // The URL uses the test database name, with native transport for JDBC_NATIVE and socket
        // transport otherwise. A failure to load the native library is only printed, and the
        // connection is still attempted.
        super(id, testEnv);

        try {
            if (this.getTestEnv().getAccessType().getInterface() ==
                AccessType.JDBC_NATIVE) {
                // Native JDBC transport
                try {
                    System.loadLibrary("sapdbcbin");
                }
                catch (RuntimeException | UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }
                this.connection = DriverManager.getConnection("jdbc:sapdb:" +
                    this.getTestEnv().
                    getCaseEnv().getTestDB().getName() +
                    "?transport=native",
                    SIMULATED_USER_NAME, SIMULATED_USER_PASSWORD);
            }
            else
                this.connection = DriverManager.getConnection("jdbc:sapdb:" +
                    this.getTestEnv().
                    getCaseEnv().getTestDB().getName() +
                    "?transport=socket",
                    SIMULATED_USER_NAME,
                    SIMULATED_USER_PASSWORD);
            // With autocommit off, the transaction methods of the subclass decide when to commit
            // or roll back.
            this.connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new Tp2Exception("Could not initialize JDBC connection",
                                   Tp2Exception.ABORT_TEST,
                                   e);
        }
    }


    /**
     * These methods should be implemented in the subclass of JavaUser, one for
     * each transaction implementation (JDBC, PL DB procedure, C++ DB procedure).
     * @throws java.sql.SQLException if the transaction fails
     */
    protected abstract void executeTransaction() throws java.sql.SQLException;
    protected abstract void executeTransactionPlDBProc() throws java.sql.SQLException;
    protected abstract void executeTransactionCppDBProc() throws java.sql.SQLException;


    /**
     * This method should be used to close all opened SQL resources
     */

    protected void closeSQL() throws SQLException {}

    /**
     * Main execute method of this JavaUser.
     * @see com.sap.sapdb.benchmark.tp2.test.SimulatedUser#runUser
     */
    public void run() {

        // READY marks that the thread is alive but has not begun counting transactions.
        currentState = SimulatedUser.READY;

        // Polls every 100 ms; the static volatile flag lets a single setWaitingForBegin(false)
        // release all waiting users at once.
        while (waitingForBegin) {
            // If other user are being initialized, this user waits
            try {
                Thread.currentThread().sleep(100);    // 100 ms
            } catch (InterruptedException e) {}
        }

        currentState = SimulatedUser.RUNNING;

        // The test duration is in seconds, so it is multiplied by 1000 to compare with elapsed
        // milliseconds; for example, 60 s ends the loop once 60000 ms have passed.
        long startMS = System.currentTimeMillis();
        long nowMS = System.currentTimeMillis();

        while (nowMS - startMS < 1000 * getTestEnv().getTestDuration() &&
               !abort) {

            try {
                try {
                    // The transaction implementation of the access type picks STATEMENT, PL_DBPROC
                    // or CPP_DBPROC on each iteration.
                    if (this.getTestEnv().getAccessType().getTransacImpl() ==
                        AccessType.STATEMENT) {
                        executeTransaction();
                    }
                    else if (this.getTestEnv().getAccessType().getTransacImpl() ==
                             AccessType.PL_DBPROC) {
                        executeTransactionPlDBProc();
                    }
                    else if (this.getTestEnv().getAccessType().getTransacImpl() ==
                             AccessType.CPP_DBPROC) {
                        executeTransactionCppDBProc();
                    }
                    else {
                        Tp2Env.stdErr(
                            "No userType consistent with JavaUser was defined (JavaUser["
                            +
                            this.getId() + "]");
                    }
                    this.transactionCount++;
                } catch (SQLException e) {
                    this.errorCount++;
                }
            } finally {
                // The time is refreshed in the finally block so the duration check also advances
                // after a failed transaction.
                Thread.currentThread().yield();
                nowMS = System.currentTimeMillis();
            }
        }

        // An aborted user does not store results; only a run that reaches the full duration does.
        if (this.abort) {
            currentState = SimulatedUser.FINISHED_BAD;
        }
        else {
            // Any exception while storing results marks the user FINISHED_BAD rather than
            // FINISHED_OK.
            try {
                // Pre-Stored the results in the Testenv
                this.getTestEnv().preStoreResults(this.getId(),
                                                  this.getTestEnv().getTestDuration(),
                                                  this.transactionCount,
                                                  this.errorCount);
                currentState = SimulatedUser.FINISHED_OK;
            } catch (Exception e) {
                currentState = SimulatedUser.FINISHED_BAD;
            }
        }

        // closeSQL runs before the connection closes, so the subclass can release its statements
        // while the connection is still open.
        try {
            // Close all connections to the test database
            closeSQL();
            if (this.connection != null)
                this.connection.close();
        } catch (SQLException e) {
            Tp2Env.stdErr("Problem in JavaUser[" + this.getId() +
                          "] when closing ressources : " + e);
        }
    }

    /**
     * @see com.sap.sapdb.benchmark.tp2.test.SimulatedUser#runUser
     */
    public void runUser() {
        // The thread is named JavaUser[id] so it can be identified among the users in the group.
        this.userThread = new Thread(this.javaUserThreads,
                                     this,
                                     "JavaUser[" + this.getId() + "]");
        this.userThread.setPriority(Thread.MIN_PRIORITY);
        this.userThread.start();
    }

    /**
     * @see com.sap.sapdb.benchmark.tp2.test.SimulatedUser#getExitValue
     */
    public int getExitValue() throws IllegalThreadStateException {
        // Valid only after run has set a final state; for READY, RUNNING or earlier states it
        // throws instead of returning.
        if (this.currentState == SimulatedUser.FINISHED_OK)
            return 0;
        else if (this.currentState == SimulatedUser.FINISHED_BAD)
            return 1;
        else
            throw new IllegalThreadStateException("JavaUser is not finished." +
                                                  " Current state is " +
                                                  SimulatedUser.convertState(
                this.currentState));
    }

    /**
     * @see com.sap.sapdb.benchmark.tp2.test.SimulatedUser#abort
     */
    public void abort() {
        // Only the flag is set: the running transaction completes, and the loop stops at its next
        // condition check. Users that have already finished are left unchanged.
        if (this.currentState != SimulatedUser.FINISHED_OK &&
            this.currentState != SimulatedUser.FINISHED_BAD)
            this.abort = true;
    }
}
