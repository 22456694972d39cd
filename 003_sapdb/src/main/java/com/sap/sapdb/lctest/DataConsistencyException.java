package com.sap.sapdb.lctest;

/**
 * Exception in DataConsistency test<br>
 * <br>
 */
public class DataConsistencyException extends Exception {

	/**
	 * Creates DataConsistencyException
	 */
	public DataConsistencyException() {
		// Created without a message, so getMessage() returns null.
		super();
	}

	/**
	 * Creates DataConsistencyException with message<br>
	 * <br>
	 * 
	 * @param Message
	 */
	public DataConsistencyException(String Message) {
		super(Message);
	}
}
