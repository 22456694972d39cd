/*
 * Tests subset matching between two VerificationDataSubset objects: each reference row must occur
 * in the three-row result, in any order, and the result may hold extra rows.
 */
package com.sap.sapdb.testframe.testcase;

import junit.framework.TestCase;

public class VerificationDataSubsetUnitTest extends TestCase {

        VerificationData result;
        VerificationDataSubset reference;

        public void setUp() {
                result = new VerificationDataSubset(
                        "[NUMMER: INTEGER, VORNAME: CHAR, NACHNAME: CHAR]");
                // These three rows are the other side of every check. Their column header supplies
                // the types used, since the reference strings carry only values.
                result.add("(1, 'Mike', 'Meier') (2, 'Alice', 'Johnson') (3, 'Olaf', 'Olafson')");
        }

        public void testEqualsSubstStringVerificationData() {
                reference = new VerificationDataSubset(
                        "(1, 'Mike', 'Meier') "
                          + "(2, 'Alice', 'Johnson') "
                          + "(3, 'Olaf', 'Olafson')");
                assertTrue(reference.equals(result));

                reference = new VerificationDataSubset(
                        "(2, 'Alice', 'Johnson')");
                assertTrue(reference.equals(result));

                reference = new VerificationDataSubset(
                        "(1, 'Mike', 'Meier') "
                          + "(2, 'Alice', 'Johnson') "
                          + "(3, 'Olaf', 'Olafson') "
                          + "(4, 'Klaus', 'Klausen')");
                // Fails because the fourth reference row has no counterpart in the result.
                assertFalse(reference.equals(result));

                reference = new VerificationDataSubset(
                        "(0, 'Mike', 'Meier') "
                          + "(2, 'Alice', 'Johnson') "
                          + "(3, 'Olaf', 'Olafson')");
                // Fails because 0 differs from 1, so the first reference row matches no result
                // row.
                assertFalse(reference.equals(result));
        }

}
