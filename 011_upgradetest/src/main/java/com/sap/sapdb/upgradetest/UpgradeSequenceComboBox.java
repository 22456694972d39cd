/*
 * Supplies an upgrade-sequence combo box whose maximum width is capped at 130 pixels, the widest
 * of these fixed-width widgets, so stretching layouts keep it bounded.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JComboBox;

class UpgradeSequenceComboBox
extends JComboBox {
    private final InstallerTester installerTester;

    UpgradeSequenceComboBox(InstallerTester installerTester, Object[] items) {
        super(items);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        d.width = 130;
        return d;
    }
}
