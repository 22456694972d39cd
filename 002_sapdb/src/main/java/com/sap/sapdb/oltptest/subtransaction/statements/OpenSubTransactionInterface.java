package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * A statement that opens a subtransaction, which stays active until it is
 * ended or rolled back.
 */
public interface OpenSubTransactionInterface {

    public boolean isActive();

    public void setActive(boolean active);
}
