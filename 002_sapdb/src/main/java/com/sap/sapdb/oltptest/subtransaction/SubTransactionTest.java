/*
 * Runs configured subtransaction and savepoint test sequences against the database from several
 * threads at once. For each sequence, readStatementsFromXmlFile turns an XML file into statement
 * objects. run() then creates one database user per thread over an admin connection and hands each
 * SubTransactionTestThread its own cloned copy of the statements. It releases the threads together
 * through a shared monitor once every started thread reports ready, joins them, and checks their
 * SQL return codes against the fatal list. The test passes itself to each thread, and the
 * protected getters, threadConnect and ownAddMessage expose the parsed settings, user connections
 * and message output for that use. Users created along the way are dropped at the end unless
 * keepUser is set.
 */
package com.sap.sapdb.oltptest.subtransaction;

import com.sap.sapdb.oltptest.subtransaction.statements.DataManipulationStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.DeleteDataStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.InsertDataStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.ReleaseSavepointStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.RollbackToStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SavePointStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubTransactionStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransBeginStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransEndStatement;
import com.sap.sapdb.oltptest.subtransaction.statements.SubtransRollbackStatement;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.testcase.TestStatement;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Test case whose run() drives whole sequences; parameters read in run() are kept in fields so
 * that the getters can hand them out after the threads start.
 */
public class SubTransactionTest extends TestCase {

	// default values for the parameters
	private static String defaultUserName = "JOJO";
	/**
	 * Password used for every per-thread user both when it is created and in threadConnect.
	 */
	private static String defaultUserPass = "PUPS";
	/**
	 * Default for tableRowCount, exposed through getTableRowCount; the class itself does not use
	 * the value beyond logging it.
	 */
	private static int defaultTableRowCount = 10;
	private static String dafaultTableName = "TAB";
	/**
	 * Defaults for the SQL codes that a thread may meet without the test failing; parameters of
	 * the same names override each one in run().
	 */
	private static int defaultNoOpenTransactionError = -7065;
	private static int defaultNoSavePointError = -7065;
	private static int defaultToManySavePointsError = -1111;
	private static int defaultNoNameError = -3014;
	/**
	 * When false, the finally block of run() drops every user created during the run.
	 */
	private static boolean defaultKeepUser = false;
	/**
	 * Messages whose priority is above this level are suppressed by ownAddMessage; 0 keeps only
	 * priority-0 messages.
	 */
	private static int defaultProtocolLevel = 1;
	/**
	 * One user and one thread are set up per thread number, for each sequence.
	 */
	private static int defaultNumberOfThreads = 3;
	/**
	 * Codes that checkSqlException reports as fatal; any match stops the whole run, not just the
	 * current sequence.
	 */
	private static int[] fatalError = {-813, -8888, -10821, -708};

	/**
	 * Default for the static maxNumberOfSavepoints, which run() overwrites and
	 * getMaxNumberOfSavepoints returns.
	 */
	private static int defaultMaxNumberOfSavepoints = 50;
	/**
	 * The run ends after a sequence if the base class error counter is greater than this limit.
	 */
	private static int defaultMaxNumberOfOccurredErrors = 15;

	// Supply connect data for User
	private String userPass;

	// Supply table for test
	private int tableRowCount;
	/**
	 * Table name handed out by getTableName; only logged here.
	 */
	private String tableName;

	// Supply Errors (negative) which may occur and do not lead to test failure
	private int noOpenTransactionError;
	private int noSavePointError;
	private int toManySavePointsError;
	private int noNameError;

	// number of allowed savepoints
	private static int maxNumberOfSavepoints;

	// 0 = the important messages
	// 1 = more additional data, e.g., statement information for error, warning
	private int protocolLevel;

	/**
	 * No setup beyond the base class; all parameters are read later in run().
	 */
	public SubTransactionTest() throws SQLException, TestDatabaseException {
		super();
	}
	
	/**
	 * Static hook left empty; the test does all its preparation inside run().
	 */
	public static void prepare() throws TestCaseException  {
		
	}
	/**
	 * Reads parameters, then runs sequences startAt to endAt-1 one after another, each with its
	 * own set of threads and users; a fatal SQL code or too many errors returns early, and the
	 * finally block still interrupts threads and drops users.
	 */
	public void run() {
		// first (master-) connection
		Connection masterConnection;
		TestStatement masterStatement;
		int currentThreadNumber;
		int currentSequenceNumber;
		// parameter values read by getParameterXXX()
		String nameOfXmlFile;
		String userName;
		
		// Starts false so that the finally block drops the users even when an exception occurs
		// before the parameter is read.
		boolean keepUser = false;
		// Stays null until a sequence starts threads, so the finally block interrupts only when
		// threads were set up.
		SubTransactionTestThread currentThreads[] = null;
		// Collects user names across all sequences so that one drop pass at the end removes them
		// all.
		ArrayList createdUser = new ArrayList();
		currentSequenceNumber = 0;
		try {
			// Without a positive count, the outer else only logs an error and nothing runs.
			int numberOfSequences;
			// read/set parameter values
			numberOfSequences = getParameterInt("numberOfTestSequences", 0);

			// test sequence files (xml)
			if (numberOfSequences > 0) {

				userName = getParameterString("userName", defaultUserName);
				userPass = getParameterString("userPass", defaultUserPass);

				// test table
				tableRowCount =
					getParameterInt("tableRowCount", defaultTableRowCount);
				tableName = getParameterString("tableName", dafaultTableName);

				// expected sql-errors
				noOpenTransactionError =
					getParameterInt(
						"noOpenTransactionError",
						defaultNoOpenTransactionError);
				noSavePointError =
					getParameterInt(
						"noSavePointError",
						defaultNoSavePointError);
				toManySavePointsError =
					getParameterInt(
						"toManySavePointsError",
						defaultToManySavePointsError);
				noNameError =
					getParameterInt("noNameError", defaultNoNameError);

				keepUser = getParameterBoolean("keepUser", defaultKeepUser);
				protocolLevel = getParameterInt("protocolLevel", defaultProtocolLevel);

				int numberOfThreads =
					getParameterInt("numberOfThreads", defaultNumberOfThreads);

				maxNumberOfSavepoints =
					getParameterInt(
						"maxNumberOfSavepoints",
						defaultMaxNumberOfSavepoints);

				// maximum number of errors, if number is reached, run() ends
				int maxNumberOfOccurredErrors =
					getParameterInt(
						"maxNumberOfOccurredErrors",
						defaultMaxNumberOfOccurredErrors);

				// write parameter values
				System.out.println("\n---------------------------------------\n");
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter userName                 : " + userName);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter userPass                 : ********");
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter tableRowCount            : " + tableRowCount);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter tableName                : " + tableName);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter noOpenTransactionError   : "
						+ noOpenTransactionError);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter noSavePointError         : " + noSavePointError);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter toManySavePointsError    : "
						+ toManySavePointsError);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter noNameError              : " + noNameError);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter keepUser                 : " + keepUser);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter protocolLevel            : " + protocolLevel);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter maxNumberOfSavepoints    : " +
					maxNumberOfSavepoints);

				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter maxNumberOfOccurredErrors: " +
					maxNumberOfOccurredErrors);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter numberOfThreads          : " + numberOfThreads);
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'I',
					"parameter numberOfTestSequences    : "
						+ numberOfSequences
						+ "\n");

				int startAt;
				int endAt;
				// A value of -1 means no single test was chosen, so the range comes from startAt
				// and endAt instead.
				int singleTestOnly =
					getParameterInt("singleTestOnly", -1);
				// start and end determine which test should be run
				if (singleTestOnly < 0) {
					// A start past the last sequence is clamped to the last one; with 4 sequences
					// and startAt 7, startAt becomes 3 and only sequence 3 runs.
					startAt = getParameterInt("startAt", 0);
					if (startAt >= numberOfSequences) {
						startAt = numberOfSequences - 1;
					}
					// An endAt of -1, or one beyond the count, means run up to the last sequence;
					// with 4 sequences, endAt becomes 4.
					endAt = getParameterInt("endAt", -1);
					if ((endAt == -1) || (endAt > numberOfSequences)) {
						endAt = numberOfSequences;
					}
				} else {
					// A single test past the end is clamped to the last sequence; with 4 sequences
					// and singleTestOnly 9, only sequence 3 runs, since endAt is startAt + 1.
					if (singleTestOnly >= numberOfSequences) {
						startAt = numberOfSequences - 1;
					} else {
						startAt = singleTestOnly;
					}
					endAt = startAt + 1;
				}

				// This is only a warning; a range shorter than the total is still executed.
				if ((endAt - startAt) < numberOfSequences) {
					ownAddMessage(
						-1,
						-1,
						-1,
						0,
						'W',
						"the number of sequences, which will be executed, is smaller"
							+ " than the maximum number of sequences");
				}

				// run all test sequences
				if ((endAt - startAt) > 0) {
					for (currentSequenceNumber = startAt;
						currentSequenceNumber < endAt;
						currentSequenceNumber++) {
						// Each sequence has its own parameter, such as nameOfXmlFile2 for sequence
						// 2; the empty default leads to the error branch at the end of the loop.
						nameOfXmlFile =
							getParameterString(
								"nameOfXmlFile" + currentSequenceNumber,
								"");
						if (protocolLevel > 0) {
							System.out.println(
								"\n---------------------------------------\n");
						}
						if (!nameOfXmlFile.equals("")) {
							ownAddMessage(
								-1,
								currentSequenceNumber,
								-1,
								0,
								'I',
								"start test "
									+ currentSequenceNumber
									+ " : "
									+ nameOfXmlFile);
							// xml file of the test sequence
							File xmlFile =
								new File(
									getDataInputPath()
										+ File.separator
										+ nameOfXmlFile);
							// The file is looked up under the data input path of the test case; a
							// missing file only ends this sequence, and the loop moves on.
							if (xmlFile.exists()) {
								// SubTransactionStatement objects,
								// read from xml file
								ArrayList statements = null;
								// A null return means parsing failed and readStatementsFromXmlFile
								// has already logged the error.
								statements =
									readStatementsFromXmlFile(
										xmlFile,
										currentSequenceNumber);
								if (statements != null) {
									if (statements.size() > 0) {
										// Shared monitor handed to every thread; after all started
										// threads report ready, run() calls notifyAll on it so
										// they are released together.
										Object starter = new Object();
										// Slots stay null for threads whose setup failed, and all
										// later loops over the array skip null slots.
										currentThreads =
											new SubTransactionTestThread[numberOfThreads];
										// Number of started threads
										int startedThreads = 0;
										// start all threads
										for (currentThreadNumber = 0;
											currentThreadNumber < numberOfThreads;
											currentThreadNumber++) {
											masterConnection = null;
											masterStatement = null;
											// Per-thread user name, for example JOJO_s2_t1 for
											// sequence 2, thread 1 with the default base name.
											String currentUserName =
												userName
													+ "_s"
													+ currentSequenceNumber
													+ "_t"
													+ currentThreadNumber;
											// Each thread gets a fresh admin connection, opened
											// with the test's own credentials, only to create its
											// user; the connection is closed in the finally block
											// before the thread starts.
											try {
												// first (master-) connection
												masterConnection =
													getDatabase().connect(
														getUser(),
														getPassword());
												masterStatement =
													new TestStatement(
														null,
														masterConnection);
												// The preceding drop runs with exceptions turned off
												// so that a user missing from an earlier run does
												// not stop setup; they are turned on again before
												// the create.
												masterStatement
													.enableExceptions(false);
												// create users (drop to set
												// error free)
												masterStatement
													.executeUpdate(
														"drop user "
															+ currentUserName);
												masterStatement
													.enableExceptions(true);
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													1,
													'I',
													"create user "
														+ currentUserName);
												// Creating the user first and then recording it
												// means only users that were actually created are
												// dropped at the end.
												masterStatement
													.executeUpdate(
														"Create user "
															+ currentUserName
															+ " password "
															+ userPass
															+ " resource not exclusive");
												// for drop at the end of
												// the test
												createdUser.add(
													currentUserName);
											} catch (TestDatabaseException e) {
												// actual exception (see
												// TestDatabaseException) ->
												// additional error message
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													0,
													'E',
													"error during creating user "
														+ currentUserName
														+ " : "
														+ e.getMessage());
												e.printStackTrace();
												// Skips this thread; its array slot stays null and
												// no thread is started for it.
												continue;
											} catch (SQLException e) {
												// actual exception (see
												// SQLException) -> additional
												// error message
												if (checkSqlException(
													e.getErrorCode())) {
													ownAddMessage(
														-1,
														currentSequenceNumber,
														-1,
														0,
														'E',
														"fatal error during creating user "
															+ currentUserName
															+ " (end test) : "
															+ e.getMessage());
													e.printStackTrace();
													return;
												} else {
													ownAddMessage(
														-1,
														currentSequenceNumber,
														-1,
														0,
														'E',
														"error during creating user "
															+ currentUserName
															+ " : "
															+ e.getMessage());
													e.printStackTrace();
													continue;
												}
											} catch (Exception e) {
												// actual exception (see
												// Exception) -> generates an
												// additional error message
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													0,
													'E',
													"error during creating user "
														+ currentUserName
														+ " : "
														+ e.getMessage());
												e.printStackTrace();
												continue;
											} finally {
												// close connection and
												// statement
												try {
													// masterStatement or masterConnection is still null
													// when connecting failed early; the
													// NullPointerException catches below absorb that
													// case.
													masterStatement.close();
												} catch (NullPointerException e) {
													// OK
												} catch (SQLException e) {
													if (checkSqlException(
														e.getErrorCode())) {
														ownAddMessage(
															-1,
															currentSequenceNumber,
															-1,
															0,
															'E',
															"fatal error while trying to close statement (end test) : "
																+ e
																	.getMessage());
														e.printStackTrace();
														// A return from this finally block overrides any
														// pending continue, so a fatal close error ends the
														// run.
														return;
													} else {
														ownAddMessage(
															-1,
															currentSequenceNumber,
															-1,
															0,
															'W',
															"error while trying to close statement : "
																+ e
																	.getMessage());
														e.printStackTrace();
													}
												}
												try {
													masterConnection.close();
												} catch (NullPointerException e) {
													// OK
												} catch (SQLException e) {
													if (checkSqlException(
														e.getErrorCode())) {
														ownAddMessage(
															-1,
															currentSequenceNumber,
															-1,
															0,
															'E',
															"fatal error while trying to close connection (end test) : "
																+ e
																	.getMessage());
														e.printStackTrace();
														return;
													} else {
														ownAddMessage(
															-1,
															currentSequenceNumber,
															-1,
															0,
															'W',
															"error while trying to close connection : "
																+ e
																	.getMessage());
														e.printStackTrace();
													}
												}
											}

											// start of a new thread
											// the new thread gets its own copy
											// of the statements
											ArrayList listForThread =
												new ArrayList(
													statements.size());
											try {
												for (int i = 0;
													i < statements.size();
													i++) {
													SubTransactionStatement
														source =
															(SubTransactionStatement) statements
																.get(
																i);
													SubTransactionStatement
														copy =
															null;
													// Only these six types are cloned; a statement of
													// any other type leaves copy null and is left out of
													// the thread's list.
													if (source
														instanceof SubtransBeginStatement) {
														SubtransBeginStatement original =
															(SubtransBeginStatement) source;
														copy =
															(SubtransBeginStatement) original
																.clone();
													}
													if (source
														instanceof SubtransEndStatement) {
														SubtransEndStatement original =
															(SubtransEndStatement) source;
														copy =
															(SubtransEndStatement) original
																.clone();
													}
													if (source
														instanceof SubtransRollbackStatement) {
														SubtransRollbackStatement original =
															(SubtransRollbackStatement) source;
														copy =
															(SubtransRollbackStatement) original
																.clone();
													}
													if (source
														instanceof SavePointStatement) {
														SavePointStatement original =
															(SavePointStatement) source;
														copy =
															(SavePointStatement) original
																.clone();
													}
													if (source
														instanceof RollbackToStatement) {
														RollbackToStatement original =
															(RollbackToStatement) source;
														copy =
															(RollbackToStatement) original
																.clone();
													}
													if (source
														instanceof ReleaseSavepointStatement) {
														ReleaseSavepointStatement original =
															(ReleaseSavepointStatement) source;
														copy =
															(ReleaseSavepointStatement) original
																.clone();
													}
													if (copy != null) {
														listForThread.add(copy);
													}
												}
											} catch (CloneNotSupportedException
												e) {
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													0,
													'E',
													"error while trying to copy statements for thread "
														+ currentThreadNumber);
												e.printStackTrace();
												// The thread is not started, but its user was
												// already created and stays in createdUser for the
												// final drop.
												continue;
											}

											// The thread receives the monitor, this test, its
											// private statement list, its numbers and its user
											// name; start() runs it, and the readiness handshake
											// below releases it.
											currentThreads[currentThreadNumber] =
												new SubTransactionTestThread(
													starter,
													this,
													listForThread,
													currentThreadNumber,
													currentSequenceNumber,
													currentUserName);

											currentThreads[currentThreadNumber]
												.start();
											++startedThreads;
										}

										// Without any started thread, nothing is waited for;
										// interruptAllThreads then finds only null slots.
										if (startedThreads > 0) {
											// wait for threads ready
											try {
												boolean allThreadsReady = false;
												// Polls every 10 ms until each non-null thread
												// reports isReady, so that notifyAll below does not
												// fire before a thread is ready for it.
												do {
													Thread
														.sleep(
															10);
													allThreadsReady = true;
													for (int i = 0;
														i < numberOfThreads;
														i++) {
														if ((currentThreads[i]
															!= null)
															&& !currentThreads[i]
																.isReady()) {
															allThreadsReady = false;
															break;
														}
													}
												} while (!allThreadsReady);
											} catch (InterruptedException e) {
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													0,
													'E',
													"error during waiting for threads ready (end test) : "
														+ e.getMessage());
												e.printStackTrace();
												return;
											}

											// notify all
											synchronized (starter) {
												starter.notifyAll();
											}

											// wait for end of threads
											try {
												// Joins the threads in index order; the loop
												// finishes only when every started thread has ended.
												for (int i = 0;
													i < numberOfThreads;
													i++) {
													if (currentThreads[i] != null) {
														currentThreads[i]
															.join();
													}
												}
											} catch (InterruptedException e) {
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													0,
													'E',
													"error during waiting for end of threads (end test) : "
														+ e.getMessage());
												e.printStackTrace();
												return;
											}

											// returnCodes of all threads
											for (int t = 0; t < numberOfThreads; t++) {
												if (currentThreads[t] != null) {
													ArrayList sqlReturnCodes =
														currentThreads[t]
															.getSqlReturnCodes();
													for (int j = 0;
														j < sqlReturnCodes
															.size();
														j++) {
														Integer tmpInteger =
															(Integer) sqlReturnCodes
																.get(
																j);
														int sqlReturnCode =
															tmpInteger.intValue();
														if (checkSqlException(
															sqlReturnCode)) {
															ownAddMessage(
																-1,
																currentSequenceNumber,
																-1,
																0,
																'W',
																"fatal error in thread "
																	+ t
																	+ " (end test)");
															return;
														}
													}
												}
											}

											// The check follows each sequence; with the default
											// limit of 15, the run stops after the sequence in
											// which the base class counter passes 15.
											if (getErrorCounter()
												> maxNumberOfOccurredErrors) {
												ownAddMessage(
													-1,
													currentSequenceNumber,
													-1,
													0,
													'E',
													"maximum number of "
														+ maxNumberOfOccurredErrors
														+ " errors is overstep (end test)");
												return;
											}
										} else {
											// Reached only when no thread started; with all slots
											// null this interrupts nothing.
											interruptAllThreads(currentThreads);
										}
									} else {
										ownAddMessage(
											-1,
											currentSequenceNumber,
											-1,
											0,
											'E',
											"xml-file for test sequence "
												+ currentSequenceNumber
												+ " contains no statements (end sequence)");
									}
								}
							} else {
								ownAddMessage(
									-1,
									currentSequenceNumber,
									-1,
									0,
									'E',
									"xml-file for test sequence "
										+ currentSequenceNumber
										+ " doesn't exists (end sequence)");
							}
						} else {
							ownAddMessage(
								-1,
								currentSequenceNumber,
								-1,
								0,
								'E',
								"name of xml-file for sequence "
									+ currentSequenceNumber
									+ " doesn't exists (end sequence)");
						}
					}
				} else {
					ownAddMessage(
						-1,
						-1,
						-1,
						0,
						'E',
						"the number of sequences, which should be executed, is <= 0");

				}
			} else {
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'E',
					"the number of sequences is not > 0");
			}
		} catch (Exception e) {
			// Any other exception, including parse failures of number attributes in the XML, ends
			// run() with a single error message.
			ownAddMessage(-1,
				-1,
				-1,
				0,
				'E',
				"error during execute run() : "
					+ e.getMessage());
		} finally {
			System.out.println("");
			// Interrupts the threads of the last sequence that was set up; threads already joined
			// are no longer running.
			if (currentThreads != null)
				interruptAllThreads(currentThreads);
			if (!keepUser) {
				dropAllUsers(createdUser);
			}
			System.out.println("");
		}
	}

	public static void cleanUp() throws TestCaseException {

	}

	/**
	 * Interrupts every non-null slot; empty slots from failed setups are skipped.
	 */
	private void interruptAllThreads(SubTransactionTestThread[] currentThreads) {
		// stop all already started threads
		for (int i = 0; i < currentThreads.length; i++) {
			if (currentThreads[i] != null) {
				currentThreads[i].interrupt();
			}
		}
	}

	/**
	 * Reconstructs the SubTransactionStatement objects from the xml file
	 * @param File xmlFile: xml file to read from
	 * @int sequenceNumber: number of sequence (for error messages)
	 * @returns: arraylist with SubTransactionStatements; if error occurred -> null
	 */
	private ArrayList readStatementsFromXmlFile(
		File xmlFile,
		int sequenceNumber) {

		// Statements are added in document order, and each thread later receives a copy in that
		// same order.
		ArrayList result = new ArrayList();
		ownAddMessage(-1, sequenceNumber, -1, 1, 'I', "read xml file");
		try {
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			// With validation on, the document is checked against its declared grammar;
			// XmlErrorHandler receives the parser errors, and a SAXException that reaches this
			// method returns null.
			factory.setValidating(true);
			factory.setNamespaceAware(true);

			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new XmlErrorHandler());
			Document xmlDocument = builder.parse(xmlFile);
			Node root = xmlDocument.getDocumentElement();

			// Only direct children of the root element are read; deeper nesting is reached only
			// for delete children.
			NodeList nl = root.getChildNodes();
			NamedNodeMap attributes;
			Node currentNode;

			for (int i = 0; i < nl.getLength(); i++) {
				currentNode = nl.item(i);
				// only element nodes are considered
				if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = currentNode.getNodeName();
					attributes = currentNode.getAttributes();
					NodeList elements = currentNode.getChildNodes();

					// type code of SubTransactionStatement
					int statementType = -1;

					// Maps the element name to a type code from 0 to 5; elements with any other
					// name keep -1 and are ignored.
					if (nodeName.equals("subtransBegin")) {
						statementType = 0;
					}
					if (nodeName.equals("subtransEnd")) {
						statementType = 1;
					}
					if (nodeName.equals("subtransRollback")) {
						statementType = 2;
					}
					if (nodeName.equals("savepoint")) {
						statementType = 3;
					}
					if (nodeName.equals("rollbackTo")) {
						statementType = 4;
					}
					if (nodeName.equals("releaseSavepoint")) {
						statementType = 5;
					}

					if (statementType != -1) {
						SubTransactionStatement statement = null;
						int error = 0;
						String name = null;

						Node errorNode = attributes.getNamedItem("error");
						if (errorNode != null) {
							// The optional error attribute is parsed as an integer and is 0 when
							// absent; a non-numeric value throws NumberFormatException, which this
							// method does not catch.
							error = (new Integer(errorNode.getNodeValue())).intValue();
						}
						// Only savepoint, rollbackTo and releaseSavepoint (types 3 to 5) read a
						// name attribute; the other types keep name null.
						if (statementType == 3
							|| statementType == 4
							|| statementType == 5) {
							name =
								attributes.getNamedItem("name").getNodeValue();
						}

						// buffer for delete-nodes
						ArrayList deleteArrayList = new ArrayList();

						// reconstruct DataManipulationStatement
						DataManipulationStatement dataManipulation;
						// Each delete child contributes its insertOfStatement attribute value;
						// other child elements and text nodes are ignored.
						if (elements != null) {
							for (int j = 0; j < elements.getLength(); j++) {
								Node item = elements.item(j);
								if (item.getNodeType() == Node.ELEMENT_NODE) {
									if (item
										.getNodeName()
										.equals("delete")) {
										NamedNodeMap itemAttributes =
											item.getAttributes();
										Node deleteNode =
											itemAttributes
												.getNamedItem("insertOfStatement");
										deleteArrayList.add(
											new Integer(
												deleteNode.getNodeValue()));
									}
								}
							}

						}

						// Any delete child makes the data part a DeleteDataStatement; for example,
						// delete children with insertOfStatement 1 and 3 give the list {1, 3}.
						// Without delete children, an InsertDataStatement is used.
						if (deleteArrayList.size() > 0) {
							int deleteList[] =
								new int[deleteArrayList.size()];
							for (int k = 0;
								k < deleteArrayList.size();
								k++) {
								deleteList[k] =
									((Integer) deleteArrayList
										.get(k))
										.intValue();
							}
							dataManipulation =
								new DeleteDataStatement(deleteList);
						} else {
							dataManipulation = new InsertDataStatement();
						}

						// statementType is 0 to 5 here, so every case assigns a statement before
						// it is added.
						switch (statementType) {
							case 0 :
								statement =
									new SubtransBeginStatement(
										error,
										dataManipulation);
								break;

							case 1 :
								statement =
									new SubtransEndStatement(
										error,
										dataManipulation);
								break;

							case 2 :
								statement =
									new SubtransRollbackStatement(
										error,
										dataManipulation);
								break;

							case 3 :
								statement =
									new SavePointStatement(
										error,
										name,
										dataManipulation);
								break;

							case 4 :
								statement =
									new RollbackToStatement(
										error,
										name,
										dataManipulation);
								break;
							case 5 :
								statement =
									new ReleaseSavepointStatement(
										error,
										name,
										dataManipulation);
								break;
						}
						result.add(statement);

					}
				}
			}
			// A file with no recognised elements yields an empty list, which run() reports as a
			// sequence without statements.
			return result;
		} catch (SAXException e) {
			ownAddMessage(
				-1,
				sequenceNumber,
				-1,
				0,
				'E',
				"error during reading xml-file "
					+ xmlFile.toString()
					+ " :"
					+ e.getMessage());
			e.printStackTrace();
			// Returning null, rather than a partial list, tells run() to skip the sequence without
			// any further message.
			return null;
		} catch (ParserConfigurationException e) {
			ownAddMessage(
				-1,
				sequenceNumber,
				-1,
				0,
				'E',
				"error during reading xml-file "
					+ xmlFile.toString()
					+ " :"
					+ e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			ownAddMessage(
				-1,
				sequenceNumber,
				-1,
				0,
				'E',
				"error during reading xml-file "
					+ xmlFile.toString()
					+ " :"
					+ e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Drops the users that were created during tests
	 */
	private void dropAllUsers(ArrayList createdUser) {
		Connection masterConnection;
		TestStatement masterStatement;
		String currentUserName;
		// With an empty list, no connection is opened at all.
		if (createdUser.size() > 0) {
			masterConnection = null;
			masterStatement = null;
			// Stays empty if connecting fails, so such error messages show no user name.
			currentUserName = "";
			try {
				// first (master-) connection
				masterConnection =
					getDatabase().connect(getUser(),
						getPassword());
				masterStatement =
					new TestStatement(null, masterConnection);
				// At level 0 one summary line is logged; higher levels log a line per user
				// instead.
				if (protocolLevel == 0) {
					ownAddMessage(
						-1,
						-1,
						-1,
						0,
						'I',
						"drop users");
				} else {
					System.out.println("\n---------------------------------------\n");					
				}

				for (int i = 0; i < createdUser.size(); i++) {
					currentUserName =
						(String) createdUser.get(i);
					if (protocolLevel >= 1) {
                        ownAddMessage(
                            -1,
                            -1,
                            -1,
                            0,
                            'I',
                            "drop user " + currentUserName);
                    }
					// actual command
					masterStatement.enableExceptions(false);
					// Each drop runs with exceptions turned off, as in run(), so that a user
					// already gone does not interrupt the loop over the remaining names.
					masterStatement.executeUpdate(
						"drop user "
							+ currentUserName);
					masterStatement.enableExceptions(true);
				}
			} catch (TestDatabaseException e) {
				// actual exception (see TestDatabaseException) ->
				// additional error message
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'E',
					"error during dropping user "
						+ currentUserName
						+ " : "
						+ e.getMessage());
				e.printStackTrace();
			} catch (SQLException e) {
				// actual exception (see SQLException) ->
				// additional error message
				if (checkSqlException(e.getErrorCode())) {
					ownAddMessage(
						-1,
						-1,
						-1,
						0,
						'E',
						"fatal error during dropping user "
							+ currentUserName
							+ " (end test) : "
							+ e.getMessage());
				} else {
					ownAddMessage(
						-1,
						-1,
						-1,
						0,
						'E',
						"error during dropping user "
							+ currentUserName
							+ " : "
							+ e.getMessage());
					e.printStackTrace();
				}
			} catch (Exception e) {
				// actual exception (see Exception) ->
				// additional error message
				ownAddMessage(
					-1,
					-1,
					-1,
					0,
					'E',
					"error during dropping user "
						+ currentUserName
						+ " : "
						+ e.getMessage());
				e.printStackTrace();
			} finally {
				// close connection and statement
				try {
					// A null statement or connection after a failed connect is absorbed by the
					// NullPointerException catches; a fatal close error on the statement returns
					// before the connection close is tried.
					masterStatement.close();
				} catch (NullPointerException e) {
					// OK
				} catch (SQLException e) {
					if (checkSqlException(e.getErrorCode())) {
						ownAddMessage(
							-1,
							-1,
							-1,
							0,
							'E',
							"fatal error while trying to close statement (end test) : "
								+ e.getMessage());
						return;
					} else {
						ownAddMessage(
							-1,
							-1,
							-1,
							1,
							'W',
							"error while trying to close statement : "
								+ e.getMessage());
					}
				}
				try {
					masterConnection.close();
				} catch (NullPointerException e) {
					// OK
				} catch (SQLException e) {
					if (checkSqlException(e.getErrorCode())) {
						ownAddMessage(
							-1,
							-1,
							-1,
							0,
							'E',
							"fatal error while trying to close connection (end test) : "
								+ e.getMessage());
						return;
					} else {
						ownAddMessage(
							-1,
							-1,
							-1,
							1,
							'W',
							"error while trying to close connection : "
								+ e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * writes test messages
	 * 
	 * @param int
	 *            threadNo: number of thread, if not necessary or not possible
	 *            use -1
	 * @param int
	 *            sequenceNo: number of test sequence
	 * @param int
	 *            statementNo: number of statement
	 * @param int
	 *            priority: priority of message, corresp. to protocolLevel
	 * @param char
	 *            messageType: type of message, valid values are 'E'rror,
	 *            'W'arning or 'I'nfo
	 * @param string
	 *            messageText: text of message
	 */
	protected synchronized void ownAddMessage(
		int threadNo,
		int sequenceNo,
		int statementNo,
		int priority,
		char messageType,
		String messageText) {

		// Messages whose priority is above protocolLevel are dropped silently; priority 0 always
		// passes at any non-negative level.
		if (priority <= protocolLevel) {
			String messageId = new String("");
			// Builds a fixed-width prefix only when at least one number is given; thread 2,
			// sequence 5 and no statement give "(thr 002,seq 005,      - )", and all -1 gives no
			// prefix.
			if ((threadNo != -1)
				|| (sequenceNo != -1)
				|| (statementNo != -1)) {
				messageId += "(";
				if (threadNo != -1) {
					DecimalFormat df = new DecimalFormat("000");
					messageId += "thr " + df.format(threadNo) + ",";
				} else {
					messageId += "     - ,";
				}
				if (sequenceNo != -1) {
					DecimalFormat df = new DecimalFormat("000");
					messageId += "seq " + df.format(sequenceNo) + ",";
				} else {
					messageId += "     - ,";
				}
				if (statementNo != -1) {
					DecimalFormat df = new DecimalFormat("0000");
					messageId += "sta " + df.format(statementNo) + ")";
				} else {
					messageId += "      - )";
				}
			}

			if (messageType == 'E') {
				System.out.println(messageId + "ERROR   : " + messageText);
				addMessage(messageId, 'E', messageText);
			}

			if (messageType == 'W') {
				System.out.println(messageId + "WARNING : " + messageText);
				addMessage(messageId, 'W', messageText);
			}

			if (messageType == 'I') {
				System.out.println(messageId + "INFO    : " + messageText);
				addMessage(messageId, 'I', messageText);
			}
		}
	}

	/**
	 * Connects to the database
	 * 
	 * @param String userName
	 * @return Connection
	 * @throws TestDatabaseException
	 */
	protected synchronized Connection threadConnect(String userName)
		throws TestDatabaseException {
		// Connects as a per-thread user with the shared password and autocommit off; the method is
		// synchronized, so concurrent threads open their connections one at a time.
		Properties connectProp = new Properties();
		connectProp.put("user", userName);
		connectProp.put("password", userPass);
		connectProp.put("autocommit", "off");

		Connection c = getDatabase().connect(connectProp);

		return c;
	}

	/**
	 * Checks for exceptions which leads to the end of the test
	 */
	private boolean checkSqlException(int errorCode) {
		// Linear search of fatalError; a code not in the list, including 0, counts as non-fatal.
		for (int i = 0; i < fatalError.length; i++) {
			if (errorCode == fatalError[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The getters return values set in run(); called before run() reads parameters, they give the
	 * field defaults of Java, 0 or null.
	 */
	protected int getNoSavePointError() {
		return noSavePointError;
	}

	protected int getNoOpenTransactionError() {
		return noOpenTransactionError;
	}

	public int getToManySavePointsError() {
		return toManySavePointsError;
	}

	public int getNoNameError() {
		return noNameError;
	}

	protected String getTableName() {
		return tableName;
	}

	protected int getTableRowCount() {
		return tableRowCount;
	}

	protected String getUserPass() {
		return userPass;
	}

	/**
	 * Backed by a static field, so all instances see the value from the most recent run().
	 */
	public int getMaxNumberOfSavepoints() {
		return maxNumberOfSavepoints;
	}

}
