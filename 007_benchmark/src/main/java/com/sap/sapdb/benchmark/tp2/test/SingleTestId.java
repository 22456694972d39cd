package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.tp2.common.AccessType;

/**
 * This class contains all characteristics that identifies unambiguous a single
 * execution of a benchmark: user count, database description and access type.
 */
public class SingleTestId implements Comparable {

    /**
     * The number of simulated users with which the benchmark was run.
     */
    private int userCount = 0;

    /**
     * The description of the database on which the benchmark was run.
     */
    private DBDescription dbDesc = null;

    /**
     * The access technology used for the benchmark.
     */
    private AccessType accessType = null;

    /**
     * Creates a new instance of SingleTestId
     */
    public SingleTestId(int userCount, DBDescription dbDesc, AccessType accessType) {
        // Any of the three values may be stored as given. equals and compareTo rely on dbDesc and
        // accessType being set.
        this.userCount = userCount;
        this.dbDesc = dbDesc;
        this.accessType = accessType;
    }

    /**
     * Returns the AccessType used in this benchmark.
     */
    public AccessType getAccessType() {
        return this.accessType;
    }

    /**
     * Returns the DBDescription on which this benchmark was run.
     */
    public DBDescription getDBDescription() {
        return this.dbDesc;
    }

    /**
     * Returns the number of users that were simulated during this benchmark.
     */
    public int getUserCount() {
        return this.userCount;
    }

    /**
     * Returns a string representation of this SingleTestId.
     */
    public String toString() {
        return "[userCount=" + this.userCount +
                ", dbDesc=" + this.dbDesc +
                ", accessType=" + this.accessType + "]";
    }

    /**
     * Compares two SingleTestId to indicate if they represents the same test.
     * Returns true if the compared object is also an SingleTestId and if it
     * contains the same AccessType, DBDescription and user count.
     *
     * @param obj The object to compare against.
     * @return True if the objects are the same; false otherwise.
     */
    public boolean equals(Object obj) {
        if (obj instanceof SingleTestId) {
            SingleTestId stId = (SingleTestId) obj;

            // All three parts must match. The DBDescription and AccessType are compared with their
            // own equals methods.
            if (this.userCount == stId.userCount &&
                    this.dbDesc.equals(stId.dbDesc) &&
                    this.accessType.equals(stId.accessType))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Returns a hash code for this SingleTestId that is consistent with equals.
     */
    public int hashCode() {
        return this.userCount;
    }

    /**
     * Compares this object with the specified object for order. The order is
     * given by the DBDescription, then the AccessType, then increasing user count.
     *
     * @param obj the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less
     *		   than, equal to, or greater than the specified object.
     */
    public int compareTo(Object obj) {
        // An object that is not a SingleTestId compares as equal.
        if (obj instanceof SingleTestId) {
            SingleTestId stId = (SingleTestId) obj;

            // Sorting is done by DBDescription first, then AccessType, then user count.
            int dbC = this.dbDesc.compareTo(stId.dbDesc);

            if (dbC == 0) {
                int atC = this.accessType.compareTo(stId.accessType);

                if (atC == 0)
                    return this.userCount - stId.userCount;
                else
                    return atC;
            } else
                return dbC;
        } else
            return 0;
    }

}
