/*
 * Checks that system views include the share's storage. FILESYSTEMS and DATAVOLUMES must have one
 * row before the import and two after it. Joins of those views and of FILES and TABLES with
 * FILESYSTEMS must then return rows containing the share name. Counts and content are checked by
 * two helpers that log and display the rows on any mismatch.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class SharedRepositorySystemViews  extends AbstractSharedRepositoryCase {

    protected TestDatabaseSap providerDB;

    public SharedRepositorySystemViews () throws SQLException, TestDatabaseException {
        super ();
    }

    public static String getTestClassId () {
        return "SharedRepositorySystemViews";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        // test accessing operating system info

        expectViewSize (session, "FILESYSTEMS", 1);
        // Before the import, each view must hold exactly one row.
        expectViewSize (session, "DATAVOLUMES", 1);

        importShare (session);

        // Importing the share must add exactly one row, so 1 becomes 2.
        expectViewSize (session, "FILESYSTEMS", 2);
        expectViewSize (session, "DATAVOLUMES", 2);

        tables.importAllIntoReader (session,
            shareName + "." + "SHARABLE");

        // Passing 2 requires an exact row count. The -1 in the later checks only requires the
        // result to be non-empty.
        expectContent ("Join DATAVOLUMES FILESYSTEMS", session,  
            "select * from DATAVOLUMES, FILESYSTEMS  " + 
            " where DATAVOLUMES.FILESYSTEMID = FILESYSTEMS.FILESYSTEMINDEX",
            this.shareName, 2);

        // Each FILEID is matched to the FILESYSTEMINDEX equal to the number that num makes from
        // its first character.
        expectContent ("Join FILES FILESYSTEMS", session,  
            "select * from FILES, FILESYSTEMS  " + 
            " where FILESYSTEMS.FILESYSTEMINDEX = num (substr (FILES.FILEID, 1, 1))",
            this.shareName, -1);

        // The select list comes from Util.tableColumnsMinusLobs instead of TABLES.*, combined with
        // all FILESYSTEMS columns.
        expectContent ("Join TABLES FILESYSTEMS", session,  
            "select " + 
            Util.tableColumnsMinusLobs (session, "TABLES") +
            ", FILESYSTEMS.* from TABLES, FILESYSTEMS " + 
            " where FILESYSTEMS.FILESYSTEMINDEX = num (substr (TABLES.TABLEID, 1, 1))",
            this.shareName, -1);

        // Rolls back the table imports done by this method.
        session.rollback ();
    }

    /**
     * Returns true only when the row count equals expectedSize. Otherwise it logs the actual and
     * expected counts, shows the rows and returns false.
     */
    boolean expectViewSize (Connection session, String tablename, int expectedSize) throws SQLException {
        
        boolean result = true;
        String select = "select * from " + tablename;
        int rowcount = Util.select (session, select).size();

        if (rowcount != expectedSize) {
            logError ("Table " + tablename + ": has " + rowcount + 
                " rows, expected " + expectedSize);
            Util.showActual (session, select);
            result = false;
        }
            
        return result;
    }

    /**
     * An empty result is logged but the method continues. The count check runs only when
     * expectedSize is above 0. Each row is cast to String, and the method returns true at the
     * first one containing searchString. If no row contains it, an error is logged, the rows are
     * shown and false is returned.
     */
    boolean expectContent (String comment, Connection session, String select, String 
        searchString, int expectedSize) 
        throws SQLException {
        List rows = Util.select (session, select);
        int rowcount = rows.size();

        if (rowcount == 0) {
            logError ("SELECT " + comment + " is empty");
        }
        if ((expectedSize > 0) && (rowcount != expectedSize)) {
            logError ("SELECT " + comment + " has " + rowcount + 
                " rows, expected " + expectedSize);
            Util.showActual (session, select);
        }

        Iterator iter = rows.iterator();

        while (iter.hasNext()) {
            String current = (String) iter.next();
            if (current.indexOf (searchString) != -1) {
                return true;
            }
        }
        logError ("SELECT " + comment + " has no data '" + searchString + "'");
        Util.showActual (session, select);
        return false;
    }

}
