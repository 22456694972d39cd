/*
 * A JoinTest scenario whose declareTables, addJoinPredicates and enterData hooks add nothing to
 * the JoinQuery, and whose main method returns without running anything.
 */
package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.oltptest.join.description.JoinQuery;

import java.sql.SQLException;

public class RandomLargeJoinTest extends JoinTest
{
	
	public RandomLargeJoinTest() throws ClassNotFoundException, SQLException
	{
		super();
	}

	protected void declareTables(JoinQuery join) { }

	protected void addJoinPredicates(JoinQuery join) { }

	protected void enterData( JoinQuery join)
		throws SQLException
	{
	}

	/**
	 * a main procedure for the RandomLargeJoinTest
	 */
	public static void main(String[] args)
	{
	}
}
