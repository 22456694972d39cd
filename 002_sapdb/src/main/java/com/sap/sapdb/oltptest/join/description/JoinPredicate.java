package com.sap.sapdb.oltptest.join.description;

import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;

import java.util.AbstractList;

/**
 Describes a single predicate which is used in the WHERE or
 ON clause of a join statement and can be converted back to
 SQL. Additionally, it knows how the join should be constructed
 internally, to compare this to the database's select.
*/

public abstract class JoinPredicate {
	/**
	  Informs the predicate about the underlying
	  join query, so that it can create all needed
	  columns in the tables.
	*/
	
	public abstract void createColumns(JoinQuery join);
	
	/**
	  Converts this predicate to SQL
	*/
	public abstract String asSQL();
	
	/**
	  Returns true if the predicate could be used with
	  the specified AbstractList of involved table names
	  in an ON clause.
	
	  That is, JOIN <code>newTable</code> ON (<code>AbstractList</code>,<code>this</code>)
	  is allowed.
	*/
	public abstract boolean suitableForOn(String newTableName, AbstractList usedTables);
	
	/**
	  Returns a condition for evaluating this predicate
	  on the backing structures of the underlying <code>JoinQuery</code>.
	
	  The returned condition can be passed to the <code>match</code>
	  method, or be used in <code>AbstractCondition.AbstractAnd/Or</code>
	
	  @see AbstractCondition
	*/
	
	public abstract AbstractCondition buildCondition(JoinQuery join);
}
