/*
 * Column kind whose cells hold the text of the value's toString.
 */
package com.sap.sapdb.oltptest.join.simulation;

public class CharacterColumn extends Column implements Cloneable {
    public String getType() {
        return "CharacterColumn";
    }

    public AbstractCell createCell(Object o) {
        // A null value throws NullPointerException here.
        return new CharacterCell(o.toString());
    }

    public Object clone() {
        return super.clone();
    }
}
