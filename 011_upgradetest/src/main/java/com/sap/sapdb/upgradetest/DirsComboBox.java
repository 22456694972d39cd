/*
 * Supplies a combo box whose reported maximum width is fixed at 70 pixels, while its height stays
 * at the default value, so it stays narrow in stretching layouts.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JComboBox;

class DirsComboBox
extends JComboBox {
    private final InstallerTester installerTester;

    DirsComboBox(InstallerTester installerTester, Object[] items) {
        super(items);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        d.width = 70;
        return d;
    }
}
