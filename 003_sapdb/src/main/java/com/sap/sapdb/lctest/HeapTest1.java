/*
 * Runs HEAP_ALLOC3 once on the first shared HeapTest connection with the configured per-task heap
 * size, then prints the size the procedure returns. prepare and cleanUp only delegate to HeapTest,
 * so the connections and parameters come from its static state.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

public class HeapTest1 extends HeapTest {

   public HeapTest1() throws TestDatabaseException , SQLException {
		super();
	}

	public static void prepare()
		throws TestCaseException {
		HeapTest.prepare();
	}
	
 	public void run() {
 		int usedHeapSize =  0;
 		
		try {
			try {
				Connection con  = getConnection(USER1);
				// Parameter 1 carries the heap size in and parameter 2 is an INTEGER output that
				// is read after execute; the finally block closes the statement even on failure.
				CallableStatement stmt  = con.prepareCall ("CALL HEAP_ALLOC3(?, ?)");
				try {
				stmt.registerOutParameter (2, Types.INTEGER);
				stmt.setInt (1, m_heapSizePerTask);
				System.out.println("heapSize: " + m_heapSizePerTask);
				stmt.execute ();
				usedHeapSize = stmt.getInt(2);
				System.out.println("usedHeapSize: " + usedHeapSize); 
				} finally {
					stmt.close();
				}
	 		} catch(SQLException sql_e) {
				throw sql_e;
			}
 	      } catch( Exception e ) {
				e.printStackTrace();
				// Any failure, including SQL errors passed on by the inner catch, is printed and
				// then handed to handleExceptions.
				handleExceptions(e);
				}
	}

	public static void cleanUp() throws TestCaseException {
		HeapTest.cleanUp();
	}
}
