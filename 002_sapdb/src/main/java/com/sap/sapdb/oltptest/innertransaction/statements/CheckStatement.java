package com.sap.sapdb.oltptest.innertransaction.statements;

/**
 * This class is a general statement of the innertransactiontest,
 * which checks the result of a statement during runtime
 */

public class CheckStatement {
    private String select; // the result of 'select' will be checked with 'result'
    private String result; // check the result with this string
    private int rowCount; // the number of the result rows

    /**
     * Values are stored as given; nothing checks for a null select or result or a negative row
     * count.
     */
    public CheckStatement(String select, String result, int rowCount) {
        this.select = select;
        this.result = result;
        this.rowCount = rowCount;
    } // ende Konstruktor

    public String getResult() {
        return this.result;
    }

    public String getSelect() {
        return this.select;
    }

    public int getRowCount() {
        return this.rowCount;
    }
} // ende class
