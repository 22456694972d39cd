/*
 * Formats int arrays as brace-enclosed, comma-separated text, optionally replacing in-range values
 * with labels, and joins objects with a delimiter.
 */
package com.sap.sapdb.oltptest.join.util;

// print int arrays, optionally mapping values to strings
public class PrettyPrinter
{


	public static String intarray(int[] data, String[] strings)
	{
		StringBuffer result = new StringBuffer();
		String delimiter = "";
		result.append("{");
		for (int i=0; i<data.length; i++)
		{
			int value = data[i];
			result.append(delimiter);
			// Values that index into strings print as labels and all others print as numbers: data
			// {1, 7} with strings {"a","b"} gives {b, 7}.
			if (0 <= value && value < strings.length)
			{ 
				result.append(strings[value]); 
			} else 
			{
				result.append(value);
			}
			delimiter =", "; 
		}
		result.append("}");
		return result.toString();
	}


	public static String intarray(int[] data)
	{
		return intarray(data, new String[0]); // no strings
	}



	public static String join(Object[] objects, String delimiter)
	{
		StringBuffer result = new StringBuffer();
		// Requires at least one element; the first is appended with no delimiter in front of it.
		result.append(objects[0]);
		for (int i=1; i<objects.length; i++) {
			result.append(delimiter);
			result.append(objects[i]);
		}
		return result.toString();
	}




}
