/*
 * Runs TestProgramRunner threads against an anonymous PerlDBDTest that records each message as its
 * type character and text, so each test can compare the exact messages the runner gave. setUp
 * installs the protocol, database and parameter file on TestCase, then calls PerlDBDTest.prepare,
 * and only then builds the test object. A command is an argument array whose first element may
 * start with "::KEY@value::" sections that set the accepted exit code or a reference protocol
 * file. The run helper starts a runner, waits for its end and hands back whatever escaped its
 * thread.
 */
package com.sap.sapdb.oltptest.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * How the runner of PerlDBDTest judges a program: its exit code against the accepted one (with
 * the ERROR: lines of its output), and its output against a reference protocol.
 */
public class TestProgramRunnerTest {

    /** The messages the runner gives its test, as "type text". */
    private final List<String> mMessages = new ArrayList<>();

    /**
     * Rebuilt before each test, so no runner sees another test's object.
     */
    private PerlDBDTest mTest;

    @Before
    public void setUp() throws Exception {
        TestCase.setProtocol(new TestProtocol("TestProgramRunnerTest", "", ""));
        TestCase.setDatabase(new TestDatabaseSap("localhost", "TESTDB"));
        // mkdirs returns false when the folder already exists, which is ignored, so setUp can run
        // before every test.
        new File(TestDriver.getJTestRoot(), "protocols").mkdirs();
        TestCase.setTestParameter(new TestParameter(TestDriver.getJTestRoot() + "/tests/parameters", "PerlDBDTest.par"));
        PerlDBDTest.prepare();
        // Both overrides append to mMessages; char plus " " joins as text, so an error reads "E
        // ...".
        mTest = new PerlDBDTest() {
            public void message(String pId, char pType, String pText) {
                mMessages.add(pType + " " + pText);
            }
            public void notifySuccessfulInterrupt(int pStatus) {
                mMessages.add("interrupted " + pStatus);
            }
        };
    }

    @Test
    public void exitCodeIsJudgedAgainstTheAcceptedOne() throws Exception {
        // The Java escape gives Perl a backslash-n inside qq(), so Perl prints two lines (INFO,
        // then ERROR) and exits with 3.
        String lProgram = "print qq(INFO: prog: started\\nERROR: prog: no table\\n); exit 3";
        run("perl", "-e", lProgram);
        // The accepted code defaults to 0, so exit 3 fails; the command is named by its last
        // argument, and only the text after the ERROR line's tag comes back as error output.
        assertEquals(Arrays.asList("E " + lProgram + " failed, exit code 3 instead of 0, error output follows.", "E \n no table"), mMessages);

        mMessages.clear();
        // The EXITCODE section accepts 3, so the same program now passes and no error output is
        // reported.
        run("::EXITCODE@3::perl", "-e", lProgram);
        assertEquals(Arrays.asList("I " + lProgram + " successful."), mMessages);

        mMessages.clear();
        // The reverse case: 3 is accepted and 0 is refused; with nothing on the error output the
        // second message is "E " alone.
        run("::EXITCODE@3::perl", "-e", "exit 0");
        assertEquals(Arrays.asList("E exit 0 failed, exit code 0 instead of 3, error output follows.", "E "), mMessages);
    }

    @Test
    public void interruptAfterTheProgramEndedIsAcknowledged() throws Exception {
        TestProgramRunner lRunner = new TestProgramRunner(new String[] {"perl", "-e", "exit 0"}, mTest);
        lRunner.start();
        lRunner.join();
        // interruptExecution is called on a runner whose program has already ended; the test
        // requires it to come back within the 5000 ms and to report status 2 exactly once.
        assertTrue(DriverRun.returnsWithin(lRunner::interruptExecution, 5000));
        assertEquals(Arrays.asList("I exit 0 successful.", "interrupted 2"), mMessages);
    }

    @Test
    public void unreadableReferenceIsReportedAndTheProgramStillJudged() throws Exception {
        // No file missing.ref exists: the read failure must become an error message, not an
        // exception leaving the thread.
        List<Throwable> lEscaped = run("::STDOUT@missing.ref::perl", "-e", "exit 0");
        assertEquals(lEscaped.toString(), 0, lEscaped.size());
        assertTrue(mMessages.get(0).startsWith("E IOException reading reference protocol file : missing.ref"));
        // The exit code is still judged after the failed read, so the last message is the success.
        assertEquals("I exit 0 successful.", mMessages.get(mMessages.size() - 1));
    }

    @Test
    public void detailSectionWithoutItsEndIsReportedAndNothingRun() throws Exception {
        // The EXITCODE section lacks its closing "::", so the whole parameter is refused with one
        // message and no program runs.
        List<Throwable> lEscaped = run("::EXITCODE@3 perl", "-e", "exit 0");
        assertEquals(lEscaped.toString(), 0, lEscaped.size());
        assertEquals(1, mMessages.size());
        assertTrue(mMessages.get(0).startsWith("E Running test specified by parameter"));
    }

    @Test
    public void outputIsComparedWithTheReferenceLineByLine() throws Exception {
        // Only compareProtocols is called, so the thread is never started and the command does not
        // matter.
        TestProgramRunner lRunner = new TestProgramRunner(new String[] {"perl"}, mTest);
        // "//" matches any line; blank lines at the end of either side are no difference
        lRunner.compareProtocols(lines("a", "time 12:00", "c", ""), lines("a", "// time", "c", "", "// end"), "ref");
        assertEquals(0, mMessages.size());

        // x against b and y against d give 2 differences.
        lRunner.compareProtocols(lines("a", "x", "c", "y"), lines("a", "b", "c", "d"), "ref");
        // One surplus protocol line gives 1.
        lRunner.compareProtocols(lines("a", "b", "c"), lines("a", "b"), "ref");
        // Two surplus reference lines give 2.
        lRunner.compareProtocols(lines("a"), lines("a", "b", "c"), "ref");
        assertEquals(Arrays.asList("E Protocol file ref has 2 line differences.",
            "E Protocol file ref has 1 differences (protocol is longer).",
            "E Protocol file ref has 2 differences (reference protocol is longer)."), mMessages);
    }

    /** Runs the command to its end; returns what escaped the runner's thread. */
    private List<Throwable> run(String... pCommand) throws InterruptedException {
        List<Throwable> lEscaped = new ArrayList<>();
        TestProgramRunner lRunner = new TestProgramRunner(pCommand, mTest);
        // The handler collects anything that ends the runner's run, so tests can require that
        // nothing escaped; join makes the list's additions visible to this thread.
        lRunner.setUncaughtExceptionHandler((t, e) -> lEscaped.add(e));
        lRunner.start();
        lRunner.join();
        return lEscaped;
    }

    /**
     * Gives compareProtocols its lines as a raw Vector.
     */
    private static Vector lines(String... pLines) {
        return new Vector(Arrays.asList(pLines));
    }
}
