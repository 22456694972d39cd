/*
 * Checks SQL over a mix of local and imported objects. It covers a direct join of COLORS and
 * PRODUCTS, a select through view PRODUCTSX and a view REDUNDANTPRODUCTS built on PRODUCTSX. The
 * queries are initialized on the local tables and compared again after each single import, after
 * the commit, and after local PRODUCTS is emptied.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;
import java.sql.SQLException;

public class SharedRepositorySQL  extends AbstractSharedRepositoryCase {

    protected TestDatabaseSap providerDB;

    public SharedRepositorySQL () throws SQLException, TestDatabaseException {
        super ();
    }

    public static String getTestClassId () {
        return "SharedRepositorySQL";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        Relation simpleJoin =  new TestQuery ("simple join", "SELECT PRODUCTID, COLORNAME from COLORS, PRODUCTS where PRODUCTS.COLORID = COLORS.COLORID"); 
        Relation throughView =  new TestQuery ("through view", "SELECT * FROM PRODUCTSX");

        Relation redundantView = new TestView ("REDUNDANTPRODUCTS",
            "select  PRODUCTID, COLORS.COLORID from COLORS, PRODUCTSX where " +
            "COLORS.COLORNAME = PRODUCTSX.COLORNAME");

        Relation [] queryArray = {
            simpleJoin,
            throughView,
            redundantView,
            null
        };
        QueryGroup queries = new QueryGroup (queryArray);

        tables.init (session);
        queries.init (session);
        session.commit ();

        importShare (session);

        String importTables [] = {
            "PRODUCTSX", "COLORS"
        };

        for (int i = 0 ; i < importTables.length; i++) {
            tables.importSpecificIntoReader (session, 
                shareName + "." + "SHARABLE", importTables[i]);
            // Comparing after each import covers the mixed state where only PRODUCTSX comes from
            // the share and COLORS is still local.
            queries.compareAll(session, "after importing " + importTables[i], this);
        }

        session.commit();
        queries.compareAll(session, "SQL", this);

        // Empties the local PRODUCTS table. If PRODUCTSX then returns no rows, the imported view
        // is reading local data. The rollback at the end restores PRODUCTS.
        Util.sql (session, "DELETE from PRODUCTS");
        int rowcount = Util.select (session, "select * from PRODUCTSX").size();
        if (rowcount == 0) {
            logError ("imported view PRODUCTSX seems to select from private (empty) table PRODUCTS");
        }

        session.rollback ();
    }

}
