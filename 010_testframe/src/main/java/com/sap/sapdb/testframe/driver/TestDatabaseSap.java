package com.sap.sapdb.testframe.driver;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.utilities.DBMFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Representation of the databases of the database server. Connections go through the JDBC driver,
 * administration through one persistent, logged on database manager (DBM) session.
 * For more information see TestDatabaseFactory.
 *
 * @see com.sap.sapdb.testframe.driver.TestDatabaseFactory
 */
public class TestDatabaseSap extends TestDatabase
{

	// instance variables
	static final String JDBC_DRIVER = "com.sap.dbtech.jdbc.DriverSapDB";
	static final int DEFAULT_PORT = 7210;

	/**
	 * The logged on DBM session, opened by the first executeDBMcmd.
	 */
	private DBM mDBM = null;
	private String mRoot = null;
	private String mSize = SAP_SIZE_SMALL;
	private String mOsUser = null;
	private String mOsPassword = null;
	private String mInstanceType = null;
	private String mKernelMode = SAP_KERNEL_FAST;
	/**
	 * Devices (TestDatabaseSapDevice) and parameters used by createInstance; null for the defaults.
	 */
	private ArrayList mDevices = null;
	private Map mCreateParameters = null;
	/**
	 * Connect properties added to every connect, e.g. sqlmode or trace.
	 */
	private Properties mJdbcProperties = new Properties();

	public TestDatabaseSap(String aHost, String aName) throws ClassNotFoundException
	{
		super(JDBC_DRIVER);
		mSys = SAP;
		mHost = aHost;
		mName = aName;
		mDriver = JDBC_DRIVER;
		mPort = DEFAULT_PORT;
		setUrl();
		mDBAUser = SAP_DBA_USR;
		mDBAPassword = SAP_DBA_PWD;
		mDBMUser = SAP_DBM_USR;
		mDBMPassword = SAP_DBM_PWD;
	}

	private void setUrl()
	{
		// Example: "h1", 7210 and "DB1" give jdbc:sapdb://h1:7210/DB1.
		mUrl = new StringBuffer("jdbc:sapdb://").append(getHostPort()).append("/").append(mName).toString();
	}

	/**
	 * @return host:port, or the host alone without a port
	 */
	private String getHostPort()
	{
		return (mPort > 0) ? mHost + ":" + mPort : mHost;
	}

	/**
	 * connect to database; the JDBC properties of the configuration are added to info
	 */
	public Connection connect(Properties info) throws TestDatabaseException
	{
		Properties lInfo = new Properties();
		lInfo.putAll(mJdbcProperties);
		// with the defaults of info (QueryTests connects with new Properties(defaults))
		for (String lKey : info.stringPropertyNames())
			lInfo.setProperty(lKey, info.getProperty(lKey));
		return super.connect(lInfo);
	}

	/**
	 * @return the persistent DBM session, opened and logged on as database manager on first use
	 */
	private synchronized DBM getDBM() throws Exception
	{
		if (mDBM == null)
		{
			DBM lDBM = DBM.dbDBM(getHostPort(), mName);
			try
			{
				lDBM.cmd("USER_LOGON " + mDBMUser + "," + mDBMPassword);
			}
			catch (Exception e)
			{
				try
				{
					lDBM.release();
				}
				catch (Exception e2)
				{ /* Exception ignored */
				}
				throw e;
			}
			mDBM = lDBM;
		}
		return mDBM;
	}

	/**
	 * execute DBM command in the persistent DBM session, logged on as database manager.
	 *
	 * @param cmd DBM command to execute
	 * @return reply of the command without the OK line
	 */
	public synchronized String executeDBMcmd(String cmd) throws TestDatabaseException
	{
		try
		{
			return getDBM().cmd(cmd);
		}
		catch (Exception e)
		{
			throw new TestDatabaseException(e, " DBM command: " + cmd);
		}
	}

	/**
	 * execute DBM command in a session of its own, without logon.
	 */
	public String executeDBMcmdWithoutLogin(String cmd) throws TestDatabaseException
	{
		DBM lDBM = null;
		try
		{
			lDBM = DBM.dbDBM(getHostPort(), mName);
			return lDBM.cmd(cmd);
		}
		catch (Exception e)
		{
			throw new TestDatabaseException(e, " DBM command: " + cmd);
		}
		finally
		{
			try
			{
				lDBM.release();
			}
			catch (Exception e)
			{ /* Exception ignored */
			}
		}
	}

	/**
	 * Releases the DBM session.
	 */
	public synchronized void disconnect() throws TestDatabaseException
	{
		if (mDBM != null)
		{
			try
			{
				mDBM.release();
			}
			catch (Exception e)
			{
				throw new TestDatabaseException(e, " DBM release");
			}
			finally
			{
				mDBM = null;
			}
		}
	}

	/**
	 * @return the words of the kernel version parameter, e.g. "Kernel", "7.6.00", "Build", "015-000-000-000"
	 */
	private String[] getKernelVersionWords() throws TestDatabaseException
	{
		return getParameter("KERNELVERSION").trim().split("\\s+");
	}

	/**
	 * @return kernel version, e.g. "7.6.00"
	 */
	public String getKernelVersion() throws TestDatabaseException
	{
		return getKernelVersionWords()[1];
	}

	/**
	 * @return kernel build, e.g. "015-000-000-000"
	 */
	public String getKernelBuild() throws TestDatabaseException
	{
		String[] lWords = getKernelVersionWords();
		return (lWords.length > 3) ? lWords[3] : null;
	}

	/**
	 * @return version and build number, e.g. "7.6.0.15"
	 */
	public String getVersion() throws TestDatabaseException
	{
		String[] lParts = getKernelVersion().split("\\.");
		StringBuffer lVersion = new StringBuffer();
		for (int i = 0; i < lParts.length; i++)
		{
			lVersion.append(Integer.parseInt(lParts[i])).append(".");
		}
		String lBuild = getKernelBuild();
		return lVersion.append((lBuild == null) ? 0 : Integer.parseInt(lBuild.substring(0, 3))).toString();
	}

	/**
	 * @return 64 or 32, the bit width of the database host
	 */
	public int getBitVersion() throws TestDatabaseException
	{
		return (System.getProperty("os.arch").indexOf("64") != -1) ? 64 : 32;
	}

	/**
	 * @return kernel mode: FAST, SLOW or TEST
	 */
	public String getKernelMode()
	{
		return mKernelMode;
	}

	public void setKernelMode(String aMode)
	{
		mKernelMode = aMode;
	}

	/**
	 * @return state: ONLINE, ADMIN, OFFLINE, STANDBY
	 */
	public String getState() throws TestDatabaseException
	{
		// The reply is the line "State" followed by the state.
		String lReply = executeDBMcmd("db_state").trim();
		return lReply.substring(lReply.lastIndexOf('\n') + 1).trim().toUpperCase();
	}

	public boolean isWarm() throws TestDatabaseException
	{
		String lState = getState();
		return lState.equals(ONLINE) || lState.equals(WARM);
	}

	/**
	 * @return true if a hot standby node is configured
	 */
	public boolean isHSS() throws TestDatabaseException
	{
		return getAllParameter().indexOf("HS_NODE_001") != -1;
	}

	/**
	 * Stops the database (OFFLINE).
	 */
	public void stop() throws TestDatabaseException
	{
		executeDBMcmd("db_stop");
	}

	public void offline() throws TestDatabaseException
	{
		executeDBMcmd("db_offline");
	}

	/**
	 * Brings the database to ADMIN (COLD).
	 */
	public void cold() throws TestDatabaseException
	{
		executeDBMcmd("db_admin");
	}

	/**
	 * Brings the database ONLINE.
	 */
	public void start() throws TestDatabaseException
	{
		executeDBMcmd("db_online");
	}

	/**
	 * Restarts the database: a running one is stopped first; afterwards it is ONLINE.
	 */
	public void restart() throws TestDatabaseException
	{
		if (!getState().equals(OFFLINE))
		{
			executeDBMcmd("db_offline");
		}
		executeDBMcmd("db_online");
	}

	public String getParameter(String aName) throws TestDatabaseException
	{
		// The reply is the name, a tab and the value.
		String lReply = executeDBMcmd("param_directget " + aName);
		return lReply.substring(lReply.indexOf('\t') + 1).trim();
	}

	public void setParameter(String aName, String aValue) throws TestDatabaseException
	{
		executeDBMcmd("param_directput " + aName + " " + aValue);
	}

	public void setParameters(Properties aParameters) throws TestDatabaseException
	{
		Enumeration lNames = aParameters.propertyNames();
		while (lNames.hasMoreElements())
		{
			String lName = (String) lNames.nextElement();
			setParameter(lName, aParameters.getProperty(lName));
		}
	}

	/**
	 * @return all parameters, a line "name TAB value" each
	 */
	public String getAllParameter() throws TestDatabaseException
	{
		return executeDBMcmd("param_directgetall");
	}

	public String getRunDir() throws TestDatabaseException
	{
		return getParameter("RUNDIRECTORY");
	}

	public String getIndepDataPath() throws TestDatabaseException
	{
		return executeDBMcmd("dbm_getpath IndepDataPath").trim();
	}

	public String getIndepProgPath() throws TestDatabaseException
	{
		return executeDBMcmd("dbm_getpath IndepProgPath").trim();
	}

	/**
	 * @param aKey file key, e.g. KNLDIAG, KNLDIAGERR, DBMPRT
	 * @return the text of the file, at most DBM_FILE_LIMIT characters; "" if empty
	 */
	public synchronized String getDatabaseProtocolViaDBMKey(String aKey) throws TestDatabaseException
	{
		StringBuffer lText = new StringBuffer();
		try
		{
			InputStream lIn = new DBMFile(getDBM()).getInputStream(aKey);
			int c;
			while (lText.length() < TestDriverConstants.DBM_FILE_LIMIT && (c = lIn.read()) != -1)
			{
				lText.append((char) c);
			}
			lIn.close();
		}
		catch (Exception e)
		{
			throw new TestDatabaseException(e, " DBM file: " + aKey);
		}
		return lText.toString();
	}

	/**
	 * @return the SQL mode of the connections: INTERNAL unless the JDBC property sqlmode says otherwise
	 */
	public String getSqlMode()
	{
		return mJdbcProperties.getProperty("sqlmode", "INTERNAL").toUpperCase();
	}

	/**
	 * @return instance type, OLTP or LVC; the INSTANCE_TYPE parameter unless it was set
	 */
	public String getInstanceType() throws TestDatabaseException
	{
		return (mInstanceType != null) ? mInstanceType : getParameter("INSTANCE_TYPE");
	}

	public void setInstanceType(String aType)
	{
		mInstanceType = aType;
	}

	/**
	 * @return the name of the database host as this machine knows it
	 */
	public String getHostName()
	{
		try
		{
			InetAddress lAddress = InetAddress.getByName(mHost);
			return lAddress.isLoopbackAddress() ? InetAddress.getLocalHost().getHostName() : lAddress.getHostName();
		}
		catch (IOException e)
		{
			return mHost;
		}
	}

	public void enableOLTPTrace() throws TestDatabaseException
	{
		executeDBMcmd("trace_on default");
	}

	public void disableOLTPTrace() throws TestDatabaseException
	{
		executeDBMcmd("trace_off default");
	}

	/**
	 * Later connections trace their JDBC calls.
	 */
	public void enableJDBCTrace()
	{
		mJdbcProperties.put("trace", "true");
	}

	/**
	 * Adds connect properties, e.g. the JDBC properties of the configuration.
	 */
	public void setJdbcProperties(Properties aProperties)
	{
		mJdbcProperties.putAll(aProperties);
	}

	public void setPort(int aPort)
	{
		mPort = aPort;
		setUrl();
	}

	/**
	 * @param aRoot installation root the database is created with
	 */
	public void setRoot(String aRoot)
	{
		mRoot = aRoot;
	}

	/**
	 * @param aSize SMALL, MEDIUM, LARGE or HUGE: the size of the default volumes
	 */
	public void setSize(String aSize)
	{
		mSize = aSize;
	}

	public void setOsUser(String aUser)
	{
		mOsUser = aUser;
	}

	public void setOsPassword(String aPwd)
	{
		mOsPassword = aPwd;
	}

	/**
	 * @param aDevices TestDatabaseSapDevice list for createInstance, null for the default volumes
	 */
	public void setDevices(ArrayList aDevices)
	{
		mDevices = aDevices;
	}

	/**
	 * @param aParameters parameters (name to value) for createInstance
	 */
	public void setCreateParameters(Map aParameters)
	{
		mCreateParameters = aParameters;
	}

	/**
	 * Creates the database instance: registers it with the installation, sets its parameters and
	 * volumes, initializes it with the database administrator, loads the system tables, brings it
	 * online and saves an initial backup for restoreInstance.
	 */
	public void createInstance() throws TestDatabaseException, IOException
	{
		Properties lProps = new Properties();
		lProps.put("host", getHostPort());
		lProps.put("dbname", "");
		if (mRoot != null)
		{
			lProps.put("dbroot", mRoot);
		}
		DBM lRootDBM = null;
		String lCmd = "db_create " + mName + " " + mDBMUser + "," + mDBMPassword
				+ ((mOsUser != null) ? " " + mOsUser + "," + mOsPassword : "");
		try
		{
			lRootDBM = new DBM(lProps);
			lRootDBM.cmd(lCmd);
		}
		catch (Exception e)
		{
			throw new TestDatabaseException(e, " DBM command: " + lCmd);
		}
		finally
		{
			try
			{
				lRootDBM.release();
			}
			catch (Exception e)
			{ /* Exception ignored */
			}
		}

		executeDBMcmd("param_startsession");
		executeDBMcmd("param_init " + ((mInstanceType != null) ? mInstanceType : SAP_OLTP));
		if (mCreateParameters != null)
		{
			Iterator lIt = mCreateParameters.entrySet().iterator();
			while (lIt.hasNext())
			{
				Map.Entry lParam = (Map.Entry) lIt.next();
				executeDBMcmd("param_put " + lParam.getKey() + " " + lParam.getValue());
			}
		}
		executeDBMcmd("param_checkall");
		executeDBMcmd("param_commitsession");

		if (mDevices != null)
		{
			for (int i = 0; i < mDevices.size(); i++)
			{
				TestDatabaseSapDevice lDevice = (TestDatabaseSapDevice) mDevices.get(i);
				executeDBMcmd("param_addvolume " + lDevice.getNumber() + " " + lDevice.getKind() + " "
						+ lDevice.getName() + " " + lDevice.getType() + " " + lDevice.getSize());
			}
		}
		else
		{
			int lDataSize = DATSIZE_SMALL;
			int lLogSize = LOGSIZE_SMALL;
			if (SAP_SIZE_MEDIUM.equalsIgnoreCase(mSize))
			{
				lDataSize = DATSIZE_MEDIUM;
				lLogSize = LOGSIZE_MEDIUM;
			}
			else if (SAP_SIZE_LARGE.equalsIgnoreCase(mSize))
			{
				lDataSize = DATSIZE_LARGE;
				lLogSize = LOGSIZE_LARGE;
			}
			else if (SAP_SIZE_HUGE.equalsIgnoreCase(mSize))
			{
				lDataSize = DATSIZE_HUGE;
				lLogSize = LOGSIZE_HUGE;
			}
			executeDBMcmd("param_addvolume 1 DATA DAT_0001 F " + lDataSize);
			executeDBMcmd("param_addvolume 1 LOG LOG_001 F " + lLogSize);
		}

		executeDBMcmd("db_admin");
		executeDBMcmd("util_connect");
		executeDBMcmd("util_execute init config");
		executeDBMcmd("util_activate " + mDBAUser + "," + mDBAPassword);
		executeDBMcmd("util_release");
		executeDBMcmd("load_systab -ud " + SAP_DOMAIN);
		executeDBMcmd("db_online");

		executeDBMcmd("medium_put INITIAL " + mName + "_INITIAL.bak FILE DATA");
		executeDBMcmd("util_connect");
		executeDBMcmd("backup_start INITIAL");
		executeDBMcmd("util_release");
	}

	/**
	 * Restores the database from the initial backup of createInstance; afterwards it is online.
	 */
	public void restoreInstance() throws TestDatabaseException
	{
		executeDBMcmd("db_admin");
		executeDBMcmd("util_connect");
		executeDBMcmd("recover_start INITIAL");
		executeDBMcmd("util_release");
		executeDBMcmd("db_online");
	}

	/**
	 * Stops the database and removes the instance.
	 */
	public void dropInstance() throws TestDatabaseException
	{
		executeDBMcmd("db_offline");
		executeDBMcmd("db_drop");
		disconnect();
	}
}
