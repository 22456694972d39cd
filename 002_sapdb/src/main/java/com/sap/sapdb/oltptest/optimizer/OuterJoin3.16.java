package com.sap.sapdb.oltptest.optimizer;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;

/*
 * Private helper methods that fill a VerificationDataComplete with expected
 * outer-join result rows.
 */
public class OuterJoin3
extends TestCase
{
    /**
     * Expects 30 rows of six values each, read as three key/text pairs. Every middle pair (keys 0,
     * 1, 2, 3, 4, 6) is combined with every last pair (keys 1, 2, 3, 4, 8), so 6 x 5 = 30 rows.
     * The first key equals the middle key for 1 to 4. For middle keys 0 and 6 the first pair is
     * null, null. Rows are grouped by the last key.
     */
    private VerificationDataComplete veri_06_06(final VerificationDataComplete pData){
        // pData is cleared before any row is added, so rows from an earlier fill cannot end up in
        // the expected set. The same object is returned.
        pData.clear();
        
        // The same key always carries the same text in every method. First pair: 1 'abc', 2 'abc',
        // 3 'def', 4 'def'. Middle pair: 0 'abc', 1 'abc', 2 'def', 3 'def', 4 'hij', 6 'hij'.
        // Last pair: 1 'def', 2 'hij', 3 'abc', 4 'fed', 8 'fed'. Text is in single quotes and
        // numbers are bare. A bare null, never quoted, marks a pair with no counterpart.
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("null, null, 6, 'hij', 1, 'def'");
        
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");

        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");

        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");

        pData.add("null, null, 0, 'abc', 8, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");      
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        
        return pData;
    
    }
    /**
     * Expects 22 rows. Middle keys 1 to 4 are each combined with all five last pairs, which gives
     * 4 x 5 = 20 rows. Middle keys 0 and 6 add one row each, with null on both sides, for 20 + 2 =
     * 22. Unlike veri_06_06, a null first pair here also means a null last pair.
     */
    private VerificationDataComplete veri_06_07(final VerificationDataComplete pData){
        pData.clear();
        
        // Middle key 0 appears once, with both outer pairs null, not five times as in veri_06_06.
        pData.add("null, null, 0, 'abc', null, null");

        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");

        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");

        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");

        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");

        // Middle key 6 is likewise a single row with both outer pairs null.
        pData.add("null, null, 6, 'hij', null, null");

        return pData;
    
    }

    /**
     * Same 30 rows as veri_06_06. Within each last-key group, though, the rows with a null first
     * pair come after keys 1 to 4.
     */
    private VerificationDataComplete veri_06_08(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("null, null, 6, 'hij', 1, 'def'");

        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("null, null, 0, 'abc', 2, 'hij'");
        pData.add("null, null, 6, 'hij', 2, 'hij'");

        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");      
        pData.add("null, null, 0, 'abc', 3, 'abc'");
        pData.add("null, null, 6, 'hij', 3, 'abc'");

        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("null, null, 0, 'abc', 4, 'fed'");
        pData.add("null, null, 6, 'hij', 4, 'fed'");

        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");
        pData.add("null, null, 0, 'abc', 8, 'fed'"); 
        pData.add("null, null, 6, 'hij', 8, 'fed'");
        
        return pData;
    
    }
    /**
     * Same 30 rows as veri_06_06, grouped by middle key instead of last key. The groups for keys 0
     * and 6, whose first pair is null, come last.
     */
    private VerificationDataComplete veri_06_09(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'" );

        pData.add("2, 'abc', 2, 'def', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("2, 'abc', 2, 'def', 3, 'abc'" );
        pData.add("2, 'abc', 2, 'def', 4, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 8, 'fed'" );

        pData.add("3, 'def', 3, 'def', 1, 'def'" );
        pData.add("3, 'def', 3, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'def', 4, 'fed'" );
        pData.add("3, 'def', 3, 'def', 8, 'fed'" );

        pData.add("4, 'def', 4, 'hij', 1, 'def'" );
        pData.add("4, 'def', 4, 'hij', 2, 'hij'" );
        pData.add("4, 'def', 4, 'hij', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 8, 'fed'" );

        pData.add("null, null, 0, 'abc', 1, 'def'" );
        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("null, null, 0, 'abc', 8, 'fed'" );

        pData.add("null, null, 6, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );

        return pData;
        
    }
    
    /**
     * Same 22 rows in the same order as veri_06_07.
     */
    private VerificationDataComplete veri_06_10(final VerificationDataComplete pData){
        pData.clear();
            
        pData.add("null, null, 0, 'abc', null, null");

        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");

        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");

        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");

        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");

        pData.add("null, null, 6, 'hij', null, null");

        return pData;
    
    }
    
    /**
     * Same 30 rows in the same order as veri_06_09.
     */
    private VerificationDataComplete veri_06_11(final VerificationDataComplete pData){
        pData.clear();
            

        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'");
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'");
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'");
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'");

        pData.add("2, 'abc', 2, 'def', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");
        pData.add("2, 'abc', 2, 'def', 3, 'abc'");
        pData.add("2, 'abc', 2, 'def', 4, 'fed'");
        pData.add("2, 'abc', 2, 'def', 8, 'fed'");

        pData.add("3, 'def', 3, 'def', 1, 'def'");
        pData.add("3, 'def', 3, 'def', 2, 'hij'");
        pData.add("3, 'def', 3, 'def', 3, 'abc'");
        pData.add("3, 'def', 3, 'def', 4, 'fed'");
        pData.add("3, 'def', 3, 'def', 8, 'fed'");

        pData.add("4, 'def', 4, 'hij', 1, 'def'");
        pData.add("4, 'def', 4, 'hij', 2, 'hij'");
        pData.add("4, 'def', 4, 'hij', 3, 'abc'");
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");
        pData.add("4, 'def', 4, 'hij', 8, 'fed'");

        pData.add("null, null, 0, 'abc', 1, 'def'" );
        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("null, null, 0, 'abc', 8, 'fed'" );

        pData.add("null, null, 6, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );
        
        return pData;
    
    }
    
    /**
     * Expects only the 4 rows where all three keys are equal. Middle keys 0 and 6 and last key 8
     * have no equal partner and drop out, so no null appears.
     */
    private VerificationDataComplete veri_06_12(final VerificationDataComplete pData){
        pData.clear();
            
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");      
        pData.add("2, 'abc', 2, 'def', 2, 'hij'");      
        pData.add("3, 'def', 3, 'def', 3, 'abc'");      
        pData.add("4, 'def', 4, 'hij', 4, 'fed'");

        return pData;
    
    }

    /**
     * Four values per row: the middle and last pairs of veri_06_12 without the first pair. Here
     * the text differs between the two halves of a row, for example 1 'abc' with 1 'def'.
     */
    private VerificationDataComplete veri_06_12p(final VerificationDataComplete pData){
        pData.clear();
            
        pData.add("1, 'abc', 1, 'def'");     
        pData.add("2, 'def', 2, 'hij'");      
        pData.add("3, 'def', 3, 'abc'");      
        pData.add("4, 'hij', 4, 'fed'");

        return pData;
    
    }

    /**
     * Same 30 rows in the same order as veri_06_06.
     */
    private VerificationDataComplete veri_07_01(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("null, null, 0, 'abc', 1, 'def'");
        pData.add("1, 'abc', 1, 'abc', 1, 'def'");
        pData.add("2, 'abc', 2, 'def', 1, 'def'" );
        pData.add("3, 'def', 3, 'def', 1, 'def'" );
        pData.add("4, 'def', 4, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 1, 'def'" );

        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 2, 'hij'" );
        pData.add("4, 'def', 4, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );

        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'" );
        pData.add("2, 'abc', 2, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );

        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 4, 'fed'" );
        pData.add("3, 'def', 3, 'def', 4, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );

        pData.add("null, null, 0, 'abc', 8, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 8, 'fed'" );
        pData.add("3, 'def', 3, 'def', 8, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 8, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );

        return pData;
        
    }

    /**
     * Four values per row: the first and middle pairs only, one row per middle key, 6 rows in all.
     * Keys 0 and 6 keep their middle pair and show null, null in front.
     */
    private VerificationDataComplete veri_07_01p(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("null, null, 0, 'abc'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'" );
        pData.add("3, 'def', 3, 'def'" );
        pData.add("4, 'def', 4, 'hij'" );
        pData.add("null, null, 6, 'hij'" );

        return pData;
        
    }

    /**
     * Same 30 rows in the same order as veri_06_09.
     */
    private VerificationDataComplete veri_07_02(final VerificationDataComplete pData){
        pData.clear();

        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("1, 'abc', 1, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 1, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 1, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 1, 'abc', 8, 'fed'" );

        pData.add("2, 'abc', 2, 'def', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("2, 'abc', 2, 'def', 3, 'abc'" );
        pData.add("2, 'abc', 2, 'def', 4, 'fed'" );
        pData.add("2, 'abc', 2, 'def', 8, 'fed'" );

        pData.add("3, 'def', 3, 'def', 1, 'def'" );
        pData.add("3, 'def', 3, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'def', 4, 'fed'" );
        pData.add("3, 'def', 3, 'def', 8, 'fed'" );

        pData.add("4, 'def', 4, 'hij', 1, 'def'" );
        pData.add("4, 'def', 4, 'hij', 2, 'hij'" );
        pData.add("4, 'def', 4, 'hij', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );
        pData.add("4, 'def', 4, 'hij', 8, 'fed'" );

        pData.add("null, null, 0, 'abc', 1, 'def'" );
        pData.add("null, null, 0, 'abc', 2, 'hij'" );
        pData.add("null, null, 0, 'abc', 3, 'abc'" );
        pData.add("null, null, 0, 'abc', 4, 'fed'" );
        pData.add("null, null, 0, 'abc', 8, 'fed'" );

        pData.add("null, null, 6, 'hij', 1, 'def'" );
        pData.add("null, null, 6, 'hij', 2, 'hij'" );
        pData.add("null, null, 6, 'hij', 3, 'abc'" );
        pData.add("null, null, 6, 'hij', 4, 'fed'" );
        pData.add("null, null, 6, 'hij', 8, 'fed'" );

        return pData;
        
    }
    /**
     * Four values per row: every middle pair combined with every last pair, 6 x 5 = 30 rows. The
     * first pair is absent, so no row contains null. Rows are grouped by the last key, middle keys
     * ascending.
     */
    private VerificationDataComplete veri_07_02p(final VerificationDataComplete pData){
        pData.clear();

        pData.add("0, 'abc', 1, 'def'" );
        pData.add("1, 'abc', 1, 'def'" );
        pData.add("2, 'def', 1, 'def'" );
        pData.add("3, 'def', 1, 'def'" );
        pData.add("4, 'hij', 1, 'def'" );
        pData.add("6, 'hij', 1, 'def'" );

        pData.add("0, 'abc', 2, 'hij'" );
        pData.add("1, 'abc', 2, 'hij'" );
        pData.add("2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 2, 'hij'" );
        pData.add("4, 'hij', 2, 'hij'" );
        pData.add("6, 'hij', 2, 'hij'" );

        pData.add("0, 'abc', 3, 'abc'" );
        pData.add("1, 'abc', 3, 'abc'" );
        pData.add("2, 'def', 3, 'abc'" );
        pData.add("3, 'def', 3, 'abc'" );
        pData.add("4, 'hij', 3, 'abc'" );
        pData.add("6, 'hij', 3, 'abc'" );

        pData.add("0, 'abc', 4, 'fed'" );
        pData.add("1, 'abc', 4, 'fed'" );
        pData.add("2, 'def', 4, 'fed'" );
        pData.add("3, 'def', 4, 'fed'" );
        pData.add("4, 'hij', 4, 'fed'" );
        pData.add("6, 'hij', 4, 'fed'" );

        pData.add("0, 'abc', 8, 'fed'" );
        pData.add("1, 'abc', 8, 'fed'" );
        pData.add("2, 'def', 8, 'fed'" );
        pData.add("3, 'def', 8, 'fed'" );
        pData.add("4, 'hij', 8, 'fed'" );
        pData.add("6, 'hij', 8, 'fed'" );

        return pData;
        
    }

    /**
     * Same 4 rows in the same order as veri_06_12.
     */
    private VerificationDataComplete veri_07_03(final VerificationDataComplete pData){
        pData.clear();
    
        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );

        return pData;
        
    }
    /**
     * Same 6 rows in the same order as veri_07_01p.
     */
    private VerificationDataComplete veri_07_03p(final VerificationDataComplete pData){
        pData.clear();
        
        pData.add("null, null, 0, 'abc'");
        pData.add("1, 'abc', 1, 'abc'");
        pData.add("2, 'abc', 2, 'def'" );
        pData.add("3, 'def', 3, 'def'" );
        pData.add("4, 'def', 4, 'hij'" );
        pData.add("null, null, 6, 'hij'" );

        return pData;
        
    }
    /**
     * Same 4 rows in the same order as veri_07_03.
     */
    private VerificationDataComplete veri_07_04(final VerificationDataComplete pData){
        pData.clear();
    
        pData.add("1, 'abc', 1, 'abc', 1, 'def'" );
        pData.add("2, 'abc', 2, 'def', 2, 'hij'" );
        pData.add("3, 'def', 3, 'def', 3, 'abc'" );
        pData.add("4, 'def', 4, 'hij', 4, 'fed'" );

        return pData;
        
    }  
    
    
    
}
