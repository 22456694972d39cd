package com.sap.sapdb.upgradetest;

import java.io.FileFilter;
import java.io.Serializable;

/**
 * A file filter that can be sent to an executor server, which applies it with
 * {@link java.io.File#listFiles(FileFilter)}.
 */
public interface SerializableFileFilter extends FileFilter, Serializable {
}
