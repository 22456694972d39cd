/*
 * Builds a collection tree on a WebDAV server, sends an exclusive write LOCK for the root
 * collection, and checks the server's answer. The root holds an unlocked subtree and a collection
 * whose only file is locked. The static fields carry host, port, base path and the current
 * resource from prepare to run and cleanUp, so the framework must call them in that order. The
 * test passes when the 207 multistatus reports the locked file as "HTTP/1.1 423 Locked" and the
 * root then has no lock token. Each step reassigns urlStr and resource before using them.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * <b>Lock tests.</b>
 * Test TestLock021 prepares a locked file (locked.txt) that is located in a collection
 * (/TestLock021/locked). /TestLock021 itself is not locked.
 * Locking the collection /TestLock021 should fail for the locked member...so we expect
 * the member to be reported as '423 Locked'.
 */
public class TestLock021 extends WDVTestJ_WebDAVTestHelper {
  // Test body data
  static String    host           = null;
  static String    baseUrl        = null;
  /**
   * Read from the "var_overwrite" parameter in prepare, defaulting to "F".
   */
  static String    var_overwrite  = null;

  /**
   * Current path relative to baseUrl, reassigned before every step. run leaves it at
   * "/TestLock021", and the expected href appends "/locked/locked.txt" to it.
   */
  static String    urlStr         = null;
  /**
   * Handle for the resource at the current urlStr, replaced at each step rather than reused.
   */
  static WDVTestJ_WebDAVCore     resource       = null;
  static String    content        = null;
  static String    contentType    = null;
  /**
   * Overwritten with content.length() before each PUT in prepare.
   */
  static long      contentLength  = 4711;
  /**
   * Token returned by getLockToken for the current resource, or null. It is passed on to the
   * unlock, delete, MKCOL and PUT helpers.
   */
  static String    locktoken      = null;


  /**
   *  Constructor for the TestLock021 test
   *  
   *  @throws com.sap.sapdb.testframe.driver.TestDatabaseException
   */
  public TestLock021() throws SQLException, TestDatabaseException {
  }

  /**
   *  Set-up for test class.
   */
  public static void prepare() throws TestCaseException {
    // Schema setup runs before any message or request of this test.
    createWebDAVSchema();
    addGlobalMessage(new StringBuffer("prepare test ").append(getTestClassId()).toString(), 'I', "collection that contains locked members shall be locked.");
    
    host      = new String(getParameterString("host", "localhost"));
    // WDV_PORT and start_server are inherited fields. Their values are set here from parameters,
    // and every later URL depends on them.
    WDV_PORT  = getPort();
    baseUrl   = getParameterString("baseUrl",        "/webdav");
    var_overwrite = getParameterString("var_overwrite"  , "F");
    start_server = getParameterBoolean("start_server", false);
    if (start_server) {
    	addGlobalMessage("preparation for test-execution",'I',new StringBuffer("starting WebDAV server version '").append(WDV_VERSION).append("' on port: ").append(WDV_PORT).toString());
    	startWebDAV(WDV_PORT);
    	// Gives a freshly started server WDV_STARTUP_TIME milliseconds before the running check
    	// below. An interrupt is passed to the global handler, and preparation goes on.
    	try {Thread.sleep(WDV_STARTUP_TIME);} catch (InterruptedException iex) {handleGlobalExceptions(iex);}
    }
    // Stops preparation early, because every later step needs a live server on WDV_PORT.
    if (!isServerRunning(WDV_PORT)) {
      throw new TestCaseException(new StringBuffer("Maybe the webdav service is not running properly on '").append(host).append(":").append(WDV_PORT).append("'").toString());
    }
    
    // 0. remove leftover members of the collection
    urlStr = new String("/TestLock021/locked/locked.txt");
    // Cleanup of a previous run starts with the locked file, since its lock would otherwise block
    // deleting it.
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("DELETE all files and collections", 'E', "Preparations failed due to some Java feature.");
      throw new TestCaseException("Preparations failed due to some Java feature.");
    }
    if (resource.exists() ) {
      // The leftover lock is released first when a token is found, so the DELETE below is not
      // refused with 423.
      locktoken = getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
      if (locktoken != null) {
        doUnlock(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
      }
    }
    
    // The file is checked again because the unlock may have failed. Any token that remains is sent
    // with the DELETE, and a failed delete aborts preparation.
    if (resource.exists() ) {
      locktoken = getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
      if (!doDelete(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())) {
        throw new TestCaseException(new StringBuffer("Maybe the webdav service is not running properly on '").append(host).append(":").append(WDV_PORT).append("'").toString());
      }
    }
    // 1. collection
    urlStr = new String("/TestLock021");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("DELETE all files and collections", 'E', "Preparations failed due to some Java feature.");
      throw new TestCaseException("Preparations failed due to some Java feature.");
    }
    // Removes a leftover root collection with its own token, if one exists. The result of doDelete
    // is not checked here.
    if (resource.exists() ) {
      locktoken = getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
      doDelete(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    }
    
    
    urlStr = new String("/TestLock021");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("1. create the collection /TestLock021 at baseUrl", 'E', "Preparations failed due to some Java feature.");
    }
    // Reset so that a token left from the cleanup above is not sent with the new MKCOL.
    locktoken = null;
    // Only the root MKCOL is required to succeed. The MKCOLs and PUTs that follow do not check
    // their results.
    if (!doMkCol(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString())) {
      throw new TestCaseException(new StringBuffer("Maybe the webdav service is not running properly on '").append(host).append(":").append(WDV_PORT).append("'").toString());
    }

    // The unlocked subtree gives the collection LOCK a member that is free to lock, next to the
    // locked one.
    urlStr = new String("/TestLock021/unlocked");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("2. create the collection /TestLock021/unlocked at baseUrl", 'E', "Preparations failed due to some Java feature.");
    }
    locktoken = null;
    doMkCol(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    
    urlStr = new String("/TestLock021/unlocked/unlocked.txt");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("3. create the file /TestLock021/unlocked/unlocked.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
    }
    content        = "Sind des Schaefchens Loeckchen braun," +
      "lehnt es am Elektrozaun." +
      "Wenn es mit den Augen rollt," +
      "will es sagen: Zu viel Volt";
    contentType    = "text/plain";
    contentLength  = content.length();
    // The PUT is sent with a null locktoken, because nothing in this subtree is locked.
    doPut(resource, content, contentType, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());

    urlStr = new String("/TestLock021/locked");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("4. LOCK the file /TestLock021.txt/locked", 'E', "Preparations failed due to some Java feature.");
    }
    locktoken = null;
    // The "locked" collection itself stays unlocked. Only its file receives a lock.
    doMkCol(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    
    urlStr = new String("/TestLock021/locked/locked.txt");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("5. create the file /TestLock021/locked/locked.txt at baseUrl", 'E', "Preparations failed due to some Java feature.");
    }
    content        = "Sind des Schaefchens Loeckchen braun," +
      "lehnt es am Elektrozaun." +
      "Wenn es mit den Augen rollt," +
      "will es sagen: Zu viel Volt";
    contentType    = "text/plain";
    contentLength  = content.length();
    // locktoken is still null from the reset above, so the PUT runs before the file is locked.
    doPut(resource, content, contentType, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());

    // This is the only lock prepare sets. run expects it to make the root LOCK fail for this
    // member.
    doLock(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
  }
 
  /**
   *  Run TestLock021.
   */
  public void run () {
    
    urlStr = new String("/TestLock021");
    // The request targets the unlocked root collection, not the locked file.
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("7. try to lock the collection /TestLock021", 'E', "Preparations failed due to some Java feature.");
    }
    
    // The lockinfo body asks for an exclusive write lock with owner "testuser". Only the file's
    // existing lock should conflict with it.
    String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
    body += "<D:lockinfo xmlns:D=\"DAV:\">\n";
    body += "<D:locktype>\n";
    body += "<D:write/>\n";
    body += "</D:locktype>\n";
    body += "<D:lockscope>\n";
    body += "<D:exclusive/>\n";
    body += "</D:lockscope>\n";
    body += "<D:owner>testuser</D:owner>\n";
    body += "</D:lockinfo>\n";
    
    try {
      // Sends LOCK with the body and a null second argument. The parsed response document is
      // returned for the multistatus check.
      Document xmlBody = resource.LOCK(body, null);
      // check for success
      if (resource.getStatus().getStatusCode() == 207) {
        // examine the xml-response body for its components
        addGlobalMessage("7. try to lock the collection /TestLock021", 'I', "XML response is going to be examined...");
        
        int i;
        Node   startNode = null;
        
        String hrefValue   = null;
        String statusValue = null;
        i = 0 ;
        int j = 0;
        
        // Walks the href elements until one equals the locked file's URL, ignoring case, or until
        // every entry has been read. "D:href" is tried first, and unprefixed "href" is used only
        // when no prefixed element exists. Example with three hrefs and the match at index 1: item
        // 0 fails and i becomes 1, then item 1 matches and i becomes 2, so the loop stops with
        // startNode set to item 1.
        do {
          NodeList entries   = xmlBody.getElementsByTagName("D:href");
          if (entries.getLength() == 0) {
            entries   = xmlBody.getElementsByTagName("href");
          }
          j = entries.getLength();
          startNode = entries.item(i);
          hrefValue = startNode.getFirstChild().getNodeValue();
          i++;
       } while (!hrefValue.equalsIgnoreCase(new StringBuffer("http://").append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).append("/locked/locked.txt").toString()) && (i != j));
        
        // After the loop, hrefValue holds the last entry examined. If no entry matched, the
        // expected and received values are both logged.
        if (!hrefValue.equalsIgnoreCase(new StringBuffer("http://").append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).append("/locked/locked.txt").toString())) {
          addGlobalMessage("Error on examining the XML response", 'E', "The 'href'-element does not contain the correct value...Test failed.");
          addGlobalMessage("Wrong 'href'-value", 'I', new StringBuffer("Expected : http://").append(host).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).append("/locked/locked.txt\n").append("received: ").append(hrefValue).toString());
          return;
        }
        else {
          // The status text is read from the node right after the matching href. This assumes the
          // status element directly follows the href, with no text node between them.
          statusValue = startNode.getNextSibling().getFirstChild().getNodeValue();
          // 7.1. This file must be '423 Locked' now!
          if (statusValue.equalsIgnoreCase("HTTP/1.1 423 Locked")) {
            addGlobalMessage("7.1. the XML body must contain a 'HTTP/1.1 423 Locked' for the locked file /TestLock021/locked/locked.txt", 'I', "The status of the file is 'HTTP/1.1 423 Locked'...Test was successful!");
            // 7.2. The /TestLock021 collection MUST NOT be locked! (=> LockToken == null)
            addGlobalMessage("7.2. the collection /TestLock021 MUST NOT be locked.", 'I', "checking...");
            // Second check: a null token from getLockToken means the refused LOCK left the root
            // unlocked.
            if (this.getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString()) == null) {
              addGlobalMessage("7.2. the collection /TestLock021 MUST NOT be locked.", 'I', "Test was successful!");
              return;
            }
            else {
              // A token found on the root is logged as a warning, not an error, so the run still
              // ends without a failure entry.
              addGlobalMessage("7.2. the collection /TestLock021 MUST NOT be locked.", 'W', new StringBuffer("Collection is locked...locktoken was found.").append("\n").append("PTS message:").append("http://tracker.example:1080/tracker?detail=yes&ErrorType=0&ErrorID=1124374").toString());
              return;
            }
          }
          else {
            addGlobalMessage("7.1. the XML body must contain a 'HTTP/1.1 423 Locked' for the locked file /TestLock021/locked/locked.txt", 'E', new StringBuffer("The status of the file is ").append(statusValue).append("...Test failed due to some WebDAV feature.").toString());
            return;
          }
        }
      }
      else {
        // The actual status code and message are logged next to the expected "423 locked" result.
        addGlobalMessage("7. try to lock the collection /TestLock021", 'E', new StringBuffer("WebDAV response: ").append(resource.getStatus().getStatusCode()).append(" ").append(resource.getStatus().getStatusMessage()).append(" Expected result: 423 locked.").toString());
        addGlobalMessage("7. try to lock the collection /TestLock021", 'I', "Test failed due to some WebDAV feature.");
        return;
      }
    }
    catch (WDVTestJ_WdvException exc) {
      // Caught before the generic handler so that the protocol status code from the exception is
      // reported.
      addGlobalMessage("7. try to lock the collection /TestLock021", 'E', new StringBuffer("WebDAV exception: ").append(exc.getStatusCode()).append(" ").append(exc.getMessage()).toString());
      addGlobalMessage("7. try to lock the collection /TestLock021", 'I', "Test failed due to some WebDAV feature.");
      return;
    }
    catch (Exception exc) {
      addGlobalMessage("7. try to lock the collection /TestLock021", 'E', new StringBuffer("Java exception: ").append(exc).toString());
      addGlobalMessage("7. try to lock the collection /TestLock021", 'I', "Test failed due to some Java feature.");
      return;
    }
  }

  /**
   *  Clean-up for test class.
   */
  public static void cleanUp() throws TestCaseException {
    // The locked file is deleted first, using its own lock token, so its lock cannot block removal
    // of the tree.
    urlStr = new String("/TestLock021/locked/locked.txt");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("8. DELETE all files and collections", 'E', "Preparations failed due to some Java feature.");
      throw new TestCaseException("Preparations failed due to some Java feature.");
    }
    if (resource.exists() ) {
      locktoken = getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
      doDelete(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    }
    
    // A DELETE on a collection removes its members under WebDAV rules, so the unlocked subtree
    // gets no separate request. Any token on the root is passed along.
    urlStr = new String("/TestLock021");
    resource = (new WDVTestJ_WebDAVCore()).createResource(host, WDV_PORT, baseUrl, urlStr);
    if (resource == null) {
      addGlobalMessage("8. DELETE all files and collections", 'E', "Preparations failed due to some Java feature.");
      throw new TestCaseException("Preparations failed due to some Java feature.");
    }
    if (resource.exists() ) {
      locktoken = getLockToken(resource, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
      doDelete(resource, locktoken, new StringBuffer(String.valueOf(host)).append(":").append(WDV_PORT).append(baseUrl).append(urlStr).toString());
    }
  }
}
