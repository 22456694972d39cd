package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.sql.Connection;

/**
 * TestDbInit driven by an EasyTpBenchmark: only the DB procedures are created.
 */
public class EasyTestDbInit extends TestDbInit {
    /** The EasyTpBenchmark that wraps this EasyTestDBInit */
    protected EasyTpBenchmark easyTpBenchmark = null;
    
    /**
     * Class constructor.
     * @param caseEnv A reference on the CaseEnv that contains all execution environment of the test case.
     * @param easyTpBenchmark The EasyTpBenchmark that wraps this EasyTestDbInit.
     * @throws Tp2Exception If the initialization fails
     */
    public EasyTestDbInit(CaseEnv caseEnv, EasyTpBenchmark easyTpBenchmark) throws Tp2Exception {
        super(caseEnv);
        this.easyTpBenchmark = easyTpBenchmark;
    }
    
    /**
     * Only the DB procedures listed in the XML configuration are created. The scale factor is
     * ignored because the benchmark owns its own procedure list.
     */
    protected void createDbProcedures(Connection testDBConnection, int scaleFactor) throws Tp2Exception {
        this.easyTpBenchmark.createDbProcedures(testDBConnection);
    }
    
    /**
     * No data is loaded: this kind of benchmark works on tables as they already are.
     */
    protected void fillTables(Connection testDBConnection, int scaleFactor) throws Tp2Exception {
        // Nothing to do
    }
    
    /**
     * No cache warm-up is done for this kind of benchmark.
     */
    protected void putTestTablesInCache(TestEnv testEnv, Connection testDBConnection) throws Tp2Exception {
        // Nothing to do
    }
    

}
