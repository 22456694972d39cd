package com.sap.sapdb.oltptest.innertransaction;

/**
 * Data transport container for parameters that are forwarded to a
 * InnerTransactionTestThread.
 */
class DataForTryToConnect {

    private String userName;

    private String password;

    /**
     * The false default never shows. The only constructor always overwrites it with the passed
     * value.
     */
    private boolean expectError = false;

    /**
     * Constructor.
     */
    public DataForTryToConnect(String userName,
            String password, boolean expectError) {

        // The name and password are kept as given, without checks.
        this.userName = userName;

        this.expectError = expectError;

        this.password = password;
    }

    /**
     * @return Returns the expectError.
     */
    protected boolean isExpectError() {
        return expectError;
    }

    /**
     * @return Returns the userName.
     */
    protected String getUserName() {
        return userName;
    }

    /**
     * @return Returns the password.
     */
    protected String getPassword() {
        return password;
    }
}
