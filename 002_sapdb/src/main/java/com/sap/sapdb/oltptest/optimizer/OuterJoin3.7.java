package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs test group 14, a set of outer-join queries over four small keyed tables. Each query lists
 * the same tables in a different order inside "< >", and both the returned rows and the reported
 * strategy are checked.
 */
public class OuterJoin3 extends TestCase {
    /**
     * When true, every block guarded by !isOldRelease is skipped, including the counter increments
     * inside them. The "14/N" labels match the veri_14_NN and expl_14_NN suffixes only when this
     * is false.
     */
    private boolean isOldRelease = false;

    /**
     * Setup comes first and aborts the whole group by throwing. After that, each query has its own
     * try/catch/finally with a fresh statement. Its exception goes to handleExceptions instead of
     * being rethrown like the setup errors.
     */
    private void runTestGroup14(Connection pConnection) throws TestCaseException {
        TestStatement stmt2 = null;
        String sql = null;
        VerificationDataComplete veriComplete = new VerificationDataComplete();
        // Prefix for the labels that checkQuery, checkStrategy and addMessage report under. The
        // final label is TG + counter, for example "14/7".
        String TG = "14/";
        // Advanced once per query slot, even for slots that have no query, so that N in "14/N"
        // equals the NN of the veri_14_NN and expl_14_NN used in that block. Slots 2, 5 and 19 are
        // only counted, never run.
        int counter = 0;
        try {
            // The setup statement is only closed in the finally below. The query blocks assign a
            // new TestStatement to this same variable.
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            stmt2.executeUpdate("Create table T141 ( K1 fixed(4) key, A1 char(2) )");
            stmt2.executeUpdate("Create table T142 ( K1 fixed(4) key, A2 char(2) )");
            stmt2.executeUpdate("Create table T143 ( K1 fixed(4) key, A3 char(2) )");
            stmt2.executeUpdate("Create table T144 ( K1 fixed(4) key, A4 char(2) )");

            // Each CREATE is confirmed through the TABLES catalog. A zero result count stops setup
            // before any rows are inserted.
            stmt2.executeQuery("Select tablename from TABLES where tablename='T141'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T141 not found");
            }
            stmt2.executeQuery("Select tablename from TABLES where tablename='T142'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T142 not found");
            }
            stmt2.executeQuery("Select tablename from TABLES where tablename='T143'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T143 not found");
            }
            stmt2.executeQuery("Select tablename from TABLES where tablename='T144'");
            if (stmt2.getResultCounter() == 0) {
                throw new TestCaseException("Table T144 not found");
            }

            // Key layout: T141 holds 1..5, T142 holds 1,3,4, T143 holds 2,4,5 and T144 holds
            // 1,2,3. Every T141 key is matched by some, but not all, of the other tables. Key 4 is
            // in T142 and T143 but not in T144.
            sql = "Insert into T141 values (1, 'A')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (2, 'B')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (3, 'C')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (4, 'D')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T141 values (5, 'E')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T141";
            stmt2.executeQuery(sql);
            // The expected rows for each fill are given as one string. If a fill check fails,
            // setup throws, because the join results below depend on this exact data.
            veriComplete.add("(1, 'A') (2, 'B') (3, 'C') (4, 'D') (5, 'E')");
            if (!checkQuery(stmt2, veriComplete, "Fill T141")) {
                throw new TestCaseException("Error in filling table T141");
            }
            // Cleared after each fill so the next table's expectation does not include the
            // previous rows.
            veriComplete.clear();

            sql = "Insert into T142 values (1, 'F')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T142 values (3, 'G')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T142 values (4, 'H')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T142";
            stmt2.executeQuery(sql);
            veriComplete.add("(1, 'F') (3, 'G') (4, 'H')");
            if (!checkQuery(stmt2, veriComplete, "Fill T142")) {
                throw new TestCaseException("Error in filling table T142");
            }
            veriComplete.clear();

            sql = "Insert into T143 values (5, 'I')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T143 values (2, 'J')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T143 values (4, 'K')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T143";
            stmt2.executeQuery(sql);
            // This expectation lists T143 in insert order (5, 2, 4), not in key order.
            veriComplete.add("(5, 'I') (2, 'J') (4, 'K')");
            if (!checkQuery(stmt2, veriComplete, "Fill T143")) {
                throw new TestCaseException("Error in filling table T143");
            }
            veriComplete.clear();

            sql = "Insert into T144 values (1, 'L')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T144 values (2, 'M')";
            stmt2.executeUpdate(sql);
            sql = "Insert into T144 values (3, 'N')";
            stmt2.executeUpdate(sql);
            sql = "Select * from T144";
            stmt2.executeQuery(sql);
            veriComplete.add("(1, 'L') (2, 'M') (3, 'N')");
            if (!checkQuery(stmt2, veriComplete, "Fill T144")) {
                throw new TestCaseException("Error in filling table T144");
            }
            veriComplete.clear();

        } catch (Exception e) {
            // Any setup failure, including an SQLException, ends the group as a TestCaseException
            // that carries only the message.
            throw new TestCaseException(e.getMessage());
        } finally {
            // Runs whether setup finished or threw, so the setup statement is closed in both
            // cases.
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
            // Leaves veriComplete empty for the first query block. Each veri_14_NN call is handed
            // this same object.
            veriComplete.clear();
        }

        // three-table outer joins, with the tables listed in different orders
        if (!isOldRelease) {
            try {
                // Three-table form: T143 is outer-joined both from T141 and from T142. This slot
                // lists the tables in the order T141, T142, T143.
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T141, T142, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";

                // Slot 1. In this block the SQL is built before the counter moves, which has no
                // effect on the label.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt2.executeQuery(sql);
                // The boolean from checkQuery is not acted on here, unlike in the fill checks. A
                // mismatch does not stop the remaining queries.
                checkQuery(stmt2, veri_14_01(veriComplete), TG + counter);
                // The strategy is checked against the expectation for this particular FROM order.
                // Each order has its own expl_14_NN.
                checkStrategy(stmt2, expl_14_01(), TG + counter);

            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                // Cleared in finally so the next veri_14_NN starts from an empty object even if
                // this query threw.
                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
            // Only counts slot 2, so the next block is labelled 14/3 to match veri_14_03 and
            // expl_14_03.
            counter++;

        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Same predicates as slot 1, with T142 listed first.
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T142, T141, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_03(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_03(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T142, T143, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_04(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_04(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        // Only counts slot 5, so the following block is labelled 14/6 to match veri_14_06 and
        // expl_14_06.
        counter++;

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3 FROM < T143, T142, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T142.K1=T143.K1 (+)";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_06(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_06(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        // four-table joins, with the tables listed in different orders
        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Four-table form. T142 and T143 carry (+), but the T144 predicate has none. The slots
            // from 7 to 30 differ only in the order inside "< >".
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T142, T143, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_07(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_07(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T142, T144, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_08(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_08(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T143, T142, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_09(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_09(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T143, T144, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_10(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_10(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T144, T142, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_11(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_11(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T141, T144, T143, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_12(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_12(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T141, T143, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_13(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_13(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The trailing space at the end of this SQL string is the only textual difference from
            // the other four-table predicates.
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T141, T144, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1 ";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_14(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_14(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T143, T141, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_15(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_15(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        if (!isOldRelease) {
            try {
                // Slot 16, run only when isOldRelease is false.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T143, T144, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                // only the row count is checked here
                if (stmt2.getResultCounter() != 5) {
                    // The mismatch is reported through addMessage with severity 'E' rather than
                    // thrown, so the strategy check below still runs.
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_16(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T144, T141, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_17(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_17(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                // Slot 18 uses the same count-only check as slot 16, with no veri_14_18.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T142, T144, T143, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";

                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_18(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
            // Only counts slot 19, so the next block is labelled 14/20 to match expl_14_20. This
            // increment sits inside the guard.
            counter++;
        }
        if (!isOldRelease) {
            try {
                // Slot 20 is also count-only, with an expected count of 5.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T142, T144, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_20(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T141, T142, T144 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_21(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_21(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        try {
            counter++;
            stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T141, T144, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
            stmt2.executeQuery(sql);
            checkQuery(stmt2, veri_14_22(veriComplete), TG + counter);
            checkStrategy(stmt2, expl_14_22(), TG + counter);
        } catch (Exception e) {
            handleExceptions(e);
        } finally {

            veriComplete.clear();
            try {
                stmt2.close();
            } catch (SQLException e) {
            }
        }

        if (!isOldRelease) {
            try {
                // Slot 23 is count-only, as are slots 25 and 27 further down.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T144, T142, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";

                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_23(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                // Slots 23 to 30 each have their own !isOldRelease guard, so all of them are
                // skipped together when it is true.
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T143, T144, T141, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_24(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_24(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T142, T143, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_25(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T142, T141, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_26(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_26(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T143, T142, T141 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                if (stmt2.getResultCounter() != 5) {
                    addMessage(TG + counter, 'E', "Different number of rows: " + stmt2.getResultCounter() + "(0)");
                }
                checkStrategy(stmt2, expl_14_27(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T143, T141, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_28(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_28(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
        if (!isOldRelease) {
            try {
                // Here the SQL is assigned before counter++ and before the statement is created.
                // The order does not change the label, because nothing reads counter in between.
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T141, T142, T143 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_29(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_29(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }

        if (!isOldRelease) {
            try {
                counter++;
                stmt2 = new TestStatement(this, pConnection, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                sql = "SELECT T141.K1, T141.A1, T142.A2, T143.A3, T144.A4 FROM < T144, T141, T143, T142 > " + "WHERE T141.K1=T142.K1 (+) " + "AND T141.K1=T143.K1 (+) " + "AND T141.K1=T144.K1";
                stmt2.executeQuery(sql);
                checkQuery(stmt2, veri_14_30(veriComplete), TG + counter);
                checkStrategy(stmt2, expl_14_30(), TG + counter);
            } catch (Exception e) {
                handleExceptions(e);
            } finally {

                veriComplete.clear();
                try {
                    stmt2.close();
                } catch (SQLException e) {
                }
            }
        }
    }

}
