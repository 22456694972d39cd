package com.sap.sapdb.benchmark.common;

import com.sap.sapdb.benchmark.common.where.WhereProducer;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Models a part of the where clause defining the benchmark type.
 *
 */
public class BenchmarkWp implements WhereProducer {

	/**The benchmark type*/
	private String benchmark = null;

	/**
	 *	Constructs a BenchmarkWp initialized with the benchmark type.
	 *	@param benchmark benchmark type for this benchmark part of the where clause
	 */

	public BenchmarkWp(String benchmark) {
		this.benchmark = benchmark;
	}

	/**
	 *	Gives static sql formated where clause part of this class.
	 *	@param tableName tableName where the benchmark type attribute is
	 *	@return static where part as shown in the next example:
	 * <ul>
	 *	<TABLE>.benchmark_type='NEWORDER'
	 * </ul>
	 */
	
	public String getAsStaticWherePart(String tableName){
		// The benchmark value goes between the quotes as is. Table "t" and benchmark "NEWORDER"
		// give t.benchmark_type='NEWORDER'.
		return (new StringBuffer(String.valueOf(tableName))).append(".benchmark_type='").append(benchmark).append("'").toString();
	}

	
	/**
	 *	Gives "class"-prepared sql formated where clause part of this class. This
	 *	method calls the static getClassPreparedWherePart.
	 *	@param tableName tableName where the benchmark type attribute is
	 *	@return prepared where part as shown in the next example:
	 * <ul>
	 *	<TABLE>.benchmark_type=?
	 * </ul>
	 */

	public String getPreparedWherePart(String tableName){
		return getClassPreparedWherePart(tableName);
	}
	
	/**
	 *	Gives "class"-prepared sql formated where clause part of benchmark type.
	 *	@param tableName tableName where the benchmark type attribute is
	 *	@return prepared where part as shown in the next example:
	 * <ul>
	 *	<TABLE>.benchmark_type=?
	 * </ul>
	 */

	public static String getClassPreparedWherePart(String tableName) {
		// This must stay in step with setPeparedStatementValues: one placeholder, filled with the
		// benchmark type.
		return (new StringBuffer(String.valueOf(tableName))).append(".benchmark_type=?").toString();
	}

	/**
	 *	Sets the values in the prepared statement.
	 *	@param pStmt PreparedStatement to be set
	 *	@param relIndex relative index to start setting parameters
	 * (the first parameter will have the index: relIndex+0)
	 *	@return the index following the last set parameter
	 */
	 public int setPeparedStatementValues(PreparedStatement pStmt,int relIndex) throws SQLException {
		 pStmt.setString(relIndex,benchmark);
		 // Exactly one parameter is used, so the next producer starts at relIndex+1.
		 return relIndex+1;
 	}

	/**Defines how the Benchmark part of the where clause is printed */
	public String toString() {
		return (new StringBuffer("Benchmark[")).append(benchmark).append("]").toString();
	}

	/**
	  * Returns the benchmark.
	  *
	  * @return benchmark
	  **/

	public String getBenchmark() {
	 	return benchmark;
	 }

	 /**
	  * returns true if the given object is a BenchmarkWp corresponding to the same benchmark as this one
	  * @return true if the given object is a BenchmarkWp corresponding to the same benchmark as this one
	  */
	 public boolean equals(Object obj) {
		 if(obj instanceof BenchmarkWp) {
			 // Comparison is case-sensitive and throws NullPointerException when this benchmark is
			 // null.
			 return benchmark.equals(((BenchmarkWp)obj).getBenchmark());
		 } else {
			 return false;
		 }
	 }

	 public int compareTo(Object obj) {
		 if(obj instanceof BenchmarkWp) {
			 return benchmark.compareTo(((BenchmarkWp)obj).getBenchmark());
		 } else {
			 // Any object that is not a BenchmarkWp compares as equal.
			 return 0;
		 }
	 }

}
