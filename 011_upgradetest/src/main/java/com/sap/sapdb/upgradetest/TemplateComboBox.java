/*
 * Toolbar combo box whose only change from MyComboBox is a narrower maximum width.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * MyComboBox capped at 90 pixels wide. The other size limits come from MyComboBox.
 */
class TemplateComboBox
extends MyComboBox {
    private final InstallerTester installerTester;

    TemplateComboBox(InstallerTester installerTester, String name, Object[] items, JToolBar tb, float alignY, ControlContext context) {
        super(name, items, tb, alignY, context);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        // Starting from the base size keeps its height. Only the width is replaced before the size
        // is returned.
        Dimension d = super.getMaximumSize();
        d.width = 90;
        return d;
    }
}
