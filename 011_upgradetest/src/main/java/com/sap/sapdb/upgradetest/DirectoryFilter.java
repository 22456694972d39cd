/*
 * Provides a file chooser filter that lists only directories, shown under the description
 * "Directory".
 */
package com.sap.sapdb.upgradetest;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class DirectoryFilter
extends FileFilter {
    private final InstallerTester installerTester;

    DirectoryFilter(InstallerTester installerTester) {
        this.installerTester = installerTester;
    }

    @Override
    public String getDescription() {
        return "Directory";
    }

    @Override
    public boolean accept(File f) {
        // Plain files fail this test, so they are hidden from the chooser's listing.
        return f.isDirectory();
    }
}
