/*
 * Maps a Java value to its cell: null to NullValueCell, String to CharacterCell, Integer to
 * IntegerCell; any other type, such as Long, throws an Error.
 */
package com.sap.sapdb.oltptest.join.simulation;

public class CellFactory
{
    public static AbstractCell createCell(Object o)
    {
        if (o == null) {
            return new NullValueCell();
        }
        else if (o instanceof String) {
            return new CharacterCell((String)o);
        }
        else if (o instanceof Integer) {
            return new IntegerCell (((Integer)o).intValue());
        }
        else
            throw new Error("no cell type for object: "+o);
    }
}
