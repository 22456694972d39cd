/*
 * Base for column descriptions carrying a name, a data source name and a number; subclasses supply
 * the type name and how a raw value becomes a cell. Without an explicit name, getColumnName builds
 * one from the number and data source.
 */
package com.sap.sapdb.oltptest.join.simulation;

public abstract class Column implements Cloneable
{
    String columnName     = null;
    String dataSourceName = null;
    int    columnNumber   = -1;

    public abstract String getType();
    public abstract AbstractCell createCell(Object value);

    void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public String getColumnName()
    {
        if(columnName != null) {
            return columnName;
        }
        else {
            // A column with neither a name nor a number set fails this assertion. Example: number
            // 3 with data source T1 gives COL3T1; without a data source, COL3.
            Assertion.assertTrue(columnNumber != -1);
            StringBuffer name = new StringBuffer("COL"+Integer.toString(columnNumber));
            if (dataSourceName != null)
                name.append(dataSourceName);
            return name.toString();
        }
    }

    public void setColumnNo(int columnNumber)
    {
         this.columnNumber = columnNumber;
    }

    public void setDataSourceName(String name)
    {
        this.dataSourceName = name;
    }

    public Object clone()
    {
        Column c = null;
        try {
            // Object.clone copies every field, columnNumber included; the two name fields are then
            // set again explicitly.
            c = (Column)super.clone();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        c.columnName     = this.columnName;
        c.dataSourceName = this.dataSourceName;
        return c;
    }

    public int getColumnNo()
    {
        return columnNumber;
    }
}
