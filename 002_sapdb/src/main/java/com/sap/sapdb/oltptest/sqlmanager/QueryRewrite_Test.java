/*
 * Checks a database's query rewrite by running each generated or file-supplied SQL query twice on
 * one connection and comparing the two results. The first run has no rewrite and the second has
 * rewrite switched on. Queries carry an '@' placeholder that testQuery replaces with an optimizer
 * hint: queryrewrite_no first, then queryrewrite_yes, or queryrewrite_op on kernels below 7.7. run
 * first calls prepareTest, which sets m76 and builds schemas QRW and QRWSET only when QRW is
 * missing. run then drives testSets, testAggregates, testQualifications and the statements of
 * QueryRewriteQueries.sql in that order, timing each phase. ProtocolStrg is rebuilt for each query
 * and reported only on a mismatch or an error. InputReader is shared by ReadNextStatement for both
 * input files, so prepareTest must finish with the views file before run reopens the reader on the
 * queries file.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.utilities.RandomGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * QueryRewrite_Test - compares query results with and without query rewrite
 * 
 * prepareTest -> create schemas, tables, views, insert data
 * run() -> run the generated tests and the statements from QueryRewriteQueries.sql
 * testQuery() -> execute a query without and with query rewrite and compare the results
 */

public class QueryRewrite_Test extends TestCase {
	
	/**
	 * Printed to standard output and reported as an info message at the start of run.
	 */
	static final String lastUpdate = "2006/07/14 15:00";
	
	/* Protocol text of the current query */
	String ProtocolStrg = null;
	/**
	 * Hinted text of the statement being executed. testQuery clears it only after a successful
	 * comparison, so a non-null value in run's catch block names the query that was running when
	 * the exception occurred.
	 */
	String CurrentQuery = null;
	
	/**
	 * Counts successful executeQuery calls in the current phase; run reports it and resets it to
	 * zero after each phase. Failed executions are not counted.
	 */
	private long executedStatements = 0;
	/**
	 * Running total over all phases, built from executedStatements before each reset, including in
	 * run's catch block.
	 */
	private long executedAllStatements = 0;
	
	/* The BufferedReader for the input File */
	BufferedReader InputReader = null;
	
	/**
	 * Tables T1..T<TableCount> are created with i value columns each. The generated queries use
	 * T2, T3, T7 and T8 and columns up to a3, so this must stay at least 8.
	 */
	int TableCount = 10;
	/* true if the kernel release is lower than 7.7 */
	boolean m76 = false; 
	public QueryRewrite_Test() throws SQLException, TestDatabaseException {
	}
	
	/**
	 * Used as the label in run's start line, in the run error message and in cleanUp's output.
	 */
	public static String getTestClassId() {
		return "QueryRewrite Test";
	}
	
	/** Get the testcases timeout in ms.
	 *   Following tests may run max 5 hrs
	 * @return the timeout
	 */
	public static long getTimeout() {
		// 3,600,000 ms is one hour, so the result is 18,000,000 ms (five hours).
		return 3600000L * 5L;
	}
	
	/* AddProtocolLine 
	 * Adds a line to the protocol
	 */
	public void AddProtocolLine(String Line) throws TestCaseException{
		// ProtocolStrg must be set first (testQuery sets it to ""); if it were still null, Java
		// string concatenation would start the protocol with the text "null".
		ProtocolStrg += (Line + "\n");
	}
	
	/* Strip comments and return next statement */
	public String ReadNextStatement()throws TestCaseException {
		// Reads from InputReader until a '!' ends a statement. Text after '#' on a line is
		// dropped, '!' ends the statement and drops the rest of its line, and each trimmed
		// non-empty piece is appended with a leading space. For example, the lines "SELECT * #
		// all" and "FROM T1 !" yield " SELECT * FROM T1". '#' is cut first, so a '!' inside a
		// comment does not end the statement.
		String Line = null;
		String QueryStr = "";
		boolean complete = false;
		try {
			// The loop stops right after the line holding '!', so the next call resumes on the
			// following line.
			while( !complete && (Line = InputReader.readLine()) != null){
				/* remove comment at the end of the line */
				if (Line.indexOf("#") >= 0){
					Line = Line.substring(0,Line.indexOf("#")); 
				}
				/* remove everything after ! including the ! */
				if (Line.indexOf("!") >= 0){
					Line = Line.substring(0,Line.indexOf("!")); 
					complete = true;
				}
				Line = Line.trim();
				if (Line.length( ) > 0){
					QueryStr += (" " + Line);
				}
			}//while
			// Text left at end of file without a terminating '!' is discarded and null is
			// returned, which ends the callers' read loops.
			if (!complete) QueryStr = null;
			return QueryStr;
		}
		catch (Exception e){
			// Any read error is rethrown as a TestCaseException carrying only the message.
			throw new TestCaseException(e.getMessage());
		}
	}
	
	/** 
	 * compareResults()
	 * @param Result1  ResultSet from statement without query rewrite
	 * @param Result2  ResultSet from statement with query rewrite
	 */
	public void compareResults(String QueryString,
							   String H1,
							   String H2,
							   int ResultCode1,
							   String ResultErrorMessage1,
							   int ResultCode2, 
							   String ResultErrorMessage2,
		                       ResultSet Result1, 
		                       ResultSet Result2)throws TestCaseException {
		// Built from the reference result set only when both executions succeeded; its equals
		// compares that reference against the rewritten result.
		VerificationDataComplete Veri = null;
		boolean err = false;
		try {
			AddProtocolLine("+-------------------------------------------------------------------------------------");
			AddProtocolLine("Testing: " + QueryString +"\n");
			
			// Results are compared only when both error codes are 0. If either query failed, even
			// when both failed with the same code, the case counts as an error and the codes and
			// messages are logged instead.
			if (ResultCode1 == 0 && ResultCode2 == 0){
				/* Collect the reference result */
				Veri = new VerificationDataComplete(Result1);
				/* Compare the results */
				if(!Veri.equals( Result2 )){
					err = true;
					AddProtocolLine("  Wrong result: " + Veri.getErrorMessage());
				}
			}
			else {
				err = true;
				AddProtocolLine("  ResultCode without QueryRewrite : " + ResultCode1);
				if (ResultErrorMessage1 != null)  
					AddProtocolLine("  ResultCode without QueryRewrite : " + ResultErrorMessage1);
				AddProtocolLine("  ResultCode with QueryRewrite    : " + ResultCode2);
				if (ResultErrorMessage2 != null) 
					AddProtocolLine("  ResultCode without QueryRewrite : " + ResultErrorMessage2);
			}
			// H1 and H2 are optional context, such as the view definitions passed by testSets, and
			// are logged whenever they are non-null.
			if (H1 != null) AddProtocolLine("  Info: " + H1);
			if (H2 != null) AddProtocolLine("  Info: " + H2);
			// The collected protocol is reported as an 'E' message only on a mismatch or failure;
			// successful comparisons leave no output.
			if (err) addMessage ("", 'E', ProtocolStrg);
		} //try
		catch (Exception e){
			throw new TestCaseException(e.getMessage());
		}		
	} //compare results
	
	/* 
	 * prepareTest
	 * If schema QRW does not exist yet:
	 * (re)create schemas QRW and QRWSET
	 * create tables T1...T<TableCount>
	 * create views from QueryRewriteViews.sql
	 * insert random values
	 * create set views in QRWSET
	*/
	public void prepareTest() throws TestCaseException {
		
		Connection mConnection = null;
		TestStatement mStmt = null;
		int i = 0;
		int col = 0;
		int rcount = 0;
		int k = 0;
		int value = 0;
		String StmtStr = null;
		String InputFile = null;
		boolean create = false;
		// Opens a private connection in internal SQL mode with autocommit, so every DDL and INSERT
		// below is committed on its own.
		try {
			Properties conProps = new Properties();
			conProps.put ( "user", getUser()); 
			conProps.put ( "password", getPassword());
			conProps.put ( "sqlmode", "internal");

			/* Open connection and create testDB objects */
			mConnection = getDatabase().connect(conProps);
			mConnection.setAutoCommit(true);
			
			
			// m76 is set here and read by testQuery to choose the rewrite hint, so prepareTest
			// must run before any query is tested.
			m76 = TestDriver.compareRelease(	
					((TestDatabaseSap)getDatabase()).getKernelVersion(),
					"<", "7.7");	
			mStmt = new TestStatement( null, mConnection );
			
			// Probes for schema QRW. Only a failure triggers the build; if QRW already exists, the
			// tables, data and QRWSET views from an earlier run are reused unchanged.
			try {
				mStmt.executeUpdate("SET CURRENT_SCHEMA=QRW");
			}
			catch (Exception x){
				create = true;
			}
			
			if (create){
				// Drop and create errors are ignored so the build works whether or not the schemas
				// exist; only the final SET CURRENT_SCHEMA must succeed.
				mStmt.executeUpdateIgnoreErrors("DROP SCHEMA QRW");
				mStmt.executeUpdateIgnoreErrors("CREATE SCHEMA QRW");
				mStmt.executeUpdateIgnoreErrors("DROP SCHEMA QRWSET");
				mStmt.executeUpdateIgnoreErrors("CREATE SCHEMA QRWSET");
				mStmt.executeUpdate("SET CURRENT_SCHEMA=QRW");
				
				
				/* create tables T1...T<TableCount> */
				for ( i = 1; i <= TableCount; i++ ){
					// Table Ti gets key K plus columns A1..Ai; for i = 3 this builds "CREATE TABLE
					// T3 (K INTEGER PRIMARY KEY, A1 INTEGER, A2 INTEGER, A3 INTEGER)".
					StmtStr = "CREATE TABLE T" + i + " (K INTEGER PRIMARY KEY";
					for (col = 1; col <= i; col++){
						StmtStr += ", A" + col + " INTEGER";
					}
					StmtStr += ")";
					mStmt.executeUpdate(StmtStr);
				}
				
				// The view statements from QueryRewriteViews.sql are run while QRW is the current
				// schema, and they must use the '!' terminator that ReadNextStatement expects.
				InputFile = getDataInputPath() + File.separator + "QueryRewriteViews.sql";
				InputReader = new BufferedReader(new FileReader(InputFile));
				
				while ((StmtStr = ReadNextStatement()) != null){
					mStmt.executeUpdate(StmtStr);
				}
				// Closed here because run reassigns InputReader to the queries file afterwards.
				InputReader.close();
				
				for ( i = 1; i <= TableCount; i++ ){
					// Random target row count for this table, drawn from the range 50 to 250.
					rcount = RandomGenerator.randomInteger(50,250);
					while (rcount > 0){
						// Keys come from a range of only 0 to 2000, so duplicate keys are
						// expected; IGNORE DUPLICATES lets such inserts pass.
						k = RandomGenerator.randomInteger(0,2000);
						StmtStr = "INSERT INTO T" + i + " VALUES(" + k;
						
						for (col = 1; col <= i; col++){
							// A drawn -1 becomes NULL, so each value column holds a mix of NULLs
							// and values from 0 to 100, which the IS NULL and NOT predicates rely
							// on.
							value = RandomGenerator.randomInteger( -1,100 );
							if (value == -1) StmtStr += ", NULL";
							else StmtStr += "," + value;
						}
						StmtStr += ") IGNORE DUPLICATES";
						try {
							mStmt.executeUpdate(StmtStr);
							// rcount is decremented only when the insert did not throw. An
							// exception with error code -1 is swallowed and the loop retries with
							// a fresh random key, while any other code aborts preparation.
							rcount = rcount - 1;
						}
						catch (Exception e){
							if( ((SQLException)e).getErrorCode() != -1 ) {
								throw new TestCaseException(e.getMessage());
							}
						}
					}
				}
				
				// Set views are created in QRWSET. They reach the base tables through the
				// qualified names QRW.T2 and QRW.T<t>.
				mStmt.executeUpdate("SET CURRENT_SCHEMA=QRWSET");
				// 6 set operators × 2 × 2 DISTINCT choices × t in {2, 3} give 48 views named
				// VX_v_d1_d2_t, the same ranges testSets iterates over.
				for(int v=1; v<=6 ;v++){
					for(int d1=0; d1<=1 ;d1++){
						for(int d2=0; d2<=1 ;d2++){
							for (int t = 2; t < 4; t++){
								StmtStr = GetViewDef(v,d1,d2,t);
								mStmt.executeUpdate(StmtStr);
							}
						}
					}
				}
			}
			mStmt.close();
			mConnection.close();
			mConnection = null;
		} //try
		
		catch (Exception e){
			// StmtStr still holds the last statement built, which locates the failing DDL or
			// INSERT.
			System.out.println("Exception with: " + StmtStr);
			e.printStackTrace();
			try {
				if (mConnection != null) mConnection.close();
			}
			catch (Exception x){
			}
			// The connection is closed on the way out, and the original cause is rethrown as a
			// TestCaseException with its message only.
			throw new TestCaseException(e.getMessage());
		}
	} // prepareTest

	
	/**
	 * Only prints an end line; nothing built by prepareTest is dropped, so the next run reuses
	 * schema QRW.
	 */
	public static void cleanUp() throws TestCaseException {
		System.out.println("End of " + getTestClassId());
	}//cleanUp
	

	/**
	 * Returns "NOT " for 1 and an empty string for any other value.
	 */
	public String GetNot(int not) {
		if (not == 1) return "NOT ";
		else return "";		
	}
	
	/**
	 * col 1 selects A1, col 2 selects A2, and any other value selects key K. op 0..7 picks the
	 * predicate, with out-of-range ops falling back to IS NOT NULL. For example, GetOperator(6, 2)
	 * returns "A2 BETWEEN 10 AND 30".
	 */
	public String GetOperator(int op, int col) {
		String ColName = null;
		switch (col){
			case 1:
				ColName = "A1";
				break;
			case 2:
				ColName = "A2";
				break;
			default: 
				ColName = "K";
				break;
		}
	
		switch (op){
			case 0:
				return ColName + " IS NOT NULL";
				
			case 1:
				return ColName + " = 45";
				
			case 2:
				return ColName + " < 45";
				
			case 3:
				return ColName + " > 45";
				
			case 4:
				return ColName + " <> 45";
				
			case 5:
				return ColName + " IS NULL";
				
			case 6:
				return ColName + " BETWEEN 10 AND 30";
				
			case 7:
				return ColName + " IN (10,20,30,40,50)";
				
			default:
				return ColName + " IS NOT NULL";
		}
	}
	
	/**
	 * booleanterm 1..6 builds a WHERE clause; 0 and any other value return an empty string, so the
	 * query gets no filter. NOT applies to a single predicate or to the whole parenthesised pair.
	 * For example, GetQualification(3, 1, 1) returns "WHERE NOT ( A1 = 45 OR A2 = 45 )".
	 */
	public String GetQualification(int booleanterm, int op, int not) {	
		switch (booleanterm){
		
			case 1:
				return "WHERE " + GetNot(not) + GetOperator(op,1);
			case 2:
				return "WHERE " + GetNot(not) + "( " + GetOperator(op,1) + " AND " + GetOperator(op,2) + " )" ;			
			case 3:
				return "WHERE " + GetNot(not) + "( " + GetOperator(op,1) + " OR " + GetOperator(op,2) + " )" ;
			case 4:
				return "WHERE " + GetNot(not) + GetOperator(op,0);	
			case 5:
				return "WHERE " + GetNot(not) + "( " + GetOperator(op,1) + " AND " + GetOperator(op,0) + " )" ;	
			case 6:
				return "WHERE " + GetNot(not) + "( " + GetOperator(op,1) + " OR " + GetOperator(op,0) + " )" ;	
			default:
				return "";
		} 
	} 
	
	public void testQualifications(TestStatement Stmt1, TestStatement Stmt2) throws TestCaseException {
		String QueryStr = null;
		try {			
			// 7 × 8 × 2 combinations for each of the inner and outer filters give 112 × 112 =
			// 12,544 iterations and 25,088 testQuery calls. When q1 or q2 is 0, op and n have no
			// effect, so those query texts repeat.
			for( int q1=0; q1 < 7; q1++ ){
				for( int op1=0; op1 < 8; op1++ ){
					for( int n1=0; n1 < 2; n1++ ){
						for( int q2=0; q2 < 7; q2++ ){
							for( int op2=0; op2 < 8; op2++ ){
								for( int n2=0; n2 < 2; n2++ ){
									// The '@' after SELECT marks where testQuery inserts the
									// rewrite hint; only the first '@' is replaced.
									QueryStr = 
										"SELECT @ k, a1, a2 FROM ( SELECT a2, a1, k FROM T2 " + 
										GetQualification(q1, op1, n1) + 
										" ) " + 
										GetQualification(q2, op2, n2);
									
									testQuery(Stmt1, Stmt2, QueryStr, null, null);							

									// Unions T2 (a1, a2, k) with T3 (a2, a3, k). The q2/op2/n2
									// filter is applied both to the T3 branch and to the outer
									// query.
									QueryStr = 
										"SELECT @ k, a2, a1 FROM ( SELECT a1, a2, k FROM T2 " +
										GetQualification(q1, op1, n1) +
										" UNION " +
										"SELECT a2, a3,k  FROM T3 " + 
										GetQualification(q2, op2, n2) +
										" ) " + 
										GetQualification(q2, op2, n2);
									
									testQuery(Stmt1, Stmt2, QueryStr, null, null);
																		
								} //n2
							} //op2
						} //q2
					} //n1
				} //op1
			} //q1
		} //try
		catch (Exception e){
			throw new TestCaseException(e.getMessage());
		}
	}
	
	/**
	 * Indexes 0..7 select an aggregate, and any other index gives SUM(ALL col). Each result ends
	 * in a space, so callers can append "a3" directly as a column alias, as in "SUM(a3) a3", which
	 * the outer queries then reference.
	 */
	public String GetAggregateName(int i, String colname){
		switch (i){
			case 0:
				return "COUNT(*) ";
				
			case 1:
				return "COUNT(" + colname + ") ";
			
			case 2:
				return "COUNT(DISTINCT " + colname + ") ";
				
			case 3:
				return "SUM(" + colname + ") ";
				
			case 4:
				return "SUM(DISTINCT " + colname + ") ";
				
			case 5:
				return "AVG(" + colname + ") ";
				
			case 6:
				return "AVG(DISTINCT " + colname + ") ";
				
			case 7:
				return "MAX(" + colname + ") ";
				
			default:
				return "SUM(ALL " + colname + ") ";
		}
	}
	
	public void testAggregates(TestStatement Stmt1, TestStatement Stmt2) throws TestCaseException {
		String QueryStr = null;
		try {			
			// 8 × 8 aggregates × 2 × 2 DISTINCT flags give 256 iterations of 16 queries each, or
			// 4,096 testQuery calls, all against T8 and, for the joins, T7 in schema QRW.
			for( int x1=0; x1 < 8; x1++ ){
				for( int x2=0; x2 < 8; x2++ ){
					for( int d1=0; d1 <= 1; d1++ ){
						for( int d2=0; d2 <= 1; d2++ ){
							/*
							 * SELECT DISTINCT Agg1(a3) FROM 
							 * ( SELECT DISTINCT Agg2(a3) FROM T8 )
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + GetAggregateName(x2, "a3") + "a3 FROM T8 )" ;
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT DISTINCT Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, Agg2(a3) FROM T8 GROUP BY a1)
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, " + GetAggregateName(x2, "a3") + "a3 FROM T8 GROUP BY a1)" ;
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, Agg2(a3) FROM T8 GROUP BY a1) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, " + GetAggregateName(x2, "a3") + "a3 FROM T8 GROUP BY a1)" +
								" GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a2) FROM 
							 * ( SELECT DISTINCT a1, a2, Agg2(a3) FROM T8 GROUP BY a1, a2) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a2") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, a2, " + GetAggregateName(x2, "a3") + "a3 FROM T8 GROUP BY a1, a2)" +
								" GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, a2, Agg2(a3) FROM T8 GROUP BY a1, a2) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, a2, " + GetAggregateName(x2, "a3") + "a3 FROM T8 GROUP BY a1, a2)" +
								" GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, a3 FROM 
							 * ( SELECT DISTINCT a1, a2, Agg2(a3) FROM T8 GROUP BY a1, a2) 
							 * GROUP BY a1, a3
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, a3 " +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, a2, " + GetAggregateName(x2, "a3") + "a3 FROM T8 GROUP BY a1, a2)" +
								" GROUP BY a1, a3";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, a2, a3 FROM T8 ) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, a2, a3 FROM T8 " +
								") GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, a2, a3 FROM T8 GROUP BY a1, a2, a3) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, a2, a3 FROM T8 GROUP BY a1, a2, a3 " +
								") GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, a2, a3 FROM T8 GROUP BY a1, a2, a3) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, a2, a3 FROM T8 GROUP BY a1, a2, a3 " +
								") GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT a1, Agg1(a3) FROM 
							 * ( SELECT DISTINCT a1, Agg2(a2), Agg2(a3) FROM T8 GROUP BY a1) 
							 * GROUP BY a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "a1, " + GetAggregateName(x1, "a3") +
								"FROM " +
								"( SELECT " + GetDistinct(d2) + "a1, " + GetAggregateName(x2, "a2") + "a2, " + GetAggregateName(x2, "a3") + "a3 FROM T8 "+
								"GROUP BY a1) GROUP BY a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT X.a1, T7.a1, Agg1(X.a3) FROM T7, 
							 * ( SELECT DISTINCT a1, Agg2(a2), Agg2(a3) FROM T8 GROUP BY a1) X
							 * GROUP BY X.a1, T7.a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "X.a1, T7.a1, " + GetAggregateName(x1, "X.a3") + 
								"FROM T7, " +
								"( SELECT " + GetDistinct(d2) + "a1, " + GetAggregateName(x2, "a2") + "a2, " + GetAggregateName(x2, "a3") + "a3 FROM T8 "+
								"GROUP BY a1" +
								") X GROUP BY X.a1, T7.a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT X.a1, T7.a1, Agg1(T7.a3) FROM T7, 
							 * ( SELECT DISTINCT a1, Agg2(a2), Agg1(a3) FROM T8 GROUP BY a1) X
							 * GROUP BY X.a1, T7.a1
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + "X.a1, T7.a1, " + GetAggregateName(x1, "T7.a3") + 
								"FROM T7, " +
								"( SELECT " + GetDistinct(d2) + "a1, " + GetAggregateName(x2, "a2") + "a2, " + GetAggregateName(x1, "a3") + "a3 FROM T8 "+
								"GROUP BY a1" +
								") X GROUP BY X.a1, T7.a1";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT Agg1(X.a2), Agg1(T7.a3) FROM T7, 
							 * ( SELECT DISTINCT Agg2(a2) FROM T8 ) X
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + GetAggregateName(x1, "X.a2") + ", " + 
											  GetAggregateName(x1, "T7.a3") + 
								"FROM T7, " +
								"( SELECT " + GetDistinct(d2) + GetAggregateName(x2, "a2") + "a2 FROM T8" +
								") X";
						
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT Agg1(X.a2), Agg1(T7.a3) FROM T7, 
							 * ( SELECT DISTINCT a2 FROM T8 ) X
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + GetAggregateName(x1, "X.a2") + ", " + 
											  GetAggregateName(x1, "T7.a3") + 
								"FROM T7, " +
								"( SELECT " + GetDistinct(d2) + "a2 FROM T8" +
								") X";
							
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT Agg1(T7.a3) FROM T7, 
							 * ( SELECT DISTINCT a2 FROM T8 ) X
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + GetAggregateName(x1, "T7.a3") + 
								"FROM T7, " +
								"( SELECT " + GetDistinct(d2) + "a2 FROM T8" +
								") X";
					
							testQuery(Stmt1, Stmt2, QueryStr, null, null);
							
							/*
							 * SELECT @ DISTINCT Agg1(X.a2), Agg1(T7.a3) FROM T7, 
							 * ( SELECT DISTINCT Agg2(a2) FROM T8 GROUP BY a1) X
							 */
							
							QueryStr = 
								"SELECT @ " + GetDistinct(d1) + GetAggregateName(x1, "X.a2") + ", " + 
							                  GetAggregateName(x1, "T7.a3") + 
								"FROM T7, " +
								"( SELECT " + GetDistinct(d2) + GetAggregateName(x2, "a2") + "a2 FROM T8" +
								" GROUP BY a1) X";

							testQuery(Stmt1, Stmt2, QueryStr, null, null);
						}//d2						
					} //d1
				} //x2
			} //x1			
		} //try
		catch (Exception e){
			throw new TestCaseException(e.getMessage());
		}
	}

	/**
	 * Maps 1..6 to the six set operators; 0 and any other value give UNION.
	 */
	public String GetSetName(int i){
		
		switch(i) {
			case 1:
				return "UNION";
			case 2:
				return "UNION ALL";
			case 3:
				return "EXCEPT";
			case 4:
				return "EXCEPT ALL";
			case 5:
				return "INTERSECT";
			case 6:
				return "INTERSECT ALL";
			default:
				return "UNION";
		}
	}
	
	/**
	 * Returns a single space rather than an empty string for 0, which keeps the words around it
	 * separated.
	 */
	public String GetDistinct(int i){
		if (i==0) return " ";
		else return "DISTINCT ";
	}
	
	/**
	 * For example, (3, 1, 0, 2) gives "VX_3_1_0_2"; prepareTest and testSets must build names the
	 * same way.
	 */
	public String GetViewName(int setfunc, int d1, int d2, int t){	
		return "VX_" + setfunc + "_" + d1 + "_" + d2 + "_" + t; 
	}
	
	/**
	 * The second branch selects A2,A1 in swapped order from T<t>. For example, (5, 0, 1, 3) gives
	 * "CREATE VIEW VX_5_0_1_3 AS SELECT  A1,A2 FROM QRW.T2 INTERSECT SELECT DISTINCT A2,A1 FROM
	 * QRW.T3".
	 */
	public String GetViewDef(int setfunc, int d1, int d2, int t){
		return 
			"CREATE VIEW " + GetViewName(setfunc, d1, d2, t) + " AS " +
			"SELECT " + GetDistinct(d1) + "A1,A2 " +
			"FROM QRW.T2 " +
			GetSetName(setfunc) +  " " +
			"SELECT " + GetDistinct(d2) + "A2,A1 " + 
			"FROM QRW.T" + t;		
	}
	
	public void testSets(TestStatement Stmt1, TestStatement Stmt2) throws TestCaseException {
		String QueryStr = null;
		try {
			// The view names are unqualified, so both statements must point at QRWSET while this
			// phase runs.
			Stmt1.executeUpdate("SET CURRENT_SCHEMA=QRWSET");
			Stmt2.executeUpdate("SET CURRENT_SCHEMA=QRWSET");
			
			// 2 × 2 × 2 × 6 × 6 × 6 × 2 × 2 = 6,912 iterations of 3 queries each, or 20,736
			// testQuery calls. The first query ignores v2, s and d4, so each of its texts repeats
			// 72 times.
			for (int t = 2; t < 4; t++){
				for (int d1=0; d1<=1; d1=d1+1){
					for (int d2=0; d2<=1; d2=d2+1){

						for(int v1=1; v1<=6; v1=v1+1){
							for(int v2=1; v2<=6; v2=v2+1){
								for(int s=1; s<=6; s=s+1){
									for(int d3=0; d3<=1 ;d3++){
										for(int d4=0; d4<=1 ;d4++){
											//
											// SELECT D1(all) * FROM testviewXYZ
											// compare with: 
											// SELECT DISTINCT A1,A2 FROM QRW.T2 UNION SELECT DISTINCT A2,A1 FROM QRW.T{2,3}
											//
											
											QueryStr = "SELECT @ " + GetDistinct(d3) + " * FROM " + GetViewName(v1, d1, d2, t);
											// The view definition is passed as info text, so a
											// failing protocol shows what the view contains.
											testQuery(Stmt1, Stmt2, QueryStr, GetViewDef(v1, d1, d2, t),null);
																				
											//
											// SELECT D1(all) A1 FROM testviewXYZ SetOP SELECT D2(all) A1 FROM testviewXYZ
											//
											
											QueryStr = "SELECT @ " + GetDistinct(d3) + "A1 " +	
													   "FROM " + GetViewName(v1, d1, d2, t) + " " + GetSetName(s) + " " +
													   "SELECT " + GetDistinct(d4) + "A1 " +
													   "FROM " + GetViewName(v2, d1, d2, t);
											testQuery(Stmt1, Stmt2, QueryStr, GetViewDef(v1, d1, d2, t),GetViewDef(v2, d1, d2, t));
											
											//
											// SELECT D1(all) A1,A2 FROM testviewXYZ SetOP SELECT D2(all) A1,A2 FROM testviewXYZ
											//
											
											QueryStr = "SELECT @ " + GetDistinct(d3) + "A1,A2 " +	
													   "FROM " + GetViewName(v1, d1, d2, t) + " " + GetSetName(s) + " " +
													   "SELECT " + GetDistinct(d4) + "A1,A2 " +
													   "FROM " + GetViewName(v2, d1, d2, t);
											testQuery(Stmt1, Stmt2, QueryStr, GetViewDef(v1, d1, d2, t),GetViewDef(v2, d1, d2, t));
										}
									}
								}
							}
						}
					}
				}
			} // for t
			// The schema is reset to QRW only when the loops complete; after an exception, run's
			// catch is reached with QRWSET still current.
			Stmt1.executeUpdate("SET CURRENT_SCHEMA=QRW");
			Stmt2.executeUpdate("SET CURRENT_SCHEMA=QRW");
		} //try
		catch (Exception e){
			throw new TestCaseException(e.getMessage());
		}
	}
	
	/**
	 * Runs the same query text on Stmt1 and Stmt2, which share one connection, with different
	 * hints. SQL errors are recorded as codes instead of thrown, and both outcomes go to
	 * compareResults.
	 */
	public void testQuery(TestStatement Stmt1, TestStatement Stmt2, String QueryString, String H1, String H2)throws TestCaseException {
		ResultSet ResultSet1 = null;
		ResultSet ResultSet2 = null;
		int OrgSQLReturnCode = 0;
		int SQLReturnCode = 0;
		String OrgSQLReturnMessage = null;
		String SQLReturnMessage = null;
		// Clears the protocol so each query's report contains only its own lines.
		ProtocolStrg = "";
		
		try {
			
			OrgSQLReturnCode = 0;
			// Only the first '@' is replaced. A query without '@', such as a file statement
			// lacking it, runs twice without any hint.
			CurrentQuery = QueryString.replaceFirst("@", "/*+queryrewrite_no*/");
			//Get result WITHOUT queryrewrite
			try {	
				ResultSet1 = Stmt1.executeQuery( CurrentQuery );
				executedStatements += 1;
			}
			catch (Exception e){
				// The error code and message are kept and ResultSet1 stays null; compareResults
				// then logs the codes instead of comparing.
				OrgSQLReturnCode = ((SQLException)e).getErrorCode();
				OrgSQLReturnMessage = e.getLocalizedMessage();
				// Only a closed connection aborts the whole run; ordinary SQL errors continue with
				// the rewritten execution.
				if (Stmt1.getConnection().isClosed())
					throw new TestCaseException("Connection to database lost; " + e.getMessage());
			} //org statement failed
						
			SQLReturnCode = 0;
			
			// m76, set in prepareTest, chooses queryrewrite_op for kernels below 7.7 and
			// queryrewrite_yes otherwise.
			if ( m76 )
				CurrentQuery = QueryString.replaceFirst("@", "/*+queryrewrite_op*/");
			else 
				CurrentQuery = QueryString.replaceFirst("@", "/*+queryrewrite_yes*/");

			//Get result WITH queryrewrite			
			try {			
				ResultSet2 = Stmt2.executeQuery( CurrentQuery );
				executedStatements += 1;
			}
			catch (Exception e){
				SQLReturnCode = ((SQLException)e).getErrorCode();
				SQLReturnMessage = e.getLocalizedMessage();
				if (Stmt2.getConnection().isClosed())		
					throw new TestCaseException("Connection to database lost ; " + e.getMessage());
			} //rewritten statement failed
				
			compareResults(QueryString, H1, H2, OrgSQLReturnCode, OrgSQLReturnMessage,
						   SQLReturnCode, SQLReturnMessage, ResultSet1, ResultSet2);
			// Reached only when both executions and the comparison finished without throwing, so
			// run's catch can report the query that was active.
			CurrentQuery = null;
		} //try
		catch (Exception e){
			throw new TestCaseException(e.getMessage());
		}		
	}//testQuery
	
	/**
	 * Any exception stops the remaining phases and is reported from the catch block; the finally
	 * block closes the reader, statements and connection.
	 */
	public void run() {
		Connection Connection1 = null;
		TestStatement Stmt1 = null;
		TestStatement Stmt2 = null;
		String QueryString = null;
		String InputFile = null;
		long TimeStartValue = 0;
		long TimeEndValue = 0;
		
		SimpleDateFormat myStartDate = new SimpleDateFormat("HH:mm:ss.S");		
		
		try {
			
			System.out.println ( getTestClassId() + " - last update: " + lastUpdate );
			addMessage( "", 'I', "Test version: " + lastUpdate );
			
			// Must come first, because it sets m76 and uses and closes InputReader before the
			// reader is reassigned below.
			prepareTest();
			
			InputFile = getDataInputPath() + File.separator + "QueryRewriteQueries.sql";
			InputReader = new BufferedReader(new FileReader(InputFile));
			
			/* get a database connection - this test case uses only one connection */
			Properties conProps = new Properties();
			conProps.put ( "user", getUser()); 
			conProps.put ( "password", getPassword());
			conProps.put ( "sqlmode", "internal");
		
			/* Open connection and testDB objects */
			Connection1 = getDatabase().connect(conProps);
			Connection1.setAutoCommit(true);
		
			// Two statements over the single connection, both with scroll-sensitive, read-only
			// result sets, so the unhinted and hinted queries run in the same session and schema.
			Stmt1 = new TestStatement( this, 
									   Connection1,
								       ResultSet.TYPE_SCROLL_SENSITIVE,
		                               ResultSet.CONCUR_READ_ONLY);
			
			Stmt2= new TestStatement( this, 
					   				  Connection1,
								      ResultSet.TYPE_SCROLL_SENSITIVE,
		                              ResultSet.CONCUR_READ_ONLY);
			
			Stmt1.enableExplain(false);
			Stmt2.enableExplain(false);
			
			TimeStartValue=System.currentTimeMillis();
			System.out.println("(1) test sets                   start at : " +
					myStartDate.format(new Date(TimeStartValue)));
			
			testSets(Stmt1, Stmt2);
			
			TimeEndValue=System.currentTimeMillis();
			
			// Runtime uses integer division by 60000, so it is truncated to whole minutes; for
			// example, 119,999 ms is reported as 1 min.
			executedAllStatements += executedStatements;
			System.out.println("(1) test sets                 finshed at : " + 
					myStartDate.format(new Date(TimeEndValue)) + 
					" ( Runtime: " + ((TimeEndValue-TimeStartValue)/60000) + " min ) after " + executedStatements + " executed statememts.");
			addMessage("", 'I', "testSets finished after " + ((TimeEndValue-TimeStartValue)/60000) + " min. " + executedStatements + " executed statememts." );
			executedStatements = 0;
		
			// testAggregates and testQualifications use unqualified T2, T3, T7 and T8, so QRW must
			// be current before they start.
			Stmt1.executeUpdate("SET CURRENT_SCHEMA=QRW");
			Stmt2.executeUpdate("SET CURRENT_SCHEMA=QRW");
			
			TimeStartValue=System.currentTimeMillis();
			System.out.println("(2) test aggregations           start at : " +
					myStartDate.format(new Date(TimeStartValue)));
			
			testAggregates(Stmt1, Stmt2);
			
			TimeEndValue=System.currentTimeMillis();
			executedAllStatements += executedStatements;
			System.out.println("(2) test aggregations         finshed at : " + 
					myStartDate.format(new Date(TimeEndValue)) + 
					" ( Runtime: " + ((TimeEndValue-TimeStartValue)/60000) + " min ) after " + executedStatements + " executed statememts." );
			addMessage("", 'I', "testAggregates finished after " + ((TimeEndValue-TimeStartValue)/60000) + " min. " + executedStatements + " executed statememts." );
						
			executedStatements = 0;
			
			TimeStartValue=System.currentTimeMillis();
			System.out.println("(3) test qualifications         start at : " +
					myStartDate.format(new Date(TimeStartValue)));
			
			testQualifications(Stmt1, Stmt2);	
			
			TimeEndValue=System.currentTimeMillis();
			executedAllStatements += executedStatements;
			System.out.println("(3) test qualifications       finshed at : " + 
					myStartDate.format(new Date(TimeEndValue)) + 
					" ( Runtime: " + ((TimeEndValue-TimeStartValue)/60000) + " min ) after " + executedStatements + " executed statememts." );
			addMessage("", 'I', "testQualifications finished after " + ((TimeEndValue-TimeStartValue)/60000) + " min. " + executedStatements + " executed statememts." );
			executedStatements = 0;
			
			TimeStartValue=System.currentTimeMillis();
			System.out.println("(4) test QueryRewriteQueries    start at : " +
					myStartDate.format(new Date(TimeStartValue)));
			
			// Each '!'-terminated statement from the file is tested until ReadNextStatement
			// returns null at end of file.
			while((QueryString = ReadNextStatement()) != null)
				testQuery(Stmt1, Stmt2, QueryString, null, null);
			
			TimeEndValue=System.currentTimeMillis();
			executedAllStatements += executedStatements;
			System.out.println("(4) test QueryRewriteQueries  finshed at : " + 
					myStartDate.format(new Date(TimeEndValue)) + 
					" ( Runtime: " + ((TimeEndValue-TimeStartValue)/60000) + " min ) after " + executedStatements + " executed statememts.");
			addMessage("", 'I', "testQuery with 'QueryRewriteQueries.sql' finished after " + ((TimeEndValue-TimeStartValue)/60000) + " min. " + executedStatements + " executed statememts." );
			executedStatements = 0;
			
			System.out.println ( "Executed "+executedAllStatements+" statements." );
			addMessage("", 'I', "Executed "+executedAllStatements+" statements.");
		} //try
		catch (Exception e){
			// Adds the counts of the interrupted phase so the reported total includes statements
			// run before the exception.
			executedAllStatements += executedStatements;
			System.out.println("Excpetion in run() method \n"+e.getMessage());
			System.out.println("Executed "+executedAllStatements+" statements.");
			addMessage("", 'T', "Executed "+executedAllStatements+" statements.");
			addMessage( getTestClassId(), 'E', "Excpetion in run() method \n"+e.getMessage());
			e.printStackTrace();
			// CurrentQuery is non-null only if the exception occurred while a query was executing
			// or being compared.
			if (this.CurrentQuery != null)
				addMessage("", 'T', "CurrentQuery: " + this.CurrentQuery);
		} //catch
		finally {
			// Closing happens in one try block, so an exception from one close skips the closes
			// after it and is only printed.
			try {
				if (InputReader != null) InputReader.close();
				Stmt1.close();
				Stmt2.close();
				Connection1.close();
			} //try	
			catch (Exception e){
				System.out.println("Error in finally while closing statments and connection: " + e.getMessage()); 
				e.printStackTrace();
			} //catch
		} //finally
	} //run
	
} //QueryRewrite_Test
