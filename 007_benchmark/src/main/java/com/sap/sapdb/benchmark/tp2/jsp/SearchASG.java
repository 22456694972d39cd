/*
 * Builds an AverageSetGroup limited to one host. The constructor copies each atomic filter of the
 * search filter except its ServerNode filter, then adds a ServerNode filter for the given host.
 */
package com.sap.sapdb.benchmark.tp2.jsp;

import com.sap.sapdb.benchmark.common.BenchmarkException;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.where.AtomicFilter;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * Builds an AverageSetGroup according to a SearchFilter
 */
public class SearchASG extends AverageSetGroup {

  private SearchFilter searchFilter = null;

  /**
   * Creates an AverageSetGroup for the given host, filtered by the given SearchFilter
   */
  public SearchASG(ServerNode host, SearchFilter searchFilter, int viewType,
      boolean paramCompar) throws SQLException, BenchmarkException {
    super(host, viewType, paramCompar);
    this.searchFilter = searchFilter;
    
    Iterator it = searchFilter.getAFKeys();
    while (it.hasNext()) {
      Class clss = (Class)it.next();
      // Skipping the search filter's ServerNode filter means the host limit comes only from the
      // host argument.
      if (!clss.equals(ServerNode.class))
	this.addAtomicFilter(searchFilter.getAF(clss));
    }
    // "nodes" is the table alias the host condition is written against.
    AtomicFilter whereProd = new AtomicFilter(ServerNode.class,"nodes");
    whereProd.add(host);
    this.addAtomicFilter(whereProd);
  }


}
