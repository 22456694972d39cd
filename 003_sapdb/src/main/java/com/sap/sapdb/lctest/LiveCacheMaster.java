/*
 * Keeps, for each list index and table index, a current descriptor and a fallback descriptor that
 * worker threads share through this master. Descriptors go in and out as clones rather than as the
 * stored instances. createList and createTable claim an empty slot by marking it in progress, and
 * getList and getTable hand out only slots that are valid and not in progress. The per-list sync
 * objects and the lock and in-progress flags let callers coordinate around those slots. The static
 * trace and message helpers print to standard output, and printInfo and printError also record a
 * global message.
 */
package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.SQLException;

public abstract class LiveCacheMaster extends TestCase implements LiveCacheConstants
{
    /**
     * Static, so setTrace switches tracing for every instance and every actor that reads
     * isTraceOn.
     */
    protected static boolean mTraceOn = false;
    /**
     * Readers print a "Starting cycle" line on every mTraceLoops-th loop; with 500 that is loops
     * 0, 500, 1000 and so on.
     */
    protected static int mTraceLoops = 500;
    protected static int mRandomSeed = 0;

    /**
     * Must be filled before any accessor runs, because each accessor dereferences the element at
     * pIndex with no null or range check.
     */
    protected ListDescriptor[] mLists;
    /**
     * Read only through getFallbackList and getFallbackTable here.
     */
    protected ListDescriptor[] mLists_Fallback;
    protected SQLTableDescriptor[] mTables;
    protected SQLTableDescriptor[] mTables_Fallback;
				
    public static int mNumberOfTables;
    /**
     * Advanced by nextTableCount.
     */
    public static int mTableCount = 0;

    public LiveCacheMaster() throws TestDatabaseException, SQLException
    {
         super();
    }

    /**
     * Claims an unused slot: it succeeds only when the stored entry is neither valid nor in
     * progress. The stored entry is cloned first and then flagged in progress, so a second caller
     * gets null until the flag is cleared.
     */
    public synchronized final ListDescriptor createList(int pIndex)
    {
        if (!mLists[pIndex].isValid() && !mLists[pIndex].isInProgress())
        {
            ListDescriptor Result = (ListDescriptor) mLists[pIndex].clone();
            mLists[pIndex].setInProgress(true);
            return Result;
        }
        else
            return null;
    }
    
    /**
     * Works like createList, but only the returned clone is named after its index, so index 3
     * gives "SQLTab3".
     */
    public synchronized final SQLTableDescriptor createTable(int pIndex)
    {
        if (!mTables[pIndex].isValid() && !mTables[pIndex].isInProgress())
        {
            SQLTableDescriptor Result = (SQLTableDescriptor) mTables[pIndex].clone();
            mTables[pIndex].setInProgress(true);
            Result.setTableName("SQLTab"+pIndex);
            return Result;
        }
        else
            return null;

}

    /**
     * Returns null for a slot that has not been created yet or is still being changed.
     */
    public final synchronized ListDescriptor getList(int pIndex)
    {
        if (!mLists[pIndex].isValid() || mLists[pIndex].isInProgress())
            return null;
        ListDescriptor Res = (ListDescriptor) mLists[pIndex].clone();
        return Res;
    }

    public final synchronized ListDescriptor getFallbackList(int pIndex)
    {
        if (!mLists_Fallback[pIndex].isValid() || mLists_Fallback[pIndex].isInProgress())
            return null;
        ListDescriptor Res = (ListDescriptor) mLists_Fallback[pIndex].clone();
        return Res;
    }
		
    public final synchronized SQLTableDescriptor getTable(int pIndex)
    {
        if (!mTables[pIndex].isValid() || mTables[pIndex].isInProgress())
            return null;
        SQLTableDescriptor Res = (SQLTableDescriptor) mTables[pIndex].clone();
        return Res;
    }
	
    public final synchronized SQLTableDescriptor getFallbackTable(int pIndex)
    {
        if (!mTables_Fallback[pIndex].isValid() || mTables_Fallback[pIndex].isInProgress())
            return null;
        SQLTableDescriptor Res = (SQLTableDescriptor) mTables_Fallback[pIndex].clone();
        return Res;
    }
	
    /**
     * The returned object serves as the per-list monitor that the reader holds around getList and
     * opening a consistent view.
     */
    public final Boolean getSyncObject(int pIndex)
    {
        return mLists[pIndex].getSyncObject();
    }

    public final Boolean getTabSyncObject(int pIndex)
    {
        return mTables[pIndex].getTabSyncObject();
    }
        
    public final boolean isTabLocked(int pIndex)
    {
        return mTables[pIndex].isLocked();
    }

    public final boolean isListLocked(int pIndex)
    {
        return mLists[pIndex].isLocked();
    }    

    public boolean isTraceOn()
    {
        return mTraceOn;
    }
	
    /**
     * Increments before returning, so the first call yields 1, then 2, 3 and so on.
     */
    public final synchronized int nextTableCount()
    {
        mTableCount++;
        return mTableCount;
    }

    /**
     * Tags the global message with 'I'; printError uses 'E'.
     */
    protected static void printInfo(String pComponent, String pInfoText)
    {
        System.out.println(pComponent + " --> " + pInfoText);
        addGlobalMessage(pComponent, 'I', pInfoText);
    }

    protected static void printError(String pComponent, String pErrorText)
    {
        System.out.println(pComponent + " --> " + pErrorText);
        addGlobalMessage(pComponent, 'E', pErrorText);
    }

    void printListInfos()
    {
        for (int i=0; i<mLists.length; i++)
            printInfo("List " + i, mLists[i].toString());
    }

    /**
     * A table that is no longer valid is reported as dropped instead of printing its descriptor.
     */
    void printTableInfos()
    {
        for (int i=0; i<mTables.length; i++)
        {
            if(mTables[i].isValid()){
                printInfo("SQLTab" + i, mTables[i].toString());}
            else{printInfo("SQLTab" + i, " was dropped!");}
        }
    }
    
    /**
     * Unlike printInfo, this only prints and adds no global message.
     */
    static void printTrace(String TraceMessage)
    {
        if (mTraceOn)
            System.out.println(TraceMessage);
    }

    /**
     * Replaces the stored entry with a clone, so the caller's object itself is not kept in the
     * array.
     */
    public final synchronized void setList(int pIndex, ListDescriptor pList)
    {
            mLists[pIndex] = (ListDescriptor) pList.clone();
    }

    public final synchronized void setTable(int pIndex, SQLTableDescriptor pTable)
    {
            mTables[pIndex] = (SQLTableDescriptor) pTable.clone();
    }
	
    /**
     * Unlike setList, this and the other flag setters change the stored descriptor in place.
     */
    public final void setListInProgress(int pIndex, boolean pValue)
    {
        mLists[pIndex].setInProgress(pValue);
    }

    public final void setTabInProgress(int pIndex, boolean pValue)
    {
        mTables[pIndex].setInProgress(pValue);
    }

    public final void setListLocked(int pIndex, boolean pValue)
    {
        mLists[pIndex].setLocked(pValue);
    }

    public final void setTabLocked(int pIndex, boolean pValue)
    {
        mTables[pIndex].setLocked(pValue);
    }
	
    public static void setTrace(boolean EnableTrace)
    {
        mTraceOn = EnableTrace;
    }    
}
