/*
 * Static helpers draw floats, integers and upper-case strings from one shared Random, and
 * setRandomSeed reseeds it for every caller so runs can repeat.
 */
package com.sap.sapdb.testframe.utilities;

import java.util.Random;

public class RandomGenerator {

	private static Random mRandomGenerator = new Random();

public static Random getRandomGenerator() {
	return mRandomGenerator;
}

public static float randomFloat(float MinValue, float MaxValue) {
	return (float) ((double)mRandomGenerator.nextFloat() * (MaxValue-MinValue)) + MinValue;
}

public static int randomInteger(int MinValue, int MaxValue) {
	// Scales a float in [0,1) by the range width plus one and truncates, so randomInteger(0,25)
	// yields 0 to 25 inclusive.
	return (int) ((double)mRandomGenerator.nextFloat() * (MaxValue-MinValue+1)) + MinValue;
}

public static String randomString(int pLength) {
	String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
	
	StringBuffer Result = new StringBuffer(pLength);
	for (int i = 0; i < pLength; i++) {
		Result.append(ABC.charAt(randomInteger(0,25)));
	}
	return Result.toString();
}

public static void setRandomSeed(int pNewSeed) {
	mRandomGenerator.setSeed(pNewSeed);
}}
