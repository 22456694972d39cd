/*
 * Builds columns from type names. Only "IntegerColumn" is recognised, and any other name returns
 * null.
 */
package com.sap.sapdb.oltptest.join.simulation;

public class ColumnFactory {
    public static Column createColumn(String typeName) {
        if (typeName.equals("IntegerColumn")) {
            return new IntegerColumn();
        }
        return null;
    }
}
