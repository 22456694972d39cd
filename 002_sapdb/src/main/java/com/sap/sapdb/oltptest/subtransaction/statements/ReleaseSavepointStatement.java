/*
 * Pairs a savepoint name with the error code and data part that the superclass keeps; getName
 * returns the name.
 */
package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * RELEASE SAVEPOINT name: releases the savepoint name.
 */
public class ReleaseSavepointStatement extends SubTransactionStatement implements SavePointInterface {

    private String name;

    public ReleaseSavepointStatement(final int error, final String name, final DataManipulationStatement dataManipulation) {
        super(error, dataManipulation);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
