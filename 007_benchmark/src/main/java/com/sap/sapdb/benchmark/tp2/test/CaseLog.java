package com.sap.sapdb.benchmark.tp2.test;

import com.sap.sapdb.benchmark.common.BenchEnv;
import com.sap.sapdb.benchmark.common.CompInt;
import com.sap.sapdb.benchmark.common.OutputLevels;
import com.sap.sapdb.benchmark.tp2.common.Tp2Exception;
import com.sap.sapdb.benchmark.tp2.common.Tp2Result;
import com.sap.sapdb.benchmark.tp2.util.SimpleXMLHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects XML for one test case in memory and appends it to the case log file on flush(). The
 * root tag is opened in the constructor and closed only by close().
 */
class CaseLog
{
	/**
	 * Initial capacity in characters of the internal log buffer.
	 */
	private static final int BUFFER_SIZE = 2000;
	/**
	 * Per-file line cap. The check only runs at even counts and the cap is even, so at most
	 * exactly this many lines are copied.
	 */
	private static final int MAX_LINES_COPIED_FROM_NATIVE_LOG = 100000;
	private File caseLog = null;
	private StringBuffer logBuf = null;
	private String nativeLogPrefix = null;
	private File nativeLogOld = null;
	private File nativeLogTemp = null;
	private String nextComponentCloseTag = null;
	private SingleTest currentSingleTest = null;



	/**
	 * All names share the directory, the case id and the begin time. For example, id 7 and time T
	 * give tp2_caseLog_7-T.xml, tp2_nativeLog_7-T.log and tp2_nativeLog_7-T_3.log.
	 */
	public CaseLog(int uniqueCaseId, String beginTimeStr) throws Tp2Exception
	{
		this.logBuf = new StringBuffer(BUFFER_SIZE);
		// create file
		this.caseLog = new File(Tp2Env.getCaseLogDir(uniqueCaseId) + "tp2_caseLog_" + uniqueCaseId + "-"
					+ beginTimeStr + ".xml");
		this.nativeLogPrefix = Tp2Env.getCaseLogDir(uniqueCaseId) + "tp2_nativeLog_" + uniqueCaseId + "-"
					+ beginTimeStr;
		this.nativeLogOld = new File(Tp2Env.getCaseLogDir(uniqueCaseId) + "tp2_nativeLog_" + uniqueCaseId + "-"
					+ beginTimeStr + ".old.xml");
		this.nativeLogTemp = new File(Tp2Env.getCaseLogDir(uniqueCaseId) + "tp2_nativeLog_" + uniqueCaseId + "-"
					+ beginTimeStr + ".xml");
		// write some header to the case log
		try {
			// Opened without append, so an existing log of the same name is truncated.
			FileWriter FW = new FileWriter(this.caseLog);
			FW.write("<CaseLog beginTime=\"" + beginTimeStr + "\">\n");
			FW.close();
		}
		catch (IOException e)
		{
			throw new Tp2Exception("Could not initialize log", Tp2Exception.ABORT_CASE, e);
		}
		BenchEnv.stdOut("LOG", "Created new CaseLog " + this.caseLog, OutputLevels.DEBUG);
	}



	public void log(Object obj)
	{
		// Appended as is, without escaping, so the caller must supply well-formed XML. A null obj
		// throws NullPointerException.
		this.logBuf.append(obj.toString());
	}



	public void logError(String cmpnt, String msg, Exception cause)
	{
		this.logBuf.append("<Error>\n");
		this.logBuf.append("\t<Time>" + BenchEnv.getCurrentTimeFormatted(true) + "</Time>\n");
		this.logBuf.append("\t<Component>" + cmpnt + "</Component>\n");
		this.logBuf.append("\t<Msg>" + msg + "</Msg>\n");
		if (cause != null) {
			// Class.toString() puts "class " before the name in this attribute.
			this.logBuf.append("\t<RootException class=\"" + cause.getClass() + "\">\n");
			this.logBuf.append("\t\t<ErrorMsg><![CDATA[\n");
			this.logBuf.append(cause.getMessage());
			this.logBuf.append('\n');
			this.logBuf.append("\t\t]]></ErrorMsg>\n");
			this.logBuf.append("\t\t<StackTrace><![CDATA[\n");
			try {
				StringWriter strW = new StringWriter();
				cause.printStackTrace(new PrintWriter(strW));
				this.logBuf.append(strW.toString());
				strW.close();
				this.logBuf.append("\t\t]]></StackTrace>\n");
			}
			catch (IOException eIO)
			{
				this.logBuf.append("\t\t]]></StackTrace>\n");
				this.logBuf.append("<Msg>Problem when writing log: " + cause + "</Msg>\n" + "</Error>\n");
			}
			this.logBuf.append("\t</RootException>\n");
		}
		this.logBuf.append("</Error>\n");
	}



	public void logResult(Tp2Result result, boolean logFullTest) throws Tp2Exception
	{
		if (logFullTest == true) {
			this.logBuf.append(result.getFullInfoAsXml());
		}
		else {
			this.logBuf.append(result.getInfoAsXml());
		}
	}



	public void logAsCDATA(Object obj)
	{
		this.logBuf.append("<![CDATA[\n");
		this.logBuf.append(obj.toString()).append('\n');
		this.logBuf.append("]]>\n");
	}



	public void openSingleTestComponent(SingleTest singleTest) throws Tp2Exception
	{
		this.currentSingleTest = singleTest;
		this.openComponent("SingleTest", "userCount=\"" + this.currentSingleTest.getTestEnv().getUserCount()
					+ "\" duration=\"" + this.currentSingleTest.getTestEnv().getTestDuration()
					+ "\"");
	}



	public void openComponent(String tagName, String infos) throws Tp2Exception
	{
		// Only one component can be open. Opening another first closes the current one, which also
		// merges the native logs and flushes.
		if (this.isComponentOpen() == true) {
			// could not open new component because there is already one open
			BenchEnv.stdErr("LOG", "There was already an open component tag in caseLog. Append close tag "
						+ this.nextComponentCloseTag + " in order to open tag " + tagName);
			this.closeComponent();
		}
		if (infos != null) {
			this.logBuf.append("<" + tagName + " " + infos + ">\n");
		}
		else {
			this.logBuf.append("<" + tagName + ">\n");
		}
		// Save close tag of this component, so that our closeComponent() 
		// method knows which tag to append when it is called.
		this.nextComponentCloseTag = "</" + tagName + ">";
	}



	/**
	 * Merges the native logs into the buffer, then appends the close tag, then writes to disk.
	 * currentSingleTest is cleared even when nothing was open.
	 */
	public void closeComponent() throws Tp2Exception
	{
		if (this.isComponentOpen() == false) {
			// no problem if no component is open
		}
		else {
			// append native log
			this.insertNativeLog();
			// close component
			this.logBuf.append(this.nextComponentCloseTag + "\n");
			this.flush();
			this.nextComponentCloseTag = null;
		}
		this.currentSingleTest = null;
	}



	public boolean isComponentOpen()
	{
		if (this.nextComponentCloseTag != null) {
			return true;
		}
		else {
			return false;
		}
	}



	private void insertNativeLog()
	{
		FileWriter out = null;
		boolean somethingWritten = false;
		try {
			// Rewritten for every component. It wraps all copied native logs in one NativeLog
			// root, so they parse as a single document.
			out = new FileWriter(this.nativeLogTemp);
			out.write("<NativeLog>\n");
			somethingWritten = false;
			// A file without a user suffix takes precedence. Only when it is absent are the files
			// for users 0 to userCount-1 checked, and that requires a current single test.
			File onlyOneFile = new File(this.getNativeLogFilePath(-1));
			if (onlyOneFile.exists() == true) {
				// just one native log file (master users)
				somethingWritten = this.appendSingleNativeLog(out, onlyOneFile);
			}
			else if (this.currentSingleTest != null) {
				for (int i = 0; i < this.currentSingleTest.getTestEnv().getUserCount(); i++) {
					File nativeLogFile = new File(this.getNativeLogFilePath(i));
					if (nativeLogFile.exists() == true) {
						out.write("\n<UserErrors userId=\"" + i + "\">\n");
						// The call comes first, so every user file is copied and deleted even
						// after something was already written.
						somethingWritten = this.appendSingleNativeLog(out, nativeLogFile) || somethingWritten;
						out.write("</UserErrors>\n\n");
					}
				}
			}
			out.write("</NativeLog>");
			out.flush();
			out.close();
		}
		catch (IOException e)
		{
			// On an IO failure no summary is built and the temp file is not renamed.
			this.logError("CaseLog.insertNativeLog", "Problem when reading the single native log files", e);
			return;
		}
		// the output file is now finished and we can read the data from there
		if (somethingWritten == true) {
			try {
				// create handler and parse file
				NativeLogHandler handler = new NativeLogHandler(this);
				handler.parse(this.nativeLogTemp);
				// now we use the handlers results and write a summary of all
				// important native log errors
				Iterator codes = handler.getErrorCodes();
				if (codes.hasNext() == true) {
					this.logBuf.append("<NativeLog>\n");
					Iterator ids = null;
					SortedMap idMap = null;
					CompInt code, id;
					while (codes.hasNext() == true) {
						code = (CompInt)codes.next();
						this.logBuf.append("<NativeError code=\"" + code + "\" totalErrorCount=\""
									+ handler.getTotalErrorCount(code) + "\">");
						idMap = handler.getIdList(code);
						// now print the id specific errors for this code
						ids = idMap.keySet().iterator(); // here the keys
						// are the
						// user
						// and DBproc ids
						while (ids.hasNext() == true) {
							id = (CompInt)ids.next();
							this.logBuf.append("<ErrorCount userId=\"" + id + "\">").append(idMap.get(id)).append(
										"</ErrorCount>\n");
						}
						this.logBuf.append("</NativeError>\n");
					}
					this.logBuf.append("</NativeLog>\n");
				}
			}
			catch (Exception e)
			{
				this.logError("CaseLog.insertNativeLog", "Problem when inserting native log in caseLog", e);
			}
			finally
			{
				// keep the merged native log as the old native log
				this.nativeLogTemp.renameTo(this.nativeLogOld);
			}
		}
	}



	/**
	 * Copies the file line by line and then deletes it. Returns true if at least one line was
	 * copied.
	 */
	private boolean appendSingleNativeLog(Writer out, File singleNativeLog) throws IOException
	{
		BufferedReader in = new BufferedReader(new FileReader(singleNativeLog));
		String line = null;
		boolean somethingWritten = false;
		int lineCnt = 0;
		while ((line = in.readLine()) != null) {
			if ((lineCnt % 2 == 0) && (lineCnt >= MAX_LINES_COPIED_FROM_NATIVE_LOG)) {
				// something went wrong with the native log
				this.logError("CaseLog.appendSingleNativeLog",
							"Native file too big. There was more than " + lineCnt + " lines", null);
				break;
			}
			else {
				if (somethingWritten == false) {
					somethingWritten = true;
				}
				out.write(line + "\n");
				lineCnt++;
			}
		}
		in.close();
		out.flush();
		singleNativeLog.delete(); // we don't need it any longer
		return somethingWritten;
	}



	public void flush() throws Tp2Exception
	{
		try {
			// Append mode: each flush adds the buffer after what is already on disk. The buffer is
			// replaced only after a successful write. On failure it is kept, the error is added to
			// it, and it is dumped to stdout.
			FileWriter FW = new FileWriter(this.caseLog.getPath(), true);
			FW.write(this.logBuf.toString());
			FW.flush();
			// reset the internal buffer (just creating a new buffer - old one
			// will be garbage collected
			this.logBuf = new StringBuffer(BUFFER_SIZE);
			FW.close();
		}
		catch (IOException e)
		{
			this.logError("CaseLog.flush", "Could not flush log", e);
			// dump the CaseLog buffer
			this.dumpBuffer();
		}
	}



	public void close() throws Tp2Exception
	{
		// close last component if not already closed
		if (this.isComponentOpen() == true) {
			this.closeComponent();
		}
		// Anything flushed after this lands outside the CaseLog root.
		this.logBuf.append("\n</CaseLog>\n");
		this.flush();
	}



	public void dumpBuffer()
	{
		System.out.println("\n******************** Log buffer dump (begin) ********************");
		System.out.println(this.logBuf.toString());
		System.out.println("******************** Log buffer dump (end) ********************\n");
	}



	/**
	 * @return Returns the logFile.
	 */
	public File getCaseLogFile()
	{
		return this.caseLog;
	}



	public String getNativeLogFilePath(int id)
	{
		// A negative id selects the shared file. For example, -1 gives prefix.log and 3 gives
		// prefix_3.log.
		if (id < 0) {
			return this.nativeLogPrefix + ".log";
		}
		else {
			return this.nativeLogPrefix + "_" + id + ".log";
		}
	}

	// ----------------------------------------------------------------------------------------------------

	static class NativeLogHandler extends SimpleXMLHandler
	{
		private SortedMap errors; // maps the native error codes to TreeMaps

		// which in turn map the user-/process-ids to the amount of these native errors
		// i.e. {CompInt errorCode -> {CompInt id -> CompInt errors}}
		private CompInt currId; // keeps track of the id of the section which is
									// currently parsed
		final CaseLog owner;



		public NativeLogHandler(CaseLog log)
		{
			super();
			this.owner = log;
			this.errors = null;
			this.currId = null;
			this.errors = new TreeMap();
		}



		protected void startTag(String tagName, Attributes attr) throws SAXException
		{
			// nothing to do here
		}



		protected void endTag(String tagName) throws SAXException
		{
			// Failures inside one tag, such as non-numeric text, are swallowed so that the
			// remaining entries are still counted.
			try {
				if (tagName.equals("Component")) {
					// this is the beginning of a new section. Therefore we have
					// to find out the userId (component looks like
					// userId_someNumber or processId_someNumber
					StringTokenizer ST = new StringTokenizer(this.getTagText(), "_");
					// Text like "x_12": the first token is dropped and the second must parse as an
					// int.
					ST.nextToken(); // is "requesterId" or "processId"
					this.currId = new CompInt(Integer.parseInt(ST.nextToken()));
				}
				else if (tagName.equals("Code")) {
					CompInt code = new CompInt(Integer.parseInt(this.getTagText()));
					if (this.errors.containsKey(code) == false) {
						this.errors.put(code, new TreeMap());
					}
					// that's the table of the errors of this code
					SortedMap map = (SortedMap)this.errors.get(code);
					// Each hit stores a new CompInt holding the old value + 1.
					if (map.containsKey(this.currId) == true) {
						map.put(this.currId, new CompInt(((CompInt)map.get(this.currId)).getValue() + 1));
					}
					else {
						map.put(this.currId, new CompInt(1));
					}
				}
				else if (tagName.equals("Message")) {
					// Written to the owner's buffer during parsing, so these entries appear before
					// the NativeLog summary.
					this.owner.logError("NativeLogHandler", "Message in simulated user " + this.currId + " : "
								+ this.getTagText(), null);
				}
			}
			catch (Exception e)
			{
				// this method should never be the cause of an Exception. So if
				// it is just ignore
			}
		}



		public Iterator getErrorCodes()
		{
			return this.errors.keySet().iterator();
		}



		public SortedMap getIdList(CompInt code)
		{
			return (SortedMap)this.errors.get(code);
		}



		/**
		 * Expects a code returned by getErrorCodes(). For any other code there is no id map to
		 * sum.
		 */
		public int getTotalErrorCount(CompInt code)
		{
			int errorCount = 0;
			SortedMap idMap = this.getIdList(code);
			Iterator ids = idMap.keySet().iterator();
			CompInt id;
			while (ids.hasNext() == true) {
				id = (CompInt)ids.next();
				errorCount += ((CompInt)idMap.get(id)).getValue();
			}
			return errorCount;
		}
	} // end of class NativeLogHandler
}
