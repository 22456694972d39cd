/*
 * Opens another tester window: a new InstallerTester, sized 650 by 800, is shown, welcomed and
 * then given its environment.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class NewWindowAction
extends MyAbstractActionListener {
    private final InstallerTester installerTester;

    NewWindowAction(InstallerTester installerTester, String name, ControlContext context) throws InstallerTester.ProcessInitException, SAXException, ParserConfigurationException, ConfigurationException, IOException {
        super(name, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws Exception {
        // The new window is built from scratch; nothing is taken from the installerTester this
        // action holds.
        InstallerTester tst = new InstallerTester();
        tst.setSize(650, 800);
        tst.setVisible(true);
        tst.welcome();
        tst.initializeEnvironment();
    }
}
