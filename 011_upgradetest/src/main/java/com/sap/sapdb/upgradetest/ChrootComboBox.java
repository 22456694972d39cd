/*
 * Supplies a combo box that reports a maximum width of 90 pixels, so a layout that honours maximum
 * sizes cannot stretch it wider.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JComboBox;

class ChrootComboBox
extends JComboBox {
    private final InstallerTester installerTester;

    ChrootComboBox(InstallerTester installerTester, Object[] items) {
        super(items);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        d.width = 90;
        return d;
    }
}
