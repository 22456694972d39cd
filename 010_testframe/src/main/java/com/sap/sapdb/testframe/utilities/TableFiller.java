/*
 * Loads a given number of generated rows into a table by splitting the work across several worker
 * threads, each on its own connection with auto-commit off. The run method opens the connections
 * and starts the workers, polls until none is alive, rethrows the first worker failure it finds,
 * then optionally refreshes the table statistics on a separate connection. Any failure is stored
 * in mException with mHasError set rather than thrown, so a caller that starts this thread should
 * wait for it to end and then check hasError and getException.
 */
package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Fill Table with data.
 *
 * @see	Table
 */
public class TableFiller extends Thread{
    
    private Table mTable;
    private TestCase mTestCase;
    private TestDatabase mDatabase;
    private int mTableEntries;
    private int mNoOfThreads;
    private String mUser;
    private String mPassword;
    private Exception mException;
    private boolean mHasError;
    /**
     * False unless the eight-argument constructor is given true; the seven-argument constructor
     * always passes false.
     */
    private boolean mUpdateStatistics = false;

    public TableFiller(Table pTable, TestCase pTestCase, TestDatabase pDatabase, String pUser, String pPassword, int pTableEntries, int pNoOfThreads) {
        this(pTable,pTestCase,pDatabase,pUser,pPassword,pTableEntries,pNoOfThreads,false);
    }
    
    public TableFiller(Table pTable, TestCase pTestCase, TestDatabase pDatabase, String pUser, String pPassword, int pTableEntries, int pNoOfThreads, boolean pUpdateStatistics) {
        mTable = pTable;
        mTestCase = pTestCase;
        mDatabase = pDatabase;
        mUser = pUser;
        mPassword = pPassword;
        mTableEntries = pTableEntries;
        mNoOfThreads = pNoOfThreads;
        mUpdateStatistics = pUpdateStatistics;
    }

    /**
     * Stays null until run catches a failure, so read it only after the thread has finished.
     */
    public Exception getException() {
        return mException;
    }
    
    public Table getTable() {
        return mTable;
    }
    
    public boolean hasError() {
        return mHasError;
    }
    
    public void run() {
        mHasError = false;
        // zero threads means one filler thread
        if(mNoOfThreads == 0){
            mNoOfThreads = 1;
        }
        // The arrays are sized after the zero adjustment; a negative count fails here, outside the
        // try, so that error leaves run instead of being stored.
        Connection[] lc = new Connection[mNoOfThreads];
        TableFillerThread tft[] = new TableFillerThread[mNoOfThreads]; 
        try {
            // Each worker gets the integer share and the last one also takes the remainder, e.g.
            // 10 entries over 3 threads gives 3, 3 and 4.
            int lEntries = mTableEntries / mNoOfThreads;
            for(int i = 0; i < mNoOfThreads; i++){
                if(i == mNoOfThreads-1){
                    lEntries = lEntries + mTableEntries%mNoOfThreads;
                }//end if
                // A failed connect ends the loop; workers already started keep running and are
                // joined in the finally block.
                lc[i] = mDatabase.connect(mUser, mPassword);
                lc[i].setAutoCommit(false);
                tft[i] = new TableFillerThread(mTable,mTestCase,lc[i],lEntries);
                tft[i].setName("Table filler #"+i);
                tft[i].start();
            }
            // The loop sleeps before its first check, so even workers that finish at once cost at
            // least two seconds.
            boolean isOneAlive = true;
            while(isOneAlive){
                Thread.sleep(2000);
                isOneAlive = false;
                for(int i = 0; i < mNoOfThreads; i++){
                    if(tft[i].isAlive()){
                        isOneAlive = true;
                        break;
                    }//end if
                }
            }
            // Only the first failed worker in index order is reported; exceptions from later
            // failed workers are dropped.
            for(int i = 0; i < mNoOfThreads; i++){
               if(tft[i].hasError()){
                   throw tft[i].getException();
               }
            }//end for
            // Statistics are updated only when no worker failed, since a rethrown worker exception
            // jumps straight to the catch.
            if(mUpdateStatistics) {
                Connection lStatConn = mDatabase.connect(mUser,mPassword);
                try {
                    TestStatement stmt = new TestStatement(mTestCase,lStatConn);
                    mTable.updateStatistics(stmt);
                } finally {
                    lStatConn.close();
                }
            }
        } catch (Exception e) {
            mHasError = true;
            mException = e;
        } finally {
            // Runs on failure too. Started workers are waited for, then every connection opened
            // so far has its pending work committed before it is closed.
            for(int i = 0; i < mNoOfThreads; i++){
                if(tft[i] != null){
                    try {
                        tft[i].join();
                    } catch (InterruptedException eint) {
                        // Restores the interrupt flag and goes on joining the remaining workers,
                        // so cleanup is not cut short.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            for(int i = 0; i < mNoOfThreads; i++){
                if(lc[i] != null){
                    try {
                        // Commit and close are tried separately so that a failed commit still lets
                        // the connection be closed.
                        lc[i].commit();
                    } catch (SQLException esql) {
                        System.err.println("SQL Error in TableFillerThread");
                        esql.printStackTrace(System.err);
                    }
                    try {
                        lc[i].close();
                    } catch (SQLException esql) {
                        System.err.println("SQL Error in TableFillerThread");
                        esql.printStackTrace(System.err);
                    }
                }
            }

        }

    }



}
