/*
 * Runs one benchmark test: it builds simulated users keyed by index, starts them, follows their
 * states, and aborts or closes them. It then reads the aggregated per-user rows from the test
 * database's results table and builds a Tp2Result. Finally it saves a database console dump,
 * either zipped into a database table or as an HTML file. The expected call order is constructor,
 * initDBDescription, initTestRun, a launchAllUsers variant, polling through
 * areAllFinished/areSomeFinished/stateReport, retrieveAndStoreTestResult, then closeTestRun. The
 * methods share the users map, testState, dbDesc and a lazily opened pre-store connection.
 */
package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.DBDescription;
import com.sap.sapdb.benchmark.common.MutableDBDescProperties;
import com.sap.sapdb.benchmark.common.NonPersistent;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.common.ServerNode;
import com.sap.sapdb.benchmark.common.StorableObject;
import com.sap.sapdb.benchmark.tp2.common.AccessType;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;
import com.sap.sapdb.testframe.driver.TestDatabaseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class TestMonitor implements TestEnv
{
	/**
	 * Moves from EMPTY to INITIALIZED in initTestRun, to READY and RUNNING in the launch methods,
	 * and to FINISHED_OK or FINISHED_BAD in areAllFinished or abortAllUsers.
	 */
	private int testState = SimulatedUser.EMPTY;
	/**
	 * Keyed by CompInt index and iterated in the map's key order, so the launch and report methods
	 * visit users by that order; closeTestRun sets it to null, which switches the query methods to
	 * their null branches.
	 */
	private SortedMap users = null;
	private int userCount;
	private int testDuration;
	private AccessType accessType;
	private DBDescription dbDesc = null;
	private CaseEnv caseEnv = null;
	private MutableDBDescProperties dbDescProp = null;
	/**
	 * Opened on the first preStoreResults call, reused by later calls, and closed in closeTestRun.
	 */
	private Connection preStoreConnection = null;

	public TestMonitor(int userCount, int testDuration, CaseEnv caseEnv)
	{
		this.userCount = userCount;
		this.testDuration = testDuration;
		this.caseEnv = caseEnv;
		this.accessType = caseEnv.getCurrentAccessType();
		users = new TreeMap();
		// Built from the common properties; setBooleanDBDescProperty changes this object, and
		// initDBDescription hands it to DBDescription.
		dbDescProp = new MutableDBDescProperties(MutableDBDescProperties.getCommonMutableDBDescProperties());
	}

	public void initTestRun() throws Tp2Exception
	{
		// System-user setup runs before any user is created, so each new user can rely on it.
		if (this.getAccessType().isSystemUser())
			SystemUser.initTestRun(this);
		// Creates ids 0 to userCount-1; with userCount 0 the map stays empty and the state still
		// becomes INITIALIZED.
		for (int i = 0; i < userCount; i++)
		{
			users.put(new CompInt(i), newUser(i));
		}
		testState = SimulatedUser.INITIALIZED;
	}

	public void launchAllUsers() throws Tp2Exception
	{
		// The waiting flag is raised before the first user starts and lowered only after every
		// user has started and, for system users, the lock row is deleted; if the map is null the
		// exception leaves the flag raised.
		SimulatedUser.setWaitingForBegin(true);
		if (usersNotNull())
		{
			Iterator usersIt = getUsers().iterator();
			int cnt = 0;
			while(usersIt.hasNext())
			{
				SimulatedUser user = (SimulatedUser)usersIt.next();
				user.runUser();
				cnt++;
			}
			getCaseEnv().logInfo("TestMonitor.launchAllUsers()", new StringBuffer("No of users to launch: ").append(cnt).toString());
			testState = SimulatedUser.READY;
			// Deleting the lock happens after READY is set and before the waiting flag is lowered,
			// so both gates open at the end of the launch.
			if (getAccessType().isSystemUser())
				SystemUser.deleteLockFromTable(getUserCount(), this);
			SimulatedUser.setWaitingForBegin(false);
			testState = SimulatedUser.RUNNING;
		}
		else
			throw new Tp2Exception("Users container is null in test monitor", Tp2Exception.ABORT_TEST);
	}

	/**
	 * A scaleFactor of 0 throws ArithmeticException at the division below. Unlike the other launch
	 * method, this one logs no user count.
	 */
	public void launchAllUsers(int scaleFactor) throws Tp2Exception
	{
		SimulatedUser.setWaitingForBegin(true);
		if (usersNotNull())
		{
			Iterator usersIt = getUsers().iterator();
			// Integer division sets the number of rounds. For example, 10 users with scaleFactor 3
			// give 3 rounds of 3. Each round hands the next scaleFactor users the indexes 0 to
			// scaleFactor-1; the users left over are started afterwards on the first indexes.
			int userPerSchema = (getUsers().size()/scaleFactor);
			// next() is called without hasNext(); it cannot run past the end, because rounds times
			// scaleFactor is never more than the map size.
			for (int i=0; i<userPerSchema; i++)
			{
				for (int j=0; j<scaleFactor; j++)
				{
					SimulatedUser user = (SimulatedUser)usersIt.next();
					user.runUser(j);
				}
			}
			int restSchema = 0;
			while (usersIt.hasNext())
			{
				SimulatedUser user = (SimulatedUser)usersIt.next();
				user.runUser(restSchema++);
			}
			testState = SimulatedUser.READY;
			if (getAccessType().isSystemUser())
				SystemUser.deleteLockFromTable(getUserCount(), this);
			SimulatedUser.setWaitingForBegin(false);
			testState = SimulatedUser.RUNNING;
		}
		else
			throw new Tp2Exception("Users container is null in test monitor", Tp2Exception.ABORT_TEST);
	}

	/**
	 * The map is cleared and set to null afterwards, so getUsers throws from then on and the query
	 * methods return their null-case answers.
	 */
	public void closeTestRun() throws Tp2Exception
	{
		if (users != null)
		{
			Iterator usersIt = users.values().iterator();
			while(usersIt.hasNext())
			{
				SimulatedUser user = (SimulatedUser)usersIt.next();
				try
				{
					// Only checks whether each user has ended; an IllegalThreadStateException
					// means it is still running and is ignored, so closing never waits for users.
					user.getExitValue();
				}
				catch(IllegalThreadStateException e)
				{
					// user still running
				}
			}
			users.clear();
			users = null;
		}
		try {
			if (preStoreConnection != null && !preStoreConnection.isClosed())
				preStoreConnection.close();
		} catch (SQLException e) {
			// A failure while closing the pre-store connection is only printed; the process
			// factory is still closed after it.
			e.printStackTrace();
		}
		if (this.getAccessType().isSystemUser() && caseEnv.isUsingTp2Processes())
			Tp2ProcessFactory.closeCurrent();
	}

	/**
	 * aborts not finished users
	 */
	public void abortAllUsers() throws Tp2Exception
	{
		// With system users running as tp2 processes, the process factory aborts them and the
		// per-user loop is skipped; otherwise each user is aborted in map order, and a null map is
		// skipped. The state becomes FINISHED_BAD on both paths, also when a Tp2Exception is
		// rethrown.
		try
		{
			if (this.getAccessType().isSystemUser() && caseEnv.isUsingTp2Processes())
				Tp2ProcessFactory.abortCurrent();
			else
			{
				if (usersNotNull())
				{
					Iterator users = getUsers().iterator();
					while(users.hasNext())
					{
						SimulatedUser user = (SimulatedUser)users.next();
						user.abort();
					}
				}
			}
			testState = SimulatedUser.FINISHED_BAD;
		}
		catch(Tp2Exception e)
		{
			testState = SimulatedUser.FINISHED_BAD;
			throw e;
		}
	}

	public String stateReport() throws Tp2Exception
	{
		StringBuffer result = new StringBuffer("");
		// Counts users per state text; as a TreeMap it sorts the report lines alphabetically by
		// that text.
		TreeMap userStates = new TreeMap();
		if (usersNotNull())
		{
			Iterator it = getUsers().iterator();
			while(it.hasNext())
			{
				SimulatedUser user = (SimulatedUser)it.next();
				String rcStr = "";
				// The exit code is added only for finished users, so finished users with different
				// codes form separate groups, for example "\t<state> (rc=0)\t: 3 users" and
				// "\t<state> (rc=1)\t: 1 users".
				if (user.isFinished())
				{
					try
					{
						int exitCode = user.getExitValue();
						rcStr = new StringBuffer(" (rc=").append(exitCode).append(")").toString();
					}
					catch(IllegalThreadStateException e)
					{
						//user not finished: this is a problem!
						throw new Tp2Exception(new StringBuffer("User ").append(user.getId())
								.append(" is not finished but isFinished() told it was").toString(), Tp2Exception.ABORT_TEST, e);
					}
				}
				int state = user.getCurrentState();
				// String.valueOf keeps a null result of convertState from failing the append; it
				// becomes the text "null".
				String stateStr = new StringBuffer(String.valueOf(SimulatedUser.convertState(state))).append(rcStr).toString();
				if (userStates.containsKey(stateStr))
				{
					Integer usCount = (Integer)userStates.get(stateStr);
					usCount = new Integer(usCount.intValue() + 1);
					userStates.put(stateStr, usCount);
				}
				else
					userStates.put(stateStr, new Integer(1));
			}
			Iterator stateVals = userStates.keySet().iterator();
			while(stateVals.hasNext())
			{
				String stateStr = (String)stateVals.next();
				result.append(new StringBuffer("\t").append(stateStr)
						.append("\t: ").append(userStates.get(stateStr))
								.append(" users \n").toString());
			}
		}
		else 
			result.append("Users are null !");
		return result.toString();
	}

	public boolean areAllFinished() throws Tp2Exception
	{
		// allOk only covers users checked before the first unfinished one; in that case the method
		// returns false and leaves testState unchanged.
		boolean allFinished = true;
		boolean allOk = true;
		if (usersNotNull())
		{
			Iterator users = getUsers().iterator();
			while(users.hasNext())
			{
				SimulatedUser user = (SimulatedUser)users.next();
				if (!user.isFinished())
				{
					allFinished = false;
					break;
				}
				// A finished user in FINISHED_BAD makes the final state FINISHED_BAD even if all
				// the others ended well.
				if (user.getCurrentState() == SimulatedUser.FINISHED_BAD)
					allOk = false;
			}
		}
		else
			allOk = (this.testState == SimulatedUser.FINISHED_OK);
		if (allFinished)
		{
			if (allOk)
				testState = SimulatedUser.FINISHED_OK;
			else
				testState = SimulatedUser.FINISHED_BAD;
		}
		return allFinished;
	}


	public boolean areSomeFinished() throws Tp2Exception
	{
		// An empty map returns false; a null map returns true.
		if (usersNotNull())
		{
			boolean result = false;
			Iterator users = getUsers().iterator();
			while(users.hasNext())
			{
				SimulatedUser user = (SimulatedUser)users.next();
				if (user.isFinished())
				{
					result = true;
					break;
				}
			}
			return result;
		}
		return true;
	}

	public String badFinishedReport() throws Tp2Exception
	{
		StringBuffer reportBuf = new StringBuffer();
		int badCount = 0;
		if (usersNotNull())
		{
			Iterator users = getUsers().iterator();
			while(users.hasNext())
			{
				SimulatedUser user = (SimulatedUser)users.next();
				int state = user.getCurrentState();
				// Any state other than FINISHED_OK counts, so users still running are listed as
				// well.
				if (state != SimulatedUser.FINISHED_OK)
				{
					badCount++;
					String exitValue = null;
					try
					{
						exitValue = Integer.toString(user.getExitValue());
					}
					catch(IllegalThreadStateException e)
					{
						// getExitValue throws for a user that has not ended, so that user gets
						// this placeholder.
						exitValue = "[NO EXIT CODE]";
					}
					reportBuf.append(new StringBuffer(
							"<User id=\"").append(user.getId())
									.append("\" state=\"")
									.append(SimulatedUser.convertState(state))
									.append("\" exitValue=\"")
									.append(exitValue)
									.append("\"/>\n").toString());
				}
			}
		}
		StringBuffer result;
		// With no bad users, or a null map, the result is an element with count="0" and no
		// children.
		result = new StringBuffer(new StringBuffer("<BadFinishedUsers count=\"")
				.append(badCount).append("\">\n").toString());
		result.append(reportBuf.toString());
		result.append("</BadFinishedUsers>\n");
		return result.toString();
	}

	private Collection getUsers() throws Tp2Exception
	{
		if (users == null)
			throw new Tp2Exception("SimulatedUser container 'users' is null in TestMonitor", Tp2Exception.ABORT_TEST);
		// Returns the map's live values view in key order; the null check turns a closed monitor
		// into a Tp2Exception.
		return users.values();
	}

	private boolean usersNotNull()
	{
		return (users != null);
	}

	private SimulatedUser newUser(int id) throws Tp2Exception
	{
		// The benchmark factory receives this monitor as the user's TestEnv.
		return this.caseEnv.getBenchmark().newUser(id, this);
	}

	public int getTestState()
	{
		return testState;
	}

	public void initDBDescription(Connection testDBConn) throws Tp2Exception
	{
		try 
		{
			Tp2Env.stdOut("Getting DBDescription ...", OutputLevels.DEBUG);
			// dbDesc is used later by getSingleTestId and by result creation, so this call must
			// come before retrieveAndStoreTestResult.
			dbDesc = DBDescription.getDBDescription(testDBConn, caseEnv.getTestDB().getKernelBuild(), caseEnv.getTestDB().getKernelVersion(), dbDescProp);
		}
		catch(SQLException e)
		{
			throw new Tp2Exception("SQL Problem with the DBDescription determination", Tp2Exception.ABORT_TEST, e);
		}
		catch(TestDatabaseException e)
		{
			throw new Tp2Exception("Problem with the TestDatabase", Tp2Exception.ABORT_TEST, e);
		}
	}

	public void setBooleanDBDescProperty(String name, boolean value) throws Tp2Exception
	{
		try
		{
			this.dbDescProp.setBooleanProperty(name, value);
		}
		catch(SQLException e)
		{
			throw new Tp2Exception(new StringBuffer("Problem when setting the BooleanDBDescProperty ").append(name)
					.append(" (for value ").append(value).append(")").toString(), Tp2Exception.ABORT_TEST, e);
		}
	}


	public Tp2Result retrieveAndStoreTestResult(long ioReads, long ioWrites, Connection testDBConn)
		throws Tp2Exception, BadResultException
	{
		Tp2Result result = null;
		int storedUserCount, storedDuration;
		float tps, tpsPuAvg, tpsPuDev;
		int tCount, errors;
		try
		{
			Statement selectTestResult = testDBConn.createStatement();
			// One aggregate row over all pre-stored user rows. tps is total transactions divided
			// by the longest duration; for example, users with 100 and 140 transactions over 60
			// seconds each give 240/60 = 4.
			ResultSet localRS = selectTestResult.executeQuery("SELECT SUM(tcountpu)/MAX(duration) AS tps,AVG(tpspu) AS tpspu_avg,STDDEV(tpspu) AS tpspu_dev,SUM(tcountpu) AS tcount,MAX(duration) AS duration,COUNT(DISTINCT process) AS usercount,SUM(errors) AS errors FROM results ");
			if (localRS.next())
			{
				try
				{
					// On a BadResultException the result set and statement are closed here,
					// because the rethrow skips the closing code further down.
					validityCheck(localRS);
				}
				catch (BadResultException e)
				{
					localRS.close();
					selectTestResult.close();
					throw e;
				}

				storedUserCount = localRS.getInt("usercount");
				storedDuration = localRS.getInt("duration");
				tps = localRS.getFloat("tps");
				tpsPuAvg = localRS.getFloat("tpspu_avg");
				// The deviation becomes a percentage of the mean, for example a mean of 2.0 and a
				// deviation of 0.5 give 25.0. A zero mean gives 0 instead of the Infinity or NaN
				// that float division would produce.
				if (tpsPuAvg != 0)
					tpsPuDev = 100.0F * localRS.getFloat("tpspu_dev") / tpsPuAvg;
				else
					tpsPuDev = 0;
				tCount = localRS.getInt("tcount");
				errors = localRS.getInt("errors");
				localRS.close();
				selectTestResult.close();
				testDBConn.commit();
				//DEBUG, printout Content of table MONITOR and table RESULTS
				if (caseEnv.getProp("tp2.outputLevel").equalsIgnoreCase("DEBUG"))
				{
					StringBuffer lOutString = new StringBuffer();
					lOutString.append("--------------------------------------------------------------- \n");
					lOutString.append("Content of table MONITOR after users are finished: \n");
					lOutString.append("--------------------------------------------------------------- \n");
					lOutString.append("TYPE        DESCRIPTION                                 VALUE  \n");
					lOutString.append("--------------------------------------------------------------- \n");
					Statement selectMonitorData = testDBConn.createStatement();
					ResultSet monitorRS = selectMonitorData.executeQuery("SELECT * FROM monitor");
					while (monitorRS.next())
					{
						// TYPE fills 11 columns and DESCRIPTION 39 columns, both left-justified;
						// VALUE is right-justified in 10 columns, and longer texts are cut to the
						// column width.
						StringBuffer monitorLine = new StringBuffer(String.valueOf(paddTo(monitorRS.getString("TYPE"),11)))
							.append("   ")
							.append(paddTo(monitorRS.getString("DESCRIPTION"),39).toString())
							.append(paddToRightJustified(String.valueOf(monitorRS.getLong("VALUE")),10).toString())
							.append("\n");
						lOutString.append(monitorLine.toString());
					}
					monitorRS.close();
					selectMonitorData.close();
					getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()", lOutString.toString());
					System.out.println(new StringBuffer("outMonitorString : \n").append(lOutString.toString()).toString());
					testDBConn.commit();
					StringBuffer outResultString = new StringBuffer();
					outResultString.append("--------------------------------------------------------------- \n");
					outResultString.append("Content of table RESULTS after users are finished: \n");
					outResultString.append("--------------------------------------------------------------- \n");
					outResultString.append("USERID  DURATION  TCOUNTPU  ERRORS  TPSPU  \n");
					outResultString.append("--------------------------------------------------------------- \n");
					Statement selectResultData = testDBConn.createStatement();
					ResultSet resultRS = selectResultData.executeQuery("SELECT * FROM results");
					while (resultRS.next())
					{
						// Widths 6, 10, 10, 8 and 7 line up under the header above it; TPSPU is
						// read with getInt, so any fraction is not shown.
						StringBuffer resultLine = new StringBuffer(String.valueOf(paddToRightJustified(String.valueOf(resultRS.getInt("PROCESS")),6)))
							.append(paddToRightJustified(String.valueOf(resultRS.getInt("DURATION")),10).toString())
							.append(paddToRightJustified(String.valueOf(resultRS.getInt("TCOUNTPU")),10).toString())
							.append(paddToRightJustified(String.valueOf(resultRS.getInt("ERRORS")),8).toString())
							.append(paddToRightJustified(String.valueOf(resultRS.getInt("TPSPU")),7).toString())
							.append("\n");
						outResultString.append(resultLine.toString());
					}
					resultRS.close();
					selectResultData.close();
					getCaseEnv().logInfo("TestMonitor.retrieveAndStoreTestResult()", outResultString.toString());
					System.out.println(new StringBuffer("outResultString : \n").append(outResultString.toString()).toString());
					testDBConn.commit();
				}
			}
			else
			{
				localRS.close();
				selectTestResult.close();
				throw new Tp2Exception("There was no results in test database", Tp2Exception.ABORT_TEST);
			}
		}
		catch (SQLException e) { throw new Tp2Exception("SQL Problem when retrieving the result from the test database", Tp2Exception.ABORT_TEST, e); }
		try
		{
			// The stored values are assigned here because every path without a result row throws
			// before this point.
			String userType = accessType.getCodeStr();
			ServerNode serverNode = caseEnv.getServerNode();
			result = Tp2Result.createTp2Result(serverNode, dbDesc, storedUserCount, storedDuration, userType, tps,
					tpsPuAvg, tpsPuDev, tCount, errors, ioReads, ioWrites, this.caseEnv.getSessionId());
		}
		catch(SQLException e)
		{
			throw new Tp2Exception("SQL Problem when creating the result", Tp2Exception.ABORT_TEST, e);
		}
		//storing xconsshowall
		try
		{
			Tp2Env.stdOut("Storing xConsShowAll ...", OutputLevels.DEBUG);
			// In persistent mode the dump is zipped to a file and inserted into tp2_xcons_all;
			// otherwise it is written as an HTML file in the results directory.
			if (!StorableObject.isNonPersistent())
			{
				// The path joins getTp2Home() and the file name with nothing between them, so the
				// home path must end with a separator.
				File xConsAllTemp = new File(new StringBuffer(String.valueOf(Tp2Env.getTp2Home())).append("lastXConsShowAll.zip").toString());
				ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(xConsAllTemp));
				try
				{
					zipOut.putNextEntry(new ZipEntry("xConsShowAll"));
					// false selects the "show all" command rather than "db_cons show all".
					xConsShowAllInStream(zipOut, false);
					zipOut.closeEntry();
				}
				finally
				{
					zipOut.close();
				}

				// def_id links the dump to the id of the result just created; that result is not
				// null here, because a creation failure throws before this point.
				PreparedStatement insertShowAll = StorableObject.getConnection().prepareStatement("INSERT INTO tp2_xcons_all SET def_id=?, xcons_all=?");
				FileInputStream in = null;
				try
				{
					insertShowAll.setInt(1, result.getId());
					in = new FileInputStream(xConsAllTemp);
					// the stream holds the zipped file, so its length is the file size
					insertShowAll.setBinaryStream(2, in, (int) xConsAllTemp.length());
					insertShowAll.execute();
				}
				finally
				{
					// The nested finally closes the file stream even when closing the statement
					// throws.
					try
					{
						insertShowAll.close();
					}
					finally
					{
						if (in != null)
							in.close();
					}
				}
				// Committed on the storage connection, which is separate from the test database
				// connection.
				StorableObject.getConnection().commit();
			}
			else
			{
				String xConsShowAllDir = new StringBuffer(String.valueOf(NonPersistent.getResultsDir())).
						append("xConsShowAll").append(File.separator).toString();
				// mkdirs creates any missing parent folders; the file is then named after the
				// result id, for example xConsShowAll_42.html.
				new File(xConsShowAllDir).mkdirs();
				FileOutputStream out = new FileOutputStream(new StringBuffer(String.valueOf(xConsShowAllDir))
						.append("xConsShowAll_").append(result.getId()).append(".html").toString());
				try
				{
					out.write(new StringBuffer("<HTML><HEADER><TITLE>x_cons show all #").append(result.getId())
							.append("</TITLE></HEADER><BODY><PRE>\n").toString().getBytes());
					xConsShowAllInStream(out, false);
					out.write("</PRE></BODY></HTML>".getBytes());
				}
				finally
				{
					out.close();
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while saving the dump is only logged, so a result that was created is
			// still returned.
			caseEnv.logError("TestMonitor.retrieveAndStoreTestResult",
					"Problem with x_cons show all, could not save it", e);
		}

		return result;

	}

	/**
	 * Returns the number of Java characters written, newlines included, not the number of bytes
	 * written.
	 */
	private int xConsShowAllInStream(OutputStream out, boolean dbCons) throws Tp2Exception
	{
		try
		{
			int charCount = 0;
			BufferedReader in = null;
			if (dbCons)
				in = new BufferedReader(new StringReader(caseEnv.getTestDB().executeDBMcmd("db_cons show all")));
			else
				in = new BufferedReader(new StringReader(caseEnv.getTestDB().executeDBMcmd("show all")));
			String line = null;
			boolean goOn = false;
			int count = 0;
			// follow "CONTINUE" markers with show_next, at most 1000 pages
			for (;;)
			{
				goOn = false;
				line = null;
				// Every line of a page is written before the page is checked for more; one line
				// containing CONTINUE anywhere is enough to request another page.
				while ((line = in.readLine()) != null)
				{
					if (line.indexOf("CONTINUE") != -1)
						goOn = true;
					// readLine strips line endings, so a newline is added back for each line
					// written.
					line += "\n";
					out.write(line.getBytes());
					charCount += line.length();
				}
				if (goOn)
				{
					// The next page replaces the current reader; when the page cap is reached,
					// this newly fetched page is closed unread.
					in.close();
					in = new BufferedReader(new StringReader(caseEnv.getTestDB().executeDBMcmd("show_next")));
				}
				count++;
				out.flush();
				if (!goOn || count >= 1000)
					break;
			}
			in.close();
			return charCount;
		}
		catch (IOException e)
		{
			throw new Tp2Exception("Problem when calling \"show all\"", Tp2Exception.ABORT_TEST, e);
		}
		catch (TestDatabaseException e)
		{
			throw new Tp2Exception("Problem when calling \"show all\"", Tp2Exception.ABORT_TEST, e);
		}
	}

	/**
	 * Both checks run and their messages are joined, so one exception can report a wrong user
	 * count and a zero TPS together.
	 */
	private void validityCheck(ResultSet localRS) throws SQLException, Tp2Exception, BadResultException
	{
		boolean ok = true;
		String message = "";
		if (localRS.getInt("usercount") != this.getUserCount())
		{
			message = new StringBuffer(String.valueOf(message))
				.append("UserCount stored in testDB is ")
				.append(localRS.getInt("usercount")).append(", but wished userCount was ").append(this.getUserCount()).append("\n").toString();
			ok = false;
		}
		if (localRS.getFloat("tps") == 0)
		{
			message = new StringBuffer(String.valueOf(message))
				.append("No transaction count was stored in test database: TPS=0.0\n").toString();
			ok = false;
		}
		if(!ok)
			throw new BadResultException(message, getSingleTestId());
	}

	/**
	 * Pads on the left or cuts to exactly len characters, for example ("42",6) gives "    42" and
	 * ("1234567",6) gives "123456".
	 */
	private String paddToRightJustified(String str, int len) {
		int l = str.length();
		if (l < len) {
			char[] ca = new char[len - l];
			Arrays.fill(ca, ' ');
			return new StringBuffer(String.valueOf(new String(ca))).append(str).toString();
		} else if (l == len) {
			return str;
		} else {
			return str.substring(0, len);
		}
	}

	/**
	 * Pads on the right or cuts to len characters, for example ("AB",4) gives "AB  "; a null str
	 * throws NullPointerException at length().
	 */
	private String paddTo(String str, int len) {
		int l = str.length();
		if (l < len) {
			char[] ca = new char[len - l];
			Arrays.fill(ca, ' ');
			return new StringBuffer(String.valueOf(str)).append(new String(ca)).toString();
		} else if (l == len) {
			return str;
		} else {
			return str.substring(0, len);
		}
	}


	public void preStoreResults(int userId, int duration, int transactionCount, int errorCount) throws Tp2Exception
	{
		try
		{
			// Float division, so 300 transactions over 60 seconds give 5.0; a duration of 0 yields
			// Infinity or NaN instead of throwing.
			float tpsPu = (float)transactionCount/(float)duration;
			if (preStoreConnection == null)
				preStoreConnection = caseEnv.createTestDBConnection();
			Statement preStoreStmt = preStoreConnection.createStatement();
			try
			{
				// The values are positional, in this order: user id, duration, transaction count,
				// error count, per-user rate.
				preStoreStmt.executeUpdate(new StringBuffer("INSERT INTO results VALUES(")
					.append(userId).append(",")
					.append(duration).append(",")
					.append(transactionCount).append(",")
					.append(errorCount).append(",")
					.append(Float.toString(tpsPu)).append(")").toString());
			}
			finally
			{
				// The statement is closed even when the insert fails; the SQLException then
				// becomes a Tp2Exception naming the user.
				preStoreStmt.close();
			}
		}
		catch(SQLException e)
		{
			throw new Tp2Exception(new StringBuffer("Pre-storing of results failed for user ")
				.append(userId).toString(),	Tp2Exception.ABORT_TEST, e);
		}
	}

	public int getUserCount()
	{
		return userCount;
	}

	public int getTestDuration()
	{
		return testDuration;
	}

	public CaseEnv getCaseEnv()
	{
		return this.caseEnv;
	}

	public AccessType getAccessType()
	{
		return accessType;
	}

	public SingleTestId getSingleTestId()
	{
		// Without a DB description there is no test id, and callers receive null.
		if (dbDesc == null)
			return null;
		return new SingleTestId(this.userCount, this.dbDesc, this.accessType);
	}
}
