package com.sap.sapdb.testframe.utilities;

import com.sap.sapdb.testframe.driver.TestDatabase;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * User represents a database user.
 * It is responsible for the user creation and deletion on the database.
 */
public class User {
    
    private String mName = null;
    private String mMode = "dba";
    private boolean mExclusive = false;
    private String mPassword = null;
    
    /** The database the user belongs to
     */
    private TestDatabase mDatabase;
    
    public User(TestDatabase pDatabase, String pName, String pPassword) {
        mName = pName;
        mPassword = pPassword;
        mDatabase = pDatabase;
    }
    
    public Connection connect() throws TestDatabaseException {
        // Every call opens a new connection with the stored name and password.
        return mDatabase.connect(mName, mPassword);
    }
    
    /**
     * Creates a Database User.
     * @throws SQLException
     * @return the created User
     */
    public static User create(
            TestStatement pTestStmt, TestDatabase pDatabase,
            String pName, String pPassword,
            String pMode, boolean pIsExclusive)
            throws SQLException {
        // For example "create user tester secret dba not exclusive"; name, password and mode are
        // inserted verbatim into the statement.
        String lSql = "create user " + pName + " " + pPassword + " " + pMode;
        if (pIsExclusive)
            lSql += " exclusive";
        else
            lSql += " not exclusive";
        
        // The User object is built only after the statement succeeds. A failing statement throws
        // SQLException and nothing is returned.
        pTestStmt.executeUpdate(lSql);
        User lUser = new User(pDatabase, pName, pPassword);
        lUser.mMode = pMode;
        lUser.mExclusive = pIsExclusive;
        return lUser;
    }
    
    /**
     * Drops the given User in the Database. 
     * @throws SQLException
     * @return the statement used
     */
    public static TestStatement drop(TestStatement pTestStmt, User pUser)
            throws SQLException {
        pTestStmt.executeUpdate("drop user " + pUser.getName());
        // Returns the same statement so the caller can keep using it.
        return pTestStmt;
    }
    
    
    /**
     * Returns the Database this <code>User</code> belongs to.
     * @return Returns the Database
     * @uml.property name="database"
     */
    public TestDatabase getDatabase() {
        return mDatabase;
    }
    
    /**
     * Returns the Mode of this <code>User</code>.
     * @return Returns the Mode
     * @uml.property name="mode"
     */
    public String getMode() {
        return mMode;
    }
    
    /**
     * Returns the Name of this <code>User</code>.
     * @return Returns the Name
     * @uml.property name="name"
     */
    public String getName() {
        return mName;
    }
    
    /**
     * Returns the Password of this <code>User</code>.
     * @return Returns the Password
     * @uml.property name="password"
     */
    public String getPassword() {
        return mPassword;
    }
    
    /**
     * Returns the Exclusive of this <code>User</code>.
     * @return Returns the Exclusive
     * @uml.property name="exclusive"
     */
    public boolean isExclusive() {
        return mExclusive;
    }
    
}
