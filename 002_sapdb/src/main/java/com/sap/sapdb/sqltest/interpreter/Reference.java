/*
 * Holds one catalog entry: the test file, the case number within it, the catalog path text and
 * whether the entry is selected. Catalog fills it through the full constructor, and Cache uses the
 * file name and number as its lookup keys.
 */
package com.sap.sapdb.sqltest.interpreter;

public class Reference {
	
	private String fileName;
	private int numberOfTestCase;
	private String structurePath;
	private boolean selected;

	public Reference(){;}
	
	public Reference(String fileName,int numberOfTestCase,String structurePath,boolean selected) {
		this.fileName=fileName;
		this.numberOfTestCase=numberOfTestCase;
		this.structurePath=structurePath;
		this.selected=selected;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setNumberOfTestCase(int newNumberOfTestCase) {
		this.numberOfTestCase = newNumberOfTestCase;
	}

	public int getNumberOfTestCase() {
		return numberOfTestCase;
	}

	public void setStructurePath(String structurePath) {
		this.structurePath = structurePath;
	}

	public String getStructurePath() {
		return structurePath;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}

	public boolean getSelected() {
		return selected;
	}

	/**
	 * Leaves out the selected flag. For example, file a.xml, number 3 and path "path in catalog:
	 * A" give "[file = a.xml, number = 3, path in catalog: A]".
	 */
	public String toString() {
		String str="[file = "+fileName+", number = "+String.valueOf(numberOfTestCase);
		str += ", "+structurePath+"]";
		return str;
	}
}
