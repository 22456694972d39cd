/*
 * Describes one SQL statement of a test: its call text, the error codes it may raise, optional
 * expected result rows, some flags and the parameters of a callable statement. Setters fill it,
 * then toString and writeXML render it, and writeXML nests each ErrorBean's XML inside the
 * Statement element. checkErrorCodes, getListOfExpectedErrorCodes and both renderers walk the same
 * errorBeans list, so replacing that list through setErrorBeans changes what all of them report.
 */
package com.sap.sapdb.sqltest.parser;

import com.sap.sapdb.testframe.testcase.VerificationData;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class StatementBean {
    private String callString = "";
    /**
     * Holds ErrorBean objects; every reader casts each element, so anything else in the list
     * throws ClassCastException there.
     */
    private ArrayList errorBeans = new ArrayList();
    /**
     * Rebuilt and overwritten on each getListOfExpectedErrorCodes call; nothing else writes it.
     */
    private String listOfExpectedErrorCodes;
    private VerificationData verificationData = null;
    private boolean ignoreErrors = false;
    private boolean verify = false;
    private String verifyOperatorType;
    private String repeatable;
    private String drop;
    private boolean callable = false;
    /**
     * Stays null until the first addParam, so getParams returns null, not an empty Vector, for a
     * statement without parameters.
     */
    private Vector parameters = null;

    /**
     * A null user prints as the text null; result rows come from iteratorPretty and appear only
     * when verification data is set, and errors only when the list has entries.
     */
    public String toString() {
        String str = "\nStatement: " + callString + "\n";
        str = str + "Verify = " + verify + "\n";
        str = str + "Ignore = " + ignoreErrors + "\n";
        str = str + "Repeatable = " + repeatable + "\n";
        str = str + "User = " + user + "\n";
        if (verificationData != null) {
            str = str + "ResultSet:\n";
            Iterator it = verificationData.iteratorPretty();
            while (it.hasNext()) {
                str = str + it.next() + "\n";
            }
        }
        if (!errorBeans.isEmpty()) {
            str = str + "Possible errors: " + errorBeans.toString();
        }
        return str;
    }
    
    public void writeXML(PrintStream out, String indent, String startIndent){
        // The verify and ignore attributes are written only when true, so a false flag leaves the
        // attribute out rather than printing false.
        out.print(startIndent+"<Statement");
        if (isVerify())
            out.print(" verify=\"true\"");
        if (isIgnoreErrors()) out.print(" ignore=\"true\"");
        out.println(">");
        out.println(startIndent+indent+"<CallString>");
        // Only the call text goes through escapeXml, after its leading and trailing whitespace is
        // trimmed.
        out.println(startIndent+indent+escapeXml(callString.trim()));
        out.println(startIndent+indent+"</CallString>");
            
        if (verificationData != null) {
            // verifyOperatorType is written as given, so it prints null when no type was set.
            out.println(startIndent+indent+"<ResultSet Verification=\""+verifyOperatorType+"\">");
            Iterator it = verificationData.iterator();
            String str ;
            // Only the first element from the iterator is tested as a column header; every later
            // element is only checked as a row.
            boolean isColumnDef = true;
            while (it.hasNext()) {
                str = (String)it.next();
                if (isColumnDef) {
                    // A header such as [ID:INTEGER,NAME:VARCHAR] loses its brackets and becomes
                    // two name and type pairs, ID with INTEGER and NAME with VARCHAR.
                    if (str.startsWith("[")){
                        str = str.substring(1,str.length()-1);
                        out.println(startIndent+indent+indent+"<ColumnDefinition>");
                        StringTokenizer tokenizer = new StringTokenizer(str, ",");
                        while (tokenizer.hasMoreElements()){
                            String item = tokenizer.nextToken();
                            // Each token must contain a colon; without one, indexOf returns -1 and
                            // substring(0,-1) throws StringIndexOutOfBoundsException.
                            out.println(startIndent+indent+indent+indent+"<ColumnName>"+item.substring(0,item.indexOf(':'))+"</ColumnName>");
                            out.println(startIndent+indent+indent+indent+"<ColumnType>"+item.substring(item.indexOf(':')+1,item.length())+"</ColumnType>");
                        }
                        out.println(startIndent+indent+indent+"</ColumnDefinition>");
                    }
                    // Cleared after the first element whether or not it was a header; when it was
                    // not, that element still reaches the row check below.
                    isColumnDef = false;
                }
                // A row such as (1,abc) becomes two Value elements, 1 and abc, written as they
                // are; StringTokenizer drops empty tokens, so (1,,2) yields only two values.
                if (str.startsWith("(")){
                    str = str.substring(1,str.length()-1);
                    out.println(startIndent+indent+indent+"<Row>");
                    StringTokenizer tokenizer = new StringTokenizer(str, ",");
                    while (tokenizer.hasMoreElements()){
                        String item = tokenizer.nextToken();
                        out.println(startIndent+indent+indent+indent+"<Value>"+item+"</Value>");
                    }
                    out.println(startIndent+indent+indent+"</Row>");
                }
            }
            out.println(startIndent+indent+"</ResultSet>");
        }
        if (!errorBeans.isEmpty()) {
            Iterator it = errorBeans.iterator();
            while (it.hasNext()) {
                ErrorBean eb = (ErrorBean)it.next();
                // Each error is written one indent deeper than the Statement element.
                eb.writeXML(out, indent, startIndent+indent);
            }
        }
        out.println(startIndent+"</Statement>");
    }

    /**
     * Replaces only the three characters &, < and >, so quotes pass through unchanged.
     */
    private static String escapeXml(String s) {
        // "&" goes first, so the entities of the later replacements are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Returns true at the first ErrorBean carrying the given code; an empty list gives false.
     */
    public boolean checkErrorCodes(int expectedCode) {
        Iterator it = errorBeans.iterator();
        while (it.hasNext()) {
            if (((ErrorBean)it.next()).getErrorCode() == expectedCode)
                return true;
        }
        return false;
    }

    public String getCallString() {
        return callString;
    }

    public void setCallString(String newCallString) {
        callString = newCallString;
    }

    public ArrayList getErrorBeans() {
        return errorBeans;
    }

    public void setErrorBeans(ArrayList newErrorBeans) {
        errorBeans = newErrorBeans;
    }

    /**
     * For codes 100 and -4004 the result is "( 100 -4004 )"; with no errors it is "( )".
     */
    public String getListOfExpectedErrorCodes() {
        Iterator it = errorBeans.iterator();
        listOfExpectedErrorCodes = "( ";
        while (it.hasNext()) {
            listOfExpectedErrorCodes +=
                    String.valueOf(((ErrorBean)it.next()).getErrorCode()) + " ";
        }
        listOfExpectedErrorCodes += ")";
        return listOfExpectedErrorCodes;
    }
    
    public void setVerificationData(VerificationData verificationData) {
        this.verificationData = verificationData;
    }

    public VerificationData getVerificationData() {
        return verificationData;
    }
    
    
    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerifyOperatorType(String verifyOperatorType) {
        this.verifyOperatorType = verifyOperatorType;
    }

    public String getVerifyOperatorType() {
        return verifyOperatorType;
    }

    public void setRepeatable(String repeatable){
       this.repeatable = repeatable;
    }
    
    public String getRepeatable(){
        return this.repeatable;
    }

    public void setDrop(String drop) {
        this.drop = drop;
    }

    public String getDrop() {
        return drop;
    }
    
    /**
     * Printed by toString and stays null unless setUser is called.
     */
    private String user;
    
    public void setUser(String user) {
        this.user = user;
    }
    
    public String getUser() {
        return this.user;
    }

    public void setCallable(boolean callable) {
        this.callable = callable;
    }

    public boolean isCallable() {
        return callable;
    }

    public void addParam(Param param){
        if (parameters == null)
            parameters = new Vector();
        parameters.addElement(param);
    }

    public Vector getParams(){
        return parameters;
    }

    /**
     * Holder for one call parameter, whose public fields are read and written directly.
     */
    public static class Param {
        public String paramType      = null;
        /**
         * This initializer is always replaced, since the only constructor assigns dataType.
         */
        public int    dataType       = java.sql.Types.OTHER;
        public String inValue  = null;
        public String outValue = null;

        /**
         * type must be non-null, because new String(type) throws NullPointerException on null;
         * null in and out values stay null, others are copied into new String objects.
         */
        public Param(String type, int dataType, String inValue, String outValue) {
            paramType = new String(type);
            this.dataType = dataType;
            if (inValue != null)
                this.inValue = new String(inValue);
            else
                this.inValue = null;
            if (outValue != null)
                this.outValue = new String(outValue);
            else
                this.outValue = null;
        }
    }
}
