/*
 * Shows one of four things chosen in the directories combo box: the work directory listing, a
 * chosen upgrade test log, a chosen protocol file, or the template test log. Paths are built from
 * the executor server's system properties, mainly jtest.root, and listings come from the server's
 * listFiles. Both choosers offer matching names in an OK/cancel dialog, clear the log, and show
 * the picked file through showFile.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

class ShowDirAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    ShowDirAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws IOException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws IOException {
        Object selectedItem = this.installerTester.dirsComboBox.getSelectedItem();
        Properties props = this.installerTester.executorServer.getSystemProperties();
        // Comparing the literals with equals means a null selection or any other item simply does
        // nothing.
        if ("wrk".equals(selectedItem)) {
            this.listWorkDir(props);
        } else if ("upgrtst".equals(selectedItem)) {
            this.listUpgradeTests(props);
        } else if ("prots".equals(selectedItem)) {
            this.listProtocols(props);
        } else if ("tpltst".equals(selectedItem)) {
            this.showTemplateTest(props);
        }
    }

    private void showTemplateTest(Properties props) throws RemoteException, IOException {
        // The path hangs under the server's jtest.root. If that property is missing, File takes a
        // null parent and the path stays relative.
        File f = new File(props.getProperty("jtest.root"), "tests/output/upgradetest/TemplateTest/templatetest.log");
        this.installerTester.showFile(f.toString(), f, false, null);
    }

    private void listUpgradeTests(Properties props) throws RemoteException, IOException {
        File f = new File(props.getProperty("jtest.root"), "tests/output/upgradetest/UpgradeTest");
        // A null listing ends with an error. An empty listing, or one with no matching names, ends
        // with the "No running tests found!" message instead.
        File[] fileList = this.installerTester.executorServer.listFiles(null, f);
        if (fileList == null) {
            this.installerTester.errorMessage("No files found!\n");
            return;
        }
        JComboBox bx = new JComboBox();
        for (int i = 0; i < fileList.length; ++i) {
            String name = fileList[i].getName();
            // Only names that start with UpgradeTest_at are offered; for example, UpgradeTest_at1
            // is listed and TemplateTest is not.
            if (!name.startsWith("UpgradeTest_at")) continue;
            bx.addItem(name);
        }
        if (bx.getItemCount() > 0) {
            // OK/cancel question dialog containing the list. Any result but OK shows
            // nothing.
            int retVal = JOptionPane.showOptionDialog(this.installerTester, bx, "Test selection", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            if (retVal == JOptionPane.OK_OPTION) {
                String name = bx.getSelectedItem().toString();
                // Each test keeps its log in a directory of the same name. For UpgradeTest_at1,
                // the file is UpgradeTest_at1/UpgradeTest_at1.log under the UpgradeTest directory.
                File prot = new File(f, name + "/" + name + ".log");
                this.installerTester.clearLog();
                this.installerTester.showFile(prot.toString(), prot, false, null);
            }
        } else {
            this.installerTester.errorMessage("No running tests found!");
        }
    }

    private void listProtocols(Properties props) throws RemoteException, IOException {
        File f = new File(props.getProperty("jtest.root"), "protocols");
        File[] fileList = this.installerTester.executorServer.listFiles(null, f);
        if (fileList == null) {
            this.installerTester.errorMessage("No files found!\n");
            return;
        }
        JComboBox bx = new JComboBox();
        for (int i = 0; i < fileList.length; ++i) {
            String name = fileList[i].getName();
            // Only names ending in .prt are offered, and the chosen file is read directly from the
            // protocols directory.
            if (!name.endsWith(".prt")) continue;
            bx.addItem(name);
        }
        if (bx.getItemCount() > 0) {
            int retVal = JOptionPane.showOptionDialog(this.installerTester, bx, "Protocol selection", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            if (retVal == JOptionPane.OK_OPTION) {
                String name = bx.getSelectedItem().toString();
                File prot = new File(f, name);
                this.installerTester.clearLog();
                this.installerTester.showFile(prot.toString(), prot, false, null);
            }
        } else {
            this.installerTester.errorMessage("No protocolls found!");
        }
    }

    private void listWorkDir(Properties props) throws RemoteException {
        // The work directory is wrk under indepDataDir, joined with a forward slash on every
        // platform.
        File f = new File(this.installerTester.indepDataDir() + "/wrk");
        this.displayDir(f, props);
    }

    private void displayDir(File f, Properties props) throws RemoteException {
        // Logs the directory's path followed by one entry per line, or an error when the listing
        // is null. isWindows is taken from the server's properties, not the local ones.
        File[] fileList = this.installerTester.executorServer.listFiles(null, f);
        boolean isWindows = Configuration.isWindows(props);
        if (fileList != null) {
            this.installerTester.clearLog();
            String fn = f.toString();
            // On a non-Windows server every backslash becomes a slash, so a\b\wrk is shown as
            // a/b/wrk; on Windows, paths are left unchanged.
            if (!isWindows) {
                fn = fn.replace('\\', '/');
            }
            this.installerTester.log("Contents of " + fn + ":\n", "path");
            for (int i = 0; i < fileList.length; ++i) {
                File af = fileList[i];
                String afs = af.toString();
                if (!isWindows) {
                    afs = afs.replace('\\', '/');
                }
                this.installerTester.log(afs + "\n");
            }
        } else {
            this.installerTester.log("Directory " + f + " not found!\n", "error");
        }
    }
}
