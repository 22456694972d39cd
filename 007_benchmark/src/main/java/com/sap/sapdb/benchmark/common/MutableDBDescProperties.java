/*
 * Adds a changeable boolean property set to DBDescProperties, with one shared instance created
 * when the class loads.
 */
package com.sap.sapdb.benchmark.common;

import java.sql.SQLException;
import java.util.Collections;
import java.util.TreeSet;

public class MutableDBDescProperties extends DBDescProperties {
  
  private static MutableDBDescProperties commonMutableDBDescProperties = null;
  
  static {
    commonMutableDBDescProperties = new MutableDBDescProperties();
  }
  
  public static MutableDBDescProperties getCommonMutableDBDescProperties() {
    return commonMutableDBDescProperties;
  }
  
  public MutableDBDescProperties() {
    super();
  }
  
  public MutableDBDescProperties(DBDescProperties prop) {
    // The copy is a new synchronized sorted set, so changes here leave prop untouched.
    super(Collections.synchronizedSortedSet(new TreeSet(prop.booleanProperties)));
  }
  
  public void setBooleanProperty(String name, boolean value) throws SQLException {
    // Unknown names pass through createBooleanProperty first. Then true adds the name, and false
    // removes it.
    if (!booleanPropNames.containsKey(name))
      createBooleanProperty(name);
    if (value) {
      if (!booleanProperties.contains(name))
        booleanProperties.add(name);
    } else {
      if (booleanProperties.contains(name))
        booleanProperties.remove(name);
    }
  }
}
