/*
 * The first test needs a reachable database named FRAMEDB, because Failing connects in its
 * constructor; the second gives TestLog a byte buffer, so its exact output can be checked.
 */
package com.sap.dbtechtest.util.testdriver;

import com.sap.dbtechtest.util.options.OptionDesc;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the test programs rest on: runInner logs what testRun throws, addDifference logs
 * only a difference.
 */
public class TestFrameTest {

    /** A program whose run fails on an unknown table. */
    static class Failing extends com.sap.dbtechtest.util.testdriver.Test {
        Failing(String[] args) throws SQLException {
            super(new OptionDesc[0], "help", args);
        }

        public void testRun() throws SQLException {
            // The unknown table makes the query throw SQLException, which runInner must catch and
            // log instead of passing on.
            stmt.executeQuery("select * from NOSUCHTABLE");
        }
    }

    @Test
    public void runInnerLogsTheErrorOfTestRun() throws Exception {
        Failing test = new Failing(new String[]{"-d", "FRAMEDB"});
        try {
            test.runInner();
        } finally {
            // Closing in finally releases the connection even when runInner itself throws.
            test.connection.close();
        }
        assertTrue(test.log.hasErrors());
    }

    @Test
    public void addDifferenceLogsOnlyDifferentValues() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TestLog log = new TestLog(new PrintStream(out, true));
        log.addDifference("T", "Check Value", "x", "x");
        log.addDifference("T", "Fetch Next", Boolean.TRUE, Boolean.TRUE);
        assertFalse(log.hasErrors());
        // Equal values write nothing, so the buffer stays empty; comparing x with a null actual
        // then adds exactly one error line.
        assertEquals("", out.toString());
        log.addDifference("T", "Check Value", "x", null);
        assertTrue(log.hasErrors());
        assertEquals("ERROR: T: Check Value: expected <x>, got <null>", out.toString().trim());
    }
}
