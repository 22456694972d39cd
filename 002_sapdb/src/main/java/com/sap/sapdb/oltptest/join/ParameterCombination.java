package com.sap.sapdb.oltptest.join;

import com.sap.sapdb.oltptest.join.description.JoinQuery;
import com.sap.sapdb.oltptest.join.simplejdbc.Connection;

import java.io.PrintStream;
import java.sql.SQLException;

/**
 * After initialization a call to next() delivers the next combination of variable parameters
 * after its initial state.<br>
 */
public class ParameterCombination
{
	private JoinQuery join = null;
	private Connection session = null;
	/** 
	 * a conventional counter of dials.<br>
	 * The last dial advances first; its overflow advances the previous dial.
	 */
	private ParameterIterator[] parameters;
	private boolean beforeStart;
	
	/** 
	 * initialize for a list of parameters
	 */
	public ParameterCombination( JoinQuery join, Connection session, ParameterIterator[] parameters)
	{
		this.join = join;
		this.session = session;
		this.parameters = parameters;
		beforeStart = true;
	}

	/**
	 * The first call resets all parameters to their initial state.
	 * @return true until all combinations have been iterated
	 * @throws SQLException 
	 */
	public boolean next() throws SQLException
	{
		boolean result = true;
		// The resets short-circuit: once one parameter reports nothing to iterate, later ones are
		// not reset and no combination is delivered. With an empty array the first call returns
		// true and the second false.
		if( beforeStart )
		{
			for( int i=0; i<parameters.length; i++ )
			{
				result = result && parameters[i].resetFor( join, session );
			}
			beforeStart = false;
			return result;
		}
		else
		{
			result = next( parameters.length-1); // start with least significant counter
		}
		return result;
	}
	
	protected boolean next( int index) throws SQLException
	{
		// no dial left: all combinations done
		if( index < 0 )
		{
			return false;
		}
		// Two dials of two values each give (a0,b0), (a0,b1), (a1,b0), (a1,b1), and then false.
		boolean result = parameters[index].nextFor( join, session );
		// if clock is through, next anticlockwise clock comes to live
		if( !result )
		{
			return next(index-1);
		}
		// otherwise play along
		else
		{
			// After a dial advances, every less significant dial restarts from its first value.
			// Their reset results are ignored.
			for( int i=index+1; i < parameters.length; i++ )
			{
				parameters[i].resetFor( join, session);
			}
			return true;
		}
	}

	public void dumpOn( PrintStream stream )
	{
		for( int i=0; i < parameters.length; i++ )
		{
			stream.print( "== " );
			stream.print( parameters[i].dumpString());
			stream.println();
		}
		
	}
}
