package com.sap.sapdb.benchmark.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.io.Serializable;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
*
* Superclass of all storable objects (derived from benchmark.common) in the benchmark
* project
*<p>
*
*@see        java.io.Serializable
*@see        Comparable
*/
public abstract class StorableObject
	implements WhereProducer, Serializable, Comparable {
    /**
     * Static database connection used for all storable objects
     */
    private static java.sql.Connection connection = null;

    /**
     * Variable indicating if the benchmark run is executed in a non-persistent 
     * (no results shall be stored in the database) manner
     */
    private static boolean nonPersistent = false;

    /**
     * Initializes the database connection
     * 
     */
    public static java.sql.Connection initConnection(String connectionStr) throws SQLException {
        BenchEnv.stdOut("StorableObject", "### Connecting to results database ... ###");
        long begin = System.currentTimeMillis();
        // Re-initialising closes the previous connection first.
        if(connection != null) 
        	connection.close();
        connection = DriverManager.getConnection(connectionStr);
        // Auto-commit is off, so every write must be followed by commit(), as Session does.
        connection.setAutoCommit(false);
        long duration = System.currentTimeMillis() - begin;
        BenchEnv.stdOut("StorableObject", "### Connection to results database created " + 
        		"(" +
        		(duration / 1000) + "s " + (duration % 1000) + "ms) ###");
        return connection;
    }

    public static void closeConnection() throws SQLException {
        if( connection != null && !connection.isClosed() ) {
            connection.close();
            BenchEnv.stdOut("StorableObject", "### Connection to results database closed ###");
        }
    }

    public static boolean isConnectionOpen() throws SQLException {
        if( connection == null )
            return false;
        else
            return !connection.isClosed();
    }
    /**
     * Returns the static connection to the SAPDB, or null if it is closed
     * or the run is non-persistent
     * 
     * @exception SQLException Thrown, if the connection state cannot be checked
     */
    public static java.sql.Connection getConnection() 
    	throws SQLException {
	    // Returns null in non-persistent mode or when no open connection exists. A persistent
	    // caller that runs before initConnection gets a NullPointerException on use.
	    if( !isNonPersistent() ) {
	        if(connection == null || connection.isClosed())
	            return null;
	        else
	            return connection;
	    } else {
	        return null;
	    }
    }
    /**
     * Returns <CODE>true</CODE>, is storable object are administered in main memory
     */
    public static boolean isNonPersistent() {
        return nonPersistent;
    }
    /**
     * @param non
     */
    public static void setNonPersistent(boolean non) {
        // The flag is static and switches the mode for every storable object at once.
        nonPersistent = non;
    }

   protected StorableObject(int id) {
        this.id = id;
    }
    /**
     * Creates the Where clause to load the object on the base of a table alias
     * @param tableAlias The table alias which is used in the from list
     * @see com.sap.sapdb.benchmark.common.where.WhereProducer#getAsStaticWherePart(String)
     */
    public String getAsStaticWherePart(String tableAlias) {
        String retVal = "";
        retVal += tableAlias + ".id=" + getId();
        return retVal;
    }
    /**
     * Creates a prepared where clause for the loading of the object
     * The parameterized where clause can be reused in several select statements
     *
     * @see com.sap.sapdb.benchmark.common.where.WhereProducer#getPreparedWherePart(String)
     */
    public static String getClassPreparedWherePart(String tableAlias) {
        String retVal = "";
        retVal += tableAlias + ".id=? ";
        return retVal;
    }

    public String getPreparedWherePart(String tablename) {
        return getClassPreparedWherePart(tablename);
    }

    /**
    * Parameterized where clause
    */
    public int setPeparedStatementValues
    	(java.sql.PreparedStatement pstmt,int startIndex) throws SQLException {
        // Binds one parameter and returns the next free index: a startIndex of 3 binds 3 and
        // returns 4.
        pstmt.setInt(startIndex++, getId());
        return startIndex;
    }
    /**
     * Returns the unique identifier of the stored object. The id is used 
     * as key field in the SAPDB
     *
     * @return Object id
     */
    public final int getId() {
        return id;
    }
    /**
     * Compares the actual obect with another. This implementation checks only object ids
     * 
     * @param o (Supposed) another storable object
     * @return <CODE>true</CODE>, o is a storable object and the ids are equal
     */
    public boolean equals(Object o) {
        // Equality rests on the id alone, whatever the subclass of either object.
        if( !(o instanceof StorableObject) )
            return false;
        else if( this.getId() == ((StorableObject)o).getId() )
            return true;
        else
            return false;
    }

    public int hashCode() {
        return getId();
    }
    /**
     * Compares the actual object with another due to the id. 
     * 
     */
    public int compareTo(Object o) {
        // Ascending by id. Any other object type compares as 0.
        if( o instanceof StorableObject )
            return getId() - ((StorableObject)o).getId();
        else
            return 0;
    }

    /**
     * Unique identifier of the storable object in SAPDB
     */
    private int id;
    
}
