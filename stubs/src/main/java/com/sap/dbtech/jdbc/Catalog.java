/*
 * Stand-in for the catalog views (system tables) of the database server that the jobs read. Part
 * of the host stand-ins in module stubs; see the README.
 *
 * DriverSapDB hands each statement that names one of them in a FROM list (NAME, DOMAIN.NAME,
 * DBA.NAME or SYSINFO.NAME) to views(), which puts a select in its place: over HSQLDB's own
 * catalog (INFORMATION_SCHEMA), as far as the asking user may see it, or over the stand-in's
 * state (its users and sessions, the DBM stand-in's parameters, the rows of the tables at the
 * declared width of their columns as the DBM stand-in counts its data area), the latter computed
 * when the statement is prepared. A table of that name in the user's schema is found first, as
 * the server finds it. The stand-in measures nothing of the server's storage: index levels, tree
 * and LOB sizes and terminal ids are NULL; it keeps no index log and runs no object-store
 * methods, so FILES has no index log files and MONITOR_OMS no rows.
 */
package com.sap.dbtech.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalog {

    /** A catalog view in a FROM list, not a column NAME.c of it. */
    static final Pattern VIEW = Pattern.compile("(?i)(\\bFROM\\s+|,\\s*)(?:(DOMAIN|DBA|SYSINFO)\\.)?(USERS|CONNECTEDUSERS|USERSTATISTICS"
        + "|MONITOR_OMS|FILES|ROOTS|TABLES|VIEWS|COLUMNS|CONFIGURATION|INDEXSTATISTICS|DATASTATISTICS)\\b(?!\\s*\\.)");

    /** The words that may follow a table in a FROM list where it has no alias. */
    private static final Pattern NO_ALIAS = Pattern.compile("(?i)\\A\\s*(?:\\z|[,);]|(?:WHERE|ORDER|GROUP|HAVING|UNION|EXCEPT"
        + "|INTERSECT|MINUS|JOIN|LEFT|RIGHT|INNER|FULL|CROSS|NATURAL|ON|FOR|WITH|FETCH|LIMIT)\\b)");

    /** The current user compared: USER is SA where the server's DBA is logged on. */
    private static final Pattern CURRENT_USER = Pattern.compile("(?i)(=\\s*)USER\\b(?![\\w.(])");

    /** The statement with the catalog views it names as selects. */
    static String views(String sql, Connection c) throws SQLException {
        Matcher m = VIEW.matcher(sql);
        StringBuilder sb = new StringBuilder();
        int end = 0;
        while (m.find()) {
            String name = m.group(3).toUpperCase();
            try (ResultSet own = c.getMetaData().getTables(null, m.group(2) != null ? m.group(2).toUpperCase() : c.getSchema(), name, null)) {
                if (own.next())
                    continue;
            }
            sb.append(sql, end, m.start()).append(m.group(1)).append('(').append(select(name, c)).append(')');
            end = m.end();
            if (NO_ALIAS.matcher(sql.substring(end)).find())
                sb.append(' ').append(name);
        }
        if (end == 0)
            return sql;
        return CURRENT_USER.matcher(sb.append(sql.substring(end))).replaceAll("$1(" + user("USER") + ")");
    }

    /** A user name of HSQLDB as the server's: the DBA logs on as SA. */
    private static String user(String column) {
        return "CASE " + column + " WHEN 'SA' THEN 'DBA' ELSE " + column + " END";
    }

    /** The select that stands in for the view. */
    private static String select(String name, Connection c) throws SQLException {
        switch (name) {
            case "USERS":
                // a DBA is an ADMIN of HSQLDB; every other user has a schema of his own to create
                // tables in (RESOURCE); the stand-in lets each user connect more than once
                return "SELECT " + user("USER_NAME") + " USERNAME, CAST(NULL AS VARCHAR(32)) GROUPNAME, RTRIM(CASE WHEN USER_NAME = 'SA'"
                    + " THEN 'SYSDBA' WHEN ADMIN THEN 'DBA' ELSE 'RESOURCE' END) USERMODE,"
                    + " CAST('MULTIPLE' AS VARCHAR(9)) CONNECTMODE FROM INFORMATION_SCHEMA.SYSTEM_USERS";
            case "CONNECTEDUSERS":
                return "SELECT " + user("USER_NAME") + " USERNAME, CAST(NULL AS VARCHAR(18)) TERMID FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS";
            case "TABLES":
                // HSQLDB's own catalog tables are the system tables
                return "SELECT TABLE_SCHEM SCHEMANAME, TABLE_SCHEM OWNER, TABLE_NAME TABLENAME, RTRIM(CASE TABLE_TYPE WHEN 'SYSTEM TABLE'"
                    + " THEN 'SYSTEM' WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END) TYPE, RTRIM(CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END)"
                    + " TABLETYPE, TABLE_SCHEM || '.' || TABLE_NAME TABLEID, REMARKS COMMENT FROM INFORMATION_SCHEMA.SYSTEM_TABLES";
            case "ROOTS":
                return "SELECT TABLE_NAME TABLENAME, TABLE_SCHEMA || '.' || TABLE_NAME TABLEID FROM INFORMATION_SCHEMA.TABLES"
                    + " WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA <> 'SYSTEM_LOBS'";
            case "VIEWS":
                return "SELECT TABLE_SCHEMA OWNER, TABLE_NAME VIEWNAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'VIEW'";
            case "COLUMNS":
                // the type named as the driver's result sets name it (BIGINT as DECIMAL)
                return "SELECT TABLE_SCHEMA SCHEMANAME, TABLE_SCHEMA OWNER, TABLE_NAME TABLENAME, COLUMN_NAME COLUMNNAME, ORDINAL_POSITION POS,"
                    + " CASE DTD_IDENTIFIER WHEN 'BIGINT' THEN 'DECIMAL' ELSE REGEXP_REPLACE(DTD_IDENTIFIER, '\\(.*', '') END DATATYPE,"
                    + " COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION) LEN FROM INFORMATION_SCHEMA.COLUMNS";
            case "INDEXSTATISTICS":
                return "SELECT DISTINCT OWNER, TABLENAME, INDEXNAME, CAST('Index levels' AS VARCHAR(40)) DESCRIPTION,"
                    + " CAST(NULL AS INT) NUMERIC_VALUE FROM INDEXES WHERE OWNER <> 'SYSTEM_LOBS'";
            case "CONFIGURATION":
                return "SELECT DESCRIPTION, VALUE FROM DBPARAMETERS";
            case "MONITOR_OMS":
                return "SELECT CAST(NULL AS DECIMAL(20, 3)) \"AvgRuntime\" FROM (VALUES(0)) WHERE 1 = 0";
            default:
                break;
        }
        String url = c.getMetaData().getURL();
        String db = url.substring(url.lastIndexOf(':') + 1).split(";")[0];
        List<Object[]> rows = new ArrayList<>();
        if (name.equals("DATASTATISTICS")) {
            // in KB, as the DBM stand-in's info state: the rows' pages of 8 KB
            rows.add(new Object[]{(DriverSapDB.dataBytes(db) + 8191) / 8192 * 8});
            return rows("USEDSIZE BIGINT", rows);
        }
        Map<String, Long> pages = new HashMap<>();
        for (Object[] t : DriverSapDB.tableSizes(db)) {
            long p = ((Long) t[3] + 8191) / 8192;
            pages.merge((String) t[0], p, Long::sum);
            rows.add(new Object[]{t[0] + "." + t[1], "TABLE", t[2], null, p * 8, null});
        }
        if (name.equals("FILES"))
            return rows("FILEID VARCHAR(257), TYPE VARCHAR(16), ENTRYCOUNT BIGINT, TREEINDEXSIZE BIGINT, TREELEAVESSIZE BIGINT, LOBSIZE BIGINT", rows);
        // USERSTATISTICS: the pages of the tables in each user's schema
        rows.clear();
        try (java.sql.Statement s = c.createStatement();
             ResultSet u = s.executeQuery("SELECT " + user("USER_NAME") + " FROM INFORMATION_SCHEMA.SYSTEM_USERS")) {
            while (u.next())
                rows.add(new Object[]{u.getString(1), pages.getOrDefault(u.getString(1), 0L)});
        }
        return rows("USERNAME VARCHAR(128), PERMCOUNT BIGINT", rows);
    }

    /**
     * The rows as a select of the columns ("NAME TYPE, ..."): a first row of NULLs gives the
     * types and is left out.
     */
    private static String rows(String columns, List<Object[]> rows) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder("(");
        for (String col : columns.split(",\\s*")) {
            names.append(names.length() == 0 ? "" : ", ").append(col.split(" ")[0]);
            values.append(values.length() == 1 ? "" : ", ").append("CAST(NULL AS ").append(col.substring(col.indexOf(' ') + 1)).append(')');
        }
        values.append(')');
        for (Object[] row : rows) {
            values.append(", (");
            for (int i = 0; i < row.length; i++)
                values.append(i == 0 ? "" : ", ").append(row[i] instanceof String ? "'" + ((String) row[i]).replace("'", "''") + "'" : row[i]);
            values.append(')');
        }
        return "SELECT * FROM (VALUES " + values + ") AS R(" + names + ") WHERE " + names.toString().split(",")[0] + " IS NOT NULL";
    }
}
