package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * A statement of a subtransaction test sequence: the command, the SQL error
 * it is expected to give (0 for none) and the data manipulation that follows it.
 */
public abstract class SubTransactionStatement implements Cloneable {

    /**
     * The expected SQL error, 0 if none.
     */
    private int error;

    /**
     * The rows inserted or deleted after this statement.
     */
    private DataManipulationStatement dataManipulation;

    /**
     * Constructor.
     * @param   error             The expected SQL error, 0 if none.
     * @param   dataManipulation  The rows inserted or deleted after this statement.
     */
    protected SubTransactionStatement(final int error, final DataManipulationStatement dataManipulation) {
        this.error = error;
        this.dataManipulation = dataManipulation;
    }

    /**
     * @return  The expected SQL error, 0 if none.
     */
    public int getError() {
        return error;
    }

    /**
     * @param  error  The expected SQL error.
     */
    public void setError(final int error) {
        this.error = error;
    }

    /**
     * @return  The rows inserted or deleted after this statement.
     */
    public DataManipulationStatement getDataManipulation() {
        return dataManipulation;
    }

    /**
     * Override clone.
     *
     * @return  An object of the same class that is a deep copy of this object.
     */
    public Object clone() throws CloneNotSupportedException {
        SubTransactionStatement clone = (SubTransactionStatement) super.clone();
        clone.dataManipulation = (DataManipulationStatement) dataManipulation.clone();
        return clone;
    }
}
