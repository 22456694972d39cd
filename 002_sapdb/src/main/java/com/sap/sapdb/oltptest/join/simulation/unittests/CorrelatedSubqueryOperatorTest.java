/*
 * Checks CorrelatedSubqueryOperator by building small query trees by hand and comparing the
 * materialized output with expected rows. Each test first materializes an outer join or cross
 * product into t0 and wraps it in the operator. It then registers the outer tables a subquery may
 * reference with addCorrelatedTable. Each subquery is a BruteForceJoin over
 * newCorrelatedTableInstance and an ordinary DbResultTable, cut to one column by
 * ProjectionOperator and attached through addAndSubquery or addOrSubquery.
 * MaterializeResultOperator then drives the whole tree, and setUp rebuilds the fixtures t1, t2 and
 * t3 before every test.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AbstractCondition;
import com.sap.sapdb.oltptest.join.simulation.AlwaysTrueCondition;
import com.sap.sapdb.oltptest.join.simulation.BruteForceJoin;
import com.sap.sapdb.oltptest.join.simulation.CorrelatedSubqueryOperator;
import com.sap.sapdb.oltptest.join.simulation.DatabaseTable;
import com.sap.sapdb.oltptest.join.simulation.DbResultTable;
import com.sap.sapdb.oltptest.join.simulation.EqualCondition;
import com.sap.sapdb.oltptest.join.simulation.ExistsPredicate;
import com.sap.sapdb.oltptest.join.simulation.IntegerCell;
import com.sap.sapdb.oltptest.join.simulation.MaterializeResultOperator;
import com.sap.sapdb.oltptest.join.simulation.ProjectionOperator;
import com.sap.sapdb.oltptest.join.simulation.ResultTable;
import com.sap.sapdb.oltptest.join.simulation.TableRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CorrelatedSubqueryOperatorTest extends TestCase {

	private AbstractList tableList;
	
	private DatabaseTable t1;
	private DatabaseTable t2;
	private DatabaseTable t3;
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
        tableList = new ArrayList(3);
        // The fixtures are rebuilt for each test, so no test sees another's changes. t1 has two
        // columns, t2 three and t3 one, as the column indexes used below and the five-column
        // expected rows of the t1/t2 join show.
        t1 = TestHelpers.createTable(2, 7);
        t2 = TestHelpers.createTable(3, 5);
        t3 = TestHelpers.createTable(1, 10);
        Iterator it = tableList.iterator();
        while (it.hasNext()) {
        	it.next();
        }
	}

	private DatabaseTable getTable(int index) {
       	return (DatabaseTable) tableList.get(index);
	}

	/**
	 * The outer query joins t1 and t2 where t2 column 2 equals t1 column 1. The subquery selects
	 * t3 column 1 for the current t1 row, and an outer row survives only if t1 column 1 equals
	 * that value. Each expected row repeats its first value in its fourth: for example (3,4,2,3,4)
	 * has t1.1 = t2.2 = 3.
	 */
	public void testCorrelatedSubquerySimpleQualification() {
        System.out.println("CorrelatedSubquery: simpleQualification");
        // select 1.1, 1.2, 2.1, 2.2, 2.3
        // from 1, 2 
        // where 2. 2 = t1.1 and 
        // and 1.1 = (select 3.1 from t3 where 1.1 = 3.1)
        EqualCondition eq = new EqualCondition(t1, 1, t2, 2);
        // Materializing the outer join gives the operator a finished table of t1/t2 rows to work
        // through.
        ResultTable t0 = new MaterializeResultOperator(new BruteForceJoin(
                new DbResultTable(t1), new DbResultTable(t2), eq));
        CorrelatedSubqueryOperator q = new CorrelatedSubqueryOperator(t0);
        // t1 is registered as correlated before the subquery asks for its instance a few lines
        // below; every test keeps this order.
        q.addCorrelatedTable(t1);
        
        // create and add the first subquery
        eq = new EqualCondition(t1, 1, t3, 1);
        // The subquery takes t1 from q.newCorrelatedTableInstance rather than from a fresh
        // DbResultTable over t1, so the t1 side of this join is the one supplied by the correlated
        // operator.
        ResultTable subjoin = new BruteForceJoin(
                q.newCorrelatedTableInstance(t1), new DbResultTable(t3), eq);
        // Keeps only column 1 of t3, making the subquery a one-column table that the next
        // condition addresses as subquery column 1.
        ResultTable subquery = new ProjectionOperator(subjoin, t3, 1);
        eq = new EqualCondition(t1, 1, subquery, 1);
        // Attached with AND, so an outer row is kept only if it also satisfies eq against the
        // subquery's value.
        q.addAndSubquery(subquery, eq);

        // materialize the result
        DatabaseTable result = new MaterializeResultOperator(q).getResultTable();
        result.dump();
        
        // The expected table is built on result's layout. Rows go in by reusing the same vrow, so
        // the check depends on insert taking the row's current values each time.
        DatabaseTable verify = new DatabaseTable(result);
        TableRow vrow = new TableRow(verify);
        vrow.setValue(1, new IntegerCell(3));
        vrow.setValue(2, new IntegerCell(4));
        vrow.setValue(3, new IntegerCell(2));
        vrow.setValue(4, new IntegerCell(3));
        vrow.setValue(5, new IntegerCell(4));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(4));
        vrow.setValue(2, new IntegerCell(5));
        vrow.setValue(3, new IntegerCell(3));
        vrow.setValue(4, new IntegerCell(4));
        vrow.setValue(5, new IntegerCell(5));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(5));
        vrow.setValue(2, new IntegerCell(6));
        vrow.setValue(3, new IntegerCell(4));
        vrow.setValue(4, new IntegerCell(5));
        vrow.setValue(5, new IntegerCell(6));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(6));
        vrow.setValue(2, new IntegerCell(7));
        vrow.setValue(3, new IntegerCell(5));
        vrow.setValue(4, new IntegerCell(6));
        vrow.setValue(5, new IntegerCell(7));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(7));
        vrow.setValue(2, new IntegerCell(8));
        vrow.setValue(3, new IntegerCell(6));
        vrow.setValue(4, new IntegerCell(7));
        vrow.setValue(5, new IntegerCell(8));
        verify.insert(vrow);
        Assert.assertTrue(result.sortAndCompare(verify, true));
	}
	
	/**
	 * Uses the same outer join as the qualification test, but wraps the subquery in an
	 * ExistsPredicate, so an outer row passes when the correlated subquery yields a row. The
	 * expected rows match the qualification test's five rows.
	 */
	public void testCorrelatedSubquerySimpleExists() {
        System.out.println("CorrelatedSubquery: simpleExists");
        // select 1.1, 1.2, 2.1, 2.2, 2.3
        // from 1, 2 
        // where 2. 2 = t1.1 and 
        // and exists (select 3.1 from t3 where 1.1 = 3.1)
        AbstractCondition eq = new EqualCondition(t1, 1, t2, 2);
        ResultTable t0 = new MaterializeResultOperator(new BruteForceJoin(
                new DbResultTable(t1), new DbResultTable(t2), eq));
        CorrelatedSubqueryOperator q = new CorrelatedSubqueryOperator(t0);
        q.addCorrelatedTable(t1);
        
        // create and add the first subquery
        eq = new EqualCondition(t1, 1, t3, 1);
        ResultTable subjoin = new BruteForceJoin(
                q.newCorrelatedTableInstance(t1), new DbResultTable(t3), eq);
        ResultTable subquery = new ProjectionOperator(subjoin, t3, 1);
        // ExistsPredicate takes only the subquery, so no outer column is compared here; the
        // correlation lies wholly inside the subquery join.
        eq = new ExistsPredicate(subquery);
        q.addAndSubquery(subquery, eq);

        // materialize the result
        DatabaseTable result = new MaterializeResultOperator(q).getResultTable();
        result.dump();
        
        DatabaseTable verify = new DatabaseTable(result);
        TableRow vrow = new TableRow(verify);
        vrow.setValue(1, new IntegerCell(3));
        vrow.setValue(2, new IntegerCell(4));
        vrow.setValue(3, new IntegerCell(2));
        vrow.setValue(4, new IntegerCell(3));
        vrow.setValue(5, new IntegerCell(4));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(4));
        vrow.setValue(2, new IntegerCell(5));
        vrow.setValue(3, new IntegerCell(3));
        vrow.setValue(4, new IntegerCell(4));
        vrow.setValue(5, new IntegerCell(5));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(5));
        vrow.setValue(2, new IntegerCell(6));
        vrow.setValue(3, new IntegerCell(4));
        vrow.setValue(4, new IntegerCell(5));
        vrow.setValue(5, new IntegerCell(6));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(6));
        vrow.setValue(2, new IntegerCell(7));
        vrow.setValue(3, new IntegerCell(5));
        vrow.setValue(4, new IntegerCell(6));
        vrow.setValue(5, new IntegerCell(7));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(7));
        vrow.setValue(2, new IntegerCell(8));
        vrow.setValue(3, new IntegerCell(6));
        vrow.setValue(4, new IntegerCell(7));
        vrow.setValue(5, new IntegerCell(8));
        verify.insert(vrow);
        Assert.assertTrue(result.sortAndCompare(verify, true));
	}
	
	/**
	 * The outer query joins t1 and t3 on column 1, with two AND-ed subqueries over t2 that are
	 * both correlated on t1. The first matches t1 column 1 to t2 column 1. The second matches t1
	 * column 2 to t2 column 2 and compares the resulting t2 column 1 with t3 column 1. Expected
	 * rows have the shape (x, x+1, x) for x from 2 to 6.
	 */
	public void testCorrelatedSubqueryTwoQualifications() {
        System.out.println("CorrelatedSubquery: two qualifications");
        // select t1.1, t1.2, t3.1 
        // from t1, t3 
        // where t1.1 = t3.1 and 
        // and t1.1 = (select t2.1 from t2 where t1.1 = t2.1)
        // and t3.1 = (select t2.1 from t2 where t1.2 = t2.2)
        EqualCondition eq = new EqualCondition(t1, 1, t3, 1);
        ResultTable t0 = new MaterializeResultOperator(new BruteForceJoin(
                new DbResultTable(t1), new DbResultTable(t3), eq));
        CorrelatedSubqueryOperator q = new CorrelatedSubqueryOperator(t0);
        // Only t1 is registered: t3 appears in the second subquery's outer condition but is not
        // read inside either subquery join.
        q.addCorrelatedTable(t1);
        
        // create and add the first subquery
        eq = new EqualCondition(t1, 1, t2, 1);
        ResultTable subjoin = new BruteForceJoin(
                new DbResultTable(t2), q.newCorrelatedTableInstance(t1), eq);
        ResultTable subquery = new ProjectionOperator(subjoin, t2, 1);
        eq = new EqualCondition(t1, 1, subquery, 1);
        q.addAndSubquery(subquery, eq);

        // create and add the second subquery
        eq = new EqualCondition(t1, 2, t2, 2);
        subjoin = new BruteForceJoin(
                new DbResultTable(t2), q.newCorrelatedTableInstance(t1), eq);
        subquery = new ProjectionOperator(subjoin, t2, 1);
        // Outer t3 column 1 is compared with what the t1-column-2 subquery returns, so this one
        // condition spans both outer tables.
        eq = new EqualCondition(t3, 1, subquery, 1);
        q.addAndSubquery(subquery, eq);

        // materialize the result
        DatabaseTable result = new MaterializeResultOperator(q).getResultTable();
        
        // verify the result
        DatabaseTable verify = new DatabaseTable(result);
        TableRow vrow = new TableRow(verify);
        vrow.setValue(1, new IntegerCell(2));
        vrow.setValue(2, new IntegerCell(3));
        vrow.setValue(3, new IntegerCell(2));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(3));
        vrow.setValue(2, new IntegerCell(4));
        vrow.setValue(3, new IntegerCell(3));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(4));
        vrow.setValue(2, new IntegerCell(5));
        vrow.setValue(3, new IntegerCell(4));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(5));
        vrow.setValue(2, new IntegerCell(6));
        vrow.setValue(3, new IntegerCell(5));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(6));
        vrow.setValue(2, new IntegerCell(7));
        vrow.setValue(3, new IntegerCell(6));
        verify.insert(vrow);
        Assert.assertTrue(result.sortAndCompare(verify, true));
	}
	
	/**
	 * Like the two-qualifications test, but the second subquery reads t3 through its own
	 * correlated instance, so both t1 and t3 are registered. The expected five rows are the same.
	 */
	public void testCorrelatedSubqueryTwoTables() {
        System.out.println("CorrelatedSubquery: two tables");
        // select t1.1, t1.2, t3.1 
        // from t1, t3 
        // where t1.1 = t3.1 and 
        // and t1.1 = (select t2.1 from t2 where t1.1 = t2.1)
        // and t3.1 = (select t3.1 from t2 where t3.1 = t2.1)
        EqualCondition eq = new EqualCondition(t1, 1, t3, 1);
        ResultTable t0 = new MaterializeResultOperator(new BruteForceJoin(
                new DbResultTable(t1), new DbResultTable(t3), eq));
        CorrelatedSubqueryOperator q = new CorrelatedSubqueryOperator(t0);
        q.addCorrelatedTable(t1);
        q.addCorrelatedTable(t3);
        
        // create and add the first subquery
        eq = new EqualCondition(t1, 1, t2, 1);
        ResultTable subjoin = new BruteForceJoin(
                new DbResultTable(t2), q.newCorrelatedTableInstance(t1), eq);
        ResultTable subquery = new ProjectionOperator(subjoin, t2, 1);
        eq = new EqualCondition(t1, 1, subquery, 1);
        q.addAndSubquery(subquery, eq);

        // create and add the second subquery
        eq = new EqualCondition(t3, 1, t2, 1);
        subjoin = new BruteForceJoin(
                q.newCorrelatedTableInstance(t3), new DbResultTable(t2), eq);
        // Projects t3 column 1 from the subquery join, so the subquery returns the correlated t3
        // value itself when a matching t2 row exists.
        subquery = new ProjectionOperator(subjoin, t3, 1);
        eq = new EqualCondition(t3, 1, subquery, 1);
        q.addAndSubquery(subquery, eq);

        // materialize the result
        DatabaseTable result = new MaterializeResultOperator(q).getResultTable();
        
        // verify the result
        DatabaseTable verify = new DatabaseTable(result);
        TableRow vrow = new TableRow(verify);
        vrow.setValue(1, new IntegerCell(2));
        vrow.setValue(2, new IntegerCell(3));
        vrow.setValue(3, new IntegerCell(2));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(3));
        vrow.setValue(2, new IntegerCell(4));
        vrow.setValue(3, new IntegerCell(3));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(4));
        vrow.setValue(2, new IntegerCell(5));
        vrow.setValue(3, new IntegerCell(4));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(5));
        vrow.setValue(2, new IntegerCell(6));
        vrow.setValue(3, new IntegerCell(5));
        verify.insert(vrow);
        vrow.setValue(1, new IntegerCell(6));
        vrow.setValue(2, new IntegerCell(7));
        vrow.setValue(3, new IntegerCell(6));
        verify.insert(vrow);
        Assert.assertTrue(result.sortAndCompare(verify, true));
	}
	
	/**
	 * Starts from the full t1 × t3 product and moves the join predicate into the operator through
	 * setQualification. The first subquery is attached with AND and the second with OR.
	 */
	public void testCorrelatedSubqueryOrQualification() {
        System.out.println("CorrelatedSubquery: or qualification");
        // select t1.1, t1.2, t3.1 from t1, t3 
        // where t1.1 = t3.1
        // and (t1.1 = (select t2.1 from t2 where t1.1 = 2.1))
        // or (t3.1 = (select t3.1 from t2 where t3.1 = 2.1))
        // building the tree:
        // - start with t1 cross join t3
        // - build correlated subquery on top of it
        // - set qualification to t1.1 = t3.1
        // - add subquery 1
        // - add subquery 2
        AbstractCondition eq = new AlwaysTrueCondition();
        // AlwaysTrueCondition lets BruteForceJoin keep every t1/t3 pair, leaving all filtering to
        // the operator.
        ResultTable t0 = new MaterializeResultOperator(new BruteForceJoin(
        		new DbResultTable(t1), new DbResultTable(t3), eq));
        CorrelatedSubqueryOperator q = new CorrelatedSubqueryOperator(t0);
        q.addCorrelatedTable(t1);
        q.addCorrelatedTable(t3);
        eq = new EqualCondition(t1, 1, t3, 1);
        // The qualification is set before either subquery is added, following the steps listed
        // above.
        q.setQualification(eq);
        
        // create and add the first subquery
        eq = new EqualCondition(t1, 1, t2, 1);
        ResultTable subjoin = new BruteForceJoin(
                new DbResultTable(t2), q.newCorrelatedTableInstance(t1), eq);
        ResultTable subquery = new ProjectionOperator(subjoin, t2, 1);
        eq = new EqualCondition(t1, 1, subquery, 1);
        q.addAndSubquery(subquery, eq);

        // create and add the second subquery
        eq = new EqualCondition(t3, 1, t2, 1);
        subjoin = new BruteForceJoin(
                q.newCorrelatedTableInstance(t3), new DbResultTable(t2), eq);
        subquery = new ProjectionOperator(subjoin, t3, 1);
        eq = new EqualCondition(t3, 1, subquery, 1);
        // Using addOrSubquery instead of addAndSubquery is the only change from the two-tables
        // test's second subquery.
        q.addOrSubquery(subquery, eq);

        // materialize the result and show the result table
        DatabaseTable result = new MaterializeResultOperator(q).getResultTable();
        // The result is sorted and printed, together with q's structure, for inspection. The
        // assertion below checks the column layout, not the rows.
        result.sort();
        result.dump();
        q.dumpStructure();
        
        // verify the table definition
        List verList = new ArrayList(2);
        // The expected layout is t1's columns followed by t3's, the order in which they were
        // joined into t0.
        verList.add(t1);
        verList.add(t3);
        TestHelpers.verifyTableDefinition(q, verList);
	}
		
}
