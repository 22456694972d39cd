/*
 * Checks how PrimaryTest's pr helpers record result codes in the protocol, what its cleanUp leaves
 * behind, and that its key and value counters give unique numbers under two threads. The class
 * setup creates user UPRIMARY with a few plain SQL procedures. Before each test, a TestProtocol
 * subclass turns every protocol item into "type text" in mMessages. Connections are opened through
 * PrimaryTest's createConnections, and PrimaryTest.cleanUp after each test closes them again.
 */
package com.sap.sapdb.lctest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The result-code protocol of PrimaryTest's pr methods, its cleanUp and its key counters. The
 * stand-in database gets plain SQL procedures for the few object-store procedures called here;
 * the connections are opened by PrimaryTest's own createConnections.
 */
public class PrimaryTestRulesTest {

    /**
     * A PrimaryTest with an empty run, so that the inherited pr helpers and counters can be called
     * directly.
     */
    public static class Probe extends PrimaryTest {
        public Probe() throws TestDatabaseException, SQLException {
        }

        public void run() {
        }
    }

    /**
     * Each protocol item as its type letter, a space and its text, in order; the tests read the
     * last entry or check that none came.
     */
    private final List<String> mMessages = Collections.synchronizedList(new ArrayList<String>());

    private Probe mProbe;

    /**
     * DELETE_OBJECT is not created, so calls to it fail with -4004. GET_OBJECT_VALUE returns k *
     * 10, so key 5 gives 50; the other procedures only accept their arguments.
     */
    @BeforeClass
    public static void createUserAndProcedures() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "PTRULES"));
        Connection lDba = TestCase.getDatabase().connect("DBA", "DBA");
        Statement lStmt = lDba.createStatement();
        lStmt.execute("Create user UPRIMARY password UPRIMARY dba not exclusive");
        String lBody = " BEGIN ATOMIC DECLARE x INT; SET x = 0; END";
        lStmt.execute("CREATE PROCEDURE UPRIMARY.SET_CURRENT_SCHEMA(IN s VARCHAR(32))" + lBody);
        lStmt.execute("CREATE PROCEDURE UPRIMARY.DROP_CURRENT_SCHEMA(IN s VARCHAR(32))" + lBody);
        lStmt.execute("CREATE PROCEDURE UPRIMARY.CREATE_OBJECT(IN k INT, IN v INT, IN t INT, IN c INT)" + lBody);
        lStmt.execute("CREATE PROCEDURE UPRIMARY.GET_OBJECT_VALUE(IN k INT, IN c INT, OUT v INT) BEGIN ATOMIC SET v = k * 10; END");
        lDba.close();
    }

    @Before
    public void setUp() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "PTRULES"));
        TestCase.setTestClassId("Probe");
        // With the filter off, "I" messages reach the protocol, and the OK lines asserted below
        // depend on that.
        TestCase.setInfoMessageFilter(false);
        TestCase.setProtocol(new TestProtocol("rules", "localhost", "SAP") {
            public synchronized void addItem(String pTestId, String pTestMethod, char pType, String pText) {
                mMessages.add(pType + " " + pText);
            }
        });
        mProbe = new Probe();
    }

    /**
     * Closing the connections after every test keeps a later test's connect from finding
     * connections that are still open.
     */
    @After
    public void tearDown() throws Exception {
        PrimaryTest.cleanUp();
        TestCase.setProtocol(null);
    }

    /** Opens the users' connections as prepare() does after the procedure registration. */
    private static void connect() throws Exception {
        // getDeclaredMethod with setAccessible reaches the method even though it is not public;
        // invoking it on null requires a static method, and it must report success with TRUE.
        Method lCreate = PrimaryTest.class.getDeclaredMethod("createConnections");
        lCreate.setAccessible(true);
        assertEquals(Boolean.TRUE, lCreate.invoke(null));
    }

    /**
     * Throws if nothing was recorded, so it is called only after a pr call that writes a message.
     */
    private String lastMessage() {
        return mMessages.get(mMessages.size() - 1);
    }

    @Test
    public void expectedErrorCodeIsMet() throws Exception {
        connect();
        // DELETE_OBJECT is not there: the stand-in reports -4004
        mProbe.prDeleteObject(1, 7, 10, -4004);
        assertTrue(lastMessage(), lastMessage().startsWith("I Call of DELETE_OBJECT (7, 1, 10) - Expected error: [-4004]"));
        // Key 5 gives 5 * 10 = 50, which equals the expected 50, so the call returns true and logs
        // "--> OK".
        assertTrue(mProbe.prCheckValue(2, 5, 50));
        assertEquals("I Call of GET_OBJECT_VALUE (5, 2, ?) returned: ( Value=50 ) --> OK", lastMessage());
    }

    @Test
    public void expectedErrorCodeNotMet() throws Exception {
        connect();
        try {
            // The call returns -4004 where -28814 is expected; that mismatch is logged as an error
            // and raised as a TestCaseException.
            mProbe.prDeleteObject(1, 7, 10, -28814);
            fail();
        } catch (TestCaseException e) {
            assertTrue(lastMessage(), lastMessage().startsWith("E ***** ERROR ****** Call of DELETE_OBJECT (7, 1, 10) --> [-4004]"));
        }
        try {
            // CREATE_OBJECT succeeds, but a result code was expected, so this also counts as a
            // failure.
            mProbe.prCreateObject(1, 7, 70, 10, -28820);
            fail();
        } catch (TestCaseException e) {
            assertEquals("E ***** ERROR ****** Call of CREATE_OBJECT (7, 70, 10, 2) --> expecting result code -28820", lastMessage());
        }
        try {
            mProbe.prCheckValue(1, 5, 51);
            fail();
        } catch (TestCaseException e) {
            assertEquals("Call of GET_OBJECT_VALUE (5, 3, ?) returned: ( Value=50 ) --> expecting value 51", e.getMessage());
        }
    }

    @Test
    public void errorsAreIgnoredWithMinus999() throws Exception {
        connect();
        // With -999 any result is accepted: the failing DELETE_OBJECT and the consistent-view drop
        // log nothing, while a successful call still logs OK.
        mProbe.prDeleteObject(1, 7, 10, -999);
        mProbe.prDropConsistentView(1, null, -999);
        assertTrue(mMessages.isEmpty());
        mProbe.prCreateObject(1, 7, 70, 10, -999);
        assertEquals("I Call of CREATE_OBJECT (7, 70, 10, 3) --> OK", lastMessage());
    }

    /** A class whose prepare never ran (or ran cleanUp already) has nothing to clean up. */
    @Test
    public void cleanUpWithoutPrepare() throws Exception {
        // Without connections, cleanUp logs nothing; after connect it closes connection 3, and a
        // repeated call stays silent.
        PrimaryTest.cleanUp();
        assertTrue(mMessages.isEmpty());
        connect();
        Connection lConnection = mProbe.getConnection(3);
        PrimaryTest.cleanUp();
        assertTrue(lConnection.isClosed());
        PrimaryTest.cleanUp();
        assertTrue(mMessages.isEmpty());
        try {
            // After cleanUp, user 1 has no connection, so a commit is reported as an error.
            mProbe.prCommit(1);
            fail();
        } catch (TestCaseException e) {
            assertEquals("E ***** ERROR ****** Could not commit:  UserId 1 has no connection", lastMessage());
        }
    }

    @Test
    public void keyCountersUnderTwoThreads() throws Exception {
        final Set<Integer> lKeys = Collections.synchronizedSet(new HashSet<Integer>());
        final Set<Integer> lValues = Collections.synchronizedSet(new HashSet<Integer>());
        // Each of the two threads draws 20000 keys and values. The sets reach 40000 entries only
        // if no number was handed out twice, and the key drawn afterwards must also be new.
        Runnable lCounter = () -> {
            for (int i = 0; i < 20000; i++) {
                lKeys.add(mProbe.getNextKey());
                lValues.add(PrimaryTest.getNextValue());
            }
        };
        Thread lFirst = new Thread(lCounter);
        Thread lSecond = new Thread(lCounter);
        lFirst.start();
        lSecond.start();
        lFirst.join();
        lSecond.join();
        assertEquals(40000, lKeys.size());
        assertEquals(40000, lValues.size());
        assertFalse(lKeys.contains(PrimaryTest.getNextKey()));
    }
}
