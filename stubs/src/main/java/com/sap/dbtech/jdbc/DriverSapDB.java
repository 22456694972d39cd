/*
 * Stand-in for the database server and its JDBC driver. Part of the host stand-ins in module
 * stubs; see the README.
 *
 * A java.sql.Driver for URLs jdbc:sapdb://host[:port]/DBNAME[?key=value&...] and
 * jdbc:sapdb:DBNAME[?...]. Host and port are ignored: each database name is one HSQLDB database
 * in memory, shared by all connections of the JVM. On first use the database is created with
 * the user DBA (password DBA), which logs on as HSQLDB's SA; every user has a schema of his own
 * name. Statements pass unchanged, except the rows of REWRITES for dialect forms that a verified
 * job sends and HSQLDB lacks. Errors come as DatabaseException with the server's error code
 * where ERRORS names one; other dialect statements fail with HSQLDB's own code.
 */
package com.sap.dbtech.jdbc;

import com.sap.dbtech.jdbc.exceptions.DatabaseException;
import org.hsqldb.jdbc.JDBCDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class DriverSapDB implements Driver {

    static {
        try {
            DriverManager.registerDriver(new DriverSapDB());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final String PREFIX = "jdbc:sapdb:";

    /** Separates the statements of a rewrite that gives more than one. */
    private static final String SEP = "\n;\n";

    /** An identifier or password: a quoted name or a plain word. */
    private static final String NAME = "(\"[^\"]+\"|[\\p{L}\\p{N}_$#@]+)";

    /**
     * The rewrite table: a pattern of the dialect and what HSQLDB is given instead. A rewrite to
     * "" runs nothing; SEP separates several statements.
     */
    private static final Object[][] REWRITES = {
        // column types with a code attribute: VARCHAR(n) UNICODE, CLOB ASCII
        {"(?i)\\b((?:VAR)?CHAR\\s*\\(\\s*\\d+\\s*\\)|CLOB)\\s+(?:UNICODE|ASCII)\\b",
            (Function<MatchResult, String>) m -> m.group(1)},
        // column constraints NOT NULL DEFAULT v: HSQLDB takes the default first
        {"(?i)\\bNOT\\s+NULL\\s+(DEFAULT\\s+(?:'[^']*'|[^\\s,)]+))",
            (Function<MatchResult, String>) m -> m.group(1) + " NOT NULL"},
        // DIAGNOSE ...: kernel traces, nothing to do
        {"(?is)\\A\\s*DIAGNOSE\\b.*", (Function<MatchResult, String>) m -> ""},
        // CREATE USER u PASSWORD p [DBA|RESOURCE|STANDARD] [NOT EXCLUSIVE]: a DBA is an ADMIN; the
        // user gets a schema of his own name as in the dialect
        {"(?is)\\A\\s*CREATE\\s+USER\\s+" + NAME + "\\s+PASSWORD\\s+" + NAME
                + "(?:\\s+(DBA|RESOURCE|STANDARD))?(?:\\s+NOT\\s+EXCLUSIVE)?\\s*\\z",
            (Function<MatchResult, String>) m -> "CREATE USER " + ident(m.group(1)) + " PASSWORD '" + logon(m.group(2)) + "'"
                + ("DBA".equalsIgnoreCase(m.group(3)) ? " ADMIN" : "")
                + SEP + "CREATE SCHEMA " + ident(m.group(1)) + " AUTHORIZATION " + ident(m.group(1))
                + SEP + "ALTER USER " + ident(m.group(1)) + " SET INITIAL SCHEMA " + ident(m.group(1))},
        // DROP USER u: the user's schema goes with him
        {"(?is)\\A\\s*DROP\\s+USER\\s+" + NAME + "\\s*\\z",
            (Function<MatchResult, String>) m -> "DROP USER " + ident(m.group(1)) + " CASCADE"},
        // CHAR(n) columns: the dialect keeps and returns their values without trailing blanks, as
        // HSQLDB does VARCHAR(n) (oltptest.simple.Example3, Example4)
        {"(?is)\\A\\s*(?:CREATE|ALTER)\\s+TABLE\\b.*",
            (Function<MatchResult, String>) m -> m.group().replaceAll("(?i)\\bCHAR(\\s*\\()", "VARCHAR$1")},
        // EXPLAIN SELECT ...: HSQLDB's plan, in its own form (TestStatement explains every query)
        {"(?i)\\A(\\s*EXPLAIN)\\s+(?!PLAN\\b)",
            (Function<MatchResult, String>) m -> m.group(1) + " PLAN FOR "},
        // INSERT t VALUES ...: the dialect lets INTO out (oltptest.simple.TestExample)
        {"(?i)\\A(\\s*INSERT)\\s+(?!INTO\\b)",
            (Function<MatchResult, String>) m -> m.group(1) + " INTO "},
        // OR x = NULL: the dialect takes it as IS NULL (upgrade test QADB selects)
        {"(?i)\\bOR\\s+([\\w.]+)\\s*=\\s*NULL\\b",
            (Function<MatchResult, String>) m -> "OR " + m.group(1) + " IS NULL"},
        // (SELECT * FROM makes m WHERE m.id = ?) LEFT OUTER JOIN ...: the dialect lets the select
        // list name the unnamed derived table by the alias inside it (upgrade test QADB)
        {"(?is)(\\(\\s*SELECT\\s+\\*\\s+FROM\\s+makes\\s+m\\s+WHERE\\s+m\\.id\\s*=\\s*\\?\\s*\\))(\\s+LEFT\\s+OUTER\\s+JOIN)",
            (Function<MatchResult, String>) m -> m.group(1) + " m" + m.group(2)},
    };

    /** HSQLDB's error codes and the server's codes the project's code tests. */
    private static final int[][] ERRORS = {
        {-5501, -4004},               // object not found: unknown table name
        {-5504, -6000},               // object name already exists: duplicate table name
        {-4003, -6006},               // user already exists: duplicate name
        {-104, 200},                  // unique constraint violation: duplicate key
        {-4000, -4008}, {-4001, -4008} // logon refused: unknown user name/password combination
    };

    /** The methods whose first argument is SQL text. */
    private static final Set<String> SQL_METHODS = new HashSet<>(Arrays.asList(
        "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch",
        "prepareStatement", "prepareCall", "nativeSQL"));

    /** The databases created in this JVM. */
    private static final Set<String> CREATED = new HashSet<>();

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String rest = url.substring(PREFIX.length());
        Properties props = new Properties();
        int q = rest.indexOf('?');
        if (q >= 0) {
            for (String kv : rest.substring(q + 1).split("&")) {
                int e = kv.indexOf('=');
                if (e > 0)
                    props.setProperty(kv.substring(0, e), kv.substring(e + 1));
            }
            rest = rest.substring(0, q);
        }
        if (info != null)
            props.putAll(info);
        String hsql = "jdbc:hsqldb:mem:" + rest.substring(rest.lastIndexOf('/') + 1).toUpperCase();
        synchronized (CREATED) {
            if (CREATED.add(hsql)) {
                try (Connection c = JDBCDriver.getConnection(hsql, credentials("SA", ""));
                     Statement s = c.createStatement()) {
                    s.execute("SET DATABASE SQL SYNTAX ORA TRUE");
                    s.execute("SET DATABASE TRANSACTION CONTROL MVCC");
                    s.execute("ALTER USER SA SET PASSWORD 'DBA'");
                    s.execute("CREATE SCHEMA \"DBA\" AUTHORIZATION SA");
                    s.execute("ALTER USER SA SET INITIAL SCHEMA \"DBA\"");
                    seed(s, hsql.substring(hsql.lastIndexOf(':') + 1));
                }
            }
        }
        String user = logon(props.getProperty("user", ""));
        try {
            Connection c = JDBCDriver.getConnection(hsql + ";ifexists=true",
                    credentials(user.equals("DBA") ? "SA" : user, logon(props.getProperty("password", ""))));
            return (Connection) wrap(c, Connection.class);
        } catch (SQLException e) {
            throw error(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 7;
    }

    public int getMinorVersion() {
        return 6;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The driver's version text.
     */
    public static String getStaticVersion() {
        return "DriverSapDB stand-in 7.6 on HSQLDB";
    }

    /**
     * Which native communication library was loaded: none, the stand-in works in the JVM.
     */
    public static int loadNativeCommunication() {
        return 0;
    }

    /**
     * Runs the script db/NAME.sql of the jtest root (the system property jtest.root, else the
     * working directory, as the driver has it), if there is one, in the new database NAME: the
     * tables and rows of a database that jobs only read, such as the upgrade tests' QA database
     * QADB. Statements end with ";" at the end of a line; lines starting with "--" are comments.
     */
    private static void seed(Statement s, String name) throws SQLException {
        String root = System.getProperty("jtest.root", System.getProperty("user.dir"));
        java.io.File script = new java.io.File(root, "db" + java.io.File.separator + name + ".sql");
        if (!script.isFile())
            return;
        String text;
        try {
            text = new String(java.nio.file.Files.readAllBytes(script.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new SQLException("Cannot read " + script + ": " + e.getMessage(), e);
        }
        for (String stmt : text.replaceAll("(?m)^--.*$", "").split(";\\s*\\n"))
            if (!stmt.trim().isEmpty())
                s.execute(stmt);
    }

    /**
     * Drops the database dbname (db_drop of the DBM stand-in): its users and data are gone, the
     * next connection finds a new database.
     */
    public static void drop(String dbname) throws SQLException {
        String hsql = "jdbc:hsqldb:mem:" + dbname.toUpperCase();
        synchronized (CREATED) {
            if (CREATED.remove(hsql)) {
                try (Connection c = JDBCDriver.getConnection(hsql + ";ifexists=true", credentials("SA", "DBA"));
                     Statement s = c.createStatement()) {
                    s.execute("SHUTDOWN");
                }
            }
        }
    }

    /** The SQL that HSQLDB runs for sql: no, one or several statements. */
    static List<String> rewrite(String sql) {
        for (Object[] row : REWRITES) {
            @SuppressWarnings("unchecked")
            Function<MatchResult, String> to = (Function<MatchResult, String>) row[1];
            sql = Pattern.compile((String) row[0]).matcher(sql).replaceAll(m -> to.apply(m).replace("\\", "\\\\").replace("$", "\\$"));
        }
        List<String> stmts = new ArrayList<>();
        for (String s : sql.split(SEP))
            if (!s.trim().isEmpty())
                stmts.add(s);
        return stmts;
    }

    /** A JDBC object of HSQLDB seen through iface: SQL rewritten, errors mapped. */
    private static Object wrap(Object target, Class<?> iface) {
        // The result set of the statement's last execution: the server's driver gives it on every
        // getResultSet(), HSQLDB only once.
        ResultSet[] current = new ResultSet[1];
        return Proxy.newProxyInstance(DriverSapDB.class.getClassLoader(), new Class<?>[]{iface}, (proxy, m, args) -> {
            // getMoreResults(): a statement has one result, and the server's driver leaves the result
            // set of a query readable (TestStatement reads it after asking for more results)
            if (target instanceof Statement && m.getName().equals("getMoreResults") && args == null)
                return false;
            if (target instanceof Statement && m.getName().equals("getResultSet") && current[0] != null)
                return current[0];
            if (target instanceof Statement && m.getName().startsWith("execute"))
                current[0] = null;
            if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(m.getName())) {
                List<String> stmts = rewrite((String) args[0]);
                if (stmts.size() != 1 && target instanceof Statement && !m.getName().equals("executeQuery")) {
                    try {
                        for (String s : stmts) {
                            if (m.getName().equals("addBatch"))
                                ((Statement) target).addBatch(s);
                            else
                                ((Statement) target).execute(s);
                        }
                    } catch (SQLException e) {
                        throw error(e);
                    }
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                }
                if (stmts.size() == 1)
                    args[0] = stmts.get(0);
            }
            try {
                Object r = m.invoke(target, args);
                if (target instanceof Statement && r instanceof ResultSet)
                    current[0] = (ResultSet) r;
                Class<?> t = m.getReturnType();
                if (t == Statement.class || t == PreparedStatement.class || t == CallableStatement.class)
                    return wrap(r, t);
                return r;
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof SQLException)
                    throw error((SQLException) e.getCause());
                throw e.getCause();
            }
        });
    }

    /** HSQLDB's error as the server's, with the server's code where ERRORS names one. */
    private static DatabaseException error(SQLException e) {
        int code = e.getErrorCode();
        for (int[] row : ERRORS)
            if (row[0] == code)
                code = row[1];
        DatabaseException de = new DatabaseException("[" + code + "] " + e.getMessage(), e.getSQLState(), code);
        de.initCause(e);
        return de;
    }

    private static Properties credentials(String user, String password) {
        Properties p = new Properties();
        p.setProperty("user", user);
        p.setProperty("password", password);
        return p;
    }

    /** A user name or password as the server takes it: upper case unless quoted. */
    private static String logon(String name) {
        return name.startsWith("\"") && name.endsWith("\"") && name.length() > 1
                ? name.substring(1, name.length() - 1) : name.toUpperCase();
    }

    /** An identifier for HSQLDB: quoted, upper case unless quoted already. */
    private static String ident(String name) {
        return "\"" + logon(name) + "\"";
    }
}
