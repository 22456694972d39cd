package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.SQLException;

/**
 * Testing with the given user counts, repeated for every try.
 *
 * @see #runTestSafe(int)
 */
public class DynamicCase extends Tp2TestCase{

	public DynamicCase() throws SQLException, TestDatabaseException{
		super();
	}

	/**
	 * Each try runs the whole user count list in order. An empty list or a try count of zero runs
	 * nothing.
	 */
	protected void runCase() throws Tp2Exception{
		// create all user counts to test
		int[] userCountProgram = createUserCountProgramFromProperties();
		
		// Do for every try
		for( int tries=0; tries<getTryCount(); tries++){
			for( int i=0; i<userCountProgram.length; i++){
				runTestSafe( userCountProgram[i]);
			}
		}
	}
}
