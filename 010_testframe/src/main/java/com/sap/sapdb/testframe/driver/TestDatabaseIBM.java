package com.sap.sapdb.testframe.driver;

/**
 * Representation of IBM DB2 typed databases. Allows for database
 * independent connection handling / bounduary conditions.
 * For more information (host name, port etc.) see TestDatabaseFactory.
 * 
 *
 * @see com.sap.sapdb.testframe.driver.TestDatabaseFactory
 */

public class TestDatabaseIBM extends TestDatabase
{

	// instance variables
	static final String JDBC_DRIVER = "com.ibm.db2.jdbc.app.DB2Driver";

	public TestDatabaseIBM(String aHost, String aName) throws ClassNotFoundException
	{
		super(JDBC_DRIVER);

		mSys = DB2;
		mHost = aHost;
		mName = aName;
		mDriver = JDBC_DRIVER;
		// Example: host "h1" and name "DB1" give jdbc:db2:\h1:6100\DB1, with port 6100 fixed in
		// the URL.
		mUrl = new StringBuffer("jdbc:db2:\\").append(aHost).append(":6100\\").append(aName).toString();
		mDBAUser = "SYSTEM";
		mDBAPassword = "manager";
		mDBMUser = "SYS";
		mDBMPassword = "change_on_install";
	}
}
