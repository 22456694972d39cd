/*
 * Holds one combination of where producers, one per table position, and renders it as
 * prepared-statement values, a literal AND-joined where clause, or text. Entry i of the producers
 * pairs with entry i of the table names.
 */
package com.sap.sapdb.benchmark.common.where;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class describes an single element of the result of a CompositeFilter.
 * It defines the internal state of a filter-tree.
 * 
 */
public class FilterInstance 
{
    private WhereProducer[]     content     = null;
    private String[]            tableNames  = null;
    
    public FilterInstance( WhereProducer[] initContent, String[] tableNames)
    {
        int i;
        
        this.tableNames = tableNames;
        // The producers are copied into a new array because the caller may keep changing the one
        // it passed; the cartesian product builder overwrites the same array after each instance
        // is made.
        content = new WhereProducer[ initContent.length];
        for ( i = 0; i < initContent.length; i++)
            content[i] = initContent[i];
    }
    
    public int size()
    {
        return content.length;
    }
    
    public WhereProducer get( int index)
    {
        return content[ index]; 
    }
    
    public String getDescription()
    {
        StringBuffer res = new StringBuffer( "");
        int i;
        
        for ( i = 0; i < content.length; i++)
        {
            if ( i != 0)
                res.append( " ");
            res.append( content[ i]);
        }
        return res.toString();
    }
    
    public void setPreparedStatementValues( PreparedStatement preparedStmt)
                	throws SQLException
    {
        int i;
        // JDBC parameter indexes start at 1; each producer binds its values from relIndex onward
        // and returns the next free index, so producers fill consecutive placeholders in array
        // order.
        int relIndex = 1;
        
	    for ( i = 0; i < content.length; i++)
	        relIndex =  content[ i].setPeparedStatementValues( preparedStmt, relIndex);
    }
    
    public String getAsStaticWherePart()
    {
        String res = "";
        int i;
        
        for ( i = 0; i < content.length; i++)
        {
        	if( i != 0)
        	    res += " AND ";
        	// tableNames needs at least as many entries as content; a shorter array throws
        	// ArrayIndexOutOfBoundsException here.
        	res += content[ i].getAsStaticWherePart( tableNames[ i]);
        }
        return res;
    }
    
    public String toString()
    {
        StringBuffer res = new StringBuffer( "[");
        int i;

        for ( i = 0; i < content.length; i++)
        {
            if ( i != 0)
           	    res.append( ", ");
            res.append( content[ i].toString());
        }
        res.append( "]");
        return res.toString();
    }

}
