/*
 * Checks that a WebDAV server refuses a PUT on an exclusively locked file when no lock token is
 * sent. prepare() reads the connection parameters, optionally starts the server and removes any
 * leftover TestLock001.txt, fetching its lock token first so that the delete can get past a lock.
 * run() creates the file with a PUT, locks it with an exclusive write LOCK, and then puts again
 * without a token, expecting a 423 Locked error. cleanUp() fetches the token of the lock taken in
 * run() and deletes the file with it. Static fields carry the resource and the token between these
 * calls.
 */
package com.sap.sapdb.WebDAVTest.jtests.locktests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 *  test case TestLock001
 *
 */
public class TestLock001 extends WDVTestJ_WebDAVTestHelper {

    
    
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

    static String content          = null;
    static String contentType      = null;
    static long   contentLength    = 4711;
    
    /**
     * Set only by prepare() and cleanUp() through getLockToken; run() never sends it, since a PUT
     * without a token is what this test checks.
     */
    static String locktoken        = null; 
    
    
    /**
     * constructor 
     */
    public TestLock001() throws SQLException, TestDatabaseException {
              
    }

    
    /**
     * Everything that is not initialisation of some class variable goes here.
     */
    public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
        
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(), 'I', "lock a file and try to do a put on it without a locktoken");
        
        host       = new String(getParameterString("host","localhost"));
        
        // WDV_PORT is an inherited static, so this assignment decides the port for every later
        // call in this class.
        WDV_PORT   = getPort();
        baseUrl    = getParameterString("baseUrl","/webdav");
        var_overwrite  = getParameterString("var_overwrite", "F");
        
        // When true, the server is started and the thread sleeps WDV_STARTUP_TIME before the
        // running check; an interrupt is passed to handleGlobalExceptions.
        start_server = getParameterBoolean("start_server", false);       
        
        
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
                  "/TestLock001.txt"
                );
        
        
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr); 
        // A null resource aborts preparation here, because run() and cleanUp() call methods on it.
        if(resource==null){
            addGlobalMessage("1. DELETE resource /TestLock001.txt at baseUrl",'E',"Preparations failed due to some Java feature.");
            throw new TestCaseException("Preparations failed due to some Java feature.");
        }
        
        
        // The token is fetched before the delete, so a lock still held on a leftover file does not
        // block its removal.
        if( resource.exists()) {
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
            doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr );
        }        
        
        
    }
    
    
    /**
     * Runs steps 2 to 4 in order: create the file, lock it, then put again without a token. A
     * failure in step 2 or 3 is logged and does not stop the later steps.
     */
    public void run() {
        
        
        /**
         * Create the file TestLock001.txt and lock it. 
         * Now try to do a put on it without a given locktoken.
         */
        content =   "Sind des Schaefchens Loeckchen braun,"+
                    "lehnt es am Elektrozaun."+
                    "Wenn es mit den Augen rollt,"+
                    "will es sagen: Zu viel Volt";          
        contentType= "text/plain";
        // contentLength is set here but not read again in this class.
        contentLength=content.length();
        
        try {
            // No token is sent: any lock left by an earlier run went away with the delete in
            // prepare().
            resource.PUT(content, contentType, null);
            
            // The status code is logged as information whatever its value; this step is not
            // judged.
            addGlobalMessage("2. PUT resource /TestLock001.txt to baseUrl",
                            'I',
                            "WebDAV code: "+resource.getStatus().getStatusCode());
            
        } catch (WDVTestJ_WdvException exc){
            addGlobalMessage("2. PUT resource /TestLock001.txt to baseUrl",'E',
                    "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("2. PUT resource /TestLock001.txt to baseUrl",'I',"Test failed due to some WebDAV feature");
            
        } catch (Exception exc) {
            addGlobalMessage("2. PUT resource /TestLock001.txt to baseUrl",'E',"Java exception: "+exc.getMessage());
            addGlobalMessage("2. PUT resource /TestLock001.txt to baseUrl",'I',"Test failed due to some Java feature");
        }
        
        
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
            // A failed LOCK is only logged; run() does not return, so step 4 still runs against
            // the file as it is.
            resource.LOCK(body, null);    
            addGlobalMessage("3. LOCK the resource /TestLock001.txt",'I',"resource status is '"+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+"'");
            
        } catch (WDVTestJ_WdvException exc){
            addGlobalMessage("3. LOCK the resource /TestLock001.txt",'E',"WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. LOCK the resource /TestLock001.txt",'I',"Test failed due to some WebDAV feature.");
            
        } catch (Exception exc) {
            addGlobalMessage("3. LOCK the resource /TestLock001.txt",'E',"Java exception: "+exc.getMessage());
            addGlobalMessage("3. LOCK the resource /TestLock001.txt",'I',"Test failed due to some Java feature.");
        }


        /**
         * do a put on the resource without the locktoken
         */
        
        try {
            // A refused PUT is expected to surface as a WDVTestJ_WdvException and so reach the
            // catch block below.
            resource.PUT(content, contentType, null);
            
            // When the PUT returns without an exception, a status below 423 is reported as a
            // failure, and a status of 423 or above produces no message.
            if (
                    (resource.getStatus().getStatusCode() < 423)
                ){
                addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",
                        'E',
                        "WebDAV code: "+resource.getStatus().getStatusCode()+"expected: 423 Locked");
                addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",
                        'I',
                        "Test failed due to some WebDAV feature");
            }
            
        } catch (WDVTestJ_WdvException exc) {
            
            
            // Only status 423 counts as success; any other WebDAV status code is logged as an
            // error.
            if(exc.getStatusCode()==423){
                addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",
                        'I',
                        "Test was successful! WebDAV said: "+exc.getStatusCode()+" "+exc.getMessage());
            } else {
                addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",'E',
                        "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
                addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",
                        'I',
                        "Test failed due to some WebDAV feature");
                
            }
            
        } catch (Exception exc) {
            addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",'E',
                    "Java exception: "+exc.getMessage());
            addGlobalMessage("4. PUT the file TestLock001.txt again without a locktoken",
                    'I',
                    "Test failed due to some Java feature");
        }

    }
    
    /**
     * The lock taken in run() is still on the file, so its token is fetched first and passed to
     * the delete.
     */
    public static void cleanUp() throws TestCaseException {
        // unlock the resource and delete it
        
        if( resource.exists()) {
            locktoken = getLockToken(resource, host+":"+WDV_PORT+baseUrl+urlStr);
            doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr );
        }        

    }
    
}
