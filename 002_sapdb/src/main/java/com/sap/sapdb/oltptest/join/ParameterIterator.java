package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.oltptest.join.description.JoinQuery;
import com.sap.sapdb.oltptest.join.simplejdbc.Connection;

import java.sql.SQLException;

/**
 * contraption to hide all combinatorics stuff
 *
 * issue Creating SQL on the one hand,
 *  resetting SUT and asking
 * SUT for parameter descriptions on the other hand
 *
 * e.g. For a list of parameters have to have
 * a reset() which uses the session
 * to get a list of all options<br>
 * nextParameter() for use in setting SUT and building SQL
 */

public abstract class ParameterIterator
{

	/**
	 * reset for start and return status
	 * @param join to configure simulation
	 * @param session to identify options via SQL
	 * @return false if there is nothing to iterate over
	 * @throws SQLException
	 */
	abstract public boolean resetFor( JoinQuery join, Connection session )
		throws SQLException;

	/**
	 * advance to the next parameter value<br>
	 * to be called after condition that remaining value exists
	 * @param join to configure simulation
	 * @param session to identify options via SQL
	 * @return true if this parameter was set, false for clock overflow
	 * @throws SQLException
	 */
	abstract public boolean nextFor( JoinQuery join, Connection session )
		throws SQLException;

	/**
	 * One line for the current value. ParameterCombination.dumpOn prefixes it with "== " and ends
	 * the line.
	 */
	abstract public String dumpString();
}
