/*
 * Runs TP2 cases in-process through the test driver and checks their protocols, exit codes and the
 * files they leave under the jtest root. Each test starts a run through driver(), which samples
 * the temporary folder's root and asserts the exit code. Counting assertions split the protocol on
 * a fixed message and take the number of pieces minus one. The interactive test swaps System.in,
 * and restoreIn puts it back after every test.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The TP2 cases run by the driver with the Java users of OriginalTp2.xml: the sequence tp2.seq
 * with its report files and the interactive cases from standard input.
 */
public class Tp2CasesTest {

    /**
     * Report and spreadsheet files are looked up under this root, not in the temporary folder, so
     * they remain after each run.
     */
    private static final String ROOT = TestDriver.getJTestRoot();
    private static final String CASES = "com.sap.sapdb.benchmark.tp2.cases.";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Captured when the instance is built, before any test replaces System.in.
     */
    private final InputStream mIn = System.in;

    @After
    public void restoreIn() {
        System.setIn(mIn);
    }

    /** The driver's protocol of a run with the arguments, its exit code pRc. */
    private String driver(int pRc, String... pArgs) throws Exception {
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), pArgs);
        // The protocol is the failure message, so a wrong exit code shows what the run printed.
        assertEquals(lRun.mProtocol, pRc, lRun.mRc);
        return lRun.mProtocol;
    }

    /** The files named pName under pDir. */
    private static List<File> files(File pDir, String pName) throws Exception {
        List<File> lFiles = new ArrayList<>();
        // A root that does not exist yet gives an empty list instead of the exception Files.walk
        // would throw.
        if (pDir.isDirectory()) {
            Files.walk(pDir.toPath()).map(p -> p.toFile()).filter(f -> f.getName().equals(pName)).forEach(lFiles::add);
        }
        return lFiles;
    }

    @Test
    public void sequenceRunsTheCasesAndWritesTheReports() throws Exception {
        // Reports left by earlier runs are remembered, so that only the five this run writes are
        // counted.
        List<File> lOld = files(new File(ROOT, "tp2/NonPersistent"), "report.html");
        File lXls = new File(ROOT, "tp2/parametersOptimizer--1.xls");
        // Deleted first, so the rows read below come from this run; on a missing file delete just
        // returns false.
        lXls.delete();
        String lProtocol = driver(0, "-s", ROOT + "/sequences/tp2.seq");
        String[] lCases = {"InitOnly", "DynamicCase", "CompareAccessTypes", "CompareMAXCPU", "CompareLOGQUECOUNT", "ParamOptim"};
        for (String lCase : lCases) {
            assertTrue(lCase, lProtocol.contains("Test " + CASES + lCase + " ended: 0 errors, 0 warnings"));
        }
        // one test per user count, access type, MAXCPU, LOG_QUEUE_COUNT and parameter set
        assertEquals(9, lProtocol.split("TestMonitor.launchAllUsers\\(\\): No of users to launch: 2", -1).length - 1);
        assertTrue(lProtocol.contains("Access type : JDBC_NATIVE-STATEMENT-JAVA"));
        assertTrue(lProtocol.contains("Access type : JDBC_SOCKET-STATEMENT-JAVA"));
        // each case's report of its tests, with transactions per second
        List<File> lReports = files(new File(ROOT, "tp2/NonPersistent"), "report.html");
        lReports.removeAll(lOld);
        assertEquals(5, lReports.size());
        for (File lReport : lReports) {
            assertTrue(DriverRun.read(lReport).contains("TP2 NonPersistent report"));
        }
        // ParamOptim: the parameter sets of the grid in the order of its walk, with their fitness
        String[] lRows = DriverRun.read(lXls).split("\n");
        // The header and the two data rows are the file's last three lines. Each data row holds
        // the count, both parameters and two numbers that start with a non-zero digit.
        assertEquals("Count\t_PRIO_BASE_COM\t_PRIO_FACTOR\tFitness\t2", lRows[lRows.length - 3]);
        assertTrue(lRows[lRows.length - 2], lRows[lRows.length - 2].matches("0\t10\t80\t[1-9][0-9.E]*\t[1-9][0-9.E]*"));
        assertTrue(lRows[lRows.length - 1], lRows[lRows.length - 1].matches("1\t20\t80\t[1-9][0-9.E]*\t[1-9][0-9.E]*"));
    }

    @Test
    public void paramOptimWithoutItsProgramTriesTheDefaultParameters() throws Exception {
        String lProtocol = driver(0, "-t", CASES + "InitOnly", "-t", CASES + "ParamOptim");
        assertTrue(lProtocol.contains("Test " + CASES + "ParamOptim ended: 0 errors, 0 warnings"));
        // Limit -1 keeps trailing empty pieces, so a message at the very end still counts. Two
        // occurrences give three pieces, so 2.
        assertEquals(2, lProtocol.split("No of users to launch: 2", -1).length - 1);
    }

    @Test
    public void interactiveCasesTakeTheirCommandsFromStandardInput() throws Exception {
        // The lines are read as commands up to exit. The single launch message with 1 user is
        // expected from "run -uc 1".
        System.setIn(new ByteArrayInputStream("run -uc 1\nparam_directput MAXCPU 2\nbogus\nexit\n".getBytes()));
        String lProtocol = driver(0, "-t", CASES + "InteractiveCase");
        assertTrue(lProtocol.contains("Test " + CASES + "InteractiveCase ended: 0 errors, 0 warnings"));
        assertEquals(1, lProtocol.split("No of users to launch: 1", -1).length - 1);

        // Emptying and recreating the folder gives the second run a fresh root, because driver()
        // always samples mTemp.getRoot().
        mTemp.delete();
        mTemp.create();
        // A new stream feeds the second case its own commands, ending again with exit.
        System.setIn(new ByteArrayInputStream("param_get MAXCPU\ndb_online\nexit\n".getBytes()));
        lProtocol = driver(0, "-t", CASES + "InteractiveOnlineDBCase");
        assertTrue(lProtocol.contains("Test " + CASES + "InteractiveOnlineDBCase ended: 0 errors, 0 warnings"));
    }
}
