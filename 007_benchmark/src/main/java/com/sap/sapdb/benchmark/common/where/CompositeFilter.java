package com.sap.sapdb.benchmark.common.where;

import java.util.List;

/**
 * This interface describes a composite filter. One or more AtomicFilter can
 * be composed to an iterator for FilterInstance.
 * <br>
 * @see AtomicFilter
 * @see FilterInstance
 */
public interface CompositeFilter {
	/** 
	 * State the component parts of the filter.
	 * 
	 * @param atomicFilters A list of AtomicFilter. The order is defined to 
	 * 		enable the creation of a ordered list of FilterInstance.
	 */
	public void init( List atomicFilters);
	
	/**
	 * Get the next FilterInstance.
	 * 
	 * @return the next FilterInstance
	 * @see FilterInstance
	 */
	public FilterInstance nextFilterInstance();
	
	/**
	 * Check exhaustion of the FilterInstance iterator.
	 * @return true, if there is as least one FilterInstance left.
	 */
	public boolean hasNext();
}
