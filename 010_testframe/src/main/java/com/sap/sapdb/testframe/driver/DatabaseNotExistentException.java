package com.sap.sapdb.testframe.driver;

/**
 * Exception thrown if Database does not exist.
 * 
 *
 */
public class DatabaseNotExistentException extends TestDatabaseException
{
	/**
	 * name of database
	 */
	private String mName = null;
	/**
	 * host name
	 */
	private String mHost = null;
	/**
	 * Same value as the parent's; kept fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 24L;

	/**
	 * Construct object.
	 */
	public DatabaseNotExistentException()
	{
		super();
	}
	/**
	 * Constructs with specified exception, database name, and host name.
	 * 
	 * @param originalEx the original exception
	 * @param aName database name
	 * @param aHost host name
	 */
	public DatabaseNotExistentException(Exception originalEx, String aName, String aHost)
	{
		// With aName "DB1" and aHost "h1" the message is "Database DB1 on host h1 not existent";
		// getMessage then prefixes the original exception's details.
		super(originalEx, "Database " + aName + " on host " + aHost + " not existent");
		mName = aName;
		mHost = aHost;
	}

	/**
	 * Constructs with message.
	 * 
	 * @param aMsg the message
	 */
	public DatabaseNotExistentException(String aMsg)
	{
		// Name and host stay null with this constructor and the no-argument one.
		super(aMsg);
	}
	/**
	 * Constructs with message, database name, and host name.
	 * 
	 * @param aMsg the message
	 * @param aName database name
	 * @param aHost host name
	 */
	public DatabaseNotExistentException(String aMsg, String aName, String aHost)
	{
		super(aMsg);
		mName = aName;
		mHost = aHost;
	}

	/**
	 * @return Returns the host.
	 */
	public String getHost()
	{
		return mHost;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return mName;
	}

}
