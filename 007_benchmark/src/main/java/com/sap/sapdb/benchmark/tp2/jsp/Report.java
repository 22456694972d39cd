package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.MaxcpuWp;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.ShortBuild;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.Version;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A class to provide facility functionnalities to get basic 
 * results sets for reports on the reference sessions.  
 * The queries are kept as prepared statements.
 */
public class Report {

  public static final String REFERENCE_USER = "Reference";

	private PreparedStatement bestValuesForVersionMaxcpuAndHost = null;
	private PreparedStatement referenceHosts = null;
	private PreparedStatement referenceVersionsForHost = null;
	

	/**
	 * Creates a report using the default connection
	 */
	public Report() throws SQLException {
		super();
		initSQL(StorableObject.getConnection());
	}

	/**
	 * Initializes all wanted prepared statements
	 */
	private void initSQL(java.sql.Connection conn) throws SQLException {
		/*
		 * To get the list of sessions involved in this reference
		 */
		java.sql.ResultSet RS=null;
		StringBuffer sessIdList = null;
		java.sql.Statement stmt = conn.createStatement();
		// Collects the ids of every session owned by the reference user, and all three queries
		// below are limited to these sessions. The ids are read once here, so sessions added later
		// are not seen by this Report.
		RS = stmt.executeQuery("SELECT sess.id FROM sessions sess,users WHERE users.name='"+REFERENCE_USER+"' AND users.id=sess.user_id");
		while (RS.next()) {
			// Joins the ids with commas and no leading comma, e.g. ids 3, 7 and 9 give "3,7,9". If
			// the reference user has no session, the list is set to NULL below so the queries
			// match no session.
			if (sessIdList == null)
				sessIdList = new StringBuffer("");
			else
				sessIdList.append(',');
			sessIdList.append(RS.getInt("id"));
		}
		RS.close();
		stmt.close();
		if (sessIdList == null)
			sessIdList = new StringBuffer("NULL");
		
		// Parameters are bound in the order of the where parts (server node, then version, then
		// maxcpu), and getVersionPart must set them in that same order. tps_dev is the standard
		// deviation as a percentage of the mean, e.g. a deviation of 5 over an average of 200
		// gives 2.5.
		bestValuesForVersionMaxcpuAndHost = conn.prepareStatement(
			  "SELECT "+ShortBuild.extractShortBuildField("dbdesc")+" AS short_build,"
				+" MAX(res.tps) AS tps_max,"
				+" AVG(res.tps) AS tps_avg,"
				+" (STDDEV(res.tps)*100)/AVG(res.tps) AS tps_dev,"
				+" COUNT(res.def_id) AS test_count"
				+" FROM tp2_definitions def, tp2_results res, tp2_sessions_results lnk, dbdescriptions dbdesc, servernodes  nodes"
				+" WHERE def.id = res.def_id "
					+" AND def.dbdescription_id = dbdesc.id"
					+" AND def.servernode_id = nodes.id"
					+" AND def.id=lnk.def_id"
					+" AND lnk.session_id IN ("+sessIdList.toString()+")"
					+" AND " + ServerNode.getClassPreparedWherePart("nodes")
					+" AND " + com.sap.sapdb.benchmark.common.Version.getClassPreparedWherePart("dbdesc")
					+" AND " + MaxcpuWp.getClassPreparedWherePart("dbdesc")
				+" GROUP BY "+ShortBuild.extractShortBuildField("dbdesc")
				);

		// There is no DISTINCT, so a host comes back once per linked definition. Repeated rows
		// fold together only where ServerNode ordering treats them as equal.
		referenceHosts = conn.prepareStatement(
			"SELECT nodes.id,"
				+"nodes.host_name,"
				+"nodes.os_name,"
				+"nodes.os_version,"
				+"nodes.memory_mb,"
				+"nodes.processor_count,"
				+"nodes.processor_mhz"
				+" FROM servernodes nodes, tp2_sessions_results lnk, tp2_definitions def"
				+" WHERE lnk.session_id IN ("+sessIdList.toString()+")"
					+" AND lnk.def_id = def.id"
					+" AND def.servernode_id = nodes.id"
				);

		referenceVersionsForHost = conn.prepareStatement(
			"SELECT dbdesc.major,"
				+"dbdesc.minor,"
				+"dbdesc.correction_level"
				+" FROM servernodes nodes, dbdescriptions dbdesc, tp2_sessions_results lnk, tp2_definitions def"
				+" WHERE lnk.session_id IN ("+sessIdList.toString()+")"
					+" AND lnk.def_id = def.id"
					+" AND def.dbdescription_id = dbdesc.id"
					+" AND def.servernode_id = ?"
				);
	}

	/**
	 * Gets values for a given Version and ServerNode, for the maxcpu
   * values 1 to 3
	 * The values in the result correspond to their short build names. 
	 */
	public VersionPart getVersionPart(ServerNode serverNode, Version version) throws SQLException {
		VersionPart res = new VersionPart(version,serverNode);
		// Runs the grouped query once for each maxcpu value 1, 2 and 3. Every parameter is bound
		// again each time because the statement is shared.
		for (int maxcpu=1; maxcpu<4; maxcpu++) {
			MaxcpuWp mWp = new MaxcpuWp(maxcpu);
			// Each setter returns the next free parameter index, so the calls chain on from index
			// 1.
			int index = serverNode.setPeparedStatementValues(bestValuesForVersionMaxcpuAndHost,1);
			index = version.setPeparedStatementValues(bestValuesForVersionMaxcpuAndHost,index);
			mWp.setPeparedStatementValues(bestValuesForVersionMaxcpuAndHost,index);
			java.sql.ResultSet RS = bestValuesForVersionMaxcpuAndHost.executeQuery();
			while (RS.next()) {
				res.addValue(
					RS.getString("short_build"), 
					maxcpu, 
					new Value(RS.getInt("tps_max"), RS.getInt("tps_avg"), RS.getFloat("tps_dev"), RS.getInt("test_count"))
					);
			}
			RS.close();
		}
		return res;
	}

	/**
	 * Gets the set of referenced hosts
	 */
	public SortedSet getReferenceHosts() throws SQLException {
		SortedSet res = new TreeSet();
		java.sql.ResultSet RS = referenceHosts.executeQuery();
		while (RS.next()) {
			ServerNode sn = new ServerNode(
				RS.getInt("id"),
				RS.getString("host_name"),
				RS.getString("os_name"),
				RS.getString("os_version"),
				RS.getInt("memory_mb"),
				RS.getInt("processor_count"),
				RS.getString("processor_mhz")
				);
			res.add(sn);
		}
		RS.close();
		return res;
	}

	/**
	 * Gets the set of versions for a given serverNode
	 */
	public SortedSet getVersions(ServerNode serverNode) throws SQLException {
		SortedSet res = new TreeSet();
		// Returns one row per linked definition, and the TreeSet keeps a version once only as far
		// as Version ordering treats the rows as equal.
		referenceVersionsForHost.setInt(1,serverNode.getId());
		java.sql.ResultSet RS = referenceVersionsForHost.executeQuery();
		while (RS.next()) {
			com.sap.sapdb.benchmark.common.Version version = new com.sap.sapdb.benchmark.common.Version(
				RS.getInt("major"),
				RS.getInt("minor"),
				RS.getInt("correction_level")
				);
			res.add(version);
		}
		RS.close();
		return res;
	}

  /**
   * Holds the TPS statistics for a given version and serverNode,
   * per maxcpu value and short build.
   */
  public static class VersionPart {
    
    private com.sap.sapdb.benchmark.common.Version version = null;
    private ServerNode serverNode = null;
    private SortedSet shortBuilds = null;
/* values are stored using a  SortedMap<MaxcpuWp,SortedMap<ShortBuild,Value>> */
    private SortedMap content = null;

    public VersionPart(com.sap.sapdb.benchmark.common.Version version, ServerNode serverNode) {
      this.version = version;
      this.serverNode = serverNode;
      this.content = new TreeMap();
      this.shortBuilds = new TreeSet();
    }

    /**
     * Add a value
     */
    public void addValue(String shortBuild, int maxcpu, Value value) {
      MaxcpuWp mWp = new MaxcpuWp(maxcpu);
      if (! content.containsKey(mWp)) {
        content.put(mWp, new TreeMap());
      }
      // The ShortBuild key carries this part's version, so getValue matches only with a ShortBuild
      // built for the same version.
      ShortBuild sb = new ShortBuild(version, shortBuild);
      ((SortedMap)content.get(mWp)).put(sb, value);
      // Gathers builds across all maxcpu values, so a build found for a single maxcpu is still
      // listed and getValue returns null for the others.
      if (! shortBuilds.contains(sb)) 
        shortBuilds.add(sb);
    }

    /**
     * Gets the require Value.
     * Returns null if not found
     */
    public Value getValue(int maxcpu, ShortBuild shortBuild) {
      MaxcpuWp mWp = new MaxcpuWp(maxcpu);
      if (! content.containsKey(mWp)) 
        return null;
      SortedMap sm = (SortedMap) content.get(mWp);
      if (! sm.containsKey(shortBuild)) 
        return null;
      return (Value) sm.get(shortBuild);
    }

    /**
     * Gets the set of ShortBuild for this version and server.
     */
    public SortedSet getShortBuilds() {
      // Returns the internal set itself, so changes made by the caller show up in this part.
      return this.shortBuilds;
    }
  }
  
  /**
   * Holds a TPS statistics
   */
  public static class Value {
    private int tpsMax = 0;
    private int tpsAvg = 0;
    private int testCount = 0;
    private float tpsDev = 0f;

    public Value(int tpsMax, int tpsAvg, float tpsDev, int testCount) {
      this.tpsMax = tpsMax;
      this.tpsAvg = tpsAvg;
      this.tpsDev = tpsDev;
      this.testCount = testCount;
    }

    public int getTestCount() {
      return this.testCount;
    }
    
    public int getTpsAvg() {
      return this.tpsAvg;
    }
    
    public float getTpsDev() {
      return this.tpsDev;
    }
    
    public int getTpsMax() {
      return this.tpsMax;
    }
  }

}
