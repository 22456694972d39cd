package com.sap.sapdb.megatenant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/** 
A query which may potentialy go through query rewrite.
*/
public class TestQuery extends Relation {
    String sqlCmd;
	List expectedExplain;

    public TestQuery(String cmd) {
		// Without a name, displayName returns null, and showActual prints only the SQL text.
		this(null, cmd);
    }

    public TestQuery(String name, String cmd) {
		super(name);
        sqlCmd = cmd;
    }

    String displayName() {
		if (name == null) return null;
        return "TestQuery "+name;
    }

    void init(Connection session) throws SQLException  {
		// The current rows and the query rewrite explain become the expectation. Nothing is
		// created, so drop has nothing to do.
		expectedOutput = Util.select(session, sqlCmd);
		expectedExplain = Util.explainQueryRewrite(session, sqlCmd);
	}

    void drop(Connection session) throws SQLException  {
	}

	/** returns a comment on the difference, or null
		for equality */
    String simpleCompare(Connection session) throws SQLException {
		// The explain is compared only when the rows match. SQL errors become the returned
		// difference text, so a failing query is reported rather than thrown.
		try {
            List actualOutput = Util.select(session, sqlCmd);
            String result = compare(expectedOutput, actualOutput);
			if (result == null) {
	            actualOutput = Util.explainQueryRewrite(session, sqlCmd);
				result = compare(expectedExplain, actualOutput);
			}
			return result;
		}
        catch (SQLException sqlExc) { return sqlExc.toString(); }
	}

	/** for debugging, shows the result from displaying the
		relation. Call this after a failed compare, like this:
        if ((diff = object.simpleCompare(session)) != null)
           object.showActual(session);
	*/
    void showActual(Connection session) throws SQLException {
		String comment = "";
		if (name != null) comment += displayName() + ": ";
        comment += sqlCmd;
		Util.showActual(session, comment, sqlCmd);
	}
}
