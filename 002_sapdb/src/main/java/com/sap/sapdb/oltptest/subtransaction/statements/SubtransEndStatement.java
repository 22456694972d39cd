package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * SUBTRANS END: ends the innermost open subtransaction.
 */
public class SubtransEndStatement extends SubTransactionStatement {

    public SubtransEndStatement(final int error, final DataManipulationStatement dataManipulation) {
        super(error, dataManipulation);
    }
}
