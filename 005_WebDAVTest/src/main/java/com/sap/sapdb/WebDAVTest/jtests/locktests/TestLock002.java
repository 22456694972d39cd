/*
 * Checks that a WebDAV server accepts a PUT on an exclusively locked file when the lock token is
 * sent with it. prepare() reads the connection parameters, optionally starts the server, removes
 * any leftover TestLock002.txt using its lock token, and creates the file again. run() locks the
 * file, reads the new lock token and puts the same content with that token; any PUT that returns
 * without an exception counts as success. cleanUp() fetches the token again and deletes the file.
 * Static fields carry the resource, the content and the token between these calls.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 *  test case TestLock002
 *
 */
public class TestLock002 extends WDVTestJ_WebDAVTestHelper {

    
    
    /**
     * Static so that the static prepare() and cleanUp() and the instance method run() all work on
     * the same address.
     */
    static String host       = null;
    static String baseUrl    = null;
    static String var_overwrite  = null;
    static String urlStr     = null;

    
    /**
     * Built in prepare() and used by run() and cleanUp(); it stays null if prepare() has not
     * reached that point.
     */
    static WDVTestJ_WebDAVCore resource = null; 

    /**
     * Set in prepare() and put again, unchanged, by run().
     */
    static String content          = null;
    static String contentType      = null;
    static long   contentLength    = 4711;
    
    /**
     * Written by prepare() before its delete, by run() after the LOCK, and by cleanUp(); run()
     * sends whatever value it holds with its PUT.
     */
    static String locktoken        = null; 
    
    
    /**
     * constructor 
     */
    public TestLock002() throws SQLException, TestDatabaseException {
              
    }

    
    /**
     * Everything that is not initialisation of some class variable goes here.
     */
    public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
        
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(), 'I', "lock a file and do a put on it with a locktoken");
        
        host       = new String(getParameterString("host","localhost"));
        
        // WDV_PORT is an inherited static, so this assignment decides the port for every later
        // call in this class.
        WDV_PORT   = getPort();
        baseUrl    = getParameterString("baseUrl","/webdav");
        var_overwrite  = getParameterString("var_overwrite", "F");
        
        start_server = getParameterBoolean("start_server", false);       
        
        
        // When true, the server is started and the thread sleeps WDV_STARTUP_TIME before the
        // running check; an interrupt is passed to handleGlobalExceptions.
        if(start_server){
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
            startWebDAV(WDV_PORT);
            try{
                Thread.sleep(WDV_STARTUP_TIME);
            } catch(InterruptedException iex) {
                handleGlobalExceptions(iex);
            }
        }
        
        
        /**
         * is the webdav server running on this port?
         */
        if(isServerRunning(WDV_PORT)!=true){
            // Aborts preparation before any resource is built when nothing answers on the port.
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }
        
        
        urlStr = new String(
                  "/TestLock002.txt"
                );
        
        
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr); 
        // A null resource aborts preparation here, because run() and cleanUp() call methods on it.
        if(resource==null){
            addGlobalMessage("1. DELETE resource /TestLock002.txt at baseUrl",'E',"Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
        
        
        // The token is fetched before the delete, so a lock still held on a leftover file does not
        // block its removal.
        if( resource.exists()) {
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
            doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr );
        }        
        
        /**
         * Create the file TestLock002.txt
         */
        content =   "Sind des Schaefchens Loeckchen braun,"+
                    "lehnt es am Elektrozaun."+
                    "Wenn es mit den Augen rollt,"+
                    "will es sagen: Zu viel Volt";          
        contentType= "text/plain";
        contentLength=content.length();
        // Creates the file that run() locks. No token is sent: any lock left by an earlier run
        // went away with the delete above. The result of the PUT is not checked.
        doPut(resource, content, contentType, null, host+":"+WDV_PORT+baseUrl+urlStr );


        
        
    }
    
    
    /**
     * Unlike a plain PUT test, run() returns at once when the LOCK fails, since a PUT with a token
     * means nothing without a lock to match it.
     */
    public void run() {
        
        
        /**
         * LOCK the resource
         */
        String body =                  "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
        body = body + "<D:lockinfo xmlns:D=\"DAV:\">\n";
        body = body + "<D:locktype>\n";
        body = body + "<D:write/>\n";
        body = body + "</D:locktype>\n";
        body = body + "<D:lockscope>\n";
        body = body + "<D:exclusive/>\n";
        body = body + "</D:lockscope>\n";
        body = body + "<D:owner>testuser</D:owner>\n";
        body = body + "</D:lockinfo>\n";
    
        try {
            resource.LOCK(body, null);    
            
        } catch (WDVTestJ_WdvException exc){
            addGlobalMessage("3. LOCK the resource /TestLock002.txt",'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. LOCK the resource /TestLock002.txt",'I',"Test failed due to some WebDAV feature.");
            return;
            
        } catch (Exception exc) {
            addGlobalMessage("3. LOCK the resource /TestLock002.txt",'E',"Java exception: "+exc.getMessage());
            addGlobalMessage("3. LOCK the resource /TestLock002.txt",'I',"Test failed due to some Java feature.");
            return;
        }


        /**
         * do a put on the resource with the given locktoken
         */
        try {
            // When exists() is false, locktoken keeps whatever prepare() left in it, which is null
            // when no file existed during preparation.
            if (resource.exists()){
                locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr );
            }
        } catch (NullPointerException e) {
            // A NullPointerException here is passed to handleExceptions, and run() still goes on
            // to the PUT.
            handleExceptions(e);
        }
        
        
        try {
            // Any return without an exception is logged as success; the status code is printed
            // next to the text "expected: 204 No Content" but is not compared with it.
            resource.PUT(content, contentType, locktoken);
            addGlobalMessage("4. PUT the file TestLock002.txt again with a locktoken",
                    'I',
                    "WebDAV code: "+resource.getStatus().getStatusCode()+"expected: 204 No Content");
            addGlobalMessage("4. PUT the file TestLock002.txt again with a locktoken",'I',"Test was successful!");
            
        } catch (WDVTestJ_WdvException exc){
            addGlobalMessage("4. PUT the file TestLock002.txt again with a locktoken",'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("4. PUT the file TestLock002.txt again with a locktoken",
                        'I',
                        "Test failed due to some WebDAV feature");

        } catch (Exception exc) {
            addGlobalMessage("4. PUT the file TestLock002.txt again with a locktoken",
                    'E',
                    "Java exception: "+exc.getMessage());
            addGlobalMessage("4. PUT the file TestLock002.txt again with a locktoken",
                    'I',
                    "Test failed due to some Java feature");

        }

    }
    
    public static void cleanUp() throws TestCaseException {
        // unlock the resource and delete it
        
        if( resource.exists()) {
            // The lock taken in run() is still on the file, so its token is fetched first and
            // passed to the delete.
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
            doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr );
        }        

    }
    
}
