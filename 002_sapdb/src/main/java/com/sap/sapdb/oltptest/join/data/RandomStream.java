package com.sap.sapdb.oltptest.join.data;

import java.util.Random;

/**
  <code>RandomStream</code> provides a random number generator
  that is guaranteed to return a reproducable stream of
  numbers. More precisely, after an application has been restarted,
  the nth call to methods provided by this class will result
  in the same values as the nth call after the previous start.

  The random seed can be set by specifying the
  <code>sdb.jointest.seed</code> system property.

  @short Random number generator
*/
public class RandomStream {
	/**
	 * The seed is read once, at class load. A non-numeric property makes parseLong fail class
	 * initialization. All generators share this instance, so reproducibility needs the same call
	 * order.
	 */
	private static Random rand = new Random(Long.parseLong(System.getProperty("sdb.jointest.seed","149562874327")));
	
	/**
	 * The interval must be positive. The result lies in [0, interval).
	 */
	public static int nextInt(int interval) {
		return rand.nextInt(interval);
	}
}
