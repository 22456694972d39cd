package com.sap.sapdb.megatenant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/** 
Base class which can be used to describe a view <name>,
created or replaced on init rather than with each comparison.
*/
public class View extends Relation {
    String definition;
	List expectedExplain;

    /** select * from <name> */
	String select;

    public View(String name, String def) {
		super(name);
		definition = def;
		// The select text is fixed here from the name given at construction.
		select = "select * from "+name;
    }

    String displayName() { return "View "+name; }

    void init(Connection session) throws SQLException  {
		// OR REPLACE lets init run again over an existing view. Unlike TestView, the view stays
		// until drop.
		Util.sql(session, "CREATE OR REPLACE VIEW "+name+" AS "+definition);
		expectedOutput = Util.select(session, select);
		expectedExplain = Util.explainQueryRewrite(session, select);
	}

	/** drops view name. */
    void drop(Connection session) throws SQLException  {
		Util.sql(session, "DROP VIEW "+name, -4004); // ignore err unknown
	}

	/** returns a comment on the difference, or null
		for equality */
    String simpleCompare(Connection session) throws SQLException {
		// The explain is compared only when the rows match. Unlike TestQuery, SQL errors propagate
		// to the caller.
		List actualOutput = Util.select(session, select);
		String result = compare(expectedOutput, actualOutput);
        if (result == null) {
			actualOutput = Util.explainQueryRewrite(session, select);
			result = compare(expectedExplain, actualOutput);
		}
		return result;
	}

	/** for debugging, shows the result from displaying the
		relation. Call this after a failed compare, like this:
        if ((diff = object.simpleCompare(session)) != null)
           object.showActual(session);
	*/
    void showActual(Connection session) throws SQLException {
		Util.showActual(session, displayName(), "SELECT * from "+name );
	}
}
