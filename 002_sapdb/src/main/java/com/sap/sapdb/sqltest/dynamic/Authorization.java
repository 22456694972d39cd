/*
 * Runs one long authorization scenario against the database. The owner account seeds two tables
 * and creates users and usergroups of different user classes, and then each account tries
 * statements that its class or its grants should allow or forbid. Most checks go through the
 * helpers at the end: each runs one statement on a given TestStatement and logs an error when the
 * outcome differs from what is expected (success for the pos helpers, a specific error code for
 * the neg helpers), or a warning for the warn preconditions. Sections build on each other in
 * order, since users, grants, passwords and roles left by one are the starting state of the next.
 * The shared field testcase names the running section in every message. Any exception a helper
 * does not catch, such as a failed plain connect, goes to handleExceptions and skips all remaining
 * sections, and the finally block then drops the tables and the numbered users and groups.
 */
package com.sap.sapdb.sqltest.dynamic;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Random;

/*! 
 *******************************************************************************
 *
 * @brief TestCase for Authorization 
 *
 *******************************************************************************
 */

public class Authorization extends TestCase
{
    /**
     * Version tag printed to standard output and logged at the start of run; no check reads it.
     */
    protected static final  String mVersion = "1.3";

    /**
     * Name of the account whose credentials open the main connection; run prefixes it to tab1 and
     * tab2 to build owner-qualified names for statements run by other users. Field initializers
     * run after the superclass constructor returns, so getUser() here sees whatever state super()
     * set up.
     */
    String sysdba = getUser();
    /**
     * Label of the section currently running. run reassigns it before each group of checks, and
     * every helper appends it to the messages it logs, so anything logged after a reassignment is
     * attributed to the new section. It starts as an empty string.
     */
    String testcase = new String();
    Properties conProps = new Properties();

    /**
     * Adds no setup of its own; the field initializers above run right after super(), and all
     * database work, including opening connections, happens in run.
     */
    public Authorization() throws SQLException, TestDatabaseException
	{
		super();
	}

	/**
	 * Static identifier used as the message source of the start message in run and in the printed
	 * start line; being static, it can be read without an instance.
	 */
	public static String getTestClassId()
	{
		return "Authorization";
	}

	/**
	 * Executes every section in a fixed order inside one try block. Connections for the ten
	 * numbered users are declared before the try so the finally block can close whichever were
	 * opened, skipping those still null. Expected refusals are checked through the helpers and
	 * never leave the try block, while any other exception ends the run early through
	 * handleExceptions.
	 */
	public void run()
	{
        // Session of the owner account; every create, alter, drop, grant and revoke that needs the
        // owner's rights runs through it, and the finally block closes it last.
        Connection          conSYSDBA = null;
        Connection          conUser1 = null; 
        Connection          conUser2 = null;
        Connection          conUser3 = null;
        Connection          conUser4 = null;
        Connection          conUser5 = null; 
        Connection          conUser6 = null;
        Connection          conUser7 = null;
        Connection          conUser8 = null;
        Connection          conUser9 = null;
        Connection          conUser10 = null;
        
        // The statements for the first four users are declared up front so they stay null if the
        // connect block fails; a later helper call on a null statement throws
        // NullPointerException, which the helpers do not catch, so the run ends at that point.
        TestStatement     stmtSYSDBA = null; 
        TestStatement         stmt1 = null;
        TestStatement         stmt2 = null;
        TestStatement         stmt3 = null;
        TestStatement         stmt4 = null;

        // Reused for both seeding batches; the second assignment builds a new insert statement for
        // tab2.
        TestPreparedStatement      prepStmt = null;
        // Supplies the float column values; no check reads those floats, so their randomness never
        // affects a result.
        Random                    ran = new Random();        
        
        // Loop counter shared by the seeding loops and the cleanup loop in the finally block,
        // which is why it is declared outside the try block.
        int                     i;
			 
        try {  
            System.out.println(getTestClassId()+" in version "+mVersion+" started" );
            // Logged with severity 'I' before any database work, so the log shows that the run
            // started even if the first connect fails.
            addMessage(getTestClassId(), 'I', "Test in version "+mVersion+" started." );

            // Fill some tables for tests
            conSYSDBA = getDatabase().connect(getUser(), getPassword());
            // The only statement bound to the owner connection. If the connect on the previous
            // line throws, this line is never reached, control jumps to the outer catch, and
            // stmtSYSDBA stays null.
            stmtSYSDBA = new TestStatement(this, conSYSDBA) ;
            
            // Both tables are dropped before they are created, so a run that follows an aborted
            // earlier run does not trip over leftovers. The creates below use plain executeUpdate,
            // so a failed create ends the whole run through the outer catch.
            stmtSYSDBA.executeUpdateIgnoreErrors("DROP TABLE tab1");
            stmtSYSDBA.executeUpdateIgnoreErrors("DROP TABLE tab2");
            
            // int1 and int2 are primary keys. Later inserts use keys such as 450, 789, 9999, 12345
            // and -3, which lie outside the seeded ranges 1 to 100 and 1 to 50, so they cannot
            // collide with seeded rows.
            stmtSYSDBA.executeUpdate("create table tab1 (int1 int primary key, float1 float, char1 char(10))");
            stmtSYSDBA.executeUpdate("create table tab2 (int2 int primary key, float2 float, char2 char(10))");
            
            // The insert omits INTO and a column list, so the values bind in column order: key,
            // float, text. Each row joins a batch that is sent once after the loop; for tab1 that
            // makes 100 rows with keys 1 to 100 and the texts 'Hallo 1' to 'Hallo 100'.
            prepStmt = new TestPreparedStatement(this, conSYSDBA, "insert tab1 values (?,?,?)"); 
            for (i = 1; i <= 100; i++) {
                 prepStmt.setInt(1, i);
                 prepStmt.setFloat(2, ran.nextFloat());
                 prepStmt.setString(3, "Hallo "+i);
                 prepStmt.addBatch();
            }
            prepStmt.executeBatch();     
            // tab2 gets 50 rows with keys 1 to 50. Later checks address rows such as int2=1,
            // int2=2 and int2=37 inside this range, and insert keys outside it.
            prepStmt = new TestPreparedStatement(this, conSYSDBA, "insert tab2 values (?,?,?)"); 
            for (i = 1; i <= 50; i++) {
                 prepStmt.setInt(1, i);
                 prepStmt.setFloat(2, ran.nextFloat());
                 prepStmt.setString(3, "Hallo "+i);
                 prepStmt.addBatch();
            }
            prepStmt.executeBatch();
            
            // Runs the same owner query four times and discards each result set; only an exception
            // matters here, and it would end the run through the outer catch.
            for (i = 1; i <= 4; i++) {
                stmtSYSDBA.executeQuery("select * from tab1");
            }

            /*********************************************************************/
            
            testcase = "Create user1-4 with different user classes";

            //only if exists
            stmtSYSDBA.enableExceptions(false);
            // These drops sit between enableExceptions(false) and enableExceptions(true). The
            // re-enable has to come before the next checks, because the helpers learn of a failure
            // only from a thrown SQLException.
            stmtSYSDBA.executeUpdate("Drop user USER1");
            stmtSYSDBA.executeUpdate("Drop user USER2");
            stmtSYSDBA.executeUpdate("Drop user USER3");
            stmtSYSDBA.executeUpdate("Drop user USER4");
            stmtSYSDBA.enableExceptions(true);            
            
            // user USER1 got user class DBA without exclusive
            posUpdate("Create user USER1 password PASS1 DBA",
                      stmtSYSDBA, "Error while create user1 with SYSDBA."); 
                    
            // user USER2 got user class RESOURCE in exclusive mode
            posUpdate("Create user USER2 password PASS2 RESOURCE EXCLUSIVE", 
                      stmtSYSDBA, "Error while create user2 with SYSDBA."); 
                    
            // user USER3 got user class STANDARD without exclusive
            posUpdate("Create user USER3 password PASS3 STANDARD NOT EXCLUSIVE", 
                      stmtSYSDBA, "Error while create user3 with SYSDBA."); 
                    
            // user USER4 got the default user class
            posUpdate("Create user USER4 password PASS4", 
                      stmtSYSDBA, "Error while create user4 with SYSDBA.");
                      
            /*********************************************************************/
            
            testcase = "Try to connect to database with test users";    
            // All four connects share one try block. If one of them fails, the later connects and
            // every statement construction are skipped and those variables stay null, so the next
            // helper call on such a statement throws NullPointerException and ends the run through
            // the outer catch.
            try {                
                conUser1 = getDatabase().connect("USER1", "PASS1");
                conUser2 = getDatabase().connect("USER2", "PASS2");
                conUser3 = getDatabase().connect("USER3", "PASS3");
                conUser4 = getDatabase().connect("USER4", "PASS4");
                
                // These four statements pass null as the first argument, unlike the statements for
                // the later users, which pass this; the reconnect in the default-role section
                // rebuilds them the same way.
                stmt1 = new TestStatement(null, conUser1);
                stmt2 = new TestStatement(null, conUser2);
                stmt3 = new TestStatement(null, conUser3);
                stmt4 = new TestStatement(null, conUser4);
                
            } catch (Exception e) {
                // complete failure, if only one user can't connect
                addMessage("Connecting error", 'E',   
                    "Error while connecting to database with test uesers: "+ e.getLocalizedMessage()+
                    " Testcase: "+testcase);                
            }
            
            /*********************************************************************/
            
            testcase = "Test EXCLUSIVE and NOT EXCLUSIVE";
            
            boolean   v7602;
            if (TestDriver.compareRelease(((TestDatabaseSap)getDatabase()).getKernelVersion()+"."+
                                          ((TestDatabaseSap)getDatabase()).getKernelBuild().substring(0,3), ">=", "7.6.0.2")) {
                v7602 = true;
            } else {
                v7602 = false;
            }
            
            // Set to true when a second connect throws. It is reset before each user so one user's
            // refusal cannot leak into the next check; the user3 check does not read it and logs
            // from its own catch instead.
            boolean b = false;
            
            // Try connecting user1 (DBA) a second time to see if it allows to 
            // connect a second time in default mode. From kernel 7.6.0.2 on the
            // default mode is NOT EXCLUSIVE, in older kernels it is EXCLUSIVE
            // and the user can connect only once to the database.
            Connection conUser11 = null;
            // The second sessions stay open in these variables while the later users are tried,
            // and all three are closed together afterwards.
            Connection conUser21 = null;
            Connection conUser31 = null;
            
            // USER1 already holds the session opened above, so this is its second connect; whether
            // that should succeed depends on v7602.
            try {
                conUser11 = getDatabase().connect("USER1", "PASS1");
            } catch (Exception e) {
                b = true;
            }
            
            if (v7602) {
                if (b) { 
                    addMessage("Connecting error", 'E',          
                               "Cannot connect twice to DB with user1 in default mode (NOT EXCLUSIVE)."+                      
                               " Testcase: "+testcase);
                }
            } else {
                if (!b) { 
                    addMessage("Connecting error", 'E',          
                               "Can connect twice to DB with user1 in default mode (EXCLUSIVE)."+    
                               " Testcase: "+testcase);
                }
            }  
                        
            // Try connecting user2 (mode EXCLUSIVE) a second time; this must fail
             
            b = false;
            // USER2 was created EXCLUSIVE, so a successful connect here (b stays false) is logged
            // as an error whatever the kernel release.
            try {
                conUser21 = getDatabase().connect("USER2", "PASS2");
            } catch (Exception e) {
                b = true;
            }
            if (!b) { 
                addMessage("Connecting error", 'E',   
                           "Can connect twice to DB with user2 in mode EXCLUSIVE."+    
                           " Testcase: "+testcase);                
            }   

            // Try connectiong user3 (mode NOT EXCLUSIVE) a second time to see if 
            // it is in multiple mode 
            try {
                // USER3 was created NOT EXCLUSIVE, so only a refusal is an error. No flag is
                // needed because the error is logged inside the catch.
                conUser31 = getDatabase().connect("USER3", "PASS3");
            } catch (Exception e) {
                addMessage("Connecting error", 'E',   
                           "Can not connect twice to DB with user3 in mode NOT EXCLUSIVE."+    
                           " Testcase: "+testcase);                
            }  
            
            // A refused connect leaves its variable null, so close() throws NullPointerException;
            // the empty catches absorb that, as well as any real close failure, so this cleanup
            // never stops the run.
            try { conUser11.close(); } catch (Exception e) {}            
            try { conUser21.close(); } catch (Exception e) {}            
            try { conUser31.close(); } catch (Exception e) {} 
            
            /*********************************************************************/
            testcase = "Try to get acces to the tables of the SYSDBA";
            
            // USER1 and USER2 name the owner's table with the owner prefix, while USER3 and USER4
            // use the bare name. All four forms expect -4004, since no privilege on tab1 has been
            // granted yet.
            negSelect("select * from "+sysdba+".tab1", -4004, stmt1, 
                     "USER1 get access to tab1 own by DBA without GRANT." );             
            negSelect("select * from "+sysdba+".tab1", -4004, stmt2, 
                     "USER2 get access to tab1 own by DBA without GRANT." );           
            negSelect("select * from tab1", -4004, stmt3, 
                     "USER3 get access to tab1 own by DBA without GRANT." );      
            negSelect("select * from tab1", -4004, stmt4, 
                     "USER4 get access to tab1 own by DBA without GRANT."); 
                    
            /*********************************************************************/
            testcase = "Try to create a table";
              
            // With user class DBA you can create tables
            posUpdate("create table tabuser1(int1 int)", stmt1,
                      "USER1 can not create a new table but he has user class DBA.");
            
            // With user class RESOURCE you can create tables
            posUpdate("create table tabuser2(int1 int)", stmt2,
                      "USER2 can not create a new table but he has user class RESOURCE.");
            
            // With user class STANDARD you can not create tables
            negUpdate("create table tabuser3(int1 int)", -5001, stmt3,
                      "USER3 can create a new table but he has user class STANDARD.");
            // USER4 was created without a user class, and like USER3 it is expected to be refused
            // with -5001.
            negUpdate("create table tabuser4(int1 int)", -5001, stmt4,
                      "USER4 can create a new table but he has user class STANDARD.");
                      
            // Each user drops only its own table name. USER3 and USER4 should own no such table,
            // so these drops use executeUpdateIgnoreErrors rather than a checking helper.
            stmt1.executeUpdateIgnoreErrors("drop table tabuser1");
            stmt2.executeUpdateIgnoreErrors("drop table tabuser2");
            stmt3.executeUpdateIgnoreErrors("drop table tabuser3");
            stmt4.executeUpdateIgnoreErrors("drop table tabuser4");
            
            /*********************************************************************/
            
            testcase = "Try to create new users";
                        
            // Clears every name this section creates, including USER1NEWDBA and USER2NEW to
            // USER4NEW, which only a wrongly allowed create would produce.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop user USER1NEW");
            stmtSYSDBA.executeUpdate("Drop user USER1NEWDBA");
            stmtSYSDBA.executeUpdate("Drop user USER2NEW");
            stmtSYSDBA.executeUpdate("Drop user USER3NEW");
            stmtSYSDBA.executeUpdate("Drop user USER4NEW");
            stmtSYSDBA.enableExceptions(true);            
                      
            // A DBA user can create and drop users
            posUpdate("create user USER1NEW password pass1new", stmt1,
                      "USER1 can not create a new user but has user class DBA.");
            // Depends on the create just above by the same user; if that create failed, this drop
            // logs a second error as well.
            posUpdate("drop user USER1NEW", stmt1,
                      "USER1 can not drop the user he has created."); 
                        
            // Only the SYSDBA can create user of user class DBA
            negUpdate("create user USER1NEWDBA password pass1 DBA", -5001, stmt1,
                       "USER1 can create new user with user class DBA but he is not the SYSDBA.");
                                                
            // With user class Resource you can not create a user
            negUpdate("create user USER2NEW password pass2new", -5001, stmt2,
                       "USER2 can create new user but has user class RESOURCE.");
                                    
            // With user class Standard you can not create a user
            negUpdate("create user USER3NEW password pass3new", -5001, stmt3,
                       "USER3 can create new user but has user class STANDARD.");
                                    
            // With user class Standard you can not create a user
            negUpdate("create user USER4NEW password pass4new", -5001, stmt4,
                       "USER4 can create new user but has user class STANDARD.");
                              
            // Removes whatever the negative creates may have produced, because the next section
            // creates USER1NEW to USER4NEW with checked creates that a leftover name would make
            // fail.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop user USER1NEW");
            stmtSYSDBA.executeUpdate("Drop user USER1NEWDBA");
            stmtSYSDBA.executeUpdate("Drop user USER2NEW");
            stmtSYSDBA.executeUpdate("Drop user USER3NEW");
            stmtSYSDBA.executeUpdate("Drop user USER4NEW");
            stmtSYSDBA.enableExceptions(true);            
            
            /*********************************************************************/
                        
            testcase = "Try to drop an user";
            
            // SYSDBA can drop all users but only if they are not connected to 
            //         the database.
            // A DBA user can drop the users he has created.
            
            // Create all users from which a dba users will be deleted cascade 
            // and not cascade or without cascade.
            posUpdate("create user USER1NEW password pass1new dba", stmtSYSDBA,
                      "SYSDBA can not create USER1NEW.");
            // USER1NEW is created as DBA while USER2NEW to USER4NEW get the default class. Only
            // USER1NEW later creates a table, which is what the RESTRICT and CASCADE drops test.
            posUpdate("create user USER2NEW password pass2new", stmtSYSDBA,
                      "SYSDBA can not create USER2NEW.");
            posUpdate("create user USER3NEW password pass3new", stmtSYSDBA,
                      "SYSDBA can not create USER3NEW.");
            posUpdate("create user USER4NEW password pass4new", stmtSYSDBA,
                      "SYSDBA can not create USER4NEW.");
                      
            // Removes an ownByUser1 left by an aborted run, so USER1's checked create below can
            // succeed.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user ownByUser1");
            // USER1 create a user
            posUpdate("create user ownByUser1 password ownByUse", stmt1,
                      "USER1 can not create user ownByUser1.");
            
            // USER1NEW's session has to stay open until after the owner's drop attempt below,
            // which expects -7048 because the user is connected. Closing it earlier would let that
            // drop succeed and remove USER1NEW before the RESTRICT and CASCADE checks.
            Connection con1NEW = null;
            try {              
                con1NEW = getDatabase().connect("USER1NEW", "pass1new");
            } catch (Exception e) {
                addMessage("Connection error", 'E',   
                           "User USER1NEW can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            
            // Built even when the connect above failed, in which case con1NEW is still null here.
            TestStatement stmt1NEW = new TestStatement(this, con1NEW);            
            // USER1NEW creating a table
            posUpdate("create table tab1new (int1 int)", stmt1NEW,
                      "User1NEW can not create table.");
            
            // user1 drops the user he has created
            posUpdate("drop user ownByUser1", stmt1,
                      "USER1 can't drop an user but he is the owner of this user."); 
            
            // Runs while con1NEW is open, and the two closes below follow it.
            negUpdate("drop user USER1NEW", -7048, stmtSYSDBA,
                      "SYSDBA can drop 'user1new' but 'user1new' is connected to database.");
            // Close failures here are logged as errors, unlike the silent closes after the
            // connect-mode checks.
            try { stmt1NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close TestStatement stmt1NEW."+    
                           " Testcase: "+testcase);                
            }  
            try { con1NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close connection con1NEW."+    
                           " Testcase: "+testcase);                
            } 

            // Users can not drop users owned by the SYSDBA
            negUpdate("drop user USER1NEW", -5001, stmt1,
                      "USER1 can drop 'user1new' but SYSDBA is the owner of 'user1new'.");
                      
            // All four ordinary users try to drop users the owner created and expect -5001.
            // USER1NEW still exists at this point only because the owner's drop above was expected
            // to be refused.
            negUpdate("drop user USER2NEW", -5001, stmt2,
                      "USER2 can drop 'user2new' but SYSDBA is the owner of 'user2new'.");
            
            negUpdate("drop user USER3NEW", -5001, stmt3,
                      "USER3 can drop 'user3new' but SYSDBA is the owner of 'user3new'.");
           
            negUpdate("drop user USER4NEW", -5001, stmt4,
                      "USER4 can drop 'user4new' but SYSDBA is the owner of 'user4new'.");
                    
            
            //Table is not droped if the cascade mode is restrict
            negUpdate("drop user USER1NEW RESTRICT", -1755, stmtSYSDBA,
                      "SYSDBA can drop 'user1new' in cascade mode RESTRICT but 'user1new' has a table.");
                      
            // CASCADE is expected to succeed where RESTRICT was refused with -1755 just above;
            // only the mode differs, and USER1NEW still owns tab1new.
            posUpdate("Drop user USER1NEW CASCADE", stmtSYSDBA,
                      "SYSDBA can not drop user1new in cascade mode CASCADE.");   
            
            // USER2NEW to USER4NEW own nothing, so a plain drop is expected to succeed for each.
            posUpdate("Drop user USER2NEW", stmtSYSDBA,
                      "SYSDBA can not drop user2new.");
            posUpdate("Drop user USER3NEW", stmtSYSDBA,
                      "SYSDBA can not drop user3new.");  
            posUpdate("Drop user USER4NEW", stmtSYSDBA,
                      "SYSDBA can not drop user4new.");  
                      
            // On the expected path all four users are already gone, so these drops only catch
            // names a failed check left behind; exceptions are off while they run.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop user USER1NEW");
            stmtSYSDBA.executeUpdate("Drop user USER2NEW");
            stmtSYSDBA.executeUpdate("Drop user USER3NEW");
            stmtSYSDBA.executeUpdate("Drop user USER4NEW");
            stmtSYSDBA.enableExceptions(true);          
                  
            /*********************************************************************/
                        
            testcase = "Try to alter an user";
            // with alter user the user mode (DBA, RESOURCE, STANDARD) or the 
            // exclusive mode can be changed.
            
            // create all users you want to change
            posUpdate("create user USER1NEW password pass1new", stmtSYSDBA,
                      "SYSDBA can not create USER1NEW.");
            posUpdate("create user USER2NEW password pass2new", stmtSYSDBA,
                      "SYSDBA can not create USER2NEW.");
            posUpdate("create user USER3NEW password pass3new", stmtSYSDBA,
                      "SYSDBA can not create USER3NEW.");
            posUpdate("create user USER4NEW password pass4new", stmtSYSDBA,
                      "SYSDBA can not create USER4NEW.");
        
            // only the SYSDBA can change user modes
                      
            // neither the DBA, the RESOURCE nor the STANDARD user can change
            // an user mode
            negUpdate("alter user USER1NEW DBA", -5001, stmt1,
                      "USER1 can alter 'user1new' but SYSDBA is the owner of 'user1new'.");
                      
            negUpdate("alter user USER2NEW DBA", -5001, stmt2,
                      "USER2 can alter 'user2new' but SYSDBA is the owner of 'user2new'.");
          
            negUpdate("alter user USER3NEW DBA", -5001, stmt3,
                      "USER3 can alter 'user3new' but SYSDBA is the owner of 'user3new'.");
                      
            negUpdate("alter user USER4NEW DBA", -5001, stmt4,
                      "USER4 can alter 'user4new' but SYSDBA is the owner of 'user4new'.");
            
                      
            // Only after all four ordinary users were refused does the owner change the classes:
            // USER1NEW to DBA, USER2NEW to RESOURCE, USER3NEW to RESOURCE with NOT EXCLUSIVE.
            // USER4NEW stays as created and is not checked below.
            posUpdate("alter user USER1NEW DBA", stmtSYSDBA,
                      "SYSDBA can not alter USER1NEW to usermode DBA.");         
            posUpdate("alter user USER2NEW RESOURCE", stmtSYSDBA,
                      "SYSDBA can not alter USER2NEW to usermode RESOURCE.");
            posUpdate("alter user USER3NEW RESOURCE NOT EXCLUSIVE", stmtSYSDBA,
                      "SYSDBA can not alter USER3NEW to usermode RESOURCE and connectmode to NOT EXCLUSIVE.");                                          
            
            // Reads the catalog table users to confirm the alter took effect. The result of
            // rs.next() is not checked, so a missing row makes getString fail with an
            // SQLException, which leaves the try block and ends the run through handleExceptions.
            ResultSet rs = stmtSYSDBA.executeQuery("select usermode from users where username='USER1NEW'");
            rs.next();
            if (!rs.getString("usermode").equals("DBA") ) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter user USER1NEW to DBA but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase);                
            }
            rs = stmtSYSDBA.executeQuery("select usermode from users where username='USER2NEW'");
            rs.next();
            if (!rs.getString("usermode").equals("RESOURCE")) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter user USER2NEW to RESOURCE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase);
            }
            // NOT EXCLUSIVE is expected to read back as MULTIPLE in the connectmode column;
            // usermode is checked first from the same row.
            rs = stmtSYSDBA.executeQuery("select usermode, connectmode from users where username='USER3NEW'");
            rs.next();
            if (!rs.getString("usermode").equals("RESOURCE") ) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter user USER3NEW to RESOURCE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase); 
            }
            if (!rs.getString("connectmode").equals("MULTIPLE") ) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter user USER3NEW to NOT EXCLUSIVE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase); 
            }                     
            
            /*********************************************************************/
            testcase = "Try to rename an user";
            
            // neither a DBA nor a RESOURCE nor a STANDARD user  can rename an user
            negUpdate("rename user USER1NEW to USER1OLD", -5001, stmt1,
                      "USER1 can rename 'user1new' but SYSDBA is the owner of 'user1new'.");
                      
            negUpdate("rename user USER2NEW to USER2OLD", -5001, stmt2,
                      "USER2 can rename 'user2new' but SYSDBA is the owner of 'user2new'.");
          
            negUpdate("rename user USER3NEW to USER3OLD", -5001, stmt3,
                      "USER3 can rename 'user3new' but SYSDBA is the owner of 'user3new'.");
                      
            negUpdate("rename user USER4NEW to USER4OLD", -5001, stmt4,
                      "USER4 can rename 'user4new' but SYSDBA is the owner of 'user4new'.");
            
                     
            // This rename creates the name USER1OLD, which the next statement reuses and is
            // expected to be refused with -6006. Swapping the two statements would remove that
            // conflict.
            posUpdate("rename user USER1NEW to USER1OLD", stmtSYSDBA,
                      "SYSDBA can not rename USER1NEW but is the owner."); 
            
            // no renaming to user who already exists!                       
            negUpdate("rename user USER2NEW to USER1OLD", -6006, stmtSYSDBA,
                      "SYSDBA can rename USER2NEW to USER1OLD but this name already exist."); 
            // Runs only after the refused rename, so USER2NEW still has its old name here.
            posUpdate("rename user USER2NEW to USER2OLD", stmtSYSDBA,
                      "SYSDBA can not rename USER2NEW but is the owner."); 
            posUpdate("rename user USER3NEW to USER3OLD", stmtSYSDBA,
                      "SYSDBA can not rename USER3NEW but is the owner."); 
            posUpdate("rename user USER4NEW to USER4OLD", stmtSYSDBA,
                      "SYSDBA can not rename USER4NEW but is the owner."); 
            // Logs in under the new name with the password given at creation. The session stays
            // open through the owner's rename attempt below, which expects -7048.
            try {              
                con1NEW = getDatabase().connect("USER1OLD", "pass1new");
            } catch (Exception e) {
                addMessage("Connection error", 'E',   
                           "User USER1OLD can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            
            // Reuses the variable of the drop section, whose statement was closed there.
            stmt1NEW = new TestStatement(this, con1NEW);
            //renaming user which is connected to database 
            // not possible 
            negUpdate("rename user USER1OLD to USER1NEW", -7048, stmtSYSDBA,
                      "SYSDBA can rename USER1OLD but user is connected to database.");
                           
            try { stmt1NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close TestStatement stmt1NEW."+    
                           " Testcase: "+testcase);                
            }  
            try { con1NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close connection con1NEW."+    
                           " Testcase: "+testcase);                
            } 
            // All four renamed users are dropped under their new names. con1NEW is closed just
            // before, because dropping a connected user was shown above to be refused with -7048.
            posUpdate("drop user USER1OLD", stmtSYSDBA,
                      "SYSDBA can not drop USER1OLD but USER1NEW was renamed to USER1OLD.");
            posUpdate("drop user USER2OLD", stmtSYSDBA,
                      "SYSDBA can not drop USER2OLD but USER2NEW was renamed to USER2OLD.");
            posUpdate("drop user USER3OLD", stmtSYSDBA,
                      "SYSDBA can not drop USER3OLD but USER3NEW was renamed to USER3OLD.");
            posUpdate("drop user USER4OLD", stmtSYSDBA,
                      "SYSDBA can not drop USER4OLD but USER4NEW was renamed to USER4OLD.");
                    
            // These drops cover the old names in case a rename above did not happen; if every
            // rename succeeded, none of these users exists.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop user USER1NEW");
            stmtSYSDBA.executeUpdate("Drop user USER2NEW");
            stmtSYSDBA.executeUpdate("Drop user USER3NEW");
            stmtSYSDBA.executeUpdate("Drop user USER4NEW");
            stmtSYSDBA.enableExceptions(true);            
                     
            /*********************************************************************/
            testcase = "Try to grant an user";
            
            // Only newdba needs a leftover drop here; the users of the rename section were already
            // removed under both their old and new names.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user newdba");

            // create all users you want to grant to an dba
            posUpdate("create user NEWDBA password newdba dba", stmtSYSDBA,
                      "SYSDBA can not create NEWDBA.");

            // USER1NEW is DBA, USER2NEW RESOURCE, USER3NEW STANDARD and USER4NEW default. The DBA
            // user is the one the owner may not hand to NEWDBA, and the others are handed over
            // below.
            posUpdate("create user USER1NEW password pass1new dba", stmtSYSDBA,
                      "SYSDBA can not create USER1NEW.");
            posUpdate("create user USER2NEW password pass2new resource", stmtSYSDBA,
                      "SYSDBA can not create USER2NEW.");
            posUpdate("create user USER3NEW password pass3new standard", stmtSYSDBA,
                      "SYSDBA can not create USER3NEW.");
            posUpdate("create user USER4NEW password pass4new", stmtSYSDBA,
                      "SYSDBA can not create USER4NEW.");
                      
            // No user_mode except SYSDBA can grant other users to 
            // special dba users (USER1 is dba)
            negUpdate("grant user USER1NEW to newdba", -5001, stmt1,
                      "USER1 can grant 'user1new' but he is no owner of 'user1new'.");
                      
            negUpdate("grant user USER2NEW to newdba", -5001, stmt2,
                      "USER2 can grant an user but he has user class RESOURCE.");
          
            negUpdate("grant user USER3NEW to newdba", -5001, stmt3,
                      "USER3 can grant an user but he has user class STANDARD.");
                      
            negUpdate("grant user USER4NEW to newdba", -5001, stmt4,
                      "USER4 can grant an user but he has user class STANDARD.");
             
            // SYSDBA can not grant a dba user
            negUpdate("grant user USER1NEW to newdba", -5001, stmtSYSDBA,
                      "SYSDBA can grant a dba user.");
        
            // granting only possible between dba users but not between dba
            // users and simple users
            negUpdate("grant user USER2NEW to USER4NEW", -7017, stmtSYSDBA,
                      "SYSDBA can grant an user to a non dba user.");
            
            // SYSDBA can grant all users to an dba user
            posUpdate("grant user USER2NEW to newdba", stmtSYSDBA,
                      "SYSDBA can not grant USER2NEW to user NEWDBA.");
            // After this and the grant before it, NEWDBA owns USER2NEW, USER3NEW and USER4NEW; the
            // list form grants two users in one statement.
            posUpdate("grant user USER3NEW,USER4NEW to newdba", stmtSYSDBA,
                      "SYSDBA can not grant USER3NEW and USER4NEW to user NEWDBA.");
                     
            // The wildcard grant below is issued by NEWDBA itself, so it needs its own session; a
            // failed connect leaves conNEWDBA null for the statement built next.
            Connection conNEWDBA = null;
            try {              
                conNEWDBA = getDatabase().connect("NEWDBA", "NEWDBA");
            } catch (Exception e) {
                addMessage("Connection error", 'E',   
                           "User NEWDBA can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            
            // this user can now grant
            TestStatement stmtNEWDBA = new TestStatement(this, conNEWDBA);            
            
            // SYSDBA can not grant a user of an dba who is not ownerUSER1                
            negUpdate("grant user USER2NEW to USER1", -5001, stmtSYSDBA,
                     "SYSDBA can grant USER2NEW but is not the owner.");
           
            // user '*' is defined in data dictionary as user name for all users
            // user with DBA mode and who is not connected 
            posUpdate("grant user * to USER1", stmtNEWDBA,
                      "NEWDBA can not grant all users to user USER1.");
            
            // Reverses one transfer. After NEWDBA handed all its users to USER1 through the
            // wildcard grant, the owner moves USER4NEW from USER1 back to NEWDBA. The drops below
            // depend on this: USER2NEW and USER3NEW now belong to USER1, and USER4NEW to NEWDBA.
            posUpdate("grant user user4new from user1 to newdba", stmtSYSDBA,
                      "SYSDBA can not grant USER4NEW from USER1 to NEWDBA.");
                      
            // USER1 got USER2NEW and USER3NEW from NEWDBA and can drop them.
            // USER4NEW was granted from USER1 to NEWDBA, so only NEWDBA 
            // can drop it.

            posUpdate("drop user user2new", stmt1,
                      "USER1 can not drop USER2NEW but USER2NEW was granted from NEWDBA to USER1.");
            posUpdate("drop user user3new", stmt1,
                      "USER1 can not drop USER3NEW but USER3NEW was granted from NEWDBA to USER1.");
            // Has to run before NEWDBA drops USER4NEW; afterwards the user would be gone and
            // USER1's attempt could be refused for a different reason.
            negUpdate("drop user user4new", -5001, stmt1,
                      "USER1 can drop USER4NEW but USER4NEW was granted from USER1 to NEWDBA by SYSDBA.");
            posUpdate("drop user user4new", stmtNEWDBA,
                      "NEWDBA can not drop USER4NEW but USER4NEW was granted from USER1 to NEWDBA by SYSDBA.");           
            // Both closes share one try, so if the statement close throws, the connection close is
            // skipped; any exception is ignored.
            try { stmtNEWDBA.close(); conNEWDBA.close();} catch (Exception e) {}
            
            // Drops newdba and the four test users whatever the checks left. USER1NEW was never
            // handed over, so it is expected to still exist here.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop user newdba");
            stmtSYSDBA.executeUpdate("Drop user USER1NEW");
            stmtSYSDBA.executeUpdate("Drop user USER2NEW");
            stmtSYSDBA.executeUpdate("Drop user USER3NEW");
            stmtSYSDBA.executeUpdate("Drop user USER4NEW");
            stmtSYSDBA.enableExceptions(true);
            
            /*********************************************************************/
            testcase = "Create useergroups and users";
            
            // Removes leftovers of every usergroup and member this section creates, so the checked
            // creates below start from nothing.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop usergroup usergroup1");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop usergroup usergroup2");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop usergroup usergroup3");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user user5");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user user6");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user user7");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user user8");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user user9");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user user10");
            
            // usergroup1 got user class RESOURCE in default mode
            posUpdate("create usergroup usergroup1 resource",
                      stmtSYSDBA, "Error while creating usergroup1 with SYSDBA."); 
                    
            // usergroup2 got user class STANDARD in exclusive mode
            posUpdate("create usergroup usergroup2 standard EXCLUSIVE",
                      stmtSYSDBA, "Error while creating usergroup2 with SYSDBA."); 
                    
            // usergroup3 got the default user class without exclusive
            posUpdate("create usergroup usergroup3 NOT EXCLUSIVE", 
                      stmtSYSDBA, "Error while creating usergroup3 with SYSDBA."); 
        
            // Members get their class through the group: user5 joins usergroup1 (RESOURCE), user7
            // joins usergroup2 (STANDARD, EXCLUSIVE), and user9 joins usergroup3. Each LIKE user
            // copies the one created just before it, so user6, user8 and user10 are expected to
            // land in the same groups.
            posUpdate("create user user5 password pass5 usergroup usergroup1",
                      stmtSYSDBA, "Error while creating user5 with SYSDBA."); 
            posUpdate("create user user6 password pass6 like user5", stmtSYSDBA,
                      "Error while creating user6 with SYSDBA.");
            
            posUpdate("create user user7 password pass7 usergroup usergroup2",
                      stmtSYSDBA, "Error while creating user7 with SYSDBA."); 
            posUpdate("create user user8 password pass8 like user7", stmtSYSDBA,
                      "Error while creating user8 with SYSDBA."); 
                      
            posUpdate("create user user9 password pass9 usergroup usergroup3",
                      stmtSYSDBA, "Error while creating user9 with SYSDBA."); 
            posUpdate("create user user10 password pass10 like user9", stmtSYSDBA,
                      "Error while creating user10 with SYSDBA."); 
           
            // Same all-or-nothing connect pattern as for USER1 to USER4: one failure skips the
            // remaining connects, but the statements below are still built, some on null
            // connections.
            try {
                conUser5 = getDatabase().connect("user5", "pass5");
                conUser6 = getDatabase().connect("user6", "pass6");
                conUser7 = getDatabase().connect("user7", "pass7");
                conUser8 = getDatabase().connect("user8", "pass8");
                conUser9 = getDatabase().connect("user9", "pass9");
                conUser10 = getDatabase().connect("user10", "pass10");
                
            } catch (Exception e) {
                // complete failure, if only one user can't connect
                addMessage("Connecting error", 'E',   
                    "Error while connecting to database with test uesers: "+ e.getLocalizedMessage()+
                    " Testcase: "+testcase);                
            }    
        
            TestStatement stmt5 = new TestStatement(this, conUser5);
            TestStatement stmt6 = new TestStatement(this, conUser6);
            TestStatement stmt7 = new TestStatement(this, conUser7);
            TestStatement stmt8 = new TestStatement(this, conUser8);
            TestStatement stmt9 = new TestStatement(this, conUser9);
            TestStatement stmt10 = new TestStatement(this, conUser10);
        
            testcase = "Test EXCLUSIVE and NOT EXCLUSIVE with usergroups";
            
            Connection conUser51 = null;
            Connection conUser71 = null;
            Connection conUser91 = null;
                       
            // Reuses the flag and v7602 from the user checks. usergroup1 was created without a
            // connect mode, so the default-mode expectation applies to its member user5.
            b = false;
            try {
                conUser51 = getDatabase().connect("USER5", "PASS5");
            } catch (Exception e) {
                b = true;
            }
            if (v7602) {
                if (b) { 
                    addMessage("Connecting error", 'E',          
                               "Cannot connect twice to DB with user5 from usergroup1 in default mode (NOT EXCLUSIVE)."+                      
                               " Testcase: "+testcase);
                }
            } else {
                if (!b) { 
                    addMessage("Connecting error", 'E',          
                               "Can connect twice to DB with user5 from usergroup1 in default mode (EXCLUSIVE)."+    
                               " Testcase: "+testcase);
                }
            }  
                        
            b = false;
            try {
                // usergroup2 is EXCLUSIVE, so a second session for user7 has to be refused.
                conUser71 = getDatabase().connect("USER7", "PASS7");
            } catch (Exception e) {
                b = true;
            }
            if (!b) { 
                addMessage("Connecting error", 'E',   
                           "Can connect twice to DB with user7 from usergroup2 in mode EXCLUSIVE."+    
                           " Testcase: "+testcase);                
            }   
 
            // usergroup3 is NOT EXCLUSIVE, so user9 has to be able to open a second session.
            try {
                conUser91 = getDatabase().connect("USER9", "PASS9");
            } catch (Exception e) {
                addMessage("Connecting error", 'E',   
                           "Can not connect twice to DB with user9 from usergroup3 in mode NOT EXCLUSIVE."+    
                           " Testcase: "+testcase);                
            }  
            
            // Same null-absorbing close pattern as for the first three users.
            try { conUser51.close(); } catch (Exception e) {}            
            try { conUser71.close(); } catch (Exception e) {}            
            try { conUser91.close(); } catch (Exception e) {} 
            
            testcase = "Try to get acces to the tables of the DBA with an usergroup";
            // All six group members use the bare table name and expect -4004, since no grant on
            // tab1 exists yet.
            negSelect("select * from tab1", -4004, stmt5, 
                     "User user5 from RESOURCE usergroup USERGROUP1 get access to tab1 own by SYSDBA without GRANT." );             
            negSelect("select * from tab1", -4004, stmt6, 
                     "User user6 from RESOURCE usergroup USERGROUP1 get access to tab1 own by SYSDBA without GRANT." );           
            negSelect("select * from tab1", -4004, stmt7, 
                     "User user7 from STANDARD usergroup USERGROUP2 get access to tab1 own by SYSDBA without GRANT." );      
            negSelect("select * from tab1", -4004, stmt8, 
                     "User user8 from STANDARD usergroup USERGROUP2 get access to tab1 own by SYSDBA without GRANT." );
            negSelect("select * from tab1", -4004, stmt9, 
                     "User user9 from STANDARD usergroup USERGROUP3 get access to tab1 own by SYSDBA without GRANT." );      
            negSelect("select * from tab1", -4004, stmt10, 
                     "User user10 from STANDARD usergroup USERGROUP3 get access to tab1 own by SYSDBA without GRANT." );
            
            /*********************************************************************/
            testcase = "Try to create a table with user from usergroups";
            
            // With usergroup class RESOURCE you can create tables
            posUpdate("create table tabUser5(int1 int)", stmt5,
                      "USER5 can not create a new table but he has usergroup class RESOURCE.");
            // user6 inherits RESOURCE through usergroup1 like user5, so its create is expected to
            // succeed.
            posUpdate("create table tabUser6(int1 int)", stmt6,
                      "USER6 can not create a new table but he has usergroup class RESOURCE.");
            
            // With usergroup class STANDARD you can not create tables
            negUpdate("create table tabuser7(int1 int)", -5001, stmt7,
                      "USER7 can create a new table but he has usergroup class STANDARD.");
            negUpdate("create table tabuser8(int1 int)", -5001, stmt8,
                      "USER8 can create a new table but he has usergroup class STANDARD.");
                      
            // With usergroup class STANDARD you can not create tables
            negUpdate("create table tabuser9(int1 int)", -5001, stmt9,
                      "USER9 can create a new table but he has usergroup class STANDARD.");
            negUpdate("create table tabuser10(int1 int)", -5001, stmt10,
                      "USER10 can create a new table but he has usergroup class STANDARD.");
                      
              
            /*********************************************************************/
            testcase = "Try to access a table from another member of an usergroup";
            
            // Each member inserts into its own table and into the other member's table by bare
            // name. Both inserts are expected to succeed because the two owners share usergroup1.
            posUpdate("insert tabUser5 values(55)", stmt5,
                      "USER5 can not insert values into table tabUser5. User5 is owner of tabUser5. User5 belong to usergroup usergroup1.");
                      
            posUpdate("insert tabUser6 values(56)", stmt5,
                      "USER5 can not insert values into table tabUser6 which is owned by another member of the same usergroup.");
            
            posUpdate("insert tabUser6 values(66)", stmt6,
                      "USER6 can not insert values into table tabUser6. User6 is owner of tabUser6. User6 belong to usergroup usergroup1.");
            posUpdate("insert tabUser5 values(65)", stmt6,
                      "USER6 can not insert values into table tabUser5 which is owned by another member of the same usergroup.");
        
            // Each member drops its own table name. The STANDARD members should own no table, so
            // their drops are not checked.
            stmt5.executeUpdateIgnoreErrors("drop table tabUser5");
            stmt6.executeUpdateIgnoreErrors("drop table tabUser6");
            stmt7.executeUpdateIgnoreErrors("drop table tabUser7");
            stmt8.executeUpdateIgnoreErrors("drop table tabUser8");
            stmt9.executeUpdateIgnoreErrors("drop table tabUser9");
            stmt10.executeUpdateIgnoreErrors("drop table tabUser10");


            /*********************************************************************/
                        
            testcase = "Try to create and drop usergroups";
            
            // only DBA users can create and drop usergroups
            
            //only if exists
            stmtSYSDBA.enableExceptions(false);
            // Clears every group name this section may create, including names that only a wrongly
            // allowed create would produce.
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP1NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP2NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP3NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP4NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP5NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP7NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP10NEW");
          
            stmtSYSDBA.enableExceptions(true);            
                      
            // A DBA user can create and drop usergroups
            posUpdate("create usergroup USERGROUP1NEW", stmt1,
                      "USER1 can not create a new usergroup but has user class DBA.");
            // Depends on the create just above; if that failed, this drop logs a second error as
            // well.
            posUpdate("drop usergroup USERGROUP1NEW", stmt1,
                      "USER1 can not drop the usergroup he has created.");                         
                                                
            // With user class Resource you can not create a usergroup
            negUpdate("create usergroup USERGROUP2NEW resource", -5001, stmt2,
                       "USER2 can create new usergroup but has user class RESOURCE.");
                                    
            // With user class Standard you can not create a usergroup
            negUpdate("create usergroup USERGROUP3NEW", -5001, stmt3,
                       "USER3 can create new usergroup but has user class STANDARD.");
                                    
            // With user class Standard you can not create a usergroup
            negUpdate("create usergroup USERGROUP4NEW", -5001, stmt4,
                       "USER4 can create new usergroup but has user class STANDARD.");
            
            // With usergroup class RESOURCE you can not create usergroups
            negUpdate("create usergroup USERGROUP5NEW", -5001, stmt5,
                      "USER5 can create new usergroup but has usergroup class RESOURCE.");
                      
            // With usergroup class STANDARD you can not create usergroups
            negUpdate("create usergroup USERGROUP7NEW", -5001, stmt7,
                      "USER7 can create new usergroup but has usergroup class STANDARD.");
                      
            // With usergroup class STANDARD you can not create usergroups
            negUpdate("create usergroup USERGROUP10NEW", -5001, stmt10,
                      "USER10 can create new usergroup but has usergroup class STANDARD.");
            
            // The owner creates a group and one member so that the drop checks below meet an
            // occupied group: first with the member connected, then with the member still owning a
            // table.
            posUpdate("create usergroup USERGROUP2NEW resource", stmtSYSDBA,
                      "SYSDBA can not create a new usergroup.");
            posUpdate("create user USER2NEW password PASS2NEW usergroup USERGROUP2NEW", stmtSYSDBA,
                      "SYSDBA can not create a new user of usergroup2new.");
                  
            Connection con2NEW = null;
            try {              
                con2NEW = getDatabase().connect("USER2NEW", "pass2new");
            } catch (Exception e) {
                addMessage("Connecting error", 'E',   
                           "User USER2NEW can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            
            // USER2NEW inherits RESOURCE from USERGROUP2NEW, so it is expected to create tab2new;
            // that table is what makes the RESTRICT drop below fail.
            TestStatement stmt2NEW = new TestStatement(this, con2NEW);            
            // USER2NEW creating a table
            posUpdate("create table tab2new (int1 int)", stmt2NEW,
                      "User2NEW can not create a table.");
            
            // SYSDBA can not drop a usergroup which is occupied
            negUpdate("drop usergroup USERGROUP2NEW", -7048, stmtSYSDBA,
                      "SYSDBA can drop USERGROUP2NEW but an user of this group is connected to the database."); 
            
            // The member's session is closed only after the drop attempt that expects -7048,
            // because that check needs a connected member.
            try { stmt2NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close TestStatement stmt2NEW."+    
                           " Testcase: "+testcase);                
            }  
            try { con2NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close connection con2NEW."+    
                           " Testcase: "+testcase);                
            } 
                      
            // With the member disconnected, the only thing left in the way is tab2new, so RESTRICT
            // is expected to be refused with -1755 and the CASCADE drop next to succeed.
            negUpdate("drop usergroup USERGROUP2NEW RESTRICT", -1755, stmtSYSDBA,
                      "SYSDBA can drop USERGROUP2NEW in cascademode RESTRICT but the members still have tables.");
                      
            posUpdate("drop usergroup USERGROUP2NEW CASCADE", stmtSYSDBA,
                      "SYSDBA can not drop USERGROUP2NEW in cascademode CASCADE.");

                      
            // Catch-all drops; on the expected path USERGROUP2NEW is already gone after the
            // CASCADE drop, and the others were never created.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP1NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP2NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP3NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP4NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP5NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP7NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP10NEW");
                         
            stmtSYSDBA.enableExceptions(true); 
                      
            /*********************************************************************/
            testcase = "Try to alter usergroups";
            
            // Fresh groups with one member each, created without a class; the owner alters both to
            // RESOURCE further down.
            posUpdate("create usergroup USERGROUP1NEW", stmtSYSDBA,
                      "SYSDBA can not create USERGROUP1NEW."); 
            posUpdate("create usergroup USERGROUP2NEW", stmtSYSDBA,
                      "SYSDBA can not create USERGROUP2NEW."); 
            posUpdate("create user user1new password pass1new usergroup USERGROUP1NEW", stmtSYSDBA,
                      "SYSDBA can not create an user for USERGROUP1NEW."); 
            posUpdate("create user user2new password pass2new usergroup USERGROUP2NEW", stmtSYSDBA,
                      "SYSDBA can not create an user for USERGROUP2NEW."); 
                      
            negUpdate("alter usergroup USERGROUP1NEW RESOURCE", -5001, stmt1,
                     "USER1 can alter USERGROUP1NEW but SYSDBA is the owner of USERGROUP1NEW.");
            negUpdate("alter usergroup USERGROUP2NEW RESOURCE", -5001, stmt2,
                     "USER2 can alter USERGROUP2NEW but SYSDBA is the owner of USERGROUP2NEW.");
            
            // can not alter the usergroup if a member is connected       
            try {              
                // The member has to be connected while the owner tries the alter, so the connect
                // comes first and the close follows the check that expects -7048.
                con2NEW = getDatabase().connect("USER2NEW", "pass2new");
            } catch (Exception e) {
                addMessage("Connecting error", 'E',   
                           "User USER2NEW can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            stmt2NEW = new TestStatement(this, con2NEW);
            negUpdate("alter usergroup USERGROUP2NEW RESOURCE NOT EXCLUSIVE", -7048, stmtSYSDBA,
                      "SYSDBA can alter USERGROUP2NEW but a member of this group is connected to database."); 
            try { stmt2NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close TestStatement stmt2NEW."+    
                           " Testcase: "+testcase);                
            }  
            try { con2NEW.close(); } catch (Exception e) {
                addMessage("Close error", 'E',   
                           "Can not close connection con2NEW."+    
                           " Testcase: "+testcase);                
            } 
            
            
            // Runs after the member disconnected; the same alter on USERGROUP2NEW was refused
            // above while the member was online.
            posUpdate("alter usergroup USERGROUP1NEW RESOURCE", stmtSYSDBA,
                      "SYSDBA can not alter USERGROUP1NEW to usermode RESOURCE."); 
            posUpdate("alter usergroup USERGROUP2NEW RESOURCE NOT EXCLUSIVE", stmtSYSDBA,
                      "SYSDBA can not alter USERGROUP2NEW to usermode RESOURCE NOT EXCLUSIVE."); 
            

            // The filter matches both the group's own row (username equal to the group name) and
            // its member's row (groupname equal to the group), so two rows are expected and both
            // must show RESOURCE. Every row is held to the same value, so the order in which they
            // come back does not matter.
            rs = stmtSYSDBA.executeQuery("select usermode from users where groupname='USERGROUP1NEW' or username='USERGROUP1NEW'");
            rs.next();
            if (!rs.getString("usermode").equals("RESOURCE") ) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter usergroup USERGROUP1NEW to RESOURCE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase);                
            }
            // Moves to the second row without checking the result; with only one matching row the
            // cursor has no current row for getString, and the resulting exception would end the
            // run through the outer catch.
            rs.next();
            if (!rs.getString("usermode").equals("RESOURCE")) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter usergroup USERGROUP1NEW to RESOURCE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase);
            }
            // Same two-row read for USERGROUP2NEW, now checking both usermode and connectmode on
            // each row; NOT EXCLUSIVE is expected to read back as MULTIPLE.
            rs = stmtSYSDBA.executeQuery("select usermode, connectmode from users where groupname='USERGROUP2NEW' or username='USERGROUP2NEW'");
            rs.next();
            if (!rs.getString("usermode").equals("RESOURCE")) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter usergroup USERGROUP2NEW to RESOURCE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase);                
            }
            if (!rs.getString("connectmode").equals("MULTIPLE")) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter usergroup USERGROUP2NEW to NOT EXCLUSIVE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase);                
            }
            rs.next();
            if (!rs.getString("usermode").equals("RESOURCE") ) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter usergroup USERGROUP2NEW to RESOURCE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase); 
            }
            if (!rs.getString("connectmode").equals("MULTIPLE") ) {
                addMessage("Function error", 'E',   
                    "SYSDBA alter usergroup USERGROUP2NEW to NOT EXCLUSIVE but usermode in systemtable 'users' is '"+rs.getString("usermode")+"'. Testcase: "+testcase); 
            }
            
            /*********************************************************************/
            testcase = "Try to rename an usergroup";
            
            // neither a DBA nor a RESOURCE nor a STANDARD user can rename an an usergroup
            negUpdate("rename usergroup USERGROUP1NEW to USERGROUP1OLD", -5001, stmt1,
                      "USER1 can rename USERGROUP1NEW but SYSDBA is the owner of USERGROUP1NEW.");
                      
            negUpdate("rename usergroup USERGROUP2NEW to USERGROUP2OLD", -5001, stmt2,
                      "USER2 can rename USERGROUP2NEW but SYSDBA is the owner of USERGROUP2NEW.'");
            
                      
            // This rename creates the name USERGROUP1OLD, which the next statement tries to reuse
            // and is expected to be refused with -6006.
            posUpdate("rename usergroup USERGROUP1NEW to USERGROUP1OLD", stmtSYSDBA,
                      "SYSDBA can not rename USERGROUP1NEW but is the owner."); 
                      
            // no renaming to usergroup which already exists!
            negUpdate("rename usergroup USERGROUP2NEW to USERGROUP1OLD", -6006, stmtSYSDBA,
                      "SYSDBA can rename USERGROUP2NEW to USERGROUP1OLD but this name already exist."); 
            posUpdate("rename usergroup USERGROUP2NEW to USERGROUP2OLD", stmtSYSDBA,
                      "SYSDBA can not rename USERGROUP2NEW but is the owner."); 
                       

            
            // Members store their group's name, so after the rename the member's row has to show
            // USERGROUP1OLD. The user was created unquoted as user1new, and the lookup uses the
            // upper-case form in which unquoted names are stored.
            rs = stmtSYSDBA.executeQuery("select groupname from users where username='USER1NEW'");
            rs.next();
            if (!rs.getString("groupname").equals("USERGROUP1OLD")) {
                addMessage("Function error", 'E',   
                "SYSDBA renamed usergroup USERGROUP1NEW to USERGROUP1OLD but groupname of a member of this group in systemtable 'users' is '"+
                rs.getString("groupname")+"'. Testcase: "+testcase);                
            }

            rs = stmtSYSDBA.executeQuery("select groupname from users where username='USER2NEW'");
            rs.next();
            if (!rs.getString("groupname").equals("USERGROUP2OLD")) {
                addMessage("Function error", 'E',   
                "SYSDBA renamed usergroup USERGROUP2NEW to USERGROUP2OLD but groupname of a member of this group in systemtable 'users' is '"+
                rs.getString("groupname")+"'. Testcase: "+testcase);                
            }
            // Dropping under the new names shows the renamed groups exist. The two drops with
            // exceptions off right after only matter if a rename did not happen.
            posUpdate("drop usergroup USERGROUP1OLD", stmtSYSDBA,
                      "SYSDBA can not drop USERGROUP1OLD but USERGROUP1NEW was renamed to USERGROUP1OLD.");
            posUpdate("drop usergroup USERGROUP2OLD", stmtSYSDBA,
                      "SYSDBA can not drop USERGROUP2OLD but USERGROUP2NEW was renamed to USERGROUP2OLD.");
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP1NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP2NEW");
                                    
            stmtSYSDBA.enableExceptions(true);
                     
            /*********************************************************************/
            testcase = "Try to grant an usergroup";
            
            // create newdba as user and Usergroup1-3
            posUpdate("create user NEWDBA password newdba dba", stmtSYSDBA,
                      "SYSDBA can not create user NEWDBA.");
                      
            // USERGROUP1NEW is RESOURCE, USERGROUP2NEW STANDARD and USERGROUP3NEW default; none of
            // them gets a member in this section.
            posUpdate("create usergroup USERGROUP1NEW resource", stmtSYSDBA,
                      "SYSDBA can not create user USERGROUP1NEW.");
                      
            posUpdate("create usergroup USERGROUP2NEW standard", stmtSYSDBA,
                      "SYSDBA can not create user USERGROUP2NEW.");
             
            posUpdate("create usergroup USERGROUP3NEW", stmtSYSDBA,
                      "SYSDBA can not create user USERGROUP3NEW.");
                      
            // No user_mode except SYSDBA can grant other usergroups to 
            // special dba users (USER1 is dba)
            negUpdate("grant usergroup USERGROUP1NEW to newdba", -5001, stmt1,
                      "USER1 can grant USERGROUP1NEW but he is no owner of USERGROUP1NEW.");
                      
            negUpdate("grant usergroup USERGROUP2NEW to newdba", -5001, stmt2,
                      "USER2 can grant an usergroup but he has user class RESOURCE.");
        
            negUpdate("grant usergroup USERGROUP3NEW to newdba", -5001, stmt3,
                      "USER3 can grant an usergroup but he has user class STANDARD.");
             
            // usergroups can only be granted to dba users
            negUpdate("grant usergroup USERGROUP2NEW to USER4", -7017, stmtSYSDBA,
                      "SYSDBA can grant an usergroup to a non dba user.");
            
            // SYSDBA can grant all usergroups to an dba user
            posUpdate("grant usergroup USERGROUP1NEW to newdba", stmtSYSDBA,
                      "SYSDBA can not grant USERGROU1NEW to user NEWDBA.");
            // After this NEWDBA owns all three groups, which the wildcard grant below passes on to
            // USER1.
            posUpdate("grant usergroup USERGROUP2NEW, USERGROUP3NEW to newdba", stmtSYSDBA,
                     "SYSDBA can not grant USERGROUP2NEW and USERGROUP3NEW to user NEWDBA.");
                            
            // Reuses the variable of the user-grant section, whose session was closed at the end
            // of that section.
            conNEWDBA = null;
            try {              
                conNEWDBA = getDatabase().connect("NEWDBA", "NEWDBA");
            } catch (Exception e) {
                addMessage("Connection error", 'E',   
                           "User NEWDBA can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            
            // this user can now grant
            stmtNEWDBA = new TestStatement(this, conNEWDBA);              
            
            // SYSDBA can not grant a usergroup of an dba who is not ownerUSER1                
            negUpdate("grant usergroup USERGROUP1NEW to USER1", -5001, stmtSYSDBA,
                      "SYSDBA can grant USERGROUP1NEW but is not the owner.");
                      
            // user '*' is defined in data dictionary as user name for all users
            // user with DBA mode and who is not connected 
            posUpdate("grant usergroup * to USER1", stmtNEWDBA,
                      "NEWDBA can not grant all usergroups to user USER1.");
            
            // Moves USERGROUP3NEW back from USER1 to NEWDBA after the wildcard grant. The drops
            // below expect groups 1 and 2 to belong to USER1 and group 3 to NEWDBA.
            posUpdate("grant usergroup USERGROUP3NEW from user1 to newdba", stmtSYSDBA,
                      "SYSDBA can not grant USERGROUP3NEW from USER1 to NEWDBA.");
                      
            // USER1 got USERGROUP1NEW and USERGROUP2NEW from NEWDBA and can 
            // drop them. USERGROUP3NEW was granted from USER1 to NEWDBA, so 
            // only NEWDBA can drop it.

            posUpdate("drop usergroup usergroup1new", stmt1,
                      "USER1 can not drop USERGROUP1NEW but USERGROUP1NEW was granted from NEWDBA to USER1.");
            posUpdate("drop usergroup usergroup2new", stmt1,
                      "USER1 can not drop USERGROUP2NEW but USERGROUP2NEW was granted from NEWDBA to USER1.");
            // Has to come before NEWDBA's drop of the same group; afterwards the group would no
            // longer exist.
            negUpdate("drop usergroup usergroup3new", -5001, stmt1,
                      "USER1 can drop USERGROUP3NEW but USERGROUP3NEW was granted from USER1 to NEWDBA by SYSDBA.");
            posUpdate("drop usergroup usergroup3new", stmtNEWDBA,
                      "NEWDBA can not drop USERGROUP3NEW but USERGROUP3NEW was granted from USER1 to NEWDBA by SYSDBA.");    

            // Same shared-try close as in the user-grant section.
            try { stmtNEWDBA.close(); conNEWDBA.close();} catch (Exception e) {}
            
            // Drops NEWDBA and any of the three groups a failed drop above left behind.
            stmtSYSDBA.enableExceptions(false);
            stmtSYSDBA.executeUpdate("Drop user newdba");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP1NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP2NEW");
            stmtSYSDBA.executeUpdate("Drop usergroup USERGROUP3NEW");
            stmtSYSDBA.enableExceptions(true);
        
            /*********************************************************************/
            testcase = "Alter password function test";
            
            // Clears leftovers before the checked create below, which would log an error if
            // passworduser still existed.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user to");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user passworduser");
            
            posUpdate("create user passworduser password pass", stmtSYSDBA,
                      "SYSDBA can not create user PASSWORDUSER.");
            
       
            // The user changes its own password through this session, which is then closed and
            // reopened with the new password; the reconnect with pass2 is what shows the change
            // took effect.
            Connection conPASSWORD = null;
            try {              
                conPASSWORD = getDatabase().connect("passworduser", "pass");
            } catch (Exception e) {
                addMessage("Connection error", 'E',   
                           "User PASSWORDUSER can not connect to database."+    
                           " Testcase: "+testcase);                
            }  
            TestStatement stmtPASSWORD = new TestStatement(this, conPASSWORD);  
            
            posUpdate("alter password pass to pass2", stmtPASSWORD,
                      "PASSWORDUSER can not alter his password.");
            // Closed before reconnecting, so the next connect is a fresh login with pass2; a close
            // failure is passed to handleExceptions.
            try { conPASSWORD.close(); } catch (Exception e) {
                handleExceptions(e);
            }
            // connecting with the altered password must work
            try {
                // On failure conPASSWORD still refers to the closed connection, which the next
                // close call then receives.
                conPASSWORD = getDatabase().connect("passworduser", "pass2");
            } catch (Exception e) {
                
                addMessage("Alter password: error!", 'E',
                           "Change password with 'alter password pass to pass2' "+
                           "and try to connect with altered password. Error: "+e.getLocalizedMessage()+
                           ". Testcase: "+testcase);                        
                
            }
            
            try { conPASSWORD.close(); } catch (Exception e) {
                handleExceptions(e);
            }
                       
            // The owner form names the user and gives only the new password; the reconnect with
            // pass3 right after checks it.
            posUpdate("alter password passworduser pass3", stmtSYSDBA,
                      "SYSDBA can not alter the password from user PASSWORDUSER.");
                      
            // connecting with the altered password must work
            try {
                conPASSWORD = getDatabase().connect("passworduser", "pass3");
            } catch (Exception e) {
                
                addMessage("Alter password: error!", 'E',
                           "Change password as SYSDBA with 'alter password passworduser pass3' "+
                           "and try to connect with altered password. Error: "+e.getLocalizedMessage()+
                           ". Testcase: "+testcase);                        
                
            }

            // Rebuilt on the pass3 connection, because the earlier statement belongs to a session
            // that has been closed.
            stmtPASSWORD = new TestStatement(this, conPASSWORD);
            // Negative syntax checks. The owner form without a user name expects -4003, a wrong
            // old password -4002, and a missing new password -3014. The last check passes two
            // codes and accepts either -3014 or -5006.
            negUpdate("alter password to null", -4003, stmtSYSDBA, 
                      "Execute invalid statement 'alter password to null' but get no error.".
                      concat(" Testcase: ").concat(testcase));
            negUpdate("alter password bla to null", -4002, stmtPASSWORD, 
                      "Execute statement 'alter password bla to null' with wrong password 'bla' but get no error.".
                      concat(" Testcase: ").concat(testcase));
            negUpdate("alter password bla to ", -3014, stmtPASSWORD, 
                      "Execute invalid statement 'alter password bla to ' but get no error.".
                      concat(" Testcase: ").concat(testcase));
            negUpdate("alter password to", -3014, -5006, stmtPASSWORD, 
                      "Execute invalid statement 'alter password to' but get no error.".
                      concat(" Testcase: ").concat(testcase));
               
            // Plain calls, so any failure here ends the run. The closes come first because a
            // connected user cannot be dropped, as the -7048 checks above show.
            stmtPASSWORD.close();
            conPASSWORD.close();
            stmtSYSDBA.executeUpdate("drop user passworduser");
              
            /*********************************************************************/
            
            testcase = "Try to alter the own password";
            
            // Each of USER1 to USER4 names its creation password as the old one, since these
            // sessions were opened with it.
            posUpdate("alter password pass1 to pass1new", stmt1,
                      "USER1 can not alter his own password."); 
            
            posUpdate("alter password pass2 to pass2new", stmt2,
                      "USER2 can not alter his own password."); 
            
            posUpdate("alter password pass3 to pass3new", stmt3,
                      "USER3 can not alter his own password."); 
            
            posUpdate("alter password pass4 to pass4new", stmt4,
                      "USER3 can not alter his own password."); 
            /*********************************************************************/
            
            testcase = "Try to alter a foreign password";
            
            // Each user tries to set another user's password, giving only the target and a new
            // value; all four expect -5001.
            negUpdate("alter password user2 pass1new", -5001, stmt1,
                      "USER1 can not his own password.");  
            
            negUpdate("alter password user3 pass2new", -5001, stmt2,
                      "USER2 can not his own password."); 
            
            negUpdate("alter password user4 pass3new", -5001, stmt3,
                      "USER3 can not his own password."); 
            
            negUpdate("alter password user1 pass4new", -5001, stmt4,
                      "USER4 can not his own password."); 
            
            // The owner sets USER1 to USER4 back to pass1 to pass4, undoing the own-password
            // changes above; the reconnects in the default-role section depend on this reset.
            posUpdate("alter password USER1 pass1", stmtSYSDBA,
                      "SYSDBA can not reset the passord of USER1."); 
            
            posUpdate("alter password USER2 pass2", stmtSYSDBA,
                      "SYSDBA can not reset the passord of USER2."); 
            
            posUpdate("alter password USER3 pass3", stmtSYSDBA,
                      "SYSDBA can not reset the passord of USER3."); 
            
            posUpdate("alter password USER4 pass4", stmtSYSDBA,
                      "SYSDBA can not reset the passord of USER4."); 
            /*********************************************************************/
            
            testcase = "Try to grant all privileges on table tab1 from SYSDBA to users and usergroups";
            
            // Only SYSDBA can grant the privileges on table tab1
            // user 3 is grantee now           
            
            posUpdate("grant all on tab1 to user2", stmtSYSDBA,
                      "SYSDBA can not grant all privelegs on table tab1 to an user but he is owner of tab1."); 
            // Four spellings of the all-privileges grant are exercised: all, all on table, all
            // priv and all privileges. usergroup2 gives user7 and user8 access through their
            // group.
            posUpdate("grant all on table tab1 to user3", stmtSYSDBA,
                      "SYSDBA can not grant all privelegs on table tab1 to an user but he is owner of tab1."); 
            posUpdate("grant all priv on tab1 to user4", stmtSYSDBA,
                      "SYSDBA can not grant all privelegs on table tab1 to an user but he is owner of tab1."); 
            posUpdate("grant all privileges on tab1 to usergroup2", stmtSYSDBA,
                      "SYSDBA can not grant all privelegs on table tab1 to an usergroup but he is owner of tab1."); 
            
            // the grantees can now execute these operations
                      
            
            posSelect("select * from tab1", stmt3,
                      "User3 can not select from table tab1 but has got granted all privileges from SYSDBA.");
                         
            // Inserts key 450, outside the seeded 1 to 100. user3 then moves it to 451, and user8,
            // a usergroup2 member, deletes 451, so after this chain tab1 holds only its seeded
            // rows again.
            posUpdate("insert tab1 values (450,123.456,'BLA')", stmt4,
                      "User4 can not insert into table tab1 but has got granted all privileges from SYSDBA."); 
                      
            posUpdate("update tab1 set int1=451 where int1=450", stmt3,
                      "User3 can not select from table tab1 but has got granted all privileges from SYSDBA.");
                      
            posUpdate("delete from tab1 where int1=451", stmt8,
                      "User8 can not delete from table tab1 but has got granted all privileges from SYSDBA.");
                  
            // user7 creates the index and user3, another grantee, drops it, so index rights are
            // exercised by two grantees without the owner.
            posUpdate("create Index indextab1 on "+sysdba+".tab1 (float1)", stmt7,
                      "User7 can not create index on table tab1 but has got granted all privileges from SYSDBA.");
                      
            posUpdate("drop Index indextab1", stmt3,
                      "User3 can not drop index on table tab1 but has got granted all privileges from SYSDBA.");                  
            
            /*********************************************************************/
            
            testcase = "Try to grant privileges on table tab2 from SYSDBA to users and usergroups WITH GRANT OPTION"+
                       " and than grant these priveleges to other users or usergroups.";
            
            // privileges granted without grant option can not be passed on
            negUpdate("grant select on tab1 to user1", -4004, stmt3,
                      "User3 can grant 'select' on table tab1 to users but has not privilege to grant."); 
            negUpdate("grant all on tab1 to user1", -4004, stmt3,
                      "User3 can grant all on table tab1 to users but has not privilege to grant."); 
            negUpdate("grant insert on tab1 to user1", -4004, stmt4,
                      "User4 can grant 'insert' on table tab1 to users but has not privilege to grant."); 
            negUpdate("grant Index on tab1 to usergroup1", -4004, stmt7,
                      "User7 can grant 'index' on table tab1 to users but has not privilege to grant."); 
            negUpdate("grant delete on tab1 to usergroup1", -4004, stmt8,
                      "User8 can grant 'delete' on table tab1 to users but has not privilege to grant."); 
                       
            // The owner grants single privileges on tab2 WITH GRANT OPTION: insert and selupd to
            // user3, update and references to user1, select to user2, and delete, index and alter
            // to usergroup1. Each grantee passes its privilege on in the next block.
            posUpdate("grant insert on tab2 to user3 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'insert' on table tab1 with grant option to an user but he is owner of tab1.");
            posUpdate("grant update on tab2 to user1 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'update' on table tab1 with grant option to an user but he is owner of tab1.");
            posUpdate("grant select on tab2 to user2 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'select' on table tab1 with grant option to an user but he is owner of tab1.");
            posUpdate("grant selupd on tab2 to user3 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'selupd' on table tab1 with grant option to an user but he is owner of tab1.");
            posUpdate("grant delete on tab2 to usergroup1 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'delete' on table tab1 with grant option to an usergroup but he is owner of tab1.");
            posUpdate("grant index on tab2 to usergroup1 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'index' on table tab1 with grant option to an usergroup but he is owner of tab1.");
            posUpdate("grant alter on tab2 to usergroup1 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'alter' on table tab1 with grant option to an usergroup but he is owner of tab1.");
            posUpdate("grant references on tab2 to user1 WITH GRANT OPTION", stmtSYSDBA,
                      "SYSDBA can not grant privilege 'references' on table tab1 with grant option to an user but he is owner of tab1."); 
                   
           
            // user3 gives insert to user4 and selupd to usergroup3, user1 gives update to user4
            // and references to usergroup1, and user2 gives select to usergroup2. user5 acts for
            // usergroup1 and grants all to user1, plus delete with grant option.
            posUpdate("grant insert on "+sysdba+".tab2 to user4", stmt3,
                      "User3 can not grant 'insert' on table tab2 to an user but has authorization to pass on these privileges.");
            posUpdate("grant update on "+sysdba+".tab2 to user4", stmt1,
                      "User1 can not grant 'update' on table tab2 to an user but has authorization to pass on these privileges.");
            posUpdate("grant select on "+sysdba+".tab2 to usergroup2", stmt2,
                      "User2 can not grant 'select' on table tab2 to an usergroup but has authorization to pass on these privileges.");
            posUpdate("grant selupd on "+sysdba+".tab2 to usergroup3", stmt3,
                      "User3 can not grant 'selupd' on table tab2 to an usergroup but has authorization to pass on these privileges.");
            posUpdate("grant all on "+sysdba+".tab2 to user1", stmt5,
                      "User5 can not grant 'all' on table tab2 to an user but has authorization to pass on these privileges.");
            posUpdate("grant delete on "+sysdba+".tab2 to user1 with grant option", stmt5,
                      "User5 can not grant 'delete' on table tab2 to an user but has authorization to pass on these privileges.");
            posUpdate("grant references on "+sysdba+".tab2 to usergroup1", stmt1,
                      "User1 can not grant 'references' on table tab2 to an usergroup but has authorization to pass on these privileges.");
            
            // Removes ind3 and tabuser5 left by an aborted run, so the checked creates of the same
            // names below can succeed.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop index ind3");
            stmt5.executeUpdateIgnoreErrors("drop table tabuser5");
                                       
            // Key 12345 lies outside tab2's seeded 1 to 50. user4 inserts it using insert from
            // user3 and updates it using update from user1, and user9 updates it again through
            // usergroup3's selupd.
            posUpdate("insert tab2 values (12345,1.2345,'hallo')", stmt4,
                      "User4 can not insert values into SYSDBA.tab2 but has granted this privilege from user3.");
            posUpdate("update tab2 set char2='ciao' where int2=12345", stmt4,
                      "User4 can not update values from SYSDBA.tab2 but has granted this privilege from user1.");
            posSelect("select * from tab2", stmt7,
                   "User7 of usergroup2 can not select from SYSDBA.tab2 but the usergroup has granted this privilege from user2.");
            posSelect("select * from tab2", stmt10,
                   "User10 of usergroup3 can not select from SYSDBA.tab2 but the usergroup has granted this privilege from user3.");
            posUpdate("update tab2 set char2='adios' where int2=12345", stmt9,
                      "User9 of usergroup3 can not update from SYSDBA.tab2 but the usergroup has granted this privilege from user3.");        
            // user1's rights for these three statements come only through user5's grant of all;
            // the owner gave user1 update and references directly, but not index, delete or alter.
            posUpdate("create index ind3 on "+sysdba+".tab2 (char2)", stmt1,
                      "User1 can not create index on tab2 but has granted all privileges from user5. User5 privilegs on tab2: delete, index, alter.");
            posUpdate("delete from tab2 where int2=1", stmt1,
                      "User1 can not delete from tab2 but has granted all privileges from user5. User5 privilegs on tab2: delete, index, alter.");
            posUpdate("alter table "+sysdba+".tab2 modify (char2 char(12))", stmt1,
                      "User1 can not alter table tab2 but has granted all privileges from user5. User5 privilegs on tab2: delete, index, alter.");
            // The foreign key needs the references privilege, which usergroup1 received from
            // user1; user5 uses it as a member.
            posUpdate("create table tabuser5 (int3 int primary key, foreign key (int3) references "+sysdba+".tab2 (int2))", stmt5,
                      "User5 can not reference to table tab2 but has granted this privilege from user1.");            
            // user1 can pass delete on only because user5 granted it with grant option.
            posUpdate("grant delete on "+sysdba+".tab2 to user3", stmt1,
                      "User1 can not grant delete on tab2 to user3 but have this privilege from user5.");                      
            // Drops the foreign-key table and the index so the revoke sections can create the same
            // names again.
            stmt5.executeUpdateIgnoreErrors("drop table tabuser5");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop index ind3");
                     
            /*********************************************************************/
            
            testcase = "Try to grant privileges on single columns";
            
            // Grant permission only to the single column int1
            posUpdate("grant select (int1) on table tab1 to user1", stmtSYSDBA,
                      "SYSDBA can not grant select on column int1 from tab1 to user1.");
                      
            // Grant permission only to the single columns float1 and char1
            posUpdate("grant update (float1,char1) on table tab1 to user1", stmtSYSDBA,
                      "SYSDBA can not grant update on column float1,char1 from tab1 to user1.");
            
            // Grant permission only to the single columns int1 and char1
            posUpdate("grant selupd (int1,char1) on table tab1 to usergroup1", stmtSYSDBA,
                      "SYSDBA can not grant selupd on column int1,char1 from tab1 to usergroup1.");
                      
            // Grant permission only to the single column int1 with grant option
            posUpdate("grant select (int1) on tab1 to usergroup1 with grant option", stmtSYSDBA,
                      "SYSDBA can not grant select on column int1 from tab1 to usergroup1 with grant option.");
                      
            // Grant of all privileges at table where no single privileges
            // for single columns already exists
            posUpdate("grant all on "+sysdba+".tab1 to usergroup3", stmt6,
                "User6 can not grant all privileges on tab1 to usergroup3.");
            
            // References only on int1: user5 later builds a foreign key on int1, while user6's
            // foreign key on char1 is expected to be refused with -5001.
            posUpdate("grant references (int1) on table tab1 to usergroup1", stmtSYSDBA,
                  "SYSDBA can not grant references on column int1 from tab1 to usergroup1.");
                              
            // user1 may read only int1 and update only float1 and char1; each positive check is
            // paired with a negative one on a column outside the grant.
            posSelect("select int1 from tab1", stmt1,
                      "User1 can not select int1 from tab1 but SYSDBA has granted this privilege to user1.");
                      
            negSelect("select char1 from tab1", -5001, stmt1,
                      "User1 can select char1 from tab1 but has this privilege only for column int1.");
                      
            posUpdate("update tab1 set float1=123.456 where char1='hallo'", stmt1,
                      "User1 can not update float1 from tab1 but SYSDBA has granted this privilege to user1.");
                      
            negUpdate("update tab1 set int1=789 where char1='hallo'", -5001, stmt1,
                      "User1 can update int1 from tab1 but has this privilege only for the columns float1, char1.");  
                      
            // a user or a usergroup has all privileges for table tab1 but with 
            // special select privileges for column int1, char1 . There for he 
            // can select from the int1, char1 columns.
            posSelect("select int1,char1 from tab1", stmt5,
                      "User5 can not select int1,char1 from tab1 but SYSDBA has granted this privilege to user1.");
            
            // The select names float1, which no grant to usergroup1 covers, together with the
            // allowed int1, so the whole query is expected to fail with -4005.
            negSelect("select float1,int1 from tab1", -4005, stmt5,
                      "User5 can select float1 from tab1 but has this privilege only for the columns int1, char1."); 
            
            
            // user9 belongs to usergroup3, which got all from user6. The allowed read of int1 and
            // the refused read of char1 fit usergroup1 holding grant option only for select on
            // int1.
            posSelect("select int1 from tab1", stmt9,
                      "User9 can not select int1 from tab1 but has granted this privilege from user6."); 
            
            negSelect("select char1 from tab1", -4005, stmt9,
                      "User9 can select char1 from tab1 but has this privilege only for the columns int1."); 
            
            negUpdate("update tab1 set int1=789 where int1=33", -5001, stmt1,
                      "User1 can update int1 from tab1 but has this privilege only for select.");
             
            // tabuser5 is dropped again right after, so the revoke sections can recreate it.
            posUpdate("create table tabuser5 (int3 int primary key, foreign key (int3) references "+sysdba+".tab1 (int1))", stmt5,
                "User5 can not reference to table tab2 but has granted this privilege from user1.");            
            
            negUpdate("create table tabuser6 (char3 char primary key, foreign key (char3) references "+sysdba+".tab1 (char1))", -5001, stmt6,
                "User5 can not reference to table tab2 but has granted this privilege from user1."); 
            stmt5.executeUpdateIgnoreErrors("drop table tabuser5");
            
            /*********************************************************************/
            
            testcase = "Test CREATE USER LIKE...";
            
            // Clears the four LIKE users before the checked creates below.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser1");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser3");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser5");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser8");
            
            
            // Each new user copies one existing user: likeuser1 copies the DBA user1, likeuser3
            // copies user3, likeuser5 copies the group member user5, and likeuser8 copies user8.
            // The checks below expect each copy to hold its template's privileges.
            posUpdate("create user likeuser1 password likeuser1 like user1", stmtSYSDBA,
                      "SYSDBA can not create an user LIKE user1.");
            
            posUpdate("create user likeuser3 password likeuser3 like user3", stmtSYSDBA,
                      "SYSDBA can not create an user LIKE user3.");
                         
            posUpdate("create user likeuser5 password likeuser5 like user5", stmtSYSDBA,
                      "SYSDBA can not create an user LIKE user5.");
                         
            posUpdate("create user likeuser8 password likeuser8 like user8", stmtSYSDBA,
                      "SYSDBA can not create an user LIKE user8.");
            
            // Plain connects: a failure here is not caught locally and ends the run through the
            // outer catch, skipping all later sections.
            Connection conl1 = getDatabase().connect("likeuser1", "likeuser1");
            Connection conl3 = getDatabase().connect("likeuser3", "likeuser3");
            Connection conl5 = getDatabase().connect("likeuser5", "likeuser5");
            Connection conl8 = getDatabase().connect("likeuser8", "likeuser8");
            
            TestStatement stmtl1 = new TestStatement(this, conl1);
            TestStatement stmtl3 = new TestStatement(this, conl3);
            TestStatement stmtl5 = new TestStatement(this, conl5);
            TestStatement stmtl8 = new TestStatement(this, conl8);
            
            // likeuser1 uses the owner prefix for tab2 and the bare name for tab1; both statements
            // are expected to succeed with the rights copied from user1.
            posUpdate("alter table "+sysdba+".tab2 modify (char2 char(13))", stmtl1,
                      "Likeuser1 can not alter table tab2 but was created LIKE user1.");           
            
            posSelect("select * from tab1", stmtl1,
                      "Likeuser1 can not select from SYSDBA.tab1 but was created LIKE user1."); 
            
            posUpdate("delete from "+sysdba+".tab2 where int2=2", stmtl3,
                      "Likeuser3 can not delete from SYSDBA.tab2 but was created LIKE user3."); 
            
            // likeuser5 may pass index on, as usergroup1 received index with grant option, but its
            // insert into tab1 is expected to be refused with -5001.
            posUpdate("grant index on "+sysdba+".tab2 to likeuser1", stmtl5,
                      "Likeuser5 can not delete from SYSDBA.tab2 but was created LIKE user5."); 
           
            negUpdate("insert "+sysdba+".tab1 values (3343,'dg')", -5001, stmtl5,
                     "Likeuser5 can insert into SYSDBA.tab1 but was created LIKE user5.");
            posSelect("select * from tab2", stmtl8,
                      "Likeuser8 can not select from SYSDBA.tab2 but was created LIKE user8."); 
            
            // A LIKE copy of a group member is expected to join the same group: likeuser5
            // usergroup1 and likeuser8 usergroup2. Group names are compared in upper case, the
            // form stored for the unquoted names used at creation.
            rs = stmtSYSDBA.executeQuery("select groupname from users where username = 'LIKEUSER5'");
            rs.next();
            if (!rs.getString("groupname").equals("USERGROUP1")) {
                addMessage("Wrong Usergroup", 'E',   
                "Likeuser5 was created like user5 and have to belong to usergroup1 "+
                     "but belongs to '"+rs.getString("groupname")+"'. Testcase: "+testcase);                
            }            
            
            rs = stmtSYSDBA.executeQuery("select groupname from users where username = 'LIKEUSER8'");
            rs.next();
            if (!rs.getString("groupname").equals("USERGROUP2")) {
                addMessage("Wrong Usergroup", 'E',   
                "Likeuser8 was created like user8 and have to belong to usergroup2 "+
                "but belongs to '"+rs.getString("groupname")+"'. Testcase: "+testcase);
            }           
            
            // Statements and connections are closed before the drops, because a connected user
            // cannot be dropped, as the -7048 checks showed.
            stmtl1.close();
            stmtl3.close();
            stmtl5.close();
            stmtl8.close();
            conl1.close();
            conl3.close();
            conl5.close();
            conl8.close();
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser1");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser3");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser5");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop user likeuser8");
            
            /*********************************************************************/
            
            testcase = "SYSDBA try to revoke all privileges from users";
            
            // to revoke privileges they have to be set otherwise warnings
            warnSelect("select * from tab1", stmt2,
                       "Users should have privileges before you can test to revoke these privileges.");
            
            // Preconditions are logged as warnings ('W') rather than errors: if a privilege were
            // already missing, the revoke check after it would pass for the wrong reason, and the
            // warning flags that.
            warnSelect("select * from tab1", stmt3,
                       "Users should have privileges before you can test to revoke these privileges.");
            
            // Moves seeded row 11 to key 511, which user7 then deletes, so the pair removes row 11
            // from tab1.
            warnUpdate("update tab1 set int1=511 where int1=11", stmt4,
                       "Users should have privileges before you can test to revoke these privileges.");
            
            warnUpdate("delete from tab1 where int1=511", stmt7,
                       "Users should have privileges before you can test to revoke these privileges.");
                      
            // the SYSDBA can revoke all privileges from a user
            posUpdate("revoke all on tab1 from user1", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from user1.");            
            // The owner revokes from each user and group that was given privileges on tab1
            // earlier, using the same four spellings as the grant section.
            posUpdate("revoke all on tab1 from user2", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from user2.");
            posUpdate("revoke all on table tab1 from user3", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from user3.");
            posUpdate("revoke all priv on tab1 from user4", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from user4.");
            posUpdate("revoke all privileges on tab1 from usergroup1", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from usergroup1.");
            posUpdate("revoke all privileges on tab1 from usergroup2", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from usergroup2.");
            posUpdate("revoke all privileges on tab1 from usergroup3", stmtSYSDBA,
                      "SYSDBA can not revoke all privilegs from usergroup3.");            
            
            
            // Each negative repeats a precondition statement from above, now expecting -4004.
            negSelect("select * from tab1", -4004, stmt2,
                      "User2 can select from tab1 but SYSDBA has revoked all privileges from user3.");
                      
            negSelect("select * from tab1", -4004, stmt3,
                      "User3 can select from tab1 but SYSDBA has revoked all privileges from user3.");
            
            negUpdate("update tab1 set int1=511 where int1=12", -4004, stmt4,
                      "User4 can update tab1 but SYSDBA has revoked all privileges from user4.");
                      
            negUpdate("delete from tab1 where int1=512", -4004, stmt7,
                      "User7 can delete from tab1 but SYSDBA has revoked all privileges from usergroup2.");            
            
            /*********************************************************************/
            
            testcase = "Users try to revoke single privileges from other users";
            
            // These tets are similar to the revoke tests from SYSDBA .
            // to revoke privileges they have to be set otherwise warnings
            
            stmtSYSDBA.executeUpdateIgnoreErrors("drop index ind4");
                                      
            // Preconditions for the revokes by grantors below; each statement uses a privilege one
            // user passed on to another in the grant-option section.
            warnUpdate("create table tabuser5 (int3 int primary key, foreign key (int3) references "+sysdba+".tab2 (int2))", stmt5,
                      "Users should have privileges before you can test to revoke these privileges." );
                      
            // Inserts key -3, outside the seeded range; user3 deletes it again at the end of this
            // block.
            warnUpdate("insert tab2 values (-3,1.1,'klo')", stmt4,
                      "Users should have privileges before you can test to revoke these privileges." );
                      
            warnUpdate("update tab2 set char2='hallo' where int2=37", stmt4,
                      "Users should have privileges before you can test to revoke these privileges." );
            
            warnSelect("Select * from tab2", stmt7,
                      "Users should have privileges before you can test to revoke these privileges." );
                      
            warnUpdate("update tab2 set char2='hallo' where int2=38", stmt9,
                      "Users should have privileges before you can test to revoke these privileges." );
            
            warnSelect("Select * from tab2", stmt10,
                      "Users should have privileges before you can test to revoke these privileges." );
                      
            // user3's delete uses the right user1 passed on, and user1's delete uses the right it
            // got from user5.
            warnUpdate("delete from tab2 where int2=-3", stmt3,
                      "User5 can delete from table tab2 but SYSDBA has revoked this privilege." );
            warnUpdate("delete from tab2 where int2=-2", stmt1,
                      "User1 can delete from table tab2 but SYSDBA has revoked this privilege from the grantor of User1." );
                                      
            // Creates ind4, which user1 later tries and is expected to fail to drop, and which the
            // owner removes at the end of the section.
            warnUpdate("create index ind4 on "+sysdba+".tab2 (char2)", stmt1,
                       "User1 can not create index on tab2 but has granted all privileges from user5. User5 privilegs on tab2: delete, index, alter.");
                       
            warnUpdate("alter table "+sysdba+".tab2 modify (char2 char(10))", stmt1,
                       "User1 can not alter table tab2 but has granted all privileges from user5. User5 privilegs on tab2: delete, index, alter.");
           
            // Removes the precondition's foreign-key table, so the refused create later in this
            // section turns only on the privilege.
            stmt5.executeUpdateIgnoreErrors("drop table tabuser5");
            
            
            // Each grantor revokes exactly what it passed on: user1 references and update, user2
            // select, user3 insert and selupd, and user5 delete, index and alter from user1.
            posUpdate("revoke references on "+sysdba+".tab2 from usergroup1", stmt1,
                      "User1 try to revoke 'references' from Usergroup1." );
                      
            posUpdate("revoke update on "+sysdba+".tab2 from user4", stmt1,
                      "User1 try to revoke 'update' from User4." );
                      
            posUpdate("revoke select on "+sysdba+".tab2 from usergroup2", stmt2,
                      "User2 try to revoke 'select' from Usergroup2." );
                      
            posUpdate("revoke insert on "+sysdba+".tab2 from user4", stmt3,
                      "User3 try to revoke insert from User4." );
                      
            posUpdate("revoke selupd on "+sysdba+".tab2 from usergroup3", stmt3,
                      "User3 try to revoke 'selupd' from Usergroup3." );
                      
            posUpdate("revoke delete on "+sysdba+".tab2 from user1", stmt5,
                      "User5 try to revoke 'delete' from User1." );
                      
            posUpdate("revoke index on "+sysdba+".tab2 from user1", stmt5,
                      "User5 try to revoke 'index' from User1." );
                      
            posUpdate("revoke alter on "+sysdba+".tab2 from user1", stmt5,
                      "User5 try to revoke 'alter' from User1." );
                                      
            // Expected results follow the revokes above. user3 got delete from user1, so after
            // user5 revoked delete from user1, user3's delete expects -5001 like user1's.
            negUpdate("create table tabuser5 (int3 int primary key, foreign key (int3) references "+sysdba+".tab2 (int2))", -5001, stmt5,
                      "User5 can reference to table tab2 but User1 has revoked this privilege.");
                      
            negUpdate("insert tab2 values (-2,1.1,'klo')", -4004, stmt4,
                      "User4 can insert into table tab2 but user3 has revoked this privilege.");
                      
            negUpdate("update tab2 set char2='hallo' where int2=35", -4004, stmt4,
                      "User4 can update table tab2 but user1 has revoked this privilege.");
            
            negSelect("Select * from tab2", -4004, stmt7,
                      "User7 can select from table tab2 but user2 has revoked this privilege." );
                      
            negUpdate("update tab2 set char2='hallo' where int2=36", -4004, stmt9,
                      "User9 can update table tab2 but user1 has revoked this privilege." );
            
            negSelect("Select * from tab2", -4004, stmt10,
                      "User10 can select from table tab2 but user2 has revoked this privilege." );
                                    
            negUpdate("delete from tab2 where int2=-40", -5001, stmt1,
                      "User5 can delete from table tab2 but User5 has revoked this privilege.");
                      
            negUpdate("delete from tab2 where int2=-41", -5001, stmt3,
                      "User1 can delete from table tab2 but User5 has revoked this privilege from the grantor of User3.");

            // user1 created ind4 above but has lost index, so the drop is expected to be refused
            // with -4011.
            negUpdate("drop index ind4", -4011, stmt1,
                       "User1 can drop index on tab2 but User5 has revoked this privilege.");
                       
            negUpdate("alter table "+sysdba+".tab2 modify (char2 char(12))", -5001, stmt1,
                       "User1 can alter table tab2 but User5 has revoked this privilege.");

            // Removes ind4, which user1 can no longer drop.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop index ind4");

            /*********************************************************************/
            
            testcase = "SYSDBA try to revoke single privileges from users";
            
            // These tets are similar to the revoke tests from SYSDBA . 
            // For the usage of tabuse, tabuser2 see above
            // to revoke privileges they have to be set otherwise warnings
                   
            warnUpdate("update tab2 set char2='bla' where int2=1", stmt1,
                       "Users should have privileges before you can test to revoke these privileges.");
                       
            // Preconditions for the owner's direct revokes: update and references for user1,
            // select for user2, insert, update and select for user3, and delete, index and alter
            // for the usergroup1 members user5 and user6.
            warnUpdate("create table tabuser1 (int3 int primary key, foreign key (int3) references "+sysdba+".tab2 (int2))", stmt1,
                       "Users should have privileges before you can test to revoke these privileges." );
                       
            warnSelect("select * from tab2", stmt2,
                      "Users should have privileges before you can test to revoke these privileges." );
                      
            // Key 9999 is inserted and updated by user3 and deleted by user5, leaving tab2 without
            // it before the refused repeats of the same statements below.
            warnUpdate("insert tab2 values(9999,12.1,'Kukuk')", stmt3,
                       "Users should have privileges before you can test to revoke these privileges." );
                       
            warnUpdate("update tab2 set char2='Henne' where int2=9999", stmt3,
                       "Users should have privileges before you can test to revoke these privileges." );
                       
            warnSelect("select * from tab2", stmt3,
                      "Users should have privileges before you can test to revoke these privileges." );
                      
            warnUpdate("delete from tab2 where int2=9999", stmt5,
                       "Users should have privileges before you can test to revoke these privileges." );
                       
            warnUpdate("create index ind5 on "+sysdba+".tab2 (float2)", stmt6,
                       "Users should have privileges before you can test to revoke these privileges." );
                       
            warnUpdate("alter table "+sysdba+".tab2 modify (char2 char(10))", stmt6,
                       "Users should have privileges before you can test to revoke these privileges." );
                                     
            // tabuser1 and ind5 are dropped by the users who created them, so the refused creates
            // of the same names below cannot fail just because the names already exist.
            stmt1.executeUpdateIgnoreErrors("drop table tabuser1");
            stmt6.executeUpdateIgnoreErrors("drop index ind5");
             
            
            // The owner revokes only from its first-level grantees; the rights they passed on were
            // already revoked by the grantors in the previous section.
            posUpdate("revoke update on tab2 from user1", stmtSYSDBA,
                      "SYSDBA try to revoke 'update' from user1." );
                      
            posUpdate("revoke references on tab2 from user1", stmtSYSDBA,
                      "SYSDBA try to revoke 'references' from user1." );
                      
            posUpdate("revoke select on tab2 from user2", stmtSYSDBA,
                      "SYSDBA try to revoke 'select' from user2." );
                      
            posUpdate("revoke insert on tab2 from user3", stmtSYSDBA,
                      "SYSDBA try to revoke 'insert' from user3." );
                      
            posUpdate("revoke selupd on tab2 from user3", stmtSYSDBA,
                      "SYSDBA try to revoke 'selupd' from user3." );
                      
            posUpdate("revoke delete on tab2 from usergroup1", stmtSYSDBA,
                      "SYSDBA try to revoke 'delete' from usergroup1." );
                      
            posUpdate("revoke index on tab2 from usergroup1", stmtSYSDBA,
                      "SYSDBA try to revoke 'index' from usergroup1." );
                      
            posUpdate("revoke alter on tab2 from usergroup1", stmtSYSDBA,
                      "SYSDBA try to revoke 'alter' from usergroup1." );
            
            
            // The nine negatives repeat the precondition statements one for one, each now
            // expecting -4004.
            negUpdate("update tab2 set char2='hallo' where int2=1", -4004, stmt1,
                      "User1 can update table tab2 but SYSDBA has revoked this privilege.");                      
          
            negUpdate("create table tabuser1 (int3 int primary key, foreign key (int3) references "+sysdba+".tab2 (int2))", -4004, stmt1,
                      "User1 can reference to table tab2 but SYSFBA has revoked this privilege.");
         
            negSelect("select * from tab2", -4004, stmt2,
                      "User2 can select from table tab2 but SYSDBA has revoked this privilege.") ;
                      
            negUpdate("insert tab2 values(9999,12.1,'Kukuk')", -4004, stmt3,
                      "User3 can insert into table tab2 but SYSDBA has revoked this privilege.");
                      
            negUpdate("update tab2 set char2='Henne' where int2=9999", -4004, stmt3,
                      "User3 can update table tab2 but SYSDBA has revoked this privilege.");
                      
            negSelect("select * from tab2", -4004, stmt3,
                      "User3 can select from table tab2 but SYSDBA has revoked this privilege.") ;
                      
            negUpdate("delete from tab2 where int2=9999", -4004, stmt5,
                      "User5 can delete from table tab2 but SYSDBA has revoked this privilege.");
                      
            negUpdate("create index ind5 on "+sysdba+".tab2 (float2)", -4004, stmt6,
                      "User6 can create index on table tab2 but SYSDBA has revoked this privilege.");
                      
            negUpdate("alter table "+sysdba+".tab2 modify (char2 char(11))", -4004, stmt6,
                      "User6 can alter table tab2 but SYSDBA has revoked this privilege.");
                      
            stmt1.executeUpdateIgnoreErrors("drop table tabuser1");
            stmt6.executeUpdateIgnoreErrors("drop index ind5");
                        
            /*********************************************************************/   
                      
            testcase = "Try to create roles with the SYSDBA.";
                       
            // Removes roles left by an aborted run, so the checked creates below succeed.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop role role1");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop role role2");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop role role3");
            stmtSYSDBA.executeUpdateIgnoreErrors("drop role role4");
                       
            posUpdate("create role role1", stmtSYSDBA,
                  "Error while creating role1 with SYSDBA."); 
                    
            posUpdate("create role role2", stmtSYSDBA,
                  "Error while creating role2 with SYSDBA."); 
                    
            // role3 and role4 are password protected, so setting them later requires identified by
            // with the matching password; role1 and role2 are not protected.
            posUpdate("create role role3 identified by passrole3", stmtSYSDBA,
                  "Error while creating role3 with SYSDBA."); 
            posUpdate("create role role4 identified by passrole4", stmtSYSDBA,
                  "Error while creating role4 with SYSDBA."); 
                       
            /*********************************************************************/
            testcase = "Try to grant privileges to roles with SYSDBA.";
                       

            // role1 carries insert, select and delete on tab1, role2 selupd, and role3 update;
            // role4 gets no table privilege directly, only role2 below.
            posUpdate("grant insert, select, delete on tab1 to role1", stmtSYSDBA,
                      "SYSDBA can not grant to role1."); 
                        
            posUpdate("grant selupd on tab1 to role2", stmtSYSDBA,
                      "SYSDBA can not grant to role2.");
            
            posUpdate("grant update on tab1 to role3", stmtSYSDBA,
                      "SYSDBA can not grant to role3." );
                       
            /*********************************************************************/                 
                            
            testcase = "Try to grant roles to users and usergroups.";      

            // Drops ind3 and tabuser2 again; the same two drops are repeated at the end of the
            // set-role section.
            stmtSYSDBA.executeUpdateIgnoreErrors("drop index ind3");
            stmt2.executeUpdateIgnoreErrors("drop table tabuser2");
                       
            // role1 goes to user1, role2 to usergroup2 (user7 and user8), role3 to user2, role2
            // into role4, and role4 to user4, so user4 reaches role2's privileges only through
            // role4.
            posUpdate("grant role1 to user1", stmtSYSDBA,
                     "SYSDBA can not grant role1 to user1." );
            
            posUpdate("grant role2 to usergroup2", stmtSYSDBA,
                     "SYSDBA can not grant role2 to usergroup2." );
           
            posUpdate("grant role3 to user2", stmtSYSDBA,
                     "SYSDBA can not grant role3 to user3." );
                      
            posUpdate("grant role2 to role4", stmtSYSDBA,
                     "SYSDBA can not grant role2 to role4." );
            
            posUpdate("grant role4 to user4", stmtSYSDBA,
                     "SYSDBA can not grant role4 to user4." );
                       
            /*********************************************************************/ 
            testcase = "Try to set roles";
                       
            // The privilege checks further down reuse the same statements, so they run in the
            // sessions in which each role was set.
            posUpdate("set role role1", stmt1,
                      "User1 can not set role role1 but it was granted by the SYSDBA.");
                      
            posUpdate("set role role2", stmt7,
                      "User7 can not set role role2 but it was granted by the SYSDBA.");
                      
            posUpdate("set role role2", stmt8,
                      "User8 can not set role role2 but it was granted by the SYSDBA.");
                      
            // role3 has a password, so setting it without one expects -8047, while setting it with
            // passrole3 succeeds; user4 tries role4 with role3's password and expects -3998.
            negUpdate("set role role3", -8047, stmt2,
                      "User2 can set role role3 without password." );
                      
            posUpdate("set role role3 identified by passrole3", stmt2,
                      "User2 can not set role role3 but it was granted by the SYSDBA.");
                         
            negUpdate("set role role4 identified by passrole3", -3998, stmt4,
                      "User2 can set role role3 with wrong password." );
           
            posUpdate("set role role4 identified by passrole4", stmt4,
                      "User4 can not set role role4 but it was granted by the SYSDBA.");
            
            // Key 789 is inserted and then deleted by user1, leaving tab1 unchanged; the same key
            // is used again after the reconnect.
            posUpdate("insert tab1 values (789,13.5,'Tatütata')", stmt1,
                      "User1 can not insert values into SYSDBA.tab1 but has granted this privilege by role1.");
            
            posSelect("select * from tab1", stmt1,
                      "User1 can not select from SYSDBA.tab1 but has granted this privilege by role1." );
            
            posUpdate("delete from tab1 where int1=789", stmt1,
                      "User1 can not delete from tab1 but has granted this privilege by role1." );
                         
            posUpdate("update tab1 set char1='feuerwehr' where int1=1", stmt7,
                      "User7 can not update values from SYSDBA.tab1 but has granted this privilege by role2.");
                     
            posSelect("select * from tab1", stmt8,
                   "User8 of usergroup2 can not select from SYSDBA.tab1 but the usergroup has granted this privilege by role2.");
                   
            posUpdate("update tab1 set char1='feuerwehr' where int1=1", stmt2,
                      "User2 can not update table tab1 but has granted this privilege by role3.");
                      
            posUpdate("update tab1 set char1='lalelu' where int1=2", stmt4,
                      "User4 can not update values from SYSDBA.tab1 but has granted this privilege by role4.");
            
            // user4 lost every direct grant on tab1 in the revoke section, so this select can
            // succeed only through role2 nested in role4.
            posSelect("select * from tab1", stmt4,
                      "User4 can not select from SYSDBA.tab1 but has granted this privilege by role2.");

            stmtSYSDBA.executeUpdateIgnoreErrors("drop index ind3");
            stmt2.executeUpdateIgnoreErrors("drop table tabuser2");

            /*********************************************************************/       
            testcase = "Try to create and grant a role with USER1";
            
            // Clears tabuser1 so user1 can create it again for its own role.
            stmt1.executeUpdateIgnoreErrors("drop table tabuser1");
            
            posUpdate("create table tabuser1 (int1 int, char1 char(12))", stmt1,
                    "User1 can not create table."); 
                    
            posUpdate("insert tabuser1 values(1,'sdagf')", stmt1,
                    "User1 can not insert in his own table.");  
            
            // user1, a DBA, creates a password-protected role holding all on its own table and
            // grants it to user2, user4 and usergroup2; roleuser2 gets neither privileges nor
            // grantees.
            posUpdate("create role roleuser1 identified by passroleU", stmt1,
                  "User1 can not create role but he is a dba."); 
            
            posUpdate("grant all on tabuser1 to roleuser1", stmt1,
                  "User1 can not grant from his table to his role.");   
            
            posUpdate("create role roleuser2", stmt1,
                  "User1 can not create role but he is a dba.");
            
            posUpdate("grant roleuser1 to user2", stmt1,
                  "User1 can not grant his role to user2."); 
            
            posUpdate("grant roleuser1 to user4", stmt1,
                  "User1 can not grant his role to user4."); 
            
            posUpdate("grant roleuser1 to usergroup2", stmt1,
                  "User1 can not grant his role to usergroup2."); 
            
            // A wrong password for roleuser1 expects -3998; with passroleU the role becomes active
            // and user2 reads user1.tabuser1 through it.
            negUpdate("set role roleuser1 identified by passrole3", -3998, stmt2,
                      "User2 can set role roleuser1 with wrong password." );
                      
            posUpdate("set role roleuser1 identified by passroleU", stmt2,
                      "User2 can not set role roleuser1.");
                      
            posSelect("select * from user1.tabuser1", stmt2,
                      "User2 can not select from tabuser1 but has granted all privileges by roleuser1.");
            
            /*********************************************************************/
            testcase = "Try to set default roles to user and usergroups";                                          
            
            // before setting the default roles the connect have to be closed 
            // and opened again 
            conUser1.close();
            // Only users whose defaults change are closed; user3 and the other group members keep
            // their sessions. A failing close here is not caught locally.
            conUser2.close();
            conUser4.close();
            conUser7.close();
            conUser8.close();
                        
            // Defaults fix which granted roles a new session starts with: none for user1, all for
            // user2, all except role4 for user4, and role2 for usergroup2.
            posUpdate("alter user user1 default role none", stmtSYSDBA,
                      "SYSDBA can not set default role none to user1.");
                      
            posUpdate("alter user user2 default role all", stmtSYSDBA,
                      "SYSDBA can not set default role all to user2.");
                      
            posUpdate("alter user user4 default role all except role4", stmtSYSDBA,
                      "SYSDBA can not set default role to user4.");
            
            posUpdate("alter usergroup usergroup2 default role role2", stmtSYSDBA,
                      "SYSDBA can not set default role role2 to usergroup2.");
                      
            // The reconnects use the passwords the owner restored in the foreign-password section;
            // a failed connect ends the run through the outer catch.
            conUser1 = getDatabase().connect("USER1", "PASS1");
            conUser2 = getDatabase().connect("USER2", "PASS2");
            conUser4 = getDatabase().connect("USER4", "PASS4");
            conUser7 = getDatabase().connect("USER7", "PASS7");
            conUser8 = getDatabase().connect("USER8", "PASS8");
            
            // Replaces the statement variables with statements on the new sessions, since the old
            // statements belong to closed connections.
            stmt1 = new TestStatement(null, conUser1);
            stmt2 = new TestStatement(null, conUser2);
            stmt4 = new TestStatement(null, conUser4);
            stmt7 = new TestStatement(null, conUser7);
            stmt8 = new TestStatement(null, conUser8);
            
            // user1's default role is none, so role1 is inactive and each role1 privilege is
            // expected to fail with -4004 until set role runs again.
            negUpdate("insert "+sysdba+".tab1 values (789,13.5,'Tatütata')", -4004, stmt1,
                      "User1 can insert values into SYSDBA.tab1 but the role is not set or a default role.");
            
            negSelect("select * from "+sysdba+".tab1", -4004, stmt1,
                      "User1 can select from SYSDBA.tab1 but the role is not set or a default role.");
            
            negUpdate("delete from "+sysdba+".tab1 where int1=789", -4004, stmt1,
                      "User1 can delete from tab1 but the role is not set or a default role.");
                         
            // user2's default role is all, so role3 (update on tab1) and roleuser1 (all on
            // user1.tabuser1) apply without set role.
            posUpdate("update "+sysdba+".tab1 set char1='feuerwehr' where int1=1", stmt2,
                      "User2 can not update table tab1 but has granted this privilege by role3.");
            
            // Inserts key 123 with text 'blulle' into user1's table; user4 deletes the same row by
            // its text a few statements below.
            posUpdate("Insert user1.tabuser1 values(123,'blulle')", stmt2,
                      "User2 can not insert into tabuser1 but roleuser1 is set as default role.");
           
            // user4's default is all except role4, so role4 and the role2 inside it stay inactive
            // and tab1 is refused, while roleuser1 still lets user4 delete from user1.tabuser1.
            negUpdate("update "+sysdba+".tab1 set char1='lalelu' where int1=2", -4004, stmt4,
                      "User4 can not update values from SYSDBA.tab1 but the role is not set or a default role.");
                      
            negSelect("select * from "+sysdba+".tab1", -4004, stmt4,
                      "User4 can not select from SYSDBA.tab1 but the role is not set or a default role.");
            
            posUpdate("delete from user1.tabuser1 where char1='blulle'", stmt4,
                      "User4 can not delete from tabuser1 but roleuser1 is set as default role.");
      
      
            /*********************************************************************/
            testcase = "Try to set roles after reconnect";      

            // After an explicit set role, the same users regain the privileges the default-role
            // checks refused; user8 sets roleuser1, which was granted to its usergroup2.
            posUpdate("set role role1", stmt1,
                      "User1 can not set role role1 after reconnect.");
            
            posUpdate("set role role4 identified by passrole4", stmt4,
                      "User4 can not set role role4 after reconnect.");
                      
            posUpdate("set role roleuser1 identified by passroleU", stmt8,
                      "User8 can not set role roleuser1 after reconnect.");
            
            // Same insert and delete of key 789 as before the reconnect.
            posUpdate("insert tab1 values (789,13.5,'Tatütata')", stmt1,
                      "User1 can not insert values into SYSDBA.tab1 but has granted this privilege by role1.");
            
            posSelect("select * from tab1", stmt1,
                      "User1 can not select from SYSDBA.tab1 but has granted this privilege by role1." );
            
            posUpdate("delete from tab1 where int1=789", stmt1,
                      "User1 can not delete from tab1 but has granted this privilege by role1." );
                         
            posUpdate("update tab1 set char1='lalelu' where int1=2", stmt4,
                      "User4 can not update values from SYSDBA.tab1 but has granted this privilege by role4.");
            
            posSelect("select * from tab1", stmt4,
                      "User4 can not select from SYSDBA.tab1 but has granted this privilege by role2.");
            
            /*********************************************************************/
            testcase = "Try to revoke roles";      
            
            // user1, as the role's creator, revokes roleuser1 from user2, and the owner revokes
            // role1 from user1. Both users keep their sessions, and the selects that follow expect
            // the loss to show at once.
            posUpdate("revoke roleuser1 from user2", stmt1,
                      "User1 can not revoke role roleuser1 from user2.");
                      
            posUpdate("revoke role1 from user1", stmtSYSDBA,
                      "SYSDBA can not revoke role role1 from user1."); 
            
            negSelect("select * from user1.tabuser1", -4004, stmt2,
                      "User2 can select from user1.tabuser1 but the role was revoked."); 
            
            negSelect("select * from tab1", -4004, stmt1,
                      "User1 can select from SYSDBA.tab1 but the role was revoked.");
            
            /*********************************************************************/
            testcase = "Try to drop roles";
	

            // user2 may drop neither a role created by user1 nor one created by the owner; both
            // attempts expect -5001.
            negUpdate("drop role roleuser1", -5001, stmt2,
                      "User2 can drop role roleuser1 owned by user1.");
            
            
            negUpdate("drop role role1", -5001, stmt2,
                      "User2 can drop role role1 owned by SYSDBA.");
            
            
            // Dropping roleuser1 and role1 to role3 removes the privileges granted through them;
            // role4 is dropped last, after the checks.
            posUpdate("drop role roleuser1", stmt1,
                "User1 can not drop his/her own role role1user1."); 
            
            posUpdate("drop role role1", stmtSYSDBA,
                      "SYSDBA can not drop his/her own role role1.");
            
            posUpdate("drop role role2", stmtSYSDBA,
                      "SYSDBA can not drop his/her own role role2.");
            
            posUpdate("drop role role3", stmtSYSDBA,
                      "SYSDBA can not drop his/her own role role3.");
                      
            // user2 lost update through role3, user4 and user8 lost user1.tabuser1 through
            // roleuser1, and user8 lost select through role2; each attempt expects -4004.
            negUpdate("update "+sysdba+".tab1 set char1='feuerwehr' where int1=28", -4004, stmt2,
                      "User2 can update table SYSDBA.tab1 but the role was dropped.");
                      
            negUpdate("insert user1.tabuser1 values(1234,'asf')", -4004, stmt4,
                      "User4 can insert into user1.tabuser1 but the role was dropped.");
            
            negUpdate("delete user1.tabuser1 where int1=1234", -4004, stmt8,
                      "User8 can delete from user1.tabuser1 but the role was dropped.");
                      
            negSelect("select * from "+sysdba+".tab1", -4004, stmt8,
                        "User8 of usergroup2 can select from SYSDBA.tab1 but role was dropped.");
               
            // role4 still exists here, but role2, its only content, is already dropped, so user4's
            // update through role4 is expected to be refused.
            negUpdate("update "+sysdba+".tab1 set char1='lalelu' where int1=123", -4004, stmt4,
                      "User4 can update values from SYSDBA.tab1 but the role was dropped.");
                      
            // role4 is dropped only after the check that needs it to still exist.
            posUpdate("drop role role4", stmtSYSDBA,
                  "SYSDBA can not drop his/her own role role4."); 
        } catch (Exception e) {
            // Receives any exception that escaped a helper or a plain call. Everything after the
            // failing statement in the try block is skipped, and the finally block still runs.
            handleExceptions(e);
        }   
        
        finally {
            // All cleanup shares one try: if dropping tab1 or tab2 throws, every close and drop
            // after it is skipped and one message is logged.
            try {
                stmtSYSDBA.executeUpdate("drop table tab1");
                stmtSYSDBA.executeUpdate("drop table tab2");
                
                // Only conUser1 to conUser10 are closed here; the null checks skip users whose
                // connect never happened.
                if (conUser1 != null) conUser1.close();
                if (conUser2 != null) conUser2.close();
                if (conUser3 != null) conUser3.close();
                if (conUser4 != null) conUser4.close();
                if (conUser5 != null) conUser5.close();
                if (conUser6 != null) conUser6.close();
                if (conUser7 != null) conUser7.close();
                if (conUser8 != null) conUser8.close();
                if (conUser9 != null) conUser9.close();
                if (conUser10 != null) conUser10.close();
                
                // Builds drop user user1 through drop user user10; the unquoted names reach USER1
                // to USER4 as well as the group members user5 to user10.
                for (i=1; i<=10; i++) {
                    stmtSYSDBA.executeUpdateIgnoreErrors("drop user user"+i);
                }
                // The groups are dropped after their member users.
                stmtSYSDBA.executeUpdateIgnoreErrors("drop usergroup usergroup1");
                stmtSYSDBA.executeUpdateIgnoreErrors("drop usergroup usergroup2");
                stmtSYSDBA.executeUpdateIgnoreErrors("drop usergroup usergroup3");
                
                // The owner statement and connection are closed last, because every drop above
                // runs through them.
                stmtSYSDBA.close();
                conSYSDBA.close();
            } catch (SQLException e) {
                // Any SQLException from the cleanup ends here with one generic error; exceptions
                // of other types are not caught by this block.
                addMessage("", 'E', "erro dropping user");
            }      
        }                     
    }
    
    /**
     * Method for executing a statement expecting not to throw an exception 
     * so. If an exception is caught an error message is added to the log. 
     * 
     * @param statement sting containing the statement for execution
     * @param st TestStatement for executing the statement
     * @param errMsg String containing the case to test. A message is added to
     *               the log containing this String and the testcase. 
     * @return void
     */
    private void posUpdate(String statement, TestStatement st, String errMsg) {
        // A statement that completes is the expected outcome and logs nothing. Only an
        // SQLException becomes an error carrying the error code and the current testcase; other
        // exception types pass through to the caller.
        try {
            st.executeUpdate(statement);
        } catch (SQLException se) {
            addMessage("Authorization error", 'E',   
                   errMsg+" Execute '"+statement+"' returns SQL error:"+
                   se.getErrorCode()+" "+se.getLocalizedMessage()+
                   ". Testcase: "+testcase);                
        }        
    }

    /**
     * Method for executing a query expecting not to throw an exception 
     * so. If an exception is caught an error message is added to the log. 
     * 
     * @param query sting containing the select statement
     * @param st TestStatement for executing the statement
     * @param errMsg String containing the case to test. A message is added to
     *               the log containing this String and the testcase. 
     * @return void
     */
    private void posSelect(String query, TestStatement st, String errMsg) {
        ResultSet rs = null;
        try {
            // Runs the query and moves to the first row, so a failure that appears only when
            // fetching is reported too; an empty result is not an error, and the row itself is
            // never read.
            rs = st.executeQuery(query);
            rs.next();
        } catch (SQLException se) {
            addMessage("Authorization error", 'E',   
                       errMsg+" Execute '"+query+"' returns SQL error:"+
                       se.getErrorCode()+" "+se.getLocalizedMessage()+
                       ". Testcase: "+testcase);                
        }        
    }    

    /**
     * Method for executing a statement expecting to throw an exception 
     * so. If no an exception is caught an error message is added to the log. 
     * The thrown error code have to be the same as expectedErrorCode1 or
     * expectedErrorCode 2 otherwise a different messages is added to trhe log.
     * 
     * @param statement sting containing the statement for execution
     * @param expectedErrorCode1 integer containing one expected error code
     * @param expectedErrorCode2 integer containing the other expected error code
     * @param st TestStatement for executing the statement
     * @param errMsg String containing the case to test. A message is added to
     *               the log containing this String and the testcase. 
     * @return void
     */
    private void negUpdate(String statement, int expectedErrorCode1, int expectedErrorCode2, TestStatement st, String errMsg) {
        // b records whether any SQLException arrived, and errorcode keeps the received code for
        // the message.
        boolean b = false;
        int errorcode = 0;
        try {
            st.executeUpdate(statement);
        } catch (SQLException se) {
            errorcode = se.getErrorCode();
            // A mismatch is reported only when the code equals neither expected value, with 0
            // meaning there is no second code. For example, with -3014 and -5006 expected and
            // -5006 received, the first test is true, but -5006 equals the second code, so nothing
            // is logged. With -4004 received, both tests hold and the two-code message is logged.
            if ( (errorcode != expectedErrorCode1) && ((expectedErrorCode2 == 0) || (expectedErrorCode2 != errorcode)) ) {
                // Chooses the wording: a second code of 0 names only the first expected code.
                if (expectedErrorCode2 == 0) {
                    addMessage("Wrong error code", 'E', 
                               "Executed statement: "+statement+". Expected error code: "+expectedErrorCode1+
                               " but get: "+errorcode+" "+se.getLocalizedMessage()+
                               ". Testcase:"+testcase);
                } else {
                    addMessage("Wrong error code", 'E', 
                               "Executed statement: "+statement+". Expected error code: "+expectedErrorCode1+
                               " or "+expectedErrorCode2+" but get: "+errorcode+" "+se.getLocalizedMessage()+
                               ". Testcase:"+testcase);
                }
            }
            // Set for any SQLException, matching or not, so a wrong code gets only the wrong-code
            // message and not also the authorization error below.
            b = true;
        }
        // No exception means the statement that should have been refused succeeded, which is the
        // authorization failure this helper reports.
        if (!b) {               
            addMessage("Authorization error", 'E',   
                   errMsg+" Executed statement: "+statement+
                   ". Testcase:"+testcase);                
        }        
    }    

    /**
     * Method for executing a statement expecting to throw an exception 
     * so. If no an exception is caught an error message is added to the log. 
     * The thrown error code have to be the same as expectedErrorCode
     * otherwise a different messages is added to trhe log.
     * 
     * @param statement sting containing the statement for execution
     * @param expectedErrorCode integer containing the expected error code
     * @param st TestStatement for executing the statement
     * @param errMsg String containing the case to test. A message is added to
     *               the log containing this String and the testcase. 
     * @return void
     */
    
    private void negUpdate(String statement, int expectedErrorCode, TestStatement st, String errMsg) {
        // Passes 0 as the second code, which the five-argument form reads as a single accepted
        // code; for that reason 0 itself cannot be given as a second expected code.
        negUpdate(statement, expectedErrorCode, 0, st, errMsg);
    }

    /**
     * Method for executing a query expecting to throw an exception 
     * so. If no an exception is caught an error message is added to the log. 
     * The thrown error code have to be the same as expectedErrorCode
     * otherwise a different messages is added to trhe log.
     * 
     * @param query sting containing the select statement
     * @param expectedErrorCode integer containing the expected error code
     * @param st TestStatement for executing the statement
     * @param errMsg String containing the case to test. A message is added to
     *               the log containing this String and the testcase. 
     * @return void
     */
    private void negSelect(String query, int expectedErrorCode, TestStatement st, String errMsg) {
        // Same reduction to the five-argument form, with 0 as the second code.
        negSelect(query, expectedErrorCode, 0, st, errMsg);
    }
    
    
    /**
     * Method for executing a query expecting to throw an exception 
     * so. If no an exception is caught an error message is added to the log. 
     * The thrown error code have to be the same as expectedErrorCode1 or
     * expectedErrorCode 2 otherwise a different messages is added to trhe log.
     * 
     * @param query sting containing the select statement
     * @param expectedErrorCode1 integer containing one expected error code
     * @param expectedErrorCode2 integer containing the other expected error code
     * @param st TestStatement for executing the statement
     * @param errMsg String containing the case to test. A message is added to
     *               the log containing this String and the testcase. 
     * @return void
     */
    private void negSelect(String query, int expectedErrorCode1, int expectedErrorCode2, TestStatement st, String errMsg) {
        boolean b = false;
        ResultSet rs = null;
        int errorcode = 0;
        try {
            // The first rs.next() is inside the try, so an error raised while fetching counts the
            // same as one raised by executeQuery.
            rs = st.executeQuery(query);
            rs.next();
        } catch (SQLException se) {
            errorcode = se.getErrorCode();
            // Same code test as in negUpdate: only a code that differs from both expected values,
            // with 0 standing for none, produces the wrong-code message.
            if ( (errorcode != expectedErrorCode1) && ((expectedErrorCode2 == 0) || (expectedErrorCode2 != errorcode)) ) {
                if (expectedErrorCode2 == 0) {
                    addMessage("Wrong error code", 'E', 
                               "Executed statement: "+query+". Expected error code: "+expectedErrorCode1+
                               " but get: "+errorcode+" "+se.getLocalizedMessage()+
                               ". Testcase: "+testcase);
                } else {
                    addMessage("Wrong error code", 'E', 
                               "Executed statement: "+query+". Expected error code: "+expectedErrorCode1+
                               " or "+expectedErrorCode2+" but get: "+errorcode+" "+se.getLocalizedMessage()+
                               ". Testcase: "+testcase);
                }
            }
            // Any SQLException counts as the expected refusal; only the absence of one leads to
            // the authorization error below.
            b = true;
        }
        if (!b) {               
            addMessage("Authorization error", 'E',   
                   errMsg+" Executed statement: "+query+
                   ". Testcase: "+testcase);                
        }        
    }    
    
    /**
     * Method for executing a statement expecting not to throw an exception 
     * so. If an exception is caught an warning message is added to the log. 
     * 
     * @param statement sting containing the statement for execution
     * @param st TestStatement for executing the statement
     * @param warnMsg String containing the case to test. The message is added to
     *                the log with the severity warning and contains this String 
     *                and the testcase. 
     * @return void
     */
    private void warnUpdate(String statement, TestStatement st, String warnMsg) {
        try {
            // Failures here are warnings ('W'), not errors, because the statement is a
            // precondition for a later check rather than the check itself.
            st.executeUpdate(statement);
        } catch (SQLException se) {
            addMessage("SQL error", 'W',   
                   warnMsg+" Statement: "+statement+". Error: "+se.getErrorCode()+" "+
                   se.getLocalizedMessage()+". Testcase: "+testcase);                
        }        
    }    

    /**
     * 
     * Method for executing a query expecting not to throw an exception 
     * so. If an exception is caught an warning message is added to the log. 
     * 
     * @param query sting containing the select statement
     * @param st TestStatement for executing the statement
     * @param warnMsg String containing the case to test. The message is added to
     *                the log with the severity warning and contains this String 
     *                and the testcase. 
     * @return void
     */
    private void warnSelect(String query, TestStatement st, String warnMsg) {
        ResultSet rs = null;
        try {
            // Executes and fetches the first row like posSelect, but a failure is logged as a
            // warning instead of an error.
            rs = st.executeQuery(query);
            rs.next();
        } catch (SQLException se) {
            addMessage("SQL error", 'W',   
                       warnMsg+" Statement: "+query+". Error: "+se.getErrorCode()+" "+
                       se.getLocalizedMessage()+". Testcase: "+testcase);                
        }        
    }    
}
