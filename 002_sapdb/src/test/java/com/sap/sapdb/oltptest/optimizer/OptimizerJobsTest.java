package com.sap.sapdb.oltptest.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The optimizer tests run through the driver with the sample configuration and their parameter
 * files. The stand-in database plans its queries its own way, so the strategy checks report
 * errors; every other check must pass.
 */
public class OptimizerJobsTest {

    private static final String PACKAGE = "com.sap.sapdb.oltptest.optimizer.";

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /** Runs the driver with the sample configuration and returns the protocol. */
    private String drive(String... pArgs) throws Exception {
        return DriverRun.sample(mTemp.newFolder(), pArgs).mProtocol;
    }

    /** The messages of the given type whose text does not contain one of the allowed texts. */
    private static List<String> messages(String pProtocol, char pType, String... pAllowed) {
        List<String> lFound = new ArrayList<>();
        Matcher lMatcher = Pattern.compile("(?m)^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d " + pType + " .*$").matcher(pProtocol);
        next:
        while (lMatcher.find()) {
            for (String a : pAllowed) {
                if (lMatcher.group().contains(a)) {
                    continue next;
                }
            }
            lFound.add(lMatcher.group());
        }
        return lFound;
    }

    /** Groups 1 to 13 check their rows; group 14 runs on a kernel up to 7.4.4.1 and adds its plans. */
    @Test
    public void outerJoin3() throws Exception {
        String lProtocol;
        System.setProperty("stubs.kernel.version", "7.4.03");
        System.setProperty("stubs.kernel.build", "032-000-000-000");
        try {
            lProtocol = drive("-t", PACKAGE + "OuterJoin3");
        } finally {
            System.clearProperty("stubs.kernel.version");
            System.clearProperty("stubs.kernel.build");
        }
        assertEquals(new ArrayList<String>(), messages(lProtocol, 'E', "Different strategy"));
        // the 27 queries of group 14 (21 with rows, 6 with a row count) each had their plan checked
        assertEquals(27, DriverRun.count(lProtocol, " E OuterJoin3 14/"));
        assertTrue(lProtocol.contains("Test " + PACKAGE + "OuterJoin3 ended: 27 errors, 0 warnings"));
    }

    @Test
    public void singleTableV73() throws Exception {
        String lProtocol = drive("-t", PACKAGE + "SingleTableV73");
        assertEquals(new ArrayList<String>(), messages(lProtocol, 'E', "Different strategy"));
        assertEquals(new ArrayList<String>(), messages(lProtocol, 'W', "Different strategy", "Runtime of statement too long"));
        assertTrue(lProtocol.contains(" I SingleTableV73 Initial select: Strategie: TABLE SCAN # virtual reads: 0 #records read: 2500"));
        assertTrue(lProtocol.contains(" I SingleTableV73 Block_001: Primary Key on the columns k0, k1, k2"));
        assertTrue(lProtocol.contains(" I SingleTableV73 Block_004: Multiple Indexes on the columns k1, k2, f1, f2, f4"));
        assertTrue(lProtocol.contains("Test " + PACKAGE + "SingleTableV73 ended: "));
    }

    @Test
    public void singleTableV74() throws Exception {
        String lProtocol = drive("-t", PACKAGE + "SingleTableV74");
        assertEquals(new ArrayList<String>(), messages(lProtocol, 'E', "Different strategy"));
        assertEquals(new ArrayList<String>(), messages(lProtocol, 'W', "Different strategy", "Runtime of statement too long"));
        for (int i = 1; i <= 10; i++) {
            assertTrue("block " + i, lProtocol.contains(String.format(" SingleTableV74 Block_%03d", i)));
        }
        assertTrue(lProtocol.contains("Test " + PACKAGE + "SingleTableV74 ended: "));
    }

    @Test
    public void generateEquiJoins() throws Exception {
        String lProtocol = drive("-t", PACKAGE + "GenerateEquiJoins");
        assertTrue(lProtocol.contains(" I GenerateEquiJoins generateTables(): Generated CREATE TABLE statement for table: TAB4"));
        assertTrue(lProtocol.contains(" I GenerateEquiJoins executeQuery(): Select and check statement: SELECT "));
        assertTrue(lProtocol.contains("Test " + PACKAGE + "GenerateEquiJoins ended: 0 errors, 0 warnings"));
    }

    /** Every table holds all its rows, so each join returns the rows its restriction names. */
    @Test
    public void multiTableRandom() throws Exception {
        String lProtocol = drive("-t", PACKAGE + "MultiTableRandom");
        assertTrue(lProtocol.contains(" I MultiTableRandom Sequence end: 3 tables successfully joined."));
        assertTrue(lProtocol.contains("Test " + PACKAGE + "MultiTableRandom ended: 0 errors, 0 warnings"));
    }

    /** Test_Data=CHECK keeps the table of 50 x 50 rows that the test before it built. */
    @Test
    public void testDataCheckKeepsAFittingTable() throws Exception {
        String lTest = "<test><test-name>" + PACKAGE + "%s</test-name><test-parameter KEY=\"Test_Data\" VALUE=\"%s\"/>"
            + "<test-parameter KEY=\"Block_Sequence\" VALUE=\"1\"/></test>";
        String lProtocol = drive("-s", DriverRun.sequence(mTemp.newFolder(), String.format(lTest, "SingleTableV73", "REBUILD")
            + String.format(lTest, "SingleTableV73", "CHECK") + String.format(lTest, "SingleTableV74", "CHECK")));
        assertEquals(1, DriverRun.count(lProtocol, " prepare: Creating new table with 50 integers and 50 character values"));
        assertEquals(3, DriverRun.count(lProtocol, " Initial select: Strategie: TABLE SCAN # virtual reads: 0 #records read: 2500"));
    }

    /** Block_Sequence names the blocks block_<n> and their order; an unknown block is reported and skipped. */
    @Test
    public void blockSequenceSelectsTheBlocks() throws Exception {
        String lSequence = DriverRun.sequence(mTemp.newFolder(), "<test><test-name>" + PACKAGE + "SingleTableV73</test-name>"
            + "<test-parameter KEY=\"Block_Sequence\" VALUE=\"3; 99;1\"/></test>");
        String lProtocol = drive("-s", lSequence);

        int lBlock3 = lProtocol.indexOf(" I SingleTableV73 Block_003: ");
        int lUnknown = lProtocol.indexOf(" E SingleTableV73 running step sequence: Unknown method block_99. Maybe method is not public?");
        int lBlock1 = lProtocol.indexOf(" I SingleTableV73 Block_001: ");
        assertTrue(lBlock3 > 0);
        assertTrue(lUnknown > lBlock3);
        assertTrue(lBlock1 > lUnknown);
        assertEquals(-1, lProtocol.indexOf("SingleTableV73 Block_002"));
        assertEquals(-1, lProtocol.indexOf("SingleTableV73 Block_004"));
    }

    /** The trailer ends the generated class and closes its file: the file holds the whole source. */
    @Test
    public void testClassGeneratorCompletesItsFile() throws Exception {
        File lFile = new File(mTemp.getRoot(), "Generated.java");
        TestClassGenerator lGenerator = new TestClassGenerator("Generated", lFile.getPath());
        lGenerator.printCommand("create table t (a int)");
        lGenerator.printTrailer();
        String lSource = DriverRun.read(lFile);
        assertTrue(lSource, lSource.contains("      stm.executeUpdate(\"create table t (a int)\");"));
        assertTrue(lSource, lSource.trim().endsWith("} // class"));
    }
}
