package com.sap.sapdb.upgradetest;

import java.io.Serializable;

/**
 * Result of a read: the number of bytes read and the bytes themselves
 */
public class ReadResult implements Serializable
{
	int numBytesRead;
	byte[] bytesRead;
}
