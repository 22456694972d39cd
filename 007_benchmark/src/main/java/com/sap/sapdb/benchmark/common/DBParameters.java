/*
 * Stores each distinct database parameter set once and returns an object holding its id and a
 * sorted name-to-value map. Parameters are read from the test database or passed in as a sorted
 * map. In persistent mode, a fixed list of path, comment, version and change-marker entries is
 * dropped, and the rest is joined into text and hashed with MD5. The hash then selects an existing
 * id or triggers insertion of the parameter rows and the hash. In non-persistent mode, the
 * NonPersistent store does the lookup and insertion instead.
 */
package com.sap.sapdb.benchmark.common;

import com.sap.dbtech.util.Tracer;

import java.security.MessageDigest;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class DBParameters extends StorableObject {
  /** Returns a DBParameters object containing the database parameters found on the testDB.
   *  If it doesn't exist in the dbparameters table, inserts it.
   *  If it's already existing, does nothing. */
  public static DBParameters getDBParameters(Connection testDBConn) throws SQLException {
    SortedMap parameters = new TreeMap();
    Statement testStmt = testDBConn.createStatement();
    // A repeated description keeps the last value read.
    ResultSet RS=testStmt.executeQuery("SELECT description,value FROM dbparameters order by description");
    while (RS.next()) {
      parameters.put(RS.getString("description"), RS.getString("value"));
    }
    RS.close();
    testStmt.close();
    return getDBParameters(parameters);
  }
  
  /** Returns a DBParameters object.
   *  If it doesn't exist in the dbparameters table, inserts it.
   *  If it's already existing, does nothing. */
  public static DBParameters getDBParameters(SortedMap parameters) throws SQLException {
    if (!isNonPersistent()) {
      // Iterating over a copy lets the loop remove excluded keys from parameters without a
      // ConcurrentModificationException. The caller's map itself loses those keys.
      Iterator it = new TreeMap(parameters).entrySet().iterator();
      
      String hashValue = "";
      String longValue = "";
      String context = "";
      boolean first = true;
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry)it.next();
        if ((entry.getKey().equals("DIAG_HISTORY_PATH")) ||
        (entry.getKey().equals("RUNDIRECTORY")) ||
        (entry.getKey().equals("_DIAG_SEM")) ||
        (entry.getKey().equals("_COMMENT")) ||
        (entry.getKey().equals("KERNELVERSION")) ||
        (entry.getKey().equals("__PARAM_CHANGED___")) ||
        (entry.getKey().equals("__PARAM_VERIFIED__"))
        )
        {
          parameters.remove(entry.getKey());
        }
        else {
          if (first) {
            first = false;
          }
          else {
            longValue = longValue + ",";
          }
          // Entries join in key order as "A=1,B=2", so an equal set gives the same text and hash.
          longValue = longValue + entry.getKey() + "=" + entry.getValue();
        }
      }
      context = longValue.trim();
      try {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] data = md5.digest(context.getBytes());
        context = Tracer.Hex2String(data);
      }
      catch (Exception e) {
        System.out.println("Error: " +  e.getMessage());
      }
      hashValue = context;
      String compareSql = "SELECT id FROM dbparameters_hashed " +
      " WHERE hashed_params = ?";
      PreparedStatement stmt = getConnection().prepareStatement(compareSql);
      stmt.setString(1, hashValue);
      ResultSet RS = stmt.executeQuery();
      
      int id = -1;
      
      // When no stored set has this hash, a new id comes from dbparameters_seq. One dbparameters
      // row is batched per remaining entry, then the hash and the full joined text are recorded
      // and committed.
      if (!RS.next()) {
        // construct data here if there is no matching entry in the DB -----------
        // Retrieve a new id  -----------------------------------------------------
        CallableStatement call = getConnection().prepareCall("SELECT dbparameters_seq.NEXTVAL INTO :nextval FROM DUAL");
        call.registerOutParameter(1, java.sql.Types.INTEGER);
        call.execute();
        id = call.getInt(1);
        call.close();
        // -----------------------------------------------------------------------
        // insert new data in dbparameters
        PreparedStatement insertStmt = getConnection().prepareStatement("INSERT INTO dbparameters SET id=?, name=?, value=?");
        it = parameters.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry)it.next();
          insertStmt.setInt(1, id);
          insertStmt.setString(2, entry.getKey().toString());
          insertStmt.setString(3, entry.getValue().toString());
          insertStmt.addBatch();
        }// end while
        insertStmt.executeBatch();
        insertStmt.clearBatch();
        insertStmt.close();
        //  Insert into dbparameters_hashed the concatenated parameters -----------
        Statement hashStmt = getConnection().createStatement();
        String insSQL = "INSERT INTO dbparameters_hashed SET "+
        "id=" + id + ", " +
        "hashed_params=?, "+
        "string_params=?";
        
        PreparedStatement hashInsertStmt = getConnection().prepareStatement(insSQL);
        hashInsertStmt.setString(1, hashValue);
        hashInsertStmt.setString(2, longValue);
        hashInsertStmt.executeUpdate();
        hashInsertStmt.close();
        hashStmt.execute("Commit");
        hashStmt.close();
        
      }
      else {
        // Otherwise the first row with this hash supplies the id, and nothing is written.
        id = RS.getInt("id");
      }
      RS.close();
      stmt.close();
      getConnection().commit();
      // The object keeps the caller's map itself, now without the excluded keys.
      return new DBParameters(id, parameters);
    }
    else {
      // This branch neither strips excluded keys nor hashes, and NonPersistent receives the map as
      // given.
      DBParameters result = NonPersistent.findDBParameters(parameters);
      if (result == null) {
        DBParameters dbParam = new DBParameters(NonPersistent.getNextId(DBParameters.class), parameters);
        NonPersistent.insert(dbParam);
        return dbParam;
      }
      return result;
    }
  }
  
  /** Loads a DBParameters object for the given id. */
  public static DBParameters loadDBParameters(int id) throws SQLException {
    // Rebuilds the map from the name/value rows stored under this id, so an unknown id yields an
    // object with an empty map.
    if (!isNonPersistent()) {
      Statement stmt = getConnection().createStatement();
      SortedMap parameters = new TreeMap();
      ResultSet RS = stmt.executeQuery("SELECT name,value FROM dbparameters"+
      " WHERE id="+id);
      while (RS.next()) {
        parameters.put(RS.getString("name"), RS.getString("value"));
      }
      DBParameters result = new DBParameters(id, parameters);
      RS.close();
      stmt.close();
      getConnection().commit();
      return result;
    }
    else {
      return (DBParameters) NonPersistent.select(DBParameters.class, id);
    }
  }
  
  private SortedMap parameters=null;
  
  private DBParameters(int id, SortedMap parameters) {
    super(id);
    this.parameters=parameters;
  }
  
  /** Returns the parameters named in otherDBParam which values are different
   *  from the one stored in this DBParameters object. */
  public Set getDifferentParameters(DBParameters otherDBParam) {
    // Reports each name from otherDBParam whose value differs here, including names this object
    // lacks, since a value never equals null. Names present only here are not reported.
    TreeSet result=new TreeSet();
    Iterator it = otherDBParam.getEntries();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      if (!entry.getValue().equals(getParameter((String)entry.getKey())))
        result.add(entry.getKey());
    }
    return result;
  }
  
  public String getParameter(String parameterName) {
    return (String) parameters.get(parameterName);
  }
  
  public SortedMap getAsSortedMap() {
    // Returns a copy, so changes to it leave this object untouched, while getEntries iterates the
    // live map.
    return new TreeMap(parameters);
  }
  
  public Iterator getEntries() {
    return parameters.entrySet().iterator();
  }
} // end class DBParameters
