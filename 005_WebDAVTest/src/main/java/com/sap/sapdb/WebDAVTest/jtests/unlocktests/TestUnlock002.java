/*
 * Checks that a WebDAV server releases the lock on a collection. prepare optionally starts the
 * server, removes a leftover collection at the test path and creates an empty one with MKCOL. run
 * locks the collection, reads its token, sends UNLOCK and expects 204. It then deletes the
 * collection without a token to prove that no lock remains. cleanUp deletes whatever is left. The
 * static fields carry the address and the resource between the three steps, so prepare must come
 * first.
 */
package com.sap.sapdb.WebDAVTest.jtests.unlocktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestUnlock002
  extends WDVTestJ_WebDAVTestHelper
{
  /**
   * With the defaults, these parts form "localhost:" + port + "/webdav/TestUnlock002", the address
   * given to every helper call.
   */
  static String       host = null;
  static String    baseUrl = null;

  static String var_overwrite = null;

  static String    urlStr = null;

  /**
   * Client handle for the collection, created in prepare and shared by run and cleanUp. cleanUp
   * would fail on null if prepare never ran.
   */
  static WDVTestJ_WebDAVCore resource = null;

  static String content = null;
  static String contentType = null;
  static long contentLength = 4711;

  static String locktoken = null;

  /** constructor of this testcase-class
   * @throws SQLException
   * @throws TestDatabaseException
   */
  public TestUnlock002() throws SQLException, TestDatabaseException
  {
  }

  /** prepares the testcase for running. Creates the WebDAV schema and the collection to be locked */
  public static void prepare() throws TestCaseException
  {
    createWebDAVSchema();

    addGlobalMessage( "prepare test " + getTestClassId() , 'I' ,"lock a collection and unlock it afterwards" );

    host      = new String( getParameterString( "host", "localhost" ) );
    // Assigns the inherited static port and start_server fields, which other code sharing the
    // helper also sees.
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
        // Waits WDV_STARTUP_TIME for a newly started server. An interrupt is reported and
        // preparation continues to the running check.
        Thread.sleep( WDV_STARTUP_TIME );
      }
      catch( InterruptedException iex )
      { handleGlobalExceptions( iex ); }
    }
    
    // The port must answer even when start_server is false, otherwise the test cannot proceed.
    if( !isServerRunning( WDV_PORT ) )
      throw new TestCaseException( "Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'" );
    
    urlStr   = new String( "/TestUnlock002" );

    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr );

    // An existing collection from an earlier run may still carry a lock, so its token is read
    // before deleting it.
    if (resource.exists())
    {
      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);
      doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }

    // The collection is created without a lock token. A false result aborts preparation as a
    // server failure.
    if (!doMkCol(resource, null, host + ":" + WDV_PORT + baseUrl + urlStr))
      throw new TestCaseException( "Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'" );
  }


  /** run the testcase. locks the collection, unlocks it and verifies the unlock by deleting it without a locktoken */
  public void run()
  {
    // Locking must happen first because UNLOCK needs the token that getLockToken reads back from
    // the server.
    doLock(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

    try
    {

      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

      resource.UNLOCK(null, locktoken);

      // Any status other than 204 that is returned without an exception counts as failure and
      // skips the verifying delete.
      if (resource.getStatus().getStatusCode() != 204)
      {
        addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
        addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'I', "Test failed due to some WebDAV feature.");

        return;
      }
      else
      {
        addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'I', "Test was successful! Status: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
      }
    }
    catch( WDVTestJ_WdvException exc )
    {
      // The exception's status code is logged. This catch and the next both return before step 5.
      addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'E', "WebDAV says: " + exc.getStatusCode() + " " + exc.getLocalizedMessage());
      addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'I', "Test failed due to some WebDAV feature.");

      return;
    }
    catch( Exception exc )
    {
      addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'E', "Java exception: " + exc.getLocalizedMessage());
      addGlobalMessage("4. UNLOCK the collection /TestUnlock002", 'I', "Test failed due to some Java feature.");

      return;
    }

    try
    {
      // A token-free delete can only succeed once the unlock has taken effect. doDelete decides
      // how the result is reported.
      if (resource.exists())
      {
        addGlobalMessage("5. verify that the resource is unlocked by deleting it without using a locktoken", 'I', "Deleting...");
        doDelete(resource, null , host + ":" + WDV_PORT + baseUrl + urlStr);
      }
    }
    catch (NullPointerException e)
    {
      // A NullPointerException here is reported through handleExceptions instead of ending run
      // abruptly.
      handleExceptions(e);
    }
  }


  /** Cleans up the testcase-environment. Deletes the test resource if it still exists. */
  public static void cleanUp() throws TestCaseException
  {

    // If run deleted the collection, nothing happens. Otherwise it may still be locked, so the
    // current token is fetched for the delete.
    if( resource.exists() )
    {
      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

      doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }
  }
}
