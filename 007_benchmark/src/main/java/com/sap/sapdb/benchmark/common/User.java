package com.sap.sapdb.benchmark.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Saves Information about an observing user.
 * For each user multiple sessions, which in the first place are
 * identified by a benchmark type string can be stored.
 *
 */
public class User extends StorableObject {
	private String name = null;
	private String description = null; /* may default to name as well, but should contain names and full names of person */		
	private String mail = null;

	/**
	 * Loads or creates a new user of the corresponding name and stores
	 * description and mail. If the user already exists the old description
	 * and mail are retained. 
	 * The user is committed instantly. (hard commit)
	 * @return the new user object
	 */
	static public User createUser(String name, String description, String mail) throws SQLException {
	    // In non-persistent mode the user lives only in NonPersistent and nothing is committed.
	    if (!isNonPersistent()) {
	        PreparedStatement stmt = getConnection().prepareStatement("SELECT id FROM users WHERE name=?");
	        ResultSet     RS;
	        stmt.setString(1, String.valueOf(name));
	        RS = stmt.executeQuery();
	        if (RS.next()) {
	            // An existing user is returned as stored; the description and mail passed in are
	            // ignored.
	            int         existingId = RS.getInt("id");
	            RS.close();
	            stmt.close();
	            return loadUser(existingId);            
	        } else { /* create User */
	            PreparedStatement insertStmt;
	            // With no mail the mail column is left out of the insert, so the number of
	            // parameters depends on this branch.
	            if (mail != null) {
	                insertStmt = getConnection().prepareStatement("INSERT INTO users SET name=?,description=?,mail=?");
	                insertStmt.setString(3, mail);
	            } else {            
	                insertStmt = getConnection().prepareStatement("INSERT INTO users SET name=?,description=?");
	            }
	            insertStmt.setString(1, String.valueOf(name));
	            insertStmt.setString(2, String.valueOf(description));
	            insertStmt.executeUpdate();
	            insertStmt.close();
	            // The select prepared above is run again to read the id of the row just inserted,
	            // since the insert returns no id.
	            RS = stmt.executeQuery();
	            if (RS.next()) {
	                int         id = RS.getInt("id");
	                RS.close();
	                stmt.close();
	                // The commit comes only after the new row was found again, so a user is never
	                // committed without a readable id.
	                getConnection().commit();
	                return loadUser(id);            
	            }
	            RS.close();
	            stmt.close();
	            // The insert is rolled back if the new row cannot be read back.
	            getConnection().rollback();
	            throw new SQLException("User was not properly created");
	        } 
	    } else {
	        User      user = NonPersistent.selectUser(name);
	        if (user != null) { return user; }
	        /* create */
	        user = new User(NonPersistent.getNextId(User.class), name, description, mail);
	        NonPersistent.insert(user);

	        return user;
	    }

	}
	
	/**
	 * Find a user with a given id
	 * @param   id   the id of the user that should be found
	 * @return the user as an object, or null
	 */
	static public User loadUser(int id) throws SQLException  {
	    if (!isNonPersistent()) {
	        Statement  stmt = getConnection().createStatement();
	        ResultSet  RS;
	        RS = stmt.executeQuery (
	                new StringBuffer("SELECT id,name,description,mail FROM users WHERE id=").append(id).toString());
	        if (RS.next()) {
	            String   name = RS.getString("name");
	            String   description = RS.getString("description");
	            String   mail = RS.getString("mail");
	            RS.close();
	            stmt.close();
	            // Even a read ends the transaction, with a commit on a hit and a rollback on a
	            // miss.
	            getConnection().commit();
	            return new User(id, name, description, mail);
	        }
	        RS.close();
	        stmt.close();
	        getConnection().rollback();
	        return null;
	    } else {
	        return (User)NonPersistent.select(User.class, id);
	    }
	}

	/**
	 * Find a user with a given name
	 * @param   userName   the name of the user
	 * @return the user or null
	 */
	static public User loadUser(String userName) throws SQLException {
        if (!isNonPersistent())  {
    		PreparedStatement  stmt = getConnection().prepareStatement("SELECT id FROM users WHERE name=?");
    		ResultSet  RS;
    		stmt.setString(1, String.valueOf(userName));
    		RS = stmt.executeQuery();
    		if (RS.next()) {
    			int   id = RS.getInt("id");
    			// loadUser(int) commits on its own before this method commits.
    			User  result = loadUser(id);
    			RS.close();
    			stmt.close();
    			getConnection().commit();
    			return result;
    		}
    		RS.close();
    		stmt.close();
    		getConnection().rollback();
    		return null;
        } else {
            return NonPersistent.selectUser(userName);
     
        }
        
	}

    /**
     * Finds the user named by the property benchmark.case.user or, if it is
     * not set, by the system user name, and creates it if it is a d-user.
     * @param propCont the properties to read the user name from
     */
    static public User findOrCreateUser(PropertyContainer propCont) throws BenchmarkException {
        try {
            String name = null;
            User   result = null;
            // DEF_MARK marks an unset property, so a user actually named DEF_MARK cannot be chosen
            // through the property.
            name =   propCont.getPropertyWithDefault("benchmark.case.user","DEF_MARK");
            if (!name.equals("DEF_MARK")) {
                // User as property provided
                // try to read the user of this name
                result = loadUser(name);
                if (result != null) {
                    return result;
                }
                // In the case this user for this name could not be found, try to create it
                return createDUserOnly(name);
            }
            // read the user with the current system user name
            name = System.getProperty("user.name");
            result = loadUser(name);
            if (result == null) {
                return createDUserOnly(name);
            }
            return result;    
        } catch (SQLException es) {
            throw new BenchmarkException(new StringBuffer("Could not find or create a new User because of ").append(es).toString(), es);
        }
    }

    /**
     * Accepts a D or d followed by a number that fits an int, such as "D123456", and creates it as
     * "d123456". "D" alone or "D12345678901" fails parseInt and is rejected.
     */
    static private User createDUserOnly(String nameToTestAndCreate) throws BenchmarkException {
        User   result = null;
        // try to create it if it is a d-user ?
        if (nameToTestAndCreate.length() < 1){
            throw new BenchmarkException(new StringBuffer("Cannot automatically create a User (").append(nameToTestAndCreate).append(") that is not a d-user").toString());
        } else  {
            // make sure that the first character is a D
            if (nameToTestAndCreate.substring(0,1).toUpperCase().equals("D")) {
                try {
                    // make sure the last chars are all numeric
                    Integer.parseInt(nameToTestAndCreate.substring(1));
                    // create name in a normalized duser style
                    String name = new StringBuffer("d").append(nameToTestAndCreate.substring(1)).toString();
                    // The name is stored with a lower-case d. A caller that looked up "D123" and
                    // found nothing still gets the existing "d123" user back from createUser.
                    // Passing a mail always takes the insert branch that sets the mail column.
                    result = createUser(name, new StringBuffer("Example Corp employee (").append(name).append(")").toString(), "[NO MAIL]");
                    return result;
                } catch (NumberFormatException es) {
                    throw new BenchmarkException(new StringBuffer("Cannot automatically create a user (").append(nameToTestAndCreate).append(") that is not a d-user").toString(), es);
                } catch (SQLException es) {
                    throw new BenchmarkException(new StringBuffer("Could not create a new User because of ").append(es).toString(), es);
                }
            } else {
                throw new BenchmarkException(new StringBuffer("Cannot automatically create a User (").append(nameToTestAndCreate).append(") that is not a d-user").toString());
            }
        }
    }
    // END-static private methods
    
    
    /**
     * creates an object representation of the SQL table entry for a user,
     * but does not create an entry in the database
     * @param id     the id of the user from the sql table
     * @param name   the name of the user
     * @param description
     * @param mail
     */
    public User(int id, String name, String description, String mail) {
    	super(id);
        this.name = name;
        this.description = description;
        this.mail = mail;
    }  

    /**
     * Sets the referenced global session for the this user, replaces the
     * old one if existing
     */
    public void setGlobalSession(Session newGlobalSession) throws SQLException {
    	PreparedStatement pStmt = getConnection().prepareStatement("SELECT session_id "
                                           + " FROM global_sessions global, sessions sess"
                                           + " WHERE global.session_id=sess.id "
                                           + " AND sess.benchmark_type=?"
                                           + " AND global.user_id=" + getId());
    	pStmt.setString(1, String.valueOf(newGlobalSession.getBenchmarkType()));
    	ResultSet RS = pStmt.executeQuery();
    	// Only the first linked session is loaded and closed, but the delete below removes every
    	// link of this user for the benchmark type.
    	if (RS.next()) {
    		Session formerGlobalSess = Session.loadSession(RS.getInt("session_id"));
    		// The former session is closed before its link is removed, so it is not left open
    		// without a link.
    		if (!formerGlobalSess.isClosed()) { formerGlobalSess.close(); }
    		PreparedStatement deleteStmt = getConnection().prepareStatement("DELETE global_sessions WHERE session_id IN "
                                + "(SELECT global.session_id "
                                + " FROM global_sessions global, sessions sess"
                                + " WHERE global.session_id=sess.id "
                                + " AND sess.benchmark_type=?"
                                + " AND global.user_id=" + getId() + ")");
    		deleteStmt.setString(1, String.valueOf(newGlobalSession.getBenchmarkType()));
    		deleteStmt.executeUpdate();
    		deleteStmt.close();
    	}
    	RS.close();
    	pStmt.close();
    	Statement stmt = getConnection().createStatement();
    	// This insert and the delete above are made permanent by the same commit.
    	stmt.execute(new StringBuffer("INSERT INTO global_sessions SET session_id=").append(newGlobalSession.getId()).append(", user_id=").append(getId()).toString());
    	getConnection().commit();
    	stmt.close();
    	// The new global session is reopened after linking, so it is always open when this method
    	// returns normally.
    	if ((newGlobalSession != null) && newGlobalSession.isClosed()) {
    		newGlobalSession.open();
    	}
    }

    /**
     * Creates a new global session. replacing the former one and returns it
     */    
    public Session createGlobalSession(String description, String benchmarkType) throws SQLException {
    	// The session is created first and then linked as global, which closes and unlinks any
    	// former global session of the same benchmark type.
    	Session newSession = Session.createSession(description, this, benchmarkType);
    	setGlobalSession(newSession);
    	return newSession;
    }

    /**
     * @return the formerly created/set global session or null (not existing)
     */
    public Session getGlobalSession(String benchmarkType) throws SQLException {
    	PreparedStatement stmt = getConnection().prepareStatement("SELECT global.session_id "
                                           + " FROM global_sessions global, sessions sess"
                                           + " WHERE global.session_id=sess.id "
                                           + " AND sess.benchmark_type=?"
                                           + " AND global.user_id=" + getId());
    	stmt.setString(1, String.valueOf(benchmarkType));
    	ResultSet RS = stmt.executeQuery();
    	if (RS.next()) {
    		int         sessionId = RS.getInt("session_id");
    		RS.close();
    		stmt.close();
    		Session     sess = Session.loadSession(sessionId);
    		// A closed global session is reopened before it is returned.
    		if (sess.isClosed()) { sess.open(); }
    		return sess;
    	}
    	RS.close();
    	stmt.close();
    	return null;
    }

	/**
	 * @return a TreeMap with all global sessions, keys are the benchmark types
	 */
	public SortedMap getGlobalSessions() throws SQLException {
		TreeMap result = new TreeMap();
    	Statement stmt = getConnection().createStatement();
    	ResultSet RS = stmt.executeQuery(new StringBuffer("SELECT global.session_id, sess.benchmark_type "
                                           + " FROM global_sessions global, sessions sess"
                                           + " WHERE global.session_id=sess.id "
                                           + " AND global.user_id=").append(getId()).toString());
    	while (RS.next()) {
    		Session     sess = Session.loadSession(RS.getInt("session_id"));
    		// Sessions are keyed by benchmark type; if one type has several rows, the last row
    		// read wins. Unlike getGlobalSession, closed sessions are not reopened here.
    		result.put(sess.getBenchmarkType(), sess);
    	}
    	RS.close();
    	stmt.close();
    	return result;			
	}

    /**
     * @return a user description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param The new description of the user
     */
    public void setDescription(String description) throws SQLException  {
        // The row is updated and committed before the field changes, so a failing update leaves
        // the object unchanged. In non-persistent mode only the field is set.
        if (!isNonPersistent()) {
            PreparedStatement  stmt = getConnection().prepareStatement(new StringBuffer("UPDATE users SET description=? WHERE id=").append(getId()).toString());
        
            stmt.setString(1, String.valueOf(description));
            stmt.executeUpdate();
            stmt.close();
            getConnection().commit();
        }
        this.description = description;
    }

    /**
     * @return the mail address of the user
     */
    public String getMail() {
        return mail;
    }

    /**
     * @param The new mail of the user
     */
    public void setMail(String mail) throws SQLException  {
        // The database is written before the field is assigned, as in setDescription.
        if (!isNonPersistent()) {
            PreparedStatement  stmt = getConnection().prepareStatement(new StringBuffer("UPDATE users SET mail=? WHERE id=").append(getId()).toString());
            
            stmt.setString(1, String.valueOf(mail));
            stmt.executeUpdate();
            stmt.close();
            getConnection().commit();
        }
        this.mail = mail;
    }

    /**
     * @return the name of a user of the object
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param the new name for changing the user
     */
    public void setName(String name) throws SQLException  {
        // The database is written before the field is assigned, as in setDescription.
        if (!isNonPersistent()) {
            PreparedStatement  stmt = getConnection().prepareStatement(new StringBuffer("UPDATE users SET name=? WHERE id=").append(getId()).toString());
            
            stmt.setString(1, String.valueOf(name));
            stmt.executeUpdate();
            stmt.close();
            getConnection().commit();
        }
        this.name = name;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {        
        return new StringBuffer("User[").append(getName()).append("]").toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // Users are ordered by name; any other object is compared by its toString text.
        if (obj instanceof User) {
            return getName().compareTo(((User)obj).getName());
        } else {
            return toString().compareTo(obj.toString());
        }        
    }

}
