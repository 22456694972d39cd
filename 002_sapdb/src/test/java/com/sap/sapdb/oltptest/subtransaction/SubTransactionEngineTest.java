/*
 * Drives one SubTransactionTestThread over a fixed list of savepoint and subtransaction
 * statements, then checks what the thread recorded. Father supplies the reporting and connection
 * hooks of SubTransactionTest: it stores each message as 'statementNo type text' and opens its own
 * JDBC connection without auto commit. run starts the thread, waits until it is ready, wakes it
 * through the shared starter monitor and joins it. The tests then compare each statement's
 * recorded error code and scan the messages for expected 'I' lines and for any 'E' line.
 */
package com.sap.sapdb.oltptest.subtransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.oltptest.subtransaction.statements.InsertDataStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.RollbackToStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SavePointStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubTransactionStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransBeginStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransEndStatement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The expected-error engine of SubTransactionTestThread: a thread works out which of its
 * statements must fail, the statements run against the database stand-in, the thread checks
 * the errors and the table's rows. An error the engine did not foresee, or one it foresaw that
 * did not come, is an 'E' message of the thread.
 */
public class SubTransactionEngineTest {

    /** The test the thread reports to; it logs on to the stand-in directly. */
    static class Father extends SubTransactionTest {
        /**
         * Written by the thread through the synchronized ownAddMessage; the test reads it only
         * after join returns or times out.
         */
        final List<String> mMessages = new ArrayList<String>();
        final String mTable;

        Father(String pTable) throws Exception {
            mTable = pTable;
        }

        protected synchronized void ownAddMessage(int threadNo, int sequenceNo, int statementNo, int priority,
                char messageType, String messageText) {
            mMessages.add(statementNo + " " + messageType + " " + messageText);
        }

        /**
         * Auto commit is off so that savepoints and rollbacks act inside one open transaction.
         * Failures are rethrown unchecked because this hook declares no checked exception.
         */
        protected synchronized Connection threadConnect(String userName) {
            try {
                Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
                Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/SUBTRANSENGINE", "DBA", "DBA");
                lConnection.setAutoCommit(false);
                return lConnection;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * The missing-transaction and missing-savepoint cases both use -7065, so the tests assert
         * only that code.
         */
        protected int getNoOpenTransactionError() {
            return -7065;
        }

        protected int getNoSavePointError() {
            return -7065;
        }

        public int getMaxNumberOfSavepoints() {
            return 50;
        }

        protected String getTableName() {
            return mTable;
        }

        protected int getTableRowCount() {
            return 2;
        }
    }

    @Test
    public void rollbackToUnknownSavepoint() throws Exception {
        // A sets a savepoint, and rolling back to the unset B must fail. Rolling back to A then
        // succeeds, so the per-statement codes are [0, -7065, 0].
        SubTransactionStatement[] lStatements = {
            new SavePointStatement(0, "A", new InsertDataStatement()),
            new RollbackToStatement(0, "B", new InsertDataStatement()),
            new RollbackToStatement(0, "A", new InsertDataStatement())};
        Father lFather = run("UNKNOWNSP", lStatements);
        assertEquals(Arrays.asList(0, -7065, 0), errors(lStatements));
        assertTrue(lFather.mMessages.contains("1 I catched expected error -7065"));
        assertNoErrors(lFather);
    }

    @Test
    public void subtransEndWithoutBegin() throws Exception {
        // The first end has no begin and fails. The begin and the next end pair up. The last end
        // again finds no open subtransaction, giving [-7065, 0, 0, -7065].
        SubTransactionStatement[] lStatements = {
            new SubtransEndStatement(0, new InsertDataStatement()),
            new SubtransBeginStatement(0, new InsertDataStatement()),
            new SubtransEndStatement(0, new InsertDataStatement()),
            new SubtransEndStatement(0, new InsertDataStatement())};
        Father lFather = run("ENDNOBEGIN", lStatements);
        assertEquals(Arrays.asList(-7065, 0, 0, -7065), errors(lStatements));
        assertTrue(lFather.mMessages.contains("0 I catched expected error -7065"));
        assertTrue(lFather.mMessages.contains("3 I catched expected error -7065"));
        assertNoErrors(lFather);
    }

    /** Runs a thread over the statements until it ends. */
    private static Father run(String pTable, SubTransactionStatement[] pStatements) throws Exception {
        Father lFather = new Father(pTable);
        // The thread blocks on this monitor. The loop polls every 10 ms until isReady, so
        // notifyAll is sent only after the thread reports it is ready.
        Object lStarter = new Object();
        SubTransactionTestThread lThread = new SubTransactionTestThread(lStarter, lFather,
            new ArrayList<Object>(Arrays.asList(pStatements)), 0, 0, "DBA");
        lThread.start();
        while (!lThread.isReady()) {
            Thread.sleep(10);
        }
        synchronized (lStarter) {
            lStarter.notifyAll();
        }
        // Waits at most 20 s. If the thread never reached its final table check, which is reported
        // as statement -1, the assertion fails and shows all collected messages.
        lThread.join(20000);
        assertTrue(lFather.mMessages.toString(), lFather.mMessages.contains("-1 I check if the right data is in the table"));
        return lFather;
    }

    /**
     * Reads each statement's error code after the run in array order, so index i belongs to
     * statement i.
     */
    private static List<Integer> errors(SubTransactionStatement[] pStatements) {
        List<Integer> lErrors = new ArrayList<Integer>();
        for (int i = 0; i < pStatements.length; i++) {
            lErrors.add(pStatements[i].getError());
        }
        return lErrors;
    }

    private static void assertNoErrors(Father pFather) {
        for (int i = 0; i < pFather.mMessages.size(); i++) {
            // The blanks around E match the type field of the 'statementNo type text' form.
            assertTrue(pFather.mMessages.toString(), pFather.mMessages.get(i).indexOf(" E ") < 0);
        }
    }
}
