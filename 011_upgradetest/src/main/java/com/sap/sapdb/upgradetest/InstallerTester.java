/*
 * Builds toolbars of actions whose executors all run through one executor server, and shows their
 * output in three panes: the general log, the SQL log and the updates log. executorServer holds
 * either the in-process server from initLocally or a remote one found by performConnectAction.
 * startCurrentExecutor has that server wrap the executor, attaches the log listener, records the
 * executor on both sides and starts it. updateActions recomputes which controls are enabled. It is
 * called after each start, after each connect and when a run finishes. Log writes from any thread
 * end up on the event dispatch thread.
 */
package com.sap.sapdb.upgradetest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.io.FileInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Window for running the installer steps, single upgrades and upgrade sequences on a test host.
 * The steps run in an executor server: one in this VM (initLocally) or one started with
 * ExecutorServerImpl.main on the host and reached through RMI (performConnectAction). Their
 * output streams into the log. The window's actions and components live in their own files
 * (e.g. BootAction, KillButton); the configuration is the upgradetest.xml of the jtest input folder.
 */
public class InstallerTester extends JFrame implements Constants {

    static final long serialVersionUID = 1L;

    /** Thrown when a process cannot be started or attached. */
    static class ProcessInitException extends Exception {
        static final long serialVersionUID = 1L;

        ProcessInitException(String msg) {
            super(msg);
        }

        ProcessInitException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    /** An entry of the files box: a file or directory and the filter for listing it. */
    static class FileItem {
        String file;
        boolean isDir;
        /**
         * Null for the plain-file entry built in buildWindow; only the directory entries carry a
         * filter.
         */
        SerializableFileFilter fileFilter;

        FileItem(String file, boolean isDir, SerializableFileFilter fileFilter) {
            this.file = file;
            this.isDir = isDir;
            this.fileFilter = fileFilter;
        }

        /**
         * The box shows the path, and FilesChangeAction copies the same path into the files field.
         */
        public String toString() {
            return file;
        }
    }

    /** Accepts every file. */
    static class AllFilesFilter implements SerializableFileFilter {
        static final long serialVersionUID = 1L;

        /**
         * Passed as an argument of listFiles, so it must survive serialization to a remote server.
         */
        public boolean accept(File f) {
            return true;
        }
    }

    /**
     * One shared instance, used for the directory entries of the files box.
     */
    static final SerializableFileFilter DEFAULTFILEFILTER = new AllFilesFilter();

    /** A test host and the chroot command used there. */
    static class TestServer {
        final String host;

        TestServer(String host) {
            this.host = host;
        }

        String getChroot() {
            return "/usr/local/bin/chroot";
        }
    }

    /**
     * Entries of the host box; isKnownHost compares against them ignoring case.
     */
    static final String[] KNOWN_HOSTS = { "tester01.example", "tester02.example", "tester03.example",
        "tester04.example", "tester05.example", "tester06.example", "tester07.example", "tester08.example",
        "tester09.example", "tester10.example", "tester11.example" };

    /**
     * The kill button: a red framed button, enabled only while a process runs.
     */
    abstract class KillActionListener extends MyAbstractActionListener {
        static final long serialVersionUID = 1L;

        KillActionListener(String name, JToolBar tb, String toolTipText, ControlContext cc) {
            super(name, cc);
            // The button is created and added to the toolbar here, so subclasses only supply the
            // action.
            JButton b = new KillButton(this, this);
            b.setToolTipText(toolTipText);
            tb.add(b);
        }
    }

    /**
     * Watches the output of the server boot and connects once the server reports it is bound.
     */
    class BootExecutorListener extends ExecutorListenerAdapter {
        static final long serialVersionUID = 1L;
        /**
         * Read when the listener is created, so the host typed at boot time is used even if the
         * field changes before the server answers.
         */
        private final String host = hostTextField.getText();

        public void stdout(ExecutorEvent e) {
            String text = e.getText();
            // Logged before the null check, so a null line shows up as "null".
            InstallerTester.this.log(text + "\n");
            if (text == null) {
                return;
            }
            // Either message means a server is bound, so a connect is tried in both cases.
            // performConnectAction changes Swing components, so it is queued onto the event
            // dispatch thread.
            if (text.indexOf(SERVER_BOUND_MESSAGE) >= 0 || text.indexOf(ALREADY_BOUND_MESSAGE) >= 0) {
                SwingUtilities.invokeLater(() -> {
                    try {
                        performConnectAction(host);
                    } catch (Exception ex) {
                        error(ex, "Cannot connect to the server on " + host + "\n");
                    }
                });
            } else if (text.indexOf(BIND_ERROR_MESSAGE) >= 0) {
                InstallerTester.this.log("Server on " + host + " could not be bound\n", "error");
            }
        }

        public void stderr(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n", "error");
        }

        public void executorStatus(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n", "status");
        }

        public void exceptionOccurred(ExecutorEvent e) {
            InstallerTester.this.log("Error booting server: " + e.getText() + "\n", "error");
        }
    }

    /**
     * Shows the events of the current executor in the log.
     */
    class LogListener extends ExecutorListenerAdapter {
        static final long serialVersionUID = 1L;

        /**
         * Passed through without an added newline, unlike the other events.
         */
        public void log(ExecutorEvent e) {
            InstallerTester.this.log(e.getText());
        }

        public void stdout(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n");
        }

        public void stderr(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n", "error");
        }

        public void dbm(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n");
        }

        public void executorStatus(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n", "status");
            // Only a finished process writes a dated entry to the updates pane and refreshes the
            // buttons. The refresh runs on the event dispatch thread because it enables
            // components.
            if (Executor.FINISHED_PROCESS.equals(e.getExecutorStateChange())) {
                dateLog(e.getText() + "\n", updateLog);
                SwingUtilities.invokeLater(() -> {
                    try {
                        updateActions();
                    } catch (RemoteException ex) {
                        error(ex, "Internal error updating gui elements\n");
                    }
                });
            }
        }

        public void exceptionOccurred(ExecutorEvent e) {
            InstallerTester.this.log(e.getText() + "\n", "error");
        }
    }

    Configuration config;
    /**
     * Holds the controls and combo boxes that updateActions walks, and serves executeSQL.
     */
    final ControlContext controlContext = new ControlContext(this);
    ReleaseSelector installationSelector;
    ReleaseSelector upgradeOriginSelector;
    ReleaseSelector upgradeTargetSelector;
    /**
     * Null until initLocally or a connect sets it; startCurrentExecutor refuses to run without it.
     */
    ExecutorServer executorServer;
    /**
     * The executor whose events reach the log; null after nullifyExecutor.
     */
    RemoteExecutor currentExecutor;
    /** start time of a running kill, -1 when none runs */
    volatile long cancelInProgress = -1L;

    /**
     * Its text is the host used by getHostName, the file checks, the xterm and the boot listener.
     * HostComboBox and performConnectAction overwrite it.
     */
    JTextField hostTextField = new JTextField("localhost", 12);
    JTextField packTextField = new JTextField(30);
    JTextField patchSourceTextField = new JTextField(20);
    JTextField patchTargetTextField = new JTextField(20);
    JTextField filesTextField = new JTextField(20);
    JComboBox filesComboBox;
    JComboBox dirsComboBox;
    JComboBox upgradeSequenceComboBox;
    JComboBox knownTemplatesComboBox;
    /**
     * aLog is the default target of log, sqlLog receives SQL statements, and updateLog receives
     * dated connect and finish entries.
     */
    JTextPane aLog = new JTextPane();
    JTextPane sqlLog = new JTextPane();
    JTextPane updateLog = new JTextPane();

    private JComboBox chrootComboBox;
    private final JComboBox instanceTypeComboBox = new MyComboBox("Instance type",
        new Object[] { Configuration.OLTP_INSTANCE, Configuration.LIVECACHE_INSTANCE }, controlContext);
    private final JTextArea scriptArea = new JTextArea(6, 40);
    private final JLabel pathsLabel = new JLabel(" ");
    /**
     * Starts from the tools system property, may be null, and is replaced by askLocalTools.
     */
    private String localToolsDir = System.getProperty(TOOLS_PROPERTY);
    private final ExecutorListener logListener = new LogListener();
    /**
     * Created and exported on the first need by listener(). initLocally sets it back to null.
     */
    private ExecutorListener exportedLogListener;
    /**
     * Registered with Configuration in initializeEnvironment and removed in exit. It writes each
     * reported statement into the SQL pane.
     */
    private final java.beans.PropertyChangeListener sqlListener =
        e -> log(e.getPropertyName() + "\n\n", "sql-query", sqlLog);

    public InstallerTester()
        throws ProcessInitException, SAXException, ParserConfigurationException, ConfigurationException, IOException {
        super("InstallerTester");
        try {
            // registers the driver of the QA database with DriverManager
            Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
        } catch (ClassNotFoundException ex) {
            throw new ProcessInitException("No JDBC driver for the QA database: " + ex, ex);
        }
        // The jtest root property wins; without it, the working directory serves as the root.
        File jtestRoot = new File(System.getProperty(JTEST_ROOT_PROPERTY, System.getProperty("user.dir")));
        File configFile = new File(jtestRoot, "tests/input/upgradetest/UpgradeTest/upgradetest.xml");
        FileInputStream in = new FileInputStream(configFile);
        // The stream is closed whether or not the configuration parses.
        try {
            config = new Configuration(new Properties(), in);
        } finally {
            in.close();
        }
        // Styles must exist before any log call, because append looks them up by name. An unknown
        // name yields null, which inserts plain text.
        initStyles(aLog);
        initStyles(sqlLog);
        initStyles(updateLog);
        try {
            buildWindow();
        } catch (IOException | SAXException | ParserConfigurationException | ConfigurationException
                 | ProcessInitException ex) {
            // Declared exceptions pass through unchanged. Any other failure while building the
            // window becomes a ProcessInitException that keeps the cause.
            throw ex;
        } catch (Exception ex) {
            throw new ProcessInitException("Cannot build the window: " + ex, ex);
        }
        // Closing the window does nothing by itself; the WindowCloser listener handles the close.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloser(this));
    }

    private void buildWindow() throws Exception {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        menu.add(new JMenuItem(new NewWindowAction(this, "New window", controlContext)));
        menu.add(new JMenuItem(new ExitAction(this, "Exit", controlContext)));
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // host and server
        JToolBar hostBar = toolBar();
        // Selecting a host in this box copies it into the host field next to it.
        hostBar.add(new HostComboBox(this, KNOWN_HOSTS));
        hostBar.add(hostTextField);
        new HostFieldConnectAction(this, "Connect", BLOCKWHILERUNNING, false, hostTextField,
                               "Enter connects to the executor server on this host", controlContext);
        new ConnectButtonAction(this, "Connect", BLOCKWHILERUNNING, false, false, hostBar,
                               "Connect to the executor server on the host", controlContext);
        new BootAction(this, "Boot", BLOCKWHILERUNNING, false, false, hostBar,
                               "Boot the executor server on the host", controlContext);
        new ShutdownAction(this, "Shutdown", BLOCKWHILERUNNING, false, false, hostBar,
                               "Shut the executor server down", controlContext);
        new InstCheckAction(this, "Inst-check", BLOCKWHILERUNNING, false, false, hostBar,
                               "Check the installation on the host", controlContext);
        new KillAction(this, "Kill", hostBar, "Kill the running process", controlContext);
        new DisconnectAction(this, "Disconnect", false, false, false, hostBar,
                               "Detach from the running process", controlContext);
        new ReconnectAction(this, "Reconnect", BLOCKWHILERUNNING, false, false, hostBar,
                               "Attach to the process running on the server", controlContext);

        // chroot, xterm, x_server port, local tools
        JToolBar chrootBar = toolBar();
        // Two-digit chroot numbers; getChroot returns the selected one as a string.
        chrootComboBox = new ChrootComboBox(this, new Object[] { "01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12" });
        chrootBar.add(chrootComboBox);
        chrootComboBox.addItemListener(new ChrootChangeAction(this, "Chroot", false, false, controlContext));
        new XtermAction(this, "xterm", false, false, NEEDSUNIX, chrootBar, "Open an xterm", controlContext);
        new RootXtermAction(this, "xterm (root)", false, false, NEEDSUNIX, chrootBar,
                               "Open an xterm as root", controlContext);
        new ChrootInfoAction(this, "Chroot info", false, false, false, chrootBar,
                               "Show the chroot monitor entries of the host", controlContext);
        chrootBar.add(new FirstNarrowPasswordField(this, ""));
        chrootBar.add(new SecondNarrowPasswordField(this, ""));
        chrootBar.add(new WiderPasswordField(this, ""));
        chrootBar.add(new JLabel(" x_server port "));
        JTextField portField = new JTextField(config.getXServerPortUx(), 5);
        chrootBar.add(portField);
        new XServerPortAction(this, "X-Server port", BLOCKWHILERUNNING, false, NEEDSUNIX, portField,
                               "Enter sets the x_server port", controlContext);
        JButton toolsButton = new JButton();
        new LocalToolsAction(this, "Tools", toolsButton, "Choose the local tools directory", false, false,
                               false, controlContext);
        chrootBar.add(toolsButton);

        // installation
        installationSelector = new ReleaseSelector(controlContext);
        // The QA-status box has two listeners, and the release and build boxes share one refresh
        // listener.
        installationSelector.platformsComboBox.addItemListener(
            new PlatformChangeAction(this, "Platform", BLOCKWHILERUNNING, false, controlContext));
        installationSelector.qastatusComboBox.addItemListener(
            new VersionChangeAction(this, "Version", BLOCKWHILERUNNING, false, controlContext));
        installationSelector.qastatusComboBox.addItemListener(
            new PackagePathAction(this, "Package", BLOCKWHILERUNNING, false, controlContext));
        RefreshAction refresh = new RefreshAction(this, "Refresh", false, false, controlContext);
        installationSelector.releasesComboBox.addItemListener(refresh);
        installationSelector.buildsComboBox.addItemListener(refresh);
        instanceTypeComboBox.addItemListener(
            new InstanceTypeChangeAction(this, "Instance type", BLOCKWHILERUNNING, false, controlContext));

        JToolBar packBar = toolBar();
        packBar.add(new JLabel("Package "));
        packBar.add(packTextField);
        packBar.add(instanceTypeComboBox);

        JToolBar installBar = toolBar();
        new PackdistribAction(this, "packdistrib", BLOCKWHILERUNNING, NEEDSVERSION, installBar,
                               "Fetch the package", controlContext);
        new DeletePackageAction(this, "Del", BLOCKWHILERUNNING, NEEDSVERSION, installBar,
                               "Delete the package directory", controlContext);
        new SdbinstAction(this, "SDBINST", BLOCKWHILERUNNING, NEEDSVERSION, installBar,
                               "Install the package", controlContext);
        new SdbuninstAction(this, "SDBUNINST", BLOCKWHILERUNNING, false, installBar,
                               "Uninstall everything", controlContext);
        new XServerStartAction(this, "x_server start", BLOCKWHILERUNNING, NEEDSVERSION, installBar,
                               "Start the x_server", controlContext);
        new XServerStopAction(this, "stop", BLOCKWHILERUNNING, false, installBar,
                               "Stop the x_server", controlContext);
        JToolBar dbBar = toolBar();
        new CreateDbAction(this, "Create DB", BLOCKWHILERUNNING, NEEDSVERSION, dbBar,
                               "Create the test database with the script below", controlContext);
        new DropDbAction(this, "Drop DB", BLOCKWHILERUNNING, NEEDSVERSION, dbBar,
                               "Drop the test database", controlContext);
        new BackupAction(this, "backup", BLOCKWHILERUNNING, NEEDSVERSION, dbBar,
                               "Back the test database up", controlContext);
        new FakeLcBackupAction(this, "fake_lcbackup", BLOCKWHILERUNNING, NEEDSVERSION, dbBar,
                               "Fake an LC backup", controlContext);
        new SdbupdAction(this, "SDBUPD", BLOCKWHILERUNNING, NEEDSVERSION, dbBar,
                               "Update the installation with the package", controlContext);
        new ForcedCleanAction(this, "Clean (forced)", BLOCKWHILERUNNING, NEEDSVERSION, false, dbBar,
                               "Drop, stop, uninstall and delete, every step forced", controlContext);
        new CleanAction(this, "Clean", BLOCKWHILERUNNING, NEEDSVERSION, false, dbBar,
                               "Drop, stop, uninstall and delete", controlContext);

        // upgrades
        upgradeOriginSelector = new ReleaseSelector(controlContext);
        upgradeTargetSelector = new ReleaseSelector(controlContext);
        JToolBar upgradeBar = toolBar();
        new UpgradeTestAction(this, "Upgrade test", BLOCKWHILERUNNING, false, false, upgradeBar,
                               "Upgrade from the origin to the target release", controlContext);
        upgradeSequenceComboBox = new UpgradeSequenceComboBox(this, new Object[] { "All", "All, max apo",
            "All, no patch", "All, no patch,max apo", "Min" });
        upgradeBar.add(upgradeSequenceComboBox);
        new ListSequenceAction(this, "List sequence", false, NEEDSVERSION, false, upgradeBar,
                               "List the upgrades to the installation release", controlContext);
        new RunSequenceAction(this, "Run sequence", BLOCKWHILERUNNING, NEEDSVERSION, false, upgradeBar,
                               "Run the upgrades to the installation release", controlContext);
        new MatrixAction(this, "Matrix", false, NEEDSVERSION, upgradeBar,
                               "Show the upgrade test matrix of the make key", controlContext);

        // templates
        JToolBar templateBar = toolBar();
        knownTemplatesComboBox = new TemplateComboBox(this, "Select template", Configuration.KNOWN_TEMPLATES,
                                                        templateBar, 0.5f, controlContext);
        new InstallTemplateAction(this, "Install template", templateBar, "SDBINST with the template", controlContext);
        new TemplateTestAction(this, "Template test", templateBar, "Run the template tests", controlContext);

        // files
        JToolBar filesBar = toolBar();
        dirsComboBox = new DirsComboBox(this, new Object[] { "wrk", "upgrtst", "prots", "tpltst" });
        filesBar.add(dirsComboBox);
        new ShowDirAction(this, "Show dir", false, false, false, filesBar, "List the chosen directory",
                               controlContext);
        // These paths are built on this machine from the configuration when the window is built.
        // They are later checked or listed on whichever server is connected.
        filesComboBox = new JComboBox(new Object[] {
            new FileItem(new File(config.getIndepData(), "wrk").getPath(), true, DEFAULTFILEFILTER),
            new FileItem(new File(config.getIndepData(), "wrk/knldiag").getPath(), false, null),
            new FileItem(config.getDirectoriesTemp(), true, DEFAULTFILEFILTER) });
        // Nothing is selected at start, so the files field stays empty until an entry is picked.
        filesComboBox.setSelectedItem(null);
        filesComboBox.addItemListener(new FilesChangeAction(this, "Files", false, false, controlContext));
        filesBar.add(filesComboBox);
        filesBar.add(filesTextField);
        new ShowFileAction(this, "Show", false, false, false, filesBar, "Show the file", controlContext);
        new FileExistsAction(this, "Exists", false, false, false, filesBar, "Does the file exist?",
                               controlContext);
        JToolBar patchBar = toolBar();
        patchBar.add(patchSourceTextField);
        JButton browseButton = new JButton();
        new PatchSourceBrowseAction(this, "...", browseButton, "Choose the local file", controlContext);
        patchBar.add(browseButton);
        patchBar.add(new JLabel(" to "));
        patchBar.add(patchTargetTextField);
        JButton patchButton = new JButton();
        new PatchAction(this, "Patch", patchButton, "Write the local file on the host", controlContext);
        patchBar.add(patchButton);

        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
        // The add helper left-aligns each component so that the vertical box does not center them.
        add(controls, hostBar, chrootBar, new JLabel("Installation"), installationSelector, packBar,
            pathsLabel, installBar, new JScrollPane(scriptArea), dbBar, new JLabel("Upgrade origin"),
            upgradeOriginSelector, new JLabel("Upgrade target"), upgradeTargetSelector, upgradeBar,
            templateBar, filesBar, patchBar);

        aLog.setEditable(false);
        sqlLog.setEditable(false);
        updateLog.setEditable(false);
        JTabbedPane logs = new JTabbedPane();
        logs.addTab("Log", new JScrollPane(aLog));
        logs.addTab("SQL", new JScrollPane(sqlLog));
        logs.addTab("Updates", new JScrollPane(updateLog));

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(controls), logs);
        // The control area gets 60 percent of any extra height when the window is resized.
        split.setResizeWeight(0.6);
        getContentPane().add(split, BorderLayout.CENTER);
    }

    private static JToolBar toolBar() {
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.setAlignmentX(Component.LEFT_ALIGNMENT);
        return tb;
    }

    private static void add(JPanel panel, Component... cs) {
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof javax.swing.JComponent) {
                ((javax.swing.JComponent) cs[i]).setAlignmentX(Component.LEFT_ALIGNMENT);
            }
            panel.add(cs[i]);
        }
    }

    private static void initStyles(JTextPane pane) {
        // These four names are the style values that callers pass to log.
        Style s = pane.addStyle("error", null);
        StyleConstants.setForeground(s, Color.red);
        s = pane.addStyle("status", null);
        StyleConstants.setForeground(s, Color.blue);
        s = pane.addStyle("path", null);
        StyleConstants.setBold(s, true);
        s = pane.addStyle("sql-query", null);
        StyleConstants.setForeground(s, Color.darkGray);
    }

    // ------------------------------------------------------------------ log

    void log(String s) {
        log(s, null, aLog);
    }

    void log(String s, String style) {
        log(s, style, aLog);
    }

    /**
     * On the event dispatch thread the text is appended at once. Other threads queue the append,
     * which keeps the order of their calls.
     */
    void log(String s, String style, JTextPane pane) {
        if (SwingUtilities.isEventDispatchThread()) {
            append(s, style, pane);
        } else {
            SwingUtilities.invokeLater(() -> append(s, style, pane));
        }
    }

    private static void append(String s, String style, JTextPane pane) {
        Document doc = pane.getDocument();
        try {
            // String.valueOf turns a null text into "null" instead of failing. Inserting at the
            // current length is always a valid position.
            doc.insertString(doc.getLength(), String.valueOf(s), style == null ? null : pane.getStyle(style));
        } catch (BadLocationException ex) {
        }
        // Moving the caret to the end scrolls the pane to the newest text.
        pane.setCaretPosition(doc.getLength());
    }

    void dateLog(String s, JTextPane pane) {
        // The prefix is the current local time in Date's default text form.
        log(new Date() + ": " + s, null, pane);
    }

    void clearLog() {
        clearLog(aLog);
    }

    void clearLog(JTextPane pane) {
        if (SwingUtilities.isEventDispatchThread()) {
            pane.setText("");
        } else {
            SwingUtilities.invokeLater(() -> pane.setText(""));
        }
    }

    void error(Exception ex, String msg) {
        // The exception's toString follows the message directly. The callers in this class end
        // their messages with a newline, so it appears on its own line.
        log(msg + ex + "\n", "error");
    }

    void errorMessage(String msg) {
        log(msg, "error");
    }

    void welcome() {
        log("InstallerTester, configuration " + (config.getDirectoriesTemp() != null
                ? "with packages in " + config.getDirectoriesTemp() : "without temp_dir") + "\n", "status");
    }

    /**
     * Runs after the window is shown, in this order: the SQL listener, then the in-process server,
     * then the first enablement pass.
     */
    void initializeEnvironment() {
        Configuration.addSQLListener(sqlListener);
        initLocally();
        try {
            updateActions();
        } catch (RemoteException ex) {
            error(ex, "Internal error updating gui elements\n");
        }
    }

    void exit() {
        Configuration.removeSQLListener(sqlListener);
        dispose();
        System.exit(0);
    }

    // ------------------------------------------------------------------ actions and state

    void updateActions() throws RemoteException {
        boolean running = hasRunningProcess();
        boolean hasVersion = installationSelector.getVersion() != null && installationSelector.getQAStatus() != null;
        // With no server yet, Unix is assumed. Otherwise the server's own system properties
        // decide, so a remote server is judged by its host.
        boolean unix = executorServer == null || !Configuration.isWindows(executorServer.getSystemProperties());
        for (Iterator iter = controlContext.canEnablesIterator(); iter.hasNext();) {
            CanEnable c = (CanEnable) iter.next();
            // A control is off when any requirement it declares is unmet. Example: while a process
            // runs, a control that blocks while running is off even with a version selected.
            boolean enabled = !(c.blockWhileRunning() && running)
                              && !(c.needsVersion() && !hasVersion)
                              && !(c.needsUnix() && !unix);
            // The kill button ignores the flags: it is on only while a process runs and no kill is
            // already in progress.
            if (c instanceof KillActionListener) {
                enabled = running && !cancelInProgress();
            }
            c.setEnabled(enabled);
        }
        // Every registered combo box is locked while a process runs.
        for (Iterator iter = controlContext.comboBoxesIterator(); iter.hasNext();) {
            ((JComboBox) iter.next()).setEnabled(!running);
        }
    }

    boolean hasRunningProcess() throws RemoteException {
        // isRunning is a remote call when the executor lives on a remote server, hence the
        // RemoteException.
        return currentExecutor != null && currentExecutor.isRunning();
    }

    boolean cancelInProgress() {
        return cancelInProgress != -1L;
    }

    void nullifyExecutor() throws RemoteException {
        if (currentExecutor != null) {
            // The field is cleared before the listener is removed, so even if removal fails, the
            // window no longer treats this executor as current.
            RemoteExecutor r = currentExecutor;
            currentExecutor = null;
            r.removeExecutorListener(listener());
        }
    }

    void setExecutorServer(ExecutorServer server) {
        executorServer = server;
    }

    /** The log listener, exported once for a remote server. */
    private ExecutorListener listener() throws RemoteException {
        // A local server calls the listener directly; a remote one needs an exported stub so that
        // callbacks can reach this VM.
        if (executorServer == null || !executorServer.isRemote()) {
            return logListener;
        }
        // Exported once and reused for every executor of the remote server, so the object removed
        // later is the same one that was added.
        if (exportedLogListener == null) {
            exportedLogListener = new ExecutorListenerDelegator(logListener);
            UnicastRemoteObject.exportObject(exportedLogListener, 0);
        }
        return exportedLogListener;
    }

    void setCurrentExecutor(RemoteExecutor r) throws RemoteException, ProcessInitException {
        if (r == null) {
            throw new ProcessInitException("No executor");
        }
        // Detaches from the previous executor first, so output of an older run no longer reaches
        // the log.
        nullifyExecutor();
        // The listener is added before startCurrentExecutor starts the executor, so early output
        // is not missed.
        r.addExecutorListener(listener());
        currentExecutor = r;
    }

    void startCurrentExecutor(Executor e) throws RemoteException, ProcessInitException {
        if (executorServer == null) {
            throw new ProcessInitException("Not connected to an executor server");
        }
        // The server wraps the executor, and a remote server also exports it. The returned handle
        // is what the window keeps.
        RemoteExecutor r = executorServer.createRemoteExecutor(e);
        setCurrentExecutor(r);
        // Also recorded on the server, where getCurrentExecutor can return it to a later
        // connection.
        executorServer.setCurrentExecutor(r);
        r.start();
        // Recomputed right after the start, so controls that block while running turn off at once.
        updateActions();
    }

    void initLocally() {
        // A fresh in-process server with remote false. The exported listener is dropped because
        // local executors get logListener directly.
        executorServer = new ExecutorServerImpl();
        exportedLogListener = null;
        log("Working locally\n", "status");
    }

    void performConnectAction(String host) throws Exception {
        // The lookup comes first, so if it fails, the current connection and executor stay as they
        // are.
        ExecutorServer server = (ExecutorServer) Naming.lookup(ExecutorServerImpl.serverUrl(host));
        // Detaches while executorServer still names the old server, so listener() yields the same
        // object that was added to the old executor.
        nullifyExecutor();
        setExecutorServer(server);
        // The field shows the host actually connected, which matters when the boot listener
        // triggers the connect.
        hostTextField.setText(host);
        String msg = "Connected to the executor server on " + host + "\n";
        log(msg, "status");
        dateLog(msg, updateLog);
        updateActions();
    }

    void performInstCheck() throws RemoteException, ProcessInitException {
        startCurrentExecutor(new InstChecker());
    }

    static TestServer getTestServer(String host) {
        return new TestServer(host);
    }

    static boolean isKnownHost(String host) {
        for (int i = 0; i < KNOWN_HOSTS.length; i++) {
            // Case is ignored, and a null host matches nothing because equalsIgnoreCase returns
            // false for null.
            if (KNOWN_HOSTS[i].equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    /** Runs an executor on this machine, such as the server boot through plink. */
    static void startRemoteExecutor(Executor e) throws IOException {
        // Runs in this VM, not through executorServer, and is not tracked as the current executor.
        e.start();
    }

    String getHostName() {
        return hostTextField.getText();
    }

    String getChroot() {
        Object ob = chrootComboBox.getSelectedItem();
        return ob == null ? null : ob.toString();
    }

    String getLocalToolsDir() {
        return localToolsDir;
    }

    void askLocalTools() {
        // Opens at the current tools directory; a null start opens the chooser's default
        // directory.
        JFileChooser fch = new JFileChooser(localToolsDir);
        fch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fch.setFileFilter(new DirectoryFilter(this));
        // Cancelling leaves the tools directory unchanged.
        if (fch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            localToolsDir = fch.getSelectedFile().getPath();
            log("Local tools in " + localToolsDir + "\n");
        }
    }

    ResultSet executeSQL(String s) throws SQLException {
        return controlContext.executeSQL(s);
    }

    void openXterm(boolean asRoot) throws Exception {
        // The display is this machine's host name with display 0, so the xterm started for the
        // test host shows up here.
        String display = java.net.InetAddress.getLocalHost().getHostName() + ":0";
        Executor exec = Configuration.createXtermExecutor(getHostName(), getLocalToolsDir(), "perl", getChroot(),
                                                         display, asRoot ? "chr_term_root" : "chr_term");
        // logListener is attached directly because this executor runs in this VM.
        exec.addExecutorListener(logListener);
        startRemoteExecutor(exec);
    }

    void chrootInfo() throws SQLException {
        // The host is bound as a parameter instead of being pasted into the SQL text.
        String sql = "select * from CHR_MONITOR where HOST = ?";
        // The statement is echoed into the SQL pane before it runs.
        log(sql + "\n\n", "sql-query", sqlLog);
        PreparedStatement stmt = Configuration.getQADBConn().prepareStatement(sql);
        stmt.setString(1, getHostName());
        ResultSet res = stmt.executeQuery();
        ResultSetMetaData md = res.getMetaData();
        log("Chroots on " + getHostName() + ":\n", "path");
        while (res.next()) {
            StringBuffer b = new StringBuffer();
            // JDBC columns count from 1. Each row becomes one log line of name=value pairs.
            for (int i = 1; i <= md.getColumnCount(); i++) {
                b.append(md.getColumnName(i)).append('=').append(res.getString(i)).append(' ');
            }
            log(b.append('\n').toString());
        }
        res.close();
        stmt.close();
    }

    void patchFile(File from, File to) throws IOException {
        // The local file is read here while the server pulls chunks through this stream. For a
        // remote server the stream is exported, so its read calls come back to this VM.
        RemoteInputStream in = new RemoteInputStreamImpl(from);
        boolean exported = executorServer.isRemote();
        if (exported) {
            UnicastRemoteObject.exportObject(in, 0);
        }
        try {
            // Chunks of 8192 bytes: a 20000-byte file takes three reads plus the read that signals
            // the end.
            executorServer.write(in, to, 8192);
        } finally {
            if (exported) {
                // Unexported whether or not the write succeeds, so the stream does not stay
                // exported after the copy.
                UnicastRemoteObject.unexportObject(in, true);
            }
        }
    }

    void showFile(String name, boolean isDir, SerializableFileFilter filter) throws IOException {
        showFile(name, new File(name), isDir, filter);
    }

    void showFile(String title, File f, boolean isDir, SerializableFileFilter filter) throws IOException {
        if (isDir) {
            // The server lists the directory, so the path is resolved on its host.
            File[] files = executorServer.listFiles(filter, f);
            // The log is cleared only after the listing returns, so a failing call leaves the old
            // log in place.
            clearLog();
            if (files == null) {
                log("Directory " + title + " not found!\n", "error");
                return;
            }
            log("Contents of " + title + ":\n", "path");
            for (int i = 0; i < files.length; i++) {
                log(files[i] + "\n");
            }
            return;
        }
        // The whole file is collected before the log is cleared, and the bytes are decoded with
        // this VM's default charset.
        RemoteInputStream in = executorServer.stream(f);
        try {
            StringBuffer b = new StringBuffer();
            ReadResult rs;
            while ((rs = in.read(new byte[8192])).numBytesRead >= 0) {
                b.append(new String(rs.bytesRead, 0, rs.numBytesRead));
            }
            clearLog();
            log(title + ":\n", "path");
            log(b.toString());
        } finally {
            // Closed even when a read fails, which also ends the stream on the server side.
            in.close();
        }
    }

    // ------------------------------------------------------------------ installation

    void updatePaths(String normVersion) {
        File dep = config.getDependendPathForVersionOsIndependend(normVersion);
        // The package field shows the computed default, which can be edited. packageDir reads back
        // the edited text.
        packTextField.setText(constructPackageDir().getPath());
        pathsLabel.setText("dependent " + dep + ", programs " + config.getIndepProg() + ", data "
                           + config.getIndepData());
    }

    void updateScript(String normVersion, String instanceType) {
        String script = config.dbCreateScriptForInstanceType(normVersion, instanceType, null);
        // With no script, the area is emptied and an error is logged.
        scriptArea.setText(script != null ? script : "");
        if (script == null) {
            log("No create script for " + instanceType + " " + normVersion + "\n", "error");
        }
    }

    String getInstanceType() {
        return instanceTypeComboBox.getSelectedItem().toString();
    }

    File constructPackageDir() {
        return Configuration.constructPackageDir(new File(config.getDirectoriesTemp()),
                                                 installationSelector.getNormalizedVersion(),
                                                 installationSelector.getQAStatus(),
                                                 installationSelector.getPlatform());
    }

    File packageDir() {
        return new File(packTextField.getText());
    }

    File depDir() {
        return config.getDependendPathForVersionOsIndependend(installationSelector.getNormalizedVersion());
    }

    File indepProgDir() {
        return config.getIndepProg();
    }

    File indepDataDir() {
        return config.getIndepData();
    }

    Configuration.SoftwareDescription createSoftwareDescription(ReleaseSelector rs) throws RemoteException {
        // The tools directory comes from the server's system properties, so a remote server
        // reports its own path.
        String tools = executorServer.getSystemProperties().getProperty(TOOLS_PROPERTY);
        File dep = config.getDependendPathForVersionOsIndependend(rs.getNormalizedVersion());
        return rs.createSoftwareDescription(new File(config.getDirectoriesTemp()), tools, indepProgDir(),
                                            indepDataDir(), dep);
    }

    ComplexParameter getPerl() {
        return new ComplexParameter("perl", null);
    }

    Hashtable getDBMProperties() {
        return config.getDBMProperties(installationSelector.getNormalizedVersion(),
                                       installationSelector.getPlatform());
    }

    Executor packdistrib(File pkgDir) throws RemoteException {
        Configuration.SoftwareDescription sw = createSoftwareDescription(installationSelector);
        // createSoftwareDescription builds a new description on each call, so setting unpackDir
        // here affects only this executor.
        sw.unpackDir = pkgDir;
        return config.createPackdistribExecutor(sw, getPerl());
    }

    Executor sdbinst(File pkgDir) throws RemoteException {
        Configuration.SoftwareDescription sw = createSoftwareDescription(installationSelector);
        sw.unpackDir = pkgDir;
        return config.createSDBINSTExecutor(sw);
    }

    void createInstance() throws RemoteException, ProcessInitException {
        Configuration.SoftwareDescription sw = createSoftwareDescription(installationSelector);
        // The script comes from the editable area, so any edits made there are what runs.
        startCurrentExecutor(config.createDBCreateExecutor(sw, getInstanceType(), scriptArea.getText(),
                                                           getDBMProperties()));
    }

    void dropInstance() throws RemoteException, ProcessInitException {
        startCurrentExecutor(config.createDBDropExecutor(installationSelector.getNormalizedVersion(),
                                                         installationSelector.getPlatform(), getDBMProperties()));
    }

    public static void main(String[] args) throws Exception {
        // The window is shown and the welcome line logged before initializeEnvironment sets up the
        // server and enables the controls.
        InstallerTester tst = new InstallerTester();
        tst.setSize(650, 800);
        tst.setVisible(true);
        tst.welcome();
        tst.initializeEnvironment();
    }
}
