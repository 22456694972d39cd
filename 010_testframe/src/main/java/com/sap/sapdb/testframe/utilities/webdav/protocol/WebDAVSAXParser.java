package com.sap.sapdb.testframe.utilities.webdav.protocol;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The WebDAVSAXParser parses the XML file returned from the WebDAV server
 * It creates a vector file with WebDAVFile objects.
 */

public class WebDAVSAXParser extends DefaultHandler {
 /**
  * Per-response state, reset when each response element starts.
  */
 Vector v = null;
 int mode;
 boolean isDirectory;
 boolean doParse = false;
 final static String DIRECTORY = "sapdbwww/directory";
 String sBuffer;
 String name;
 long size;
 
 public final static int ALL = 0;
 public final static int COLLECTION = 1;
 public final static int FILE = 2;
 public final static int SIZE = 3;
 
 public WebDAVSAXParser(Vector v, int mode) {
 	this.v = v;
 	this.mode = mode;
 }
 
 /**
  * Receive notification of character data inside an element.
  */
 public void characters(char[] pBuffer,
                        int pStart,
                        int pLength) {
  // SAX may deliver one text node in several chunks, so the chunks are concatenated. Only text
  // inside the three read elements is kept.
  if (doParse) {
   if (sBuffer == null) {
    sBuffer = new String(pBuffer, pStart, pLength);
   }
   else {
    sBuffer = sBuffer + new String(pBuffer, pStart, pLength);
   }
  }
 }
 
 /**
  * Receive notification of the end of the document.
  */
 public void endDocument() {
 }
 
 /**
  * Receive notification of the end of an element.
  */
 public void endElement(String pNamespaceURL,
                        String pLocalName,
                        String pQName) {
  if (doParse) {
   // Elements are matched by local name, so any prefix bound to DAV: works.
   if (pLocalName.equals("getcontentlength")) {
   	try {
   		// An empty element leaves sBuffer null, and Long.parseLong(null) throws. The size is then
   		// -1.
   		size = Long.parseLong(sBuffer);
   	} catch (NumberFormatException nfe) {
   		System.err.println(nfe);
   		size = -1;
   	}
   }
   else if (pLocalName.equals("getcontenttype")) {
    // Only this exact content type marks a directory; a missing or different type counts as a
    // file.
    if (DIRECTORY.equals(sBuffer))
     isDirectory = true;
    else
     isDirectory = false;
   }
   else if (pLocalName.equals("displayname")) {
    name = sBuffer;
   }
  }
  // An entry is added only when its response closes. Collections are added as name strings and
  // files as WebDAVFile, so in ALL mode callers must check the type. The name is null if no
  // displayname was sent. In SIZE mode each response adds its size as an Integer.
  if (pLocalName.equals("response")) {
  	if(mode == COLLECTION && isDirectory) {
  		// add Collection
  		v.add(name);
  	} else if (mode == FILE && !isDirectory) {
  		// add File
  		v.add(new WebDAVFile(name, size));
  	} else if (mode == ALL) {
  		if(isDirectory) 
  			v.add(name);
  		else 
  			v.add(new WebDAVFile(name, size));
  			
  	} else if (mode == SIZE) {
  		// add size
  		v.add(Integer.valueOf((int) size));
  	}
  }
  	
 }
 
 /**
  * Report an error.
  */
 public void error(SAXParseException exception) {
  System.err.println("ERROR: line " + exception.getLineNumber() + ": " +
                     exception.getMessage());
 }
 
 /**
  * Report a fatal error.
  */
 public void fatalError(SAXParseException exception) throws SAXParseException {
  System.err.println("FATAL: line " + exception.getLineNumber() + ": " +
                     exception.getMessage());
  // Rethrown so that parsing stops. error and warning only print and let parsing continue.
  throw exception;
 }
 
 /**
  * Parses the given XML file into the vector and deletes the file afterwards.
  *  @param pFile XML file returned from the WebDAV server
  */
 public static void parse(File pFile, Vector v, int mode)
  throws IOException, SAXException {
  // Parse
  XMLReader parser = new SAXParser();
  // no external entities or DTDs from the server response
  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  WebDAVSAXParser handler = new WebDAVSAXParser(v, mode);
  parser.setContentHandler(handler);
  parser.setErrorHandler(handler);
  FileReader fr = new FileReader(pFile);
  try {
   InputSource input = new InputSource(fr);
   parser.parse(input);
  } finally {
   fr.close();
  
   // Delete temp file
   if(!pFile.delete())
   	System.err.println("Could not delete temp file \"" + pFile.toString() + "\"");
  }
      
 }
 
 /**
  * Receive notification of the start of the document.
  */
 public void startDocument() {
 }
 
 /**
  * Receive notification of the start of an element.
  */
 public void startElement(String pNamespaceURL,
                          String pLocalName,
                          String pQName,
                          Attributes pAttributes) {
  // Cleared at every element start, so text from an earlier element never carries into the next.
  sBuffer = null;
  if (pLocalName.equals("response")) {
   isDirectory = false;
   name = null;
   // The size stays 0 when a response has no getcontentlength.
   size = 0;
  }
    
  // Any other element switches collection off until one of these three starts again.
  if (pLocalName.equals("getcontentlength") || 
  		 pLocalName.equals("getcontenttype") ||
  		 pLocalName.equals("displayname") )
   doParse = true;
  else 
   doParse = false;
 }
 
 /**
  * Report a warning.
  */
 public void warning(SAXParseException exception) {
  System.err.println("WARNING: line " + exception.getLineNumber() + ": " +
                     exception.getMessage());
 }
}
