/*
 * Reads an XML file or string of test cases and builds a TreeMap from each test number to a
 * TestCaseBean holding its prepare, run and clean-up statements. startElement creates the object
 * for an element and reads its attributes, characters collects text, and endElement takes that
 * text and attaches finished objects to their parent. All of this runs through shared "current"
 * fields, so elements must nest as the handler expects: Value inside Row inside ResultSet inside
 * Statement, and Statement inside Prepare, Run or CleanUp inside Test. writeXML prints the map
 * left by the last parse.
 */
package com.sap.sapdb.sqltest.parser;

import com.sap.sapdb.testframe.testcase.ColumnDescriptor;
import com.sap.sapdb.testframe.testcase.VerificationData;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.testcase.VerificationDataSorted;
import com.sap.sapdb.testframe.testcase.VerificationDataSubset;
import com.sap.sapdb.testframe.utilities.UniversalFileAccess;

import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class TestCasesSaxParser extends DefaultHandler
    implements ErrorHandler {

    /**
     * Keyed by Integer test number, so iteration and writeXML output follow ascending number;
     * startDocument replaces it, so it holds only the latest parse.
     */
    private TreeMap res = new TreeMap();
    private XMLReader parser = null;

    private TestCaseBean currentTestCase = null;
    private String currentValue = "";
    /**
     * Reset at every element start, so at an element's end it holds that element's text for leaf
     * elements, but only the text after the last child's start for elements with children.
     */
    private StringBuffer currentValueBuffer = new StringBuffer();
    private ErrorBean currentErrorBean = null;
    /**
     * A new list is made per Statement; the same list object is handed to the statement at each
     * Error end, so the statement ends up with all its errors.
     */
    private ArrayList errorBns = new ArrayList();
    private ArrayList currentRow = new ArrayList();
    private VerificationData currentVerificationData;
    /**
     * Built per ColumnDefinition as "name: type, ", e.g. "ID: INT, ".
     */
    private String currentColumnDefinition = new String();
    /**
     * Collects the column definitions of one ResultSet after a leading "["; it is closed and
     * emitted once, at the first Row end or at the ResultSet end.
     */
    private String columnDfs = new String();
    private StatementBean currentStatement;
    /**
     * The list for the Prepare, Run or CleanUp section being read; each statement is appended to
     * it when the statement ends.
     */
    private ArrayList listOfSts;
    private String uri;

    /**
     * Flags set from the attributes of one Value element and cleared when that Value ends.
     */
    private boolean valueCanBeIgnored = false;
    private boolean valueIsRegex = false;
    private boolean valueIsRange = false;

    public TreeMap parseTestCases(String uri) throws Exception {
        this.uri = uri;

        parser = XMLReaderFactory.createXMLReader(
                                 "org.apache.xerces.parsers.SAXParser" );

        parser.setFeature("http://xml.org/sax/features/validation", true);
        parser.setContentHandler( this);
        parser.setErrorHandler( this);

		String fileName = uri.substring(8);
        System.out.println("File: " + fileName);
		InputSource is = new InputSource(UniversalFileAccess.getInputStream(fileName));
        // The full uri as system id lets the relative DTD reference resolve against the file's
        // location.
        is.setSystemId(uri);
        // Validation is on and error() rethrows, so any DTD violation ends the parse; the finally
        // block still closes the stream.
        try {
            parser.parse( is);
        } finally {
            // cleanup
            is.getByteStream().close();
        }

        return res;
    }

    /**
     * Unlike parseTestCases, validation is not requested and the uri field is not set, so a
     * duplicate-number message shows whatever uri an earlier parse left.
     */
    public TreeMap parseTestCasesFromString(String str) throws Exception {
        parser = XMLReaderFactory.createXMLReader( "org.apache.xerces.parsers.SAXParser" );

        parser.setContentHandler( this);
        parser.setErrorHandler( this);
        StringReader r = new StringReader(str);
        InputSource in = new InputSource();
        in.setCharacterStream(r);
        parser.parse(in);

        return res;
    }

    public void error(SAXParseException exception)
        throws SAXParseException {
        System.err.println("ERROR: line "
            + exception.getLineNumber() + ": "
            + exception.getMessage());
        // Rethrowing turns recoverable errors, such as validation failures, into a stopped parse
        // instead of the default of ignoring them.
        throw exception;
    }

    public void fatalError(SAXParseException exception)
     throws SAXParseException {
        System.err.println("FATAL: line "
            + exception.getLineNumber() + ": "
            + exception.getMessage());
        throw exception;
    }

    // Write the XML nicely formed to the outstream
    public void writeXML(PrintStream out, String indent) {
        // Write the header
        out.println( "<!DOCTYPE Tests SYSTEM \"TestCases.dtd\">");
        out.println( "<Tests>");
        // Write each test case
        Iterator it = res.values().iterator();
        // Test cases come out in ascending number order because res is a TreeMap; the same indent
        // is passed as both the current and the step indent.
        while (it.hasNext()) {
            TestCaseBean tcb = (TestCaseBean)it.next();
            tcb.writeXML(out, indent, indent);
        }
        // Write the footer
        out.println( "</Tests>");
    }

    public static void main(String argv[]) {

        // Check command line for one argument
        if(argv.length != 1) {
            System.out.println("Usage: java TestCasesSaxParser [URI]");
           System.exit(0);
        }

        String uri = argv[0];

        try{
            TestCasesSaxParser inst = new TestCasesSaxParser();
            inst.parseTestCases(uri);
            inst.writeXML(System.out, "\t");
            // This parses the file a second time; startDocument gives a fresh map, and its values
            // are printed after the XML.
            System.out.println(inst.parseTestCases(uri).values());

        }
        catch (IOException ioe){
            ioe.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // ===========================================================
    // SAX DocumentHandler methods
    // ===========================================================

    public void characters(
        char[] ch,
        int start,
        int length)
        throws SAXException {
        // A parser may split one text node across several calls, so pieces are appended rather
        // than replacing the value.
        currentValueBuffer.append(ch, start, length);
    }

    public void endDocument() throws SAXException {

    }

    public void endElement(
        String uri,
        String localName,
        String qName)
        throws SAXException {

        // Captured once here so every branch below works from the same finished text.
        currentValue = currentValueBuffer.toString();

        if (localName.compareTo("Value")==0) {
            // Ignore wins over regex and range and stores the fixed marker instead of the text;
            // otherwise a prefix tags the text, e.g. regex="true" with a.* gives "REGEX:a.*".
            if (valueCanBeIgnored) {
                valueCanBeIgnored = false;
                currentRow.add("IGNORE");
            }
            else if (valueIsRegex) {
                currentRow.add("REGEX:"+currentValue);
            }
            else if (valueIsRange) {
                currentRow.add("RANGE:"+currentValue);
            }
            else {
                currentRow.add(currentValue);
            }
            valueIsRegex = false;
            valueIsRange = false;


        } else
        if (localName.compareTo("Statement")==0) {
            // Appended only at its end, after its call string, parameters, errors and result set
            // are attached.
            listOfSts.add(currentStatement);

        } else
        if (localName.compareTo("CallString")==0) {
            currentStatement.setCallString(currentValue);

        } else
        if (localName.compareTo("ColumnDefinition")==0) {
            columnDfs = columnDfs + currentColumnDefinition;

        } else
        if (localName.compareTo("ColumnName")==0) {
            // For ColumnName ID and ColumnType INT this builds "ID: INT, ", and two definitions
            // make columnDfs "[ID: INT, NAME: CHAR, ".
            currentColumnDefinition = currentColumnDefinition + currentValue + ": ";
            
        } else
        if (localName.compareTo("ColumnType")==0) {
            currentColumnDefinition = currentColumnDefinition + currentValue + ", ";
            
        } else
        if (localName.compareTo("Row")==0){
            // At the first Row end the trailing ", " is cut and "]" added, giving "[ID: INT, NAME:
            // CHAR]" ahead of the first row; resetting to "[" keeps later rows from adding it
            // again.
            if (columnDfs.compareTo("[")!=0) {
                columnDfs = columnDfs.substring(0, columnDfs.length() - 2);
                currentVerificationData.add(columnDfs + "]");
                columnDfs = "[";
            }

            // The row list itself is added; a fresh list is made at the next Row start so rows
            // don't share values.
            currentVerificationData.add(currentRow);

        } else
        if (localName.compareTo("ResultSet")==0) {
            // Emits the column header for a ResultSet that had definitions but no rows.
            if (columnDfs.compareTo("[")!=0){
                columnDfs = columnDfs.substring(0, columnDfs.length() - 2);
                currentVerificationData.add(columnDfs + "]");
                columnDfs = "[";
            }
            // The verification object is only created for a Verification value of Sorted, Complete
            // or Subset; otherwise this passes whatever object the field last held, or null if
            // none was made.
            currentStatement.setVerificationData(currentVerificationData);

        } else
        if (localName.compareTo("ErrorMessage")==0) {
            // Relies on ErrorCode coming before ErrorMessage; a code that failed to parse replaces
            // the message with "UNKNOWN".
            if (currentErrorBean.getErrorCode()==-9999) {
                currentErrorBean.setMessage("UNKNOWN");
            }
            else {
                currentErrorBean.setMessage(currentValue);
            }
        } else
        if (localName.compareTo("Error")==0) {
            errorBns.add(currentErrorBean);
            currentStatement.setErrorBeans(errorBns);

        } else
        if (localName.compareTo("ErrorCode")==0) {
            // A non-integer code such as "abc" is stored as -9999, which the ErrorMessage branch
            // checks for.
            int i = 0;
            try {
                i = Integer.parseInt(currentValue);
            }
            catch (NumberFormatException nfe) {
                i = -9999;
            }
            currentErrorBean.setErrorCode(i);
        } else
        if (localName.compareTo("Comment")==0) {
            currentTestCase.setComment(currentValue);
        } else
        if (localName.compareTo("Test")==0){
            Integer number = new Integer(currentTestCase.getTestCaseNumber());
            // Duplicate numbers abort the whole parse; the content handler is this object, so the
            // message shows this parse's uri.
            if (res.containsKey(number)){
                    throw new SAXException("Duplicate test case number ["+number+"] in the file <"+
                                           ((TestCasesSaxParser)this.parser.getContentHandler()).uri+">");
            }

            res.put(number,currentTestCase);

        } else
        if (localName.compareTo("Prepare")==0) {
            // Hands over the list built since the matching Prepare start; Run and CleanUp below do
            // the same with their own lists.
            currentTestCase.setPrepareStatemets(listOfSts);

        } else
        if (localName.compareTo("Run")==0) {
            currentTestCase.setRunStatements(listOfSts);

        } else
        if (localName.compareTo("CleanUp")==0) {
            currentTestCase.setCleanUpStatements(listOfSts);

        }

    }

    public void startDocument() throws SAXException {
        // A new map per document keeps results from an earlier parse out of this one.
        res = new TreeMap();
    }

    public void startElement(
        String uri,
        String localName,
        String qName,
        Attributes attributes)
        throws SAXException {
        // Fresh buffer per element so text from a previous element does not carry over.
        currentValueBuffer = new StringBuffer();

        if (localName.compareTo("Value")==0) {

            // Each flag is set only when its attribute is present and exactly "true",
            // case-sensitive.
            if (attributes.getIndex("Ignore") != -1) {
                if (attributes.getValue("Ignore").compareTo("true") == 0) {
                    valueCanBeIgnored = true;
                }
            }
            if (attributes.getIndex("range") != -1) {
                if (attributes.getValue("range").compareTo("true") == 0) {
                    valueIsRange = true;
                }
            }
            if (attributes.getIndex("regex") != -1) {
                if (attributes.getValue("regex").compareTo("true") == 0) {
                    valueIsRegex = true;
                }
            }

        } else
        if (localName.compareTo("Statement")==0) {
            //a new statement is started so a new list for the error messages should be created
            errorBns = new ArrayList();

            currentStatement = new StatementBean();

            // ignore, verify and callable are read without a presence check, so every Statement
            // must carry them, as DTD defaults would supply.
            if (attributes.getValue("ignore").compareTo("true")==0){
                currentStatement.setIgnoreErrors(true);
            }

            if (attributes.getValue("verify").compareTo("true")==0){
                currentStatement.setVerify(true);
            }

            if (attributes.getValue("callable").compareTo("true")==0){
                currentStatement.setCallable(true);
            }

            if (attributes.getValue("repeatable") != null ){
                currentStatement.setRepeatable(attributes.getValue("repeatable"));
            }

            if (attributes.getValue("user") != null ){
                currentStatement.setUser(attributes.getValue("user"));
            }
                
        } else
        if (localName.compareTo("CallString")==0){

            // A repeatable value on CallString overrides one given on the enclosing Statement.
            if (attributes.getValue("repeatable") != null ){
                currentStatement.setRepeatable(attributes.getValue("repeatable"));
            }

            if (attributes.getValue("drop") != null ){
                currentStatement.setDrop(attributes.getValue("drop"));
            }

        } else
        if (localName.compareTo("ColumnDefinition")==0) {
            currentColumnDefinition = "";

        } else
        if (localName.compareTo("Row")==0) {
            currentRow = new ArrayList();
            
        } else
        if (localName.compareTo("ResultSet")==0) {
            // Starts the column header for this result set; Row and ResultSet ends compare against
            // this single "[".
            columnDfs = "[";
            if (attributes.getIndex("Verification") != -1) {
                String attribute = attributes.getValue("Verification");
                if (attribute.compareTo("Sorted") == 0){
                    currentVerificationData = new VerificationDataSorted();
                    currentStatement.setVerifyOperatorType("Sorted");
                } else
                if (attribute.compareTo("Complete") == 0){
                    currentVerificationData = new VerificationDataComplete();
                    currentStatement.setVerifyOperatorType("Complete");
                } else
                if (attribute.compareTo("Subset") == 0){
                    currentVerificationData = new VerificationDataSubset();
                    currentStatement.setVerifyOperatorType("Subset");
                }
            }

        } else
        if ((localName.compareTo("Prepare")==0) || (localName.compareTo("CleanUp")==0) || (localName.compareTo("Run")==0)) {
            //a new statement area is started - new list required.
            listOfSts = new ArrayList();

        } else
        if (localName.compareTo("Error")==0) {
            // Filled in by the ErrorCode and ErrorMessage ends, then added to errorBns when Error
            // ends.
            currentErrorBean = new ErrorBean();
            
        } else
        if (localName.compareTo("Test")==0) {
            // Create a new test case
            currentTestCase = new TestCaseBean();
            // A Number that is present but not an integer stops the parse with a SAXException
            // wrapping the format error.
            if (attributes.getIndex("Number") != -1) {
                int number = 0;
                try {
                    number = Integer.parseInt(attributes.getValue("Number"));
                    currentTestCase.setTestCaseNumber(number);
                }
                catch (NumberFormatException nfe){
                    throw new SAXException("Number of the test case is not an integer value",nfe);
                }

            }

            if (attributes.getIndex("Responsible") != -1) {
                currentTestCase.setResponsible(attributes.getValue("Responsible"));
            }

            if (attributes.getIndex("Exclude") != -1) {
                currentTestCase.setExcludeProperty(attributes.getValue("Exclude"));
            }

        } 
        else
        if (localName.compareTo("Parameter")==0) {

            // ParamType is upper-cased, so "in" and "IN" match alike; a missing ParamType would
            // make this call fail.
            String paramType = attributes.getValue("ParamType").toUpperCase();
            String dataTypeS = attributes.getValue("DataType");
            int dataType = ColumnDescriptor.getType(dataTypeS);
            String inValue = null;
            String outValue = null;
            
            // INOUT reads both values; IN reads only InValue and OUT only OutValue, the other
            // staying null.
            if (paramType.equals("IN") || paramType.equals("INOUT")) {
            	inValue = attributes.getValue("InValue");
            }
            if (paramType.equals("OUT") || paramType.equals("INOUT")) {
            	outValue = attributes.getValue("OutValue");
            }

    		// The literal NULL becomes a Java null, and a value wrapped in single quotes loses
    		// them, e.g. 'abc' gives abc and '' gives an empty string, while a lone ' is kept.
    		if (inValue != null) {
    			if (inValue.equals("NULL")) {
    				inValue = null;
    			}
	    	    else if (inValue.length() >= 2 && inValue.startsWith("'") && inValue.endsWith("'")) {
    				inValue = inValue.substring(1, inValue.length()-1);
    			}
    		} 
    		if (outValue != null) {
    			if (outValue.equals("NULL")) {
    				outValue = null;
    			}
	    	    else if (outValue.length() >= 2 && outValue.startsWith("'") && outValue.endsWith("'")) {
    				outValue = outValue.substring(1, outValue.length()-1);
    			}
    		}

            
        	// Attached to the statement currently open, so a Parameter must appear inside a
        	// Statement.
        	StatementBean.Param param = new StatementBean.Param(paramType, dataType, inValue, outValue);  
            currentStatement.addParam(param);
            
        } 
        
    }
}
