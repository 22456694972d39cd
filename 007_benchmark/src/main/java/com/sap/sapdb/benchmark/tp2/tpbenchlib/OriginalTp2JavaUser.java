/*
 * Emulates one TP2 user. Each transaction draws pseudo-random branch, teller and account keys,
 * adds 1 to an account, teller and branch row, reads the account back, writes a history row and
 * commits. The constructor builds only what the access type needs: prepared statements for native
 * JDBC, editable SQL text with one plain Statement for socket JDBC, or a single stored-procedure
 * call. Every execute method first calls randomSuccessor, which advances generator state kept in
 * fields, and then uses its keys.
 */
package com.sap.sapdb.benchmark.tp2.tpbenchlib;

import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.JavaUser;
import com.sap.sapdb.benchmark.tp2.test.TestEnv;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * OriginalTp2JavaUser emulates a TP2 user within a TP2 test.
 */
public class OriginalTp2JavaUser extends JavaUser {

  protected static final String HISTORY_FILLER = "xxxxxxxxxxxxxxxxxxxxxxxxxx";

  /**
   * Amount per transaction. It is concatenated as a literal into every UPDATE and INSERT text and
   * passed as the amount argument to the procedures, so it must stay a valid numeric literal.
   */
  protected static final String ACCOUNT_ADD = "1";

  // statements and SQL code:
  private PreparedStatement updateAccount = null;
  private PreparedStatement selectAccount = null;
  private PreparedStatement insertHistory = null;
  private PreparedStatement updateTeller = null;
  private PreparedStatement updateBranch = null;
  /**
   * Socket-mode templates whose X placeholders formatKey overwrites in place on each transaction.
   * The buffers are reused, so every placeholder must be fully rewritten each time.
   */
  private StringBuffer updateAccountSQL = null;
  private StringBuffer selectAccountSQL = null;
  private StringBuffer insertHistorySQL = null;
  private StringBuffer updateTellerSQL = null;
  private StringBuffer updateBranchSQL = null;
  private StringBuffer insertResultsSQL = null; // no prepared statement needed for insertResults !!

  private Statement stmtSQL = null;
  private CallableStatement stmtPlDBProc = null;
  private CallableStatement stmtCppDBProc = null;

  // variables for running the transaction:
  private int branchKey;
  private int branchKeySave;
  private int branchDecision;
  private int accountBranch;
  private int tellerKey;
  private String accountKeyStr;
  /**
   * Generator states carried across randomSuccessor calls. They are instance fields with fixed
   * starting values, so every user instance walks the same key sequence.
   */
  private int branchRandom = 654321;
  private long accountRandom = 55;
  private long accountModulo = 100;

  private boolean abort = false;

  /**
   * Statements are chosen by the transaction implementation. STATEMENT accepts only JDBC_NATIVE or
   * JDBC_SOCKET, and other implementation codes prepare nothing. An SQLException becomes a
   * test-aborting Tp2Exception.
   */
  public OriginalTp2JavaUser(int userId, TestEnv testEnv) throws Tp2Exception {
    super(userId, testEnv);

    try {
      AccessType at = getTestEnv().getAccessType();

      if (at.getTransacImpl() == AccessType.STATEMENT) {

        if (at.getInterface() == AccessType.JDBC_NATIVE) {
          // prepared statement for update account:
          updateAccount = connection.prepareStatement("UPDATE bench.account SET " + " account_value=account_value+" + ACCOUNT_ADD + " WHERE account_key = ?");

          // prepared statement for select into:
          selectAccount = connection.prepareStatement("SELECT account_value FROM bench.account WHERE account_key=?");

          // prepared statement for insert history:
          insertHistory = connection.prepareStatement("INSERT INTO bench.history VALUES (?," + ACCOUNT_ADD + ",?,?,?)");

          // prepared statement for update teller:
          updateTeller = connection.prepareStatement("UPDATE bench.teller SET " + " teller_value=teller_value+" + ACCOUNT_ADD + " WHERE teller_key = ?");

          // prepared statement for updateBranch:
          updateBranch = connection.prepareStatement("UPDATE bench.branch SET " + " branch_value=branch_value+" + ACCOUNT_ADD + " WHERE branch_key=?");
        }
        else if (at.getInterface() == AccessType.JDBC_SOCKET) {
          // Placeholders are filled by character position, so the X runs must keep their lengths:
          // 10 for account, 3 for branch and 4 for teller.
          stmtSQL = connection.createStatement();
          // updateAccount statement
          updateAccountSQL = new StringBuffer("UPDATE bench.account SET account_value=account_value+" + ACCOUNT_ADD + " WHERE account_key = 'XXXXXXXXXX'");
          // select statement
          selectAccountSQL = new StringBuffer("SELECT account_value FROM bench.account WHERE account_key='XXXXXXXXXX'");

          // insert history statement
          insertHistorySQL = new StringBuffer("INSERT INTO bench.history VALUES ('XXXXXXXXXX'," + ACCOUNT_ADD + ",'XXX'," + "'XXXX',"
              + ""
              + "'xxxxxxxxxxxxxxxxxxxxxxxxxx')");

          // updateTeller statement
          updateTellerSQL = new StringBuffer("UPDATE bench.teller SET teller_value=teller_value+" + ACCOUNT_ADD + " WHERE teller_key = 'XXXX'");
          // updateBranch statement
          updateBranchSQL = new StringBuffer("UPDATE bench.branch SET branch_value=branch_value+" + ACCOUNT_ADD + " WHERE branch_key='XXX'");
        }
        else {
          // not implemented
          throw new Tp2Exception("Cannot initialize OriginalTp2JavaUser[" + getId() + "]:" + " AccessType '" + at.getCodeStr() + "' is not compatible.", Tp2Exception.ABORT_TEST);
        } // else
      } // if
      else if (at.getTransacImpl() == AccessType.PL_DBPROC) {

        // Parameters are account key, amount, branch key, teller key, filler and an INTEGER return
        // code that is read back afterwards.
        stmtPlDBProc = connection.prepareCall("CALL tp2_transac(?,?,?,?,?,?)");
      } // if
      else if (at.getTransacImpl() == AccessType.CPP_DBPROC) {

        stmtCppDBProc = connection.prepareCall("CALL tp2_transac_cpp(?,?,?,?,?,?)");
      } // if

    }
    catch (SQLException sqlExc) {
      throw new Tp2Exception("Cannont initialize OriginalTp2JavaUser[" + getId() + "]", Tp2Exception.ABORT_TEST, sqlExc);
    }
  }

  /**
   * Writes keyVal as exactly length digits starting at begin, zero-padded on the left; digits
   * above the width are dropped. For 123 with length 4 it writes 0123. buf must hold at least
   * begin+length characters.
   */
  protected void formatKey(StringBuffer buf, long keyVal, int begin, int length) {
    buf.setCharAt(begin + length - 1, Character.forDigit((int) (keyVal % 10), 10));
    // Position i gets the digit at place 10^(length-1-i) by floating-point modulo and division,
    // which the int cast truncates. For 123 at i=1 this is (123 % 1000)/100 = 1.23, giving 1.
    for (int i = length - 2; i >= 0; i--)
      buf.setCharAt(begin + i, Character.forDigit(
          (int) ((keyVal % Math.pow(10, (length - i)) / Math.pow(10, (length - i - 1)))), 10));
  }

  /**
   * An SQLException from any of the five statements propagates before the commit is reached.
   */
  protected void executeTransaction() throws SQLException {
    randomSuccessor();
    if (getTestEnv().getAccessType().getInterface() == AccessType.JDBC_NATIVE) {

      // execute insert history and updates:
      updateAccount.setString(1, accountKeyStr);
      updateAccount.executeUpdate();
      selectAccount.setString(1, accountKeyStr);
      selectAccount.executeQuery();
      insertHistory.setString(1, accountKeyStr);
      insertHistory.setString(2, Integer.toString(branchKey));
      insertHistory.setString(3, Integer.toString(tellerKey));
      insertHistory.setString(4, HISTORY_FILLER);
      insertHistory.executeUpdate();
      updateBranch.setString(1, Integer.toString(branchKey));
      updateBranch.executeUpdate();
      updateTeller.setString(1, Integer.toString(tellerKey));
      updateTeller.executeUpdate();
    }
    else if (getTestEnv().getAccessType().getInterface() == AccessType.JDBC_SOCKET) {
      // substitute account, branch and teller keys in SQL-Codes:
      formatKey(updateAccountSQL, Long.parseLong(accountKeyStr), 76, 10);
      // Each offset points at the first placeholder character in its template, so changing the
      // constructor's SQL text means recomputing the offsets. The account key is parsed because
      // formatKey takes a number.
      formatKey(selectAccountSQL, Long.parseLong(accountKeyStr), 59, 10);
      formatKey(insertHistorySQL, Long.parseLong(accountKeyStr), 35, 10);
      formatKey(insertHistorySQL, branchKey, 50, 3);
      formatKey(insertHistorySQL, tellerKey, 56, 4);
      formatKey(updateBranchSQL, branchKey, 70, 3);
      formatKey(updateTellerSQL, tellerKey, 72, 4);

      // execute SQL-code for insert history and updates:
      stmtSQL.executeUpdate(updateAccountSQL.toString());
      stmtSQL.executeQuery(selectAccountSQL.toString());
      stmtSQL.executeUpdate(insertHistorySQL.toString());
      stmtSQL.executeUpdate(updateTellerSQL.toString());
      stmtSQL.executeUpdate(updateBranchSQL.toString());
    }

    // commit:
    connection.commit();
  }

  /**
   * The commit runs before the return code is read, so a nonzero code raises an SQLException after
   * the work is already committed.
   */
  protected void executeTransactionPlDBProc() throws SQLException {
    int rc = 0;

    randomSuccessor();

    stmtPlDBProc.setString(1, accountKeyStr);
    stmtPlDBProc.setString(2, ACCOUNT_ADD);
    stmtPlDBProc.setString(3, Long.toString(branchKey));
    stmtPlDBProc.setString(4, Long.toString(tellerKey));
    stmtPlDBProc.setString(5, HISTORY_FILLER);
    stmtPlDBProc.registerOutParameter(6, Types.INTEGER);
    stmtPlDBProc.execute();

    // commit:
    connection.commit();
    rc = stmtPlDBProc.getInt(6);
    if (rc != 0) {
      throw new SQLException("Return code of DBProc was " + rc);
    }
  }

  /**
   * Same sequence as executeTransactionPlDBProc, but through tp2_transac_cpp.
   */
  protected void executeTransactionCppDBProc() throws SQLException {
    int rc = 0;

    randomSuccessor();

    stmtCppDBProc.setString(1, accountKeyStr);
    stmtCppDBProc.setString(2, ACCOUNT_ADD);
    stmtCppDBProc.setString(3, Long.toString(branchKey));
    stmtCppDBProc.setString(4, Long.toString(tellerKey));
    stmtCppDBProc.setString(5, HISTORY_FILLER);
    stmtCppDBProc.registerOutParameter(6, Types.INTEGER);
    stmtCppDBProc.execute();

    // commit:
    connection.commit();
    rc = stmtCppDBProc.getInt(6);
    if (rc != 0) {
      throw new SQLException("Return code of DBProc was " + rc);
    }
  }

  /**
   * Advances two x*421+683 generators and derives the keys. From the start state, branchRandom
   * becomes 275469824, giving branchKey 824, tellerKey 9824 and branchDecision 46. accountRandom
   * becomes 23838, reduced to 38, and the account key is 824000038.
   */
  protected void randomSuccessor() {
    // Compute TELLER-KEY
    branchRandom = branchRandom * 421 + 683;
    branchKey = branchRandom % 1000;
    // Adds the thousands digit of branchRandom, so 275469824 gives 824 + 9*1000 = 9824.
    tellerKey = branchKey + ((branchRandom % 10000 / 1000) * 1000);

    // Compute HISTORY key: AB000kkkkk
    // AB = a portion of branch_key
    // kkkkk = 5-digit increasing sequential number
    branchDecision = (branchRandom % 1000000) / 10000;
    // Keeping six digits holds the next step within int range, since 999999*421+683 is still below
    // the int limit.
    branchRandom = branchRandom % 1000000;
    accountRandom = accountRandom * 421 + 683;
    int divres = (int) (accountRandom / accountModulo);
    accountRandom = accountRandom - (divres * accountModulo);

    // Decision values 0..84, which is 85 of the 100 possible, use the current branch. Otherwise
    // the account uses the branch saved by the previous such case, and the current branch is
    // saved.
    if (branchDecision < 85) {

      // "IF RANDOM-BRANCH < 850000"
      accountBranch = branchKey;
    }
    else {
      accountBranch = branchKeySave;
      branchKeySave = branchKey;
    }
    // branchKeySave starts at 0, so the first fallback case or a zero branch gives a bare account
    // number.
    if (accountBranch == 0) {
      accountKeyStr = Long.toString(accountRandom);
    }
    else {
      // Makes the concatenation read as branch followed by five digits: 38 gives 8240000 + "38",
      // and 7 gives 82400000 + "7", which is 824000007.
      long accountKey = accountBranch
          * (accountRandom >= 10
          ? 10000L
          : 100000L);
      accountKeyStr = Long.toString(accountKey) + Long.toString(accountRandom);
    }
  }

  public void runUser(int scaleFactor) {
  }

  /**
   * Each field is nulled after closing, so a repeated call skips it.
   */
  protected void closeSQL() throws SQLException {
    if (stmtSQL != null) {
      stmtSQL.close();
      stmtSQL = null;
    }

    if (stmtPlDBProc != null) {
      stmtPlDBProc.close();
      stmtPlDBProc = null;
    }

    if (stmtCppDBProc != null) {
      stmtCppDBProc.close();
      stmtCppDBProc = null;
    }

    if (updateAccount != null) {
      updateAccount.close();
      updateAccount = null;
    }

    if (selectAccount != null) {
      selectAccount.close();
      selectAccount = null;
    }

    if (insertHistory != null) {
      insertHistory.close();
      insertHistory = null;
    }

    if (updateTeller != null) {
      updateTeller.close();
      updateTeller = null;
    }

    if (updateBranch != null) {
      updateBranch.close();
      updateBranch = null;
    }
  }

}
