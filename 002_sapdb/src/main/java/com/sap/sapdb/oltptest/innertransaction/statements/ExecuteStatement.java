package com.sap.sapdb.oltptest.innertransaction.statements;

/**
 * The class ExecuteStatement represents a general statement that is
 * executed during runtime
 */

public class ExecuteStatement {
    // the error that is awaited; to the statement 0 is also allowed
    private int error;
    // Path or String of the to be executed statement
    private String statement;

    /**
     * Both values are stored unchanged; this class never compares the expected error with any
     * actual result.
     */
    public ExecuteStatement(String statement, int error) {
        this.statement = statement;
        this.error = error;
    } // ende Konstruktor

    // the error that is awaited; to the statement 0 is also allowed
    public int getError() {
        return error;
    }

    /**
     * sql statement as string
     */
    public String getStatement() {
        return statement;
    }
}// ende class
