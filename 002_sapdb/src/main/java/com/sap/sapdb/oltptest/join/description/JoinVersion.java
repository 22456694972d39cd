package com.sap.sapdb.oltptest.join.description;

import com.sap.sapdb.oltptest.join.ParameterIterator;
import com.sap.sapdb.oltptest.join.simplejdbc.Connection;

import java.sql.SQLException;

/**
 * For each test iteration for a join chain the underlying database version is 
 * set to new or old join processing.
 */
public class JoinVersion extends ParameterIterator {
	private boolean useNewJoin=false;
	
	/**
	 * Each cycle yields exactly two settings: old join after resetFor(), then new join after the
	 * first nextFor(). The second nextFor() returns false.
	 */
	public boolean resetFor(JoinQuery join, Connection session) throws SQLException {
		useNewJoin=false;
		join.setNewJoin(false, session);
		return true;
	}
	
	public boolean nextFor(JoinQuery join, Connection session) throws SQLException {
		if (useNewJoin)
			return false;
		useNewJoin=true;
		join.setNewJoin(true, session);
		return true;
	}
	
	public String dumpString() {
		return "JoinVersion: "+(useNewJoin?"NEW":"OLD");
	}
}
