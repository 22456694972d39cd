/*
 * Finds or creates the stored record of a tested database kernel: its version, build string,
 * MAXCPU setting, parameter set and boolean properties. The connection-based factory parses the
 * version text, reads the parameter set from the test database and passes everything to the second
 * factory. That factory either reuses a matching dbdescriptions row or inserts a new one; when the
 * store is non-persistent, it works on the in-memory NonPersistent store instead. Instances keep
 * version and build in one Build object and load their parameters and properties lazily on first
 * request.
 */
package com.sap.sapdb.benchmark.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DBDescription extends StorableObject {
  private int dbParametersId;
  private int maxcpu;
  
  /** Returns a DBDescription object.
   *  Before! it connects to the testDB to select all required parameters. */
  public static DBDescription getDBDescription(Connection testDBConn, String kernelBuild, String kernelVersion, DBDescProperties dbDescProp) throws SQLException {
    // The version needs at least three dot-separated numeric tokens. "7.6.00" gives major 7, minor
    // 6 and correction level 0, and a fourth token is ignored. Fewer tokens raise SQLException,
    // and a non-numeric token raises NumberFormatException.
    StringTokenizer ST = new StringTokenizer (kernelVersion, ".");
    int major = 0;
    int minor = 0;
    int correctionLevel = -1;
    if (ST.hasMoreTokens()) {
      major = Integer.parseInt(ST.nextToken());
    } else {
      throw new SQLException("Version in bad format: "+kernelVersion);
    }
    if (ST.hasMoreTokens()) {
      minor = Integer.parseInt(ST.nextToken());
    } else {
      throw new SQLException("Version in bad format: "+kernelVersion);
    }
    if (ST.hasMoreTokens()) {
      correctionLevel = Integer.parseInt(ST.nextToken());
    } else {
      throw new SQLException("Version in bad format: "+kernelVersion);
    }
    // read DBParam object ---------------------------------------------------
    DBParameters dbParam = DBParameters.getDBParameters(testDBConn);
    // The parameter set is found or stored first, because its id is part of the description
    // lookup.
    return getDBDescription(major, minor, correctionLevel, kernelBuild, dbParam, dbDescProp);
  }

  /** Returns a DBDescription object.
   *  */
  public static DBDescription getDBDescription(int major, int minor, int correctionLevel, String build, DBParameters dbParam, DBDescProperties dbDescProp) throws SQLException {
    // get maxcpu value from DBParam obj.
    int maxcpu;
    // MAXCPU normally parses directly. If it does not, the fallback keeps only its digits in
    // order, so "2 (x)" becomes 2 and "1a6" becomes 16.
    String value = dbParam.getParameter("MAXCPU");
    try {
      maxcpu = Integer.parseInt(value);
    } catch (Exception e) {
      String sNbr = value.toString();
      StringBuffer buf = new StringBuffer(sNbr);
      int curVal = 0;
      for (int i=0; i < buf.length(); i++) {
        char c = buf.charAt(i);
        if (Character.isDigit(c)) {
          curVal = curVal*10+Character.digit(c,10);
        }
      }
      maxcpu = curVal;
    }
    // -----------------------------------------------------------------------
    if (!isNonPersistent()) {
      // This plain statement stays open for the property link inserts below and is closed only
      // after them.
      Statement stmt = getConnection().createStatement();
      // Rows match on version, build and parameter set. The build is bound as a parameter, while
      // the numeric parts are inlined.
      String selectSql = "SELECT id "+
      " FROM  dbdescriptions dbdesc"+
      " WHERE  dbdesc.major="+major+" AND "+
      " dbdesc.minor="+minor+" AND "+
      " dbdesc.correction_level="+correctionLevel+" AND "+
      " dbdesc.build=? AND "+
      " dbdesc.dbparameters_id="+dbParam.getId();
      
      PreparedStatement selectStmt = getConnection().prepareStatement(selectSql);
      selectStmt.setString(1, build);
      ResultSet RS = selectStmt.executeQuery();
      int id=-1;
      // Several rows can share version, build and parameters, so each candidate's stored
      // properties are loaded, and the first one equal to dbDescProp supplies the id. MAXCPU takes
      // no part in the match.
      while (RS.next()) {
        int currId = RS.getInt("id");
        DBDescProperties existDBDescProp = DBDescProperties.getDBDescProperties(currId);
        if (existDBDescProp.equals(dbDescProp)) {
          id = currId;
          break;
        }
      }
      // With no match, a new id comes from dbdescriptions_seq, followed by one dbdescriptions row,
      // then one link row per boolean property that is set, followed by the commit below.
      if (id==-1) {
        // construct data here if there is no matching entry in the DB -----------
        // Retrieve a new id  -----------------------------------------------------
        CallableStatement call = getConnection().prepareCall("SELECT dbdescriptions_seq.NEXTVAL INTO :nextval FROM DUAL");
        call.registerOutParameter(1, java.sql.Types.INTEGER);
        call.execute();
        id = call.getInt(1);
        call.close();
        // -----------------------------------------------------------------------
        // insert new data in dbdescriptions
        PreparedStatement insertStmt = getConnection().prepareStatement(
        "INSERT INTO dbdescriptions SET "+
        "id="+id+","+
        "major="+major+","+
        "minor="+minor+","+
        "correction_level="+correctionLevel+","+
        "build=?,"+
        "maxcpu=?,"+
        "dbparameters_id="+dbParam.getId());
        insertStmt.setString(1, build);
        // The column receives the parsed maxcpu value.
        insertStmt.setInt(2, maxcpu);
        insertStmt.executeUpdate();
        insertStmt.close();
        
        
        Iterator it = dbDescProp.listSetBooleanProperties();
        while (it.hasNext()) {
          String name = (String) it.next();
          stmt.executeUpdate(
          "INSERT INTO dbdesc_boolean_prop_lnk SET "+
          " dbdesc_id="+id+","+
          " prop_id="+DBDescProperties.getBooleanPropertyId(name)
          );
        }
      } // end if
      RS.close();
      selectStmt.close();
      stmt.close();
      getConnection().commit();
      // The returned object carries the MAXCPU parsed here, even when an existing row was reused.
      return new DBDescription(id, major, minor, correctionLevel, build, dbParam.getId(), maxcpu);
    } else {
      // Non-persistent mode matches on the same fields in memory. On a miss it stores a new object
      // that already holds dbDescProp, so getDBDescProperties returns it without a load.
      DBDescription result = NonPersistent.findDBDescription(major, minor, correctionLevel, build, dbParam.getId(), dbDescProp);
      if (result == null) {
        DBDescription dbDesc = new DBDescription(NonPersistent.getNextId(DBDescription.class), major, minor, correctionLevel, build, dbParam.getId(), maxcpu, dbDescProp);
        NonPersistent.insert(dbDesc);
        return dbDesc;
      }
      return result;
    }
  }

  /** Loads a DBDescription object for the given id. If it doesn't exist, returns null. */
  public static DBDescription loadDBDescription(int id) throws SQLException {
    // Reads one dbdescriptions row by id. A found row ends with commit, and a missing one ends
    // with rollback and a null result.
    Statement stmt = getConnection().createStatement();
    ResultSet RS = stmt.executeQuery("SELECT major,minor,correction_level,build,dbparameters_id,maxcpu "+
    " FROM dbdescriptions"+
    " WHERE id="+id);
    if (RS.next()) {
      int major=RS.getInt("major");
      int minor=RS.getInt("minor");
      int correctionLevel=RS.getInt("correction_level");
      String build = RS.getString("build");
      int dbParametersId=RS.getInt("dbparameters_id");
      int maxcpu=RS.getInt("maxcpu");
      RS.close();
      stmt.close();
      getConnection().commit();
      return new DBDescription(id, major, minor, correctionLevel, build, dbParametersId, maxcpu);
    } else {
      // execute rollback command
      RS.close();
      stmt.close();
      getConnection().rollback();
      return null;
    }
  }

  /**
   * Filled on the first getDBParameters call from dbParametersId.
   */
  protected DBParameters dBParameters=null;
  private Build buildObject=null;
  /**
   * Stays null until getDBDescProperties loads it by this object's id, unless the eight-argument
   * constructor supplied it.
   */
  private DBDescProperties   dbDescProperties = null;

  public DBDescription (int id, int major, int minor, int correctionLevel, String build, int dbParametersId, int maxcpu) {
    super(id);
    this.dbParametersId=dbParametersId;
    this.maxcpu=maxcpu;
    this.buildObject = new Build(new Version(major, minor, correctionLevel), build);
  }

  public DBDescription (int id, int major, int minor, int correctionLevel, String build, int dbParametersId, int maxcpu, DBDescProperties dbDescProperties) {
    super(id);
    this.dbParametersId=dbParametersId;
    this.maxcpu=maxcpu;
    this.buildObject = new Build(new Version(major, minor, correctionLevel), build);
    this.dbDescProperties = dbDescProperties;
  }

  /**
   * Equality depends only on the id, so two descriptions with the same version but different ids
   * are unequal.
   */
  public boolean equals (Object obj) {
    if (obj instanceof DBDescription) {
      if (getId() == ((DBDescription) obj).getId()) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  } // end equals


  /**
   * Orders by build first, then MAXCPU, then id, so for equal builds MAXCPU 2 sorts before 4. A
   * non-DBDescription argument compares as 0.
   */
  public int compareTo (Object obj) {
    if (obj instanceof DBDescription) {
      DBDescription dbDesc = (DBDescription) obj;
      int buildComp = getBuildObject().compareTo(dbDesc.getBuildObject());
      if (buildComp != 0) {
        return buildComp;
      } else {
        if (maxcpu != dbDesc.getMAXCPU()) {
          return maxcpu - dbDesc.getMAXCPU();
        } else {
          return getId() - dbDesc.getId();
        }
      }
    } else {
      return 0;
    }
  }

  public String toString() {
    return getBuildObject().toString() + "#" + getId();
  }

  public int getMajor() {
    return buildObject.getVersion().getMajor();
  }

  public int getMinor() {
    return buildObject.getVersion().getMinor();
  }

  public int getCorrectionLevel() {
    return buildObject.getVersion().getCorrectionLevel();
  }

  public String getCorrectionLevelStr() {
    return BenchEnv.formatNbr(getCorrectionLevel());
  }

  public Version getVersionObject() {
    return buildObject.getVersion();
  }

  public String getVersion() {
    return getVersionObject().toString();
  }

  public String getVersionWithShortBuild() {
    return getShortBuildObject().toString();
  }

  public String getBuildObjectWithIdAndMAXCPU() {
    // For MAXCPU 4 and id 12 this yields the build text followed by "#12[4]".
    return new StringBuffer().append(getBuildObject()).append("#").append(getId()).append("[").append(maxcpu).append("]").toString();
  }

  public String getShortBuildStr() {
    return getShortBuildObject().getShortBuildAsString();
  }

  public int getShortBuild() {
    return getShortBuildObject().getShortBuildAsInt();
  }

  public ShortBuild getShortBuildObject() {
    return buildObject.getShortBuild();
  }

  public String getBuild() {
    return buildObject.getBuildAsString();
  }

  public Build getBuildObject() {
    return buildObject;
  }

  public int getMAXCPU() {
    return maxcpu;
  }

  /**
   * Loads the parameter set once by dbParametersId, then returns the cached object.
   */
  public DBParameters getDBParameters() throws SQLException {
    if (dBParameters==null) {
      dBParameters = DBParameters.loadDBParameters(dbParametersId);
    }
    return dBParameters;
  }

  public DBDescProperties getDBDescProperties() throws SQLException {
    if (dbDescProperties == null) {
      dbDescProperties =  DBDescProperties.getDBDescProperties(getId());
    }
    return dbDescProperties;
  }
} // end class DBDescription
