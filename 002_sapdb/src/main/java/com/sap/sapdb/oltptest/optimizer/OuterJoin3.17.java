package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

/**
 * Each veri_* method supplies one expected result set as text rows. Numbers are bare, strings are
 * in single quotes, and null is written unquoted. Six-value rows hold three (id, string) pairs.
 * Methods ending in p hold rows with only two pairs.
 */
public class OuterJoin3 extends TestCase {

    /**
     * Expected rows: every middle pair (ids 0, 1, 2, 3, 4, 6) crossed with every last pair (ids 1,
     * 2, 3, 4, 8), 6 × 5 = 30 rows. They are grouped by last id, and within each group middle ids
     * 0 and 6 come last.
     */
    private VerificationDataComplete veri_12_08(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        // Every veri_* method empties the object it is given and fills that same object, so
        // whatever the caller held in pData is lost. The return value is pData itself, not a copy,
        // so two expected sets cannot be built from one object and kept side by side. A null pData
        // fails here with a NullPointerException.
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        // In every six-value set, the first pair is null exactly when the middle id is 0 or 6.
        // Middle ids 1 to 4 always carry a first pair: 'abc' for 1 and 2, 'def' for 3 and 4.
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The same 30 rows as veri_12_08, listed by middle id, with the null-first-pair rows for ids 0
     * and 6 at the end.
     */
    private VerificationDataComplete veri_12_09(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    private VerificationDataComplete veri_12_10(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        // Unlike veri_12_09, rows whose middle id is 0 or 6 appear once here, with null in the
        // last pair, instead of once per last-pair value. That gives 4 × 5 + 2 = 22 rows rather
        // than 30. This row comes first and the id-6 row comes last.
        resultVD.add("null, null, 0, 'abc', null, null");
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        // This is the second of the two null-padded rows; the id-0 row sits at the top of the list
        // instead.
        resultVD.add("null, null, 6, 'hij', null, null");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_12_09 and veri_13_02.
     */
    private VerificationDataComplete veri_12_11(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * Only rows where the last id equals the middle id are kept, leaving ids 1 to 4. Middle ids 0
     * and 6 and last id 8 have no partner, so they drop out: 4 rows.
     */
    private VerificationDataComplete veri_12_12(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The middle and last pairs from veri_12_12 without the first pair: 4 rows paired on equal
     * ids.
     */
    private VerificationDataComplete veri_12_12p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'def'");
        resultVD.add("2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'abc'");
        resultVD.add("4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The same 30 rows as veri_12_08, grouped by last id. Here the id-0 row leads each group and
     * the id-6 row ends it.
     */
    private VerificationDataComplete veri_13_01(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The first two pairs alone: one row per middle id, 6 rows. Ids 0 and 6 keep a null first
     * pair.
     */
    private VerificationDataComplete veri_13_01p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc'");
        resultVD.add("2, 'abc', 2, 'def'");
        resultVD.add("3, 'def', 3, 'def'");
        resultVD.add("4, 'def', 4, 'hij'");
        resultVD.add("null, null, 6, 'hij'");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_12_09 and veri_12_11.
     */
    private VerificationDataComplete veri_13_02(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The middle pair crossed with the last pair and no first pair, so no null appears: 6 × 5 = 30
     * rows. They are grouped by last id in middle-id order 0, 1, 2, 3, 4, 6.
     */
    private VerificationDataComplete veri_13_02p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("0, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'def'");
        resultVD.add("2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 1, 'def'");
        resultVD.add("4, 'hij', 1, 'def'");
        resultVD.add("6, 'hij', 1, 'def'");
        resultVD.add("0, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 2, 'hij'");
        resultVD.add("2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 2, 'hij'");
        resultVD.add("4, 'hij', 2, 'hij'");
        resultVD.add("6, 'hij', 2, 'hij'");
        resultVD.add("0, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 3, 'abc'");
        resultVD.add("2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'abc'");
        resultVD.add("4, 'hij', 3, 'abc'");
        resultVD.add("6, 'hij', 3, 'abc'");
        resultVD.add("0, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 4, 'fed'");
        resultVD.add("2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 4, 'fed'");
        resultVD.add("4, 'hij', 4, 'fed'");
        resultVD.add("6, 'hij', 4, 'fed'");
        resultVD.add("0, 'abc', 8, 'fed'");
        resultVD.add("1, 'abc', 8, 'fed'");
        resultVD.add("2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 8, 'fed'");
        resultVD.add("4, 'hij', 8, 'fed'");
        resultVD.add("6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The same 4 equal-id rows as veri_12_12 and veri_13_04.
     */
    private VerificationDataComplete veri_13_03(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The same 6 rows, in the same order, as veri_13_01p and veri_13_05p.
     */
    private VerificationDataComplete veri_13_03p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc'");
        resultVD.add("2, 'abc', 2, 'def'");
        resultVD.add("3, 'def', 3, 'def'");
        resultVD.add("4, 'def', 4, 'hij'");
        resultVD.add("null, null, 6, 'hij'");
        return resultVD;
    }

    /**
     * The same 4 equal-id rows as veri_12_12 and veri_13_03.
     */
    private VerificationDataComplete veri_13_04(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_13_01.
     */
    private VerificationDataComplete veri_13_05(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc', 1, 'def'");
        resultVD.add("1, 'abc', 1, 'abc', 1, 'def'");
        resultVD.add("2, 'abc', 2, 'def', 1, 'def'");
        resultVD.add("3, 'def', 3, 'def', 1, 'def'");
        resultVD.add("4, 'def', 4, 'hij', 1, 'def'");
        resultVD.add("null, null, 6, 'hij', 1, 'def'");
        resultVD.add("null, null, 0, 'abc', 2, 'hij'");
        resultVD.add("1, 'abc', 1, 'abc', 2, 'hij'");
        resultVD.add("2, 'abc', 2, 'def', 2, 'hij'");
        resultVD.add("3, 'def', 3, 'def', 2, 'hij'");
        resultVD.add("4, 'def', 4, 'hij', 2, 'hij'");
        resultVD.add("null, null, 6, 'hij', 2, 'hij'");
        resultVD.add("null, null, 0, 'abc', 3, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc', 3, 'abc'");
        resultVD.add("2, 'abc', 2, 'def', 3, 'abc'");
        resultVD.add("3, 'def', 3, 'def', 3, 'abc'");
        resultVD.add("4, 'def', 4, 'hij', 3, 'abc'");
        resultVD.add("null, null, 6, 'hij', 3, 'abc'");
        resultVD.add("null, null, 0, 'abc', 4, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 4, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 4, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 4, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 4, 'fed'");
        resultVD.add("null, null, 6, 'hij', 4, 'fed'");
        resultVD.add("null, null, 0, 'abc', 8, 'fed'");
        resultVD.add("1, 'abc', 1, 'abc', 8, 'fed'");
        resultVD.add("2, 'abc', 2, 'def', 8, 'fed'");
        resultVD.add("3, 'def', 3, 'def', 8, 'fed'");
        resultVD.add("4, 'def', 4, 'hij', 8, 'fed'");
        resultVD.add("null, null, 6, 'hij', 8, 'fed'");
        return resultVD;
    }

    /**
     * The rows and their order are identical to veri_13_01p and veri_13_03p.
     */
    private VerificationDataComplete veri_13_05p(VerificationDataComplete pData) {
        VerificationDataComplete resultVD = pData;
        resultVD.clear();
        resultVD.add("null, null, 0, 'abc'");
        resultVD.add("1, 'abc', 1, 'abc'");
        resultVD.add("2, 'abc', 2, 'def'");
        resultVD.add("3, 'def', 3, 'def'");
        resultVD.add("4, 'def', 4, 'hij'");
        resultVD.add("null, null, 6, 'hij'");
        return resultVD;
    }
}
