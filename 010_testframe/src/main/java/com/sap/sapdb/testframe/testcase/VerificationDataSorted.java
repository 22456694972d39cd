/*
 * Checks expected rows, held in mValues by the VerificationData base class, against a JDBC
 * ResultSet or another VerificationData object, and requires the rows to appear in the same order.
 * Both comparison paths reject a null input first. They then run the inherited counter and
 * metadata checks and walk rows and columns, choosing compareNumber, compareString or
 * compareBinary from each column's type. Any exception raised along the way ends the walk, is
 * turned into text in mErrorMessage, and makes the method return false. On success mErrorMessage
 * is reset to "No errors", so the message reflects the latest call.
 */
package com.sap.sapdb.testframe.testcase;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class VerificationDataSorted extends VerificationData {

        /**
         * Constructor
         */
        public VerificationDataSorted(){
                super();
        }
        public VerificationDataSorted(String expectedValues){
                super(expectedValues);
        }
        public VerificationDataSorted(ResultSet resultSet){
                super(resultSet);
        }

        /**
         * Static method to execute a query and check then the result
         * pQuery: sql-query
         * pExpectedResult: expected result in the format of
         * VerificationData.
         */
        public static boolean checkResult(Statement pStatement, String pQuery, String pExpectedResult)
        throws SQLException {
                // The expected text is parsed before the query runs. The finally block closes the
                // ResultSet once equals returns. An SQLException from executeQuery reaches the
                // caller directly, because no ResultSet exists yet to close.
                VerificationDataSorted ref = new VerificationDataSorted(pExpectedResult);
                ResultSet res = pStatement.executeQuery(pQuery);
                try {
                        return ref.equals(res);
                } finally {
                        res.close();
                }
        }

        /**
         * Method to compare the expected resultset values with the given
         * ResultSet's values.
         * Rows are compared in their order.
         * @return true, if successful
         */
        public boolean equals(ResultSet resultSet) {
                // A null expression selects the compareString overloads that take no substitution
                // argument.
                return equalsSubstString(resultSet, null);
        }

        /**
         * Compares mValues with the ResultSet row by row. When expr is not null it is passed to
         * compareString for string-typed columns only; numeric and binary columns ignore it.
         * Returns true only if every expected row matched the result row at the same position and
         * neither side has rows left over. Details of a failure are left in mErrorMessage.
         */
        public boolean equalsSubstString(ResultSet resultSet, String expr){
                ResultSetMetaData MetaData;
                Iterator ValueIter;
                ArrayList DataRow;
                int j = 0, i;
                boolean errorFound = false;

                try {
                        if(resultSet == null) {
                                throw new RuntimeException("ResultSet is NULL.");
                        }

                        // The counter check runs only when the base-class flag
                        // mResultSetIsScrollable is set. checkMetaData always runs before any
                        // value is read.
                        if(mResultSetIsScrollable) {
                                checkResultCounter(resultSet);
                        }
                        checkMetaData(resultSet);
                        //Get MetaData Object from ResultSet
                        MetaData = resultSet.getMetaData();
                        //Move cursor before first row in resultset,
                        //if resultset is scrollable
                        if(resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY) {
                                // Rewinding makes the comparison start at the first row even if
                                // the ResultSet was read before. A forward-only set is read from
                                // its current cursor position, so any rows the caller already
                                // consumed are not seen.
                                resultSet.beforeFirst();
                        }
                        ValueIter = mValues.iterator();
                        //Check the expected rows first, so that no surplus row is consumed
                        while(ValueIter.hasNext()
                                   && resultSet.next()){
                                // j counts the result rows read, starting at 1. It is passed to
                                // the compare helpers as the row number and is reported in the
                                // too-few message.
                                j++;
                                DataRow = (ArrayList)ValueIter.next();

                                // i indexes the expected row from 0, while JDBC columns start at
                                // 1, hence i + 1. An expected row shorter than mColumnNumber makes
                                // DataRow.get throw IndexOutOfBoundsException, which the catch
                                // below rewords.
                                for(i = 0; i < mColumnNumber; i++) {
                                        if(ColumnDescriptor.isNumeric(
                                                   MetaData.getColumnType(i + 1))) {
                                                // Numeric expected values are passed uncast as
                                                // Object. The string and binary branches cast to
                                                // String, so a non-String value there throws
                                                // ClassCastException.
                                                compareNumber(resultSet, i + 1, j, DataRow.get(i));
                                        }
                                        else if(ColumnDescriptor.isString(
                                                         MetaData.getColumnType(i + 1))) {
                                                if (expr != null) {
                                                        compareString(resultSet, i + 1, j, (String)DataRow.get(i),
                                                                                  expr);
                                                } else {
                                                        compareString(resultSet, i + 1, j, (String)DataRow.get(i));
                                                }
                                        }
                                        else if(ColumnDescriptor.isBinary(
                                                        MetaData.getColumnType(i + 1))) {
                                                compareBinary(resultSet, i + 1, j, (String)DataRow.get(i));
                                        }
                                        else {
                                                // A column type that is not numeric, string or
                                                // binary aborts the whole comparison instead of
                                                // skipping that column.
                                                throw new RuntimeException(
                                                        "Unsupported data type: <"
                                                          + ColumnDescriptor.getTypeName(MetaData.getColumnType(i + 1))
                                                          + ">.");
                                        }
                                }//for(i)
                        }//while(resultSet.next())

                        // The loop ends when either the expected rows or the result rows run out,
                        // and one more next() detects a surplus result row. Example: 3 expected
                        // rows and 4 result rows leave the loop with j = 3; this next() returns
                        // true and the check fails with Too many results.
                        if(resultSet.next()) {
                                throw new RuntimeException(
                                        "Too many results: Expecting only <" + mRowNumber
                                        + "> rows");
                        }
                        // Expected rows remain only when the result set ran out first. Example: 3
                        // expected rows and 2 returned rows leave j = 2, and the message reads
                        // found only <2>.
                        if(ValueIter.hasNext()) {
                                throw new RuntimeException(
                                        "Too few results: Expecting <" + mRowNumber
                                                + "> rows, but found only <" + j + ">.");
                        }
                }
                catch(RuntimeException e) {
                        // Both rewordings search the exception's toString for the class name,
                        // because IndexOutOfBoundsException and ClassCastException are
                        // RuntimeExceptions caught here. If both names appeared, the
                        // ClassCastException text would win because it is assigned last.
                        mErrorMessage = e.getLocalizedMessage();
                        if(e.toString().indexOf("IndexOutOfBoundsException")!=-1) {
                                mErrorMessage = e.toString() +
                                                "\npossible reason: too few values in a verification data row ";
                        }
                        if(e.toString().indexOf("ClassCastException")!=-1) {
                                mErrorMessage = e.toString() +
                                        "\npossible reason: different datatypes between database result and verificationdata object ";
                        }
                        errorFound = true;
                }
                catch(Exception e) {
                        // Checked exceptions, such as an SQLException from the JDBC calls, end up
                        // here with a General error prefix.
                        mErrorMessage = "General error: " + e.getMessage();
                        errorFound = true;
                }
                if(!errorFound) {
                        // Overwrites any message left by an earlier failed call on the same
                        // object.
                        mErrorMessage = "No errors";
                }
                return !errorFound;
        }//equals

        public boolean equals(VerificationData verificationData) {
                // A null expression again means plain string comparison without substitution.
                return equalsSubstString(verificationData, null);
        }
        /**
         * Function to compare the expected resultset values with the correct
         * values of another expected resultset.
         * @param verificationData VerificationData new result object
         * @return boolean  True, if both objects equal
         */
        public boolean equalsSubstString(VerificationData verificationData, String expr) {
                // Compares this object's expected rows with another VerificationData of the same
                // operator type, matching row j against row j. The row loop is bounded by the
                // other object's row count and reads mValues.get(j). A j beyond this object's own
                // rows therefore throws IndexOutOfBoundsException, which the catch below reports.
                boolean errorFound = false;
                ArrayList DataRow = null;
                int i, j;
                int ColumnType = -1;
                try {
                        if (verificationData == null) {
                                throw new RuntimeException(
                                                        "VerificationData object is NULL.");
                        }
                        // Only objects with the same getOperatorType tag are comparable; for
                        // example, this class's 's' against a subset object's 'u' fails here. The
                        // substring after the last '.' reduces each fully qualified class name to
                        // its simple name for the message.
                        if (verificationData.getOperatorType() != getOperatorType()) {
                                throw new RuntimeException(
                                        "The given VerificationData object ("
                                        + verificationData.getClass().getName()
                                                .substring(verificationData.getClass().getName()
                                                                                   .lastIndexOf(".")+1) +
                                        ") "
                                        + "type is different to the current ("
                                        + getClass().getName().substring(getClass().getName()
                                                                         .lastIndexOf(".")+1) +
                                        ") type. "
                                        + "\nNo comparison possible!");
                        }
                        //***** Check resultcounter  *************************
                        checkResultCounter(verificationData);
                        //***** Check meta data ******************************
                        checkMetaData(verificationData);
                        //***** For all datarows of the given resultset ******
                        for (j = 0; j < verificationData.getRows().size(); j++) {
                                DataRow = (ArrayList)mValues.get(j);
                                //***** Check value     **************************
                                for (i = 0; i < mColumnNumber; i++) {
                                        //Use datatype to call the appropriate Compare-Function
                                        //The ColumnType of other array is used,
                                        //because the descriptions can be different
                                        ColumnType = ((ColumnDescriptor)verificationData
                                                        .getColumnDescriptions().get(i)).getType();
                                        // Column and row indexes go to the VerificationData
                                        // helpers 0-based. The ResultSet path instead passes i + 1
                                        // and a 1-based row count.
                                        if (ColumnDescriptor.isNumeric(ColumnType)) {
                                                compareNumber(verificationData, i, j, DataRow.get(i));
                                        }
                                        else if (ColumnDescriptor.isString(
                                                        ColumnType)) {
                                                if (expr != null) {
                                                        compareString(verificationData, i, j,
                                                                                  (String)DataRow.get(i), expr);
                                                } else {
                                                        compareString(verificationData, i, j,
                                                                                  (String)DataRow.get(i));
                                                }
                                        }
                                        else if (ColumnDescriptor.isBinary(
                                                        ColumnType)) {
                                                compareBinary(verificationData, i, j,
                                                                          (String)DataRow.get(i));
                                        }
                                        else {
                                                throw new RuntimeException(
                                                        "Unsupported data type: <"
                                                          + ColumnDescriptor.getTypeName(ColumnType)
                                                          + ">.");
                                        }
                                }//for(i)
                        }//for(j)
                }
                catch (RuntimeException e) {
                        mErrorMessage = e.getLocalizedMessage();
                        if(e.toString().indexOf("IndexOutOfBoundsException")!=-1) {
                                mErrorMessage = e.toString() +
                                                "\npossible reason: too few values in a verification data row ";
                        }
                        if(e.toString().indexOf("ClassCastException")!=-1) {
                                mErrorMessage = e.toString() +
                                        "\npossible reason: different datatypes between database result and verificationdata object ";
                        }
                        errorFound = true;
                }
                catch(Exception e) {
                        mErrorMessage = "General error: " + e.getMessage();
                        errorFound = true;
                }
                if(!errorFound) {
                        mErrorMessage = "No errors";
                }
                return !errorFound;
        }//equals


        public char getOperatorType() {
                // This tag must match between both objects before the VerificationData comparison
                // looks at any rows.
                return 's';
        }

}//VerificationDataSorted
