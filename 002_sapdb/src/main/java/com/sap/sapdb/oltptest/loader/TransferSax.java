/*
 * Reads an XML schema description with SAX and builds a nested result: one list per
 * DeployedSchema, holding the schema name and then one list per table, each made of the table name
 * followed by column names. parse() sets up a non-validating Xerces reader that reports both
 * content and errors back to this object. The callbacks share the current schema, table and column
 * in fields. iterator() is only meaningful after parse() has returned.
 */
package com.sap.sapdb.oltptest.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class TransferSax extends DefaultHandler implements ErrorHandler {

    private XMLReader parser=null;
    private String uri;
    /**
     * Holds one list per completed DeployedSchema, in document order.
     */
    private Vector schemas;
    private ArrayList tables;
    private ArrayList columns;
    private String table= null;
    private String schema = null;
    
    private String column = null;
    // element names of column types whose columns are collected
    private String sortableTypes = "BOOLEAN, CHAR, DECIMAL, FIXED, INTEGER, SMALLINT, FLOAT, REAL, DOUBLE PRECISION, DATE, TIME, TIMESTAMP, VARCHAR"; 
    
    public TransferSax() {
    }
    
    /**
     * Any exception is printed and then rethrown, so a caller learns of failure from parse()
     * itself.
     */
    public void parse(String uri) throws Exception {
        try {
            // uri could be a file name or a fully qualified URL
            this.uri = uri;
            // create the parser by first load the Xerces Implementation.
            parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
            // Validation is off, so the document is read without being checked against its DTD or
            // schema.
            parser.setFeature("http://xml.org/sax/features/validation",false);
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
            
            // set the content and error handler to be this class
            parser.setContentHandler(this);
            parser.setErrorHandler(this);
            // actually start parsing the file
            parser.parse(uri);
            
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    public Iterator iterator() {
        // Before the first parse, startDocument has not run yet, so this returns null rather than
        // an empty iterator.
        if (schemas != null) {
            return schemas.iterator();
        }
        return null;
    }
    
    //*** begin parsing of document (fired) ****************************************************************************************************************************
    public void startDocument() throws SAXException {
        // A fresh Vector per document, so parsing again does not append to the previous result.
        schemas = new Vector();
    }
    //*** begin element (fired) ****************************************************************************************************************************
    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        if (localName.equals("DeployedSchema")) {
            schema = attributes.getValue("oim:name");
            // A new table list starts only when the schema carries oim:name; the name becomes
            // element 0 of that list.
            if (schema != null) {
                tables = new ArrayList();
                tables.add(schema);
            }
        } else if (localName.equals("DeployedTable")) {
            table = attributes.getValue("oim:name");
            // The table name becomes element 0 of the new column list.
            if (table != null) {
                columns = new ArrayList();
                columns.add(table);
            }
        } else if (localName.equals("DeployedColumn")) {
            column = attributes.getValue("dbm:name");
        } else if (sortableTypes.indexOf(localName) >-1){
            if (column != null) {
                columns.add(column);
            }
        }
    }
    //*** end element (fired) ****************************************************************************************************************************
    
    public void endElement(String uri, String localName, String qName)throws SAXException {
        if (localName.equals("DeployedSchema")) {
            // The schema list joins the result only when its element closes.
            schemas.add(tables);
        } else if (localName.equals("ColumnSetColumns")) {
            // The finished column list is attached to the current schema's list. It is then
            // replaced by an empty list, which has no table name at position 0.
            tables.add(columns);
            columns = new ArrayList();
        }
    }    
    //*** parse warning (fired) ****************************************************************************************************************************
    
    public void warning(SAXParseException exception) throws SAXParseException {
        // A warning is only logged, and parsing goes on.
        System.err.println("WARNING: line " + exception.getLineNumber() + ": " +exception.getMessage());
    }
    //*** parse error (fired) ****************************************************************************************************************************
    
    public void error(SAXParseException exception) throws SAXParseException {
        System.err.println("ERROR: line " + exception.getLineNumber() + ": " +exception.getMessage());
        // Rethrowing stops the parse; parse() prints the exception and passes it on to the caller.
        throw exception;
    }
    //*** parse fatal error (fired) ****************************************************************************************************************************
    
    public void fatalError(SAXParseException exception) throws SAXParseException {
        System.err.println("FATAL: line " + exception.getLineNumber() + ": " +exception.getMessage());
        // A fatal error is rethrown the same way, so it also ends the parse.
        throw exception;
    }
}
