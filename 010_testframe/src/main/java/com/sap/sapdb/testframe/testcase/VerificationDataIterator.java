package com.sap.sapdb.testframe.testcase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Standart format used for iterated getter method
 * first it returns the column header (if column names are defined), then the single rows
 * 
 *
 */

public class VerificationDataIterator implements Iterator {
    /**
     * Position -1 stands for the header line, 0 and up for data rows.
     */
    protected int mCurrentPos = 0;
    protected int mNumberOfRows = 0;
    protected int mNumberOfColumns;
    protected ArrayList mValues;
    protected ArrayList mColumnDescriptions;
    protected boolean mColumnNamesDefined = false;
    /** In quick format each entry of mValues already is the formatted row string,
     * so no formatting is needed; This switch saves some performance!
     */
    protected boolean mIsQuickFormat = false;
    
    protected VerificationDataIterator () {
        
    }
    
    /**
     * With column names, starting at -1 makes the first next() return the header. hasNext then
     * allows the header plus one call per row.
     */
    VerificationDataIterator(ArrayList Values, ArrayList ColumnDescriptions, boolean ColumnNamesDefined) {
        this();
        mNumberOfRows = Values.size();
        mNumberOfColumns = ColumnDescriptions.size();
        mColumnDescriptions = ColumnDescriptions;
        mValues = Values;
        mColumnNamesDefined = ColumnNamesDefined;
        
        if(mColumnNamesDefined) {
            mCurrentPos = -1;
        }
        else {
            mCurrentPos = 0;
        }
    }
    
    VerificationDataIterator(ArrayList Values, ArrayList ColumnDescriptions, boolean ColumnNamesDefined,
    boolean IsQuickFormat) {
        this(Values, ColumnDescriptions, ColumnNamesDefined);
        mIsQuickFormat = IsQuickFormat;
    }
    
    protected static void appendNChars(StringBuffer Dest, char TheChar, int Number) {
        for(int i=0; i<Number; i++) {
            Dest.append(TheChar);
        }
    }
    
    public boolean hasNext() {
        return (mCurrentPos < mNumberOfRows);
    }
    
    /**
     * There is no bounds check: calling past the last row fails in ArrayList.get.
     */
    public Object next() {
        StringBuffer ResultRow = new StringBuffer(1024);
        //According to the format settings we generate the row.
        //We must use a separate branch for "quick format", since like this we can save
        //some time, the entry in mValues will be the row string!
        if(mIsQuickFormat) {
            // In quick format the stored entry is returned as it is, without a header and without
            // formatting.
            String Result = (String)mValues.get(mCurrentPos);
            mCurrentPos++;
            return Result;
        }
        //if column names are defined the first call returns
        //the column names in brackets separated by ","
        if(mCurrentPos == -1) {
            // For two columns the header reads "[name1:type1,name2:type2]".
            ResultRow.append('[');
            for(int i=0; i<mNumberOfColumns; i++) {
                ResultRow.append(((ColumnDescriptor)mColumnDescriptions.get(i)).getName());
                ResultRow.append(':');
                ResultRow.append(((ColumnDescriptor)mColumnDescriptions.get(i)).getTypeName());
                if(i<mNumberOfColumns-1) {
                    ResultRow.append(',');
                }
            }
            ResultRow.append(']');
        }
        else {
            // A row reads like "(1,'abc',NULL,X0A1B)". Strings are quoted, and binaries are their
            // stored hex text after an X. A column of another type prints nothing, but its comma
            // is still written.
            ResultRow.append('(');
            ArrayList Row = (ArrayList)mValues.get(mCurrentPos);
            for(int i=0; i<mNumberOfColumns; i++) {
                Object Value = Row.get(i);
                // test if value is null else do other stuff
                if(Value == null) {
                    ResultRow.append("NULL");
                }
                else if(ColumnDescriptor.isString(((ColumnDescriptor)mColumnDescriptions.get(i)).getType())) {
                    ResultRow.append('\'');
                    ResultRow.append(Value);
                    ResultRow.append('\'');
                }
                else if(ColumnDescriptor.isNumeric(((ColumnDescriptor)mColumnDescriptions.get(i)).getType())) {
                    ResultRow.append(Value);
                }
                else if(ColumnDescriptor.isBinary(((ColumnDescriptor)mColumnDescriptions.get(i)).getType())) {
                    ResultRow.append('X');
                    ResultRow.append(Value);
                }
                if(i<mNumberOfColumns-1) {
                    ResultRow.append(',');
                }
            }
            ResultRow.append(')');
        }
        mCurrentPos++;
        return ResultRow.toString();
    }
    
    /**
     * Rows cannot be removed; the call does nothing.
     */
    public void remove() {}
}
