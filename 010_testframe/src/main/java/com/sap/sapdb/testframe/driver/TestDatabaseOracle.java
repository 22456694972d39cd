package com.sap.sapdb.testframe.driver;

/**
 * Representation of oracle typed databases. Allows for database
 * independent connection handling / bounduary conditions.
 * For more information (host name, port etc.) see TestDatabaseFactory.
 * 
 *
 * @see com.sap.sapdb.testframe.driver.TestDatabaseFactory
 */

public class TestDatabaseOracle extends TestDatabase
{

	// instance variables
	static final String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";

	public TestDatabaseOracle(String aHost, String aName) throws ClassNotFoundException
	{
		super(JDBC_DRIVER);
		mSys = ORA;
		mHost = aHost;
		mName = aName;
		mDriver = JDBC_DRIVER;
		// Example: "h1" and "DB1" give jdbc:oracle:thin:@h1:1521:DB1, with port 1521 fixed in the
		// URL.
		mUrl = new StringBuffer("jdbc:oracle:thin:@").append(aHost).append(":1521:").append(aName).toString();
		mDBAUser = "SYSTEM";
		mDBAPassword = "manager";
		mDBMUser = "SYS";
		mDBMPassword = "change_on_install";
	}
}
