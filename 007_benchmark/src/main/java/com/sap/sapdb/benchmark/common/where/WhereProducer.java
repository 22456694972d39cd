package com.sap.sapdb.benchmark.common.where;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This interface has two methods to produce a part of a WHERE-clause.
 * getAsStaticWherePart( String) is for use with an SQL statement where the
 * values are directly substituted.
 * <br>
 * getPreparedWherePart( String) is used for prepared statements. The values are
 * applied by setPeparedStatementValues( PreparedStatement, int), which returns
 * the index of the next value of the prepared statement.
 * 
 */
public interface WhereProducer extends Comparable
{
    /**
     * Returns a part of a where statement for an SQL String. <br>
     * Example for invocation: getAsStaticWherePart( "t1")
     * 
     * @param tableName
     * @return the where part
     */
    public String getAsStaticWherePart( String tableName);
    
    /**
     * Returns a part of a where statement for prepared statements.<br>
     * Example for invocation: getPreparedWherePart( "t1")
     * 
     * @param tableName
     * @return the where part
     */
    public String getPreparedWherePart( String tableName);
    
    /**
     * This methods initialises the prepared statement with values.
     * @param aPreparedStmt
     * @param aStartIndex : First index to be used in the prepared statement.
     * @return Returns the index of the next value to be applied to aPreparedStmt.
     * @throws SQLException
     */
    public int setPeparedStatementValues( PreparedStatement aPreparedStmt, int aStartIndex)
    throws SQLException;

}
