package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
    Collection of static functions used in other classes,
    e.g. "fill in" aka string replacement
    ("<schema>...<oldtable>..." -> mapping array) and
    joinAsLiterals(Collection).
*/
public class Util {
    /**
     * This logger is shared by all classes. While it is null, sql() logs nothing.
     */
    static TestCase logger = null;

    /** not for object creation */
    private Util () {}

    /** static setter, so all classes have access to the logger */
    static void setLogger(TestCase newLogger) {
        logger = newLogger;
    }

    /** splits a comma delimited list into a collection. */
    public static List split(String input) {
        return split(input, ',');
    }

    /** splits a delimited list into a collection. */
    public static List split(String input, char delimiter) {
        // The result has one more element than there are delimiters, and elements are untrimmed:
        // "a,,b" gives "a","","b", and "" gives one empty string. A null input throws
        // NullPointerException.
        ArrayList result = new ArrayList();
        int pos = 0;
        int delimPos;
        while (true) {
            delimPos = input.indexOf(delimiter, pos);
            if (delimPos == -1) break;
            String nextval = input.substring(pos, delimPos);
            result.add(nextval);
            pos = delimPos + 1;
        };
        final String nextval = input.substring(pos);
        result.add(nextval);
        return result;
    }

    /** joins the elements of a collection, separated by the delimiter. */
    public static String join(Collection coll, String realDelimiter) {
        // Elements must be Strings. An empty collection gives "".
        String delimiter = "";
        StringBuffer result = new StringBuffer();
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            result.append(delimiter);
            result.append((String) iter.next());
            delimiter = realDelimiter;
        }
        return result.toString();
    }

    /** joins the elements of a collection, separated by spaces. */
    public static String join(Collection coll) {
        return join(coll, " ");
    }

    /** joins the elements, formating them as literals, i.e. framing
        them with single quotes '. */
    public static String joinAsLiterals(Collection coll) {
        // Values are framed as they are: {"a","b"} gives "'a', 'b'". An empty collection gives "".
        String delimiter = "";
        StringBuffer result = new StringBuffer();
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            result.append(delimiter);
            result.append("'");
            result.append((String) iter.next());
            result.append("'");
            delimiter = ", ";
        }
        return result.toString();
    }

    /** take a template and a mapping and fill the first occurrence
        of each <vbl1>, <vbl2> ... with its value.
        Example:
        String template = "create table <vbl1> ( <vbl2> ..." ;
        String[][] mapping = new String[][] {
            {"vbl1", "\"MEGA\".\"TABLES\""},
            {"vbl2", "table_name varchar(150)"}};
        String sqlSkel = Util.fillIn(template, mapping);
    */
    public static String fillIn(String template, String[][] mapping) {
        // Only the first occurrence of each placeholder is replaced. Mappings apply in order, so a
        // value containing a later placeholder is itself filled. "<t> <t>" with {"t","X"} gives "X
        // <t>". Placeholders without a match are skipped.
        String result = template;
        for (int i = 0; i < mapping.length; i++) {
            final String search = "<"+mapping[i][0]+">";
            final String replace = mapping[i][1];
            int pos = result.indexOf(search);
            if (pos >= 0) {
                final int matchlen = search.length();
                result = result.substring(0, pos) + replace
                    + result.substring(pos + matchlen);
            }
        }
        return result;
    }

    /** static handler of sql commands. All commands go through it,
        and it logs the sql statement or error if a logger is set.
        @return Statement.execute()?statement.getResultSet():null */
    static ResultSet sql(Connection session, String sqlString)
            throws SQLException  {
        return sql(session, sqlString, 0);
    }

    /** static handler of sql commands. All commands go through it,
        and it logs the sql statement or error if a logger is set.
        An error with the code allowedRC is ignored.
        @return Statement.execute()?statement.getResultSet():null */
    static ResultSet sql (Connection session, String sqlString, int allowedRC)
            throws SQLException  {
        /** result of the execute */
        ResultSet result = null;

        /** statement object for executing the command */
        Statement stmt = session.createStatement();

        // The statement is left open only when a ResultSet is returned, because that ResultSet is
        // closed together with its statement.
        try {
            if (logger != null) {
                logger.addMessage("SQL", 'I', sqlString);
                System.out.println("SQL:"+sqlString);
            }
            boolean hasCursor = stmt.execute(sqlString);
            if (hasCursor) result = stmt.getResultSet();
            else stmt.close();
            return result;
        }
        catch (SQLException sqlExc) {
            stmt.close();
            // An error with code allowedRC is swallowed and yields null. The two-argument form
            // passes 0, so an exception with error code 0 is swallowed too.
            if (sqlExc.getErrorCode() ==  allowedRC) {
                if (logger != null) {
                    logger.addMessage("SQL Error", 'I', sqlExc.toString()+" (ignored)");
                    System.out.println("SQL Error: "+sqlExc.getMessage()+" (ignored)");
                }
            }
            else {
                if (logger != null) {
                    logger.addMessage("SQL Error", 'I', sqlExc.toString());
                    System.out.println("SQL Error: "+sqlExc.getMessage());
                }
                throw sqlExc;
            }
        }
        // This is reached only for an ignored error. Callers that read the result, such as select,
        // need a command that returns a cursor.
        return null;
    }

    /** runs a query and returns its result as a list of comma
        delimited columns, sorted. */
    static List select(Connection session, String sqlCmd) throws SQLException {
        return select(session, sqlCmd, false);
    }

    /** runs a query and returns its result as a list of comma
        delimited columns, sorted. Optionally returns the column headers
        as the first line. */
    static List select(
        Connection session, String sqlCmd, boolean addColumnHeaders)
            throws SQLException {
        // sqlCmd must return a cursor. For a non-query, sql returns null and getMetaData throws
        // NullPointerException.
        ResultSet cursor = sql(session, sqlCmd);
        ResultSetMetaData description = cursor.getMetaData();
        final int fieldCount = description.getColumnCount();
        ArrayList result = new ArrayList();
        while (cursor.next()) {
            ArrayList fields = new ArrayList();
            for (int i = 1; i <= fieldCount; i++) {
                switch (description.getColumnType(i)) {
                // BINARY values become hex text so that rows compare as strings. A SQL NULL is
                // appended as the text "null".
                case java.sql.Types.BINARY :
                    fields.add(toHexString(cursor.getBytes(i)));
                    break;
                default:
                    fields.add(cursor.getString(i));
                }
            }
            result.add(join(fields, ","));
        }
        // Sorting makes comparisons independent of database row order. The header is inserted
        // afterwards so it stays first.
        Collections.sort(result);
        if (addColumnHeaders) {
            ArrayList colnames = new ArrayList();
            for (int i = 1; i <= fieldCount; i++) {
                colnames.add(description.getColumnLabel(i));
            }
            String headerline = join(colnames, ",");
            result.add(0, headerline);
        }
        cursor.getStatement().close();
        return result;
    }

    /** prints the optional comment, then the column headers and
        the numbered rows of the result of sqlCmd.
        Call object.showActual after a failed compare, like this:
        if ((diff = object.simpleCompare(session)) != null)
           object.showActual(session);
    */
    static void showActual(Connection session,
        String comment, String sqlCmd) throws SQLException {
        boolean addColumnHeaders = true;
        if (comment != null) System.out.println(comment);
        Iterator actualOutput
            = Util.select(session, sqlCmd, addColumnHeaders).iterator();
        // The header line is always present, so this next() succeeds even for an empty result.
        if (addColumnHeaders) System.out.println("H:"+actualOutput.next());
        int index = 0;
        while (actualOutput.hasNext()) {
            index++;
            System.out.println(""+index+": "+actualOutput.next());
        }
	}

	static void showActual(Connection session, String sqlCmd)
				   throws SQLException {
		showActual(session, null, sqlCmd);
    }

    /** explain the SQLCmd and return its result as a list of comma
        delimited columns, starting at the first row with the query
        rewrite strategy; an empty list if that strategy does not
        appear in the explain plan. */
    static List explainQueryRewrite(Connection session, String sqlCmd)
						throws SQLException {
        sqlCmd = "EXPLAIN "+sqlCmd;
        ResultSet cursor = sql(session, sqlCmd);
        ResultSetMetaData description = cursor.getMetaData();
        final int fieldCount = description.getColumnCount();
        ArrayList result = new ArrayList();
        boolean queryRewriteFound = false;
        // Rows before the first one whose STRATEGY starts with QUERYREWRITE are skipped. The
        // do-while starts with that row, which is already current.
        while (!queryRewriteFound && cursor.next()) {
            String strategy = cursor.getString("STRATEGY");
            if (strategy.startsWith("QUERYREWRITE")) {
                queryRewriteFound = true;
            }
        }
        if (!queryRewriteFound) {
            cursor.getStatement().close();
            return result;
        }

        /** assumes this column index in the explain cursor */
        int tablenameIndex = 2;
        do {
            ArrayList fields = new ArrayList();
            for (int i = 1; i <= fieldCount; i++) {
                if (i == tablenameIndex) fields.add("CURSORNAME");
                else {
                    switch (description.getColumnType(i)) {
                    case java.sql.Types.BINARY :
                        fields.add(toHexString(cursor.getBytes(i)));
                        break;
                    default:
                        fields.add(cursor.getString(i));
                    }
                }
            }
            // Unlike select, explain rows are not sorted, so their order is part of the
            // comparison.
            result.add(join(fields, ","));
        } while (cursor.next());
        cursor.getStatement().close();
        return result;
	}

    /** select the non lob columns for the given table. Useful
        for export.
        Returns the column names joined with ", ". */
    static String tableColumnsMinusLobs(Connection session, String tablename)
						throws SQLException {
        // quotes are doubled, since the name goes into string literals
        final String literal = tablename == null ? null : tablename.replace("'", "''");
        // Each row is one column of the form "TABLENAME.COLUMNNAME", so "TABLES" gives e.g.
        // "TABLES.A, TABLES.B". A null tablename is inserted as the text null.
        List cursor = select(session, "select '"+literal+".'"
                       +" || COLUMNNAME from COLUMNS"
                       +" where tablename = '"+literal+"'"
                       +" and Datatype not in "
                       +" ('LOB', 'LONG')");
        return join(cursor, ", ");
	}

	/** returns the simple name of the class of the
		object excluding the package, or "(null)" for
		a null reference */
	static String simpleClass(Object obj) {
		if (obj == null) return "(null)";
		String className = obj.getClass().getName();
		int dotindex = className.lastIndexOf('.');
		// dotindex > 0 leaves a name with no package unchanged. A nested class keeps
		// "Outer$Inner".
		if (dotindex > 0) className = className.substring(dotindex + 1);
		return className;
	}

	/** returns a byte array in a compact hex format. */
	public static String toHexString (byte[] b) {
		if (b == null) return "null";
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Masking avoids sign extension of negative bytes: -1 gives "ff", and 10 gives "0a".
			sb.append(hexChar [(b [i] & 0xf0) >>> 4]);
			sb.append(hexChar [b [i] & 0x0f]);
		}
		return sb.toString();
	}

	/** Lookup table for toHexString. */
	static char[] hexChar = {
		'0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' ,
		'8' , '9' , 'a' , 'b' , 'c' , 'd' , 'e' , 'f'
	};

    public static void main (String[] args)
    throws java.lang.ClassNotFoundException, SQLException  {
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        Connection session = DriverManager.getConnection("jdbc:sapdb:READ77", "DBA", "DBA");
        session.setAutoCommit(false);

        final String columns = tableColumnsMinusLobs(session, "TABLES");
        System.out.println("*** "+columns);
	}
}
