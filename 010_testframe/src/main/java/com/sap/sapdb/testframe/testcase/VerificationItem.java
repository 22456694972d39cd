/*
 * Holds one recorded test step: the superclass receives test id, database system name, version and
 * step number, while a VerificationItemData holds the SQL statement, result counter, runtimes,
 * error indicator, exception text and explain. compare and equals run the same field checks in the
 * same order: statement, result counter, runtime, error indicator, exception text, explain.
 * compare collects one readable line per difference, while equals stops at the first mismatch.
 * Each equalsX check writes to the diff list only when one is passed, so null yields a bare
 * boolean.
 */
package com.sap.sapdb.testframe.testcase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @exclude
 */
class VerificationItem extends VerificationItemKey {

        /**
         * Holds every non-key value. All getters and setters below read or write through it, and
         * setData replaces it as a whole.
         */
        private VerificationItemData mData;
        /**
         * Runtimes within a factor of 10 in either direction count as equal.
         */
        private static final int RUN_TIME_FACTOR = 10;

        /**
         * Constructor
         */
        public VerificationItem(String  pTestId,
                                                                String  pDbSysName,
                                                                String  pStepNo,
                        				      	int     pVersion,
                                                                int             pResultSetCounter,
                                                                String  pSqlStatement,
                                                                ExplainObject pExplainObject,
                                                                long    pRuntime,
                                                                long    pExecutionTime,
                                                                String  pErrorIndicator,
                                                                String  pExceptionText,
                                                                VerificationData pVData) {
                // The superclass takes the version before the step number, the reverse of this
                // constructor's parameter order.
                super(pTestId, pDbSysName, pVersion, pStepNo);
                mData = new VerificationItemData(pResultSetCounter,
                                                                                 pSqlStatement,
                                                                                 pExplainObject,
                                                                                 pRuntime,
                                                                                 pExecutionTime,
                                                                                 pErrorIndicator,
                                                                                 pExceptionText,
                                                                                 pVData);
        }

        /**
         * Compares this VerificationItem with an other VerificationItem.
         * If the two items are different a difference is returned
         * in form of an iterator containing differences described as String objects.
         *
         * @param pCompareItem, VerificationItem
         * @return diffs, Iterator
         */
        public Iterator compare(VerificationItem pCompareItem) {

                ArrayList lDiff = new ArrayList();

                //1. Compare Statment
                if (!equalsStatement(pCompareItem, lDiff)) {
                        // On a statement mismatch the returned iterator holds just that one entry,
                        // and none of the later checks run.
                        return lDiff.iterator(); // If not equal no further comparisons should be done
                }
                //2. Compare Resultcounts
                equalsResultCounter(pCompareItem, lDiff);
                //3. Compare runtime
                equalsRuntime(pCompareItem, lDiff);
                //4. Compare Errorindicator
                equalsErrorIndicator(pCompareItem, lDiff);
                //5. Compare Exception text
                equalsExceptionText(pCompareItem, lDiff);
                //6. Compare Explains
                equalsExplainObject(pCompareItem, lDiff);

                // Callers get null, not an empty iterator, when nothing differs, so they must
                // check for null before iterating.
                if (lDiff.isEmpty()) {
                        return null;
                }
                else {
                        return lDiff.iterator();
                }
        }

        /**
         * Compares this VerificationItem with an other VerificationItem.
         * If the two items are equal a true is returned, otherwise false.
         *
         * @param pResultObjectItem, VerificationItem
         * @return True if equal, otherwise false
         */
        public boolean equals(VerificationItem pResultObjectItem) {

                boolean lEqual = true;

                // Each following check runs only while all earlier ones passed. The null list
                // stops the checks from recording any text.
                lEqual = equalsStatement(pResultObjectItem, null);
                if (lEqual) lEqual = equalsResultCounter(pResultObjectItem, null);
                if (lEqual) lEqual = equalsRuntime(pResultObjectItem, null);
                if (lEqual) lEqual = equalsErrorIndicator(pResultObjectItem, null);
                if (lEqual) lEqual = equalsExceptionText(pResultObjectItem, null);
                if (lEqual) lEqual = equalsExplainObject(pResultObjectItem, null);
                return lEqual;
        }


        public boolean equalsErrorIndicator(VerificationItem pResultObjectItem, ArrayList pDiffList) {

                boolean lEqual = true;

                // The indicators are compared only when both are present, so a null on either side
                // counts as equal. Surrounding whitespace is trimmed before the exact comparison,
                // while case and inner spacing still matter.
                if ( this.getErrorIndicator() != null &&
                         pResultObjectItem.getErrorIndicator() != null) {
                        if (!this.getErrorIndicator().trim().equals(
                                pResultObjectItem.getErrorIndicator().trim())) {
                                                if(pDiffList != null) {
                                                        pDiffList.add("Different error indicators. Reference: " +
                                                                          this.getErrorIndicator().trim()+
                                                                          " / Actual: " +
                                                                          pResultObjectItem.getErrorIndicator().trim());
                                                }
                                                lEqual = false;
                                        }
                }
                return lEqual;
        }


        public boolean equalsExceptionText(VerificationItem pResultObjectItem, ArrayList pDiffList) {

                boolean lEqual = true;

                // The same rule as for error indicators applies: a null on either side passes, and
                // the trimmed texts must match exactly.
                if ( getExceptionText() != null &&
                         pResultObjectItem.getExceptionText() != null) {
                        if (!getExceptionText().trim().equals(
                                pResultObjectItem.getExceptionText().trim())) {
                                                if(pDiffList != null) {
                                                        pDiffList.add("Different exceptions. Reference: " +
                                                                          getExceptionText().trim() +
                                                                          " / Actual: " +
                                                                          pResultObjectItem.getExceptionText().trim());
                                                }
                                                lEqual = false;
                                        }
                }
                return lEqual;
        }


        public boolean equalsExplainObject(VerificationItem pResultObjectItem, ArrayList pDiffList) {

                boolean lEqual = true;

                // Explains are compared only for items with the same database system name and only
                // when both exist; otherwise this check passes. The diff text comes from
                // getEqualsMessage on this item's explain object after the equals call.
                if (this.getDbSysName().equals(pResultObjectItem.getDbSysName())) {
                        if ( getExplainObject() != null &&
                                 pResultObjectItem.getExplainObject() != null ) {
                                if ( !getExplainObject().equals(
                                        pResultObjectItem.getExplainObject()) ) {
                                                        if(pDiffList != null) {
                                                                pDiffList.add("Different explains: " +
                                                                                  getExplainObject().getEqualsMessage());
                                                        }
                                                        lEqual = false;
                                                }
                        }
                }
                return lEqual;
        }


        public boolean equalsResultCounter(VerificationItem pResultObjectItem, ArrayList pDiffList) {

                boolean lEqual = true;

                // Exact integer comparison with no tolerance.
                if (getResultCounter() != pResultObjectItem.getResultCounter()) {
                        if(pDiffList != null) {
                                pDiffList.add("Different result counters. Reference: " +
                                                  getResultCounter() +
                                                  " / Actual: " +
                                                  pResultObjectItem.getResultCounter());
                        }
                        lEqual = false;
                }
                return lEqual;
        }


        public boolean equalsRuntime(VerificationItem pResultObjectItem, ArrayList pDiffList) {

                boolean lEqual = true;

                // A runtime of 0 on either side disables the runtime check.
                if ( pResultObjectItem.getRuntime() != 0 &&
                         getRuntime() != 0 ) {
                        // The other item's runtime is the actual value, and r1 and r2 bound this
                        // item's reference runtime from above and below.
                        double r1 = (pResultObjectItem.getRuntime() * RUN_TIME_FACTOR);
                        // The division is done in double. An actual runtime of 55 gives r1 = 550
                        // and r2 = 5.5, so reference runtimes from 5.5 to 550 pass.
                        double r2 = ((double) pResultObjectItem.getRuntime() / RUN_TIME_FACTOR);
                        // Both bounds are inclusive. Continuing the example, a reference of 600
                        // exceeds 550 and a reference of 5 falls below 5.5, so both fail, while
                        // 550 passes.
                        if ( ( getRuntime() > r1 ) ||
                                 ( getRuntime() < r2 ) ) {
                                                if(pDiffList != null) {
                                                        pDiffList.add("Different runtimes. Reference: " +
                                                                          getRuntime() +
                                                                          " / Actual: " +
                                                                          pResultObjectItem.getRuntime());
                                                }
                                                lEqual = false;
                                        }
                }
                return lEqual;
        }


        public boolean equalsStatement(VerificationItem pResultObjectItem, ArrayList pDiffList) {

                boolean lEqual = true;

                // Only leading and trailing whitespace is ignored, and the diff text shows just
                // the reference statement. A null statement on either side makes trim throw
                // NullPointerException.
                if( !getSqlStatement().trim().equals(pResultObjectItem.getSqlStatement().trim()) ) {
                        if(pDiffList != null) {
                                pDiffList.add("Different sql commands. Reference: " +
                                                  getSqlStatement().trim());
                        }
                        lEqual = false;
                }
                return lEqual;
        }

        public VerificationItemData getData() {
                return mData;
        }

        public String getErrorIndicator() {
                return mData.getErrorIndicator();
        }

        public String getExceptionText() {
                return mData.getExceptionText();
        }

        public long getExecutionTime() {
                return mData.getExecutionTime();
        }

        public ExplainObject getExplainObject() {
                return mData.getExplainObject();
        }

        public int getResultCounter() {
                return mData.getResultCounter();
        }

        public long getRuntime() {
                return mData.getRuntime();
        }

        public String getSqlStatement() {
                return mData.getSqlStatement();
        }

        /**
         * Replaces the whole data object, so later getters and setters act on the new one.
         */
        public void setData(VerificationItemData newData) {
                mData = newData;
        }

        public void setExecutionTime(long newExecutionTime) {
                mData.setExecutionTime(newExecutionTime);
        }

        public void setExplainObject(ExplainObject pExplainObject) {
                mData.setExplainObject(pExplainObject);
        }

        public void setResultCounter(int newResultCounter) {
                mData.setResultCounter(newResultCounter);
        }

        public void setRuntime(long newRuntime) {
                mData.setRuntime(newRuntime);
        }

        public void setSqlStatement(String newSqlStatement) {
                mData.setSqlStatement(newSqlStatement);
        }

        public String toString() {
                return super.toString();
        }
}
