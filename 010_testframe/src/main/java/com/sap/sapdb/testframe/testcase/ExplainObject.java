package com.sap.sapdb.testframe.testcase;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * A class encapsulating an Explain output.
 *
 * @see ExplainData
 * @see java.sql.Statement#executeQuery(String sql)

 */
public class ExplainObject
                implements Serializable, ExplainConstants {

    /**
     * Every constructor sets this field, so the delegating methods below do not check it for null.
     */
    private ExplainData   mExplainData = null;
    private String        mEqualsMessage;
    
    /**
     * Kept fixed so that serialized instances stay readable. Change it only when the serialized
     * form becomes incompatible.
     */
    private final static long serialVersionUID = 24;
    
    /**
     * Constructs an empty ExplainObject.
     */
    public ExplainObject() {
        mExplainData = new ExplainData();
    }

    /**
     * Constructs an Explain object. A db connection needs to be established.
     *
     * @param pSql Is an explain sql statement or an query to be opimized.
     * @param pCon An established connection.
     *
     * @exception SQLException
     * @exception ExplainException
     * @see TestStatement
     */
    
    public ExplainObject(final String pSql, final Connection pCon)
                    throws SQLException, ExplainException {
        String sql;
        boolean hasExplain = false;
        boolean hasSelect = false;
        StringTokenizer st = new StringTokenizer(pSql);
        int tokenCounter = 0;
        String token;
        
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            tokenCounter++;
            // Matching is whole-token and ignores case, so "select" counts but "(SELECT" written
            // without a space does not.
            if (token.trim().equalsIgnoreCase("SELECT")) {
                hasSelect = true;
            }
            if (token.trim().equalsIgnoreCase("EXPLAIN")) {
                hasExplain = true;
            }
            // Only the first three whitespace-separated tokens are examined: tokenCounter reaches
            // 3 on the third token and the loop stops. So "EXPLAIN SELECT a FROM t" passes, while
            // a SELECT that is the fourth token is never seen.
            if (tokenCounter > 2) {
                break;
            }
        }
        // Any text without SELECT among its first three tokens is rejected before the connection
        // is used.
        if (!hasSelect) {
            throw new ExplainException("Explain " + pSql + " not allowed");
        }
        // A statement that already carries EXPLAIN runs as given; otherwise "Explain " is
        // prepended, so "select a from t" becomes "Explain select a from t".
        if (hasExplain) {
            sql = pSql;
        } else {
            sql = "Explain " + pSql;
        }
        Statement stmt = pCon.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            try {
                mExplainData = new ExplainData (rs); 
            } finally {
                rs.close();
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * Constructs an Explain object, using an explain output 
     * ResultSet object.
     *
     * @see ExplainData
     * @param rs The result of an 'explain sql-statement'.
     */
    public ExplainObject(ResultSet rs) {
        mExplainData = new ExplainData (rs);
    }

    /**
     * Adds the actual explain data to the expeceted result.
     *
     * @exception ExplainException
     */
    public void add()
                throws ExplainException {
        mExplainData.add();
    }

    /**
     * Adds an additional strategy.
     *
     * @param pStrategy The strategy name.
     */
    public void addStrategy(final String pStrategy) {
        mExplainData.addStrategy(pStrategy);
    }

    /**
     * Adds an additional strategy.
     *
     * @param pStrategy The strategy name.
     * @param pColumn The column name if available.
     */
    public void addStrategy(final String pStrategy, final String pColumn) {
        mExplainData.addStrategy(pStrategy, pColumn);
    }

    /**
     * Adds an additional strategy.
     *
     * @param pStrategy The strategy name.
     * @param pColumn The column name if available.
     * @param pOnlyIndex True - strategy = index.
     * @param pDistinctOptimization True - strategy = distinct optimization.
     * @param pTemporaryInversion True - strategy = temporary inversion.
     * @param pMoreQualifications True - more qualifications.
     */
    public void addStrategy(final String pStrategy, 
                            final String pColumn, 
                            final boolean pOnlyIndex,
                            final boolean pDistinctOptimization, 
                            final boolean pTemporaryInversion,
                            final boolean pMoreQualifications) {
        mExplainData.addStrategy(pStrategy, pColumn, 
                                 pOnlyIndex, pDistinctOptimization,
                                 pTemporaryInversion, pMoreQualifications);
    }

    /**
     * Adds an additional strategy.
     *
     * @param pStrategy The strategy name.
     * @param pOnlyIndex True - strategy = index.
     * @param pDistinctOptimization True - strategy = distinct optimization.
     * @param pTemporaryInversion True - strategy = temporary inversion.
     * @param pMoreQualifications True - more qualifications.
     */
    public void addStrategy(final String pStrategy, 
                            final boolean pOnlyIndex, 
                            final boolean pDistinctOptimization, 
                            final boolean pTemporaryInversion,
                            final boolean pMoreQualifications) {
        mExplainData.addStrategy(pStrategy, pOnlyIndex, 
                                 pDistinctOptimization, pTemporaryInversion,
                                 pMoreQualifications);
    }

    /**
     * Adds an additional table.
     *
     * @param pTable The table name.
     */
    public void addTable(final String pTable) {
        mExplainData.addTable(pTable);
    }

    /**
     * Composes an equals message.
     *
     * @param pText
     * @param pValue
     * @param pCompValue
     * @return The composited string.
     */
    private String buildMessage(final String pText,
                                final String pValue,
                                final String pCompValue) {
        // Format is "text: value (compValue)", e.g. "Different table: T1 (T2)". A null value
        // prints as "null".
        StringBuffer stb = new StringBuffer(128);
        stb.append(pText);
        stb.append(": ");
        stb.append(pValue);
        stb.append(" (");
        stb.append(pCompValue);
        stb.append(")");
        return stb.toString();
    }

    /**
     * Clears the explain datas.
     *
     */
    public void clear() {
        getExplainData().clear();
    }

    /**
     * Duplicates the object.One deep copy level.
     *
     */
    public Object clone() {
        // If copying throws, the exception is dropped and the clone keeps the empty ExplainData
        // made by the default constructor.
        ExplainObject Obj = new ExplainObject();
        try {
            Obj.setExplainData (getExplainData().copy());
        } catch (Exception e) {
        }
        return Obj;
    }

    /**
     * Compares an Explain object with the current one.
     *
     * @param pObj The ExplainObject to be compared.
     * @see ExplainData
     * @see TestStatement 
     */
    public boolean equals(final Object pObj) {
        // Reset first so that getEqualsMessage returns null after a comparison that succeeds.
        // Every path that returns false sets a message, including those in equalsStrategyInfo.
        setEqualsMessage(null);
        if (pObj == null) {
            setEqualsMessage("Object is null");
            return false;
        }
        if (this == pObj) {
            return true;
        }
        // The class must match exactly, so a subclass instance never equals an ExplainObject.
        if (getClass() != pObj.getClass()) {
            setEqualsMessage("Different class type");
            return false;
        }
        ExplainObject compObj = (ExplainObject) pObj;
        // Two objects sharing one ExplainData instance count as equal without walking the entries.
        if (getExplainData() == compObj.getExplainData()) {
            return true;
        }
        // Equal table counts let compIt.next() follow thisIt.next() without its own hasNext check.
        // The item counts checked below do the same for nextItem.
        if (getExplainData().size() != compObj.getExplainData().size()) {
            setEqualsMessage("Different number of table entries");
            return false;
        }
        ExplainDataIterator thisIt = this.iterator();
        ExplainDataIterator compIt = compObj.iterator();
        while (thisIt.hasNext()) {
            thisIt.next();
            compIt.next();
            if (thisIt.getNumberOfItems() != compIt.getNumberOfItems()) {
                setEqualsMessage("Different number of strategy items");
                return false;
            }
            // Table names match ignoring case. Null matches only null, because
            // equalsIgnoreCase(null) returns false.
            if ((thisIt.getTable() == null) && (compIt.getTable()!= null)) {
                setEqualsMessage(buildMessage("Different table", thisIt.getTable(), compIt.getTable()));
                return false;
            }
            if ((thisIt.getTable() != null) && 
               (!thisIt.getTable().equalsIgnoreCase(compIt.getTable()))) {
                setEqualsMessage(buildMessage("Different table", thisIt.getTable(), compIt.getTable()));
                return false;
            }
            
            // Items are compared pairwise in iteration order; strategy, strategy info and column
            // must all match.
            while (thisIt.hasNextItem()) {
                thisIt.nextItem();
                compIt.nextItem();
                if ((thisIt.getStrategy() == null) && (compIt.getStrategy() != null)) {
                    setEqualsMessage(buildMessage("Different strategy", thisIt.getStrategy(), compIt.getStrategy()));
                    return false;
                }
                if ((thisIt.getStrategy() != null) &&
                   (!thisIt.getStrategy().equalsIgnoreCase(compIt.getStrategy()))) {
                    setEqualsMessage(buildMessage("Different strategy", thisIt.getStrategy(), compIt.getStrategy()));
                    return false;
                }
                if (!equalsStrategyInfo(thisIt.getStrategyInfo(), 
                                       compIt.getStrategyInfo())) {
                    return false;
                }
                if ((thisIt.getColumn() == null) && (compIt.getColumn()!= null)) {
                    setEqualsMessage(buildMessage("Different column", thisIt.getColumn(), compIt.getColumn()));
                    return false;
                }
                if ((thisIt.getColumn() != null) && 
                   (!thisIt.getColumn().equalsIgnoreCase(compIt.getColumn()))) {
                    setEqualsMessage(buildMessage("Different column", thisIt.getColumn(), compIt.getColumn()));
                    return false;
                }
            }
        }

        // Result status is checked only after all tables match. Two nulls are equal, a null
        // against a value fails, and two values are compared ignoring case.
        if ((mExplainData.getResultStatus() != null) &&
            (compObj.mExplainData.getResultStatus() != null)){
            if (!mExplainData.getResultStatus()
                    .equalsIgnoreCase(compObj.mExplainData.getResultStatus())) {
                setEqualsMessage(buildMessage("Different result status", mExplainData.getResultStatus(), compObj.mExplainData.getResultStatus()));
                return false;
            }
        }
        else {
            if ((mExplainData.getResultStatus() == null) &&
                (compObj.mExplainData.getResultStatus() != null)) {
                setEqualsMessage(buildMessage
                ("Result status not defined", mExplainData.getResultStatus(), compObj.mExplainData.getResultStatus()));
                return false;
            }
            if ((mExplainData.getResultStatus() != null) &&
                (compObj.mExplainData.getResultStatus() == null)) {
                setEqualsMessage(buildMessage
                ("Result status not defined", mExplainData.getResultStatus(), compObj.mExplainData.getResultStatus()));
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the strategy info entries.
     *
     */
    private boolean equalsStrategyInfo(ArrayList pList, 
                                       ArrayList pComp) {
        if ((pList == null) && (pComp == null)) {
            return true;
        }
        if ((pList == null) && (pComp != null)) {
            setEqualsMessage("Different number of strategy info entries");
            return false;
        }
        if ((pList != null) && (pComp == null)) {
            setEqualsMessage("Different number of startegy info entries");
            return false;
        }
        if (pList.size() != pComp.size()) {
            setEqualsMessage("Different number of strategy info entries");
            return false;
        }
        // Order-insensitive match: each trimmed pList entry must equal, ignoring case, a distinct
        // pComp entry. Because of this, [A, A] against [A, B] fails on the second A.
        ListIterator listIt = pList.listIterator();
        String str;
        boolean found;
        int i;
        while (listIt.hasNext()) {
            str = ((String)listIt.next()).trim();
            found = false;
            for (i = 0; i < pComp.size(); i++) {
                if (str.equalsIgnoreCase(((String)pComp.get(i)).trim())) {
                    // Removing the matched entry stops one pComp entry from satisfying two pList
                    // entries. This shrinks the list that was passed in.
                    pComp.remove(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                setEqualsMessage("Strategy info entry " + str +
                                 " not found");
                return false;
            }
        }
        if (pComp.size() != 0) {
             setEqualsMessage("Different strategy info entries");
             return false;
        }                         
        return true;
    }

    /**
     * Retieves the result message from the comparison.
     * If the compared ExplainObjects are equal, the getEqualsMessage
     * returns the null reference. Otherwise, a message,
     * giving details about the difference will return.
     *
     * @return The comparison message or null.
     * @see ExplainData
     */
    public String getEqualsMessage() {
        return mEqualsMessage;
    }

    /**
     * Retrieves the internal explain data.
     *
     * @return The internal explain data, or the null reference,
     * if no explain data available.
     */
    public ExplainData getExplainData() {
        return mExplainData;
    }

    /**
     * Delivers an iterator for the explain data.
     */

    public ExplainDataIterator iterator() {
        return getExplainData().iterator();
    }

    /**
     * Delivers an iteratorPretty for the explain data.
     */

    public ExplainDataIteratorPretty iteratorPretty() {
        return getExplainData().iteratorPretty();
    }

    /**
     * Sets the compare message.
     *
     * @param newEqualsMessage The string used as equals message.
     */
    private void setEqualsMessage(String newEqualsMessage) {
        mEqualsMessage = newEqualsMessage;
    }
    
    private void setExplainData (ExplainData pData) {
    	mExplainData = pData;
    }
    
    /** 
     * sets an result status entry interpreted or not
     */
    public void setResultIsCopied(boolean pBoolean) {
    	// equals compares these status strings with the other object's status, ignoring case.
    	if (pBoolean) {
    		mExplainData.setResultStatus("RESULT IS COPIED");
    	} else {
    		mExplainData.setResultStatus("RESULT IS NOT COPIED");
    	}
    }
}
