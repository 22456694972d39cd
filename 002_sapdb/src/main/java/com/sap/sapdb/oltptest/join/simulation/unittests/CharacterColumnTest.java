/*
 * Checks that cells made by CharacterColumn.createCell give isEqual, isLess and isGreater results
 * that agree with one another, using three string triples run through checkConditions.
 */
package com.sap.sapdb.oltptest.join.simulation.unittests;

import com.sap.sapdb.oltptest.join.simulation.AbstractCell;
import com.sap.sapdb.oltptest.join.simulation.CharacterColumn;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CharacterColumnTest extends TestCase {

    /**
     * Test method for {@link com.sap.sapdb.oltptest.join.simulation.CharacterColumn#CharacterColumn()}.
     */
    public void testSingleRow() {
        CharacterColumn col = new CharacterColumn();
        AbstractCell c1 = col.createCell("A");
        AbstractCell c2 = col.createCell("B");
        AbstractCell c3 = col.createCell("B");
        checkConditions(c1, c2, c3);
        
        c1 = col.createCell("ABC");
        c2 = col.createCell("BCD");
        c3 = col.createCell("BCD");
        checkConditions(c1, c2, c3);

        // The empty-string cell must compare below "BCD", just as "A" does below "B" and "ABC"
        // below "BCD".
        c1 = col.createCell("");
        c2 = col.createCell("BCD");
        c3 = col.createCell("BCD");
        checkConditions(c1, c2, c3);
    }
    /**
     * Precondition: c2 and c3 hold equal values and c1 holds a strictly smaller one. The six
     * assertions test equality and both directions of isLess and of isGreater, so any comparison
     * method that disagrees with the others fails.
     */
    public static void checkConditions(AbstractCell c1, AbstractCell c2, AbstractCell c3) {
        Assert.assertTrue(c2.isEqual(c3));
        Assert.assertFalse(c1.isEqual(c2));
        Assert.assertTrue(c1.isLess(c2));
        Assert.assertFalse(c2.isLess(c1));
        Assert.assertTrue(c2.isGreater(c1));
        Assert.assertFalse(c1.isGreater(c2));
    }
}
