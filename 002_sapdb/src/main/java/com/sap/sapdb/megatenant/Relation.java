/*
 * Base type for database objects that a test creates, drops and checks against expected rows.
 * Subclasses supply creation, dropping, comparison, result display and an optional display name.
 * The base adds a fallback name based on position, a step that creates and then grants for export,
 * and an ordered comparison that reports the first mismatch.
 */
package com.sap.sapdb.megatenant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class Relation {

    protected String name;
    protected List expectedOutput;

    public Relation () {
        name = null;
    }

    public Relation (String name_init) {
        name = name_init;
    }


    public String getName () {
        return name;
    }

    abstract String displayName ();

    public String toString () {
        return displayName();
    }

    /**
     * When the subclass returns no name, the name is Util.simpleClass of this object followed by
     * its index in group, found with equals. For example, the third entry gets the suffix 2, and
     * an object missing from group gets -1.
     */
    String displayName (List group)  {
        String result = displayName();
        if (result == null) {
            int groupIndex = group.indexOf(this);
            result = Util.simpleClass(this) + groupIndex;
        }
        return result;
    }


    abstract void init (Connection session) throws SQLException;

    /** like init, but with sharing */
    public void initForExport (Connection session) throws SQLException {
        // The GRANT needs the object to exist, so init runs first. The name is double-quoted, so
        // SQL matches its exact case.
        init (session);
        Util.sql (session, "GRANT SELECT ON \"" + name + "\" to SHARABLEOBJECTS");
    }

    abstract void drop (Connection session) throws SQLException;

    abstract String simpleCompare (Connection session) throws SQLException;

    abstract void showActual (Connection session) throws SQLException;

    /**
     * Both collections are walked together in iteration order, so they must list rows in the same
     * order. The result is null only when every pair is equal and both run out together. Otherwise
     * it is the first difference. For example, 3 expected rows against 2 matching actual rows
     * gives "DB out of rows at <third row> [exp: 3; act: 2]".
     */
    protected String compare (Collection expectedColl, Collection actualColl) {
        String sizeDiff = " [exp: " + expectedColl.size() +
            "; act: " + actualColl.size() + "]";
        Iterator expected = expectedColl.iterator();
        Iterator actual = actualColl.iterator();
        while (expected.hasNext()) {
            Object  expectedRow = expected.next();
            if (actual.hasNext() == false) {
                return "DB out of rows at " + expectedRow + sizeDiff;
            }
            Object actualRow = actual.next();
            if (expectedRow.equals(actualRow) == false) {
                return "DIFF: expected: '" + expectedRow + 
                    "'\n    vs. actual: '" + actualRow + "'" + sizeDiff;
            }
        }
        // no more expected rows
        if (actual.hasNext()) {
            return "DB additional row " + actual.next() + sizeDiff;
        }
        return null;
    }
}
