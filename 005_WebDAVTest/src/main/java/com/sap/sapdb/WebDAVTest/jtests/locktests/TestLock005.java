/*
 * Checks that the owner given in a LOCK request body that uses the DAV: namespace comes back
 * unchanged in the lockdiscovery property. prepare deletes /TestLock005.txt and writes it again as
 * plain text. run locks it with owner jdoe, sends a PROPFIND for lockdiscovery, reads the text of
 * the first owner element from the returned DOM and compares it with the owner it sent. The static
 * fields carry host, port, path and resource from prepare to run and cleanUp, and cleanUp deletes
 * the file with its current token.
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
* Summary: lock a resource using a request body WITH namespaces
* and check whether the LOCK-owner is stored correctly.
*/
public class TestLock005
                extends WDVTestJ_WebDAVTestHelper
{
    public TestLock005()
    throws SQLException, TestDatabaseException
    {
        super();
    }

    static String host = null;
    static String baseUrl = null;
    static String var_overwrite = null;
    static String urlStr = null;
    static WDVTestJ_WebDAVCore resource = null;
    static String content = null;
    static String contentType = null;
    static long contentLength = 4711;
    static String locktoken = null;
    /**
     * DOM tree of the PROPFIND response, set in run.
     */
    static Document xmlDocument = null;


    public static void prepare()
    throws TestCaseException
    {
        createWebDAVSchema();
        addGlobalMessage("prepare test " + getTestClassId(), 'I',"lock a resource using a request body WITH namespaces and check whether the LOCK-owner is stored correctly.");

        host   = new String(getParameterString("host","localhost"));
        WDV_PORT = getPort();
        baseUrl = getParameterString("baseUrl", "/webdav");
        var_overwrite = getParameterString("var_overwrite", "F");
        start_server = getParameterBoolean("start_server", false);

        if (start_server) {
            addGlobalMessage("preparation for test-execution",'I',"starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
            startWebDAV(WDV_PORT);
            try {
                Thread.sleep(WDV_STARTUP_TIME);
            } catch (InterruptedException iex){
                handleGlobalExceptions(iex);
            }
        }
        if (!isServerRunning(WDV_PORT)) {
            throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");            
        } 

        /* create the resource which shall be locked */
        urlStr = new String("/TestLock005.txt");
        resource = new WDVTestJ_WebDAVCore().createResource(host, WDV_PORT, baseUrl, urlStr);
        // A null handle only logs and returns, leaving resource null. run then stops in its LOCK
        // catch, and the exists() call in cleanUp throws NullPointerException.
        if (resource==null){
            addGlobalMessage("1. DELETE resource " + urlStr + " at baseUrl",'E',"Preparations failed due to some Java feature.");
            return;
        } 

        /* delete the resource if it still exists */
        if(resource.exists()){
            /* get the locktoken */
            locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
            doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
        }

        content = "Sind des Schaefchens Loeckchen braun,";
        content = content + "lehnt es am Elektrozaun.";
        content = content + "Wenn es mit den Augen rollt,";
        content = content + "will es sagen: Zu viel Volt";

        contentType = "text/plain";
        contentLength = content.length();
        // The file is written without a token so that it exists before run locks it.
        doPut(resource,content,contentType,null,host+":"+WDV_PORT+baseUrl+urlStr);
    }


    public void run()
    {
        // The owner sent in the LOCK body, and the value that the owner read back must match.
        String lockOwner = "jdoe";
        String lockOwnerR = null;

        String body = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" ;
        body = body + "<D:lockinfo xmlns:D=\"DAV:\">\n" ;
        body = body + "<D:locktype>\n" ;
        body = body + "<D:write/>\n" ;
        body = body + "</D:locktype>\n" ;
        body = body + "<D:lockscope>\n" ;
        body = body + "<D:exclusive/>\n" ;
        body = body + "</D:lockscope>\n" ;
        body = body + "<D:owner>"+lockOwner+"</D:owner>\n" ;
        body = body + "</D:lockinfo>\n" ;

        try{
            resource.LOCK(body,null);
        }
        catch(WDVTestJ_WdvException exc){
            addGlobalMessage("3. LOCK the resource " + urlStr,'E',"WebDAV exception: "+ exc.getStatusCode()+" "+exc.getMessage());
            addGlobalMessage("3. LOCK the resource " + urlStr,'I',"Test failed due to some WebDAV feature.");
            return;
        }
        catch (Exception exc){
            addGlobalMessage("3. LOCK the resource " + urlStr,'E',"Java exception: "+exc.getMessage());
            addGlobalMessage("3. LOCK the resource " + urlStr,'I',"Test failed due to some Java feature.");
            return;			
        }

        /* query the lockdiscovery property of the locked resource */
        String propfindBody = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n";
        propfindBody = propfindBody + "<D:propfind xmlns:D=\"DAV:\">\n";
        propfindBody = propfindBody + "<D:prop>\n";
        propfindBody = propfindBody + "<D:lockdiscovery/>\n";
        propfindBody = propfindBody + "</D:prop>\n";
        propfindBody = propfindBody + "</D:propfind>\n";

        // If doPropfind yields null, the search below throws NullPointerException, which is
        // logged, and owner_node stays null.
        xmlDocument = doPropfind(resource,propfindBody,host+":"+WDV_PORT+baseUrl+urlStr);

        Node owner_node = null;

        try {
            /* Get the 'D:owner' element... */
            NodeList nl = xmlDocument.getElementsByTagName("D:owner");
            // getElementsByTagName matches the qualified name, so the search first tries the D
            // prefix used in the request and then an unprefixed owner. A response that uses any
            // other prefix matches neither, and item(0) on an empty list returns null.
            if (nl.getLength() == 0) nl = xmlDocument.getElementsByTagName("owner");
            owner_node = nl.item(0);
						
        } catch (NullPointerException exc) {
            addGlobalMessage("retrieving the 'D:owner'-element", 'E', "the 'owner'-element for the resource could not be retrieved");
        }

        /* read the value of the 'owner'-element... */
        try {
            // The owner's text is taken from its first child. A null owner_node, a missing child,
            // or a child with no node value (such as an element) each end in NullPointerException,
            // which leaves lockOwnerR null.
            String element_val = owner_node.getFirstChild().getNodeValue().toString();
            lockOwnerR = element_val;
        } catch (NullPointerException npexc) {
            addGlobalMessage("receiving the value of the 'owner'-node for the resource", 'E', "value of 'owner'-node is not existing");
        }

        // equalsIgnoreCase returns false for null, so any failure above is reported as a mismatch.
        // Case is ignored, so a returned JDOE passes, but jdoe with surrounding whitespace does
        // not.
        if (lockOwner.equalsIgnoreCase(lockOwnerR)) {
            addGlobalMessage("4. get the LOCK-owner using PROPFIND", 'I',"Test was successful!");
        } else {
            addGlobalMessage("4. get the LOCK-owner using PROPFIND", 'E',"The posted and the received LOCK-Owner values are not equal.");
            addGlobalMessage("4. get the LOCK-owner using PROPFIND", 'I',"Posted: " + lockOwner + "\nReceived: " + lockOwnerR);
        }
    }


    public static void cleanUp()
    throws TestCaseException
    {
            // The current token, which may belong to the lock taken in run, is passed to doDelete.
            if(resource.exists()){
                locktoken = getLockToken(resource,host+":"+WDV_PORT+baseUrl+urlStr);
                doDelete(resource, locktoken, host+":"+WDV_PORT+baseUrl+urlStr);
            }
    }
}
