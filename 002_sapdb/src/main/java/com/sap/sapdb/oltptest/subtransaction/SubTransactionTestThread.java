/*
 * Runs one user's scripted sequence of subtransaction and savepoint commands against its own table
 * on a separate thread, and checks the database's final contents against a model it builds as it
 * goes. The thread connects, creates and commits the table, sets ready and waits on the shared
 * starter monitor until another thread notifies it. It then walks the statement list in order,
 * first predicting each command's expected error, then sending the SQL, then updating flags on the
 * statement objects (active, rolled back, deleted), and finally running the attached insert or
 * delete. After the last statement it commits and compares each insert's id block with the flags.
 * Failures are logged through the parent test and their SQL codes are collected for
 * getSqlReturnCodes.
 */
package com.sap.sapdb.oltptest.subtransaction;

import com.sap.sapdb.oltptest.subtransaction.statements.DataManipulationStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.DeleteDataStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.InsertDataStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.OpenSubTransactionInterface;
import com.sap.sapdb.oltptest.subtransaction.statements.ReleaseSavepointStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.RollbackToStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SavePointInterface;
import com.sap.sapdb.oltptest.subtransaction.statements.SavePointStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubTransactionStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransBeginStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransEndStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransRollbackStatement;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Test environment for the subtransactions
 * in this class a thread will be defined which 
 * executes the basic functions for subtransactions.
 *
 */
class SubTransactionTestThread extends Thread {
  /**
   * Set to true while holding the starter monitor just before waiting, and again in the finally
   * block, so it reads true both when the thread is parked and when it has ended.
   */
  private boolean ready;
  /**
   * Shared monitor; the thread parks in starter.wait() and only runs the sequence once another
   * thread notifies on this same object.
   */
  private Object starter;
  /**
   * SQL error codes gathered from unexpected errors, unhandled SQLExceptions and failed closes;
   * the list is handed out directly by getSqlReturnCodes.
   */
  private ArrayList sqlReturnCodes;
  /**
   * Supplies the connection, the table name, the rows per block, the expected error codes, the
   * savepoint limit and the message log.
   */
  private SubTransactionTest fatherTest;
  /**
   * Statement objects that are run in list order and also serve as the expected-result model,
   * since run() changes their error, active, rollback and deleted flags in place.
   */
  private ArrayList statements;
  /**
   * Only passed along to tag each logged message.
   */
  private int threadNumber;
  private int sequenceNumber;
  private String currentUserName;

  /**
   * Stores the arguments and starts with an empty list of return codes; no database work happens
   * until run().
   */
  public SubTransactionTestThread(Object starter, 
                                  SubTransactionTest fatherTest,
                                  ArrayList statements,
                                  int threadNumber,
                                  int sequenceNumber,
                                  String currentUserName) {
    this.starter = starter;
    this.fatherTest = fatherTest;
    this.statements = statements;
    this.threadNumber = threadNumber;
    this.sequenceNumber = sequenceNumber;
    this.currentUserName = currentUserName;
    sqlReturnCodes = new ArrayList();
  }

  public void run() {
    // Kept outside the try so the finally block can close them; they stay null if the connect
    // fails.
    Connection userConnection = null;
    TestStatement userStatement = null;
    // Once set, the model is no longer updated, deletes are no longer booked into it and the final
    // table check is skipped, while the SQL itself keeps running.
    boolean errorWhileCreatingTheoreticResult = false;
    // Number of distinct savepoint names created so far; checked against the parent's maximum to
    // predict the too-many-savepoints error.
    int savepointCount = 0;
    // Kept at -1 outside the statement loop so messages and errors not tied to a statement are
    // tagged -1.
    int currentStatementNo = -1;
    try {
      fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 2, 'I',new StringBuffer()
                            .append(currentUserName).append(" connect to db with auto-commit off").toString());
      userConnection = fatherTest.threadConnect(currentUserName);
      userStatement = new TestStatement(null, userConnection);

      fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 1, 'I', new StringBuffer()
                            .append("create table ")
                            .append(fatherTest.getTableName()).toString());
      // id is the primary key, so each statement's insert uses its own id block (statement number
      // times rows per block) to avoid clashes.
      userStatement.executeUpdate(new StringBuffer()
                                        .append("Create table ")
                                        .append(fatherTest.getTableName())
                                        .append(" (id integer  primary key , name char(20))").toString());

      fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 2, 'I', new StringBuffer()
                       .append(currentUserName).append(" commit").toString());
      // Commits the table creation before the sequence starts, so no later rollback in the
      // sequence can reach it.
      userConnection.commit();
      fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 2, 'I', new StringBuffer()
                                        .append("thread for user ")
                                        .append(currentUserName)
                                        .append(" is ready").toString());
      // ready is set while holding the starter monitor, and that monitor is given up only inside
      // wait(). A thread that synchronizes on starter, sees isReady() true and then notifies can
      // therefore be sure this thread is already waiting.
      synchronized (starter) {
        ready = true;
        try {
          starter.wait();
        } catch (InterruptedException e) {
          fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 0, 'E', "thread interrupted during waiting for start");
          // Returning here still runs the finally block, which closes the statement and connection
          // and sets ready.
          return;
        }
      }
      fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 1, 'I', new StringBuffer()
                                 .append("thread for user ")
                                 .append(currentUserName)
                                 .append(" start").toString());
      
      for (currentStatementNo = 0; currentStatementNo < statements.size(); currentStatementNo++) {
        // Checked once per statement, so an interrupt stops the sequence before the next command
        // is sent.
        if (isInterrupted()) {
          fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E', "thread interrupted");
          return;
        }
        SubTransactionStatement statement = (SubTransactionStatement) statements.get(currentStatementNo);
        // Errors are predicted only when none is preset, so an error code already on the statement
        // is kept as given.
        if (0 == statement.getError()) {
          //check if expected error with normal terminate is possible
          //invalid command for subtransaction is possible
          if (((statement instanceof SubtransEndStatement) ||
               (statement instanceof SubtransRollbackStatement)) &&
               ( -1 == lookForOpenSubTransaction(statements, currentStatementNo))
             ) {
              // Example: for [BEGIN, END, END], the first END deactivates the BEGIN at 0, so the
              // lookup for the END at 2 finds nothing and the no-open-transaction error is
              // expected.
              statement.setError(fatherTest.getNoOpenTransactionError());
          }
          //savepoint without name or too many savepoints
          if (statement instanceof SavePointStatement) {
            SavePointStatement s = (SavePointStatement) statement;
            // An empty name is checked first and wins over the savepoint limit.
            if (s.getName().equals("")) {
              statement.setError(fatherTest.getNoNameError());
            } else if (savepointCount >= fatherTest.getMaxNumberOfSavepoints()
                       && -1 == lookForSavepoint(statements, currentStatementNo, s.getName())) {
              //more than the allowed number of savepoints can be open
              statement.setError(fatherTest.getToManySavePointsError());
            }
          }
          //savepoint without name or unknown savepoint
          if ((statement instanceof RollbackToStatement) ||
              (statement instanceof ReleaseSavepointStatement)
             ) {
            // Both command types share the name check and the lookup through SavePointInterface; a
            // name is only known while its SAVEPOINT is still active.
            SavePointInterface s = (SavePointInterface) statement;
            if (s.getName().equals("")) {
              statement.setError(fatherTest.getNoNameError());
            } else if (-1 == lookForSavepoint(statements, currentStatementNo, s.getName())) {
              //savepoint does not exists
              statement.setError(fatherTest.getNoSavePointError());
            }
          }
          if (statement.getError() != 0) {
              fatherTest.ownAddMessage(threadNumber, 
                                       sequenceNumber, 
                                       currentStatementNo, 
                                       1, 'I', 
                                       new StringBuffer()
                                                 .append("found error ")
                                                 .append(statement.getError()).toString());
          }
        }
        //statement execution
        boolean expectedErrorIsOccurred = false;
        // Exactly one of these instanceof checks matches a statement of a listed type; a statement
        // of any other type sends no command here but still runs its attached insert or delete
        // below.
        try {
          if (statement instanceof SubtransBeginStatement) {
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "SUBTRANS BEGIN");
            userStatement.executeUpdate("subtrans begin");
          }

          if (statement instanceof SubtransEndStatement) {
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "SUBTRANS END");
            userStatement.executeUpdate("subtrans end");
          }

          if (statement instanceof SubtransRollbackStatement) {
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "SUBTRANS ROLLBACK");
            userStatement.executeUpdate("subtrans rollback");
          }

          if (statement instanceof SavePointStatement) {
            SavePointStatement s = (SavePointStatement) statement;
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', new StringBuffer()
                                                               .append("SAVEPOINT ")
                                                               .append(s.getName()).toString());
            userStatement.executeUpdate(new StringBuffer().append("savepoint ").append(s.getName()).toString());
          }

          if (statement instanceof RollbackToStatement) {
            RollbackToStatement s = (RollbackToStatement) statement;
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', new StringBuffer()
                                                               .append("ROLLBACK TO ")
                                                               .append(s.getName()).toString());
            userStatement.executeUpdate((new StringBuffer()).append("rollback to ").append(s.getName()).toString());
          }

          if (statement instanceof ReleaseSavepointStatement) {
            ReleaseSavepointStatement s = (ReleaseSavepointStatement) statement;
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', new StringBuffer()
                                                               .append("RELEASE SAVEPOINT ")
                                                               .append(s.getName()).toString());
            userStatement.executeUpdate(new StringBuffer()
                                               .append("RELEASE SAVEPOINT ")
                                               .append(s.getName()).toString());
          }
        } catch (SQLException e) {
          int error = statement.getError();

          // A zero error means none was expected, so it never counts as a match even if the driver
          // reports code 0.
          if (0 != error && e.getErrorCode() == error) {
            //expected error is occurred, no terminate, continue with next statement
            expectedErrorIsOccurred = true;
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 1, 'I', new StringBuffer().append("catched expected error ")
                                         .append(error).toString());
          } else {
            //error which was not promised 
            if (0 != error) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E',
                                         new StringBuffer()
                                               .append("expect error ")
                                               .append(error)
                                               .append(" , but get error ")
                                               .append(e.getErrorCode())
                                               .append(" (end test) : ").append(e.getMessage()).toString()
                                      );
              sqlReturnCodes.add(new Integer(e.getErrorCode()));
              e.printStackTrace();
              return;
            }

            // No error was expected; rethrowing sends it to the outer SQLException handler, which
            // logs it, records its code and ends the thread.
            throw e;
          }
        }

        //an expected error that did not occur ends the test
        if (0 != statement.getError() && !expectedErrorIsOccurred) {
          fatherTest.ownAddMessage(threadNumber, sequenceNumber,
              currentStatementNo, 0, 'E',new StringBuffer().append("expected error ").append(statement.getError()).append(" is not occurred (end test)").toString());
          return;
        }

        //build theoretic result without any error
        //setting next results
        if (!errorWhileCreatingTheoreticResult) {
          // A statement with an expected error that did not occur has already returned above, so
          // this branch covers only commands that were expected to succeed and did.
          if (!(expectedErrorIsOccurred)) {
            //SUBTRANS END
            if (statement instanceof SubtransEndStatement) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "set expected result for SUBTRANS END");
              // The nearest active BEGIN before this statement is the one this END closes; marking
              // it inactive makes the next END or ROLLBACK match the enclosing BEGIN instead.
              int numberOfBegin = lookForOpenSubTransaction(statements, currentStatementNo);
              if (numberOfBegin != -1) {
                OpenSubTransactionInterface os = (OpenSubTransactionInterface) statements.get(numberOfBegin);
                os.setActive(false);
              } else {
                //SUBTRANS BEGIN was not found
                errorWhileCreatingTheoreticResult = true;
                fatherTest.ownAddMessage(threadNumber, sequenceNumber,
                  currentStatementNo, 0, 'W',
                  "try to set expected result for SUBTRANS END, but there is no SUBTRANS BEGIN (terminate creating of expected result)");
              }
            }
            //SUBTRANS ROLLBACK
            if (statement instanceof SubtransRollbackStatement) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "set expected result for SUBTRANS ROLLBACK");
              int numberOfBegin = lookForOpenSubTransaction(statements, currentStatementNo);
              if (numberOfBegin != -1) {
                OpenSubTransactionInterface os = (OpenSubTransactionInterface) statements.get(numberOfBegin);
                os.setActive(false);
                //roll back all changes between SUBTRANS BEGIN and this statement
                for (int h1 = numberOfBegin; h1 < currentStatementNo; h1++) {
                  SubTransactionStatement s = (SubTransactionStatement) statements.get(h1);
                  DataManipulationStatement previousDataManipulation = s.getDataManipulation();
                  if (previousDataManipulation instanceof DeleteDataStatement) {
                    DeleteDataStatement deleteDataStatement = (DeleteDataStatement) previousDataManipulation;
                    // Restores the inserts that the earlier delete removed, so their rows are
                    // expected back in the table.
                    if (!rollbackDeleteStatement(deleteDataStatement, statements)) {
                       errorWhileCreatingTheoreticResult = true;
                       fatherTest.ownAddMessage(threadNumber, sequenceNumber,
                                                currentStatementNo, 0, 'W',
                                                "try to set expected result for SUBTRANS ROLLBACK, but get error during set expected result of the attached delete statement (terminate creating of expected result)"
                                               );
                       // Undoing stops at the first failure, and the flag set above freezes the
                       // model for the rest of the run.
                       break;
                    }
                  }
                  if (previousDataManipulation instanceof InsertDataStatement) {
                     InsertDataStatement insertDataStatement = (InsertDataStatement) previousDataManipulation;
                     // The insert's rows are expected to be absent from the table from now on.
                     insertDataStatement.setRollback(true);
                  }
                }
              } else {
                //SUBTRANS BEGIN was not found
                errorWhileCreatingTheoreticResult = true;
                fatherTest.ownAddMessage(threadNumber, sequenceNumber,
                  currentStatementNo, 0, 'W',
                  "try to set expected result for SUBTRANS ROLLBACK, but there is no SUBTRANS BEGIN (terminate creating of expected result)");
              }
            }
            //set expected result for SAVEPOINT
            if (statement instanceof SavePointStatement) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "set expected result for SAVEPOINT");
              SavePointStatement s1 = (SavePointStatement) statement;
              // Runs after the command succeeded, so any active savepoint found here with the same
              // name is the one this statement replaces.
              int numberOfSavePoint = lookForSavepoint(statements, currentStatementNo, s1.getName());
              //look if there was an earlier SavePoint with the same name and deactivate it
              if (numberOfSavePoint != -1) {
                SavePointStatement s2 = (SavePointStatement) statements.get(numberOfSavePoint);
                // The database replaces the old same-named savepoint, so only the newest stays
                // active and the count does not grow.
                s2.setActive(false);
              }else{
                //count number of saved savepoints
                savepointCount++;
              }
            }
            //set expected result for ROLLBACK TO
            if (statement instanceof RollbackToStatement) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "set expected result for ROLLBACK TO");
              RollbackToStatement rs = (RollbackToStatement) statement;
              int numberOfSavePoint = lookForSavepoint(statements, currentStatementNo, rs.getName());
              if (numberOfSavePoint != -1) {
                //roll back all changes between SAVEPOINT and this statement
                for (int h1 = numberOfSavePoint; h1 < currentStatementNo; h1++) {
                  SubTransactionStatement s = (SubTransactionStatement) statements.get(h1);
                  DataManipulationStatement previousDataManipulation = s.getDataManipulation();
                  if (previousDataManipulation instanceof DeleteDataStatement) {
                    DeleteDataStatement deleteDataStatement = (DeleteDataStatement) previousDataManipulation;
                    if (!rollbackDeleteStatement(deleteDataStatement, statements)) {
                       errorWhileCreatingTheoreticResult = true;
                       fatherTest.ownAddMessage(threadNumber, sequenceNumber,
                                                currentStatementNo, 0, 'W',
                                                "try to set expected result for ROLLBACK TO, but get error during set expected result of the attached delete statement (terminate creating of expected result)"
                                               );
                       break;
                    }
                  }
                  if (previousDataManipulation instanceof InsertDataStatement) {
                     InsertDataStatement insertDataStatement = (InsertDataStatement) previousDataManipulation;
                     insertDataStatement.setRollback(true);
                  }
                  //deactivate all SavePoints which were set after the SavePoint which will be roll back
                  if (s instanceof SavePointStatement && h1 > numberOfSavePoint) {
                    SavePointStatement sp = (SavePointStatement) s;
                    sp.setActive(false);
                  }
                }
              } else {
                //SAVEPOINT was not found
                errorWhileCreatingTheoreticResult = true;
                fatherTest.ownAddMessage(threadNumber, sequenceNumber,
                  currentStatementNo, 0, 'W',
                  "try to set expected result for ROLLBACK TO, but there is no SAVEPOINT (terminate creating of expected result)");
              }
            }
            //set expected result for RELEASE SAVEPOINT
            if (statement instanceof ReleaseSavepointStatement) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "set expected result for RELEASE SAVEPOINT");
              ReleaseSavepointStatement rs = (ReleaseSavepointStatement) statement;
              int numberOfSavePoint = lookForSavepoint(statements, currentStatementNo, rs.getName());
              if (numberOfSavePoint != -1) {
                //deactivate SavePoint
                for (int h1 = numberOfSavePoint; h1 < currentStatementNo; h1++) {
                  SubTransactionStatement s = (SubTransactionStatement) statements.get(h1);
                  //deactivate all SavePoints which were set after the SavePoint which will be released
                  if (s instanceof SavePointStatement) {
                    SavePointStatement sp = (SavePointStatement) s;
                    sp.setActive(false);
                  }
                }
              } else {
                //SAVEPOINT was not found
                errorWhileCreatingTheoreticResult = true;
                fatherTest.ownAddMessage(threadNumber, sequenceNumber,
                  currentStatementNo, 0, 'W',
                  "try to set expected result for RELEASE SAVEPOINT, but there is no SAVEPOINT (terminate creating of expected result)");
              }
            }
          }else{
            //set expected result for SAVEPOINT, even on error
            //error during execution of subtransaction command
            if (statement instanceof SavePointStatement) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', "set expected result for SAVEPOINT");
              SavePointStatement s1 = (SavePointStatement) statement;
              s1.setActive(false);
            }
          }
        }
        
        //delete the data which were inserted by certain statements
        DataManipulationStatement dataManipulationStatement = statement.getDataManipulation();
        if (dataManipulationStatement instanceof DeleteDataStatement) {
          DeleteDataStatement deleteDataStatement = (DeleteDataStatement) dataManipulationStatement;
          // Each entry names an earlier statement whose inserted id block should be deleted.
          for (int h1 = 0; h1 < deleteDataStatement.getNumberOfDeletes(); h1++) {
            int deleteDataOfStatement = deleteDataStatement.getDelete(h1);
            
            //check if there will be something to delete
            boolean affectRows = true;
            try {
              // Rows can only exist for an earlier statement whose insert has been neither deleted
              // nor rolled back; any other target means the delete should hit nothing.
              if (deleteDataOfStatement >= 0 && deleteDataOfStatement < currentStatementNo) {
                SubTransactionStatement s = (SubTransactionStatement) statements.get(deleteDataOfStatement);
                DataManipulationStatement ds = s.getDataManipulation();
                if (!(ds instanceof InsertDataStatement)) {
                  affectRows = false;
                } else {
                  InsertDataStatement is = (InsertDataStatement) ds;
                  if (is.isDeleted() || is.isRollback()) {
                    affectRows = false;
                  }
                }
              } else {
                affectRows = false;
              }
            } catch (IndexOutOfBoundsException e) {
              affectRows = false;
            } catch (ClassCastException e) {
              affectRows = false;
            }

            if (!affectRows) {
                fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 1, 'I', new StringBuffer()
                                                                .append("the next attempt to delete the data which were inserted by statement ")
                                                                .append(deleteDataOfStatement)
                                                                .append(" form table ")
                                                                .append(fatherTest.getTableName())
                                                                .append(" will affect no row").toString());
            }
            fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', new StringBuffer()
                                                              .append("delete the data which were inserted by statement ")
                                                              .append(deleteDataOfStatement)
                                                              .append(" form table ")
                                                              .append(fatherTest.getTableName()).toString());
            // Deletes the target's whole id block. Example: with 10 rows per block and target 3,
            // this deletes ids 30 to 39, and 10 rows are expected.
            int affectedRows = userStatement.executeUpdate(new StringBuffer()
                                                                    .append("DELETE ")
                                                                    .append(fatherTest.getTableName())
                                                                    .append(" WHERE id >= ")
                                                                    .append(deleteDataOfStatement * fatherTest.getTableRowCount())
                                                                    .append(" AND   id <  ")
                                                                    .append((deleteDataOfStatement + 1) * fatherTest.getTableRowCount())
                                                                    .toString());
            // Any row removed where none was predicted means the model and the database disagree.
            if (!affectRows && affectedRows > 0) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E', new StringBuffer()
                                                                .append("delete from table ")
                                                                .append(fatherTest.getTableName())
                                                                .append(" affected ")
                                                                .append(affectedRows)
                                                                .append(" rows, but it shouldn't").toString());
            }
            // A delete that should hit rows must hit the whole block, exactly the parent's row
            // count.
            if (affectRows && affectedRows != fatherTest.getTableRowCount()) {
              fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E', new StringBuffer()
                                                                .append("delete from table ")
                                                                .append(fatherTest.getTableName())
                                                                .append(" affected ")
                                                                .append(affectedRows)
                                                                .append(" rows, but it should affect ")
                                                                .append(fatherTest.getTableRowCount())
                                                                .append(" rows").toString());
            }
            // Records which delete slot succeeded so a later SUBTRANS ROLLBACK or ROLLBACK TO can
            // restore the matching insert through rollbackDeleteStatement.
            if (affectRows && !errorWhileCreatingTheoreticResult) {
              deleteDataStatement.setDeleteSuccessful(h1, true);
              SubTransactionStatement s = (SubTransactionStatement)statements.get(deleteDataOfStatement);
              InsertDataStatement is = (InsertDataStatement)s.getDataManipulation();
              is.setDeleted(true);
            }
            
          }
        }

        // insert Rows
        if (dataManipulationStatement instanceof InsertDataStatement) {
          fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 2, 'I', new StringBuffer().append("insert ")
                                                            .append(fatherTest.getTableRowCount())
                                                            .append(" rows into table ")
                                                            .append(fatherTest.getTableName()).toString());
          // Example: statement 2 with 10 rows per block inserts ids 20 to 29.
          insertRows(userConnection, currentStatementNo * fatherTest.getTableRowCount());
        }
      }

      // Reset so a failing commit is reported with -1 rather than the last statement's number.
      currentStatementNo = -1;
      fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 2, 'I',new StringBuffer().append(currentUserName).append(" commit").toString());
      // Commits everything the sequence left in place, so the check below reads the final state.
      userConnection.commit();
      if (!errorWhileCreatingTheoreticResult) {
        fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 1, 'I', "check if the right data is in the table");
        // Walks every insert statement and counts the rows still present in its id block.
        for (currentStatementNo = 0; currentStatementNo < statements.size(); currentStatementNo++) {
          SubTransactionStatement statement = (SubTransactionStatement) statements.get(currentStatementNo);
          DataManipulationStatement dataManipulationStatement = statement.getDataManipulation();
          if (dataManipulationStatement instanceof InsertDataStatement) {
            InsertDataStatement insertDataStatement = (InsertDataStatement) dataManipulationStatement;

            //read all rows which were inserted at certain statements from database
            ResultSet result =  userStatement.executeQuery(new StringBuffer().append("select * from ").append(fatherTest.getTableName()).append(" where id >= ").append(currentStatementNo * fatherTest.getTableRowCount()).append(" and id   <  ").append((currentStatementNo + 1) * fatherTest.getTableRowCount()).toString());
            VerificationDataComplete verificationData = new VerificationDataComplete(result);
            // Commits after each read so the check's reads do not pile up in one open transaction.
            userConnection.commit();
            int numberOfRows = verificationData.getRowCounter();
            // A rolled-back or deleted insert must have left its block empty; any other insert
            // must still have all of its rows.
            if (insertDataStatement.isRollback() || insertDataStatement.isDeleted()) {
              if (numberOfRows != 0) {
                  fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E', new StringBuffer().append("for statement ").append(currentStatementNo).append(" no row should be in table, but there are ").append(numberOfRows).append(" rows").toString());
              }
            } else {
              if (numberOfRows != fatherTest.getTableRowCount()) {
                fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E',new StringBuffer().append("for statement ")
                                            .append(currentStatementNo)
                                            .append(" : ")
                                            .append(fatherTest.getTableRowCount())
                                            .append(" rows should be in table, but there are ")
                                            .append(numberOfRows).append(" rows").toString());
              }
            }
          }
        }
      } else {
        fatherTest.ownAddMessage(threadNumber, sequenceNumber, -1, 0, 'W', "couldn't check if the right data is in the table because error occurred during creating expected result");
      }
    } catch (TestDatabaseException e) {
      fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E', new StringBuffer().append("TestDatabaseException :").append(e.getMessage()).toString());
      e.printStackTrace();
      return;
    } catch (SQLException e) {
      fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 0, 'E', new StringBuffer().append("SQLException  : ").append(e.getMessage()).toString());
      // The code is kept so the caller can inspect it through getSqlReturnCodes.
      sqlReturnCodes.add(new Integer(e.getErrorCode()));
      e.printStackTrace();
      return;
    } finally {
        // Set on every exit path, including early returns and exceptions, so a waiting caller can
        // tell the thread has finished.
        ready = true;
        try {
            // The NullPointerException handler covers a connect that failed before the statement
            // was created. The statement is closed before its connection.
            userStatement.close();
        } catch (NullPointerException e) {
        } catch (SQLException e) {
           fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 1, 'W',new StringBuffer()
                                                               .append("error while trying to close statement : ")
                                                               .append(e.getMessage()).toString());
           sqlReturnCodes.add(new Integer(e.getErrorCode()));
        }

        try {
            userConnection.close();
        } catch (NullPointerException e) {
        } catch (SQLException e) {
           fatherTest.ownAddMessage(threadNumber, sequenceNumber, currentStatementNo, 1, 'W',new StringBuffer()
                                                               .append("error while trying to close connection : ")
                                                               .append(e.getMessage()).toString());
           sqlReturnCodes.add(new Integer(e.getErrorCode()));
        }
    }
  }

  /**
   * inserts a certain number of rows in a certain Table
   * @param connection connection to database
   * @param startID rows will be inserted starting from this number
   */
  private void insertRows(Connection connection, int startID) throws SQLException {
    // One prepared insert is reused for the whole block and closed in the finally block even if a
    // row fails.
    TestPreparedStatement prepStatement = new TestPreparedStatement(null, connection, (new StringBuffer()
                               .append("Insert ")
                               .append(fatherTest.getTableName())
                               .append(" values (?,?)")).toString());

    try {
      // Inserts exactly the parent's row count of rows, ids startID up to but not including
      // startID plus that count, each named "Name" followed by its id.
      for (int h1 = startID; h1 < startID + fatherTest.getTableRowCount(); h1++) {
        prepStatement.setInt(1, h1);
        prepStatement.setString(2, (new StringBuffer().append("Name")
                                                      .append(h1).toString()));
        prepStatement.executeUpdate();
      }
    } finally {
      prepStatement.close();
    }
  }

  /**
   * looks for the next SUBTRANS BEGIN
   * which is active (OpenSubTransactionInterface.isActive()) before currentStatementNo
   * @param statements statements which will executed as subtransactions
   * @param currentStatementNo locate the start
   * @return returns the StatementNo of the subtransaction wich was active and found
   *         if there is no open OpenSubTransaction return -1
   */
  private int lookForOpenSubTransaction(ArrayList statements, int currentStatementNo) {
    // Scans backward from the statement just before currentStatementNo, so the nearest active open
    // subtransaction wins. Example: BEGIN at 1 and 4 with the one at 4 already ended, so a search
    // from 6 returns 1. The initial 0 is overwritten by the loop.
    int result = 0;
    boolean thereIsABegin = false;
    for (result = currentStatementNo - 1; result >= 0; result--) {
      SubTransactionStatement s = (SubTransactionStatement) statements.get(result);
      if (s instanceof OpenSubTransactionInterface) {
        OpenSubTransactionInterface os = (OpenSubTransactionInterface) s;
        if (os.isActive()) {
          thereIsABegin = true;
          break;
        }
      }
    }
    if (thereIsABegin) {
      return result;
    } else {
      return -1;
    }
  }

  /**
   * looks for the next SAVEPOINT with the given name
   * which is active (SavePointStatement.isActive())
   * @param statements statements which will executed as subtransactions
   * @param currentStatementNo look before this number, it doesn't look after ccurrentStatementNo
   * @param name search for this name
   * @return returns the savepoint-location of the wanted savepoint
   *         if there is no open SAVEPOINT return -1
   */
  private int lookForSavepoint(ArrayList statements, int currentStatementNo, String name) {
    // Scans forward from index 0 and returns the earliest active savepoint with an equal name
    // before currentStatementNo. The SAVEPOINT handling in run() deactivates an older same-named
    // one whenever it finds it, which keeps active names apart for savepoints created there.
    int result = -1;
    boolean thereIsABegin = false;
    for (result = 0; result < currentStatementNo; result++) {
      SubTransactionStatement s = (SubTransactionStatement) statements.get(result);
      if (s instanceof SavePointStatement) {
        SavePointStatement sp = (SavePointStatement) s;
        if (sp.getName().equals(name) && sp.isActive()) {
          thereIsABegin = true;
          break;
        }
      }
    }
    if (thereIsABegin) {
      return result;
    } else {
      return -1;
    }
  }

  /**
   * rollback the specified delete-statement
   * @param deleteDataStatement delete-statement to rollback
   * @param statements all statements which were executed in subtransaction
   * @return return true if all rollbacks were successful, otherwise false
   */
  private boolean rollbackDeleteStatement(DeleteDataStatement deleteDataStatement, ArrayList statements) {
    // Only slots that recorded a successful delete are undone; each flag is cleared before its
    // target is looked up, so a slot that then fails stays cleared. The first failure returns
    // false and leaves any later slots untouched.
    for (int h1 = 0; h1 < deleteDataStatement.getNumberOfDeletes(); h1++) {
      if (deleteDataStatement.getDeleteSuccessful(h1)) {
        deleteDataStatement.setDeleteSuccessful(h1, false);
        int deleteValue = deleteDataStatement.getDelete(h1);
        try {
          // The target insert is marked not deleted, so the final check expects its block to be
          // full again.
          SubTransactionStatement s = (SubTransactionStatement) statements.get(deleteValue);
          InsertDataStatement is = (InsertDataStatement)s.getDataManipulation();
          is.setDeleted(false);
        } catch (IndexOutOfBoundsException e) {
           return false;
        } catch (ClassCastException e) {
           return false;
        }
      }
    }
    return true;
  }
  
  /**
   * Read by other threads to see whether this thread has reached its wait or has finished.
   */
  public boolean isReady() {
    return ready;
  }

  /**
   * during the run of this thread occurred sessions a list with all these SQLCode is returned
   * @return all SQLCodes which were returned
   */
  public ArrayList getSqlReturnCodes() {
    // Returns the live list rather than a copy, so codes added later by this thread appear in it
    // too.
    return sqlReturnCodes;
  }
}
