/*
 * Builds the data set for the TP2 benchmark. fillTables drops and recreates the branch, teller,
 * account and history tables plus eight numbered copies of each, then inserts rows in JDBC batches
 * of up to 100. Key column widths are derived from the row counts and kept in static fields, so
 * the public getters report whatever the latest table creation computed, from any instance.
 * putTestTablesInCache later runs a COUNT(*) over every table and commits. Row counts scale with
 * sizeFactor, while the scaleFactor argument only decides whether the numbered copies receive
 * rows; the copies are created either way.
 */
package com.sap.sapdb.benchmark.tp2.tpbenchlib;

import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.CaseEnv;
import com.sap.sapdb.benchmark.tp2.test.EasyTestDbInit;
import com.sap.sapdb.benchmark.tp2.test.EasyTpBenchmark;
import com.sap.sapdb.benchmark.tp2.test.TestEnv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Init class for the original TP2 Benchmark.
 */
public class OriginalTp2Init extends EasyTestDbInit {

    /**
     * filler size of a branch table entry
     */
    private static final int BRANCH_FILLER_SIZE = 90;

    /**
     * filler size of a teller table entry
     */
    private static final int TELLER_FILLER_SIZE = 89;

    /**
     * filler size of a account table entry
     */
    private static final int ACCOUNT_FILLER_SIZE = 83;

    /**
     * filler size of a history table entry
     */
    public static final int HISTORY_FILLER_SIZE = 26;
    /**
     * number of branches
     */
    public static final int BRANCH_ENTRIES = 1000;

    /**
     * number of tellers
     */
    public static final int TELLER_ENTRIES = 10000;

    /**
     * number of (max) accounts
     */
    public static final int NO_OF_ACCOUNTS = 100000;

    /**
     * number of (max) history entries
     */
    public static final int HISTORY_ENTRIES = 10000;

    /**
     * execute the batch after so many inserts
     */
    private static final int BATCH_SIZE = 100;

    /**
     * max scale factor (number of numbered tables per kind)
     */
    private static final int MAX_SCALE_FACTOR = 8;

    /**
     * key size (initialised)
     */
    private static long branchKeySize;
    /**
     * Like branchKeySize, these widths are static and so shared by all instances; each stays 0
     * until createTestTables first runs in the JVM.
     */
    private static long tellerKeySize;
    private static long accountKeySize;

    /**
     * scale factor
     */
    private int sizeFactor = 1;

    /**
     * Constructor
     * @param caseEnv caseEnv
     * @param bench benchmark
     * @throws Tp2Exception error
     */
    public OriginalTp2Init(CaseEnv caseEnv, EasyTpBenchmark bench) throws Tp2Exception {
        super(caseEnv, bench);
    }

    /**
     * Fill the test tables with data. Scale factor -1 means make no data for the numbered tables
     * @param testDBConnection testDBConnection
     * @param scaleFactor scaleFactor
     * @throws Tp2Exception error
     */
    protected void fillTables(Connection testDBConnection, int scaleFactor) throws Tp2Exception {
        // Tables are dropped and recreated before any insert, so every run fills them from empty.
        // Branch, teller, account and history are then filled in that order, and any SQLException
        // aborts the case as a Tp2Exception. No commit is issued here.
        try {
            createTestTables(testDBConnection);
            fillTableBranch(testDBConnection, scaleFactor);
            fillTableTeller(testDBConnection, scaleFactor);
            fillTableAccount(testDBConnection, scaleFactor);
            fillTableHistory(testDBConnection, scaleFactor);
        } catch (SQLException e) {
            throw new Tp2Exception("Problem when filling the tables", Tp2Exception.ABORT_CASE, e);
        }
    }

    /**
     * Create usual TP2 tables
     * @param testDBConnection testDBConnection
     * @throws SQLException error
     */
    private void createTestTables(Connection testDBConnection) throws SQLException, Tp2Exception {
        // This one Statement serves the unnumbered drops and creates; inside the loop below it is
        // replaced for each numbered table set.
        Statement stmt = testDBConnection.createStatement();
        // deletes old tables for new creation (caused by scale changes).
        try {
            // Any SQLException from a drop is swallowed, so creation goes ahead whether or not the
            // table existed before.
            stmt.executeUpdate("DROP TABLE branch");
        } catch (SQLException e) {
        }
        try {
            stmt.executeUpdate("DROP TABLE teller");
        } catch (SQLException e) {
        }
        try {
            stmt.executeUpdate("DROP TABLE account");
        } catch (SQLException e) {
        }
        try {
            stmt.executeUpdate("DROP TABLE history");
        } catch (SQLException e) {
        }

        //setting key sizes to scale factor
        branchKeySize = Math.round(Math.log(BRANCH_ENTRIES * sizeFactor)/Math.log(10) + 1);
        stdOut("BRANCH key: CHAR("+branchKeySize+")",OutputLevels.DEBUG);
        tellerKeySize = Math.round(Math.log(TELLER_ENTRIES * sizeFactor)/Math.log(10) + 1);
        stdOut("TELLER key: CHAR("+tellerKeySize+")",OutputLevels.DEBUG);
        accountKeySize = Math.round(Math.log(NO_OF_ACCOUNTS * sizeFactor)/Math.log(10) + 5);
        stdOut("ACCOUNT/HISTORY key: CHAR("+accountKeySize+")",OutputLevels.DEBUG);

        //creates tables with scaled key sizes
        stmt.executeUpdate("CREATE TABLE branch ( "
            + "BRANCH_KEY\tCHAR("+branchKeySize+") KEY,"
            + " BRANCH_VALUE\tFIXED(12),"
            + " BRANCH_FILLER\tCHAR(" + BRANCH_FILLER_SIZE + "))");
        stmt.executeUpdate("CREATE TABLE teller ( TELLER_KEY\tCHAR("+tellerKeySize+") KEY,"
            + " TELLER_VALUE\tFIXED(12),"
            + " TELLER_FILLER\tCHAR(" + TELLER_FILLER_SIZE + "))");
        stmt.executeUpdate("CREATE TABLE account ( ACCOUNT_KEY\t\tCHAR("+accountKeySize+") KEY,"
            + " ACCOUNT_VALUE\t\tFIXED(12),"
            + " ACCOUNT_FILLER\tCHAR(" + ACCOUNT_FILLER_SIZE + "))");
        // History has no key column, so its rows may repeat. Its branch and teller columns have
        // the fixed widths 3 and 4 regardless of the computed sizes, matching the constant values
        // that fillTableHistory inserts.
        stmt.executeUpdate("CREATE TABLE history ( ACCOUNT_KEY\t\tCHAR("+accountKeySize+"),"
            + " ACCOUNT_ADD\t\tFIXED(12),"
            + " BRANCH_KEY\t\tCHAR(3),"
            + " TELLER_KEY\t\tCHAR(4),"
            + " HISTORY_FILLER\tCHAR(" + HISTORY_FILLER_SIZE + "))");

        // numbered tables: deletes old tables for new creation (caused by scale changes).
        for (int tabNo = 0; tabNo < MAX_SCALE_FACTOR; tabNo++) {
            stmt.close();
            stmt = testDBConnection.createStatement();
            try {
                stmt.executeUpdate("DROP TABLE branch_" + tabNo);
            } catch (SQLException e) {
            }
            try {
                stmt.executeUpdate("DROP TABLE teller_" + tabNo);
            } catch (SQLException e) {
            }
            try {
                stmt.executeUpdate("DROP TABLE account_" + tabNo);
            } catch (SQLException e) {
            }
            try {
                stmt.executeUpdate("DROP TABLE history_" + tabNo);
            } catch (SQLException e) {
            }

            //setting key sizes to scale factor
            branchKeySize = Math.round(Math.log(BRANCH_ENTRIES * sizeFactor)/Math.log(10) + 1);
            stdOut("BRANCH_"+tabNo+" key: CHAR("+branchKeySize+")",OutputLevels.DEBUG);
            tellerKeySize = Math.round(Math.log(TELLER_ENTRIES * sizeFactor)/Math.log(10) + 1);
            stdOut("TELLER_"+tabNo+" key: CHAR("+tellerKeySize+")",OutputLevels.DEBUG);
            accountKeySize = Math.round(Math.log(NO_OF_ACCOUNTS * sizeFactor)/Math.log(10) + 5);
            stdOut("ACCOUNT/HISTORY_"+tabNo+" key: CHAR("+accountKeySize+")",OutputLevels.DEBUG);

            //creates tables with scaled key sizes
            stmt.executeUpdate("CREATE TABLE branch_"+tabNo+"("
                + " BRANCH_KEY\tCHAR("+branchKeySize+") KEY,"
                + " BRANCH_VALUE\tFIXED(12),"
                + " BRANCH_FILLER\tCHAR(" + BRANCH_FILLER_SIZE + "))");
            stmt.executeUpdate("CREATE TABLE teller_"+tabNo+"("
                + " TELLER_KEY\tCHAR("+tellerKeySize+") KEY,"
                + " TELLER_VALUE\tFIXED(12),"
                + " TELLER_FILLER\tCHAR(" + TELLER_FILLER_SIZE + "))");
            stmt.executeUpdate("CREATE TABLE account_"+tabNo+"("
                + " ACCOUNT_KEY\t\tCHAR("+accountKeySize+") KEY,"
                + " ACCOUNT_VALUE\t\tFIXED(12),"
                + " ACCOUNT_FILLER\tCHAR(" + ACCOUNT_FILLER_SIZE + "))");
            stmt.executeUpdate("CREATE TABLE history_"+tabNo+"("
                + " ACCOUNT_KEY\t\tCHAR("+accountKeySize+"),"
                + " ACCOUNT_ADD\t\tFIXED(12),"
                + " BRANCH_KEY\t\tCHAR(3),"
                + " TELLER_KEY\t\tCHAR(4),"
                + " HISTORY_FILLER\tCHAR(" + HISTORY_FILLER_SIZE + "))");
        }
        stmt.close();
    }

    /**
     * Fills Branch.
     * @param testDBConnection testDBConnection
     * @param scaleFactor scaleFactor
     * @throws SQLException testcaseFailed
     */
    private void fillTableBranch(Connection testDBConnection, int scaleFactor) throws SQLException {
        //fills branch
        stdOut("Filling table BRANCH with " + BRANCH_ENTRIES*sizeFactor + " entries ...");
        // One filler string of 90 'x' characters is reused for every branch row.
        String filler = getFiller(BRANCH_FILLER_SIZE);
        // Only the key and the filler are bound; the value column is inserted as the literal 0.
        // The int id is bound into a CHAR key column.
        PreparedStatement stmt = testDBConnection.prepareStatement("INSERT INTO branch VALUES (?,0,?)");
        for (int id=0; id< BRANCH_ENTRIES*sizeFactor; id++) {
            stmt.setInt(1, id);
            stmt.setString(2, filler);
            stmt.addBatch();
            // A flush happens whenever id is a multiple of 100: id 0 goes alone, then ids 1-100,
            // 101-200 and so on. With 1000 rows the last flush in the loop is at 900, and ids
            // 901-999 go out with the executeBatch after the loop.
            if (id % BATCH_SIZE == 0) {
                stmt.executeBatch();
                stmt.clearBatch();
            }
        }
        stmt.executeBatch();
        // A value of -1 skips filling the numbered copies and leaves them empty. Any other value
        // fills all eight with the same row count, because scaleFactor does not change how many
        // rows are written.
        if (scaleFactor != -1) {
            for (int tabNo = 0; tabNo < MAX_SCALE_FACTOR; tabNo++) {
                stdOut("Filling table BRANCH_"+tabNo+" with " + BRANCH_ENTRIES*sizeFactor + " entries ...");
                // The previous statement is closed before one is prepared for the next numbered
                // table, because the table name is part of the SQL text.
                stmt.close();
                stmt = testDBConnection.prepareStatement("INSERT INTO branch_"+tabNo+" VALUES (?,0,?)");
                for (int id=0;id< BRANCH_ENTRIES*sizeFactor;id++) {
                    stmt.setInt(1, id);
                    stmt.setString(2, filler);
                    stmt.addBatch();
                    if (id % BATCH_SIZE == 0) {
                        stmt.executeBatch();
                        stmt.clearBatch();
                    }
                }
                stmt.executeBatch();
            }
        }
        stmt.close();
    }

    /**
     * Fills Teller.
     * @param testDBConnection testDBConnection
     * @param scaleFactor scaleFactor
     * @throws SQLException testcaseFailed
     */
    private void fillTableTeller(Connection testDBConnection, int scaleFactor) throws SQLException {
        //fills teller
        stdOut("Filling table TELLER with " + TELLER_ENTRIES*sizeFactor + " entries ...");
        String filler = getFiller(TELLER_FILLER_SIZE);
        PreparedStatement stmt = testDBConnection.prepareStatement("INSERT INTO teller VALUES (?,0,?)");
        // Batching works as for branch: with 10000 rows, flushes happen at 0, 100, ..., 9900, and
        // the final executeBatch sends ids 9901-9999.
        for (int id=0; id<TELLER_ENTRIES*sizeFactor; id++) {
            stmt.setInt(1, id);
            stmt.setString(2, filler);
            stmt.addBatch();
            if (id % BATCH_SIZE == 0) {
                stmt.executeBatch();
                stmt.clearBatch();
            }
        }
        stmt.executeBatch();
        if (scaleFactor != -1) {
            for (int tabNo = 0; tabNo < MAX_SCALE_FACTOR; tabNo++) {
                stdOut("Filling table TELLER_"+tabNo+" with " + TELLER_ENTRIES*sizeFactor + " entries ...");
                filler = getFiller(TELLER_FILLER_SIZE);
                stmt.close();
                stmt = testDBConnection.prepareStatement("INSERT INTO teller_"+tabNo+" VALUES (?,0,?)");
                for (int id=0;id< TELLER_ENTRIES*sizeFactor;id++) {
                    stmt.setInt(1, id);
                    stmt.setString(2, filler);
                    stmt.addBatch();
                    if (id % BATCH_SIZE == 0) {
                        stmt.executeBatch();
                        stmt.clearBatch();
                    }
                }
                stmt.executeBatch();
            }
        }
        stmt.close();
    }

    /**
     * Fills Account.
     * @param testDBConnection testDBConnection
     * @param scaleFactor scaleFactor
     * @throws SQLException testcaseFailed
     */
    private void fillTableAccount(Connection testDBConnection, int scaleFactor) throws SQLException {
        //fills account
        stdOut("Filling table ACCOUNT with " + NO_OF_ACCOUNTS*sizeFactor + " entries ...");
        String filler = getFiller(ACCOUNT_FILLER_SIZE);
        //number of accounts per branch
        int accountPerBranch = NO_OF_ACCOUNTS/BRANCH_ENTRIES;
        PreparedStatement stmt = testDBConnection.prepareStatement("INSERT INTO account VALUES (?,0,?)");
        // The outer loop covers BRANCH_ENTRIES*sizeFactor branches, so there are that many times
        // 100 account rows, which is 100000 at sizeFactor 1.
        for (int i=0; i<BRANCH_ENTRIES*sizeFactor; i++) {
            for (int j=0; j<accountPerBranch; j++) {
                // Keys are spaced by branch as i*100*10000+j, so branch 2, account 5 gives
                // 2000005. The largest, branch 999 account 99, gives 999000099, nine digits, which
                // fits the CHAR(10) key at sizeFactor 1. The 10000L literal makes the product a
                // long.
                long accountKey = i*accountPerBranch*10000L+j;
                stmt.setLong(1,accountKey);
                stmt.setString(2, filler);
                stmt.addBatch();
                // With sizeFactor 1, i*1000 is always a multiple of 100, so a flush happens only
                // at j == 0. Each batch then holds the previous branch's accounts 1-99 plus the
                // current branch's account 0, and the last 99 rows go out with the executeBatch
                // after the loop.
                if ((i*BRANCH_ENTRIES*sizeFactor+j) % BATCH_SIZE == 0) {
                    stmt.executeBatch();
                    stmt.clearBatch();
                }
            }
        }
        stmt.executeBatch();
        if (scaleFactor != -1) {
            for (int tabNo = 0; tabNo < MAX_SCALE_FACTOR; tabNo++) {
                stdOut("Filling table ACCOUNT_"+tabNo+" with " + NO_OF_ACCOUNTS*sizeFactor + " entries ...");
                filler = getFiller(ACCOUNT_FILLER_SIZE);
                accountPerBranch = NO_OF_ACCOUNTS/BRANCH_ENTRIES;
                stmt.close();
                stmt = testDBConnection.prepareStatement("INSERT INTO account_"+tabNo+" VALUES (?,0,?)");
                for (int i=0; i<BRANCH_ENTRIES*sizeFactor; i++) {
                    for (int j=0; j<accountPerBranch; j++) {
                        long accountKey = i*accountPerBranch*10000L+j;
                        stmt.setLong(1,accountKey);
                        stmt.setString(2, filler);
                        stmt.addBatch();
                        if ((i*BRANCH_ENTRIES*sizeFactor+j) % BATCH_SIZE == 0) {
                            stmt.executeBatch();
                            stmt.clearBatch();
                        }
                    }
                }
                stmt.executeBatch();
            }
        }
        stmt.close();
    }

    /**
     * Fills History.
     * @param testDBConnection testDBConnection
     * @param scaleFactor scaleFactor
     * @throws SQLException testcaseFailed
     */
    private void fillTableHistory(Connection testDBConnection, int scaleFactor) throws SQLException {
        //fills history
        stdOut("Filling table HISTORY with " + HISTORY_ENTRIES*sizeFactor + " entries ...");
        String filler = getFiller(HISTORY_FILLER_SIZE);
        // All history rows are identical: account key '9999999999', amount 0, branch '999', teller
        // '9999', with only the filler bound. The literal widths 10, 3 and 4 match the history
        // columns at sizeFactor 1.
        PreparedStatement stmt = testDBConnection.prepareStatement("INSERT INTO history VALUES (\'9999999999\',0,'999','9999',?)");
        for (int id=0; id<HISTORY_ENTRIES*sizeFactor; id++) {
            stmt.setString(1, filler);
            stmt.addBatch();
            // Batched like branch: the 10000 rows flush at multiples of 100, and the remainder is
            // sent after the loop.
            if (id % BATCH_SIZE == 0) {
                stmt.executeBatch();
                stmt.clearBatch();
            }
        }
        stmt.executeBatch();
        if (scaleFactor != -1) {
            for (int tabNo = 0; tabNo < MAX_SCALE_FACTOR; tabNo++) {
                stdOut("Filling table HISTORY_"+tabNo+" with " + HISTORY_ENTRIES*sizeFactor + " entries ...");
                stmt.close();
                stmt = testDBConnection.prepareStatement("INSERT INTO history_"+tabNo+" VALUES (\'9999999999\',0,'999','9999',?)");
                for (int id=0;id< HISTORY_ENTRIES*sizeFactor;id++) {
                    stmt.setString(1, filler);
                    stmt.addBatch();
                    if (id % BATCH_SIZE == 0) {
                        stmt.executeBatch();
                        stmt.clearBatch();
                    }
                }
                stmt.executeBatch();
            }
        }
        stmt.close();
    }

    /**
     * Returns for each table entry filler with 'fillerSize' characters
     * @param fillerSize fillerSize
     * @return String filler
     */
    private String getFiller(int fillerSize) {
        // Builds a string of fillerSize 'x' characters. A size of zero or less yields an empty
        // string because the loop never runs.
        StringBuffer result = new StringBuffer("");
        for (int i=0; i<fillerSize; i++) {
            result.append('x');
        }
        return result.toString();
    }

    /**
     * Puts test tables in cache by doing a table scan.
     */
    public void putTestTablesInCache(TestEnv testEnv, Connection testDBConn) throws Tp2Exception{
        Statement stmt = null;
        try {

            // A single Statement runs all the scans. Each ResultSet is advanced once and closed
            // before the next query reuses the statement, and the count value itself is never
            // read.
            stmt = testDBConn.createStatement();
            ResultSet RS;
            RS = stmt.executeQuery("SELECT COUNT(*) FROM account");
            RS.next();
            RS.close();

            RS = stmt.executeQuery("SELECT COUNT(*) FROM branch");
            RS.next();
            RS.close();

            RS = stmt.executeQuery("SELECT COUNT(*) FROM teller");
            RS.next();
            RS.close();

            RS = stmt.executeQuery("SELECT COUNT(*) FROM history");
            RS.next();
            RS.close();

            //tables for higher scale factor
            for (int tabNo = 0; tabNo < MAX_SCALE_FACTOR; tabNo++) {
                RS = stmt.executeQuery("SELECT COUNT(*) FROM account_" + tabNo);
                RS.next();
                RS.close();

                RS = stmt.executeQuery("SELECT COUNT(*) FROM branch_" + tabNo);
                RS.next();
                RS.close();

                RS = stmt.executeQuery("SELECT COUNT(*) FROM teller_" + tabNo);
                RS.next();
                RS.close();

                RS = stmt.executeQuery("SELECT COUNT(*) FROM history_" + tabNo);
                RS.next();
                RS.close();
            }

            // The commit runs only if every scan succeeded; a failure on any table skips it and
            // aborts the case.
            testDBConn.commit();
        } catch (SQLException e) {
            throw new Tp2Exception("Cannot put test tables in cache", Tp2Exception.ABORT_CASE, e);
        } finally {
            // Closing in finally releases the statement on both paths. A close failure is
            // swallowed so that it cannot replace the exception thrown from the catch block.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Returns the account and history key width from the most recent createTestTables in this JVM,
     * or 0 if it has not run; the width is 10 at sizeFactor 1.
     */
    public static long getAccountKeySize() {
        return accountKeySize;
    }

    /**
     * Returns the branch key width from the latest table creation, or 0 if none ran; the width is
     * 4 at sizeFactor 1.
     */
    public static long getBranchKeySize() {
        return branchKeySize;
    }

    /**
     * Returns the teller key width from the latest table creation, or 0 if none ran; the width is
     * 5 at sizeFactor 1.
     */
    public static long getTellerKeySize() {
        return tellerKeySize;
    }
}
