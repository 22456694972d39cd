package com.sap.sapdb.testframe.utilities;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Random;

/**
 * Generates default, unique or random values for the fields of a table.
 */
final class RandomFieldValueGenerator {
	private Random rg;
	/**
	 * One counter per field position, shared by every row this generator makes. Counters start at
	 * 0. A position outside 0..254 makes determineUniqueCounter throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private long mPosCounter[] = new long[255];
	private static final String ABC = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz");
	/**
	 * Taken once at construction, so blank date and time defaults and unique date and time offsets
	 * all count from the same instant.
	 */
	private long mSystemTime = System.currentTimeMillis();

	public RandomFieldValueGenerator() {
		rg = new Random();
	}
	/**
	 * A fixed seed makes Random repeat the same value sequence, so generated data can be
	 * reproduced.
	 */
	public RandomFieldValueGenerator(long pRandomInit) {
		rg = new Random(pRandomInit);
	}

	public DBInputStream determineAsciiStream(TableField pField) {
		if (!pField.isRandom()) {
			return new DBInputStream( new ByteArrayInputStream ( pField.getDefaultValue().getBytes() ),  pField.getDefaultValue().getBytes().length);
		} 
		var l = pField.getLength();
		if ( l == -1) {
			// A length of -1 means unset; a random length of 0..1048575 bytes is used instead.
			l = rg.nextInt(1048576);
		} 
		var bb = new byte[l];
		// Only 1024 random characters are drawn, and that block is tiled. Example: l = 2500 gives
		// y = 2 full copies and an x = 452 byte tail at offset 2048.
		int size = 1024;
		var yy =  new byte[size];
		int y = l / size;
		int x = l % size;
		for ( int i=0; i < size; i++){
			yy[i] = (byte) ABC.charAt(rg.nextInt(ABC.length()));
		}
		for ( int i=0; i < y; i++ ) {
			System.arraycopy(yy,0,bb, i*size,size);
		}
		// Copies the tail; when l is a multiple of 1024, x is 0 and nothing is copied.
		System.arraycopy(yy,0,bb, y*size,x);
		return new DBInputStream( new ByteArrayInputStream(bb), bb.length);
	}

	public BigDecimal determineBigDecimal(TableField pField) {
		return new BigDecimal(determineDouble(pField));
	}

	public DBInputStream determineBinaryStream(TableField pField) { 
		if (!pField.isRandom()) {
			var bb = pField.getDefaultValue().getBytes();
		    return new DBInputStream( new ByteArrayInputStream ( bb ),  bb.length);
		} 
		var l = pField.getLength();
        if ( l == -1 ) {
	  	  l = rg.nextInt(1048576);
		}
		var bb = new byte[l];
		int size = 1024;
		var yy =  new byte[size];
		int y = l / size;
		int x = l % size;
		// Same tiling as the ASCII stream, but with one block of raw random bytes.
		rg.nextBytes(yy);
		for ( int i=0; i < y; i++ ) {
			System.arraycopy(yy,0,bb, i*size,size);
		}
		System.arraycopy(yy,0,bb, y*size,x);
		return new DBInputStream( new ByteArrayInputStream(bb), bb.length);
	}

	/**
	 * Determines the value of the bit column, true or false.
	 * @return	the generated value, true or false.
	 */
	public boolean determineBoolean(TableField pField) {
		boolean Result;
		if (!pField.isRandom()) { // value have to default value
			Result = Boolean.valueOf(pField.getDefaultValue()).booleanValue();		
		} else {
			Result = rg.nextBoolean();
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}
	/**
	 * Determines a byte value; a random one lies between -128 and 126.
	 * @return	the generated value.
	 */
	public byte determineByte(TableField pField) {
		byte Result;
		if (pField.isUnique()) {
			Result = (byte) (determineUniqueCounter(pField.getPosition()) - 128);
		} else
		if (!pField.isRandom()) { // value have to default value
			Result = Byte.parseByte(pField.getDefaultValue());
		} else {
			// nextInt(255) yields 0..254, so the result lies in -128..126 and 127 never occurs.
			Result = (byte) (rg.nextInt(255) - 128);
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	public byte[] determineBytes(TableField pField) {
		if (pField.isUnique()) {
			// The default value followed by the decimal counter, e.g. default "ID" and counter 7
			// give "ID7".
			return new StringBuffer().append(pField.getDefaultValue()).append(Long.toString(determineUniqueCounter(pField.getPosition()))).toString().getBytes();
		}
		if (!pField.isRandom()) { // value have to default value
			return pField.getDefaultValue().getBytes();
		} else {
			int len = pField.getLength();
			// Here 0, not -1, means no length; a random length of 1..4096 is used.
			if (len == 0)	len = 1 + rg.nextInt(4096);
			byte bytes[] = new byte[len];
			rg.nextBytes(bytes);
			return bytes;
		}
	}


	/**
	 * Determines a date value; a random one lies within the field's random range,
	 * or anywhere if no range is given.
	 * @return	the generated value.
	 */
	public Date determineDate(TableField pField) {
		Date Result;
		if (pField.isUnique()) {
			// 86400000 ms is one day, so each unique date is one day after the previous one. The
			// counter is a long, so the product is computed as a long.
			Result = new Date(mSystemTime+(86400000*determineUniqueCounter(pField.getPosition())));
		} else
		if (!pField.isRandom()) { // value have to default value
			// A blank default means the construction time.
			if (pField.getDefaultValue().trim().length() == 0) {
				Result = new Date(mSystemTime);
			} else {
				Result = Date.valueOf(pField.getDefaultValue());
			}
		} else {
			long size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			if (size <= 0)	{
				// With no range (max not above min), any long millisecond value may result, far in
				// the past or future.
				Result = new Date(rg.nextLong());
			} else {
				// The absolute remainder is 0..size-1, added to the minimum. Example: min 1000 and
				// max 1500 give 1000..1499.
				Result = new Date(Math.abs(rg.nextLong() % size) + pField.getMinRandomValue());
			}
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	/**
	 * Determines a double value; a random one lies within the field's random range,
	 * or up to 3.4028234663852886E+38 if no range is given.
	 * @return	the generated value.
	 */
	public double determineDouble(TableField pField) {	
		double Result;
		if (pField.isUnique()) {
			long dec = pField.getDecimals();
			if (dec == -1) {
				dec = rg.nextInt(5);
			}
			// Example: counter 123 with 2 decimals gives 1.23. With decimals -1, a count of 0..4
			// is picked at random on each call.
			double div = Math.pow(10,dec);
			Result = (double) determineUniqueCounter(pField.getPosition())/div;
		} else
		if (!pField.isRandom()) { // value have to default value
			Result = Double.parseDouble(pField.getDefaultValue());
		} else {
			double size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			// Only equal bounds fall back to the Float.MAX_VALUE span. The result starts at the
			// minimum.
			if (size == 0) {
				size=Float.MAX_VALUE;
			} 
			Result = (rg.nextDouble() * size) + pField.getMinRandomValue();
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	/**
	 * Determines a float value; a random one lies within the field's random range,
	 * or up to 3.4028234663852886E+38 if no range is given.
	 * @return	the generated value.
	 */
	public float determineFloat(TableField pField) {	
		float Result;
		if (pField.isUnique()) {
			long dec = pField.getDecimals();
			if (dec == -1) {
				dec = rg.nextInt(5);
			}
			float div = (float) Math.pow(10,dec);
			Result = (float) determineUniqueCounter(pField.getPosition())/div;
		} else
		if (!pField.isRandom()) { // value have to default value
			Result = Float.parseFloat(pField.getDefaultValue());
		} else {
			float size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			if (size == 0) {
				size=Float.MAX_VALUE;
			} 
			Result = (rg.nextFloat() * size) + pField.getMinRandomValue();
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}
	/**
	 * Determines a random number between  -2,147,483,648 and 2,147,483,647.
	 * @return	the generated value.
	 */
	public int determineInt(TableField pField) {
		int Result;
		if (pField.isUnique()) {
			Result = (int) determineUniqueCounter(pField.getPosition());
		} 
		else if (!pField.isRandom()) { // value have to default value
			Result = Integer.parseInt(pField.getDefaultValue());
			
		} else {
			int size = (int) (pField.getMaxRandomValue() - pField.getMinRandomValue());
			if (size <= 0) {
				Result =  rg.nextInt();
			} else {
				// Result lies in min..max-1. Example: min 10, max 20 give 10..19.
				Result = rg.nextInt(size) + (int) pField.getMinRandomValue();
			}
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	/**
	 * Determines a random number between -9223372036854775808 
	 * and 9223372036854775807.
	 * @return	the generated value.
	 */
	public long determineLong(TableField pField) {
		long Result;
		
		if (pField.isUnique()) {
			Result = determineUniqueCounter(pField.getPosition());
		} else
		if (!pField.isRandom()) { // value have to default value
			Result = Long.parseLong(pField.getDefaultValue());
		} else {
			long size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			if (size <= 0) {
				Result = rg.nextLong();
			} else {
				Result = Math.abs(rg.nextLong() % size) + pField.getMinRandomValue();
			}
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	/**
	 * Determines a short value; a random one lies within the field's random range,
	 * or between 0 and 32767 if no range is given.
	 * @return	the generated value.
	 */
	public short determineShort(TableField pField) {	
		short Result;
		if (pField.isUnique()) {
			Result = (short) determineUniqueCounter(pField.getPosition());
		} else
		if (!pField.isRandom()) { // value have to default value
			Result = Short.parseShort(pField.getDefaultValue());
		} else {
			long size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			if (size <= 0) {
				// With no range, only 0..32767 is produced, never a negative value.
				Result = (short) rg.nextInt(32768);
			} else {
				Result = (short) (rg.nextInt((int) size) + (int) pField.getMinRandomValue());
			}
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}
	/**
	 * Generates a random ASCII string. The max. length is defined in the table
	 * field.
	 * @return	the generated value.
	 */
	public String determineString(TableField pField) {
		String Result;
		if (pField.isUnique()) {
			Result = new StringBuffer()
				.append(pField.getDefaultValue())
				.append(determineUniqueCounter(pField.getPosition())).toString();
		} else 		
		if (!pField.isRandom()) { // value have to default value
			Result = pField.getDefaultValue();
		} else {
			// getLength() must be positive, or nextInt throws IllegalArgumentException; the string
			// length is 1..getLength().
			int llen = rg.nextInt(pField.getLength()) + 1;
			StringBuffer sb = new StringBuffer(llen);
			for(int i = 0; i < llen; i++){
				sb.append(ABC.charAt(rg.nextInt(ABC.length())));
			}
			Result = sb.toString();
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	public java.sql.Time determineTime(TableField pField) {
		java.sql.Time Result;
		if (pField.isUnique()) {
				// Unique times and timestamps step one second (1000 ms) apart from the
				// construction time.
				Result = new java.sql.Time(mSystemTime+(1000*determineUniqueCounter(pField.getPosition())));
		} else
		if (!pField.isRandom()) { // value have to default value
			if (pField.getDefaultValue().trim().length() == 0) {
				Result = new java.sql.Time(mSystemTime);
			}
			else {
				Result = java.sql.Time.valueOf(pField.getDefaultValue());
			}
		} else {
			long size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			if (size <= 0) 	{
				Result = new java.sql.Time(rg.nextLong());
			} else {
				Result = new java.sql.Time(Math.abs(rg.nextLong() % size) + pField.getMinRandomValue());
			}
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}

	public java.sql.Timestamp determineTimestamp(TableField pField) {
		java.sql.Timestamp Result;
		if (pField.isUnique()) {
				Result = new java.sql.Timestamp(mSystemTime+(1000*determineUniqueCounter(pField.getPosition())));
		} else
		if (!pField.isRandom()) { // value have to default value
			if (pField.getDefaultValue().trim().length() == 0) {
				Result = new java.sql.Timestamp(mSystemTime);
			}
			else {
				Result = java.sql.Timestamp.valueOf(pField.getDefaultValue());
			}
		} else {
			long size = pField.getMaxRandomValue() - pField.getMinRandomValue();
			if (size <= 0) 	{
				Result = new java.sql.Timestamp(rg.nextLong());
			} else {
				Result = new java.sql.Timestamp(Math.abs(rg.nextLong() % size) + pField.getMinRandomValue());
			}
		}
		pField.setLastValue(String.valueOf(Result));
		return Result;
	}
	private synchronized long determineUniqueCounter(int pIndex) {
		// Synchronized so concurrent callers never get the same value. Post-increment returns the
		// old value, so the first value is 0.
		return mPosCounter[pIndex]++;
	}
}
