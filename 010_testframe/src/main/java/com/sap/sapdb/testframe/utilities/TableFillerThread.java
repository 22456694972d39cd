/*
 * Inserts a fixed number of randomly generated rows into one table over a connection it is given
 * but does not close. fill builds a parameterized insert with one placeholder per table field,
 * binds a value for each field through setFieldValue, and sends the rows in batches that are each
 * committed as soon as they are executed. run stores any failure in mException and sets mHasError
 * instead of letting it escape, so the owner reads hasError and getException after the thread
 * ends.
 */
package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Fill Table with data.
 *
 * @see	Table
 */
class TableFillerThread extends Thread{
    
    private Table mTable;
    private TestCase mTestCase;
    private Connection mConnection;
    private int mNoOfRows;
    private boolean mHasError = false;
    private Exception mException = null;
    /**
     * Rows per batch and per commit; the constructor sets 5 when the table reports long columns
     * and 1000 otherwise.
     */
    private int mBatchSize = 1000;
    /**
     * Static, so shared by all instances; each constructor call raises it by one.
     */
    private static int mInstanceCounter = 0;

    public TableFillerThread(Table pTable, TestCase pTestCase, Connection pConnection, int pNoOfRows) {

        mInstanceCounter++;
        mTable = pTable;
        mTestCase = pTestCase;
        mConnection = pConnection;
        mNoOfRows = pNoOfRows;
        if (mTable.isTableHasLong()){ 
            mBatchSize = 5;
            } else {
            mBatchSize = 1000;
            } 
    }
    
    private void fill() throws Exception {
        TestPreparedStatement lPStmt = null;
        String lHostVar;
        String lSql;
        int lBatchEntries;
        int lNumberOfFields;
        try {
            lNumberOfFields = mTable.getNumberOfFields();
            // A table with no fields gets no statement, and the thread ends without error.
            if(lNumberOfFields == 0) {
                return;
            }
            lHostVar = "";
            // For three fields this builds "?,?,?", with the comma left off after the last one.
            for(int i = 1; i <= lNumberOfFields; i++) {
                lHostVar = lHostVar + "?";
                if(i < lNumberOfFields) 
                    lHostVar = lHostVar + ",";
            }
            // No column list is given, so the placeholders map to the table's columns in their
            // declared order.
            lSql = "insert into " + mTable.getName() + " values (" + lHostVar + ")";
            lPStmt = new TestPreparedStatement(mTestCase,mConnection,lSql);
            lBatchEntries = 0;
            // With a row count of zero or less this loop is skipped, and the statement is prepared
            // and closed without inserting anything.
            for(int i = 0; i < mNoOfRows; i++) {
                // The field count is read again for each row, while the placeholder string used
                // the count read before the loop.
                for(int j = 0; j < mTable.getNumberOfFields(); j++) {
                    setFieldValue(lPStmt,mTable.getField(j));                
                }
                lPStmt.addBatch();
                lBatchEntries++;
                // Each full batch is executed and committed at once, e.g. 2500 rows with batch
                // size 1000 commit after rows 1000 and 2000, and the last 500 go in the trailing
                // flush below.
                if(lBatchEntries >= mBatchSize) {
                    lPStmt.executeBatch();
                    lPStmt.clearBatch();
                    mConnection.commit();
                    lBatchEntries = 0;
                }//end if
            }
            if(lBatchEntries > 0) {
                lPStmt.executeBatch();
                lPStmt.clearBatch();
                mConnection.commit();
            }//end if
            // The statement is closed only on this success path; on failure the exception passes
            // unchanged to run.
            lPStmt.close();
        } catch(Exception e) {
            throw e;
        }
    }

    public Exception getException() {
        return mException;
    }
    
    public Table getTable() {
        return mTable;
    }
    
    public boolean hasError() {
        return mHasError;
    }

    /**
     * Exceptions from fill, including the RuntimeException for an unknown field type, are stored
     * instead of thrown, so the thread always ends normally.
     */
    public void run() {
        mHasError = false;
        try {
            fill();
        } catch (Exception e) {
            mHasError = true;
            mException = e;
        }
    }

    /**
     * Binds one generated value at the field's own parameter position, choosing the setter from
     * the field's internal java.sql.Types code and the matching generator method of the table's
     * random generator. It returns true for every listed type and throws a RuntimeException for
     * any type code not listed.
     */
    private final boolean setFieldValue(TestPreparedStatement pTestStmt, TableField pField) throws SQLException {
        DBInputStream dbi;
        switch(pField.getTypeInternal()) {
        case java.sql.Types.BIGINT:
            pTestStmt.setLong(pField.getPosition(),mTable.getRandomGen().determineLong(pField));
            break;
        case java.sql.Types.BINARY:
            pTestStmt.setBytes(pField.getPosition(),mTable.getRandomGen().determineBytes(pField));
            break;
        case java.sql.Types.BIT:
            pTestStmt.setBoolean(pField.getPosition(),mTable.getRandomGen().determineBoolean(pField));
            break;
        case java.sql.Types.CHAR:
            pTestStmt.setString(pField.getPosition(),mTable.getRandomGen().determineString(pField));
            break;
        // OTHER, like the JAVA_OBJECT, DISTINCT, STRUCT, ARRAY, BLOB, CLOB and REF cases below, is
        // bound as SQL NULL of that type rather than a generated value.
        case java.sql.Types.OTHER:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.OTHER);
            break;
        case java.sql.Types.DATE:
            pTestStmt.setDate(pField.getPosition(),mTable.getRandomGen().determineDate(pField));
            break;
        case java.sql.Types.DECIMAL:
            pTestStmt.setBigDecimal(pField.getPosition(),mTable.getRandomGen().determineBigDecimal(pField));
            break;
        case java.sql.Types.DOUBLE:
            pTestStmt.setDouble(pField.getPosition(),mTable.getRandomGen().determineDouble(pField));
            break;
        case java.sql.Types.FLOAT:
            pTestStmt.setFloat(pField.getPosition(),mTable.getRandomGen().determineFloat(pField));
            break;
        case java.sql.Types.INTEGER:
            pTestStmt.setInt(pField.getPosition(),mTable.getRandomGen().determineInt(pField));
            break;
        case java.sql.Types.LONGVARBINARY:
            // The generator supplies the stream and its length together, and the length tells the
            // driver how many bytes to read.
            dbi = mTable.getRandomGen().determineBinaryStream(pField);
            pTestStmt.setBinaryStream(pField.getPosition(),dbi.getBis(),dbi.getLen());
            try{dbi.getBis().close();} catch(IOException e) {};
            break;
        case java.sql.Types.LONGVARCHAR:
            dbi = mTable.getRandomGen().determineAsciiStream(pField);
            pTestStmt.setAsciiStream(pField.getPosition(),dbi.getBis(),dbi.getLen());
            try{dbi.getBis().close();} catch(IOException e) {};
            break;
        // A NULL field is left unbound, so this method sets no value for its parameter.
        case java.sql.Types.NULL:
            break;
        // NUMERIC uses the same BigDecimal generator as DECIMAL.
        case java.sql.Types.NUMERIC:
            pTestStmt.setBigDecimal(pField.getPosition(),mTable.getRandomGen().determineBigDecimal(pField));
            break;
        case java.sql.Types.JAVA_OBJECT:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.JAVA_OBJECT);
            break;
        case java.sql.Types.DISTINCT:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.DISTINCT);
            break;
        case java.sql.Types.STRUCT:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.STRUCT);
            break;
        case java.sql.Types.ARRAY:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.ARRAY);
            break;
        case java.sql.Types.BLOB:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.BLOB);
            break;
        case java.sql.Types.CLOB:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.CLOB);
            break;
        case java.sql.Types.REF:
            pTestStmt.setNull(pField.getPosition(),java.sql.Types.REF);
            break;
        // REAL uses the same float generator as FLOAT.
        case java.sql.Types.REAL:
            pTestStmt.setFloat(pField.getPosition(),mTable.getRandomGen().determineFloat(pField));
            break;
        case java.sql.Types.SMALLINT:
            pTestStmt.setShort(pField.getPosition(),mTable.getRandomGen().determineShort(pField));
            break;
        case java.sql.Types.TIME:
            pTestStmt.setTime(pField.getPosition(),mTable.getRandomGen().determineTime(pField));
            break;
        case java.sql.Types.TIMESTAMP:
            pTestStmt.setTimestamp(pField.getPosition(),mTable.getRandomGen().determineTimestamp(pField));
            break;
        case java.sql.Types.TINYINT:
            pTestStmt.setByte(pField.getPosition(),mTable.getRandomGen().determineByte(pField));
            break;
        case java.sql.Types.VARBINARY:
            pTestStmt.setBytes(pField.getPosition(),mTable.getRandomGen().determineBytes(pField));
            break;
        case java.sql.Types.VARCHAR:
            pTestStmt.setString(pField.getPosition(),mTable.getRandomGen().determineString(pField));
            break;
        default:
            throw new RuntimeException("Unknown sql field type. Method TableFiller.fill");
        }
        return true;
    }

    /**
     * Only the table is replaced; the batch size chosen in the constructor for the old table is
     * kept.
     */
    public void setTable(Table newTable) {
        mTable = newTable;
    }

}
