/*
 * Tests that a WebDAV server rejects a PROPPATCH whose property name is over 300 characters long.
 * prepare reads the connection parameters and can start the server; it then deletes
 * /TestProppatch017.txt and PUTs it again. run builds the long name and sends the PROPPATCH,
 * expecting a 207 Multi-Status whose first status is 409 Conflict. It then asks for the same name
 * with PROPFIND and expects 409 Conflict as the request status. cleanUp deletes the resource
 * again. State passes between the static methods and run through static fields, so prepare must
 * run before run.
 */
package com.sap.sapdb.WebDAVTest.jtests.proppatchtests;

import com.sap.sapdb.WebDAVTest.jtests.WDVTestJ_WebDAVTestHelper;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WdvException;
import com.sap.sapdb.WebDAVTest.protocol.WDVTestJ_WebDAVCore;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * Results go to addGlobalMessage with the flag 'I' or 'E'; a failed check logs and returns from
 * run.
 */
public class TestProppatch017 extends WDVTestJ_WebDAVTestHelper {
 static String host = null;
 static String baseUrl = null;
 static String var_overwrite = null;
 static String urlStr = null;
 static WDVTestJ_WebDAVCore resource = null;
 static String content = null;
 static String contentType = null;
 static long contentLength = 4711;
 /**
  * Never assigned, so every DELETE and PUT here is sent without a lock token.
  */
 static String locktoken = null;
 /**
  * Static PROPPATCH response, kept until assigned again.
  */
 static Document xmlDocument = null;
 static Node newproperty_node = null;

 public TestProppatch017 () throws SQLException, TestDatabaseException
 {
  super();
 }
 
 /**
  * prepare test-case:
  * create WebDAV schema,
  * start server if needed
  * put a resource
  * @throws TestCaseException
  * if anything goes wrong in preparation phase
  */
 public static void prepare() throws TestCaseException 
 {
  createWebDAVSchema();
  addGlobalMessage("prepare test "+getTestClassId(), 'I',
      "**************************************************************************\n"+
      "* set a userdefined property with a property-name of more than 300 chars *\n"+
      "**************************************************************************");
  host = new String(getParameterString("host", "localhost"));
  WDV_PORT         = getPort();
  baseUrl          = getParameterString("baseUrl", "/webdav");
  var_overwrite    = getParameterString("var_overwrite", "F");
  start_server     = getParameterBoolean("start_server", false);
  // With start_server set, the server is launched and given WDV_STARTUP_TIME milliseconds; an
  // interrupted sleep is handed to handleGlobalExceptions and preparation goes on.
  if (start_server) {
   addGlobalMessage("preparation for test-execution", 'I', "starting WebDAV server version '"+WDV_VERSION+"' on port: "+WDV_PORT);
   startWebDAV(WDV_PORT);
   try {
    Thread.sleep(WDV_STARTUP_TIME);
   }
   catch ( InterruptedException iex ) {
    handleGlobalExceptions(iex);
   }
  }
  // No server answering on the port aborts preparation with TestCaseException.
  if(!isServerRunning(WDV_PORT))
   throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
  // 1. DELETE the resource /TestProppatch017.txt at baseUrl
  urlStr= new String("/TestProppatch017.txt");
  resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
  // A null handle is only logged; doDelete is still called with it.
  if(resource==null)
   addGlobalMessage("1. DELETE the resource /TestProppatch017.txt at baseUrl", 'E', "Preparation failed due to some Java feature.");
  // Clears any resource left from an earlier run before the PUT recreates it.
  doDelete(resource,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
  // 2. PUT a text file /TestProppatch017.txt at baseUrl
  // and with content "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt"
  content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
  contentType = "text/plain";
  contentLength = content.length();
  // A failed PUT aborts preparation, because run works on this resource.
  if(!doPut(resource,content,contentType,locktoken,host+":"+WDV_PORT+baseUrl+urlStr))
   throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
 }//end prepare
 
 /**
  * execute the test case
  */
 public void run() {
  String propName=new String();
  // Appends the 41-character chunk until the length reaches 300: seven chunks give 287, so an
  // eighth is added and the name ends at 328 characters.
  while(propName.length()<300)
   propName += "thepropertynameconsistsofmorethan300chars";
  String body = "";
  // 3. PROPPATCH a property with a name of more than 300 chars
  // REQUEST BODY content:
  // <?xml version="1.0" encoding="utf-8" ?>
  // <D:propertyupdate xmlns:D="DAV:"
  // xmlns:Z="http://www.some.place.com">
  // <D:set>
  // <D:prop>
  // <Z:???>test</Z:???>
  // </D:prop>
  // </D:set>
  // </D:propertyupdate>
  // ??? = "thepropertynameconsistsofmorethan300chars" repeated until at least 300 chars long
  body  = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
  body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
  body += "\nxmlns:Z=\"http://www.some.place.com\">";
  body += "\n<D:set>";
  body += "\n <D:prop>";
  // The long name is the local part of a Z-prefixed element whose value is just "test".
  body += "\n  <Z:"+propName+">test</Z:"+propName+">";
  body += "\n </D:prop>";
  body += "\n</D:set>";
  body += "\n</D:propertyupdate>";
  try {
   // As before, exceptions are only logged and control still reaches the check on the resource's
   // last status.
   xmlDocument = resource.PROPPATCH(body,null);
  }
  catch(WDVTestJ_WdvException exc) {
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "test failed due to some WebDAV feature");
  }
  catch(SAXParseException exc) {
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "parser says: "+exc.getMessage());
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "request body: "+body);      
  }
  catch(Exception exc) {
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "Java exception: "+exc);
   exc.printStackTrace();
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Test failed due to some Java feature");
  }
  // A 207 is required first, since the per-property 409 is read from the response body.
  if(resource.getStatus().getStatusCode()==207){
   String status = null;
   // Each part is null-checked in order, so a missing document or missing D:status element takes
   // the failure branch with status still null instead of throwing.
   if(xmlDocument!=null && xmlDocument.getElementsByTagName("D:status").item(0)!=null && (status=xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).equalsIgnoreCase("HTTP/1.1 409 Conflict")) {
    addGlobalMessage("4. check if the property status of the property is \"HTTP/1.1 409 Conflict\"", 'I', "Test was successful!");
   }
   else {
    // The message embeds the full 328-character name.
    addGlobalMessage("4. check if the property status of '"+propName+"' is \"HTTP/1.1 409 Conflict\"", 'E',
        "test failed due to some WebDAV features (status was: "+status+")");
    return;
   }
   // check if the property does not exist
   String propfind_body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
   // This PROPFIND declares only the DAV: namespace and asks for the long name under the D:
   // prefix, not under Z: as in the PROPPATCH.
   propfind_body += "<D:propfind xmlns:D=\"DAV:\">\n";
   propfind_body += "<D:prop>\n";
   propfind_body += "<D:"+propName+"/>\n";
   propfind_body += "</D:prop>\n";
   propfind_body += "</D:propfind>\n";
   try {
    addGlobalMessage("5. check if the resource status after a PROPFIND is  HTTP/1.1 409 Conflict", 'I', "Calling PROPFIND method");
    resource.PROPFIND(propfind_body);
    // Here the request status itself, not a per-property status, must be 409; a normal return with
    // 409 ends run with no further message.
    if(resource.getStatus().getStatusCode()!=409){
     addGlobalMessage("5. check if the resource status after a PROPFIND is  HTTP/1.1 409 Conflict", 'E',
         "'PROPFIND' resulted in "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+"\n"+
                  "expected response: 409 Conflict, Skipping Test...");
     return;
    }
   }
   catch (WDVTestJ_WdvException exc) {
    // The exception carries its own status code, so a 409 raised this way counts as success; any
    // other code is logged, using the resource's status, and ends run.
    if (exc.getStatusCode()!=409) {
     addGlobalMessage("5. check if the resource status after a PROPFIND is  HTTP/1.1 409 Conflict", 'E',
         "'PROPFIND' resulted in "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage()+"\n"+
         "expected response: 409 Conflict, Skipping Test...");
     return;
    }
    // status is ok
    addGlobalMessage("5. check if the resource status after a PROPFIND is  HTTP/1.1 409 Conflict", 'I', "Test was successful!");
   }
   catch (Exception exc) {
    addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "Java exception: "+exc);
    exc.printStackTrace();
    addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', " Test failed due to some Java feature");
    return;
   }
  }
  else {
   // Reached when PROPPATCH did not end with 207, including after one of its catch blocks ran.
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
   addGlobalMessage("PROPPATCH "+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "expected result: 207 Multi-Status");
  }
 }//end of run()
 
 /**
 * cleanup the test-case
 * @throws TestCaseException
 * if anything goes wrong during cleanup
 */
 public static void cleanUp() throws TestCaseException
 {
  // 6. DELETE the resource /TestProppatch017.txt at baseUrl
  urlStr= new String("/TestProppatch017.txt");
  // A fresh client handle is built for the same path rather than reusing the one from prepare.
  resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
  if(resource==null)
   addGlobalMessage("6. DELETE the resource /TestProppatch017.txt at baseUrl", 'E', "Preparation failed due to some Java feature.");
  // Deletes the resource so later runs start without it; a null handle is only logged.
  doDelete(resource,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);

 }//end cleanup
}
