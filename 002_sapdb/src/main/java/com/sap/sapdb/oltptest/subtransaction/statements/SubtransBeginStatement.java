package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * SUBTRANS BEGIN: opens a subtransaction, active until its SUBTRANS END or
 * SUBTRANS ROLLBACK.
 */
public class SubtransBeginStatement extends SubTransactionStatement implements OpenSubTransactionInterface {

    private boolean active = true;

    public SubtransBeginStatement(final int error, final DataManipulationStatement dataManipulation) {
        super(error, dataManipulation);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
