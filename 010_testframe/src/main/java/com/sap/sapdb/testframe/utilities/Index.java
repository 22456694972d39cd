package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class creates an index definition in the database
 */
public class Index {
  private Table mTable;
  private boolean mUnique;
  private IndexField[] mFields;
  private String mName;

  /**
   * Instantiates an index with database fields and uniqueness.
   * @param pName	name of the index
   * @param pTable	table for the index
   * @param pFields	array of database fields for the index
   * @param pUnique	boolean to indicate if index is unique or non-unique
   */
  public Index(String pName, Table pTable, IndexField[] pFields, boolean pUnique) {
    mName = pName;
    mTable = pTable;
    mFields = pFields;
    mUnique = pUnique;
  }

  /**
   * Instantiates an index with database fields and uniqueness, the fields are
   * multi-length Strings indicating a name, and optionally sort order.
   * @param pName	name of the index
   * @param pTable	table for the index
   * @param pFields	array of Strings representing database fields and optionally
   * the sort order for the index
   * @param pUnique	boolean to indicate if index is unique or non-unique
   */
  public Index(String pName, Table pTable, String[] pFields, boolean pUnique) {
    mName = pName;
    mTable = pTable;
    mUnique = pUnique;

    // With null pFields, mFields stays null, and create() needs a non-null array.
    if(pFields != null) {
      mFields = new IndexField[pFields.length];
      for (int i = 0; i < pFields.length; i++) {
        String s = pFields[i];
        // The suffix needs no separating space, and the text before it is kept as is. For example,
        // "NAME DESC" becomes the name "NAME " with order DESC.
        if (s.toUpperCase().endsWith("ASC"))
          mFields[i] = new IndexField(s.substring(0, s.toUpperCase().
                                                 lastIndexOf("ASC")));
        else if (s.toUpperCase().endsWith("DESC"))
          mFields[i] = new IndexField(s.substring(0, s.toUpperCase().
                                                 lastIndexOf("DESC")), "DESC");
        else
          mFields[i] = new IndexField(s);
      }
    }
  }

  /**
   * Creates the index in the database.
   * @param pTStmt	TestStatement associated with the testcase.
   * @throws SQLException if a database error occurs.
   */
  public TestStatement create(TestStatement pTStmt) throws SQLException {
    // Builds, for example, "create unique index I1 on T ( A ASC , B DESC ) " from the name, the
    // table and the fields in order.
    String lSql = "";
    String lFields = "";
    for(int i=0; i<mFields.length; i++) {
        lFields += mFields[i].getName() + " " + mFields[i].getSortOrder();
        if (i < mFields.length - 1) {
            lFields += " , ";
        }
    }
    if (mUnique)
        lSql +=  "create unique index " + mName + " on " + mTable.getName();
    else
        lSql +=  "create index " + mName + " on " + mTable.getName();

    lSql += " ( " + lFields + " ) ";
    // Returns the same statement it was given, so calls can be chained.
    pTStmt.executeUpdate(lSql);

    return pTStmt;
  }

  /**
   * Drops the index in the database. SQLException is thrown (default).
   * @param pTStmt	Statement associated with the testcase.
   * @throws SQLException if a database error occurs.
   */
  public Statement drop(Statement pTStmt) throws SQLException {
    return drop(pTStmt, true);
  }

  /**
   * Drops the index in the database.
   * @param pTStmt	Statement associated with the testcase.
   * @throws SQLException if a database error occurs and pThrowException is set.
   */
  public Statement drop(Statement pTStmt, boolean pThrowException) throws SQLException {
    try {
      // With pThrowException false, any SQLException is swallowed and the statement is returned
      // anyway.
      pTStmt.execute("drop index " + mName + " on " + mTable.getName());
    } catch (SQLException se) {
      if (pThrowException) {
        throw se;
      }
    }
    return pTStmt;
  }

  public boolean isUnique() {
    return mUnique;
  }


}
