/*
 * Cell holding a string, compared with another cell's value by equals and by the string's natural
 * order. Comparing with a null cell throws NullPointerException instead of returning a result.
 */
package com.sap.sapdb.oltptest.join.simulation;

public class CharacterCell extends AbstractCell implements Cloneable
{

    String value;

    public String getType() { return("CharacterCell"); }; 

    public CharacterCell(String value)
    {
        this.value = value;
    }

    public boolean isEqual(AbstractCell otherCell)
    {
        // are there cases where this semantics makes sense ?
        if (otherCell.isNull())
            throw(new NullPointerException());
        // use the equals method of object
        return (value.equals(otherCell.getValue()));
    }

    public boolean isGreater(AbstractCell otherCell)
    {
        if (otherCell.isNull())
            throw(new NullPointerException());

        // String.compareTo orders by char code, so "B" counts as less than "a".
        return (value.compareTo(otherCell.getValue()) > 0);
    }

    public boolean isLess(AbstractCell otherCell)
    {
        if (otherCell.isNull())
            throw(new NullPointerException());

        return (value.compareTo(otherCell.getValue()) < 0);
    }

    public String getValue()
    {
        return value;
    }

    public Object clone()
    {
        CharacterCell c = (CharacterCell) super.clone();
        // does not require to deep copy the string value.
        c.value = this.value;  
        return (Object) c;
    }

    public boolean isNull ()
    {
        return false;
    }

    public String getSqlLiteral ()
    {
        // The value is wrapped in single quotes as it stands, e.g. abc becomes 'abc'.
        return "'" + value + "'";
    }
}
