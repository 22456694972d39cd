/*
 * Pairs a field name with a sort order that defaults to ASC, and Index puts both into its create
 * index column list.
 */
package com.sap.sapdb.testframe.utilities;

/**
 * A Field subclass representing Ordered fields
 */
public class IndexField extends Field {
	private String mSortOrder = "ASC";

	public IndexField(String pName) {
		this(pName, "ASC");
	}

	public IndexField(String pName, String pSortOrder) {
		super(pName);
		mSortOrder = pSortOrder;
	}

	public String getSortOrder() {
		return mSortOrder;
	}
}
