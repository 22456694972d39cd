/*
 * A password field whose maximum width is fixed at 40 pixels, so layouts that honour maximum sizes
 * never stretch it wider; the superclass still decides the height.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JPasswordField;

class SecondNarrowPasswordField
extends JPasswordField {
    private final InstallerTester installerTester;

    SecondNarrowPasswordField(InstallerTester installerTester, String text) {
        super(text);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        d.width = 40;
        return d;
    }
}
