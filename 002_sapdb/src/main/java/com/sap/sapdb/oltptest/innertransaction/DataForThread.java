package com.sap.sapdb.oltptest.innertransaction;

/**
 * Data transport container for parameters that are forwarded to a
 * InnerTransactionTestThread.
 */
class DataForThread {

    private String sequence;

    private String userName;

    private String userType;

    private String password;

    private boolean createUser;

    /**
     * Constructor.
     */
    protected DataForThread(String sequence, String userName, String userType,
            String password, boolean createUser) {
        // Every value is stored as given without checks. The getters return the same references,
        // null included.
        this.sequence = sequence;
        this.userName = userName;
        this.userType = userType;
        // This container only carries createUser. Nothing in this class acts on it.
        this.createUser = createUser;
        this.password = password;
    }

    /**
     * @return Returns the sequence.
     */
    protected String getSequence() {
        return sequence;
    }

    /**
     * @return Returns the userName.
     */
    protected String getUserName() {
        return userName;
    }

    /**
     * @return Returns the userType.
     */
    protected String getUserType() {
        return userType;
    }

    /**
     * @return Returns the createUser.
     */
    protected boolean isCreateUser() {
        return createUser;
    }

    /**
     * @return Returns the password.
     */
    protected String getPassword() {
        return password;
    }
}
