package com.sap.sapdb.testframe.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Representation of physical databases. Allows for database
 * independent connection handling / bounduary conditions.
 * For more information (database specialties, initialization
 * of supported databases) see class TestDatabaseFactory.
 * 
 *
 * @see com.sap.sapdb.testframe.driver.TestDatabaseFactory
 */

/**
 * TestDatabase is the base class to all specialized class, handling
 * specific database specialties like e.g. script execution.
 * 
 *
 */
public abstract class TestDatabase implements DatabaseConstants
{

	// instance variables
	protected String mSys; // SAP, ORA,...
	protected String mName;
	protected String mHost;
	/**
	 * The subclasses shown put their port into mUrl and leave mPort at 0.
	 */
	protected int mPort;
	protected String mDriver;
	protected String mUrl;
	protected String mDBMUser;
	protected String mDBMPassword;
	protected String mDBAUser;
	protected String mDBAPassword;

	/**
	 * Constructor for TestDatabase.
	 * 
	 * @param aDriver name of JDBC driver to be loaded
	 * @throws java.lang.ClassNotFoundException
	 */
	public TestDatabase(String aDriver) throws ClassNotFoundException
	{
		this();
		// Loading the driver class lets it register with DriverManager; a driver missing from the
		// classpath makes construction fail.
		Class.forName(aDriver);
	}
	/**
	 * Constructor for TestDatabase
	 */
	public TestDatabase()
	{
	}

	/**
	 * connect as database administrator to database
	 * 
	 * @return the new connection
	 */
	public Connection connect() throws TestDatabaseException
	{
		Properties conp = new java.util.Properties();
		// Properties rejects null values, so mDBAUser and mDBAPassword must be set before this is
		// called.
		conp.put("user", mDBAUser);
		conp.put("password", mDBAPassword);
		Connection connection = connect(conp);
		return connection;
	}

	/**
	 * connect with a specific user to database
	 * 
	 * @param user user id
	 * @param password password
	 * @return the new connection
	 */
	public Connection connect(String user, String password) throws TestDatabaseException
	{
		Properties conp = new Properties();
		conp.put("user", user);
		conp.put("password", password);
		Connection connection = connect(conp);
		return connection;
	}

	/**
	 * connect to database with specific connection information
	 * 
	 * @param info connection info (e.g. host, port ...)
	 * @return the new connection
	 */
	public Connection connect(Properties info) throws TestDatabaseException
	{
		try
		{
			Connection connection = DriverManager.getConnection(mUrl, info);
			return connection;
		}
		catch (SQLException e)
		{
			// Only the message is kept; the SQLException itself, with its SQL state and error
			// code, is dropped.
			throw new TestDatabaseException(e.getMessage());
		}

	}

	/**
	 * No-op in this class; single connections are closed with disconnect(Connection).
	 */
	public void disconnect() throws TestDatabaseException
	{
	}

	/**
	 * disconnect from database
	 * 
	 * @param aConnection connection to close
	 */
	public void disconnect(Connection aConnection) throws SQLException
	{
		aConnection.close();
	}

	/**
	 * execute DBM command.
	 * Should be overwritten for non SAP databases
	 * 
	 * @param cmd SAP specific DBM command to execute
	 * @return result of command
	 */
	public String executeDBMcmd(String cmd) throws TestDatabaseException
	{
		// Every type except SAP is rejected; for SAP this method returns null.
		if (!isSap()) {
			throw new TestDatabaseException("DBM command '" + cmd + "' not supported for database type " + getSys());
		}

		return null;

	}
	/**
	 * Get database administrators password.
	 * 
	 * @return password of database administrator
	 */
	public String getDBAPassword()
	{
		return mDBAPassword;
	}
	/**
	 * Get database administrators name.
	 * 
	 * @return database administrators name
	 */
	public String getDBAUser()
	{
		return mDBAUser;
	}
	/**
	 * Get database managers password.
	 * 
	 * @return password of database manager
	 */
	public String getDBMPassword()
	{
		return mDBMPassword;
	}
	/**
	 * Get database managers name.
	 * 
	 * @return database managers name
	 */
	public String getDBMUser()
	{
		return mDBMUser;
	}
	/**
	 * Get host name.
	 * 
	 * @return host name
	 */
	public String getHost()
	{
		return mHost;
	}
	/**
	 * Modify host name.
	 * 
	 * @param newHost new host name
	 */
	public void setHost(String newHost)
	{
		mHost = newHost;
	}

	/**
	 * Get port number.
	 * 
	 * @return port number
	 */
	public int getPort()
	{
		return mPort;
	}

	/**
	 * Get the "identification" string of tested instance.
	 * This String should be platform independent.
	 * 
	 */
	public String getId() throws TestDatabaseException
	{
		// Returns the type code, the same value as getSys, unless a subclass overrides it.
		return mSys;
	}

	/**
	 * Get database name.
	 * 
	 * @return database name
	 */
	public String getName()
	{
		return mName;
	}

	/**
	 * Get database administrators password.
	 * Calls getDBAPassword().
	 * 
	 * @return password of database administrator
	 * @see com.sap.sapdb.testframe.driver.TestDatabase#getDBAPassword()
	 */
	public String getPassword()
	{
		return getDBAPassword();
	}

	/**
	 * Get type of database.
	 * 
	 * @return type of database
	 */
	public String getSys()
	{
		return mSys;
	}

	/**
	 * Get database administrators name.
	 * Calls getDBAUser().
	 * 
	 * @return database administrators name
	 */
	public String getUser()
	{
		return getDBAUser();
	}

	/**
	 * This Method is to distinguish special named
	 * objects "none". These objects can
	 * be referenced by tasks, which should work
	 * "far from" databases, for example tasks handling
	 * files.
	 * 
	 * @return true, if object is named "none"
	 *         and false otherwise  
	 */
	public boolean isNone()
	{
		// All isXxx checks need mSys set, since a null type throws NullPointerException. The
		// suffix match means, for example, "XORA" also passes isOracle.
		return getSys().endsWith(SAP_NONE);
	}

	/**
	 * True if database type is IBM(DB2).
	 * 
	 * @return is database from type IBM & DB2 ?
	 */
	public boolean isDb2()
	{
		return getSys().endsWith(DB2);
	}
	/**
	 * True if database type is Interbase.
	 * 
	 * @return is database from type Interbase?
	 */
	public boolean isInterbase()
	{
		return getSys().endsWith(ITB);
	}
	/**
	 * True if database type is Oracle.
	 * 
	 * @return is database from type Oracle?
	 */
	public boolean isOracle()
	{
		return getSys().endsWith(ORA);
	}
	/**
	 * True if database type is SAPDB/MaxDB.
	 * 
	 * @return is database from type SAPDB/MaxDB?
	 */
	public boolean isSap()
	{
		// Unlike the others, this needs the whole code, ignoring case: "sap" matches, "XSAP" does
		// not.
		return getSys().equalsIgnoreCase(SAP);
	}

	/**
	 * True if database type is Microsoft SQLServer.
	 * 
	 * @return is database from type Microsoft SQLServer?
	 */
	public boolean isSQLServer()
	{
		return getSys().endsWith(MSS);
	}

	/**
	 * No-op in this class.
	 */
	public void restart() throws TestDatabaseException
	{
	}

	/**
	 * Set administrators password.
	 * 
	 * @param aPwd new password for administrator
	 */
	public void setDBAPassword(String aPwd)
	{
		mDBAPassword = aPwd;
	}

	/**
	 * Set administrators name.
	 * 
	 * @param aUser new name for administrator
	 */
	public void setDBAUser(String aUser)
	{
		mDBAUser = aUser;
	}

	/**
	 * Set database managers password.
	 * 
	 * @param aPwd new password for database manager
	 */
	public void setDBMPassword(String aPwd)
	{
		mDBMPassword = aPwd;
	}

	/**
	 * Set database managers name.
	 * 
	 * @param aUser user to set as database manager
	 */
	public void setDBMUser(String aUser)
	{
		mDBMUser = aUser;
	}

	/**
	 * Test whether the database administrator can connect to the database.
	 * 
	 * @throws TestDatabaseException reports connection failure in case
	 */
	public void testConnection() throws TestDatabaseException
	{
		testConnection(mDBAUser, mDBAPassword);
	}

	/**
	 * Test whether DriverManager can connect using user data
	 * 
	 * @param aUser
	 * @param aPwd
	 * @throws TestDatabaseException reports connection failure in case
	 */
	public void testConnection(String aUser, String aPwd) throws TestDatabaseException
	{
		Connection con = null;
		try
		{
			// Opens a connection only to prove the login works, then closes it at once.
			con = DriverManager.getConnection(mUrl, aUser, aPwd);
		}
		catch (SQLException e)
		{
			// Example message: "User <DBA> cannot connect to database <h1:DB1>", followed by the
			// driver's message on a new line.
			throw new TestDatabaseException(
				"User <"
					+ aUser
					+ "> cannot connect to database <"
					+ mHost
					+ ":"
					+ mName
					+ ">\n"
					+ e.getLocalizedMessage());
		}
		finally
		{
			try
			{
				// If the connect failed, con is null; that exception and any close error are
				// ignored, so the connect error is the one thrown.
				con.close();
			}
			catch (Exception ex)
			{ /* Exception ignored */
			}
		}
	}
}
