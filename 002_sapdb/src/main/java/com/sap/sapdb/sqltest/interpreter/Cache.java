/*
 * Loads test cases on demand and keeps them by file name, so a file is parsed only on its first
 * lookup. A Reference picks the file, which is read from the URI prefix plus its name, and then
 * the case by its number.
 */
package com.sap.sapdb.sqltest.interpreter;

import com.sap.sapdb.sqltest.parser.TestCaseBean;
import com.sap.sapdb.sqltest.parser.TestCasesSaxParser;

import java.util.TreeMap;

public class Cache {

	private TreeMap storage;	//Schl?ssel ist der Dateiname, Wert ist ein TreeMap von Testf?llen mit ihren Testfallnummern als Schl?ssel
	private String URIPrefix;
	
	public Cache(String URIPrefix) {
		this.URIPrefix = URIPrefix;
		this.storage = new TreeMap();
	}

	private boolean hasReference(Reference currentRef) {
		return storage.containsKey(currentRef.getFileName());
	}

	private void putCasesOfReferenceToTheCache(String fileName) throws Exception {
		TreeMap cases = new TestCasesSaxParser().parseTestCases(URIPrefix+fileName);
		storage.put(fileName, cases);
	}

	public TestCaseBean getCaseForReference(Reference currentRef) throws Exception {
		if (!hasReference(currentRef)) {
			putCasesOfReferenceToTheCache(currentRef.getFileName());
		} 
		// Returns null when the file has no case with that number. A failed parse stores nothing,
		// so the next call tries the file again.
		return ( (TestCaseBean) ((TreeMap) storage.get(currentRef.getFileName())).get(new Integer(currentRef.getNumberOfTestCase())) );
	}
	
}
