package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * The data part of a SubTransactionStatement: rows that are inserted
 * (InsertDataStatement) or deleted (DeleteDataStatement) after the statement.
 * Each thread works on its own deep copy.
 */
public interface DataManipulationStatement extends Cloneable {

    /**
     * @return  A deep copy of this object.
     */
    public Object clone() throws CloneNotSupportedException;
}
