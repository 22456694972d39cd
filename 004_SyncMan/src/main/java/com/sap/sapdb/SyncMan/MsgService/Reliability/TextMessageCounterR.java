/*
 * Holds a long count that callers can raise by one, read, or set back to zero; it has no locking
 * of its own.
 */
package com.sap.sapdb.SyncMan.MsgService.Reliability;

public class TextMessageCounterR
{
    private long m_TextCounter;
    
    public TextMessageCounterR() {
        this.m_TextCounter = 0;
    }

    public void increaseTextCounter() {
        this.m_TextCounter ++;
    }
    
    public long getTextCounter() {
        return this.m_TextCounter;
    }

    public void resetTextCounter() {
        this.m_TextCounter = 0 ;
    }
}
