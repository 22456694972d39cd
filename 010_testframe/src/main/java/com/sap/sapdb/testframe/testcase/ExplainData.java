/*
 * Holds a database EXPLAIN result as a list of tables. Each table is a list whose first element is
 * the trimmed table name, followed by strategy entries of four slots: strategy, page count, info
 * labels and column or index. The list is filled from a ResultSet by fill, or built step by step.
 * For the step-by-step path, call addTable, then any addStrategy calls, then add, which commits
 * the table. Transient fields carry that session state between the calls. ExplainDataIterator and
 * ExplainDataIteratorPretty read the list through getData.
 */
package com.sap.sapdb.testframe.testcase;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * Diese Klasse ist die Representation vom Explainergebnis der DB.
 */
public class ExplainData implements Serializable, ExplainConstants {
  private ArrayList mExplainData = null; // tables, each [name, strategies...]
  private ArrayList mTableItems = null;  // strategies of the current table
    
  /**
   * First comma-separated token of STRATEGY on the final result row, e.g. "A, B" gives "A".
   */
  private String mResultStatus = null;
  /**
   * Trimmed PAGECOUNT of the final result row; left unchanged when that cell is blank.
   */
  private String mCostvalue = null;

  /**
   * Builder session state; it is not serialized and is copied into an entry by getStrategyObject.
   */
  private transient String mTable = null;
  private transient String mStrategy = null;
  private transient String mPagecount = null;
  private transient ArrayList mStrategyInfo = null;
  private transient String mColumn = null;
  
  /**
   * Rebuilt from scratch on every getStrategyList call.
   */
  private String mStrategyList = null;

  private static final long serialVersionUID = 24L;
  
   /**
    * Starts an empty builder session; copy uses it.
    */
   ExplainData() {
		mExplainData = new ArrayList();
		mTableItems = new ArrayList();
    mTable = null;
    mStrategy = null;
    mPagecount = null;
    mStrategyInfo = null;
    mColumn = null;
    mResultStatus = null;
    mCostvalue = null;
	}
  /**
   * An SQLException stops parsing silently, keeping the tables stored before the failure.
   */
  ExplainData(ResultSet rs) {
    mExplainData = new ArrayList();
    try {
      fill(rs);
    } catch(SQLException e) {
    }
  }
  /**
   * Addiert die Werte der Session mit den schon existierenden Werten.
   */
  void add() throws ExplainException {
     ArrayList Table = new ArrayList();

     // addTable must have been called since the last commit.
     if (mTable == null)
       throw new ExplainException ("Table is not specified");
     Table.add(mTable.trim());
     
     // A table without strategies is stored as the one-element list [name].
     if (!mTableItems.isEmpty()) {
           ListIterator it = mTableItems.listIterator();
       while (it.hasNext()) 
         Table.add(it.next());
     }
     mExplainData.add(Table);
     // clear temporary session data for next operation
     mTable = null;
     mStrategy = null;
     mPagecount = null;
     mStrategyInfo = null;
     mColumn = null;

     mTableItems = new ArrayList();
     
  }
  void addStrategy(String pStrategy) {
    // No builder method sets mPagecount, so entries built here always have a null page count.
    mStrategy = pStrategy;
    mTableItems.add(getStrategyObject());
    // clear temporary session data for next operation
    mStrategy = null;
    mPagecount = null;
    mStrategyInfo = null;
    mColumn = null;
  }
  void addStrategy(String pStrategy, String pColumn) {
    mStrategy = pStrategy;
    mColumn = pColumn;
    mTableItems.add(getStrategyObject());
    // clear temporary session data for next operation
    mStrategy = null;
    mPagecount = null;
    mStrategyInfo = null;
    mColumn = null;
  }
  void addStrategy(String pStrategy, String pColumn, ArrayList pStrategyInfo) {
    mStrategy = pStrategy;
    mColumn = pColumn;
    // The caller's list is stored as given, so later changes to it show in the entry; copy passes
    // a fresh list for this reason.
    mStrategyInfo = pStrategyInfo;
    mTableItems.add(getStrategyObject());
    // clear temporary session data for next operation
    mStrategy = null;
    mPagecount = null;
    mStrategyInfo = null;
    mColumn = null;
  }
  void addStrategy(String pStrategy, String pColumn, boolean pOnlyIndex, boolean pDistinctOptimization, boolean pTemporaryInversion, boolean pMoreQualifications) {
    mStrategy = pStrategy;
    mColumn = pColumn;
    // When all flags are false the info slot is null, not an empty list.
    if (pOnlyIndex || pDistinctOptimization || pMoreQualifications || pTemporaryInversion) {
      mStrategyInfo = new ArrayList();
      // Labels always follow the order used by parseStrategy; e.g. onlyIndex and
      // moreQualifications give ["ONLY INDEX", "MORE QUALIFICATIONS"].
      if (pOnlyIndex)
        mStrategyInfo.add("ONLY INDEX");
      if (pDistinctOptimization)
        mStrategyInfo.add("DISTINCT OPTIMIZATION");
      if (pTemporaryInversion)
        mStrategyInfo.add("TEMPORARY INVERSION");
      if (pMoreQualifications)
        mStrategyInfo.add("MORE QUALIFICATIONS");
    } else
      mStrategyInfo = null;
    mTableItems.add(getStrategyObject());
    // clear temporary session data for next operation
    mStrategy = null;
    mPagecount = null;
    mStrategyInfo = null;
    mColumn = null;
  }
  void addStrategy(String pStrategy, boolean pOnlyIndex, boolean pDistinctOptimization, boolean pTemporaryInversion, boolean pMoreQualifications) {
    addStrategy(pStrategy, null, pOnlyIndex, pDistinctOptimization, pTemporaryInversion, pMoreQualifications);
  }
  void addTable(String pTable) {
    // Only remembers the name; nothing is stored until add.
    mTable = pTable;
  }
  /**
   * Setzt die gefüllte Session zurueck.
   */
  void clear() {
	  // Session fields and pending strategy entries are not reset here.
	  mExplainData.clear();
    mResultStatus = null;
    mCostvalue = null;
  }
  ExplainData copy() throws ExplainException {
    // Rebuilds the data through the iterator and the builder. Info lists are copied element by
    // element, and an empty info list becomes null. Page counts are not passed, so the copied
    // entries have a null page count.
    ExplainData Copy = new ExplainData();
    ArrayList StrategyInfo;
    ExplainDataIterator it = iterator();
    ListIterator its;
    
    while (it.hasNext()) {
      it.next();
      Copy.addTable(it.getTable());
      while (it.hasNextItem()) {
        it.nextItem();
        if ((it.getStrategyInfo() != null) && !it.getStrategyInfo().isEmpty()) {
          StrategyInfo = new ArrayList();
          its = it.getStrategyInfo().listIterator();
          while (its.hasNext())
            StrategyInfo.add(its.next());
          Copy.addStrategy(it.getStrategy(), it.getColumn(), StrategyInfo);
        } else
          Copy.addStrategy(it.getStrategy(), it.getColumn());
      }
	    // Throws ExplainException if the iterated table name is null.
	    Copy.add();
    }
    Copy.mResultStatus = mResultStatus;
    Copy.mCostvalue = mCostvalue;
    return Copy;
  }
  /**
   * Works as a row state machine. The first row opens the current table and a pending strategy. A
   * later row with a TABLENAME closes the current table, appending the pending strategy, and opens
   * the next table. A row with only a strategy or column appends the pending strategy and becomes
   * the new pending one. Rows with neither are skipped. The last row is not data; it closes the
   * table and goes to parseEpilog. Example: T1/S1, -/S2, T2/S3, epilog gives [[T1,S1,S2],[T2,S3]].
   */
  private void fill(ResultSet rs) throws SQLException {
    ArrayList Table = null;
    ArrayList Strategy = null;
    ArrayList ActTable = null;
    ArrayList ActStrategy = null;
    
    while (rs.next()) {
      if (rs.isFirst()) {
        ActTable = parseTable (rs);
        ActStrategy = parseStrategy (rs);
      } else if (rs.isLast()) {
        ActTable.add(ActStrategy);
        mExplainData.add(ActTable);
        parseEpilog(rs);
        break;
      } else {
        Table = parseTable (rs);
        if (Table != null) {
          ActTable.add(ActStrategy);
          mExplainData.add(ActTable);
          ActTable = Table;
          ActStrategy = parseStrategy (rs);
        } else {
          Strategy = parseStrategy (rs);
          if (Strategy != null) {
            ActTable.add(ActStrategy);
            ActStrategy = Strategy;
          }
        }
      }
    }
  }
  String getCostvalue() {
    return mCostvalue;
  }
  ArrayList getData() {
    return mExplainData;
  }
  String getResultStatus() {
    return mResultStatus;
  }
  /**
   * Slot order 0 strategy, 1 page count, 2 info, 3 column must match parseStrategy, because
   * ExplainDataIterator.nextItem reads by these indices.
   */
  private ArrayList getStrategyObject() {
    ArrayList Strategy = new ArrayList();
    Strategy.add(mStrategy);
    Strategy.add(mPagecount);
    Strategy.add(mStrategyInfo);
    Strategy.add(mColumn);
    return Strategy;
  }
  /**
   * Iterator uber das vorhandene explainergebnis.
   */
  ExplainDataIterator iterator() {
    return new ExplainDataIterator(this);
  }
  /**
   * Pretty Iterator uber das vorhandene explainergebnis.
   */
  ExplainDataIteratorPretty iteratorPretty() {
    return new ExplainDataIteratorPretty(this);
  }
  private void parseEpilog(ResultSet rs) throws SQLException {
    String result = rs.getString("STRATEGY");
    if (result != null)
      result = result.trim();
    if ((result != null) && (result.length() != 0)) {
      StringTokenizer st = new StringTokenizer(result, ",");
      if (st.hasMoreTokens())
        mResultStatus = st.nextToken().trim();
    }
    
    String costvalue = rs.getString("PAGECOUNT");
    if (costvalue != null)
      costvalue = costvalue.trim();
    if ((costvalue != null) && (costvalue.length() != 0))
      mCostvalue = costvalue;
  }
  private ArrayList parseStrategy (ResultSet rs) throws SQLException {
    ArrayList Strategy, StrategyInfo;
    String strategy = rs.getString("STRATEGY");
    if (strategy != null)
      strategy = strategy.trim();
    
    // Blank cells become null, so later checks only need to test for null.
    if ((strategy != null) && (strategy.length() == 0))
    	strategy = null;

    String column = rs.getString("COLUMN_OR_INDEX");
    if (column != null)
      column = column.trim();

    if ((column != null) && (column.length() == 0))
    	column = null;

    // A row counts as a strategy if either the strategy or the column is present; the page count
    // alone is not enough.
    if ((strategy == null) && (column == null))
      return null;

    String pagecount = rs.getString("PAGECOUNT");
    if (pagecount != null)
      pagecount = pagecount.trim();
    if ((pagecount != null) && (pagecount.length() == 0))
    	pagecount = null;
    Strategy = new ArrayList();
    Strategy.add(strategy);
    Strategy.add(pagecount);

    StrategyInfo = null;
    // The info list is created only when at least one marker is set, so the add calls below never
    // reach a null list.
    if (isMarked(rs, "O") || 
        isMarked(rs, "D") ||
        isMarked(rs, "T") ||
        isMarked(rs, "M"))
      StrategyInfo = new ArrayList();
    if (isMarked(rs, "O"))
      StrategyInfo.add("ONLY INDEX");
    if (isMarked(rs, "D"))
      StrategyInfo.add("DISTINCT OPTIMIZATION");
    if (isMarked(rs, "T"))
      StrategyInfo.add("TEMPORARY INVERSION");
    if (isMarked(rs, "M"))
      StrategyInfo.add("MORE QUALIFICATIONS");
    Strategy.add(StrategyInfo);
    Strategy.add(column);
    return Strategy;
  }
  private static boolean isMarked(ResultSet rs, String pColumn) throws SQLException {
    String value = rs.getString(pColumn);
    // A marker counts only when its cell trims to exactly "*".
    return (value != null) && value.trim().equals("*");
  }
  private ArrayList parseTable (ResultSet rs) throws SQLException {
    String table = rs.getString("TABLENAME");
    if (table != null)
      table = table.trim();
    // A null return tells fill that this row does not start a new table.
    if (table == null)
      return null;
    if ((table != null) && (table.length() == 0))
      return null;
    ArrayList Table = new ArrayList();
    Table.add(table);
    return Table;
  }
  void setCostvalue(String pCostvalue) {
    mCostvalue = pCostvalue;
  }

  /**
   * Setzt "result" als explain mResult.
   *
   * @param pResult, mResult, das gesetzt werden soll.
   */
  void setResultStatus(String pResult) {
    mResultStatus = pResult;
  }
  
  /**
   * No of Records in Explain Result
   * @return Die Anzahl der Tabellen im Explain-Ergebnis. <br>
   */
  int size() {
    // trimToSize only shrinks capacity; the count is unchanged.
    mExplainData.trimToSize();
    return mExplainData.size();
  }
  
  /**
   * Liste der SQL-Strategien. <br>
   * @return Die SQL-Strategien ueber alle Tabellen. <br>
   */ 
  public String getStrategyList() {
    // Concatenates each table's ArrayList.toString with no separator, e.g. "[T1, [S1, null, null,
    // C1]]" for one table with one entry.
    mStrategyList="";
    if(!mExplainData.isEmpty()) {
      ListIterator it = mExplainData.listIterator();
      while(it.hasNext()) {
        mStrategyList += it.next(); 
      }
    }
    return mStrategyList;
  }
}
