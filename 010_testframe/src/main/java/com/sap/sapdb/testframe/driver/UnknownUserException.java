package com.sap.sapdb.testframe.driver;

/**
 * Exception for unknown userid.
 */
public class UnknownUserException
     extends TestDatabaseException
  {
  private String mName = null;
  private String mUser = null;
  private static final long serialVersionUID = 24L;
    
/**
 * default constructor
 */
  public UnknownUserException()
    {
    super();
    }

  /**
   * The message names the user and the database. The two getters return null when another
   * constructor was used.
   */
  public UnknownUserException(Exception pException, String pName, String pUser)
    {
    super(pException, "User "+pUser+" cannot connect to database "+pName);
    mName = pName;
    mUser = pUser;
    }
  public UnknownUserException(String message)
    {
    super(message);
    }

/**
 * Get database name.
 * @return database name
 */
  public String getName()
    {
    return mName;
    }

/**
 * Get user id which resulted in the exception.
 * @return userid
 */
  public String getUser()
    {
    return mUser;
    }
  }
