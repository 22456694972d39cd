package com.sap.sapdb.oltptest.optimizer;

import com.sap.sapdb.testframe.driver.TestStatementMonitorException;
import com.sap.sapdb.testframe.testcase.ExplainException;
import com.sap.sapdb.testframe.testcase.ExplainObject;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.Table;
import java.sql.SQLException;

// Runs a series of optimizer checks on a single table: builds SQL statements for key and
// index column combinations, records the expected explain strategies and executes each step.
public class SingleTableV74 extends TestCase {
    /**
     * Static, so the table name and table are shared by every instance. block_9 calls methods on
     * sTable and builds SQL from sTableName, so both must be set before it runs.
     */
    private static String	sTableName		= null;
    private static Table	sTable;
    /**
     * These default to 0 and are used both in filter values (minus one) and as the values passed
     * to each step. block_9 relies on them being set beforehand.
     */
    private int				mDiffInteger				= 0;
    private int				mDiffString				= 0;
    private int				mTableRows				= 0;
    /**
     * Passed to createIndex and updateStatistics. It is not used to run the checked selects.
     */
    private TestStatement		mHelpStatement		 = null;
    private ExplainObject mMainExplainObject = new ExplainObject();

    /**
     * Read only in the finally clause of block_9. When false, b20 stays on the table after the
     * block.
     */
    private boolean       mDropIndexesAfterBlockFinished = true;


	/**
     * Distinct selects over combinations of the key columns k0, k1, k2 and,
     * after creating index b20, of the index columns f0, f1, f2.
     */
    public void block_9( ) throws SQLException, TestCaseException, ExplainException, TestStatementMonitorException {
    	// ID starts as the block name and gets a group suffix, -1 to -8, before each group. Every
    	// step is then reported under the combination of columns it checks.
    	String IDD = "Block_009";
    	String ID	= IDD ;
        String           lSql = null;
        try {
	        // Group 1 selects k0,k1. Groups 2 to 4 follow for k0,k2, then k1,k2, then k1,k2,k0.
	        // Groups 5 to 8 repeat the same pattern on f0, f1 and f2.
	        ID = new StringBuffer( ).append( IDD ).append( "-1" ).toString();
	        lSql = new StringBuffer( )
				    .append( "select distinct k0,k1 from  " ).append( sTableName )
				    .append( " where k0 = " ).append( buildK0( ) )
				    .toString( );
	        // mMainExplainObject is shared by every step, so clear() has to come first. Without
	        // it, the strategies from the previous step would remain in this step's expectation.
	        // Each step then rebuilds the expectation in the same order: table, strategies, add(),
	        // execute.
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // The third argument follows the select list and the filters, not the plan. With k0
	        // fixed, it is mDiffInteger for distinct k0,k1, mDiffString for distinct k0,k2 and
	        // mTableRows for distinct k1,k2. Fixing k1 or k2 as well lowers it, down to 1 when all
	        // three are fixed.
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // k1 alone skips the leading key column k0, so a table scan is expected. The same
	        // holds for k2 alone and for k1 with k2. Only a filter that includes k0 gives a key
	        // strategy.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // k1 is not constrained here, so the used key prefix stops at k0. K2 is not listed as
	        // a used key column even though the query filters on it.
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k1 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // Only when k0, k1 and k2 are all fixed by equality is the expected strategy an equal
	        // condition rather than a range condition. All three key columns are listed as used.
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	         
	
	
	        // relation k0 - k2
	
	        ID = new StringBuffer( ).append( IDD ).append( "-2" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // With distinct k0,k2 and only k0 fixed, the value is mDiffString. The k0,k1 group
	        // passes mDiffInteger for the same filter.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // With k2 fixed and k2 selected, this pair collapses to 1. In the k0,k1 group, the
	        // same filter leaves mDiffInteger.
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        // Here the used key columns stop at K0 as before, but the value passed is 1, since
	        // both selected columns are fixed.
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k0,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	         
	
	        // relation k1 - k2
	
	        ID = new StringBuffer( ).append( IDD ).append( "-3" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        // With k0 fixed, neither selected column is constrained, so the value passed is
	        // mTableRows.
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        // Fixing k1 leaves only k2 free, so the value is mDiffString. Fixing k2 instead, in
	        // the next step, leaves mDiffInteger.
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	        lSql = new StringBuffer( )
			        .append( "select distinct k1,k2 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	         
			
	
			// reversed column order in the select list
	
		ID = new StringBuffer( ).append( IDD ).append( "-4" ).toString();
			// The select list adds k0 after k1 and k2. Every strategy and every value passed
			// matches the k1,k2 group step for step, so the order and width of the select list
			// must not change the expectation.
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Range Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Table Scan" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
			lSql = new StringBuffer( )
					.append( "select distinct k1,k2,k0 from  " ).append( sTableName )
					.append( " where k0 = " ).append( buildK0( ) )
					.append( " and k1 = " ).append( mDiffInteger-1 )
					.append( " and k2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "Equal Condition For Key Column" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K0" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K1" );
	        mMainExplainObject.addStrategy( "(USED KEY COLUMN)", "K2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	

	        // same combinations on the columns of index b20
	        sTable.dropIndex( "b20", false );
	        // The column list goes in as one string naming f0, f1, f2 in that order, so f0 is the
	        // leading column of b20. Every index expectation below depends on that order: only
	        // steps that filter on f0 expect a range or equal condition for B20, and steps that
	        // filter on f1 or f2 without f0 expect an index scan.
	        sTable.createIndex( "b20", new String[]{ "f0, f1, f2" }, true, mHelpStatement );
	        // Keep this between the index creation and the first f-column step. The index
	        // strategies expected below assume the optimizer already has statistics that include
	        // b20.
	        sTable.updateStatistics( mHelpStatement );

	        // relation f0 - f1

	        ID = new StringBuffer( ).append( IDD ).append( "-5" ).toString();
	        // f0 is filtered with buildK0(), the same value used for k0, and f1 and f2 reuse the
	        // k1 and k2 values. The f-groups therefore pass the same numbers as the matching
	        // k-groups.
	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // Index strategies name B20 and carry extra flags, and their used columns are written
	        // in lower case. Key strategies name K0 to K2 in upper case. Both spellings are kept
	        // exactly as the explain check expects them.
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // In the key-column groups, the same filter expects a table scan. Here an index scan
	        // of B20 is expected instead, and every column this select uses is one of the three
	        // columns of b20.
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // f0 and f1 form a prefix of b20, so both are listed as used index columns under a
	        // range condition.
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // f1 is not constrained, so only f0 is listed as a used index column, even though f2
	        // is filtered.
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f1 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        // As with the key columns, an equal condition for B20 is expected only when f0, f1 and
	        // f2 are all fixed. All three are listed as used index columns.
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );


	        // relation f0 - f2

	        ID = new StringBuffer( ).append( IDD ).append( "-6" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f0,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );


	        // relation f1 - f2

	        ID = new StringBuffer( ).append( IDD ).append( "-7" ).toString();
	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

	        lSql = new StringBuffer( )
			        .append( "select distinct f1,f2 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
			        .toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );


			// reversed column order in the select list

		ID = new StringBuffer( ).append( IDD ).append( "-8" ).toString();
			// This mirrors the k1,k2,k0 group on the index columns. Each expectation matches the
			// f1,f2 group, including mTableRows when only f0 is fixed.
			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mTableRows, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffString, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "RANGE CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, mDiffInteger, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "INDEX SCAN", "B20", true, false, false, false );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );

			lSql = new StringBuffer( )
					.append( "select distinct f1,f2,f0 from  " ).append( sTableName )
					.append( " where f0 = " ).append( buildK0( ) )
					.append( " and f1 = " ).append( mDiffInteger-1 )
					.append( " and f2 = " ).append( buildK2(mDiffString-1) )
					.toString( );
	        mMainExplainObject.clear( );
	        mMainExplainObject.addTable( sTableName );
	        mMainExplainObject.addStrategy( "EQUAL CONDITION FOR INDEX", "B20", true, false, false, false );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f0" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f1" );
	        mMainExplainObject.addStrategy( "(USED INDEX COLUMN)", "f2" );
	        mMainExplainObject.add( );
	        executePreparedStep( lSql, mMainExplainObject, 1, ID );
	
	
	    } finally {
			// This runs even when a step throws, so b20 does not stay on the shared table for
			// later blocks. It is skipped only when mDropIndexesAfterBlockFinished is false.
			if( mDropIndexesAfterBlockFinished ) {
            	sTable.dropIndex( "b20", false ); 
			} 
        }
    }
}
