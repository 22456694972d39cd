package com.sap.sapdb.benchmark.tp2.jsp;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class maintains some data for the TP2 GUI
 *
 */
public class WebSession {
	/**
	 * Shared by all sessions: each constructor takes the current value as its id and advances it,
	 * so sessions get ids 0, 1, 2 in creation order.
	 */
	private static int nextId = 0;
	private boolean inEditorMode = false;
	private boolean inFilterMode = false;
	private boolean inParamComparMode = true;
	private int id = 0;
	private int ASGViewType = 0;
	private Hashtable graphContents = null;
	/**
	 * Advances by one for every added sequence across all graph sets of this session and becomes
	 * that sequence's color id. Removals never lower it.
	 */
	private int nextSeqId = 0;
	
	public WebSession() {
		inEditorMode = false;
		inFilterMode = false;
		id = nextId;
		nextId++;
		graphContents = new Hashtable();
		System.out.println(new StringBuffer().append("Created new WebSession[").append(id).append("]").toString());
	}
	/**
	 * @return Returns the inEditorMode.
	 */
	public boolean isInEditorMode() {
		return inEditorMode;
	}
	/**
	 * @param inEditorMode The inEditorMode to set.
	 */
	public void setInEditorMode(boolean inEditorMode) {
		this.inEditorMode = inEditorMode;
	}
	/**
	 * @return Returns the inFilterMode.
	 */
	public boolean isInFilterMode() {
		return inFilterMode;
	}
	/**
	 * @param inFilterMode The inFilterMode to set.
	 */
	public void setInFilterMode(boolean inFilterMode) {
		this.inFilterMode = inFilterMode;
	}
	
	/**
	 * Creates the graph set on first use. Sequences are keyed by description, so re-adding a
	 * description in the same set replaces the old sequence, yet the color id still advances.
	 */
	public void addGraph(String graphSetName, String sequenceDescription, String xValues, String yValues, String stdDevs, String cases) {
		if (!graphContents.containsKey(graphSetName)) {
			graphContents.put(graphSetName, new TreeMap());
		}
		SeqContent seqC = new SeqContent(sequenceDescription, xValues, yValues, stdDevs, cases, nextSeqId);
		SortedMap map = (SortedMap)graphContents.get(graphSetName);
		map.put(seqC.getDescription(), seqC);
		
		nextSeqId++;
	}
	
	/**
	 * Removes a sequence from a graph
	 * 
	 * @param graphSetName
	 * @param sequenceDescription
	 */
	public void removeGraph(String graphSetName, String sequenceDescription) {
		// An unknown set or description is ignored. A set emptied this way stays listed in
		// getGraphNames().
		if (graphContents.containsKey(graphSetName)) {
			SortedMap map = (SortedMap)graphContents.get(graphSetName);
			map.remove(sequenceDescription);
		}
	}
	
	/**
	 * Removes a graph (also multiple sequences)
	 * 
	 * @param graphSetName
	 */
	public void removeGraphSet(String graphSetName) {
		if (graphContents.containsKey(graphSetName)) {
			graphContents.remove(graphSetName);
		}
	}
	
	/**
	 * 
	 * @return
	 * 		SortedMap with keys: sequence description (String), and values:
	 * 		SeqContent
	 */
	public SortedMap getGraphContent(String graphSetName) {
		// An unknown name yields a new empty map that is not stored, so putting into it does not
		// change the session.
		if (graphContents.containsKey(graphSetName)) {
			return ((SortedMap)graphContents.get(graphSetName));
		} else
			return new TreeMap();
	}
	
	
	public Iterator listGraphNames() {
		return graphContents.keySet().iterator(); 
	}
	/**
	 * Joins the set names with ';' in Hashtable iteration order, which is unspecified. For
	 * example, sets A and B give "A;B" or "B;A". No sets gives "".
	 */
	public String getGraphNames() {
		StringBuffer names = null;
		Iterator iter = listGraphNames();
		while (iter.hasNext()) {
			if (names == null) {
				names = new StringBuffer("");
			} else {
				names.append(';');
			}
			names.append((String)iter.next());
		}
		if (names == null)
			return "";
		else
			return names.toString();
	}
	
	
	/**
	 * This class represents the information needed to draw and display a single part 
	 * of a graph (sequence)
	 *
	 */
	public static class SeqContent {
		private String xList = null;
		private String yList = null;
		private String devList = null;
		private String testCountList = null;
		private String description = null;
		private int colorId;
		
		private SeqContent(String description, String xList, String yList, String devList,String testCountList, int colorId) {
			this.xList = xList;
			this.yList = yList;
			this.devList = devList;
			this.testCountList = testCountList;
			this.description = description;
			this.colorId = colorId;
		}
		public String getXList() {
			return xList;
		}
		public String getYList() {
			return yList;
		}
		public String getDescription() {
			return description;
		}
		public int getColorId() {
			return colorId;
		}
		public String getDevList() {
			return devList;
		}
		public String getTestCountList() {
			return testCountList;
		}
	}
	
	/**
	 * @return Returns the ASGViewType.
	 */
	public int getASGViewType() {
		return ASGViewType;
	}
	
	/**
	 * @param sYRelViewType The ASGViewType to set.
	 */
	public void setASGViewType(int sYRelViewType) {
		ASGViewType = sYRelViewType;
	}
	/**
	 * @return Returns the inParamComparMode.
	 */
	public boolean isInParamComparMode() {
		return inParamComparMode;
	}
	/**
	 * @param inParamComparMode The inParamComparMode to set.
	 */
	public void setInParamComparMode(boolean inParamComparMode) {
		this.inParamComparMode = inParamComparMode;
	}
}
