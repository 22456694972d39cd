package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Compares different values for the DB parameters MAXCPU and LOG_QUEUE_COUNT.
 * <p>Properties / System properties
 * <table border="1">
 * <tr><th>Prop. name</th><th>Meaning</th><th>default</th></tr>
 * <tr><td>tp2.ext.LOGQUECNTProgram<br>(comma separated Integers)</td><td>Values of the DB parameters</td><td>1,2,3</td></tr>
 * </table>
 * @see #runTestSafe(int)
 */
public class CompareLOGQUECOUNT extends Tp2TestCase{

	public CompareLOGQUECOUNT() throws SQLException, TestDatabaseException{
		super();
	}

	public void runCase() throws Tp2Exception{
		// create all user counts to test
		int userCountProgram[] = createUserCountProgramFromProperties();
		
		Vector logquecntProgram = new Vector();

		if (getCaseEnv().isPropSet("tp2.ext.LOGQUECNTProgram")){
			// The values are comma separated. A token that is not an integer makes new Integer
			// throw NumberFormatException, which is unchecked and ends runCase.
			StringTokenizer ST = new StringTokenizer( getCaseEnv().getProp("tp2.ext.LOGQUECNTProgram"), ",");
			while( ST.hasMoreTokens())
				logquecntProgram.add( new Integer( ST.nextToken()));
		}
		else {
			logquecntProgram.add( new Integer( 1));
			logquecntProgram.add( new Integer( 2));
			logquecntProgram.add( new Integer( 3));
		}

		// Do for every try
		for( int i=0; i < getTryCount(); i++)
			for( int m=0; m<logquecntProgram.size(); m++){
				int logquecntCount = ((Integer) logquecntProgram.get( m)).intValue();
				// set the db properties
				try {
					// Both parameters get the same value, so in every run MAXCPU equals
					// LOG_QUEUE_COUNT.
					getCaseEnv().executeDBMcmd( new StringBuffer( "param_directput MAXCPU ").append( logquecntCount).toString());
					getCaseEnv().executeDBMcmd( new StringBuffer( "param_directput LOG_QUEUE_COUNT ").append( logquecntCount).toString());
				}
				catch( Tp2Exception e){ // do not start
					// A failed parameter change leaves the value loop, skipping the remaining
					// values of this try. The next try starts again at the first value.
					break;
				}
				for( int k=0; k<userCountProgram.length; k++)
					runTestSafe( userCountProgram[k]);
			}
	}
	
}
