/*
 * Checks that a HEAD request on a newly written WebDAV resource returns a Last-Modified header
 * equal to the time of the write. prepare() reads the connection parameters, optionally starts the
 * server, deletes and then re-creates TestHead003.txt with a PUT, and records the client's current
 * GMT time as an HTTP-style date string. run() sends HEAD and compares the returned header with
 * that string, and cleanUp() deletes the file. The three methods share state only through static
 * fields, so run() and cleanUp() depend on prepare() having set them first.
 */
package com.sap.sapdb.WebDAVTest.jtests.headtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  test case TestHead003
 *
 */
public class TestHead003 extends WDVTestJ_WebDAVTestHelper {

    
    
    /**
     * Static so that the static prepare() and cleanUp() and the instance method run() all see the
     * same host, base path and file path.
     */
    static String host       = null;
    static String baseUrl    = null;
    static String var_overwrite  = null;
    static String urlStr     = null;
    
    /**
     * Built in prepare(); run() sends HEAD through it and cleanUp() deletes through it, so it is
     * null until prepare() has reached that point.
     */
    static WDVTestJ_WebDAVCore resource = null; 

    static String content          = null;
    static String contentType      = null;
    /**
     * The starting value is replaced in prepare() by the length of the uploaded text.
     */
    static long   contentLength    = 4711;
    
    /**
     * No code in this class assigns locktoken, so each delete and put here passes null as the
     * token.
     */
    static String locktoken        = null; 
    /**
     * The expected header value, written by prepare() and compared, ignoring case, in run().
     */
    static String lastModifiedStr  = null;
    
    
    /**
     * constructor 
     */
    public TestHead003() throws SQLException, TestDatabaseException {
              
    }

    
    /**
     * Everything that is not initialisation of some class variable goes here.
     */
    public static void prepare() throws com.sap.sapdb.testframe.testcase.TestCaseException {
        
        createWebDAVSchema();
        addGlobalMessage("prepare test "+getTestClassId(), 'I', "head on a resource to check the 'Last-Modified' header object");
        
        // Falls back to "localhost" when no "host" parameter is given.
        host       = new String(getParameterString("host","localhost"));
        
        // WDV_PORT is an inherited static, so this assignment decides the port for every later
        // call in this class.
        WDV_PORT   = getPort();
        baseUrl    = getParameterString("baseUrl","/webdav");
        var_overwrite  = getParameterString("var_overwrite", "F");
        
        // When true, the server is started and the thread sleeps WDV_STARTUP_TIME before the
        // running check; an interrupt is passed to handleGlobalExceptions and preparation
        // continues.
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
                  "/TestHead003.txt"
                );

        // The full address used in messages is host:port+baseUrl+urlStr; with the defaults and
        // port 80 that is localhost:80/webdav/TestHead003.txt.
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        
        // A null resource is only logged here, and preparation goes on to the delete with that
        // value.
        if(resource==null){
            addGlobalMessage("1. DELETE resource /TestHead003.txt at baseUrl",'E',"Preparations failed due to some Java feature.");
        }
        // Removes any earlier copy so that the PUT below writes the file anew and sets its
        // modification time; a false result from doDelete aborts preparation.
        if( doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr) != true ) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }
        
        
        //create the file
        content =   "Sind des Schaefchens Loeckchen braun,"+
                    "lehnt es am Elektrozaun."+
                    "Wenn es mit den Augen rollt,"+
                    "will es sagen: Zu viel Volt";          
        contentType= "text/plain";
        contentLength=content.length();
        
        // This PUT sets the Last-Modified value that run() checks, and a false result aborts
        // preparation.
        if( doPut(resource, content, contentType, locktoken, host+":"+WDV_PORT+baseUrl+urlStr) != true ){
                throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
        }

        /**
         * now set the expected last modified date for the test
         */
        
        SimpleDateFormat sdf_fulldate = new SimpleDateFormat( "EEE, dd MMM yyyy", new Locale("en") );
        // The two formats joined with a space give "EEE, dd MMM yyyy HH:mm:ss z" with English day
        // and month names. Both use GMT, so "z" is "GMT" as in the HTTP date format.
        SimpleDateFormat sdf_fulltime = new SimpleDateFormat( "HH:mm:ss z", new Locale("en") );
        sdf_fulldate.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf_fulltime.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();
        // The date is taken on the client just after the PUT. Client and server clocks
        // must agree to the second for the comparison in run() to match.
        lastModifiedStr = sdf_fulldate.format(date)+" "+sdf_fulltime.format(date);
        
    }
    
    
    /**
     * The outcome is logged as 'I' when the header equals the expected string, 'W' when it
     * differs, and 'E' when it is absent; nothing is thrown.
     */
    public void run() {
    
        /**
         * call the HEAD method on a resource (get all headers)
         */
        try {
        
            // A failed HEAD is only logged, and run() still goes on to read the response headers
            // below.
            resource.HEAD(null);
            
        } catch (WDVTestJ_WdvException exc){
            addGlobalMessage("3. call the HEAD method for the resource http://"+
                    host+":"+WDV_PORT+baseUrl+urlStr,'E',
                    "WebDAV exception: "+
                    exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. call the HEAD method for the resource http://"+
                    host+":"+WDV_PORT+baseUrl+urlStr,'I',
                    "Test failed due to some WebDAV feature.");
        } catch (Exception exc) {
            addGlobalMessage("3. call the HEAD method for the resource http://"+
                    host+":"+WDV_PORT+baseUrl+urlStr,'E',
                    "Java exception: "+exc.getMessage());
            addGlobalMessage("3. call the HEAD method for the resource http://"+
                    host+":"+WDV_PORT+baseUrl+urlStr,'I',
                    "Test failed due to some Java feature.");
        }

        
        // The empty string is discarded at once by the assignment inside the following condition.
        String lastModifiedStr_R = new String();
        
        // A null result means the response carried no Last-Modified header.
        if(( lastModifiedStr_R = resource.getResponseHeaders().lastModified()) != null){
            
            if(lastModifiedStr_R.equalsIgnoreCase(lastModifiedStr)){
                addGlobalMessage(
                        "4. Test whether there is the correct 'Last-Modified' value is in the response header",
                        'I',
                        "Test was successful!");
            } else {
                // A differing value, such as one that is a second off because of clock drift, is
                // logged as a warning rather than an error, with both strings shown.
                addGlobalMessage(
                        "4. Test whether there is the correct 'Last-Modified' value is in the response header",
                        'W', 
                        "expected value: "+lastModifiedStr+"\n"+
                        "received value: "+lastModifiedStr_R+"\n\n"+
                        "See PTS message: http://tracker.example:1080/webpts?wptsdetail=yes&ErrorType=0&ErrorID=1128986");
            }
           
        } else {
            addGlobalMessage("4. Test whether there is the correct 'Last-Modified' value is in the response header",
                    'E',
                    "The 'Last-Modified' field is NOT existent");
            addGlobalMessage("4. Test whether there is the correct 'Last-Modified' value is in the response header",
                    'I',
                    "Test failed due to some WebDAV feature");
            
        }

    }
    
    /**
     * The result of doDelete is not checked, so a failed delete does not stop cleanup.
     */
    public static void cleanUp() throws TestCaseException {
        doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
    }
    
}
