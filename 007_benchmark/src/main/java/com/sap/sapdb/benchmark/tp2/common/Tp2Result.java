/*
 * Stores, loads and deletes tp2 benchmark run results, either in database tables through the
 * connection inherited from StorableObject or, when isNonPersistent() is true, in the in-memory
 * NonPersistent store. One run is spread over tp2_definitions (run parameters, sequence id,
 * test_time), tp2_results (measurements keyed by def_id), tp2_sessions_results (link to a session)
 * and tp2_xcons_all (a zipped text output). createTp2Result writes these rows in order and reads
 * the new id back, loadTp2Result joins definition and result rows into one object, and delete and
 * deleteSession remove child rows before the definition rows. Methods that touch the database
 * commit when they succeed, so the caller never has to finish their work, and instances render
 * themselves as XML for reports.
 */
package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.NonPersistent;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.StorableObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipInputStream;

/**
 * Handles all database operations on RESULTS of tp2 tests
 */

public class Tp2Result extends StorableObject {
	/**
	 * Inserts the definition row, the result row and the session link as one transaction and
	 * returns an object carrying the new id; in non-persistent mode it builds the object in memory
	 * instead.
	 */
	public static Tp2Result createTp2Result (
		ServerNode serverNode,
		DBDescription dbDescription,
		int userCount,
		int duration,
		String userType,
		float tps,
		float tpsPerUserAverage,
		float tpsPerUserDeviation,
		int transactionCount,
		int errorCount,
		long ioReads,
		long ioWrites,
		int sessionId)
		throws SQLException {

		Tp2Result result;

		// The database path is all-or-nothing: the inserts are committed together or rolled back
		// together.
		if (!isNonPersistent ()) {
			Statement stmt = getConnection().createStatement();
			PreparedStatement defStmt = null;

			try {
			// userType is the only text value and is bound as a parameter; the numeric values are
			// appended to the SQL directly.
			defStmt = getConnection().prepareStatement(
				new StringBuffer("INSERT INTO tp2_definitions SET ")
					.append("id=tp2_definitions_seq.NEXTVAL,")
					.append("servernode_id=")
					.append(serverNode.getId())
					.append(",")
					.append("dbdescription_id=")
					.append(dbDescription.getId())
					.append(",")
					.append("usercount=")
					.append(userCount)
					.append(",")
					.append("duration=")
					.append(duration)
					.append(",")
					.append("user_type=?")
					.toString());
			defStmt.setString(1, userType);
			defStmt.executeUpdate();
			defStmt.close();

			// CURRVAL gives the value NEXTVAL just produced on this connection, so the result row
			// gets the same id as the definition row; it must therefore run after the definition
			// insert.
			stmt.executeUpdate(
				new StringBuffer(
					"INSERT INTO tp2_results SET ")
					.append(
					"def_id=tp2_definitions_seq.CURRVAL,")
					.append("tcount=")
					.append(transactionCount)
					.append(",")
					.append("tps=")
					.append(tps)
					.append(",")
					.append("tpspu_avg=")
					.append(tpsPerUserAverage)
					.append(",")
					.append("tpspu_dev=")
					.append(tpsPerUserDeviation)
					.append(",")
					.append("errors=")
					.append(errorCount)
					.append(",")
					.append("ioreads=")
					.append(ioReads)
					.append(",")
					.append("iowrites=")
					.append(ioWrites)
					.toString());

			// test_time is not set by the insert, so it is read back from the stored row together
			// with the id.
			ResultSet RS = stmt.executeQuery("SELECT id,test_time FROM tp2_definitions WHERE id=tp2_definitions_seq.CURRVAL");

			if (RS.next()) {
				int id = RS.getInt("id");
				Date testTime = RS.getTimestamp("test_time");

				RS.close();

				// Links the run to the session so that deleteSession and getRelatedSession can
				// find it by def_id.
				stmt.executeUpdate(
					new StringBuffer("INSERT INTO tp2_sessions_results SET ")
						.append("def_id=")
						.append(id)
						.append(",")
						.append("session_id=")
						.append(sessionId)
						.toString());

				stmt.close();

				result =
					new Tp2Result (
						id,
						serverNode,
						dbDescription,
						userCount,
						duration,
						userType,
						testTime,
						tps,
						tpsPerUserAverage,
						tpsPerUserDeviation,
						transactionCount,
						errorCount,
						ioReads,
						ioWrites);

				// Commits only once all three inserts have succeeded.
				getConnection().commit();

				return result;
			}

			// If the row cannot be read back, the inserts are undone and the caller gets an
			// exception instead of a result.
			RS.close();
			stmt.close();

			getConnection().rollback();

			throw new SQLException("TP2 Result was not properly inserted");
			} catch (SQLException e) {
				// Any SQL failure in the block undoes this call's inserts before the exception is
				// passed on.
				getConnection().rollback();
				if (defStmt != null)
					defStmt.close();
				stmt.close();
				throw e;
			}
		} else {
			// In memory the id comes from a per-class counter in NonPersistent and the test time
			// from the local clock.
			result =
				new Tp2Result (
					NonPersistent.getNextId (Tp2Result.class),
					serverNode,
					dbDescription,
					userCount,
					duration,
					userType,
					new Date (),
					tps,
					tpsPerUserAverage,
					tpsPerUserDeviation,
					transactionCount,
					errorCount,
					ioReads,
					ioWrites);

			NonPersistent.insert (result);

			return result;
		}
	}
	/**
	 * Rebuilds a run from the join of tp2_definitions and tp2_results, loading its server node and
	 * DB description with their own queries; it returns null when no row matches, including a
	 * definition that has no result row.
	 */
	public static Tp2Result loadTp2Result (int id) throws SQLException {
		Tp2Result result;

		if (!isNonPersistent ()) {
			Statement stmt = getConnection().createStatement();

			ResultSet RS = stmt.executeQuery(
				new StringBuffer(
					"SELECT ")
					.append("def.servernode_id,def.dbdescription_id,def.usercount,def.duration,def.user_type,def.test_time,")
					.append("res.tcount,res.tps,res.tpspu_avg,res.tpspu_dev,res.errors,res.ioreads,res.iowrites ")
					.append("FROM tp2_definitions def, tp2_results res ")
					.append("WHERE def.id=res.def_id AND def.id=")
					.append(id)
					.toString());

			if (RS.next()) {
				result =
					new Tp2Result(
						id,
						ServerNode.loadServerNode(RS.getInt("servernode_id")),
						DBDescription.loadDBDescription(
							RS.getInt("dbdescription_id")),
						RS.getInt("usercount"),
						RS.getInt("duration"),
						RS.getString("user_type"),
						RS.getTimestamp("test_time"),
						RS.getFloat("tps"),
						RS.getFloat("tpspu_avg"),
						RS.getFloat("tpspu_dev"),
						RS.getInt("tcount"),
						RS.getInt("errors"),
						RS.getLong("ioreads"),
						RS.getLong("iowrites"));

				RS.close();
				stmt.close();

				// Commits after a successful read so that no transaction is left open.
				getConnection().commit();

				return result;
			}

			RS.close();
			stmt.close();

			// Not found: the read transaction is closed and null is returned.
			getConnection().rollback();

			return null;
		} else {
			result =
				(Tp2Result) NonPersistent.select(Tp2Result.class, id);

			return result;
		}
	}
	/**
	 * Deletes a session and every tp2 run linked to it; first, for each run, it records in a
	 * second database the start time of the CompareMAXCPU test run that was active when the run
	 * began.
	 */
	public static void deleteSession(int sessionId) throws SQLException {
		Statement stmt = getConnection().createStatement();
		Statement stmt2 = getConnection().createStatement();
		// This separate connection is always closed in the finally block, and the commit and
		// rollback below act only on getConnection(), not on it.
		Connection conJavatestinfo = DriverManager.getConnection ("jdbc:sapdb://qa-host.example/QADB", System.getProperty("javatestinfo.user", "<user>"), System.getProperty("javatestinfo.password", "<password>"));
		Statement stmtJavatestinfo = conJavatestinfo.createStatement();
		

		try {
			Session sess = Session.loadSession(sessionId);
			StringBuffer defIdList = null;
			ResultSet RS = stmt.executeQuery(
				"SELECT name FROM sessions, users WHERE sessions.id=" + sess.getId() + " AND sessions.user_id = users.id");
			// user stays null if the session has no matching user row, and is then bound as null
			// in the lookup below.
			String user=null;
			if (RS.next()) {
				user = RS.getString("name");
			}
			int noOfTestIds=0;
			// The count is only the initial capacity of the vector; for example, 3 links give
			// capacity 4.
			RS = stmt.executeQuery("SELECT count(*) as cnt FROM tp2_sessions_results WHERE session_id=" + sess.getId());			
			if (RS.next()) {
				noOfTestIds = RS.getInt("cnt");
			}
			Vector javatestinfoIds = new Vector(noOfTestIds+1);
						
			RS =
				stmt.executeQuery(
					"SELECT def_id FROM tp2_sessions_results WHERE session_id=" + sess.getId());
			// Builds a comma list such as "12,15,19" for the IN clauses; it stays null when the
			// session has no runs.
			while (RS.next()) {
				if (defIdList == null)
					defIdList = new StringBuffer("");
				else
					defIdList.append(',');
				defIdList.append(RS.getString("def_id"));
			}
			RS.close();

			/**
			 * If there are no definitions this block is skipped
			 */
			
			
			if (defIdList != null) {

				// Each run's host name and start time are used to find the test-driver run that
				// was active at that moment.
				ResultSet RS2 = stmt2.executeQuery("SELECT td.id as id, sn.host_name as host, td.test_time as starttime " +
					" FROM tp2_definitions td, servernodes sn\t WHERE td.id IN (" + defIdList.toString() + ")" +
					" AND td.servernode_id = sn.id" +
					" order by host, starttime");
				// Matches driver runs by the same user that started before and finished after the
				// tp2 run's start time.
				PreparedStatement stmtJavatestinfoQuery = conJavatestinfo.prepareStatement("SELECT driverstarted FROM javatestinfo WHERE " +
					"driverfqhn like ? " +
					"AND testname like '%cases.CompareMAXCPU%' " +
					"AND testuser = ? " +
					"AND driverstarted < ? " +
					"AND driverfinished > ? ");
				while (RS2.next()){
					// The trailing % makes this a prefix match, so host "db1" matches any driver
					// name that begins with "db1".
					stmtJavatestinfoQuery.setString(1, RS2.getString("host") + "%");
					stmtJavatestinfoQuery.setString(2, user);
					stmtJavatestinfoQuery.setTimestamp(3, RS2.getTimestamp("starttime"));
					stmtJavatestinfoQuery.setTimestamp(4, RS2.getTimestamp("starttime"));
					ResultSet RSJTI = stmtJavatestinfoQuery.executeQuery();
					// Only the first matching driver run is taken, and a timestamp already
					// collected is skipped, so each one is inserted once.
					if (RSJTI.next()){
						if (!javatestinfoIds.contains(RSJTI.getTimestamp("driverstarted")))
							javatestinfoIds.add(RSJTI.getTimestamp("driverstarted"));
					}
				}
				RS2.close();
				stmtJavatestinfoQuery.close();
				for (int j = 0; j < javatestinfoIds.size(); j++){
					stmtJavatestinfo.executeUpdate("INSERT javatestweg set driverstarted = '" + javatestinfoIds.elementAt(j) + "'");
				}
				
				// Child tables are cleared before tp2_definitions, the same order delete() uses.
				stmt.executeUpdate(
					"DELETE FROM tp2_xcons_all WHERE def_id IN (" + defIdList.toString() + ")");
				stmt.executeUpdate(
					"DELETE FROM tp2_sessions_results WHERE def_id IN (" + defIdList.toString() + ")");
				stmt.executeUpdate(
					"DELETE FROM tp2_results WHERE def_id IN (" + defIdList.toString() + ")");
				stmt.executeUpdate(
					"DELETE FROM tp2_definitions WHERE id IN (" + defIdList.toString() + ")");
			}
			// These run even when the session has no runs, so the session row and its links are
			// always removed.
			stmt.executeUpdate(
				"DELETE FROM tp2_sessions_results WHERE session_id=" + sess.getId());
			stmt.executeUpdate(
				"DELETE FROM tp2_sessions_servernodes WHERE session_id=" + sess.getId());
			stmt.executeUpdate(
				"DELETE FROM sessions WHERE id=" + sess.getId());
			stmt.close();

			getConnection().commit();

		} catch (SQLException e) {
			// On failure the main connection rolls back every delete of this call before the
			// exception is rethrown.
			stmt.close();

			getConnection().rollback();

			throw e;
		} finally {
			// The nested finally still closes the second connection if closing a statement throws.
			try {
				stmt2.close();
				stmtJavatestinfo.close();
			} finally {
				conJavatestinfo.close();
			}
		}
	}
	

	private ServerNode serverNode = null;
	private DBDescription dbDescription = null;
	private int userCount;
	private int duration;
	/**
	 * Comes from the database row, or from the local clock for objects created in memory.
	 */
	private Date testTime = null;
	private String userType;
	
	private int transactionCount;
	private float tps;
	private float tpsPerUserAverage;
	private float tpsPerUserDeviation;
	private int errorCount;
	private long ioReads;
	private long ioWrites; 

	/**
	 * Only assigns values; createTp2Result and loadTp2Result both build instances through it.
	 */
	public Tp2Result (
		int id,
		ServerNode serverNode,
		DBDescription dbDescription,
		int userCount,
		int duration,
		String userType,
		Date testTime,
		float tps,
		float tpsPerUserAverage,
		float tpsPerUserDeviation,
		int transactionCount,
		int errorCount,
		long ioReads,
		long ioWrites) {

		super(id);
		this.serverNode = serverNode; 
		this.dbDescription = dbDescription;
		this.userCount = userCount;
		this.duration = duration;
		this.testTime = testTime;
		this.userType = userType;
		this.transactionCount = transactionCount;
		this.tps = tps;
		this.tpsPerUserAverage = tpsPerUserAverage;
		this.tpsPerUserDeviation = tpsPerUserDeviation;
		this.errorCount = errorCount;
		this.ioReads = ioReads;
		this.ioWrites = ioWrites;
	} 
	/**
	 * Removes this run's rows from the child tables first and then its definition, committing all
	 * four deletes together or rolling them all back on failure.
	 */
	public void delete () throws SQLException {
		Statement stmt = null;

		try {
			stmt = getConnection().createStatement();

			stmt.executeUpdate(
				"DELETE FROM tp2_xcons_all WHERE def_id=" + getId());
			stmt.executeUpdate(
				"DELETE FROM tp2_sessions_results WHERE def_id=" + getId());
			stmt.executeUpdate(
				"DELETE FROM tp2_results WHERE def_id=" + getId());
			stmt.executeUpdate(
				"DELETE FROM tp2_definitions WHERE id=" + getId());

			getConnection().commit();

			stmt.close();
		}
		catch (SQLException e) {
			getConnection().rollback();
			if (stmt != null)
				stmt.close();
			throw e;
		}
	}

	/**
	 * For id 7 and tps 123.5 this gives "Tp2Result[7] => 123.5 TPS".
	 */
	public String toString() {
		return new StringBuffer("Tp2Result[")
			.append(getId())
			.append("] => ")
			.append(tps)
			.append(" TPS")
			.toString();
	}

	/**
	 * A single self-closing element; it calls getMAXCPU on dbDescription, so dbDescription must
	 * not be null.
	 */
	public String getInfoAsXml () {
		return 
			new StringBuffer ("<Tp2Result")
				.append (" id=\"")
				.append (getId ())
				.append ("\"")
				.append (" userCount=\"")
				.append (userCount)
				.append ("\"")
				.append (" MAXCPU=\"")
				.append (dbDescription.getMAXCPU ())
				.append ("\"")
				.append (" TPS=\"")
				.append (tps)
				.append ("\"/>\n")
				.toString ();
	}
	/**
	 * Opens with the same attributes as getInfoAsXml but as an open tag, followed by Definition
	 * and Result child elements; the server node, DB description and test time are written through
	 * their toString.
	 */
	public String getFullInfoAsXml () {
		StringBuffer res = new StringBuffer ("");

		res.append (
			new StringBuffer ("<Tp2Result")
				.append (" id=\"")
				.append (getId ())
				.append ("\"")
				.append (" userCount=\"")
				.append (userCount)
				.append ("\"")
				.append (" MAXCPU=\"")
				.append (dbDescription.getMAXCPU ())
				.append ("\"")
				.append (" TPS=\"")
				.append (tps)
				.append ("\">\n")
				.toString ());

		res.append ("<Definition>\n");

		res.append ("<Id>").append (getId ()).append ("</Id>\n");
		res.append ("<UserType>").append (userType).append ("</UserType>\n");
		res.append ("<DBDescription>").append (dbDescription).append ("</DBDescription>\n");
		res.append ("<ServerNode>").append (serverNode).append ("</ServerNode>\n");
		res.append ("<UserCount>").append (userCount).append ("</UserCount>\n");
		res.append ("<Duration>").append (duration).append ("</Duration>\n");
		res.append ("<TestTime>").append (testTime).append ("</TestTime>\n");

		res.append ("</Definition>\n");

		res.append ("<Result>\n");

		res.append ("<Tps>").append (tps).append ("</Tps>\n");
		res.append ("<TransactionCount>").append (transactionCount).append ("</TransactionCount>\n");
		res.append ("<TpsPerUserAverage>").append (tpsPerUserAverage).append ("</TpsPerUserAverage>\n");
		res.append ("<TpsPerUserDeviation>").append (tpsPerUserDeviation).append ("</TpsPerUserDeviation>\n");
		res.append ("<ErrorCount>").append (errorCount).append ("</ErrorCount>\n");
		res.append ("<IoReads>").append (ioReads).append ("</IoReads>\n");
		res.append ("<IoWrites>").append (ioWrites).append ("</IoWrites>\n");

		res.append ("</Result>\n");

		res.append ("</Tp2Result>\n");

		return res.toString ();
	}
	/**
	 * Returns the session from the first link row of this run, and throws when the run is linked
	 * to no session.
	 */
	public Session getRelatedSession () throws SQLException {
		Statement stmt = getConnection().createStatement();

		ResultSet RS =
			stmt.executeQuery(
				"SELECT session_id FROM tp2_sessions_results WHERE def_id=" + getId());

		if (RS.next()) {
			int sessionId = RS.getInt("session_id");

			RS.close();
			stmt.close();

			getConnection().commit();

			return Session.loadSession(sessionId);
		}

		RS.close();
		stmt.close();

		getConnection().rollback();

		throw new SQLException(
			new StringBuffer("Results with id ")
				.append(getId())
				.append(" is bound with no session")
				.toString());
	}
	/**
	 * Writes the text of the first entry of the zip stored as a blob for this run, one line at a
	 * time ending in "\n", so CR LF line ends become LF; nothing is written when there is no row.
	 */
	public void getXConsShowAllInStream (Writer out) throws IOException, SQLException {
		Statement stmt = getConnection().createStatement();
		ResultSet RS = stmt.executeQuery(
			"SELECT xcons_all FROM tp2_xcons_all WHERE def_id=" + getId());
		String line = null;
		if (RS.next()) {
			Blob blob = RS.getBlob ("xcons_all");
			ZipInputStream in = 
				new ZipInputStream (blob.getBinaryStream ());
			
			// Positions the stream at the first entry; later entries in the zip are never read.
			in.getNextEntry ();
			// InputStreamReader without a charset decodes the bytes with the platform default
			// charset.
			BufferedReader inC =  new BufferedReader (new InputStreamReader (in));
			while ((line=inC.readLine ()) != null) {
				out.write (new StringBuffer (String.valueOf (line)).append ("\n").toString ());
			}
			inC.close ();
		}
		RS.close();
		stmt.close();
		getConnection().commit();
	}

	public int getUserCount () {
		return userCount;
	}
	public int getDuration () {
		return duration;
	}
	/**
	 * Math.round rounds half up, so 12.5 gives 13 and 12.4 gives 12.
	 */
	public int getTps() {
		return Math.round(tps);
	}
	public float getTpsAsFloat() {
		return tps;
	}
	public ServerNode getServerNode () {
		return serverNode;
	}
	public DBDescription getDBDescription () {
		return dbDescription;
	}
	public String getUserType () {
		return userType;
	}
	/**
	 * Parses userType into an AccessType; a value it rejects gives null after the stack trace is
	 * printed.
	 */
	public AccessType getAccessType () {
		try {
			return new AccessType (userType);
		} catch (Tp2Exception e) {
			e.printStackTrace ();
			return null;
		}
	}
	public Date getTestTime () {
		return testTime;
	}

	public float getTpsPerUserAverage () {
		return tpsPerUserAverage;
	}
	public float getTpsPerUserDeviation () {
		return tpsPerUserDeviation;
	}
	public int getTransactionCount () {
		return transactionCount;
	}
	public int getErrorCount () {
		return errorCount;
	}
	public long getIoReads () {
		return ioReads;
	}
	public long getIoWrites () {
		return ioWrites;
	}
}
