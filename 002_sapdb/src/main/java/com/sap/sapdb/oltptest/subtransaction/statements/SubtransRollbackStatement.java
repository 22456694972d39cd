package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * SUBTRANS ROLLBACK: rolls back the innermost open subtransaction.
 */
public class SubtransRollbackStatement extends SubTransactionStatement {

    public SubtransRollbackStatement(final int error, final DataManipulationStatement dataManipulation) {
        super(error, dataManipulation);
    }
}
