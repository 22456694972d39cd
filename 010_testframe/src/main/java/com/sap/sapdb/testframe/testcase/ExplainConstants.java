/*
 * Holds only string constants for explain reports, in four groups: field names and fixed phrases
 * of a report, four strategy information texts, five output column headings, and strategy
 * descriptions. Because it is an interface, any class implementing it can use the constants
 * without qualifying them.
 */
package com.sap.sapdb.testframe.testcase;

/**
 * Constants for explain reports
 */

public interface ExplainConstants {
	/**
	 * These are field names; RESULT_COPIED, RESULT_NOT_COPIED and the two USED texts below them
	 * are whole phrases.
	 */
	public static final String TABLE = "TABLENAME";
	public static final String STRATEGY = "STRATEGY";
	public static final String COLUMN = "COLUMN_OR_INDEX";
	public static final String PAGECOUNT = "PAGECOUNT";
	public static final String RESULT_COPIED = "RESULT IS COPIED";
	public static final String RESULT_NOT_COPIED = "RESULT IS NOT COPIED";
	public static final String COSTVALUE = "COSTVALUE";
	public static final String USED_INDEX_COLUMN = "(USED INDEX COLUMN)";
	public static final String USED_KEY_COLUMN = "(USED KEY COLUMN)";
	
	/**
	 * The suffixes 1 to 4 only number these texts.
	 */
	public static final String STRATEGY_INFO_1 = "ONLY INDEX";
	public static final String STRATEGY_INFO_2 = "DISTINCT OPTIMIZATION";
	public static final String STRATEGY_INFO_3 = "TEMPORARY INVERSION";
	public static final String STRATEGY_INFO_4 = "MORE QUALIFICATIONS";


	/**
	 * The heading texts match TABLE, STRATEGY, COLUMN, PAGECOUNT and the STRATEGY_INFO group, in
	 * that order.
	 */
	public static final String OUT_COLUMN1="Table";
	public static final String OUT_COLUMN2="Strategy";
	public static final String OUT_COLUMN3="Index/Column";
	public static final String OUT_COLUMN4="Pagecount";
	public static final String OUT_COLUMN5="Strategy information";	
	
	/**
	 * Case differs between entries: ST_TSCAN is mixed case and ST_INDEX_SCAN is upper case, and
	 * String.equals against them is case-sensitive.
	 */
	public static final String ST_TSCAN="Table Scan";
	public static final String ST_NOSTR="NO STRATEGY NOW (ONLY AT EXECUTION TIME)";
	public static final String ST_JVKC="Join Via Key Column";
	public static final String ST_RCFKC="Range Condition For Key Column";
	public static final String ST_ECFKC="Equal Condition For Key Column";
	public static final String ST_ICFCK="In Condition For Key Column";
	public static final String ST_DSFOT="Different strategies for or-terms";
	public static final String ST_SICU_IS="SINGLE INDEX COLUMN USED (INDEX SCAN)";
	public static final String ST_MICU_IS="MULTIPLE INDEX COLUMN USED (INDEX SCAN)";
	public static final String ST_INDEX_SCAN="INDEX SCAN";
	public static final String ST_RCFIC="RANGE CONDITION FOR INDEXED COLUMN";
	public static final String ST_RCFMI="RANGE CONDITION FOR MULTIPLE INDEX";
    /**
     * ST_RCFMI_SQ differs from ST_RCFMI only by its "(SUBQ)" suffix, so startsWith(ST_RCFMI) also
     * matches it; ST_ECFIC_SQ and ST_ECFIC relate the same way.
     */
    public static final String ST_RCFMI_SQ="RANGE CONDITION FOR MULTIPLE INDEX(SUBQ)";
	public static final String ST_RCFI="RANGE CONDITION FOR INDEX";
	public static final String ST_ECFMI="Equal Condition For Multiple Index";
	public static final String ST_ECFIC="EQUAL CONDITION FOR INDEXED COLUMN";
	public static final String ST_ECFI="EQUAL CONDITION FOR INDEX";
	public static final String ST_ECFIC_SQ="EQUAL CONDITION FOR INDEXED COLUMN(SUBQ)";
	public static final String ST_ICFMI="In Condition For Multiple Index";
	public static final String ST_ICFIC="In Condition For Indexed Column";
	public static final String ST_OBVMI="'ORDER BY' VIA MULTIPLE INDEX";
		

}
