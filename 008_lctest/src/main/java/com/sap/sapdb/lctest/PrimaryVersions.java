package com.sap.sapdb.lctest;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCaseException;

import java.sql.SQLException;

/*
----------------------------------------------------------------------------------------------------------------
Diese Testklasse prüft JDBC-Leistungsumfänge, die Applikationen im Zusammenhang mit Versionen nutzen können.

Es wird folgendermaßen vorgegangen:
<ul>
<li>Anlegen, Umbenennen, Löschen von Versionen und Kommentaren für unterschiedliche Benutzer</li>
<li>Schließen von Versionen in unterschiedlichen Verbindungen(Sessions)</li>
</ul>

*/

public class PrimaryVersions extends PrimaryTest{

  /**
   * Constructor only passes on the checked exceptions.
   */
  public PrimaryVersions() throws TestDatabaseException, SQLException{}

  public static void cleanUp() throws TestCaseException {
    PrimaryTest.cleanUp();
  }

  public static void prepare() throws TestCaseException{
    PrimaryTest.prepare();
  }

  /**
   * The first argument of the pr* helpers selects USER1 to USER3, and the last is the expected
   * error code, 0 for success. The steps depend on each other's state, so reordering them changes
   * what is expected.
   */
  public void run (){
    
    try{
      // Create different versions and close them afterwards.
      prCreateVersion(1, "Version 1", "Description 1: This is not a very long description.", 0);
      prCreateVersion(2, "Version 2", "Description 2: This is not a long description either.", 0);
      prCloseVersion(1, "Version 1", 0); 
      prCreateVersion(1, "Version 3", 0);   
      prCloseVersion(1, "Version 3", 0);
      
      // Commit the versions.
      prCommit(1); 
      prCommit(2);
      
      // Open USER3's version and set a description.
      prOpenVersion(3, "Version 3", 0);
      prSetCurrVersionDesc(3, "Description 3: This one is even shorter.", 0); 
      
      // Check that Version2 exists for USER2. After that close it, open it again by USER2
      // and check if the description of version 2 is still the same as before.
      if (!prExistsVersion(2, "Version 2", 0)){
        throw new TestCaseException("'Version 2' does not exist for USER2.");
      }
      prCloseVersion(2, "Version 2", 0); 
      prOpenVersion(2, "Version 2", 0);
      if (!prGetVersionInfo(2, "Version 2", 0).equals("Description 2: This is not a long description either.")){
        throw new TestCaseException("'Version 2' has wrong description for USER2.");
      }
            
      // USER2 has "Version 2" open again at this point; the force drop by USER1 is expected to
      // succeed anyway.
      prForceDropVersion(1, "Version 2", 0);
      
      prCloseVersion(2, "Version 2", 0);      
      if (prExistsVersion(1, "Version 2", 0)){
        throw new TestCaseException("'Version 2' still exists for USER1.");
      }
      prCreateVersion(1, "Version 2", "Description 2: This is a new description.", 0);
            
      // Check if Version "Version 3" is still the current version of USER3.
      if (!prCurrentVersionId(3, 0).equals("Version 3")){
        throw new TestCaseException("Current version of USER3 is not 'Version 3'.");
      }
      prCloseVersion(1, "Version 2", 0);

      prOpenVersion(1, "Version 1", 0);      
      // A plain drop by USER2 of the version USER1 has open must fail with -5001 and leave USER1's
      // current version unchanged.
      prDropVersion(2, "Version 1", -5001); 
             
      if (!prCurrentVersionId(1, 0).equals("Version 1")){
        throw new TestCaseException("Current version of USER1 is not 'Version 1'.");
      }            
      if (!prGetVersionInfo(1, "Version 1", 0).equals("Description 1: This is not a very long description.")){
        throw new TestCaseException("'Version 1' has wrong description for USER1.");
      }      
      prCloseVersion(3, "Version 3", 0); 
      
      prDropVersion(1, "Version 2", 0);     
      prForceDropVersion(1, "Version 1", 0);
      prCloseVersion(1, "Version 1", 0);

      // Builds a release string from the kernel version and the first three characters of the
      // build. For example, version "7.6" and a build starting "03" give "7.6.03". A build shorter
      // than three characters throws and ends the run in the catch below.
      if (TestDriver.compareRelease( ((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.5.00") ){
        prCreateVersion(1, "Version 1", 0);
        prCreateVersion(1, "Version 1", -28521); // Version 1 already exists for USER1 --> error expected
        prRenameVersion(1, "Version 1", "Version 4", 0);
        prRenameVersion(1, "Version 4", "Version 4", 0); // rename to the same name
        prRenameVersion(1, "Version 4", "Version 1", 0);
        prCloseVersion(1, "Version 1", 0);
        prRenameVersion(1, "Version x", "Version 1", -28514); // "Version x" does not exist        
                
        prCreateVersion(2, "Version 2", 0);
        prCreateVersion(1, "Version 2", -6006); // USER2's "Version 2" already exists, but not for USER1
        prRenameVersion(1, "Version 1", "Version 2", -6006); // USER1's "Version 1" renamed to USER2's "Version 2"
        prCloseVersion(1, "Version 1", 0);  
        prCloseVersion(2, "Version 2", 0);        
      }    
    }
    catch (Exception e){
      // Any failure, including the TestCaseExceptions from the checks above, skips all remaining
      // steps.
      addMessage("run()", 'E', e.getMessage());
      System.out.println(e.getMessage());
    }

  }

}
