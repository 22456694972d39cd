/*
 * Checks that catalog views report the same facts about the test tables once those tables come
 * from a share. Three fixed queries cover TABLES, COLUMNS and a join of TABLES with FILES. One
 * count query is added for each catalog table that has a TABLENAME column. All of them are
 * initialized while the tables are local, and after the share and its SHARABLE tables are imported
 * they are compared as a group.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SharedRepositoryCatalog extends AbstractSharedRepositoryCase {

    protected TestDatabaseSap providerDB;

    public SharedRepositoryCatalog () throws SQLException, TestDatabaseException {
        super();
    }

    public static String getTestClassId () {
        return "SharedRepositoryCatalog";
    }

    protected void runX (Connection session) throws SQLException, TestDatabaseException {

        // This list fills the IN (...) clause of every query below, including the generic ones,
        // which limits them to the test tables.
        String tableNames= Util.joinAsLiterals( tables.tableNames() );

        Relation tableListing = new TestQuery ("Tables", 
            "SELECT SCHEMANAME, OWNER, TABLENAME, TYPE, TABLETYPE from "+
            "tables where tablename in (" + tableNames + ")");

        Relation columnListing = new TestQuery ("COLUMNS", 
            "SELECT SCHEMANAME, OWNER, TABLENAME, COLUMNNAME, MODE, " + 
            "DATATYPE, CODETYPE, LEN, DEC, " +
            "NULLABLE, \"DEFAULT\", POS, TABLETYPE from " +
            "columns where tablename in (" + tableNames + ")");


        // Joins TABLES and FILES on tableid = fileid. PRIMARYFILEID goes through HEX so that it is
        // compared as text.
        Relation filesjoin = new TestQuery ("FILESJOIN", 
            "select SCHEMANAME, OWNER, TABLENAME, PRIVILEGES, TABLES.TYPE, TABLETYPE, " + 
            "UNLOADED, SAMPLE_PERCENT, SAMPLE_ROWS, TABLES.DYNAMIC, ARCHIVE, VARIABLE_COLUMNS, " +
            "SESSIONID, FILES.TYPE, HEX (PRIMARYFILEID) PRIMARYFILEID, " +
            "FILESTATE, ENTRYCOUNT, TREEINDEXSIZE, TREELEAVESSIZE, LOBSIZE, CLUSTERED, FILES.DYNAMIC, " +
            "PACKED from tables, files where " +
            "tableid = fileid and tablename in (" + tableNames + ")");
        
        QueryGroup queries =  new QueryGroup (new Relation[] {
            tableListing,  columnListing, filesjoin
        });

        tables.init (session);
        // The generic queries are added before queries.init, so they are initialized together with
        // the three fixed ones.
        addGenericCatalogQueries (queries, session, tableNames);
        queries.init (session);
        
        // Commits the local catalog state before importShare runs.
        session.commit ();

        importShare (session);

        tables.importAllIntoReader (session,
            shareName + "." + "SHARABLE");

        queries.compareAll (session, "Catalog", this);
    }

    /**
     * Returns the name of every table that has a column named TABLENAME. The caller casts each
     * element to String.
     */
    List findCatalogTables (Connection session) throws SQLException {
        return Util.select (session,
            "select tablename from columns where columnname = 'TABLENAME'");
    }

    void addGenericCatalogQueries (QueryGroup queries, Connection session, String dataTableNames) 
        throws SQLException {

        // These four tables are skipped even though they have a TABLENAME column.
        Set tablesToIgnore = new HashSet (Arrays.asList (new String[] {
            "SYSUPDSTATWANTED",
            "LOCKS", "LOCKSTATISTICS",
            "LOCK_HOLDER"
        }));

        // all tables with a TABLENAME column 
        Iterator tablenames = findCatalogTables (session).iterator();
        while (tablenames.hasNext()) {
            String tablename = (String) tablenames.next();
            if (tablesToIgnore.contains( tablename))
                continue; // skip

            // Each query is named after its catalog table. For COLUMNS, for example, it reads
            // "select count (*), tablename from COLUMNS where tablename in (...) group by
            // tablename", giving one count per test table.
            String cmd = "select count (*), tablename from " + tablename + 
                " where tablename in (" + dataTableNames + ") group by tablename";
            queries.add (new TestQuery (tablename, cmd));

        }
    }
}
