/*
 * Checks that a view over imported tables gives the same result as the local view. The select on
 * PRODUCTSX is initialized before the import. PRODUCTS and then COLORS are imported, each followed
 * by recreating PRODUCTSX and calling simpleCompare. Dropping the view must then fail with error
 * -9000.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.Connection;
import java.sql.SQLException;

public class SharedRepositoryQueryRewrite  extends AbstractSharedRepositoryCase {

    public SharedRepositoryQueryRewrite () throws SQLException, TestDatabaseException {
        super ();
    }

    public static String getTestClassId () {
        return "SharedRepositoryQueryRewrite";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        createProvider (null);

        tables.init (session);

        TestQuery selectView = new TestQuery ("select * from PRODUCTSX");
        // Runs before importShare, so it sees the local tables.
        selectView.init (session);

        importShare (session);
        session.commit ();

        String viewDef = "CREATE VIEW PRODUCTSX AS " +
            "SELECT PRODUCTID, COLORNAME from COLORS, PRODUCTS " +
            "where PRODUCTS.COLORID = COLORS.COLORID";
        String tasks [][] = new String [][] {
            {"PRODUCTS", viewDef},
            {"COLORS", viewDef}
        };
        // Each round imports one more table and recreates PRODUCTSX, so the view is compared first
        // with only PRODUCTS imported and then with both tables imported.
        for (int i = 0 ; i < tasks.length; i++) {
            String tablename = tasks[i][0];
            String view = tasks[i][1];
            tables.importSpecificIntoReader (session, 
                shareName + "." + "SHARABLE", tablename);
            if (view != null)
                Util.sql (session, view);
            selectView.simpleCompare (session);
        }

        expectSqlError (session, "drop view PRODUCTSX", -9000);
    }

}
