/*
 * Checks that a WebDAV server releases the lock on a plain file. prepare starts the server if
 * asked, removes any leftover copy of the file and uploads fresh text. run locks the file, reads
 * back its lock token, sends UNLOCK with that token and expects 204. It then deletes the file
 * without a token to show that no lock remains. cleanUp removes whatever is left. All three static
 * members share the connection settings and the resource through static fields, so prepare must
 * run before run and cleanUp.
 */
package com.sap.sapdb.WebDAVTest.jtests.unlocktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestUnlock001
  extends WDVTestJ_WebDAVTestHelper
{
  /**
   * With the defaults, host, baseUrl and urlStr combine with the port into the address
   * "localhost:" + port + "/webdav/TestUnlock001.txt", which is passed to each helper call next to
   * the resource.
   */
  static String       host = null;
  static String    baseUrl = null;

  static String var_overwrite = null;

  static String    urlStr = null;

  /**
   * The single client handle for the test file, built in prepare and reused by run and cleanUp. It
   * is null until prepare has run.
   */
  static WDVTestJ_WebDAVCore resource = null;

  static String content = null;
  static String contentType = null;
  static long contentLength = 4711;

  /**
   * Overwritten by every getLockToken call. cleanUp reads the token again instead of relying on
   * the value left by run.
   */
  static String locktoken = null;

  /** constructor of this testcase-class
   * @throws SQLException
   * @throws TestDatabaseException
   */
  public TestUnlock001() throws SQLException, TestDatabaseException
  {
  }

  /** prepares the testcase for running. Creates the WebDAV schema and the file to be locked */
  public static void prepare() throws TestCaseException
  {
    createWebDAVSchema();

    addGlobalMessage( "prepare test " + getTestClassId() , 'I' ,"lock a file and unlock it afterwards" );

    host      = new String( getParameterString( "host", "localhost" ) );
    // WDV_PORT and start_server are not declared here, so they are static fields inherited from
    // the helper and shared with anything else that reads them.
    WDV_PORT    = getPort();
    baseUrl   = getParameterString( "baseUrl", "/webdav" ); 

    var_overwrite = getParameterString( "var_overwrite", "F" );

    start_server = getParameterBoolean("start_server", false );
    
    if( start_server )
    {
      addGlobalMessage( "preparation for test-execution" , 'I' ,"starting WebDAV server version '" + WDV_VERSION + "' on port: " + WDV_PORT );
      startWebDAV( WDV_PORT );
      
      try
      {
        // Gives a freshly started server time to come up before the port is probed. An interrupt
        // is only reported and does not abort preparation.
        Thread.sleep( WDV_STARTUP_TIME );
      }
      catch( InterruptedException iex )
      { handleGlobalExceptions( iex ); }
    }
    
    // Whether or not this method started the server, something must answer on the port, or
    // preparation stops here.
    if( !isServerRunning( WDV_PORT ) )
      throw new TestCaseException( "Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'" );
    
    urlStr   = new String( "/TestUnlock001.txt" );

    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr );

    // A copy left by an earlier run may still be locked, so its current token is fetched and
    // handed to the delete.
    if (resource.exists())
    {
      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);
      doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }

    content = "Sind des Schaefchens Loeckchen braun," +
              "lehnt es am Elektrozaun." +
              "Wenn es mit den Augen rollt," +
              "will es sagen: Zu viel Volt";

    contentType = "text/plain";

    // A false result from the upload is treated as a server problem and aborts preparation.
    if (!doPut( resource, content, contentType, null, host + ":" + WDV_PORT + baseUrl + urlStr ))
      throw new TestCaseException( "Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'" );
  }


  /** run the testcase. locks the file, unlocks it and verifies the unlock by deleting it without a locktoken */
  public void run()
  {
    // The lock has to exist before its token can be read back for the UNLOCK below. The result of
    // doLock is not checked here.
    doLock(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

    try
    {

      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

      resource.UNLOCK(null, locktoken);

      // Only 204 No Content counts as success. Any other status that arrives without an exception
      // ends run before the verifying delete.
      if (resource.getStatus().getStatusCode() != 204)
      {
        addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
        addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'I', "Test failed due to some WebDAV feature.");

        return;
      }
      else
      {
        addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'I', "Test was successful! Status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
      }
    }
    catch( WDVTestJ_WdvException exc )
    {
      // Server errors carry their HTTP status in the exception. Both catch blocks return, so step
      // 5 is skipped after any failure.
      addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'E', "WebDAV says: " + exc.getStatusCode() + " " + exc.getLocalizedMessage());
      addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'I', "Test failed due to some WebDAV feature.");

      return;
    }
    catch( Exception exc )
    {
      addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'E', "Java exception: " + exc.getLocalizedMessage());
      addGlobalMessage("4. UNLOCK the file /TestUnlock001.txt", 'I', "Test failed due to some Java feature.");

      return;
    }

    try
    {
      // Deleting without a token can only work once the lock is gone. How that outcome is reported
      // is left to doDelete.
      if (resource.exists())
      {
        addGlobalMessage("5. verify that the resource is unlocked by deleting it without using a locktoken", 'I', "Deleting...");
        doDelete(resource, null , host + ":" + WDV_PORT + baseUrl + urlStr);
      }
    }
    catch (NullPointerException e)
    {
      // A NullPointerException from exists or doDelete is passed to handleExceptions instead of
      // escaping run.
      handleExceptions(e);
    }
  }


  /** Cleans up the testcase-environment. Deletes the test resource if it still exists. */
  public static void cleanUp() throws TestCaseException
  {

    // If run already deleted the file, the existence check skips everything. If run failed, the
    // lock may still be held, which is why the token is fetched first.
    if( resource.exists() )
    {
      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

      doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }
  }
}
