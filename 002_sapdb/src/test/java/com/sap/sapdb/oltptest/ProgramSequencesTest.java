package com.sap.sapdb.oltptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver runs the sequences of the tests that execute outside programs (their stand-ins in
 * stubs/bin and under the jtest root) and of the host information tests.
 */
public class ProgramSequencesTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /** The stand-in installation: stubs/bin holds its programs. */
    private static final String INSTALLATION = new File(new File(TestDriver.getJTestRoot()).getAbsoluteFile().getParentFile(), "stubs").getPath();

    @Test
    public void interfaceTestsRunTheirPrograms() throws Exception {
        String lProtocol = run(0, "oltptest_interfaces");
        assertEnded(lProtocol, "interfaces", "Odbc", "Precompiler", "PerlDBDTest", "Python");
        assertTrue(lProtocol.contains("perl -S IfaTest.pl TESTDB localhost:7210 DBA ******** -X odbc/connect successful!"));
        assertTrue(lProtocol.contains("perl -S IfaTest.pl TESTDB localhost:7210 DBA ******** -X odbc/endodbc successful!"));
        assertTrue(lProtocol.contains("perl -S IfaTest.pl TESTDB localhost:7210 DBA ******** -c -X cpc/connect successful!"));
        assertTrue(lProtocol.contains("I PerlDBDTest : make successful."));
        assertTrue(lProtocol.contains("I PerlDBDTest : t/connect.t successful."));
        assertTrue(lProtocol.contains("Command returned RC 0, output:\nx_python "));
    }

    @Test
    public void mutStartersRunTheirScripts() throws Exception {
        String lProtocol = run(0, "oltptest_mut");
        assertEnded(lProtocol, "mut", "MutStarter", "MutSQLDBCStarter");
        assertTrue(lProtocol.contains("mut/muti.pl -R " + INSTALLATION + " -f 1 successful!"));
        assertTrue(lProtocol.contains("mutsqldbc/muti.pl -R " + INSTALLATION + " -f -stoponerror 1 successful!"));
    }

    @Test
    public void sutJverAndDtrRunTheirPrograms() throws Exception {
        int lRows = stackUsageRows();
        String lProtocol = run(1, "oltptest_sut_jver", "oltptest_netweaver");
        assertEnded(lProtocol, "sut", "SutStarter");
        assertEnded(lProtocol, "jver", "JverStarter");
        assertTrue(lProtocol.contains("SUT finished with no differences."));
        assertTrue(lProtocol.contains("I JverStarter run(): JVer tests successful."));
        // the stand-in sutrun.pl reports the two tests of the short list: their rows are in the QA database
        assertEquals(lRows + 2, stackUsageRows());
        // the application server's programs have no stand-in: DTRTest reports them and goes on to its end
        assertTrue(lProtocol.contains("Running DBM Command: load_systab -u ****,****"));
        assertTrue(lProtocol.contains("-function StartWait 600 0 -> error occured!"));
        assertTrue(lProtocol.contains("Test com.sap.sapdb.oltptest.netweaver.DTRTest ended: 10 errors"));
    }

    @Test
    public void hostInformationIsCollected() throws Exception {
        String lProtocol = run(0, "oltptest_hostinfo");
        assertEnded(lProtocol, "simple", "TestEnvironment", "whatTimeZone", "SDBInfo");
        assertTrue(lProtocol.contains("TestEnvironment: irconf -a:\nirconf -a\n"));
        assertTrue(lProtocol.contains("x_cons worked fine! Exit value was: 0"));
        assertTrue(lProtocol.contains("Call of CMD1 ('date -u') returned exit code: 0"));
        assertTrue(lProtocol.contains("The file '" + INSTALLATION + "/wrk/SDBINFO.PRT' exists"));
    }

    /**
     * Runs the sequences with the stand-in installation as DBRoot and the DBM's paths.
     * @return the protocol
     */
    private String run(int pExitCode, String... pSequences) throws Exception {
        String lRoot = TestDriver.getJTestRoot();
        // the driver's own protocol folder, where PerlDBDTest writes its protocol
        new File(lRoot, "protocols").mkdirs();
        List<String> lArgs = new ArrayList<>(Arrays.asList("-o", "DBRoot=" + INSTALLATION, "-o", "MakeKey=90223"));
        for (String lSequence : pSequences) {
            lArgs.addAll(Arrays.asList("-s", lRoot + "/sequences/" + lSequence + ".seq"));
        }
        Properties lSaved = (Properties) System.getProperties().clone();
        DriverRun lRun;
        try {
            System.setProperty("stubs.indepprog", INSTALLATION);
            System.setProperty("stubs.indepdata", INSTALLATION);
            lRun = DriverRun.sample(mTemp.getRoot(), lArgs.toArray(new String[0]));
        } finally {
            System.setProperties(lSaved);
        }
        assertEquals(lRun.mProtocol, pExitCode, lRun.mRc);
        return lRun.mProtocol;
    }

    private static void assertEnded(String pProtocol, String pPackage, String... pTests) {
        for (int i = 0; i < pTests.length; i++) {
            assertTrue(pTests[i], pProtocol.contains("Test com.sap.sapdb.oltptest." + pPackage + "." + pTests[i] + " ended: 0 errors, 0 warnings"));
        }
    }

    /** @return the rows of the SUT stack usage in the stand-in QA database, as SutStarter's user reads them */
    private static int stackUsageRows() throws Exception {
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        try (Connection lConnection = DriverManager.getConnection("jdbc:sapdb://localhost/QADB", "TESTER", "<password>");
             ResultSet lRs = lConnection.createStatement().executeQuery("SELECT COUNT(*) FROM STACKUSAGESUT WHERE MAKEKEY = '90223'")) {
            lRs.next();
            return lRs.getInt(1);
        }
    }
}
