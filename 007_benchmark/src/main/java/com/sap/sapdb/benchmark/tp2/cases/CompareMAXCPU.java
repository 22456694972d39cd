package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Compares different values for the DB parameter MAXCPU.
 *
 * <p>Properties / System properties
 * <table border="1">
 * <tr><th>Prop. name</th><th>Meaning</th><th>default</th></tr>
 * <tr><td>tp2.ext.MAXCPUProgram<br>(comma separated Integers)</td><td>Values of the DB parameter MAXCPU</td><td>1,2,3,4</td></tr>
 * </table>
 *
 * @see #runTestSafe(int)
 */
public class CompareMAXCPU extends Tp2TestCase{

	public CompareMAXCPU() throws SQLException, TestDatabaseException { super(); }

	public void runCase() throws Tp2Exception{
		// create all user counts to test
		int userCountProgram[] = createUserCountProgramFromProperties();
		
		Vector maxcpuProgram = new Vector();

		if (getCaseEnv().isPropSet("tp2.ext.MAXCPUProgram")){
			// The values are comma separated. A non-integer token throws an unchecked
			// NumberFormatException out of runCase.
			StringTokenizer ST = new StringTokenizer( getCaseEnv().getProp("tp2.ext.MAXCPUProgram"), ",");
			while( ST.hasMoreTokens())
				maxcpuProgram.add( new Integer( ST.nextToken()));
		}
		else {
			maxcpuProgram.add( new Integer( 1));
			maxcpuProgram.add( new Integer( 2));
			maxcpuProgram.add( new Integer( 3));
			maxcpuProgram.add( new Integer( 4));
		}

		// Do for every try
		for( int i=0; i < getTryCount(); i++)
			for( int m=0; m<maxcpuProgram.size(); m++){
				int cpuCount = ((Integer) maxcpuProgram.get( m)).intValue();
				try { 
					getCaseEnv().executeDBMcmd( new StringBuffer( "param_directput MAXCPU ").append( cpuCount).toString());
				}
				catch( Tp2Exception e){ // do not start
					// A failed MAXCPU change skips the remaining values of this try only. The next
					// try begins again with the first value.
					break;
				}
				for( int k=0; k<userCountProgram.length; k++)
					runTestSafe( userCountProgram[k]);
			}
	}
}
