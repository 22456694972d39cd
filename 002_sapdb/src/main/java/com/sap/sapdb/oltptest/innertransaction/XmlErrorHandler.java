/*
 * SAX error handler that ignores warnings and rethrows every recoverable and fatal parse error, so
 * parsing stops at the first one.
 */
package com.sap.sapdb.oltptest.innertransaction;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Represents an ErrorHandler for parsing an XML-file.
 * 
 */

public class XmlErrorHandler implements ErrorHandler {
	
    public void warning(SAXParseException error) throws SAXParseException {
        // warnings are ignored
    }

    /**
     * Rethrowing makes a recoverable error fail the parse call itself.
     */
    public void error(SAXParseException error) throws SAXParseException {
        throw error;
    }

    public void fatalError(SAXParseException error) throws SAXParseException {
        throw error;
    }
}
