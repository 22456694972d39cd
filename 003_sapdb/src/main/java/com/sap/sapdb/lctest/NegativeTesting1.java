package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/**
 * run holds the whole test; prepare and cleanUp only forward to PrimaryTest, and the constructor
 * adds nothing beyond the implicit PrimaryTest constructor call.
 */
public class NegativeTesting1 extends PrimaryTest {

    public NegativeTesting1() throws TestDatabaseException, SQLException {
    }

    // **********************************************************************************
    // **** Public Methods
    // **********************************************************************************

    public static void cleanUp() throws TestCaseException {
        // Static methods are hidden rather than overridden, so a caller naming
        // NegativeTesting1.cleanUp reaches this forwarder, which adds no work of its own.
        PrimaryTest.cleanUp();
    }

    public static void prepare() throws TestCaseException {
        // Forwards to PrimaryTest.prepare for the same reason as cleanUp.
        PrimaryTest.prepare();
    }

    public void run() {
        Oid MyOid = new Oid();
        Oid WrongOid = null;
        try {
            // Key and Value are fetched once and passed to every check below, so each corrupted
            // oid is compared against the same data the real oid reads back.
            int Key = getNextKey();
            int Value = getNextValue();
            prCreateObject(1, Key, Value);
            prCommit(1);
            MyOid = prGetOid(1, Key);
            // Both good reads come before any corrupted oid is tried; if either throws a
            // TestCaseException, control goes straight to the catch and no negative check runs.
            prCheckObject(1, MyOid, Key, Value);
            prCheckObject(2, MyOid, Key, Value);
            // Going through the 8-byte form gives WrongOid its own fields, so the setters below
            // never change MyOid, which later supplies the real class id.
            WrongOid = new Oid(MyOid.getOmsOid());
            // First corruption: only the class id is zeroed, while page number and page position
            // still match the real object.
            WrongOid.setClassId((short) 0);
            int ErrorCode = 0;
            // CHeck if db version is ok
            if(((TestDatabaseSap)getDatabase()).getKernelVersion()==null ||
                ((TestDatabaseSap)getDatabase()).getKernelBuild()==null){
                // A missing version or build logs an 'E' message and returns before any negative
                // check and without printTestTrailer; it also keeps the substring call below from
                // being reached with a null build.
                addGlobalMessage(
                    "Check database version",
                    'E',
                    "ERROR!\nCan not read database version or build."
                    +"\nVersion: "+((TestDatabaseSap)getDatabase()).getKernelVersion()
                    +"\nBuild: "+((TestDatabaseSap)getDatabase()).getKernelBuild()
                    );
                return;
            }
	    if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.4.4.1")) {
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
                // For a zeroed class id on newer kernels, only -28002 counts as expected; every
                // other return, 0 included, is logged as an error.
                if(ErrorCode==-28002){
                    addGlobalMessage(
                        getNTInfoString(),
                        'I',
                        getNTCallString()+" - Expected error: "+getNTErrorText()+" --> OK"
                        );
                } else {
                    addGlobalMessage(
                        getNTInfoString(),
                        'E',
                        "***** ERROR ****** "+getNTCallString()+" --> "+getNTErrorText()
                        );
                }
                // The same corrupted oid is now read with first argument 2 and held to the same
                // single expected code.
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
                if(ErrorCode==-28002){
                    addGlobalMessage(
                        getNTInfoString(),
                        'I',
                        getNTCallString()+" - Expected error: "+getNTErrorText()+" --> OK"
                        );
                } else {
                    addGlobalMessage(
                        getNTInfoString(),
                        'E',
                        "***** ERROR ****** "+getNTCallString()+" --> "+getNTErrorText()
                        );
                }
                // Second corruption: the real class id is put back and only the page number is
                // zeroed, so the page position still carries its real value.
                WrongOid.setClassId(MyOid.getClassId());
                WrongOid.setPno(0);
                ErrorCode = 0;
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
                // From here on in this branch, two codes are accepted, -28002 or -28814; the
                // not-equal chain sends any other value, 0 included, into the error branch.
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
                // This is the read under 2, with the same two accepted codes.
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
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
                WrongOid.setPagePos((short) MyOid.getPagePos());
                // After this line the oid has the real class id with both page number and page
                // position zero, so this pair of reads adds a zeroed position to the zeroed page.
                WrongOid.setPagePos((short) 0);
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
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
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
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
                // Final corruption: all three fields are zero, so no part of the oid matches the
                // real object; the accepted codes stay -28002 and -28814.
                WrongOid.setPagePos((short) 0);
                WrongOid.setPno(0);
                WrongOid.setClassId((short) 0);
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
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
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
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
            } else {
                // Kernel releases before 7.4.4.1:
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
                if((ErrorCode!=-28804)&&(ErrorCode!=-28002)){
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
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
                if((ErrorCode!=-28804)&&(ErrorCode!=-28002)){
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
                // This is the same second corruption as in the newer branch: real class id, page
                // number zero, real page position.
                WrongOid.setClassId(MyOid.getClassId());
                WrongOid.setPno(0);
                ErrorCode = 0;
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
                // Here four codes are accepted: -28818, -28814, -28002 and -28804.
                if((ErrorCode!=-28818)&&(ErrorCode!=-28814)&&(ErrorCode!=-28002)&&(ErrorCode!=-28804)){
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
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
                // The read under 2 accepts the same four codes as the read under 1, only listed in
                // another order.
                if((ErrorCode!=-28818)&&(ErrorCode!=-28002)&&(ErrorCode!=-28814)&&(ErrorCode!=-28804)){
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
                WrongOid.setPagePos((short) MyOid.getPagePos());
                WrongOid.setPagePos((short) 0);
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
                // With page position also zero, -28814 is no longer in the accepted set; only
                // -28818, -28002 or -28804 pass.
                if((ErrorCode!=-28818)&&(ErrorCode!=-28002)&&(ErrorCode!=-28804)){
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
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
                if((ErrorCode!=-28818)&&(ErrorCode!=-28002)&&(ErrorCode!=-28804)){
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
                // All fields are zero; the accepted set stays -28818, -28002 and -28804 for both
                // reads.
                WrongOid.setPagePos((short) 0);
                WrongOid.setPno(0);
                WrongOid.setClassId((short) 0);
                ErrorCode = prCheckObjectGetErrorCode(1, WrongOid, Key, Value,0);
                if((ErrorCode!=-28818)&&(ErrorCode!=-28002)&&(ErrorCode!=-28804)){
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
                ErrorCode = prCheckObjectGetErrorCode(2, WrongOid, Key, Value,0);
                if((ErrorCode!=-28818)&&(ErrorCode!=-28002)&&(ErrorCode!=-28804)){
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
            }
        } catch (TestCaseException e) {
            // A TestCaseException only prints its message and returns, so no global message is
            // logged and printTestTrailer is skipped.
            System.out.println(e.getMessage());
            return;
        } catch (TestDatabaseException tde) {
            System.out.println(tde.getMessage());
            // A database error is logged as an 'E' message under "Database access" before
            // returning, so it appears in the global messages, unlike the TestCaseException path.
            addGlobalMessage(
                "Database access",
                'E',
                "ERROR!\n"+tde.getMessage()
                );
            return;
        }
        // This line is reached only when no early return or caught exception occurred; individual
        // 'E' results from the checks above do not prevent it.
        printTestTrailer(this);
    }
};
