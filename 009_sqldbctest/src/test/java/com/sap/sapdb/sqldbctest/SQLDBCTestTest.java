/*
 * Runs SQLDBCTest through the test driver and checks the driver protocol, the SQLDBCTest.prt file
 * and any .testrun files left in the protocols folder. The first test uses the module's own
 * test/jtest with the shipped sequence. The others build a temporary root with root(), which
 * writes a rules.par entry list and copies sqldbcprog and reference files into a sibling sqldbc
 * folder; they then run the class with that parameter file. Tests change jtest.root, and restore()
 * resets it after each one. The last test drives TestProgramRunner directly to check an interrupt
 * that arrives after the program has ended.
 */
package com.sap.sapdb.sqldbctest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SQLDBCTest run by the driver: the shipped entries with the jtest root test/jtest of this module,
 * then the runner's rules on entries in a jtest root test/jtest of a temporary folder whose sqldbc
 * root holds the stand-in program.
 */
public class SQLDBCTestTest {

    /**
     * Read once when the class loads, before any test changes the property. It is the value
     * restore() puts back, and it is where TestDriver.xml, the sequences and sqldbcprog are taken
     * from.
     */
    private static final String JTEST = System.getProperty("jtest.root");
    private static final String CLASS = "com.sap.sapdb.sqldbctest.SQLDBCTest";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @After
    public void restore() {
        System.setProperty("jtest.root", JTEST);
    }

    private static int count(String pText, String pPart) {
        // Quoted so that dots and parentheses in pPart match literally in the count.
        return DriverRun.count(pText, Pattern.quote(pPart));
    }

    /** The driver protocol of a run with jtest.root pRoot, its protocol in pOutput. */
    private static String driver(File pRoot, File pOutput, int pRc, String... pArgs) throws Exception {
        // Only jtest.root moves to pRoot; the driver configuration still comes from the original
        // root held in JTEST.
        System.setProperty("jtest.root", pRoot.getPath());
        DriverRun lRun = DriverRun.with(JTEST + "/TestDriver.xml", pOutput, pArgs);
        assertEquals(pRc, lRun.mRc);
        return lRun.mProtocol;
    }

    /** A jtest root test/jtest in the temporary folder with the entries and its protocols folder; its sqldbc root has the program and the files. */
    private File root(String pEntries, String... pFiles) throws Exception {
        // The nested test/jtest folder puts the sqldbc folder created below beside it, under the
        // same test folder.
        File lRoot = mTemp.newFolder("test", "jtest");
        new File(lRoot, "protocols").mkdirs();
        File lParameters = new File(lRoot, "tests/parameters");
        lParameters.mkdirs();
        Files.write(new File(lParameters, "rules.par").toPath(), pEntries.getBytes("UTF-8"));
        File lSqldbc = mTemp.newFolder("test", "sqldbc");
        // COPY_ATTRIBUTES carries over the file's attributes, such as its execute permission, so
        // the copy can still be run.
        Files.copy(new File(JTEST, "sqldbc/sqldbcprog").toPath(), new File(lSqldbc, "sqldbcprog").toPath(),
            StandardCopyOption.COPY_ATTRIBUTES);
        // pFiles alternates name and content, for example "match.ref" followed by its text; an odd
        // count runs past the array's end.
        for (int i = 0; i < pFiles.length; i += 2) {
            Files.write(new File(lSqldbc, pFiles[i]).toPath(), pFiles[i + 1].getBytes("UTF-8"));
        }
        return lRoot;
    }

    @Test
    public void shippedEntriesRunThroughTheDriver() throws Exception {
        File lRoot = new File("test/jtest").getAbsoluteFile();
        new File(lRoot, "protocols").mkdirs();
        String lProtocol = driver(lRoot, mTemp.getRoot(), 0, "-s", JTEST + "/sequences/sqldbctest.seq");
        assertEquals(2, count(lProtocol, " I SQLDBCTest : sqldbcprog successful."));
        assertTrue(lProtocol.contains("Test " + CLASS + " ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("Tests successful, dropping user SQ"));
        String lPrt = DriverRun.read(new File(lRoot, "protocols/SQLDBCTest.prt"));
        assertTrue(lPrt.contains("sqldbcprog -d TESTDB -n localhost -u SQ"));
        assertTrue(lPrt.contains("ERROR: sqldbcprog: expected\nINFO: sqldbcprog: exit code 3\n"));
    }

    @Test
    public void exitCodeExpectedAndNotExpected() throws Exception {
        // The first entry expects exit code 3 and gets it, so it succeeds. The second has no
        // expectation, so exit code 3 is an error and its error output "boom" is reported. The
        // error makes the driver return 1.
        File lRoot = root("::EXITCODE@3::sqldbcprog -x 3\nsqldbcprog -x 3 -e boom\n");
        String lProtocol = driver(lRoot, mTemp.newFolder(), 1, "-t", CLASS + ":rules.par");
        assertEquals(1, count(lProtocol, " I SQLDBCTest : sqldbcprog successful."));
        assertTrue(lProtocol.contains(" E SQLDBCTest : sqldbcprog failed, exit code 3 instead of 0, error output follows."));
        assertTrue(lProtocol.contains(" E SQLDBCTest : \n boom"));
        assertTrue(lProtocol.contains("Tests had errors, keeping user SQ"));
    }

    @Test
    public void referenceWithWildcardLineMatchesAndADifferenceIsWritten() throws Exception {
        String lRef = "INFO: sqldbcprog: started\n// the arguments\nINFO: sqldbcprog: exit code ";
        File lRoot = root("::STDOUT@match.ref::sqldbcprog -d $database\n::STDOUT@differ.ref::sqldbcprog -x 0\n",
            "match.ref", lRef + "0\n", "differ.ref", lRef + "1\n");
        String lProtocol = driver(lRoot, mTemp.newFolder(), 1, "-t", CLASS + ":rules.par");
        assertEquals(2, count(lProtocol, "sqldbcprog successful."));
        assertEquals(1, count(lProtocol, " E SQLDBCTest : "));
        assertTrue(lProtocol.contains(" E SQLDBCTest : Protocol file differ.ref has 1 line differences."));
        assertTrue(DriverRun.read(new File(lRoot, "protocols/SQLDBCTest.prt")).contains("DIFF differ.ref from line 3\n"
            + "reference: INFO: sqldbcprog: exit code 1\nprotocol: INFO: sqldbcprog: exit code 0\n"));
        assertEquals("INFO: sqldbcprog: started\nINFO: sqldbcprog: arguments -x 0\nINFO: sqldbcprog: exit code 0\n",
            DriverRun.read(new File(lRoot, "protocols/differ.ref.testrun")));
        // A .testrun copy of the output is kept only for the reference that differed.
        assertFalse(new File(lRoot, "protocols/match.ref.testrun").exists());
    }

    @Test
    public void malformedEntriesAreReportedAndTheNextEntriesRun() throws Exception {
        // Collects exceptions that escape any thread, to prove that malformed entries are reported
        // in the protocol rather than thrown; the previous handler is restored in finally.
        final List lEscaped = new ArrayList();
        Thread.UncaughtExceptionHandler lHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> lEscaped.add(e));
        // Four entries: the first lacks "::" after the exit code, the second lacks '@', the third
        // names a reference file that does not exist, and the fourth is plain. Only the first
        // fails in initialisation; the other three execute and succeed, hence the counts of 3.
        File lRoot = root("::EXITCODE@3 sqldbcprog -x 3\n::EXITCODE3::sqldbcprog\n::STDOUT@missing.ref::sqldbcprog\nsqldbcprog\n");
        String lProtocol;
        try {
            lProtocol = driver(lRoot, mTemp.newFolder(), 1, "-t", CLASS + ":rules.par");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(lHandler);
        }
        assertEquals(lEscaped.toString(), 0, lEscaped.size());
        assertTrue(lProtocol.contains("Running test specified by parameter ::EXITCODE@3 sqldbcprog -x 3 failed in initialisation."));
        assertTrue(lProtocol.contains(" E SQLDBCTest : Missing '@' in detailed test specification."));
        assertTrue(lProtocol.contains(" E SQLDBCTest : IOException reading reference protocol file : missing.ref"));
        assertEquals(3, count(lProtocol, "sqldbcprog successful."));
        assertEquals(3, count(DriverRun.read(new File(lRoot, "protocols/SQLDBCTest.prt")), "Executing "));
    }

    @Test
    public void interruptAfterTheProgramEndedIsAcknowledged() throws Exception {
        // Sets up by hand the protocol, database and parameter file that the driver would
        // otherwise provide, before calling SQLDBCTest.prepare.
        File lRoot = root("sqldbcprog\n");
        System.setProperty("jtest.root", lRoot.getPath());
        TestCase.setProtocol(new TestProtocol("SQLDBCTestTest", "", ""));
        TestCase.setDatabase(new TestDatabaseSap("localhost", "TESTDB"));
        TestCase.setTestParameter(new TestParameter(lRoot + "/tests/parameters", "rules.par"));
        SQLDBCTest.prepare();
        final List lInterrupts = new ArrayList();
        // The anonymous subclass records each status passed to notifySuccessfulInterrupt instead
        // of handling it.
        TestProgramRunner lRunner = new TestProgramRunner("sqldbcprog", new SQLDBCTest() {
            public void notifySuccessfulInterrupt(int pStatus) {
                lInterrupts.add(pStatus);
            }
        });
        lRunner.start();
        lRunner.join();
        // The runner has already finished (joined), yet interruptExecution must still return
        // within 5 seconds and report a single status of 2.
        assertTrue(DriverRun.returnsWithin(lRunner::interruptExecution, 5000));
        assertEquals(Arrays.asList(2), lInterrupts);
    }
}
