/*
 * Drives a database snapshot test in three phases that share only database state, backup media and
 * the NumberOfDocuments parameter. prepare creates a test user and a table of five lectures of
 * generated documents, registers three backup media, and takes a full data backup followed by two
 * page-level delta backups, each after its own round of changes. run rebuilds the instance from
 * that full backup, takes a snapshot, changes the data, and then restores the snapshot several
 * times, alone or followed by one of the delta backups, checking database consistency and row
 * counts after each restore. cleanUp drops the user, switches log auto overwrite back off and
 * drops the snapshot. run recovers from the media that prepare fills, so prepare must complete
 * before run.
 */
package com.sap.sapdb.snapshot;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestPreparedStatement;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;

/**
 * The static prepare and cleanUp and the instance method run keep no shared fields; both prepare
 * and run read the NumberOfDocuments parameter themselves, so the row counts run expects match the
 * rows prepare loaded only when the parameter has the same value in both phases.
 */
public class SnapShot extends TestCase {
    /**
     * Login for all table work in prepare and run; it must match the literal user name in the
     * Create user and Drop user statements, which do not use this field, while the password field
     * is also concatenated into the Create user statement.
     */
    private static final String mExUser           		= "sap";
    private static final String mExPassword       		= "sapr3";
    /**
     * Default number of documents per lecture when the NumberOfDocuments parameter is absent; the
     * table then holds five times this, for example 2000 rows for 400.
     */
    private static final int mNumberOfDocuments = 400;
    /*
     * Constructor
     */
    public SnapShot() throws TestDatabaseException, SQLException {
    }
    
    /**
     * Returns the minimum release pattern string declared for this test.
     */
    public static String getMinimumRelease () {
        return "7.5.*";
    }
    
    /**
     * Undoes what prepare and run leave behind, in a fixed order: the user is dropped over SQL
     * while the database is online, then a DBM util session switches log auto overwrite off, then
     * the instance goes to admin state to drop the snapshot and start a backup to the medium named
     * IND, and finally it returns online with autosave switched on. Any failure stops the
     * remaining steps, records a global error message and is rethrown as TestCaseException.
     */
    public static void cleanUp() throws TestCaseException {
        Connection               myConnection		= null;
        TestStatement            myStatement = null;

        try {
            writeInfoMessage("\nDrop user sap");
            // Connects as the framework's own user, because the account being dropped cannot be
            // used to drop itself.
            myConnection = getDatabase().connect(getUser(),getPassword());
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // Exceptions are off only around the drop, so a user that no longer exists does not
            // abort cleanup; they are switched back on before anything else runs.
            myStatement.enableExceptions(false);
            myStatement.executeUpdate("Drop user sap");
            myStatement.enableExceptions(true);
            myConnection.commit();
            Thread.sleep (1000);
            writeInfoMessage("Set log auto overwrite off");
            getDatabase().executeDBMcmd("util_connect");
            // Reverses the "log auto overwrite on" that run sets right after creating the
            // snapshot.
            getDatabase().executeDBMcmd("db_execute set log auto overwrite off");
            getDatabase().executeDBMcmd("util_release");
            writeInfoMessage("Drop snapshot");
            // The snapshot is dropped from admin state, which needs a new util session after the
            // release above.
            getDatabase().executeDBMcmd("db_admin");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_execute drop snapshot");
            // The backup to medium IND is started while the instance is still in admin state,
            // before util_release and db_online.
            getDatabase().executeDBMcmd("backup_start IND");
            getDatabase().executeDBMcmd("util_release");
            getDatabase().executeDBMcmd("db_online");
            getDatabase().executeDBMcmd("autosave_on");
        }
        catch (Exception e) {
            addGlobalMessage ("Method cleanUp", 'E', "cleanUp failed");
            throw new TestCaseException ("Error during cleanUp: " +  e.getClass() + e.getMessage());
        } finally {
            // Each close has its own try, so a null left by an early failure (for example a failed
            // connect) or a failing close neither skips the other close nor replaces the exception
            // already thrown.
            try { myStatement.close(); } catch (Exception e) { };
            try { myConnection.close(); } catch (Exception e) { };
        }
        // Reached only on success, since the catch block always rethrows.
        System.out.println ("End of " + getTestClassId() + " Test\n");
    }
    
    public static String getTestClassId () {
        return "Converter SnapShot";
    }
    
    /**
     * Echoes the text to standard output and records it as an info-level ('I') global message with
     * an empty source; every phase uses it for progress so the log shows how far a failing run
     * got.
     */
    private static void writeInfoMessage (String pMessageText) {
        System.out.println(pMessageText);
        addGlobalMessage ("", 'I', pMessageText);
    }
    
    /**
     * Builds the data and backups run depends on: the user and table, a full backup to DATA, a
     * first round of speaker and weekday changes saved as delta PAGES1, and a second round of
     * document changes saved as delta PAGES2. Any exception records a global error and is rethrown
     * as TestCaseException, and the later backups are then not taken.
     */
    public static void prepare() throws TestCaseException {
        Connection               myConnection		= null;
        TestStatement            myStatement = null;
        TestPreparedStatement    myPrepStatement = null;
        StringBuffer             myStringBuffer  = null;
        Random                   myRandomFactory = null;
        int                      i;
        int                      lecture;
        int                      sentence;
        
        System.out.println("\nStart of " + getTestClassId() + " Test");
        try {
            writeInfoMessage("Create data base backup media");
            // Registers the three file media: DATA of type DATA for the full backup, and PAGES1
            // and PAGES2 of type PAGES for the two deltas that run later passes to recover_start.
            getDatabase().executeDBMcmd("medium_put DATA   data.sav   FILE DATA  0 8 YES NO");
            getDatabase().executeDBMcmd("medium_put PAGES1 pages1.sav FILE PAGES 0 8 YES NO");
            getDatabase().executeDBMcmd("medium_put PAGES2 pages2.sav FILE PAGES 0 8 YES NO");
            // The framework's own user creates the test account; the connection is closed again
            // once the account exists.
            myConnection = getDatabase().connect(getUser(),getPassword());
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // The drop may fail when the user is absent, so exceptions are off only for this one
            // statement.
            myStatement.enableExceptions(false);
            // Drop user sap 'if exists'
            myStatement.executeUpdate(
                    "Drop user sap");
            myStatement.enableExceptions(true);
            // Create user sap
            myStatement.executeUpdate(
                    "Create user sap password " + mExPassword + " DBA not exclusive");
            myStatement.close();
            myConnection.close();
            // Reconnects as the new account so the table is created under the same user that run
            // later connects with to query it.
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // Create table
            writeInfoMessage("Create Training Documents");
            writeInfoMessage("\tCreate table Training Documents");
            // Composite key of a long char column and an int. Doc_2_Id alone is unique across all
            // rows (0 to 5N-1), so the key never collides even though every Doc_1_Id is a run of
            // 'x' characters of random length.
            myStatement.executeUpdate(
                    "Create table TrainingDocuments(" +
                    "Doc_1_Id       char( 1000 ) key," +
                    "Doc_2_Id       int          key," +
                    "Weekday        char( 10 ),      " +
                    "Speaker        char( 10 ),      " +
                    "Company        char( 10 ),      " +
                    "DocumentSize   int,             " +
                    "Document       char( 4000 ))    ");
            // Parameter positions follow the column order: 1 Doc_1_Id, 2 Doc_2_Id, 3 Weekday, 4
            // Speaker, 5 Company, 6 DocumentSize, 7 Document.
            myPrepStatement = new TestPreparedStatement (
                    null, 
                    myConnection,
                    "Insert TrainingDocuments values " +
                    "(?,?,?,?,?,?,?)");
            // A 2000-character buffer of 'x'; every key and document is a prefix of it. setLength
            // is needed before setCharAt so every index is in range, and the loop bound uses
            // capacity, which is 2000 here.
            myStringBuffer = new StringBuffer( 2000 );
            myStringBuffer.setLength (2000);
            for  ( i = 0; i < myStringBuffer.capacity(); i++ ) {
                myStringBuffer.setCharAt (i, 'x' );
            }            
            sentence = 0;
            i = 0;
            myRandomFactory = new Random();
            // N documents per lecture, taken from the NumberOfDocuments parameter or the 400
            // default; the total of 5N is used in the progress message and in the later update
            // loop.
            int mExNumberOfDocuments = getParameterInt ("NumberOfDocuments", mNumberOfDocuments);
            int myNumberOfAllDocuments = mExNumberOfDocuments * 5;
            writeInfoMessage("\tFill table Training Documents with " +  myNumberOfAllDocuments + " documents");
            // Parameters 3 to 5 are set once per lecture and stay bound for all N inserts of that
            // lecture, because only parameters 1, 2, 6 and 7 change inside the inner loop.
            for (lecture = 0; lecture < 5; ++lecture) {
                // Set lecture properties
                switch (lecture) {
                case 0:
                    writeInfoMessage("\tLecture one is held by Albert on Monday");
                    myPrepStatement.setString (3, "Monday");
                    myPrepStatement.setString (4, "Albert");
                    myPrepStatement.setString (5, "SAP AG");                
                    break;
                case 1:
                    writeInfoMessage("\tLecture two is held by Bert on Tuesday"); 
                    myPrepStatement.setString (3, "Tuesday");
                    myPrepStatement.setString (4, "Bert");
                    myPrepStatement.setString (5, "SAG");                
                    break;
                case 2:
                    writeInfoMessage("\tLecture three is held by Caesar on Wednesday");
                    myPrepStatement.setString (3, "Wednesday");
                    myPrepStatement.setString (4, "Caesar");
                    myPrepStatement.setString (5, "Steeb");                
                    break;
                case 3:
                    writeInfoMessage("\tLecture four is held by Dennis on Thursday");
                    myPrepStatement.setString (3, "Thursday");
                    myPrepStatement.setString (4, "Dennis");
                    myPrepStatement.setString (5, "Intel");                
                    break;
                case 4:
                    writeInfoMessage("\tLecture five is held by Ernst on Friday");
                    myPrepStatement.setString (3, "Friday");
                    myPrepStatement.setString (4, "Ernst");
                    myPrepStatement.setString (5, "mySQL");                
                    break;
                }
                // Insert lecture
                for ( sentence = 0; sentence < mExNumberOfDocuments; ++sentence ) {
                    // nextInt(799) yields 0 to 798, so the key prefix is 200 to 998 characters
                    // long, which fits the char(1000) key column.
                    i = ( myRandomFactory.nextInt(799) + 200 );
                    String myDoc1Id = new String (myStringBuffer.substring (0,i));
                    myPrepStatement.setString (1, myDoc1Id);
                    // Ids are contiguous per lecture: with N = 400, lecture 2 and sentence 5 give
                    // 5 + 800 = 805. The update and delete loops later address rows by these ids
                    // from 0 to 5N-1.
                    myPrepStatement.setInt (2, sentence + ( mExNumberOfDocuments * lecture ));
                    // nextInt(1499) + 500 gives 500 to 1998; the modulo by the 2000 capacity
                    // leaves those values unchanged and keeps the end index inside the buffer.
                    i = ( myRandomFactory.nextInt(1499) + 500 ) % myStringBuffer.capacity();
                    String myDocument = new String (myStringBuffer.substring (0,i));
                    // DocumentSize is the actual length of the stored text, the invariant that the
                    // DocumentSize <> length(Document) queries in run check after each restore.
                    myPrepStatement.setInt (6, myDocument.length());
                    myPrepStatement.setString (7, myDocument);
                    myPrepStatement.executeUpdate();
                }
                // One commit per lecture, so each transaction holds N inserts.
                myStatement.executeUpdate("Commit");
            }
            myPrepStatement.close();
            // Create index
            writeInfoMessage("\n\tCreate index myIdx1 on TrainingDocuments.Weekday");
            // Indexes on the three columns that the later updates and count checks filter on.
            myStatement.executeUpdate("Create index myIdx1 on TrainingDocuments ( Weekday )");
            myStatement.executeUpdate("Commit");
            writeInfoMessage("\tCreate index myIdx2 on TrainingDocuments.Speaker");
            myStatement.executeUpdate("Create index myIdx2 on TrainingDocuments ( Speaker )");
            myStatement.executeUpdate("Commit");
            writeInfoMessage("\tCreate index myIdx2 on TrainingDocuments.Company");
            myStatement.executeUpdate("Create index myIdx3 on TrainingDocuments ( Company )");
            myStatement.executeUpdate("Commit");
            // Determine size of data base
            ResultSet myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            myStatement.close();
            myConnection.close();
            // Create full data base backup
            writeInfoMessage("Create full data base backup of Master");
            // Full backup to DATA, taken after the SQL connection is closed; this is the image
            // that run's db_activate RECOVER DATA rebuilds the instance from.
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("backup_start DATA");
            getDatabase().executeDBMcmd("util_release");
            // Modify documents
            writeInfoMessage("First Modification of Training Documents");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            writeInfoMessage("\tLecture of Albert is held by Fritz on Tuesday");
            // Each update replaces the speaker and weekday of exactly one lecture (N rows) and
            // leaves the company untouched. This state goes into PAGES1, and run later checks for
            // the new speakers paired with the original companies.
            myStatement.executeUpdate(
                    "Update TrainingDocuments set Speaker = 'Fritz', Weekday = 'Tuesday' where Speaker = 'Albert'");
            myStatement.executeUpdate("Commit");
            writeInfoMessage("\tLecture of Bert is held by Gert on Wednesday");
            myStatement.executeUpdate(
                    "Update TrainingDocuments set Speaker = 'Gert', Weekday = 'Wednesday' where Speaker = 'Bert'");
            myStatement.executeUpdate("Commit");
            writeInfoMessage("\tLecture of Caesar is held by Heinrich on Thursday");
            myStatement.executeUpdate(
                    "Update TrainingDocuments set Speaker = 'Heinrich', Weekday = 'Thursday' where Speaker = 'Caesar'");
            myStatement.executeUpdate("Commit");
            writeInfoMessage("\tLecture of Dennis is held by Ingo on Friday");
            myStatement.executeUpdate(
                    "Update TrainingDocuments set Speaker = 'Ingo', Weekday = 'Friday' where Speaker = 'Dennis'");
            myStatement.executeUpdate("Commit");
            writeInfoMessage("\tLecture of Ernst is held by Jonas on Monday");
            myStatement.executeUpdate(
                    "Update TrainingDocuments set Speaker = 'Jonas', Weekday = 'Monday' where Speaker = 'Ernst'");
            myStatement.executeUpdate("Commit");
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            myStatement.close();
            myConnection.close();
            // Create delta data base backup
            writeInfoMessage("Create first delta data base backup of Master");
            getDatabase().executeDBMcmd("util_connect");
            // The delta backup to PAGES1 follows the first modification.
            getDatabase().executeDBMcmd("backup_start PAGES1");
            getDatabase().executeDBMcmd("util_release");
            // Modify documents
            writeInfoMessage("Second Modification of Training Documents");
            writeInfoMessage("\tUpdate training documents");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            myPrepStatement = new TestPreparedStatement (
                    null, 
                    myConnection,
                    "Update TrainingDocuments set " + 
                    "DocumentSize = ?, Document = ? " +
                    "where Doc_2_Id = ? ");
            sentence = 0;
            i        = 0;
            int myModifyDocuments = 0;
            // Updates every 10th id starting at 0, so 2000 rows give 200 updates. The new document
            // is 500 to 998 'x' characters (nextInt(499) + 500), and DocumentSize is set from the
            // same string so the size invariant holds.
            for ( sentence = 0; sentence < myNumberOfAllDocuments; sentence = sentence + 10 ) {
                myModifyDocuments = myModifyDocuments + 1;
                i = ( myRandomFactory.nextInt(499) + 500 ) % myStringBuffer.capacity();
                String myDocument = new String (myStringBuffer.substring (0,i));
                myPrepStatement.setInt(1, myDocument.length());
                myPrepStatement.setString(2, myDocument);
                myPrepStatement.setInt(3, sentence);
                myPrepStatement.executeUpdate();
                // Commits at ids divisible by 100, i.e. after every 10th update (ids 0, 100, 200,
                // …); the commit after the loop covers the rows since the last of these.
                if ( 0 == (sentence %  100 ) )
                {
                    myStatement.executeUpdate("Commit");
                }
            }
            myStatement.executeUpdate("Commit");
            writeInfoMessage ("\tNumber of updated documents: " + myModifyDocuments);
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            myResult.close();
            myPrepStatement.close();
            myStatement.close();
            myConnection.close();
            // Create delta data base backup
            writeInfoMessage("Create second delta data base backup of Master");
            getDatabase().executeDBMcmd("util_connect");
            // PAGES2 holds the second modification; run applies it after deleting all rows, to
            // bring the table back.
            getDatabase().executeDBMcmd("backup_start PAGES2");
            getDatabase().executeDBMcmd("util_release");
        } catch (Exception e) {
                // Any failure records a global error and is rethrown with the exception class and
                // message; the finally block still releases the handles.
                addGlobalMessage ("Method prepare", 'E', "preparation failed");
                throw new TestCaseException ("Error during preparation: " +  e.getClass() + e.getMessage());
        } finally {
            try { myStatement.close(); } catch (Exception e) { };
            try { myPrepStatement.close(); } catch (Exception e) { };
            // Commits before closing; each block swallows its own errors, including a null handle
            // or an already closed connection.
            try { myConnection.commit(); myConnection.close(); } catch (Exception e) { };
        }
    }
    
    /**
     * Recovers the instance from the DATA backup, snapshots it, and then checks three restore
     * paths: the snapshot alone, the snapshot plus PAGES1, and the snapshot plus PAGES2. Before
     * each restore the data is changed (companies updated, or all rows deleted), so a passing
     * count check shows that the restore discarded those changes. Failed checks throw
     * TestCaseException, which the catch block passes to handleExceptions together with any other
     * failure.
     */
    public void run() { 
        Connection               myConnection		= null;
        TestStatement            myStatement = null;
        TestPreparedStatement    myPrepStatement = null;
        ResultSet                myResult;
        StringBuffer             myStringBuffer  = null;
        Random                   myRandomFactory = null;
        String                   myDocument;
        int                      i;
        int                      sentence;
        // Same parameter and derivation as in prepare; the expected totals below (5N rows, N per
        // lecture) hold only if both phases see the same value.
        int mExNumberOfDocuments = getParameterInt ("NumberOfDocuments", mNumberOfDocuments);
        int myNumberOfAllDocuments = mExNumberOfDocuments * 5;

        writeInfoMessage("\nCreate instance with restore data");
        try {
            // Create instance with data from backup
            getDatabase().executeDBMcmd("db_admin");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_activate RECOVER DATA");
            // Create a snapshot
            writeInfoMessage("Create snapshot ");
            // The snapshot is taken right after recovery, so it holds the full-backup state:
            // original speakers, weekdays, companies and documents.
            getDatabase().executeDBMcmd("db_execute create snapshot");
            // Set log auto overwrite on, to prevent history lost after snapshot usage
            writeInfoMessage("\tSet log auto overwrite, because of history lost after restore snapshot");
            getDatabase().executeDBMcmd("db_execute set log auto overwrite on");
            writeInfoMessage("\tCheck consistence of data base");
            writeInfoMessage("\t\tCheck data with update (admin)");
            // Consistency is first checked in admin state with update, before the instance goes
            // online.
            getDatabase().executeDBMcmd("db_execute check data with update");
            getDatabase().executeDBMcmd("util_release");
            writeInfoMessage("Modify Documents during first training week");
            getDatabase().executeDBMcmd("db_online");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            writeInfoMessage("\tSnapshot statistics ");
            // Only the first row of the snapshot view is read and logged.
            myResult = myStatement.executeQuery("Select ID, USEDSIZE/8 from sysinfo.snapshots");
            myResult.next();
            writeInfoMessage("\t\tID is " + myResult.getInt(1) + 
                    " and size is " + myResult.getInt(2) + " pages");
            writeInfoMessage("\tUpdate company to SAP AG");
            // Sets every row to one company value, so the query below must return no rows; the
            // snapshot restore later has to bring back all five original companies.
            myStatement.executeUpdate(
                    "Update TrainingDocuments set Company = 'SAP AG' where Company <> 'SAP AG' ");
            myStatement.executeUpdate("Commit");
            myStatement.close();
            myConnection.close();
            // Check data base (offline)
            getDatabase().executeDBMcmd("db_offline");
            writeInfoMessage("\tCheck consistence of data base");
            writeInfoMessage("\t\tCheck data with update (admin)");
            getDatabase().executeDBMcmd("db_admin");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_execute check data with update");
            getDatabase().executeDBMcmd("util_release");
            // Check data base (online)
            writeInfoMessage("\t\tCheck data (online)");
            getDatabase().executeDBMcmd("db_online");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_execute check data");
            getDatabase().executeDBMcmd("util_release");
            // Check training documents
            writeInfoMessage("\t\tCheck table consistency");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement  = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            myStatement.executeQuery(
                    "select * from TrainingDocuments where Company <> 'SAP AG' ");
            // The result counter holds the row count of the last query; any nonzero value means
            // the company update did not reach all rows.
            if ( 0 != myStatement.getResultCounter( ) ) {
                addMessage( "select company ", 'E', "Mismatching result counter", myStatement.getSqlString( ) );
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of 0"
                );
            }
            myStatement.close( );
            myConnection.close( );
            writeInfoMessage("Restore snapshot");
            getDatabase().executeDBMcmd("db_admin");
            getDatabase().executeDBMcmd("util_connect");
            // Restoring the snapshot alone must undo the company update, giving back the
            // full-backup state checked below: 5N rows, five companies, and each sampled lecture
            // with N rows under its original speaker, weekday and company.
            getDatabase().executeDBMcmd("db_execute restore snapshot");
            writeInfoMessage("\tCheck consistence of data base");
            writeInfoMessage("\t\tCheck data with update (admin)");
            getDatabase().executeDBMcmd("db_execute check data with update");
            getDatabase().executeDBMcmd("util_release");
            // Check data base (online)
            writeInfoMessage("\t\tCheck data (online)");
            getDatabase().executeDBMcmd("db_online");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_execute check data");
            getDatabase().executeDBMcmd("util_release");
            // Check training documents
            writeInfoMessage("\t\tCheck table consistency");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement  = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            myStatement.executeQuery(
                    "select * from TrainingDocuments ");
            // Total row count, for example 2000 when N is 400.
            if ( myNumberOfAllDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + myNumberOfAllDocuments
                );
            }
            myStatement.executeQuery(
                    "select distinct( company ) " +
                    "from TrainingDocuments ");
            if ( 5 != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of 5"
                );
            }
            // Three of the five original lecture combinations are sampled; each must return
            // exactly N rows.
            myStatement.executeQuery(
                    "select *  " +
                    "from TrainingDocuments " + 
                    "where Speaker = 'Albert' and Weekday = 'Monday' and Company = 'SAP AG'");
            if ( mExNumberOfDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + mExNumberOfDocuments
                );
            }
            myStatement.executeQuery(
                    "select *  " +
                    "from TrainingDocuments " + 
                    "where Speaker = 'Caesar' and Weekday = 'Wednesday' and Company = 'Steeb' ");
            if ( mExNumberOfDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + mExNumberOfDocuments
                );
            }
            myStatement.executeQuery(
                    "select *  " +
                    "from TrainingDocuments " + 
                    "where Speaker = 'Ernst' and Weekday = 'Friday' and Company = 'mySQL' ");
            if ( mExNumberOfDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + mExNumberOfDocuments
                );
            }
            // Any row whose stored size differs from its text length means document data did not
            // survive the restore intact.
            myStatement.executeQuery(
                    "select Doc_2_Id " +
                    "from TrainingDocuments " +
                    "where DocumentSize <> length( Document )");
            if ( 0 != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of 0"
                );
            }
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\t\tCurrent data base size is " + myResult.getInt(1) + " pages");
            myStatement.close();
            myConnection.close();
            writeInfoMessage("Restore snapshot and restore first page save");
            getDatabase().executeDBMcmd("db_admin");
            getDatabase().executeDBMcmd("util_connect");
            // The snapshot followed by the PAGES1 delta must show the first modification: new
            // speakers and weekdays, the original companies, and still five distinct speakers.
            getDatabase().executeDBMcmd("db_execute restore snapshot");
            getDatabase().executeDBMcmd("recover_start PAGES1");
            writeInfoMessage("\tCheck consistence of data base");
            writeInfoMessage("\t\tCheck data with update (admin)");
            getDatabase().executeDBMcmd("db_execute check data with update");
            getDatabase().executeDBMcmd("util_release");
            // Check data base (online)
            writeInfoMessage("\t\tCheck data (online)");
            getDatabase().executeDBMcmd("db_online");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_execute check data");
            getDatabase().executeDBMcmd("util_release");
            // Check training documents
            writeInfoMessage("\t\tCheck table consistency");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement  = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            myStatement.executeQuery(
                    "select distinct( Speaker ) " +
                    "from TrainingDocuments ");
            if ( 5 != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of 5"
                );
            }
            // The fifth lecture now carries its replacement speaker and Monday, with its original
            // company, for all N rows.
            myStatement.executeQuery(
                    "select *  from TrainingDocuments " + 
                    "where Speaker = 'Jonas' and Weekday = 'Monday' and Company = 'mySQL'");
            if ( mExNumberOfDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + mExNumberOfDocuments
                );
            }
            myStatement.executeQuery(
                    "select *  from TrainingDocuments " + 
                    "where Speaker = 'Gert' and Weekday = 'Wednesday' and Company = 'SAG' ");
            if ( mExNumberOfDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + mExNumberOfDocuments
                );
            }
            myStatement.executeQuery(
                    "select *  from TrainingDocuments " + 
                    "where Speaker = 'Ingo' and Weekday = 'Friday' and Company = 'Intel' ");
            if ( mExNumberOfDocuments != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of " + mExNumberOfDocuments
                );
            }
            // After PAGES1 the documents are still the ones from the initial load, so the size
            // invariant must hold.
            myStatement.executeQuery(
                    "select Doc_2_Id " +
                    "from TrainingDocuments " +
                    "where DocumentSize <> length( Document )");
            if ( 0 != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of 0"
                );
            }
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            myStatement.close();
            myConnection.close();
            writeInfoMessage("Modify Documents during second training week");
            writeInfoMessage("\tRemove all documents");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            myPrepStatement = new TestPreparedStatement (
                    null, 
                    myConnection,
                    "Delete " +
                    "from TrainingDocuments " +
                    "where Doc_2_Id = ? ");
            // Deletes every id from 0 to 5N-1 one at a time, committing at multiples of 100 and
            // once more after the loop, which leaves the table empty before the next restore.
            for ( sentence = 0; sentence < myNumberOfAllDocuments; sentence = sentence + 1 ) {
                myPrepStatement.setInt(1, sentence);
                myPrepStatement.executeUpdate();
                if ( 0 == (sentence % 100 ) )
                {
                    myStatement.executeUpdate("Commit");
                }
            }
            myStatement.executeUpdate("Commit");
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            myPrepStatement.close();
            myStatement.close();
            myConnection.close();
            writeInfoMessage("Restore snapshot and restore second page save");
            getDatabase().executeDBMcmd("db_admin");
            getDatabase().executeDBMcmd("util_connect");
            // The snapshot followed by PAGES2 must bring the table back, including the documents
            // rewritten in prepare's second modification; only the size invariant is checked here.
            getDatabase().executeDBMcmd("db_execute restore snapshot");
            getDatabase().executeDBMcmd("recover_start PAGES2");
            writeInfoMessage("\tCheck consistence of data base");
            writeInfoMessage("\t\tCheck data with update (admin)");
            getDatabase().executeDBMcmd("db_execute check data with update");
            getDatabase().executeDBMcmd("util_release");
            // Check data base (online)
            writeInfoMessage("\t\tCheck data (online)");
            getDatabase().executeDBMcmd("db_online");
            getDatabase().executeDBMcmd("util_connect");
            getDatabase().executeDBMcmd("db_execute check data");
            getDatabase().executeDBMcmd("util_release");
            // Check training documents
            writeInfoMessage("\t\tCheck table consistency");
            myConnection = getDatabase().connect(mExUser, mExPassword);
            myStatement  = new TestStatement(null, myConnection, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            myStatement.executeQuery(
                    "select Doc_2_Id " +
                    "from TrainingDocuments " +
                    "where DocumentSize <> length( Document )");
            if ( 0 != myStatement.getResultCounter( ) ) {
                throw new TestCaseException( 
                        "Error during: "  + myStatement.getSqlString( ) +
                        " result count " + myStatement.getResultCounter( ) +
                        " instead of 0"
                );
            }
            // Determine size of data base
            myResult = myStatement.executeQuery("Select USEDSIZE/8 from sysinfo.datastatistics");
            myResult.next();
            writeInfoMessage("\tCurrent data base size is " + myResult.getInt(1) + " pages");
            // Only the result set is closed; the connection and statement opened above stay in use
            // for the third round of updates.
            myResult.close();
            writeInfoMessage("Modify Documents during third training week");
            writeInfoMessage("\tUpdate documents");
            sentence = 0;
            i        = 0;
            // Prepare random factory
            myRandomFactory = new Random();
            // Prepare data
            myStringBuffer = new StringBuffer( 2000 );
            myStringBuffer.setLength (2000);
            for ( i = 0; i < myStringBuffer.capacity(); i++ ) {
                myStringBuffer.setCharAt (i, 'z' );
            }
            myPrepStatement = new TestPreparedStatement (
                    null, 
                    myConnection,
                    "Update TrainingDocuments set " + 
                    "DocumentSize = ?, Document = ? " +
                    "where Doc_2_Id = ? ");
            int myModifyDocuments = 0;
            // Updates every 7th id: with 2000 rows the ids run from 0 to 1995, which is 286
            // updates, with documents of 500 to 1998 characters.
            for ( sentence = 0; sentence < myNumberOfAllDocuments; sentence = sentence + 7 ) {
                myModifyDocuments = myModifyDocuments + 1;
                i = ( myRandomFactory.nextInt(1499) + 500 ) % myStringBuffer.capacity();
                myDocument = new String (myStringBuffer.substring (0,i));
                myPrepStatement.setInt(1, myDocument.length());
                myPrepStatement.setString(2, myDocument);
                myPrepStatement.setInt(3, sentence);
                myPrepStatement.executeUpdate();
                // Only ids divisible by both 7 and 100 trigger a commit, i.e. 0, 700 and 1400 when
                // there are 2000 rows; the commit after the loop covers the rest.
                if ( 0 == (sentence %  100 ) )
                {
                    myStatement.executeUpdate("Commit");
                }
            }
            myStatement.executeUpdate("Commit");
            writeInfoMessage ("\tNumber of updated documents: " + myModifyDocuments);
            myPrepStatement.close();
            myStatement.close();
            myConnection.close();
        } catch (Exception e) {
            // Every failure, including the TestCaseExceptions thrown by the count checks above,
            // goes to the framework's handleExceptions rather than propagating.
            handleExceptions (e);
        } finally {
            try { myStatement.close(); } catch (Exception e) { };
            // Commit and close are attempted together and any error is ignored, including a null
            // connection or one already closed in the try block.
            try { myConnection.commit(); myConnection.close(); } catch (Exception e) { };
        }
    }
    
}
