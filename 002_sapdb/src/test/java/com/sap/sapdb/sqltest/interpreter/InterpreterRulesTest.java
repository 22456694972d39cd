/*
 * Feeds hand-built test cases straight to a TestCasesInterpreter without the driver and checks the
 * boolean each statement returns. setUp sets the database and protocol on TestCase and creates and
 * commits table R with rows (1,'one'), (2,'two') and (3,'three'). It then writes a test-case file
 * whose tests 1 to 4 put a passing statement first and failing ones after, and parses that file
 * once into mCases. Each test runs the statements of one number on the shared connection. The
 * version-scope tests call TestCaseDBVersionScope directly and touch no table.
 */
package com.sap.sapdb.sqltest.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.sqltest.parser.StatementBean;
import com.sap.sapdb.sqltest.parser.TestCaseBean;
import com.sap.sapdb.sqltest.parser.TestCasesSaxParser;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.driver.TestProtocol;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.utilities.TestCaseDBVersionScope;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The interpreter's rules for a statement of a test-case file: expected error codes, result sets
 * checked Complete, Sorted or as a Subset, and the exclude rules by version scope.
 */
public class InterpreterRulesTest {

    @ClassRule
    public static TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * Both fields are static and shared by all tests, so table R and the parsed cases persist
     * across them; mCases maps the Integer test number to its TestCaseBean.
     */
    private static TestCasesInterpreter mInterpreter;
    private static TreeMap mCases;

    @BeforeClass
    public static void setUp() throws Exception {
        // The database must be set before connect, which reads it from TestCase.
        TestCase.setDatabase(new TestDatabaseSap("localhost", "SQLTESTRULES"));
        TestCase.setProtocol(new TestProtocol("SQLTESTRULES", "localhost", "SAP"));
        Connection lConnection = TestCase.getDatabase().connect();
        Statement lStatement = lConnection.createStatement();
        lStatement.execute("CREATE TABLE R (A INTEGER, B VARCHAR(10))");
        lStatement.execute("INSERT INTO R VALUES (1, 'one')");
        lStatement.execute("INSERT INTO R VALUES (2, 'two')");
        lStatement.execute("INSERT INTO R VALUES (3, 'three')");
        lConnection.commit();
        mInterpreter = new TestCasesInterpreter();
        mInterpreter.setConnection(lConnection);

        // The DOCTYPE points to the shipped DTD by URI, so the parser can resolve it wherever the
        // temporary folder lies.
        String lDtd = new File(TestDriver.getJTestRoot(), "tests/input/interpreter/TestCasesInterpreter/TestCases.dtd").toURI().toString();
        File lFile = mTemp.newFile("RULES.xml");
        // Test 1 expects -4004 and then -4005 for an unknown table, then expects -4004 for a query
        // that succeeds. Test 2 lists R's rows out of order, then one row short. Test 3 gives the
        // sorted order, then a swapped one. Test 4 has a subset with a range, a regex and an
        // ignored value, then a subset with row 4, which is not in R, and finally a DROP of R.
        Files.write(lFile.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE Tests SYSTEM \"" + lDtd + "\">\n<Tests>\n"
            + test(1, statement("SELECT * FROM R_UNKNOWN", "", "<Error><ErrorCode>-4004</ErrorCode><ErrorMessage/></Error>")
                + statement("SELECT * FROM R_UNKNOWN", "", "<Error><ErrorCode>-4005</ErrorCode><ErrorMessage/></Error>")
                + statement("SELECT * FROM R", "", "<Error><ErrorCode>-4004</ErrorCode><ErrorMessage/></Error>"))
            + test(2, statement("SELECT A, B FROM R", "Complete", row("3", "'three'") + row("1", "'one'") + row("2", "'two'"))
                + statement("SELECT A, B FROM R", "Complete", row("1", "'one'") + row("2", "'two'")))
            + test(3, statement("SELECT A, B FROM R ORDER BY A", "Sorted", row("1", "'one'") + row("2", "'two'") + row("3", "'three'"))
                + statement("SELECT A, B FROM R ORDER BY A", "Sorted", row("2", "'two'") + row("1", "'one'") + row("3", "'three'")))
            + test(4, statement("SELECT A, B FROM R", "Subset",
                    "<Row><Value range=\"true\">1/2</Value><Value regex=\"true\">'o.*'</Value></Row>"
                    + "<Row><Value>3</Value><Value Ignore=\"true\"/></Row>")
                + statement("SELECT A, B FROM R", "Subset", row("4", "'four'"))
                + "<Statement><CallString drop=\"R\">DROP TABLE R</CallString></Statement>")
            + "</Tests>\n").getBytes("UTF-8"));
        // Built from the absolute path so that the URI does not depend on the working directory.
        mCases = new TestCasesSaxParser().parseTestCases("file:///" + lFile.getAbsolutePath());
    }

    @Test
    public void expectedErrorCodeMustMatch() {
        // Only the statement expecting -4004 passes; -4005 does not match the code actually
        // raised.
        boolean[] lResults = run(1);
        assertTrue(lResults[0]);
        assertFalse(lResults[1]);
        // an expected error that does not come is a failure too
        assertFalse(lResults[2]);
    }

    @Test
    public void completeResultSetInAnyOrder() {
        // Complete accepts all three rows in any order, such as 3, 1, 2. Listing only two of the
        // three rows fails.
        boolean[] lResults = run(2);
        assertTrue(lResults[0]);
        assertFalse(lResults[1]);
    }

    @Test
    public void sortedResultSetInItsOrder() {
        // Sorted needs the listed order: 1, 2, 3 passes, while 2, 1, 3 fails.
        boolean[] lResults = run(3);
        assertTrue(lResults[0]);
        assertFalse(lResults[1]);
    }

    @Test
    public void subsetWithRangeRegexAndIgnoredValue() {
        // The DROP statement is removed from the cached case before running, so R survives for
        // tests that run later. getDrop gives the drop attribute R, and getRepeatable stays null
        // because the attribute is not set.
        ArrayList lStatements = ((TestCaseBean) mCases.get(new Integer(4))).getRunStatements();
        StatementBean lDrop = (StatementBean) lStatements.get(2);
        assertEquals("R", lDrop.getDrop());
        assertNull(lDrop.getRepeatable());
        lStatements.remove(2);
        boolean[] lResults = run(4);
        // Row (1,'one') lies in the range 1/2 and matches 'o.*', and row 3 matches with B ignored.
        // Row 4 is absent from R, so the second subset fails.
        assertTrue(lResults[0]);
        assertFalse(lResults[1]);
    }

    @Test
    public void excludeRulesByVersionScope() {
        String lVersion = "7.6.0.15";
        assertTrue(new TestCaseDBVersionScope("(-7.5;;)").isInScope("ascii", "INTERNAL", lVersion));
        assertFalse(new TestCaseDBVersionScope("(7.6-;;)").isInScope("ascii", "INTERNAL", lVersion));
        assertFalse(new TestCaseDBVersionScope("(7.6*;;)").isInScope("ascii", "INTERNAL", lVersion));
        assertTrue(new TestCaseDBVersionScope("(7.5*;;)").isInScope("ascii", "INTERNAL", lVersion));
        // The version part matches, but unicode does not match the ascii code type, so the case
        // stays in scope.
        assertTrue(new TestCaseDBVersionScope("(7.6-;unicode;)").isInScope("ascii", "INTERNAL", lVersion));
        // Any matching group excludes the case; here the second group, (7.6-;ascii;), matches.
        assertFalse(new TestCaseDBVersionScope("(-7.5;;)(7.6-;ascii;)").isInScope("ascii", "INTERNAL", lVersion));
        assertFalse(new TestCaseDBVersionScope("(;;oracle)").isInScope("ascii", "ORACLE", lVersion));
        assertTrue(new TestCaseDBVersionScope("(;;oracle)").isInScope("ascii", "INTERNAL", lVersion));
    }

    /** @return the results of the run statements of test case pNumber */
    private static boolean[] run(int pNumber) {
        // The key is boxed as Integer to match the map's Integer keys.
        TestCaseBean lCase = (TestCaseBean) mCases.get(new Integer(pNumber));
        mInterpreter.setTestCase(lCase);
        ArrayList lStatements = lCase.getRunStatements();
        boolean[] lResults = new boolean[lStatements.size()];
        for (int i = 0; i < lResults.length; i++) {
            lResults[i] = mInterpreter.executeStatement((StatementBean) lStatements.get(i));
        }
        return lResults;
    }

    private static String test(int pNumber, String pStatements) {
        return "<Test Number=\"" + pNumber + "\"><Comment/><Run>" + pStatements + "</Run></Test>\n";
    }

    /**
     * With an empty verification, pContent (an Error element) goes directly into the Statement;
     * otherwise the rows are wrapped in a ResultSet carrying that Verification attribute.
     */
    private static String statement(String pSql, String pVerification, String pContent) {
        return "<Statement><CallString>" + pSql + "</CallString>"
            + (pVerification.length() == 0 ? pContent : "<ResultSet Verification=\"" + pVerification + "\">" + pContent + "</ResultSet>")
            + "</Statement>";
    }

    private static String row(String pA, String pB) {
        return "<Row><Value>" + pA + "</Value><Value>" + pB + "</Value></Row>";
    }

    @Test
    public void excludePrefixEndingInZeroKeepsOtherVersions() {
        assertTrue(new TestCaseDBVersionScope("(7.0*;;)").isInScope("ascii", "INTERNAL", "7.6.0.15"));
        assertFalse(new TestCaseDBVersionScope("(7.0*;;)").isInScope("ascii", "INTERNAL", "7.0.3.1"));
        assertTrue(new TestCaseDBVersionScope("(7.6*;;)").isInScope("ascii", "INTERNAL", "10.0.0.1"));
    }
}
