package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * This statement object does not contain SQL code.
 * It stands for the rows that are inserted after its statement, and records
 * whether they were rolled back or deleted later on.
 */
public class InsertDataStatement implements DataManipulationStatement {

    /**
     * Whether the inserted rows were rolled back.
     */
    private boolean rollback = false;

    /**
     * Whether the inserted rows were deleted.
     */
    private boolean deleted = false;

    /**
     * @return  Whether the inserted rows were rolled back.
     */
    public boolean isRollback() {
        return rollback;
    }

    /**
     * @param  rollback  Whether the inserted rows were rolled back.
     */
    public void setRollback(final boolean rollback) {
        this.rollback = rollback;
    }

    /**
     * @return  Whether the inserted rows were deleted.
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @param  deleted  Whether the inserted rows were deleted.
     */
    public void setDeleted(final boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Override clone.
     *
     * @return  An object that is a copy of this object, both flags included.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
