package com.sap.sapdb.testframe.driver;

/**
 * Exception thrown if Database does not exist.
 * 
 *
 */
public class TestDatabaseNotFoundException extends TestDatabaseException
{
	private static final long serialVersionUID = 24L;

	/**
	 * Construct object.
	 */
	public TestDatabaseNotFoundException()
	{
		super();
	}

	/**
	 * Constructs with message.
	 * 
	 * @param aMsg the message
	 */
	public TestDatabaseNotFoundException(String aMsg)
	{
		// Adds no fields and differs from its parent only by type, so callers can catch it
		// separately.
		super(aMsg);
	}
}
