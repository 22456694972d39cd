package com.sap.sapdb.oltptest.optimizer;

import static org.junit.Assert.assertTrue;

import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hsqldb.jdbc.JDBCDriver;
import org.junit.Test;

/**
 * The expected rows of OuterJoin3 whose query is plain ANSI SQL are the rows HSQLDB returns for
 * it on the tables of groups 1 to 13 (all fill their middle and last table alike).
 */
public class OuterJoin3ExpectedRowsTest {

    @Test
    public void crossAndInnerJoinOfTheMiddleAndLastTable() throws Exception {
        OuterJoin3 lTest = new OuterJoin3();
        try (Connection lCon = JDBCDriver.getConnection("jdbc:hsqldb:mem:outerjoin3", null);
             Statement lStmt = lCon.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
            lStmt.execute("CREATE TABLE T2 (C DECIMAL(6), D CHAR(3))");
            lStmt.execute("CREATE TABLE T3 (E DECIMAL(6), F CHAR(3))");
            lStmt.execute("INSERT INTO T2 VALUES (0, 'abc'), (1, 'abc'), (2, 'def'), (3, 'def'), (4, 'hij'), (6, 'hij')");
            lStmt.execute("INSERT INTO T3 VALUES (1, 'def'), (2, 'hij'), (3, 'abc'), (4, 'fed'), (8, 'fed')");
            for (int g = 1; g <= 13; g++) {
                // NN_02p: TEMP.ERG as SELECT * FROM Tg2, Tg3; NN_12p: the same WHERE C = E
                check(lTest, String.format("veri_%02d_02p", g), lStmt.executeQuery("SELECT * FROM T2, T3"));
                check(lTest, String.format("veri_%02d_12p", g), lStmt.executeQuery("SELECT * FROM T2, T3 WHERE C = E"));
            }
            lStmt.execute("SHUTDOWN");
        }
    }

    private static void check(OuterJoin3 pTest, String pVeri, ResultSet pRows) throws Exception {
        Method lMethod = OuterJoin3.class.getDeclaredMethod(pVeri, VerificationDataComplete.class);
        lMethod.setAccessible(true);
        VerificationDataComplete lData = (VerificationDataComplete) lMethod.invoke(pTest, new VerificationDataComplete());
        assertTrue(pVeri, lData.equals(pRows));
    }
}
