package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Handles the detailed TP2 results over a set of single results.
 */
public class DetailedResultsGroup {
	
	private String staticWherePart = null;
	private SortedSet results = null;
	
	/**
	 * Constructor with where part.
	 * @param staticWherePart part where the set of results could be cut for needed ones
	 */
	public DetailedResultsGroup(String staticWherePart){
		this.staticWherePart = staticWherePart;
	}
	
	/**
	 * retrieves the detailed results from the database and stores them in a set
	 * 
	 * @throws SQLException
	 */
	public void retrieve() throws SQLException {

		results = new TreeSet();
		Statement stmt = StorableObject.getConnection().createStatement();
		try {
		String query = new StringBuffer("SELECT def.id \n" +
										" FROM \n" +
										"users,\n" +
										"tp2_definitions def,\n" +
										"tp2_results res,\n" +
										"servernodes nodes,\n" +
										"dbdescriptions dbdesc,\n" +
										"sessions sess,\n" +
										"tp2_sessions_results lnk \n" +
										" WHERE \n" +
										" def.id=lnk.def_id \n" +
										" AND def.id=res.def_id\n" +
										" AND lnk.session_id=sess.id\n" +
										" AND def.dbdescription_id=dbdesc.id\n" +
										" AND def.servernode_id=nodes.id\n" +
										" AND users.id=sess.user_id\n" +
										" AND \n").append(staticWherePart).toString();
		ResultSet RS = stmt.executeQuery(query);

		while (RS.next()) {
			Tp2Result result = Tp2Result.loadTp2Result(RS.getInt("id"));
			results.add(result);
		}
		} finally {
			stmt.close();
		}
	}
	
	/**
	 * get results from object.
	 * @return Returns the results.
	 */
	public SortedSet getResults() {
		return results;
	}
}
