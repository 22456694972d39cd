/*
 * Renders verification data as a fixed-width text table, one string per next() call: first a
 * header block with column names and type names between delimiter lines, then one line per data
 * row, then a foot with the row count. The constructor sizes each column once from its name, its
 * type name and its longest value, caps it at 20 characters, and builds the delimiter line. next()
 * pads every cell to those widths so that all lines are the same length. mCurrentPos steps from -1
 * through the row count, giving one more call than rows plus the header.
 */
package com.sap.sapdb.testframe.testcase;

import java.util.ArrayList;

/**
 * 
 * Format used for iterated getter method
 * first it return the header, last the foot, in between the single rows
 * 
 *
 */
public class VerificationDataIteratorPretty  extends VerificationDataIterator {
    /**
     * Display width of each column, between 1 and 20 characters, counted without the '|'
     * separators.
     */
    protected int[] mColumnWidth;
    /**
     * Sum of all column widths; adding one '|' per column plus the closing '|' gives the full line
     * length.
     */
    protected int mRowWidth;
    private String mDelimiterRow;
    
    protected VerificationDataIteratorPretty() {
        super();
    }
    
    public VerificationDataIteratorPretty(ArrayList Values,
    ArrayList ColumnDescriptions,
    boolean ColumnNamesDefined) {
        super(Values, ColumnDescriptions, ColumnNamesDefined);
        mColumnWidth = new int[mNumberOfColumns];
        mRowWidth = 0;
        // Forced to -1 whatever ColumnNamesDefined was, so the header block is always the first
        // result.
        mCurrentPos = -1;
        //Determine the width of the respective output columns
        for(int i=0; i<mNumberOfColumns; i++) {
            mColumnWidth[i] = 0;
            int ColumnType = ((ColumnDescriptor)mColumnDescriptions.get(i)).getType();
            int longestRowEntry = 0;
            for (int ii=0; ii < mValues.size() ; ii++) {
                if (((ArrayList)mValues.get(ii)).get(i) == null) {
                    // A null cell is printed as "NULL", which needs 4 characters.
                    longestRowEntry = Math.max(longestRowEntry, 4);
                } else {
                    // Binary cells get one extra character for the 'X' prefix that next() adds.
                    longestRowEntry = Math.max(longestRowEntry, ((ArrayList)mValues.get(ii)).get(i).toString().length() + (ColumnDescriptor.isBinary(ColumnType) ? 1 : 0));
                }
            }
            mColumnWidth[i] = Math.max(
            Math.max(ColumnDescriptor.getTypeName(ColumnType).length(), ((ColumnDescriptor)mColumnDescriptions.get(i)).getName().length()),
            longestRowEntry);
            // Longer values are cut to 18 characters plus "..", so 20 is enough for every cell.
            if(mColumnWidth[i] > 20) {
                mColumnWidth[i] = 20;
            }
            mRowWidth += mColumnWidth[i];
        }
        StringBuffer DelimiterRow = new StringBuffer(2*mRowWidth);
        //generate a delimiting row of ---- for start, end and heading/trailer delimiting
        DelimiterRow.append('+');
        // For widths 3 and 5 this gives 8 + 2 - 1 = 9 dashes, so the line "+---------+" is 11
        // characters, the same length as a row such as "|abc|hello|".
        appendNChars(DelimiterRow, '-', mRowWidth + mNumberOfColumns - 1);
        DelimiterRow.append('+');
        mDelimiterRow = DelimiterRow.toString();
    }
    
    
    /**
     * With 3 rows this is true for positions -1 through 3, giving 5 calls: the header, three rows
     * and the foot.
     */
    public boolean hasNext() {
        // one more call than rows for the foot with the "xx rows" line
        return (mCurrentPos <= mNumberOfRows);
    }
    
    /**
     * returns the header, the data rows and the foot
     * first call: separator, column names, separator, column types, separator
     * following calls: one data row each
     * last call: separator, xx rows, separator
     *
     */
    public Object next() {
        String Result;
        // return the header
        if(mCurrentPos == -1) {
            StringBuffer Head = new StringBuffer(6*mRowWidth);
            
            Head.append(mDelimiterRow);
            Head.append('\n');
            
            for(int i=0; i<mNumberOfColumns; i++) {
                Head.append('|');
                // A name longer than its column is cut to the width; the padding count is then
                // zero or negative, so no spaces are added.
                Head.append(((ColumnDescriptor)mColumnDescriptions.get(i)).getName().substring(0, Math.min(mColumnWidth[i], ((ColumnDescriptor)mColumnDescriptions.get(i)).getName().length())));
                appendNChars(Head, ' ', mColumnWidth[i]-((ColumnDescriptor)mColumnDescriptions.get(i)).getName().length());
            }
            Head.append("|\n");
            Head.append(mDelimiterRow);
            Head.append('\n');
            
            for(int i=0; i<mNumberOfColumns; i++) {
                Head.append('|');
                Head.append(((ColumnDescriptor)mColumnDescriptions.get(i)).getTypeName().substring(0, Math.min(mColumnWidth[i], ((ColumnDescriptor)mColumnDescriptions.get(i)).getTypeName().length())));
                appendNChars(Head, ' ', mColumnWidth[i]-((ColumnDescriptor)mColumnDescriptions.get(i)).getTypeName().length());
            }
            Head.append("|\n");
            Head.append(mDelimiterRow);
            Result = Head.toString();
        } // return the foot
        else if(mCurrentPos == mNumberOfRows) {
            StringBuffer Foot = new StringBuffer(4*mRowWidth);
            Foot.append(mDelimiterRow);
            Foot.append('\n');
            
            String Trailer = "| ";
            if(mNumberOfRows == 1) {
                Trailer += "1 row";
            }
            else {
                Trailer += mNumberOfRows+" rows";
            }
            Foot.append(Trailer);
            // Trailer already holds the leading '|', so trailer, padding and the closing '|' add
            // up to the delimiter length.
            appendNChars(Foot, ' ', mRowWidth-Trailer.length() + mNumberOfColumns);
            Foot.append("|\n");
            Foot.append(mDelimiterRow);
            Result = Foot.toString();
        }
        else { // return a single data row
            StringBuffer FormattedRow = new StringBuffer(2*mRowWidth);
            ArrayList Row = (ArrayList)mValues.get(mCurrentPos);
            String Value = "";
            for(int i=0; i<mNumberOfColumns; i++) {
                FormattedRow.append('|');
                Value = "";
                Object ValueObject = Row.get(i);
                if(ValueObject == null) {
                    Value = "NULL";
                }
                else if(ColumnDescriptor.isString(((ColumnDescriptor)mColumnDescriptions.get(i)).getType())) {
                    Value = ValueObject.toString();
                    if(Value.length() > 20) {
                        // Keeps the cell within the 20-character cap used for the column widths,
                        // so the padding below never goes negative.
                        Value = Value.substring(0, 18) + "..";
                    }
                }
                else if(ColumnDescriptor.isNumeric(((ColumnDescriptor)mColumnDescriptions.get(i)).getType())) {
                    Value = ValueObject.toString();
                    if(Value.length() > 20) {
                        Value = Value.substring(0, 18) + "..";
                    }
                }
                else if(ColumnDescriptor.isBinary(((ColumnDescriptor)mColumnDescriptions.get(i)).getType())) {
                    // The X prefix is counted in the computed column width.
                    Value = "X" + ValueObject.toString();
                    if(Value.length() > 20) {
                        Value = Value.substring(0, 18) + "..";
                    }
                }
                FormattedRow.append(Value);
                appendNChars(FormattedRow, ' ', mColumnWidth[i]-Value.length());
            }
            FormattedRow.append('|');
            Result = FormattedRow.toString();
        }
        // Advances past the header, a row or the foot alike; after the foot, hasNext() returns
        // false.
        mCurrentPos++;
        return Result;
    }
}
