/*
 * Holds a long counter that starts at zero, goes up by one per call and can be reset to zero.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

public class MapMessageCounterR {
  
  private long m_MapCounter;
  
  public MapMessageCounterR() {
    m_MapCounter = 0;
  }
  
  public void increaseMapCounter() {
    m_MapCounter++;
  }
  
  public long getMapCounter() {
    return m_MapCounter;
  }
  
  public void resetMapCounter() {
    m_MapCounter = 0;
  }  
}
