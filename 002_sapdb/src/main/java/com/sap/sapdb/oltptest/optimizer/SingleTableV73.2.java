package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import java.sql.SQLException;

/**
 * Checks the explained access strategy and the row count of queries against one table whose
 * primary key is k0, k1, k2. sTableName and sValueK0 are static and shared by all instances. If
 * they are still null, Java string concatenation writes the text "null" into every statement.
 */
public class SingleTableV73 extends TestCase {
    private static String    sTableName = null;
    private static String    sValueK0   = null;
    /**
     * mDiffInteger, mDiffString and mTableRows start at 0, and block_1 only reads them. Every
     * expected count and every key literal below is derived from these three values.
     */
    private        int       mDiffInteger = 0;
    private        int       mDiffString  = 0;
    private        int       mTableRows   = 0;
    /**
     * One ExplainObject is reused by every step. Each step calls clear() first and then rebuilds
     * its entries as addTable, the strategies, and add(). That order is kept for every table
     * entry.
     */
    private        ExplainObject mMainExplainObject = new ExplainObject();
    /**
     * Runs each statement with its expected strategy and count, all under one ID. There is no try
     * block, so an exception from any step leaves the later steps unrun.
     */
    public void block_1() 
        throws SQLException, TestCaseException,ExplainException, TestStatementMonitorException
    {
    final String ID = "Block_001";
    addMessage(ID, 'I', "Primary Key on the columns k0, k1, k2");
    String lSql = "select * from  " + sTableName + "";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    // A plain select over the whole table is expected as a Table Scan that returns mTableRows
    // rows. The result is not copied.
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    lSql = "select k1 from  " + sTableName + "";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    lSql = "select k2 from  " + sTableName + "";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // All three primary key columns are fixed by equality, so exactly one row is expected. The
    // result is marked as copied here, unlike the scans and ranges.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    lSql = "select k1 from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    lSql = "select k0, k1, k2 from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    // Two k1 values under a fixed k0 are expected as an IN condition on K0 and K1. For example,
    // with mDiffInteger 20 and mDiffString 30, the list is (10,19) and the count is 50.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 in ("+(mDiffInteger-10)+","+(mDiffInteger-1)
            +")";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("In Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger + mDiffString, ID);

    // The IN list is on k2 while k1 is left open. Only the leading column K0 is listed as used,
    // and the expected strategy is a range rather than an IN condition.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k2 in ("+buildK2(mDiffString-10)+","+buildK2(mDiffString-1)
            +")";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger + mDiffString, ID);

    // Without a condition on the leading column k0, the same IN list on k2 is expected as a Table
    // Scan with 2 rows.
    lSql = "select * from "
            +sTableName+" where k1 ="+(mDiffInteger-1)
            +" and k2 in ("+buildK2(mDiffString-10)+","+buildK2(mDiffString-1)
            +")";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 2, ID);

    // Only the first two key columns are fixed, so this is expected as a range over K0 and K1
    // returning mDiffInteger rows.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // Fixing k1 and k2 without k0 is expected as a Table Scan that still finds exactly one row.
    lSql = "select * from "
            +sTableName+" where k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 1, ID);

    // A BETWEEN whose two bounds are the same value is still expected as a range on K0, not as an
    // equality. The count is a product, for example 20 * 30 = 600.
    lSql = "select * from "
            +sTableName+" where k0 between "+buildK0()+" and "+buildK0()
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*mDiffString, ID);

    // A k1 range without k0 is expected as a Table Scan. The count mDiffInteger*10 is tied to the
    // ten k1 values from mDiffInteger-10 to mDiffInteger-1.
    lSql = "select * from "
            +sTableName+" where k1 between "+(mDiffInteger-10)+" and "+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    lSql = "select * from "
            +sTableName+" where k2 between "+buildK2(mDiffString-10)+" and "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    // With k0 fixed, the same ten-value k1 range is expected to use K0 and K1 as key columns and
    // return the same mDiffInteger*10 rows.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +"and k1 between "+(mDiffInteger-10)+" and "+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    lSql = "select * from "
            +sTableName+" where k1 ="+(mDiffInteger-1)
            +" and k2 between "+buildK2(mDiffString-10)+" and "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    // mDiffInteger/5 is integer division, so the remainder is dropped. For example, 23 / 5 gives
    // 4.
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger/5, ID);

    // With k0 fixed and k1 skipped, the k2 range only lets K0 be a used key column.
    lSql = "select * from "
            +sTableName+" where k0 ="+buildK0()
            +" and k2 between "+buildK2(mDiffString-10)+" and "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger*10, ID);

    // LIKE on k0 without any wildcard is expected as a range on K0, not as an equality.
    lSql = "select * from "
            +sTableName+" where k0 like "+buildK0()
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    lSql = "select * from "
            +sTableName+" where k2 like "+buildK2(mDiffString-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffString, ID);

    // A pattern starting with "%" on k0 is still expected as a range on K0 that returns all
    // mTableRows rows. sValueK0 is placed between the quotes as it stands.
    lSql = "select * from "
            +sTableName+" where k0 like '%"+sValueK0+"'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    lSql = "select * from "
            +sTableName+" where k2 like '%"+buildK2format(mDiffString-1)+"'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffString, ID);

    lSql = "select * from "
            +sTableName+" where k0 like '%"+sValueK0+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    lSql = "select * from "
            +sTableName+" where k2 like '%"+buildK2format(mDiffString-1)+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffString, ID);

    lSql = "select * from "
            +sTableName+" where k0 like '"+sValueK0+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // The prefix pattern on k2 expects 0 rows. The "%x" and "%x%" patterns above expect
    // mDiffString rows.
    lSql = "select * from "
            +sTableName+" where k2 like '"+buildK2format(mDiffString-1)+"%'"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 0, ID);

    // The four k1 comparisons against mDiffInteger-1 must stay consistent with each other. "<="
    // expects mTableRows, ">" expects 0, ">=" expects mDiffInteger and "<" expects the rest. For
    // example, with 600 rows and mDiffInteger 20, the counts are 580 + 20 = 600.
    lSql = "select * from "
            +sTableName+" where k1<"+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows-mDiffInteger, ID);

    lSql = "select * from "
            +sTableName+" where k1<="+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    lSql = "select * from "
            +sTableName+" where k1>"+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 0, ID);

    lSql = "select * from "
            +sTableName+" where k1>="+(mDiffInteger-1)
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // This filter combines k1 below mDiffInteger-1 with a numeric test on positions 8 to 11 of k2.
    // The step expects no rows.
    lSql = "select * from "
            +sTableName+" where k1<"+(mDiffInteger-1)
            +" and num(substr(k2,8,4))>num("+buildK2format(mDiffString-10)+")"
            +"";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(false);
    executePreparedStep(lSql, this.mMainExplainObject, 0, ID);

    // Subquery steps build two table entries on the same table. The first entry carries the
    // full-key equality of the inner select. The second carries "NO STRATEGY NOW (ONLY AT
    // EXECUTION TIME)" for the outer select.
    lSql = "select * from "
            +sTableName+" where k0=(select k0 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // Equality on k1 with a value taken from a full-key subquery is expected to return
    // mDiffInteger rows, the same as the ">=" step.
    lSql = "select * from "
            +sTableName+" where k1=(select k1 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // The k2 variant also expects mDiffInteger rows, so the count is kept equal to the k1 variant.
    lSql = "select * from "
            +sTableName+" where k2=(select k2 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Equal Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K1");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K2");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mDiffInteger, ID);

    // The inner select gives k1 and k2 but not k0, so its entry expects a Table Scan instead of a
    // key strategy.
    lSql = "select * from "
            +sTableName+" where k0=(select k0 from "+sTableName
            +" where k1 ="+(mDiffInteger-1)
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Table Scan");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);

    // The inner select fixes k0 and k2 but skips k1, so only K0 is listed as a used key column and
    // the strategy is a range, not an equality.
    lSql = "select * from "
            +sTableName+" where k1 in (select k1 from "+sTableName
            +" where k0 ="+buildK0()
            +" and k2 ="+buildK2(mDiffString-1)
            +" )";
    this.mMainExplainObject.clear();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("Range Condition For Key Column");
    this.mMainExplainObject.addStrategy("(USED KEY COLUMN)", "K0");
    this.mMainExplainObject.add();
    this.mMainExplainObject.addTable(sTableName);
    this.mMainExplainObject.addStrategy("NO STRATEGY NOW (ONLY AT EXECUTION TIME)");
    this.mMainExplainObject.add();
    this.mMainExplainObject.setResultIsCopied(true);
    executePreparedStep(lSql, this.mMainExplainObject, mTableRows, ID);


}    
  
}
