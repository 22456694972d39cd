package com.sap.sapdb.oltptest.innertransaction;

/**
 * Attributes of a Parameter for set DB Operation.
 * 
 */
class DBParameter {

    private String parameter;

    private String value;

    /**
     * Constructor.
     */
    protected DBParameter(String parameter, String value) {
        // Both values are stored as given without a null check, so either getter can return null.
        this.parameter = parameter;
        this.value = value;
    }

    /**
     * Getter for attribute parameter.
     * @return Returns the parameter.
     */
    protected String getParameter() {
        return parameter;
    }

    /**
     * Getter for attribute value.
     * @return Returns the value.
     */
    protected String getValue() {
        return value;
    }
}
