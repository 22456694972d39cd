package com.sap.sapdb.oltptest.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sapdb.oltptest.join.description.JoinQuery;
import com.sap.sapdb.oltptest.join.description.NaturalJoin;
import com.sap.sapdb.oltptest.join.description.TableDescription;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.testframe.driver.DriverRun;
import com.sap.sapdb.testframe.driver.TestDriver;

import java.util.ArrayList;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The join scenario, run by the driver from its sequence and on its own, compares every
 * combination's SQL result with the simulated result.
 */
public class JoinScenarioTest {

    /** 8 join layouts x 27 index layouts x 2 join versions */
    private static final int COMBINATIONS = 432;

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    @Test
    public void driverRunsJoinTestCaseFromItsSequence() throws Exception {
        DriverRun lRun = DriverRun.sample(mTemp.getRoot(), "-s", TestDriver.getJTestRoot() + "/sequences/oltptest_join.seq");
        String lProtocol = lRun.mProtocol;

        assertTrue(lProtocol.contains(" I JoinTestCase : Starting test ThoroughSmallJoinTest"));
        assertEquals(COMBINATIONS, lProtocol.split("expected rows: ", -1).length - 1);
        assertFalse(lProtocol.contains("comparison failed"));
        assertTrue(lProtocol.contains("Test com.sap.sapdb.oltptest.join.JoinTestCase ended: 0 errors, 0 warnings"));
        assertEquals(0, lRun.mRc);
    }

    @Test
    public void thoroughSmallJoinTestAgreesWithTheSimulation() throws Exception {
        Properties lSaved = (Properties) System.getProperties().clone();
        try {
            // the stand-in database's first user
            System.setProperty("sdb.dbname", "JOINDB");
            System.setProperty("sdb.user", "DBA");
            System.setProperty("sdb.pwd", "DBA");
            System.setProperty("sdb.jointest.verbosity", "0");
            ThoroughSmallJoinTest lTest = new ThoroughSmallJoinTest();
            lTest.run();
            assertEquals(COMBINATIONS, lTest.testsRun);
            assertFalse(lTest.hasErrors());
        } finally {
            System.setProperties(lSaved);
        }
    }

    /** Each switch leaves its side alone: no tables, data or indexes for SQL, no simulation tables. */
    @Test
    public void eachSideRunsAloneWhenTheOtherIsOff() throws Exception {
        // SQL off first: the database JOINOFF then has no tables yet
        for (String lSwitch : new String[] {"sdb.jointest.sql", "sdb.jointest.simulation"}) {
            Properties lSaved = (Properties) System.getProperties().clone();
            try {
                System.setProperty("sdb.dbname", "JOINOFF");
                System.setProperty("sdb.user", "DBA");
                System.setProperty("sdb.pwd", "DBA");
                System.setProperty(lSwitch, "off");
                ThoroughSmallJoinTest lTest = new ThoroughSmallJoinTest();
                lTest.run();
                assertEquals(lSwitch, COMBINATIONS, lTest.testsRun);
                assertFalse(lTest.hasErrors());
            } finally {
                System.setProperties(lSaved);
            }
        }
    }

    /** The limit that limitFirstTable puts on the first table filters the simulated result as it does the SQL. */
    @Test
    public void firstTableLimitFiltersTheSimulation() throws Exception {
        JoinQuery lJoin = new JoinQuery();
        lJoin.addTable("A");
        lJoin.addTable("B");
        lJoin.addPredicate(new NaturalJoin("x", "A", "B"));
        for (JoinQuery.TableIterator lIter = lJoin.tableIterator(); lIter.hasNext();) {
            TableDescription lTable = lIter.nextTable();
            lTable.createSimulationTable();
            ArrayList<Object[]> lRows = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                lRows.add(new Object[] {i, i});
            }
            lTable.fillSimulationTable(lRows);
        }
        // A.x < 3: two of the four matching rows
        lJoin.limitFirstTable("x", 0.75);
        assertEquals(2, new MaterializeResultOperator(lJoin.createSimulatedQuery()).getResultTable().getRowCount());
    }

    /** A literal join layout puts its join kinds into the select. */
    @Test
    public void literalJoinLayoutGivesTheLayoutPassed() throws Exception {
        JoinQuery lJoin = new JoinQuery();
        lJoin.addTable("A");
        lJoin.addTable("B");
        lJoin.addPredicate(new NaturalJoin("x", "A", "B"));
        assertTrue(lJoin.literalJoinLayout(new int[] {0, JoinQuery.LeftOuter_C}).resetFor(lJoin, null));
        assertTrue(lJoin.createANSISelectSQL().contains(" LEFT OUTER JOIN B"));
    }

    @Test
    public void sqlAndSimulationAreOnUnlessSwitchedOff() {
        Properties lProps = new Properties();
        assertFalse(JoinTest.isOff(lProps, "sdb.jointest.sql"));
        lProps.setProperty("sdb.jointest.sql", "on");
        assertFalse(JoinTest.isOff(lProps, "sdb.jointest.sql"));
        lProps.setProperty("sdb.jointest.sql", "no");
        assertTrue(JoinTest.isOff(lProps, "sdb.jointest.sql"));
        lProps.setProperty("sdb.jointest.sql", "off");
        assertTrue(JoinTest.isOff(lProps, "sdb.jointest.sql"));
    }
}
