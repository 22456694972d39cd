package com.sap.sapdb.testframe.testcase;

import com.stevesoft.pat.Regex;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks a complete result against the reference rows in any order. Each reference row can be
 * matched by at most one result row, so duplicates in the result need as many equal reference
 * rows.
 */
public class VerificationDataComplete  extends VerificationData {
    public VerificationDataComplete() {
        super();
    }
    public VerificationDataComplete(String Set) {
        super(Set);
    }
    public VerificationDataComplete(ResultSet Set) {
        super(Set);
    }
    /**
     * checks the result of a query against a given reference result
     * @param pStatement statement in which the query will be executed
     * @param pQuery query which will be executed and checked against reference result
     * @param pExpectedResult reference result
     * @return true if result is same as referencs and false, if contents are different
     * @throws SQLException
     */
    public static boolean checkResult(Statement pStatement, String pQuery, String pExpectedResult) throws SQLException {
        // The expected result string becomes the reference object, and the query result is
        // compared against it.
        VerificationDataComplete ref = new VerificationDataComplete(pExpectedResult);
        ResultSet res = pStatement.executeQuery(pQuery);
        // Returns false on any mismatch; the reason is then in mErrorMessage.
        try {
            return ref.equals(res);
        } finally {
            res.close();
        }
    }
    /**
     * Checks if the values of the current result set are a subset of the given data
     * values in any order. Double occurrences are checked!
     * @param Set the current result set from the database system
     * @return true if current result set values are a subset of the given data values
     */
    public boolean equals(ResultSet Set) {
    	return equalsSubstString(Set, null);
    }
    
    /**
     * Checks if the values of the current result set are a subset of the given data
     * values in any order. Double occurrences are checked!
     * Expression is used to restrict the records that are checked for identity.
     * This goes in the way that records in the resultset (from the database)
     * are replaced if they match the expression (beginning of a record definition)
     * and replaced by the verificationdata record that matches the expression
     * Expression is a Perl style regular expression.
     * @param Set the current result set from the database system
     * @param expr a Perl style regular expression
     * @return true if current result set values are a subset of the given data values
     */
    public boolean equalsSubstString(ResultSet Set, String expr) {
        // Counts the result rows read so far, starting at 1 for the first row. It is used in
        // messages and checked against mResultCounter after the loop.
        int j = 0;
        int FoundRows = 0;
        Regex regexpr = null;
        
        try {
            if(Set == null) {
                throw new RuntimeException("ResultSet is NULL.");
            }
            if (expr != null )
            {
            	regexpr = Regex.perlCode(expr);
            }
            
            //don't check twice
            if(Set.getType() != ResultSet.TYPE_FORWARD_ONLY) {
                checkResultCounter(Set);
            }
            checkMetaData(Set);
            if(Set.getType() != ResultSet.TYPE_FORWARD_ONLY) {
                // Rewinds the cursor so the loop below starts at the first row, whatever the
                // checks above did with it.
                Set.beforeFirst();
            }
            //create array with "false" flags -> not found so far
            boolean[] AlreadyChecked = new boolean[this.mRowNumber];
            //Because we were unable to determine the type for binary columns
            //at design time we have to build an array of column types here
            ResultSetMetaData MetaData = Set.getMetaData();
            int[] columnTypes = new int[mColumnNumber];
            int i;
            //Create the column type array
            for(i=0; i<mColumnNumber; i++) {
                columnTypes[i] = MetaData.getColumnType(i+1);
            }
            for(i=0; i<mRowNumber; i++) {
                AlreadyChecked[i] = false;
            }
            //IMPORTANT for ignore Expr
            //Generate Hash Table
            generateHashTable(regexpr);
            
            
            while (Set.next()) {
                j++;
                boolean RowFound = false;
                // Values are taken in the form the reference rows hold them: BigDecimal for
                // numbers, String for text, and uppercase hex text for binaries. A column of any
                // other type adds nothing here, so the row is shorter than mColumnNumber.
                ArrayList resultSetRow = new ArrayList(mColumnNumber);
                //We need to extract the values from the database into an ArrayList
                //so that we can pass it to findRowWithHash.
                for(i=0; i<mColumnNumber; i++) {
                    if(ColumnDescriptor.isNumeric(MetaData.getColumnType(i+1))) {
                        //Number
                        resultSetRow.add(Set.getBigDecimal(i+1));
                    }
                    else if(ColumnDescriptor.isString(MetaData.getColumnType(i+1))) {
                        //String
                        resultSetRow.add(Set.getString(i+1));
                    }
                    else if(ColumnDescriptor.isBinary(MetaData.getColumnType(i+1))) {
                        resultSetRow.add(ColumnDescriptor.hex2String(Set.getBytes(i+1)).toUpperCase());
                    }
                }
                
                // Rows with a matching hash are tried first; the loop below only covers reference
                // rows that were kept out of the hash table.
                RowFound = findRowWithHash(resultSetRow, i, AlreadyChecked, columnTypes, expr, regexpr);
                if (!RowFound) {
                        Iterator it = notHashableRows.iterator();
                        while(it.hasNext()) {
                          try {
                            int rowNumber = ((Integer)it.next()).intValue();
                            ArrayList DataRow = null;
                            //cast to concrete data type; in this case: ArrayList
                            DataRow = (ArrayList)mValues.get(rowNumber);
                            if(AlreadyChecked[rowNumber]) {
                                continue;
                            }
                            // instead of looking at the column names we are looking at the column types
                            for (i=0; i <mColumnNumber; i++) {
                                // numeric values
                                if (ColumnDescriptor.isNumeric(MetaData.getColumnType(i+1))) {
                                    // The compare methods signal a mismatch by throwing a
                                    // RuntimeException, which the catch below swallows.
                                    compareNumber(Set, i+1, j, DataRow.get(i));
                                }
                                // string values
                                else if (ColumnDescriptor.isString(MetaData.getColumnType(i+1)))  {
                                	if (expr != null )
                                	{
                                		compareString(Set, i+1, j, (String)DataRow.get(i), expr);
                                	}
                                	else
                                	{
                                		compareString(Set, i+1, j, (String)DataRow.get(i));
                                	}
                                }
                                // binary values
                                else if (ColumnDescriptor.isBinary(MetaData.getColumnType(i+1))) {
                                    compareBinary(Set, i+1, j, (String)DataRow.get(i));
                                }
                                // type not supported
                                else {
                                    // An unsupported type is swallowed by that same catch, so it
                                    // is reported as a row not found.
                                    throw new RuntimeException("Unsupported data type: <" + ColumnDescriptor.getTypeName(MetaData.getColumnType(i+1)) + ">.");
                                }
                            }
                            RowFound = true;
                            AlreadyChecked[rowNumber] = true;
                            if(RowFound) {
                                break;
                            }
                          }
                          // catch handler to catch RuntimeException thrown by the compare methods
                          catch (RuntimeException e) {}
                        }
                }
                // The first unmatched result row ends the check; the message shows its number and
                // content.
                if(!RowFound) {
                    throw new RuntimeException("Wrong result: row <" + j + "> in current resultset not found in the reference data." + " Row:\n" + resultSetRowToString(Set, j));
                }
                
                FoundRows++;
            }       //End of while
            if(j != FoundRows) {
                throw new RuntimeException("Wrong result: only <" + FoundRows + "> out of <" + j + "> rows match.");
            }
            // This is the only row count check for a forward-only set.
            if(j != mResultCounter) {
                throw new RuntimeException("Wrong number of results: Expecting <" + mResultCounter + "> rows, but found <" + j + ">.");
            }
            //final check whether a 0 row result should fit
            if((Set.getType() == ResultSet.TYPE_FORWARD_ONLY) && ((mRowNumber != 0) && (FoundRows == 0))) {
                throw new RuntimeException("Wrong result: <" + mRowNumber + "> expected rows; but ResultSet seems to be empty.");
            }
        }
        // catch handler to catch RuntimeException thrown by the checkResultCounter and the checkMetaData methods
        catch (RuntimeException e) {
            mErrorMessage = e.getLocalizedMessage();
            if (e.toString().indexOf("IndexOutOfBoundsException") != -1) {
                mErrorMessage = e.toString() + "\npossible reason: too few values in a verification data row " ;
            }
            if (e.toString().indexOf("ClassCastException") != -1) {
              mErrorMessage = e.toString() +"\npossible reason: different datatypes between database result and verificationdata object ";
            }
            return(false);
        }
        catch (Exception e) {
            mErrorMessage = "General error: " + e.getMessage();
            return(false);
        }
        // The message is reset only when the whole check passed.
        mErrorMessage = "No errors";
        return(true);
    }


    /**
     * Checks if the values of the current vertificationdata object are a subset of the given data
     * values in any order. Double occurrences are checked!
     * @param Set the current VerificationData object from the database system
     * @return true if current result set values are a subset of the given data values
     */
     public boolean equals(VerificationData Set) {
    	 return equalsSubstString(Set, null);
     }

    
     /**
      * checks if VerificationData object equals the value data
      * Expression is used to restrict the records that are checked for identity.
      * This goes in the way that records in the resultset (from the database)
      * are replaced if they match the expression ; (beginning of a record definition)
      * record that delivers the data.
      * Expression is a Perl style regular expression.
      * @param Set VerificationData record which has to equal the value data
      * @param expr Perl style regular expression that defines which fields in a record are checked
      * @return true if values were equal to the reference data
      */
     public boolean equalsSubstString(VerificationData Set, String expr) {
     ArrayList DataRow = null;
    boolean RowFound = false;
    int j=0;
    Regex regexpr = null;
    try {
        if(Set == null) {
            throw new RuntimeException("VerificationData object is NULL.");
        }
        // Only objects with the same operator type can be compared. The message shows both class
        // names without their package.
        if(Set.getOperatorType() != this.getOperatorType()) {
            throw new RuntimeException("The given VerificationData object (" + Set.getClass().getName().substring(Set.getClass().getName().lastIndexOf(".")+1)
                    + ") " +"type is different to the current (" + getClass().getName().substring(getClass().getName().lastIndexOf(".")+1) 
                    + ") type. " + "\nNo comparison possible!" );
        }
        
        // Check the number of rows and the column meta data
        checkResultCounter(Set);
        // Both checks throw on a mismatch, which ends the comparison in the catch below.
        checkMetaData(Set);
        
        //Because we were unable to determine the type for binary columns
        //at design time we have to build an array of column types here
        int[] columnTypes = new int[mColumnNumber];
        //Create the column type array
        for(int i=0; i<mColumnNumber; i++) {
        	// The column types come from the given object's descriptors, not from this reference.
        	columnTypes[i] = ((ColumnDescriptor)Set.getColumnDescriptions().get(i)).getType();
        }
        //create array with "false" flags -> not found so far
        boolean[] AlreadyChecked = new boolean[this.mRowNumber];
        int FoundRows = 0;
        for(int i=0; i<this.mRowNumber; i++) {
            AlreadyChecked[i] = false;
        }
        //Generate Hashtable -> only done once here
        //but we have stored the info as an object so as not to generate it
        //for every compare
        //Used with IgnoreString
        if (expr != null)
        {
        	regexpr = Regex.perlCode(expr);
        }
        generateHashTable(regexpr);
        
        // j is 0-based here, so messages show j+1. After the loop j equals the row count of Set.
        for (j=0; j<Set.getRows().size(); j++) {
            ArrayList rs = (ArrayList)Set.getRows().get(j);
            RowFound = findRowWithHash(rs, j, AlreadyChecked, columnTypes, expr, regexpr);
            if (!RowFound) {
                //Search the rows that are not in the hash table
                Iterator it = notHashableRows.iterator();
                while(it.hasNext()) {
                    int rowNumber = ((Integer)it.next()).intValue();
                    // Here each unused non-hashable candidate is tried separately. compareDataRows
                    // returns false instead of throwing, so a mismatch moves on to the next
                    // candidate.
                    if(!AlreadyChecked[rowNumber]) {
                        DataRow = (ArrayList)mValues.get(rowNumber);
                        RowFound = compareDataRows(rs, DataRow, j, columnTypes, expr);
                        // A reference row is marked used only when it matched.
                        AlreadyChecked[rowNumber] = RowFound;
                        if(RowFound) {
                            break;
                        }
                    }
                }
            }
            if(!RowFound)  {
                throw new RuntimeException("Wrong result: row <" + (j+1)+ "> not found in the reference data." + " Row:\n" + verificationDataRowToString(Set, j));
            }
            FoundRows++;
        }
        if(j != FoundRows) {
            throw new RuntimeException("Wrong result: only <" + FoundRows + "> out of <" + j + "> rows match.");    
        }
    }
    catch (RuntimeException e) {
        mErrorMessage = e.getLocalizedMessage();
        
        if (e.toString().indexOf("IndexOutOfBoundsException") != -1) {
            mErrorMessage = e.toString() + "\npossible reason: too few values in a verification data row or column description" ;
        }
        if (e.toString().indexOf("ClassCastException") != -1) {
          mErrorMessage = e.toString() +"\npossible reason: different datatypes between database result and verificationdata object ";
        }
        return(false);
    }
    catch (Exception e) {
        mErrorMessage = "General error: " + e.getMessage();
        return(false);
    }
    mErrorMessage = "No errors";
    return(true);
    }
    
    /**
     * Method to determine type of the Operator class
     * needed to paralize the compare and verification classes
     * @return character which classifies the operator class as Complete
     */
     public char getOperatorType() { return('c'); }
     
     /**
      * checks whether the values of the current row of a resultset (either from ResultSet object or from
      * VerificationData object) match one of the reference rows stored in the hashtable under the same hash.
      * A matching reference row is marked as checked and removed from the hashtable, so that
      * duplicate rows are handled correctly.
      * @param resultSetRow current row to check whether the entries match the values of the reference row. taken from resultset
      * @param resultRow number of the current row in the result set (used in error reporting)
      * @param alreadyChecked array that holds information for each row in reference object whether it was already
      *        checked against records in the resultset
      * @param columnTypes for each column its type as defined in ColumnDescriptor.java
      * @param regexString regular expression if we want to ignore fields when doing the comparison
      * @param regexpr compiled regular expression used to build the row hash
      * @return true if values in resultsetRow are equal to the reference values
      */
     protected boolean findRowWithHash (ArrayList resultSetRow, int resultRow,
     boolean[] alreadyChecked, int[] columnTypes,
     String regexString, Regex regexpr) {
    // Equal hashes only give candidates. Each one is still compared column by column, because
    // different rows can share a hash.
    Integer hashKey = createRowHash(resultSetRow, mColumnNumber, regexpr);
    List ll = (List)rowHash.get(hashKey);
    ArrayList DataRow = null;
    boolean RowFound = false;
    if(ll != null) {
        Iterator it = ll.iterator();
        while(it.hasNext()) {
            int rowNumber = ((Integer)it.next()).intValue();
            // cast to concrete data type; in this case: ArrayList
            DataRow = (ArrayList)mValues.get(rowNumber);
            RowFound = compareDataRows(resultSetRow, DataRow,
            resultRow, columnTypes, regexString);
            if(RowFound) {
                //We found a row which matches. Now we remove the entry from the hash.
                //This will make sure that duplicate rows work.
                alreadyChecked[rowNumber] = true;
                // Removing the entry from the list held in rowHash means this reference row cannot
                // match a second result row. That is what makes duplicates count correctly.
                it.remove();
                if(ll.isEmpty()) {
                    // An empty list is dropped, so later lookups with this hash get null and skip
                    // the loop.
                    rowHash.remove(hashKey);
                }
                break;
            }
        }
    }
    return RowFound;
   }
   
   /**
    * checks whether the values of the current row of a resultset (either from ResultSet object or from
    * VerificationData object) matches with reference data row.
    * @param dataRow1 row of the values of resultset
    * @param dataRow2 row of reference data
    * @param row row number used for error reporting
    * @param columnTypes type of each column as defined in ColumnDescriptor.java
    * @param expr regular expression for ignore fields
    * @return true if all columns of both rows are equal
    */
   protected boolean compareDataRows (ArrayList dataRow1, ArrayList dataRow2, int row, int[] columnTypes,
                                      String expr) {
    // Any RuntimeException from the compare methods, including IndexOutOfBoundsException or
    // ClassCastException, turns into false here, so it never reaches the caller's catch.
    try {
        for (int column = 0; column < mColumnNumber; column++) {
            // numeric values
            if (ColumnDescriptor.isNumeric(columnTypes[column])) {
                compareNumber(dataRow1.get(column), column, row, dataRow2.get(column));
            }
            // string values
            else if (ColumnDescriptor.isString(columnTypes[column])) {
            	if (expr != null)
            	{
            		// The regular expression variant of compareString is used only when an
            		// expression was given.
            		compareString(dataRow1.get(column), column, row, (String)dataRow2.get(column), expr);
            	}
            	else
            	{
            		compareString(dataRow1.get(column), column, row, (String)dataRow2.get(column));
            	}
            }
            // binary values
            else if (ColumnDescriptor.isBinary(columnTypes[column])) {
                compareBinary(dataRow1.get(column), column, row, (String)dataRow2.get(column));
            }
            // type not supported
            else {
                throw new RuntimeException("Unsupported data type: <" + ColumnDescriptor.getTypeName(columnTypes[column]) + ">.");
            }
        }
    }
    // catch handler to catch RuntimeException thrown by the compare methods
    catch (RuntimeException e) {
        return(false);
    }
    return(true);
   }
}
