/*
 * Combines two conditions under three-valued logic: a row is true only when both sides are true,
 * false when either side is false, and otherwise neither.
 */
package com.sap.sapdb.oltptest.join.simulation;

import java.io.PrintStream;

//
// this is an AND combination of two conditions.
//
public class AndCondition extends AbstractCondition {
    private AbstractCondition leftCondition;
    private AbstractCondition rightCondition;

    public AndCondition (AbstractCondition leftCondition,
                         AbstractCondition rightCondition) {
        this.leftCondition  = leftCondition;
        this.rightCondition = rightCondition;
    }

    public boolean isTrue (TableRow row) {
        return leftCondition.isTrue (row) && rightCondition.isTrue (row);
    }

    /**
     * isFalse is not the negation of isTrue: with one side true and the other unknown, both
     * methods return false.
     */
    public boolean isFalse (TableRow row) {
        return leftCondition.isFalse (row) || rightCondition.isFalse (row);
    }

    /**
     * Both sub-conditions are prepared against the same input table, so each resolves its column
     * offsets in that one row layout.
     */
    public void prepare (ResultTable leftTable) {
        leftCondition.prepare (leftTable);
        rightCondition.prepare (leftTable);
    }

    public void dumpStructure (PrintStream s, String indentStr) {
        s.println (indentStr + "AndCondition");
        s.println (indentStr + "  Conditions:");
        leftCondition.dumpStructure (s, indentStr+"    ");
        rightCondition.dumpStructure (s, indentStr+"    ");
    }
}
