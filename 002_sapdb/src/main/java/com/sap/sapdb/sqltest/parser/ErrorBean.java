/*
 * Holds one expected error as a numeric code and a message, defaulting to 0 and the empty string,
 * and renders it either as one text line or as an Error XML element.
 */
package com.sap.sapdb.sqltest.parser;

import java.io.PrintStream;

public class ErrorBean {
    private int errorCode = 0;
    private String message = "";

    public ErrorBean() {
    }

    public ErrorBean(int code, String message) {
        this.errorCode = code;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int newErrorCode) {
        errorCode = newErrorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String newMessage) {
        message = newMessage;
    }

    public String toString() {
        String str = "Error: ";
        str += "message = " + message + ", ";
        str += "error code = " + errorCode + "\n";
        return str;
    }
    
    /**
     * Writes four lines: the opening and closing tags at startIndent and the two child elements
     * one indent deeper, with the message printed as given.
     */
    public void writeXML(PrintStream out, String indent, String startIndent){
        out.println(startIndent+"<Error>");
        out.println(startIndent+indent+"<ErrorCode>"+String.valueOf(errorCode)+"</ErrorCode>");
        out.println(startIndent+indent+"<ErrorMessage>"+message+"</ErrorMessage>");
        out.println(startIndent+"</Error>");
    }        
}
