package com.sap.sapdb.oltptest.join.simulation;

/**
 * Abstract superclass of LeftOuterJoin, RightOuterJoin
 */
public abstract class OuterJoin extends JoinedTable {

    /**
     * Constructs a new instance. Column numbers in the result table
     * start with one for columns of the left table (leftTable) and
     * continue with the first column number of the right table
     * (rightTable)
     */
    public OuterJoin(ResultTable leftTable, ResultTable rightTable) {
        super(leftTable, rightTable);
    }    

    /**
     * Each column of the new tablerow is set to null.
     * 
     * @return The new row with null values.
     */
    protected TableRow createNullRow(TableDefinition tableDefinition) {
        // Columns 1 to getColumnCount of the given definition are set to null. A definition with
        // no columns gives a row with nothing set.
        TableRow nullRow = new TableRow(tableDefinition);

        for (int i = 1; i <= tableDefinition.getColumnCount(); i++) {
            nullRow.setNullValue(i);
        }

        return nullRow;
    }
}
