package com.sap.sapdb.oltptest.innertransaction.statements;

/**
 * this class represents statements for cleaning up inconsistent
 * database situations
 */

public class CleanUpStatement {
    // statements which cleans up an inconsistent database
    private String statement;

    /**
     * all sql statements are stored in class statements
     */
    public CleanUpStatement(String statement) {
        // The text is kept unchanged, null included; this class neither runs nor checks it.
        this.statement = statement;
    } // ende Konstruktor statement

    public String getStatement() {
        return this.statement;
    }
} // ende class
