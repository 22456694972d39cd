package com.sap.sapdb.benchmark.tp2.common;

import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.MaxcpuWp;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.ShortBuild;

import java.sql.Timestamp;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
	A set of AverageResults with identical dbNode, shortBuild, c/a_COMPONENTS (maxcpu), testType, accesstype, but with varying 
	number of users.
*/
public class AverageSet implements Comparable{

	/**
	AverageResult's, containing the average results for all UserCounts of this container class
	*/
	private SortedMap arList = null;
	
	/**
	ServerNode to be used for this container, describes HW
	*/
	private ServerNode serverNode = null;
	
	/**
	AccessType to be used for this container
	*/
	private AccessType accessType = null;

	/**
	Describe the viewType:
	0 -> fullBuild
	1 -> shortBuild
	*/
	private int viewType = 0;
	
	/**
	DBDescription for this set ( if AverageSet is used for full Build query)
	*/
	private DBDescription dbDesc = null;
	
	/**
	ShortBuild for modifying maxcpu ( if AverageSet is used for modifying maxcpu)
	*/
	private ShortBuild shortBuild = null;
	
	/**
	MaxcpuWp for modifying maxcpu ( if AverageSet is used for modifying maxcpu)
	*/
	private MaxcpuWp maxcpu = null;
	
	/**
	Sum of the test counts of all added AverageResults
	*/
	private int testCount = 0;
	
	/**
	TestDate of the last added AverageResult
	*/
	private Timestamp testDate = null;
	
	/**
	ErrorCount field - not implemented using all AverageResults -
	*/
	private int errorCount = 0;
	
	/**
	true, if no results where added to the set
	*/
	private boolean empty = true;
	
	
	/**
	Collect AverageResults by AccessType and DbDesc
	*/	
	public AverageSet( ServerNode serverNode, DBDescription dbDesc, AccessType accessType)
	{	
		// This constructor sets viewType 0 and leaves shortBuild and maxcpu null, so
		// getDescription, equals and compareTo read only dbDesc for such a set.
		arList = new TreeMap();
		this.serverNode = serverNode;
		this.dbDesc		= dbDesc;	
		this.accessType	= accessType;
		testCount = 0;
		testDate = null;
		viewType = 0;
	}
	
	/**
	Collect AverageResults by AccessType, ShortBuild, and c/a_COMPONENTS (MaxcpuWp)
	*/	
	public AverageSet( ServerNode serverNode, ShortBuild shortBuild, MaxcpuWp maxcpu, AccessType accessType)
	{	
		// viewType 1 leaves dbDesc null; the shortBuild and maxcpu pair identify the set instead.
		arList = new TreeMap();
		this.serverNode = serverNode;
		this.shortBuild = shortBuild;
		this.maxcpu = maxcpu;
		this.accessType	= accessType;
		testCount = 0;
		testDate = null;
		viewType = 1;
	}
	
	/**
	Add an AverageResults to this average set.
	*/
	public void add( AverageResult ar)
	{
		// Results are keyed by user count, so at most one AverageResult per user count is kept.
		CompInt uc = new CompInt( ar.getUserCount());
		// if there is no result for this userCount, add the new average, otherwise
		// replace the old one by the sum of both
		if ( ! arList.containsKey( uc))
			arList.put( uc, ar);
		else
		{
			// The key was built from the same user count, so both results share it and sum does
			// not return null here. The new result is passed first, so the merged test date is the
			// new one's.
			AverageResult oldAr = ( AverageResult )arList.get( uc);
			arList.put( uc, AverageResult.sum( ar, oldAr));
		}
		
		// Set on the first add and never cleared; nothing in this class removes entries.
		empty = false;	

		// testCount adds the tests of every added result, merged or not. testDate is whatever was
		// added last, not the latest date seen.
		testCount += ar.getTestCount();
		testDate = ar.getTestDate();
	}
	
	/**
	Get the AverageResult for a specific number of users.
	@param userCountStr The number of users in the benchmark
	@return The according AverageResult or null, if none available
	*/
	public AverageResult get( String userCountStr)
	{
		// Throws NumberFormatException for a non-numeric string; a user count with no entry gives
		// null.
		int uc = Integer.parseInt( userCountStr);
		return ( AverageResult) arList.get( new CompInt( uc));
	}
	
	
	/**
	Returns a list of all AverageResults in this set.
	@return The list of all AverageResults in this set.
	*/
	public SortedSet list()
	{
		// A new TreeSet each call, ordered by AverageResult.compareTo, that is by user count;
		// adding to or removing from it leaves the map unchanged.
		return new TreeSet( arList.values());
	}
	
	
	/**
	Returns the size of the AverageResults list.
	@return The size of the list.
	*/
	public int size()
	{
		return arList.size();
	}
	
	
	/**
	Return if the AverageResults list is empty or not
	@return true, if empty, otherwise false
	*/
	public boolean isEmpty()
	{
		return empty;
	}
	
	public AccessType getAccessType() { return accessType;}
	public ServerNode getServerNode() { return serverNode;}
	public int getTestCount() { return testCount;}
	public java.sql.Timestamp getTestDate() { return testDate;}
	public int getErrorCount() { return errorCount;}
	public int getViewType() { return viewType;}
	public DBDescription getDbDesc() { return dbDesc;}
	public ShortBuild getShortBuild() { return shortBuild;}
	public MaxcpuWp getMaxcpu() { return maxcpu;}

	public String getDescription() 
	{
		if ( viewType == 0)
			return new StringBuffer()
				.append( dbDesc.getBuildObject())
				.append( "#").append(dbDesc.getId())
				.append( "[").append( dbDesc.getMAXCPU()).append("]")
				.append( " @ ").append( serverNode.getShortHostName())
				.append( " - Access: ").append( accessType.getCode())
				.toString();
		else if ( viewType == 1)
			return new StringBuffer( shortBuild.toString())
			.append( "[").append( maxcpu).append("]")
			.append( " @ ").append( serverNode.getShortHostName())
			.append( " - Access: ").append( accessType.getCode())
			.toString();
		else
			return new StringBuffer( "[No description available for viewType=")
				.append( viewType).append( "]")
				.toString();
	}
	
	/**
	* Two AverageSet's are equal, if the viewing is the same and ServerNode, AccessType and
	* either DbDesc (viewType 0) or ShortBuild and Maxcpu (viewType 1) are equal.<br>
	* @return true if the values are the same, false if not
	*/
	public boolean equals(Object obj) 
	{
		if (!(obj instanceof AverageSet)) return false;		

		AverageSet as = ( AverageSet) obj;
		
		// Sets built by different constructors are never equal, since each view compares a
		// different group of fields.
		if ( viewType != as.getViewType())
			return false;
		
		if ( viewType == 0)
		{
			if ( getServerNode().equals( as.getServerNode())
				&& getDbDesc().equals( as.getDbDesc())
				&& getAccessType().equals( as.getAccessType())
				)
			return true;
			else
				return false;
		}	
		else if ( viewType == 1)
		{
			if ( getServerNode().equals( as.getServerNode())
				&& getShortBuild().equals( as.getShortBuild())
				&& getMaxcpu().equals( as.getMaxcpu())
				&& getAccessType().equals( as.getAccessType())
				)
			return true;
			else
				return false;
		}
		
		return false;
	}
	
	
	/**
	* Fulfill the Comparable interface by comparing ServerNode, then DbDesc
	* (viewType 0) or ShortBuild and Maxcpu (viewType 1), then AccessType.<br>
	* Sets with different viewTypes compare as equal.
	*/
	public int compareTo(Object obj)
	{
		if (!(obj instanceof AverageSet)) return 0;
		
		AverageSet as = ( AverageSet) obj;
		
		// Returning 0 here means a sorted collection treats sets of different viewTypes as
		// duplicates and keeps only one of them.
		if ( viewType != as.getViewType())
			return 0;
		
		// Order is server node first, then the build fields of this viewType, then access type.
		int snC = getServerNode().compareTo( as.getServerNode());
		if ( snC == 0)
		{
			if ( viewType == 0)
			{
				int dbC = getDbDesc().compareTo( as.getDbDesc());
				if ( dbC == 0)
					return getAccessType().compareTo( as.getAccessType());
				else
					return dbC;
			}
			else if ( viewType == 1)
			{			
				int sbC = getShortBuild().compareTo( as.getShortBuild());
				if ( sbC == 0)
				{
					int mC = getMaxcpu().compareTo( as.getMaxcpu());
					if ( mC == 0)
						return getAccessType().compareTo( as.getAccessType());
					else
						return mC;
				}
				else
					return sbC;
			}
		}
		else
			return snC;
		
		return 0;
	}
}
