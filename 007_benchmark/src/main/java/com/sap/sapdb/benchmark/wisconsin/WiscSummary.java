package com.sap.sapdb.benchmark.wisconsin;

import com.sap.sapdb.benchmark.common.BenchmarkAtomicTestinfo;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.StorableObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class represents a summary of a certain wisconsin test
 * The wisconsin test consists out of serveral statements.
 * Every statement is executed several times. 
 * This class contains the average run time, average cpu time and average IO.
 * 
 */
public class WiscSummary extends StorableObject implements Comparable {
	
	private ServerNode serverNode = null;
	private DBDescription dbDescription = null;
	private Date testTime = null;
	private SortedSet mResultSummary = null;

	/**
	 * The given set is stored as passed and is returned unchanged by getResultSummary.
	 */
	public WiscSummary( int id, ServerNode serverNode, DBDescription dBDescription, 
						Date testTime, SortedSet mResultSummary){
		super(id);
		this.serverNode = serverNode;
		this.dbDescription = dBDescription;
		this.testTime = testTime;
		this.mResultSummary = mResultSummary;
	}
	
	/**
	 * 
	 * @param id id of the result to load
	 * @return WiscSummary object
	 * @throws SQLException
	 * @throws WiscResultException
	 */
	static public WiscSummary loadWiscResult(int id) throws SQLException, WiscResultException{
		ServerNode SN = null;
		DBDescription DBD = null;
		Date TT = null;
		SortedSet RSum = new TreeSet();
		ResultSet RS;
		Statement stmt;

		stmt = getConnection().createStatement();
		RS = stmt.executeQuery(new StringBuffer(
		"select "+
		" servernode_id, "+
		" dbdescription_id, "+
		" test_time "+
		" from "+
		" wisc_definitions "+
		" where id = ").append(id).toString());
		
		// With no definition row, SN, DBD and TT stay null and the method returns null, even if
		// result rows exist.
		if( RS.next()){
			SN = ServerNode.loadServerNode(RS.getInt("servernode_id"));
			DBD = DBDescription.loadDBDescription(RS.getInt("dbdescription_id"));
			TT = RS.getTimestamp("test_time");
		}
		// get all the results avg. values .
		RS = stmt.executeQuery(new StringBuffer(
		"select "+
		" wrs.query_no, "+
		"  wrs.stmt_description, "+
		"  wrs.number_executions , "+
		"  avg_rt, "+
		"  avg_cput, "+
		"  avg_rio "+
		"  from "+
		" wisc_result_summary wrs, "+
		"  (select "+
		" testrun_id, "+
		"  query_no, "+
		"  AVG(run_time) as avg_rt, "+
		"  AVG(cpu_time) as avg_cput, "+
		"  AVG(readio) as avg_rio "+ 
		"   from"+
		"  wisc_results "+
		"  group by testrun_id, "+
		"  query_no) "+
		"  t1 "+
		"  where wrs.testrun_id = ").append(id).append(" and "+
		"   t1.query_no    = wrs.query_no  ").append
		(" and "+
		"  t1.testrun_id  = wrs.testrun_id").toString());
		

		while(RS.next()){
			// The averages are read with getInt, so each is held as a whole number.
			RSum.add(WiscQueryResult.loadWiscQueryResult( 
					id, RS.getInt("query_no"), RS.getString("stmt_description"),
					RS.getInt("number_executions"), RS.getInt("avg_rt"),
					RS.getInt("avg_cput"), RS.getInt("avg_rio")));
		}
		RS.close();
		stmt.close();
		getConnection().commit();
		// RSum is never null here, so the result depends only on the definition row having been
		// found.
		if( 
			(SN != null) &&
			(DBD != null) &&
			(TT != null) &&
			(RSum != null) )
			return new WiscSummary(id, SN, DBD, TT, RSum);
		else
			return null;
	}
	
	/**
	 * Deletes the session and all wisconsin test runs bound to it.
	 * @param sessionId id of the session to delete
	 * @throws SQLException
	 */
	public static void deleteSession( int sessionId ) throws SQLException{
		Statement stmt = getConnection().createStatement();
		Statement stmt2 = getConnection().createStatement();
		
		//database connection for the javatestinfo database
		Connection conJavatestinfo = DriverManager.getConnection("jdbc:sapdb://pts.example/QADB",System.getProperty("javatestinfo.user", "TESTER"), System.getProperty("javatestinfo.password", "<password>"));                              
		conJavatestinfo.setAutoCommit(false);
		PreparedStatement stmtJavatestinfo = conJavatestinfo.prepareStatement("INSERT INTO javatestweg "+
												"(SELECT driverstarted FROM javatestinfo WHERE "+
												"driverfqhn like ? "+
												"AND " +
												"testname like '%wisconsin%' "+
												"AND " +
												"testuser = ? "+
												"AND " +
												"driverstarted < ? "+
												"AND " +
												"driverfinished > ? "+
												")");


		try{
			Session sess = Session.loadSession(sessionId);
			ResultSet RS;
			StringBuffer defIdList = null;
			
			//get the user who was running the session
			RS=stmt.executeQuery(("SELECT name FROM sessions, users WHERE sessions.id=").concat(Integer.toString(sess.getId()).concat(" AND sessions.user_id = users.id")));
			String user=null;
			
			if( RS.next()){
				user=RS.getString("name");
			}
			
			RS = stmt.executeQuery(("SELECT def_id FROM wisc_sessions_results WHERE session_id=").concat(Integer.toString(sess.getId())));
			
			while(RS.next()){
				// Ids are joined as "3,5,9". The list stays null when the session has no runs, so
				// no DELETE with an empty IN list is sent.
				if( defIdList == null){
					defIdList = ( new StringBuffer(""));
				}else{
					defIdList.append(',');
				}
				defIdList.append(RS.getString("def_id"));
				
				//save the needed informations from the test to store it in the JAVATEST Database
				ResultSet RS2 = stmt2.executeQuery("SELECT "+
													"wd.id as id, "+
													"sn.host_name as host, "+
													"wd.test_time as starttime "+
													" FROM wisc_definitions wd, servernodes sn"+
													"\t WHERE wd.id = "+
													RS.getString("def_id")+
													" AND "+
													"wd.servernode_id = sn.id");
				// Each def_id gets a new info object. If the definition join returns no row, only
				// the end time can be set; if it returns several, the last row wins.
				BenchmarkAtomicTestinfo oneTestinfo =new BenchmarkAtomicTestinfo(0);
				while (RS2.next()) {
					oneTestinfo.setTestId(RS2.getInt("id"));
					oneTestinfo.setHost(RS2.getString("host"));
					oneTestinfo.setStartTime(RS2.getTimestamp("starttime"));
					oneTestinfo.setUser( user);
				}

				
				//after we stored the starttime, we have to get the endtime.
				RS2 = stmt2.executeQuery("SELECT MAX(date_time) as endtime "+
										"FROM wisc_results WHERE "+
										"testrun_id = "+
										RS.getString("def_id"));
				if( RS2.next()) {
					oneTestinfo.setEndTime( RS2.getTimestamp("endtime"));
				}
				
				RS2.close();
	
				//now write the TestInfo object in the Database
				//Attention! This Database insert MUST be done before the old entries are deleted, else there can't be found a used driver
				stmtJavatestinfo.setString(1, oneTestinfo.getHost()+"%");
				// String.valueOf turns an unset user, start or end time into the text "null"
				// instead of failing.
				stmtJavatestinfo.setString(2, String.valueOf(oneTestinfo.getUser()));
				stmtJavatestinfo.setString(3, String.valueOf(oneTestinfo.getStartTime()));
				stmtJavatestinfo.setString(4, String.valueOf(oneTestinfo.getEndTime()));
				stmtJavatestinfo.executeUpdate();

			}
			RS.close();
			if( defIdList != null ) {
				// The same id list clears the link, raw result, definition and summary tables, all
				// in one transaction that is committed at the end.
				stmt.executeUpdate(("DELETE FROM wisc_sessions_results WHERE def_id IN (")
						.concat(defIdList.toString()).concat(")"));
				stmt.executeUpdate(("DELETE FROM wisc_results WHERE testrun_id IN (")
						.concat(defIdList.toString()).concat(")"));
				stmt.executeUpdate(("DELETE FROM wisc_definitions WHERE id IN (")
						.concat(defIdList.toString()).concat(")"));
				stmt.executeUpdate(("DELETE FROM wisc_result_summary WHERE testrun_id IN (")
						.concat(defIdList.toString()).concat(")"));
			}
			// Link rows for this session are deleted even when no def_id was found, before the
			// session row itself.
			stmt.executeUpdate(("DELETE FROM wisc_sessions_results WHERE session_id=")
					.concat(Integer.toString(sess.getId())));
			stmt.executeUpdate(("DELETE FROM sessions WHERE id=").concat(Integer.toString(sess.getId())));
			stmt.close();
			getConnection().commit();
			conJavatestinfo.commit();
		}catch(SQLException e) {
			stmt.close();
			getConnection().rollback();
			conJavatestinfo.rollback();
			throw(e);
		}finally {
			stmt2.close();
			conJavatestinfo.close();
		}
		
		
	}
	
	/**
	 * Deletes the test runs of the session that have no result summary.
	 * @param sessionId id of the session to clean up
	 * @throws SQLException
	 */
	public static void deleteInvalidTestRunInSession( int sessionId ) throws SQLException{
		Statement stmt = getConnection().createStatement();
		Statement stmt2 = getConnection().createStatement();
		int howMany;
		
		try{
			Session sess = Session.loadSession(sessionId);
			
			ResultSet RS, RS1;
			StringBuffer defIdList = null;
			
			RS = stmt.executeQuery(("SELECT def_id FROM wisc_sessions_results WHERE session_id=").concat(Integer.toString(sess.getId())));
			
			while(RS.next()){
				RS1 = stmt2.executeQuery(("SELECT COUNT(*) FROM wisc_result_summary where testrun_id = ").concat(RS.getString("def_id")));
				if ( RS1.next()){
					// The count is read by the column label Expression1. Aliasing COUNT(*)
					// differently would change the name this must read.
					howMany = RS1.getInt("Expression1");
					// Only runs with zero summary rows are collected. Runs that have a summary
					// keep all of their data.
					if ( howMany == 0){
						if( defIdList == null){
							defIdList = ( new StringBuffer(""));
						}else{
							defIdList.append(',');
						}
						defIdList.append(RS.getString("def_id"));
					}
				}
			}
			RS.close();
			if( defIdList != null ) {
				stmt.executeUpdate(("DELETE FROM wisc_sessions_results WHERE def_id IN (")
						.concat(defIdList.toString()).concat(")"));
				stmt.executeUpdate(("DELETE FROM wisc_results WHERE testrun_id IN (")
						.concat(defIdList.toString()).concat(")"));
				stmt.executeUpdate(("DELETE FROM wisc_definitions WHERE id IN (")
						.concat(defIdList.toString()).concat(")"));
				stmt.executeUpdate(("DELETE FROM wisc_result_summary WHERE testrun_id IN (")
						.concat(defIdList.toString()).concat(")"));
			}
			stmt.close();
			getConnection().commit();
		}catch(SQLException e) {
			stmt.close();
			getConnection().rollback();
			throw(e);
		}finally {
			stmt2.close();
		}
	}
	
	/**
	 * 
	 * @param sessionID id of the session to get the wisconsin test result summaries
	 * @return SortedSet of the Wisconsin test result summaries
	 * @throws SQLException
	 */
	public static SortedSet getSummariesForSession(int sessionID) throws SQLException{
		SortedSet res = new TreeSet();
		try{
			Statement stmt =  getConnection().createStatement();
			ResultSet RS;

			RS = stmt.executeQuery(new StringBuffer(
			"SELECT def_id FROM wisc_sessions_results WHERE session_id =")
				.append(sessionID).toString());

			while( RS.next()){
				WiscSummary lWiscSummary = WiscSummary.loadWiscResult(RS.getInt("def_id"));
				// Runs without a definition row are left out of the set.
				if( lWiscSummary != null){
					res.add(lWiscSummary);
				}
			}
			RS.close();
			stmt.close();
		}catch( WiscResultException wre){
			System.out.println( new StringBuffer(
			"Method run Exception: " ).append(wre.getClass()).append(wre.getMessage()).toString());
		}
		return res;
	}
	
	/**
	 * 
	 * @return the Session for this Wisconsin Test.
	 * @throws SQLException when no session was found.
	 */
	public Session getRelatedSession() throws SQLException{
		Statement stmt = getConnection().createStatement();
		ResultSet RS;
		
		RS = stmt.executeQuery(new StringBuffer(
		"SELECT session_id FROM wisc_sessions_results WHERE def_id=")
			.append(getId()).toString());
		// Only the first linked session is used. A found session commits; no link rolls back and
		// throws.
		if ( RS.next()){
			int sessionId = RS.getInt("session_id");
			RS.close();
			stmt.close();
			getConnection().commit();
			return Session.loadSession(sessionId);
		}
		RS.close();
		stmt.close();
		getConnection().rollback();
		throw new SQLException(new StringBuffer(
		"Results with id ").append(getId()).append(" is bound with no session").toString());
	}
	
	
	/**
	 * Returns the SortedSet of the WISQueryResults of the current WiscSummary object
	 * @return SortedSet of the WISQueryResults
	 */
	public SortedSet getResultSummary( ) {
		return mResultSummary;
	}

	/**
	 * Returns the ServerNode of the current WiscSummary object
	 * @return the ServerNode of the current WiscSummary object	
	 */
	public ServerNode getServerNode() {
		return serverNode;
	}

	/**
	 * Returns the time the Wisconsin test was started
	 * @return the time the Wisconsin test was started
	 */
	public Date getTestTime() {
		return testTime;
	}

	/**
	 * This methods returns the used database description
	 * @return the used database description
	 */
	public DBDescription getDBDescription() {
		return dbDescription;
	}

	/**
	 * compares this WiscSummary object with the passed Object.
	 * If the passed object is not of type WiscSummary, the method returns 0.
	 * The two WiscSummaries are compared based on the server node, then the database description, then the Id.
	 * @param obj the object to compare this WiscSummary object with.
	 * @return the first non-zero comparison result, or the difference of ids.
	 */
	public int compareTo(Object obj) {
		// Objects of another type compare as equal (0).
		if ( obj instanceof WiscSummary ){
			WiscSummary ws = (WiscSummary)obj;
			int snC;
			if ( ( snC = serverNode.compareTo( ws.serverNode)) == 0 ){
				int ddC;
				if( ( ddC = dbDescription.compareTo( ws.dbDescription)) == 0){
					// Ids break ties between equal server node and description, for example ids 7
					// and 12 give -5 and 7 sorts first. Two summaries with the same id and equal
					// node and description count as duplicates in a TreeSet, and only one is kept.
					return getId() - ws.getId();
				}else{
					return ddC;
				}
			}else{
				return snC;
			}
		}else{
			return 0;
		}
	}

}
