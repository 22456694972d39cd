package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

public class NegativeTesting2 extends PrimaryTest {

    public NegativeTesting2() throws TestDatabaseException, SQLException {
    }

    // **********************************************************************************
    // **** Public Methods
    // **********************************************************************************

    public static void cleanUp() throws TestCaseException {
        PrimaryTest.cleanUp();
    }

    public static void prepare() throws TestCaseException {
        PrimaryTest.prepare();
    }

    public void run() {
        Oid MyOid = new Oid();
		// This is used only by the oid check inside the newer-release block.
		int ErrorCode=0;
        try {
            // CHeck if db version is ok
            if(((TestDatabaseSap)getDatabase()).getKernelVersion()==null ||
                ((TestDatabaseSap)getDatabase()).getKernelBuild()==null){
                // Unlike NegativeTesting1, this version check runs before any pr call, so a
                // missing version or build returns before the script starts and skips
                // printTestTrailer.
                addGlobalMessage(
                    "Check database version",
                    'E',
                    "ERROR!\nCan not read database version or build."
                    +"\nVersion: "+((TestDatabaseSap)getDatabase()).getKernelVersion()
                    +"\nBuild: "+((TestDatabaseSap)getDatabase()).getKernelBuild()
                    );
                return;
            }
            int Key = getNextKey();
            int Value = getNextValue();
            // The four drops, the last with a null name, run before the object is created and all
            // pass -999.
            prDropConsistentView(1, "PrimaryView1",-999);
            prDropConsistentView(1, "PrimaryView2",-999);
	    prDropConsistentView(1, "PrimaryView3",-999);
            prDropConsistentView(1, null,-999);
            prCreateObject(1, Key, Value);
            prCommit(1);
            // Opening PrimaryView1 under 2 before creating it is checked against -28514; the
            // following create under 2 passes no code, and a second create of the same name under
            // 2 is checked against -28521.
            prOpenConsistentView(2, "PrimaryView1", -28514);
            prCreateConsistentView(2, "PrimaryView1");
            prCreateConsistentView(2, "PrimaryView1", -28521);
            // While 2 holds PrimaryView1, the create and open under 1 are checked against -6006
            // and -28515, the open under 2 against -28521, and the drop under 1 against -5001.
            prCreateConsistentView(1, "PrimaryView1", -6006);
            prOpenConsistentView(1, "PrimaryView1", -28515);
            prOpenConsistentView(2, "PrimaryView1", -28521);
            prDropConsistentView(1, "PrimaryView1", -5001);
            // 2 drops and commits before closing its view; after that, 1 runs the same sequence of
            // an open checked against -28514 followed by a create with no code.
            prDropConsistentView(2, "PrimaryView1");
            prCommit(2);
            prCloseConsistentView(2, "PrimaryView1");
            prOpenConsistentView(1, "PrimaryView1", -28514);
            prCreateConsistentView(1, "PrimaryView1");
            prCommit(1);
            prDropConsistentView(2, "PrimaryView1", -5001);
            prCloseConsistentView(1, "PrimaryView1");
            prDropConsistentView(2, "PrimaryView1", -5001);
            prOpenConsistentView(1, "PrimaryView1");
            // Value++ sends the current value and then increments it; for example, Value 7 is sent
            // here and 8 goes to the later update, so the two updates write different values.
            prUpdateObject(3, Key, Value++);
            // Creating PrimaryView2 under 3 right after that uncommitted update is checked against
            // -28516; after the commit, the same create passes no code.
            prCreateConsistentView(3, "PrimaryView2", -28516);
            prCommit(3);
            prCreateConsistentView(3, "PrimaryView2");
            prCloseConsistentView(3, "PrimaryView2");
            prCommit(3);
            prUpdateObject(3, Key, Value++);
	    if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.5.0.8")) {
            	prOpenConsistentView(3, "PrimaryView2");
	    } else {
            	prOpenConsistentView(3, "PrimaryView2", -28516);
	    }
            prRollback(3);
            prDropConsistentView(1, "PrimaryView1");
            prCommit(1);
            prDropConsistentView(3, "PrimaryView2");
            prCommit(3);
	    
	    if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.5.0.8")) {
	        Oid MyOidV3 = new Oid();
		prDropConsistentView(1, "PrimaryView3",-999);
	        Key = getNextKey();
        	Value = getNextValue();
        	prCreateObject(1, Key, Value);
		prCreateConsistentView(1, "PrimaryView3", -28516);
        	prCommit(1);
        	prCreateConsistentView(1, "PrimaryView3");
        	// This call repeats the Key of the object just created, adds an extra argument 10, and
        	// is checked against -28810.
        	prCreateObject(1, Key, Value ,10, -28810);
        	int KeyV3 = getNextKey();
        	int ValueV3 = getNextValue();
        	prCreateObject(1, KeyV3, ValueV3);  

        	MyOidV3 = prGetOid(1, KeyV3);

        	prCloseConsistentView(1, "PrimaryView3");
        	prCommit(1);

        	Key = getNextKey();
        	Value = getNextValue();
        	prCreateObject(1, Key, Value);  

        	MyOid = prGetOid(1, Key);

        	prCheckObject(1, MyOid, Key, Value);

        	// MyOidV3 was created while PrimaryView3 was open, and that view is closed and
        	// committed by now; reading it must give -28002 or -28814, or an 'E' message is
        	// logged.
        	ErrorCode = prCheckObjectGetErrorCode(1, MyOidV3, KeyV3, ValueV3,0);

		if((ErrorCode!=-28002)&&(ErrorCode!=-28814)){
	            	addGlobalMessage(
				getNTInfoString(),
       			        'E',
                   		"***** ERROR ****** "+getNTCallString()+" --> "+getNTErrorText()
               		);
        	} else {
            		addGlobalMessage(
               	 		getNTInfoString(),
                		'I',
                		getNTCallString()+" - Expected error: "+getNTErrorText()+" --> OK"
                	);
        	}

        	// With PrimaryView3 reopened, MyOid, created after the view was closed, is checked
        	// against -28814, while MyOidV3 passes with no code.
        	prOpenConsistentView(1, "PrimaryView3");
        	prCheckObject(1, MyOid, Key, Value,-28814);
        	prCheckObject(1, MyOidV3, KeyV3, ValueV3);
        	prCheckObject(1, MyOid, Key, Value,-28814);

        	prCreateObject(1, Key, Value);

		prCloseConsistentView(1, "PrimaryView3");

        	prCommit(1);

		prCreateConsistentView(1, "PrimaryView4");
        	prCloseConsistentView(1, "PrimaryView4");

	        Key = getNextKey();
        	Value = getNextValue();
        	prCreateObject(1, Key, Value);
	        MyOid = prGetOid(1, Key);

		// PrimaryView4 was closed before a new uncommitted object was created; reopening it and
		// creating PrimaryView5 at that point are both checked against -28516.
		prOpenConsistentView(1, "PrimaryView4", -28516);

        	prCreateConsistentView(1, "PrimaryView5", -28516);

         	prCommit(1);
	    }
        } catch (TestCaseException e) {
            // A TestCaseException goes to printTestError instead of a global message; both catch
            // paths return before printTestTrailer.
            printTestError(this);
            return;
        } catch (TestDatabaseException tde) {
            System.out.println(tde.getMessage());
            addGlobalMessage(
                "Database access",
                'E',
                "ERROR!\n"+tde.getMessage()
                );
            return;
        }
        printTestTrailer(this);
    }
};
