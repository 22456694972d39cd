package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.testcase.VerificationDataComplete;
import com.sap.sapdb.testframe.utilities.Execute;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedList;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Test for the livecache interface for versions.
 */
public class Versions extends TestCase
		implements LiveCacheConstants {

	/**
	 * This is printed at start-up by readParameters.
	 */
	private static final String sVersion = "2.6";

	// names under which the connections are constructed
	protected static final String sUser1 =     "UVRSN1";
	protected static final String sPassword1 = "UVRSN1";
	protected static final String sUser2 =     "UVRSN2";
	protected static final String sPassword2 = "UVRSN2";
	protected static final String sUser3 =     "UVRSN3";
	protected static final String sPassword3 = "UVRSN3";

	/**
	 * All objects and containers of the test live in this schema. cleanUp drops it.
	 */
	protected static final String SchemaName = "TT_VERSION";
	
	/**
	 * A small class for handing over the informations of an Object from livecache 
	 * to java and reverse between methods
	 */
	class CLiveCacheObject {
		/**
		 * These hold one object's OID together with the length and checksum that liveCache
		 * reported for it. Lists remove instances by identity, since equals is not overridden.
		 */
		private Oid m_Oid;
		private int m_Length;
		private int m_CheckSum;

		CLiveCacheObject (Oid pOid, int pLength, int pCheckSum) {
			m_Oid = pOid;
			m_Length = pLength;
			m_CheckSum = pCheckSum;
		}
		
		Oid getOid () { return m_Oid; }
		
		int getLength () { return m_Length; }
		
		int getCheckSum ()	{ return m_CheckSum; }

		void setLength (int pNewLength) { m_Length = pNewLength; }

		void setCheckSum (int pNewCheckSum) { m_CheckSum = pNewCheckSum; }

	}
	
	/**
	 * A small class for administrate the (un)valid version
	 */
	class CVersion {
		/**
		 * A version's Java state: its name, object count, total length, its own object list, and a
		 * counter of objects found lost.
		 */
		private String m_Name;
		private int m_ObjectCounter;
		private int m_SumOfLength;
		private LinkedList m_Objects;
		private boolean m_Valid;
		private int m_invalidObjectCounter;
		private boolean m_is_special_Version;

		CVersion (String pName, int pObjectCount, int pLength, LinkedList pObjects) {
			m_Name = pName;
			m_ObjectCounter = pObjectCount;
			m_SumOfLength = pLength;
			// The list is copied, so later changes to the caller's list do not reach this version.
			m_Objects = new LinkedList(pObjects);
			m_Valid = true;
			m_invalidObjectCounter = 0;
			m_is_special_Version = false;
		}
		
		CVersion (String pName, int pObjectCount, int pLength) {
			m_Name = pName;
			m_ObjectCounter = pObjectCount;
			m_SumOfLength = pLength;
			m_Objects = new LinkedList();
			m_Valid = true;
			m_invalidObjectCounter = 0;
			m_is_special_Version = false;
		}
		
		CVersion (String pName) {
			m_Name = pName;
			m_ObjectCounter = 0;
			m_SumOfLength = 0;
			m_Objects = new LinkedList();
			m_Valid = true;
			m_invalidObjectCounter = 0;
			m_is_special_Version = false;
		}
		
		String getName () { return m_Name; }

		int getObjectCount () { return m_ObjectCounter; }
		
		int getLength () { return m_SumOfLength; }
		
		int getInvalidObjectCounter () { return m_invalidObjectCounter; }

		LinkedList getObjectsAsList () { return m_Objects; }
		
		Object getObjectFromList (int pPosition) { return m_Objects.get(pPosition); }
		
		boolean isValid () { return m_Valid; }

		boolean isSpecialVersion () { return m_is_special_Version; }

		void setName (String pNewName) { m_Name = pNewName; }
		
		void setSpecialVersion (boolean pSpecial) { m_is_special_Version = pSpecial; }
		
		void setObjectCounter (int pNewCounter) { m_ObjectCounter = pNewCounter; }
		
		void setNewLength (int pNewLength) { m_SumOfLength = pNewLength; }
		
		void setNewInvalidObjectCounter (int pNewInvalidObjectCounter) { m_invalidObjectCounter = pNewInvalidObjectCounter; }

		void addNewObjectToList (Object pObject) { m_Objects.add(pObject); }
		
		void removeObjectFromList (Object pObject) { m_Objects.remove(pObject); }
		
		void removeObjectFromList (int pPosition) { m_Objects.remove(pPosition); }
		
		void setInvalid () { m_Valid = false; }
	}
	
// Attributes ----------------------------------------------------------------------	
	protected int ContainerNo = 4;

	/**
	 * USER1..USER3 are 1-based and map to the array indexes 0..2.
	 */
	protected static final int mNumberOfConnections = 3;
	protected static final int USER1 = 1;
	protected static final int USER2 = 2;
	protected static final int USER3 = 3;
	/**
	 * These are static so that the static cleanUp can close them.
	 */
	private   static Connection[] mConnections; // Array of all needed connections (up to now: USER1, USER2, USER3)
	private   static TestStatement[] mStatements;
	
// Constructors & C. ---------------------------------------------------------------

	public static String getMinimumRelease() { return "7.2.5.*"; }
	
	//Need this constructor!
	public Versions () throws TestDatabaseException, java.sql.SQLException {
		super();
	}
	
	/**
	 * 10800000 ms is 3 hours.
	 */
	public static long getTimeout() { return 10800000; }//3h
    
// Variables -----------------------------------------------------------------------    
    long mTestRuntime =0;       //total runtime of the test in ms
    int  mMaxTestLoops = 0;     //total number of test loops the test performs 
    int  mLVC_Min_Used = 0;     //minimal percentage filling of liveCache
    int  mLVC_Max_Used = 0;     //maximum percentage filling of liveCache
    int  mProbabilityUpdater = 0;   //probability for updater-mode
    int  mProbabilityVersionCreater = 0; //probability for version create
	int  mProbabilityVersionWorker = 0; //probability for version work
	int  mObjectMinSize = 0;	// smallest object
	int  mObjectMaxSize = 0;	// fattest object
	int  mMinObjects = 0;		// minimal needed objects in livecache
	int  mMaxObjects = 0;		// maximal usable objects in livecache
	int  mProbabilityVersionInvalid = 0;	//version will invalid when mProbabilityVersionInvalid [%] objects cannot read
	int  mOperationInVersion = 0;	//number of operations in version work (read, update, ...)
	boolean mPrintStatistics;	//want a statistic
	int  mTraceLevel = 0;	  	//trace level
	int  mMinVersionNameLength = 0;	//min length for a randomly created version name
	int  mMaxVersionNameLength = 0;	//max length for a randomly created version name
	int  mMinVersions = 0;			//min counter of valid versions
	int  mMaxVersions = 0;			//max counter of valid versions
	int  mMaxInvalidVersions = 0;	//max counter of invalid versions
	boolean mUseSpecialVersion;		//within the test a special version is used if enable
	boolean mRenameVersionIsPossible = false;//renameVersion is present or is not; enable -> renameVersion is possible

	/**
	 * The value -1 means the parameter was not configured, and the current database value is then
	 * left unchecked.
	 */
	int mOmsHeapLimit = 0;
	int mOmsVersThreshold = 0;
	int mOmsHeapThreshold = 0;

	// some statistics
	int mStatistic_28804 = 0;
	int mStatistic_28814 = 0;
	int mStatistic_28815 = 0;
	int mStatistic_28514 = 0;
	int mStatistic_massdrop = 0;
	int mStatistic_LVCUpdater_create = 0;
	int mStatistic_LVCUpdater_update = 0;
	int mStatistic_LVCUpdater_delete = 0;
	int mStatistic_VersionCreater_create = 0;
	int mStatistic_VersionCreater_delete = 0;
	int mStatistic_VersionCreater_rename = 0;
	int mStatistic_VersionWorker_read = 0;
	int mStatistic_VersionWorker_create = 0;
	int mStatistic_VersionWorker_update = 0;
	int mStatistic_VersionWorker_delete = 0;
	int mStatistic_GlobalLoopCounter = 0;
		
	LinkedList allOmsObject = null;	//the reduced truth of the containers
	Vector validVersion = null;		//the reduced truth of the version AND their objects
	Vector inValidVersion = null;	//see above
	CLiveCacheObject singleObject = null;	//the helper to read single objects in a list and give their informations
	CVersion singleVersion = null;	//the helper to read single versions in a list and give their informations
	CVersion specialVersion = null;	//the special one!

	/**
	 * These are set by executeStatement and executeCallableStatement and reset before every call.
	 */
	SQLException global_sql_error;	//the error occured last during call of db-api
	int global_sql_error_code = 0;	//the errorcode
	String call_stmt = null;		//the last calling statement (for finding an error)
	String debugString = null;		//the last known position of this test
	CallableStatement cstm;			//callable statement for communication with livecache (RWD-types)
	CallableStatement lastCstm;		//the callable statement executed last; closed when the next one runs
	
// Public Methods ------------------------------------------------------------------	
	public void run() {
		Oid oid = null;
		int length = 0;
		int checkSum = 0;
		String dummy = "";
		String dummy2 = "";
		boolean check = false;

		// These start values make every updater pass a create until the first adjustment, which
		// happens on updater pass 3. The delete share is always 100 minus create minus update.
		int updaterProbabilityCreate = 100;//initialisation for updater-probability
		int updaterProbabilityUpdate = 0;//initialisation for updater-probability
		// Rename uses its own draw of 0..10 below. Worker operations are chosen from these three
		// shares plus the remainder for delete.
		int versionCreaterProbabilityCreate = 90;//initialisation for version-max-probability = 90%
		int versionWorkerProbabilityRead = 50;//initialisation for worker-probability; probability = versionWorkerProbabilityRead-0%
		int versionWorkerProbabilityCreate = 15;//initialisation for worker-probability
		int versionWorkerProbabilityUpdate = 25;//initialisation for worker-probability

		int choice = 0;
		int loopCounter = 0; // loopCounter  for number of loops
		int liveCacheFillRate = 0;
		// The three lists hold the Java view of liveCache: committed objects, valid versions and
		// invalid versions.
		allOmsObject = new LinkedList();
		validVersion = new Vector(100);
		inValidVersion = new Vector(100);
		try{
			// The setup order matters. The parameters are needed by the liveCache check. The
			// procedures must exist before they are granted. The users must exist before the
			// connections log in as them. The schema and containers are set up through USER1's
			// connection.
			debugString = "readParameters()";
			readParameters();//get the parameter from cfg
			
			debugString = "checkLiveCacheForTest()";
			checkLiveCacheForTest();//get informations of the system
			
			debugString = "createDBProcedures()";
			createDBProcedures();//create package, procedures etc.

			debugString = "createUser()";
			createUser();//create a set of three users...

			debugString = "createConnections()";
			createConnections();//... and open a connection for each of them

			debugString = "initializeLiveCacheForTest()";
			initializeLiveCacheForTest();//create two containers and destroy them into a clear state

			//perform main tasks
			long startTime = System.currentTimeMillis();//watch for time
			// mTestRuntime is already in milliseconds; readParameters converts it.
			long endTime = startTime + mTestRuntime;//calculate the end
			int updaterLoopCounter = 0; //loopCounter for updater-mode
			int versionCreaterLoopCounter = 0; //loopCounter for version create
			int versionWorkerLoopCounter = 0; //loopCounter for version work

			int invalidObjectInVersion = 0;//counter for invalid objects within a version

			boolean illegalEnd = false;	//legal exit or unexpected one?
			
			System.out.println("Working...");
			//main loop
			while( ( System.currentTimeMillis() < endTime) && ( illegalEnd == false ) && loopCounter < mMaxTestLoops) {
				mStatistic_GlobalLoopCounter++;

				// sleep between 0 ms and 2 s
				Thread.sleep(randomInteger(0,2000));

				//start one of the tasks: updater, version creater or version worker

				// *** updater ***
				if (choice <= mProbabilityUpdater){
					// This branch is chosen by the value drawn at the end of the previous pass. On
					// the first pass choice is still 0, so the first pass is always the updater.
					// With the defaults 50 and 10, the values 0..50 choose the updater, 51..60 the
					// version creater and 61..100 the version worker.
					printInfo(2, getTestClassId(), choice+" -> LVC-Updater");
					choice = randomInteger(0, 100);
					//choose its properties
					if (choice <= updaterProbabilityCreate) {
						//create a single object in lvc and check it
						// livecache | java
						//           | verify
						printInfo(3, getTestClassId(), "  "+choice+" -> create object");
						debugString = "LVC-Updater -> create object";

						// mMaxObjects caps only the objects known to the updater. Objects created
						// inside versions are counted per version.
						if (allOmsObject.size() < mMaxObjects) { //if maxObjects will not reached
							printInfo(3, getTestClassId(), "  "+choice+" -> create object");
							debugString = "LVC-Updater -> create object";
							//1. create an object in liveCache
							choice = randomInteger(mObjectMinSize, mObjectMaxSize);
							call_stmt = "CALL " + getDatabase().getDBAUser() +
							".CREATE_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, "+choice+")";
							printInfo(4, getTestClassId(), "    User: 1 Call: "+call_stmt);
							cstm = getConnection(USER1).prepareCall(call_stmt);
							cstm.registerOutParameter(1, Types.BINARY);
							executeCallableStatement(cstm);
							// The new OID is known only from this out parameter. It is read back
							// at once to record the length and checksum that liveCache itself
							// reports.
							oid = new Oid(cstm.getBytes(1));

							//2. read the object out of container
							//   verify it within java and from livecache side
							call_stmt = "CALL " + getDatabase().getDBAUser() +
							".READ_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, ?, ?)";
							printInfo(4, getTestClassId(), "    User: 1 Call: "+call_stmt+
									" with oid: "+oid.toString());
							cstm = getConnection(USER1).prepareCall(call_stmt);
							cstm.setBytes(1, oid.getOmsOid());
							cstm.registerOutParameter(2, Types.INTEGER);
							cstm.registerOutParameter(3, Types.INTEGER);
							executeCallableStatement(cstm);
					
							length = cstm.getInt(2);
							checkSum = cstm.getInt(3);
							printInfo(4, getTestClassId(), "    User: 1 read Object oid: "+oid.toString()+
									" -> length: "+length+", checkSum: "+checkSum);

							//3. COMMIT
							call_stmt = "COMMIT";
							printInfo(4, getTestClassId(), "    User: 1 Call: "+call_stmt);
							executeStatement(USER1, call_stmt);

							// The object enters the Java truth only after its COMMIT. Length and
							// checksum come from liveCache, not from the requested size.
							singleObject = new CLiveCacheObject(oid, length, checkSum);
							allOmsObject.add(singleObject);
							mStatistic_LVCUpdater_create++;
						}//if new object
						else { //if (allObjects.size() >= maxObjects)
							printInfo(4, getTestClassId(), "    nothing to do; maxObjects ("+
									mMaxObjects+") reached");
						}
					}//if create object in liveCache
					else { //(choice > updaterProbabilityCreate
						// The update range begins after the create share. The delete branch takes
						// every value above create plus update.
						if ( updaterProbabilityCreate < choice &&
								choice <= (updaterProbabilityCreate + updaterProbabilityUpdate)) {
							//update a single object in lvc and set him to the expected value
							// livecache | java
							//           | update
							//		 get | set
							//		etc. | etc.
							if (allOmsObject.size() > 0) { //are objects in the truth
								printInfo(3, getTestClassId(), "  "+choice+" -> update object");
								debugString = "LVC-Updater -> update object";
								//update object in java truth: pick one of them per chance

								choice = randomInteger(0, 100);
								// Half of the updates keep the current length and half choose a
								// new random length, so both same-size and resizing updates are
								// exercised.
								if (choice <= 50 ) {
									//pick an object and keep its length
									choice = randomInteger(0, allOmsObject.size()-1);
									singleObject = (CLiveCacheObject)allOmsObject.get(choice);
									oid = singleObject.getOid();
									length = singleObject.getLength();
								} //old length
								else {
									//pick an object and give it a new random length
									choice = randomInteger(0, allOmsObject.size()-1);
									singleObject = (CLiveCacheObject)allOmsObject.get(choice);
									oid = singleObject.getOid();
									length = randomInteger(mObjectMinSize, mObjectMaxSize);
								} //changed length

								call_stmt = "CALL " + getDatabase().getDBAUser() +
								".UPDATE_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, "+length+")";
								printInfo(4, getTestClassId(), "    User: 1 call: "+call_stmt);
								cstm = getConnection(USER1).prepareCall(call_stmt);
								cstm.setBytes(1, oid.getOmsOid());
								executeCallableStatement(cstm);
						

								//2. read the object out of container
								//   verify it within java and from livecache side
								call_stmt = "CALL " + getDatabase().getDBAUser() +
								".READ_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, ?, ?)";
								printInfo(4, getTestClassId(), "    User: 1 call: "+call_stmt+
										" with oid: "+oid.toString());
								cstm = getConnection(USER1).prepareCall(call_stmt);
								cstm.setBytes(1, oid.getOmsOid());
								cstm.registerOutParameter(2, Types.INTEGER);
								cstm.registerOutParameter(3, Types.INTEGER);
								executeCallableStatement(cstm);
							
								length = cstm.getInt(2);
								checkSum = cstm.getInt(3);
								printInfo(4, getTestClassId(), "    User: 1 read Object oid: "+oid.toString()+
										" -> length: "+length+", checkSum: "+checkSum);

								//3. COMMIT
								call_stmt = "COMMIT";
								printInfo(4, getTestClassId(), "    User: 1 call: "+call_stmt);
								executeStatement(USER1, call_stmt);
								// The entry is replaced by a new one holding the values read back,
								// and it moves to the end of the list.
								allOmsObject.remove(singleObject);
								singleObject = new CLiveCacheObject(oid, length, checkSum);
								allOmsObject.add(singleObject);

								mStatistic_LVCUpdater_update++;
							} // if object exists
						}//if update object in liveCache
						else {
							//delete a single object in lvc and remove him from the actual version if listed
							// livecache | java
							//           | update
							if ((updaterProbabilityCreate + updaterProbabilityUpdate) <= choice &&
									allOmsObject.size() > 1  && allOmsObject.size() > mMinObjects) {
									// The updater never deletes below mMinObjects objects or below
									// 2 objects.
									printInfo(3, getTestClassId(), "  "+choice+" -> delete object");
									debugString = "LVC-Updater -> delete object";
									//1. destroy object from livecache
									choice = randomInteger(0, allOmsObject.size()-1);
									singleObject = (CLiveCacheObject)allOmsObject.get(choice);
									oid = singleObject.getOid();
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".DROP_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ? )";
									printInfo(4, getTestClassId(), "    User: 1 call: "+call_stmt);
									cstm = getConnection(USER1).prepareCall(call_stmt);
									cstm.setBytes(1, oid.getOmsOid());
									executeCallableStatement(cstm);
									

									//2. COMMIT
									call_stmt = "COMMIT";
									printInfo(4, getTestClassId(), "    User: 1 call: "+call_stmt);
									executeStatement(USER1, call_stmt);

									//3. update truth
									allOmsObject.remove(singleObject);
									mStatistic_LVCUpdater_delete++;
								}//if delete object in liveCache
							}
						}
						//read the filling rate of the liveCache at every 20th time
						if(updaterLoopCounter % 20 == 0){
							// The fill rate is refreshed on updater passes 0, 20, 40 and so on. A
							// failed query returns -1, which counts as below LVCMinimalUsed.
							debugString = "getDataFillingPTC()";
							liveCacheFillRate = getDataFillingPTC();//get the actual filling rate of container
							printInfo(4, getTestClassId(), "    liveCacheFillRate: "+liveCacheFillRate);
						}
						//change probability of action at every 5th time
						if(updaterLoopCounter % 5 == 3){
							// The adjustment runs on updater passes 3, 8, 13 and so on. Below the
							// minimum fill, or with fewer than mMinObjects objects, the split is
							// 50/40/10. Above either maximum it is 10/40/50. Between the two the
							// split is left unchanged.
							if (allOmsObject.size() >= mMinObjects &&
								liveCacheFillRate >= mLVC_Min_Used) {
								//if container min was reached
								if (allOmsObject.size() > mMaxObjects || liveCacheFillRate > mLVC_Max_Used) {
								//if container max was reached
									// so: DELETE random objects
									updaterProbabilityCreate = 10;//only 10 %
									updaterProbabilityUpdate = 40;//40%
								}
							} else {
								updaterProbabilityCreate = 50;//50 %
								updaterProbabilityUpdate = 40;//40%
							}
							printInfo(4, getTestClassId(), "updaterProbabilityCreate = "+updaterProbabilityCreate
									+",  updaterProbabilityUpdate = "+updaterProbabilityUpdate
									+",  updaterProbabilityDelete = "+ (100 - updaterProbabilityCreate - updaterProbabilityUpdate));
						}
						updaterLoopCounter++;
					}//if updater
					else { // *** versionCreater ***
						// The creater takes the values above mProbabilityUpdater, up to
						// mProbabilityUpdater plus mProbabilityVersionCreater.
						if ((mProbabilityUpdater < choice) &&
							(choice <= (mProbabilityUpdater + mProbabilityVersionCreater))) {
							printInfo(2, getTestClassId(), choice+" -> VersionCreater");

							// 0. try to create the special version
							if (specialVersion == null && mUseSpecialVersion) {
								// The special version is built once, and again after it was lost.
								// It first drops every object of allOmsObject between
								// CREATE_VERSION and CLOSE_VERSION, then creates 10 new objects in
								// container ContainerNo*6. allOmsObject itself is not changed by
								// these drops.
								int tempLength = 0;
								LinkedList allVersionObject = new LinkedList();

								printInfo(3, getTestClassId(), "  "+choice+" -> create new special version");
								debugString = "VersionCreater -> create new special version";

								// 1. create version
								dummy = "SPECIAL";
								call_stmt = "CALL " + getDatabase().getDBAUser() +
								".CREATE_VERSION ('"+dummy+"')";
								printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
								executeStatement(USER2, call_stmt);

								// 2. COMMIT
								call_stmt = "COMMIT";
								printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
								executeStatement(USER2, call_stmt);
								
								// 3. destroy all objects
								for (int i=0; i<allOmsObject.size(); i++) {
									singleObject = (CLiveCacheObject)allOmsObject.get(i);
									oid = singleObject.getOid();
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".DROP_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ? )";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									cstm = getConnection(USER2).prepareCall(call_stmt);
									cstm.setBytes(1, oid.getOmsOid());
									executeCallableStatement(cstm);
								}

								// 4. COMMIT
								call_stmt = "COMMIT";
								printInfo(4, getTestClassId(), "    User: 2 Call: "+call_stmt);
								executeStatement(USER2, call_stmt);
									
								// 5. create 10 objects in the version
								for (int i=0; i<10; i++) {
									//create a single object in lvc and check it
									// livecache | java
									//           | verify

									//1. create an object in liveCache
									choice = randomInteger(mObjectMinSize, mObjectMaxSize);
									// ContainerNo*6 is the second container set up in
									// initializeLiveCacheForTest; with ContainerNo 4 it is
									// container 24. Only the special version's objects are created
									// there.
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".CREATE_MYVAROBJ( '" + SchemaName + "', " + (ContainerNo*6) + ", ?, "+choice+")";
									printInfo(4, getTestClassId(), "    User: 2 Call: "+call_stmt);
									cstm = getConnection(USER2).prepareCall(call_stmt);
									cstm.registerOutParameter(1, Types.BINARY);
									executeCallableStatement(cstm);
									oid = new Oid(cstm.getBytes(1));

									//2. read the object out of container
									//   verify it within java and from livecache side
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".READ_MYVAROBJ( '" + SchemaName + "', " + (ContainerNo*6) + ", ?, ?, ?)";
									printInfo(4, getTestClassId(), "    User: 2 Call: "+call_stmt+
											" with oid: "+oid.toString());
									cstm = getConnection(USER2).prepareCall(call_stmt);
									cstm.setBytes(1, oid.getOmsOid());
									cstm.registerOutParameter(2, Types.INTEGER);
									cstm.registerOutParameter(3, Types.INTEGER);
									executeCallableStatement(cstm);
								
									tempLength += cstm.getInt(2);

									singleObject = new CLiveCacheObject(oid, cstm.getInt(2), cstm.getInt(3));
									allVersionObject.add(singleObject);
								}
								
								// 6. COMMIT
								call_stmt = "COMMIT";
								printInfo(4, getTestClassId(), "    User: 2 Call: "+call_stmt);
								executeStatement(USER2, call_stmt);

								// The count is fixed at 10 to match the loop above. tempLength is
								// the sum of the lengths read back from liveCache.
								specialVersion = new CVersion( dummy, 10, tempLength, allVersionObject );
								specialVersion.setSpecialVersion(true);

								// 7. CLOSE VERSION
								call_stmt = "CALL " + getDatabase().getDBAUser() +
								".CLOSE_VERSION ('"+dummy+"')";
								printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
								executeStatement(USER2, call_stmt);

								// 8. COMMIT
								call_stmt = "COMMIT";
								printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
								executeStatement(USER2, call_stmt);
							}
							choice = randomInteger(0, 100);
							// With the default of 90, the values 0..90 of the 101 possible create
							// a version and 91..100 drop one.
							if (choice <= versionCreaterProbabilityCreate) {
								//create new version
								if (validVersion.size() < mMaxVersions) { //condition for create a new one
									//create version
									printInfo(3, getTestClassId(), "  "+choice+" -> create new version");
									debugString = "VersionCreater -> create new version";
									// failed counts collisions with existing names. After more
									// than 10 collisions both length bounds grow, which enlarges
									// the pool of possible names.
									int failed = 0;
									do {//get a new version-name which was never created
										check = false;//reset flag
										//get a new version name (unused!)
										dummy = getNewVersionName( mMinVersionNameLength, mMaxVersionNameLength );
										// The new name is checked only against names in
										// validVersion. Names in inValidVersion and the special
										// version are not compared.
										for (int a=0; a<validVersion.size(); a++) {
											singleVersion = (CVersion)validVersion.get(a);
											if (singleVersion.getName().equals(dummy)) {
												failed++;
												check = true; //set flag that we have no new-> try again
												break;
											}//if a valid version was found with this name
										}//for

										// The minimum grows only while it is not above the
										// maximum, and the maximum grows every time. This keeps
										// the minimum at or below the maximum.
										if (failed > 10) { //after 10 fails the name-length
											//will increase on min & max to increase
											// of possible names
											if (mMinVersionNameLength <= mMaxVersionNameLength) {
												mMinVersionNameLength++;// increase min-length
											}
											// Once the maximum has reached 22 the search gives up.
											// A maximum that starts below 22 therefore never grows
											// beyond 22.
											if (mMaxVersionNameLength >= 22) { //22 is the limit...
												addGlobalMessage(getTestClassId(), 'E', "No valid random version name found. Test stopps incorrectly!");
												illegalEnd = true;
												// This break leaves only the name loop. The setting
												// of illegalEnd stops the main loop at its next
												// check.
												break;
											}
											mMaxVersionNameLength++;// increase max-length
											addGlobalMessage(getTestClassId(), 'W', "Increase parameter \"MinVersionNameLength\" to "+mMinVersionNameLength+" and \"MaxVersionNameLength\" to "+mMaxVersionNameLength);
											failed = 0;
										}
									} while (illegalEnd == false && check == true);//until name unused

									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".CREATE_VERSION ('"+dummy+"')";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);

									//COMMIT
									call_stmt = "COMMIT";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);

									// The first out parameter holds the object count and the
									// second holds the total length. The code stores the count in
									// checkSum.
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".COUNT_OBJECTS( 1, '" + SchemaName + "', " + ContainerNo + ", ?, ?, ?)";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									cstm = getConnection(USER2).prepareCall(call_stmt);
									cstm.registerOutParameter(1, Types.INTEGER);
									cstm.registerOutParameter(2, Types.INTEGER);
									cstm.registerOutParameter(3, Types.INTEGER);
									executeCallableStatement(cstm);
									
									checkSum = cstm.getInt(1);
									length = cstm.getInt(2);
									// The new version must see exactly the objects the updater has
									// committed. A different count means the Java truth and
									// liveCache disagree.
									if (checkSum != allOmsObject.size()) {//compare object-counter
										addGlobalMessage(getTestClassId(), 'E', "Invalid object count found. Read: "+
												checkSum+"; expect: "+allOmsObject.size()+". Test stopps incorrectly!");
										illegalEnd = true; //break out of the loop
										// This break is not inside any inner loop, so it leaves
										// the main while loop at once. The version stays open and
										// its CLOSE_VERSION is not called.
										break;
									} else {
										printInfo(4, getTestClassId(), "    User: 2 found "+checkSum+" object(s)");

										//create the newly version too in java
										singleVersion = new CVersion( dummy, checkSum, length, allOmsObject );
										// The new CVersion gets its own copy of allOmsObject as it
										// stood at creation time, after the object count was
										// verified against it. Later updater changes to
										// allOmsObject do not touch this copy. Readers of the
										// version therefore compare against the values from this
										// moment.
										validVersion.add(singleVersion);
										mStatistic_VersionCreater_create++;
									} // else: object-counter was verified

									//CLOSE VERSION
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".CLOSE_VERSION ('"+dummy+"')";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);

									//COMMIT
									call_stmt = "COMMIT";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);
									
								} else { //if can create a new version
									printInfo(4, getTestClassId(), " -> Do not create version. Limit is reached.");
								}
							}//if create a vaild version
							else {
								//delete a valid version
								printInfo(3, getTestClassId(), "  "+choice+" -> drop version");
								// A valid version is dropped only while more than mMinVersions
								// remain.
								debugString = "VersionCreater -> drop version";
								//drop valid version
								if (validVersion.size() != 0 && validVersion.size() > mMinVersions) { //valid versions exists to destroy
									//DROP VERSION
									choice = randomInteger(0, validVersion.size()-1);
									singleVersion = (CVersion)validVersion.get(choice);
									
									dummy = singleVersion.getName();
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".DROP_VERSION ('"+dummy+"')";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);

									//COMMIT
									call_stmt = "COMMIT";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);

									//declassify version from java truth
									validVersion.remove(singleVersion);

									mStatistic_VersionCreater_delete++;
								} else { //valid version
									printInfo(4, getTestClassId(), " -> no version to drop");
								}
							}//if delete a vaild version

							//drop an invalid version if there are too many
							if ( inValidVersion.size() != 0 && inValidVersion.size() > mMaxInvalidVersions) { //invalid versions exists to destroy
								//pick single invalid version out of process
								choice = randomInteger(0, inValidVersion.size()-1);
								// At most one invalid version is dropped per creater pass, and
								// only while their number exceeds mMaxInvalidVersions.
								singleVersion = (CVersion)inValidVersion.get(choice);
								
								//destroy version
								dummy = singleVersion.getName();
								call_stmt = "CALL " + getDatabase().getDBAUser() +
								".DROP_VERSION ('"+dummy+"')";
								printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
								executeStatement(USER2, call_stmt);

								//COMMIT
								call_stmt = "COMMIT";
								printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
								executeStatement(USER2, call_stmt);

								//declassify version from invalid versions
								inValidVersion.remove(singleVersion);

								mStatistic_VersionCreater_delete++;
							} else {//invalid version
								printInfo(5, getTestClassId(), " -> no invalid version to drop");
							}

							versionCreaterLoopCounter++;//increase loop

							if (mRenameVersionIsPossible) {
								// rename version
								debugString = "VersionCreater -> rename version";
								// A rename happens for 4 of the 11 possible values, and only when
								// RENAME_VERSION could be created and granted.
								choice = randomInteger(0, 10);
								if (choice < 4 && validVersion.size() != 0 && validVersion.size() > mMinVersions) { //valid version exists and min number is reached to rename
									printInfo(3, getTestClassId(), "   -> rename version");
									//get a new version name to rename (unused!) and orig. versionname
									//pick single version out of process and the name as newname
									choice = randomInteger(0, validVersion.size()-1);
									// The old name is kept in dummy. dummy2 receives a name not
									// used by any valid version.
									singleVersion = (CVersion)validVersion.get(choice);
									
									dummy = singleVersion.getName();// got the name
									int failed = 0;
									do{//get a new version-name which was never created
										check = false;//reset flag
										//get a new version name (unused!)
										dummy2 = getNewVersionName( mMinVersionNameLength, mMaxVersionNameLength );

										for (int a=0; a<validVersion.size(); a++) {
											singleVersion = (CVersion)validVersion.get(a);
											if (singleVersion.getName().equals(dummy2)) {
												failed++;
												check = true; //set flag that we have no new-> try again
												break;
											}//if a valid version was found with this name
										}//for

										if (failed > 10) { //after 10 fails the name-length
											//will increase on min & max to increase
											// of possible names
											if (mMinVersionNameLength <= mMaxVersionNameLength) {
												mMinVersionNameLength++;// increase min-length
											}
											if (mMaxVersionNameLength >= 22) { //22 is the limit...
												addGlobalMessage(getTestClassId(), 'E', "No valid random version name found. Test stopps incorrectly!");
												illegalEnd = true;
												break;
											}
											mMaxVersionNameLength++;// increase max-length
											addGlobalMessage(getTestClassId(), 'W', "Increase parameter \"MinVersionNameLength\" to "+mMinVersionNameLength+" and \"MaxVersionNameLength\" to "+mMaxVersionNameLength);
											failed = 0;
										}
									} while (illegalEnd == false && check == true);//until name unused

									//RENAME VERSION
									call_stmt = "CALL " + getDatabase().getDBAUser() +
									".RENAME_VERSION ('"+dummy+"', '"+dummy2+"')";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);
									
									//COMMIT
									call_stmt = "COMMIT";
									printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
									executeStatement(USER2, call_stmt);

									//rename within valid versions
									singleVersion = (CVersion)validVersion.get(choice);
									validVersion.remove(singleVersion);
									singleVersion.setName(dummy2);
									validVersion.add(singleVersion);

									mStatistic_VersionCreater_rename++;
								} else {//valid version
									printInfo(4, getTestClassId(), " -> no version to rename");
								}
							}
						}
						else {
							// The worker takes every value above the updater and creater shares.
							// It does nothing while no valid version exists.
							if (mProbabilityUpdater+mProbabilityVersionCreater < choice) {
								// *** versionWorker ***
								printInfo(2, getTestClassId(), choice+" -> VersionWorker");
								// choose one of the tasks: read, create, update or drop
								if (!(validVersion.size() == 0)) { //when valid versions exist
									// Each worker pass performs mOperationInVersion random
									// operations. A break inside this for loop ends only this
									// pass. The main loop stops because of illegalEnd.
									for (int counter=0; counter<mOperationInVersion; counter++) {
										choice = randomInteger(0, 100);
										if (choice <= versionWorkerProbabilityRead) {
										// *** read version ***
											printInfo(3, getTestClassId(), "  "+choice+" -> read version");
											// The special version is read on every tenth read,
											// counted by mStatistic_VersionWorker_read, and that
											// includes the count of 0. The read only checks the
											// object count in container ContainerNo*6.
											if (mUseSpecialVersion && mStatistic_VersionWorker_read % 10 == 0 && specialVersion != null) {
												debugString = "VersionWorker -> read objects in special version with iterator";
												//1. open the special version and check the count of objects
												dummy = specialVersion.getName();// got the name
												call_stmt = "CALL " + getDatabase().getDBAUser() +
												".OPEN_VERSION ('"+dummy+"')";
												printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
												executeStatement(USER3, call_stmt);
											
												// -28514 is the only expected failure when a version
												// is opened, and the version is then treated as
												// gone. Any other code stops the test.
												if (global_sql_error != null) { //no success; error
													if (global_sql_error_code != -28514) { // Version, \"".$actualVersion."\" not found.
														addGlobalMessage(getTestClassId(), 'E', "During the open of a version an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28514.");
														addGlobalMessage(getTestClassId(), 'E', "Tried to call: "+call_stmt);
														addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage()+" "+global_sql_error.getSQLState());
														illegalEnd = true;
														break;
													} else { //if unexpected error-code
														mStatistic_28514++;
														printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in open version ("+dummy+")!");

														// The special version has disappeared. Clearing the
														// reference lets the next version creater pass build
														// it again.
														specialVersion = null;
													} // error
												} else {//if no error
													call_stmt = "COMMIT";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);

													call_stmt = "CALL " + getDatabase().getDBAUser() +
													".COUNT_OBJECTS( 1, '" + SchemaName + "', " + (ContainerNo*6) + ", ?, ?, ?)";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													cstm = getConnection(USER3).prepareCall(call_stmt);
													cstm.registerOutParameter(1, Types.INTEGER);
													cstm.registerOutParameter(2, Types.INTEGER);
													cstm.registerOutParameter(3, Types.INTEGER);
													executeCallableStatement(cstm);
										
													// on an error the count is skipped and the version is only closed
													if (global_sql_error == null) { //ok
														checkSum = cstm.getInt(1);
														length = cstm.getInt(2);
														// The expected value is 10, the number of objects
														// created when the special version was built.
														if (checkSum != specialVersion.getObjectCount()) {
															addGlobalMessage(getTestClassId(), 'E', "Invalid object count in special version ('"+dummy+"') found. Read: "+checkSum+"; expect: "+specialVersion.getObjectCount()+". Test stopps incorrectly!");
															illegalEnd = true; //break out of the loop
															break;
														} // if invlaid count
													} //if ok

													//CLOSE VERSION
													call_stmt = "CALL " + getDatabase().getDBAUser() +
													".CLOSE_VERSION ('"+dummy+"')";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);

													//COMMIT
													call_stmt = "COMMIT";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);
												} //read special version ends
											}

											if (validVersion.size() > 0) {
												debugString = "VersionWorker -> read objects in version";
												choice = randomInteger(0, validVersion.size()-1);
												singleVersion = (CVersion)validVersion.get(choice);
												
												//1. open the version and check the objects
												dummy = singleVersion.getName();// got the name
												call_stmt = "CALL " + getDatabase().getDBAUser() +
												".OPEN_VERSION ('"+dummy+"')";
												printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
												executeStatement(USER3, call_stmt);
											
												if (global_sql_error != null) { //no success; error
													if (global_sql_error_code != -28514) { // Version, \"".$actualVersion."\" not found.
														addGlobalMessage(getTestClassId(), 'E', "During the open of a version an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28514.");
														addGlobalMessage(getTestClassId(), 'E', "Tried to call: "+call_stmt);
														addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage()+" "+global_sql_error.getSQLState());
														illegalEnd = true;
														break;
													} else { //if unexpected error-code
														mStatistic_28514++;
														printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in open version ("+dummy+")!");

														//version not found anymore! (-28514)
														//drop version from the valid ones
														validVersion.remove(singleVersion);
													} // error
												} else {//if no error
													call_stmt = "COMMIT";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);

													//read the objects in the version in this loop and expect a success
													// proof all objects for okay
													check = false; // a flag that a object was not retrievable (then invalid)
													invalidObjectInVersion = 0;// a counter of lost objects in version
													// The loop bound is the counter, and it indexes the
													// object list. The code keeps the counter equal to
													// the list size: create adds one to both, delete
													// removes one from both, and update removes one
													// object and appends one.
													for(int readCounter = 0; readCounter < singleVersion.getObjectCount(); readCounter++){
														singleObject = (CLiveCacheObject)singleVersion.getObjectFromList(readCounter);
														oid = singleObject.getOid();
														call_stmt = "CALL " + getDatabase().getDBAUser() +
														".READ_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, ?, ?)";
														printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt+
																" with oid: "+oid.toString());
														cstm = getConnection(USER3).prepareCall(call_stmt);
														cstm.setBytes(1, oid.getOmsOid());
														cstm.registerOutParameter(2, Types.INTEGER);
														cstm.registerOutParameter(3, Types.INTEGER);
														executeCallableStatement(cstm);
													
														// These three codes mean the object is gone from the
														// version. The object is counted as lost and reading
														// continues. Any other code stops the test.
														if (global_sql_error != null) { // error
															//we get an error in read object!
															//errorcode is -28814 (not found in heap) or -28804 (not found in container)
															if (global_sql_error_code == -28814 ||
																global_sql_error_code == -28804 ||
																global_sql_error_code == -28815 ) {
																//errorcode equals
																// object not found
																// object deleted
																// object was kicked out of heap
																invalidObjectInVersion++; //increase counter of lost objects
																printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in read object!");
																check = true; //set flag that this version is now invalid
																if (mPrintStatistics) {
																	if (global_sql_error_code == -28814) {
																		mStatistic_28814++;
																	} else {
																		if (global_sql_error_code == -28804) {
																			mStatistic_28804++;
																		} else {
																			if (global_sql_error_code == -28815) {
																				mStatistic_28815++;
																			}
																		}
																	}
																}
															} else {
																addGlobalMessage(getTestClassId(), 'E', "During the read of an object in a version an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28815, -28814 or -28804.");
																addGlobalMessage(getTestClassId(), 'E', "Tried to read an object with oid: "+oid.toString()+" in schema: "+SchemaName+" in Container: "+ContainerNo+" in version: "+singleVersion.getName());
																addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage()+" "+global_sql_error.getSQLState());
																illegalEnd = true;//stop if unexpected errors occured
																break;
															}
														} else { //if no error
														
															length = cstm.getInt(2);
															checkSum = cstm.getInt(3);
															printInfo(4, getTestClassId(), "    User: 3 read Object oid: "+oid.toString()+
																	" -> length: "+length+", checkSum: "+checkSum);
															// The stored length and checksum were taken from
															// liveCache when the object was created or last
															// updated. A mismatch means the version no longer
															// returns what it returned then.
															if (singleObject.getLength() != length || singleObject.getCheckSum() != checkSum) {
																addGlobalMessage(getTestClassId(), 'E', "wrong length or checksum "+singleObject.getLength()+" (java) <-> "+length+" (livecache); "+singleObject.getCheckSum()+" (java) <-> "+checkSum+" (livecache)");
																addGlobalMessage(getTestClassId(), 'E', "Tried to read object with oid: "+oid.toString()+" in schema: "+SchemaName+" in Container: "+ContainerNo+" in version: "+singleVersion.getName());
																illegalEnd = true;//stop test
																break;
															} else {
																printInfo(7, getTestClassId(), "    User: 3 get: length: "+length+"; checkSum: "+checkSum);
															} // else: object read good
														} //else ok
													}//for
													// The break inside the read loop left only that
													// loop. This second break leaves the loop over
													// mOperationInVersion, and illegalEnd then ends the
													// main loop.
													if (illegalEnd) { //get out of version handler
														break;
													}
													// The version is removed and added again, so it
													// always ends up at the end of its Vector. CVersion
													// does not override equals, so remove() matches this
													// instance only.
													if (check) {
														//proof validity of version and increase the prob of invalid
														if (mTraceLevel > 2) {
															System.out.println (getTestClassId()+" --> obj inval: "+invalidObjectInVersion
																	+" \tin vers: "+singleVersion.getObjectCount()
																	+" \tprop: "+(invalidObjectInVersion*100/singleVersion.getObjectCount())
																	+" \tin: "+singleVersion.getName()
																	+" \tvalid vers: "+validVersion.size()
																	+" \tinvalid: "+inValidVersion.size());
														}
														// The ratio uses integer division, with the default
														// limit of 30. Example: 4 lost objects of 10 give
														// 40, which is above 30, so the version moves to
														// inValidVersion. 3 of 10 give exactly 30, so the
														// version stays valid with an invalid counter of 3.
														// check is only true after at least one read, so
														// getObjectCount() is at least 1 here and the
														// division is never by zero.
														if (invalidObjectInVersion*100/singleVersion.getObjectCount() > mProbabilityVersionInvalid) {
															//transfer this version to invalid ones.
															// there could be more than one invalid object
															// so we mark the version only as invalid,
															// so the statistic with proc COUNT() works better
															validVersion.remove(singleVersion);
															singleVersion.setNewInvalidObjectCounter(invalidObjectInVersion);
															inValidVersion.add(singleVersion);
														}
														else {
															validVersion.remove(singleVersion);
															singleVersion.setNewInvalidObjectCounter(invalidObjectInVersion);
															validVersion.add(singleVersion);
														}
													}

													//CLOSE VERSION
													call_stmt = "CALL " + getDatabase().getDBAUser() +
													".CLOSE_VERSION ('"+dummy+"')";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);

													//COMMIT
													call_stmt = "COMMIT";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);
								
													mStatistic_VersionWorker_read++;
												}
											}
											else { //if (!(validVersion.size() == 0))
												//versions are in invalid process... wait
												printInfo(2, getTestClassId(), "    User: 3 -> no valid version found.");
											}
										}//read
										else { //crate an object in version
											if (versionWorkerProbabilityRead < choice &&
												choice <= (versionWorkerProbabilityRead + versionWorkerProbabilityCreate) ) {
												printInfo(3, getTestClassId(), "  "+choice+" -> create object in version");
												debugString = "VersionWorker -> create object in version";

												if (validVersion.size() > 0){ //Versions exists
													choice = randomInteger(0, validVersion.size()-1);
													singleVersion = (CVersion)validVersion.get(choice);
													
													dummy = singleVersion.getName();
													// The object count plus the invalid count of the
													// version is kept below mMaxObjects.
													if (singleVersion.getObjectCount()+
															singleVersion.getInvalidObjectCounter() < mMaxObjects) {

														//1. open the version
														call_stmt = "CALL " + getDatabase().getDBAUser() +
														".OPEN_VERSION ('"+dummy+"')";
														printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
														executeStatement(USER3, call_stmt);
														if (global_sql_error != null) { //no success; error
															if (global_sql_error_code != -28514) { // Version, \"".$actualVersion."\" not found.
																addGlobalMessage(getTestClassId(), 'E', "During the open of a version an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28514.");
																addGlobalMessage(getTestClassId(), 'E', "Tried to call: "+call_stmt);
																addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage()+" "+global_sql_error.getSQLState());
																illegalEnd = true;
																break;
															} else { //if unexpected error-code
																mStatistic_28514++;
																printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in open version ("+dummy+")!");

																//version not found anymore! (-28514)
																//drop version from the valid ones
																validVersion.remove(singleVersion);
															} // error
														} else {//if no error
															//COMMIT
															call_stmt = "COMMIT";
															printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
															executeStatement(USER3, call_stmt);
															
															 //1. create an object in liveCache
															choice = randomInteger(mObjectMinSize, mObjectMaxSize);
															call_stmt = "CALL " + getDatabase().getDBAUser() +
															".CREATE_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, "+choice+")";
															printInfo(4, getTestClassId(), "    User: 3 Call: "+call_stmt);
															cstm = getConnection(USER3).prepareCall(call_stmt);
															cstm.registerOutParameter(1, Types.BINARY);
															executeCallableStatement(cstm);
															oid = new Oid(cstm.getBytes(1));

															//2. read the object out of container
															//   verify it within java and from livecache side
															call_stmt = "CALL " + getDatabase().getDBAUser() +
															".READ_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, ?, ?)";
															printInfo(4, getTestClassId(), "    User: 3 Call: "+call_stmt+
																	" with oid: "+oid.toString());
															cstm = getConnection(USER3).prepareCall(call_stmt);
															cstm.setBytes(1, oid.getOmsOid());
															cstm.registerOutParameter(2, Types.INTEGER);
															cstm.registerOutParameter(3, Types.INTEGER);
															executeCallableStatement(cstm);
													
															length = cstm.getInt(2);
															checkSum = cstm.getInt(3);
															printInfo(4, getTestClassId(), "    User: 1 read Object oid: "+oid.toString()+
																	" -> length: "+length+", checkSum: "+checkSum);
															//3. COMMIT
															call_stmt = "COMMIT";
															printInfo(4, getTestClassId(), "    User: 3 Call: "+call_stmt);
															executeStatement(USER3, call_stmt);
															
															singleObject = new CLiveCacheObject(oid, length, checkSum);
															//formulate what is changing
															validVersion.remove(singleVersion);
															// The new object is recorded in this version's list
															// only, not in allOmsObject, because it was created
															// while the version was open.
															singleVersion.addNewObjectToList(singleObject);
															singleVersion.setNewLength(singleVersion.getLength() + length);
															singleVersion.setObjectCounter(singleVersion.getObjectCount() + 1);
														
															//CLOSE VERSION
															call_stmt = "CALL " + getDatabase().getDBAUser() +
															".CLOSE_VERSION ('"+dummy+"')";
															printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
															executeStatement(USER3, call_stmt);

															//COMMIT
															call_stmt = "COMMIT";
															printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
															executeStatement(USER3, call_stmt);
								
															// The version is appended again only after
															// CLOSE_VERSION and its COMMIT. If an exception
															// occurs before this line, the version stays out of
															// validVersion.
															validVersion.add(singleVersion);
															mStatistic_VersionWorker_create++;
														} //else ok
													} else { //if (singleVersion.getObjectCount() < maxObjects)
														printInfo(4, getTestClassId(), "    nothing to do; maxObjects ("+
																mMaxObjects+") reached");
													}
								
												}//if versions exists
												else { //if (validVersion.size() > 0)
													//no valid versions exists
													printInfo(2, getTestClassId(), "    User: 3 -> no valid version found.");
												} // else: no valid versions exists
											}
											else { //if update
												// The update range starts after read+create. With
												// the defaults (50, 15, 25) the ranges are: read
												// 0..50, create 51..65, update 66..90 and delete
												// 91..100.
												if (validVersion.size() > 0 &&
													versionWorkerProbabilityRead +
														versionWorkerProbabilityCreate  < choice &&
													choice <= (versionWorkerProbabilityRead +
														versionWorkerProbabilityCreate +
														versionWorkerProbabilityUpdate) ) {
													printInfo(3, getTestClassId(), "  "+choice+" -> update object in version");
													debugString = "VersionWorker -> update object in version";

													// The version is picked from validVersion; the size
													// check in the condition above keeps it non-empty.
													choice = randomInteger(0, validVersion.size()-1);
													singleVersion = (CVersion)validVersion.get(choice);
													
													dummy = singleVersion.getName();
													//1. open the version
													call_stmt = "CALL " + getDatabase().getDBAUser() +
													".OPEN_VERSION ('"+dummy+"')";
													printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
													executeStatement(USER3, call_stmt);
													if (global_sql_error != null) { //no success; error
														if (global_sql_error_code != -28514) { // Version, \"".$actualVersion."\" not found.
															addGlobalMessage(getTestClassId(), 'E', "During the open of a version an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28514.");
															addGlobalMessage(getTestClassId(), 'E', "Tried to call: "+call_stmt);
															addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage()+" "+global_sql_error.getSQLState());
															illegalEnd = true;
															break;
														} else { //if unexpected error-code
															mStatistic_28514++;
															printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in open version ("+dummy+")!");
															//version not found anymore! (-28514)
															//drop version from the valid ones
															validVersion.remove(singleVersion);
														} // error
													} else {//if no error
														//COMMIT
														call_stmt = "COMMIT";
														printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
														executeStatement(USER3, call_stmt);
														
														// As in the updater, half of the updates keep the
														// object's length.
														choice = randomInteger(0, 100);
														if (choice <= 50) {
															//pick an object and keep its length
															choice = randomInteger(0, singleVersion.getObjectCount()-1);
															singleObject = (CLiveCacheObject) singleVersion.getObjectFromList(choice);

															oid = singleObject.getOid();
															length = singleObject.getLength();
														} //old length
														else { //changed length
															//pick an object and give it a new random length
															choice = randomInteger(0, singleVersion.getObjectCount()-1);
															singleObject = (CLiveCacheObject) singleVersion.getObjectFromList(choice);

															oid = singleObject.getOid();
															length = randomInteger(mObjectMinSize, mObjectMaxSize);
														} //changed length

														call_stmt = "CALL " + getDatabase().getDBAUser() +
														".UPDATE_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, "+length+")";
														printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
														cstm = getConnection(USER3).prepareCall(call_stmt);
														cstm.setBytes(1, oid.getOmsOid());
														executeCallableStatement(cstm);
						
														// A lost object does not make the version invalid
														// here. Only its invalid counter rises by one.
														if (global_sql_error != null) { // error
															//we get an error in update object!
															//errorcode is -28814 (not found in heap) or -28804 (not found in container)
															if (global_sql_error_code == -28814 ||
																global_sql_error_code == -28804 ||
																global_sql_error_code == -28815 ) {
																//errorcode equals
																// object not found
																// object deleted
																// object was kicked out of heap
																if (mPrintStatistics) {
																	if (global_sql_error_code == -28814) {
																		mStatistic_28814++;
																	} else {
																		if (global_sql_error_code == -28804) {
																			mStatistic_28804++;
																		} else {
																			if (global_sql_error_code == -28815) {
																				mStatistic_28815++;
																			}
																		}
																	}
																}
																printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in read object!");
																//an object could not be read -> count it as invalid in the version
																validVersion.remove(singleVersion);
																singleVersion.setNewInvalidObjectCounter(singleVersion.getInvalidObjectCounter() + 1);
																validVersion.add(singleVersion);
															} else {//error not expected
																addGlobalMessage(getTestClassId(), 'E', "During objectupdate an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28804, -28814 or -28815.");
																addGlobalMessage(getTestClassId(), 'E', "Tried to update an object with oid: "+oid.toString()+" in schema: "+SchemaName+" in Container: "+ContainerNo+" in version: "+singleVersion.getName());
																addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage());
																illegalEnd = true;//stop if unexpected errors occured
																break;
															}
														} else {//no error
															call_stmt = "CALL " + getDatabase().getDBAUser() +
															".READ_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ?, ?, ?)";
															printInfo(4, getTestClassId(), "    User: 3 Call: "+call_stmt+
																	" with oid: "+oid.toString());
															cstm = getConnection(USER3).prepareCall(call_stmt);
															cstm.setBytes(1, oid.getOmsOid());
															cstm.registerOutParameter(2, Types.INTEGER);
															cstm.registerOutParameter(3, Types.INTEGER);
															executeCallableStatement(cstm);
													
															length = cstm.getInt(2);
															checkSum = cstm.getInt(3);
															printInfo(7, getTestClassId(), "    User: 3 get: length: "+length+"; checkSum: "+checkSum);

															//COMMIT
															call_stmt = "COMMIT";
															printInfo(4, getTestClassId(), "    User: 3 Call: "+call_stmt);
															executeStatement(USER3, call_stmt);
								
															// The version length is corrected with the old
															// object's length before singleObject is replaced
															// below. Reordering these lines would subtract the
															// new length instead of the old one.
															singleVersion.removeObjectFromList(singleObject);
															singleVersion.setNewLength(singleVersion.getLength() - singleObject.getLength() + length);

															singleObject = new CLiveCacheObject(oid, length, checkSum);
															
															validVersion.remove(singleVersion);
															singleVersion.addNewObjectToList(singleObject);
															validVersion.add(singleVersion);
															
															mStatistic_VersionWorker_update++;
														}
				
														//CLOSE VERSION
														call_stmt = "CALL " + getDatabase().getDBAUser() +
														".CLOSE_VERSION ('"+dummy+"')";
														printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
														executeStatement(USER3, call_stmt);
														
														//COMMIT
														call_stmt = "COMMIT";
														printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
														executeStatement(USER3, call_stmt);
								
													} //else: ok
												}//if update
												else { //if delete object
													if ((versionWorkerProbabilityRead +
														versionWorkerProbabilityCreate +
														versionWorkerProbabilityUpdate) < choice) {
														//delete object in version
														printInfo(3, getTestClassId(), "  "+choice+" -> drop object in version");

														if (validVersion.size() > 1) {
															debugString = "VersionWorker -> drop object in version";
															choice = randomInteger(0, validVersion.size()-1);
															singleVersion = (CVersion)validVersion.get(choice);
															// Only versions with more than 2 objects lose an
															// object. Together with the size check above, this
															// also requires at least 2 valid versions.
															if (singleVersion.getObjectCount() > 2) {//only versions with more than 2 objects
																//for destroy pick object in version
																dummy = singleVersion.getName();
																	
																//1. open the version
																call_stmt = "CALL " + getDatabase().getDBAUser() +
																".OPEN_VERSION ('"+dummy+"')";
																printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
																executeStatement(USER3, call_stmt);
																if (global_sql_error != null) { //no success; error
																	if (global_sql_error_code != -28514) { // Version, \"".$actualVersion."\" not found.
																		addGlobalMessage(getTestClassId(), 'E', "During the open of a version an unexpected errorcode = "+global_sql_error_code+" occured. Expected at this time: -28514.");
																		addGlobalMessage(getTestClassId(), 'E', "Tried to call: "+call_stmt);
																		addGlobalMessage(getTestClassId(), 'T', "complete exception: "+global_sql_error.getLocalizedMessage()+" "+global_sql_error.getMessage()+" "+global_sql_error.getSQLState());
																		illegalEnd = true;
																		break;
																	} else { //if unexpected error-code
																		mStatistic_28514++;
																		printInfo(7, getTestClassId(), "    User: 3 get: "+global_sql_error_code+" in open version ("+dummy+")!");

																		//version not found anymore! (-28514)
																		//drop version from the valid ones
																		validVersion.remove(singleVersion);
																	} // error
																} else {//if no error
																	//COMMIT
																	call_stmt = "COMMIT";
																	printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
																	executeStatement(USER3, call_stmt);
																	
																	choice = randomInteger(0, singleVersion.getObjectCount()-1);
																	singleObject = (CLiveCacheObject)singleVersion.getObjectFromList(choice);
																	oid = singleObject.getOid();
																
																	//drop object at random in version on livecache
																	call_stmt = "CALL " + getDatabase().getDBAUser() +
																	".DROP_MYVAROBJ( '" + SchemaName + "', " + ContainerNo + ", ? )";
																	printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
																	cstm = getConnection(USER3).prepareCall(call_stmt);
																	cstm.setBytes(1, oid.getOmsOid());
																	executeCallableStatement(cstm);

																	//COMMIT
																	call_stmt = "COMMIT";
																	printInfo(4, getTestClassId(), "    User: 3 Call: "+call_stmt);
																	executeStatement(USER3, call_stmt);
									
																	//CLOSE VERSION
																	call_stmt = "CALL " + getDatabase().getDBAUser() +
																	".CLOSE_VERSION ('"+dummy+"')";
																	printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
																	executeStatement(USER3, call_stmt);

																	//COMMIT
																	call_stmt = "COMMIT";
																	printInfo(4, getTestClassId(), "    User: 3 call: "+call_stmt);
																	executeStatement(USER3, call_stmt);
				
																	//drop object in java truth
																	validVersion.remove(singleVersion);
																	// The Java truth is changed only after the drop, its
																	// COMMIT and CLOSE_VERSION have run. The counter and
																	// the list shrink together.
																	singleVersion.removeObjectFromList(singleObject);
																	singleVersion.setNewLength(singleVersion.getLength() - singleObject.getLength());
																	singleVersion.setObjectCounter(singleVersion.getObjectCount() - 1);
																	validVersion.add(singleVersion);
																		
																	mStatistic_VersionWorker_delete++;
																} //else: ok
															} //if object in version to destroy
															else {//no delete possible
																printInfo(5, getTestClassId(), " -> no object in version to drop");
															}
														}//if versions exists
														else {//no versions around
															printInfo(5, getTestClassId(), " -> no version for dropping an object");
														}
													}//if destroy an object in version
												}//else: not update
											}//else: not create
										}//else: no read
									}//for operation in version
								}//if valid versions exists
								versionWorkerLoopCounter++;
							}
						} //updater
					} //Version-Creater ends here
				
				// This runs on the first pass as well, because loopCounter is still 0 there, but
				// it finds nothing to drop at that point. After that it runs every 244 passes of
				// the main loop.
				if (loopCounter % 244 == 0) {
					//shrink the valid versions!
					// a random number of valid versions will be dropped,
					// all invalid versions are dropped if there are more than 2
					printInfo(3, getTestClassId(), "  mass drop version activated");
					if (validVersion.size() != 0 && validVersion.size() > 4) { //valid version exists
						
						mStatistic_massdrop++;
						//length is randed within the reduced length of validVersion
						length = randomInteger((validVersion.size() - 1)/2, validVersion.size() - 1);
						// length is drawn from (n-1)/2 to n-1, and the loop drops length+1
						// versions. Example: with 10 valid versions it drops 5 to 10 of them.
						// mMinVersions is not consulted here.
						for (int i=0; i<=length; i++) {
							//DROP VERSION
							choice = randomInteger(0, validVersion.size()-1);
							singleVersion = (CVersion)validVersion.get(choice);
							
							dummy = singleVersion.getName();
							call_stmt = "CALL " + getDatabase().getDBAUser() +
							".DROP_VERSION ('"+dummy+"')";
							printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
							executeStatement(USER2, call_stmt);

							//COMMIT
							call_stmt = "COMMIT";
							printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
							executeStatement(USER2, call_stmt);

							//declassify version from java truth
							validVersion.remove(singleVersion);

							mStatistic_VersionCreater_delete++;
						}
					}
					if (inValidVersion.size() != 0 && inValidVersion.size() > 2) { //invalid version exists
						//DROP VERSION
						do {
							// Every invalid version is dropped, always taking the first remaining
							// one, until the Vector is empty.
							singleVersion = (CVersion)inValidVersion.firstElement();
							dummy = singleVersion.getName();
							call_stmt = "CALL " + getDatabase().getDBAUser() +
								".DROP_VERSION ('"+dummy+"')";
							printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt+" (invalid version)");
							executeStatement(USER2, call_stmt);

							//COMMIT
							call_stmt = "COMMIT";
							printInfo(4, getTestClassId(), "    User: 2 call: "+call_stmt);
							executeStatement(USER2, call_stmt);

							//declassify version from invalid versions
							inValidVersion.remove(singleVersion);

							mStatistic_VersionCreater_delete++;
						} while (inValidVersion.size() != 0);
					}
				}				
				loopCounter++; // increase counter
				// This draw decides which of the three tasks the next pass runs. All the other
				// assignments to choice inside a pass are overwritten here.
				choice = randomInteger(0, 100); // Random new choice (updater or version is next)
			}// while
			debugString = "end of main loop reached";
			printInfo(0, getTestClassId(), getTestClassId()+"-test ends after approximately "+((System.currentTimeMillis()-startTime)/60000)+" min with "+loopCounter+" loops. "+ (illegalEnd ? "An unexpected error occured. Look in protocol for details." : ""));
			// global_sql_error may still hold an expected error of the last call, so this report
			// can appear even when illegalEnd is false.
			if (illegalEnd || global_sql_error!=null) {
				printInfo(0, getTestClassId(), "ERROR!\nlast known position : "+debugString+",\nlast known statement: "+call_stmt+",\nError: "+(global_sql_error!=null ? global_sql_error.getLocalizedMessage() : "no error")+" "+global_sql_error_code);
			}
			printInfo(0, getTestClassId(), "It executed "+updaterLoopCounter+" updater, "+versionCreaterLoopCounter+" versionCreater and "+versionWorkerLoopCounter+" versionWorker operations.");
			
			if (mPrintStatistics) {
				//okay, we have time... we want to print some statistics
				debugString = "end of main loop reached; extract statistics ";
				extractStatistics();
				printStatistics();
			}
			
		} catch (Exception e) {
			// The lists were created before the try, so printStatistics can use them even when the
			// setup steps failed.
			printStatistics();

			// A DatabaseException whose message contains "Bad Alloc" is logged as a warning. Every
			// other exception is logged as an error.
			if (e.getClass().getName().indexOf("DatabaseException")> 0 &&
				e.getMessage() != null && e.getMessage().indexOf("Bad Alloc") >= 0) {
				addMessage(getTestClassId(), 'W', "A 'bad alloc' occurs; this is not good, but ok.");
				addMessage(getTestClassId(), 'T', e.getMessage()+" "+e.getClass().toString());
			} else {
				addMessage(getTestClassId(), 'E', e.getMessage()+" "+e.getClass().toString());
			}
			printInfo(0, getTestClassId(), "ERROR!\nlast known position in test: "+debugString+",\nlast known statement: "+call_stmt+",\nError: "+(global_sql_error!=null ? global_sql_error.getLocalizedMessage() : "no error")+" "+global_sql_error_code);
			extractStatistics();
			e.printStackTrace();
		}//catch	
	} // Run

	/**
	 * The schema is dropped with exceptions disabled, so a missing schema is not an error. The
	 * per-user statements and connections are then closed after a commit.
	 */
	public static void cleanUp() throws TestCaseException {
		try {
			Connection lDefConnection = null;
			TestStatement lDefTstmt = null;
			lDefConnection = getDatabase().connect(
					getDatabase().getDBAUser(),
					getDatabase().getDBAPassword());
			lDefTstmt = new TestStatement(null, lDefConnection);
			lDefTstmt.enableExceptions(false);
			lDefTstmt.execute("CALL " + getDatabase().getDBAUser() + ".DROP_SCHEMA ('"+SchemaName+"')");
			lDefTstmt.enableExceptions(true);
			lDefConnection.commit();

			lDefTstmt.close();
			lDefConnection.close();
			
			for (int i = 0; mConnections != null && i < mNumberOfConnections; i++) {
				if( mStatements[i] != null ) {
					mStatements[i].close();
				}
				if( mConnections[i] != null ) {
					mConnections[i].commit();
					mConnections[i].close();
				}
				
			}
		}
		catch (Exception e) {
			addGlobalMessage("cleanup", 'E', "Error during connection closure: " + e.getMessage());
			throw new TestCaseException("Error during connection closure: " + e.getMessage());
		}
	}

	/**
	 * access method
	 * @param UserId the user you want to access to the database
	 * @return the userId's JDBC connection
	 */
	protected Connection getConnection(int UserId) throws TestCaseException {
		// Valid ids are 1 to 3. The array index is id minus 1.
		if(UserId < USER1 || UserId > mNumberOfConnections) {
			throw new TestCaseException(" UserId " + UserId + " is out of range[" + USER1 + ","	+ mNumberOfConnections +	"]");
		}
		else {
			return mConnections[UserId-1];
		}
	}

	/**
	 * Creates an unique ID for this test. Used for loggin.
	 * 
	 * @return The ID of the test
	 */
	public static String getTestClassId() {
	   return "Versions";
	}	

// Private Methods ----------------------------------------------------------------------
	private void createDBProcedures() throws TestCaseException {
		// This registers the package and then every procedure the test calls. The package source
		// depends on the kernel version: from 7.4.4 on it is built from a file.
		Connection con = null;
		TestStatement stmt = null;
		String callString = "";

		try  {
			con = getDatabase().connect(getDatabase().getDBAUser(), 
			                           getDatabase().getDBAPassword());
			stmt = new TestStatement(null, con);
			
			// Create package
			try {
				if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion(), ">=", "7.4.4")) {
					callString = "createPackageWithFile(stmt, \"ttlcbasics\", \"ttlcbasics\")";
					DBProcedure.createPackageWithFile(stmt, "ttlcbasics", "ttlcbasics");
				}
				else {
					callString = "createPackage(stmt, \"ttlcbasics\", \"livecache.ttlcbasics.TT\")";
					DBProcedure.createPackage(stmt, "ttlcbasics", "livecache.ttlcbasics.TT");
				}
			}
			 catch (TestDatabaseException e) {
				throw new TestDatabaseException(e,"Could not retrieve kernel version " +
						               "for creation of package 'ttlcbasics'");
			 }	

			// Create single DBProcedures
			callString = "create(stmt, \"CREATE_SCHEMA\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "CREATE_SCHEMA", "ttlcbasics");

			callString = "create(stmt, \"DROP_SCHEMA\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "DROP_SCHEMA", "ttlcbasics");

			callString = "create(stmt, \"CREATE_CONTAINER\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "CREATE_CONTAINER","ttlcbasics");

			callString = "create(stmt, \"DROP_CONTAINER\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "DROP_CONTAINER", "ttlcbasics");

			callString = "create(stmt, \"COUNT_OBJECTS\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "COUNT_OBJECTS", "ttlcbasics");
			
			callString = "create(stmt, \"CREATE_VERSION\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "CREATE_VERSION", "ttlcbasics");
						
			callString = "create(stmt, \"OPEN_VERSION\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "OPEN_VERSION", "ttlcbasics");
			
			callString = "create(stmt, \"GET_CURRENT_VERSION\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "GET_CURRENT_VERSION", "ttlcbasics");
			
			callString = "create(stmt, \"CLOSE_VERSION\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "CLOSE_VERSION", "ttlcbasics");	
			
			callString = "create(stmt, \"DROP_VERSION\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "DROP_VERSION", "ttlcbasics");
									
			callString = "create(stmt, \"CREATE_MYVAROBJ\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "CREATE_MYVAROBJ", "ttlcbasics");

			callString = "create(stmt, \"DROP_MYVAROBJ\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "DROP_MYVAROBJ", "ttlcbasics");

			callString = "create(stmt, \"READ_MYVAROBJ\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "READ_MYVAROBJ", "ttlcbasics");

			callString = "create(stmt, \"UPDATE_MYVAROBJ\", \"ttlcbasics\")";
			DBProcedure.create(stmt, "UPDATE_MYVAROBJ", "ttlcbasics");
			
			// RENAME_VERSION is optional; the rename step is only done if it can be created
			try{
				callString = "create(stmt, \"RENAME_VERSION\", \"ttlcbasics\")";
				DBProcedure.create(stmt, "RENAME_VERSION", "ttlcbasics");
				mRenameVersionIsPossible = true;
			} catch (Exception e2) {
				mRenameVersionIsPossible = false;
			}
			// The finally block below closes stmt and con again. Any exception there, including
			// one from a null stmt after a failed connect, is only printed.
			con.commit();
			stmt.close();
			con.close();
		}
		catch (Exception e) {
			addGlobalMessage("DPProc registration", 'E', "SQL Error while registering DBProcedures: " + e.getMessage() + " " + e.getClass() + "\ntried to execute: " + callString);
			e.printStackTrace();
			throw new TestCaseException(getTestClassId() + ".createDBProcedures() failed");
		}
		finally {
			try {
				stmt.close();
				con.close();
			}
			catch (Exception e) {
				System.out.println("Exception!");
				System.out.println("Error in finally: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Creates the three test users fresh and grants them execute rights on every procedure the
	 * test calls.
	 */
	private void createUser() throws TestCaseException {
		Connection lDefConnection = null;
		TestStatement lDefTstmt = null;

		try {
			lDefConnection = getDatabase().connect(
					getDatabase().getDBAUser(),
					getDatabase().getDBAPassword());

			lDefTstmt = new TestStatement(null, lDefConnection);
			// Exceptions are off so that dropping users who do not exist yet does not fail.
			lDefTstmt.enableExceptions(false);
			// on 7.2 kernels write transactions are enabled first
			try {
				// On 7.2 kernels write transactions are switched on before any user is changed.
				if (((TestDatabaseSap)getDatabase()).getKernelVersion().startsWith("7.2")) {
					lDefTstmt.executeUpdate("enable write transaction");
				}
			} catch (TestDatabaseException e) {
				throw new TestDatabaseException( e, "Could not retrieve kernel version" );
			}
			// destroy old users
			lDefTstmt.executeUpdate("drop user "+sUser1);
			lDefTstmt.executeUpdate("drop user "+sUser2);
			lDefTstmt.executeUpdate("drop user "+sUser3);

			// From here on every statement must succeed, except the grant of the optional
			// RENAME_VERSION below.
			lDefTstmt.enableExceptions(true);
			// create the three users
			lDefTstmt.executeUpdate("Create user "+sUser1+" password "+sPassword1+" dba not exclusive");
			lDefTstmt.executeUpdate("Create user "+sUser2+" password "+sPassword2+" dba not exclusive");
			lDefTstmt.executeUpdate("Create user "+sUser3+" password "+sPassword3+" dba not exclusive");
			lDefConnection.commit();

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
									".CREATE_SCHEMA " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".DROP_SCHEMA " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
					".CREATE_CONTAINER " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".DROP_CONTAINER " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
			
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".COUNT_OBJECTS " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
								
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".CREATE_VERSION " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
								
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".OPEN_VERSION " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".GET_CURRENT_VERSION " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
								
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".CLOSE_VERSION " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
								
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".DROP_VERSION " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
								
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".CREATE_MYVAROBJ " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".DROP_MYVAROBJ " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
			
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".READ_MYVAROBJ " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );

			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".UPDATE_MYVAROBJ " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
				
			// RENAME_VERSION may not exist, so a failed grant is ignored.
			lDefTstmt.enableExceptions(false);
			lDefTstmt.executeUpdate("GRANT EXECUTE ON " + getDatabase().getDBAUser() + 
								".RENAME_VERSION " + " TO " + sUser1 +", " + sUser2 +", " + sUser3 );
			lDefTstmt.enableExceptions(true);
			
			lDefConnection.commit();
			
			lDefTstmt.close();
			lDefConnection.commit();
			lDefConnection.close();
		}// try
		catch (Exception e) {
			addMessage (getTestClassId(), 'E', "Error in createUser(): "+e.getMessage()+" "+e.getClass());
			e.printStackTrace();
			throw new TestCaseException( getTestClassId() + ".createUser() failed");
		}
		finally {
			try {
				if (lDefTstmt != null) lDefTstmt.close();
				if (lDefConnection != null) lDefConnection.close();
			}
			catch (Exception e) {
				// already closed on the normal path
			}
		}
	}
	
	/**
	 * Each user gets one connection with autocommit off, so the explicit COMMIT statements in
	 * run() mark every transaction boundary.
	 */
	private boolean createConnections() throws TestCaseException {
		try {
			mConnections = new Connection[mNumberOfConnections];
			mStatements  = new TestStatement[mNumberOfConnections];
			mConnections[0] = getDatabase().connect(sUser1, sPassword1);
			mConnections[0].setAutoCommit(false);
			mConnections[1] = getDatabase().connect(sUser2, sPassword2);
			mConnections[1].setAutoCommit(false);
			mConnections[2] = getDatabase().connect(sUser3, sPassword3);
			mConnections[2].setAutoCommit(false);
			// Index i holds the statement of user i+1; executeStatement relies on this.
			mStatements[0] = new TestStatement( this, mConnections[0] );
			mStatements[1] = new TestStatement( this, mConnections[1] );
			mStatements[2] = new TestStatement( this, mConnections[2] );
		} catch( Exception e ) {
			addGlobalMessage("createConnections", 'E', "Error during connection creation: "+ e.getMessage() +" " + e.getClass());
			throw new TestCaseException( getTestClassId() + ".createConnection() failed");
		}
		return true;
	}
	
	/**
	 * The memory check only warns: any failure in the first block becomes a warning. A failure
	 * while reading or setting the OMS parameters stops the test.
	 */
	private boolean checkLiveCacheForTest() throws TestCaseException {
		String sCommand = "";
		try {
			int allMemory = 0;
			int availMemory = 0;

			//get some informations of the underlying system
			String sDevTool = System.getProperty("env.tool");
			// The system property env.tool must point to the directory that holds bin/machineInfo.
			if ( sDevTool == null ) {
				printInfo(1, "checkLiveCacheForTest()", "Environment variable TOOL not defined.");
				throw new Exception("Environment variable TOOL not defined. -> Cannot execute tool: machineInfo for sufficient memory check.");
			}
			String sFileSep = System.getProperty("file.separator");

			sCommand = sDevTool +
					sFileSep +
					"bin" +
					sFileSep +
					"machineInfo -TA";

			//	create a new instance to execute the command
			StringBuffer ProcessOutput = new StringBuffer();
			Execute SystemProcess = null;
			
			SystemProcess = new Execute (sCommand, null, ProcessOutput);
			SystemProcess.exec();		
			// The output is split on whitespace. The value is the token right after TOTAL_MEMORY
			// or AVAILABLE_MEMORY. A keyword at the very end, or a value that is not a number,
			// throws and ends up as a warning.
			StringTokenizer st = new StringTokenizer(ProcessOutput.toString());
			String singleToken = null;

			while(st.hasMoreTokens()) {
				singleToken = st.nextToken();
				if(singleToken.startsWith("TOTAL_MEMORY")) {
					singleToken = st.nextToken();
					// a ? means the value is not readable; it is regarded as 0
					if (singleToken.equalsIgnoreCase("?")) {
						allMemory = 0;
					} else { 
						allMemory = (new Integer(singleToken)).intValue();
					}
				}
				if (singleToken.startsWith("AVAILABLE_MEMORY")) {
					singleToken = st.nextToken();
					if (singleToken.equalsIgnoreCase("?")) {
						availMemory = 0;
					} else {
						availMemory = (new Integer(singleToken)).intValue();
					}
				}
			}
			// A value of 0 means machineInfo printed "?" or did not print the keyword.
			if (allMemory == 0 || availMemory == 0) { //value was not readable, so we get a ?
				addMessage ("checkLiveCacheForTest()", 'I', "Can not read all information about the size of system memory! \n"+ProcessOutput.toString());
			} else {
				// Both values are in kB. 500000 kB is the minimum total and about 128 MB (131000
				// kB) the minimum currently available.
				if (allMemory < 500000) {//500MB
					addMessage ("checkLiveCacheForTest()", 'W', "Insufficient system memory ( "+allMemory+"kB ) for this test. Crashes within the test may happen.");
				} else {
					addMessage ("checkLiveCacheForTest()", 'I', "Check system memory: total: "+allMemory+"kB, currently available: "+availMemory+"kB");
					if (availMemory < 131000) { //about 128MB
						addMessage ("checkLiveCacheForTest()", 'W', "Only "+availMemory+"kB memory are currently available; this may cause craches within the test.");
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("Exception during \""+ sCommand+"\": "+ ex.getClass() +" "+ ex.getLocalizedMessage());
			addMessage ("checkLiveCacheForTest()", 'W', "Exception during \""+ sCommand+"\": "+ ex.getClass() +" "+ ex.getLocalizedMessage());
		}
	
		try {
			// Each configured value is compared as text with the trimmed DBM output. One
			// difference is enough to rewrite all three parameters, including any still at -1.
			String heapLimit = getDatabase().executeDBMcmd("param_getvalue OMS_HEAP_LIMIT").trim();
			String heapThreshold = getDatabase().executeDBMcmd("param_getvalue OMS_HEAP_THRESHOLD").trim();
			String versionThreshold = getDatabase().executeDBMcmd("param_getvalue OMS_VERS_THRESHOLD").trim();
			
			//If set -> compare to actual values. If differ -> set these values and restart db to use them 
			if ((mOmsHeapLimit != -1 && !heapLimit.equals(""+mOmsHeapLimit)) ||
				(mOmsHeapThreshold != -1 && !heapThreshold.equals(""+mOmsHeapThreshold)) ||
				(mOmsVersThreshold != -1 && !versionThreshold.equals(""+mOmsVersThreshold))) {
				//set parameter and restart database
				printInfo(1, "checkLiveCacheForTest()", "Restarting database and enable new parameter! \nTo suppress this restart, use the same value for this parameter in the cfg-file!");

				//change parameter
				
				printInfo(1, "checkLiveCacheForTest()", "Setting OMS_HEAP_LIMIT from "+heapLimit+" to "+mOmsHeapLimit);
				
				printInfo(1, "checkLiveCacheForTest()", "Setting OMS_HEAP_THRESHOLD from "+heapThreshold+" to "+mOmsHeapThreshold);

				printInfo(1, "checkLiveCacheForTest()", "Setting OMS_VERS_THRESHOLD from "+versionThreshold+" to "+mOmsVersThreshold);
				
				// The parameters can only be written with the database offline and inside a
				// parameter session. The restart makes them take effect.
				getDatabase().executeDBMcmd("db_offline");
				getDatabase().executeDBMcmd("param_startsession");

				getDatabase().executeDBMcmd("param_put OMS_HEAP_LIMIT " + mOmsHeapLimit);

				getDatabase().executeDBMcmd("param_put OMS_HEAP_THRESHOLD " + mOmsHeapThreshold);  

				getDatabase().executeDBMcmd("param_put OMS_VERS_THRESHOLD " + mOmsVersThreshold);

				getDatabase().executeDBMcmd("param_checkall");
				getDatabase().executeDBMcmd("param_commitsession");
				getDatabase().restart();
			} //if new value set

		} catch( Exception e ) {
			addGlobalMessage("checkLiveCacheForTest", 'E', "During the check of the liveCache: "+ e.getMessage() +" " + e.getClass());
			throw new TestCaseException( getTestClassId() + ".checkLiveCacheForTest() failed");
		}
		
		return true;
	}
	
	/**
	 * This must run first, because the liveCache check and the main loop read these fields.
	 */
	private void readParameters() {
		mTraceLevel = getParameterInt("TraceLevel", 1);
		// TestRuntime is given in minutes, for example 1 gives 60000 ms. The product is formed in
		// int, so the value must stay below 35792 minutes.
		mTestRuntime = (getParameterInt("TestRuntime", 1) * 60 * 1000); //calculated into ms
		mMaxTestLoops =  getParameterInt("MaxTestLoops", 999999);
		mLVC_Min_Used = getParameterInt("LVCMinimalUsed", 10);
		mLVC_Max_Used = getParameterInt("LVCMaximalUsed", 50);
		mProbabilityUpdater = getParameterInt("ProbabilityUpdater", 50);
		mProbabilityVersionCreater = getParameterInt("ProbabilityVersionCreater", 10);
		mProbabilityVersionWorker = getParameterInt("ProbabilityVersionWorker", 40);
		mObjectMinSize = getParameterInt("MinObjectSize", 1000);
		mObjectMaxSize = getParameterInt("MaxObjectSize", 10000000);
		mProbabilityVersionInvalid = getParameterInt("ProbabilityInvalidVersion", 30);
		mOperationInVersion = getParameterInt("OperationInVersion", 30);
		mPrintStatistics = getParameterBoolean("PrintStatistics", true);
		mMinVersionNameLength = getParameterInt("MinVersionNameLength", 8);
		mMaxVersionNameLength = getParameterInt("MaxVersionNameLength", 22);
		mUseSpecialVersion = getParameterBoolean("UseSpecialVersion", true);
		mMinObjects = getParameterInt("Min_Objects", 10);
		mMaxObjects = getParameterInt("Max_Objects", 200);
		mMinVersions = getParameterInt("Min_Version", 10);
		mMaxVersions = getParameterInt("Max_Version", 75);
		mMaxInvalidVersions = getParameterInt("Max_InvalidVersion", 30);
		
		// The value -1 means no value is set and the database value is kept.
		mOmsHeapLimit = getParameterInt("OMS_HEAP_LIMIT", -1);
		mOmsHeapThreshold = getParameterInt("OMS_HEAP_THRESHOLD", -1);
		mOmsVersThreshold = getParameterInt("OMS_VERS_THRESHOLD", -1);
		printInfo(0, "\n"+getTestClassId(), "Starting Versions Test - Version: "+sVersion+"\n");
		printInfo(0, getTestClassId(), "Parameter: TraceLevel                = "+mTraceLevel);
		printInfo(1, getTestClassId(), "Parameter: TestRuntime               = "+(mTestRuntime/60000)+" min or");
		printInfo(1, getTestClassId(), "Parameter: MaxTestLoops              = "+mMaxTestLoops+" loops.");
		printInfo(1, getTestClassId(), "Parameter: LVCMinimalUsed            = "+mLVC_Min_Used+" %");
		printInfo(1, getTestClassId(), "Parameter: LVCMaximalUsed            = "+mLVC_Max_Used+" %");
		printInfo(1, getTestClassId(), "Parameter: ProbabilityUpdater        = "+mProbabilityUpdater+" %");
		printInfo(1, getTestClassId(), "Parameter: ProbabilityVersionCreater = "+mProbabilityVersionCreater+" %");
		printInfo(1, getTestClassId(), "Parameter: ProbabilityVersionWorker  = "+mProbabilityVersionWorker+" %");
		printInfo(1, getTestClassId(), "Parameter: MinObjectSize             = "+mObjectMinSize+" Bytes");
		printInfo(1, getTestClassId(), "Parameter: MaxObjectSize             = "+mObjectMaxSize+" Bytes");
		printInfo(1, getTestClassId(), "Parameter: Min_Objects               = "+mMinObjects);
		printInfo(1, getTestClassId(), "Parameter: Max_Objects               = "+mMaxObjects);
		printInfo(1, getTestClassId(), "Parameter: ProbabilityInvalidVersion = "+mProbabilityVersionInvalid+" %");
		printInfo(1, getTestClassId(), "Parameter: OperationInVersion        = "+mOperationInVersion);
		printInfo(1, getTestClassId(), "Parameter: MinVersionNameLength      = "+mMinVersionNameLength);
		printInfo(1, getTestClassId(), "Parameter: MaxVersionNameLength      = "+mMaxVersionNameLength);
		printInfo(1, getTestClassId(), "Parameter: Min_Versions              = "+mMinVersions);
		printInfo(1, getTestClassId(), "Parameter: Max_Versions              = "+mMaxVersions);
		printInfo(1, getTestClassId(), "Parameter: Max_InvalidVersions       = "+mMaxInvalidVersions);
		printInfo(1, getTestClassId(), "Parameter: PrintStatistics           = "+mPrintStatistics);
	}
	
	private Random mRandomGenerator = new Random();
	
	public int randomInteger( int MinValue, int MaxValue )
	{		
		// Returns a value from MinValue to MaxValue, both ends included. nextFloat() lies in
		// [0,1), so the product lies in [0, MaxValue-MinValue+1) and the cast truncates it.
		// Example: randomInteger(0, 100) gives one of 101 values, so a test "choice <= 50" is true
		// for 51 of them.
		return (int)((double)mRandomGenerator.nextFloat() * (MaxValue - MinValue +1)) + MinValue;
	}

    /**
     * Execute a statement. Errors are recorded in global_sql_error; an exception
     * is only thrown if the connection is lost (error code 600).
     * @param pStatement- the SQL statement to execute
     */
    private boolean executeStatement(int pUser, String pStatement) throws SQLException {
    	// Runs pStatement on the connection of user pUser (1..3).
    	try{
    		// The error fields are reset before every call. A check of global_sql_error after a
    		// call therefore refers to that call only.
    		global_sql_error = null;
    		global_sql_error_code = 0;
    		mStatements[pUser-1].execute(pStatement);
    		return true;
    	}
    	catch(SQLException sql) {
    		System.err.println("Exception:"+sql.getLocalizedMessage());
    		System.err.println("Code: "+sql.getErrorCode());
    		System.err.println("pStatement: "+pStatement);
			global_sql_error = sql;
			global_sql_error_code = global_sql_error.getErrorCode();
			if (mTraceLevel>1) System.out.println("ERROR: "+pStatement+" -> "+global_sql_error_code+" "+global_sql_error.getLocalizedMessage());
    		//warn on all but the expected errors
			if (global_sql_error_code == -28814 || // ... invalid object

				global_sql_error_code == -28514 || // ... invalid version
				global_sql_error_code == -28815 || // ... for debugging a <violated assertion OMSHEAP_REF>
				global_sql_error_code == -28804 || // ... invalid object_
				
				global_sql_error_code == -4024  ) { // ... transaction must be writable
				//okay, do it! we get an error, but an expected one
			} else {
				addGlobalMessage( getTestClassId(), 'W', "Try to execute statement: "+pStatement.toString()+" Get:"+sql.getLocalizedMessage());
			}
			// Only error 600 leaves this method as an exception. It propagates to the catch in
			// run() and ends the test. Every other SQL error is recorded in the global fields and
			// reported through the return value.
			if (global_sql_error_code == 600 ) { //connection lost! beam up!
				throw sql;
			}
    	  return false;
    	}
    }

    /**
     * Execute a CallableStatement. Errors are recorded in global_sql_error; an
     * exception is only thrown if the connection is lost (error code 600).
     * @param pCallableStatement- the statement to execute.
     */
    private boolean executeCallableStatement(CallableStatement pCallableStatement)	throws SQLException {
        // This follows the same rules as executeStatement: the error fields are reset, the listed
        // codes are expected and not warned about, and only 600 is rethrown.
        if (lastCstm != null && lastCstm != pCallableStatement) {
            try { lastCstm.close(); } catch (SQLException e) { System.err.println("Exception:"+e.getLocalizedMessage()); }
        }
        lastCstm = pCallableStatement;
        try{
			global_sql_error = null;
    		global_sql_error_code = 0;
            pCallableStatement.execute();
            return true;
        }
        catch(SQLException sqle) {
			global_sql_error = sqle;
			global_sql_error_code = global_sql_error.getErrorCode();
			if (global_sql_error_code == -28814 || // ... object not found
				global_sql_error_code == -28514 || // ... invalid version
				global_sql_error_code == -28815 || // ... for debugging a <violated assertion OMSHEAP_REF>
				global_sql_error_code == -28804 || // ... invalid object_
				global_sql_error_code == -4024  ) {
				//okay, do it! we get an error, but an expected one
			} else {
				addGlobalMessage( getTestClassId(), 'W', "Try to execute statement: "+pCallableStatement.toString()+" Get:"+sqle.getLocalizedMessage());
			}
			if (global_sql_error_code == 600 ) { //connection lost! beam up!
				throw sqle;
			}
            return false;
        }
        catch(Exception e){
            // A non-SQL exception only produces a warning. global_sql_error stays null from the
            // reset above, so the checks after the call see no error.
            System.err.println("Exception:"+e.getLocalizedMessage());
            System.err.println("pStatement: "+pCallableStatement.toString());
            
            addGlobalMessage( getTestClassId(), 'W', "Try to execute statement: "+pCallableStatement.toString()+" Get:"+e.getLocalizedMessage()+" "+e.getClass());
            return false;
        }
    }

	/**
	 * Opens a separate connection under the framework's own user for each call. It returns the
	 * percentage of permanent data space in use, or -1 if the query fails.
	 */
	private int getDataFillingPTC() {
		int dataPtc = -1;
		ResultSet rs = null;
		Connection mGetLogConnection = null;
		TestStatement stmt = null;

		try {
			// This overwrites call_stmt, so an error report after this call names this query.
			mGetLogConnection = getDatabase().connect( getUser(), getPassword() );  //create new extra connection
			stmt = new TestStatement( this, mGetLogConnection );

			call_stmt = "Select PCTUSEDPERM from SERVERDBSTATISTICS";
			rs=stmt.executeQuery( call_stmt );
			rs.next();
			dataPtc = rs.getInt(1);

			stmt.close();
			mGetLogConnection.close();
		}
		catch ( SQLException sqle ) {
			addMessage( getTestClassId(), 'W', "Can't excute: "+call_stmt+"; get: "+sqle.getClass()+sqle.getErrorCode()+sqle.getMessage());
			dataPtc = -1;
		}
		catch ( TestDatabaseException tdbe ) {
			addMessage ( getTestClassId(), 'W', "Can't connect to Database. " + tdbe.getLocalizedMessage() );
			dataPtc = -1;
		}
		finally {
			try {
				if (stmt != null) stmt.close();
				if (mGetLogConnection != null) mGetLogConnection.close();
			}
			catch (Exception e) {
				// already closed on the normal path
			}
		}
		return dataPtc;
	}

	/**
	 * Get a new random name for a version with a length between pMin and pMax.
	 * Because it is random, one name can be returned twice.
	 */
	protected String getNewVersionName( int pMin, int pMax ) {
		// The length is drawn from pMin..pMax, both included.
		return getNewVersionName( randomInteger(pMin, pMax) );
	}
	protected String getNewVersionName(int pLength) {
		Random rng = new Random();
		StringBuffer sb = new StringBuffer();
		for (int a=0; a<pLength; a++) {
			// Every character is one of the 26 uppercase letters A..Z. Example: length 8 gives
			// 26^8, about 2.1e11, possible names.
			sb.append((char) (rng.nextInt(26) + 65));
		}
		return sb.toString();
	}
	
	/**
	 * A message is printed only if its level is at or below TraceLevel; level 0 is shown whenever
	 * TraceLevel is 0 or more.
	 */
	private void printInfo( int Level, String pComponent, String pInfoText) {
		if( Level <= mTraceLevel ) {
			System.out.println( pComponent +" --> "+ pInfoText);
			addGlobalMessage( pComponent, 'I', pInfoText);
		}
	}
	
	/**
	 * Dumps OMS_VERSIONS, SERVERDBSTATISTICS and ALLOCATORSTATISTIC through a separate connection.
	 * On a kernel reported as exactly "7.2.5", only HEAP_USAGE is summed; on other kernels
	 * PAGECOUNT is summed as well.
	 */
	private void extractStatistics( ) {
		ResultSet rs = null;
		Connection mGetStatConnection = null;
		TestStatement statstmt = null;
		try {
			mGetStatConnection = getDatabase().connect(getUser(), getPassword());
			statstmt = new TestStatement(this, mGetStatConnection);
			
			call_stmt = "Select * from OMS_VERSIONS";
			rs = statstmt.executeQuery(call_stmt);
			VerificationDataComplete myVeri = new VerificationDataComplete(rs);
			myVeri.setTheCellLengthOfTheResultset(20);
			System.out.println(myVeri.toString() );
			addMessage("Statistics", 'I', call_stmt+"\n"+myVeri.toString());
			
			String sKern = ((TestDatabaseSap)getDatabase()).getKernelVersion();
			if (sKern.equalsIgnoreCase("7.2.5")) {
				call_stmt = "Select SUM(HEAP_USAGE) from OMS_VERSIONS";
				System.out.println(call_stmt);
				rs = statstmt.executeQuery(call_stmt); rs.next();
				System.out.println("SUM of HEAP_USAGE = " + rs.getInt(1));
				addMessage("Statistics", 'I', "\nSUM of HEAP_USAGE: " + rs.getInt(1));
			} else {
				call_stmt = "Select SUM(HEAP_USAGE), SUM(PAGECOUNT) from OMS_VERSIONS";
				System.out.println(call_stmt);
				rs = statstmt.executeQuery(call_stmt); rs.next();
				System.out.println("SUM of HEAP_USAGE = " + rs.getInt(1) + "\nSUM of PAGECOUNT  = " + rs.getInt(2));
				addMessage("Statistics", 'I', "\nSUM of HEAP_USAGE: " + rs.getInt(1) + "\nSUM of PAGECOUNT  " + rs.getInt(2));
			}

			// +++++++++++++ 
			call_stmt = "Select * from SERVERDBSTATISTICS";
			System.out.println(call_stmt);
			rs = statstmt.executeQuery(call_stmt);
			myVeri = new VerificationDataComplete(rs);
			myVeri.setTheCellLengthOfTheResultset(20);
			System.out.println(myVeri.toString() );
			addMessage("Statistics", 'I', call_stmt+"\n"+myVeri.toString());

			// +++++++++++++ 
			call_stmt = "Select * from ALLOCATORSTATISTIC";
			System.out.println(call_stmt);
			rs = statstmt.executeQuery(call_stmt);
			myVeri = new VerificationDataComplete(rs);
			myVeri.setTheCellLengthOfTheResultset(25);
			System.out.println(myVeri.toString() );
			addMessage("Statistics", 'I', call_stmt+"\n"+myVeri.toString());
			// +++++++++++++ 
			
			mGetStatConnection.commit();
			statstmt.close();
			mGetStatConnection.close();
		} catch (SQLException sqle) {
			System.out.println("ERROR: Can't excute: "+call_stmt+"; get: "+sqle.getClass()+"  "+sqle.getErrorCode()+"  "+sqle.getMessage());
			addMessage(getTestClassId(), 'W', "Can't excute: "+call_stmt+"; get: "+sqle.getClass()+"  "+sqle.getErrorCode()+"  "+sqle.getMessage());
		} catch (TestDatabaseException tdbe){
			addMessage ( getTestClassId(), 'W', "Can't connect to Database. " + tdbe.getLocalizedMessage() );
		} finally {
			try {
				if (statstmt != null) statstmt.close();
				if (mGetStatConnection != null) mGetStatConnection.close();
			}
			catch (Exception e) {
				// already closed on the normal path
			}
		}
	}

	/**
	 * This describes the Java view only, not what liveCache holds. The per-code counts were
	 * incremented only when PrintStatistics is set.
	 */
	private void printStatistics() {
		int elements = allOmsObject.size();
		int length = 0;
		for (int i=0; i< elements; i++) {
			singleObject = (CLiveCacheObject)allOmsObject.get(i);
			length +=singleObject.getLength();
		}
		printInfo(0,  "Statistic", "livecache contained "+elements+" objects with a total objectsize of "+length+" bytes.");
		elements = validVersion.size();//how many elements there are
		printInfo(0,  "Statistic", "valid version counter: "+elements);
		int invalidObjects = 0;
		for (int a=0; a<elements;a++){
			singleVersion = (CVersion)validVersion.get(a);
			invalidObjects = singleVersion.getInvalidObjectCounter();
			printInfo(0,  "Statistic",
					(a+1)+". version; named: "+singleVersion.getName()+" contains "+singleVersion.getObjectCount()+" objects"+
					(invalidObjects != 0 ? "; of these "+(invalidObjects ==1 ? "is 1" : "are "+invalidObjects)+" invalid." : "."));
		}
		elements = inValidVersion.size();//how many elements there are
		printInfo(0,  "Statistic", "invalid version counter: "+elements);
		for (int a=0; a<elements;a++){
			singleVersion = (CVersion)inValidVersion.get(a);
			invalidObjects = singleVersion.getInvalidObjectCounter();
			printInfo(0,  "Statistic",
					(a+1)+". invalid version; named: "+singleVersion.getName()+" refered to "+singleVersion.getObjectCount()+" objects"+
					(invalidObjects != 0 ? "; of these "+(invalidObjects ==1 ? "is at least 1 " : "are at least "+invalidObjects)+" invalid." : "."));
		}
		printInfo(0,  "Statistic","Errorcode occurance:\n\t-28815 -> "+mStatistic_28815 +" times\n\t-28814 -> "+mStatistic_28814+" times and\n\t-28804 -> "+mStatistic_28804+" times\n\t-28514 -> "+mStatistic_28514+" times\n");
		printInfo(0,  "Statistic",
				"Activities:"+
				"\n\tcreate object in livecache : "+mStatistic_LVCUpdater_create+
				"\n\tupdate object in livecache : "+mStatistic_LVCUpdater_update+
				"\n\tdelete object in livecache : "+mStatistic_LVCUpdater_delete+
				"\n\tcreate version in livecache: "+mStatistic_VersionCreater_create+
				"\n\tdelete version in livecache: "+mStatistic_VersionCreater_delete+"; mass version drop: "+mStatistic_massdrop+
				"\n\trename version in livecache: "+mStatistic_VersionCreater_rename+
				"\n\tread object in version     : "+mStatistic_VersionWorker_read+
				"\n\tcreate object in version   : "+mStatistic_VersionWorker_create+
				"\n\tupdate object in version   : "+mStatistic_VersionWorker_update+
				"\n\tdelete object in version   : "+mStatistic_VersionWorker_delete+
				"\n\ttotal loops in main method : "+mStatistic_GlobalLoopCounter +"\n");
	}

	/**
	 * The drop lets the test start from an empty schema. If no schema exists yet, its error is
	 * absorbed by executeStatement.
	 */
	private void initializeLiveCacheForTest() throws SQLException {
		call_stmt = "CALL " + getDatabase().getDBAUser() +
			".DROP_SCHEMA ('"+SchemaName+"')";
		executeStatement(USER1, call_stmt);

		call_stmt = "CALL " + getDatabase().getDBAUser() +
		".CREATE_SCHEMA ('"+SchemaName+"')";
		executeStatement(USER1, call_stmt);

		call_stmt = "CALL " + getDatabase().getDBAUser() +
		".CREATE_CONTAINER (1, '" + SchemaName + "', " + ContainerNo +")";
		executeStatement(USER1, call_stmt);

		// This second container holds only the special version's objects; with ContainerNo 4 it is
		// container 24.
		call_stmt = "CALL " + getDatabase().getDBAUser() +
		".CREATE_CONTAINER (1, '" + SchemaName + "', " + (ContainerNo * 6) +")";
		executeStatement(USER1, call_stmt);
			
		call_stmt = "COMMIT";
		executeStatement(USER1, call_stmt);
	}

}
