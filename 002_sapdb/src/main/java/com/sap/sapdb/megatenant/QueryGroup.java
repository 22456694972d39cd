/*
 * Gathers relations into one list, sets each up on a session in list order, and compares every one
 * with its own simple comparison, logging each difference as an error under one shared comment,
 * then commits.
 */
package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of relations that are initialized and compared together.
 */
public class QueryGroup {
    List relations = new ArrayList();

    /**
     * @param relations_init the relations to be compared
     */
    public QueryGroup (Relation [] relations_init) {
        // Null entries are skipped, so an array such as {a, null, b} keeps two relations.
        for (int i = 0; i < relations_init.length; i++) {
            if (relations_init[i] != null) {
                relations.add (relations_init [i]);
            }
        }
    }

    void init (Connection session) throws SQLException {
        Iterator iter = relations.iterator();
        while (iter.hasNext()) {
            Relation current = (Relation) iter.next();
            current.init (session);
        }
    }

    void add (Relation newrel) {
        relations.add(newrel);
    }

    /**
     * @return true if no differences were found, false otherwise.
     */
    public boolean compareAll (Connection session, String comment, TestCase logger) throws SQLException {
        boolean noDiffs = true;
        Iterator iter = this.relations.iterator();
        while (iter.hasNext()) {
            Relation current = (Relation) iter.next();

            // compare relation
            String diffResult = current.simpleCompare (session);
            // Null means no difference; LobTable always returns null here, so LOB tables never
            // fail this check. Comparison continues past a difference.
            if (diffResult != null) {
                String displayName = current.displayName (relations);
                logger.addMessage(comment, 'E', displayName + ": " + diffResult);
                noDiffs = false;
            }
        }
        // Commits even when differences were found.
        session.commit();
        return noDiffs;
    }
}
