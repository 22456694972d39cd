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
 * where ERRORS names one (-918 for a statement that exhausts its thread's stack); other dialect
 * statements fail with HSQLDB's own code.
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
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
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
        // HSQLDB's timer thread (statement timeouts) runs from here on, not in the thread group
        // of a test's thread that sets a timeout first, whose end the test waits for (the
        // QueryTests threads of SystemTablesMultiUser)
        org.hsqldb.DatabaseManager.getTimer().schedulePeriodicallyAfter(0, 3600000, () -> { }, true);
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
        // column types with a code attribute: VARCHAR(n) UNICODE, CLOB ASCII, CHAR (n) BYTE (its
        // values kept as characters, as oltptest.sqlmanager.DynamicTablesMultiUser sets them)
        {"(?i)\\b((?:VAR)?CHAR\\s*\\(\\s*\\d+\\s*\\)|CLOB)\\s+(?:UNICODE|ASCII|BYTE)\\b",
            (Function<MatchResult, String>) m -> m.group(1)},
        // column constraints NOT NULL DEFAULT v: HSQLDB takes the default first
        {"(?i)\\bNOT\\s+NULL\\s+(DEFAULT\\s+(?:'[^']*'|[^\\s,)]+))",
            (Function<MatchResult, String>) m -> m.group(1) + " NOT NULL"},
        // DIAGNOSE ...: kernel traces, nothing to do
        {"(?is)\\A\\s*DIAGNOSE\\b.*", (Function<MatchResult, String>) m -> ""},
        // CREATE USER u PASSWORD p [DBA|RESOURCE|STANDARD] [[NOT] EXCLUSIVE] [DEFAULTCODE ASCII|UNICODE]:
        // a DBA is an ADMIN; the user gets a schema of his own name as in the dialect; the code of
        // his character columns goes, as the codes of column types do
        {"(?is)\\A\\s*CREATE\\s+USER\\s+" + NAME + "\\s+PASSWORD\\s+" + NAME
                + "(?:\\s+(DBA|RESOURCE|STANDARD))?(?:\\s+(?:NOT\\s+)?EXCLUSIVE)?(?:\\s+DEFAULTCODE\\s+(?:ASCII|UNICODE))?\\s*\\z",
            (Function<MatchResult, String>) m -> "CREATE USER " + ident(m.group(1)) + " PASSWORD DIGEST '" + digest(logon(m.group(2))) + "'"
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
        // column type SERIAL: an integer numbered by the database unless a value is given
        // (oltptest.join)
        {"(?is)\\A\\s*CREATE\\s+TABLE\\b.*",
            (Function<MatchResult, String>) m -> m.group().replaceAll("(?i)(?<!DEFAULT\\s)\\bSERIAL\\b", "INTEGER GENERATED BY DEFAULT AS IDENTITY")},
        // LONGFILE columns: a LONG column kept in a file of its own (sqltest.ddl.AlterTableLong)
        {"(?is)\\A\\s*(?:CREATE|ALTER)\\s+TABLE\\b.*",
            (Function<MatchResult, String>) m -> m.group().replaceAll("(?i)\\bLONGFILE\\b", "LONG")},
        // ALTER TABLE t ADD|DROP a ..., b ...: one ALTER per column (sqltest.ddl.AlterTableLong)
        {"(?is)\\A\\s*(ALTER\\s+TABLE\\s+\\S+\\s+(?:ADD|DROP))\\s+([^(]*?,.*)\\z", (Function<MatchResult, String>) DriverSapDB::perColumn},
        // ALTER TABLE t ADD (a ..., b ...): the same without the parentheses (oltptest.sqlmanager.SharedSQL_Test)
        {"(?is)\\A\\s*(ALTER\\s+TABLE\\s+\\S+\\s+ADD)\\s*\\((.*)\\)\\s*\\z", (Function<MatchResult, String>) DriverSapDB::perColumn},
        // CREATE TABLE ... FOR ARCHIVE: a table for inserts only; here a table as any (archive.ArchiveTest)
        {"(?is)\\A(\\s*CREATE\\s+TABLE\\b.*?)\\s+FOR\\s+ARCHIVE\\s*\\z", (Function<MatchResult, String>) m -> m.group(1)},
        // EXPLAIN SELECT ...: HSQLDB's plan, in its own form (TestStatement explains every query)
        {"(?i)\\A(\\s*EXPLAIN)\\s+(?!PLAN\\b)",
            (Function<MatchResult, String>) m -> m.group(1) + " PLAN FOR "},
        // INSERT t VALUES ...: the dialect lets INTO out (oltptest.simple.TestExample)
        {"(?i)\\A(\\s*INSERT)\\s+(?!INTO\\b)",
            (Function<MatchResult, String>) m -> m.group(1) + " INTO "},
        // INSERT INTO t SET c1 = v1, c2 = v2, ...: the columns and values as lists (the stack usage
        // rows of oltptest.sut.SutStarter in the QA database)
        {"(?is)\\A(\\s*INSERT\\s+INTO\\s+[\\w.\"]+)\\s+SET\\s+(.*?)\\s*\\z",
            (Function<MatchResult, String>) m -> insertSet(m.group(1), m.group(2))},
        // OR x = NULL: the dialect takes it as IS NULL (upgrade test QADB selects)
        {"(?i)\\bOR\\s+([\\w.]+)\\s*=\\s*NULL\\b",
            (Function<MatchResult, String>) m -> "OR " + m.group(1) + " IS NULL"},
        // (SELECT * FROM makes m WHERE m.id = ?) LEFT OUTER JOIN ...: the dialect lets the select
        // list name the unnamed derived table by the alias inside it (upgrade test QADB)
        {"(?is)(\\(\\s*SELECT\\s+\\*\\s+FROM\\s+makes\\s+m\\s+WHERE\\s+m\\.id\\s*=\\s*\\?\\s*\\))(\\s+LEFT\\s+OUTER\\s+JOIN)",
            (Function<MatchResult, String>) m -> m.group(1) + " m" + m.group(2)},
        // FIXED(p[,s]) columns are DECIMAL (oltptest.optimizer)
        {"(?is)\\A\\s*(?:CREATE|ALTER)\\s+TABLE\\b.*",
            (Function<MatchResult, String>) m -> m.group().replaceAll("(?i)\\bFIXED(\\s*\\()", "DECIMAL$1")},
        // LONG BYTE columns are binary of any length (testframe.driver.TestResultDatabase)
        {"(?is)\\A\\s*(?:CREATE|ALTER)\\s+TABLE\\b.*",
            (Function<MatchResult, String>) m -> m.group().replaceAll("(?i)\\bLONG\\s+BYTE\\b", "LONGVARBINARY")},
        // LONG ASCII|UNICODE columns are text of any length (oltptest.sqlmanager.SharedCatalog_Test)
        {"(?is)\\A\\s*(?:CREATE|ALTER)\\s+TABLE\\b.*",
            (Function<MatchResult, String>) m -> m.group().replaceAll("(?i)\\bLONG\\s+(?:ASCII|UNICODE)\\b", "LONGVARCHAR")},
        // CREATE TABLE t (a ... KEY, b ... KEY, c ...): the columns marked KEY make the primary key
        // (oltptest.optimizer.OuterJoin3)
        {"(?is)\\A\\s*CREATE\\s+TABLE\\s+[^(]+\\(.*\\bKEY\\s*[,)].*",
            (Function<MatchResult, String>) m -> primaryKey(m.group())},
        // TEMP.t: the session's own tables (CREATE TABLE TEMP.t AS SELECT ..., oltptest.optimizer.OuterJoin3)
        {"(?i)\\bTEMP\\.", (Function<MatchResult, String>) m -> "SESSION."},
        {"(?is)\\A\\s*CREATE\\s+TABLE\\s+(SESSION\\.\\w+)\\s+AS\\s+(SELECT\\b.*?)\\s*\\z",
            (Function<MatchResult, String>) m -> "DECLARE LOCAL TEMPORARY TABLE " + m.group(1) + " AS (" + m.group(2) + ") WITH DATA ON COMMIT PRESERVE ROWS"},
        // UPDATE STAT[ISTICS] ...: the optimizer's statistics, nothing to do (oltptest.optimizer)
        {"(?is)\\A\\s*UPDATE\\s+STAT(?:ISTICS)?\\b.*", (Function<MatchResult, String>) m -> ""},
        // index names are per table in the dialect, per schema in HSQLDB: the index name ON table
        // is "TABLE.NAME" (oltptest.optimizer.MultiTableRandom creates i1, i2, i3 on every table)
        {"(?is)\\A(\\s*CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+)(\\w+)(\\s+ON\\s+(?:\\w+\\.)?(\\w+))",
            (Function<MatchResult, String>) m -> m.group(1) + "\"" + m.group(4).toUpperCase() + "." + m.group(2).toUpperCase() + "\"" + m.group(3)},
        {"(?is)\\A(\\s*DROP\\s+INDEX\\s+)(\\w+)\\s+ON\\s+(?:\\w+\\.)?(\\w+)\\s*\\z",
            (Function<MatchResult, String>) m -> m.group(1) + "\"" + m.group(3).toUpperCase() + "." + m.group(2).toUpperCase() + "\""},
        // the catalog table INDEXES (oltptest.optimizer); the other catalog views: see Catalog
        {"(?i)\\bFROM\\s+INDEXES\\b",
            (Function<MatchResult, String>) m -> "FROM (SELECT TABLE_SCHEM OWNER, TABLE_NAME TABLENAME,"
                + " CASE WHEN INDEX_NAME LIKE TABLE_NAME || '.%' THEN SUBSTRING(INDEX_NAME, CHAR_LENGTH(TABLE_NAME) + 2) ELSE INDEX_NAME END INDEXNAME,"
                + " COLUMN_NAME COLUMNNAME FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO) INDEXES"},
        // the catalog table SESSIONS asked for its OWN column: the open sessions, OWN = 'YES' for the
        // asking one; DBA logs on as SA (sqltest.interpreter.unittests.JUnit_TestCaseInterpreter)
        {"(?i)\\bFROM\\s+SESSIONS(?=\\s+WHERE\\s+OWN\\b)",
            (Function<MatchResult, String>) m -> "FROM (SELECT CASE USER_NAME WHEN 'SA' THEN 'DBA' ELSE USER_NAME END USERNAME,"
                + " CASE WHEN SESSION_ID = SESSION_ID() THEN 'YES' ELSE 'NO' END OWN FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS) SESSIONS"},
        // SELECT ... FOR REUSE: the server keeps the result, HSQLDB always can (SingleTableV73/V74)
        {"(?i)\\s+FOR\\s+REUSE\\s*\\z", (Function<MatchResult, String>) m -> ""},
        // NUM(x): the number of a string or number (SingleTableV73/V74)
        {"(?i)\\bNUM\\s*\\(", (Function<MatchResult, String>) m -> "TO_NUMBER('' || "},
        // the monitor tables DB_STATE, SYSMONITOR and SYSPARSEID: empty, the stand-in measures
        // nothing (testframe.driver.TestStatementMonitor, oltptest.optimizer.SingleTableV73/V74)
        {"(?i)\\bFROM\\s+DB_STATE\\b",
            (Function<MatchResult, String>) m -> "FROM (SELECT CAST(NULL AS VARCHAR(40)) DESCRIPTION, CAST(NULL AS INT) NUMERIC_VALUE"
                + " FROM (VALUES(0)) WHERE 1 = 0) DB_STATE"},
        {"(?i)\\bFROM\\s+(SYSMONITOR|SYSPARSEID)\\b",
            (Function<MatchResult, String>) m -> "FROM (SELECT CAST(NULL AS VARBINARY(16)) PARSEID, CAST(NULL AS VARCHAR(1000)) SQL_STATEMENT,"
                + " CAST(NULL AS VARCHAR(40)) STRATEGY, CAST(NULL AS FLOAT) RUNTIME, CAST(NULL AS INT) PHYSICAL_IO,"
                + " CAST(NULL AS INT) VIRTUAL_READS, CAST(NULL AS INT) ROWS_READ, CAST(NULL AS INT) ROWS_QUAL"
                + " FROM (VALUES(0)) WHERE 1 = 0) " + m.group(1)},
        // seq.CURRVAL: the last value the session drew from the sequence, and = TIMESTAMP: the
        // current date and time (the results database of the benchmarks)
        {"(?i)\\b(\\w+)\\.CURRVAL\\b", (Function<MatchResult, String>) m -> "(SELECT CAST(NEXT_VALUE AS BIGINT) - CAST(INCREMENT AS BIGINT)"
            + " FROM INFORMATION_SCHEMA.SYSTEM_SEQUENCES WHERE SEQUENCE_SCHEMA = CURRENT_SCHEMA AND SEQUENCE_NAME = '" + m.group(1).toUpperCase() + "')"},
        {"(?i)(=|\\bDEFAULT)\\s*TIMESTAMP\\b(?!\\s*['(])", (Function<MatchResult, String>) m -> m.group(1) + " LOCALTIMESTAMP"},
        // the system views TRANSACTIONS and CONNECTPARAMETERS, also under an alias: the own session,
        // its task (PROCESS) is its session id (Wisconsin reads the task of its connection,
        // oltptest.sqlmanager.SharedSQL_Test that of "connectparameters c , transactions t")
        {"(?i)\\b(?:DBA\\.)?(TRANSACTIONS|CONNECTPARAMETERS)\\b(?:\\s+(?!WHERE\\b)(\\w+))?(?=\\s*(?:,|WHERE\\b))",
            (Function<MatchResult, String>) m -> "(SELECT SESSION_ID() \"SESSION\", SESSION_ID() PROCESS FROM (VALUES(0))) " + (m.group(2) != null ? m.group(2) : m.group(1))},
        // the task monitor view DOMAIN.SYSMON_TASK_DETAIL: empty, the stand-in measures nothing
        // (testframe.driver.TestStatementMonitor.fill, Wisconsin)
        {"(?i)\\bFROM\\s+DOMAIN\\.SYSMON_TASK_DETAIL\\b",
            (Function<MatchResult, String>) m -> "FROM (SELECT CAST(NULL AS INT) DBPID, CAST(NULL AS INT) TOTCMDEXECUTETIME,"
                + " CAST(NULL AS INT) SIOREADCNT, CAST(NULL AS INT) SIOWRITECNT, CAST(NULL AS INT) IOREADCNT,"
                + " CAST(NULL AS INT) IOWRITECNT FROM (VALUES(0)) WHERE 1 = 0) SYSMON_TASK_DETAIL"},
        // SELECT f(x) FROM ...: the one unnamed aggregate of the select list has the label
        // EXPRESSION1 (Wisconsin reads it by that label)
        {"(?is)\\A(\\s*SELECT\\s+(?:MIN|MAX|SUM|AVG|COUNT)\\s*\\([^()]*\\))(\\s+FROM\\b)",
            (Function<MatchResult, String>) m -> m.group(1) + " EXPRESSION1" + m.group(2)},
        // the I/O monitor view DOMAIN.SYSMON_IOACCESS: empty, the stand-in measures nothing (TP2's SingleTest)
        {"(?i)\\bFROM\\s+DOMAIN\\.SYSMON_IOACCESS\\b",
            (Function<MatchResult, String>) m -> "FROM (SELECT CAST(NULL AS BIGINT) READS, CAST(NULL AS BIGINT) WRITES"
                + " FROM (VALUES(0)) WHERE 1 = 0) SYSMON_IOACCESS"},
        // SUBTRANS BEGIN/END/ROLLBACK: one level of subtransaction, the savepoint SUBTRANS (not
        // nested); ROLLBACK TO x: to the savepoint x (oltptest.subtransaction)
        {"(?i)\\A\\s*SUBTRANS\\s+BEGIN\\s*\\z", (Function<MatchResult, String>) m -> "SAVEPOINT SUBTRANS"},
        {"(?i)\\A\\s*SUBTRANS\\s+END\\s*\\z", (Function<MatchResult, String>) m -> "RELEASE SAVEPOINT SUBTRANS"},
        {"(?i)\\A\\s*SUBTRANS\\s+ROLLBACK\\s*\\z",
            (Function<MatchResult, String>) m -> "ROLLBACK TO SAVEPOINT SUBTRANS" + SEP + "RELEASE SAVEPOINT SUBTRANS"},
        {"(?i)\\A(\\s*ROLLBACK\\s+TO)\\s+(?!SAVEPOINT\\b)", (Function<MatchResult, String>) m -> m.group(1) + " SAVEPOINT "},
        // DELETE t WHERE ...: the dialect lets FROM out (oltptest.subtransaction)
        {"(?i)\\A(\\s*DELETE)\\s+(?!FROM\\b)", (Function<MatchResult, String>) m -> m.group(1) + " FROM "},
        // SELECT ... WITH LOCK ISOLATION LEVEL n: the lock option of one select (oltptest.simple.Example5)
        {"(?i)\\s+WITH\\s+LOCK\\s+ISOLATION\\s+LEVEL\\s+\\d+\\s*\\z", (Function<MatchResult, String>) m -> ""},
        // ROWNO: the number of the result row (oltptest.aggregates.SUM)
        {"(?i)\\bROWNO\\b", (Function<MatchResult, String>) m -> "ROWNUM()"},
        // SET CURRENT_SCHEMA = s (oltptest.sqlmanager.QueryRewrite_Test)
        {"(?i)\\A\\s*SET\\s+CURRENT_SCHEMA\\s*=\\s*", (Function<MatchResult, String>) m -> "SET SCHEMA "},
        // GRANT ... TO SHARABLEOBJECTS: the role of the objects a shared repository exports; here
        // everybody (megatenant)
        {"(?i)\\A(\\s*GRANT\\b.*\\bTO\\s+)SHARABLEOBJECTS\\s*\\z", (Function<MatchResult, String>) m -> m.group(1) + "PUBLIC"},
        // RFILL(s, f, n): s filled up with f to the length n (oltptest.simple.IndexTest1)
        {"(?i)\\bRFILL\\s*\\(\\s*('[^']*'|[^,()']+?)\\s*,\\s*('[^']*'|[^,()']+?)\\s*,\\s*('[^']*'|[^,()']+?)\\s*\\)",
            (Function<MatchResult, String>) m -> "RPAD(" + m.group(1) + ", " + m.group(3) + ", " + m.group(2) + ")"},
        // MAKEDATE(y, d): the d-th day of the year y; ADD_MONTHS(?, ?): its parameters typed, which
        // HSQLDB cannot tell (sqltest.dynamic.DateTime, DateTimeOracle)
        {"(?i)\\bMAKEDATE\\s*\\(\\s*('[^']*'|[^,()']+?)\\s*,\\s*('[^']*'|[^,()']+?)\\s*\\)",
            (Function<MatchResult, String>) m -> "(DATE '0001-01-01' + (CAST(" + m.group(1) + " AS INTEGER) - 1) YEAR + (CAST(" + m.group(2) + " AS INTEGER) - 1) DAY)"},
        {"(?i)\\bADD_MONTHS\\s*\\(\\s*\\?\\s*,\\s*\\?\\s*\\)", (Function<MatchResult, String>) m -> "ADD_MONTHS(CAST(? AS TIMESTAMP), CAST(? AS INTEGER))"},
        // CREATE DBPROC p [(params)] AS [VAR v type; ...] statements: an HSQLDB procedure (see
        // dbproc) (oltptest.simple.DbFullTest, RestartDbFull)
        {"(?is)\\A\\s*CREATE\\s+DBPROC\\s+" + NAME + "\\s*(\\((?:[^()]|\\([^()]*\\))*\\))?\\s*AS\\s+(?!LANGUAGE\\b)(.*?)\\s*\\z",
            (Function<MatchResult, String>) m -> dbproc(m)},
        // LOCK ROW t KEY c = v IN EXCLUSIVE MODE: an update of the row to itself, which holds its
        // lock until the transaction ends; IN SHARE MODE: nothing, HSQLDB's MVCC readers take no
        // lock (oltptest.lock)
        {"(?is)\\A\\s*LOCK\\s+ROW\\s+([\\w.\"]+)\\s+KEY\\s+([\\w\"]+)\\s*=\\s*('[^']*'|\\?|\\S+)\\s+IN\\s+(EXCLUSIVE|SHARE)\\s+MODE\\s*\\z",
            (Function<MatchResult, String>) m -> m.group(4).equalsIgnoreCase("SHARE") ? ""
                : "UPDATE " + m.group(1) + " SET " + m.group(2) + " = " + m.group(2) + " WHERE " + m.group(2) + " = " + m.group(3)},
        // DROP TABLE t: the dialect drops the views on the table with it, HSQLDB only when told
        // (megatenant); the session's own tables (TEMP.) have none and take no CASCADE
        {"(?is)\\A(\\s*DROP\\s+TABLE\\s+(?!SESSION\\.)[\\w.\"]+)\\s*\\z", (Function<MatchResult, String>) m -> m.group(1) + " CASCADE"},
    };

    /**
     * The procedure of CREATE DBPROC: the VAR list becomes DECLAREs, WHILE c DO BEGIN ... END;
     * becomes WHILE c DO ... END WHILE;, a bare assignment x = e becomes SET x = e and a host
     * variable :x the variable x. IF $RC &lt;&gt; 0 THEN STOP ($RC, $ERRMSG); (end with the error of the
     * statement before) goes: an HSQLDB procedure ends with a statement's error anyway. Other
     * statements of the dialect's procedures stay as they are.
     */
    private static String dbproc(MatchResult m) {
        String body = m.group(3);
        StringBuilder declare = new StringBuilder();
        java.util.regex.Matcher v = Pattern.compile("(?i)\\A\\s*VAR\\b").matcher(body);
        if (v.find()) {
            body = body.substring(v.end());
            java.util.regex.Matcher d = Pattern.compile("(?i)\\A\\s*(\\w+)\\s+(\\w+(?:\\s*\\([^)]*\\))?)\\s*;").matcher(body);
            for (; d.find(); d = d.pattern().matcher(body)) {
                declare.append("DECLARE ").append(d.group(1)).append(' ').append(d.group(2)).append("; ");
                body = body.substring(d.end());
            }
        }
        body = body.replaceAll("(?i)\\bIF\\s+\\$RC\\s*<>\\s*0\\s+THEN\\s+STOP\\s*\\(\\s*\\$RC\\s*,\\s*\\$ERRMSG\\s*\\)\\s*;", "")
            .replaceAll("(?i)\\bDO\\s+BEGIN\\b", "DO").replaceAll("(?i)\\bEND\\s*;", "END WHILE;")
            .replaceAll("(?i)(;|\\bDO\\b)\\s*(?!SET\\b)(\\w+)\\s*=(?!=)", "$1 SET $2 =").replaceAll(":(\\w+)", "$1").trim();
        return "CREATE PROCEDURE " + m.group(1) + (m.group(2) == null ? "()" : m.group(2)) + " MODIFIES SQL DATA BEGIN ATOMIC "
            + declare + body + (body.endsWith(";") ? "" : ";") + " END";
    }

    /** ALTER TABLE t ADD|DROP (group 1) and its columns (group 2, separated by commas): one ALTER per column. */
    private static String perColumn(MatchResult m) {
        return m.group(1) + " " + String.join(SEP + m.group(1) + " ", m.group(2).split("\\s*,\\s*(?![^(]*\\))"));
    }

    /** CREATE TABLE with columns marked KEY: the marks go, a PRIMARY KEY of those columns ends the list. */
    private static String primaryKey(String create) {
        List<String> keys = new ArrayList<>();
        java.util.regex.Matcher k = Pattern.compile("(?i)(?<=[(,])(\\s*\\w+)(\\s+\\w+(?:\\s*\\([^()]*\\))?)\\s+KEY\\b(?=\\s*[,)])").matcher(create);
        StringBuffer sb = new StringBuffer();
        while (k.find()) {
            keys.add(k.group(1).trim());
            k.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(k.group(1) + k.group(2)));
        }
        k.appendTail(sb);
        if (keys.isEmpty())
            return create;
        int close = sb.lastIndexOf(")");
        return sb.substring(0, close) + ", PRIMARY KEY (" + String.join(", ", keys) + ")" + sb.substring(close);
    }

    /** DROP INDEX name: an unquoted name without the table. */
    private static final Pattern DROP_INDEX = Pattern.compile("(?is)\\A(\\s*DROP\\s+INDEX\\s+)(\\w+)\\s*\\z");

    /**
     * DROP INDEX name without the table: the index "TABLE.NAME" (see REWRITES) of the one table
     * that has one, unless an index has the name itself.
     */
    private static String dropIndex(String sql, Connection c) throws SQLException {
        java.util.regex.Matcher m = DROP_INDEX.matcher(sql);
        m.find();
        List<String> names = new ArrayList<>();
        try (PreparedStatement p = c.prepareStatement("SELECT DISTINCT INDEX_NAME FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO"
                + " WHERE TABLE_SCHEM = CURRENT_SCHEMA AND (INDEX_NAME = ? OR INDEX_NAME = TABLE_NAME || '.' || ?)")) {
            p.setString(1, m.group(2).toUpperCase());
            p.setString(2, m.group(2).toUpperCase());
            try (ResultSet rs = p.executeQuery()) {
                while (rs.next())
                    names.add(rs.getString(1));
            }
        }
        return names.size() == 1 && !names.contains(m.group(2).toUpperCase()) ? m.group(1) + "\"" + names.get(0) + "\"" : sql;
    }

    /** CREATE PUBLIC SYNONYM s FOR [owner.]t. */
    private static final Pattern PUBLIC_SYNONYM = Pattern.compile("(?is)\\A\\s*CREATE\\s+PUBLIC\\s+SYNONYM\\s+(\\w+)\\s+FOR\\s+(?:(\\w+)\\.)?(\\w+)\\s*\\z");

    /**
     * CREATE PUBLIC SYNONYM s FOR t: HSQLDB finds a synonym in its own schema only, so the
     * database's SA makes s in the schema of every user there is (the result database of
     * testframe.driver.TestResultDatabase); nothing is left for the user's statement to run.
     */
    private static String publicSynonym(String sql, Connection c) throws SQLException {
        java.util.regex.Matcher m = PUBLIC_SYNONYM.matcher(sql);
        m.find();
        String target = ident(m.group(2) != null ? m.group(2) : c.getSchema()) + "." + ident(m.group(3));
        String url = c.getMetaData().getURL();
        url = (url.indexOf(';') >= 0 ? url.substring(0, url.indexOf(';')) : url) + ";ifexists=true";
        try (Connection sa = connection(url, credentials("SA", "DBA"));
             Statement s = sa.createStatement();
             ResultSet rs = s.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA"
                 + " WHERE SCHEMA_NAME NOT IN ('INFORMATION_SCHEMA', 'SYSTEM_LOBS')")) {
            List<String> schemas = new ArrayList<>();
            while (rs.next())
                schemas.add(rs.getString(1));
            for (String schema : schemas)
                s.execute("CREATE SYNONYM " + ident("\"" + schema + "\"") + "." + ident(m.group(1)) + " FOR " + target);
        }
        return "";
    }

    /**
     * SELECT ... FROM t1, t2, ... WHERE p1 AND p2 ... with outer join marks "x (+) = y" (the table
     * of the column marked (+) is the optional side), and FROM &lt;t1, t2, ...&gt; (the join order
     * is the list's): the tables are joined in the order listed; each joins the tables before it by
     * the predicates between them, as a left outer join where the new table's column is marked, as
     * a right-hand one (the tables before it optional) where one of theirs is, else as an inner or
     * cross join (oltptest.optimizer.OuterJoin3).
     */
    private static String outerJoins(String sql, Connection c) throws SQLException {
        java.util.regex.Matcher q = Pattern.compile("(?is)\\bSELECT\\s+(.*?)\\s+FROM\\s+<?\\s*([\\w.]+(?:\\s*,\\s*[\\w.]+)*)\\s*>?\\s+WHERE\\s+(.*?)\\s*\\z").matcher(sql);
        if (!q.find())
            return sql;
        String[] tables = q.group(2).trim().split("\\s*,\\s*");
        List<List<String>> columns = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (String t : tables) {
            List<String> cols = new ArrayList<>();
            try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(rewrite("SELECT * FROM " + t + " WHERE 1 = 0").get(0))) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    cols.add(rs.getMetaData().getColumnName(i).toUpperCase());
                    all.append(all.length() == 0 ? "" : ", ").append(t).append('.').append(rs.getMetaData().getColumnName(i));
                }
            }
            columns.add(cols);
        }
        // per predicate: text without the mark, the tables it names, the table marked optional
        List<String> preds = new ArrayList<>();
        List<Set<Integer>> uses = new ArrayList<>();
        List<Integer> optional = new ArrayList<>();
        for (String p : q.group(3).split("(?i)\\s+AND\\s+")) {
            Set<Integer> u = new HashSet<>();
            int opt = -1;
            for (String side : p.split("=")) {
                String col = side.replace("(+)", "").trim().toUpperCase();
                int t = -1;
                for (int i = 0; i < tables.length && t < 0; i++)
                    if (col.startsWith(tables[i].toUpperCase() + ".") || columns.get(i).contains(col))
                        t = i;
                if (t < 0)
                    return sql;
                u.add(t);
                if (side.contains("(+)"))
                    opt = t;
            }
            preds.add(p.replace("(+)", " ").trim());
            uses.add(u);
            optional.add(opt);
        }
        String from = tables[0];
        for (int r = 1; r < tables.length; r++) {
            List<String> on = new ArrayList<>();
            boolean left = false, right = false;
            for (int i = 0; i < preds.size(); i++) {
                if (uses.get(i).contains(r) && java.util.Collections.max(uses.get(i)) == r) {
                    on.add(preds.get(i));
                    left |= optional.get(i) == r;
                    right |= optional.get(i) >= 0 && optional.get(i) < r;
                }
            }
            String cond = String.join(" AND ", on);
            if (on.isEmpty())
                from = from + " CROSS JOIN " + tables[r];
            else if (right)
                from = tables[r] + " LEFT JOIN " + (r > 1 ? "(" + from + ")" : from) + " ON " + cond;
            else
                from = from + (left ? " LEFT JOIN " : " JOIN ") + tables[r] + " ON " + cond;
        }
        String select = q.group(1).trim().equals("*") ? all.toString() : q.group(1);
        return sql.substring(0, q.start()) + "SELECT " + select + " FROM " + from;
    }

    /** FROM SESSIONS: the catalog table, unless the user has a table of that name. */
    private static final Pattern CATALOG_SESSIONS = Pattern.compile("(?i)\\bFROM\\s+SESSIONS\\b");

    /**
     * FROM SESSIONS where the user's schema has a table SESSIONS: that table, as the server finds
     * the user's own table before the catalog's (the results database of the benchmarks).
     */
    private static String ownSessions(String sql, Connection c) throws SQLException {
        try (ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), "SESSIONS", null)) {
            return rs.next() ? CATALOG_SESSIONS.matcher(sql).replaceAll("FROM \"SESSIONS\"") : sql;
        }
    }

    /** FROM DBPARAMETERS: the system view of the database's parameters. */
    private static final Pattern DBPARAMETERS = Pattern.compile("(?i)\\bFROM\\s+DBPARAMETERS\\b");

    /**
     * FROM DBPARAMETERS: the parameters (DESCRIPTION, VALUE) that the DBM stand-in holds for the
     * connection's database (TP2's DBDescription).
     */
    private static String dbParameters(String sql, Connection c) throws SQLException {
        String url = c.getMetaData().getURL();
        String name = url.substring(url.lastIndexOf(':') + 1).split(";")[0];
        StringBuilder rows = new StringBuilder();
        for (java.util.Map.Entry<String, String> p : com.sap.dbtech.powertoys.DBM.parameters(name).entrySet())
            rows.append(rows.length() == 0 ? "" : ", ").append("(CAST('").append(p.getKey().replace("'", "''"))
                .append("' AS VARCHAR(40)), CAST('").append(p.getValue().replace("'", "''")).append("' AS VARCHAR(256)))");
        String view = rows.length() == 0
            ? "(SELECT CAST(NULL AS VARCHAR(40)) DESCRIPTION, CAST(NULL AS VARCHAR(256)) VALUE FROM (VALUES(0)) WHERE 1 = 0) DBPARAMETERS"
            : "(VALUES " + rows + ") AS DBPARAMETERS(DESCRIPTION, VALUE)";
        return DBPARAMETERS.matcher(sql).replaceAll(java.util.regex.Matcher.quoteReplacement("FROM " + view));
    }

    /** SELECT ... INTO :a, :b ... FROM ...: a select whose row goes to output parameters. */
    private static final Pattern SELECT_INTO = Pattern.compile("(?is)\\A(\\s*SELECT\\s+.*?)\\s+INTO\\s+:\\w+(?:\\s*,\\s*:\\w+)*(\\s+FROM\\b.*)\\z");

    /**
     * prepareCall("SELECT x.NEXTVAL INTO :v FROM DUAL"): a callable statement whose execute() runs
     * the select and whose output parameters 1, 2, ... are the columns of its first row
     * (registerOutParameter is not needed) (the results database of the benchmarks).
     */
    private static CallableStatement selectInto(Connection c, String sql) throws SQLException {
        java.util.regex.Matcher m = SELECT_INTO.matcher(sql);
        m.find();
        PreparedStatement select = (PreparedStatement) wrap(c.prepareStatement(m.group(1) + m.group(2)), PreparedStatement.class);
        Object[][] current = {new Object[0]};
        return (CallableStatement) Proxy.newProxyInstance(DriverSapDB.class.getClassLoader(), new Class<?>[]{CallableStatement.class}, (proxy, method, args) -> {
            String n = method.getName();
            if (n.equals("registerOutParameter"))
                return null;
            if (n.equals("execute") || n.equals("executeQuery")) {
                try (ResultSet rs = select.executeQuery()) {
                    current[0] = new Object[rs.getMetaData().getColumnCount()];
                    if (rs.next())
                        for (int i = 0; i < current[0].length; i++)
                            current[0][i] = rs.getObject(i + 1);
                }
                return n.equals("execute") ? (Object) true : null;
            }
            if (n.startsWith("get") && args != null && args.length == 1 && args[0] instanceof Integer) {
                Object v = current[0][(Integer) args[0] - 1];
                if (method.getReturnType() == int.class)
                    return v == null ? 0 : ((Number) v).intValue();
                if (method.getReturnType() == long.class)
                    return v == null ? 0L : ((Number) v).longValue();
                if (method.getReturnType() == String.class)
                    return v == null ? null : v.toString();
                return v;
            }
            try {
                return method.invoke(select, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** The data saved by backup_save, by database and medium name: per table its rows. */
    private static final java.util.Map<String, java.util.Map<String, List<Object[]>>> BACKUPS = new java.util.HashMap<>();

    /**
     * backup_save of the DBM stand-in: the rows of every table of database dbname are kept under
     * the medium name.
     */
    public static void backup(String dbname, String medium) throws SQLException {
        java.util.Map<String, List<Object[]>> tables = new java.util.LinkedHashMap<>();
        try (Connection c = connection("jdbc:hsqldb:mem:" + dbname.toUpperCase() + ";ifexists=true", credentials("SA", "DBA"));
             Statement s = c.createStatement();
             ResultSet t = c.createStatement().executeQuery("SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
                 + " WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'SYSTEM_LOBS')")) {
            while (t.next()) {
                String table = "\"" + t.getString(1) + "\".\"" + t.getString(2) + "\"";
                List<Object[]> rows = new ArrayList<>();
                try (ResultSet rs = s.executeQuery("SELECT * FROM " + table)) {
                    while (rs.next()) {
                        Object[] row = new Object[rs.getMetaData().getColumnCount()];
                        for (int i = 0; i < row.length; i++)
                            row[i] = rs.getObject(i + 1);
                        rows.add(row);
                    }
                }
                tables.put(table, rows);
            }
        }
        synchronized (BACKUPS) {
            BACKUPS.put(dbname.toUpperCase() + "/" + medium, tables);
        }
    }

    /**
     * backup_restore of the DBM stand-in: the tables saved under the medium name get their saved
     * rows back; without such a backup nothing happens.
     */
    public static void restore(String dbname, String medium) throws SQLException {
        java.util.Map<String, List<Object[]>> tables;
        synchronized (BACKUPS) {
            tables = BACKUPS.get(dbname.toUpperCase() + "/" + medium);
        }
        if (tables == null)
            return;
        try (Connection c = connection("jdbc:hsqldb:mem:" + dbname.toUpperCase() + ";ifexists=true", credentials("SA", "DBA"));
             Statement s = c.createStatement()) {
            for (java.util.Map.Entry<String, List<Object[]>> t : tables.entrySet()) {
                try {
                    s.execute("DELETE FROM " + t.getKey());
                } catch (SQLException e) {
                    continue; // the table is gone
                }
                if (t.getValue().isEmpty())
                    continue;
                StringBuilder marks = new StringBuilder("?");
                for (int i = 1; i < t.getValue().get(0).length; i++)
                    marks.append(", ?");
                try (PreparedStatement p = c.prepareStatement("INSERT INTO " + t.getKey() + " VALUES (" + marks + ")")) {
                    int n = 0;
                    for (Object[] row : t.getValue()) {
                        for (int i = 0; i < row.length; i++)
                            p.setObject(i + 1, row[i]);
                        p.addBatch();
                        if (++n % 1000 == 0 || n == t.getValue().size())
                            p.executeBatch();
                    }
                }
            }
        }
    }

    /**
     * The bytes the rows of database dbname take, as the DBM stand-in counts its data area: per
     * table its rows times the declared width of its columns (characters their length, other
     * columns 8 bytes); 0 for a database not created yet.
     */
    public static long dataBytes(String dbname) throws SQLException {
        long bytes = 0;
        for (Object[] t : tableSizes(dbname))
            bytes += (Long) t[3];
        return bytes;
    }

    /**
     * Per table of database dbname its schema, name, rows and their bytes as dataBytes counts
     * them (the catalog views FILES and USERSTATISTICS); none for a database not created yet.
     */
    static List<Object[]> tableSizes(String dbname) throws SQLException {
        Connection c;
        List<Object[]> tables = new ArrayList<>();
        try {
            c = connection("jdbc:hsqldb:mem:" + dbname.toUpperCase() + ";ifexists=true", credentials("SA", "DBA"));
        } catch (SQLException e) {
            return tables;
        }
        try (Connection sa = c;
             Statement s = sa.createStatement();
             ResultSet t = sa.createStatement().executeQuery("SELECT c.TABLE_SCHEMA, c.TABLE_NAME, SUM(CASE WHEN c.DATA_TYPE LIKE '%LOB'"
                 + " OR c.CHARACTER_MAXIMUM_LENGTH IS NULL THEN 8 ELSE c.CHARACTER_MAXIMUM_LENGTH END)"
                 + " FROM INFORMATION_SCHEMA.COLUMNS c JOIN INFORMATION_SCHEMA.TABLES t"
                 + " ON t.TABLE_SCHEMA = c.TABLE_SCHEMA AND t.TABLE_NAME = c.TABLE_NAME"
                 + " WHERE t.TABLE_TYPE = 'BASE TABLE' AND c.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'SYSTEM_LOBS')"
                 + " GROUP BY c.TABLE_SCHEMA, c.TABLE_NAME")) {
            while (t.next()) {
                try (ResultSet n = s.executeQuery("SELECT COUNT(*) FROM \"" + t.getString(1) + "\".\"" + t.getString(2) + "\"")) {
                    n.next();
                    tables.add(new Object[]{t.getString(1), t.getString(2), n.getLong(1), n.getLong(1) * t.getLong(3)});
                }
            }
        }
        return tables;
    }

    /** HSQLDB's error codes and the server's codes the project's code tests. */
    private static final int[][] ERRORS = {
        {-5501, -4004},               // object not found: unknown table name
        {-5504, -6000},               // object name already exists: duplicate table name
        {-4003, -6006},               // user already exists: duplicate name
        {-104, 200},                  // unique constraint violation: duplicate key
        {-4000, -4008}, {-4001, -4008}, // logon refused: unknown user name/password combination
        {-4821, -7065},               // savepoint exception: no such savepoint or subtransaction
        {-4872, 700}                  // statement ended (db_offline of the DBM stand-in): command timeout
    };

    /** The methods whose first argument is SQL text. */
    private static final Set<String> SQL_METHODS = new HashSet<>(Arrays.asList(
        "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch",
        "prepareStatement", "prepareCall", "nativeSQL"));

    /** The databases created in this JVM. */
    private static final Set<String> CREATED = new HashSet<>();

    /** The connections made by connect, each with its database (guarded by CREATED). */
    private static final Map<Connection, String> CONNECTIONS = new WeakHashMap<>();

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
                try (Connection c = connection(hsql, credentials("SA", ""));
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
            Connection c = connection(hsql + ";ifexists=true",
                    credentials(user.equals("DBA") ? "SA" : user, logon(props.getProperty("password", ""))));
            // autocommit=off: the connection starts without autocommit, as the server's driver does
            if ("off".equalsIgnoreCase(props.getProperty("autocommit")))
                c.setAutoCommit(false);
            synchronized (CREATED) {
                CONNECTIONS.put(c, hsql);
            }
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
                try (Connection c = connection(hsql + ";ifexists=true", credentials("SA", "DBA"));
                     Statement s = c.createStatement()) {
                    s.execute("SHUTDOWN");
                }
            }
        }
    }

    /**
     * Rolls back the open transactions of all sessions of database dbname (db_offline of the DBM
     * stand-in: the kernel's sessions end and their uncommitted work is gone; the stand-in's
     * connections stay usable).
     */
    public static void rollbackSessions(String dbname) throws SQLException {
        String hsql = "jdbc:hsqldb:mem:" + dbname.toUpperCase();
        List<Connection> open = new ArrayList<>();
        synchronized (CREATED) {
            if (!CREATED.contains(hsql))
                return;
            CONNECTIONS.forEach((c, db) -> {
                if (db.equals(hsql))
                    open.add(c);
            });
        }
        try (Connection c = connection(hsql + ";ifexists=true", credentials("SA", "DBA"));
             Statement s = c.createStatement()) {
            List<Long> busy = new ArrayList<>();
            // a session in the middle of a statement (e.g. a CALL of DbFullTest's fill thread)
            // has the statement ended, which fails with a timeout (700) and is rolled back
            try (ResultSet rs = s.executeQuery("SELECT SESSION_ID FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS"
                    + " WHERE SESSION_ID <> SESSION_ID() AND CURRENT_STATEMENT <> ''")) {
                while (rs.next())
                    busy.add(rs.getLong(1));
            }
            for (Long session : busy)
                s.execute("ALTER SESSION " + session + " END STATEMENT");
        }
        // the others through their own connections: HSQLDB deadlocks in ALTER SESSION n RELEASE
        // when session n starts a statement meanwhile (a test's thread that goes on)
        for (Connection c : open) {
            try {
                if (!c.isClosed() && !c.getAutoCommit())
                    c.rollback();
            } catch (SQLException e) {
                // closed meanwhile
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

    /** INSERT ... IGNORE DUPLICATES. */
    private static final Pattern IGNORE_DUPLICATES = Pattern.compile("(?i)\\s+IGNORE\\s+DUPLICATES\\s*\\z");

    /** CREATE TABLE t, DROP TABLE t: not of a session's own table (TEMP.). */
    private static final Pattern TABLE_DDL = Pattern.compile("(?is)\\A\\s*(CREATE|DROP)\\s+TABLE\\s+(?!(?:TEMP|SESSION)\\.)([\\w.\"]+)");

    /** A JDBC object of HSQLDB seen through iface: SQL rewritten, errors mapped. */
    private static Object wrap(Object target, Class<?> iface) {
        return wrap(target, iface, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * A JDBC object of HSQLDB seen through iface; created and dropped: the tables that the open
     * transaction of its connection (autocommit off) created and dropped.
     */
    private static Object wrap(Object target, Class<?> iface, List<String> created, List<String> dropped) {
        // The result set of the statement's last execution: the server's driver gives it on every
        // getResultSet(), HSQLDB only once.
        ResultSet[] current = new ResultSet[1];
        return Proxy.newProxyInstance(DriverSapDB.class.getClassLoader(), new Class<?>[]{iface}, (proxy, m, args) -> {
            // getMoreResults(), getMoreResults(KEEP_CURRENT_RESULT): a statement has one result, and the
            // server's driver leaves the result set of a query readable (TestStatement's callers read it
            // after it asked for more results)
            if (target instanceof Statement && m.getName().equals("getMoreResults")
                    && (args == null || Integer.valueOf(Statement.KEEP_CURRENT_RESULT).equals(args[0])))
                return false;
            // no isolation: the server's driver takes it (Wisconsin's results connection)
            if (m.getName().equals("setTransactionIsolation") && Integer.valueOf(Connection.TRANSACTION_NONE).equals(args[0]))
                return null;
            if (target instanceof Statement && m.getName().equals("getResultSet") && current[0] != null)
                return current[0];
            if (target instanceof Statement && m.getName().startsWith("execute"))
                current[0] = null;
            // DDL in a transaction (autocommit off): the server rolls it back with the transaction,
            // HSQLDB commits it at once. A rollback drops the tables created in the transaction
            // (the last first), a commit runs the DROP TABLEs kept until then (hotstandby.HotStandby01/02);
            // also the statements COMMIT and ROLLBACK [WORK]
            String end = created.size() + dropped.size() == 0 ? "" : target instanceof Connection && args == null ? m.getName()
                : m.getName().startsWith("execute") && args != null && args[0] instanceof String
                ? ((String) args[0]).trim().toLowerCase().replaceAll("\\s+work\\z", "") : "";
            if (end.matches("commit|rollback")) {
                Connection c = connectionOf(target);
                List<String> tables = new ArrayList<>(end.equals("commit") ? dropped : created);
                if (end.equals("rollback")) {
                    c.rollback();
                    java.util.Collections.reverse(tables);
                }
                created.clear();
                dropped.clear();
                try (Statement s = c.createStatement()) {
                    for (String t : tables)
                        s.execute("DROP TABLE " + t + " CASCADE");
                } catch (SQLException e) {
                    throw error(e);
                }
            }
            String create = null;
            boolean ignore = false;
            if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(m.getName())) {
                if (((String) args[0]).contains("(+)"))
                    args[0] = outerJoins((String) args[0], connectionOf(target));
                if (DROP_INDEX.matcher((String) args[0]).find())
                    args[0] = dropIndex((String) args[0], connectionOf(target));
                if (Catalog.VIEW.matcher((String) args[0]).find())
                    args[0] = Catalog.views((String) args[0], connectionOf(target));
                if (CATALOG_SESSIONS.matcher((String) args[0]).find())
                    args[0] = ownSessions((String) args[0], connectionOf(target));
                if (DBPARAMETERS.matcher((String) args[0]).find())
                    args[0] = dbParameters((String) args[0], connectionOf(target));
                if (m.getName().equals("prepareCall") && SELECT_INTO.matcher((String) args[0]).find())
                    return selectInto((Connection) target, (String) args[0]);
                if (PUBLIC_SYNONYM.matcher((String) args[0]).find())
                    args[0] = publicSynonym((String) args[0], connectionOf(target));
                // INSERT ... IGNORE DUPLICATES: a row whose key is there already is left out
                // (oltptest.sqlmanager.QueryRewrite_Test)
                ignore = IGNORE_DUPLICATES.matcher((String) args[0]).find();
                if (ignore)
                    args[0] = IGNORE_DUPLICATES.matcher((String) args[0]).replaceFirst("");
                // with autocommit off a table created is noted; a DROP TABLE of a table created in
                // the transaction runs, of another it is kept (the table must be there), and runs
                // before a CREATE TABLE of its name
                java.util.regex.Matcher ddl = TABLE_DDL.matcher((String) args[0]);
                if (m.getName().startsWith("execute") && ddl.find() && !((Statement) target).getConnection().getAutoCommit()) {
                    String table = ddl.group(2);
                    java.util.function.Predicate<String> same = t -> t.replaceAll("^.*\\.|\"", "").equalsIgnoreCase(table.replaceAll("^.*\\.|\"", ""));
                    try (Statement s = ((Statement) target).getConnection().createStatement()) {
                        if (ddl.group(1).equalsIgnoreCase("CREATE")) {
                            create = table;
                            if (dropped.removeIf(same))
                                s.execute("DROP TABLE " + table + " CASCADE");
                        } else if (!created.removeIf(same)) {
                            s.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0").close();
                            dropped.add(table);
                            return m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == long.class ? (Object) 0L : (Object) 0;
                        }
                    } catch (SQLException e) {
                        throw error(e);
                    }
                }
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
                if (create != null)
                    created.add(create);
                if (r instanceof ResultSet)
                    r = fixedResults((ResultSet) r);
                if (target instanceof Statement && r instanceof ResultSet)
                    current[0] = (ResultSet) r;
                Class<?> t = m.getReturnType();
                if (t == Statement.class || t == PreparedStatement.class || t == CallableStatement.class || t == java.sql.DatabaseMetaData.class)
                    return wrap(r, t, created, dropped);
                // the server's version text, with the kernel version the DBM stand-in reports
                // (TP2's EasyTpBenchmark reads it)
                if (m.getName().equals("getDatabaseProductVersion"))
                    return "Kernel    " + com.sap.dbtech.powertoys.DBM.kernelVersion() + "    Build " + com.sap.dbtech.powertoys.DBM.kernelBuild();
                return r;
            } catch (InvocationTargetException e) {
                // HSQLDB now and then fails compiling a statement while another session changes
                // the schema (general error): it is compiled once more (the index and view
                // threads of oltptest.optimizer.MultiTableRandom)
                if (m.getName().startsWith("prepare") && e.getCause() instanceof SQLException
                        && ((SQLException) e.getCause()).getErrorCode() == -458) {
                    try {
                        return wrap(m.invoke(target, args), m.getReturnType(), created, dropped);
                    } catch (InvocationTargetException again) {
                        e = again;
                    }
                }
                // executeBatch() of an empty batch: the server's driver returns no counts, HSQLDB
                // an error (oltptest.optimizer.SingleTableV73/V74)
                if (m.getName().equals("executeBatch") && e.getCause() instanceof SQLException
                        && ((SQLException) e.getCause()).getErrorCode() == -1256)
                    return new int[0];
                if (ignore && e.getCause() instanceof SQLException && ((SQLException) e.getCause()).getErrorCode() == -104)
                    return m.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                // a statement that HSQLDB fails with its general error but compiles with more stack
                // has exhausted its thread's stack: the server's kernel stack overflow
                // (sqltest.dynamic.StackOverflow*)
                if (e.getCause() instanceof SQLException && ((SQLException) e.getCause()).getErrorCode() == -458 && SQL_METHODS.contains(m.getName())
                        && stackExhausted(connectionOf(target), (String) args[0]))
                    throw error((SQLException) e.getCause(), -918);
                if (e.getCause() instanceof SQLException)
                    throw error((SQLException) e.getCause());
                throw e.getCause();
            }
        });
    }

    /** The connection of a wrapped connection or statement. */
    private static Connection connectionOf(Object target) throws SQLException {
        return target instanceof Connection ? (Connection) target : ((Statement) target).getConnection();
    }

    /**
     * Whether sql, which HSQLDB failed with its general error, compiles on a thread with a stack of
     * 256 MB.
     */
    private static boolean stackExhausted(Connection c, String sql) throws InterruptedException {
        boolean[] compiles = new boolean[1];
        Thread t = new Thread(null, () -> {
            try (PreparedStatement p = c.prepareStatement(sql)) {
                compiles[0] = true;
            } catch (SQLException | RuntimeException | StackOverflowError e) {
                // fails with more stack too: another error
            }
        }, "stack check", 256L << 20);
        t.start();
        t.join();
        return compiles[0];
    }

    /**
     * A result set whose metadata gives HSQLDB's BIGINT columns as DECIMAL: the server has no
     * BIGINT, its integer arithmetic and counts are FIXED (oltptest.multiversion.MVSimple1
     * compares s1_int + 1 with an INT column).
     */
    private static ResultSet fixedResults(ResultSet rs) {
        return (ResultSet) Proxy.newProxyInstance(DriverSapDB.class.getClassLoader(), new Class<?>[]{ResultSet.class}, (proxy, m, args) -> {
            try {
                Object r = m.invoke(rs, args);
                if (!(r instanceof java.sql.ResultSetMetaData))
                    return r;
                java.sql.ResultSetMetaData md = (java.sql.ResultSetMetaData) r;
                return Proxy.newProxyInstance(DriverSapDB.class.getClassLoader(), new Class<?>[]{java.sql.ResultSetMetaData.class}, (p, mm, a) -> {
                    try {
                        Object v = mm.invoke(md, a);
                        if (mm.getName().equals("getColumnType") && Integer.valueOf(java.sql.Types.BIGINT).equals(v))
                            return java.sql.Types.DECIMAL;
                        if (mm.getName().equals("getColumnTypeName") && "BIGINT".equals(v))
                            return "DECIMAL";
                        return v;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof SQLException ? error((SQLException) e.getCause()) : e.getCause();
            }
        });
    }

    /** HSQLDB's error as the server's, with the server's code where ERRORS names one. */
    private static DatabaseException error(SQLException e) {
        int code = e.getErrorCode();
        for (int[] row : ERRORS)
            if (row[0] == code)
                code = row[1];
        return error(e, code);
    }

    /** HSQLDB's error as the server's error code. */
    private static DatabaseException error(SQLException e, int code) {
        DatabaseException de = new DatabaseException("[" + code + "] " + e.getMessage(), e.getSQLState(), code);
        de.initCause(e);
        return de;
    }

    /**
     * A connection of HSQLDB, one logon at a time: HSQLDB checks the passwords of a database with
     * one digest for all its sessions, which logons at the same time spoil (now and then a logon of
     * the threads of oltptest.subtransaction.SubTransactionTest was refused).
     */
    private static synchronized Connection connection(String url, Properties credentials) throws SQLException {
        return JDBCDriver.getConnection(url, credentials);
    }

    /** The digest of a password as HSQLDB keeps it, made here for the same reason (CREATE USER). */
    private static String digest(String password) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                .digest(password.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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

    /** INSERT INTO t SET c = v, ...: INSERT INTO t (c, ...) VALUES (v, ...); commas only in quoted values. */
    private static String insertSet(String insert, String sets) {
        List<String> columns = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (String set : sets.split(",(?=(?:[^']*'[^']*')*[^']*\\z)")) {
            columns.add(set.substring(0, set.indexOf('=')).trim());
            values.add(set.substring(set.indexOf('=') + 1).trim());
        }
        return insert + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", values) + ")";
    }
}
