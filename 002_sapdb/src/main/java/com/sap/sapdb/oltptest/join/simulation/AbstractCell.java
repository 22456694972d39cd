package com.sap.sapdb.oltptest.join.simulation;

/**
 * The value of one column in a row: an integer, a string or NULL.
 * Cells are compared with each other and cloned when a row is copied.
 */
public abstract class AbstractCell implements Cloneable
{
    public abstract String getType();

    public abstract boolean isEqual(AbstractCell otherCell);

    public abstract boolean isGreater(AbstractCell otherCell);

    public abstract boolean isLess(AbstractCell otherCell);

    public abstract String getValue();

    public abstract boolean isNull();

    public abstract String getSqlLiteral();

    public Object clone()
    {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
