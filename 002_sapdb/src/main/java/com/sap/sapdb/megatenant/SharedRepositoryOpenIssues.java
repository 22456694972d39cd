/*
 * Creates the tables, commits and imports the share, with no comparison afterwards. The only
 * outcome is whether these steps throw.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;
import java.sql.SQLException;

public class SharedRepositoryOpenIssues  extends AbstractSharedRepositoryCase {

    protected TestDatabaseSap providerDB;

    public SharedRepositoryOpenIssues () throws SQLException, TestDatabaseException {
        super ();
    }

    public static String getTestClassId () {
        return "SharedRepositoryOpenIssues";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        tables.init (session);
        session.commit();
        importShare (session);
    }

}
