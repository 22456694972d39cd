package com.sap.sapdb.testframe.testcase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Iterator ueber das Explainergebnis.
 */
public class ExplainDataIterator implements Iterator, ExplainConstants {
 /**
  * This is the live list from ExplainData. mNumberOfRows is fixed here, so tables added later are
  * not visited.
  */
 private ArrayList     mValues; // ArrayList[ArrayList[String, ArrayList[String, String, ArrayList[String], String], ...]]
 private int           mNumberOfRows;
 protected int         mCurrentPosition;
 
 private ArrayList     mStrategyList; // ArrayList[ArrayList[String, String, ArrayList[String], String]]
 private int           mNumberOfItems;
 protected int         mCurrentItemPosition;
 
 private String        mTable = null;    
 private String        mStrategy = null; 
 private String        mPagecount = null;  
 private ArrayList     mStrategyInfo;    
 private String        mColumn = null;  
 
 protected ExplainData mExplainData = null;
 
 /**
  * With no data, hasNext is always false.
  */
 ExplainDataIterator() {
   mNumberOfRows = 0;
   mCurrentPosition = 0;
   mStrategyList = new ArrayList();
 }
 /**
 * Erzeugt einen Iterator uber das Ergebnis der Explainanalyse. <br>
 * 
 * @param pExplainData, Explainanalysedaten.
 */
 ExplainDataIterator(ExplainData pExplainData) {
   mExplainData = pExplainData;
   mValues = pExplainData.getData();
   mNumberOfRows = mValues.size();
   mCurrentPosition = 0;
   mStrategyList = new ArrayList();
 }
 
 protected static void appendNChar(StringBuffer pStb, char pChar, int pNumber) {
   for (int i = 0; i < pNumber; i++)
     pStb.append(pChar);
 }
 
 protected static void appendNSpaces(StringBuffer pStb, int pNumber) {
   for (int i = 0; i < pNumber; i++)
     pStb.append(' ');
   }
 /**
 * Liefert die Columnbezeichnung um einen evtl. indexzugriff
 * anzuzeigen. <br>
 *  
 * @return Die Columnbezeichnung.
 */
public String getColumn() {
   return mColumn;
 }
 int getNumberOfItems() {
   return mNumberOfItems;
 }
 int getNumberOfRows() {
   return mNumberOfRows;
 }
 /**
 * Liefert die gesch&auml;tze Anzahl an Pages, die benutzt werden. <br>
 * @return Geschaetze anzahl der Pages
 */
 public String getPagecount() {
   return mPagecount;
 }
 /**
 * Liefert die Executionsstrategie. <br>
 * @return Die Executionsstrategie.
 */
public String getStrategy() {
   return mStrategy;
 }
 /**
 * Liefert ein ArrayList mit Zusatzinformationen ueber die gewahlte Strategie.<br>
 * 
 * @return Zusatzinformationen ueber die gewaehlte Strategie.
 */
public ArrayList getStrategyInfo() {
   // Returns the list held in the explain data itself, so changes to it alter that data.
   return mStrategyInfo;
 }
 /**
 * Liefert den Tabellennamen. <br>
 * 
 * @return Der Tabellenname.
 */
public String getTable() {
   return mTable;
 }
 public boolean hasNext() {
   return (mCurrentPosition < mNumberOfRows);
 }
 public boolean hasNextItem() {
   return (mCurrentItemPosition < mNumberOfItems);
 }
 /**
  * Must be called before nextItem. It loads the table name and its strategies into mStrategyList
  * and restarts item iteration.
  */
 public Object next() {
   // Create a new Strategylist for a Table, which is
   // returned in a row
   mTable = null;
   mStrategyList.clear();
   mNumberOfItems = 0;
   mCurrentItemPosition = 0;
   
   ArrayList currentTable = (ArrayList)mValues.get(mCurrentPosition);
   ListIterator it = currentTable.listIterator();
   Object Obj;
   int itemCounter = 0;
   while (it.hasNext()) {
     Obj = it.next();
     if (itemCounter == 0)
       mTable = (String)Obj;
     else {
       mStrategyList.add(Obj);
       mNumberOfItems++;
     }    
     itemCounter++;
   }
   
   // Example: table T with one strategy [S, 5, [ONLY INDEX], C] gives "T, S, 5, ONLY INDEX, C". A
   // null value appears as "null", and null strategy entries are left out.
   String sep = ", "; // seperator
   StringBuffer Row; // new datarow
   ArrayList Strategy; // subrow with values of one step for one table (table access)
   ArrayList StrategyInfo;

   Row = new StringBuffer(256);  
     
   Row.append(mTable);
   for (int i = 0; i < mNumberOfItems; i++) {
     Strategy = (ArrayList)mStrategyList.get(i);
     if ((Strategy != null) && !Strategy.isEmpty()) {
       Row.append(sep);
       Row.append((String)Strategy.get(0));
       Row.append(sep);
       Row.append((String)Strategy.get(1));
       StrategyInfo = (ArrayList)Strategy.get(2);
       if ((StrategyInfo != null) && !StrategyInfo.isEmpty()) {
         ListIterator its = StrategyInfo.listIterator();
         while (its.hasNext()) {
            Row.append(sep);
            Row.append((String)its.next());            
         }
       }
       Row.append(sep);
       Row.append((String)Strategy.get(3));
     }
   }
   mCurrentPosition++;
   return Row.toString();
 }
 /**
  * Moves to the next strategy entry of the current table.
  */
 public void nextItem() {
   // Read the next Item in Strategy list
   mStrategy = null;
   mStrategyInfo = null;
   mColumn = null;
   // Past the last item this throws IndexOutOfBoundsException, so check hasNextItem first.
   mStrategy = (String)((ArrayList)mStrategyList.get(mCurrentItemPosition)).get(0);
   mPagecount = (String)((ArrayList)mStrategyList.get(mCurrentItemPosition)).get(1);
   mStrategyInfo = (ArrayList)((ArrayList)mStrategyList.get(mCurrentItemPosition)).get(2);
   mColumn = (String)((ArrayList)mStrategyList.get(mCurrentItemPosition)).get(3);
   mCurrentItemPosition++;    
 }
 /**
  * Remove ist nicht implemntiert.
  */
 public void remove() {
 }
}
