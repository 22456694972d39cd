/*
 * Checks that a WebDAV server rejects an UNLOCK whose Lock-Token header is malformed and keeps the
 * lock. prepare starts the server if asked, clears a leftover copy and uploads a text file. run
 * locks the file and sends UNLOCK with extra characters after the token. It expects 400 when
 * use_servlet is "F" (the default) and 423 otherwise, whether that status comes back in the
 * response or in a thrown exception. It then tries a token-free DELETE, which must fail with 423
 * to show the lock survived. cleanUp deletes the still-locked file using its token, so prepare
 * must come first.
 */
package com.sap.sapdb.WebDAVTest.jtests.unlocktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class TestUnlock003
  extends WDVTestJ_WebDAVTestHelper
{
  /**
   * With the defaults, these parts build "localhost:" + port + "/webdav/TestUnlock003.txt", which
   * is passed to the helper calls.
   */
  static String       host = null;
  static String    baseUrl = null;

  static String var_overwrite = null;

  static String    urlStr = null;

  /**
   * Client handle for the test file, shared by prepare, run and cleanUp. It is null until prepare
   * runs.
   */
  static WDVTestJ_WebDAVCore resource = null;

  static String content = null;
  static String contentType = null;
  static long contentLength = 4711;

  /**
   * Re-read by each getLockToken call. The malformed header in run is built from this value.
   */
  static String locktoken = null;

  /** constructor of this testcase-class
   * @throws SQLException
   * @throws TestDatabaseException
   */
  public TestUnlock003() throws SQLException, TestDatabaseException
  {
  }

  /** prepares the testcase for running. Creates the WebDAV schema and the file to be locked */
  public static void prepare() throws TestCaseException
  {
    createWebDAVSchema();

    addGlobalMessage( "prepare test " + getTestClassId() , 'I' ,"UNLOCK a locked file with a malformed Lock-Token header" );

    host      = new String( getParameterString( "host", "localhost" ) );
    // The port and start_server fields are inherited statics, so these assignments are visible to
    // everything sharing the helper.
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
        // Pauses so that a just-started server can accept connections. An interrupt is reported
        // without aborting.
        Thread.sleep( WDV_STARTUP_TIME );
      }
      catch( InterruptedException iex )
      { handleGlobalExceptions( iex ); }
    }
    
    // The server must be reachable on the port regardless of who started it.
    if( !isServerRunning( WDV_PORT ) )
      throw new TestCaseException( "Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'" );
    
    urlStr   = new String( "/TestUnlock003.txt" );

    resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr );

    // A leftover file may still be locked from an earlier run, so its token is needed to delete
    // it.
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

    // If the upload fails, the server is assumed to be faulty and preparation stops.
    if (!doPut( resource, content, contentType, null, host + ":" + WDV_PORT + baseUrl + urlStr ))
      throw new TestCaseException( "Maybe the webdav service is not running properly on '" + host + ":" + WDV_PORT + "'" );
  }


  /** run the testcase. locks the file, tries to unlock it with a malformed Lock-Token header and verifies it is still locked */
  public void run()
  {
    // The lock must exist both to obtain a real token and for the later DELETE to be refused with
    // 423.
    doLock(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

    try
    {

      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

      // The real token followed by ">ghgd" forms the malformed header value sent with the UNLOCK.
      resource.UNLOCKMalformed( null, locktoken + ">ghgd");

      // use_servlet defaults to "F" and is compared ignoring case, so "f" also expects 400 Bad
      // Request. Any other value expects 423 Locked.
      if (getParameterString("use_servlet", "F").equalsIgnoreCase("F"))
      {
        // A matching status returned without an exception logs nothing and falls through to step
        // 5. A mismatch returns early.
        if (resource.getStatus().getStatusCode() != 400)
        {
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test failed due to some WebDAV feature!");

          return;
        }
      }
      else //JWebDAV - WDVServlet
      {
        if (resource.getStatus().getStatusCode() != 423)
        {
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test failed due to some WebDAV feature!");

          return;
        }
      }
    }
    catch( WDVTestJ_WdvException exc )
    {
      // A rejection raised as an exception is checked against the same per-server code. A match
      // logs success and continues to step 5.
      if (getParameterString("use_servlet", "F").equalsIgnoreCase("F"))
      {
        if (exc.getStatusCode() != 400)
        {
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test failed due to some WebDAV feature. Expected: 400 Bad Request.");

          return;
        }
        else
        {
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test was successful! Status: " + exc.getStatusCode() + " " + exc.getLocalizedMessage());
        }
      }
      else //JWebDAV - WDVServlet
      {
        if (exc.getStatusCode() != 423)
        {
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'E', "WebDAV says: " + resource.getStatus().getStatusCode() + " " + resource.getStatus().getStatusMessage());
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test failed due to some WebDAV feature. Expected: 423 Locked.");

          return;
        }
        else
        {
          addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test was successful! Status: " + exc.getStatusCode() + " " + exc.getLocalizedMessage());
        }
      }

    }
    catch( Exception exc )
    {
      addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'E', "Java exception: " + exc.getLocalizedMessage());
      addGlobalMessage("4. UNLOCK the file /TestUnlock003.txt with a malformed locktoken header", 'I', "Test failed due to some Java feature.");

      return;
    }

    // verify that the resource is still locked by deleting it without using a locktoken
    // a successful deletion means the resource was unlocked
    boolean res_exists = false;

    // If exists throws, res_exists stays false and the DELETE check is skipped.
    try
    {
      res_exists = resource.exists();
    }
    catch( NullPointerException e )
    { handleExceptions( e ); }

    if( res_exists )
    {
      addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'I', "Deleting...");

      try
      {
        // A plain DELETE with a null token is used instead of doDelete, so its status can be
        // checked directly against 423.
        resource.DELETE( null );


        // A 423 status returned here passes silently. Any other code, including a successful
        // delete, means the lock was lost.
        if( resource.getStatus().getStatusCode() != 423 )
        {
          addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'E', "DELETE was possible. Test failed.");

          return;
        }

      }
      catch( WDVTestJ_WdvException exc )
      {
        // When the refusal comes as an exception, 423 is logged as success. Any other code fails
        // the test.
        if( exc.getStatusCode() != 423 )
        {
          addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'E', "Webdav says: " + exc.getStatusCode() + " " + exc.getMessage() );
        addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'I', "Test failed due to some WebDAV feature.");

          return;
        }
        else
        {
          addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'I', exc.getStatusCode() + " " + exc.getMessage() + ". Test successful!" );
        }
      }
      catch( Exception exc )
      {
        addGlobalMessage("5. verify that the resource was not unlocked by deleting it without using a locktoken", 'E', "Java exception: " + exc );
        addGlobalMessage("call DELETE method", 'I', "Test failed due to some Java feature" );

        return;
      }
    }


  }


  /** Cleans up the testcase-environment. Deletes the test resource if it still exists. */
  public static void cleanUp() throws TestCaseException
  {

    // After a passing run the file is still locked, so the current token must be fetched before
    // deleting it.
    if( resource.exists() )
    {
      locktoken = getLockToken(resource, host + ":" + WDV_PORT + baseUrl + urlStr);

      doDelete(resource, locktoken, host + ":" + WDV_PORT + baseUrl + urlStr);
    }
  }
}
