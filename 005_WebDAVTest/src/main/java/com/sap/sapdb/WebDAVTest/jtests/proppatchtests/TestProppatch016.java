/*
 * Tests that a WebDAV server refuses a PROPPATCH setting a user-defined property whose value is
 * several thousand characters long. The static prepare method reads the host, port and base URL
 * parameters and can start the server; it then deletes the text resource and PUTs it again. run
 * sends the PROPPATCH and expects a 207 Multi-Status whose first status is 409 Conflict; it then
 * issues a PROPFIND and expects the property to be reported as 404 Not Found. cleanUp deletes the
 * resource. All three share state through static fields, so run depends on prepare having set
 * resource, host and port first.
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Outcomes are reported through addGlobalMessage with the flag 'I' or 'E' rather than by throwing
 * from run; a failed check logs and returns early.
 */
public class TestProppatch016 extends WDVTestJ_WebDAVTestHelper {
 /**
  * Static, so values set by the static prepare method are visible to the instance method run and
  * to cleanUp.
  */
 static String host = null;
 static String baseUrl = null;
 static String var_overwrite = null;
 static String urlStr = null;
 /**
  * Client handle for the test resource; cleanUp calls createResource again and replaces the handle
  * that prepare and run used.
  */
 static WDVTestJ_WebDAVCore resource = null;
 static String content = null;
 static String contentType = null;
 /**
  * The initial 4711 is overwritten in prepare with the length of content.
  */
 static long contentLength = 4711;
 /**
  * Stays null throughout, so the DELETE and PUT calls pass no lock token.
  */
 static String locktoken = null;
 /**
  * Holds the PROPPATCH response; being static, it keeps its value until assigned again.
  */
 static Document xmlDocument = null;
 static Node newproperty_node = null;

 public TestProppatch016 () throws SQLException, TestDatabaseException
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
      "set a userdefined property with a property-value of more than 450 signs");
  host = new String(getParameterString("host", "localhost"));
  WDV_PORT         = getPort();
  baseUrl          = getParameterString("baseUrl", "/webdav");
  var_overwrite    = getParameterString("var_overwrite", "F");
  start_server     = getParameterBoolean("start_server", false);
  // When start_server is set, the server is launched and given WDV_STARTUP_TIME milliseconds
  // before the running check; an interrupted sleep goes to handleGlobalExceptions and preparation
  // continues.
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
  // Preparation aborts with TestCaseException if nothing answers on the port, whether or not the
  // server was started here.
  if(!isServerRunning(WDV_PORT))
   throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
  // 1. DELETE the resource /TestProppatch016.txt at baseUrl
  urlStr= new String("/TestProppatch016.txt");
  resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
  // A null resource is only logged; the following doDelete still runs with it.
  if(resource==null)
   addGlobalMessage("1. DELETE the resource /TestProppatch016.txt at baseUrl", 'E', "Preparation failed due to some Java feature.");
  // Deleting first removes any copy left from an earlier run, so the PUT starts from a fresh
  // resource.
  doDelete(resource,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);
  // 2. PUT a text file /TestProppatch016.txt at baseUrl
  // and with content "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt"
  content = "Sind des Schaefchens Loeckchen braun,lehnt es am Elektrozaun.Wenn es mit den Augen rollt,will es sagen: Zu viel Volt";
  contentType = "text/plain";
  contentLength = content.length();
  // A failed PUT aborts preparation, because run works on this resource.
  if(!doPut(resource,content,contentType,locktoken,host+":"+WDV_PORT+baseUrl+urlStr)) throw new TestCaseException("Maybe the webdav service is not running properly on '"+host+":"+WDV_PORT+"'");
 }//end prepare
 
 /**
  * execute the test case
  */
 public void run() {
  String propValue = new String();
  // The loop runs for i = 0 through 50, that is 51 times; each line is 53 characters including the
  // newline, so propValue ends at 51 × 53 = 2703 characters, far over the 450 named in the
  // messages.
  for (int i = 0; i <= (50); i++) {
   propValue += "the property's value consists of more than 450 signs\n";
  }
  String body = "";
  // 3. PROPPATCH 'newproperty'
  // REQUEST BODY content:
  // <?xml version="1.0" encoding="utf-8" ?>
  // <D:propertyupdate xmlns:D="DAV:"
  // xmlns:Z="http://www.some.place.com">
  // <D:set>
  // <D:prop>
  // <Z:newproperty>the property's value consists of more than 450 signs</Z:newproperty>
  // </D:prop>
  // </D:set>
  // </D:propertyupdate>
  body  = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
  body += "\n<D:propertyupdate xmlns:D=\"DAV:\"";
  body += "\nxmlns:Z=\"http://www.some.place.com\">";
  body += "\n<D:set>";
  body += "\n <D:prop>";
  body += "\n  <Z:newproperty>"+propValue+"</Z:newproperty>";
  body += "\n </D:prop>";
  body += "\n</D:set>";
  body += "\n</D:propertyupdate>";
  try {
   // The second argument is passed as null. Any exception below is only logged, and control still
   // reaches the status check, which decides the outcome from the resource's last status.
   xmlDocument = resource.PROPPATCH(body,null);
  }
  catch (WDVTestJ_WdvException exc) {
   addGlobalMessage("PROPPATCH 'newproperty'", 'E', "status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
   addGlobalMessage("PROPPATCH 'newproperty'", 'I', "test failed due to some WebDAV feature");
  }
  catch (SAXParseException exc) {
   addGlobalMessage("PROPPATCH 'newproperty'", 'E', "parser says: "+exc.getMessage());
   addGlobalMessage("PROPPATCH 'newproperty'", 'I', "request body: "+body);
  }
  catch (Exception exc) {
   addGlobalMessage("PROPPATCH 'newproperty'", 'E', "Java exception: "+exc);
   exc.printStackTrace();
   addGlobalMessage("PROPPATCH 'newproperty'", 'I', "Test failed due to some Java feature");
  }
  // A 207 Multi-Status is required because per-property results, failures included, arrive in the
  // response body rather than in the HTTP status.
  if(resource.getStatus().getStatusCode()==207){
   try {
    // If xmlDocument is null this call throws NullPointerException, which is caught to log the
    // missing element and end run.
    NodeList nl = xmlDocument.getElementsByTagName("newproperty");
    newproperty_node = nl.item(0);
   }
   catch(NullPointerException exc) {
    addGlobalMessage("4. check if the property status of 'newproperty' is \"HTTP/1.1 409 Conflict\"", 'E',
        "the 'newproperty'-element for the resource could not be retrieved");
    return;
   }
   String status = null;
   // Only the first D:status element is compared, ignoring case; any text other than 409 Conflict
   // fails the step and ends run.
   if((status=xmlDocument.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).equalsIgnoreCase("HTTP/1.1 409 Conflict")) {
    addGlobalMessage("4. check if the property status of 'newproperty' is \"HTTP/1.1 409 Conflict\"", 'I', "successful");
   }
   else {
    addGlobalMessage("4. check if the property status of 'newproperty' is \"HTTP/1.1 409 Conflict\"", 'E',
        "Test failed due to some WebDAV features (status was: "+status+")");
    return;
   }
   // check if the property does not exist
   Document xmlbody = null;
   // Cleared so that any node found below comes from the PROPFIND response alone.
   newproperty_node = null;
   // Requests only Z:newproperty, in the same namespace the PROPPATCH used.
   String propfind_body = new String("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
   propfind_body += "<D:propfind xmlns:D=\"DAV:\" xmlns:Z=\"http://www.some.place.com\">\n";
   propfind_body += "<D:prop>\n";
   propfind_body += "<Z:newproperty/>\n";
   propfind_body += "</D:prop>\n";
   propfind_body += "</D:propfind>\n";
   try {
    xmlbody = resource.PROPFIND(propfind_body);
    // Without 207 there is no per-property status to read, so the final check is skipped.
    if(resource.getStatus().getStatusCode()!=207){
     addGlobalMessage("5. check if the property's status after a PROPFIND is  HTTP/1.1 404 Not Found", 'E',
         "'PROPFIND' resulted in "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
     addGlobalMessage("5. check if the property's status after a PROPFIND is  HTTP/1.1 404 Not Found", 'I',
         "expected response: 207 Multi-Status, Skipping Test...");
     return;
    }
    addGlobalMessage("5. check if the property's status after a PROPFIND is  HTTP/1.1 404 Not Found", 'I',
        "'PROPFIND' resulted in "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
   }
   catch (WDVTestJ_WdvException exc) {
    addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "WebDAV exception: "+exc.getStatusCode()+" "+exc.getMessage());
    addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', "Test failed due to some WebDAV feature");
    return;
   }
   catch (Exception exc) {
    addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'E', "Java exception: "+exc);
    exc.printStackTrace();
    addGlobalMessage("PROPFIND http://"+host+":"+WDV_PORT+baseUrl+urlStr, 'I', " Test failed due to some Java feature");
    return;
   }
   try {
    // getElementsByTagName matches the literal qualified name s1:newproperty, so another prefix in
    // the response leaves newproperty_node null without throwing.
    NodeList nl = xmlbody.getElementsByTagName("s1:newproperty");
    newproperty_node = nl.item(0);
   }
   catch(NullPointerException exc) {
    addGlobalMessage("retrieving the 's1:newproperty'-element", 'E',
        "the 'newproperty'-element for the resource could not be retrieved");
   }
   String propfind_status = null;
   // The property must come back as 404 Not Found, showing the rejected PROPPATCH stored nothing;
   // again only the first D:status is checked.
   if(!(propfind_status=xmlbody.getElementsByTagName("D:status").item(0).getFirstChild().getNodeValue()).equalsIgnoreCase("HTTP/1.1 404 Not Found")) {
    addGlobalMessage("5. check if the property's status after a PROPFIND is  HTTP/1.1 404 Not Found", 'E',
        "received property status: "+propfind_status);
    addGlobalMessage("5. check if the property's status after a PROPFIND is  HTTP/1.1 404 Not Found", 'I',
        "Test failed.");
    return;
   }
   // property does not exist
   addGlobalMessage("5. check if the property's status after a PROPFIND is  HTTP/1.1 404 Not Found", 'I', "Test was successful!");
  }
  else {
    // Reached when PROPPATCH did not end with 207, including when one of the catch blocks above
    // ran.
    addGlobalMessage("PROPPATCH 'newproperty'", 'E', "status: "+resource.getStatus().getStatusCode()+" "+resource.getStatus().getStatusMessage());
    addGlobalMessage("PROPPATCH 'newproperty'", 'I', "expected result: 207 Multi-Status");
  }
 }//end of run()
 
 /**
 * cleanup the test-case
 * @throws TestCaseException
 * if anything goes wrong during cleanup
 */
 public static void cleanUp() throws TestCaseException
 {
  // 6. DELETE the resource /TestProppatch016.txt at baseUrl
  urlStr= new String("/TestProppatch016.txt");
  // A new client handle is created for the same path instead of reusing the one from prepare.
  resource = new WDVTestJ_WebDAVCore().createResource(host,WDV_PORT,baseUrl,urlStr);
  if(resource==null)
   addGlobalMessage("6. DELETE the resource /TestProppatch016.txt at baseUrl", 'E', "Preparation failed due to some Java feature.");
  // Removes the resource so later runs start without it; a null handle is only logged, as in
  // prepare.
  doDelete(resource,locktoken,host+":"+WDV_PORT+baseUrl+urlStr);

 }//end cleanup
}
