/*
 * Builds a hotel test schema in the database and drives a run of optimizer-hint query tests
 * against it. The static prepare step fills shared state: the DBA and MONA connection properties,
 * the runtime, a fixed list of SELECT statements and a list of hint names. run then depends on
 * that state. It loads the tutorial data as the DBA, adds a view, indexes, a stored function and
 * statistics as MONA, and records every HOTEL table and view with its column metadata. It then
 * hands the collected objects, the queries and the hints to a QueryTests instance that performs
 * the individual tests. A finally block reconnects as the DBA and drops either the collected
 * objects or the whole schema, depending on the kernel release.
 */
package com.sap.sapdb.oltptest.sqlmanager;

import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.driver.TestDriver;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * this class creates the hotel schema and runs the hint tests with the different sql strings
 * on creation of the hotel schema we check for views and create some, gather data about the tables, views
 *
 * @see QueryTests
 * @see DatabaseObject
 */
public class HintQueryTest extends TestCase{
	/**
	 * Connection settings for the DBA, filled only by prepare; run and its cleanup connect with
	 * them, so prepare must have run first.
	 */
	private static Properties DBAConnectionProperties;
	/**
	 * Settings for the MONA user, which owns the hotel objects; also passed on to QueryTests so
	 * its connections use the same user.
	 */
	private static Properties MonaConnectionProperties;
	/**
	 * Schema dropped during cleanup on kernels of release 7.6 or later.
	 */
	private static String SCHEMANAME = "TESTSCHEMA";
	/**
	 * Per-run label built at the start of run from the test id and a timestamp; also passed to
	 * QueryTests.
	 */
	private String testrunname;
	
	/**
	 * Printed, logged and passed to QueryTests as its user count.
	 */
	private static final int USERCOUNT = 1;         //Maximum number of users
	/**
	 * Only printed and logged in the run header; no table count in this class reads it.
	 */
	private static int TABLECOUNT = 9;
	/**
	 * DatabaseObject entries for every table or view found in schema HOTEL; filled during run,
	 * used by QueryTests and by the pre-7.6 cleanup.
	 */
	private Vector tableList = new Vector();
	/**
	 * Set from the database parameter _UNICODE in run; only reported in the header.
	 */
	private boolean UNICODE;
	/**
	 * Read from the additionalTests parameter; gates the count, union, subselect-view and join
	 * tests.
	 */
	private boolean additionalTests = false;

	/**
	 * Hint names appended in prepare and handed to hintQueryTest together with queryList.
	 */
	private static Vector HINTLIST = new Vector();
	/**
	 * Kernel version plus build prefix; compared against 7.6 in cleanup to pick the drop strategy.
	 */
	private String DATABASEVERSION;
	/**
	 * Parameter value for StopOnError, kept as a string; "0" disables the vtrace setting.
	 */
	private String stopOnError = "0";

	/**
	 * Static SQL texts appended in prepare; each is run by hintQueryTest with hints from HINTLIST.
	 */
	private static Vector queryList = new Vector();
	
	/**
	 * Maximum runtime in minutes, defaulting to 120; getTimeout converts it to milliseconds.
	 */
	private static int runtime = 120;
	
	//the class with all single tests to run on one connection
	private QueryTests tests;

    /**
     * Fills every static field that run reads. It sets the runtime parameter and both property
     * sets, with autocommit on and internal SQL mode. It then appends the query texts and the hint
     * names in a fixed order, so the order in which hintQueryTest visits them follows the order of
     * the add calls.
     */
    public static void prepare() throws TestCaseException{
   	 	System.out.println("Prepare of " + getTestClassId()) ;
		// Any value given for the Runtime parameter replaces the 120-minute default before
		// getTimeout can be asked for it.
		runtime = getParameterInt("Runtime", 120);
		
    	DBAConnectionProperties 	= new Properties();
    	MonaConnectionProperties 	= new Properties();
		
    	// The DBA logs in with the framework's configured credentials, while the MONA user below
    	// uses fixed ones.
    	DBAConnectionProperties.put("user", getUser());
    	DBAConnectionProperties.put("password", getPassword());
		DBAConnectionProperties.put("autocommit", "on");
    	DBAConnectionProperties.put("sqlmode", "internal");

    	MonaConnectionProperties.put("user", "MONA");
    	MonaConnectionProperties.put("password",  "RED");
    	MonaConnectionProperties.put("autocommit","on");   
    	MonaConnectionProperties.put("sqlmode",  "internal"); 
    	
		//add queries to query list
		queryList.add(
			"SELECT* from custom_hotel ");

		// Plain projections on customer; some pairs differ only in column order or star versus
		// named columns, so hints are tried on near-identical statements.
		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer ");

		queryList.add(
			"SELECT *" + 
			"  FROM hotel.customer ");

		queryList.add(
			"SELECT name, firstname" + 
			"  FROM hotel.customer ");

		queryList.add(
			"SELECT zip, name city_name" + 
			"  FROM hotel.city" + 
			"  WHERE state = 'NY' ");

		queryList.add(
			"SELECT zip, name" + 
			"  FROM hotel.city" + 
			"  WHERE name = 'Washington' ");
            
		queryList.add(
			"SELECT DISTINCT name, state" + 
			"  FROM hotel.city" + 
			"  ORDER BY name ");

		queryList.add(
			"SELECT title, name" + 
			"  FROM hotel.customer" + 
			"  WHERE title ='Company' ");

		queryList.add(
			"SELECT firstname, name, zip" + 
			"  FROM hotel.customer" + 
			"  WHERE name > 'Randolph' ");

		queryList.add(
			"SELECT firstname, name, zip" + 
			"  FROM hotel.customer" + 
			"  WHERE (title ='Company') AND (name > 'Randolph') ");

		queryList.add(
			"SELECT title, name, zip" + 
			"  FROM hotel.customer" + 
			"  WHERE zip BETWEEN '10000' AND '30000' ");

		queryList.add(
			"SELECT title, firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE title IN ('Mr', 'Mrs') ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE name LIKE 'P%' ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE name LIKE '%er' ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname LIKE '_i__' ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE name LIKE '_%an%' ");

		// Negated predicates come in pairs: NOT applied to a whole condition, and the equivalent
		// NOT BETWEEN, NOT IN, NOT LIKE or IS NOT NULL form.
		queryList.add(
			"SELECT name, state" + 
			"  FROM hotel.city" + 
			"  WHERE NOT (state = 'CA' OR state = 'DC' OR state = 'IL' OR state = 'NY') ");

		queryList.add(
			"SELECT name, state" + 
			"  FROM hotel.city" + 
			"  WHERE NOT (state BETWEEN 'CA' AND 'NY') ");

		queryList.add(
			"SELECT name, state" + 
			"  FROM hotel.city" + 
			"  WHERE state NOT BETWEEN 'CA' AND 'NY' ");


		queryList.add(
			"SELECT name, state" + 
			"  FROM hotel.city" + 
			"  WHERE NOT (state IN ('CA', 'DC', 'IL', 'NY')) ");

		queryList.add(
			"SELECT name, state" + 
			"  FROM hotel.city" + 
			"  WHERE state NOT IN ('CA', 'DC', 'IL', 'NY') ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE NOT (firstname LIKE '%e%') ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname NOT LIKE '%e%' ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE NOT (firstname IS NULL) ");

		queryList.add(
			"SELECT firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname IS NOT NULL ");

		// Grouping and aggregate queries on room; the HAVING variant adds a filter on the grouped
		// MIN value.
		queryList.add(
			"SELECT type, SUM(free)" + 
			"  FROM hotel.room" + 
			"  GROUP BY type ");

		queryList.add(
			"SELECT type, MIN(price) min_price, FIXED (AVG(price),5,2) avg_price, MAX(price) max_price" + 
			"  FROM hotel.room" + 
			"  GROUP BY type ");

		queryList.add(
			"SELECT type, MIN(price) min_price, FIXED(AVG(price),5,2) avg_price, MAX(price) max_price" + 
			"  FROM hotel.room" + 
			"  GROUP BY type" + 
			"  HAVING MIN(price) >= 70 ");

		queryList.add(
			"SELECT hno, price*7 weekly_price, type" + 
			"  FROM hotel.room" + 
			"  WHERE type = 'single' AND hno <50 ");

		queryList.add(
			"SELECT hno, type, price" + 
			"  FROM hotel.room" + 
			"  WHERE price*7 < 500 AND type = 'single' ");

		queryList.add(
			"SELECT hno, type, price" + 
			"  FROM hotel.room" + 
			"  WHERE (price*1.05)*7 < 500 AND type = 'single' ");

		// The & operator concatenates strings here, building "name, firstname" as one output
		// column.
		queryList.add(
			"SELECT cno, name & ', ' & firstname name" + 
			"  FROM hotel.customer WHERE cno = 3000 ");

		queryList.add(
			"SELECT cno, SUBSTR(firstname,1,1) & '. ' & name name" + 
			"  FROM hotel.customer WHERE cno = 3000 ");

		queryList.add(
			"SELECT rno, arrival, DAYNAME(arrival) arrival_day FROM hotel.reservation " + "WHERE rno < 150 ");

		queryList.add(
			"SELECT name, 675456 number_of_days, DATE(675456) counted_date FROM hotel.city " + 
			"WHERE zip = '12203' ");

		queryList.add(
			"SELECT hno, " + 
			" CASE " + 
			" WHEN price IS NULL THEN 'Not yet priced' " + 
			" WHEN price < 70 THEN 'Very cheap' " + 
			" WHEN price >= 70 AND price < 100 THEN 'Normal price' " + 
			" ELSE 'Expensive hotel' " + 
			" END price_range " + 
			" FROM hotel.room WHERE hno < 100 AND type = 'single' ");

		// Simple CASE on price compares by equality, so the WHEN NULL branch differs from the IS
		// NULL test in the searched CASE above.
		queryList.add(
			"SELECT hno, " + 
			" CASE price " + 
			" WHEN NULL THEN 'Not yet priced' " + 
			" WHEN 70 THEN 'Very cheap' " + 
			" WHEN 90 THEN 'Cheap' " + 
			" WHEN 100 THEN 'Normal hotel' " + 
			" WHEN 115 THEN 'Expensive hotel' " + 
			" WHEN 135 THEN 'Very expensive hotel' " + 
			" ELSE 'Not yet in price_range list' " + 
			" END price " + 
			" FROM hotel.room WHERE hno < 100 AND type = 'single' ");

		// Calls hotel.avgprice, the stored function that run creates as MONA before any query is
		// executed.
		queryList.add(
			"SELECT hno, avgprice(zip) avgprice FROM hotel.hotel WHERE hno = 40 ");
		
		queryList.add(
			"SELECT COUNT(*) number" + 
			"  FROM hotel.customer ");

		queryList.add(
			"SELECT COUNT(DISTINCT name) number_city" + 
			"  FROM hotel.city ");

		queryList.add(
			"SELECT SUM(price) sum_price, MIN(price) min_price, FIXED(AVG(price),5,2) avg_price, MAX(price) max_price, COUNT(*) number_room "  + 
			" FROM hotel.room "  + 
			" WHERE type = 'single' ");

		queryList.add(
			"SELECT arrival, ADDDATE (arrival,2) new_arrival, rno" + 
			"  FROM hotel.reservation" + 
			"  WHERE rno = 130 ");

		queryList.add(
			"SELECT arrival, departure, DATEDIFF(departure, arrival) overnight_stays, rno" + 
			"  FROM hotel.reservation" + 
			"  WHERE rno = 130 ");

		queryList.add(
			"SELECT * FROM hotel.hotel" + 
			"  WHERE CHR(hno) LIKE '1__' ");

		queryList.add(
			"SELECT * FROM hotel.hotel WHERE UPPER(name) = 'STAR' ");

		queryList.add(
			"SELECT VALUE(firstname, 'Company') firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname IS NULL ");

		queryList.add(
			"SELECT hno, price, DECODE(type, 'single', 1, 'double', 2, 'suite', 3) code" + 
			"  FROM hotel.room" + 
			"  WHERE hno < 60 ");

		queryList.add(
			"SELECT name & ', ' & firstname name, zip" + 
			"  FROM hotel.customer" + 
			"  WHERE cno < 3500 ");

		queryList.add(
			"SELECT RTRIM(title,'any') title, name" + 
			"  FROM hotel.customer" + 
			"  WHERE title = 'Company' ");

		queryList.add(
			"SELECT title, SUBSTR(firstname,1,1)& '. '&name name" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname IS NOT NULL ");

		queryList.add(
			"SELECT LFILL(firstname,' ',10) firstname, name" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname IS NOT NULL AND title = 'Mrs' ");

		queryList.add(
			"SELECT hno, zip, REPLACE(address,'Str.','Street') address" + 
			"  FROM hotel.hotel" + 
			"  WHERE zip < '40000' ");

		queryList.add(
			"SELECT name, TRANSLATE(name,'ae','xy') name_new" + 
			"  FROM hotel.customer" + 
			"  WHERE cno > 4000 ");

		queryList.add(
			"SELECT name, LENGTH(name) len" + 
			"  FROM hotel.customer" + 
			"  WHERE title = 'Mrs' ORDER BY len, name ");

		queryList.add(
			"SELECT name, INITCAP(name) name_new" + 
			"  FROM hotel.customer" + 
			"  WHERE firstname IS NULL ");

		queryList.add(
			"SELECT name, INDEX(name,'er') position_er" + 
			"  FROM hotel.customer" + 
			"  WHERE title = 'Mrs' ");

		queryList.add(
			"SELECT title, MIN(name) min_name" + 
			"  FROM hotel.customer" + 
			"  GROUP BY title ");

		// Subqueries begin here: scalar, IN, ANY, correlated via the room_table alias, and EXISTS.
		queryList.add(
			"SELECT name, zip" + 
			"  FROM hotel.customer" + 
			"  WHERE zip = (SELECT MAX(zip) FROM hotel.customer) ");

		queryList.add(
			"SELECT hno, name, zip" + 
			"  FROM hotel.hotel" + 
			"  WHERE zip IN(SELECT zip FROM hotel.customer WHERE title = 'Mrs') ");

		queryList.add(
			"SELECT hno, name" + 
			"  FROM hotel.hotel" + 
			"  WHERE name = ANY(SELECT name FROM hotel.city) ");

		queryList.add(
			"SELECT cno, name" + 
			"  FROM hotel.customer" + 
			"  WHERE cno = ANY(SELECT cno FROM hotel.reservation WHERE arrival > '2005-01-01') ");

		queryList.add(
			"SELECT hno, type, price" + 
			"  FROM hotel.room room_table" + 
			"  WHERE price = " + 
			" (SELECT MAX(price) FROM hotel.room WHERE type = room_table.type) ");

		queryList.add(
			"SELECT cno, title, name" + 
			" FROM hotel.customer" + 
			"  WHERE EXISTS " + 
			" (SELECT * FROM hotel.reservation" + 
			"  WHERE hotel.customer.cno = hotel.reservation.cno) ");

		// Join queries over two or three hotel tables, linked by cno and hno.
		queryList.add(
			"SELECT reservation.rno, customer.name, reservation.arrival, reservation.departure" + 
			"  FROM hotel.customer, hotel.reservation" + 
			"  WHERE customer.name = 'Porter' " + 
			" AND customer.cno = reservation.cno ");

		queryList.add(
			"SELECT customer.name, reservation.rno, hotel.name hotel_name" + 
			"  FROM hotel.customer, hotel.reservation, hotel.hotel" + 
			"  WHERE customer.name = 'Porter' " + 
			" AND customer.cno=reservation.cno " + 
			" AND reservation.hno = hotel.hno ");

		queryList.add(
			"SELECT hotel.name hotel_name, city.zip, city.name city_name" + 
			"  FROM hotel.hotel, hotel.city" + 
			"  WHERE city.state = 'CA' AND city.zip=hotel.zip ");

		// The (+) marks hotel as the optional side of an outer join, so CA cities without a hotel
		// still appear.
		queryList.add(
			"SELECT hotel.name hotel_name, city.zip, city.name city_name" + 
			"  FROM hotel.hotel, hotel.city" + 
			"  WHERE city.state = 'CA' AND city.zip=hotel.zip (+) ");

		queryList.add(
			"SELECT zip customer_zip FROM hotel.customer WHERE zip > '90000' ");

		queryList.add(
			"SELECT zip hotel_zip FROM hotel.hotel WHERE zip> '90000' ");

		// Set operations UNION, INTERSECT and EXCEPT over zip codes drawn from the same customer
		// and hotel ranges as the single-table queries above.
		queryList.add(
			"SELECT zip FROM hotel.customer WHERE zip > '90000' " + 
			" UNION SELECT zip FROM hotel.hotel WHERE zip > '90000' ");

		queryList.add(
			"SELECT hno hno_or_cno, name hotel_or_customer_name, zip" + 
			"  FROM hotel.hotel WHERE zip < '30000' " + 
			" UNION SELECT cno, name, zip" + 
			"  FROM hotel.customer WHERE zip < '30000' ");

		queryList.add(
			"SELECT zip FROM hotel.customer WHERE zip < '30000' " + 
			"  INTERSECT  " + 
			"SELECT zip FROM hotel.hotel WHERE zip < '30000' ");

		queryList.add(
			"SELECT zip FROM hotel.hotel WHERE zip < '30000' " + 
			"  EXCEPT  " + 
			"SELECT zip FROM hotel.customer WHERE zip < '30000'   " );

		// Four-way join computing the stay length with datediff and multiplying it by the room
		// price.
		queryList.add("select " + 
			"hadr.*," + 
			"cadr.*, " + 
			"departure," + 
			"arrival, " + 
			"datediff(departure, arrival) Days, " + 
			"r.price*datediff(departure, arrival) Cost " + 
			"from hotel.customer_addr cadr," + 
			"hotel.reservation res, " + 
			"hotel.hotel_addr hadr , " + 
			"hotel.room r " + 
			"where res.hno=hadr.hno " + 
			"and res.hno =  r.hno " + 
			"and res.type=r.type " + 
			"and res.cno = cadr.cno");

		// Uses unqualified names, so it resolves against the connecting user's default schema
		// rather than an explicit hotel prefix.
		queryList.add(
			"SELECT customer_addr.name, customer_addr.city, " + 
			"hotel_addr.name, hotel_addr.city " + 
			" FROM customer_addr, hotel_addr, reservation " + 
			" WHERE customer_addr.cno = reservation.cno " + 
			"AND hotel_addr.hno = reservation.hno ");


		// Eighteen hint names, kept in the mixed case in which they are written here.
		HINTLIST.add("keyaccess");
		HINTLIST.add("indexaccess");
		HINTLIST.add("keyscan");
		HINTLIST.add("KEYRANGE");
		HINTLIST.add("indexscan");
		HINTLIST.add("INDEXRANGE");
		HINTLIST.add("BUILDRESULT");
		HINTLIST.add("FETCHRESULT");
		HINTLIST.add("ENABLE_MERGE");
		HINTLIST.add("DISABLE_INVONLY");
		HINTLIST.add("L1_STRATEGY");
		HINTLIST.add("L2_STRATEGY");
		HINTLIST.add("L2_RANGE_STRATEGY");
		HINTLIST.add("L2_MORE_STRATEGIES");
		HINTLIST.add("L2_STRAT_NO_OPTIM");
		HINTLIST.add("IN_STRATEGY");
		HINTLIST.add("SUBQ_STRATEGY");
		HINTLIST.add("ORDERED");
    }

    /**
     * Runs the whole test in a fixed order: connect and read database settings, print the header,
     * reset the MONA user, load the tutorial and add objects, collect metadata, then run the
     * QueryTests steps. Any exception goes to handleExceptions. The finally block always attempts
     * the drop cleanup, and its own errors are swallowed.
     */
    public void run() {
        DatabaseObject table = null;
        ResultSet res1 = null;

        Connection DatabaseConnection = null;
        Connection testUserConnection = null;
        TestStatement testUserStatement = null;
        TestStatement runStatement = null;            
		// With the pattern yyyy-MM-dd_HH-mm-ss, two runs of the same test id get different names
		// unless they start within the same second.
		SimpleDateFormat fmt = new SimpleDateFormat();
		fmt.applyPattern("yyyy-MM-dd_HH-mm-ss");
		
    	testrunname = this.getTestId() + "_Log_" + fmt.format(new Date());
    	
        try {
        	System.out.println("Run of " + getTestClassId()) ;
            // Kept open for the whole run and closed in finally; the statements below open their
            // own connections.
            DatabaseConnection = this.getDatabase().connect(DBAConnectionProperties);      
            
            //check for UNICODE 
            if (this.getDatabase().executeDBMcmd("param_getvalue _UNICODE").trim().equalsIgnoreCase("yes")) {
            	// The DBM reply is trimmed and compared case-insensitively, so a reply of " YES "
            	// still counts as Unicode.
            	UNICODE = true;
            } else {
            	UNICODE = false;
            }
			// Appends the first three characters of the kernel build after a dot; a build string
			// shorter than three characters throws, and the exception reaches handleExceptions.
			DATABASEVERSION = ((TestDatabaseSap) this.getDatabase()).getKernelVersion() + "." + ((TestDatabaseSap)this.getDatabase()).getKernelBuild().substring(0,3);
			stopOnError = this.getParameterString("StopOnError", "0");
			// For any value other than "0", the vtrace stop-on-error setting is sent through a DBM
			// utility session, which is opened before the command and released after it.
			if (!stopOnError.equals("0")) {
				this.getDatabase().executeDBMcmd("util_connect");
				this.getDatabase().executeDBMcmd("util_execute DIAGNOSE VTRACE STOP ON ERROR " + stopOnError);
				this.getDatabase().executeDBMcmd("util_release");
			}
			//output header

			int precision = this.getParameterInt("Precision", 3);
			// Printed as the number of different hints per SQL statement and passed as the last
			// argument of hintQueryTest.
			int queriesPerStatement = this.getParameterInt("queriesPerStatement", 10);
			
			additionalTests = this.getParameterBoolean("additionalTests", false);
			System.out.println("Testrun: \t" + testrunname);
			System.out.println("Usercount: \t" + USERCOUNT);
			System.out.println("Unicode: \t" + UNICODE);
			System.out.println("Tablecount: \t" + TABLECOUNT);
			System.out.println("Stop on Error: \t" + this.getParameterString("StopOnError", "0") + "  (Parameter: " + "StopOnError" + ")");
			System.out.println("Precision: \t" + precision + "  (Parameter: " + "precision" + ")");
			System.out.println("Additional Tests: \t" + additionalTests + "  (Parameter: " + "additionalTests" + ")");
			System.out.println("Different Hints per SQLStatement: \t" + queriesPerStatement + "  (Parameter: " + "queriesPerStatement" + ")");
			System.out.println("MaxRuntime in minutes: \t" + runtime );

			this.addMessage("", 'I', "Testrun: \t" + testrunname +
					 "\nUsercount: \t" + USERCOUNT +
					 "\nUnicode: \t" + UNICODE +
					 "\nTablecount: \t" + TABLECOUNT +
					 "\nStop on Error: \t" + this.getParameterString("StopOnError", "0") + "  (Parameter: " + "StopOnError" + ")" +
					 "\nPrecision: \t" + precision + "  (Parameter: " + "precision" + ")" +
					 "\nAdditional Tests: \t" + additionalTests + "  (Parameter: " + "additionalTests" + ")" +
					"\nDifferent Hints per SQLStatement: \t" + queriesPerStatement + "  (Parameter: " + "queriesPerStatement" + ")" +
					"\nMaxRuntime in minutes: \t" + runtime );

			// A short-lived DBA connection removes user MONA with errors ignored, so a missing
			// user does not stop the run; the MONA connection below is opened only after
			// load_tutorial has run.
			Connection dbaUserConnection = this.getDatabase().connect(DBAConnectionProperties);      
            TestStatement dbaUserStatement = new TestStatement(this, dbaUserConnection);      
            dbaUserStatement.executeUpdateIgnoreErrors("drop user mona");
            dbaUserStatement.close();
            dbaUserConnection.close();
            
			//import tutorial
            this.getDatabase().executeDBMcmd("load_tutorial");
			testUserConnection = this.getDatabase().connect(MonaConnectionProperties);      
            testUserStatement = new TestStatement(this, testUserConnection);      
			// The view creation ignores errors, so an existing view of that name does not abort
			// the run.
			testUserStatement.executeUpdateIgnoreErrors("create view hotel.employee_count as select h.hno,h.name, count(*) employees from hotel.hotel h, hotel.employee e where h.hno = e.hno group by h.hno,h.name");

			//create indexes
			testUserStatement.execute("CREATE INDEX name_index ON hotel.customer (name)");
			testUserStatement.execute("CREATE INDEX hotel_name_index ON hotel.hotel (name)");
			testUserStatement.execute("CREATE INDEX name_state ON hotel.city (name,state)");
			testUserStatement.execute("CREATE INDEX full_name_index_employee ON hotel.employee (name,firstname)");
			testUserStatement.execute("CREATE UNIQUE INDEX address_index ON hotel.customer (firstname,name,address)");
			
			//create function
			testUserStatement.executeUpdateIgnoreErrors(
				"CREATE FUNCTION hotel.avgprice (zip CHAR(5)) " + 
					"RETURNS FIXED(6,2) " + 
					"AS " + 
					"VAR sum FIXED(10,2); " + 
					"price FIXED(6,2); " + 
					"hotels INTEGER; " + 
					"avg_price FIXED(6,2); " + 
					"TRY " + 
					"SET sum = 0; " + 
					"SET hotels = 0; " + 
					"DECLARE functionresult CURSOR FOR " + 
					"SELECT price " + 
					"FROM hotel.room,hotel.hotel " + 
					"WHERE zip = :zip " + 
					"AND room.hno = hotel.hno " + 
					"AND type = 'single'; " + 
					"WHILE $rc = 0 DO " + 
					"BEGIN " + 
					"FETCH functionresult INTO :price; " + 
					"SET sum = sum + price; " + 
					"SET hotels = hotels + 1; " + 
					"END; " + 
					"CATCH IF $rc <> 100 " + 
					"THEN STOP ($rc, 'unexpected error'); " + 
					"CLOSE functionresult; " + 
					"IF hotels > 0 " + 
					"THEN RETURN sum/hotels  " + 
					"ELSE RETURN NULL;");
 
            // Runs after the indexes and the function exist, so the statistics update covers the
            // objects just created; errors are ignored.
            testUserStatement.executeUpdateIgnoreErrors("update stat *");

            //gather data about created objects
            res1 = testUserStatement.executeQuery("select SCHEMANAME,tablename,Tabletype from tables where Schemaname = 'HOTEL'");      

            while (res1.next()) {
                tableList.add(new DatabaseObject(res1.getString(1),res1.getString(2),res1.getString(3)));
            }
            
            String Query1 = "select * from ";
            String Query = "";  
            
          
            Iterator it = tableList.iterator(); 
            while (it.hasNext()) {
                table = (DatabaseObject) it.next();
                
                //get list of columns for table
                try {
                    // Selecting every column from each object yields its result-set metadata,
                    // which becomes the object's column list without fetching any rows.
                    Query = Query1 +  table.getObjectIdentifier();
		            res1 = testUserStatement.executeQuery(Query);      
                    table.setColumnList(res1.getMetaData());
                }
                catch (Exception e) {
                    // A failure is logged as an error and rethrown as TestCaseException, so no
                    // test runs on an incomplete object list.
                    addMessage("Data collection SQL-statement " + testUserStatement.getSqlString() + " failed", 'E', e.toString());
		            throw new TestCaseException("Data collection SQL-statement " + testUserStatement.getSqlString() + " failed");
                }   
            } 
            
            System.out.println(tableList.size() + " Tables/Views found");
					
            System.out.println("DataCollection completed");
			testUserStatement.close();
			// Setting the statement to null keeps the finally block from closing it a second time.
			testUserStatement = null;
            testUserConnection.close();         
           
			// QueryTests receives the collected objects and the MONA properties, so its test
			// connections see the same schema that was just built.
			tests = new QueryTests(this, testrunname, (TestDatabaseSap) this.getDatabase(),tableList, MonaConnectionProperties, USERCOUNT, true, new Properties());
			
           //run tests
			
			tests.verifyMetaDataTest(0,null);
			// View creation comes right after the metadata check and before every query test;
			// tests added under additionalTests run only when that parameter is true.
			tests.createViews(0, null);
			if (additionalTests)
				tests.countResultsetsTest(0,null);

			tests.orderByTest(0,null);
            tests.functionQueryTest(0,null);
            tests.groupByQueryTest(0,null);

			if (additionalTests)
				   tests.unionQueryTest(0,null);

			if (additionalTests)
				   tests.subselectViewQueryTest(0,null);
			
			tests.subselectQueryTest(0,null);
			
			if (additionalTests)
				   tests.joinQueryTest(0,null);

			// Runs last; it takes the query texts, the hint names, the precision parameter and the
			// hints-per-statement limit.
			tests.hintQueryTest(0, null, queryList, HINTLIST, true, precision, queriesPerStatement);
           
        } catch (Exception e) {
        	// Any failure in setup or in the tests ends up here, and the cleanup in finally still
        	// runs afterwards.
        	this.handleExceptions(e);
        }
		finally {
            // Each close sits in its own try so that one failing close does not skip the others.
            if (testUserStatement != null) {
                try { testUserStatement.close(); } catch (Exception e) { }
            }
            if (testUserConnection != null) {
                try { testUserConnection.close(); } catch (Exception e) { }
            }
            if (DatabaseConnection != null) {
                try { DatabaseConnection.close(); } catch (Exception e) { }
            }
            try {
                
                // Cleanup opens a new DBA connection because the earlier ones are closed by this
                // point.
                DatabaseConnection = this.getDatabase().connect(DBAConnectionProperties);        
    			runStatement = new TestStatement(null, DatabaseConnection);
                // Before release 7.6, each collected object is dropped through its own drop
                // string; from 7.6 on, the whole schema is dropped in one statement.
                if (TestDriver.compareRelease(DATABASEVERSION,"<","7.6")) {
	                Iterator it = tableList.iterator();  
		            table= null;
	                while (it.hasNext()) {
		                    table = (DatabaseObject) it.next();
			                try {
		                        runStatement.executeUpdateIgnoreErrors(table.getSqlDropString());
			                }
					    	catch (Exception e) {
					    		// A failed drop is reported as a warning and the loop goes on with
					    		// the next object.
					    		this.addMessage(this.nextStep("") + "The SQL-statement " + runStatement.getSqlString() + " failed", 'W', e.toString());
		                    }
	                }
                }
                else {
					try{				        
						runStatement.executeUpdateIgnoreErrors("drop schema " + SCHEMANAME);
                    }
			    	catch (Exception e){
			    		this.addMessage(this.nextStep("") + "The SQL-statement " + runStatement.getSqlString() + " failed", 'W', e.toString());
                    }
                }
		        runStatement.close();
         		// Any exception in cleanup, including a failed connect, is caught by the empty
         		// handler below, so cleanup never fails the test.
         		DatabaseConnection.commit();
                DatabaseConnection.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts the runtime in minutes to milliseconds: the default of 120 gives 120 * 60 * 1000 =
     * 7,200,000. The multiplication is done in int before the result is widened to long.
     */
    public static long getTimeout()
    {
    	return runtime * 60 * 1000;
    }
    /**
     * Returns null until run has built the QueryTests instance, for example when setup failed
     * before that point.
     */
    public String getLogFile()
    {
    	if(tests != null)
    		return tests.getLogFile();
    	else
    		return null;
    }	
        /**
         * Creates the test with no setup of its own; everything happens in prepare and run.
         */
        public HintQueryTest() throws SQLException, TestDatabaseException {
    }

/**
 * Fixed identifier printed at the start of prepare and of run.
 */
public static String getTestClassId() {
    return "HintQueryTest";
}
}
