/*
 * Runs the missing-provider case against the reader database. That case expects the import to fail
 * with error -8080 and a specific kernel message. checkForKernelMessage fetches the kernel message
 * file through the DBM key KNLMSG, parses it with KernelMessages and searches for the first entry
 * that matches a pattern, logging the result.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Check handling of diverse error cases
 */
public class SharedRepositoryRobustness extends AbstractSharedRepositoryCase {

    public SharedRepositoryRobustness () throws SQLException, TestDatabaseException {
        super();
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {
        
        providerDoesntExists ();

    }

    // provider removed without notice
    boolean providerDoesntExists () throws TestDatabaseException, SQLException {
        // A fresh connection is opened from the reader database instead of using the session
        // passed to runX. The expected kernel entry is an ERR entry from RTE with number 20035
        // naming the KERNELVERSION parameter.
        String testid = "provider doesn't exist";
        TestDatabaseSap reader = (TestDatabaseSap) getDatabase();
        Connection session = reader.connect ();

        expectSqlError (session, 
            "IMPORT SHARED REPOSITORY 'NOTEXIST' AS SHAREDUMMY SNAPSHOT 1", 
            -8080);
        checkForKernelMessage (reader, testid,
            new KernelMessages.EntryPattern (
                "ERR", "RTE",20035, "Parameter KERNELVERSION not found"));

        // Rolls back anything the failed import may have left in the transaction.
        session.rollback ();
        return false;
    }


    // provider notifies of new snapshot - after import, before restart

    boolean providerChangedSnapshot () throws TestDatabaseException, SQLException {
        TestDatabaseSap reader = (TestDatabaseSap) getDatabase();

        reader.executeDBMcmd ("db_offline");
        return false;
    }

    // provider shuts down, drops itself

    boolean providerDropped () throws TestDatabaseException, SQLException {
        String testid = "provider dropped";
        boolean testSucceeds = false;

        TestDatabaseSap reader = (TestDatabaseSap) getDatabase();

        // shut down reader instance
        reader.executeDBMcmd ("db_offline");
        providerDB.executeDBMcmd ("db_offline");

        providerDB.executeDBMcmd ("db_drop");
        try {
            reader.executeDBMcmd ("db_online"); // expect failure
            logError (testid, "db shouldn't be online when provider is not available");
        }
        catch (TestDatabaseException tdbExc) {
            testSucceeds = checkForKernelMessage 
                (reader, testid, new KernelMessages.EntryPattern (
                    "ERR", "RTE",  20035, "Parameter _PAGE_SIZE not found"));
        }

        return testSucceeds;
    }

    /**
     * If fetching the file throws, the error is logged and the result stays false, so no pattern
     * search happens. Otherwise only the first match from nextMatch matters. A match is logged and
     * gives true, and no match logs an error and gives false.
     */
    boolean checkForKernelMessage (TestDatabaseSap reader, String testid, KernelMessages.EntryPattern pattern) {

        boolean messageFound = false;
        String fileContent = null;
        try {
            fileContent = reader.getDatabaseProtocolViaDBMKey ("KNLMSG");
        }
        catch (Exception exc) {
            logError (testid, "failed to get kernel messages");
        }

        if (fileContent != null) {
            KernelMessages messages = new KernelMessages (fileContent);
            KernelMessages.Entry match = messages.nextMatch (pattern);
            if (match == null) {
                logError (testid, "missing kernel message: " + pattern);
            }
            else {
                messageFound = true;
                log (testid, "found expected message " + pattern);
            }
        }
        return messageFound;
    }



}
