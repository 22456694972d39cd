/*
 * Runs a multi-threaded join test. The first thread to take the static lock reads the parameters
 * and creates NumberOfTables tables, each with an ID key, a VAL_CHR and VAL_INT qualification pair
 * and join columns COL1 to COL(NumberOfTables-1); every other thread polls until the lock is
 * released. Each thread then draws a random ordered subset of tables whose concatenated names
 * contain no earlier sequence, and turns it into a SELECT that joins neighbouring tables on a
 * shared COL column and adds one qualification per table. It inserts chains of rows linked by
 * fresh join keys, some for its own sequence and some for further random dead sequences, records
 * the expected ID combinations of its own chains, runs the SELECT and compares. Table descriptors,
 * the list of used sequences, the join-key counter and the lock flags are static and shared by all
 * threads, so prepare() has to run before any thread starts.
 */
package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/** 
 * Test SQL optimizer with equivalent WHERE clause conditions
 * resulting in a join.
 */
public class GenerateEquiJoins extends TestCase {
    /**
     * Number of tables created; it also bounds sequence length and the number of join columns. Set
     * only by the thread that creates the tables and then read by all threads.
     */
    private static int mNumberOfTables;
    /**
     * Upper bound of main chains each thread inserts for its own sequence; readParameters requires
     * at least 1, which also keeps the probability division in generateTuples from dividing by
     * zero.
     */
    private static int mNumberOfTuples;
    /**
     * Number of dead-chain iterations per thread; readParameters does not range-check it.
     */
    private static int mNumberOfDeadTuples;
    /**
     * Upper bound of rows per table in one chain; the row count is drawn starting at 1.
     */
    private static int mNumberOfEquivalentTuples;
    /**
     * Per-thread statement and connection, opened in run after the tables exist.
     */
    private TestStatement mStatement;
    private Connection mConnection;
    /**
     * Built once by generateTables; entry i is the descriptor constructed with number i+1.
     */
    private static TableDescriptor[] mTables;
    /**
     * This thread's main sequence; generateSequence fills its SELECT text and generateTuples its
     * verification data.
     */
    private SequenceDescriptor mSequence;
    /**
     * Concatenated table names of every sequence handed out so far, by any thread; reset by
     * prepare().
     */
    private static Vector mUniqueSequences;
    private static boolean mPrintTrace = false;
    /**
     * mLocked is true while the creating thread builds tables; mTablesCreated stays true after
     * that until prepare(), so Lock() succeeds for one thread per run.
     */
    private static boolean mLocked = false;
    private static boolean mTablesCreated = false;
    /**
     * Shared counter for join values; each chain link gets a new number from nextJoinKey().
     */
    private static int mJoinKey = 0;

    /**
     * Dummy constructor.
     */
    public GenerateEquiJoins() throws TestDatabaseException, SQLException {
    }

    /**
     * Build all possible combinations for a tuple description
     * by building the Cartesian Product from a list of values.
     *
     * @param  PreviousValues Previous values inside of big quotes
     * @param  Matrix         Matrix of key values for the tuples
     * @param  MatrixIndex    Current position inside the matrix
     * @param  Seq            Descritpor for the current sequence
     */
    void buildCartesianProduct(String PreviousValues, Vector Matrix,
                               int MatrixIndex, SequenceDescriptor Seq) {
        Iterator  CurrentValues;

        // Recurses one matrix column per level, each column holding the IDs inserted into one
        // table of the chain, while the prefix carries the IDs picked so far. For [[a1,a2],[b1]]
        // started with "('" it adds "('a1', 'b1')" and "('a2', 'b1')", one entry per row
        // combination the join can return.
        for (CurrentValues = ((Vector) Matrix.elementAt(MatrixIndex)).iterator();
             CurrentValues.hasNext(); ) {
            // At the last column the tuple is closed; otherwise the separator is appended and the
            // next column is expanded.
            if (MatrixIndex == Matrix.size() - 1)
                Seq.mVerificationData.add(PreviousValues + 
                                          (String) CurrentValues.next() + "')");
            else
                buildCartesianProduct(PreviousValues +
                                      (String) CurrentValues.next() + "', '",
                                      Matrix, MatrixIndex + 1, Seq);
        }
    }


    /**
     * Perform the "SELECT" statement of a sequence and check
     * the data for correctness.
     */
    private void executeQuery() {
        try {
            addGlobalMessage("executeQuery()", 'I', "Select and check statement: "
                             + mSequence.sqlSelectStatement);
            mStatement.executeQuery(mSequence.sqlSelectStatement);
            // checkQuery compares the result set with the tuples collected for all main chains;
            // any failure goes to handleExceptions instead of being thrown.
            checkQuery(mStatement, mSequence.mVerificationData, "Query");
        }
        catch(Exception e) {
            handleExceptions(e);
        }
    }

    /**
     * Generate a unique Sequence of tables using the
     * valid qualifications.
     */
    private boolean generateSequence() {
        String  TabName;
        int     j;
        String  FieldList, FromList, WhereClause, LastTabName;
        QualificationDescriptor Qualifier;

        
        // Returns false when no unique sequence is found within ten attempts; run then skips tuple
        // generation and querying for this thread.
        mSequence = generateUniqueSequence(mNumberOfTables);
        if (mSequence == null) {
            return false;
        }

        FieldList = "";
        FromList  = "";
        WhereClause = "";
        LastTabName = "";

        /**
         * Build a list of fields, joins and conditions.
         */
        for (j = 0; j < mSequence.tableSequence.size(); j++) {
            // tableSequence holds indexes into mTables in join order.
            TabName = mTables[((Integer) mSequence.tableSequence.elementAt(j)).intValue()].tableName;

            FieldList += TabName + ".ID,";
            FromList  += TabName + ",";
            // Tables j-1 and j are joined on COLj, the column generateTuples fills with the same
            // key in both. For tables A, B the clause holds A's qualification, then A.COL1=B.COL1,
            // then B's qualification.
            if (j > 0) {
                WhereClause += LastTabName + ".COL" + j +
                               "=" + TabName + ".COL" + j + " AND ";
            }
            // Qualification j belongs to table j; its type selects one of four filters on VAL_INT
            // or VAL_CHR, and any other type adds no filter.
            Qualifier = (QualificationDescriptor) mSequence.mQualifications.elementAt(j);
            switch (Qualifier.mType) {
            case 1:
                // Equality on the integer value
                WhereClause += TabName + ".VAL_INT = " +
                    Qualifier.mEqualityValueInt + " AND ";
                break;
            case 2:
                // Equality on the character value
                WhereClause += TabName + ".VAL_CHR = \'" +
                    Qualifier.mEqualityValueStr + "\' AND ";
                break;
            case 3:
                // Integer range
                WhereClause += "(" + TabName + ".VAL_INT BETWEEN " +
                    Qualifier.mMinValueInt + " AND " +
                    Qualifier.mMaxValueInt + ") AND ";
                break;
            case 4:
                // Character prefix
                WhereClause += TabName + ".VAL_CHR LIKE \'" +
                    Qualifier.mLikeValueStr + "%\' AND ";
                break;
            }
            LastTabName = TabName;
        }
        // Strip the trailing comma from both lists and the trailing " AND " (five characters) from
        // the clause; a sequence has at least two tables, so the clause always contains at least
        // one join.
        FieldList = FieldList.substring(0, FieldList.length() - 1);
        FromList  = FromList.substring(0, FromList.length() - 1);
        WhereClause = WhereClause.substring(0, WhereClause.length() - 5);

        // Example for tables A, B with an integer equality and a prefix: SELECT A.ID,B.ID FROM A,B
        // WHERE A.VAL_INT = v AND A.COL1=B.COL1 AND B.VAL_CHR LIKE 'p%' ORDER BY A.ID,B.ID.
        mSequence.sqlSelectStatement = "SELECT " + FieldList +
                                       " FROM " + FromList +
                                       " WHERE " + WhereClause +
                                       " ORDER BY " + FieldList;
        return true;
    }

    /**
     * This static function creates the different tables for this
     * test case.
     * After creation, these tables can be filled concurrently by
     * all the threads of this test case.
     */
    private static boolean generateTables() {
        Connection   conn = null;
        int          i, j;
        TestStatement stmt = null;
        String       sqlStatement;
        int          FieldLen;

        // Join column width is the digit count of (tuples + dead) * equivalent tuples plus ten,
        // and ID gets five characters more. With 50, 0 and 5 this is 250, three digits, so COL
        // columns are CHAR(13) and ID is CHAR(18).
        FieldLen = Integer.toString((mNumberOfTuples + mNumberOfDeadTuples) * 
                                    mNumberOfEquivalentTuples).length() + 10;
        mTables = new TableDescriptor[mNumberOfTables];
        try {
            conn = getDatabase().connect(getUser(), getPassword());
            stmt = new TestStatement(null, conn);
            for (i = 0; i < mNumberOfTables; ++i) {
                mTables[i] = new TableDescriptor(i + 1);
                sqlStatement = "CREATE TABLE " + mTables[i].tableName + 
                               " (ID CHAR(" + (FieldLen + 5) + ") PRIMARY KEY" +
                               ", VAL_CHR CHAR(10), VAL_INT INTEGER" +

                               ", COL1 CHAR(" + FieldLen + ")";
                // COL1 is added above; this loop adds COL2 to COL(NumberOfTables-1).
                for (j = 0; j < mNumberOfTables - 2; ++j)
                    sqlStatement += ", COL" + (j + 2) + " CHAR(" + FieldLen + ")";
                sqlStatement += ")";
                addGlobalMessage("generateTables()", 'I', "Generated CREATE TABLE "
                                 + "statement for table: " + mTables[i].tableName);
                if (mPrintTrace)
                    System.out.println("Init: " + sqlStatement);
                mTables[i].sqlCreateStatement = sqlStatement;
                // DROP runs with exceptions disabled so a table that does not exist yet does not
                // abort creation; re-enabling them makes a failed CREATE reach the catch, which
                // returns false.
                stmt.enableExceptions(false);
                stmt.executeUpdate("DROP TABLE " + mTables[i].tableName);
                stmt.enableExceptions(true);
                stmt.executeUpdate(sqlStatement);
            }
        }
        catch(Exception e) {
            return false;
        }
        finally {
            // If connect failed, conn and stmt are null and the resulting exception is swallowed
            // here.
            try {
                conn.close();
                stmt.close();
            }
            catch(Exception e1) {
            }
        }
        return true;
    }

    /**
     * Create similar tuples in all tables specified.
     * One tuple is created from a main sequence, one of several
     * dead sequences are created (which will not be found during
     * SELECTs).
     */
    private void generateTuples() {
        int                    i, j, k, CurrentCol, TabIndex, NumberOfTuples;
        String                         TabName, CurrentVal, LastVal, InsertCommand, NextKey;
        SequenceDescriptor             Seq;
        Vector                         TempValues, TempMatrix;
        Iterator                       Iter;
        QualificationDescriptor        Qualifier;
        int                            ResCounter, NewResCounter;

        boolean                        IsDeadTuple;
        double                         TuplePropability;

        i = 0; NumberOfTuples = 0; CurrentCol = 0;
        InsertCommand = ""; LastVal = ""; Seq = null;
        TempMatrix = new Vector(mNumberOfTables);

        ResCounter = 0;

        // Percentage chance that an iteration makes a main chain, 100 * tuples / (tuples + dead).
        // With 50 and 50 it is 50; with no dead tuples it is 100, so every iteration makes a main
        // chain.
        TuplePropability = 100.0 / ((double)(mNumberOfTuples + mNumberOfDeadTuples) / 
                                    mNumberOfTuples);
        addGlobalMessage("generateTuples()", 'I', "Propability for selected tuples vs. last "
                         + "tuples: " + TuplePropability + " %");
        try {
            // Each iteration makes at most one chain. Main chains are capped at NumberOfTuples,
            // but the random draw can send more than NumberOfDeadTuples iterations to the dead
            // branch, and a dead iteration whose sequence draw fails still counts.
            while (i < mNumberOfTuples + mNumberOfDeadTuples) {
                if ((Math.random() * 100.0 <= TuplePropability) && (NumberOfTuples < mNumberOfTuples)) {
                    ++NumberOfTuples;
                    ++i;
                    Seq = mSequence;
                    IsDeadTuple = false;
                }
                else {
                    IsDeadTuple = true;
                    ++i;
                    // Dead chains use a newly drawn sequence, which is also added to the shared
                    // list of used sequences.
                    Seq = generateUniqueSequence(mNumberOfTables); 
                    if (Seq == null) {
                        continue;
                    }
                }

                CurrentCol = 0;
                TempMatrix.clear();
                // NewResCounter becomes the product of the per-table row counts, the number of
                // join results this chain adds.
                NewResCounter = 1;
                
                for (Iter = Seq.tableSequence.iterator(); Iter.hasNext();) {
                    TabIndex = ((Integer) Iter.next()).intValue();
                    TabName  = mTables[TabIndex].tableName;
                    // One new key per table: this table's rows carry it in COL(position) and the
                    // next table's rows carry it in the same column as LastVal, so a link only
                    // matches rows of the same chain.
                    CurrentVal = "K" + nextJoinKey();
                    
                    Qualifier =(QualificationDescriptor)  Seq.mQualifications.elementAt(CurrentCol++);
                    // All k rows of this table share CurrentVal, so each of them joins with every
                    // row of its neighbours.
                    k = QualificationDescriptor.randomInteger(1, mNumberOfEquivalentTuples);
                    TempValues = new Vector(k);
                    NewResCounter = NewResCounter * k;
                    for (j = 0; j < k; ++j) {
                        NextKey = mTables[TabIndex].getNextKey();
                        Qualifier.generateNext();
                        String QualValues;
                        // VAL_CHR precedes VAL_INT in every INSERT column list, so integer types
                        // fill only VAL_INT and character types only VAL_CHR.
                        switch (Qualifier.mType) {
                            case 1:
                            case 3:
                                // Integer qualification: VAL_CHR stays NULL
                                QualValues = "NULL, " + Qualifier.getNextValue();
                                break;
                            case 2:
                            case 4:
                                // Character qualification: VAL_INT stays NULL
                                QualValues = "\'" + Qualifier.getNextValue() + "\', NULL";
                                break;
                            default:
                                QualValues = "NULL, NULL";
                                break;
                        }
                        // CurrentCol was already advanced, so it is 1 for the first table, whose
                        // rows set only COL1; the last table sets only the column shared with its
                        // predecessor; middle tables set both. For tables A, B, C with keys K7,
                        // K8, K9: A.COL1=K7, B.COL1=K7 and B.COL2=K8, C.COL2=K8.
                        if (CurrentCol == 1) {
                            // First COL###, special case
                            InsertCommand = "INSERT INTO " + TabName + "(ID, VAL_CHR, VAL_INT, COL1)"
                                            + " VALUES ('" + NextKey + "', " + QualValues + ", '"
                                + CurrentVal + "')";
                        }
                        else if (!Iter.hasNext()) {
                            // Last COL###, special case
                            InsertCommand = "INSERT INTO " + TabName + "(ID, VAL_CHR, VAL_INT, COL" +
                                            (CurrentCol - 1) + ") VALUES ('" + NextKey +
                                            "', " + QualValues + ", '" + LastVal + "')";
                        }
                        else {
                            // Normal case
                            InsertCommand = "INSERT INTO " + TabName + "(ID, VAL_CHR, VAL_INT, COL" + 
                                            (CurrentCol - 1) + ", COL" + CurrentCol + ") VALUES ('" + 
                                            NextKey + "', " + QualValues + ", '" + LastVal + "', '" + CurrentVal + "')";
                        }
                        // IDs are kept per table so buildCartesianProduct can form the expected
                        // result tuples.
                        TempValues.add(NextKey);
                        printTrace(InsertCommand);
                        if (mPrintTrace)
                            addGlobalMessage("generateTuples()", 'I', "Creating tuples "
                                             + "with: " + InsertCommand);
                        mStatement.executeUpdate(InsertCommand);
                    }
                    LastVal = CurrentVal;
                    TempMatrix.add(TempValues);
                }

                // Only main chains add verification data; with row counts 2, 3 and 1 this adds six
                // tuples and raises ResCounter by six.
                if (!IsDeadTuple) {
                    // For each Main Tuple generate verification data
                    buildCartesianProduct("('", TempMatrix, 0, Seq);
                    ResCounter += NewResCounter;
                    printTrace("ResCounter: " + ResCounter);
                }
            }
        }
        catch(Exception e) {
            handleExceptions(e);
        }
    }

    /**
     * Generate a sequence of unique tables
     */
    private static synchronized SequenceDescriptor generateUniqueSequence(int NumberOfTables) {
        String              SequenceString, TabName;
        int                 j;
        int                 SeqLength, TempPos;
        boolean             IsUniqueSequence;
        SequenceDescriptor  Seq;
        int                 NumberOfFails;
        Vector              TableIndexes;

        SequenceString = "";
        NumberOfFails = 0;
        IsUniqueSequence = false;
        TableIndexes = new Vector(NumberOfTables);
        Seq = new SequenceDescriptor();

        while (!IsUniqueSequence && NumberOfFails < 10) {
            // Because Math.random() is below 1, the length lies between 2 and NumberOfTables-1 for
            // three or more tables, and is always 2 for two tables.
            SeqLength = (int)(Math.random() * (NumberOfTables - 2)) + 2;
            SequenceString = "";
            Seq.tableSequence.clear();
            TableIndexes.clear();
            for (j = 0; j < NumberOfTables; ++j) {
                TableIndexes.add(new Integer(j));
            }
            for (j = 0; j < SeqLength; ++j) {
                // Tables are drawn without replacement, so none appears twice in a sequence, and
                // the draw order becomes the join order.
                TempPos = (int)(Math.random() * TableIndexes.size()); 
                TabName = mTables[((Integer) TableIndexes.elementAt(TempPos)).intValue()].tableName;
                SequenceString += TabName;
                Seq.tableSequence.add((Integer) TableIndexes.elementAt(TempPos));
                Seq.mQualifications.add(new QualificationDescriptor());
                TableIndexes.remove(TempPos);
            }
            IsUniqueSequence = true;
            // A draw is rejected if its name string contains the string of any earlier sequence,
            // whichever thread drew it; after ten rejections the method returns null.
            for (j = 0; j < mUniqueSequences.size(); ++j) {
                if (SequenceString.indexOf((String) mUniqueSequences.elementAt(j)) != -1) {
                    IsUniqueSequence = false;
                }
            }
            if (!IsUniqueSequence)
                ++NumberOfFails;
        }
        if (!IsUniqueSequence) {
            return null;
        }
        // Only accepted sequences are recorded; the method is synchronized, so the check and this
        // add happen together with respect to other threads.
        mUniqueSequences.add(SequenceString);
        return Seq;
    }

    /**
     * Return true if table creation is locked, else false.
     * Used to force tables creation in only one thread.
     */
    private static synchronized boolean IsLocked() {
        return mLocked;
    }

    /**
     * If not locked, then lock and return true; else return false.
     */
    private static synchronized boolean Lock() {
        // Fails while another thread holds the lock, and also after tables were created, since
        // only prepare() clears mTablesCreated.
        if (mLocked || mTablesCreated)
            return false;
        mLocked = true;
        mTablesCreated = true;
        return true;
    }

    /**
     * Provide newly generated join key
     */
    private final static synchronized int nextJoinKey() {
        // Synchronized so concurrent threads never receive the same value.
        return mJoinKey++;
    }

    /**
     * Initialize the list of already used sequences.
     */
    public static void prepare() throws TestCaseException {
        // Must run before threads call generateUniqueSequence, which reads this list; mJoinKey is
        // not reset, so keys keep growing across runs.
        mUniqueSequences = new Vector();
        mTablesCreated = false;
    }


    /**
     * Output results of the previous SQL commands
     */
    private void printResults() {
        Iterator  Iter;
        // Prints the SELECT and the sequence's reference tuples only when tracing is enabled.
        if (mPrintTrace) {
            printTrace(mSequence.sqlSelectStatement);
            for (Iter = mSequence.mReferenceTuples.iterator(); Iter.hasNext();) {
                printTrace((String) Iter.next());
            }
        }
    }

    private void printTrace(String TraceMessage) {
        if (mPrintTrace)
            System.out.println(TraceMessage);
    }

    /**
     * Read parameters for this TestCase.
     * @return Success of read parameters
     */
    private static boolean readParameters() {

        // Defaults are four tables, fifty main chains, no dead chains, at most five rows per table
        // and no trace.
        mNumberOfTables = getParameterInt("NumberOfTables",
                                                              4);
        mNumberOfTuples = getParameterInt("NumberOfTuples",
                                                              50);
        mNumberOfDeadTuples = getParameterInt("NumberOfDeadTuples",
                                                                  0);
        mNumberOfEquivalentTuples = getParameterInt("NumberOfEquivalentTuples",
                                                                        5);
        mPrintTrace = getParameterBoolean("PrintTrace",
                                                              false);

        addGlobalMessage("readParameters()", 'I', "\n"
                         + "       mNumberOfTables           = " + mNumberOfTables + "\n"
                         + "       mNumberOfTuples           = " + mNumberOfTuples + "\n"
                         + "       mNumberOfDeadTuples       = " + mNumberOfDeadTuples + "\n"
                         + "       mNumberOfEquivalentTuples = " + mNumberOfEquivalentTuples + "\n"
                         + "       mPrintTrace               = " + mPrintTrace);

        // At least two tables are needed because every sequence joins at least two.
        if (mNumberOfTables < 2) {
            addGlobalMessage("IllegalParameter", 'E', "Illegal number of Tables: "
                             + mNumberOfTables + ". " +  "Has to be at least 2");
            return false;
        }
        
        if (mNumberOfTuples < 1) {
            addGlobalMessage("IllegalParameter", 'E', "Illegal number of "
                             + "Tuples: " + mNumberOfTuples);
            return false;
        }

        if (mNumberOfEquivalentTuples < 1) {
            addGlobalMessage("IllegalParameter", 'E', "Illegal number of equivalent tuples: "
                             + mNumberOfEquivalentTuples);
            return false;
        }

        return true;
    }

    /**
     * Main body of the test case
     */
    public void run() {
        try {
            // Only one thread should execute this part
            if (Lock()) {
                addGlobalMessage("run()", 'I', "Thread is locked during table creation!");
                if (!readParameters())
                    throw new TestCaseException("Illegal parameters");
                if (!generateTables())
                    throw new TestCaseException("Error during table creation");
                Unlock();
                addGlobalMessage("run()", 'I', "Thread is unlocked after table creation!");
            }
            // The creating thread passes straight through because it already unlocked.
            WaitForUnlock();
            mConnection = getDatabase().connect(getUser(), getPassword());
            mStatement = new TestStatement(this, mConnection);

            // Each thread should execute ...
            if (generateSequence()) {
                generateTuples();
                printResults();
                executeQuery();
            }
        }
        catch(Exception e) {
            System.out.println(e.getMessage());
            handleExceptions(e);
        }
        finally {
            try {
                // Unlocking in finally frees waiting threads even if parameter reading or table
                // creation threw; close failures, including null members after a failed connect,
                // are ignored.
                Unlock();
                mStatement.close();
                mConnection.close();
            }
            catch(Exception ee) {
            }
        }
    }

    /**
     * Remove the lock.
     */
    private static void Unlock() {
        mLocked = false;
    }

    /**
     * Wait until an unlock occurs.
     */
    private void WaitForUnlock() throws Exception {
        // Polls every 50 ms until the creating thread clears the flag.
        while (IsLocked()) {
            Thread.sleep(50);
        }
    }
}
