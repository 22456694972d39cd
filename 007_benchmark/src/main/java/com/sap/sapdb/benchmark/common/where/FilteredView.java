package com.sap.sapdb.benchmark.common.where;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The FilteredView class abstracts the statemens for varying filter criteria.
 * The subclass needs to implement the System specific statement for the
 * specific dbms.
 * 
 * <br>
 * @see AtomicFilter
 * @see CompositeFilter
 */
public abstract class FilteredView {
	/**
	 * Ids are handed out in construction order, starting at 0.
	 */
	private static int nextId = 0;

	private int                 id = 0;
	private PreparedStatement   preparedStmt = null;
	private Vector              atomicFilters = null;
	private CompositeFilter     compositeFilter = null;
	private FilterInstance      currentFilterInstance = null;
	private boolean             executedAtLeastOneTime = false;
	private long                duration = 0;

	protected FilteredView() {
		atomicFilters = new Vector();
		id = nextId ;
		nextId++ ;
	}
   /**
	 * ExecutePreparedQuery. If any filters are assigned, adapt the values.
	 * 
	 * @return ResultSet of the executed query.
	 * @throws SQLException
	 */
	public ResultSet executeQuery() throws SQLException {
		ResultSet RS  = null;

		if( getFilterCount() > 0) {
			// currentFilterInstance is set only by next(), so with filters next() must have
			// returned true before this call.
			currentFilterInstance.setPreparedStatementValues( preparedStmt);
		}
		// Only the executeQuery call is timed; reading rows from the ResultSet is not included.
		long begin = System.currentTimeMillis();
		RS = preparedStmt.executeQuery();
		long queryDuration = System.currentTimeMillis() - begin;
		duration += queryDuration;
		executedAtLeastOneTime = true;
		return RS;
	}
	
	/**
	 * Prepare the Statement using getPreparedQuery(). If no CompositeFilter
     * has been set ( setCompositeFilter()), a CartesianProductFilter is used.
	 * @param conn
	 * @throws SQLException
	 * @see getPreparedQuery()
	 * @see setCompositeFilter()
	 */
	public void prepare( Connection conn) throws SQLException, WhereException
	{
		if ( preparedStmt != null)
			preparedStmt.close();
		// The default filter is initialised with the atomic filters added so far, so add them
		// before calling prepare.
		if ( compositeFilter == null)
			setCompositeFilter( new CartesianProductFilter());    // default filter
		preparedStmt = conn.prepareStatement( getPreparedQuery());
	}
	
	/**
	 * By overriding this method the complete query-string (SELECT or UPDATE statement)
	 * is constructed. If no filter parameters are given by setCompositeFilter(), the
	 * statement has to be a literal-statement. Otherwise it has to be a
	 * prepared-statement.
	 *  
	 * @return the query string
	 * @throws WhereException
	 */
	public abstract String getPreparedQuery() throws WhereException;
	
	public String getPreparedWherePart() throws WhereException {
	    StringBuffer result = new StringBuffer( " \n( (");
	    Iterator it = getAtomicFilters().iterator();
	    int cnt = 0;
	    
	    while ( it.hasNext()) {
	        AtomicFilter af = ( AtomicFilter)it.next();
	        
	        if ( cnt != 0)
	            result.append( ") \nAND (");
			
			// the static getClassPreparedWherePart(String) of the filter class is called by reflection
			Class[] params = {String.class};
	        // Each filter class needs a public static getClassPreparedWherePart(String); invoke
	        // gets null as receiver because the method is static.
	        Object[]    args    = {af.getTableName()};
	        
	        try
	        {
	            String pwp  = ( String)af.getFilterClass().getMethod( "getClassPreparedWherePart", params).invoke( 
	                        													null, args);
	            result.append( pwp);
	            cnt++;
	        }
	        catch ( Exception e)
	        {
	        	throw new WhereException( "Cannot call 'getClassPreparedWherePart(String)' on AtomicFilter " +
	        			  				  "for " + af.getFilterClass(), e);
	        }
	    }
	    // Two filters give " \n( (p1) \nAND (p2) ) "; with none the result is " \n( () ) ".
	    result.append( ") ) ");
	    return result.toString();
	}
	
    /**
	 * Determine the next FilterInstance of the CompositeFilter. If no filters
	 * are assigned, the result is true until the query has been executed once.
	 * 
	 * @return true, if there is a further run
	 */
	public boolean next() {
		boolean hasNext = false;
		
		if( getFilterCount() > 0){
			// The assignment inside the condition is deliberate: hasNext takes the composite
			// filter's answer.
			if(  hasNext = compositeFilter.hasNext())
				currentFilterInstance = compositeFilter.nextFilterInstance();
		}
		else {   // if the filter list is empty, do at leat one loop
			// Without filters there is exactly one run: true until executeQuery has completed
			// once.
			hasNext = !executedAtLeastOneTime;
		}
		return hasNext;
	}
	
	/**
	 * Add an AtomicFilter.
	 * @param atomicFilter
	 */
	public void addAtomicFilter( AtomicFilter atomicFilter) {
		if( atomicFilter != null)
			atomicFilters.add( atomicFilter);
	}
	
	/**
	 * Set the current composite filter.
	 * 
	 * @param compositeFilter
	 * @see CompositeFilter
	 */
	public void setCompositeFilter( CompositeFilter compositeFilter){
		this.compositeFilter = compositeFilter;
		// init receives only the filters added so far. Setting a filter also restarts the duration
		// sum.
		if( getFilterCount() > 0)
			this.compositeFilter.init( getAtomicFilters());
		duration = 0;
	}
	
	public List getAtomicFilters() {
		return atomicFilters;
	}
	
	public int getFilterCount() {
		return atomicFilters.size();
	}
	
	/**
	 * Gets the current FilterInstance. 
	 * 
	 * @return the current FilterInstance
	 */
	public FilterInstance getCurrentFilterInstance() {
		return currentFilterInstance;
	}
	
	/**
	 * Get the query duration.
	 * 
	 * @return the summed query duration in milliseconds
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * Get a formatted output of the duration.
	 * 
	 * @return the formatted duration
	 */
	public String getFormattedDuration() {
		// E.g. 61234 ms gives "61s 234ms"; 999 ms gives "999ms".
		if( duration / 1000 > 0)
			return "" + (duration / 1000) + "s " + (duration % 1000) + "ms" ;
		else
			return "" + duration + "ms";
	}
}
