package com.sap.sapdb.oltptest;

import static com.sap.sapdb.testframe.driver.DriverRun.assertEnded;
import static com.sap.sapdb.testframe.driver.DriverRun.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OLTP test groups of 002 run through the driver with the sample configuration: each test of
 * a sequence runs to its end, its steps in the protocol.
 */
public class OltpSequencesTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private static final String ROOT = TestDriver.getJTestRoot();

    @Test
    public void sqlFunctional() throws Exception {
        String lProtocol = run("-s", sequence(test("oltptest.aggregates.SUM") + test("oltptest.ssqj.PredicateIn_001")
            + test("archive.ArchiveTest") + test("oltptest.simple.myOLTPTest") + test("oltptest.simple.DDLTest01")
            + test("oltptest.simple.DbProcFunctionTest") + test("oltptest.simple.FDirCounter")
            + test("oltptest.sqlmanager.HintQueryTest") + test("oltptest.sqlmanager.SystemTables")
            + test("oltptest.sqlmanager.DynamicTables")));
        assertEnded(lProtocol, 10);
        assertTrue(lProtocol.contains("Test com.sap.sapdb.oltptest.simple.myOLTPTest ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("Test com.sap.sapdb.oltptest.ssqj.PredicateIn_001 ended: 0 errors, 0 warnings"));
        // SUM reads all its selects (ROWNO too); only the order of DISTINCT results differs
        assertFalse(lProtocol.contains(" E SUM handleExceptions"));
        assertTrue(lProtocol.contains(" E SUM 0: DISTINCT F1+F2"));
        // load_tutorial has the loader make the tutorial user, as whom HintQueryTest goes on
        assertFalse(lProtocol.contains("not found: MONA"));
        // FDirCounter reads FILES up to the table statistics; SystemTables runs its query tests over HSQLDB's catalog
        assertTrue(lProtocol.contains(" E FDirCounter handleExceptions: com.sap.dbtech.jdbc.exceptions.DatabaseException [-4004]: "
            + "[-4004] user lacks privilege or object not found: TABLESTATISTICS"));
        assertFalse(lProtocol.contains(" E SystemTables handleExceptions"));
        // ArchiveTest's table FOR ARCHIVE is created and takes what it must refuse; DbProcFunctionTest
        // creates its user with DEFAULTCODE
        assertTrue(lProtocol.contains(" E ArchiveTest delete Record: should throw '-7082"));
        assertFalse(lProtocol.contains("DbProcFunctionTest Method prepare: preparation failed"));
    }

    /** Random rows go into a table whose columns were read from its metadata, a VARCHAR column too. */
    @Test
    public void randomDataIntoATableReadFromItsMetadata() throws Exception {
        Connection lConnection = new TestDatabaseSap("localhost", "RANDOMDB").connect("DBA", "DBA");
        Statement lStatement = lConnection.createStatement();
        lStatement.execute("CREATE TABLE DBA.RANDOMROWS (K INTEGER, V VARCHAR(80))");
        // the sqlmanager tests' DatabaseObject is not public
        Class<?> lClass = Class.forName("com.sap.sapdb.oltptest.sqlmanager.DatabaseObject");
        Constructor<?> lNew = lClass.getDeclaredConstructor(String.class, String.class, String.class);
        Method lSetColumnList = lClass.getMethod("setColumnList", ResultSetMetaData.class);
        Method lInsertRandomData = lClass.getMethod("insertRandomData", Connection.class, int.class);
        lNew.setAccessible(true);
        lSetColumnList.setAccessible(true);
        lInsertRandomData.setAccessible(true);
        Object lTable = lNew.newInstance("DBA", "RANDOMROWS", "TABLE");
        lSetColumnList.invoke(lTable, lStatement.executeQuery("SELECT * FROM DBA.RANDOMROWS").getMetaData());
        lInsertRandomData.invoke(lTable, lConnection, 3);
        ResultSet lRows = lStatement.executeQuery("SELECT COUNT(*) FROM DBA.RANDOMROWS WHERE V IS NOT NULL");
        lRows.next();
        assertEquals(3, lRows.getInt(1));
        lConnection.close();
    }

    @Test
    public void subtransaction() throws Exception {
        String lProtocol = run("-t", "com.sap.sapdb.oltptest.subtransaction.SubTransactionTest");
        assertTrue(lProtocol, lProtocol.contains("SubTransactionTest ended: 0 errors, 0 warnings"));
        // three sequences of three threads each reach the check of the table's rows
        assertEquals(9, count(lProtocol, "\\): check if the right data is in the table"));
        assertEquals(3, count(lProtocol, "\\(thr 00\\d,seq 002,sta 0001\\): catched expected error -7065"));
        assertEquals(9, count(lProtocol, "SubTransactionTest : drop user JOJO_s\\d_t\\d"));
    }

    @Test
    public void innerTransaction() throws Exception {
        String lProtocol = run("-t", "com.sap.sapdb.oltptest.innertransaction.InnerTransactionTest");
        assertTrue(lProtocol.contains("InnerTransactionTest ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("error while trying to connect with user NOBODY (as expected)"));
        assertTrue(lProtocol.contains("set db parameter MAXCPU : 2"));
        assertTrue(lProtocol.contains("(thr 000,case 000,sta 0009 : INSERT INTO ITT_DATA VALUES (1, 'again')): catched expected error 200"));
        // the parameter is restored, the users dropped
        assertTrue(lProtocol.contains("set db parameter MAXCPU : 1"));
        assertTrue(lProtocol.contains("InnerTransactionTest : drop user READER"));
    }

    @Test
    public void lock() throws Exception {
        String lProtocol = run("-s", sequence(
            test("oltptest.lock.LockList3", "RequestTimeout", "1")
            + test("oltptest.lock.LockList4", "TimeOut", "1", "MaxNumberOfTransactions", "2", "REQUEST_TIMEOUT", "1")));
        assertEnded(lProtocol, 2);
        assertTrue(lProtocol.contains("LockList3 ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains(" I LockList4 : Number of transactions = 2"));
        assertTrue(lProtocol.contains("LockList4 ended: 0 errors, 0 warnings"));
    }

    @Test
    public void multiVersion() throws Exception {
        String lProtocol = run("-s", ROOT + "/sequences/oltptest_multiversion.seq");
        assertEnded(lProtocol, 2);
        // the four view tests pass, the fifth holds its cursor over the updates
        assertEquals(4, count(lProtocol, " I MVSimple1 : Test done"));
        assertTrue(lProtocol.contains(" I MVSimple1 : Get Cursor to hold consistent view"));
    }

    @Test
    public void multiUser() throws Exception {
        String lProtocol = run("-s", sequence(
            test("oltptest.mut.MultiUserTemplateOltp", "CycleNumber", "20", "StartDistance", "0", "WaitTimeAfterStart", "0")
            + test("oltptest.simple.Example5", "MaxRuntime", "1")
            + test("oltptest.simple.MultiConnect", "WORKTIME", "1", "DAUUSER", "5")
            + test("oltptest.sqlmanager.SystemTablesMultiUser") + test("oltptest.sqlmanager.DynamicTablesMultiUser")));
        assertEnded(lProtocol, 5);
        assertTrue(lProtocol.contains("startingMultipleThreads(): All threads stopped..."));
        assertTrue(lProtocol.contains("Example5 ended: 0 errors, 0 warnings"));
        assertTrue(lProtocol.contains("MultiConnect ended: 0 errors, 0 warnings"));
        // the query tests of the system tables run to their end in each user's thread
        assertFalse(lProtocol.contains("SystemTablesMultiUser handleExceptions"));
        // DynamicTablesMultiUser's tables with CHAR (n) BYTE columns are created, their views too; it
        // then finds the stand-in's column types in COLUMNS
        assertFalse(lProtocol.contains("DynamicTablesMultiUser 00001 The SQL-statement create view"));
        assertTrue(lProtocol.contains(" E DynamicTablesMultiUser handleExceptions: com.sap.sapdb.testframe.testcase.TestCaseException: "
            + "The contents of the saved metadata for the databaseobject TESTSCHEMA.TAB"));
    }

    /** Runs the driver with the sample configuration, returns the protocol. */
    private String run(String... pArgs) throws Exception {
        return DriverRun.sample(mTemp.newFolder(), pArgs).mProtocol;
    }

    /** A sequence of the tests, next to a copy of the sequence DTD. */
    private String sequence(String pTests) throws Exception {
        return DriverRun.sequence(mTemp.newFolder(), pTests);
    }

    /** A test of com.sap.sapdb with parameters: key, value, ... */
    private static String test(String pClass, String... pParameters) {
        StringBuilder lTest = new StringBuilder("<test><test-name>com.sap.sapdb." + pClass + "</test-name>");
        for (int i = 0; i < pParameters.length; i += 2) {
            lTest.append("<test-parameter KEY=\"" + pParameters[i] + "\" VALUE=\"" + pParameters[i + 1] + "\"/>");
        }
        return lTest.append("</test>").toString();
    }
}
