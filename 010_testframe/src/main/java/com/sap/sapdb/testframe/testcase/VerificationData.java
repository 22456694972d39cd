/*
 * Holds expected tabular data as a list of rows, each an ArrayList of cells, to check a JDBC
 * ResultSet or another VerificationData against. Rows come from a text notation parsed by
 * add(String), from add(ArrayList), which rebuilds that notation, or from add(ResultSet). Cells
 * are BigDecimal numbers, null, or Strings that carry text, uppercase hex, "NaN", "IGNORE", or a
 * "REGEX:" or "RANGE:" pattern. Subclasses implement the equals overloads using checkMetaData,
 * checkResultCounter, the compareNumber, compareString and compareBinary families, and the row
 * hash index built by generateHashTable. The first header, row or result set fixes mColumnNumber,
 * and each later input must match it.
 */
package com.sap.sapdb.testframe.testcase;

import com.stevesoft.pat.Regex;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;


/**
 * Subclasses supply the comparison itself through the two abstract equals overloads and
 * getOperatorType; this class keeps the data and the per-cell rules.
 */
public abstract class VerificationData {
	/**
	 * mValues holds one ArrayList per row and mColumnDescriptions one ColumnDescriptor per column;
	 * mTempRow is a scratch row that is filled, cloned into mValues (the clone copies only the
	 * list, not the cells) and then cleared.
	 */
	protected ArrayList mValues, mColumnDescriptions, mTempRow;
	/**
	 * Set by a "[...]" header token or by reading result set metadata; once true, a second header
	 * token is rejected and data rows must match the column count.
	 */
	protected boolean mColumnnamesDefined;
	/**
	 * Stays "n/a" until an add finishes; add(ResultSet) sets "Error." before turning an
	 * SQLException into a RuntimeException.
	 */
	protected String mErrorMessage = "n/a";
	/**
	 * mResultCounter -1 disables the row count check; mColumnNumber 0 means no column count is
	 * fixed yet; mRowNumber counts stored rows and bounds most row loops.
	 */
	protected int mResultCounter, mColumnNumber=0, mRowNumber;
	/**
	 * When false, both checkMetaData overloads skip the column name comparison but still compare
	 * types.
	 */
	protected boolean mCheckColumnNames = true;
	/**
	 * rowHash maps a row hash (Integer) to a LinkedList of row indices with that hash;
	 * notHashableRows lists indices of rows that hold a pattern or IGNORE cell; generateHashTable
	 * rebuilds both.
	 */
	protected Hashtable rowHash  = new Hashtable();
	protected LinkedList notHashableRows  = new LinkedList ();
	/**
	 * Set only by the ResultSet constructor, and only when the result set type is not
	 * forward-only.
	 */
	protected boolean mResultSetIsScrollable=false;
	/**
	 * Output width of one cell in toString and the row-to-string helpers; paddTo truncates longer
	 * text to this width.
	 */
	private int mCharInACell = 15;
	/**
	 * Char codes naming the kind of comparison, of the char type that getOperatorType returns.
	 */
	public static final char OP_SORTED = 's';
	public static final char OP_SUBSET = 'u';
	public static final char OP_COMPLETE = 'c';
	
	/**
	 * Optional sign, digits, optional fraction: "-12.5", "+3" and "7." match, ".5" does not;
	 * add(String) builds its range pattern from it.
	 */
	public static String numberPattern="[\\+-]?[\\d]+(\\.[\\d]*)?";
	
	private boolean generatedFromResultSet = false;
	/**
	 * Starts empty with no header, no fixed column count and row count checking off (-1).
	 */
	protected VerificationData() {
		mColumnDescriptions = new ArrayList( 20 );
		mValues = new ArrayList( 100 );
		mTempRow = new ArrayList(20);
		mColumnnamesDefined = false;
		mResultCounter = -1;
	}
	
	protected VerificationData( String datasets ) throws RuntimeException {
		this();
		add( datasets );
	}
	
	/**
	 * Only the type query is guarded; if it fails the flag stays false and the rows are still
	 * read.
	 */
	protected VerificationData( ResultSet set ) throws RuntimeException  {
		this();
		try	{
			if ( set.getType() != ResultSet.TYPE_FORWARD_ONLY )
				mResultSetIsScrollable = true;
		}
		catch (Exception ex) {
		}
		add(set);
	}
	
	/**
	 * Parses one or more rows in text form, e.g. ([ID:INTEGER, NAME])(1, 'a')(2, NULL), and
	 * appends them. The string is first split into tokens: one bare token, one parenthesized
	 * group, or several groups; then each token is either a header "[name, name:type]" or a row of
	 * comma-separated cells. Each error throws a RuntimeException naming the token and a 1-based
	 * position. An empty string ends up as an empty row token and fails at the final check after
	 * the cell loop.
	 */
	public void add( String set ) throws RuntimeException {
		if (set==null) {throw new RuntimeException("Input string is null!");}
		int i,position=0,indexOfArray=0,j;
		String helpSet=set.trim();
		String tempInput=null;
		// Two slots more than the string length, so the token array always has a null after the
		// last token, which stops the token loop below.
		String[] setAsArray = new String[helpSet.length() + 2];
		String tempValue;
		boolean dontExpectComma;
		boolean isOpenedParenthesis=false;
		boolean isOpenedApostrophe=false;
		char currentChar='a';
		int startOfSubString=0;
		// A single group without an inner "(" is taken whole, so "(1,2)" becomes the token "1,2";
		// "()" is rejected as empty.
		if (helpSet.startsWith("(") && helpSet.indexOf("(",1)==-1 && helpSet.endsWith(")")) {
			if (helpSet.substring(1,helpSet.length()-1).trim().length()==0)	{throw new RuntimeException("Illegal DataSet! (opened and closed parenthesis without content); \ninput: "+set );}
			else setAsArray[0]= helpSet.substring(1,helpSet.length()-1).trim();
		}
		
		if (!helpSet.startsWith("(") && !helpSet.endsWith(")") ) {
			setAsArray[0]= helpSet;
		}
		
		if (!helpSet.startsWith("(") && helpSet.endsWith(")") ) {
			throw new RuntimeException("Input string does not start with a parenthesis but ends with one. \ninput: "+set);
		}
		
		if (helpSet.startsWith("(") && !helpSet.endsWith(")") ) {
			throw new RuntimeException("Input string does not end with a parenthesis. \ninput: "+set);
		}
		
		// Several groups are split by scanning the characters, tracking apostrophe quoting so
		// parentheses inside quoted text do not count; characters between groups are skipped.
		if (helpSet.startsWith("(") && helpSet.indexOf("(",1)!=-1 && helpSet.endsWith(")") ) {
			for (i=0;i<helpSet.length();i++) {
				currentChar = helpSet.charAt(i);
				if (!isOpenedParenthesis && currentChar=='(') {
					isOpenedParenthesis=true;
					startOfSubString=i+1;
				} else if (!isOpenedApostrophe && currentChar=='\'') {
					isOpenedApostrophe=true;
				} else if (isOpenedApostrophe && currentChar=='\'') {
					// Inside quotes a doubled apostrophe is an escaped one and keeps the quote
					// open.
					if(helpSet.charAt(i+1)=='\'') {i++;} else {isOpenedApostrophe=false;}
				} else {
					if (!isOpenedApostrophe && isOpenedParenthesis && currentChar==')') {
						isOpenedParenthesis=false;
						if (helpSet.substring(startOfSubString,i).trim().length()==0)	{	throw new RuntimeException("Illegal DataSet! (opened and closed parenthesis without content); \ninput: "+set );}
						setAsArray[indexOfArray] = helpSet.substring(startOfSubString,i).trim();
						indexOfArray++;
					}
					// A "(" while a group is still open and not quoted, as in "((1)", is rejected.
					if(isOpenedParenthesis && !isOpenedApostrophe && currentChar=='(') {
						throw new RuntimeException("Illegal DataSet (duplicate opened parenthesis); \ninput: "+set );
					}
				}
				
			}
			if (isOpenedApostrophe)
			throw new RuntimeException("Illegal DataSet input ( unclosed apostrophe )!\ninput: "+set);
		}
		for (indexOfArray=0;setAsArray[indexOfArray]!=null;indexOfArray++) {
			tempInput = (setAsArray[indexOfArray]).trim();
			// A header token must end with "]"; only one header is accepted across all calls until
			// clear().
			if (tempInput.startsWith("[") && !tempInput.endsWith("]")) {throw new RuntimeException("Input token does not end with a bracket. \ntoken: "+tempInput);}
			if (tempInput.startsWith("[") && tempInput.endsWith("]") && mColumnnamesDefined) {throw new RuntimeException("Second token with column definition.\ntoken: "+tempInput);}
			else if (tempInput.startsWith("[") && tempInput.endsWith("]") && !mColumnnamesDefined) {
				// StringTokenizer treats consecutive commas as one separator, so "[a,,b]" yields
				// two columns; a name with ":type" has the type text resolved by
				// ColumnDescriptor.getType.
				StringTokenizer stTempInput = new StringTokenizer((tempInput.substring(1,tempInput.length()-1)), ",");
				while (stTempInput.hasMoreTokens()) {
					String dummy = stTempInput.nextToken().trim();
					if (dummy.indexOf(":")==-1) {
						mColumnDescriptions.add( new ColumnDescriptor(dummy) );
					}
					else {
						mColumnDescriptions.add( new ColumnDescriptor(dummy.substring(0,dummy.indexOf(":")).trim(), ColumnDescriptor.getType(dummy.substring(dummy.indexOf(":")+1,dummy.length()).trim()) ));
					}
				}
				// A header arriving after rows were added must agree with the column count those
				// rows fixed.
				if (mColumnNumber==0)	 {mColumnNumber=mColumnDescriptions.size();}
				else {
					if (mColumnNumber!=mColumnDescriptions.size()) {throw new RuntimeException("Definition of column does not match with existing number ( " + mColumnNumber +" ) of columns. \ntoken: "+tempInput);}
				}
				mColumnnamesDefined=true;
			}
			// Row parsing: dontExpectComma is true while a cell is expected (at the start and
			// after each comma) and false after a cell, so a leading or doubled comma fails at the
			// comma check.
			if (!tempInput.startsWith("[")) {
				tempValue="";
				mTempRow.clear();
				i=0;
				dontExpectComma = true;
				isOpenedApostrophe = false;
				
				while( i < tempInput.length() ) {
					currentChar = tempInput.charAt( i );
					
					if ( Character.isWhitespace(currentChar) )
					{i++;	continue;}
					
					if ( currentChar==',' ) {
						if ( dontExpectComma == true ) {position=i+1; throw new RuntimeException("Wrong data definition! Found no content before comma.\ntoken: "+tempInput+"\nposition: "+position);}
						dontExpectComma = true;
						i++;
						continue;
					}
					
					// NULL, NaN and IGNORE are matched case-insensitively; NULL is stored as a
					// Java null, the other two as Strings.
					if ( dontExpectComma==true && ( Character.toUpperCase( currentChar )=='N' || Character.toUpperCase( currentChar )=='I') ) {
						if ( i+3 <= tempInput.length() && tempInput.substring(i,i+3).compareToIgnoreCase("NaN")== 0 ) {
							mTempRow.add( new String("NaN") );
							i += 3;
							dontExpectComma = false;
							continue;
						}
						else if ( i+4 <= tempInput.length() && tempInput.substring(i,i+4).compareToIgnoreCase("NULL")== 0 ) {
							mTempRow.add( null );
							i += 4;
							dontExpectComma = false;
							continue;
						}
						else if ( i+6 <= tempInput.length() && tempInput.substring(i,i+6).compareToIgnoreCase("IGNORE")== 0 ) {
							mTempRow.add( "IGNORE" );
							i += 6;
							dontExpectComma = false;
							continue;
						}
						else {position=i+1; throw new RuntimeException("Wrong data definition! Expected one of the words \"NULL\", \"NaN\" or \"IGNORE\" but found something else.\ntoken: "+tempInput+"\nposition: "+position);}
					}
					
					// Reads hex digits up to the next comma or the token end; "X0A1B" stores
					// "0A1B", "xab" stores "AB", and a space before the comma throws as an
					// unexpected sign.
					if ( dontExpectComma==true && Character.toUpperCase( currentChar )=='X') {
						// j counts the hex digits; a binary value needs an even number of them
						j=0;
						while( i<tempInput.length()-1 ) {
							i++;
							j++;
							currentChar = Character.toUpperCase( tempInput.charAt( i ) );
							if ( currentChar==',' ) {
								i--;
								j--;
								break;
							}
							if ( Character.isDigit(currentChar) || currentChar=='A' || currentChar=='B' || currentChar=='C' || currentChar=='D' || currentChar=='E' || currentChar=='F' ) {
								tempValue += currentChar;
								continue;
							}
							else {
								position=i+1;
								throw new RuntimeException("Wrong data definition! Unexpected sign for hex value found: "+currentChar + "\nin token: "+tempInput+"\nat position: "+position);
							}
						}
						// i rests on the last digit (the comma branch stepped back), so i++ moves
						// onto the comma or past the end.
						if ( (j % 2) == 0) {
							mTempRow.add( new String(tempValue.trim()) );
							tempValue="";
							dontExpectComma = false;
							i++;
							continue;
						}
						else {position=i+1; throw new RuntimeException("Wrong data definition! Found the beginnig of a binary value "+tempValue+" but not a correct end\nfrom token: "+tempInput+"\nposition: "+position);}
					}
					
				    // Everything up to the next comma is collected, spaces included; a prefix
				    // already set by "RANGE:" stays at the front of tempValue.
				    if ( dontExpectComma==true && ( Character.isDigit(currentChar) ||
				    								currentChar=='-'||
													currentChar=='+'||
													currentChar=='.'||
													currentChar=='<'||
													currentChar=='>'||
													currentChar=='/'||
													currentChar=='='||
													currentChar=='%')) {
						   	tempValue += currentChar;
						    while( i < tempInput.length()-1 ) {
							   	i++;
								currentChar =  tempInput.charAt( i );
								if ( currentChar==',' ) {
									i--;
									break;
								}
								tempValue += currentChar;
							}
							try {
								
								// Range forms become Strings with a "RANGE:" prefix: "<=5" gives
								// "RANGE:<=5", "10/5%" gives "RANGE:10/5%". Anything else must
								// parse as a BigDecimal, so "1.50" is stored as 1.50 and "1 /3"
								// fails.
								if (tempValue.matches("(RANGE:)?(([<>]=?"+numberPattern+")|("+numberPattern+"/"+numberPattern+"\\%?))") ) {
									if (!tempValue.startsWith("RANGE:"))
									{tempValue="RANGE:"+tempValue;}
									mTempRow.add( tempValue );
								}
								else {
									BigDecimal myBigValue = new BigDecimal (tempValue.trim());
									mTempRow.add( myBigValue );
								}
							}
							catch (NumberFormatException nfe) {
								position=i+1;
								throw new RuntimeException("Wrong data definition! Tried to build a number with: "+tempValue+" \nfrom token: "+tempInput+"\nposition: "+position );

							}
							dontExpectComma=false;
							i++;
							tempValue="";
							continue;
						}
					
					// Only an uppercase R starts this branch, though the word itself is matched
					// case-insensitively; the prefix is kept in tempValue and a cell is still
					// expected, so "REGEX:'a.*'" stores "REGEX:a.*".
					if ( dontExpectComma==true && currentChar=='R' ) {
						if ( i+6 <= tempInput.length() && tempInput.substring(i,i+6).compareToIgnoreCase("REGEX:")== 0 )
						{
							tempValue="REGEX:";
							i += 6;
							dontExpectComma = true;
							continue;
						}
						else if ( i+6 <= tempInput.length() && tempInput.substring(i,i+6).compareToIgnoreCase("RANGE:")== 0 ) {
							tempValue="RANGE:";
							i += 6;
							dontExpectComma = true;
							continue;
						} else {position=i+1; throw new RuntimeException("Wrong data definition! Expected the words \"REGEX:\" but found something else.\ntoken: "+tempInput+"\nposition: "+position);}
					}
					
					// Quoted text runs to the next single apostrophe; a doubled apostrophe adds
					// one, so 'it''s' stores it's. An opening apostrophe at the end of the token
					// leaves the quote open and throws.
					if ( dontExpectComma==true && currentChar=='\'' ) {
						isOpenedApostrophe = true;
						while( i < tempInput.length()-1 ) {
							i++;
							currentChar =  tempInput.charAt( i );
							if (currentChar!='\'') {
								tempValue += currentChar;
							} else {
								if (i+1>=tempInput.length() ) {isOpenedApostrophe=false; break; }
								if (tempInput.charAt(i+1)=='\'') {tempValue += currentChar;			i++; 	}
								else {isOpenedApostrophe=false; break; }
							}
						}
						if (!isOpenedApostrophe) {
							mTempRow.add( new String(tempValue) );
							tempValue = "";
							dontExpectComma = false;
							i++;
							continue;
						}
						else { position=i+1; throw new RuntimeException("Wrong data definition! ( unclosed apostrophe ).\ntoken: "+tempInput+"\nposition: "+position);}
					
					}
					position=i+1;
					throw new RuntimeException("Wrong data definition! Expecting a number, a string or NULL.\ntoken: "+tempInput+"\nposition: "+position);
				}
			
				// Rejects a trailing comma, an empty token and a prefix with no value after it.
				if (dontExpectComma==true || tempValue.length() > 0 ) {throw new RuntimeException("Wrong data definition! \ntoken: "+tempInput+"\nposition: "+i);}
				if (!dontExpectComma && mColumnnamesDefined) {
					if (mColumnNumber!=mTempRow.size())
					throw new RuntimeException( "Wrong data definition! Found "+  ((mTempRow.size()==1)? "one entry" : mTempRow.size() + " entries")+", but "+mColumnNumber+" column's exists.\ntoken: "+tempInput);
				}
				
				// The clone is stored so the clear() below does not empty the stored row; without
				// a header the first row fixes the column count.
				mValues.add( mTempRow.clone() );
				if (mColumnNumber==0)	 {mColumnNumber=mTempRow.size();}
				mRowNumber++;
				mTempRow.clear();
			}
		}
		// The expected row count becomes the total number of rows added so far, enabling
		// checkResultCounter.
		setRowCounter(mRowNumber);
		mErrorMessage = "No errors.";
	}
	
	/**
	 * Adds one row whose cells are written as in add(String), e.g. 1, 'abc', NULL, X0A1B, IGNORE,
	 * REGEX:'a.*' or RANGE:1/3, so each cell is stored as add(String) stores it.
	 */
	public void add(ArrayList row) throws RuntimeException {
		// StringBuffer.append writes "null" for a null element, which the parser reads back as
		// NULL; an empty list gives "()" and is rejected as empty.
		StringBuffer set = new StringBuffer("(");
		for (int i = 0; i < row.size(); i++) {
			if (i > 0) set.append(',');
			set.append(row.get(i));
		}
		add(set.append(')').toString());
	}
	
	/**
	 * Copies the column descriptions (or checks them against a defined header) and every row of
	 * the result set, converting each cell to the stored form: BigDecimal, String, uppercase hex
	 * String or null. Other column types throw. The generated flag is set before the null check.
	 */
	public void add(ResultSet set) throws RuntimeException {
		setGeneratedFromResultSet(true);
		int i;
		if (set==null) {throw new RuntimeException("ResultSet is NULL.");}
		try {
			// Scrollable sets are rewound so rows already read by the caller are copied too; a
			// forward-only set is read from its current position.
			if (set.getType()!=ResultSet.TYPE_FORWARD_ONLY )
			set.beforeFirst();
			ResultSetMetaData metaData = set.getMetaData();
			if (mColumnNumber==0)	 {mColumnNumber=metaData.getColumnCount();}
			else
				if (mColumnNumber != metaData.getColumnCount()) {
					throw new RuntimeException("Count of columns in result set ( "+metaData.getColumnCount()+" ) does not match with count of existing column ( "+mColumnNumber+" )!");
				}
			for (i=0;i<mColumnNumber;i++) {
				if (mColumnnamesDefined) {
					if (((ColumnDescriptor)mColumnDescriptions.get(i)).getType()!=metaData.getColumnType(i+1)) { throw new RuntimeException("Wrong column type occured. Expected: "+((ColumnDescriptor)mColumnDescriptions.get(i)).getType()+", but found: "+ metaData.getColumnType(i+1));	}
					if (((ColumnDescriptor)mColumnDescriptions.get(i)).getName().compareTo( metaData.getColumnName( i+1 ))!=0) {
						throw new RuntimeException("Wrong column name occured. Expected: "+((ColumnDescriptor)mColumnDescriptions.get(i)).getName()+", but found: "+metaData.getColumnName(i+1));
					}
				}
				else {
					mColumnDescriptions.add( new ColumnDescriptor( metaData.getColumnName(i+1) , ColumnDescriptor.getType(metaData.getColumnTypeName(i+1)) ));
				}
			}
			if (!mColumnnamesDefined) {mColumnnamesDefined=true;}
			
			while (set.next()) {
				for (i=0;i<mColumnNumber;i++) {
					if (ColumnDescriptor.isNumeric(metaData.getColumnType(i+1))) {
						try {
							BigDecimal myBigDecimal=set.getBigDecimal(i+1);
							// wasNull is only defined after a getter call, so it follows
							// getBigDecimal; the copy is rebuilt from unscaled value and scale, so
							// 1.50 keeps scale 2.
							if (set.wasNull()) {mTempRow.add( null); continue;}
							mTempRow.add( new BigDecimal( myBigDecimal.unscaledValue(), myBigDecimal.scale() ) );
							continue;
						}
						catch (SQLException se) {
							// error code -10811 is stored as a NaN value
							if (se.getErrorCode()==-10811)
							{mTempRow.add( new String("NaN")); continue;}
							// The rethrown exception reaches the outer catch, which wraps it and
							// sets the error message to "Error.".
							throw se;
						}
					}
					if (ColumnDescriptor.isString(metaData.getColumnType(i+1))) {
						String myLittleString = set.getString(i+1);
						if (set.wasNull()) {mTempRow.add( null);} else {mTempRow.add( new String(myLittleString) );
						}
					}
					else {
						if (ColumnDescriptor.isBinary(metaData.getColumnType(i+1))) {
							String myLittleString = ColumnDescriptor.hex2String( set.getBytes( i+1) ).toUpperCase();
							if (set.wasNull()) {mTempRow.add( null);} else {mTempRow.add( new String( myLittleString ) );}
						}
						else	throw new RuntimeException("Neither a string, a number nor a binary found. Get for column: "+metaData.getColumnName(i+1)+": SQLType: "+ metaData.getColumnType(i+1)+" and SQLTypeName: "+metaData.getColumnTypeName(i+1));
					}
				}
				mValues.add(mTempRow.clone());
				mTempRow.clear();
			}
			// Counts all stored rows, including those from earlier add calls, and sets the
			// expected row count to that total.
			mRowNumber = mValues.size();
			setRowCounter(mRowNumber);
		}
		catch (SQLException sqle) {
			mErrorMessage = "Error.";
			throw new RuntimeException("Catched SQLException: "+sqle.getLocalizedMessage()+" Errorcode:"+sqle.getErrorCode());
		}
		mErrorMessage = "No errors.";
	}
	
	/**
	 * row and column are 1-based and only their upper bounds are checked. The cell is replaced by
	 * "IGNORE", so every compare method returns at once for it. mTempRow is left pointing at the
	 * replaced list, which is no longer in mValues after the set below, so later clear() calls on
	 * it do not touch stored rows.
	 */
	public void ignoreCellForVerification(int row, int column) throws RuntimeException {
		if (mRowNumber == 0) {	throw new RuntimeException("Error. Verification data object is empty!");	}
		if (mRowNumber<row) {		throw new RuntimeException("Error. Row number "+row+" does not exist in verification data object! Max rows in this object: "+ mRowNumber);}
		if (mColumnNumber < column) { throw new RuntimeException("Error. Column number "+column+" does not exist in verification data object! Max columns in this object: "+ mColumnNumber);}
		mTempRow = (ArrayList) mValues.get(row-1);
		mTempRow.set(column-1, "IGNORE");
		mValues.set(row-1, mTempRow.clone());
	}
	
	/**
	 * Checks the result set's column count and, when names are defined, each column's name and
	 * type; returns true or throws. OWNER and SCHEMANAME, in either order and any case, count as
	 * the same name.
	 */
	protected boolean checkMetaData( ResultSet set ) throws Exception {
		ResultSetMetaData inputMetaData = set.getMetaData();
		int columnNumberInSet = inputMetaData.getColumnCount();
		
		if ( columnNumberInSet != mColumnNumber ) {
			throw new RuntimeException( "Wrong number of columns: Expecting <" + mColumnNumber + ">, but found <" + columnNumberInSet + "> columns." );
		}
		for ( int i=0; i<mColumnNumber; i++ ) {
			if ( mColumnnamesDefined ) {
				ColumnDescriptor col = (ColumnDescriptor) mColumnDescriptions.get(i);
				if (mCheckColumnNames && col.getName().compareTo( inputMetaData.getColumnName(i+1) )!=0 && !(col.getName().equalsIgnoreCase("OWNER") && inputMetaData.getColumnName(i+1).equalsIgnoreCase("SCHEMANAME") ) && !(col.getName().equalsIgnoreCase("SCHEMANAME") && inputMetaData.getColumnName(i+1).equalsIgnoreCase("OWNER") )) {
					throw new RuntimeException( "Wrong column name in column "+(i+1)+": Expecting <"+col.getName()+">, but found <"+inputMetaData.getColumnName(i+1)+">." );
				}
				if (!(col.compareType(inputMetaData.getColumnType((i+1))))) {
					throw new RuntimeException( "Wrong data type of column "+(i+1)+", name: "+inputMetaData.getColumnName(i+1)+": Expecting <"+col.getTypeName()+">, but found <"+ColumnDescriptor.getTypeName(inputMetaData.getColumnType((i+1)))+">." );
				}
			}
		}
		return true;
	}
	
	/**
	 * Same checks against another VerificationData; when this object has names, the other must
	 * have at least mColumnNumber descriptors, since they are read by index.
	 */
	protected boolean checkMetaData( VerificationData set ) throws RuntimeException {
		int columnNumberInSet = 0;
		ColumnDescriptor col = null;
		ColumnDescriptor colFromSet = null;
		columnNumberInSet = set.getColumnCounter();
		
		if ( columnNumberInSet != mColumnNumber ) {
			throw new RuntimeException( "Wrong number of columns: Expecting <" + mColumnNumber + ">, but found <" + columnNumberInSet + "> columns." );
		}
		for ( int i=0; i<mColumnNumber; i++ ) {
			if ( mColumnnamesDefined ) {
				col = (ColumnDescriptor) mColumnDescriptions.get(i);
				colFromSet = (ColumnDescriptor)set.getColumnDescriptions().get(i);
				if (mCheckColumnNames && col.getName().compareTo( colFromSet.getName() ) != 0 &&
						!(col.getName().equalsIgnoreCase("OWNER")
						&& colFromSet.getName().equalsIgnoreCase("SCHEMANAME") ) &&
						!(col.getName().equalsIgnoreCase("SCHEMANAME") &&
						colFromSet.getName().equalsIgnoreCase("OWNER") )) {
					throw new RuntimeException( "Wrong column name in column "+(i+1)+": Expecting <"+col.getName()+">, but found <"+colFromSet.getName()+">." );
				}
				if (!(col.compareType(colFromSet.getType()))) {
					throw new RuntimeException( "Wrong data type of column "+(i+1)+", name: "+colFromSet.getName()+": Expecting <"+col.getTypeName()+">, but found <"+ColumnDescriptor.getTypeName(colFromSet.getType())+">." );
				}
			}
		}
		return true;
	}
	
	/**
	 * Counts the rows by rewinding with beforeFirst, so the set must be scrollable, and it leaves
	 * the cursor after the last row; callers must reposition before reading values.
	 */
	protected void checkResultCounter( ResultSet set )  throws RuntimeException {
		if (mResultCounter != -1) {
			int resultCounterInSet = 0;
			try	{
				set.beforeFirst();
				while (set.next()) {resultCounterInSet++;}
			}
			catch( SQLException sqle ) { throw new RuntimeException( "Can't check number of results." );}
			if ( mResultCounter != resultCounterInSet ) { throw new RuntimeException( "Wrong number of results: Expecting <" + mResultCounter + "> rows, but found <" + resultCounterInSet + ">." );}
		}
	}
	
	/**
	 * Compares against the other object's expected row count, which add sets to its row total; -1
	 * here skips the check.
	 */
	protected void checkResultCounter(VerificationData set)  throws RuntimeException {
		if (mResultCounter != -1 && mResultCounter!=set.getRowCounter() ) { throw new RuntimeException( "Wrong number of results: Expecting <" + mResultCounter + "> rows, but found <" + set.getRowCounter() + ">." );}
	}
	
	/**
	 * Resets the data and header to the just-constructed state; rowHash, notHashableRows, the name
	 * check flag and the cell width are left as they are.
	 */
	public void clear() {
		mValues.clear();
		mColumnDescriptions.clear();
		mTempRow.clear();
		mColumnnamesDefined = false;
		mResultCounter = -1;
		mErrorMessage = "No error.";
		mColumnNumber = 0;
		mRowNumber=0;
		setGeneratedFromResultSet(false);
	}
	
	/**
	 * Pads with spaces to len, or cuts to len-2 characters plus "..": with len 5, "abc" becomes
	 * "abc  " and "abcdefg" becomes "abc..". len below 2 would make the cut fail.
	 */
	private String paddTo(String text, int len) {
		int strLength = text.length();
		if (strLength < len) {
			char[] padding = new char[len - strLength];
			Arrays.fill(padding, ' ');
			return ((new StringBuffer()).append(text).append(new String(padding)).toString());
		} else 
			if (strLength == len)
			{ return text; }
			else
			{ return (new StringBuffer()).append(text.substring(0, (len - 2))).append("..").toString(); }
	}
	
	/**
	 * Widths of 2 or less are ignored, which keeps paddTo's len-2 cut valid.
	 */
	public void setTheCellLengthOfTheResultset(int newLength)
	{
		if (newLength > 2)
			mCharInACell=newLength;
	}
	
	/**
	 * Returns null when there are no rows and no columns. Otherwise, if a header exists, prints
	 * three lines (names, numeric type codes, type names), then one line per row with null cells
	 * shown as NULL.
	 */
	public String toString() {
		int i,j;
		String dummy = null;
		if (mRowNumber!=0 || mColumnNumber!=0) {
			if (mColumnnamesDefined) {
				dummy = "";
				for(i=0;i<mColumnNumber;i++) {
					dummy += paddTo(((ColumnDescriptor)mColumnDescriptions.get(i)).getName(), mCharInACell);
					dummy += " ";
				}
				dummy += "\n";
				for(i=0;i<mColumnNumber;i++) {
					dummy += paddTo(""+((ColumnDescriptor)mColumnDescriptions.get(i)).getType(), mCharInACell);
					dummy += " ";
				}
				dummy += "\n";
				for(i=0;i<mColumnNumber;i++) {
					dummy += paddTo(((ColumnDescriptor)mColumnDescriptions.get(i)).getTypeName(), mCharInACell);
					dummy += " ";
				}
			}
			if (dummy==null) dummy = "No column information (type and name) available.";

			dummy += "\n\n";

			ArrayList tempRow = new ArrayList();
			String valueInRow = null;
			for (i=0;i < mRowNumber; i++) {
				tempRow = (ArrayList)mValues.get(i);
				for ( j =0; j < tempRow.size(); j++) {
					if (tempRow.get(j) == null)
					{
						dummy += paddTo("NULL", mCharInACell);
						dummy += " ";
					}
					else {
						valueInRow = tempRow.get(j).toString();
						dummy += paddTo(valueInRow, mCharInACell);
						dummy += " ";
					}
				}
				dummy += "\n";
			}
		}
		return dummy;
	}
	
	/**
	 * Formats one result set row as padded cells separated by commas, binary columns as hex. On a
	 * scrollable set row is the 1-based absolute position; a forward-only set uses its current
	 * row. An SQLException is appended to the text instead of thrown.
	 */
	public String resultSetRowToString(ResultSet set, int row) {
		String dummy = "";
		Object dummyobj = null;
		try {
			if (set.getType() != ResultSet.TYPE_FORWARD_ONLY ) 
			set.absolute(row);
			for (int i = 0; i < set.getMetaData().getColumnCount(); i++) {
				if (set.getMetaData().getColumnType(i+1) == Types.BINARY)
				dummyobj = ColumnDescriptor.hex2String(set.getBytes(i+1));
				else
				dummyobj = set.getObject(i+1);
				if (set.wasNull())
				dummy += " NULL,";
				else
				{
					dummy += paddTo(" "+dummyobj, mCharInACell);
					dummy += ",";
				}
			}
			// After trimming, the trailing comma is dropped when the text is longer than three
			// characters.
			dummy = dummy.trim();
			if ( dummy.length() > 3 )
			dummy = dummy.substring(0, dummy.length() - 1);
		}
		catch (SQLException sqle) {
			dummy += " n/a -> "+sqle.getLocalizedMessage();
		}
		return dummy;
	}
	
	/**
	 * row is a 0-based index into the other object's rows; any exception, such as an index out of
	 * range, is appended to the text.
	 */
	public String verificationDataRowToString(VerificationData set, int row) {
		String dummy = "";
		Object dummyobj = null;
		try	{
			ArrayList thisRow =	(ArrayList) (set.getRows()).get(row);
			for (int i=0;i<thisRow.size();i++) {
				dummyobj = thisRow.get(i);
				if (dummyobj == null) {
					dummy += paddTo(" NULL,", mCharInACell);
				} else {
					dummy += paddTo(" "+dummyobj, mCharInACell);
					dummy += ",";
				}
			}
			dummy = dummy.trim();
			if ( dummy.length() > 3 ) {dummy = dummy.substring(0, dummy.length() - 1);}
		}
		catch (Exception e) {
			dummy += " n/a -> "+e.getLocalizedMessage();
		}
		return dummy;
	}
	
	
	
	/**
	 * Object.clone copies the fields by reference, so the copy shares mValues and the other lists;
	 * it returns null when the runtime class does not implement Cloneable, since Object.clone then
	 * throws.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch ( Exception e ) { return null; }
	}
	
	/**
	 * column is the 1-based JDBC index. Error code -10811 marks a NaN value, which passes only
	 * when the expected cell is the String "NaN".
	 */
	protected void compareNumber(ResultSet set, int column, int row, Object value)  throws RuntimeException {
		try {
			BigDecimal refVal = set.getBigDecimal(column);
			compareNumber(refVal,column, row, value);
		}
		catch (SQLException e) {
			if (e.getErrorCode()!= -10811)
			throw new RuntimeException("Illegal ResultSet. "+e.getLocalizedMessage());
			else {
				if (!(value instanceof String) || !((String)value).equalsIgnoreCase("NaN") ) throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <"+value+">, but found 'NaN' value.");
			}
		}
	}
	
	/**
	 * column and row are 0-based here and passed on 1-based for the messages.
	 */
	protected void compareNumber(VerificationData set, int column, int row, Object value) throws RuntimeException {
		Object refObj = null;
		refObj = ( (ArrayList) set.getRows().get(row) ).get(column);
		compareNumber(refObj, column+1, row+1, value);
	}
	
	/**
	 * value is the expected cell, refObj the actual one. IGNORE passes anything, null must meet
	 * null, "NaN" must meet the String "NaN", a RANGE pattern is checked against bounds, and
	 * anything else must be an equal BigDecimal by compareTo, so 1.50 equals 1.5.
	 */
	protected void compareNumber(Object refObj, int column, int row, Object value) throws RuntimeException {
		try {
			if( value!=null && (value instanceof String) && ((String)value).equalsIgnoreCase("IGNORE")) {
				return;
			}
			if (value == null || refObj == null) {
				if (value == null && (refObj != null)) {
					throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting NULL value, but found <"+refObj+">.");
				} else 
					if (value != null && refObj == null) {
						throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: "+" Expecting <"+value+">, but found NULL value.");
					}
				return;
			}
			if (value != null && (value instanceof String) && ((String) value).equalsIgnoreCase( "NaN")) {
				if (!(refObj instanceof String) || (!((String)refObj).equalsIgnoreCase( "NaN"))) {
					throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting NaN value, but found <"+refObj+">.");
				}
			} else {
				BigDecimal refVal = (BigDecimal) refObj;
				if (value != null && (value instanceof String) && ((String) value).startsWith("RANGE:")) {
					
					// Spaces are removed and the "RANGE:" prefix cut off, so "RANGE: <= 5" becomes
					// "<=5" and passes for 5 but fails for 5.1.
					String m_Value=(((String)value).replaceAll(" ","")).substring(6);
					
					if (m_Value.charAt(0)=='<') {
						if (m_Value.charAt(1)=='=')
						{	if( refVal.compareTo(new BigDecimal(m_Value.substring(2))) > 0 ) {throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <  <="+m_Value.substring(2)+">, but found <"+refVal+">.");} 	} else
						{if( refVal.compareTo(new BigDecimal(m_Value.substring(1))) >= 0 ) {	throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <  <"+ m_Value.substring(1) +">, but found <" + refVal + ">." );}}
					}
					else {
						if (m_Value.charAt(0)=='>') {
							if (m_Value.charAt(1)=='=')
							{	if( refVal.compareTo(new BigDecimal(m_Value.substring(2))) < 0 ) {	throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <  >="+m_Value.substring(2)+">, but found <"+refVal+">." );} } else
							{if( refVal.compareTo(new BigDecimal(m_Value.substring(1))) <= 0 ) {	throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <  >"+ m_Value.substring(1) +">, but found <" + refVal + ">." );}}
						}
						else {
							if(m_Value.indexOf("/")==-1) {
								throw new RuntimeException("Wrong syntax. Found a range but it didn't start with '<' or '>' or have a '/' inside.");
							}
							String[] valueArray= m_Value.split("/");
						
							// Tolerance form: for "10/5%", bd3 = 10*5/100 = 0.5000 (scale 4,
							// absolute value), so 9.5000 to 10.5000 passes inclusive.
							if (valueArray[1].indexOf("%")!=-1) {
								valueArray[1] = valueArray[1].substring(0, valueArray[1].indexOf("%"));
								BigDecimal bd1 = new BigDecimal(valueArray[0]);
								BigDecimal bd2 = new BigDecimal(valueArray[1]);
								BigDecimal bd3 = null;
							
								bd3 = bd1.multiply(bd2).divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_EVEN).abs();
							
								if( refVal.compareTo(bd1.subtract(bd3)) < 0 ||
										refVal.compareTo(bd1.add(bd3)) > 0 ) {
									throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting < "+ (bd1.subtract(bd3)).toString()+" <= x <= "+ (bd1.add(bd3)).toString() +" >, but found <" + refVal + ">." );
								}
							}
							
							else {
								// Plain "a/b" is an inclusive interval: "1/3" passes 1, 2.5 and 3.
								if(	refVal.compareTo(new BigDecimal (valueArray[0])) < 0 ||
										refVal.compareTo(new BigDecimal (valueArray[1])) > 0 ) {
									throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting < "+ valueArray[0]+" <= x <= "+ valueArray[1] +" >, but found <" + refVal + ">." );
								}
							}
						}
					}
				}
				else {
					if (refVal.compareTo( (BigDecimal) value ) != 0) throw new RuntimeException( "Wrong value in row <" + row + ">, column <" + column + ">: Expecting <" + value + ">, but found <" + refVal + ">." );
				}
			}
		}
		catch (Exception e) {
			// Any exception raised in the body, the mismatch errors included, is rethrown here
			// with one of two messages; an actual String "NaN" meeting a numeric expectation fails
			// the BigDecimal cast and gets the NaN text.
			if ((refObj instanceof String) && ((String)refObj).equalsIgnoreCase("NaN")) {
				throw new RuntimeException( "Wrong value in row <"+row+">, column <"+column+">:  Expecting <"+value+">, but found a 'NaN' value.");
			} else {
				throw new RuntimeException( "Can not create a number and it is not: 'NaN'. -> "+e.getLocalizedMessage());
			}
		}
	}
	
	protected void compareString( ResultSet set, int column, int row, String value )  throws RuntimeException {
		compareString(set,column,row,value,null);
	}
	
	/**
	 * expr is an optional substitution that is applied to both sides before they are compared;
	 * null skips it.
	 */
	protected void compareString( ResultSet set, int column, int row, String value, String expr )  throws RuntimeException {
		try {
			String refVal = set.getString(column);
			compareString(refVal,column,row,value,expr);
		}
		catch (SQLException e) {
			throw new RuntimeException( "Illegal ResultSet found. "+e.getLocalizedMessage());
		}
	}
	
	protected void compareString( VerificationData set, int column, int row, String value) throws RuntimeException {
		compareString(set, column, row, value,null);
	}
	
	protected void compareString(Object refObj, int column, int row, String value) throws RuntimeException {
		compareString(refObj,column,row,value,null);
	}
	
	protected void compareString(VerificationData set, int column, int row, String value, String expr) throws RuntimeException {
		Object refObj = ((ArrayList)set.getRows().get(row)).get(column);
		compareString(refObj,column+1,row+1,value,expr);
	}
	
	/**
	 * value is the expected text, refObj the actual one. IGNORE passes anything and null must meet
	 * null; otherwise a "REGEX:" value must match the whole actual text, and other values must be
	 * equal case-sensitively.
	 */
	protected void compareString(Object refObj, int column, int row, String value, String expr) throws RuntimeException {
		try {
			if( value!=null && (value.equalsIgnoreCase("IGNORE"))) {
				return;
			}
			if (value == null || refObj == null) {
				if (value == null && (refObj != null)) {
					throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting NULL value, but found <"+refObj+">.");
				} else 
					if (value != null && refObj == null) {
						throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: "+" Expecting <"+value+">, but found NULL value.");
					}
				return;
			}
			
			String refVal = (String) refObj;
			
			// Regex.perlCode compiles a Perl-style expression and replaceAll applies it to both
			// strings; this runs before the REGEX: test, so the expected prefix is also exposed to
			// it.
			if(expr!=null) {
				Regex regexpr=Regex.perlCode(expr);
				value = regexpr.replaceAll(value);
				refVal = regexpr.replaceAll(refVal);
			}
			
			if (value.startsWith("REGEX:")) {
				if(!(refVal.matches(value.substring(6)))) {
					throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <"+value.substring(6)+">, but found <"+refVal+">.");
				}
			}
			else {
				if (refVal.compareTo(value)!=0) {
					throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting <"+value+">, but found <"+refVal+">.");
				}
			}
			
		} catch (Exception e) {
			throw new RuntimeException("Illegal verification data object found. "+e.getLocalizedMessage());
		}
	}
	
	/**
	 * A null column is passed on as a null actual value; otherwise the bytes are turned into a hex
	 * String first.
	 */
	protected void compareBinary( ResultSet set, int column, int row, String value )  throws RuntimeException {
		try {
			String refObj=null;
			byte[] bytes = set.getBytes(column);
			if ( !set.wasNull() ) {
				refObj = ColumnDescriptor.hex2String(bytes);
			}
			compareBinary(refObj,column,row,value);
		}
		catch (SQLException e) {
			throw new RuntimeException( "Illegal Resultset found. "+e.getLocalizedMessage());
		}
	}
	
	protected void compareBinary( VerificationData set, int column, int row, String value ) throws RuntimeException {
		Object refObj = ((ArrayList)set.getRows().get(row)) .get(column);
		compareBinary(refObj,column+1,row+1,value);
	}
	
	/**
	 * Trailing '0' characters are stripped from both hex strings before a case-insensitive
	 * compare, so "0A10" and "0a1" are equal. Mismatch errors, like all others in the body, are
	 * rewrapped by the catch below.
	 */
	protected void compareBinary(Object refObj, int column, int row, String value) throws RuntimeException {
		try	{
			if( value!=null && value.equalsIgnoreCase("IGNORE")) {
				return;
			}
			if (value == null || refObj == null) {
				if (value == null && (refObj != null)) {
					throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: Expecting NULL value, but found <"+refObj+">.");
				} else 
					if (value != null && refObj == null) {
						throw new RuntimeException("Wrong value in row <"+row+">, column <"+column+">: "+" Expecting <"+value+">, but found NULL value.");
					}
				return;
			}
			String refVal = ((String)refObj).replaceAll("0+$", "");
			if (!refVal.equalsIgnoreCase(value.replaceAll("0+$", ""))) {
				throw new RuntimeException( "Wrong value in row <" + row + ">, column <" + column + ">: \nExpecting <" + value.toUpperCase() + ">, \nbut found <" + refVal.toUpperCase() + ">." );
			}
		}
		catch (Exception e) {
			throw new RuntimeException( "Illegal verification data object found. -> "+e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * These equals overloads take different parameter types from Object.equals(Object), so they do
	 * not override it.
	 */
	public abstract boolean equals(ResultSet set);
	
	
	public abstract boolean equals(VerificationData set);
	
	public String getErrorMessage() {
		return mErrorMessage;
	}
	
	public abstract char getOperatorType();
	
	
	/**
	 * Both iterators receive the internal row and descriptor lists and the header flag.
	 */
	public Iterator iterator() { return new VerificationDataIterator(mValues,mColumnDescriptions,mColumnnamesDefined);}
	
	public Iterator iteratorPretty() { return new VerificationDataIteratorPretty(mValues,mColumnDescriptions,mColumnnamesDefined);}
	public void setColumnNameCheck(boolean checkOrNot) {
		mCheckColumnNames=checkOrNot;
	}
	
	/**
	 * Package-private; sets the expected row count that checkResultCounter uses, -1 disabling it.
	 */
	void setRowCounter(int rowCounter) { mResultCounter=rowCounter;	}
	
	public int getRowCounter() { return mResultCounter;}
	
	/**
	 * Package-private; changes the fixed column count directly, without touching the descriptors
	 * or rows.
	 */
	void setColumnCounter(int columnCounter) { mColumnNumber=columnCounter;	}
	
	public int getColumnCounter() { return mColumnNumber;}
	
	/**
	 * Returns the internal row list itself, so changes through it affect this object.
	 */
	protected ArrayList getRows() { return mValues;}
	
	protected ArrayList getColumnDescriptions() { return mColumnDescriptions;}
	
	
	/**
	 * Rebuilds the row index from scratch: each row's hash from createRowHash selects a bucket of
	 * row indices, and rows holding a pattern or IGNORE cell go to notHashableRows. Rows whose
	 * content hashes equally share a bucket, but unequal rows can collide too, so a bucket only
	 * names candidate rows.
	 */
	protected void generateHashTable(Regex regexpr) {
		rowHash.clear();
		notHashableRows.clear();
		ArrayList dataRow;
		Integer hash;
		LinkedList ll;
		
		for (int n = 0;n < mRowNumber; n++) {
			dataRow = (ArrayList) mValues.get(n);
			hash = createRowHash(dataRow, mColumnNumber, regexpr);
			
			if (hash == null) {
				notHashableRows.add(new Integer(n));
			}
			else {
				ll = (LinkedList) rowHash.get(hash);
				if (ll == null)
				{ll = new LinkedList();}
				ll.add(new Integer(n));
				rowHash.put(hash, ll);
			}
		}
	}
	/**
	 * Normalizes a copy of the row so cells that compare as equal hash equally: BigDecimal becomes
	 * Double, so 1.50 and 1.5 match; a String of only hex digits loses trailing zeros as in
	 * compareBinary, so "0A10" and "0A1" match. Given regexpr, its result from the original text
	 * replaces the stripped value. Returns null if any of the first length cells is a REGEX, RANGE
	 * or IGNORE String.
	 */
	protected static Integer createRowHash(ArrayList dataRow, int length,Regex regexpr) {
		ArrayList newDataRow = new ArrayList(dataRow);
		for (int i = 0;i < length; i++) {
			if (dataRow.get(i) instanceof String) {
				String value = dataRow.get(i).toString();
				if (value.startsWith("REGEX:")||value.startsWith("RANGE:")||value.equalsIgnoreCase("IGNORE")) {return null;}
				if (value.matches("\\p{XDigit}+")) {	newDataRow.set(i,value.replaceAll("0+$",""));	}
				if (regexpr!=null) {	newDataRow.set(i,regexpr.replaceAll(value));	}
			}
			if (dataRow.get(i) instanceof BigDecimal)
			{
				newDataRow.set(i,Double.valueOf(dataRow.get(i).toString()));
			}
		}
		return new Integer(newDataRow.hashCode());
	}
	
	/**
	 * True after add(ResultSet) was called, even one that then threw, until clear() resets it.
	 */
	public boolean isGeneratedFromResultSet() {
		return generatedFromResultSet;
	}
	private void setGeneratedFromResultSet(boolean generatedFromResultSet) {
		this.generatedFromResultSet = generatedFromResultSet;
	}

	
}
