/*
 * Renders EXPLAIN data as a text table with the columns Table, Strategy, Index/Column, Pagecount
 * and Strategy information. The constructor walks all tables once through the base iterator to
 * size each column to its widest header or value. It then builds the separator and header rows and
 * rewinds mCurrentPosition for the rendering pass. A single next call renders every remaining
 * table, each with its own header block and one row per strategy entry. Extra info labels go on
 * continuation rows. A trailer with result status and cost value follows when either is set.
 */
package com.sap.sapdb.testframe.testcase;

import java.util.ListIterator;

public class ExplainDataIteratorPretty extends ExplainDataIterator {
  /**
   * Index 0 is the table, 1 the strategy, 2 the index or column, 3 the page count and 4 the info;
   * the fill methods and the header rely on this order.
   */
  private int[] mColumnWidth;
  /**
   * Sum of the column widths without bars; used only as a buffer capacity hint.
   */
  private int   mRowWidth;
  private String  mSeparatorRow;
  private String  mHeader;
  
  ExplainDataIteratorPretty() {
  // no valid initialisation
  }
  /**
  * Erzeugt einen Iterator der in formatierter lesbarer Form des
  * Explainergebnisses zurueckliefert. <br>
  * 
  * @param pExplainData, Explain-Ergebnis
  */
  ExplainDataIteratorPretty(ExplainData pExplainData) {
    super(pExplainData);
    ListIterator it;
    
    // Minimum widths are the header lengths, such as 5 for Table and 20 for Strategy information,
    // so padding never goes negative.
    mColumnWidth = new int[]{"Table".length(),
                               "Strategy".length(),
                               "Index/Column".length(),
                               "Pagecount".length(),
                               "Strategy information".length()};
    while (super.hasNext()) 
    {
    	super.next();
      mColumnWidth[0] = Math.max(mColumnWidth[0], getTable().length());
      while (super.hasNextItem()) {
      	super.nextItem();
        if ((getStrategy() != null) && (getStrategy().length() != 0))
          mColumnWidth[1] = Math.max(mColumnWidth[1], getStrategy().length());
        if ((getPagecount() != null) && (getPagecount().length() != 0))
          mColumnWidth[3] = Math.max(mColumnWidth[3], getPagecount().length());
        if ((getColumn() != null) && (getColumn().length() != 0))
          mColumnWidth[2] = Math.max(mColumnWidth[2], getColumn().length());
        // Each label is measured separately because each goes on its own line.
        if ((super.getStrategyInfo() != null) && (super.getStrategyInfo().size() != 0)) {
          it = super.getStrategyInfo().listIterator();
          while (it.hasNext()) 
            mColumnWidth[4] = Math.max(mColumnWidth[4], ((String)it.next()).length());
        }
      }
    }
    mRowWidth = 0;
    // Example: widths 5, 8, 12, 9 and 20 give mRowWidth 54; with six '+' signs the separator is 60
    // characters.
    for (int i = 0; i < mColumnWidth.length; i++)
      mRowWidth += mColumnWidth[i];
    StringBuffer SepRow = new StringBuffer(2 * mRowWidth);
    for (int i = 0; i < mColumnWidth.length; i++) {
      SepRow.append('+');
      appendNChar(SepRow, '-', mColumnWidth[i]);
    }
    SepRow.append('+');
    mSeparatorRow = SepRow.toString();
    
    StringBuffer Header = new StringBuffer(2 * mRowWidth);
    for (int i = 0; i < mColumnWidth.length; i++) {
      Header.append('|');
      switch (i) {
        case 0:
          Header.append("Table");
          appendNSpaces(Header, mColumnWidth[i] - "Table".length());
          break;
        case 1:
          Header.append("Strategy");
          appendNSpaces(Header, mColumnWidth[i] - "Strategy".length());
          break;
        case 2:
          Header.append("Index/Column");
          appendNSpaces(Header, mColumnWidth[i] - "Index/Column".length());
          break;
        case 3:
          Header.append("Pagecount");
          appendNSpaces(Header, mColumnWidth[i] - "Pagecount".length());
          break;
        case 4:
          Header.append("Strategy information");
          appendNSpaces(Header, mColumnWidth[i] - "Strategy information".length());
          break;
        default:
          break;
      }
    }
    Header.append('|');    
    mHeader = Header.toString();
    // The width scan consumed every table, so the position is reset; the base next resets the item
    // position per table.
    mCurrentPosition = 0;
  }
  private void fillColumn(StringBuffer pBody) {
    // A missing value is padded to the full width so the bars stay aligned.
    if ((super.getColumn() != null) && (super.getColumn().length() != 0)) {
      pBody.append(super.getColumn());
      appendNSpaces(pBody, mColumnWidth[2] - super.getColumn().length());
    } else
      appendNSpaces(pBody, mColumnWidth[2]);
    pBody.append('|');      
  }
  private void fillPagecount(StringBuffer pBody) {
    if ((super.getPagecount() != null) && (super.getPagecount().length() != 0)) {
      pBody.append(super.getPagecount());
      appendNSpaces(pBody, mColumnWidth[3] - super.getPagecount().length());
    } else
      appendNSpaces(pBody, mColumnWidth[3]);
    pBody.append('|');    
  }
  private void fillStrategy(StringBuffer pBody) {
    if ((super.getStrategy() != null) && (super.getStrategy().length() != 0)) {
      pBody.append(super.getStrategy());
      appendNSpaces(pBody, mColumnWidth[1] - super.getStrategy().length());
    } else
      appendNSpaces(pBody, mColumnWidth[1]);
    pBody.append('|');    
  }
  private void fillStrategyInfo(StringBuffer pBody) {
    // The first label completes the current row. Each further label starts a new row with empty
    // cells in the first four columns. Every branch ends the row with "|\n".
    if ((super.getStrategyInfo() != null) && !super.getStrategyInfo().isEmpty()) {
        ListIterator it = super.getStrategyInfo().listIterator();
        boolean firstLine= true;
        String str;
        while (it.hasNext()) {
          str = (String)it.next();
          if(firstLine)
          {
            firstLine = false;
            pBody.append(str);
            appendNSpaces(pBody, mColumnWidth[4] - str.length());
            pBody.append("|\n");
          } else {
          	pBody.append('|');
            appendNSpaces(pBody, mColumnWidth[0]);
            pBody.append('|');
            appendNSpaces(pBody, mColumnWidth[1]);
            pBody.append('|');
            appendNSpaces(pBody, mColumnWidth[2]);
            pBody.append('|');
            appendNSpaces(pBody, mColumnWidth[3]);
            pBody.append('|');
            pBody.append(str);
            appendNSpaces(pBody, mColumnWidth[4] - str.length());
            pBody.append("|\n");
          }
        }
      } else {
        appendNSpaces(pBody, mColumnWidth[4]);
        pBody.append("|\n");
      }
  }
  /**
  * Liefert die naechte Tabellenzeile. <br>
  * 
  * @return Stringrepresentation der Explainanalyse in einer lesbaren Form.
  */
  public Object next() {
    StringBuffer Result = new StringBuffer();
    StringBuffer Head;
    StringBuffer Body;
    // Consumes all remaining tables, so hasNext is false after one call.
    while (super.hasNext()) 
    {
    	super.next();
    	Head = new StringBuffer(3 * mRowWidth);
    	Body = new StringBuffer(6 * mRowWidth);
      Head.append(mSeparatorRow);
      Head.append('\n');
      Head.append(mHeader);
      Head.append('\n');
      Head.append(mSeparatorRow);
      Head.append('\n');
      boolean firstLine = true;
      while (super.hasNextItem()) 
      {
      	super.nextItem();
        Body.append('|');
        // The table name appears only on its first entry row; a table without entries renders its
        // header block only.
        if (firstLine) {
          Body.append(super.getTable());
          appendNSpaces(Body, mColumnWidth[0] - super.getTable().length());
          firstLine = false;
        } else
          appendNSpaces(Body, mColumnWidth[0]);
        Body.append('|');
        fillStrategy(Body);
        fillColumn(Body);
        fillPagecount(Body);
        fillStrategyInfo(Body);
      }
      Result.append(Head);
      Result.append(Body);
    }
    // A single closing separator is added after the last table; later tables are separated by
    // their own header blocks.
    Result.append(mSeparatorRow);
    String resultStatus = mExplainData.getResultStatus();
    String costValue = mExplainData.getCostvalue();
    // If only one value is set, the other prints as "null" through string concatenation.
    if ((resultStatus != null) || (costValue != null)) {
      Result.append("\n");
      Result.append('|');
      String trailer = resultStatus + ", COSTVALUE = " + costValue;
      Result.append(trailer);
      // Subtracting 2 accounts for the two bars, so the trailer row matches the separator width.
      // Example: a 60-character separator and a 30-character trailer give 28 spaces; a longer
      // trailer gets no padding.
      appendNSpaces(Result, mSeparatorRow.length() - trailer.length() - 2);
      Result.append("|\n");
      Result.append(mSeparatorRow);
    }
    return (Result.toString());
  }
}
