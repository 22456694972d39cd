package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.MaxcpuWp;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.ShortBuild;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.Version;
import com.sap.sapdb.benchmark.common.where.FilteredView;
import com.sap.sapdb.benchmark.common.where.WhereException;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.AverageResult;
import com.sap.sapdb.benchmark.tp2.common.StructuredResults;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Handles the average TP2 results over a set of single results.
 */
public class AverageSetGroup extends FilteredView {
	
	private StructuredResults sResults = null;	
	private DBDescComparator dbDescComparator = null;
	private boolean paramCompar;
	
	public AverageSetGroup(ServerNode serverNode, int viewType, boolean paramCompar){
		sResults = new StructuredResults(serverNode, viewType);
		this.paramCompar = paramCompar;		
	}
		
	/**
	 * get the prepared Statement for this result set.
	 * 
	 * @return The whole SQL-statement
	 */
	public String getPreparedQuery() throws WhereException {
		
		StringBuffer res = new StringBuffer("");
		res.append("SELECT \n").
			append("def.usercount AS user_count,\n").	// group by
			append("def.user_type AS user_type,\n").	// group by
			append("def.test_time AS test_time, \n").
			append("dbdesc.major AS major,\n").			// group by
			append("dbdesc.minor AS minor,\n").			// group by
			append("dbdesc.correction_level AS correction_level,\n").	// group by
			append("dbdesc.maxcpu AS maxcpu,\n").		// group by, needed for methods MaxcpuWp...
			append("AVG(res.tps) AS Tps_avg,\n").
			append("(STDDEV(res.tps)*100)/AVG(res.tps) AS tps_dev,\n").
			append("COUNT(res.def_id) AS test_count,\n").
			append("SUM(res.errors) AS error_count,\n");
		if (sResults.isDBDescView()) {
			res.append("dbdesc.build AS build,\n").	// group by
				append("dbdesc.id AS dbdesc_id,\n").
				append("dbdesc.dbparameters_id AS dbparameters_id");
		} else if (sResults.isShortBuildView()) {
			res.append(ShortBuild.extractShortBuildField("dbdesc")+" AS short_build\n"); // group by
		}			

		res.append(" FROM \n").
			append("sessions sess,\n").
			append("users,\n").
			append("servernodes nodes,\n").
			append("dbdescriptions dbdesc,\n").
			append("tp2_definitions def,\n").
			append("tp2_results res,\n").
			append("tp2_sessions_results lnk\n").
			append(" WHERE \n").
			append(" lnk.session_id = sess.id\n").
			append(" AND lnk.def_id = def.id\n").
			append(" AND sess.user_id = users.id\n").
			append(" AND dbdesc.id = def.dbdescription_id\n").
			append(" AND nodes.id = def.servernode_id\n"). /* this server node */
			append(" AND res.def_id = def.id \n").
			append(" AND ").append(getPreparedWherePart()).append("\n");
	
		if (sResults.isDBDescView()) {
			res.append(" GROUP BY dbdesc.id, def.user_type, def.test_time, def.usercount,\n" +
					   "dbdesc.major,dbdesc.minor,dbdesc.correction_level,dbdesc.build,\n" +
					   "dbdesc.dbparameters_id,dbdesc.maxcpu");
		} else if (sResults.isShortBuildView()) {
			res.append(" GROUP BY def.user_type, def.test_time, def.usercount,\n" +
					   "dbdesc.major,dbdesc.minor,dbdesc.correction_level,\n" +
					   ShortBuild.extractShortBuildField("dbdesc") + ",dbdesc.maxcpu");
		}
		
		return res.toString();
	}

	/**
	 * handles another row of the resultSet in the case
	 * that when the composed object will be shown in the 
	 * databaseDescription view
	 * @throws SQLException 
	 * @throws Tp2Exception 
	 */
	private void handleNextForDbDescView() throws SQLException, Tp2Exception {
		ResultSet RS = executeQuery();
		try {
		while (RS.next()) {		
			DBDescription currDd = new DBDescription(RS.getInt("dbdesc_id"), RS.getInt("major"), RS.getInt("minor"),
													 RS.getInt("correction_level"), RS.getString("build"),
													 RS.getInt("dbparameters_id"), RS.getInt("maxcpu"));
									
			AccessType currAt = new AccessType(RS.getString("user_type"));
			AverageResult ar = new AverageResult(RS.getInt("user_count"), RS.getFloat("tps_avg"),
												 RS.getFloat("tps_dev"), RS.getInt("test_count"),
												 RS.getTimestamp("test_time"), RS.getInt("error_count"),
											     new StringBuffer(String.valueOf(getCurrentFilterInstance().getAsStaticWherePart())).append(" AND ")
											     				  .append(currDd.getAsStaticWherePart("dbdesc")).append(" AND ")
                                                                  .append(currAt.getAsStaticWherePart("def")).append(" AND ")
                                                                  .append("def").append(".usercount=")
                                                                  .append(RS.getInt("user_count")).append(" ").toString());

			sResults.handleNextForDbDescView(currDd, currAt, ar);
			
			// add the current Db Desc to the Db Desc comparator
			if (paramCompar) {
				dbDescComparator.addDBDescription(currDd);
			}
		}
		} finally {
			RS.close();
		}
	}
	
	/**
	 * handles another row of the resultSet in the case
	 * that when the composed object will be shown in the 
	 * shortBuild view
	 * @throws SQLException 
	 * @throws Tp2Exception 
	 */
	private void handleNextForShortBuildView() throws SQLException, Tp2Exception {
		ResultSet RS = executeQuery();
		try {
		while (RS.next()) {
			ShortBuild sb = new ShortBuild(new Version(RS.getInt("major"), RS.getInt("minor"),
									  				   RS.getInt("correction_level")),
										   RS.getString("short_build"));
			
			MaxcpuWp maxcpu = new MaxcpuWp(RS.getInt("maxcpu"));
			
			AccessType currAt = new AccessType(RS.getString("user_type"));
			AverageResult ar = new AverageResult(RS.getInt("user_count"), RS.getFloat("tps_avg"),
												 RS.getFloat("tps_dev"), RS.getInt("test_count"),
												 RS.getTimestamp("test_time"), RS.getInt("error_count"),
											     new StringBuffer(String.valueOf(getCurrentFilterInstance().getAsStaticWherePart())).append(" AND ")
											     				  .append(sb.getAsStaticWherePart("dbdesc")).append(" AND ")
											     				  .append(maxcpu.getAsStaticWherePart("dbdesc")).append(" AND ")
                                                                  .append(currAt.getAsStaticWherePart("def")).append(" AND ")
                                                                  .append("def").append(".usercount=")
                                                                  .append(RS.getInt("user_count")).append(" ").toString());

			sResults.handleNextForShortBuildView(sb, maxcpu, currAt, ar);
		}
		} finally {
			RS.close();
		}
	}
		
	/**
	 * With a special call to super class of creating a query, a resultSet will be retrieved from the database.
	 * In the next step, the composed objects will be worked out.
	 * After all, information about the objects will be collected for spanning rows and columns.
	 * 
	 * @throws SQLException
	 * @throws Tp2Exception
	 * @throws WhereException
	 */
	public void retrieve() throws SQLException, Tp2Exception, WhereException {

		// establish statement
		prepare( StorableObject.getConnection() );
		
		if (sResults.isDBDescView()) {
			if (paramCompar) {
				dbDescComparator = new DBDescComparator();
			}

			while (next()) {
				handleNextForDbDescView();
			}

			sResults.initSpansForDbDescView();

		} else if (sResults.isShortBuildView()) {
			while (next()) {
				handleNextForShortBuildView();
			}

			sResults.initSpansForShortBuildView();
		}
	}
	
	/**
	 * Returns the AccessTypes, the average results were grouped by.
	 * @return SortedSet of AccessTypes
	 */	
	public SortedSet getAccessTypes() {
		return sResults.getAccessTypes();
	}

	/**
	 * @return Returns the BuildsSpans.
	 */
	public SortedMap getBuildsSpans() {
		return sResults.getBuildsSpans();
	}

	/**
	 * @return Returns the dbDescsView.
	 */
	public SortedMap getDbDescsView() {
		return sResults.getDbDescsView();
	}

	/**
	 * @return Returns the VersionsSpans.
	 */
	public SortedMap getVersionsSpans() {
		return sResults.getVersionsSpans();
	}
	
	/**
	 * @return Returns the ShortBuildsSpans.
	 */
	public SortedMap getShortBuildsSpans() {
		return sResults.getShortBuildsSpans();
	}
	
	/**
	 * @return Returns the ShortBuildsView.
	 */
	public SortedMap getShortBuildsView() {
		return sResults.getShortBuildsView();
	}

    /**
     * @return Returns the user count list.
     */
	public SortedSet getUserCountList() {
		return sResults.getUserCountList();
	}
		
	/**
	 * @return Returns the testCount.
	 */
	public int getTestCount() {
		return sResults.getTestCount();
	}
	
	/**
	 * @return Returns the viewType.
	 */
	public int getViewType() {
		return sResults.getViewType();
	}
	

	/**
	 * @return Returns the ServerNode.
	 */
	public ServerNode getServerNode() {
		return sResults.getServerNode();
	}
	
	/**
	 * @return Returns the comparator of database descriptions.
	 */
	public DBDescComparator getDbDescComparator() {
		return dbDescComparator;
	}

}
