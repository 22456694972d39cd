package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.SQLException;

/**
 * Only initializes the DB. 
 */
public class InitOnly extends Tp2TestCase{

	/**
	 * runCase adds no work, so a run of this case does only what the inherited setup does.
	 */
	public InitOnly() throws SQLException, TestDatabaseException{
		super();
	}
	
	protected void runCase() throws Tp2Exception{
		// nothing to run besides the initialization
	}
}
