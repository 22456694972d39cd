package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * ROLLBACK TO name: rolls back to the savepoint name.
 */
public class RollbackToStatement extends SubTransactionStatement implements SavePointInterface {

    private String name;

    public RollbackToStatement(final int error, final String name, final DataManipulationStatement dataManipulation) {
        super(error, dataManipulation);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
