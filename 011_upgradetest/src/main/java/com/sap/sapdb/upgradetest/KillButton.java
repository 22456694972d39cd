/*
 * Provides an Action-driven button whose border signals availability: when enabled, a rounded
 * 2-pixel red outline wraps the standard button border; when disabled, an empty margin of the same
 * width takes its place.
 */
package com.sap.sapdb.upgradetest;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

class KillButton
extends JButton {
    private final InstallerTester.KillActionListener killActionListener;

    KillButton(InstallerTester.KillActionListener killActionListener, Action action) {
        super(action);
        this.killActionListener = killActionListener;
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (b) {
            this.setBorder(new CompoundBorder(new LineBorder(Color.red, 2, true), new JButton().getBorder()));
        } else {
            // The 2-pixel empty inset matches the red line's thickness, so toggling the state does
            // not change the button's size.
            this.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new JButton().getBorder()));
        }
    }
}
