/*
 * Runs a share's full life cycle on the reader database. It creates the tables, imports the share,
 * imports every table from the SHARABLE schema of the share and compares the contents. It then
 * tries changes, imports a colliding name and restarts the instance to compare again. Finally it
 * drops the share and checks that COLORS is gone, both at once and after a second restart.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.Connection;
import java.sql.SQLException;

public class SharedRepositoryBasics  extends AbstractSharedRepositoryCase {

    public SharedRepositoryBasics () throws SQLException, TestDatabaseException {
        super ();
    }

    public static String getTestClassId () {
        return "SharedRepositoryBasics";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        createProvider (null);

        tables.init (session);
        importShare (session);

        tables.importAllIntoReader (session,
            shareName + "." + "SHARABLE");

        tables.compareAll(session, "after import", this);

        // Committing here keeps the imports out of reach of the rollbacks in testUpdates and
        // testImportFromSameSchema.
        session.commit();

        testUpdates (session);
        testImportFromSameSchema (session);
        session.close ();

        // check again after restart
        TestDatabase reader = getDatabase ();
        reader.executeDBMcmd ("db_offline");
        reader.executeDBMcmd ("db_online");
        session = reader.connect(); 
        tables.compareAll(session, "after restart", this);

        // and now drop the share
        dropShare (session);

        // Once the share is dropped, COLORS must no longer exist, and error -4004 is the expected
        // outcome.
        expectSqlError (session, "EXISTS TABLE COLORS", -4004);
        String cmd = 
            "select * from DATAVOLUMES where FILESYSTEMID > 0";

        // Any data volume left with FILESYSTEMID above 0 only produces a warning, so the case goes
        // on.
        if (Util.select( session, cmd ).size() > 0) {
            logWarning ("DROP REPOSITORY", "Known Error: Volumes not dropped");
        }

        session.close();
        TestDatabase reader1 = getDatabase ();
        reader1.executeDBMcmd ("db_offline");
        reader1.executeDBMcmd ("db_online");
        session = reader1.connect(); 
        try {
            // table should still be gone
            expectSqlError (session, "EXISTS TABLE COLORS", -4004);
        } finally {
            session.close();
        }
    }

    /**
     * Each insert, delete and update on the imported COLORS table must succeed. The final rollback
     * throws all three away, so the later comparisons still see the imported rows.
     */
    private void testUpdates (Connection session) throws SQLException {
        String changeCommands [] = {
            "insert into COLORS values ('100', 'rainbow')",
            "delete from COLORS",
            "update COLORS set COLORNAME = 'pitch black' where COLORNAME = 'black'"
        };
        for (int i = 0 ; i < changeCommands.length; i++) {
            expectSqlOK (session, changeCommands[i]);
        }
        session.rollback();
    }

    /**
     * Imports NAMECOLLISION qualified by the provider's DBA schema rather than SHARABLE. Error
     * -4004 is logged with its own message and any other SQLException with its text. Nothing is
     * rethrown, and the rollback runs on both paths.
     */
    private void testImportFromSameSchema (Connection session) throws SQLException {
        String testid = "name collision";
        
        try {
            tables2.init (session);
            // import with schema name
            String mainProviderSchema = providerDB.getDBAUser();
            tables2.importSpecificIntoReader (session, 
                shareName + "." + mainProviderSchema, "NAMECOLLISION");
        }
        catch (SQLException  sqlExc) {
            switch (sqlExc.getErrorCode()) {
            case -4004:
                logError (testid, "IMPORT with sname schema.tablename still fails");
                break;
            default:
                logError (testid, sqlExc.getMessage());
            }
        }
        session.rollback();
    }
}
