package com.sap.sapdb.testframe.driver;

/**
 * Representation of Interbase typed databases. Allows for database
 * independent connection handling / bounduary conditions.
 * For more information (host name, port etc.) see TestDatabaseFactory.
 * 
 *
 * @see com.sap.sapdb.testframe.driver.TestDatabaseFactory
 */

/**
 * TestDatabaseInterbase is the specialized class, handling
 * Interbase specific issues.
 * 
 *
 */
class TestDatabaseInterbase extends TestDatabase
{

	// instance variables
	static final String JDBC_DRIVER = "interbase.interclient.Driver";

	/**
	 * Package-private class, so only code in this package can create it.
	 */
	public TestDatabaseInterbase(String aHost, String aName) throws ClassNotFoundException
	{
		super(JDBC_DRIVER);
		mSys = ITB;
		mHost = aHost;
		mName = aName;
		mDriver = JDBC_DRIVER;
		mUrl = new StringBuffer("jdbc:interbase://").append(aHost).append("/").append(aName).toString();
		mDBAUser = "masterkey";
		mDBAPassword = "SYSDBA";
		mDBMUser = "SYS";
		mDBMPassword = "change_on_install";
	}
}
