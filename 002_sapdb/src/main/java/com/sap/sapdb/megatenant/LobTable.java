package com.sap.sapdb.megatenant;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Random;

/**
 * This is a table that implements large object columns.
 */
public class LobTable extends Relation {
    /**
     * The size, in rows, is somewhat arbitrary.
     * More rows will make the time used larger.
     * Less rows will make it more likely that a test
     * missed an error.
     */
    int rows = 500;

    /**
     * The model data has different runs of modification:
     * <ul>
     *   <li>initial load</li>
     *   <li>first update run</li>
     *   <li>second update run</li>
     * </ul>
     */
    static final int initialRun_C = 0;
    static final int updateRun_C = 1;
    static final int updateRun2_C = 2;

    /**
     * A fixed seed makes every RowGenerator yield the same sequence, so compare can regenerate the
     * expected data instead of storing it.
     */
    static final int randomSeed_C = 1000;

    /**
     * Constructor.
     *
     * The row counts are the same in all tables -
     * because we want to allow another table to check that they work alike.
     *
     * @param tablename_init the name of the table
     */
    public LobTable(String tablename_init) {
        super(tablename_init);
    }

    /**
     * initialize a table
     * <p>
     *   id * integer                 -- 100% unique
     *   runno * integer              -- run number (0=initial 1=firstupdate 2=secondupdate)
     *   loblen integer               -- < 64k
     *   lobval long                  -- whatever length
     * </p>
     */
    void init (Connection session) throws SQLException {
        Statement stmt = session.createStatement();

        // initialize to make it work with multiple executions.
        try {
            stmt.executeUpdate ("drop table " + name);
        } catch (SQLException sqlExc) {
            // ignore result if it did not exist.
        }

        // create the table
        stmt.executeUpdate (
            "create table " + name + " (" +
            "ID       integer key," +
            "RUNNO    integer key," +
            "LOBLEN   integer," +
            "LOBVAL   long)");
        stmt.close();

        // Run 0 inserts all 500 rows with RUNNO 0. The key is (ID, RUNNO), so a later insert with
        // a higher run number adds a second row for the same ID.
        updateTable (session, initialRun_C, (AbstractSharedRepositoryCase) null);
    }

    void showActual (Connection session) throws SQLException {
        // no action required
    }

    /**
     * @return the table name
     */
    String displayName() {
        return "LobTable " + name;
    }

    // ==========================================================================
    // Manipulate
    // ==========================================================================
    void drop (Connection session) throws SQLException {
        Util.sql (session, "DROP TABLE " + name, -4004); // -4004: ignore "not found" error
    }

    /**
     * LOB tables don't support the simpleCompare method.
     * The compare(..) method must be used instead (see below).
     *
     * @return null - compare is not possible.
     */
    String simpleCompare (Connection session) throws SQLException {
        return null;
    }

    // ==========================================================================
    // Manipulation
    // ==========================================================================
    /**
     * Performs a sequence of updates on the table.
     * Each run does a different set of updates.
     * For each update run, there are three groups of data
     * in a table:
     *
     * <ul>
     *   <li>Rows to be inserted. These are rows where no row exists yet.</li>
     *   <li>Rows that exist and are changed. An update is performed.</li>
     *   <li>Rows that exist and are deleted.</li>
     * </ul>
     *
     * To make sure that something happens, all three cases occur every
     * 30 rows.
     * 
     * @param session the current connection
     * @param runNo the run number - it determines what to update,
     *  and the values generated.
     * @param testCase the test case used for error reporting.
     */
    boolean updateTable (Connection session,
                         int runNo,
                         AbstractSharedRepositoryCase testCase)
            throws SQLException {
        // use prepared statements for better error reporting.
        PreparedStatement insert = session.prepareStatement (
                "insert into " + name + " (ID, RUNNO, LOBLEN, LOBVAL) " +
                "values (?, ?, ?, ?)");
        PreparedStatement update = session.prepareStatement (
                "update " + name + " set RUNNO = ?, LOBLEN = ?, LOBVAL = ? where ID = ? and RUNNO = ?");
        PreparedStatement delete = session.prepareStatement (
                "delete from " + name + " where ID = ? and RUNNO = ?");

        // Each generated row is {opcode, ID, RUNNO, LOBLEN, LOBVAL}; rows with opcode 'i' are
        // written only in run 0.
        Iterator rows = new RowGenerator(this.rows, runNo);
        try {
        while (rows.hasNext()) {
            Object row [] = (Object []) rows.next();

            Object id = row[1];
            Object run = row[2];
            Object loblength = row[3];
            Object lob = row[4];
            char opcode = ((String) row[0]).charAt(0);
            switch (opcode) {
                case 'I' :
                case 'i' :
                    // unaltered rows are only inserted in the initial run
                    if (opcode == 'i' && runNo != initialRun_C) continue;
                    insert.setObject (1, id);  // ID
                    insert.setObject (2, run);
                    insert.setObject (3, loblength);
                    insert.setObject (4, lob);
                    try {
                        insert.execute();
                    } catch (SQLException insExc) {
                        testCase.logError ("insert ID = " + id + " RUNNO = " + run, insExc.toString());
                        // The first failing statement ends the run with false; earlier changes
                        // stay uncommitted for the caller to commit or roll back.
                        return false;
                    }
                    break;

                case 'U' :
                    // The update matches on ID and the previous run's RUNNO, so it rewrites the
                    // row left by that run and moves it to this run's RUNNO.
                    update.setObject (1, run);
                    update.setObject (2, loblength);
                    update.setObject (3, lob);
                    update.setObject (4, id);
                    update.setObject (5, new Integer (runNo - 1));
                    try {
                        update.execute();
                    } catch (SQLException updExc) {
                        testCase.logError("update ID = " + id + " RUNNO = " + run, updExc.toString());
                        return false;
                    }
                    break;

                case 'D' :
                    delete.setObject (1, id);
                    // The delete always targets the row from the initial load (RUNNO 0), whatever
                    // run is active.
                    delete.setObject (2, new Integer(0));
                    try {
                        delete.execute();
                    } catch (SQLException delExc) {
                        testCase.logError("delete ID = " + id + " RUNNO = " + 0, delExc.toString());
                        return false;
                    }
                    break;

                default :
                    // An unknown opcode is logged and the loop goes on; it does not make the
                    // method return false.
                    testCase.logError ("updateTable","ERR: Invalid opcode: " + opcode);
            }
        }

        } finally {
            insert.close(); update.close(); delete.close();
        }

        // Completion and error reporting is up to the caller.
        return true;
    }

    /**
     * Compare a table with the model.
     * Everything must be exactly equal.
     * At first error, a message is returned and the comparison is stopped.
     * @return null if the tables are equal, or a message describing the diff otherwise.
     */
    String compare (Connection session, int runNo) throws SQLException {
        Statement stmt = session.createStatement();
        // Ordering by id, runno follows the generator's row order.
        ResultSet cursor = stmt.executeQuery("select id, runno, loblen, lobval from " + name + " order by id, runno");

        Iterator rows = new RowGenerator (this.rows, runNo);
        while (cursor.next()) {
            if (! rows.hasNext()) {
                cursor.close();
                stmt.close();
                return "ERR: model is out of data";
            }
            Object expected [] = (Object []) rows.next();
            Object actual [] = new Object [expected.length];
            // Index 0 of a generated row is the opcode, so generated indexes 1 to 4 line up with
            // JDBC columns 1 to 4 (id, runno, loblen, lobval).
            for (int i = 1; i < expected.length; i++) {
                actual [i] = cursor.getObject(i);
            }

            // compare values of all columns
            for (int i = 1; i < expected.length; i++) {
                if ( ! expected [i].equals (actual [i])) {
                    Object id = actual [1];
                    Object rno = actual [2];
                    cursor.close();
                    stmt.close();
                    return "DIFF: row (" + id + "," + rno + ") at " + i
                        + ": actual = " + actual [i] + " expected = " + expected [i];
                }
            }
        }

        cursor.close();
        stmt.close();
        if (rows.hasNext()) return "ERR: " + name + " is out of data";
        return null;
    }


    /**
     * Compare a table with another table.
     * Everything must be exactly equal.
     * At first error, a message is returned and the comparison is stopped.
     */
    String compareWithTable (Connection session, String tablename2) throws SQLException {
        Statement stmt1 = session.createStatement();
        ResultSet cursor1 = stmt1.executeQuery("select id, runno, loblen, lobval from " + name + " order by id, runno");
        Statement stmt2 = session.createStatement();
        // Both cursors use the same ordering, so rows are compared pairwise; a table that ends
        // first is reported as out of data.
        ResultSet cursor2 = stmt2.executeQuery("select id, runno, loblen, lobval from " + tablename2 + " order by id, runno");

        try {
            while (true) {
                boolean hasData1 = cursor1.next();
                boolean hasData2 = cursor2.next();
                if (! hasData1 && ! hasData2) break;

                // check data
                if (! hasData1) return "ERR: " + name + " is out of data";
                if (! hasData2) return "ERR: " + tablename2 + " is out of data";

                // make sure that things are alike
                Object id = "unknown";
                for (int i = 1; i <= 4; i++) { // 4 columns
                    Object actual = cursor1.getObject (i);
                    Object expected = cursor2.getObject (i);

                    if (i == 1) id = actual;
                    if (! actual.equals (expected)) return "DIFF: id: " + id + " actual: " + actual + " expected: " + expected;
                }
            }
            return null;
        } finally {
            cursor1.close();
            cursor2.close();
            stmt1.close();
            stmt2.close();
        }
    }

    public static class RowGenerator implements Iterator {
        /**
         * Starts at -1 so that the first next() produces row 0.
         */
        int rowIndex = -1;    // index within the table
        int rows;       // rows we are generating
        int runNo;      // run number
        Integer runNoObject;
        Random generator;

        public RowGenerator (int rows_init, int runNo_init) {
            rows = rows_init;
            runNo = runNo_init;
            runNoObject = new Integer (runNo);
            generator = new Random(randomSeed_C);
        }

        /**
         * @return true if the generator can produce another row.
         */
        public boolean hasNext() {
            for (int i = rowIndex + 1; i < rows; i++) {
                if (runNo == initialRun_C || i % 30 == 0 || i % 30 == 10
                        || (runNo == updateRun_C && i % 30 == 20)) return true;
            }
            return false;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * @return the next row.
         */
        public Object next() {
            int kb64 = 64 * 1024;

            int [] loblengthArray = new int [3];
            String opcode;
            boolean useValue;

            // produce rows until there is one that fits.
            // Note that this loop will not be infinite because
            // we do increase the rowIndex for every call.
            do {
                rowIndex ++;

                // read three values from the generator, so that
                // we don't waste them when we access the generator
                for (int i = 0; i < loblengthArray.length; i++) {
                    // Three draws per row index in every run, so row n always gets the same three
                    // lengths whatever the run, and run r takes draw r. Lengths are 0 to 65535.
                    loblengthArray [i] = generator.nextInt (kb64);
                }

                // determine the opcode for this row.
                // Note that we don't change anything in the first run (index 0)
                opcode = "i";
                if (runNo != initialRun_C) {
                    switch (rowIndex % 30) {
                        case 0  : opcode = "I"; break; // for insert
                        case 10 : opcode = "U";   break; // for update
                        case 20 : opcode = "D";   break; // for delete
                        default : opcode = "i";break; // for unaltered
                    }
                }

                // Generate rows in different cases:
                // In run number zero (index 0) we generate everything.
                // In run number one (index 1) we generate all opcodes other than 'unchanged'
                // In run number two we have updates (instead of inserts and updates - see below).
                useValue = false;
                switch (runNo) {
                    // Run 0 keeps every row with opcode 'i'.
                    case initialRun_C :
                        // everything is done in run 0
                        useValue = true;
                        break;
                    case updateRun_C :
                        // not opcode "i" - values are always selected.
                        if (! opcode.equals ("i")) useValue = true;
                        break;
                    case updateRun2_C :
                        if (opcode.equals ("I")) opcode = "U";
                        if (opcode.equals ("U")) useValue = true;
                        break;
                }

            } while (! useValue);

            // runNo must be 0, 1 or 2: both loblengthArray and fillers have exactly three entries.
            int loblength = loblengthArray [runNo];
            String lobval = genLob (loblength, runNo);
            return new Object [] {opcode, new Integer (rowIndex), runNoObject, new Integer (loblength), lobval};
        }

        /**
         * Generates a test string.
         */
        String genLob (int loblen, int runNo) {
            int chunkSizeC = 16;
            String fillers [] = {"abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "2BCDEFGHIJKLMNOPQRSTUVWXYZ"};
            // The filler differs per run, so an updated value differs even when its length is
            // unchanged; fillerSize is at most 15, well within the 26 filler characters.
            String filler = fillers [runNo];

            // use a string buffer and get ready for fast append.
            StringBuffer buf = new StringBuffer();

            // divide the length into chunks, and write them
            for (int pos = 0; pos < loblen;) {
                // create a chunk containing the position
                String posString = Integer.toString (pos);
                // Each 16-character chunk is a filler prefix followed by its own start offset.
                // Example, loblen 40: "abcdefghijklmno0", "abcdefghijklmn16", then "abcdefgh" cut
                // to the 8 remaining characters; loblen 0 gives an empty string.
                int fillerSize = chunkSizeC - posString.length();
                String chunk = filler.substring (0, fillerSize) + posString;

                // truncate the chunk for the last block
                if (loblen - pos < chunkSizeC) {
                    chunk = chunk.substring (0, loblen - pos);
                }

                // append the chunk
                buf.append (chunk);

                // prepare position for next iteration
                pos += chunk.length();
            }

            return buf.toString();
        }
    }

    public static void main (String [] args) throws SQLException, ClassNotFoundException  {
        Class.forName ("com.sap.dbtech.jdbc.DriverSapDB");
        Connection session = DriverManager.getConnection ("jdbc:sapdb:DB77", System.getProperty ("sdb.user", "TESTUSER"), System.getProperty ("sdb.pwd", "PASSWORD_PLACEHOLDER"));
        session.setAutoCommit (false);
        // Both tables are built from the same seed, so compareWithTable must return null after
        // init, after an update that is rolled back, and after the same update committed.
        String tablenames [] = {"LOBS_0", "LOBS_1"};
        LobTable [] tables = new LobTable [2];
        for (int i = 0; i < tablenames.length; i++) {
            tables [i] = new LobTable (tablenames [i]);
            tables [i].init (session);
            session.commit();
        }

        String compResult = tables [0].compareWithTable (session, tablenames [1]);
        if (compResult != null) {
            System.out.println (compResult);
            return;
        } else {
            System.out.println ("initial compare OK");
        }

        // do some updates
        for (int i = 0; i < tablenames.length; i++) {
            // The same update run on both tables is meant to keep them equal.
            tables [i].updateTable (session, updateRun_C, (AbstractSharedRepositoryCase) null);
        }

        // perform a rollback
        session.rollback();

        // see if the same result is obtained
        compResult = tables [0].compareWithTable (session, tablenames [1]);
        if (compResult != null) {
            System.out.println (compResult);
            return;
        } else {
            System.out.println ("compare after update and rollback OK");
        }

        // update run number 1 again
        for (int i = 0; i < tablenames.length; i++) {
            tables [i].updateTable (session, updateRun_C, (AbstractSharedRepositoryCase) null);
        }
        session.commit();

        // see if the same result is obtained
        compResult = tables [0].compareWithTable (session, tablenames [1]);
        if (compResult != null) {
            System.out.println (compResult);
            return;
        } else {
            System.out.println ("compare after update and commit OK");
        }
    }
}
