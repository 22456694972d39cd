package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * A statement that names a savepoint.
 */
public interface SavePointInterface {

    /**
     * @return  The name of the savepoint, may be empty.
     */
    public String getName();
}
