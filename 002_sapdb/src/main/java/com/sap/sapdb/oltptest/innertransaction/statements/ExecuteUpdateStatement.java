package com.sap.sapdb.oltptest.innertransaction.statements;

/**
 * The class ExecuteUpdateStatement represents a general
 * statement that is executed during runtime
 */
public class ExecuteUpdateStatement extends ExecuteStatement {
    private int rowCount; // number of altered rows

    public ExecuteUpdateStatement(String statement, int error, int rowCount) {
        // Statement and expected error go to ExecuteStatement; only the expected count of altered
        // rows is kept here.
        super(statement,error);
        this.rowCount = rowCount;
    } // ende Konstruktor

    /**
     * number of altered rows
     */
    public int getRowCount() {
        return rowCount;
    }
}// ende class
