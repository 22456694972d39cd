/*
 * Models a SQL NULL cell that never compares equal, greater or less than any cell, reports itself
 * as null, and renders as "Null" for display or NULL in SQL text.
 */
package com.sap.sapdb.oltptest.join.simulation;

/**
 * Represents a column with a NULL value.
 *  
 */
public class NullValueCell extends AbstractCell {
    public String getType() {
        return "NullValue";
    }

    /**
     * @return false
     */
    public boolean isEqual(AbstractCell otherColumn) {
        // The argument is ignored, so even two null cells never match.
        return false;
    }

    /**
     * @return false
     */
    public boolean isGreater(AbstractCell otherColumn) {
        return false;
    }

    /**
     * @return false
     */
    public boolean isLess(AbstractCell otherColumn) {
        return false;
    }

    /**
     * @return true
     */
    public boolean isNull() {
        return true;
    }

    /**
     * Left empty because this cell is already null.
     */
    public void setNull() {
    }

    public String getValue() {
        return "Null";
    }

    public String getSqlLiteral() {
        return "NULL";
    }
}
