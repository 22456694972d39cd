package com.sap.sapdb.benchmark.common.where;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class assigns a table name to a collection of WhereProducer. It can
 * serve to make dynamic statements for a single database table. This table may
 * also be a view.
 * 
 */
public class AtomicFilter 
{
    /**
     * Sorted by the producers' natural order (WhereProducer extends Comparable) until
     * setComparator replaces the ordering; equals walks the producers in this order.
     */
    private SortedSet  whereProducers = null;
    private Class      filterClass    = null;
    private String     tableName = null;
    private String     staticWherePart = null;

    /** 
     * Standard constructor
     * 
     * @param filterClass
     * @param tableName
     * @param whereProducers ! has to match with filterClass !
     */
    public AtomicFilter( Class filterClass, String tableName, SortedSet whereProducers)    
    {
        this.filterClass    = filterClass;
        // Copying keeps the caller's ordering but detaches this filter from the caller's set.
        // Unlike add, the producers are not checked against filterClass here.
        this.whereProducers = new TreeSet( whereProducers);
        this.tableName  = tableName;
    }
    
    /**
     * Constructor.
     * @param filterClass
     * @param tableName
     */
    public AtomicFilter( Class filterClass, String tableName)
    {
        this.filterClass = filterClass;
        whereProducers = new TreeSet();
        this.tableName  = tableName;
    }
    
    /**
     * Add a WhereProducer to the internal collection. The WhereProducer must be compatible 
     * to the AtomicFilter filter class.
     * @param wp
     * 
     * @throws WhereException if the class of wp is not assignable to the filter class
     */
    public void add( WhereProducer wp) throws WhereException
    {
        // The runtime class is checked, so subclasses of the filter class are accepted; a null wp
        // throws NullPointerException here.
        if ( filterClass.isAssignableFrom( wp.getClass()))
        {
            whereProducers.add( wp);
        }
        else
        {
            throw new WhereException( wp.getClass() 
                                      + " is not assignable from " 
                                      + filterClass);
        }
    }
    
    public String getTableName()
    {
        return tableName;
    }
    
    public Class getFilterClass()
    {
        return filterClass;
    }
    
    /**
     * Returns the live set, so producers added through it skip the class check in add.
     */
    public SortedSet getWhereProducers() 
    {
        return whereProducers;
    }
    
    /**
     * The existing producers are re-sorted into a new set; producers the new comparator ranks
     * equal collapse into one.
     */
    public void setComparator( Comparator comparator)
    {
        SortedSet newOrder  = new TreeSet( comparator);
        
        newOrder.addAll( whereProducers);
        whereProducers = newOrder;
    }

    public boolean equals( Object obj)
    {
        if ( obj instanceof AtomicFilter)
        {
            AtomicFilter otherAF = ( AtomicFilter)obj;
            
            // Table names are not compared, so filters on different tables with equal producers
            // count as equal.
            if ( filterClass.equals( otherAF.getFilterClass()))
            {
                Iterator otherIt = otherAF.getWhereProducers().iterator();
                Iterator it      = getWhereProducers().iterator();
                
                while ( it.hasNext())
                {
                    if ( otherIt.hasNext())
                    {
                        if ( !it.next().equals( otherIt.next()))
                            return false;
                    }
                    else
                    {
                        return false;
                    }
                }
                return !otherIt.hasNext();
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
