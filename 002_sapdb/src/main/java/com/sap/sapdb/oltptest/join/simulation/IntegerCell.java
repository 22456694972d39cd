/*
 * Holds a non-NULL int value that compares with, prints as and adds to other IntegerCells.
 */
package com.sap.sapdb.oltptest.join.simulation;

/**
 *   An integer number.
 */
public class IntegerCell 
	extends AbstractCell 
	implements Cloneable, AddableCell
{
    private int value;

    public IntegerCell(int value) {
        super();
        this.value = value;
    }

    public IntegerCell(float floatValue) {
        super();
        // The cast truncates toward zero, so 2.9f becomes 2 and -2.9f becomes -2.
        this.value = (int) floatValue;
    }

    public String getType() {
        return "IntegerCell";
    }

    public boolean isEqual(AbstractCell otherCell) {
        // Comparing with a NULL cell throws NullPointerException; a non-NULL cell of another class
        // fails the cast with ClassCastException. The same holds for isGreater and isLess.
        if (otherCell.isNull()) {
            throw new NullPointerException();
        }
        return (this.value == ((IntegerCell) otherCell).value);
    }

    public boolean isGreater(AbstractCell otherCell) {
        if (otherCell.isNull()) {
            throw new NullPointerException();
        }
        return (this.value > ((IntegerCell) otherCell).value);
    }

    public boolean isLess(AbstractCell otherCell) {
        if (otherCell.isNull()) {
            throw new NullPointerException();
        }
        return (this.value < ((IntegerCell) otherCell).value);
    }

    public String getValue() {
        return java.lang.Integer.toString(this.value);
    }

    public Object clone() {
        return super.clone();
    }

    public boolean isNull() {
        return false;
    }

    public String getSqlLiteral() {
        return this.getValue();
    }

    public int getIntValue() {
        return value;
    }

    public float getFloatValue() {
        // Widened to float, which cannot represent every int above 2^24 in magnitude exactly.
        return value;
    }

    public AbstractCell add(AddableCell cellToAdd) {
    	// Returns a new cell and leaves both operands unchanged. The int sum wraps on overflow, so
    	// Integer.MAX_VALUE plus 1 yields Integer.MIN_VALUE.
    	return new IntegerCell(value + ((IntegerCell)cellToAdd).value);
    }
}
