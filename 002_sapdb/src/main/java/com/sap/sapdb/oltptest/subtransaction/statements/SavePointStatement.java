package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * SAVEPOINT name: sets a savepoint, active until it is released, rolled back
 * over or set again.
 */
public class SavePointStatement extends SubTransactionStatement implements SavePointInterface {

    private String name;

    private boolean active = true;

    public SavePointStatement(final int error, final String name, final DataManipulationStatement dataManipulation) {
        super(error, dataManipulation);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }
}
