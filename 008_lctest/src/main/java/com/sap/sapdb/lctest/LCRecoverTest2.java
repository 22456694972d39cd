/*
 * Runs a backup-and-recovery test against a database through stored procedures and a DBM command
 * session. run drives a fixed sequence: startUp opens a session and initializes the lists,
 * createObjects builds three object lists and a keyed container and records their sums and counts,
 * a data backup is saved, workOnTheDatabase applies random updates, and buildNewCheckSum records
 * the changed sums. The database is then restarted three ways, with a check after each restart.
 * The checksum, count and object-identifier fields are instance state handed from one phase to the
 * next, so these methods only make sense in the order run calls them. The static prepare and
 * cleanUp create and drop the shared procedures, the schema and the optional directory cleaner
 * around the runs.
 */
package com.sap.sapdb.lctest;

import com.sap.dbtech.powertoys.DBM;
import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;
import com.sap.sapdb.testframe.utilities.DirectoryCleaner;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Random;

/**
 * Test case whose instance fields carry expected sums and counts from one phase of run to the
 * next. The static parameters are filled once by readAndPrintParameters and read by every method
 * that builds or updates data.
 */
public class LCRecoverTest2 
	extends com.sap.sapdb.testframe.testcase.TestCase
	implements LiveCacheConstants{

	/**************************/
    /**
     * declare variables for this test
     */
	/**************************/
	private static final String sVersion = "1.5";
	 /**
	  * Session used by all per-instance phases; replaced by a fresh connection after each restart
	  * in run and closed through closeConnection.
	  */
	 private java.sql.Connection mConnection=null;
	 /**
	  * Wrapper around mConnection for plain CALL statements whose results are not read; it is
	  * recreated together with mConnection.
	  */
	 private TestStatement mStatement=null;
    
    //Parameter
 	private static int mNoOfObjects=0;
 	/**
 	 * Threshold for printInfo: messages at or below this level go to standard output, and a value
 	 * of 9 or more also sends level 7+ messages to the global message log.
 	 */
 	private static int mTraceLevel;
 	/**
 	 * Number of random update rounds in workOnTheDatabase; zero or a negative value skips that
 	 * phase entirely.
 	 */
 	private static int mWorkOnDatabase=0;
 	/**
 	 * Percentage used both as the LIST_UPDATE argument and to size the keyed-object update batch
 	 * in workOnTheDatabase.
 	 */
 	private static int mUpdateProbability=0;
 	
 	/**
 	 * DBM session created lazily by the first executeDBMCmd call and reused for every later
 	 * command of this instance.
 	 */
 	private DBM mDBMan = null;
 	
 	/**
 	 * Stays null when the database is not of the kind prepare checks for or when construction
 	 * fails; prepare and cleanUp test for null before starting or stopping it.
 	 */
 	private static com.sap.sapdb.testframe.utilities.DirectoryCleaner mDirectoryCleaner = null;

	/**
	 * Last SQL text built; reused as both the call text and the trace message, so each step
	 * overwrites it.
	 */
	private String sString=null;
	/**
	 * Last prepared call; each step replaces it, and only the keyed-object creation loop closes it
	 * explicitly.
	 */
	private CallableStatement stm=null;
	/**
	 * Identifier of the first list, returned as bytes by LIST_CREATE and passed back to LIST_READ
	 * and LIST_UPDATE through getOmsOid.
	 */
	private Oid oid1=null;
	/**
	 * Sum of list 1 recorded in createObjects and never changed afterwards; checkTheOldCheckSum
	 * expects it after the final recovery.
	 */
	private int checkSum1Backup=0;
    /**
     * Sum of list 1 that the current checks expect; starts equal to checkSum1Backup and is
     * overwritten by buildNewCheckSum after the updates.
     */
    private int checkSum1 = 0;
	/**
	 * Object count of list 1, set to mNoOfObjects in createObjects and expected unchanged by every
	 * later check, since no method refreshes it.
	 */
	private int objCount1=0;
	private Oid oid2=null;
	private int checkSum2Backup=0;
    private int checkSum2 = 0;
	private int objCount2=0;
	private Oid oid3=null;
	private int checkSum3Backup=0;
    private int checkSum3 = 0;
	private int objCount3=0;
	
	/**
	 * Loop counter kept as a field and shared by createObjects and workOnTheDatabase. The creation
	 * loop starts from its current value, so it relies on i still being 0; workOnTheDatabase
	 * leaves it at mWorkOnDatabase + 1.
	 */
	private int i=0;
	/**
	 * Container number passed to every keyed-object procedure, so creation, update, sum and
	 * re-registration all address the same container.
	 */
	private int containerNumber=4;
	private int checkSum4Backup=0;
    private int checkSum4 = 0;
	private int objCount4=0;
	
	/**
	 * Scratch values read back from LIST_READ or SUM_ALL_KEYED_OBJECTS and compared against the
	 * expected fields.
	 */
	private int dummySum=0;
	private int dummyCount=0;
	
	/**
	 * Unseeded, so the mix of updated lists and keys differs from run to run and the expected sums
	 * are always read back rather than computed.
	 */
	private Random r = new Random();
	private int rand =0;



	/**
	 * Nothing is set up here; connections are opened in startUp and again in run after each
	 * restart.
	 */
	public LCRecoverTest2() throws TestDatabaseException, SQLException {
		super();
	}
	
    /**
     * Used as the component name in messages and status output.
     */
    public static String getTestClassId()
    {
        return "LCRecoverTest2";
    }

    /**
     * @return "7.4.1.*"
     */
    public static String getMinimumRelease(){
        return "7.4.1.*";
    }


	public static long getTimeout(){
		return 14400000L;
	}

	/**
	 * Opens its own short-lived connection, because it runs from the static prepare before any
	 * instance session exists. It registers every procedure the test calls, resets the schema,
	 * registers the classes and commits. Any failure is reported as a global error and rethrown as
	 * TestCaseException.
	 */
	protected static void createDBProcedures()
		throws TestCaseException {
		Connection con=null;
		TestStatement stmt=null;
		// The same mode value is passed to every package and procedure creation call.
		int ExecMode=1;
		try{			
			con=getDatabase().connect(getDatabase().getUser(), getDatabase().getPassword());
			stmt=new TestStatement(null,con);
			// The kernel version decides whether the procedure package is created from a file or
			// by name; failure to read the version is rewrapped with a message naming this step.
			try {
    			if (TestDriver
    					.compareRelease(((TestDatabaseSap)TestCase.getDatabase()).getKernelVersion()
    								   ,">="
    								   ,"7.4.4"))
    			{
    				DBProcedure.createPackageWithFile(stmt,"consistent","consistent");
    			} else {
    				DBProcedure.createPackage(stmt,"consistent","liveCache.consistent.TEST",ExecMode);
    			}
    		}
    		catch(TestDatabaseException e){
    			throw new TestDatabaseException(e,"Could not retrieve kernel version for creation of package 'consistent'");
    		}

			
            // Each procedure is registered under the package created above, so this list must
            // follow the package creation.
            DBProcedure.create(stmt,"EMPTY_PROCEDURE","consistent",ExecMode);
            DBProcedure.create(stmt,"SCALING_PROCEDURE","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_INIT","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_CREATE","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_REMOVE","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_INSERT","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_UPDATE","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_DELETE","consistent",ExecMode);
            DBProcedure.create(stmt,"LIST_READ","consistent",ExecMode);
            DBProcedure.create(stmt,"CREATE_CURRENT_SCHEMA","consistent",ExecMode);
            DBProcedure.create(stmt,"SET_CURRENT_SCHEMA","consistent",ExecMode);
            DBProcedure.create(stmt,"DROP_CURRENT_SCHEMA","consistent",ExecMode);
            DBProcedure.create(stmt,"CLASS_REGISTER","consistent",ExecMode);
            DBProcedure.create(stmt,"CREATE_KEYED_OBJECT","consistent",ExecMode);  
            DBProcedure.create(stmt,"CREATE_KEYED_CONTAINER","consistent",ExecMode);  
            DBProcedure.create(stmt,"SUM_ALL_KEYED_OBJECTS","consistent",ExecMode);
            DBProcedure.create(stmt,"UPD_KEYED_OBJECT","consistent",ExecMode);
            

			// Exceptions are turned off so that dropping a schema that does not yet exist does not
			// abort the setup; they are turned back on before the create so a failing create is
			// reported.
			stmt.enableExceptions(false);
			stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
			stmt.enableExceptions(true);
			stmt.execute("CALL CREATE_CURRENT_SCHEMA('testteam')");
			stmt.execute("CALL CLASS_REGISTER");
			// Commits the schema and class registration so that the later per-instance connections
			// see them.
			con.commit();
		}
		catch(Exception e){
			addGlobalMessage("DPProc registration",'E',"SQL Error while registering DBProcedures: "+e.getMessage());
			throw new TestCaseException("Performance.createDBProcedures() failed");
		}
		finally{
			// Closing errors are swallowed so that they cannot hide the outcome of the try block.
			try{
				stmt.close();
				con.close();
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Static setup run before the test instances: parameters must be read first because printInfo,
	 * called from every later step, depends on mTraceLevel.
	 */
	public static void prepare()
	    throws TestCaseException {
        readAndPrintParameters();
		createDBProcedures();
		
        // failing to create the DirectoryCleaner only gives a warning
        try {
            // The cleaner is created only when isSap() is true and a run directory can be
            // obtained; it watches that directory for files matching the given pattern.
            TestDatabase db = getDatabase();
            if (db.isSap()) {
                mDirectoryCleaner = 
                    new DirectoryCleaner(new File(((TestDatabaseSap) db).getRunDir()), "autosave.*", 60000);
            }
        } catch (Exception ex) {
            addGlobalMessage("DirectoryCleaner", 'W',
                    "Can't start DirectoryCleaner: <" +
                    ex.getMessage() + ">");
        }
        // Started only after a successful construction, so a failed or skipped creation leaves the
        // test running without it.
        if (mDirectoryCleaner != null) {
            mDirectoryCleaner.start();
        }
	}
	
    /**
     * Routes one message by level. Level ≤ mTraceLevel goes to standard output; level < 7 always
     * goes to the global message log, and level 7 or more reaches the log only when mTraceLevel ≥
     * 9. Example with the default trace level 2: a level-5 call is not printed but is logged, and
     * a level-7 call is neither printed nor logged.
     */
    private static void printInfo(int Level,String pComponent,String pInfoText)
    {
              
        if (Level <= mTraceLevel)
        {
            System.out.println(pComponent +" --> "+pInfoText);
        }
    
        if (Level <7)
        { 
            addGlobalMessage(pComponent,'I',pInfoText);
        }
        else if (mTraceLevel >=9)
        {
        	//the level must be at minimum 9 to write the subprocedure-messages into the -addGlobalMessage
            addGlobalMessage(pComponent,'I',pInfoText);
        }
    }
    
    /**
     * Fills the static parameters from the test control data, with defaults of 5000 objects, trace
     * level 2, 400 update rounds and 5 percent.
     */
    protected static void readAndPrintParameters()
        throws TestCaseException
    {
    	//Reading the parameters and if they aren't maintained in the test-control-file the var gets "default-value".
    	mNoOfObjects=getParameterInt("Objects",5000);
    	// mTraceLevel is set before the printInfo calls below, so the parameter printout already
    	// honours the configured level.
    	mTraceLevel =getParameterInt("TraceLevel",2);
    	mWorkOnDatabase= getParameterInt("WorkOnDatabase",400);
    	mUpdateProbability= getParameterInt("UpdateProbability",5); //in percent
    	
    	printInfo(1,"\nLCRecoverTest2", "Starting LCRecoverTest2 Test - Version: "+sVersion +"\n");
        printInfo(2,"LCRecoverTest2", "Parameter: Objects           = "+ mNoOfObjects);
        printInfo(2,"LCRecoverTest2", "Parameter: TraceLevel        = "+ mTraceLevel);
        printInfo(2,"LCRecoverTest2", "Parameter: WorkonDatabase    = "+ mWorkOnDatabase + " cycles" );
        printInfo(2,"LCRecoverTest2", "Parameter: UpdateProbability = "+ mUpdateProbability + " %");

    }
    
    /**
     * Opens the instance session, selects the schema, registers the classes and initializes the
     * list procedures, committing after the registration and after LIST_INIT. createObjects
     * depends on this setup.
     */
    private void startUp()
        throws TestCaseException, java.sql.SQLException,TestDatabaseException   {   	
    	this.addMessage(this.getTestClassId(), 'I', "At least 10.000 pages of datadev are required.");
        mConnection=this.getDatabase().connect(this.getUser(), this.getPassword());
    	mStatement = new TestStatement(this,mConnection);
    	
    	printInfo(7,"LCRecoverTest2", "CALL SET_CURRENT_SCHEMA('testteam')");
    	mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
    	
    	printInfo(7,"LCRecoverTest2", "CALL CLASS_REGISTER" );
    	mStatement.execute("CALL CLASS_REGISTER");
    	mConnection.commit();
    	
    	printInfo(7,"LCRecoverTest2", "CALL LIST_INIT" );
    	stm = mConnection.prepareCall("CALL LIST_INIT");
    	stm.execute();
    	mConnection.commit();
    	
    }
 
   
    /**
     * Creates three lists of mNoOfObjects objects each and a keyed container with mNoOfObjects
     * entries, and records the sum and count of each. After every list is created it is read back
     * immediately; a mismatch logs the expected and returned values and throws, so later lists are
     * only built when the earlier ones verified.
     */
    private void createObjects() 
        throws TestCaseException, java.sql.SQLException{
    	
    	// Only the numeric arguments after the count differ between the three LIST_CREATE calls;
    	// output 1 is the checksum and output 2 is the list identifier.
    	sString = "CALL LIST_CREATE( 0, 0, "+mNoOfObjects+", 100, 0, 0, 0, ?, ?)";
    	printInfo(5,"LCRecoverTest2", sString);
        stm = mConnection.prepareCall(sString);
        stm.registerOutParameter(1,Types.INTEGER);
        stm.registerOutParameter(2,Types.BINARY);
        stm.execute(); 
        // The list identifier bytes must be read before the commit and kept, since every later
        // read or update of this list is addressed through oid1.
        oid1= new Oid(stm.getBytes(2));
        checkSum1=stm.getInt(1);
        // Copy kept for checkTheOldCheckSum, because checkSum1 is overwritten later by
        // buildNewCheckSum.
        checkSum1Backup=stm.getInt(1);
        objCount1=mNoOfObjects;
        //Only for Debugging
        printInfo(4,"LCRecoverTest2", "Oid1 = "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId());
        printInfo(4,"LCRecoverTest2", "CheckSum1 = "+checkSum1);
        // The creation is committed before it is read back, so the read checks committed data.
        mConnection.commit();
        
        //CHECKING the Read
        sString = "CALL LIST_READ( ?, ?, ? )";
        printInfo(5,"LCRecoverTest2", sString);
        // LIST_READ takes the identifier as input and returns the sum in parameter 2 and the count
        // in parameter 3.
        stm = mConnection.prepareCall(sString);
        stm.setBytes(1, oid1.getOmsOid());
        stm.registerOutParameter(2,Types.INTEGER);
        stm.registerOutParameter(3,Types.INTEGER);
        stm.execute();
        
        dummySum = stm.getInt(2);
        dummyCount = stm.getInt(3);
        
        // Both the sum and the count must match. For example, with 5000 objects a returned count
        // of 4999 fails even when the sum happens to agree.
        if (!(dummySum == checkSum1 && dummyCount == objCount1) )
        {   
        	//the read failed so there must be written something depending the fail
        	addMessage(this.getTestClassId(),
                    'E',
                    "For OID: "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId() +
                    "\nexpecting CheckSum = "+ checkSum1 + " <-> returned CheckSum = "+ dummySum+
                    "\nexpecting ObjectCounter = " + objCount1+ " <-> returned = " + dummyCount);
            throw new TestCaseException("Wrong values! See above.");
        }
        else //If Read was successful the next is dedicated 
        {
        	 printInfo(3,"LCRecoverTest2", "Oid1 = "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId());
             printInfo(3,"LCRecoverTest2", "CheckSum1 = "+checkSum1);
             printInfo(3,"LCRecoverTest2", "ObjCount1 = "+objCount1);
        	mConnection.commit();
        	            
            // Second list, created only after list 1 verified; the nesting of the else blocks
            // stops creation at the first failed check.
            sString = "CALL LIST_CREATE( 0, 0, "+mNoOfObjects+", 0, 100, 0, 0, ?, ?)";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.registerOutParameter(1,Types.INTEGER);
            stm.registerOutParameter(2,Types.BINARY);
            stm.execute(); 
            oid2= new Oid(stm.getBytes(2));
            checkSum2=stm.getInt(1);
            checkSum2Backup= stm.getInt(1);
            objCount2=mNoOfObjects;
            //Only for Debugging
            printInfo(4,"LCRecoverTest2", "Oid2 = "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId());
            printInfo(4,"LCRecoverTest2", "CheckSum1 = "+checkSum2);
            mConnection.commit();
            
            //CHECKING the Read
            sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid2.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            if (!(dummySum == checkSum2 && dummyCount == objCount2) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID: "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum2 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount2+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid2 = "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId());
                printInfo(3,"LCRecoverTest2", "CheckSum2 = "+checkSum2);
                printInfo(3,"LCRecoverTest2", "ObjCount2 = "+objCount2);
                mConnection.commit();

            // Third list, created only after list 2 verified.
            sString = "CALL LIST_CREATE( 0, 0, "+mNoOfObjects+", 0, 0, 100, 5000, ?, ?)";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.registerOutParameter(1,Types.INTEGER);
            stm.registerOutParameter(2,Types.BINARY);
            stm.execute();
            oid3= new Oid(stm.getBytes(2));
            checkSum3=stm.getInt(1);
            checkSum3Backup= stm.getInt(1);
            objCount3=mNoOfObjects;
            //Only for Debugging
            printInfo(4,"LCRecoverTest2", "Oid3 = "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId());
            printInfo(4,"LCRecoverTest2", "CheckSum3 = "+checkSum3);
            mConnection.commit();
            
          //CHECKING the Read
            sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid3.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            if (!(dummySum == checkSum3 && dummyCount == objCount3) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID: "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum3 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount3+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid3 = "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId());
                printInfo(3,"LCRecoverTest2", "CheckSum3 = "+checkSum3);
                printInfo(3,"LCRecoverTest2", "ObjCount3 = "+objCount3);
                mConnection.commit();
           
            // The container must exist before any keyed object is created in it.
            sString = "CALL CREATE_KEYED_CONTAINER ('testteam', "+containerNumber+")";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.execute();
            mConnection.commit();
            
            // Runs mNoOfObjects times from i = 0, giving keys 1 through mNoOfObjects; the update
            // phase picks random keys from the same range.
            for(;i<mNoOfObjects;i++){
            // Both of the first two arguments are i + 1, so with 3 objects the calls use 1,1 then
            // 2,2 then 3,3.
            sString = "CALL CREATE_KEYED_OBJECT ("+(i+1)+", "+(i+1)+", '"+"testteam"+"', "+containerNumber+")";
            printInfo(9,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.execute();
            stm.close();
            }
            // One commit covers the whole batch of keyed-object creations.
            mConnection.commit();
        
            
          //CHECKING the Sum of all keyed objects of a container
            sString = "CALL SUM_ALL_KEYED_OBJECTS ( 'testteam', "+containerNumber+", ?, ?)";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);

            // Unlike LIST_READ, SUM_ALL_KEYED_OBJECTS returns the count in parameter 1 and the sum
            // in parameter 2.
            stm.registerOutParameter(1,Types.INTEGER);
            stm.registerOutParameter(2,Types.INTEGER);
                       
            stm.execute();
            
            // The container's expected sum and count are taken from the database here rather than
            // computed, and they are not compared against anything in this step.
            checkSum4 = stm.getInt(2);
            checkSum4Backup = stm.getInt(2);
            objCount4 = stm.getInt(1);
            
         		
    		printInfo(4,"LCRecoverTest2", "CheckSum4 = "+checkSum4);
    		printInfo(4,"LCRecoverTest2", "ObjCount4 = "+objCount4);
    		
    		mConnection.commit();
           
            }
            }
        }
    } 

    /**
     * Reads every list and the keyed container again and compares them with checkSum1 to checkSum4
     * and the recorded counts. run calls it after each plain restart, when these fields hold the
     * values taken by buildNewCheckSum. The first mismatch logs the details, prints them at level
     * 3 and throws; later checks are nested and are skipped.
     */
    private void checkTheNewCheckSum() //CHECKING the Sum for each List 
    	throws TestCaseException, java.sql.SQLException{
    	   
           sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid1.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            // The count is compared with the value fixed in createObjects, since buildNewCheckSum
            // refreshes only the sums.
            if (!(dummySum == checkSum1 && dummyCount == objCount1) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID1: "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum1 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount1+ " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For OID1: "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum1 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount1+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid1 = "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId());
                printInfo(3,"LCRecoverTest2", "CheckSum1 = "+checkSum1);
                printInfo(3,"LCRecoverTest2", "ObjCount1 = "+objCount1);
        	// Commits the read-only transaction before the next list is read, as after every read
        	// in this class.
        	mConnection.commit();

            
            sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid2.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            if (!(dummySum == checkSum2 && dummyCount == objCount2) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID2: "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum2 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount2 + " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For OID2: "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum2 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount2 + " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid2 = "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId());
                printInfo(3,"LCRecoverTest2", "CheckSum2 = "+checkSum2);
                printInfo(3,"LCRecoverTest2", "ObjCount2 = "+objCount2);
                mConnection.commit();

            sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid3.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            if (!(dummySum == checkSum3 && dummyCount == objCount3) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID3: "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum3 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount3+ " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For OID3: "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum3 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount3+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid3 = "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId());
                printInfo(3,"LCRecoverTest2", "CheckSum3 = "+checkSum3);
                printInfo(3,"LCRecoverTest2", "ObjCount3 = "+objCount3);
                mConnection.commit();
            
            		
            // Same container number as at creation, so the sum covers exactly the keyed objects
            // built and updated earlier.
            sString = "CALL SUM_ALL_KEYED_OBJECTS ( 'testteam', "+containerNumber+", ?, ?)";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);

            stm.registerOutParameter(1,Types.INTEGER);
            stm.registerOutParameter(2,Types.INTEGER);
                       
            stm.execute();
            
            // Parameter order is reversed relative to LIST_READ: parameter 2 is the sum and
            // parameter 1 is the count.
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(1);
            
            // checkSum4 here is the value recorded by buildNewCheckSum, not the one taken at
            // creation.
            if (!(dummySum == checkSum4 && dummyCount == objCount4) )
            {   
            	addMessage(this.getTestClassId(),
                        'E',
                        "For 'testteam' and "+containerNumber+" \n"+
                        "\nexpecting CheckSum = "+ checkSum4 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount4+ " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For 'testteam' and "+containerNumber+" \n"+
                        "\nexpecting CheckSum = "+ checkSum4 + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount4+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "CheckSum4 = "+checkSum4);
                printInfo(3,"LCRecoverTest2", "ObjCount4 = "+objCount4);
                mConnection.commit();
            	
            }  
            } 
            }
            }
    }
    /**
     * Same sequence of reads as checkTheNewCheckSum, but every sum is compared with the *Backup
     * value recorded in createObjects. run uses it only after the final restart, the one done
     * through db_activate RECOVER or through INIT CONFIG plus backup_restore.
     */
    private void checkTheOldCheckSum() 
			throws TestCaseException, java.sql.SQLException{
//CHECKING the Sum for each List against the values saved before the backup
        
           sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid1.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            // The expected count is the same field as in the other checks; only the sum side
            // switches to the backup copy.
            if (!(dummySum == checkSum1Backup && dummyCount == objCount1) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID1: "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum1Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount1+ " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For OID1: "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum1Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount1+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid1 = "+oid1.getPagePos()+":"+oid1.getPno()+":"+oid1.getClassId());
                printInfo(3,"LCRecoverTest2", "CheckSum1 = "+checkSum1Backup);
                printInfo(3,"LCRecoverTest2", "ObjCount1 = "+objCount1);
            	mConnection.commit();
                
            sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid2.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            if (!(dummySum == checkSum2Backup && dummyCount == objCount2) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID2: "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum2Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount2 + " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For OID2: "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum2Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount2 + " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid2 = "+oid2.getPagePos()+":"+oid2.getPno()+":"+oid2.getClassId());
            	printInfo(3,"LCRecoverTest2", "CheckSum2 = "+checkSum2Backup);
                printInfo(3,"LCRecoverTest2", "ObjCount2 = "+objCount2);
                mConnection.commit();
            	

            sString = "CALL LIST_READ( ?, ?, ? )";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);
            stm.setBytes(1, oid3.getOmsOid());
            stm.registerOutParameter(2,Types.INTEGER);
            stm.registerOutParameter(3,Types.INTEGER);
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(3);
            
            if (!(dummySum == checkSum3Backup && dummyCount == objCount3) )
            {   
            	//the read failed so there must be written something depending the fail
            	addMessage(this.getTestClassId(),
                        'E',
                        "For OID3: "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum3Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount3+ " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For OID3: "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId() +
                        "\nexpecting CheckSum = "+ checkSum3Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount3+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "Oid3 = "+oid3.getPagePos()+":"+oid3.getPno()+":"+oid3.getClassId());
            	printInfo(3,"LCRecoverTest2", "CheckSum3 = "+checkSum3Backup);
                printInfo(3,"LCRecoverTest2", "ObjCount3 = "+objCount3);
                mConnection.commit();
            
            		
            sString = "CALL SUM_ALL_KEYED_OBJECTS ( 'testteam', "+containerNumber+", ?, ?)";
            printInfo(5,"LCRecoverTest2", sString);
            stm = mConnection.prepareCall(sString);

            stm.registerOutParameter(1,Types.INTEGER);
            stm.registerOutParameter(2,Types.INTEGER);
                       
            stm.execute();
            
            dummySum = stm.getInt(2);
            dummyCount = stm.getInt(1);
            
            // checkSum4Backup holds the container sum from the end of createObjects, before the
            // backup was saved and before any update.
            if (!(dummySum == checkSum4Backup && dummyCount == objCount4) )
            {   
            	addMessage(this.getTestClassId(),
                        'E',
                        "For 'testteam' and "+containerNumber+" \n"+
                        "\nexpecting CheckSum = "+ checkSum4Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount4+ " <-> returned = " + dummyCount);
                printInfo(3,"LCRecoverTest2", "For 'testteam' and "+containerNumber+" \n"+
                        "\nexpecting CheckSum = "+ checkSum4Backup + " <-> returned CheckSum = "+ dummySum+
                        "\nexpecting ObjectCounter = " + objCount4+ " <-> returned = " + dummyCount);
                throw new TestCaseException("Wrong values! See above.");
            }
            else //If Read was successful the next is dedicated 
            {
            	printInfo(3,"LCRecoverTest2", "CheckSum4 = "+checkSum4Backup);
                printInfo(3,"LCRecoverTest2", "ObjCount4 = "+objCount4);
                mConnection.commit();
            	
            }  
            } 
            }
            }
        
        
    }
    

    /**
     * Records the sums after the update phase by reading each list and the container once, without
     * comparing anything. The counts are left untouched, and only checkSum1 to checkSum4 change;
     * the *Backup fields keep the creation values.
     */
    private void buildNewCheckSum()
    	throws TestCaseException, java.sql.SQLException{
    	
    	this.printInfo(2,this.getTestClassId(), "Build new checksum");    	
 
 
		sString = "CALL LIST_READ( ?, ?, ? )";
		printInfo(5, "LCRecoverTest2", sString);
		stm = mConnection.prepareCall(sString);
		stm.setBytes(1, oid1.getOmsOid());
		stm.registerOutParameter(2,Types.INTEGER);
		stm.registerOutParameter(3,Types.INTEGER);
		stm.execute();
		
		// Only the sum output is taken; the count output is registered but ignored.
		checkSum1=stm.getInt(2);  		
			
		mConnection.commit();
		
		
		sString = "CALL LIST_READ( ?, ?, ? )";
		printInfo(5, "LCRecoverTest2", sString);
		stm = mConnection.prepareCall(sString);
		stm.setBytes(1, oid2.getOmsOid());
		stm.registerOutParameter(2,Types.INTEGER);
		stm.registerOutParameter(3,Types.INTEGER);
		stm.execute();
		
		checkSum2=stm.getInt(2);  		
			
		mConnection.commit();
              
          		
		sString = "CALL LIST_READ( ?, ?, ? )";
		printInfo(5, "LCRecoverTest2", sString);
		stm = mConnection.prepareCall(sString);
		stm.setBytes(1, oid3.getOmsOid());
		stm.registerOutParameter(2,Types.INTEGER);
		stm.registerOutParameter(3,Types.INTEGER);
		stm.execute();
		
		checkSum3=stm.getInt(2);  		
			
		mConnection.commit();

          
          
		// The container sum is read with the same parameter layout as in createObjects: parameter
		// 2 is the sum.
		sString = "CALL SUM_ALL_KEYED_OBJECTS ( 'testteam', "+containerNumber+", ?, ?)";
		printInfo(5,"LCRecoverTest2", sString);
		stm = mConnection.prepareCall(sString);

		stm.registerOutParameter(1,Types.INTEGER);
		stm.registerOutParameter(2,Types.INTEGER);
                   
		stm.execute();
		
		checkSum4 = stm.getInt(2);  		
			
		mConnection.commit();
        
        
    }
    
    /**
     * Runs mWorkOnDatabase rounds; each round updates one randomly chosen list or a batch of keyed
     * objects and then commits. The resulting values are not predicted here, and buildNewCheckSum
     * reads them back afterwards.
     */
    private void workOnTheDatabase()
    	throws TestCaseException,java.sql.SQLException{
    	// Also avoids the loop when the parameter is negative.
    	if (mWorkOnDatabase <=0) {
    		return;
    	}
    	
    	this.printInfo(2, this.getTestClassId(), "Working with data in the database...");
  
         // Reuses the shared field i as the counter, which leaves i at mWorkOnDatabase + 1
         // afterwards.
         for (i=1;i<=mWorkOnDatabase;i++) {
       	   
        	 
 			// Example: nextInt() returning -7 gives -7 % 4 = -3, abs 3, plus 1 = case 4. The
 			// default branch cannot be reached.
 			switch(Math.abs(r.nextInt()%4)+1) { //=> numbers from 1 to 4
 			
 			case 1 :
 			    // The update percentage is inlined into the SQL text, while the list identifier
 			    // goes in as a bound parameter.
 			    sString = "CALL LIST_UPDATE( ?, "+ mUpdateProbability +", ?, ? )"; //mUpdateProbability (in Percent) of all objects on List1
 	            printInfo(7,"LCRecoverTest2", sString + " on list 1");
 	            stm = mConnection.prepareCall(sString);
 	            stm.setBytes(1, oid1.getOmsOid());
 	            stm.registerOutParameter(2,Types.INTEGER);
 	            stm.registerOutParameter(3,Types.INTEGER);
 	    
 	            stm.execute();           
 				break;
 			
 			case 2 :
				sString = "CALL LIST_UPDATE( ?, "+ mUpdateProbability +", ?, ? )"; //mUpdateProbability (in Percent) of all objects on List2
				printInfo(7,"LCRecoverTest2", sString + " on list 2");
				stm = mConnection.prepareCall(sString);
				stm.setBytes(1, oid2.getOmsOid());
				stm.registerOutParameter(2,Types.INTEGER);
				stm.registerOutParameter(3,Types.INTEGER);
				
				stm.execute();
 				break;
 			
 			case 3 :
				sString = "CALL LIST_UPDATE( ?, "+ mUpdateProbability +", ?, ? )"; //mUpdateProbability (in Percent) of all objects on List3
				printInfo(7,"LCRecoverTest2", sString + " on list 3");
				stm = mConnection.prepareCall(sString);
				stm.setBytes(1, oid3.getOmsOid());
				stm.registerOutParameter(2,Types.INTEGER);
				stm.registerOutParameter(3,Types.INTEGER);
				
				stm.execute();
 				break;
 			
 			case 4 : 
 				//Update random keyed objects, mUpdateProbability percent of mNoOfObjects
				sString = "CALL UPD_KEYED_OBJECT ( ?, 'testteam', "+containerNumber+", ?) "+Math.abs(mNoOfObjects/100*mUpdateProbability)+" times";
				// The traced text includes the batch size, but that text is only for the trace and
				// is never executed.
				printInfo(7,"LCRecoverTest2", sString);
				
				// Integer division happens before the multiplication, and the loop bound is
				// inclusive. With 5000 objects at 5 percent: 5000/100*5 = 250, so j runs 0..250
				// and makes 251 updates. With 150 objects: 150/100 = 1, times 5 = 5, so 6 updates.
				for (int j=0;j<= Math.abs(mNoOfObjects/100*mUpdateProbability) ;j++){
					// A key in 1..mNoOfObjects. The modulo is taken before Math.abs, so the
					// result is never negative. An mNoOfObjects of 0 makes this line throw
					// ArithmeticException.
					rand = Math.abs(r.nextInt() % mNoOfObjects) + 1;
					// A new call is prepared for each update, and none of them is closed inside
					// the loop.
					sString = "CALL UPD_KEYED_OBJECT ( ?, 'testteam', "+containerNumber+", ?)";
					printInfo(9,"LCRecoverTest2", sString);
					stm = mConnection.prepareCall(sString);
	                // A random key in 1..mNoOfObjects, so it always names an object created in
	                // createObjects.
	                stm.setInt(1, rand);
	                // New value in 0..mNoOfObjects-1; like the key, it throws ArithmeticException
	                // when mNoOfObjects is 0.
	                stm.setInt(2,Math.abs(r.nextInt() % mNoOfObjects));
	                stm.execute();
				}

 				break;
 			default :
 				break;
 			
 			}
 			// One commit per round, so each round's update, whether to a list or to a whole keyed
 			// batch, becomes durable before the next round.
 			mConnection.commit();
        }    	
 	
    }
    
	/**
	 * Each close is attempted separately and errors are swallowed, so it can run twice, once in a
	 * phase and again in run's finally, without failing.
	 */
	private void closeConnection() {
		try { mStatement.close(); } catch (Exception e) {}
		try { mConnection.close(); } catch (Exception e) {}
	}

	/**
	 * Drives the whole scenario. Any exception stops the remaining steps and is only logged as a
	 * global error, not rethrown; the finally block always closes the session.
	 */
	public void run(){
		try{
			//Start Up DB and Connections ...
    		this.setStatus("startUp");
    		// startUp must come before the DBM commands, since its LIST_INIT prepares the lists
    		// that createObjects fills.
    		this.startUp();
    		   this.printInfo(5,this.getTestClassId(),"util_connect");
    		   // Defines the backup medium inside a util_connect/util_release pair; the medium
    		   // name matches the one used by every later backup_save and backup_restore.
    		   this.executeDBMCmd("util_connect");
    		   this.printInfo(5,this.getTestClassId(),"backup_media_put LCRecoverTest201dat LCRecoverTest201dat FILE DATA 0 8 YES NO ");
    		   this.executeDBMCmd("backup_media_put LCRecoverTest201dat LCRecoverTest201dat FILE DATA 0 8 YES NO ");
    		   this.printInfo(5,this.getTestClassId(),"util_release");
    		   this.executeDBMCmd("util_release");

    	        
    		this.setStatus("createObjects");
    		// Fills the oid, checksum and count fields that every later check depends on.
    		this.createObjects();
    		             
    		
    		this.setStatus("createBackup");
    		this.printInfo(2, this.getTestClassId(), "Backup_save");
    		   this.printInfo(5,this.getTestClassId(),"util_connect");
    		   this.executeDBMCmd("util_connect");
    		   this.printInfo(5,this.getTestClassId(),"backup_save LCRecoverTest201dat DATA");
    		   // The backup is taken right after creation and before any update, which is why the
    		   // *Backup sums are the ones expected after the final recovery.
    		   this.executeDBMCmd("backup_save LCRecoverTest201dat DATA");
    		   this.printInfo(5,this.getTestClassId(),"util_release");
    		   this.executeDBMCmd("util_release");

    		
    		this.setStatus("Work on Database");
    		// Changes happen only after the backup, so the data now differs from what the backup
    		// holds.
    		this.workOnTheDatabase();
    		
    		this.setStatus("buildNewCheckSum");
    		// Must follow the updates and come before the restarts, since both checkTheNewCheckSum
    		// calls compare against these refreshed sums.
    		this.buildNewCheckSum();
    		// The session is closed before db_offline and reopened after db_warm.
    		this.closeConnection();
    		
    		this.setStatus("Restart Database");
    		this.printInfo(2, this.getTestClassId(), "Restart");
    		this.printInfo(5,this.getTestClassId(),"db_offline");
    		// First restart goes offline and back to warm without any restore.
    		this.executeDBMCmd("db_offline");
    		this.printInfo(5,this.getTestClassId(),"db_warm");
    		this.executeDBMCmd("db_warm"); 
    		
    		// NEW - Connection needed
            mConnection=this.getDatabase().connect(this.getUser(), this.getPassword());
        	// The fresh session repeats the setup from startUp: schema selection, class
        	// registration, LIST_INIT and the container call.
        	mStatement = new TestStatement(this,mConnection);
        	
        	this.printInfo(7,"LCRecoverTest2", "CALL SET_CURRENT_SCHEMA('testteam')");
        	mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
        	
        	this.printInfo(7,"LCRecoverTest2", "CALL CLASS_REGISTER" );
        	mStatement.execute("CALL CLASS_REGISTER");
        	
        	mStatement.execute("CALL LIST_INIT");
        	
          // The container call is repeated on each new session before the container is summed.
          sString = "CALL CREATE_KEYED_CONTAINER ('testteam', "+containerNumber+")";
          this.printInfo(7,this.getTestClassId(), sString);
          stm = mConnection.prepareCall(sString);
          stm.execute();
          mConnection.commit();
    		
    		this.setStatus("CheckTheNewCheckSum");
    		// After a plain restart the committed updates are expected, so the sums from
    		// buildNewCheckSum are checked.
    		this.checkTheNewCheckSum();
    		this.closeConnection();
    		
    		this.setStatus("Restart Database");
    		this.printInfo(2,this.getTestClassId(), "Restart with backup_restore");
    		this.printInfo(5,this.getTestClassId(),"autosave_off");
    		// Second restart: autosave is turned off, the database is taken to cold, and the data
    		// backup is restored before returning to warm.
    		this.executeDBMCmd("autosave_off");	
    		   this.printInfo(5,this.getTestClassId(),"db_offline");
    		   this.executeDBMCmd("db_offline");
    		   this.printInfo(5,this.getTestClassId(),"db_cold");
    		   this.executeDBMCmd("db_cold"); 
    		   this.printInfo(5,this.getTestClassId(),"util_connect");
    		   this.executeDBMCmd("util_connect");
    		   this.printInfo(5,this.getTestClassId(),"backup_restore LCRecoverTest201dat DATA");
    		   this.executeDBMCmd("backup_restore LCRecoverTest201dat DATA");     
    		   this.printInfo(5,this.getTestClassId(),"db_warm");
    		   this.executeDBMCmd("db_warm");
    		   this.printInfo(5,this.getTestClassId(),"util_release");
    		   this.executeDBMCmd("util_release");
    		
    		// NEW - Connection needed
            mConnection=this.getDatabase().connect(this.getUser(), this.getPassword());
        	// Like the first reconnect, except that LIST_INIT is not called on this session.
        	mStatement = new TestStatement(this,mConnection);
        	
        	this.printInfo(7,"LCRecoverTest2", "CALL SET_CURRENT_SCHEMA('testteam')");
        	mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
        	
        	this.printInfo(7,"LCRecoverTest2", "CALL CLASS_REGISTER" );
        	mStatement.execute("CALL CLASS_REGISTER");
        	
        	this.printInfo(7, "LCRecoverTest2", sString);
        		
            // The trace above prints the sString value left from the previous step, before this
            // assignment.
            sString = "CALL CREATE_KEYED_CONTAINER ('testteam', "+containerNumber+")";
            stm = mConnection.prepareCall(sString);
            stm.execute();
            mConnection.commit();
            
    		this.setStatus("checkTheNewCheckSum");
    		// After this restore, run again expects the post-update sums and not the backup
    		// values.
    		this.checkTheNewCheckSum();
    		this.closeConnection();
    		
    		this.setStatus("Restart Database");
    		this.printInfo(2,this.getTestClassId(), "Restart with init-config and backup_restore");
    		this.printInfo(5,this.getTestClassId(),"autosave_off");
    		// Third restart: cold state, then a kernel-version-dependent recovery, then a new data
    		// backup and autosave turned back on.
    		this.executeDBMCmd("autosave_off");	
    		   this.printInfo(5,this.getTestClassId(),"db_offline");
    		   this.executeDBMCmd("db_offline");
    		   this.printInfo(5,this.getTestClassId(),"db_cold");
    		   this.executeDBMCmd("db_cold");
    		   this.printInfo(5,this.getTestClassId(),"util_connect");
    		   this.executeDBMCmd("util_connect"); 
    		   // Builds a four-part release string from the kernel version plus the first three
    		   // characters of the build string, and compares it with the given release to choose
    		   // the recovery command.
    		   if(TestDriver.compareRelease(
    				   (new StringBuffer())
    				   .append(((TestDatabaseSap)getDatabase()).getKernelVersion())
    				   .append(".")
    				   .append(((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0, 3)).toString()
    				   ,">="
    				   ,"7.4.4.1"
    				   )){
    			 this.printInfo(5,this.getTestClassId(),"db_activate RECOVER LCRecoverTest201dat DATA");
    			 // On newer kernels a single db_activate RECOVER from the same medium replaces the
    			 // INIT CONFIG plus backup_restore pair of the else branch.
    			 this.executeDBMCmd("db_activate RECOVER LCRecoverTest201dat DATA");
    		 } else {
	    		   this.printInfo(5,this.getTestClassId(),"util_execute INIT CONFIG");
	    		   this.executeDBMCmd("util_execute INIT CONFIG");
	    		   this.printInfo(5,this.getTestClassId(),"backup_restore LCRecoverTest201dat DATA");
	    		   this.executeDBMCmd("backup_restore LCRecoverTest201dat DATA");
    		 }
    		   this.printInfo(5,this.getTestClassId(),"db_warm");
    		   this.executeDBMCmd("db_warm");
    		   this.printInfo(5,this.getTestClassId(),"util_release");
    		   this.executeDBMCmd("util_release"); 
    		   this.printInfo(5,this.getTestClassId(),"util_connect");
    		   this.executeDBMCmd("util_connect"); 
    		   this.printInfo(5,this.getTestClassId(),"backup_save LCRecoverTest201dat DATA");
    		   // A new data backup is written to the same medium once the database is warm again.
    		   this.executeDBMCmd("backup_save LCRecoverTest201dat DATA");
    		   printInfo(5,this.getTestClassId(),"autosave_on");
    		   this.executeDBMCmd("autosave_on");
    		   this.printInfo(5,this.getTestClassId(),"util_release");
    		   this.executeDBMCmd("util_release");
    		
    		// NEW - Connection needed
            mConnection=this.getDatabase().connect(this.getUser(), this.getPassword());
        	// Third reconnect, set up like the second, again without LIST_INIT.
        	mStatement = new TestStatement(this,mConnection);
        	
        	this.printInfo(7,"LCRecoverTest2", "CALL SET_CURRENT_SCHEMA('testteam')");
        	mStatement.execute("CALL SET_CURRENT_SCHEMA('testteam')");
        	
        	this.printInfo(7,"LCRecoverTest2", "CALL CLASS_REGISTER" );
        	mStatement.execute("CALL CLASS_REGISTER");
        	
        	this.printInfo(7, "LCRecoverTest2", sString);
        		
            sString = "CALL CREATE_KEYED_CONTAINER ('testteam', "+containerNumber+")";
            stm = mConnection.prepareCall(sString);
            stm.execute();
            mConnection.commit();
    		      
            this.setStatus("checkTheOldCheckSum");
            // Only this final check expects the sums recorded before the updates.
            this.checkTheOldCheckSum();
            
		} catch (Exception e) {
           // The message goes both to standard output and to the global log; the test status stays
           // at the step that failed.
           System.out.println("Exception: "+e.getMessage());
           addGlobalMessage("LCRecoverTest2", 'E', "Exception: "+e.getMessage());
		} finally {
			// Closes whatever session is open even after a failure; closeConnection tolerates
			// already-closed objects.
			closeConnection();
		}
    }
    
    /**
     * Sends one DBM command and returns its reply. The session is opened and logged on with fixed
     * credentials on first use, then cached in mDBMan. Any exception is logged and turned into the
     * string "error" instead of being thrown; run never checks the returned string, so the next
     * step still runs.
     */
    public String executeDBMCmd( String pCmd ) {
        String logon = "";
        String mHost = "";
        String mName = "";
        try{
            mHost = this.getDatabase().getHost();
            mName = this.getDatabase().getName();
            int mPort = getDatabase().getPort();
            // mDBMan is assigned only after the logon succeeds, so a failed logon leaves it null
            // and the next call tries again.
            if (mDBMan == null){
				DBM lDBMan = DBM.dbDBM(mHost + ":" + mPort, mName);
				logon = "USER_LOGON DBM,DBM";
				lDBMan.cmd(logon);
				mDBMan = lDBMan;
            }
            // All commands share the cached session, so a util_connect issued in one call is still
            // in effect for the following calls until util_release.
            return mDBMan.cmd(pCmd);
        }
        catch(Exception e){
            this.addGlobalMessage("executeDBMCmd in " + this.getTestClassId(),'E',
                    "Caught an exception during '" + pCmd + "':\n" + e.getLocalizedMessage());
            System.out.println("Could not execute: "+pCmd);
            System.out.println("Exception: "+e.getMessage()+"\n"+e.getClass());

            return "error";
        }
    }
    
    
    /**
     * Static teardown: stops the directory cleaner if one was started, then drops the test schema
     * over a separate connection. A failure is logged and rethrown as TestCaseException.
     */
    public static void cleanUp()
        throws TestCaseException {
        if (mDirectoryCleaner != null) {
            mDirectoryCleaner.stop();
        }
		Connection con=null;
		TestStatement stmt=null;
		try{
			// Uses the database's own user, as createDBProcedures does, instead of an instance
			// session.
			con=getDatabase().connect(getDatabase().getUser()
					, getDatabase().getPassword());
			stmt=new TestStatement(null,con);
			if(stmt != null)
				stmt.execute("CALL DROP_CURRENT_SCHEMA('testteam')");
            
		}
		catch(Exception e){
			addGlobalMessage("cleanup",'E',"Error during cleanup: "+e.getMessage());
			throw new TestCaseException("Error during cleanup: "+e.getMessage());
		}
		finally{
			// Commits the schema drop before closing; errors while closing are swallowed, as in
			// createDBProcedures.
			try{
				stmt.close();
				con.commit();
				con.close();
			}
			catch(Exception e){}
		}
	}	//cleanUp
}
