/*
 * Tracks one test case as a row of tp2_sessions_servernodes keyed by session id and server node
 * id, moving it through INITIALIZED, RUNNING, FINISHED or ABORTED. initCase inserts or resets the
 * row, reads its begin_date back and builds the object; startRunning, finish and abort each update
 * the row, commit, and set the in-memory state field. When StorableObject reports non-persistent
 * mode, those methods touch only the field and initCase uses the current time. Each call commits
 * or rolls back its own work on the connection from StorableObject, and finish may then close the
 * session once all its rows are FINISHED.
 */
package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.Session;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.common.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/*
* High Level decription of a test case table:
*
* (SESSION_ID , SERVERNODE_ID) -> (CASE_TYPE , STATE , BEGIN_DATE , END_DATE)
*
* eg.: (012312311 , 2) --> ("REPORT" , "INITIALIZED" , 2001-01-23  00:00:00 ,
* 2001-01-23 12:00:00)
*
*/

public class Tp2Case implements Comparable {

	/**
	 * These strings are written to the state column and compared with equals against the state
	 * field, so the two must match exactly.
	 */
	public final static String INITIALIZED = "INITIALIZED";
	public final static String RUNNING = "RUNNING";
	public final static String FINISHED = "FINISHED";
	public final static String ABORTED = "ABORTED";

	/**
	 * Returns an INITIALIZED case whose begin date is read from the table, or throws Tp2Exception
	 * with ABORT_CASE if the row cannot be read back after writing it.
	 */
	public static Tp2Case initCase(Session session,
			ServerNode serverNode, String caseType)
			throws SQLException, Tp2Exception {

		if (!StorableObject.isNonPersistent()) {

			String sql;
			Statement stmt = getConnection().createStatement();
			try {

			// checking for if there is a already existing same testcase
			// then updating it to the `INITIALIZED` state and puting the
			// "NULL"
			// value into th END_DATE field
			// Otherwise creating a new one.

			sql = "SELECT state,case_type,begin_date,end_date FROM tp2_sessions_servernodes WHERE "
					+ "session_id=" + session.getId() + " AND servernode_id=" + serverNode.getId();

			ResultSet testRS = stmt.executeQuery(sql);
			// No row yet for this session and server node pair means insert; an existing row is
			// reset, so re-initialising the same pair reuses one row.
			if (!testRS.next()) {

				// The insert sets no begin_date, so the value returned later is whatever the table
				// holds for the new row.
				sql = "INSERT INTO tp2_sessions_servernodes SET session_id=" + session.getId()
						+ "," + "servernode_id=" + serverNode.getId() + ","
						+ "case_type=?," + "state='" + INITIALIZED + "'";

				PreparedStatement insertStmt = getConnection().prepareStatement(sql);
				try {
					insertStmt.setString(1, caseType);
					insertStmt.executeUpdate();
				} finally {
					insertStmt.close();
				}

			} else {
				testRS.close();
				// Resetting begin_date and clearing end_date makes a reused row look like a fresh
				// case, not the end of the previous run.
				sql = "UPDATE tp2_sessions_servernodes SET " + " case_type=?,"
						+ " begin_date=TIMESTAMP," + " end_date=NULL, " + " state='"
						+ INITIALIZED + "'" + " WHERE session_id=" + session.getId()
						+ " AND servernode_id=" + serverNode.getId();

				PreparedStatement updateStmt = getConnection().prepareStatement(sql);
				try {
					updateStmt.setString(1, caseType);
					updateStmt.executeUpdate();
				} finally {
					updateStmt.close();
				}
			}

			// The insert or update is made durable before begin_date is read back for the returned
			// object.
			getConnection().commit();

			sql = "SELECT begin_date FROM tp2_sessions_servernodes WHERE session_id="
					+ session.getId() + " AND servernode_id=" + serverNode.getId();

			// Running a new query on the same Statement closes the ResultSet it returned before,
			// under standard JDBC rules.
			ResultSet RS = stmt.executeQuery(sql);

			if (RS.next()) {
				Date beginDate = RS.getTimestamp("begin_date");

				RS.close();

				testRS.close();
				getConnection().commit();
				// A closed session would make isFinished abort the new case at once, so it is
				// reopened here.
				if (session.isClosed()) {
					session.open();
				}
				return (new Tp2Case(session, serverNode, caseType, beginDate,
						null, INITIALIZED));
			} else {
				RS.close();
				testRS.close();
				getConnection().rollback();
				throw new Tp2Exception(
						"Tp2Case was not properly created",
						Tp2Exception.ABORT_CASE);
			}
			} catch (SQLException e) {
				// Any SQL failure discards this call's uncommitted writes before the exception
				// reaches the caller.
				getConnection().rollback();
				throw e;
			} finally {
				stmt.close();
			}
		} else {
			// Non-persistent mode: no table access, and the begin date is simply now.
			return (new Tp2Case(session, serverNode, caseType, new Date(),
					null, INITIALIZED));
		}
	}

	/**
	 * Closes the session only when every one of its rows is FINISHED; an ABORTED or RUNNING row
	 * keeps it open, e.g. rows FINISHED and ABORTED leave it open. A session with no rows keeps
	 * shouldClose true and is closed. Global sessions are never checked.
	 */
	public static void closeSessionIfAllCasesFinished(Session session)
			throws SQLException {
		if (!session.isGlobalSession()) {
			Statement stmt = getConnection().createStatement();
			try {
			ResultSet RS = null;

			RS = stmt.executeQuery("SELECT servernode_id,state FROM tp2_sessions_servernodes WHERE session_id="
					+ session.getId());

			boolean shouldClose = true;
			while (RS.next()) {
				if (!RS.getString("state").equals(FINISHED)) {
					shouldClose = false;
					break;
				}
			}
			RS.close();
			getConnection().commit();

			if (shouldClose) {
				session.close();
			}
			RS.close();
			getConnection().commit();
			} finally {
				stmt.close();
			}

		}

	}

	/**
	 * All table access in this class goes through StorableObject.getConnection(), so commit and
	 * rollback here apply to whatever that connection has pending.
	 */
	private static Connection getConnection() throws SQLException {
		return StorableObject.getConnection();
	}

	/*
	 * IVARS START HERE
	 * 
	 * This class represents one line in the TP2_SESSIONS_SERVERNODES table
	 * which holds the status of one Test case
	 */
	private String state = null;
	private Date beginDate = null;
	private Date endDate = null;
	private Session session = null;
	private ServerNode serverNode = null;
	private String caseType = null;

	/**
	 * Only stores the values; it does not read or write the table.
	 */
	public Tp2Case(Session session, ServerNode serverNode,
			String caseType, Date beginDate, Date endDate, String state)
			throws SQLException {
		this.session = session;
		this.serverNode = serverNode;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.caseType = caseType;
		this.state = state;
	}

	/**
	 * A state of FINISHED or ABORTED counts as finished. Otherwise a closed session makes abort()
	 * write ABORTED and the case counts as finished; an SQL failure during that check or abort
	 * becomes a Tp2Exception with ABORT_CASE.
	 */
	public boolean isFinished() throws Tp2Exception {
		if (state.equals(FINISHED) || state.equals(ABORTED)) {
			return true;
		} else {
			try {
				if (session.isClosed()) {
					abort();
					return true;
				}
			} catch (SQLException e) {
				throw new Tp2Exception(
						"Not able to determine the case state",
						Tp2Exception.ABORT_CASE);
			}
			return false;
		}
	}

	public void finish() throws SQLException {
		if (!StorableObject.isNonPersistent()) {
			String sql;
			Statement stmt = null;
			try {
				stmt = StorableObject.getConnection().createStatement();

				sql = "UPDATE tp2_sessions_servernodes SET "
						+ " state='" + FINISHED + "', " + "end_date=TIMESTAMP"
						+ " WHERE session_id=" + session.getId()
						+ " AND servernode_id=" + serverNode.getId();

				stmt.executeUpdate(sql);
				// The local state changes only after the update is committed, so a failed update
				// or commit leaves it as it was.
				getConnection().commit();
				state = FINISHED;
				// Runs after the commit so this row already reads as FINISHED when the session's
				// rows are scanned.
				closeSessionIfAllCasesFinished(session);
			} catch (SQLException e) {
				getConnection().rollback();
				throw e;
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} else {
			state = FINISHED;
		}
	}

	/**
	 * Marks the row ABORTED with an end time; it does not try to close the session, since
	 * closeSessionIfAllCasesFinished keeps any session with an ABORTED row open.
	 */
	public void abort() throws SQLException {
		if (!StorableObject.isNonPersistent()) {
			String sql;
			Statement stmt = null;
			try {
				stmt = StorableObject.getConnection().createStatement();

				sql = "UPDATE tp2_sessions_servernodes SET "
						+ " state='" + ABORTED + "', "
						+ "end_date=TIMESTAMP" + " WHERE session_id="
						+ session.getId() + " AND servernode_id="
						+ serverNode.getId();

				stmt.executeUpdate(sql);
				state = ABORTED;
				getConnection().commit();
			} catch (SQLException e) {
				getConnection().rollback();
				throw e;
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} else {
			state = ABORTED;
		}
	}

	/**
	 * Changes only the state; begin_date and end_date stay as initCase left them.
	 */
	public void startRunning() throws SQLException {
		if (!StorableObject.isNonPersistent()) {
			String sql;
			Statement stmt = null;
			try {
				stmt = StorableObject.getConnection().createStatement();

				sql = "UPDATE tp2_sessions_servernodes SET " + " state='"
						+ RUNNING + "'" + " WHERE session_id=" + session.getId()
						+ " AND servernode_id=" + serverNode.getId();

				stmt.executeUpdate(sql);
				state = RUNNING;
				getConnection().commit();
			} catch (SQLException e) {
				getConnection().rollback();
				throw e;
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		} else {
			state = RUNNING;
		}
	}

	/**
	 * @return Session
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @return ServerNode
	 */
	public ServerNode getServerNode() {
		return serverNode;
	}

	/**
	 * @return String
	 */
	public String getCaseType() {
		return caseType;
	}

	/**
	 * @return String '&lt;caseType&gt;[&lt;sessionId&gt;]@&lt;shortHostname&gt;'
	 */
	public String getCaseTypeWithId() {
		// For case type "REPORT", session id 12 and short host name "node1" this gives
		// "REPORT[12]@node1".
		return (getCaseType() + "[" + session.getId() + "]@" + serverNode
				.getShortHostName());
	}
	/**
	 * @return String
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return User
	 */
	public User getUser() {
		return session.getUser();
	}

	/**
	 * @return Date
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * @return Date
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Shows session id, description and user, but not the server node or case type, so
		// different cases of one session print alike.
		StringBuffer res = new StringBuffer("");
		res.append("Tp2Case[").append(session.getId()).append(", Description: ")
				.append(session.getDescription()).append(", User: ")
				.append(session.getUser().getName()).append("[").append(
						session.getUser().getId()).append("]");
		return res.toString();
	}
	/**
	 * Test for equality
	 * 
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Tp2Case) {
			Tp2Case tp2Case = (Tp2Case) obj;
			// Equality uses session, server node and case type, the same keys compareTo uses;
			// state and dates are ignored.
			if (this.getSession().equals(tp2Case.getSession())
					&& this.getServerNode().equals(tp2Case.getServerNode())
					&& this.getCaseType().equals(tp2Case.getCaseType())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	public int hashCode() {
		// Hashing on caseType alone agrees with equals, since equal cases always share a case
		// type.
		return (caseType == null) ? 0 : caseType.hashCode();
	}
	/**
	 * @see Comparable#compareTo(java.lang.Object)
	 * 
	 * @param obj
	 * @return negative, zero or positive
	 */
	public int compareTo(Object obj) {
		if (obj instanceof Tp2Case) {
			Tp2Case tp2Case = (Tp2Case) obj;
			// Orders by session, then server node, then case type.
			int sC = this.getSession().compareTo(tp2Case.getSession());
			if (sC == 0) {
				int snC = this.getServerNode().compareTo(tp2Case.getServerNode());
				if (snC == 0) {
					return this.getCaseType().compareTo(tp2Case.getCaseType());
				} else {
					return snC;
				}
			} else {
				return sC;
			}
		} else {
			// A non-Tp2Case argument is compared by toString text.
			return this.toString().compareTo(obj.toString());
		}

	}
   
}
