/*
 * Session represents a benchmark session owned by a user for one benchmark type. In persistent
 * mode it is a row in the sessions table, reached through the shared connection from
 * StorableObject; in non-persistent mode it is held in memory through NonPersistent. Most methods
 * first branch on isNonPersistent, and persistent writes commit on that shared connection right
 * after their statement. findOrCreateSession reads properties to choose among the user's global
 * session, a loaded session, a newly created one, or the newest open non-global one.
 */
package com.sap.sapdb.benchmark.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
* Session representation for a benchmark
*<p>
* A session belongs to a user and a benchmark type and can be opened and closed.
* In non persistent mode sessions are administered in main memory.
*
*@see        StorableObject
*/
public class Session extends StorableObject {
	public static final String WISCONSIN = "Wisconsin";
	private String description = null;
	/**
	 * Only read and written in non-persistent mode; in persistent mode the closed state lives in
	 * the is_closed column.
	 */
	private boolean npClosed = false;
	private Date beginDate = null;
	private Date endDate = null;
	private User user = null;
	private String benchmarkType = null;
	/**
	 * Stays -1 until setRelatedTestsCount is called; no shown code reads it from or writes it to
	 * the database.
	 */
	private int relatedTestsCount = -1;
	
	/**
	 * The insert never sets begin_date, so the value read back is whatever the database stored for
	 * the new row. The returned session always has a null end date.
	 */
	public static Session createSession(String description, User defaultUser, String benchmarkType) throws SQLException {
		if( !isNonPersistent() ) {
			Session s = null;
			Statement stmt = getConnection().createStatement();
			PreparedStatement insertStmt = getConnection().prepareStatement("INSERT INTO " +
				"sessions SET " +
				"id=sessions_seq.NEXTVAL," +
				"description=?," +
				"benchmark_type=?," +
				"user_id='" + defaultUser.getId() +"'");
			insertStmt.setString(1, description);
			insertStmt.setString(2, benchmarkType);
			insertStmt.executeUpdate();
			insertStmt.close();
			// CURRVAL yields the id just drawn by NEXTVAL in the insert above, so this query must
			// run after that insert and on the same connection.
			ResultSet resultSet = stmt.executeQuery("SELECT id, begin_date FROM sessions " +
				"WHERE id=sessions_seq.CURRVAL");
			resultSet.next();
			int id = resultSet.getInt("id");
			Date beginDate = resultSet.getTimestamp("begin_date");
			resultSet.close();
			stmt.close();
			getConnection().commit();
			s = new Session(id, description, defaultUser, benchmarkType, beginDate, null);
			return s;
		} else {
			// NonPersistent keys ids and lookups by the class.
			Session sess = new Session(NonPersistent.getNextId(Session.class), 
					description, defaultUser, benchmarkType, new Date(), null);
			NonPersistent.insert(sess);
			return sess;
		}
	}

	/**
	 * Returns null when no row has this id, and in that case no commit is issued. The owning user
	 * is loaded separately through User.loadUser.
	 */
	public static Session loadSession(int id) throws SQLException {
		if( !isNonPersistent() ) {
			Session s = null;
			Statement stmt = getConnection().createStatement();
			ResultSet resultSet = stmt.executeQuery("SELECT id,description,user_id,benchmark_type,begin_date,end_date FROM " +
				"sessions WHERE id=" + id);
			if( resultSet.next() ) {
				String description = resultSet.getString("description");
				String benchmarkType = resultSet.getString("benchmark_type");
				int userId = resultSet.getInt("user_id");
				User user = User.loadUser(userId);
				Date beginDate = resultSet.getTimestamp("begin_date");
				Date endDate = null;
				// A NULL end_date leaves endDate null, which marks the session as still open.
				if( resultSet.getString("end_date") != null) {
					endDate = resultSet.getTimestamp("end_date");
				}
				resultSet.close();
				stmt.close();
				getConnection().commit();
				
				s = new Session(id, description, user, benchmarkType, beginDate, endDate);
			} else {
				resultSet.close();
				stmt.close();
			}
			return s;
		} else {
			// Lookup is keyed by class and id, matching how createSession inserted it.
			return (Session) NonPersistent.select(Session.class, id);
		}
	}
	
	/**
	 * @param defaultUser user the session belongs to
	 * @param benchmarkType type of the benchmark
	 * @param propCont properties selecting a global, loaded or new session
	 * @return the found or created session
	 * @throws BenchmarkException
	 */
	public static Session findOrCreateSession(User defaultUser, String benchmarkType, PropertyContainer propCont) 
		throws BenchmarkException {
			try {
				if( !isNonPersistent() ) {
					// "DEF_MARK" stands for an unset property. Only the exact string "true"
					// selects the global session, and that check wins over every other property.
					if(propCont.getPropertyWithDefault("benchmark.case.globalSession", "DEF_MARK").equals("true")) {
						return defaultUser.getGlobalSession(benchmarkType);
					} else {
						if(!propCont.getPropertyWithDefault("benchmark.case.loadSession", "DEF_MARK").equals("DEF_MARK")) {
							int sessionId = Integer.parseInt(
								propCont.getPropertyWithDefault("benchmark.case.loadSession", "DEF_MARK"));
							// An SQLException here is only printed, and the code falls through to
							// the createSession property and the default search. A missing id
							// instead returns null from loadSession, which is passed straight back
							// to the caller.
							try {
								return Session.loadSession(sessionId);
							} catch (SQLException e) {
								System.err.println("Error when looking for Session with id=" + 
										sessionId + ": " + e);
							}
						}
						if(!propCont.getPropertyWithDefault("benchmark.case.createSession", "DEF_MARK").equals("DEF_MARK")) {
							// The property's value becomes the new session's description.
							return Session.createSession(
								propCont.getPropertyWithDefault("benchmark.case.createSession", "DEF_MARK"),
								defaultUser, benchmarkType);
						}
						Session defaultResult = findLastNonGlobalOpenSession(defaultUser, benchmarkType);
						if(defaultResult == null) {
							defaultResult = Session.createSession(
									"New session for user " +
									defaultUser.getName() + "[" + defaultUser.getId() + "] - " +
									new Date(), defaultUser, benchmarkType);
						}
						return defaultResult;
					}
				} else {
					// Non-persistent runs ignore the properties and always get a fresh in-memory
					// session.
					return Session.createSession(
						"Non persistent session started at " + new Date(),
						defaultUser, benchmarkType);
				}
			} catch (SQLException e) {
				throw new BenchmarkException("Problem when looking for a session for User " +
						defaultUser.getName() + "[" + defaultUser.getId() + "] "
						+ "and benchmark " + benchmarkType);
			}
		}
	
	/**
	 * @param defaultUser user the session belongs to
	 * @param benchmarkType type of the benchmark
	 * @return the newest open session that is not a global session, or null
	 */
	private static Session findLastNonGlobalOpenSession(User defaultUser, String benchmarkType)
		throws SQLException {
			// Selects the user's open sessions of this type, excluding any session listed as that
			// user's global session for the type. Sorting by id descending makes the first row the
			// highest sequence id. Both placeholders take the benchmark type.
			PreparedStatement stmt = StorableObject.getConnection().prepareStatement(
					"SELECT id FROM sessions WHERE user_id=" + defaultUser.getId() +
					" AND benchmark_type=?" +
					" AND is_closed=FALSE" +
					" AND id NOT IN (" +
					"SELECT global.session_id " +
					" FROM global_sessions global, sessions sess" +
					" WHERE global.session_id=sess.id " +
					" AND sess.benchmark_type=?" +
					" AND global.user_id=" + defaultUser.getId() + ")" +
					" ORDER BY id DESC");
			stmt.setString(1, benchmarkType);
			stmt.setString(2, benchmarkType);
			ResultSet resultSet = stmt.executeQuery();
			Session result = null;
			if(resultSet.next()) {
				result = loadSession(resultSet.getInt("id"));
			}
			resultSet.close();
			stmt.close();
			return result;
	}

	/**
	 * Only fills fields and writes nothing to the database; createSession and loadSession handle
	 * storage.
	 */
	public Session( int id, String description, User user
		, String benchmarkType, Date beginDate, Date endDate) {
		super(id);
		this.description = description;
		this.user = user;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.benchmarkType = benchmarkType;
	}

	/**
	 * The database stamps end_date itself. The endDate field here is not updated until isClosed
	 * reads the row again.
	 */
	public void close() throws SQLException {
		if( !isNonPersistent() ) {
			Statement stmt = getConnection().createStatement();
			stmt.executeUpdate("UPDATE sessions SET " +
				"is_closed=TRUE,end_date=TIMESTAMP" +
				" WHERE id=" + getId());
			getConnection().commit();
			stmt.close();
		} else {
			npClosed = true;
		}
	}

	/**
	 * The endDate field keeps its old value, but getEndDate returns null while the session is
	 * open.
	 */
	public void open() throws SQLException {
		if( !isNonPersistent() ) {
			Statement stmt = getConnection().createStatement();
			stmt.executeUpdate("UPDATE sessions SET " +
				"is_closed=FALSE,end_date=NULL" +
				" WHERE id=" + getId());
			getConnection().commit();
			stmt.close();
		} else {
			npClosed = false;
		}
	}

	/**
	 * equals compares ids, so any Session object with the same id as the global session counts as
	 * global.
	 */
	public boolean isGlobalSession() throws SQLException {
		Session globalSession = user.getGlobalSession(getBenchmarkType());
		if( globalSession == null ) {
			return false;
		} else if(globalSession.equals(this)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isClosed() throws SQLException {
		if( !isNonPersistent() ) {
			Statement stmt = getConnection().createStatement();
			ResultSet resultSet = stmt.executeQuery("SELECT is_closed, end_date FROM " +
				"sessions WHERE id=" + getId());
			resultSet.next();
			boolean result = resultSet.getBoolean("is_closed");
			// endDate is refreshed only for closed sessions, so a reopened session keeps its old
			// field value.
			if( result ) {
				endDate = resultSet.getTimestamp("end_date");
			} 
			resultSet.close();
			stmt.close();
			getConnection().commit();
			return result;
		} else {
			return npClosed;
		}	
	}

	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * Each call in persistent mode runs a query through isClosed. In non-persistent mode a closed
	 * session returns the constructor's end date, which is null for sessions built by
	 * createSession.
	 */
	public Date getEndDate() throws SQLException {
		if( isClosed() ) {
			return endDate;
		} else {
			return null;
		}
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) throws SQLException {
		if( !isNonPersistent() ) {
			// This must run before this.user is replaced, because isGlobalSession and the clearing
			// both act on the old owner.
			if( isGlobalSession() ) {
				this.user.setGlobalSession(null);
			}
			Statement stmt = getConnection().createStatement();
			stmt.executeUpdate("UPDATE sessions SET " +
				"user_id=" + user.getId() + " WHERE id=" + this.getId());
			stmt.close();
			getConnection().commit();
		}
		// The field is updated in both modes; only persistent mode also writes user_id.
		this.user = user;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) throws SQLException {
		if( !isNonPersistent() ) {
			// The description is bound as a parameter, while the id is concatenated into the SQL.
			PreparedStatement stmt = getConnection().prepareStatement("UPDATE sessions SET " +
				"description=?" +
				" WHERE id=" + this.getId());
			stmt.setString(1, description);
			stmt.executeUpdate();
			stmt.close();
			getConnection().commit();
		}
		this.description = description;
	}

	public String getBenchmarkType() {
		return benchmarkType;
	}

	public int getRelatedTestsCount() {
		return relatedTestsCount;
	}

	/**
	 * @param relatedTestCount
	 */
	public void setRelatedTestsCount(int relatedTestCount) {
		this.relatedTestsCount = relatedTestCount;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// For example, id 42 gives "#42".
		return "#" + getId();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sapdb.benchmark.common.StorableObject#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		if(o instanceof StorableObject) {
			// This reverses StorableObject's order, so higher ids sort first. For example, with
			// this id 5 and the other id 9, the result is 4, so this session sorts after the
			// other. Any object that is not a StorableObject yields -1.
			return ((StorableObject) o).getId() - getId();
		} else {
			return -1;
		}
	}
}
