/*
 * Collects the seventeen simulation unit test classes into one JUnit 4 suite, so running this
 * class runs each of them in the listed order.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the JUnit classes of this package, which live in src/main, with the module's tests.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    // A new class in the package runs here only once it is listed; the list is alphabetical.
    BruteForceJoinTest.class,
    CharacterColumnTest.class,
    CorrelatedSubqueryOperatorTest.class,
    CrossProductIteratorTest.class,
    EqualConditionTest.class,
    ExistsPredicateTest.class,
    FullOuterJoinTest.class,
    FunctionFilterTest.class,
    GroupByOperatorTest.class,
    LeftOuterJoinTest.class,
    MaterializeResultOperatorTest.class,
    ProjectionOperatorTest.class,
    QualificationFilterTest.class,
    RightOuterJoinTest.class,
    SetFunctionFilterTest.class,
    SortOperatorTest.class,
    TableTest.class
})
public class AllSimulationTests {
}
