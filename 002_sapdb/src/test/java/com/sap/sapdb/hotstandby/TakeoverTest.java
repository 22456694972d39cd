package com.sap.sapdb.hotstandby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * HotStandbyBasics' takeover: the master is stopped, the standby on the other node takes over and
 * shows the master's rows; a database that is no standby does not take over.
 */
public class TakeoverTest {

    @Test
    public void standbyTakesOverTheMastersData() throws Exception {
        TestCase.setDatabase(new TestDatabaseSap("localhost", "TKDB"));
        HotStandby02 lTest = new HotStandby02();
        lTest.mStandbyNode[0] = "127.0.0.1";
        Connection lDba = new TestDatabaseSap("localhost", "TKDB").connect("DBA", "DBA");
        lDba.createStatement().execute("CREATE USER HSUSER PASSWORD HSUSER RESOURCE");
        lDba.close();
        Connection lUser = new TestDatabaseSap("localhost", "TKDB").connect("HSUSER", "HSUSER");
        Statement lStatement = lUser.createStatement();
        lStatement.execute("create table mydatatab (mdt1 int primary key, mdt2 char(50))");
        lStatement.execute("insert into mydatatab values (1, 'c1')");
        lStatement.execute("insert into mydatatab values (2, 'c2')");
        // The rows must be committed before the takeover so that the standby can show them.
        lUser.commit();
        lUser.close();
        // The database is brought to the cold state first, then restarted as standby from there.
        lTest.executeDBMCmdViaName("127.0.0.1", "TKDB", "db_cold");
        lTest.executeDBMCmdViaName("127.0.0.1", "TKDB", "util_execute restart standby");
        lTest.checkDBState("127.0.0.1", "TKDB", "standby");

        lTest.takeOverAndCompareData();
        lTest.checkDBState("localhost", "TKDB", "offline");
        lTest.checkDBState("127.0.0.1", "TKDB", "online");
        // Zero errors means the takeover and the data comparison logged no fault.
        assertEquals(0, lTest.getErrorCounter());
        // the old master stays stopped
        assertEquals("State\nOFFLINE\n", DBM.dbDBM("localhost:7210", "TKDB").cmd("db_state"));

        // the new master is no standby
        try {
            lTest.executeDBMCmdViaName("127.0.0.1", "TKDB", "util_execute takeover");
            fail("takeover of an online database");
        } catch (TestDatabaseException e) {
            lTest.checkDBState("127.0.0.1", "TKDB", "standby");
            // The refused takeover is the only error counted.
            assertEquals(1, lTest.getErrorCounter());
        }
    }
}
