/*
 * An action that calls chrootInfo on its owner when fired. The constructor passes the label,
 * flags, toolbar, description and context to the parent unchanged.
 */
package com.sap.sapdb.upgradetest;

import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JToolBar;

/**
 * Toolbar button that reports chroot details through chrootInfo. SQL errors are not caught here.
 */
class ChrootInfoAction
extends MyAbstractActionListener {
    /**
     * The owner whose chrootInfo does the work, set once in the constructor.
     */
    private final InstallerTester installerTester;

    ChrootInfoAction(InstallerTester installerTester, String name, boolean beforeExecutor, boolean onlyActive, boolean onlyInactive, JToolBar tb, String description, ControlContext context) throws SQLException {
        super(name, beforeExecutor, onlyActive, onlyInactive, tb, description, context);
        this.installerTester = installerTester;
    }

    @Override
    public void myAction(ActionEvent e) throws SQLException {
        this.installerTester.chrootInfo();
    }
}
