/*
 * Holds a ByteArrayInputStream together with an int length, both fixed by the constructor and
 * handed back unchanged by the two getters.
 */
package com.sap.sapdb.testframe.utilities;

import java.io.ByteArrayInputStream;

// used for internal processing of streams
class DBInputStream
{
	private ByteArrayInputStream mbis = null;
	private int mlen = -1;

	public DBInputStream(ByteArrayInputStream pbis, int plen)
	{
		mbis = pbis;
		mlen = plen;
	}		

	public ByteArrayInputStream getBis()
	{
		return mbis;
	}

	public int getLen()
	{
		return mlen;
	}
}
