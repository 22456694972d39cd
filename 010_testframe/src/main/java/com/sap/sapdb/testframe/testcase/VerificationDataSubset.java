/*
 * Checks that expected rows, held in mValues by the VerificationData base class, occur in a JDBC
 * ResultSet or another VerificationData object in any order; the other side may hold extra rows.
 * Both paths try each row against candidate rows. A RuntimeException from compareNumber,
 * compareString or compareBinary counts as no match and moves on to the next candidate instead of
 * failing. A boolean array remembers which rows are already matched, and a match counter or a
 * per-row flag decides the outcome. Failures become text in mErrorMessage, and success sets it to
 * "No errors".
 */
package com.sap.sapdb.testframe.testcase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class VerificationDataSubset
        extends VerificationData {

        /**
         * Constructor
         */
        public VerificationDataSubset() {
                super();
        }

        public VerificationDataSubset(String expectedValues) {
                super(expectedValues);
        }

        public VerificationDataSubset(ResultSet resultSet) {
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
                // The expected text is parsed first, then the query runs. The finally block closes
                // the ResultSet after equals returns. An SQLException from executeQuery reaches
                // the caller directly.
                VerificationDataSubset ref = new VerificationDataSubset(pExpectedResult);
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
         * Sort order is unimportant
         * @return true, if successful
         */
        public boolean equals(ResultSet resultSet) {
                // With a null expression, strings are compared without a substitution argument.
                return equalsSubstString(resultSet, null);
        }

        /**
         * Reads the ResultSet once and, for each row, looks for the first expected row that is not
         * yet matched and whose columns all compare equal. Result rows that match nothing are
         * skipped, so the result may be a superset of the expected rows; only a shortfall of
         * matches fails. When expr is not null it reaches compareString for string columns only.
         */
        public boolean equalsSubstString(ResultSet resultSet, String expr) {
                int[] DataTypes;
                boolean[] AlreadyChecked;
                ArrayList DataRow;
                int j = 0, i, n;
                int FoundRows = 0;
                boolean errorFound = false;

                try {
                        if (resultSet == null) {
                                throw new RuntimeException(
                                        "ResultSet is NULL.");
                        }

                        // Only the metadata is checked up front. The row count is enforced solely
                        // through the match counter at the end.
                        checkMetaData(resultSet);

                        //Move cursor before first row in resultset,
                        //if resultset is scrollable
                        if (resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY) {
                                // Rewinding lets a previously read scrollable set be searched from
                                // its first row. A forward-only set is searched from its current
                                // cursor.
                                resultSet.beforeFirst();
                        }
                        
                        // Column types are taken once from this object's own column descriptions,
                        // not from the ResultSet metadata, and are reused for every candidate
                        // comparison.
                        DataTypes = new int[mColumnNumber];
                        // There is one flag per expected row, so each expected row can be claimed
                        // by at most one result row. Two identical expected rows therefore need
                        // two matching result rows.
                        AlreadyChecked = new boolean[mRowNumber];

                        for (i = 0; i < mColumnNumber; i++) {
                                DataTypes[i] = ((ColumnDescriptor)
                                                                mColumnDescriptions.get(i)).getType();
                        }
                        for (i = 0; i < mRowNumber; i++) {
                                AlreadyChecked[i] = false;
                        }

                        //***** For all datarows of the given resultset ******
                        resultRows:
                        while (resultSet.next()) {
                                // j is the 1-based number of the result row being read and is
                                // passed to the compare helpers.
                                j++;
                                // Candidates are tried in expected-row order, and the first one
                                // that compares equal claims this result row.
                                for (n = 0; n < mRowNumber; n++) {
                                        if (AlreadyChecked[n]) { continue; }
                                        DataRow = (ArrayList)mValues.get(n);
                                        // A mismatch surfaces as a RuntimeException from a compare
                                        // helper and is swallowed by the empty catch, so the next
                                        // candidate is tried. An IndexOutOfBoundsException,
                                        // ClassCastException or unsupported-type error inside this
                                        // try is swallowed the same way and only shows up as a
                                        // missing match.
                                        try {
                                                //***** Check value     **************************
                                                for (i = 0; i < mColumnNumber; i++) {
                                                        //Use datatype to call the appropriate Compare-Function
                                                        if (ColumnDescriptor.isNumeric(DataTypes[i])) {
                                                                compareNumber(resultSet, i + 1, j, DataRow.get(i));
                                                        }
                                                        else if (ColumnDescriptor.isString(
                                                                        DataTypes[i])) {
                                                                if (expr != null) {
                                                                        compareString(resultSet, i + 1, j,
                                                                                                  (String)DataRow.get(i), expr);
                                                                } else {
                                                                        compareString(resultSet, i + 1, j,
                                                                                                  (String)DataRow.get(i));
                                                                }
                                                        }
                                                        else if (ColumnDescriptor.isBinary(
                                                                        DataTypes[i])) {
                                                                compareBinary(resultSet, i + 1, j,
                                                                                          (String)DataRow.get(i));
                                                        }
                                                        else {
                                                                throw new RuntimeException(
                                                                        "Unsupported data type: <"
                                                                          + ColumnDescriptor.getTypeName(DataTypes[i])
                                                                          + ">.");
                                                        }
                                                }//for(i)
                                                //Row was checked successfully
                                                AlreadyChecked[n] = true;
                                                // Once FoundRows equals mRowNumber, the labeled
                                                // break leaves the while loop and the remaining
                                                // result rows are never read. Example: 2 expected
                                                // rows matched by result rows 1 and 3 stop the read
                                                // before row 4. Otherwise the plain break moves on
                                                // to the next result row.
                                                FoundRows++;
                                                if(FoundRows==mRowNumber) {
                                                        //All expected rows found, stop reading the resultset
                                                        break resultRows;
                                                }
                                                //Make check for next row
                                                break;
                                        }
                                        catch (RuntimeException e) {
                                        }
                                }//for(n)
                        }//while(resultSet.next())
                        // Example: 3 expected rows of which only 2 were matched give found <2>.
                        // With no expected rows, FoundRows and mRowNumber are both 0, and the
                        // check passes after the whole set has been read.
                        if(FoundRows != mRowNumber) {
                                throw new RuntimeException(
                                        "Wrong number of results: Expecting <" + mRowNumber
                                        + "> rows, but found <" + FoundRows + ">.");
                        }
                }
                catch (RuntimeException e) {
                        // IndexOutOfBoundsException and ClassCastException reach this outer catch
                        // only from outside the per-candidate try, such as the column-type setup
                        // before the row loop.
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
                        // Checked exceptions, such as an SQLException from next() or getType(),
                        // end up here.
                        mErrorMessage = "General error: " + e.getMessage();
                        errorFound = true;
                }
                if(!errorFound) {
                        // Replaces any message left by an earlier failed call.
                        mErrorMessage = "No errors";
                }
                return !errorFound;
        }//equals



        public boolean equals(VerificationData verificationData) {
                return equalsSubstString(verificationData, null);
        }

        /**
         * Function to compare the expected resultset values with the correct
         * values of another expected resultset.
         * @param verificationData VerificationData new result object
         * @return boolean  True, if both objects equal
         */
        public boolean equalsSubstString(VerificationData verificationData, String expr) {
                // Checks that every expected row of this object occurs somewhere in the other
                // VerificationData, whose rows may come in any order and may include extras. For
                // each own row j, the other object's rows are scanned from the first. One row
                // there may satisfy several own rows, because only this object's rows are flagged.
                boolean errorFound = false;
                ArrayList DataRow = null;
                boolean RowFound = false;
                int ColumnType;
                boolean[] AlreadyChecked;

                int i, j = 0, n;
                int FoundRows = 0;

                try {
                        if (verificationData == null) {
                                throw new RuntimeException(
                                                        "VerificationData object is NULL.");
                        }
                        // Only objects reporting the same getOperatorType are comparable. The
                        // simple class names, cut after the last '.', go into the message.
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
                        //***** Check meta data ******************************
                        checkMetaData(verificationData);
                        // The array is indexed by this object's row j, not by the other object's
                        // row n. The flag for j is set only right before the break that leaves the
                        // inner loop, so inside that loop it is still false.
                        AlreadyChecked = new boolean[mRowNumber];

                        for (i = 0; i < mRowNumber; i++) {
                                AlreadyChecked[i] = false;
                        }

                        //***** For all datarows of the current resultset ******
                        for (j = 0; j < mRowNumber; j++) {
                                // Reset for each own row; it records whether any of the other
                                // object's rows matched row j.
                                RowFound = false;
                                for (n = 0; n < verificationData.getRows().size(); n++) {
                                        if (AlreadyChecked[j]) { continue; }
                                        // Own row j is the expected side. The other object's row n
                                        // and column i are passed to the helpers 0-based.
                                        DataRow = (ArrayList)mValues.get(j);
                                        // A mismatching candidate throws from a compare helper,
                                        // and the empty catch discards the exception so the next
                                        // row n is tried. This also turns a malformed row or an
                                        // unsupported type into a plain non-match.
                                        try {
                                                //***** Check value          **************************
                                                for (i = 0; i < mColumnNumber; i++) {
                                                        //Use datatype to call the appropriate Compare-Function
                                                        //The ColumnType of other array is used,
                                                        //because the descriptions can be different
                                                        ColumnType = ((ColumnDescriptor)verificationData
                                                                                  .getColumnDescriptions().get(i)).getType();
                                                        if (ColumnDescriptor.isNumeric(ColumnType)) {
                                                                compareNumber(verificationData, i, n, DataRow.get(i));
                                                        }
                                                        else if (ColumnDescriptor.isString(ColumnType)) {
                                                                if (expr != null) {
                                                                        compareString(verificationData, i, n,
                                                                                                  (String)DataRow.get(i), expr);
                                                                } else {
                                                                        compareString(verificationData, i, n,
                                                                                                  (String)DataRow.get(i));
                                                                }
                                                        }
                                                        else if (ColumnDescriptor.isBinary(ColumnType)) {
                                                                compareBinary(verificationData, i, n,
                                                                                          (String)DataRow.get(i));
                                                        }
                                                        else {
                                                                throw new RuntimeException(
                                                                        "Unsupported data type: <"
                                                                          + ColumnDescriptor.getTypeName(ColumnType)
                                                                          + ">.");
                                                        }
                                                }//for(i)
                                                //Row was checked successfully
                                                AlreadyChecked[j] = true;
                                                FoundRows++;
                                                RowFound = true;
                                                break;
                                        }
                                        catch (RuntimeException e) {}
                                }//for(n)
                                // An own row with no match fails at once with its 1-based number;
                                // for example, the first row is reported as row <1>. The row text
                                // comes from verificationDataRowToString for index j of the other
                                // object.
                                if(!RowFound) {
                                         throw new RuntimeException(
                                                "Wrong result: row <" + (j+1) +
                                                "> not found in the reference data." +
                                                " Row:\n" + verificationDataRowToString(verificationData, j));
                                }
                        }//for(j)
                        // Compares j, the number of own rows scanned (equal to mRowNumber after
                        // the loop), with the number of matches counted.
                        if(j != FoundRows) {
                                throw new RuntimeException(
                                        "Wrong result: only <" + FoundRows
                                        + "> out of <" + j +  "> rows match.");
                        }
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
                // This tag is checked against the other object's tag before two VerificationData
                // objects are compared. It differs from the sorted variant's 's'.
                return 'u';
        }

}//VerificationDataSubset
