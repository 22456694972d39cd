/*
 * Unit tests that pin down how ColumnDescriptor classifies java.sql.Types codes and type names.
 * Each test method calls ColumnDescriptor directly and checks fixed expectations, with no shared
 * state and no required order between methods. The value -1234256 is used throughout as the type
 * of a column whose type was never set.
 */
package com.sap.sapdb.testframe.testcase;

import junit.framework.TestCase;

public class ColumnDescriptorUnitTest extends TestCase {
    
    public void testGetTypeString(){
        assertEquals(java.sql.Types.CHAR, ColumnDescriptor.getType("CHAR"));
        assertEquals(java.sql.Types.CHAR, ColumnDescriptor.getType("char"));
        // A name that matches no type, here with a leading space, yields Types.OTHER rather than
        // an exception.
        assertEquals(java.sql.Types.OTHER, ColumnDescriptor.getType(" BLABLEBLU"));
    }
    
    public void testDefaultColumnType(){
        ColumnDescriptor cd = new ColumnDescriptor("Hello");
        // A descriptor built with only a name keeps the unset sentinel as its type, and both the
        // instance and static name lookups report it as "TYPE NOT SET".
        assertEquals(-1234256, cd.getType());
        assertEquals("TYPE NOT SET", cd.getTypeName());
        assertEquals("TYPE NOT SET", ColumnDescriptor.getTypeName(-1234256));
        
        cd = new ColumnDescriptor();
        // A default-constructed descriptor also has an unset type, so compareType accepts any
        // code, here Types.INTEGER (4).
        assertTrue(cd.compareType(4));
        assertEquals("TYPE NOT SET", cd.getTypeName());
    }
    
    /**
     * Testcase for the method ColumnDescriptor.compareTypes()
     */
    public void testCompareTypes(){
        // TYPE_NOT_SET
        assertTrue(ColumnDescriptor.compareTypes(4, -1234256));
        // The unset sentinel matches in either argument position, and even against itself.
        assertTrue(ColumnDescriptor.compareTypes( -1234256, 4));
        assertTrue(ColumnDescriptor.compareTypes( -1234256, -1234256));
 
        // standard check
        assertTrue(ColumnDescriptor.compareTypes(4, 4));
 
        // special check with possible differnces
        assertTrue(ColumnDescriptor.compareTypes(4, 2));
        // Besides INTEGER against NUMERIC (2), INTEGER against Types.NULL (0) is also accepted.
        assertTrue(ColumnDescriptor.compareTypes(4, 0));
        assertTrue(ColumnDescriptor.compareTypes(1, 1));
        assertTrue(ColumnDescriptor.compareTypes(1, 12));
        // CHAR (1), VARCHAR (12) and LONGVARCHAR (-1) are treated as compatible string types.
        assertTrue(ColumnDescriptor.compareTypes(-1 , 12));
        
        // false value
        assertFalse(ColumnDescriptor.compareTypes(4, 1111));
        // Mismatched categories are rejected, for example INTEGER against OTHER (1111) and DECIMAL
        // (3) against LONGVARCHAR (-1).
        assertFalse(ColumnDescriptor.compareTypes(3, -1));
    }
    
    /**
     * Testcase for the method ColumnDescriptor.isNumeric()
     */
    public void testIsNumeric(){
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.INTEGER));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.DECIMAL));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.TINYINT));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.FLOAT));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.DOUBLE));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.BIGINT));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.NUMERIC));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.SMALLINT));
        assertTrue(ColumnDescriptor.isNumeric(java.sql.Types.REAL));
        assertFalse(ColumnDescriptor.isNumeric(java.sql.Types.CHAR));
    }
    
    /**
     * Testcase for the method ColumnDescriptor.isString()
     */
    public void testIsString(){
        assertTrue(ColumnDescriptor.isString(java.sql.Types.CHAR));
        assertTrue(ColumnDescriptor.isString(java.sql.Types.LONGVARCHAR));
        assertTrue(ColumnDescriptor.isString(java.sql.Types.VARCHAR));
        // The string category here also covers DATE, TIME, TIMESTAMP, BIT and CLOB, not only
        // character types.
        assertTrue(ColumnDescriptor.isString(java.sql.Types.DATE));
        
        
        assertTrue(ColumnDescriptor.isString(java.sql.Types.TIME));
        assertTrue(ColumnDescriptor.isString(java.sql.Types.TIMESTAMP));
        assertTrue(ColumnDescriptor.isString(java.sql.Types.BIT));
        assertTrue(ColumnDescriptor.isString(java.sql.Types.CLOB));

        assertFalse(ColumnDescriptor.isString(java.sql.Types.INTEGER));
    }
    
    /**
     * Testcase for the method ColumnDescriptor.isBinary()
     */
    public void testIsBinary(){
        assertTrue(ColumnDescriptor.isBinary(java.sql.Types.BINARY));
        assertTrue(ColumnDescriptor.isBinary(java.sql.Types.LONGVARBINARY));
        assertTrue(ColumnDescriptor.isBinary(java.sql.Types.VARBINARY));
        assertTrue(ColumnDescriptor.isBinary(java.sql.Types.BLOB));
        
        assertFalse(ColumnDescriptor.isBinary(java.sql.Types.INTEGER));
    }
    
    public void testgetEquivalentType(){
        assertEquals(java.sql.Types.CHAR, ColumnDescriptor.getEquivalentType(java.sql.Types.VARCHAR));
        assertEquals(java.sql.Types.CHAR, ColumnDescriptor.getEquivalentType(java.sql.Types.LONGVARCHAR));
        // DECIMAL, NUMERIC and SMALLINT all reduce to INTEGER, and DOUBLE reduces to FLOAT.
        assertEquals(java.sql.Types.INTEGER, ColumnDescriptor.getEquivalentType(java.sql.Types.DECIMAL));
        assertEquals(java.sql.Types.INTEGER, ColumnDescriptor.getEquivalentType(java.sql.Types.NUMERIC));
        assertEquals(java.sql.Types.INTEGER, ColumnDescriptor.getEquivalentType(java.sql.Types.SMALLINT));
        assertEquals(java.sql.Types.FLOAT, ColumnDescriptor.getEquivalentType(java.sql.Types.DOUBLE));
        // OTHER is returned unchanged.
        assertEquals(java.sql.Types.OTHER, ColumnDescriptor.getEquivalentType(java.sql.Types.OTHER));
    }
    
}
