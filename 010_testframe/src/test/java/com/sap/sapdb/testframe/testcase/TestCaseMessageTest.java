/*
 * Checks TestCase's static parameter reading and its message counting against a protocol file in a
 * temporary folder. setUp resets TestStatistic, sets the class id "Probe", turns the info filter
 * off and installs a protocol writing probe.prt. tearDown clears the parameters, the filter and
 * the protocol, because these static settings would otherwise carry over into later tests.
 */
package com.sap.sapdb.testframe.testcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.driver.TestStatistic;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parameters of a test and its messages: defaults, bad numbers, counting and the info filter.
 */
public class TestCaseMessageTest {

    /**
     * A minimal test whose only use is to give instances that messages can be added to.
     */
    public static class Probe extends TestCase {
        public void run() {
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mProtocolFile;

    @Before
    public void setUp() throws Exception {
        TestStatistic.reset();
        TestCase.setTestClassId("Probe");
        TestCase.setInfoMessageFilter(false);
        // The protocol writes probe.prt into the temporary folder, the file that protocolLines
        // reads.
        TestCase.setProtocol(new TestProtocol("test", "localhost", "SAP", mFolder.getRoot().getPath(), "probe.prt", "rte"));
        mProtocolFile = new File(mFolder.getRoot(), "probe.prt");
    }

    @After
    public void tearDown() {
        TestCase.setTestParameter(null);
        TestCase.setInfoMessageFilter(false);
        TestCase.setProtocol(null);
    }

    private List<String> protocolLines() throws Exception {
        return Files.readAllLines(mProtocolFile.toPath());
    }

    @Test
    public void parametersFallBackToDefaultsAndWarnOnBadNumbers() throws Exception {
        FileWriter lWriter = new FileWriter(new File(mFolder.getRoot(), "Probe.par"));
        // Keys are matched without regard to case (Rows, BIG, Name); the comment after # is
        // dropped; 12345678901 exceeds int; the line without "=" becomes an unnamed parameter.
        lWriter.write("Rows = 42 # comment\nbig=12345678901\nfactor = 1.5\nbad = 12x\ncheck = TRUE\nflag = yes\nname = abc\nunnamed line\n");
        lWriter.close();
        TestCase.setTestParameter(new TestParameter(mFolder.getRoot().getPath(), "Probe.par"));

        assertEquals(42, TestCase.getParameterInt("rows", 7));
        assertEquals(7, TestCase.getParameterInt("missing", 7));
        assertEquals(12345678901L, TestCase.getParameterLong("BIG", 1));
        assertEquals(1.5f, TestCase.getParameterFloat("factor", 0f), 0f);
        assertTrue(TestCase.getParameterBoolean("check", false));
        // "TRUE" reads as true but "yes" as false.
        assertFalse(TestCase.getParameterBoolean("flag", true));
        assertTrue(TestCase.getParameterBoolean("missing", true));
        assertEquals("abc", TestCase.getParameterString("Name", null));
        assertEquals(null, TestCase.getParameterString("missing", null));
        assertEquals("unnamed line", TestCase.getUnnamedParameterList().get(0));
        // No lookup so far has produced a warning.
        assertEquals(0, TestStatistic.getTotalWarnings());

        // a value that is no number gives the default and a warning of the test class
        assertEquals(3, TestCase.getParameterInt("bad", 3));
        // Each bad lookup gives its default and one warning, so the two calls give 2 warnings.
        assertEquals(5L, TestCase.getParameterLong("bad", 5L));
        assertEquals(2, TestStatistic.getTotalWarnings());
        List<String> lLines = protocolLines();
        // The last line comes from the long lookup, hence default 5.
        assertTrue(lLines.get(lLines.size() - 1), lLines.get(lLines.size() - 1).matches(".* W Probe Parameter bad: Can not cast 12x .*default 5 used"));

        // without a parameter file every parameter has its default
        TestCase.setTestParameter(null);
        assertEquals(7, TestCase.getParameterInt("rows", 7));
        // Without a parameter file the unnamed list is null rather than empty.
        assertEquals(null, TestCase.getUnnamedParameterList());
    }

    @Test
    public void messagesAreCountedPerTestAndInTotalAndInfosCanBeFiltered() throws Exception {
        Probe lFirst = new Probe();
        Probe lSecond = new Probe();
        // The second instance's messages carry the id Probe#2.
        lSecond.setTestId("Probe#2");

        lFirst.addMessage("run()", 'E', "first error");
        // The SQLException is written on the next line as its class, its error code in brackets
        // and its message.
        lFirst.addMessage("run()", 'W', "a warning", new java.sql.SQLException("no table", "42000", -4004));
        lFirst.addMessage("run()", 'I', "an info", "select * from t");
        lSecond.addMessage("run()", 'E', "second error");
        lSecond.handleExceptions(new java.io.IOException("disk full"));
        TestCase.addGlobalMessage("prepare", 'E', "global error");

        // an instance's errors and the global errors of its class since the driver started it
        assertEquals(2, lFirst.getErrorCounter());
        // lFirst has 2 errors: its own and the global one. lSecond has 3: its own, the one from
        // handleExceptions and the global one. The total of 4 counts each error once.
        assertEquals(1, lFirst.getWarningCounter());
        assertEquals(1, lFirst.getInfoCounter());
        assertEquals(3, lSecond.getErrorCounter());
        assertEquals(0, lSecond.getWarningCounter());
        assertEquals(4, TestStatistic.getTotalErrors());
        assertEquals(1, TestStatistic.getTotalWarnings());
        assertEquals(1, TestStatistic.getTotalInfos());

        String lProtocol = String.join("\n", protocolLines());
        assertTrue(lProtocol, lProtocol.contains(" W Probe run(): a warning\njava.sql.SQLException [-4004]: no table"));
        assertTrue(lProtocol, lProtocol.contains(" I Probe run(): an info\nselect * from t"));
        assertTrue(lProtocol, lProtocol.contains(" E Probe#2 handleExceptions: java.io.IOException: disk full"));
        assertTrue(lProtocol, lProtocol.contains(" E Probe prepare: global error"));

        // with the filter on, infos are neither written nor counted; errors still are
        TestCase.setInfoMessageFilter(true);
        // Protocol length before the filtered messages, for comparison afterwards.
        int lLines = protocolLines().size();
        lFirst.addMessage("run()", 'I', "filtered info");
        TestCase.addGlobalMessage("cleanUp", 'I', "filtered global info");
        assertEquals(lLines, protocolLines().size());
        assertEquals(1, lFirst.getInfoCounter());
        assertEquals(1, TestStatistic.getTotalInfos());
        lFirst.addMessage("run()", 'E', "unfiltered error");
        assertEquals(lLines + 1, protocolLines().size());
        assertEquals(3, lFirst.getErrorCounter());
        // The unfiltered error raises lFirst to 3 and the total to 5.
        assertEquals(5, TestStatistic.getTotalErrors());

        // the next class starts without the global errors of the one before
        TestCase.setTestClassId("Next");
        // lFirst drops from 3 to 2 because the global error belongs to the class Probe.
        assertEquals(2, lFirst.getErrorCounter());
    }
}
