package com.sap.sapdb.benchmark.tp2.cases;

import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.test.Tp2TestCase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Compares all/a selection of accesstypes.
 */
public class CompareAccessTypes extends Tp2TestCase {
	public CompareAccessTypes() throws SQLException, TestDatabaseException{
		super();
	}
	
	/**
	 * The loop nesting is try, then user count, then every access type. Each try therefore repeats
	 * the full access type comparison for each user count.
	 */
	public void runCase() throws Tp2Exception {
		// A TreeSet runs the access types in AccessType's own ordering, not in the order listed
		// below, and silently drops any code that compares equal to one already added.
		SortedSet accessTypeProgram = new TreeSet();
		// Create the used accesstypes from the extensions

		if (getCaseEnv().isPropSet("tp2.ext.accessTypeProgram")){
			// The codes are separated by semicolons. A set but empty property yields no access
			// types, so every user count then runs nothing.
			StringTokenizer ST = new StringTokenizer( getCaseEnv().getProp("tp2.ext.accessTypeProgram"), ";");
			while( ST.hasMoreTokens())
				accessTypeProgram.add( new AccessType( ST.nextToken()));
		}
		else {
			// Used only when the property is unset; this default program holds 18 access types.
			accessTypeProgram.add( new AccessType("CPC_DIRECT-PL_DBPROC-SYSTEM"));
			accessTypeProgram.add( new AccessType("CPC_DIRECT-STATEMENT-SYSTEM"));
			accessTypeProgram.add( new AccessType("CPC_DIRECT-CPP_DBPROC-SYSTEM"));

			accessTypeProgram.add( new AccessType("CPC_VSERVER-PL_DBPROC-SYSTEM"));
			accessTypeProgram.add( new AccessType("CPC_VSERVER-STATEMENT-SYSTEM"));
			accessTypeProgram.add( new AccessType("CPC_VSERVER-CPP_DBPROC-SYSTEM"));

			accessTypeProgram.add( new AccessType("JDBC_SOCKET-PL_DBPROC-JAVA"));
			accessTypeProgram.add( new AccessType("JDBC_SOCKET-STATEMENT-JAVA"));
			accessTypeProgram.add( new AccessType("JDBC_SOCKET-CPP_DBPROC-JAVA"));

			accessTypeProgram.add( new AccessType("JDBC_NATIVE-PL_DBPROC-JAVA"));
			accessTypeProgram.add( new AccessType("JDBC_NATIVE-STATEMENT-JAVA"));
			accessTypeProgram.add( new AccessType("JDBC_NATIVE-CPP_DBPROC-JAVA"));

			accessTypeProgram.add( new AccessType("ODBC-STATEMENT-SYSTEM"));
			accessTypeProgram.add( new AccessType("ODBC-PL_DBPROC-SYSTEM"));
			accessTypeProgram.add( new AccessType("ODBC-CPP_DBPROC-SYSTEM"));

			accessTypeProgram.add( new AccessType("SQLDBC-STATEMENT-SYSTEM"));
			accessTypeProgram.add( new AccessType("SQLDBC-PL_DBPROC-SYSTEM"));
			accessTypeProgram.add( new AccessType("SQLDBC-CPP_DBPROC-SYSTEM"));
		}

		// create all user counts to test
		int userCountProgram[] = createUserCountProgramFromProperties();

		// Do for every try
		for( int i=0; i < getTryCount(); i++)
			for( int k=0; k<userCountProgram.length; k++)
				runAllUserTypes( userCountProgram[k], accessTypeProgram);
	}

	// run the test for every accesstype of the program
	private void runAllUserTypes( int userCount, SortedSet accessTypeProgram) throws Tp2Exception {
		Iterator ats = accessTypeProgram.iterator();
		while( ats.hasNext()){
				 runOneAccessType( userCount, (AccessType) ats.next() );
		}
	}

	// try something certain for a set accesstype. 
	// if error, print it, 
	//   if abort then throw it else ignore and continue with the rest.
	//	 if not abort just continue with the rest.
	private void runOneAccessType( int userCount, AccessType accessType) throws Tp2Exception{
		try {
			// change the current accesstype and do the SingleTest
			changeCurrentAccessType( accessType );
			stdOut( new StringBuffer( "### Testing access type ").append( getCaseEnv().getCurrentAccessType().getCodeStr()).toString());
			runTestSafe( userCount);
		}
		catch( Tp2Exception e){
			// some error happend!
			e.printStackTrace();// debug log!
			getCaseEnv().logError( "TestAll.runOneAccessType", "Unexpected exception", e);
			// Abort types above 3 are rethrown and end the whole case. Abort types of 3 and below
			// are only logged, and the remaining access types still run.
			if( e.getAbortType() > Tp2Exception.ABORT_CASE)
				throw e;
		}
	}
}
