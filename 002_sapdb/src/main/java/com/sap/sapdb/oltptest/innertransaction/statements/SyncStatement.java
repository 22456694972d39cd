package com.sap.sapdb.oltptest.innertransaction.statements;

 /**
 * The class SyncStatement represents a statement to synchronize
 * the test threads
 */
public class SyncStatement {

    /**
     * There are no fields, so every instance is alike and only the type carries meaning.
     */
    public SyncStatement() {
    } // ende Konstruktor
}// ende class
