package com.sap.sapdb.megatenant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/** 
A view or rather a select statement to be treated as a view.
The view is created when needed and rolled back to a savepoint
afterwards again.
*/
public class TestView extends Relation {
    String viewDefinition;

    public TestView(String name, String def) {
		super(name);
		viewDefinition = def;
    }

    String displayName() { return "TestView "+name; }

    void init(Connection session) throws SQLException  {
		// The view exists only until the rollback, so nothing persists and drop has nothing to do.
		// The name must be free in the current schema.
		Savepoint sp = session.setSavepoint();
		Util.sql(session, "create view " + name + " as "+viewDefinition);
		expectedOutput = Util.select(session, "select * from "+name);
		session.rollback(sp);
	}

    void drop(Connection session) throws SQLException  {
	}

	/** returns a comment on the difference, or null
		for equality */
    String simpleCompare(Connection session) throws SQLException {
		Savepoint sp = session.setSavepoint();
		try {
            // The rollback in finally removes the view even when create or select fails. The error
            // text is returned as the difference.
            Util.sql(session,
					 "create view " + name + " as "+viewDefinition);
            List actualOutput = Util.select(session, "select * from "+name);
            return compare(expectedOutput, actualOutput);
		}
        catch (SQLException sqlExc) { return sqlExc.toString(); }
		finally { session.rollback(sp); }
	}

	/** for debugging, shows the result from displaying the
		relation. Call this after a failed compare, like this:
        if ((diff = object.simpleCompare(session)) != null)
           object.showActual(session);
	*/
    void showActual(Connection session) throws SQLException {
		Savepoint sp = session.setSavepoint();
		// Unlike simpleCompare, SQL errors propagate here. The view is still rolled back.
		try {
            Util.sql(session, "create view " + name + " as "+viewDefinition);
			Util.showActual(session, name, "select * from "+name);
		}
		finally { session.rollback(sp); }
	}
}
