/*
 * Accepts directory entries named like "prefix_R<number>..." for one given prefix, so callers list
 * only executables that carry a parseable release number.
 */
package com.sap.sapdb.benchmark.tp2.test;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/** 
 * Filter used to extract on cpc executable whose version matches the kernel version
 */
class CpcExecutableFilter implements FilenameFilter { 
	private String prefix = null;
	public CpcExecutableFilter(String prefix) { this.prefix=prefix; }
	public boolean accept(File dir, String name) { 
		StringTokenizer ST = new StringTokenizer(name, "_");
		String currPrefix = ST.nextToken();
		// The part before the first underscore must equal the prefix exactly; "cpc_R7403.exe"
		// passes for prefix "cpc".
		if(!currPrefix.equals(prefix)) { return false; }
		if(!ST.hasMoreTokens()) { return false; }
		StringTokenizer verST = new StringTokenizer(ST.nextToken(), ".");
		String version = verST.nextToken();
		if(version.charAt(0)!='R') { return false; }
		try {
			// The parsed value is discarded; this only tests that the text between 'R' and the
			// first dot is an integer, so "R7403" passes and "R72C29" fails.
			Integer.parseInt(version.substring(1));
			return true;
		}catch(Exception e){ 
			return false;
		}
	}
}
