/*
 * Exercises ParameterSet and Fitness directly, without a driver run. One test puts sets in a
 * Vector and compares them, the other keys a TreeMap by Fitness. The parameter names set in the
 * first test are static state of ParameterSet, so they stay in place for any later code in the
 * same JVM.
 */
package com.sap.sapdb.benchmark.tp2.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules of ParamOptim's search: sets are equal by value (a measured set leaves the to-do
 * list), their distance is Euclidean, and the best fitness is the last key.
 */
public class ParameterSetTest {

    @Test
    public void setsAreEqualByValueAndMeasuredByDistance() {
        // The names are set on the class, not on an instance, so they hold for every set made
        // afterwards. The output string joins them with ", ".
        ParameterSet.setParameterNames(new String[] {"_PRIO_BASE_COM", "_PRIO_FACTOR"});
        Vector lToDo = new Vector();
        lToDo.add(new ParameterSet(new int[] {10, 80}));
        lToDo.add(new ParameterSet(new int[] {20, 80}));
        // A fresh instance with the same values removes the first entry, because
        // Vector.remove(Object) finds it through equals. With identity equality the size would
        // stay 2.
        lToDo.remove(new ParameterSet(new int[] {10, 80}));
        assertEquals(1, lToDo.size());
        assertFalse(new ParameterSet(new int[] {10, 80}).equals(new ParameterSet(new int[] {10, 81})));
        // Worked example: sqrt((4-1)^2 + (6-2)^2) = sqrt(9 + 16) = 5, which is exact, hence the
        // zero tolerance.
        assertEquals(5.0, new ParameterSet(new int[] {1, 2}).distance(new ParameterSet(new int[] {4, 6})), 0.0);
        assertEquals("_PRIO_BASE_COM, _PRIO_FACTOR", ParameterSet.getParameterNamesAsOutput());
    }

    @Test
    public void bestFitnessIsTheLastKey() {
        TreeMap lDone = new TreeMap();
        ParameterSet lBest = new ParameterSet(new int[] {20, 80});
        // The map sorts Fitness keys by value, 120.5 < 6963 < 7462. The last key is therefore 7462
        // and maps to lBest, whatever the insertion order.
        lDone.put(new Fitness(6963.0f), new ParameterSet(new int[] {10, 80}));
        lDone.put(new Fitness(7462.0f), lBest);
        lDone.put(new Fitness(120.5f), new ParameterSet(new int[] {30, 80}));
        assertSame(lBest, lDone.get(lDone.lastKey()));
    }
}
