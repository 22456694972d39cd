package com.sap.sapdb.oltptest.subtransaction;

/**
 * The ErrorHandler for parsing the XML files of the test sequences: warnings
 * are ignored, errors and fatal errors stop the parse (the same handler as the
 * InnerTransactionTest's).
 */
class XmlErrorHandler extends com.sap.sapdb.oltptest.innertransaction.XmlErrorHandler {
}
