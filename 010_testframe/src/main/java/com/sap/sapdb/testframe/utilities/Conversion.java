package com.sap.sapdb.testframe.utilities;

import java.sql.Types;
import java.text.ParseException;

/**
 * Static class for various Data type conversions 
 */
public class Conversion
{
	/**
	 * This is a static class. Hence the constructor is private.
	 */
	private Conversion()
	{
	}

	/** 
	 * converts a hex-string into a byte-array
	 * @param s String representation of hex values
	 * @return Byte array representation of the hex string
	 */
	public static byte[] stringToHex(String s) throws ParseException
	{
		byte[] bytearray;

		if (s != null)
		{
			// Only an uppercase X prefix is stripped. For example, "X0AFF" becomes "0AFF" and
			// yields {0x0A, (byte)0xFF}.
			if (s.startsWith("X"))
			{
				// cut the hex value identifier
				s =	s.substring(1);
			}
			// does the String contain only hex numbers?
			if (s.matches("\\p{XDigit}*")) 
			{
				// is the String length even?
				if (s.length() % 2 == 0)
				{
					int leng = s.length()/2;

					bytearray = new byte[leng];
					for (int i=0;i<leng;i++)
					{
						// Two hex digits give 0..255, and the cast wraps 128..255 to negative
						// bytes. For example, "FF" gives -1.
						bytearray[i] = (byte)Integer.parseInt(s.substring( i*2, i*2+2),16);
					}
					return bytearray;
				}
				else
				{
					// The error offset is the index of the last character.
					throw new ParseException("Binary value must have an even length.", s.length() - 1);
				}
			}
			else
			{
				throw new ParseException("Binary value " + s
					+ " contains non hexa decimal characters"
					+ ". Only 0-9 a-f A-F are allowed", 0);
			}
		}
		else
		{
			// Null yields an empty array rather than null; an empty string also yields an empty
			// array.
			return new byte[0];
		}
	}

	/**
	 * transforms byte [] into a string of hex numbers
	 * 
	 * @param  bytearr  byte [] to be converted
	 * @return a hex string representation 
	 */
	public static String hexToString(byte[] bytearr)
	{
		// Unlike stringToHex, null maps to null here.
		if(bytearr == null) return null;
		
		StringBuffer sb = new StringBuffer();
		for(int k = 0; k < bytearr.length;k++)
		{
			// add leading 0 for <= 0x0F
			if((bytearr[k] & 0xFF) < 0x10)
				sb.append("0");
			// The mask turns negative bytes into 0..255, and the output is lowercase. For example,
			// -1 becomes "ff" and 10 becomes "0a".
			sb.append(Integer.toString(bytearr[k] & 0xFF, 16)); 
		}
		return sb.toString();
	}

	/**
	 * returns the SQL type as an integer constant for the given string. The constants 
	 * used here are defined in @see java.sql.Types
	 * @param typename The string represenation of the SQL type
	 * @return e.g. java.sql.Types.DECIMAL
	 */
	public static int getSQLTypeFromString(String typename)
	{
		int dataType;
		String dataTypeS = typename.toUpperCase();
		// Prefix tests make the order matter: TIMESTAMP must be tested before TIME, because it
		// also starts with TIME. A null typename throws NullPointerException, and unknown names
		// give Types.OTHER.
		if(dataTypeS.equals("BOOLEAN"))
			dataType = Types.BOOLEAN;
		else if(dataTypeS.equals("INTEGER") || dataTypeS.equals("INT"))
			dataType = Types.INTEGER;
		else if(dataTypeS.equals("SMALLINT"))
			dataType = Types.SMALLINT;
		else if( dataTypeS.startsWith("FIXED") || dataTypeS.startsWith("DECIMAL") || dataTypeS.startsWith("NUMERIC") )
			dataType = Types.DECIMAL;
		else if( dataTypeS.startsWith("FLOAT"))
			dataType = Types.FLOAT;
		else if( dataTypeS.startsWith("REAL"))
			dataType = Types.REAL;
		else if( dataTypeS.startsWith("CHAR"))
			dataType = Types.CHAR;
		else if( dataTypeS.startsWith("VARCHAR"))
			dataType = Types.VARCHAR;
		else if( dataTypeS.equals("LONG") || dataTypeS.equals("LONGVARCHAR"))
			dataType = Types.LONGVARCHAR;
		else if( dataTypeS.equals("LONGVARBINARY"))
			dataType = Types.LONGVARBINARY;
		else if( dataTypeS.startsWith("DATE"))
			dataType = Types.DATE;
		else if( dataTypeS.startsWith("TIMESTAMP"))
			dataType = Types.TIMESTAMP;
		else if( dataTypeS.startsWith("TIME"))
			dataType = Types.TIME;
		else
			dataType = Types.OTHER;

		return dataType;
	}

	/**
	 * returns a string containing the corresponding SQL type
	 * @param dataType constant see @see java.sql.Types
	 * @return e.g. "DECIMAL"
	 */
	public static String getStringFromSQLType(int dataType)
	{
		String typename;
				
		// This is not the inverse of getSQLTypeFromString. BIT and BOOLEAN both give "BOOLEAN",
		// and DECIMAL and NUMERIC both give "FIXED", which parses back to DECIMAL. REAL falls to
		// "OTHER".
		switch(dataType)
		{
			case Types.BIT: typename = "BOOLEAN"; break;
			case Types.BOOLEAN: typename = "BOOLEAN"; break;
			case Types.INTEGER: typename = "INTEGER"; break;
			case Types.DECIMAL: typename = "FIXED"; break;
			case Types.NUMERIC: typename = "FIXED"; break;
			case Types.FLOAT: typename = "FLOAT"; break;
			case Types.SMALLINT: typename = "SMALLINT"; break;
			case Types.CHAR: typename = "CHAR"; break;
			case Types.VARCHAR: typename = "VARCHAR"; break;
			case Types.LONGVARCHAR: typename = "LONGVARCHAR"; break;
			case Types.LONGVARBINARY: typename = "LONGVARBINARY"; break;
			case Types.DATE: typename = "DATE"; break;
			case Types.TIME: typename = "TIME"; break;
			case Types.TIMESTAMP: typename = "TIMESTAMP"; break;
			case Types.BLOB: typename = "BLOB"; break;
			case Types.CLOB: typename = "CLOB"; break;
			default: typename = "OTHER"; break;
		}
		return typename;
	}
}
