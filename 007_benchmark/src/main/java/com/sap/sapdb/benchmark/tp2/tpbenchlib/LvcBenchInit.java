/*
 * Calls the database procedure create_tp_data with the test's user count and the fixed arguments
 * 1000 and 100, then commits so the generated rows become visible outside this transaction. Any
 * SQL failure is rethrown as a Tp2Exception that aborts the whole test and reports the user count.
 */
package com.sap.sapdb.benchmark.tp2.tpbenchlib;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.CaseEnv;
import com.sap.sapdb.benchmark.tp2.test.EasyTestDbInit;
import com.sap.sapdb.benchmark.tp2.test.EasyTpBenchmark;
import com.sap.sapdb.benchmark.tp2.test.TestEnv;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class LvcBenchInit extends EasyTestDbInit {

    public LvcBenchInit(CaseEnv caseEnv, EasyTpBenchmark bench) throws Tp2Exception {
        super(caseEnv, bench);
    }

    public void putTestTablesInCache(TestEnv testEnv, Connection testDBConnection) throws Tp2Exception {
        int userCount = testEnv.getUserCount();
        // try-with-resources closes the call statement even when execute or commit fails.
        try (CallableStatement testInitStmt = testDBConnection.prepareCall("CALL create_tp_data(?,?,?)")) {
            testInitStmt.setInt(1, userCount);
            testInitStmt.setInt(2, 1000);
            testInitStmt.setInt(3, 100);
            testInitStmt.execute();
            testDBConnection.commit();
        } catch (SQLException e) {
            throw new Tp2Exception("Could not initialize data for LvcBench ("+userCount+" users)", Tp2Exception.ABORT_TEST, e);
        }
    }
}
