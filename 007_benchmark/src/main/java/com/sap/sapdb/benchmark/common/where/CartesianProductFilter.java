package com.sap.sapdb.benchmark.common.where;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This implementation of the CompositeFilter interface returns FilterInstances
 * built by a cartesian product of all AtomicFilter's passed by init( java.util.List).
 * The AtomicFilter's are used in the same order as they are passed by init( ).
 * 
 */
public class CartesianProductFilter implements CompositeFilter {
	/**
	 * Every combination is built up front in init. The count is the product of the producer
	 * counts, e.g. 3 and 4 producers give 12 instances.
	 */
	private Vector   seq = null;   // Vector of FilterInstance
	private int     cursor = 0;
	private String[] tableNames = null;
	
	
	public void init( List atomicFilters) {
		int i;
		
		seq = new Vector();
		tableNames = new String[ atomicFilters.size() ];
		for ( i = 0; i < atomicFilters.size(); i++)
			tableNames[ i] = ( ( AtomicFilter)atomicFilters.get( i))
							 	.getTableName();
		buildFilterInstance( new WhereProducer[ atomicFilters.size()], 
							 0, atomicFilters);
		cursor = 0;
	}
	
	/**
	 * The last filter varies fastest: A={a1,a2}, B={b1,b2} gives a1b1, a1b2, a2b1, a2b2.
	 */
	private void buildFilterInstance( WhereProducer[] fi, int depth, List atomicFilters) {
		int atomicFilterCount = atomicFilters.size();
		AtomicFilter af = ( AtomicFilter)atomicFilters.get( depth);
		Iterator wps = af.getWhereProducers().iterator();
		
		while( wps.hasNext()){
			fi[ depth] = ( WhereProducer)wps.next();
			if( depth + 1 == atomicFilterCount){
				// fi is reused for every combination, so FilterInstance has to copy it.
				seq.add( new FilterInstance( fi, tableNames));
			}
			else {
				buildFilterInstance( fi, depth + 1, atomicFilters);
			}
		}
	}

	public FilterInstance nextFilterInstance() {
		// Call only after hasNext returned true; past the end Vector.get throws.
		FilterInstance result = ( FilterInstance)seq.get( cursor);
		cursor++;
		return result;
	}

	public boolean hasNext() {
		if( cursor < seq.size() )
			return true;
		else
			return false;
	}

}
