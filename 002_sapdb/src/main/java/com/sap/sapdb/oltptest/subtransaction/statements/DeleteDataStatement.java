package com.sap.sapdb.oltptest.subtransaction.statements;

/**
 * This statement object does not contain SQL code.
 */
public class DeleteDataStatement implements DataManipulationStatement {
    
    /**
     * List of line numbers to be deleted.
     */
    private int[] delete;
    
    /**
     * Record whether each delete was successful or not.
     */
    private boolean[] deleteSuccessful;
    
    /**
     * Constructor.
     * @param   delete  Array of line indexes to delete.
     */
    public DeleteDataStatement(final int[] delete) {
        // The array is kept as given, not copied, so later changes by the caller show through
        // here. A null array fails at delete.length.
        this.delete = delete;
        // The status array always has the same length as delete, so any position below
        // delete.length is valid for both. Java boolean arrays already start false.
        this.deleteSuccessful = new boolean[delete.length];
        for (int i = 0; i < delete.length; i++) {
            this.deleteSuccessful[i] = false;
        }
    }
    
    
    /**
     * Get the index of a line to be deleted.
     * 
     * @param  position  The number of the required line to delete.
     * @return      The index of the line to delete. -1 if none.
     */
    public int getDelete(final int position) {
        int index = -1;
        // A position at or past the number of deletes returns -1 instead of throwing.
        if (position < delete.length) {
            index = delete[position];
        }
        return index;
    }
    

    /**
     * Get status on whether the delete at position number
     * <code>position</code> was successful or not.
     * 
     * @param  position  Delete number to check.
     * @return      Whether the DELETE was successful or not.
     */
    public boolean getDeleteSuccessful(final int position) {
        boolean deleted = false;
        // A position out of range reports false, the same as a delete that did not succeed.
        if (position < delete.length) {
            deleted = deleteSuccessful[position];
        }
        return deleted;
    }
    
    
    /**
     * Set whether the delete at position <code>position</code>
     * was successful or not.
     * 
     * @param  position  Position in the list of deletes to set.
     * @param  value     Status of the DELETE at position <code>position</code>.
     */
    public void setDeleteSuccessful(final int position, final boolean value) {
        // A position out of range is ignored without any notice.
        if (position < delete.length) {
            this.deleteSuccessful[position] = value;
        }
    }
    
    
    /**
     * Get the total number of DELETEs to be executed.
     * 
     * @return              The number of DELETEs to be executed.
     */
    public int getNumberOfDeletes() {
        return delete.length;
    }
    
    
    /**
     * Override clone.
     *  
     * @return  An object that is a deep copy of this object.
     */
    public Object clone() throws CloneNotSupportedException {
        // The index array is copied so the clone and the original never share it. The constructor
        // gives the clone a new status array, and the loop copies each status into it.
        int[] cloneDelete = delete.clone();
        DeleteDataStatement clone = new DeleteDataStatement(cloneDelete);
        for (int i = 0; i < cloneDelete.length; i++) {
            clone.setDeleteSuccessful(i, this.deleteSuccessful[i]);
        }
        return clone;
    }
    
}
