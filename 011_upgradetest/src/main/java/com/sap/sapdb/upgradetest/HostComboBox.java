/*
 * Supplies a host combo box, at most 90 pixels wide, that copies each non-null selection into the
 * tester's host text field to keep the two in step.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Dimension;

import javax.swing.JComboBox;

class HostComboBox
extends JComboBox {
    private final InstallerTester installerTester;

    HostComboBox(InstallerTester installerTester, Object[] items) {
        super(items);
        this.installerTester = installerTester;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        d.width = 90;
        return d;
    }

    @Override
    public void setSelectedItem(Object ob) {
        super.setSelectedItem(ob);
        // A null selection leaves the text field holding its previous value.
        if (ob != null) {
            this.installerTester.hostTextField.setText(ob.toString());
        }
    }
}
