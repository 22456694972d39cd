/*
 * Supplies a password field, seeded with the given text, whose maximum width is capped at 80
 * pixels, twice the 40 used by FirstNarrowPasswordField.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JPasswordField;

class WiderPasswordField
extends JPasswordField {
    private final InstallerTester installerTester;

    WiderPasswordField(InstallerTester installerTester, String text) {
        super(text);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        d.width = 80;
        return d;
    }
}
