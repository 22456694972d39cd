package com.sap.sapdb.benchmark.tp2.common;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
Container class to store an average result for a specific number of users.
*/

public class AverageResult implements Comparable{
	
	/**
	 * Merges two averages for the same user count and returns null when the counts differ. The
	 * date and the first where part come from ar1.
	 */
	public static AverageResult sum( AverageResult ar1, AverageResult ar2)
	{
		// both average results must be from the same usercount, else return null
		if ( ar1.getUserCount() != ar2.getUserCount())
			return null;
			
		int uc = ar1.getUserCount();
		// are both results real Single Test results?
		if ( ar1.getResults() != null && ar2.getResults() != null)
		{	// yes - create a result with both results added
			// Both sides still hold their single results, so the merged average is recomputed
			// exactly from the union. Entries that compare equal under Tp2Result's ordering are
			// kept once.
			SortedSet list = new TreeSet();
			list.addAll( ar1.getResults());
			list.addAll( ar2.getResults());
			return new AverageResult ( uc, list);
		}
		else
		{	// We have to calculate average and deviance the way it would have been done by the
			// Constructor AverageResult(int userCount, SortedSet resultsArg), but using
			// the other constructor.
			float tpsAvg = ( ar1.getTpsAvgAsFloat() * ( float)ar1.getTestCount() + ar2.getTpsAvgAsFloat() * (float)ar2.getTestCount()) / (float)( ar1.getTestCount() + ar2.getTestCount());
			// The deviance is stored as a percent of the average, so it is turned back into tps
			// and weighted by the test count. Example: ar1 with avg 100 over 2 tests at 5% gives 5
			// tps and 25*2=50. ar2, a single test of 130 against the new avg (200+130)/3=110,
			// gives 400. The result is sqrt(450/3)*100/110, about 11.1%.
			double quadSum1;
			if ( ar1.getTestCount() == 1)
				// A single test has no usable deviance, so its squared distance to the new average is used.
				// In the other case the deviance is in "percent"
				quadSum1 = ( tpsAvg - ar1.getTpsAvgAsFloat())*( tpsAvg - ar1.getTpsAvgAsFloat());
			else
			{
				double tpsDev1 = ar1.getTpsDev() * ar1.getTpsAvgAsFloat() / 100f;
				quadSum1 = tpsDev1 * tpsDev1 * ar1.getTestCount();
			}
			double quadSum2;
			if ( ar2.getTestCount() == 1)
				quadSum2 = ( tpsAvg - ar2.getTpsAvgAsFloat())*( tpsAvg - ar2.getTpsAvgAsFloat());
			else
			{
				double tpsDev2 = ar2.getTpsDev() * ar2.getTpsAvgAsFloat() / 100f;
				quadSum2 = tpsDev2 * tpsDev2 * ar2.getTestCount();
			}
			float tpsDev = (float) ( java.lang.Math.sqrt( ( quadSum1 + quadSum2) / (float)( ar1.getTestCount() + ar2.getTestCount())) * 100f) / tpsAvg;
			String swPart = null;
			
			if ( ar1.getStaticWherePart().equals( ar2.getStaticWherePart()))
				// both where parts are the same: simply use one of the old ones,
				// needed to write a link for this table.
				swPart = new StringBuffer( "(").append( ar1.getStaticWherePart()).append( ") ").toString();
			else
				// different where parts: combine both with OR
				swPart = new StringBuffer( "(").append( ar1.getStaticWherePart()).append( ") OR (").append( ar2.getStaticWherePart()).append( ") ").toString();
			int testCount = ar1.getTestCount() + ar2.getTestCount();
			int errorCount = ar1.getErrorCount() + ar2.getErrorCount();
			// The date comes from ar1 only; AverageSet.add passes the newly added result first.
			Timestamp testDate = ar1.getTestDate();
			return new AverageResult( uc, tpsAvg, tpsDev, testCount, testDate, errorCount, swPart);
		}
	}
	
	private Timestamp testDate;
	private int userCount;
	private int errorCount;
	private int testCount;
	private float tpsAvg;
	private float tpsDev;
	private String staticWherePart = null;
	private SortedSet results = null;
	
	/**
	* Create an average result from already computed values and a StaticWherePart.
	*/
	public AverageResult(int userCount, float tpsAvg, float tpsDev, int testCount, Timestamp testDate, int errorCount, String staticWherePart)
	{
		this.userCount	= userCount;
		this.tpsAvg		= tpsAvg;
		this.tpsDev		= tpsDev;
		this.testCount	= testCount;
		this.testDate	= testDate;
		this.errorCount	= errorCount;
		this.staticWherePart = staticWherePart;
	}

	/**
	* Create from a set of results, using only those belonging to the given userCount. 
	* <p> All fields are computed on the fly 
	*/
	public AverageResult(int userCount, SortedSet resultsArg) 
	{
		this.userCount = userCount;
		testCount = 0;
		double tpsSum = 0d; // TransactionsPerSecond .. sum of all tps
		double tpsQuadSum = 0d; // TransactionsPerSecond .. sum of all tps raised quadratically
		double tpsAvgD = 0d;	// TransactionsPerSecond .. average as double
		int tErrorCount = 0;
		results = new TreeSet();
		
		// Results for other user counts are skipped, so testCount counts only the matching ones.
		Iterator itArg = resultsArg.iterator();
		while ( itArg.hasNext())
		{	
			Tp2Result res = (Tp2Result) itArg.next();
			if ( res.getUserCount() == userCount) 
			{
				tpsSum  += (double) ( res.getTpsAsFloat());
				tpsQuadSum += (double) (res.getTpsAsFloat() * res.getTpsAsFloat());
				tErrorCount += res.getErrorCount();
				testCount++;
				results.add( res);
			}
		}

		// With no matching result testCount stays 0, and both average and deviance become NaN.
		tpsAvgD  = ( tpsSum / (double) testCount);
		tpsAvg = (float) tpsAvgD;
		// Population variance as mean of squares minus squared mean; tpsDev is its root as a
		// percent of the average. Example: 90 and 110 tps give avg 100, variance 10100-10000=100,
		// deviance 10%.
		double varianceD = ( tpsQuadSum/ (double) testCount) - (tpsAvgD * tpsAvgD);
		tpsDev =  (float) ( ( Math.sqrt( varianceD) * 100d) / tpsAvgD);
		errorCount = tErrorCount;
	}
		
	public Timestamp getTestDate() { return testDate;}
	public int getTestCount() { return testCount;}
	public int getErrorCount() { return errorCount;}
	public int getTpsAvg() { return ( int)tpsAvg;}
	public float getTpsAvgAsFloat() { return tpsAvg;}
	public float getTpsDev() 
	{
		// Rounded to one decimal, e.g. 7.46 becomes 7.5; equals and getColor see only this rounded
		// value.
		return ( java.lang.Math.round( tpsDev * 10f) / 10f);
	}
	public int getUserCount() { return userCount;}
	public SortedSet getResults() { return results;}

	public String getStaticWherePart() { return staticWherePart; }
	
	public String getAsHttpSWP() { return URLEncoder.encode( staticWherePart);}
	
	public String getColor()
	{
		String color = "black";

		// Any error marks the row red before the deviance is looked at. Fewer than two tests show
		// gray, since one test alone has no spread.
		if ( errorCount != 0)
			return "red";

		if ( getTestCount() < 2)
			color = "gray";
		else if ( getTpsDev() >= 5.0f && getTpsDev() < 10f )
			color = "orange";
		else if ( getTpsDev() >= 10f)
			color = "red";
		return color;
	}
	
	/**
	* Two AverageResult's are equal, if userCount, average, deviance and testCount are equal. <br>
	* Since the sorting results are not comparable to each other, they are not
	* checked at all!
	* @return true if the values are the same, false if not
	*/
	public boolean equals(Object obj) 
	{
		if (!(obj instanceof AverageResult)) return false;
		
		AverageResult ar = ( AverageResult) obj;
		if ( ar.getUserCount() == userCount
				&& ar.getTpsAvg() == getTpsAvg()
				&& ar.getTpsDev() == getTpsDev()
				&& ar.getTestCount() == testCount) return true;
		else
			return false;
	}
	
	
	/**
	* Fulfill the Comparable interface by only referring to the userCount
	* value.<br>
	* This currently does not necessarily return a reliable value! E.g. 
	* Long.MAX_VALUE < Long.MIN_VALUE hopefully correctly evaluates as true..
	*/
	public int compareTo(Object obj)
	{
		if (!(obj instanceof AverageResult)) return 0;
		AverageResult ar = ( AverageResult) obj;
		
		// Orders by user count only, so a TreeSet holds one AverageResult per user count.
		return userCount - ar.getUserCount();
	}
}
