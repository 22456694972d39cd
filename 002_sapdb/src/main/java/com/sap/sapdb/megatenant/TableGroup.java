package com.sap.sapdb.megatenant;

import com.sap.sapdb.testframe.testcase.TestCase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** A collection of tables and methods to compare them after some action.
	Most methods deal with all the tables, some await a
	collection of tables to go into a subset of tables. */

public class TableGroup {
    List tables;

    /** constructor with an array of Tables. */
    public TableGroup(Relation[] relations) {
        // The list is backed by the given array and has a fixed size. Relations are processed in
        // array order.
        tables = Arrays.asList(relations);
    }

    /** returns a List of Strings, one for each table name. */
    public List tableNames() {
        Iterator iter = tables.iterator();
        ArrayList result = new ArrayList();
        while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
            result.add(current.getName());
		}
		return result;
	}

    /** finds a Table object by it's name, null if none found. */
    Relation findByName(String requested) {
        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
			if (current.getName().equals(requested)) return current;
		}
		return null;
	}

    /** init the underlying tables in the current schema */
    public void init(Connection session) throws SQLException {
        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
			current.init(session);
		}
	}

	/** init the underlying tables in the provider/export schema.
		If schemaName is given, it is made the current schema
		before initialization is performed. */
    public void initForExport(Connection session, String schemaName)
			   throws SQLException {
        // The schema stays current on the session after this method returns.
        if (schemaName != null) {
			Util.sql(session, "set current_schema = "+schemaName);
		}
        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
			current.initForExport(session);
		}
	}

	/** import all tables. */
    public void importAllIntoReader(Connection session, String schemaName)
			   throws SQLException {
        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
            System.out.println("*** "+current);
			importOneIntoReader(session, schemaName, current);
		}
		// There is one commit after all imports. An exception midway skips it.
		session.commit();
	}

	/** import specified tables.
		schemaName is of the form <repoName>.<schemaName>
		The tables are always imported into the current schema
		of the reader connection. */
    public void importSpecificIntoReader(Connection session,
		String schemaName, Collection tables) throws SQLException {
        // This parameter hides the field, so only the passed collection is imported. Its elements
        // must be Relation objects.
        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
			importOneIntoReader(session, schemaName, current);
		}
		session.commit();
	}

    /** import specified tables as a comma delimited list. */
    public void importSpecificIntoReader(Connection session,
		String schemaName, String tableNames) throws SQLException {
        // Unknown names are reported and skipped. Unlike the other import methods, no commit
        // follows.
        List names = Util.split(tableNames);
        Iterator iter = names.iterator();
        while (iter.hasNext()) {
            final String name = (String) iter.next();
			Relation current = findByName(name);
			if (current != null)
				importOneIntoReader(session, schemaName, current);
            else System.out.println("ERR: no table named "+name);
		}
	}

    private void importOneIntoReader(Connection session, String schemaName, Relation relation)
		throws SQLException {
        // schemaName must contain a dot: "REPO.S1" gives repository REPO and schema S1. Without a
        // dot, get(1) throws IndexOutOfBoundsException. Parts after a second dot are ignored.
        List repoSchemaPair = Util.split(schemaName, '.');
        String repository = (String) repoSchemaPair.get(0);
        String schema = (String) repoSchemaPair.get(1);
        String tableName = relation.getName();
		// The reader table takes the provider table's name, so the existing reader object of that
		// name is dropped first.
		relation.drop(session);
		Util.sql(session,
				 Util.fillIn("IMPORT TABLE <schema>.<providerTableName>"
					   +" FROM <repository> AS <readerTableName>",
					 new String[][] {
						 {"schema", schema},
						 {"providerTableName", tableName},
						 {"repository", repository},
						 {"readerTableName", tableName}
					 }));
	}

	/** compare all tables with the initial values.
		logger is used as a TestCase for reporting. comment
		precedes potential error reports.
		Returns true (a boolean) if everything compared as expected. */
    public boolean compareAll(Connection session,
		String comment, TestCase logger) throws SQLException {
		// All relations are compared even after a difference, so every mismatch is logged. The
		// result is false if any differed.
		boolean noDiffs = true;
        Iterator iter = tables.iterator();
		while (iter.hasNext()) {
            final Relation current = (Relation) iter.next();
            final String diffResult = current.simpleCompare(session);
            if (diffResult != null) {
                logger.addMessage(comment, 'E', current.getName()+": "+diffResult);
				noDiffs = false;
            }
		}
		session.commit();
		return noDiffs;
	}
}
