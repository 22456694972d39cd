package com.sap.sapdb.benchmark.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class handles the description properties saved for a configuration.
 */

public class DBDescProperties { 

    /**
     * Retrieves boolean properties of a dbDesc to build a DBDescProperties object that can handle them.
     * If StorableObject.isNonPersistent() we get empty DBDescProperties because there is no DB to connect to.
     */
    public static DBDescProperties getDBDescProperties(int dbDescId) throws SQLException {
        if (!StorableObject.isNonPersistent()) {
            Statement stmt = StorableObject.getConnection().createStatement();
            ResultSet RS = null;
            try {
            // Only names linked to this dbDesc are returned. The id is concatenated into the SQL
            // as an int.
            RS = stmt.executeQuery(   "SELECT prop.name AS name " +
                                        "FROM dbdesc_boolean_properties prop, " +
                                        "dbdesc_boolean_prop_lnk lnk " +
                                        "WHERE " +
                                        "prop.id=lnk.prop_id AND " +
                                        "dbdesc_id="+dbDescId +" " +
                                        "ORDER BY prop.name"
                                    );
            // The set sorts the names itself, independent of the query's ORDER BY.
            SortedSet booleanProperties = Collections.synchronizedSortedSet(new TreeSet());//could be optimized by sorting by id (integer)
            while (RS.next()) {
                booleanProperties.add(RS.getString("name"));
            }
            // The shared connection is committed after this read, as in the static initializer.
            StorableObject.getConnection().commit();
            // The constructor copies the names into a plain TreeSet, so this synchronized wrapper
            // is not kept.
            return new DBDescProperties(booleanProperties);
            } finally {
                if (RS != null) {
                    RS.close();
                }
                stmt.close();
            }
        } else {
            return new DBDescProperties();
        }
    }

    /**
     * Inserts a boolean property and registers its id.
     */
    public static void createBooleanProperty(String name) throws SQLException {
        if (!StorableObject.isNonPersistent()) {
            PreparedStatement insertStmt = StorableObject.getConnection().prepareStatement("INSERT INTO dbdesc_boolean_properties SET name=?");
            try {
            insertStmt.setString(1, name);
            insertStmt.executeUpdate();
            } catch (SQLException e) {
                StorableObject.getConnection().rollback();
                throw e;
            } finally {
                insertStmt.close();
            }
            // The id is read back by name. If several rows share the name, the first row returned
            // is registered.
            PreparedStatement stmt = StorableObject.getConnection().prepareStatement("SELECT id FROM dbdesc_boolean_properties WHERE name=?");
            ResultSet RS = null;
            try {
            stmt.setString(1, name);
            RS = stmt.executeQuery();
            if (RS.next()) {//if the entry was found, add it to the map ... else roll back
                booleanPropNames.put(name, new Integer(RS.getInt("id")));
                StorableObject.getConnection().commit();
            } else {
                StorableObject.getConnection().rollback();
            }
            } catch (SQLException e) {
                StorableObject.getConnection().rollback();
                throw e;
            } finally {
                if (RS != null) {
                    RS.close();
                }
                stmt.close();
            }
        } else {//no database: register only in the map ...
            // Without a database, every property gets id 1, so ids tell properties apart only when
            // a database is used.
            booleanPropNames.put(name, new Integer(1));
        }
    }
    
    /**
     * Gets a copy of the list of the possible boolean properties of a dbDesc for this database (created in
     * the corresponding database table)
     */
    public static SortedSet getBooleanPropertiesNames() {
        // Returns a copy, so callers cannot change the registry.
        return new TreeSet(booleanPropNames.keySet());
    }

    /**
     * Gets the id of an existing (created in the corresponding table) boolean property.
     * Throws a NullPointerException if not found.
     */
    public static int getBooleanPropertyId(String name) {
        return ((Integer)booleanPropNames.get(name)).intValue();
    }
    
    protected static SortedMap booleanPropNames = null;//contains the names associated to the according id's ...
    static {
	// Runs once, on first use of the class. An SQLException is only printed, leaving the registry
	// empty or partly filled. Names inserted elsewhere later are not seen.
	booleanPropNames = Collections.synchronizedSortedMap(new TreeMap());
        if (!StorableObject.isNonPersistent()) {//in any other case, using a statement is impossible ...
            try {
                Statement stmt = StorableObject.getConnection().createStatement();
                    ResultSet RS = stmt.executeQuery("SELECT id,name FROM dbdesc_boolean_properties ORDER BY name");
                    while (RS.next()) {
                        booleanPropNames.put(RS.getString("name"), new Integer(RS.getInt("id")));
                    }
                    StorableObject.getConnection().commit();
                    RS.close();
                    stmt.close();
            } catch (SQLException e) {
		e.printStackTrace();
            }
        }
    }


    protected SortedSet booleanProperties = null;

    protected DBDescProperties() {
        booleanProperties = Collections.synchronizedSortedSet(new TreeSet());
    }

    protected DBDescProperties(SortedSet booleanProperties) {
        // The given set is copied, so later changes to it do not affect this object.
        this.booleanProperties = new TreeSet(booleanProperties);
    }

    /**
     * Compares only boolean properties !!!
     */
    public boolean equals(Object obj) {
        if (obj instanceof DBDescProperties) {
            DBDescProperties otherProp = (DBDescProperties)obj;
            // Only names in the registry are checked. Two objects are equal when they agree on
            // every registered name, and unregistered names are ignored.
            Iterator it = getBooleanPropertiesNames().iterator();
            String name;
            while (it.hasNext()) {
                name = (String)it.next();
                if (this.getBooleanProperty(name) != otherProp.getBooleanProperty(name)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * A name that is not set, or not known at all, gives false.
     */
    public boolean getBooleanProperty(String name) {
        return this.booleanProperties.contains(name);
    }

    public Iterator listSetBooleanProperties() {
        return this.booleanProperties.iterator();
    }
}
