/*
 * Keeps the CaseEnv that a benchmark is built with and leaves to subclasses how the benchmark
 * names itself, builds its TestDbInit (which Tp2TestCase uses for database initialization),
 * creates simulated users and chooses an executable for each access type.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;

public abstract class TpBenchmark {

private CaseEnv caseEnv;


	protected TpBenchmark(CaseEnv caseEnv)
	{
		this.caseEnv=caseEnv;
	}

	public abstract String getName();

	public abstract TestDbInit getTestDbInit()
		throws Tp2Exception;

	public abstract SimulatedUser newUser(int userNumber, TestEnv testEnv)
		throws Tp2Exception;

	public abstract String getExecutableName(AccessType accessType)
		throws Tp2Exception;

	protected final CaseEnv getCaseEnv()
	{
		return caseEnv;
	}
}
