/*
 * Serves the JSP result pages as a query layer over the benchmark results database. initConnection
 * opens the connection shared through StorableObject and prepares one statement per query; each
 * list method then binds its parameters, runs its statement and turns the rows into sorted sets of
 * domain objects. Each prepared statement is a single shared field, so every use is bracketed by
 * lock and unlock on that statement, which makes other callers wait, up to LOCK_TIMEOUT, until it
 * is released. TP2 and Wisconsin results sit in separate link tables, so session listings run one
 * query for each kind and merge the rows. Static helpers format dates, durations and id lists for
 * display.
 */
package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.ShortBuild;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.User;
import com.sap.sapdb.benchmark.common.Version;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Case;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Each instance prepares its own statements, but all of them run on the one connection held by
 * StorableObject, and initConnection on any instance first closes whatever connection is open
 * there.
 */
public class ResultsEnv {

	/**
	 * Statements currently in use by some caller; it is created in prepareStatements, so it stays
	 * null until initConnection has run.
	 */
	private Vector locks = null;
	/**
	 * Milliseconds, since lock compares it with differences of System.currentTimeMillis; after
	 * 10000 ms of waiting a held statement is taken over.
	 */
	public static final long LOCK_TIMEOUT=10000;

	/**
	 * Only logs; no statement exists until initConnection is called, so the list methods need that
	 * call first.
	 */
	public ResultsEnv() throws Exception {
		BenchEnv.stdOut("ResultsEnv","### Created ResultsEnv ###");
	}

	/**
	 * When the garbage collector reclaims this instance, the static StorableObject connection is
	 * closed, which ends it for every user of that connection; a failure is printed and not
	 * rethrown.
	 */
	public void finalize() {
		try {
			StorableObject.closeConnection();
		} catch(Exception e){
			e.printStackTrace();
		}
		BenchEnv.stdOut("ResultsEnv","### Closed ResultsEnv ###");
	}

	public void initConnection(String host,String database,String user,String password) throws Exception {
		// Closing an open connection first ensures the statements below are prepared on the fresh
		// connection.
		if (StorableObject.isConnectionOpen()) StorableObject.closeConnection();
		// Loading the driver class registers it with JDBC before the URL is opened.
		Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
		StorableObject.initConnection(new StringBuffer("jdbc:sapdb://").append(host).append("/").append(database).append("?user=").append(user).append("&password=").append(password).append("&cache=all").toString());
		try {
			// A failure while preparing is printed and then rethrown, so the caller still sees the
			// SQLException.
			prepareStatements(StorableObject.getConnection());
		} catch(SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * All statement fields are null until prepareStatements runs; each is used only between lock
	 * and unlock on itself, because parameters set by one caller would otherwise be overwritten by
	 * another.
	 */
	private PreparedStatement listSessionIdsForBench=null;
	private PreparedStatement listSessionsForUserTP=null;
	private PreparedStatement listSessionsForServerNodeTP=null;
	private PreparedStatement listSessionsForDBDescTP=null;
	private PreparedStatement listSessionsForUserWisc=null;
	private PreparedStatement listSessionsForServerNodeWisc=null;
	private PreparedStatement listSessionsForDBDescWisc=null;
	private PreparedStatement listOpenSessions=null;
	private PreparedStatement listUsers=null;
	private PreparedStatement listShortBuilds=null;
	private PreparedStatement listServerNodes=null;
	private PreparedStatement listBenchmarkTypes=null;
	private PreparedStatement listDBDescsForSessionAndServerNodeTP=null;
	private PreparedStatement listAccessTypesForSessionAndServerNode=null;
	private PreparedStatement listAccessTypesForSession=null;
	private PreparedStatement listAccessTypes=null;
	private PreparedStatement listServerNodesForSessionTP=null;
	private PreparedStatement listTp2CasesForSession=null;
	private PreparedStatement moveResultsForServerNode=null;
	private PreparedStatement moveResultsForServerNodeAndDBDesc=null;

	private PreparedStatement insertSessionComment=null;
	private PreparedStatement updateSessionComment=null;
	private PreparedStatement readSessionComment=null;
	private PreparedStatement removeSessionComment=null;

	/**
	 * DEF_T and SESSION_T equal the aliases def and sess, and USER_T the table name users, as used
	 * in the queries below.
	 */
	public static final String DEF_T="def";
	public static final String SESSION_T="sess";
	public static final String USER_T="users";
	public static final String SERVERNODE_T="nodes";
	public static final String DBDESC_T="dbdesc";

	/**
	 * Starts with an empty lock list and then prepares every statement; it runs only from
	 * initConnection, after the new connection is open.
	 */
	private void prepareStatements(Connection conn) throws SQLException {
		locks = new Vector();
		listSessionIdsForBench=conn.prepareStatement("SELECT id FROM sessions WHERE benchmark_type=?");
		// The first half counts TP2 result rows per session; the second half adds the user's
		// sessions with no TP2 results at all and a count of 0, so empty sessions still appear.
		// The user id goes into both placeholders, 1 and 2, and Wisconsin sessions are filtered
		// out by benchmark_type.
		listSessionsForUserTP=conn.prepareStatement("(SELECT id,description,benchmark_type,begin_date,end_date, COUNT(lnk.def_id) AS tests_count FROM sessions sess, tp2_sessions_results lnk WHERE sess.id=lnk.session_id "+
			" AND sess.user_id=? AND sess.benchmark_type<>'Wisconsin' GROUP BY id,description,benchmark_type,begin_date,end_date) UNION "+
			" (SELECT id,description,benchmark_type,begin_date,end_date,0 AS tests_count FROM sessions sess WHERE sess.user_id=? AND sess.id NOT IN (SELECT session_id FROM tp2_sessions_results) AND sess.benchmark_type<>'Wisconsin' GROUP BY id,description,benchmark_type,begin_date,end_date)");
		// Same two-part shape as the TP2 query above, restricted to Wisconsin sessions and the
		// wisc link table.
		listSessionsForUserWisc=conn.prepareStatement("(SELECT id,description,benchmark_type,begin_date,end_date, COUNT(lnk.def_id) AS tests_count FROM sessions sess, wisc_sessions_results lnk WHERE sess.id=lnk.session_id "+
			"AND sess.user_id=? AND sess.benchmark_type='Wisconsin' GROUP BY id,description,benchmark_type,begin_date,end_date) UNION "+
			" (SELECT id,description,benchmark_type,begin_date,end_date,0 AS tests_count FROM sessions sess WHERE sess.user_id=? AND sess.id NOT IN (SELECT session_id FROM wisc_sessions_results) AND sess.benchmark_type='Wisconsin' GROUP BY id,description,benchmark_type,begin_date,end_date)");
		// Inner joins only, so a session appears only when at least one of its TP2 results has a
		// definition on the given node, and tests_count counts only that node's result rows.
		listSessionsForServerNodeTP=conn.prepareStatement("SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,users.id AS user_id,users.name AS user_name,"+
			"users.description AS user_desc,users.mail AS user_mail, COUNT(lnk.def_id) AS tests_count "+
			"FROM sessions sess,users, tp2_definitions def, tp2_sessions_results lnk "+
			"WHERE def.id=lnk.def_id AND sess.user_id=users.id AND sess.id=lnk.session_id AND sess.benchmark_type<>'Wisconsin' "+
			"AND def.servernode_id=? GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,"+
			"users.id,users.name,users.description,users.mail");
		listSessionsForServerNodeWisc=conn.prepareStatement("SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,users.id AS user_id,users.name AS user_name,"+
			"users.description AS user_desc,users.mail AS user_mail, COUNT(lnk.def_id) AS tests_count "+
			"FROM sessions sess,users, wisc_definitions def, wisc_sessions_results lnk "+
			"WHERE def.id=lnk.def_id AND sess.user_id=users.id AND sess.id=lnk.session_id AND sess.benchmark_type='Wisconsin' "+
			"AND def.servernode_id=? GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,"+
			"users.id,users.name,users.description,users.mail");
		// Like the node query above, but it filters on the definition's dbdescription_id.
		listSessionsForDBDescTP=conn.prepareStatement("SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,users.id AS user_id,users.name AS user_name,"+
			"users.description AS user_desc,users.mail AS user_mail, COUNT(lnk.def_id) AS tests_count "+
			"FROM sessions sess,users, tp2_definitions def, tp2_sessions_results lnk "+
			"WHERE def.id=lnk.def_id AND sess.user_id=users.id AND sess.benchmark_type<>'Wisconsin' AND sess.id=lnk.session_id "+
			"AND def.dbdescription_id=? GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,"+
			"users.id,users.name,users.description,users.mail");
		listSessionsForDBDescWisc=conn.prepareStatement("SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,users.id AS user_id,users.name AS user_name,"+
			"users.description AS user_desc,users.mail AS user_mail, COUNT(lnk.def_id) AS tests_count "+
			"FROM sessions sess,users, wisc_definitions def, wisc_sessions_results lnk "+
			"WHERE def.id=lnk.def_id AND sess.user_id=users.id AND sess.benchmark_type='Wisconsin' AND sess.id=lnk.session_id "+
			"AND def.dbdescription_id=? GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,"+
			"users.id,users.name,users.description,users.mail");
		// Four SELECTs are joined by UNION: for TP2 and for Wisconsin alike, open sessions with
		// results and their count, plus open sessions without results and a count of 0. The
		// statement takes no parameters.
		listOpenSessions=conn.prepareStatement("((SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id AS user_id,users.name AS user_name,users.description AS user_desc,users.mail AS user_mail,\n"+
			" COUNT(lnk.def_id) AS tests_count\n"+
			" FROM sessions sess,users, tp2_sessions_results lnk\n"+
			" WHERE sess.user_id=users.id\n"+
			" AND sess.benchmark_type<>'Wisconsin'\n"+
			" AND sess.id=lnk.session_id\n"+
			" AND sess.is_closed=FALSE\n"+
			" GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id,users.name,users.description,users.mail)\n"+
			" UNION (SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id AS user_id,users.name AS user_name,users.description AS user_desc,users.mail AS user_mail,\n"+
			" 0 AS tests_count\n"+
			" FROM sessions sess,users\n"+
			" WHERE sess.user_id=users.id\n"+
			" AND sess.benchmark_type<>'Wisconsin'\n"+
			" AND sess.id NOT IN (SELECT session_id FROM tp2_sessions_results) AND sess.is_closed=FALSE\n"+
			" GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id,users.name,users.description,users.mail))\n"+
			" UNION \n"+
			" ((SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id AS user_id,users.name AS user_name,users.description AS user_desc,users.mail AS user_mail,\n"+
			" COUNT(lnk.def_id) AS tests_count\n"+
			" FROM sessions sess,users, wisc_sessions_results lnk\n"+
			" WHERE sess.user_id=users.id\n"+
			" AND sess.benchmark_type='Wisconsin'\n"+
			" AND sess.id=lnk.session_id\n"+
			" AND sess.is_closed=FALSE\n"+
			" GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id,users.name,users.description,users.mail)\n"+
			" UNION  (SELECT sess.id AS sess_id,sess.description AS sess_desc,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id AS user_id,users.name AS user_name,users.description AS user_desc,users.mail AS user_mail,\n"+
			" 0 AS tests_count\n"+
			" FROM sessions sess,users\n"+
			" WHERE sess.user_id=users.id\n"+
			" AND sess.benchmark_type='Wisconsin'\n"+
			" AND sess.id NOT IN (SELECT session_id FROM wisc_sessions_results) AND sess.is_closed=FALSE\n"+
			" GROUP BY sess.id ,sess.description,sess.benchmark_type,sess.begin_date,sess.end_date,\n"+
			"users.id,users.name,users.description,users.mail))\n");
		listUsers=conn.prepareStatement("SELECT id,name,description,mail FROM users");
		// SUBSTR(build,1,3) keeps the first three characters, so a build "123-456" becomes "123",
		// and DISTINCT merges descriptions that differ only after that prefix within the same
		// version.
		listShortBuilds=conn.prepareStatement("SELECT DISTINCT major,minor,correction_level,SUBSTR(build,1,3) AS short_build FROM dbdescriptions");
		listServerNodes=conn.prepareStatement("SELECT id,host_name,os_name,os_version,memory_mb,processor_count,processor_mhz FROM servernodes");
		listBenchmarkTypes=conn.prepareStatement("SELECT DISTINCT benchmark_type  FROM sessions");
		// Placeholder 1 is the session id and placeholder 2 the server node id.
		listDBDescsForSessionAndServerNodeTP=conn.prepareStatement("SELECT DISTINCT d.id,d.major,d.minor,d.correction_level,d.build,d.dbparameters_id,d.maxcpu  "+
			"FROM dbdescriptions d, tp2_sessions_results lnk, tp2_definitions def "+
			"WHERE def.id=lnk.def_id AND d.id=def.dbdescription_id AND lnk.session_id=? AND def.servernode_id=?");
		// Unlike the query above, the node id comes first and the session id second;
		// listAccessTypes(Session,ServerNode) binds them in this order.
		listAccessTypesForSessionAndServerNode=conn.prepareStatement("SELECT DISTINCT def.user_type  FROM tp2_sessions_results lnk, tp2_definitions def WHERE def.id=lnk.def_id AND def.servernode_id=? AND lnk.session_id=?");
		listAccessTypesForSession=conn.prepareStatement("SELECT DISTINCT def.user_type  FROM tp2_sessions_results lnk, tp2_definitions def WHERE def.id=lnk.def_id AND lnk.session_id=?");
		listAccessTypes=conn.prepareStatement("SELECT DISTINCT user_type  FROM tp2_definitions");
		listServerNodesForSessionTP=conn.prepareStatement("SELECT DISTINCT h.id,h.host_name,h.os_name,h.os_version,h.memory_mb,h.processor_count,h.processor_mhz "+
			"FROM servernodes h, tp2_sessions_results lnk, tp2_definitions def "+
			"WHERE h.id=def.servernode_id AND lnk.def_id=def.id AND lnk.session_id=?");
		// One row per entry in tp2_sessions_servernodes for the session, joined to the full
		// details of that node.
		listTp2CasesForSession=conn.prepareStatement("SELECT cases.state,cases.case_type,cases.begin_date AS case_begin,cases.end_date AS case_end,h.id AS host_id,h.host_name,h.os_name,h.os_version,h.memory_mb,h.processor_count,h.processor_mhz "+
			"FROM tp2_sessions_servernodes cases, servernodes h "+
			"WHERE h.id = cases.servernode_id AND cases.session_id=?");
		// Bind order is new session id, old session id, server node id. Only rows of the old
		// session whose definition is on that node are moved.
		moveResultsForServerNode=conn.prepareStatement("UPDATE tp2_sessions_results SET session_id=? WHERE session_id=? AND def_id IN  "+
			"(SELECT def.id  FROM tp2_definitions def WHERE def.servernode_id=?)");
		// Same as the move above, with a fourth placeholder that also requires the definition's
		// dbdescription_id to match.
		moveResultsForServerNodeAndDBDesc=conn.prepareStatement("UPDATE tp2_sessions_results SET session_id=? WHERE session_id=? AND def_id IN  "+
			"(SELECT def.id  FROM tp2_definitions def WHERE def.servernode_id=? AND def.dbdescription_id=?)");
		// The comment text is bound first and the session id second; writeSessionComment follows
		// this order.
		insertSessionComment=conn.prepareStatement("INSERT INTO session_comments SET comment=?, session_id=?");
		updateSessionComment=conn.prepareStatement("UPDATE session_comments SET comment=? WHERE session_id=?");
		readSessionComment=conn.prepareStatement("SELECT comment FROM session_comments WHERE session_id=?");
		removeSessionComment=conn.prepareStatement("DELETE FROM session_comments WHERE session_id=?");
	}

	// waits until the statement is released; a lock older than LOCK_TIMEOUT is taken over
	private synchronized void lock(PreparedStatement stmt) {
		// The timeout runs from the moment this call starts waiting, not from when the holder took
		// the statement.
		long loopBegin = System.currentTimeMillis();
		while (locks.contains(stmt)) {
			try {
				// wait releases the monitor so unlock can run, and it wakes at least every 100 ms
				// to check the timeout even without a notify.
				wait(100);
				if ((System.currentTimeMillis()-loopBegin)>LOCK_TIMEOUT) {
					// After the timeout the entry is dropped and this caller proceeds as if the
					// statement were free.
					locks.remove(stmt);
					System.err.println(new StringBuffer("Removed statement ").append(stmt).append(" from locks after ").append(System.currentTimeMillis()-loopBegin).append(" ms.").toString());
					break;
				}
			} catch(InterruptedException e) {}
		}
		// Vector.contains and remove compare by equals, so the entry stands for the statement
		// object itself.
		locks.add(stmt);
		notifyAll();
	}

	/**
	 * Releasing a statement that is not in the list does nothing; notifyAll wakes waiters so they
	 * check again before their next 100 ms tick.
	 */
	private synchronized void unlock(PreparedStatement stmt) {
		if (locks.contains(stmt)) locks.remove(stmt);
		notifyAll();
	}

	/**
	 * If the query or a getter throws, unlock is skipped and the statement stays in locks, so the
	 * next caller waits LOCK_TIMEOUT before taking it over; the same holds for every method below.
	 */
	public SortedSet listServerNodes(Session session) throws SQLException {
		lock(listServerNodesForSessionTP);
		// The TreeSet orders the nodes by their compareTo, and rows that compare equal collapse
		// into one entry.
		SortedSet res = new TreeSet();
		listServerNodesForSessionTP.setInt(1,session.getId());
		ResultSet RS = listServerNodesForSessionTP.executeQuery();
		while (RS.next()) {
			// processor_mhz is read as a string and passed on unchanged.
			res.add(new ServerNode(RS.getInt("id"),RS.getString("host_name"),RS.getString("os_name"),RS.getString("os_version"),RS.getInt("memory_mb"),RS.getInt("processor_count"),RS.getString("processor_mhz")));
		}
		RS.close();
		unlock(listServerNodesForSessionTP);
		return res;
	}

	/**
	 * Lists the DB descriptions used by the session's TP2 definitions on the given node, with the
	 * session bound to placeholder 1 and the node to placeholder 2.
	 */
	public SortedSet listDBDescs(Session session,ServerNode serverNode) throws SQLException {
		lock(listDBDescsForSessionAndServerNodeTP);
		SortedSet res = new TreeSet();
		listDBDescsForSessionAndServerNodeTP.setInt(1,session.getId());
		listDBDescsForSessionAndServerNodeTP.setInt(2,serverNode.getId());
		ResultSet RS = listDBDescsForSessionAndServerNodeTP.executeQuery();
		while (RS.next()) {
			res.add(new DBDescription(RS.getInt("id"),RS.getInt("major"),RS.getInt("minor"),RS.getInt("correction_level"),RS.getString("build"),RS.getInt("dbparameters_id"),RS.getInt("maxcpu")));
		}
		RS.close();
		unlock(listDBDescsForSessionAndServerNodeTP);
		return res;
	}

	/**
	 * Binds the node to placeholder 1 and the session to placeholder 2 to match the query's
	 * placeholder order; Tp2Exception is declared because AccessType objects are built from the
	 * user_type strings.
	 */
	public SortedSet listAccessTypes(Session session,ServerNode serverNode) throws SQLException,Tp2Exception {
		lock(listAccessTypesForSessionAndServerNode);
		SortedSet res = new TreeSet();
		listAccessTypesForSessionAndServerNode.setInt(1,serverNode.getId());
		listAccessTypesForSessionAndServerNode.setInt(2,session.getId());
		ResultSet RS = listAccessTypesForSessionAndServerNode.executeQuery();
		while (RS.next()) {
			res.add(new AccessType(RS.getString("user_type")));
		}
		RS.close();
		unlock(listAccessTypesForSessionAndServerNode);
		return res;
	}

	/**
	 * Gives the distinct access types of all TP2 definitions with results in the session, whatever
	 * node they ran on.
	 */
	public SortedSet listAccessTypes(Session session) throws SQLException,Tp2Exception {
		lock(listAccessTypesForSession);
		SortedSet res = new TreeSet();
		listAccessTypesForSession.setInt(1,session.getId());
		ResultSet RS = listAccessTypesForSession.executeQuery();
		while (RS.next()) {
			res.add(new AccessType(RS.getString("user_type")));
		}
		RS.close();
		unlock(listAccessTypesForSession);
		return res;
	}

	/**
	 * Gives the distinct access types of every TP2 definition, whether or not it has results.
	 */
	public SortedSet listAccessTypes() throws SQLException,Tp2Exception {
		lock(listAccessTypes);
		SortedSet res = new TreeSet();
		ResultSet RS = listAccessTypes.executeQuery();
		while (RS.next()) {
			res.add(new AccessType(RS.getString("user_type")));
		}
		RS.close();
		unlock(listAccessTypes);
		return res;
	}

	/**
	 * Runs the TP2 query and then the Wisconsin query, each under its own lock, and merges both
	 * into one set; benchmark_type splits the two, so a session comes from only one of them.
	 */
	public SortedSet listSessions(User user) throws SQLException {
		SortedSet res = new TreeSet();
		Session sess;
		lock(listSessionsForUserTP);
		listSessionsForUserTP.setInt(1,user.getId());
		listSessionsForUserTP.setInt(2,user.getId());
		ResultSet RS = listSessionsForUserTP.executeQuery();
		while (RS.next()) {
			// The caller's User object is attached to every session instead of being read back
			// from the row.
			sess = new Session(RS.getInt("id"),RS.getString("description"),user,RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listSessionsForUserTP);
		lock(listSessionsForUserWisc);
		listSessionsForUserWisc.setInt(1,user.getId());
		listSessionsForUserWisc.setInt(2,user.getId());
		RS = listSessionsForUserWisc.executeQuery();
		while (RS.next()) {
			sess = new Session(RS.getInt("id"),RS.getString("description"),user,RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listSessionsForUserWisc);
		return res;
	}

	/**
	 * Merges the TP2 and Wisconsin sessions that have results on the given node, building a fresh
	 * User from the joined columns for each row.
	 */
	public SortedSet listSessions(ServerNode host) throws SQLException {
		SortedSet res = new TreeSet();
		Session sess;
		lock(listSessionsForServerNodeTP);
		listSessionsForServerNodeTP.setInt(1,host.getId());
		ResultSet RS = listSessionsForServerNodeTP.executeQuery();
		while (RS.next()) {
			// tests_count here is the count of the session's results on this node only, not its
			// total.
			sess = new Session(RS.getInt("sess_id"),RS.getString("sess_desc"),new User(RS.getInt("user_id"),RS.getString("user_name"),RS.getString("user_desc"),RS.getString("user_mail")),RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listSessionsForServerNodeTP);
		lock(listSessionsForServerNodeWisc);
		listSessionsForServerNodeWisc.setInt(1,host.getId());
		RS = listSessionsForServerNodeWisc.executeQuery();
		while (RS.next()) {
			sess = new Session(RS.getInt("sess_id"),RS.getString("sess_desc"),new User(RS.getInt("user_id"),RS.getString("user_name"),RS.getString("user_desc"),RS.getString("user_mail")),RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listSessionsForServerNodeWisc);
		return res;
	}

	/**
	 * Same flow as the node variant, keyed by DB description id, and the counts cover only results
	 * for that description.
	 */
	public SortedSet listSessions(DBDescription dbDesc) throws SQLException {
		SortedSet res = new TreeSet();
		Session sess;
		lock(listSessionsForDBDescTP);
		listSessionsForDBDescTP.setInt(1,dbDesc.getId());
		ResultSet RS = listSessionsForDBDescTP.executeQuery();
		while (RS.next()) {
			sess = new Session(RS.getInt("sess_id"),RS.getString("sess_desc"),new User(RS.getInt("user_id"),RS.getString("user_name"),RS.getString("user_desc"),RS.getString("user_mail")),RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listSessionsForDBDescTP);
		lock(listSessionsForDBDescWisc);
		listSessionsForDBDescWisc.setInt(1,dbDesc.getId());
		RS = listSessionsForDBDescWisc.executeQuery();
		while (RS.next()) {
			sess = new Session(RS.getInt("sess_id"),RS.getString("sess_desc"),new User(RS.getInt("user_id"),RS.getString("user_name"),RS.getString("user_desc"),RS.getString("user_mail")),RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listSessionsForDBDescWisc);
		return res;
	}

	/**
	 * One statement already unites both benchmark kinds, so a single lock and query is enough.
	 */
	public SortedSet listOpenSessions() throws SQLException {
		lock(listOpenSessions);
		SortedSet res = new TreeSet();
		Session sess;
		ResultSet RS = listOpenSessions.executeQuery();
		while (RS.next()) {
			sess = new Session(RS.getInt("sess_id"),RS.getString("sess_desc"),new User(RS.getInt("user_id"),RS.getString("user_name"),RS.getString("user_desc"),RS.getString("user_mail")),RS.getString("benchmark_type"),RS.getTimestamp("begin_date"),RS.getTimestamp("end_date"));
			sess.setRelatedTestsCount(RS.getInt("tests_count"));
			res.add(sess);
		}
		RS.close();
		unlock(listOpenSessions);
		return res;
	}

	/**
	 * Each id is wrapped in a CompInt so the ids can be kept in a sorted set.
	 */
	public SortedSet listSessionIdsForBench(String benchmarkType) throws SQLException {
		lock(listSessionIdsForBench);
		listSessionIdsForBench.setString(1,benchmarkType);
		SortedSet res = new TreeSet();
		ResultSet RS = listSessionIdsForBench.executeQuery();
		while (RS.next()) {
			res.add(new CompInt(RS.getInt("id"),false));
		}
		RS.close();
		unlock(listSessionIdsForBench);
		return res;
	}

	/**
	 * Reads every row of users with no filter.
	 */
	public SortedSet listUsers() throws SQLException {
		lock(listUsers);
		SortedSet res = new TreeSet();
		ResultSet RS = listUsers.executeQuery();
		while (RS.next()) {
			res.add(new User(RS.getInt("id"),RS.getString("name"),RS.getString("description"),RS.getString("mail")));
		}
		RS.close();
		unlock(listUsers);
		return res;
	}

	/**
	 * Each entry pairs a major, minor and correction level Version with the three-character build
	 * prefix chosen by the query.
	 */
	public SortedSet listShortBuilds() throws SQLException {
		lock(listShortBuilds);
		SortedSet res = new TreeSet();
		ResultSet RS = listShortBuilds.executeQuery();
		while (RS.next()) {
			res.add(new ShortBuild(new Version(RS.getInt("major"),RS.getInt("minor"),RS.getInt("correction_level")),RS.getString("short_build")));
		}
		RS.close();
		unlock(listShortBuilds);
		return res;
	}

	/**
	 * Groups all nodes into a map from OS name to a sorted set of nodes. The host name gets "_id"
	 * and the id appended, so host alpha with id 7 becomes alpha_id7, and a null host name becomes
	 * null_id7 through String.valueOf.
	 */
	public SortedMap listServerNodesByOsName() throws SQLException {
		lock(listServerNodes);
		SortedMap res = new TreeMap();
		ResultSet RS = listServerNodes.executeQuery();
		while (RS.next()) {
			ServerNode sn=new ServerNode(RS.getInt("id"),new StringBuffer(String.valueOf(RS.getString("host_name"))).append("_id").append(RS.getInt("id")).toString(),RS.getString("os_name"),RS.getString("os_version"),RS.getInt("memory_mb"),RS.getInt("processor_count"),RS.getString("processor_mhz"));
			// The set for an OS name is created the first time that name is seen, and later rows
			// are added to it.
			if (!res.containsKey(sn.getOsName())) res.put(sn.getOsName(),new TreeSet());
			((SortedSet)res.get(sn.getOsName())).add(sn);
		}
		RS.close();
		unlock(listServerNodes);
		return res;
	}

	/**
	 * Builds the same suffixed names as listServerNodesByOsName without grouping; both methods
	 * share the listServerNodes statement and its lock.
	 */
	public SortedSet listServerNodes() throws SQLException {
		lock(listServerNodes);
		SortedSet res = new TreeSet();
		ResultSet RS = listServerNodes.executeQuery();
		while (RS.next()) {
			ServerNode sn=new ServerNode(RS.getInt("id"),new StringBuffer(String.valueOf(RS.getString("host_name"))).append("_id").append(RS.getInt("id")).toString(),RS.getString("os_name"),RS.getString("os_version"),RS.getInt("memory_mb"),RS.getInt("processor_count"),RS.getString("processor_mhz"));
			res.add(sn);
		}
		RS.close();
		unlock(listServerNodes);
		return res;
	}

	/**
	 * Each case holds the given session object plus a node built from the joined columns, with
	 * case_type, its own begin and end timestamps and state.
	 */
	public SortedSet listTp2Cases(Session session) throws SQLException {
		lock(listTp2CasesForSession);
		SortedSet res = new TreeSet();
		ServerNode host;
		listTp2CasesForSession.setInt(1,session.getId());
		ResultSet RS = listTp2CasesForSession.executeQuery();
		while (RS.next()) {
			host=new ServerNode(RS.getInt("host_id"),RS.getString("host_name"),RS.getString("os_name"),RS.getString("os_version"),RS.getInt("memory_mb"),RS.getInt("processor_count"),RS.getString("processor_mhz"));
			res.add(new Tp2Case(session,host,RS.getString("case_type"),RS.getTimestamp("case_begin"),RS.getTimestamp("case_end"),RS.getString("state")));
		}
		RS.close();
		unlock(listTp2CasesForSession);
		return res;
	}

	/**
	 * The types are plain strings, so the set is ordered alphabetically.
	 */
	public SortedSet listBenchmarkTypes() throws SQLException, Tp2Exception {
		lock(listBenchmarkTypes);
		SortedSet res = new TreeSet();
		ResultSet RS = listBenchmarkTypes.executeQuery();
		while (RS.next()) {
			res.add(RS.getString("benchmark_type"));
		}
		RS.close();
		unlock(listBenchmarkTypes);
		return res;
	}

	/**
	 * Moves the TP2 results of the old session whose definitions run on the given node into the
	 * new session, then commits on the statement's connection right after the update.
	 */
	public void moveResults(int newSessionId, int oldSessionId,int serverNodeId) throws SQLException {
		lock(moveResultsForServerNode);
		moveResultsForServerNode.setInt(1,newSessionId);
		moveResultsForServerNode.setInt(2,oldSessionId);
		moveResultsForServerNode.setInt(3,serverNodeId);
		moveResultsForServerNode.executeUpdate();
		moveResultsForServerNode.getConnection().commit();
		unlock(moveResultsForServerNode);
	}

	/**
	 * Same as the three-argument move, limited further to definitions of the given DB description.
	 */
	public void moveResults(int newSessionId, int oldSessionId,int serverNodeId, int dbDescriptionId) throws SQLException {
		lock(moveResultsForServerNodeAndDBDesc);
		moveResultsForServerNodeAndDBDesc.setInt(1,newSessionId);
		moveResultsForServerNodeAndDBDesc.setInt(2,oldSessionId);
		moveResultsForServerNodeAndDBDesc.setInt(3,serverNodeId);
		moveResultsForServerNodeAndDBDesc.setInt(4,dbDescriptionId);
		moveResultsForServerNodeAndDBDesc.executeUpdate();
		moveResultsForServerNodeAndDBDesc.getConnection().commit();
		unlock(moveResultsForServerNodeAndDBDesc);
	}

	/**
	 * Returns null when the session has no comment row, and also when the stored comment is SQL
	 * NULL; only the first row is read.
	 */
	public String readSessionComment(int sessionId) throws SQLException, Tp2Exception {
		String result=null;
		lock(readSessionComment);
		readSessionComment.setInt(1,sessionId);
		ResultSet RS=readSessionComment.executeQuery();
		if (RS.next()) {
			result=RS.getString("comment");
		}
		RS.close();
		unlock(readSessionComment);
		return result;
	}

	public void writeSessionComment(int sessionId,String comment) throws SQLException,Tp2Exception {
		// With no stored comment the text is inserted, even when it is empty; an existing comment
		// is deleted when the new one is null or empty, and replaced otherwise. For instance a
		// stored "x" and a new "" lead to a delete. The read and the write hold separate locks, so
		// another writer can act between them.
		if (readSessionComment(sessionId)==null) {
			lock(insertSessionComment);
			insertSessionComment.setString(1,comment);
			insertSessionComment.setInt(2,sessionId);
			insertSessionComment.executeUpdate();
			insertSessionComment.getConnection().commit();
			unlock(insertSessionComment);
		} else if (comment==null || comment.equals("")) {
			lock(removeSessionComment);
			removeSessionComment.setInt(1,sessionId);
			removeSessionComment.executeUpdate();
			removeSessionComment.getConnection().commit();
			unlock(removeSessionComment);
		} else {
			lock(updateSessionComment);
			updateSessionComment.setString(1,comment);
			updateSessionComment.setInt(2,sessionId);
			updateSessionComment.executeUpdate();
			updateSessionComment.getConnection().commit();
			unlock(updateSessionComment);
		}
	}

	/**
	 * Formats in the default time zone as day.month.year, then hour "h" minute, each two digits;
	 * MONTH gets +1 because Calendar months start at 0 and the year is cut to two digits by %100,
	 * so the 5th of the third month at 14:07 becomes 05.03.yy 14h07.
	 */
	public static String convDate(Date date) {
		if (date==null)
			return "-";
		else {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			return new StringBuffer(formatNbr(cal.get(Calendar.DAY_OF_MONTH))).append(".").append(formatNbr(cal.get(Calendar.MONTH)+1)).append(".").append(formatNbr(cal.get(Calendar.YEAR)%100)).append(" ").append(formatNbr(cal.get(Calendar.HOUR_OF_DAY))).append("h").append(formatNbr(cal.get(Calendar.MINUTE))).toString();
		}
	}

	// returns -1 for null timestamps else day
	public static int convDate(Timestamp ts) {
		// Timestamp.getDate gives the day of the month, 1 to 31, in local time, so the -1 for null
		// can never be mistaken for a day.
		if (ts==null)
			return -1;
		else
			return ts.getDate();
	}

	/**
	 * Each string is parsed with Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException; an empty array gives an empty result.
	 */
	public static int[] convIntList(String[] idList) {
		Vector buf = new Vector();
		for (int i=0; i<idList.length; i++) {
			buf.add(new Integer(Integer.parseInt(idList[i])));
		}
		int[] res = new int[buf.size()];
		for (int i=0; i<buf.size(); i++) {
			res[i]=((Integer)buf.get(i)).intValue();
		}
		return res;
	}

	/**
	 * The separator is a set of delimiter characters and empty tokens are skipped, so "3,17,,42"
	 * with "," gives {3,17,42}; a token that is not numeric throws NumberFormatException.
	 */
	public static int[] convIntList(String param, String separator) {
		StringTokenizer ST = new StringTokenizer(param,separator);
		Vector buf = new Vector();
		while (ST.hasMoreTokens()) {
			buf.add(new Integer(Integer.parseInt(ST.nextToken())));
		}
		int[] res = new int[buf.size()];
		for (int i=0; i<buf.size(); i++) {
			res[i]=((Integer)buf.get(i)).intValue();
		}
		return res;
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
	 */
	public static String formatNbr(int nbr) {
		if (nbr<10) {
			return new StringBuffer("0").append(nbr).toString();
		} else {
			return Integer.toString(nbr);
		}
	}

	/**
	 * Values of one second or more are split into seconds and remaining milliseconds, so 1234
	 * gives "1s 234ms" and 1005 gives "1s 5ms" with no padding; anything below 1000 gives, for
	 * example, "999ms".
	 */
	public static String formatDuration(long duration) {
		if ((duration/1000)>0) {
			return new StringBuffer(String.valueOf(duration/1000)).append("s ").append(duration%1000).append("ms").toString();
		} else {
			return new StringBuffer(String.valueOf(duration)).append("ms").toString();
		}
	}

}
