/*
 * Sets up and runs the DTR test suite against an application server instance that uses the test
 * database. The static prepare step reads the test parameters into shared static fields. Then,
 * with each step switched by a yes/no parameter, it stops the server through sapcontrol, restores
 * the database from a backup over a DBM connection, rebuilds the secure store and its database
 * connection entry, rewrites two suite property files and starts the server again. run deletes old
 * log files and launches the suite with Ant, cleanUp stops the server, and getLogFile zips the
 * configured logs. prepare must run first, because the other three read the paths, options and log
 * list it fills.
 */
package com.sap.sapdb.oltptest.netweaver;

import com.sap.dbtech.powertoys.DBM;
import com.sap.dbtech.rte.comm.RTEException;
import com.sap.sapdb.testframe.driver.TestDatabaseException;
import com.sap.sapdb.testframe.driver.TestDatabaseSap;
import com.sap.sapdb.testframe.testcase.TestCase;
import com.sap.sapdb.testframe.testcase.TestCaseException;
import com.sap.sapdb.testframe.utilities.Execute;
import com.sap.sapdb.testframe.utilities.Zipper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Testcase DTR-Test for NetWeaver
 * 
 */
public class DTRTest extends TestCase {

	/**
	 * DBM session that executeDBMCmd opens on its first call and reuses for later calls. It is set
	 * back to null after any failure, so the next call connects and logs on again.
	 */
	private static DBM mDBMan = null;

	/**
	 * Directory that holds the sapcontrol executable. prepare builds it with a trailing separator,
	 * so the executable name is appended directly.
	 */
	private static String sapcontrolPath = "";

	/**
	 * Either empty or " -prot <protocol>". The leading space lets the sapcontrol options be
	 * concatenated without separators.
	 */
	private static String opt_protocol = "";

	/**
	 * Set only when both the sapcontrol user and password parameters are non-empty; otherwise it
	 * keeps its empty initial value. It carries the password in clear text, so executeCmd masks
	 * that password before logging.
	 */
	private static String opt_user = ""; // -user ... ...

	private static String opt_instance = "";

	private static String opt_host = "";

	/**
	 * Seconds passed both to sapcontrol and as the subprocess limit for every server and
	 * offline-tool command (parameter default 600).
	 */
	private static int sapcontrolTimeout = 0;

	/**
	 * Seconds passed to the Ant run as a property and used as its subprocess limit (parameter
	 * default 6000).
	 */
	private static int dtrTimeout = 0;

	/**
	 * Log files of the suite, resolved under the ant directory. run deletes them before a run and
	 * getLogFile zips them afterwards.
	 */
	private static ArrayList logFileList;

	private static String dbHostName = "";

	private static String dtrtestsPath = "";

	private static String dtrtestsAntPath = "";

	private static String serverPath = "";

	private static String instanceNr = "";

	private static String instanceName = "";

	private static String nwHostName = "";

	/**
	 * Key phrase for creating the secure store. executeCmd masks it before logging a command.
	 */
	private static String keyPhrase = "";

	/**
	 * Password stored with the database connection entry. It is also masked in logged commands.
	 */
	private static String nwdbPassword = "";

	/**
	 * Constructor
	 * 
	 * @throws SQLException
	 * @throws TestDatabaseException
	 */
	public DTRTest() throws SQLException, TestDatabaseException {

	}

	/**
	 * Read all parameters and prepare for the test
	 * 
	 * @throws TestCaseException
	 */
	public static void prepare() throws TestCaseException {
		String methodName = "Method prepare()";

		// Server root, instance name and number combine into every server-side path below, in the
		// form root/instance/JC<nr>/....
		serverPath = getParameterString("nw.server_path", "");
		instanceNr = getParameterString("nw.instance_nr", "");
		instanceName = getParameterString("nw.instance_name", "");
		nwHostName = getParameterString("nw.hostname", "");

		keyPhrase = getParameterString("nw.secustore.keyphrase", "");
		nwdbPassword = getParameterString("nw.db.connection.password", "");

		// sapcontrol options
		opt_protocol = getParameterString("nw.sapcontrol.protocol", "").equals("") ?
						"" :
						(new StringBuffer()).append(" -prot ").append(
							getParameterString("nw.sapcontrol.protocol", "")).toString();

		// Both values must be present. With only one of them set, no -user option is sent at all.
		if (!getParameterString("nw.sapcontrol.password", "").equals("")
			&& !getParameterString("nw.sapcontrol.user", "").equals("")) {
			opt_user = (new StringBuffer()).append(" -user ").append(
				getParameterString("nw.sapcontrol.user", "")).append(" ").append(
				getParameterString("nw.sapcontrol.password", "")).toString();
		}

		// Instance and host options are always emitted, even when their parameters are empty.
		opt_instance = (new StringBuffer()).append(" -nr ").append(instanceNr).toString();
		opt_host = (new StringBuffer()).append(" -host ").append(nwHostName).toString();

		// The cast assumes the configured database is a TestDatabaseSap. Its host name goes into
		// the JDBC URL of the connection entry.
		TestDatabaseSap db = (TestDatabaseSap) getDatabase();
		dbHostName = db.getHostName();

		// Example: root "/srv", instance "ABC", number "01" give "/srv/ABC/JC01/exe/" on a system
		// whose separator is "/".
		sapcontrolPath =
			(new StringBuffer()).append(serverPath).append(File.separator).append(instanceName).append(
				File.separator).append("JC").append(instanceNr).append(File.separator).append("exe").append(
				File.separator).toString();

		sapcontrolTimeout = getParameterInt("nw.sapcontrol.timeout", 600);

		dtrTimeout = getParameterInt("dtr.tests.timeout", 6000);

		// dtr-Tests location
		dtrtestsPath = getParameterString("dtr.tests.path", "");
		// The suite is expected to have "ant" and "config" subdirectories under dtr.tests.path.
		dtrtestsAntPath =
			(new StringBuffer()).append(dtrtestsPath).append(File.separator).append("ant").toString();
		String dtrtestsConfigPath =
			(new StringBuffer()).append(dtrtestsPath).append(File.separator).append("config").toString();

		File dtrDir = new File(dtrtestsPath);
		File dtrDirAnt = new File(dtrtestsAntPath);
		File dtrDirConfig = new File(dtrtestsConfigPath);

		// Missing directories are only reported. prepare carries on, and later file steps fail or
		// log their own errors.
		if (!(dtrDir.isDirectory())) {
			addGlobalMessage(methodName, 'E', "wrong entry for dtr.test.path - directory does not exist.");
		}
		if (!(dtrDirAnt.isDirectory())) {
			addGlobalMessage(methodName, 'E', (new StringBuffer()).append("directory ").append(
				dtrtestsAntPath).append("does not exist.").toString());
		}
		if (!(dtrDirConfig.isDirectory())) {
			addGlobalMessage(methodName, 'E', (new StringBuffer()).append("directory ").append(
				dtrtestsConfigPath).append("does not exist").toString());
		}

		// Log files
		int logFileNr = 1;
		// A new list on each prepare, so entries from an earlier call never accumulate.
		logFileList = new ArrayList();
		// Reads dtr.tests.logfile1, dtr.tests.logfile2, ... and stops at the first empty one. With
		// logfile1 and logfile3 set but not logfile2, only logfile1 is collected.
		while (!getParameterString((new StringBuffer()).append("dtr.tests.logfile").append(logFileNr).toString(),
			"").equals("")) {
			logFileList.add(new File((new StringBuffer()).append(dtrtestsAntPath).append(File.separator).append(
				getParameterString((new StringBuffer()).append("dtr.tests.logfile").append(logFileNr).toString(),
					"")).toString()));
			logFileNr++;
		}

		// ---------------------------------------- START
		// ------------------------------------------//

		String cmd = "";

		// ---------- stop server ----------//
		if (getParameterString("tf.nw.stopfirst", "yes").equals("yes")) {
			addGlobalMessage(methodName, 'I', "stop server");

			// StopWait gets the same timeout as the subprocess limit. executeCmd never throws, so
			// a failed stop is only logged and the backup load still follows.
			cmd =
				(new StringBuffer()).append(sapcontrolPath).append("sapcontrol.exe").append(opt_protocol).append(
					opt_user).append(opt_host).append(opt_instance).append(" -function StopWait ").append(
					sapcontrolTimeout).append(" 0").toString();
			executeCmd(cmd, sapcontrolTimeout);
		}

		// ---------- load backup to db ----------//
		if (getParameterString("tf.db.loadbackup", "yes").equals("yes")) {
			addGlobalMessage(methodName, 'I', "load backup data to db");
			System.out.println("Load backup...");

			// The order matters. The backup medium is registered first, then the database is put
			// in admin state and the recovery runs inside a utility session that is released
			// before the database goes online. System tables are loaded last, with the DBA
			// credentials.
			try {
				// backup_media_put op file DATA
				cmd =
					(new StringBuffer()).append("backup_media_put RECOVER ").append(
						getParameterString("db.backup_medium", "")).append(" FILE DATA").toString();
				// Each call throws TestDatabaseException on failure, which jumps to the catch
				// below and skips the remaining commands.
				executeDBMCmd(cmd);

				// db_admin
				cmd = "db_admin";
				executeDBMCmd(cmd);

				// util_connect
				cmd = "util_connect";
				executeDBMCmd(cmd);

				// db_activate RECOVER RECOVER DATA
				cmd = "db_activate RECOVER RECOVER DATA";
				executeDBMCmd(cmd);

				// util_release
				cmd = "util_release";
				executeDBMCmd(cmd);

				// db_online
				cmd = "db_online";
				executeDBMCmd(cmd);

				// load_systab -u with the DBA user
				cmd =
					(new StringBuffer()).append("load_systab -u ").append(getDatabase().getDBAUser()).append(
						",").append(getDatabase().getDBAPassword()).toString();
				executeDBMCmd(cmd);
			} catch (TestDatabaseException tde) {
				// The failure is recorded as a global error; the DBA password inside the
				// load_systab command was already masked by executeDBMCmd.
				addGlobalMessage(methodName, 'E', (new StringBuffer()).append("Exception : ").append(
					tde.getMessage()).toString(), tde, "");
				tde.printStackTrace();
				// Returning here also skips the secure-store rebuild, the file rewrites and the
				// server start, so the server stays stopped after a failed restore.
				return;
			}
		}

		// ---------- change db for netweaver ----------//
		if (getParameterString("tf.nw.changedb", "yes").equals("yes")) {

			File secStore;
			File secStoreNew;
			addGlobalMessage(methodName, 'I', "changing db for netweaver");

			// ---------- Rename old file secstore.properties ----------//
			addGlobalMessage(methodName, 'I', "1. rename old SecStore.properties file");

			// Secure store file: root/instance/SYS/global/security/data/SecStore.properties.
			secStore =
				new File((new StringBuffer()).append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("SYS").append(File.separator).append("global").append(
					File.separator).append("security").append(File.separator).append("data").append(
					File.separator).append("SecStore.properties").toString());
			// The millisecond timestamp gives each backup copy a distinct name, so earlier copies
			// are not overwritten.
			long sysTime = System.currentTimeMillis();
			secStoreNew =
				new File((new StringBuffer()).append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("SYS").append(File.separator).append("global").append(
					File.separator).append("security").append(File.separator).append("data").append(
					File.separator).append("SecStore_").append(sysTime).append(".properties").toString());

			// A missing store is only noted, and a failed rename only logged as an error. In both
			// cases generation below still writes to the original path.
			if (secStore.exists()) {
				if (secStore.renameTo(secStoreNew))
					addGlobalMessage(methodName, 'I', (new StringBuffer()).append(
						"SecStore.properties renamed to ").append("SecStore_").append(sysTime).append(
						".properties").toString());
				else
					addGlobalMessage(methodName, 'E', "SecStore.properties file couldn't be renamed.");
			} else {
				addGlobalMessage(methodName, 'I', "Couldn't find file SecStore.properties.");
			}

			// ---------- Generating SecStore.properties file ----------//
			addGlobalMessage(methodName, 'I', "2. generate file SecStore.properties");

			// Classpath list for the offline tool: security libraries under
			// SYS/global/security/lib plus configtool and admin jars under JC<nr>/j2ee. Entries
			// are joined with semicolons and the last one has none.
			String jars =
				(new StringBuffer()).append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("SYS").append(File.separator).append("global").append(
					File.separator).append("security").append(File.separator).append("lib").append(
					File.separator).append("engine").append(File.separator).append("iaik_jce.jar;").append(
					serverPath).append(File.separator).append(instanceName).append(File.separator).append(
					"SYS").append(File.separator).append("global").append(File.separator).append(
					"security").append(File.separator).append("lib").append(File.separator).append("tools").append(
					File.separator).append("iaik_jsse.jar;").append(serverPath).append(File.separator).append(
					instanceName).append(File.separator).append("SYS").append(File.separator).append(
					"global").append(File.separator).append("security").append(File.separator).append("lib").append(
					File.separator).append("tools").append(File.separator).append("iaik_smime.jar;").append(
					serverPath).append(File.separator).append(instanceName).append(File.separator).append(
					"SYS").append(File.separator).append("global").append(File.separator).append(
					"security").append(File.separator).append("lib").append(File.separator).append("tools").append(
					File.separator).append("iaik_ssl.jar;").append(serverPath).append(File.separator).append(
					instanceName).append(File.separator).append("SYS").append(File.separator).append(
					"global").append(File.separator).append("security").append(File.separator).append("lib").append(
					File.separator).append("tools").append(File.separator).append("w3c_http.jar;").append(
					serverPath).append(File.separator).append(instanceName).append(File.separator).append(
					"JC").append(instanceNr).append(File.separator).append("j2ee").append(File.separator).append(
					"configtool").append(File.separator).append("lib").append(File.separator).append(
					"exception.jar;").append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("JC").append(instanceNr).append(File.separator).append("j2ee").append(
					File.separator).append("configtool").append(File.separator).append("lib").append(
					File.separator).append("logging.jar;").append(serverPath).append(File.separator).append(
					instanceName).append(File.separator).append("JC").append(instanceNr).append(
					File.separator).append("j2ee").append(File.separator).append("configtool").append(
					File.separator).append("lib").append(File.separator).append("tc_sec_secstorefs.jar;").append(
					serverPath).append(File.separator).append(instanceName).append(File.separator).append(
					"JC").append(instanceNr).append(File.separator).append("j2ee").append(File.separator).append(
					"admin").append(File.separator).append("lib").append(File.separator).append(
					"opensqlsta.jar;").append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("JC").append(instanceNr).append(File.separator).append("j2ee").append(
					File.separator).append("configtool").append(File.separator).append("lib").append(
					File.separator).append("jdbc20.jar").toString();

			// Starts the offline tool launcher with a 256 MB heap and runs the secure-store
			// creator. It writes SecStore.properties and SecStore.key in the data directory,
			// encrypted with the key phrase.
			cmd =
				(new StringBuffer()).append("java -classpath ").append(serverPath).append(File.separator).append(
					instanceName).append(File.separator).append("JC").append(instanceNr).append(
					File.separator).append("j2ee").append(File.separator).append("configtool").append(
					File.separator).append("lib").append(File.separator).append("launcher.jar").append(
					" -Xmx256m com.sap.engine.offline.OfflineToolStart").append(
					" com.sap.security.core.server.secstorefs.SecStoreFS ").append(jars).append(
					" create -s ").append(instanceName).append(" -f ").append(serverPath).append(
					File.separator).append(instanceName).append(File.separator).append("SYS").append(
					File.separator).append("global").append(File.separator).append("security").append(
					File.separator).append("data").append(File.separator).append("SecStore.properties").append(
					" -k ").append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("SYS").append(File.separator).append("global").append(
					File.separator).append("security").append(File.separator).append("data").append(
					File.separator).append("SecStore.key").append(" -enc -p ").append(keyPhrase).toString();

			// The store must exist before the next command, which writes the connection entry into
			// this same store and key file.
			executeCmd(cmd, sapcontrolTimeout);

			// ----------- Generate db connection ----------//
			cmd =
				(new StringBuffer()).append("java -classpath ").append(serverPath).append(File.separator).append(
					instanceName).append(File.separator).append("JC").append(instanceNr).append(
					File.separator).append("j2ee").append(File.separator).append("configtool").append(
					File.separator).append("lib").append(File.separator).append("launcher.jar").append(
					" -Xmx256m com.sap.engine.offline.OfflineToolStart").append(
					" com.sap.sql.connect.OpenSQLConnectInfo ").append(jars).append(
					" create_dr jdbc/pool/").append(instanceName).append(" com.sap.dbtech.jdbc.DriverSapDB ").append(
					"\"jdbc:sapdb://").append(dbHostName).append(":").append(getDatabase().getPort()).append(
					"/").append(getDatabase().getName()).append("?timeout=0&spaceoption=true&unicode=true\" ").append(
					"SAP").append(instanceName).append("DB ").append(nwdbPassword).append(" ").append(
					instanceName).append(" ").append(serverPath).append(File.separator).append(instanceName).append(
					File.separator).append("SYS").append(File.separator).append("global").append(
					File.separator).append("security").append(File.separator).append("data").append(
					File.separator).append("SecStore.properties ").append(serverPath).append(File.separator).append(
					instanceName).append(File.separator).append("SYS").append(File.separator).append(
					"global").append(File.separator).append("security").append(File.separator).append("data").append(
					File.separator).append("SecStore.key").toString();

			// The connection entry holds the SAP DB JDBC driver, a URL built from the database
			// host, port and name, the user "SAP<instance>DB" and nwdbPassword; the password is
			// masked in the log.
			executeCmd(cmd, sapcontrolTimeout);

		}

		// ---------- rewrite files ----------//
		if (getParameterString("tf.files.rewrite", "yes").equals("yes")) {

			String nwAdmin1 = getParameterString("nw.user.admin1", "");
			String nwAdmin1PW = getParameterString("nw.user.admin1.password", "");
			String nwAdmin2 = getParameterString("nw.user.admin2", "");
			String nwAdmin2PW = getParameterString("nw.user.admin2.password", "");

			String trackName = getParameterString("dtr.tests.track.name", "");
			String libRelease = getParameterString("dtr.tests.lib.release", "");

			String nwPort = getParameterString("nw.server.port", "");

			File dtrtestsFile;
			File dtrtestsFileRenamed;
			FileReader fin;
			BufferedReader in;
			FileWriter fout;
			BufferedWriter out;
			String filename;
			String line;

			// One timestamp is shared by both backups below, so the pair from one run can be
			// matched.
			long sysTime = System.currentTimeMillis();

			try {
				// ----------- Files from DTR Test -----------//

				// --- Rewrite the file /config/dtrtest.properties --- //
				filename =
					(new StringBuffer()).append(dtrtestsConfigPath).append(File.separator).append(
						"dtrtest.properties").toString();
				addGlobalMessage(methodName, 'I', (new StringBuffer()).append(
					"Rewriting dtr-tests file: ").append(filename).toString());

				dtrtestsFile = new File(filename);
				dtrtestsFileRenamed =
					new File((new StringBuffer()).append(dtrtestsConfigPath).append(File.separator).append(
						"dtrtest_").append(sysTime).append(".properties").toString());
				// The original is kept as a timestamped copy and then read back as the template.
				// If the original is missing, the rename fails and opening the copy throws, which
				// ends in the catch below.
				dtrtestsFile.renameTo(dtrtestsFileRenamed);

				// Recreates an empty file at the original path, which the FileWriter below then
				// fills.
				dtrtestsFile.createNewFile();

				fin = new FileReader(dtrtestsFileRenamed);
				in = new BufferedReader(fin);
				fout = new FileWriter(dtrtestsFile);
				out = new BufferedWriter(fout);

				// Copies the template line by line. Only lines beginning with the listed keys get
				// new values; all other lines are written back unchanged.
				while ((line = in.readLine()) != null) {
					if (line.startsWith("serverURL=")) {
						out.write((new StringBuffer()).append("serverURL=http://")
							.append(nwHostName)
							.append(":")
							.append(nwPort)
							.append("/dtr")
							.toString());
						addGlobalMessage(methodName, 'I', (new StringBuffer()).append("serverURL=http://")
							.append(nwHostName)
							.append(":")
							.append(nwPort)
							.append("/dtr")
							.toString());
					} else if (line.startsWith("user=")) {
						out.write((new StringBuffer()).append("user=").append(nwAdmin1).toString());
						addGlobalMessage(methodName, 'I', (new StringBuffer()).append("user=")
							.append(nwAdmin1)
							.toString());
					} else if (line.startsWith("pass=")) {
						out.write((new StringBuffer()).append("pass=").append(nwAdmin1PW).toString());
						addGlobalMessage(methodName, 'I', "pass=****");
					} else if (line.startsWith("namecollision.user2=")) {
						out.write((new StringBuffer()).append("namecollision.user2=").append(nwAdmin2).toString());
						addGlobalMessage(methodName, 'I', (new StringBuffer()).append("namecollision.user2=")
							.append(nwAdmin2)
							.toString());
					} else if (line.startsWith("namecollision.pass2=")) {
						out.write((new StringBuffer()).append("namecollision.pass2=").append(nwAdmin2PW).toString());
						addGlobalMessage(methodName, 'I', "namecollision.pass2=****");
					} else {
						// Comments and other keys keep their text. newLine below writes the
						// platform line separator, so line endings follow the running system.
						out.write(line);
					}
					out.newLine();

				}
				// Closing flushes the buffered writer. Without it, the rewritten file could stay
				// empty or be cut short.
				out.close();
				in.close();

				// --- Rewrite the file /ant/remotePaths.properties --- //
				filename =
					(new StringBuffer()).append(dtrtestsAntPath).append(File.separator).append(
						"remotePaths.properties").toString();
				addGlobalMessage(methodName, 'I', (new StringBuffer()).append(
					"Rewriting dtr-tests file: ").append(filename).toString());
				dtrtestsFile = new File(filename);
				dtrtestsFileRenamed =
					new File((new StringBuffer()).append(dtrtestsAntPath).append(File.separator).append(
						"remotePaths_").append(sysTime).append(".properties").toString());
				// Same backup-and-rewrite scheme as above, using this file's own timestamped copy.
				dtrtestsFile.renameTo(dtrtestsFileRenamed);

				dtrtestsFile.createNewFile();

				fin = new FileReader(dtrtestsFileRenamed);
				in = new BufferedReader(fin);
				fout = new FileWriter(dtrtestsFile);
				out = new BufferedWriter(fout);
				// Only track.name and lib.release are replaced; each is logged because neither is
				// secret.
				while ((line = in.readLine()) != null) {
					if (line.startsWith("track.name=")) {
						out.write((new StringBuffer()).append("track.name=").append(trackName).toString());
						addGlobalMessage(methodName, 'I', (new StringBuffer()).append("track.name=").append(
							trackName).toString());
					} else if (line.startsWith("lib.release=")) {
						out.write((new StringBuffer()).append("lib.release=").append(libRelease).toString());
						addGlobalMessage(methodName, 'I', (new StringBuffer()).append("lib.release=").append(
							libRelease).toString());
					} else {
						out.write(line);
					}
					out.newLine();

				}
				out.close();
				in.close();
			} catch (IOException ioe) {
				// A failure in either file ends both rewrites, but prepare still goes on to start
				// the server.
				addGlobalMessage(methodName, 'E', (new StringBuffer()).append("dtr-test files: IOError: ").append(
					ioe.getMessage()).toString(), ioe, "");
				ioe.printStackTrace();
			}
		}

		// ---------- start server ----------//
		if (getParameterString("tf.nw.start", "yes").equals("yes")) {
			addGlobalMessage(methodName, 'I', "start server");

			// StartWait uses the same options and timeout as the stop command.
			cmd =
				(new StringBuffer()).append(sapcontrolPath).append("sapcontrol.exe").append(opt_protocol).append(
					opt_user).append(opt_host).append(opt_instance).append(" -function StartWait ").append(
					sapcontrolTimeout).append(" 0").toString();
			executeCmd(cmd, sapcontrolTimeout);
		}
	}

	/**
	 * Depends on prepare having filled logFileList and dtrtestsAntPath. If it hasn't, the
	 * resulting exception is caught below and passed to handleExceptions.
	 */
	public void run() {
		String methodName = "Method run()";

		try {

			// ----------- START DTR-TEST ----------//

			if (getParameterString("tf.tests.run", "yes").equals("yes")) {

				addMessage(methodName, 'I', "start dtr-tests");

				// ---------- Remove old log files ----------//
				File file;
				// Old logs are deleted so that getLogFile zips only this run's output. A file that
				// cannot be deleted is only noted at info level.
				for (int i = 0; i < logFileList.size(); i++) {
					file = (File) logFileList.get(i);
					if (file.exists()) {
						if (file.delete()) {
							addMessage(methodName, 'I', (new StringBuffer()).append("Delete file: ").append(
								file.getName()).toString());
						} else {
							addMessage(methodName, 'I', (new StringBuffer()).append("Couldn't delete file: ").append(
								file.getName()).toString());
						}
					}
				}

				// ---------- Run dtr-tests ----------//

				String sapantPath = getParameterString("sapant.path", "");

				// Ant runs with the suite's ant directory as working directory, so it finds the
				// build file there and writes the configured log files there.
				File workingDir = new File(dtrtestsAntPath);
				addMessage(methodName, 'I', (new StringBuffer()).append("Working DIR: ").append(workingDir).toString());

				String cmd = "";

				// Only the exact value "one" selects the single-test mode. Any other value,
				// including empty, runs the full suite.
				if (getParameterString("dtr.tests.small", "").equals("one")) {
					// for the "small" version: test only one test
					String oneTest =
						getParameterString("dtr.tests.test",
							"com.tssap.dtr.server.deltav.autotests.TestConcurrentCheckinCheckout");
					// Runs ant.bat from sapant.path/bin with the test class named by
					// dtr.tests.test, or the default class when that is unset.
					cmd =
						(new StringBuffer()).append(sapantPath).append(File.separator).append("bin").append(
							File.separator).append("ant.bat -Djver.tests=").append(oneTest).append(
							" -Djvertask.timeout.seconds=").append(dtrTimeout).toString();
				} else {
					// run all tests
					cmd =
						(new StringBuffer()).append(sapantPath).append(File.separator).append("bin").append(
							File.separator).append("ant.bat -Djvertask.timeout.seconds=").append(dtrTimeout).toString();
				}

				// The same timeout limits the subprocess. A "BUILD FAILED" line in its output is
				// reported by executeCmd, not thrown.
				executeCmd(cmd, dtrTimeout, workingDir);
			}

		} catch (Exception e) {
			// Any exception in the run ends up here and is logged with its message, then passed to
			// the framework.
			addMessage(methodName, 'E', "DTR Test failed: Runtime");
			addMessage(methodName, 'E', (new StringBuffer()).append("Error: ").append(e.getMessage()).toString(), e, "");
			e.printStackTrace();
			handleExceptions(e);
		}
	}

	/**
	 * Stops the server when tf.nw.stoplast is "yes". It reuses the sapcontrol path and options
	 * built in prepare, so prepare must have run.
	 */
	public static void cleanUp() {
		if (getParameterString("tf.nw.stoplast", "yes").equals("yes")) {
			String methodName = "Method run";
			addGlobalMessage(methodName, 'I', "stop server");

			String cmd = "";
			// Same StopWait command as at the start of prepare.
			cmd =
				(new StringBuffer()).append(sapcontrolPath).append("sapcontrol.exe").append(opt_protocol).append(
					opt_user).append(opt_host).append(opt_instance).append(" -function StopWait ").append(
					sapcontrolTimeout).append(" 0").toString();
			executeCmd(cmd, sapcontrolTimeout);
		}
	}

	/**
	 * Runs one DBM command over the shared session and logs any non-empty reply. Any failure
	 * releases the session and is rethrown as TestDatabaseException with the masked command and
	 * logon string.
	 */
	private static void executeDBMCmd(String pCmd) throws TestDatabaseException {
		String methodName = "Method executeDBMCmd";
		// Masks the DBA password, which appears in the load_systab command, before the command is
		// logged.
		String shownCmd = mask(pCmd, getDatabase().getDBAPassword());
		addGlobalMessage(methodName, 'I', (new StringBuffer()).append("Running DBM Command: ").append(shownCmd).toString());
		String returnString = null;

		// Logon string for the DBM user. It is sent once per new session, and only its masked form
		// appears in messages.
		String logon = (new StringBuffer()).append("USER_LOGON ").append(getDatabase().getDBMUser()).append(",").append(
			getDatabase().getDBMPassword()).toString();
		String shownLogon = mask(logon, getDatabase().getDBMPassword());
		String mHost = "";
		String mName = "";

		try {
			mHost = getDatabase().getHost();
			mName = getDatabase().getName();
			int mPort = getDatabase().getPort();

			// open connection
			if (mDBMan == null) {
				// The session address is "host:port" plus the database name. The logon is sent
				// right after opening, so every later command runs as the DBM user.
				mDBMan = DBM.dbDBM((new StringBuffer()).append(mHost).append(":").append(mPort).toString(), mName);
				// logon command
				mDBMan.cmd(logon);
			}

			// execute command
			returnString = mDBMan.cmd(pCmd);
			// Empty replies are not logged.
			if (returnString.length() > 0) {
				System.out.println(returnString);
				addGlobalMessage(methodName, 'I', returnString);
			}
		} catch (Exception e) {
			// Releasing and clearing the session makes the next call open a new one instead of
			// reusing one that may have failed.
			if (mDBMan != null) {
				try {
					mDBMan.release();
				} catch (RTEException rte) {
					addGlobalMessage(methodName, 'E', (new StringBuffer()).append("Exception : ").append(
						rte.getMessage()).toString(), rte, "");
					rte.printStackTrace();
				}
				// Cleared even when release itself threw.
				mDBMan = null;
			}
			// The original exception is kept as the cause. Only the masked command and logon reach
			// the message.
			throw (new TestDatabaseException(e,
				(new StringBuffer()).append(" DBM command: ").append(shownCmd).append(", logon String: ").append(
					shownLogon).toString()));
		}
	}

	/**
	 * Runs the command in the current working directory.
	 */
	private static void executeCmd(String cmd, int timeout) {
		executeCmd(cmd, timeout, null);
	}

	/**
	 * Runs an external command, logs its masked form and output, and classifies the outcome. It
	 * never throws, so callers continue whatever the result.
	 */
	private static void executeCmd(String cmd, int timeout, File workDir) {
		String methodName = "Method executeCmd";
		// Masks the key phrase, the database password and the sapcontrol password in turn. The
		// unmasked command is the one that actually runs.
		String shownCmd =
			mask(mask(mask(cmd, keyPhrase), nwdbPassword), getParameterString("nw.sapcontrol.password", ""));
		addGlobalMessage(methodName, 'I', (new StringBuffer()).append("Running : ").append(shownCmd).toString());

		StringBuffer sb = new StringBuffer();
		// Output is collected in sb, with each line prefixed by "STDOUT " or "STDERR " to show its
		// source.
		Execute exc = new Execute(cmd, null, sb);
		// Also echoes output to standard output while the process runs.
		exc.enableWritingStdout(true);
		exc.setErrPrefix("STDERR ");
		exc.setOutPrefix("STDOUT ");
		exc.setTimeout(timeout);
		// A null workDir leaves the working directory to Execute.
		exc.exec(workDir);

		// The whole captured output is logged as one message.
		if (sb.length() > 0) {
			System.out.println(sb);
			addGlobalMessage(methodName, 'I', sb.toString());

			// "BUILD FAILED" is Ant's failure marker, so an Ant run is flagged as failed even if
			// its exit code is checked separately below.
			if (sb.toString().indexOf("BUILD FAILED") != -1) {
				addGlobalMessage(methodName, 'E', "DTR-TESTS FAILED - BUILD ERROR");
			}
		}

		// Exit 0 counts as success. Otherwise a process killed at the timeout is reported
		// separately from an ordinary non-zero exit.
		if (exc.getExitValue() == 0) {
			addGlobalMessage("", 'I', (new StringBuffer()).append(shownCmd).append(" -> successful!").toString());
		} else if (exc.isDestroyed()) {
			addGlobalMessage(methodName, 'E', (new StringBuffer()).append("Subprocess: ").append(shownCmd).append(
				" has been destroyed after timeout: ").append(timeout).append("s").toString());
		} else {
			addGlobalMessage(methodName, 'E', (new StringBuffer()).append(shownCmd).append(" -> error occured!").toString());
		}
	}

	/**
	 * Returns the text with every occurrence of the given value replaced by ****.
	 */
	private static String mask(String text, String secret) {
		// An empty secret is returned unchanged, because String.replace with an empty target would
		// insert the mask between every character.
		if (text == null || secret == null || secret.length() == 0) {
			return text;
		}
		return text.replace(secret, "****");
	}

	/**
	 * determine the timeout in milliseconds from the parameter testframe.timeout (minutes, default 120)
	 * 
	 * @return the timeout in milliseconds
	 */
	public static long getTimeout() {
		// Converts minutes to milliseconds. The default of 120 minutes gives 7,200,000.
		return (60000) * getParameterInt("testframe.timeout", 120);
	}

	/**
	 * get the log file that is generated during the dtr-tests
	 * 
	 */
	public String getLogFile() {
		// The archive is always dtr_logs.zip in the data output directory, so each call replaces
		// the previous one.
		File theZipFile = new File((new StringBuffer()).append(getDataOutputPath()).append(File.separator).append(
			"dtr_logs.zip").toString());
		Zipper myZipper = new Zipper(theZipFile);
		// Converts the raw list to the array type Zipper expects.
		File[] filelist = new File[logFileList.size()];
		filelist = (File[]) logFileList.toArray(filelist);
		myZipper.addFiles(filelist);
		try {
			// Zipping happens only here, after the files were added above.
			myZipper.zip();
		} catch (IOException e) {
			addMessage("DTR-Tests", 'W', (new StringBuffer()).append(
				"Failed to create a zipfile with the protocol files\n").append(e.getLocalizedMessage()).toString(), e,
				"");
			e.printStackTrace();
			// A failed zip returns null instead of the path and leaves only a warning.
			return null;
		}
		return theZipFile.getAbsolutePath();
	}

}
