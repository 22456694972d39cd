/*
 * Runs WrongpacketSize against PACKETDB on localhost port 7210, then opens a DBM session to check
 * that the run logged no error, the packet size parameter is 131000 and the database is online
 * again.
 */
package com.sap.dbtechtest.util.testdriver;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtechtest.jdbc.rest.WrongpacketSize;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * WrongpacketSize sets the packet size through the DBM, restarts the database and its
 * query still runs.
 */
public class WrongpacketSizeTest {

    @Test
    public void restartsWithNewPacketSizeAndQueryStillRuns() throws Exception {
        WrongpacketSize test = new WrongpacketSize(new String[]{"-d", "PACKETDB", "-n", "localhost:7210"});
        try {
            test.runInner();
        } finally {
            test.connection.close();
        }
        assertFalse(test.log.hasErrors());
        DBM dbm = DBM.dbDBM("localhost:7210", "PACKETDB");
        // The DBM answers with the parameter name and its value separated by a tab.
        assertEquals("_PACKET_SIZE\t131000", dbm.cmd("param_directget _PACKET_SIZE").trim());
        assertEquals("State\nONLINE", dbm.cmd("db_state").trim());
    }
}
