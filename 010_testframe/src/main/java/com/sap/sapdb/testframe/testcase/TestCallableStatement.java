/*
 * Wraps a JDBC CallableStatement for the test framework. Each constructor asks the given
 * connection to prepareCall the SQL, keeps the result in the inherited mStatement field and
 * records the SQL text in the inherited result item data. The typed getters and the JDBC 4 methods
 * cast mStatement back to CallableStatement and forward the call, so they rely on the constructors
 * having stored a prepareCall result. getOutParam and setInParam sit on top of these accessors and
 * translate between plain strings and typed values, choosing the accessor from a java.sql.Types
 * code or a type name. OUT values can be read only after registerOutParameter and execution, in
 * the usual JDBC order.
 */
package com.sap.sapdb.testframe.testcase;

import com.sap.sapdb.testframe.utilities.Conversion;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * Implements the <code>CallableStatement</code> interface.
 * Most of the methods are just mapped to the original <code>CallableStatement</code>.
 * 
 * @see java.sql.CallableStatement
 * @see com.sap.sapdb.testframe.testcase.TestStatement
 */

public class TestCallableStatement extends TestPreparedStatement implements CallableStatement {

	/**
	 * Creates CallableStatement with no RESULTSET_TYPE and RESULTSET_CONCUR
	 * 
	 * @see TestPreparedStatement
	 */
	public TestCallableStatement(TestCase pTestCase, Connection pConnection, String pSql) throws SQLException {

		super(pTestCase);
		// prepareCall compiles the call text; if it throws SQLException the exception leaves the
		// constructor and no wrapper is returned. The statement is kept as the inherited
		// mStatement and cast back to CallableStatement by the delegating accessors below.
		mStatement = pConnection.prepareCall(pSql);
		mConnection = pConnection;
		// Keeps the SQL text with the result data for this statement.
		mResultItemData.setSqlStatement(pSql);
	}
	
	/**
	 * Creates CallableStatement with RESULTSET_TYPE and RESULTSET_CONCUR
	 * 
	 * @see TestPreparedStatement
	 */
	public TestCallableStatement(TestCase pTestCase, Connection pConnection, String pSql, int pResultSetType, int pResultSetConcurrency) throws SQLException {

		super(pTestCase);
		// Same steps as the three-argument constructor, except that the result set type and
		// concurrency go to prepareCall, so result sets from this call use the requested scrolling
		// and update modes.
		mStatement = pConnection.prepareCall(pSql, pResultSetType, pResultSetConcurrency);
		mConnection = pConnection;
		mResultItemData.setSqlStatement(pSql);
	}

	/**
	 * Getters from here on forward to the wrapped statement unchanged: the int overloads take a
	 * 1-based parameter position, the String overloads a parameter name, and the value is what the
	 * driver holds for that parameter after execution.
	 */
	public Array getArray(int parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getArray(parameterIndex);
	}

	public Array getArray(String parameterName) throws SQLException {

		return ((CallableStatement) mStatement).getArray(parameterName);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getBigDecimal(parameterIndex);
	}

	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {

		return null;
	}
	public BigDecimal getBigDecimal(String parameterIndex) throws SQLException{
	
		return ((CallableStatement) mStatement).getBigDecimal(parameterIndex);
	}
	public Blob getBlob(int parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getBlob(parameterIndex);
	}
	public Blob getBlob(String parameterName ) throws SQLException{
	
		return ((CallableStatement) mStatement).getBlob(parameterName);
	}
	public boolean getBoolean(int i ) throws SQLException{
	
		return ((CallableStatement) mStatement).getBoolean(i);
	}
	public boolean getBoolean(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getBoolean(parameterIndex);
	}
	public byte getByte(int parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getByte(parameterIndex);
	}
	public byte getByte(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getByte(parameterIndex);
	}
	public byte[] getBytes(int i )throws SQLException{
	
		return ((CallableStatement) mStatement).getBytes(i);
	}
	public byte[] getBytes(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getBytes(parameterIndex);
	}
	public Clob getClob(int parameterIndex ) throws SQLException {
	
		return ((CallableStatement) mStatement).getClob(parameterIndex );
	}
	public Clob getClob(String parameterName ) throws SQLException {
	
		return ((CallableStatement) mStatement).getClob(parameterName);
	}
	public Date getDate(int i ) throws SQLException{
	
		return ((CallableStatement) mStatement).getDate(i);
	}
	public Date getDate(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getDate(parameterIndex);
	}
	/**
	 * The Calendar overloads pass the calendar to the driver, which uses its time zone to build
	 * the value when the database value carries none.
	 */
	public Date getDate(int parameterIndex, Calendar cal ) throws SQLException{
	
		return ((CallableStatement) mStatement).getDate(parameterIndex, cal);
	}
	public Date getDate(String parameterIndex, Calendar cal ) throws SQLException{
	
		return ((CallableStatement) mStatement).getDate(parameterIndex, cal);
	}
	public double getDouble(int i ) throws SQLException{
	
		return ((CallableStatement) mStatement).getDouble(i);
	}
	public double getDouble(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getDouble(parameterIndex);
	}
	public float getFloat(int parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getFloat(parameterIndex);
	}
	public float getFloat(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getFloat(parameterIndex);
	}
	public int getInt(int parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getInt(parameterIndex );
	}
	public int getInt(String parameterIndex ) throws SQLException{
	
		return ((CallableStatement) mStatement).getInt(parameterIndex);
	}
	public long getLong(int i ) throws SQLException{
	
		return ((CallableStatement) mStatement).getLong(i);
	}
	public long getLong(String parameterIndex ) throws SQLException{

		return ((CallableStatement) mStatement).getLong(parameterIndex);
	}
	/**
	 * Returns whatever Java object the driver maps the OUT value's SQL type to; getOutParam falls
	 * back to this for type codes it has no branch for.
	 */
	public Object getObject(int i) throws SQLException {
	
		return ((CallableStatement) mStatement).getObject(i);
	}
	public Object getObject(String parameterIndex) throws SQLException {
	
		return ((CallableStatement) mStatement).getObject(parameterIndex);
	}
	/**
	 * The map passes custom type mappings to the driver for user-defined types.
	 */
	public Object getObject(int i, Map map) throws SQLException {
	
		return ((CallableStatement) mStatement).getObject(i, map);
	}
	public Object getObject(String parameterName, Map map) throws SQLException {
	
		return ((CallableStatement) mStatement).getObject(parameterName, map);
	}
	public Ref getRef(int parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getRef(parameterIndex);
	}
	public Ref getRef(String parameterName) throws SQLException {

		return ((CallableStatement) mStatement).getRef(parameterName);
	}
	public short getShort(int parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getShort(parameterIndex);
	}
	public short getShort(String parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getShort(parameterIndex);
	}
	public String getString(int parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getString(parameterIndex);
	}
	public String getString(String parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getString(parameterIndex);
	}
	public Time getTime(int i) throws SQLException {

		return ((CallableStatement) mStatement).getTime(i);
	}
	public Time getTime(String parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getTime(parameterIndex);
	}
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {

		return ((CallableStatement) mStatement).getTime(parameterIndex, cal);
	}
	public Time getTime(String parameterIndex, Calendar cal) throws SQLException {

		return ((CallableStatement) mStatement).getTime(parameterIndex, cal);
	}
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getTimestamp(parameterIndex);
	}
	public Timestamp getTimestamp(String parameterIndex) throws SQLException {

		return ((CallableStatement) mStatement).getTimestamp(parameterIndex);
	}
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {

		return ((CallableStatement) mStatement).getTimestamp(parameterIndex, cal);
	}
	public Timestamp getTimestamp(String parameterIndex, Calendar cal) throws SQLException {

		return ((CallableStatement) mStatement).getTimestamp(parameterIndex, cal);
	}
	/**
	 * An OUT or INOUT parameter must be registered with its java.sql.Types code before the
	 * statement executes, or its value cannot be read afterwards.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {

		((CallableStatement) mStatement).registerOutParameter(parameterIndex, sqlType);
	}
	public void registerOutParameter(String parameterIndex, int sqlType) throws SQLException {

		((CallableStatement) mStatement).registerOutParameter(parameterIndex, sqlType);
	}
	/**
	 * The scale variant sets the number of digits after the decimal point expected for DECIMAL or
	 * NUMERIC OUT values.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {

		((CallableStatement) mStatement).registerOutParameter(parameterIndex, sqlType, scale);
	}
	public void registerOutParameter(String parameterIndex, int sqlType, int scale) throws SQLException {

		((CallableStatement) mStatement).registerOutParameter(parameterIndex, sqlType, scale);
	}
	/**
	 * typeName names the user-defined or REF type of the OUT parameter.
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {

		((CallableStatement) mStatement).registerOutParameter(paramIndex, sqlType, typeName);
	}
	public void registerOutParameter(String paramIndex, int sqlType, String typeName) throws SQLException {

		((CallableStatement) mStatement).registerOutParameter(paramIndex, sqlType, typeName);
	}
	/**
	 * Reports whether the OUT parameter read most recently was SQL NULL; it means something only
	 * after one of the getters has run, which getOutParam relies on.
	 */
	public boolean wasNull() 	 throws SQLException 
	{

		return ((CallableStatement) mStatement).wasNull ();

	}
	
	public URL getURL(int parameterIndex) throws SQLException {
		return null;
	}
	
	public URL getURL(String parameterName) throws SQLException {
		return null;
	}
	public void setAsciiStream(String parameterName, InputStream inputStream, int length) throws SQLException {
	}
	
	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
	}
	
	public void setBinaryStream(String parameterName, InputStream inputStream, int length) throws SQLException {
	}
	
	public void setBoolean(String parameterName, boolean x) throws SQLException {
	}
	
	public void setByte(String parameterName, byte x) throws SQLException {
	}
	
	public void setBytes(String parameterName, byte[] x) throws SQLException {
	}
	
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
	}
	
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
	}
	
	public void setDate(String parameterName, Date x) throws SQLException {
	}
	
	public void setDouble(String parameterName, double x) throws SQLException {
	}
	
	public void setFloat(String parameterName, float x) throws SQLException {
	}
	
	public void setInt(String parameterName, int x) throws SQLException {
	}
	
	public void setLong(String parameterName, long x) throws SQLException {
	}
	
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
	}
	
	public void setNull(String parameterName, int sqlType) throws SQLException {
	}
	
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
	}
	
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
	}
	
	public void setObject(String parameterName, Object x) throws SQLException {
	}
	
	public void setShort(String parameterName, short x) throws SQLException {
	}
	
	public void setString(String parameterName, String x) throws SQLException {
	}
	
	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
	}
	
	public void setTime(String parameterName, Time x) throws SQLException {
	}
	
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
	}
	
	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
	}
	
	public void setURL(String parameterName, URL url) throws SQLException {
	}
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return null;
	}
	public void setURL(int parameterIndex, URL url) throws SQLException {
	}
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return false;
	}
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return false;
	}
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return false;
	}
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return 0;
	}
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return 0;
	}
	public ResultSet getGeneratedKeys() throws SQLException {
		return null;
	}
	public boolean getMoreResults(int current) throws SQLException {
		return false;
	}
	public int getResultSetHoldability() throws SQLException {
		return 0;
	}
	
	/**
	 * Gets the value of the out parameter at the given position,
	 * read according to the parameter type.
	 * 
	 * @param ct
	 * @param type
	 * @return value of outparameter in string
	 * @throws SQLException
	 */
	public String getOutParam(int ct, String type) throws SQLException {
		// The type name is turned into a type code by Conversion.getSQLTypeFromString and the int
		// overload does the reading, so both overloads accept the same types.
		return getOutParam(ct, Conversion.getSQLTypeFromString(type));
	}

	/**
	 * Picks the getter by type code and turns its result into a string by concatenation with an
	 * empty string. For example, an INTEGER parameter holding 42 gives "42", a BIT parameter gives
	 * "true" or "false", and a code with no branch, such as BIGINT, goes through getObject and its
	 * string form.
	 */
	public String getOutParam(int ct, int type) throws SQLException {
		String outP = null;

		if (type == java.sql.Types.BOOLEAN || type == java.sql.Types.BIT) {
			outP = "" + this.getBoolean(ct);
		} else if (type == java.sql.Types.INTEGER) {
			outP = "" + this.getInt(ct);
		} else if (type == java.sql.Types.SMALLINT) {
			outP = "" + this.getShort(ct);
		} else if (type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC) {
			outP = "" + this.getBigDecimal(ct);
		} else if (type == java.sql.Types.REAL || type == java.sql.Types.FLOAT) {
			outP = "" + this.getFloat(ct);
		} else if (type == java.sql.Types.VARCHAR || type == java.sql.Types.CHAR
				|| type == java.sql.Types.LONGVARCHAR) {
			outP = "" + this.getString(ct);
		} else if (type == java.sql.Types.DATE) {
			outP = "" + this.getDate(ct);
		} else if (type == java.sql.Types.TIME) {
			outP = "" + this.getTime(ct);
		} else if (type == java.sql.Types.TIMESTAMP) {
			outP = "" + this.getTimestamp(ct);
		} else if (type == java.sql.Types.VARBINARY || type == java.sql.Types.LONGVARBINARY) {
			// Binary values become the letter X followed by Conversion.hexToString of the bytes; a
			// null byte array leaves outP null.
			byte[] bytes = this.getBytes(ct);
			if (bytes != null) {
				outP = "X" + Conversion.hexToString(bytes);
			}
		} else {
			outP = "" + this.getObject(ct);
		}
		// wasNull is checked after the read because primitive getters return 0 or false for SQL
		// NULL and concatenation turns a null string into the text "null": an INTEGER NULL would
		// otherwise come back as "0". Both cases return a real null instead.
		if (this.wasNull()) {
			return null;
		} else {
			return outP;
		}
	}

	/**
	 * Converts the type name with Conversion.getSQLTypeFromString and delegates to the int
	 * overload.
	 */
	public void setInParam(int ct, String type, String inP) throws SQLException, ParseException {
		setInParam(ct, Conversion.getSQLTypeFromString(type), inP);
	}

	/**
	 * Parses inP into the Java type chosen by the type code and binds it at position ct; a null
	 * inP binds SQL NULL of that type. A type code with no branch below binds nothing here. Parse
	 * errors surface as NumberFormatException for numbers and ParseException for date and time
	 * text.
	 */
	public void setInParam(int ct, int type, String inP) throws SQLException, ParseException {
		if (inP == null) {
			this.setNull(ct, type);
		} else {
			if (type == java.sql.Types.BOOLEAN || type == java.sql.Types.BIT) {
				// Only the text true, in any letter case, gives true; "1" or "yes" give false.
				this.setBoolean(ct, inP.equalsIgnoreCase("true"));
			} else if (type == java.sql.Types.INTEGER) {
				// new Integer parses decimal text; "12a" or a value beyond the int range throws
				// NumberFormatException, and the SMALLINT and BIGINT branches behave the same
				// within their own ranges.
				this.setInt(ct, (new Integer(inP)).intValue());
			} else if (type == java.sql.Types.SMALLINT) {
				this.setShort(ct, (new Short(inP)).shortValue());
			} else if (type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC) {
				// BigDecimal keeps the exact digits and scale of the text, so "1.50" binds with
				// scale 2.
				this.setBigDecimal(ct, new BigDecimal(inP));
			} else if (type == java.sql.Types.BIGINT) {
				this.setLong(ct, (new Long(inP)).longValue());
			} else if (type == java.sql.Types.REAL || type == java.sql.Types.FLOAT) {
				// Both REAL and FLOAT bind as float, so a value like 0.1 is rounded to single
				// precision.
				this.setFloat(ct, (new Float(inP)).floatValue());
			} else if (type == java.sql.Types.VARCHAR || type == java.sql.Types.CHAR
					|| type == java.sql.Types.LONGVARCHAR) {
				this.setString(ct, inP);
			} else if (type == java.sql.Types.DATE) {
				// The pattern expects year, month and day separated by dashes; the parsed
				// millisecond value uses the default time zone of the JVM.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				this.setDate(ct, new Date(sdf.parse(inP).getTime()));
			} else if (type == java.sql.Types.TIME) {
				// Time text is hours, minutes and seconds; the date part of the parsed value is
				// the epoch day.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				this.setTime(ct, new Time(sdf.parse(inP).getTime()));
			} else if (type == java.sql.Types.TIMESTAMP) {
				// The format has no fraction field, so a fractional second has to be handled apart
				// from the parse.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String frac = null;
				// A fractional part after the seconds is cut off before parsing, read as a decimal
				// fraction of a second and set as nanoseconds.
				if (inP.matches("\\d{1,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d+")) {
					// lastIndexOf finds the dot before the fraction; the pattern check above
					// guarantees it is the only dot in the text.
					frac = inP.substring(inP.lastIndexOf('.') + 1);
					inP = inP.substring(0, inP.lastIndexOf('.'));
				}
				Timestamp ts = new Timestamp(sdf.parse(inP).getTime());
				if (frac != null) {
					// Padding with zeros and keeping nine digits turns the fraction into
					// nanoseconds: "5" becomes 500000000, "123" becomes 123000000, and digits past
					// the ninth are dropped. setNanos replaces the sub-second part, which the
					// parse left at zero.
					ts.setNanos(Integer.parseInt((frac + "000000000").substring(0, 9)));
				}
				this.setTimestamp(ct, ts);
			} else if (type == java.sql.Types.VARBINARY || type == java.sql.Types.LONGVARBINARY) {
				// The text is turned into bytes by Conversion.stringToHex and bound as a binary
				// value.
				this.setBytes(ct, Conversion.stringToHex(inP));
			}
		}
	}

	/* JDBC 4 methods, delegated to the wrapped statement. */

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		// The JDBC 4 getters mirror the older ones: they cast the stored statement and forward the
		// position or name unchanged.
		return ((CallableStatement) mStatement).getCharacterStream(parameterIndex);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement) mStatement).getCharacterStream(parameterName);
	}

	/**
	 * The N variants read national character data as the driver provides it.
	 */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement) mStatement).getNCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement) mStatement).getNCharacterStream(parameterName);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return ((CallableStatement) mStatement).getNClob(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return ((CallableStatement) mStatement).getNClob(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return ((CallableStatement) mStatement).getNString(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException {
		return ((CallableStatement) mStatement).getNString(parameterName);
	}

	/**
	 * The Class argument asks the driver to convert the OUT value to that Java type; the driver
	 * throws SQLException if it cannot.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return ((CallableStatement) mStatement).getObject(parameterIndex, type);
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return ((CallableStatement) mStatement).getObject(parameterName, type);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return ((CallableStatement) mStatement).getRowId(parameterIndex);
	}

	public RowId getRowId(String parameterName) throws SQLException {
		return ((CallableStatement) mStatement).getRowId(parameterName);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return ((CallableStatement) mStatement).getSQLXML(parameterIndex);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return ((CallableStatement) mStatement).getSQLXML(parameterName);
	}

	/**
	 * The named-parameter stream and LOB setters from here on forward name and value unchanged to
	 * the wrapped statement.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) mStatement).setAsciiStream(parameterName, x);
	}

	/**
	 * The long length tells the driver how many bytes to take from the stream.
	 */
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) mStatement).setAsciiStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) mStatement).setBinaryStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) mStatement).setBinaryStream(parameterName, x, length);
	}

	public void setBlob(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) mStatement).setBlob(parameterName, x);
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		((CallableStatement) mStatement).setBlob(parameterName, x);
	}

	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) mStatement).setBlob(parameterName, x, length);
	}

	/**
	 * Reader-based setters supply characters rather than bytes; the length counts characters.
	 */
	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		((CallableStatement) mStatement).setCharacterStream(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) mStatement).setCharacterStream(parameterName, x, length);
	}

	public void setClob(String parameterName, Reader x) throws SQLException {
		((CallableStatement) mStatement).setClob(parameterName, x);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		((CallableStatement) mStatement).setClob(parameterName, x);
	}

	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) mStatement).setClob(parameterName, x, length);
	}

	/**
	 * National character streams are bound by name in the same way.
	 */
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		((CallableStatement) mStatement).setNCharacterStream(parameterName, x);
	}

	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) mStatement).setNCharacterStream(parameterName, x, length);
	}

	public void setNClob(String parameterName, Reader x) throws SQLException {
		((CallableStatement) mStatement).setNClob(parameterName, x);
	}

	public void setNClob(String parameterName, NClob x) throws SQLException {
		((CallableStatement) mStatement).setNClob(parameterName, x);
	}

	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) mStatement).setNClob(parameterName, x, length);
	}

	/**
	 * Binds a national character string to the named parameter.
	 */
	public void setNString(String parameterName, String x) throws SQLException {
		((CallableStatement) mStatement).setNString(parameterName, x);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		((CallableStatement) mStatement).setRowId(parameterName, x);
	}

	/**
	 * Binds an SQLXML value to the named parameter.
	 */
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		((CallableStatement) mStatement).setSQLXML(parameterName, x);
	}
}
